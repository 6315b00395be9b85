/*
 * Renders PDF pages through PdfAssetView with native graphics and checks how links behave. Links
 * are clipped to the shown region, scaled, and outlined when a preference asks for it. A single
 * tap on a link opens a browser, logs an internal jump or logs a remote link. The first test
 * builds a page from a declared size and hand-made links, while the second opens a sample article
 * from the live browse page and reads the links from the PDF itself. Views are found by predicate
 * and waited for by polling the private _bitmap field or center pixels while idling the main
 * looper.
 */
package br.com.galvidor.egl.vogue.content;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.SampleData;
import br.com.galvidor.egl.vogue.StubServer;

import br.com.galvidor.egl.vogue.articlemodel.PdfAsset;
import br.com.galvidor.egl.vogue.auth.WebViewAuthenticationFragment;
import br.com.galvidor.egl.vogue.collectionview.CollectionActivity;
import br.com.galvidor.egl.vogue.collectionview.CollectionContext;
import br.com.galvidor.egl.vogue.collectionview.controller.ViewControllerFactory;
import br.com.galvidor.egl.vogue.content.delegates.IContentLifecycle.LifecycleState;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.model.Publication;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.utils.PreferencesService;

import com.adobe.mupdf.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfAssetViewTest {

    /**
     * The page under test; tap and waitForNewBitmap act on it.
     */
    private PdfAssetView _view;

    /**
     * Sends a confirmed single tap at view coordinates x, y to the view's double-tap listener;
     * true means a link handled it.
     */
    private boolean tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        return _view.getOnDoubleTapListener().onSingleTapConfirmed(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits until the view shows a bitmap other than the one it showed, then draws the view. */
    private Bitmap waitForNewBitmap(Object shownBefore) throws Exception {
        // Polls up to 1000 times at 20 ms; a shownBefore of null waits for any bitmap at all.
        Field shown = AssetView.class.getDeclaredField("_bitmap");
        shown.setAccessible(true);
        for (int i = 0; i < 1000 && (shown.get(_view) == null || shown.get(_view) == shownBefore); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotSame(shownBefore, shown.get(_view));
        // Measured unspecified so that the view takes its own size, then laid out at that size so
        // that draw fills the whole bitmap.
        _view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        _view.layout(0, 0, _view.getMeasuredWidth(), _view.getMeasuredHeight());
        Bitmap drawn = Bitmap.createBitmap(_view.getWidth(), _view.getHeight(), Bitmap.Config.ARGB_8888);
        _view.draw(new Canvas(drawn));
        return drawn;
    }

    @Test
    public void linksAreClippedScaledOutlinedAndNavigate() throws Exception {
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).create().get();
        CollectionContext context = RendererFactoryTest.graph().get(ViewControllerFactory.class)
            .createCollectionContext(activity, null, null, null, null, null, null, false);
        // The outliner flag is read from preferences, so it must be set before the view is made.
        new PreferencesService(activity).setBoolean("EnablePdfHyperlinkOutliner", true);

        // Page links in the declared 300 x 400 units; the view shows the region below y = 60.
        LinkInfo[] links = { new LinkInfoExternal(100, 50, 200, 80, "http://example.com/x"), new LinkInfoInternal(0, 300, 50, 350, 4),
            new LinkInfoRemote(250, 100, 300, 150, "other.pdf", 2, false) };
        PdfAsset asset = new PdfAsset(Uri.fromFile(RendererFactoryTest.PDF), new Point(300, 400), links);
        PdfAssetRenderer renderer = (PdfAssetRenderer) RendererFactoryTest.rendererFactory()
            .rendererForPdfAsset(asset, true, new Rect(0, 60, 300, 400));
        _view = new PdfAssetView(context, asset, renderer, LoadPriority.ContentType.PAGE, 2f, 1f, RendererFactoryTest.graph().get(SignalFactory.class));
        _view.setLifecycleState(LifecycleState.IN_VIEW);
        Bitmap drawn = waitForNewBitmap(null);
        // The region 0,60 to 300,400 is 300 × 340 units, so at scale 2 the view is 600 × 680.
        assertEquals(600, drawn.getWidth());
        assertEquals(680, drawn.getHeight());
        // The outliner draws the first link clipped to (100,0,200,20), twice as large.
        assertEquals(Color.BLUE, drawn.getPixel(300, 0));
        // The external link spans y 50..80, is clipped to 60..80, shifted to 0..20 and doubled to
        // 0..40, with x 200..400: its top and bottom edges are blue and its middle at y 20 stays
        // white.
        assertEquals(Color.BLUE, drawn.getPixel(300, 40));
        assertEquals(Color.WHITE, drawn.getPixel(300, 20));

        assertTrue(tap(300, 20));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://example.com/x", browser.getAction() + " " + browser.getDataString());
        ShadowLog.clear();
        // (50,500) maps to page point (25,310), inside the internal link (0,300,50,350).
        assertTrue(tap(50, 500));
        assertTrue(ShadowLog.getLogsForTag("PDF_HYPER_LINK").toString().contains("InternalHyperlink: 4 is tapped"));
        // (550,100) maps to (275,110), inside the remote link's rectangle, yet the tap reports
        // false; (300,300) maps to (150,210), which is on no link.
        assertFalse(tap(550, 100));
        assertFalse(tap(300, 300));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // At half the scale the links follow, and the page renders again.
        Field shown = AssetView.class.getDeclaredField("_bitmap");
        shown.setAccessible(true);
        Object first = shown.get(_view);
        // At scale 1 the view is 300 wide; (300,20) is page point (300,70), outside the external
        // link, while (150,10) is (150,70), inside it.
        _view.setScalingFactor(1f, 1f, new Rect(), true);
        drawn = waitForNewBitmap(first);
        assertEquals(300, drawn.getWidth());
        assertFalse(tap(300, 20));
        assertTrue(tap(150, 10));
        assertEquals("http://example.com/x", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Depth-first with the children checked before the view itself, so the deepest match on the
     * first matching branch wins.
     */
    private static View find(View view, Predicate<View> test) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return test.test(view) ? view : null;
    }

    /**
     * Draws view into a bitmap and returns its center pixel; a missing or not yet laid-out view
     * gives 0, which matches neither awaited colour, so the waiting loops go on.
     */
    private static int centerPixel(View view) {
        if (view == null || view.getWidth() == 0) {
            return 0;
        }
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void sampleArticleFromTheBrowsePageShowsItsPdfAndImagePagesAndItsPdfLinksNavigate() throws Exception {
        StubServer.start();
        MainApplication.setPublication((Publication) SampleData.graph().get(EntityFactory.class).getEntity("publication/pub1", -1));
        // The project id is set on the entitlement service that a new
        // WebViewAuthenticationFragment holds, read through its private field.
        Field entitlements = WebViewAuthenticationFragment.class.getDeclaredField("_entitlementService");
        entitlements.setAccessible(true);
        ((EntitlementService) entitlements.get(new WebViewAuthenticationFragment())).setProjectId("p1");
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView(), title = null, image = null;
        // Each pass sleeps 20 ms and moves looper time by 50 ms, for up to 1000 passes, until the
        // card titled "A Page in PDF" shows.
        for (int i = 0; i < 1000 && title == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            title = find(decor, v -> v instanceof TextView && "A Page in PDF".equals(((TextView) v).getText().toString()));
        }
        ((View) title.getParent()).performClick();
        // The views are looked up again on each pass because they appear only as the article
        // loads; the loop ends when the PDF page's center is white and the image's center is
        // #3366cc.
        for (int i = 0; i < 1000 && (centerPixel(_view) != Color.WHITE || centerPixel(image) != Color.rgb(0x33, 0x66, 0xcc)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            _view = (PdfAssetView) find(decor, v -> v instanceof PdfAssetView);
            image = find(decor, v -> v instanceof RasterAssetView);
        }
        assertEquals(Color.rgb(0x33, 0x66, 0xcc), centerPixel(image));
        assertEquals(Color.WHITE, centerPixel(_view));
        // Shown, the article reserves its pages' estimates.
        ShadowLog.clear();
        // Invalidating the windows reruns the memory pass, and its MEMORY log line reports the sum
        // of both pages' in-view estimates.
        SampleData.graph().get(MemoryManager.class).onLifecycleWindowsInvalidated();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("MEMORY").toString().contains("IN_VIEW:IN_VIEW ArticleViewController - Added "
                + (_view.getMemoryEstimate(LifecycleState.IN_VIEW) + ((AssetView) image).getMemoryEstimate(LifecycleState.IN_VIEW))));

        // The page's links, read from the PDF (page points from the top left), at the page's scale on screen.
        float scale = _view.getWidth() / 612f;
        // Tap coordinates are the view's screen location plus PDF points times scale. The tap at
        // 97 opens the browser, the one at 157 is handled and the one at 217 is not, and between
        // them they log an internal and a remote link.
        int[] at = new int[2];
        _view.getLocationOnScreen(at);
        assertTrue(tap(at[0] + 186 * scale, at[1] + 97 * scale));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/", browser.getAction() + " " + browser.getDataString());
        ShadowLog.clear();
        assertTrue(tap(at[0] + 186 * scale, at[1] + 157 * scale));
        assertFalse(tap(at[0] + 186 * scale, at[1] + 217 * scale));
        String log = ShadowLog.getLogsForTag("PDF_HYPER_LINK").toString();
        assertTrue(log, log.contains("InternalHyperlink: 0 is tapped") && log.contains("RemoteHyperlink: other.pdf 0 is tapped"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
