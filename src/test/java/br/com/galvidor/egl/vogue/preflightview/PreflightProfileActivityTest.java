/*
 * Checks the profile screen reached from the launcher and the sign-out flow. The test clicks the
 * view found by the text "My account", takes the intent that click started and builds the profile
 * activity from it. It checks that the profile shows no action bar, shows the sample name and
 * hides its role, company and address fields. It then marks collection/top as pinned and clicks
 * sign out. The collection must still be pinned while the dialog is showing, and confirming must
 * finish the activity and clear the pin.
 */
package br.com.galvidor.egl.vogue.preflightview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.StubServer;
import br.com.galvidor.egl.vogue.collectionview.pinning.PinManager;
import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreflightProfileActivityTest {

    @Test
    public void profileFromTheLauncherSignsOutAfterConfirmation() throws Exception {
        StubServer.start();
        PreflightActivity launcher = Robolectric.buildActivity(PreflightActivity.class).setup().get();
        ArrayList<View> actions = new ArrayList<>();
        // findViewsWithText collects every matching view; the first one is clicked.
        launcher.getWindow().getDecorView().findViewsWithText(actions, "My account", View.FIND_VIEWS_WITH_TEXT);
        actions.get(0).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // Built from the launcher's own intent, so the profile gets the same extras the launcher
        // sent.
        PreflightProfileActivity profile = Robolectric.buildActivity(PreflightProfileActivity.class, started).setup().get();
        assertNull(profile.getSupportActionBar());
        assertEquals("Sample Reader", ((TextView) profile.findViewById(R.id.profile_name_text_view)).getText().toString());
        for (int id : new int[] {R.id.role_name_text_view, R.id.company_name_text_view, R.id.address_text_view}) {
            assertEquals(View.GONE, profile.findViewById(id).getVisibility());
        }
        EntityFactory entities = MainApplication.getApplication().getApplicationGraph().get(EntityFactory.class);
        FilteredCollection top = (FilteredCollection) entities.getEntity("collection/top", -1);
        // Sets the pinned state directly, with nothing downloaded, so that sign out has a pin to
        // clear.
        profile._pinManager.setPinState(top, PinManager.PinState.PINNED);
        profile.findViewById(R.id.sign_out).performClick();
        // Idles the main looper so the confirmation dialog is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Until the user confirms, nothing is unpinned.
        assertTrue(dialog.isShowing() && profile._pinManager.isPinned(top));
        assertNotNull(dialog.findViewById(R.id.preflight_signout_dialog_negative));
        dialog.findViewById(R.id.preflight_signout_dialog_positive).performClick();
        // Sign out completes asynchronously; await does not fail on timeout, so the two asserts
        // below check the result.
        PreflightActivityTest.await(() -> profile.isFinishing() && !profile._pinManager.isPinned(top));
        assertFalse(profile._pinManager.isPinned(top));
        assertTrue(profile.isFinishing());
    }
}
