/*
 * Checks that the collection elements download bucket, run on the loaded top collection, installs
 * all three articles and reports only their progress. Its first item, the browse page download, is
 * needed before the run but not after. The article items are still needed afterwards, so a second
 * run would fetch the articles again but not the page.
 */
package br.com.galvidor.egl.vogue.operation.collection;

import static org.junit.Assert.*;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.StubServer;
import br.com.galvidor.egl.vogue.model.Article;
import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.operation.OperationBucket.OperationBucketItem;
import br.com.galvidor.egl.vogue.operation.OperationFactory;

import dagger.ObjectGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CollectionElementsDownloadOperationBucketTest {

    @Test
    public void downloadsTheBrowsePageOnceAndTheArticlesEveryTimeWithTheirProgress() throws Exception {
        StubServer.start();
        ObjectGraph graph = ((MainApplication) RuntimeEnvironment.getApplication()).getApplicationGraph();
        EntityFactory entities = graph.get(EntityFactory.class);
        FilteredCollection top = (FilteredCollection) entities.getEntity("collection/top", -1);
        // Loads the collection's elements first, so the bucket has articles to build items for.
        top.loadAtSync(null);
        CollectionElementsDownloadOperationBucket bucket = (CollectionElementsDownloadOperationBucket)
                graph.get(OperationFactory.class).createCollectionElementsDownloadOperationBucket(null, top);
        OperationBucketItem[] items = bucket.getItems();
        assertTrue(items[0].needsToPerformOperation());
        // A thread-safe list keeps every addition, whichever thread fires the progress signal.
        List<String> progress = new CopyOnWriteArrayList<>();
        bucket.getProgressSignal().add(operation -> progress.add(String.valueOf(operation.getProgress())));

        bucket.run();

        assertTrue(bucket.isSuccessful());
        // Only the articles' progress reaches the bucket.
        assertEquals("[0/3, 1/3, 2/3, 3/3]", progress.toString());
        for (String href : new String[] { "article/a1", "article/a2", "article/a3" }) {
            assertTrue(href, ((Article) entities.getEntity(href, -1)).isInstalled());
        }
        assertFalse(items[0].needsToPerformOperation());
        assertTrue(items[1].needsToPerformOperation() && items[2].needsToPerformOperation());
    }
}
