/*
 * Checks that setting an article's shared resource objects from its manifest json takes place once
 * and is stored. It runs the operation twice, changing the manifest json between runs. It then
 * restarts the sample graph and reads the article back to confirm both the download flag and the
 * resource list persisted.
 */
package br.com.galvidor.egl.vogue.operation.download;

import static br.com.galvidor.egl.vogue.model.DynamicContent.DownloadPart.SHARED_RESOURCE_OBJECTS;
import static org.junit.Assert.*;

import br.com.galvidor.egl.vogue.SampleData;
import br.com.galvidor.egl.vogue.StubServer;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.SharedResource;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.model.vo.ManifestJsonDescriptor;
import br.com.galvidor.egl.vogue.operation.OperationFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetSharedResourcesOperationTest {

    @Test
    public void setsTheSharedResourcesOnceAndTheyComeBackAfterARestart() throws Exception {
        StubServer.start();
        EntityFactory factory = SampleData.graph().get(EntityFactory.class);
        DynamicContent article = (DynamicContent) factory.getEntity("article/a1", -1);
        // Starts from an empty manifest json descriptor, so the only shared resource is the one
        // the loop puts in.
        article.setManifestJson(null, null, new ManifestJsonDescriptor());
        // The second run does nothing, though the manifest json now names another resource.
        for (String resource : new String[] { "{kind:'sharedResource',id:'font',version:2}", "{kind:'sharedResource',id:'css'}" }) {
            // Both iterations use the key "x", so the second put replaces font with css in the
            // map.
            article.getManifestJson().sharedResourcesMap.put("x", (SharedResource) factory.createEntity(new JSONObject(resource)));
            SetSharedResourcesOperation set = SampleData.graph().get(OperationFactory.class).createSetSharedResourcesOperation(article);
            set.run();
            assertTrue(set.isSuccessful() && article.isDownloaded(SHARED_RESOURCE_OBJECTS));
            // After either run the list holds only font version 2, which is what shows the css
            // entry was ignored.
            assertEquals("[SharedResource[sharedResource/font v2]]", article.getSharedResources().toString());
        }
        // The restarted graph holds no in-memory state from the loop, so this version 1 article
        // comes from storage.
        DynamicContent stored = (DynamicContent) SampleData.restart().get(EntityFactory.class).getEntity("article/a1", 1);
        assertTrue(stored.isDownloaded(SHARED_RESOURCE_OBJECTS));
        assertEquals("[SharedResource[sharedResource/font v2]]", stored.getSharedResources().toString());
    }
}
