/*
 * Tests pinning and unpinning the sample collection/top, whose content is checked through the
 * index.html of articles a1 and a2 and banner b1. Setup collects the pin manager and these file
 * paths. The first test pins through the pin manager, waits until the collection is pinned, checks
 * that purging leaves it alone, then unpins and waits for its files to go. The second test pins by
 * running the operation list directly, then clears every pin and checks that the downloaded files
 * stay.
 */
package br.com.galvidor.egl.vogue.operation.pinning;

import static org.junit.Assert.*;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.StubServer;
import br.com.galvidor.egl.vogue.collectionview.pinning.PinManager;
import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.operation.OperationFactory;

import dagger.ObjectGraph;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PinCollectionOperationListTest {
    private OperationFactory _factory;
    private FilteredCollection _top;
    private PinManager _pinManager;
    private File _a1;
    private File _a2;
    private File _b1;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ObjectGraph graph = ((MainApplication) RuntimeEnvironment.getApplication()).getApplicationGraph();
        _factory = graph.get(OperationFactory.class);
        EntityFactory entities = graph.get(EntityFactory.class);
        _top = (FilteredCollection) entities.getEntity("collection/top", -1);
        // Only the operation's _pinManager field is used here; the operation itself is never run.
        _pinManager = _factory.createClearPinFlagsOperation(_top)._pinManager;
        _a1 = new File(entities.getEntity("article/a1", -1).getRoot(), "index.html");
        _a2 = new File(entities.getEntity("article/a2", -1).getRoot(), "index.html");
        _b1 = new File(entities.getEntity("dynamicBanner/b1", -1).getRoot(), "index.html");
    }

    @Test
    public void pinsTheSampleCollectionToDiskAndUnpinsIt() throws Exception {
        _pinManager.pin(_top);
        // Pinning completes in the background, so the test polls for the PINNED state before it
        // checks any files.
        waitFor(() -> _pinManager.getPinState(_top) == PinManager.PinState.PINNED);
        assertTrue(_a1.isFile() && _a2.isFile() && _b1.isFile() && new File(_top.getRoot(), "index.json").isFile());
        // A pinned collection is kept from purging.
        _factory.createPurgeOperation(_top).run();
        assertTrue(new File(_top.getRoot(), "index.json").isFile());

        _pinManager.unpin(_top);
        // The wait ends on a2 and the collection root; a1 is checked only after that.
        waitFor(() -> !_a2.exists() && !_top.getRoot().exists());
        assertFalse(_pinManager.isPinned(_top) || _a1.exists());
    }

    @Test
    public void unpinAllCollectionsClearsThePins() throws Exception {
        // run() completes on the test thread, so the pin flag can be asserted at once.
        _factory.createPinCollectionOperationList(null, _top, false).run();
        assertTrue(_pinManager.isPinned(_top));

        _pinManager.unpinAllCollections();
        waitFor(() -> !_pinManager.isPinned(_top));
        // Not asked by the user: the files are left to the usual purging.
        assertTrue(_a1.isFile() && _a2.isFile());
    }

    /**
     * Polls up to 200 times with a 50 ms sleep, about 10 seconds in all. The final assert fails
     * the test if the condition never became true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
