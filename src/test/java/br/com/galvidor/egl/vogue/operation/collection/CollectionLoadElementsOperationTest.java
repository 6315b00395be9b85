/*
 * Checks element loading on a paged collection served by the stub server. It covers loading at a
 * target, falling back to the leading page for an unknown target, and loading more until the
 * chunks merge. It also covers getting the stored collection back after a restart once the server
 * stops serving it, and failing without persisting anything for a collection that cannot load. A
 * second test checks that a shell collection is updated only from a descriptor that is itself a
 * shell. describe turns the chunk list into index ranges.
 */
package br.com.galvidor.egl.vogue.operation.collection;

import static br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk.LoadMoreOption.NEXT;
import static org.junit.Assert.*;

import br.com.galvidor.egl.vogue.SampleData;
import br.com.galvidor.egl.vogue.StubServer;
import br.com.galvidor.egl.vogue.collectionview.controller.LoadAtTarget;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.model.vo.CollectionDescriptor;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CollectionLoadElementsOperationTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own factory from the
     * sample graph.
     */
    private final OperationFactory _operations = SampleData.graph().get(OperationFactory.class);

    @Test
    public void loadsAtTheTargetPersistsAndLoadsMore() throws Exception {
        Collection collection = SampleData.pagedCollection("paged", 3, "");
        run(_operations.createCollectionLoadElementsOperation(collection, new LoadAtTarget("paged-5")));
        // The target's page is a chunk after the (empty) leading one; an unknown target loads the leading page.
        assertEquals("[-1..-1, 4..5", describe(collection));
        // The unknown target fills the empty leading range -1..-1 with 0..1 and keeps the 4..5
        // chunk.
        run(_operations.createCollectionLoadElementsOperation(collection, new LoadAtTarget("nowhere")));
        assertEquals("[0..1, 4..5", describe(collection));
        // Loading more into the leading chunk reaches the other one and merges it; at the end, nothing.
        for (int i = 0; i < 2; i++) {
            // Together the two rounds must carry the leading 0..1 up to the 4..5 chunk and merge
            // them into one 0..5 chunk.
            assertTrue(run(_operations.createCollectionLoadMoreElementsOperation(collection.getLeadingChunk(), NEXT)));
        }
        assertEquals("[0..5", describe(collection));

        // Restarted, with the server no longer serving it, the stored one comes back.
        Files.delete(StubServer.folder().resolve("delivery/collection/paged/index.json"));
        EntityFactory restarted = SampleData.restart().get(EntityFactory.class);
        assertEquals("paged", ((Collection) restarted.getEntity("collection/paged", -1)).getTitle());
        // Elements that cannot be loaded fail the operation, and nothing is persisted.
        Collection gone = (Collection) restarted.createEntity(new JSONObject("{kind:'collection',id:'gone'}"));
        assertFalse(run(_operations.createCollectionLoadElementsOperation(gone, null)));
        // readEntity gives null, which shows that the failed load wrote nothing for 'gone'.
        assertNull(restarted.getDatabaseUtils().readEntity("collection/gone", -1));
    }

    @Test
    public void updatesAShellOnlyFromAShell() throws Exception {
        EntityFactory factory = SampleData.graph().get(EntityFactory.class);
        Collection shell = (Collection) factory.createEntity(new JSONObject("{kind:'collection',title:'Old',isShell:true}"));
        Collection full = (Collection) factory.createEntity(new JSONObject("{kind:'collection',title:'Old'}"));
        CollectionDescriptor newShell = new CollectionDescriptor(new JSONObject("{title:'New',isShell:true}"));
        // Trace: a shell given a full descriptor stays "Old", a full collection given a shell
        // stays "Old", and only shell to shell changes the title, giving "New Old".
        run(_operations.createCollectionShellInPlaceUpdateOperation(shell, new CollectionDescriptor(new JSONObject("{title:'Full'}"))));
        run(_operations.createCollectionShellInPlaceUpdateOperation(full, newShell));
        run(_operations.createCollectionShellInPlaceUpdateOperation(shell, newShell));
        assertEquals("New Old", shell.getTitle() + " " + full.getTitle());
    }

    /**
     * Runs an operation on the test thread and reports whether it succeeded.
     */
    private static boolean run(Operation<?> operation) {
        operation.run();
        return operation.isSuccessful();
    }

    private static String describe(Collection collection) {
        // A list such as "[Chunk[collection/paged 0..1], Chunk[collection/paged 4..5]]" becomes
        // "[0..1, 4..5", which is why the expected strings open with "[" and have no closing
        // bracket.
        return collection.getChunks().getChunks().toString().replace("Chunk[collection/paged ", "").replace("]", "");
    }
}
