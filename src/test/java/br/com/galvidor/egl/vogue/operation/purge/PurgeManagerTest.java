/*
 * Checks that a purge blocked for an article waits until its last blocker is released. The test
 * downloads article a1 and registers two blockers, then releases one of them. A purge run at that
 * point keeps the files. Releasing the second blocker with purge set triggers a purge in the
 * background, which the test polls for before checking the article's root folder and download
 * flag.
 */
package br.com.galvidor.egl.vogue.operation.purge;

import static org.junit.Assert.*;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.StubServer;
import br.com.galvidor.egl.vogue.model.Article;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.operation.OperationFactory;

import dagger.ObjectGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PurgeManagerTest {

    @Test
    public void purgesOnlyOnceTheLastBlockerIsReleased() throws Exception {
        StubServer.start();
        ObjectGraph graph = ((MainApplication) RuntimeEnvironment.getApplication()).getApplicationGraph();
        OperationFactory factory = graph.get(OperationFactory.class);
        Article a1 = (Article) graph.get(EntityFactory.class).getEntity("article/a1", -1);
        factory.createDynamicContentDownloadAndParseOperationList(a1, null, null, false).run();
        AbstractPurgeOperation purge = factory.createPurgeOperation(a1);
        // The same manager the purge operation uses, so the blockers registered here are the ones
        // the operation sees.
        PurgeManager purgeManager = purge._purgeManager;
        purgeManager.registerPurgeBlocker(a1, this, false);
        purgeManager.registerPurgeBlocker(a1, factory, false);
        // Releases one of the two blockers with purge requested; the factory's blocker remains.
        purgeManager.unregisterPurgeBlocker(a1, this, false, true);

        purge.run();
        // The operation reports success even though the blocker kept every file and the manifest
        // in place.
        assertTrue(purge.isSuccessful() && new File(a1.getRoot(), "index.html").isFile() && a1.getManifest() != null);

        purgeManager.unregisterPurgeBlocker(a1, factory, false, true);
        // Polls up to 200 times at 50 ms for the manifest to be cleared, since this purge runs
        // after the call returns.
        for (int i = 0; i < 200 && a1.getManifest() != null; i++) {
            Thread.sleep(50);
        }
        assertFalse(a1.getRoot().exists() || a1.isDownloaded(DynamicContent.DownloadPart.MANIFEST_XML));
    }
}
