/*
 * Checks the factory a CollectionActivity builds for itself: StubServer.start() and a publication
 * are set first, then the activity is built through Robolectric and its _viewFactory field is read
 * by reflection. Plain views must come back unattached, while the two inflate methods add one
 * child each to a shared root. Post-constructed views get their text, listener and colour, and a
 * style put straight into the factory's chrome customization reaches the update pill. The
 * collection fragment is found under the activity's tag and under a fresh tag.
 */
package br.com.galvidor.egl.vogue.utils.factories;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.galvidor.egl.vogue.*;
import br.com.galvidor.egl.vogue.browseview.view.BrowseView;
import br.com.galvidor.egl.vogue.chrome.*;
import br.com.galvidor.egl.vogue.collectionview.CollectionActivity;
import br.com.galvidor.egl.vogue.model.*;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ViewFactoryTest {

    @Test
    @SuppressWarnings("unchecked")
    public void buildsEachViewFromItsLayoutAndAddsTheCollectionFragment() throws Exception {
        StubServer.start();
        MainApplication.setPublication(new Publication("pub1", "pub1", 1, "publication/pub1"));
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // getDeclaredField plus setAccessible reads the field whatever its access, so the test
        // drives the same factory instance the activity set up.
        Field field = CollectionActivity.class.getDeclaredField("_viewFactory");
        field.setAccessible(true);
        ViewFactory factory = (ViewFactory) field.get(activity);

        // Each from its layout (as the factory's casts check); a root only gives layout params.
        FrameLayout root = new FrameLayout(activity);
        // The html card is built with this BrowseView as its parent, so the BrowseView must be dug
        // out of the view createBrowseView returns.
        BrowseView browse = (BrowseView) factory.createBrowseView(activity).findViewById(R.id.browse_view);
        for (View view : new View[] { factory.createScrollView(activity), factory.createFullscreenVideoView(activity),
                factory.createArticleView(activity), factory.createCollectionFragmentLayout(activity),
                factory.createHtmlCardView(browse), factory.createImageCardView(root), factory.createSpinningWheelCardView(root) }) {
            assertNull(view.getParent());
        }
        assertNotNull(factory.createCollectionDrawerLayout(activity).findViewById(R.id.collection_container));
        factory.inflateVideoOverlayView(activity, root);
        factory.inflateVideoControls(activity, root);
        // The root starts empty and none of the created views joined it (checked above), so the
        // two inflate calls account for both children.
        assertEquals(2, root.getChildCount());

        // Post-constructed: splash, paywall, pin button (the bar's style).
        assertEquals("Publications", ((TextView) factory.createSplashScreenView(activity, root).getChildAt(0)).getText());
        // The test passes -1 with the id as it stands.
        ContentElement<?> a1 = (ContentElement<?>) SampleData.graph().get(EntityFactory.class).getEntity("article/a1", -1);
        assertEquals("\"a1\" is not included in your entitlements.",
                ((TextView) factory.createPaywallView(activity, root, null, a1).getChildAt(0)).getText());
        View pin = factory.createPinView(activity, root);
        assertTrue(pin.hasOnClickListeners());
        assertEquals(Color.parseColor("#37474F"), ((ColorDrawable) pin.getBackground()).getColor());
        // The update pill is registered for styling.
        Field styles = ChromeCustomization.class.getDeclaredField("_styles");
        styles.setAccessible(true);
        ((Map<ChromeViewType, ChromeStyleDescriptor>) styles.get(factory._chromeCustomization)).put(ChromeViewType.UPDATE_PILL_STYLE,
                new ChromeStyleDescriptor(new JSONObject("{backgroundColor:'#FF0000'}")));
        assertEquals(Color.RED, ((ColorDrawable) factory.createUpdatePill(activity, root).getBackground()).getColor());
        // Still 2, so splash, paywall, pin and pill use the root only for layout params and never
        // attach to it.
        assertEquals(2, root.getChildCount());

        // The collection fragment is added fresh, or when the saved state lacks it.
        assertEquals(R.id.collection_container, activity.getSupportFragmentManager().findFragmentByTag(CollectionActivity.TAG).getId());
        Fragment added = factory.createCollectionFragment(activity, new Bundle(), "other");
        // Fragment transactions commit asynchronously, so without this findFragmentByTag could
        // still return null.
        activity.getSupportFragmentManager().executePendingTransactions();
        // assertSame requires the returned instance to be the very fragment added, not a copy.
        assertSame(added, activity.getSupportFragmentManager().findFragmentByTag("other"));
    }
}
