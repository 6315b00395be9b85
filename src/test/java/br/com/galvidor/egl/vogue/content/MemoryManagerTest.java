/*
 * Tests MemoryManager's accounting and how it reacts to pressure. Memory passes add content
 * estimates against a limit, and a pass can end by posting the low-memory signal. Out-of-memory
 * reports shrink the WindowLocation windows until they are invalidated, and accessibility disables
 * the windows out of view. The windows are enum constants whose state outlives a test, so
 * resetWindows restores them after each test. Signals are counted through small listeners, and
 * main-looper time is advanced by hand to run posted or delayed work.
 */
package br.com.galvidor.egl.vogue.content;

import static br.com.galvidor.egl.vogue.collectionview.controller.WindowLocation.FAR_UP;
import static br.com.galvidor.egl.vogue.collectionview.controller.WindowLocation.IN_VIEW;
import static br.com.galvidor.egl.vogue.collectionview.controller.WindowLocation.NEAR_RIGHT;
import static br.com.galvidor.egl.vogue.content.delegates.IContentLifecycle.LifecycleState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.view.accessibility.AccessibilityManager;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.articlemodel.PdfAsset;
import br.com.galvidor.egl.vogue.collectionview.CollectionActivity;
import br.com.galvidor.egl.vogue.collectionview.CollectionContext;
import br.com.galvidor.egl.vogue.collectionview.controller.ViewControllerFactory;
import br.com.galvidor.egl.vogue.collectionview.controller.WindowLocation;
import br.com.galvidor.egl.vogue.content.delegates.IContentLifecycle.LifecycleState;
import br.com.galvidor.egl.vogue.signal.Signal;
import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoryManagerTest {

    /**
     * The manager is the application graph's instance, the one the screens use.
     */
    private final MemoryManager _manager = ((MainApplication) RuntimeEnvironment.getApplication()).getApplicationGraph().get(MemoryManager.class);
    // 40% of the heap is reserved for content.
    private final int _limit = (int) (_manager._deviceUtils.getMaxMemory() * 1024 * 1024 * .4f);

    @After
    public void resetWindows() {
        // The windows are enum constants, shared by every test of the JVM.
        _manager.onLifecycleWindowsInvalidated();
        // The accessibility test disables windows, so every constant is re-enabled as well.
        for (WindowLocation location : WindowLocation.values()) {
            location.setEnabled(true);
        }
    }

    /**
     * A content whose estimate is bytes in every state except OUTSIDE, where it is 0.
     */
    private static IContent content(int bytes) {
        return state -> state == OUTSIDE ? 0 : bytes;
    }

    /**
     * Returns a counter that goes up each time signal fires.
     */
    private static AtomicInteger count(Signal<Void> signal) {
        AtomicInteger count = new AtomicInteger();
        signal.add(ignored -> count.incrementAndGet());
        return count;
    }

    /**
     * Advances the main looper's clock by millis and runs what falls due; 0 runs only work that is
     * already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void passesReserveEstimatesWithinTheLimit() {
        // A pass must be started before it ends, and it cannot be started twice.
        assertThrows(IllegalStateException.class, () -> _manager.endMemoryPass());
        _manager.startMemoryPass();
        assertThrows(IllegalStateException.class, () -> _manager.startMemoryPass());

        IContent half = content(_limit / 2);
        assertTrue(_manager.addContent(half, NEAR_RIGHT, NEAR));
        // half plus the full limit is over the limit, so this estimate is refused.
        assertFalse(_manager.addContent(content(_limit), FAR_UP, FAR));
        // The refused estimate stays counted until it is removed.
        assertFalse(_manager.addContent(content(1), FAR_UP, FAR));
        // Removing a new content with the same estimate frees the refused bytes, so removal goes
        // by estimate rather than by object.
        _manager.removeContent(content(_limit), FAR_UP, FAR);
        // With a limit of 41943040, half is 20971520 and this adds 20971519, a total of 41943039,
        // just under the limit.
        assertTrue(_manager.addContent(content(_limit - _limit / 2 - 1), FAR_UP, FAR));
        _manager.endMemoryPass();

        // A visible overflow: only visible content may follow in this pass.
        _manager.startMemoryPass();
        // Visible content over the limit is refused, and the pass then accepts only more visible
        // content: adding a NEAR one throws.
        assertFalse(_manager.addContent(content(_limit + 1), IN_VIEW, LifecycleState.IN_VIEW));
        assertFalse(_manager.addContent(content(1), IN_VIEW, LifecycleState.IN_VIEW));
        assertThrows(IllegalStateException.class, () -> _manager.addContent(half, NEAR_RIGHT, NEAR));
        _manager.endMemoryPass();
        // A new pass starts from an empty count, so half fits again.
        _manager.startMemoryPass();
        assertTrue(_manager.addContent(half, NEAR_RIGHT, NEAR));
        _manager.endMemoryPass();
    }

    @Test
    public void lowMemoryEndsAPassWithTheSignal() {
        AtomicInteger low = count(_manager.getLowMemorySignal());
        // With the device reporting 0 bytes used, ending a pass fires nothing.
        _manager._deviceUtils = deviceUsing(0);
        _manager.startMemoryPass();
        _manager.endMemoryPass();
        idle(0);
        assertEquals(0, low.get());

        // The device reports its heap full.
        _manager._deviceUtils = deviceUsing(Integer.MAX_VALUE);
        // With usage reported full, the signal is posted rather than sent at once: it counts only
        // after the looper runs.
        _manager.startMemoryPass();
        _manager.endMemoryPass();
        assertEquals(0, low.get());
        idle(0);
        assertEquals(1, low.get());
    }

    /**
     * A DeviceUtils whose current usage is always bytes.
     */
    private DeviceUtils deviceUsing(final int bytes) {
        return new DeviceUtils(RuntimeEnvironment.getApplication(), _manager._preferencesService) {
            @Override
            public int getCurrentMemoryUsage() {
                return bytes;
            }
        };
    }

    @Test
    public void outOfMemoryShrinksTheWindowsOnceUntilTheyAreReset() {
        AtomicInteger oom = count(_manager.getOutOfMemorySignal());
        AtomicInteger invalidated = count(_manager.getInvalidateReservedMemorySignal());
        Object first = new Object(), visible = new Object();

        // The first report fires the signal and leaves IN_VIEW alone while NEAR_RIGHT and FAR_UP
        // turn OUTSIDE.
        _manager.onOutOfMemory(first, NEAR);
        idle(0);
        assertEquals(1, oom.get());
        assertEquals(LifecycleState.IN_VIEW, IN_VIEW.getLifecycleState());
        assertEquals(OUTSIDE, NEAR_RIGHT.getLifecycleState());
        assertEquals(OUTSIDE, FAR_UP.getLifecycleState());

        // Later reports: the same content and non-visible content are ignored, visible content retries later.
        _manager.onOutOfMemory(first, LifecycleState.IN_VIEW);
        _manager.onOutOfMemory(new Object(), FAR);
        _manager.onOutOfMemory(visible, LifecycleState.IN_VIEW);
        // The visible report is retried after 3000 ms: nothing happens at 2999 ms, and the second
        // signal fires at 3000.
        idle(2999);
        assertEquals(1, oom.get());
        idle(1);
        assertEquals(2, oom.get());

        // Invalidating fires the reserve-memory signal once and restores NEAR and FAR.
        _manager.onLifecycleWindowsInvalidated();
        idle(0);
        assertEquals(1, invalidated.get());
        assertEquals(NEAR, NEAR_RIGHT.getLifecycleState());
        assertEquals(FAR, FAR_UP.getLifecycleState());
        // After the reset a report shrinks the windows again.
        _manager.onOutOfMemory(first, NEAR);
        idle(0);
        assertEquals(3, oom.get());
        assertEquals(OUTSIDE, NEAR_RIGHT.getLifecycleState());
    }

    @Test
    public void aPageTooLargeForMemoryDoesNotFitAndRendersAgainAtTheRetry() throws Exception {
        // Creating the activity is enough to give the context; it is never started.
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).create().get();
        CollectionContext context = RendererFactoryTest.graph().get(ViewControllerFactory.class)
            .createCollectionContext(activity, null, null, null, null, null, null, false);
        // At the scale 720/612 this 612 × 2300000 page would render 720 wide and about 2705882
        // tall, so even in view its estimate does not fit.
        PdfAsset asset = new PdfAsset(Uri.fromFile(RendererFactoryTest.PDF), new Point(612, 2300000), null);
        PdfAssetRenderer renderer = (PdfAssetRenderer) RendererFactoryTest.rendererFactory().rendererForPdfAsset(asset, true, null);
        PdfAssetView page = new PdfAssetView(context, asset, renderer, LoadPriority.ContentType.PAGE, 720 / 612f, 1f,
            RendererFactoryTest.graph().get(SignalFactory.class));
        _manager.startMemoryPass();
        assertFalse(_manager.addContent(page, IN_VIEW, LifecycleState.IN_VIEW));
        _manager.endMemoryPass();

        // Its render runs out of memory; the page can render by the retry (handlers run in the order they were added).
        _manager.getOutOfMemorySignal().add(ignored -> renderer.setContentDeclaredSize(new Point(612, 792)));
        // Going IN_VIEW starts a render at the huge declared size; the handler added above shrinks
        // it to 612 × 792 before the retry, so a bitmap can appear.
        page.setLifecycleState(LifecycleState.IN_VIEW);
        // _bitmap is private to AssetView, so reflection reads whether a bitmap is shown; the loop
        // polls it up to 200 times at 20 ms.
        Field shown = AssetView.class.getDeclaredField("_bitmap");
        shown.setAccessible(true);
        for (int i = 0; i < 200 && shown.get(page) == null; i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertNotNull(shown.get(page));
    }

    @Test
    public void accessibilityDisablesTheWindowsOutOfView() {
        AccessibilityManager accessibility = _manager._deviceUtils.getAccessibilityManager();
        // While accessibility is on, only IN_VIEW stays enabled; turning it off enables the others
        // again.
        shadowOf(accessibility).setEnabled(true);
        assertTrue(IN_VIEW.isEnabled());
        assertFalse(NEAR_RIGHT.isEnabled());
        assertFalse(FAR_UP.isEnabled());
        shadowOf(accessibility).setEnabled(false);
        assertTrue(NEAR_RIGHT.isEnabled());
        assertTrue(FAR_UP.isEnabled());
    }
}
