/*
 * Tests the step that parses an article's downloaded manifest, using the stub server's sample
 * article. Setup takes the operation and entity factories from the application's Dagger graph,
 * fetches article/a1 and runs its whole download-and-parse list, so each test starts with a parsed
 * manifest. The first test checks that parsing again keeps the descriptor it already has. The
 * second builds a version 2 with its own manifest file and swaps in a purge manager that records
 * each call. That record shows the order in which other versions are blocked from purging, their
 * matching files are copied and they are released.
 */
package br.com.galvidor.egl.vogue.operation.download;

import static org.junit.Assert.*;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.StubServer;
import br.com.galvidor.egl.vogue.model.Article;
import br.com.galvidor.egl.vogue.model.Purgeable;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.model.vo.DynamicContentManifestDescriptor;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.purge.PurgeManager;

import dagger.ObjectGraph;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManifestXmlParseOperationTest {
    private OperationFactory _factory;
    private EntityFactory _entities;
    private Article _a1;

    @Before
    public void downloadTheSampleArticle() throws Exception {
        StubServer.start();
        ObjectGraph graph = ((MainApplication) RuntimeEnvironment.getApplication()).getApplicationGraph();
        _factory = graph.get(OperationFactory.class);
        _entities = graph.get(EntityFactory.class);
        _a1 = (Article) _entities.getEntity("article/a1", -1);
        // Runs the list on the test thread, so the manifest is parsed and its files are on disk
        // before any test body starts.
        _factory.createDynamicContentDownloadAndParseOperationList(_a1, null, null, false).run();
    }

    @Test
    public void parsesTheDownloadedManifestOnce() throws Exception {
        DynamicContentManifestDescriptor manifest = _a1.getManifest();
        assertEquals("article/a1/contents/index.html", manifest.index);
        // Resources are keyed by href, so looking up the index href gives the index file's own
        // entry and its md5.
        assertEquals("ecdfff5afee6b4b7a16bc33c60357d1a", manifest.resources.get(manifest.index).md5);
        // An html index makes every resource a shared resource.
        assertArrayEquals(manifest.resources.values().toArray(), manifest.sharedResources);

        // Without the file a real reparse could not succeed, so success together with the very
        // same descriptor object shows the operation leaves an already parsed manifest alone.
        new File(_a1.getRoot(), "manifest.xml").delete();
        Operation<?> again = _factory.createManifestXmlParse(_a1);
        again.run();
        assertTrue(again.isSuccessful());
        assertSame(manifest, _a1.getManifest());
    }

    @Test
    public void copiesSameMd5FilesFromOtherVersionsWhileBlockingTheirPurge() throws Exception {
        // Version 3 has no manifest to read: it fails and is skipped.
        _entities.createEntity(new JSONObject("{kind:article,href:'article/a1',id:a1,version:3,downloaded:[MANIFEST_XML]}")).persist();
        Article v2 = (Article) _entities.createEntity(new JSONObject("{kind:article,href:'article/a1',id:a1,version:2}"));
        v2.getRoot().mkdirs();
        Files.write(new File(v2.getRoot(), "manifest.xml").toPath(), ("<manifest index='article/a1/contents/folio.xml'><resources>"
                + "<resource href='article/a1/contents/index.html' md5='ecdfff5afee6b4b7a16bc33c60357d1a'/>"
                + "<resource href='article/a1/contents/folio.xml' md5='other'/></resources>"
                + "<sharedResources><sharedResource href='sharedResource/s1'/></sharedResources></manifest>").getBytes());
        final File copied = new File(v2.getRoot(), "index.html");
        final List<String> calls = new ArrayList<>();
        ManifestXmlParseOperation parse = _factory.createManifestXmlParse(v2);
        // Each logged entry holds the call, the version's root folder name and whether index.html
        // has already been copied into version 2 at that moment.
        parse._purgeManager = new PurgeManager(null, null) {
            @Override public void registerPurgeBlocker(Purgeable p, Object b, boolean t) { log("block", p); }
            @Override public void unregisterPurgeBlocker(Purgeable p, Object b, boolean t, boolean purge) { log("release", p); }
            @Override public void updatePurgeableSize(Purgeable p) { log("size", p); }

            private void log(String call, Purgeable p) {
                calls.add(call + " " + p.getRoot().getName() + " " + copied.exists());
            }
        };
        parse.run();

        assertTrue(parse.isSuccessful());
        // Version 3 is blocked and released with nothing copied. Version 1, which setup
        // downloaded, is blocked, index.html is copied while it is blocked (the release shows
        // true), and only then is version 2's size updated.
        assertEquals("[block article_a1_3 false, release article_a1_3 false, block article_a1_1 false, "
                + "release article_a1_1 true, size article_a1_2 true]", calls.toString());
        // folio.xml's md5 is 'other', which no downloaded version has, so there is nothing to copy
        // for it.
        assertFalse(new File(v2.getRoot(), "folio.xml").exists());
        // Not an html index: the shared resources are the ones the manifest names.
        assertEquals("sharedResource/s1", v2.getManifest().sharedResources[0].href);
    }
}
