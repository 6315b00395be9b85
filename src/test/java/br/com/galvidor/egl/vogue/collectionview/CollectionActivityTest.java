/*
 * Drives the collection screen end to end under Robolectric. A launcher list opens a project's top
 * collection, and the test then taps cards, pins and unpins, opens menu items, and follows article
 * links into a paywall. It then recreates the activity, flings between elements and walks back out
 * of a nested collection. Background work reaches the UI only through the main looper, so every
 * check goes through waitFor, which idles that looper between polls until a condition holds. The
 * finders search the live view tree by type each time, because the screen swaps its views as it
 * moves.
 */
package br.com.galvidor.egl.vogue.collectionview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import br.com.galvidor.egl.vogue.*;
import br.com.galvidor.egl.vogue.auth.WebViewAuthenticationFragment;
import br.com.galvidor.egl.vogue.collectionview.paywall.PaywallView;
import br.com.galvidor.egl.vogue.collectionview.pinning.PinManager;
import br.com.galvidor.egl.vogue.collectionview.controller.WindowLocation;
import br.com.galvidor.egl.vogue.collectionview.view.CollectionView;
import br.com.galvidor.egl.vogue.content.MemoryManager;
import br.com.galvidor.egl.vogue.content.delegates.IContentLifecycle.LifecycleState;
import br.com.galvidor.egl.vogue.library.settings.SettingsActivity;
import br.com.galvidor.egl.vogue.model.Article;
import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.preflightview.PreflightActivity;
import br.com.galvidor.egl.vogue.utils.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    @Test
    public void opensTheProjectsTopCollectionShowsTheTappedArticleAndFollowsMoves() throws Exception {
        StubServer.start();
        // setup() runs the launcher through create, start and resume, so its list starts loading
        // straight away.
        PreflightActivity launcher = Robolectric.buildActivity(PreflightActivity.class).setup().get();
        RecyclerView grid = find(launcher.getWindow().getDecorView(), RecyclerView.class);
        waitFor(() -> grid.getChildCount() > 1);
        grid.getChildAt(1).performClick(); // project p1
        // The collection activity is built from the intent the launcher's click started, so it
        // opens with whatever that click put into the intent.
        ActivityController<CollectionActivity> screen = Robolectric.buildActivity(CollectionActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        CollectionActivity activity = screen.get();
        // The top collection opens to its browse page: the pin button, then a card per element.
        ViewGroup browse = waitForCards(activity, 6);
        // The dynamic banner's card opens nothing: no view controller is made for it.
        browse.getChildAt(5).performClick();
        // Idling first lets any work the tap posted run; the same browse view still being shown
        // afterwards proves the tap led nowhere.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(browse, activity.findViewById(R.id.browse_view));

        // The pin button pins the collection, then unpins it, showing (and storing) the state.
        TextView pin = (TextView) browse.getChildAt(0);
        // Entities and preferences come from the same SampleData graph the screen uses, so the
        // test reads the very state the screen writes.
        EntityFactory entities = SampleData.graph().get(EntityFactory.class);
        FilteredCollection top = (FilteredCollection) entities.getEntity("collection/top", -1);
        PreferencesService stored = SampleData.graph().get(PreferencesService.class);
        pin.performClick();
        // A fresh PinManager over the same PreferencesService checks what was stored, while the
        // button text checks what is shown; both must change before the wait ends.
        waitFor(() -> new PinManager(stored, null).getPinState(top) == PinManager.PinState.PINNED
                && "Unpin".contentEquals(pin.getText()));
        pin.performClick();
        waitFor(() -> !new PinManager(stored, null).isPinned(top) && "Pin".contentEquals(pin.getText()));

        // The HUD: "Sign in" (p1 has web sign-in) opens the dialog, "Settings" the settings screen.
        RoboMenu menu = new RoboMenu(activity);
        // The menu is cleared and rebuilt on every poll until it holds two items, since its items
        // may depend on data still loading, and rebuilding without clear would pile up duplicate
        // items.
        waitFor(() -> { menu.clear(); activity.onCreateOptionsMenu(menu); return menu.size() == 2; });
        activity.onOptionsItemSelected(menu.getItem(0));
        // The sign-in item adds the authentication fragment under its class's simple name, which
        // is the tag looked up here.
        assertNotNull(activity.getFragmentManager().findFragmentByTag(WebViewAuthenticationFragment.class.getSimpleName()));
        activity.onOptionsItemSelected(menu.getItem(1));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A card's tap shows its free article; the article's navto link moves to the paid a1: its paywall, not its content.
        browse.getChildAt(2).performClick();
        WebView article = waitForArticle(activity, "a2");
        // true means the WebView client consumed the navto link itself rather than letting the
        // page load it.
        assertTrue(shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, "navto://a1"));
        PaywallView paywall = waitForPaywall(activity);
        assertEquals("Buy this article USD 0.99", ((TextView) paywall.getChildAt(1)).getText().toString());
        assertEquals("Sign in", ((TextView) paywall.getChildAt(2)).getText().toString());
        // The billing stand-in answers unpaid: the paywall stays and says so.
        paywall.getChildAt(1).performClick();
        waitFor(() -> "The purchase was not completed.".contentEquals(((TextView) paywall.getChildAt(0)).getText()));
        assertSame(paywall, find(activity.getWindow().getDecorView(), PaywallView.class));
        // The paid article's root was never created, so the refused purchase left none of its
        // content stored.
        assertFalse(((Article) entities.getEntity("article/a1", -1)).getRoot().exists());
        // The focus written for collection/top becomes "a1" only after the move; the recreation
        // below relies on this stored focus.
        waitFor(() -> "a1".equals(entities.getDatabaseUtils().readScrollPosition("", "collection/top")));
        // Re-created, it restores its fragment (adds none) and shows the focused element.
        screen.recreate();
        // A single fragment after recreate shows the restored fragment was reused and no second
        // one was added on top.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
        CollectionActivity again = screen.get();
        waitForPaywall(again);

        // A fling moves to the neighbour, and not past either end; a move after an out-of-memory resets the windows.
        CollectionView view = find(again.getWindow().getDecorView(), CollectionView.class);
        fling(view, 1);
        // The report comes from this test object in state NEAR; the manager then shrinks the
        // windows, which the next assert sees on NEAR_RIGHT, an enum constant shared by every
        // screen.
        SampleData.graph().get(MemoryManager.class).onOutOfMemory(this, LifecycleState.NEAR);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LifecycleState.OUTSIDE, WindowLocation.NEAR_RIGHT.getLifecycleState());
        fling(view, -1);
        article = waitForArticle(again, "a2");
        // The move back to a2 resets the windows, so NEAR_RIGHT is NEAR again.
        assertEquals(LifecycleState.NEAR, WindowLocation.NEAR_RIGHT.getLifecycleState());
        // The nested collection's browse page loads its second page once its last card shows.
        assertTrue(shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, "navto://more"));
        // Three children here are the pin button and the nested collection's two cards.
        ViewGroup nested = waitForCards(again, 3);
        fling(view, -1);
        // After the fling the top collection's stored focus is the element "more", the nested
        // collection itself.
        assertEquals("more", entities.getDatabaseUtils().readScrollPosition("", "collection/top"));
        // Its card opens the article; Back returns to its page, then to the top collection's.
        nested.getChildAt(1).performClick();
        waitForArticle(again, "a2");
        // Each Back pops one level: first to the nested browse page with 3 children, then to the
        // top one with 6.
        again.onBackPressed();
        waitForCards(again, 3);
        again.onBackPressed();
        waitForCards(again, 6);
    }

    /**
     * Simulates a horizontal swipe with three touch events 20 ms apart (down, move, up), all at y
     * 200. x starts at 160 and shifts 100 px per event in the given direction, so 1 gives 160,
     * 260, 360 and -1 gives 160, 60, -40. Idling afterwards lets the collection view settle on its
     * new element.
     */
    private static void fling(View view, int direction) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 160 + direction * i * 100, 200, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the browse view exists with exactly count children, then returns it; count
     * includes the pin button at index 0, so 6 means five cards.
     */
    private static ViewGroup waitForCards(CollectionActivity activity, int count) throws InterruptedException {
        waitFor(() -> activity.findViewById(R.id.browse_view) != null
                && ((ViewGroup) activity.findViewById(R.id.browse_view)).getChildCount() == count);
        return (ViewGroup) activity.findViewById(R.id.browse_view);
    }

    /**
     * Returns the first PaywallView in the window's tree once one appears.
     */
    private static PaywallView waitForPaywall(CollectionActivity activity) throws InterruptedException {
        waitFor(() -> find(activity.getWindow().getDecorView(), PaywallView.class) != null);
        return find(activity.getWindow().getDecorView(), PaywallView.class);
    }

    /**
     * Waits until the first WebView in the tree has a last loaded URL ending in "_" + name +
     * "_1/index.html", so for "a2" the URL must end in "_a2_1/index.html".
     */
    private static WebView waitForArticle(CollectionActivity activity, String name) throws InterruptedException {
        View decor = activity.getWindow().getDecorView();
        waitFor(() -> find(decor, WebView.class) != null
                && shadowOf(find(decor, WebView.class)).getLastLoadedUrl().endsWith("_" + name + "_1/index.html"));
        return find(decor, WebView.class);
    }

    /**
     * Polls up to 200 times, sleeping 50 ms and idling the main looper after each miss, which
     * gives background work about 10 seconds; the final assert fails the test if the condition is
     * still false, instead of returning quietly.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first with the parent before its children: returns view itself if it has the type,
     * otherwise the first match among its children in order, or null when nothing in the subtree
     * matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        T found = type.isInstance(view) ? type.cast(view) : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), type);
        }
        return found;
    }
}
