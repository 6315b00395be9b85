/*
 * Drives WebViewAuthenticationFragment against the stub server over three rounds. Setup selects
 * project p1, waits for the entitlement service, loads offers for articles a1 and a2, and opens
 * SettingsActivity. Each round shows the dialog twice and expects a single fragment and the
 * expected login URL. It then rewrites the project's bundle id on the server and feeds the web
 * view a redirect. Finally it checks that the dialog closes, that an alert appears only for the
 * non-cancel error, that the new bundle id is picked up and which offers remain. The project file
 * is restored at the end.
 */
package br.com.galvidor.egl.vogue.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.StubServer;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.library.settings.SettingsActivity;
import br.com.galvidor.egl.vogue.model.ContentElement;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;

import dagger.ObjectGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WebViewAuthenticationFragmentTest {
    /**
     * The fragment manager tag the dialog is looked up by.
     */
    private static final String TAG = WebViewAuthenticationFragment.class.getSimpleName();

    @Test
    public void opensTheExpandedUrlAndEachRedirectClosesIt() throws Exception {
        String base = StubServer.start();
        ObjectGraph graph = ((MainApplication) RuntimeEnvironment.getApplication()).getApplicationGraph();
        // The fragment injects itself, so it hands out the graph's singletons.
        WebViewAuthenticationFragment injected = new WebViewAuthenticationFragment();
        // Read straight from the field, which the test's package can reach.
        EntitlementService entitlements = injected._entitlementService;
        entitlements.setProjectId("p1");
        // The base URL arrives asynchronously, so the test polls for it.
        waitFor(() -> entitlements.getWebAuthenticationBaseURL() != null);
        EntityFactory entities = graph.get(EntityFactory.class);
        ContentElement<?> a1 = (ContentElement<?>) entities.getEntity("article/a1", -1), a2 = (ContentElement<?>) entities.getEntity("article/a2", -1);
        entitlements.refreshOffers(a1);
        entitlements.refreshOffers(a2);
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        Path project = StubServer.folder().resolve("projects/p1.json");
        String data = new String(Files.readAllBytes(project), StandardCharsets.UTF_8);
        try {
            // {no error, user_cancelled, another code}: whether the alert shows
            String[][] redirects = {{"", "false"}, {"?errorCode=user_cancelled&requestId=r2", "false"},
                    {"?errorCode=expired&errorMessage=Too%20late", "true"}};
            for (int i = 0; i < redirects.length; i++) {
                WebViewAuthenticationFragment.showAuthenticationDialog(activity);
                // A second call while the dialog is open must not add another fragment, as the
                // count below checks.
                WebViewAuthenticationFragment.showAuthenticationDialog(activity);
                assertEquals(1, activity.getFragmentManager().getFragments().stream()
                        .filter(WebViewAuthenticationFragment.class::isInstance).count());
                WebViewAuthenticationFragment dialog = (WebViewAuthenticationFragment)
                        activity.getFragmentManager().findFragmentByTag(TAG);
                WebView webView = dialog._webViewAuth;
                // The bundle id carries the suffix written in the previous round: none in round 0,
                // then 1 and 2. The redirect template is percent-encoded as a value, so its
                // {?errorCode,errorMessage,requestId} stays unexpanded.
                assertEquals(base + "webauth?uuid=" + injected._analyticsTracker.getDeviceId()
                        + "&bundleVersion=1.0&bundleId=br.com.galvidor.egl.vogue.daily" + (i == 0 ? "" : i)
                        + "&redirectUrl=aemm%3A%2F%2Fauth%7B%3FerrorCode%2CerrorMessage%2CrequestId%7D",
                        shadowOf(webView).getLastLoadedUrl());

                // Cleared so the alert check below sees only this round's dialog.
                ShadowAlertDialog.reset();
                String bundleId = "br.com.galvidor.egl.vogue.daily" + (i + 1);
                // Built from the original text each time, so round i's file names bundle id
                // daily(i+1), and the next round's URL carries it.
                Files.write(project, data.replace("vogue.daily", "vogue.daily" + (i + 1)).getBytes(StandardCharsets.UTF_8));
                shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "aemm://auth" + redirects[i][0]);
                // Runs the work the redirect posted to the main looper before the checks.
                shadowOf(Looper.getMainLooper()).idle();
                assertNull(activity.getFragmentManager().findFragmentByTag(TAG));
                assertEquals(redirects[i][1], String.valueOf(ShadowAlertDialog.getLatestAlertDialog() != null));
                // The service picks up the new bundle id asynchronously. Once it has, a1's offers
                // are expected cleared and a2's kept.
                waitFor(() -> bundleId.equals(entitlements.getBundleId()));
                assertTrue(entitlements.getOffers(a1) == null && entitlements.getOffers(a2) != null);
                // Reloads a1's offers so the next round starts with both articles loaded.
                entitlements.refreshOffers(a1);
            }
        } finally {
            // Puts the project file back so later tests see the original bundle id.
            Files.write(project, data.getBytes(StandardCharsets.UTF_8));
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 tries of 50 ms, about ten seconds, idling the main looper each time so posted
        // results land. The final assert fails the test on timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
