/*
 * Writes the server URL into the app's preferences, builds and starts PreflightActivity, then
 * polls the main looper until a RecyclerView in the window shows a row or the tries run out. The
 * decor view's visible texts are printed depth-first, and the same view is drawn into a bitmap
 * saved as PNG.
 */
package br.com.galvidor.egl.vogue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.preflightview.PreflightActivity;
import br.com.galvidor.egl.vogue.utils.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Run by Launch (not a test of the suite): opens the launcher screen against the server named by
 * the system property, prints the texts on screen and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherScreen {
    /**
     * Set by Launch to the stub server's address before this class runs.
     */
    static final String SERVER_PROPERTY = "vogue.server";

    @Test
    public void show() throws Exception {
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        // Written before the activity is built, so the setting is already in place when the
        // activity starts.
        application.getApplicationGraph().get(PreferencesService.class)
                .setString(SettingsService.SERVER_BASE_URL, System.getProperty(SERVER_PROPERTY));
        PreflightActivity activity = Robolectric.buildActivity(PreflightActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // The accounts arrive from the server off the main thread.
        for (int i = 0; i < 100 && !hasItems(decor); i++) {
            Thread.sleep(100);
            // Runs the tasks posted to the main looper so far, letting results delivered from
            // other threads reach the views.
            shadowOf(Looper.getMainLooper()).idle();
        }
        printTexts(decor);
        // Sized to the decor view after setup has laid it out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder has to
        // exist already.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    private static boolean hasItems(View view) {
        // A RecyclerView answers for its whole subtree; its rows are not searched further.
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).getChildCount() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasItems(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void printTexts(View view) {
        // Only text views that are shown and non-empty are printed, in depth-first order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
