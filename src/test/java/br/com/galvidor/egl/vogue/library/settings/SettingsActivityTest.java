/*
 * Checks that the settings screen styles its action bar and status bar from the chrome
 * customization. It hosts SettingsFragment in the content area, whose acknowledgements entry opens
 * AcknowledgementActivity, and it finishes on Home. After the style map is cleared through
 * reflection, a second activity shows the stock title, with DISPLAY_SHOW_TITLE set and no custom
 * view. AcknowledgementActivityTest also uses clearStyles.
 */
package br.com.galvidor.egl.vogue.library.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.chrome.ChromeCustomization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void stylesTheBarsHostsTheSettingsAndGoesUp() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();
        TextView title = (TextView) bar.getCustomView();
        assertEquals("Settings", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        // The custom TextView carries the title, so the built-in title bit of the display options
        // must be zero.
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        // The bar background is a drawable rather than a plain colour, so it is drawn into a 1x1
        // bitmap and its colour read from that single pixel.
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        activity.findViewById(R.id.action_bar_container).getBackground().draw(new Canvas(pixel));
        assertEquals(Color.parseColor("#37474F"), pixel.getPixel(0, 0));
        assertEquals(Color.parseColor("#263238"), activity.getWindow().getStatusBarColor());
        // The fragment is looked up in android.R.id.content, the activity's root content area.
        SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(AcknowledgementActivity.class.getName(),
                settings.findPreference("acknowledgements").getIntent().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());

        clearStyles(activity._chromeCustomization);
        bar = Robolectric.buildActivity(SettingsActivity.class).setup().get().getSupportActionBar();
        assertEquals("Settings", bar.getTitle());
        assertEquals(ActionBar.DISPLAY_SHOW_TITLE, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        assertNull(bar.getCustomView());
    }

    /** Makes the chrome customization as if the settings file held no style. */
    static void clearStyles(ChromeCustomization chrome) throws Exception {
        // _styles is not reachable from the test, so reflection opens it; clearing the map in
        // place affects every holder of this ChromeCustomization instance.
        Field styles = ChromeCustomization.class.getDeclaredField("_styles");
        styles.setAccessible(true);
        ((Map<?, ?>) styles.get(chrome)).clear();
    }
}
