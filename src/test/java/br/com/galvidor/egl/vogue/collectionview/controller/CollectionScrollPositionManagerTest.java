package br.com.galvidor.egl.vogue.collectionview.controller;

import static br.com.galvidor.egl.vogue.collectionview.controller.CollectionScrollPositionManager.ScrollPositionManagerMode.*;
import static br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk.LoadMoreOption.*;
import static org.junit.Assert.*;

import br.com.galvidor.egl.vogue.SampleData;
import br.com.galvidor.egl.vogue.collectionview.controller.NavigationController.ScrollDescriptor;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.CollectionScrollPosition;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionScrollPositionManagerTest {
    private final EntityFactory _factory = SampleData.graph().get(EntityFactory.class);
    private final OperationFactory _operations = SampleData.graph().get(OperationFactory.class);

    @Test
    public void startsAtTheStoredFocusFollowsAddedMergedAndStaleElementsAndPinningMirrorsIt() throws Exception {
        Collection before = load(SampleData.pagedCollection("j18a", 4, ""), null);
        CollectionScrollPositionManager first = manager(new CollectionElement(null, before, 0, _factory), before, false);
        _operations.createCollectionLoadMoreElementsOperation(before.getLeadingChunk(), NEXT).run();
        first.setScrollPosition(before.getLeadingChunk().getViewableElement(2), null, false);
        for (int i = 0; i < 100 && !"j18a-3".equals(_factory.getDatabaseUtils().readScrollPosition("", "collection/j18a")); i++) {
            Thread.sleep(50);
        }
        first.onDestroy();

        // Restarted: the screen loads at the stored focus and the manager starts there; pinning writes nothing.
        EntityFactory factory = SampleData.restart().get(EntityFactory.class);
        Collection collection = load((Collection) factory.getEntity("collection/j18a", -1), "j18a-3");
        CollectionElement root = new CollectionElement(null, collection, 0, factory);
        CollectionScrollPositionManager manager = manager(root, collection, false);
        List<Boolean> changes = new ArrayList<>();
        manager.getPositionChangedSignal().add(change -> changes.add(((ScrollDescriptor) change.getDescriptor()).isUserInitiated));
        CollectionScrollPosition stored = root.getScrollPosition();
        CollectionScrollPositionManager pinning = new CollectionScrollPositionManager(root, collection, PINNING,
                _factory.getSignalFactory(), false);
        assertSame(stored, root.getScrollPosition());
        assertEquals("0..0 focus 0 j18a-3 of 2", describe(manager));
        assertEquals(describe(manager), describe(pinning));
        // Elements added before the focus move its index; a merge moves it to the surviving chunk.
        _operations.createCollectionLoadMoreElementsOperation(collection.getChunks().getChunks().get(1), PREVIOUS).run();
        assertEquals("2..2 focus 2 j18a-3 of 4", describe(manager));
        ISignalingPagedChunk survivor = load(collection, "j18a-7").getChunks().getChunks().get(1);
        _operations.createCollectionLoadMoreElementsOperation(survivor, PREVIOUS).run();
        assertSame(survivor, manager.getScrollPosition().getChunk());
        assertEquals("2..2 focus 2 j18a-3 of 8", describe(manager));

        // A position on a stale list is remapped by its focus name, keeping its window; pinning mirrors it.
        List<CollectionElement> stale = new ArrayList<>(survivor.getViewableElements());
        manager.setScrollPosition(new CollectionScrollPosition(0, 4, 3, "j18a-6", survivor, stale),
                new ScrollDescriptor(this, true), false, false);
        assertEquals("2..6 focus 5 j18a-6 of 8", describe(manager));
        assertSame(manager.getScrollPosition(), root.getScrollPosition());
        assertSame(manager.getScrollPosition(), pinning.getScrollPosition());
        assertEquals("[false, false, false, true]", changes.toString());

        // Pinning ignores a position without its list (a stored one) and refuses every setter.
        root.setScrollPosition(new CollectionScrollPosition(0, 0, 0, "j18a-1", null, null), null, false);
        assertSame(manager.getScrollPosition(), pinning.getScrollPosition());
        assertThrows(IllegalStateException.class, () -> pinning.setScrollPosition(stored, null, true, true));
        assertThrows(IllegalStateException.class, () -> pinning.setScrollPosition("j18a-1", null));
        assertThrows(IllegalStateException.class, () -> pinning.setScrollPosition(root, null, true));
    }

    @Test
    public void nestedCollectionResetsOnAResetReadingPosition() throws Exception {
        Collection parent = SampleData.pagedCollection("j18p", 1, "");
        // A reset drops the elements' positions and, unless opened directly, the focus.
        String[] cases = { "reset", "reset direct", "retain" };
        for (int i = 0; i < cases.length; i++) {
            Collection nested = load(SampleData.pagedCollection("j18n" + i, 1,
                    ",openTo:'contentView',readingPosition:'" + cases[i].split(" ")[0] + "'"), null);
            CollectionElement inner = nested.getLeadingChunk().getElementsClone().get(0);
            inner.setScrollPosition(new CollectionScrollPosition(0, 0, 0, "x", null, null), null, false);
            CollectionElement element = new CollectionElement(parent, nested, 0, _factory);
            element.setScrollPosition(new CollectionScrollPosition(0, 0, 0, "j18n" + i + "-2", null, null), null, false);
            CollectionScrollPositionManager manager = manager(element, nested, cases[i].endsWith("direct"));
            assertEquals(cases[i], i == 0 ? 0 : 1, manager.getScrollPosition().getFocusIndex());
            assertEquals(cases[i], i < 2, inner.getScrollPosition() == null);
        }
    }

    private Collection load(Collection collection, String target) {
        _operations.createCollectionLoadElementsOperation(collection, new LoadAtTarget(target)).run();
        return collection;
    }

    private CollectionScrollPositionManager manager(CollectionElement element, Collection collection, boolean direct) {
        return new CollectionScrollPositionManager(element, collection, COLLECTION_FRAGMENT, _factory.getSignalFactory(), direct);
    }

    private static String describe(CollectionScrollPositionManager manager) {
        return manager.getScrollPosition().toString().replaceAll("^\\w+\\[| in .*|'", "");
    }
}
