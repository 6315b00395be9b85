/*
 * Checks that the acknowledgement screen shows a custom title view and the expected status bar
 * colour. It renders the acknowledgement HTML as styled, scrollable text, and Home finishes the
 * activity. A second activity, built after the chrome style map is emptied, falls back to the
 * stock action bar title with no custom title view.
 */
package br.com.galvidor.egl.vogue.library.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.StyleSpan;
import android.widget.TextView;

import br.com.galvidor.egl.vogue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AcknowledgementActivityTest {

    @Test
    public void showsTheAcknowledgementAsStyledHtmlAndGoesUp() throws Exception {
        // setup() takes the activity through its whole start-up, so the action bar, window and
        // views are ready to inspect.
        AcknowledgementActivity activity = Robolectric.buildActivity(AcknowledgementActivity.class).setup().get();
        TextView title = (TextView) activity.getSupportActionBar().getCustomView();
        assertEquals("Acknowledgements", title.getText().toString());
        assertEquals(Color.parseColor("#263238"), activity.getWindow().getStatusBarColor());
        TextView text = (TextView) activity.findViewById(R.id.text_view);
        String shown = text.getText().toString();
        // No "<" in the shown text means the markup was parsed as HTML rather than shown raw; the
        // span check below confirms that some styling survived.
        assertTrue(shown, shown.startsWith("Acknowledgements\n") && shown.contains("OkHttp") && !shown.contains("<"));
        assertTrue(((Spanned) text.getText()).getSpans(0, shown.length(), StyleSpan.class).length > 0);
        assertTrue(text.getMovementMethod() instanceof ScrollingMovementMethod);
        assertEquals(Color.parseColor("#212121"), text.getCurrentTextColor());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());

        // The second activity is built only after this, so it is expected to read the emptied
        // style map and show the default title.
        SettingsActivityTest.clearStyles(activity._chromeCustomization);
        ActionBar bar = Robolectric.buildActivity(AcknowledgementActivity.class).setup().get().getSupportActionBar();
        assertEquals("Acknowledgements", bar.getTitle());
        assertFalse(bar.getCustomView() instanceof TextView);
    }
}
