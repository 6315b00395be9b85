/*
 * Exercises CollectionScrollPositionManager against collections loaded on the calling thread
 * through the OperationFactory. It covers storing and restoring the focus across a graph restart,
 * shifting the focus when elements are added before it, and following chunk merges. It also covers
 * remapping positions built on stale element lists by focus name, and how nested collections reset
 * or keep positions. A PINNING manager mirrors a COLLECTION_FRAGMENT manager over the same element
 * until destroyed, and describe reduces a position to a compact string so that index windows
 * compare directly.
 */
package br.com.galvidor.egl.vogue.collectionview.controller;

import static br.com.galvidor.egl.vogue.collectionview.controller.CollectionScrollPositionManager.ScrollPositionManagerMode.*;
import static br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk.LoadMoreOption.*;
import static org.junit.Assert.*;

import br.com.galvidor.egl.vogue.SampleData;
import br.com.galvidor.egl.vogue.StubServer;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.CollectionScrollPosition;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionScrollPositionManagerTest {
    /**
     * Both factories come from the first SampleData graph; the restart below yields a new
     * EntityFactory, but signals and operations keep coming from these two.
     */
    private final EntityFactory _factory = SampleData.graph().get(EntityFactory.class);
    private final OperationFactory _operations = SampleData.graph().get(OperationFactory.class);

    @Test
    public void followsTheStoredFocusAddedMergedAndStaleElementsResetsNestedOnesAndPinningMirrors() throws Exception {
        Collection before = load(SampleData.pagedCollection("scrolled", 4, ",openTo:'contentView',readingPosition:'reset'"), null);
        CollectionScrollPositionManager first = manager(new CollectionElement(null, before, 0, _factory), before, false);
        // Elements added while a setter holds the manager wait for it.
        Thread adding = new Thread(_operations.createCollectionLoadMoreElementsOperation(before.getLeadingChunk(), NEXT)::run);
        // While the lock is held, the thread is still alive after 2 seconds, so adding elements
        // waits for the manager; once the lock is released the thread finishes.
        synchronized (first) {
            adding.start();
            adding.join(2000);
            assertTrue(adding.isAlive());
        }
        adding.join();
        // Viewable element index 2 is named "scrolled-3", the value later read back from the
        // database.
        first.setScrollPosition(before.getLeadingChunk().getViewableElement(2), null, false);
        // The position is stored in the background, so the loop polls the database up to 400 times
        // at 50 ms, about 20 seconds.
        for (int i = 0; i < 400 && !"scrolled-3".equals(_factory.getDatabaseUtils().readScrollPosition("", "collection/scrolled")); i++) {
            Thread.sleep(50);
        }
        first.onDestroy();

        // Restarted: loaded at the stored focus, the manager starts there; pinning writes nothing.
        EntityFactory factory = SampleData.restart().get(EntityFactory.class);
        Collection collection = load((Collection) factory.getEntity("collection/scrolled", -1), "scrolled-3");
        CollectionElement root = new CollectionElement(null, collection, 0, factory);
        CollectionScrollPositionManager manager = manager(root, collection, false);
        List<Object> changes = new ArrayList<>();
        manager.getPositionChangedSignal().add(changes::add);
        CollectionScrollPosition stored = root.getScrollPosition();
        CollectionScrollPositionManager pinning = new CollectionScrollPositionManager(root, collection, PINNING,
                _factory.getSignalFactory(), false);
        // Building the pinning manager leaves the root's position object untouched, so pinning
        // stored nothing.
        assertSame(stored, root.getScrollPosition());
        // Loaded at "scrolled-3", only two elements are present and the focus is index 0.
        assertEquals("0..0 focus 0 scrolled-3 of 2", describe(pinning));
        // Elements added before the focus shift it; a merge moves it to the surviving chunk.
        _operations.createCollectionLoadMoreElementsOperation(collection.getChunks().getChunks().get(1), PREVIOUS).run();
        // Two elements loaded before the focus move both the window and the focus from 0 to 2, in
        // a list of 4.
        assertEquals("2..2 focus 2 scrolled-3 of 4", describe(manager));
        ISignalingPagedChunk survivor = load(collection, "scrolled-7").getChunks().getChunks().get(1);
        List<Object> atMerge = new ArrayList<>();
        // The handler records the manager's chunk while the merge signal fires, proving the
        // manager already points at the surviving chunk when listeners run.
        collection.getChunks().getChunkMergedSignal().add(merge -> atMerge.add(manager.getScrollPosition().getChunk()));
        _operations.createCollectionLoadMoreElementsOperation(survivor, PREVIOUS).run();
        assertEquals(Arrays.asList(survivor), atMerge);
        assertSame(survivor, manager.getScrollPosition().getChunk());
        // The merge keeps the focus at index 2 while the list grows to 8.
        assertEquals("2..2 focus 2 scrolled-3 of 8", describe(manager));

        // A position on a stale list is remapped by focus name, keeping its window; pinning mirrors it.
        manager.setScrollPosition(new CollectionScrollPosition(0, 4, 3, "scrolled-6", survivor,
                new ArrayList<>(survivor.getViewableElements())), null, false, false);
        // The stale position has window 0..4 and focus 3 on scrolled-6; in the current list
        // scrolled-6 sits at index 5, so the focus moves by 2 and the window becomes 2..6, keeping
        // its width.
        assertEquals("2..6 focus 5 scrolled-6 of 8", describe(manager));
        assertSame(manager.getScrollPosition(), pinning.getScrollPosition());
        // Four changes have been signalled since the listener was added to the restored manager.
        assertEquals(4, changes.size());

        // Pinning ignores a position without its list (a stored one) and refuses setters.
        root.setScrollPosition(new CollectionScrollPosition(0, 0, 0, "scrolled-1", null, null), null, false);
        // The position set on root has no chunk or list, so pinning keeps mirroring the manager's
        // position instead.
        assertSame(manager.getScrollPosition(), pinning.getScrollPosition());
        // Every setter overload throws in PINNING mode.
        assertThrows(IllegalStateException.class, () -> pinning.setScrollPosition(stored, null, true, true));
        assertThrows(IllegalStateException.class, () -> pinning.setScrollPosition("scrolled-1", null));
        assertThrows(IllegalStateException.class, () -> pinning.setScrollPosition(root, null, true));
        // Destroyed, pinning mirrors no more.
        pinning.onDestroy();
        manager.setScrollPosition("scrolled-5", null);
        // After onDestroy the pinning manager no longer follows the manager's new position.
        assertNotSame(manager.getScrollPosition(), pinning.getScrollPosition());

        // Nested, a collection that resets (opening to its content) drops its elements' positions and, unless opened
        // directly, the focus; one that retains keeps both.
        Collection top = load((Collection) factory.getEntity("collection/top", -1), null);
        // a1 is top's first element and x1 is the first element of the surviving chunk of
        // "scrolled"; both get the stored position so the test can see which one is cleared.
        CollectionElement a1 = top.getLeadingChunk().getElementsClone().get(0), x1 = survivor.getElementsClone().get(0);
        a1.setScrollPosition(stored, null, false);
        x1.setScrollPosition(stored, null, false);
        // "scrolled" opens to its content view with reading position reset, so when it is not
        // opened directly its focus falls back to 0 and x1's position is dropped; opened directly,
        // scrolled-4 stays at index 3.
        assertEquals(0, nested(before, collection, "scrolled-4", false));
        assertNull(x1.getScrollPosition());
        assertEquals(3, nested(before, collection, "scrolled-4", true));
        // top keeps positions, so a2 stays at index 1 and a1 keeps the stored position.
        assertEquals(1, nested(collection, top, "a2", false));
        assertSame(stored, a1.getScrollPosition());

        // Elements without a name are passed over when a focus is looked up by name.
        Collection unnamed = SampleData.pagedCollection("unnamed", 1, "");
        // The index.json written for unnamed-1 has no name, so looking up "unnamed-2" passes over
        // it and lands on index 1.
        Files.write(StubServer.folder().resolve("delivery/article/unnamed-1/index.json"), "{kind:'article',id:'unnamed-1',version:1}".getBytes());
        CollectionScrollPositionManager lookup = manager(new CollectionElement(null, load(unnamed, null), 0, _factory), unnamed, false);
        lookup.setScrollPosition(new CollectionScrollPosition(0, 0, 0, "unnamed-2", null, null), null, false, false);
        assertEquals(1, lookup.getScrollPosition().getFocusIndex());
    }

    /**
     * Builds an element for collection under parent, gives it a position that holds only a focus
     * name, as a stored one would, and returns the focus index the new manager settles on.
     */
    private int nested(Collection parent, Collection collection, String focus, boolean direct) {
        CollectionElement element = new CollectionElement(parent, collection, 0, _factory);
        element.setScrollPosition(new CollectionScrollPosition(0, 0, 0, focus, null, null), null, false);
        return manager(element, collection, direct).getScrollPosition().getFocusIndex();
    }

    /**
     * Runs the load operation on the calling thread, so the elements are present on return; the
     * same collection is returned for chaining.
     */
    private Collection load(Collection collection, String target) {
        _operations.createCollectionLoadElementsOperation(collection, new LoadAtTarget(target)).run();
        return collection;
    }

    private CollectionScrollPositionManager manager(CollectionElement element, Collection collection, boolean direct) {
        return new CollectionScrollPositionManager(element, collection, COLLECTION_FRAGMENT, _factory.getSignalFactory(), direct);
    }

    /**
     * Removes a leading word followed by "[", everything from the first " in ", and all single
     * quotes; for instance X['a' in b] becomes a.
     */
    private static String describe(CollectionScrollPositionManager manager) {
        return manager.getScrollPosition().toString().replaceAll("^\\w+\\[| in .*|'", "");
    }
}
