/*
 * Robolectric tests of the launcher screen that lists accounts and their projects in a two-column
 * grid. launch builds the activity and waits for the grid's first rows. The first test reads the
 * row texts and the view type and span of each row. It then empties the stub server's
 * accounts.json, pulls to refresh and waits for the redraw, and restores the file afterwards. The
 * second test taps the first project card and checks the saved preferences, the current
 * publication, the bundle id and the started activity. launch, await, texts and find are
 * package-private statics that the other preflight tests reuse.
 */
package br.com.galvidor.egl.vogue.preflightview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.StubServer;
import br.com.galvidor.egl.vogue.collectionview.CollectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PreflightActivityTest {

    @Test
    public void startsToTheAccountsAndPullToRefreshRedrawsThem() throws Exception {
        StubServer.start();
        RecyclerView grid = launch();
        // texts walks the view tree depth first, so this is each laid-out row's text in order,
        // with empty TextViews skipped.
        assertEquals("[Galvidor Editorial, Daily Edition, Weekend Edition, Archive, Empty Account, "
                + "This account has no projects.]", texts(grid).toString());
        // type/span: headers and errors span the row
        assertEquals("[0/2, 1/1, 1/1, 1/1, 0/2, 3/2]", rows(grid).toString());
        Path accounts = StubServer.folder().resolve("accounts.json");
        // The original bytes are kept so the finally block can put the sample back for later
        // tests.
        byte[] sample = Files.readAllBytes(accounts);
        // The grid's direct parent is the pull-to-refresh layout that receives the drag.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) grid.getParent();
        try {
            Files.write(accounts, "{\"accounts\": []}".getBytes());
            pull(swipe);
            await(() -> texts(grid).size() == 1);
            assertEquals("[No accounts are linked to this user.]", texts(grid).toString());
            assertEquals("[2/2]", rows(grid).toString());
            // Once the new list is drawn, the refresh spinner must have been stopped.
            assertFalse(swipe.isRefreshing());
        } finally {
            Files.write(accounts, sample);
        }
    }

    @Test
    public void tappingACardOpensItsProject() throws Exception {
        StubServer.start();
        RecyclerView grid = launch();
        // Child 0 is the account header (type 0 spanning both columns), so child 1 is the first
        // project card, p1.
        grid.getChildAt(1).performClick();
        PreflightProjectsAdapter adapter = (PreflightProjectsAdapter) grid.getAdapter();
        assertEquals("PORTRAIT", adapter._preferencesService.getString("PreflightOrientation", null));
        assertEquals("p1", adapter._preferencesService.getString("PreflightPublication", null));
        assertEquals("publication/pub1", MainApplication.getPublication().getHref());
        assertEquals("br.com.galvidor.egl.vogue.daily", adapter._entitlementService.getBundleId());
        // Robolectric records the started intent rather than launching the activity, so its target
        // and extras can be read here.
        Intent started = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        assertEquals(CollectionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("p1", started.getStringExtra(PreflightNavigator.EXTRA_PROJECT_ID));
    }

    static RecyclerView launch() throws InterruptedException {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist.
        PreflightActivity activity = Robolectric.buildActivity(PreflightActivity.class).setup().get();
        RecyclerView grid = find(activity.getWindow().getDecorView(), RecyclerView.class);
        await(() -> grid.getChildCount() > 0);
        return grid;
    }

    /**
     * Polls up to 400 times at 50 ms and idles the main looper on each pass so posted callbacks
     * run. It returns silently on timeout, so callers assert afterwards.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Drags a finger down the list. Robolectric draws no frames, so the animation ends by hand. */
    private static void pull(SwipeRefreshLayout view) throws ReflectiveOperationException {
        // Sends 81 events at x 100: DOWN at y 50, 79 MOVEs 10 apart and UP at y 850, an 800-pixel
        // drag.
        for (int y = 50; y <= 850; y += 10) {
            int action = y == 50 ? MotionEvent.ACTION_DOWN : y == 850 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
        }
        // View.onAnimationEnd is protected, so it is reached by reflection and made accessible.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < view.getChildCount(); i++) {
            animationEnd.invoke(view.getChildAt(i)); // the spinner's end tells the refresh listener
        }
    }

    /**
     * Covers every adapter position, not only the rows laid out, pairing each view type with the
     * span the layout manager gives it.
     */
    private static List<String> rows(RecyclerView grid) {
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            rows.add(grid.getAdapter().getItemViewType(i) + "/" + spans.getSpanSize(i));
        }
        return rows;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Empty TextViews are skipped so that blank labels do not add entries.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Searches depth first and returns the first view of the given type, or null if there is none.
     * The loop stops as soon as a match is found.
     */
    static <T extends View> T find(View view, Class<T> type) {
        T found = type.isInstance(view) ? type.cast(view) : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), type);
        }
        return found;
    }
}
