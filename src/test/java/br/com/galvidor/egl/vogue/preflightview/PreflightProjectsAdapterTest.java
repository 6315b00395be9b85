/*
 * Checks how a project card loads its logo through Glide. A loader registered for GlideUrl records
 * each URL together with its edge-auth header and loads nothing. The test first checks that card
 * p2 shows the placeholder, then that p2's logo is requested twice. It then rebinds the same
 * holder to p3 and then p1, and signals p3's project info. No load may then be made for p1's logo,
 * so a logo signal that arrives after the card has moved on is ignored.
 */
package br.com.galvidor.egl.vogue.preflightview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.StubServer;
import br.com.galvidor.egl.vogue.model.preflight.PreflightPublication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreflightProjectsAdapterTest {
    /**
     * Written from whatever thread Glide asks the loader on and read by the test thread, so it
     * uses a thread-safe list.
     */
    private final List<String> _loads = new CopyOnWriteArrayList<>();

    @Test
    public void cardLoadsItsRefreshedLogoAndIgnoresAStaleOne() throws Exception {
        String server = StubServer.start();
        // Registered before launch so that the first binds already go through the recorder.
        recordLogoLoads(RuntimeEnvironment.getApplication());
        RecyclerView grid = PreflightActivityTest.launch();
        PreflightProjectsAdapter adapter = (PreflightProjectsAdapter) grid.getAdapter();
        // Position 0 is the account header, so position 2 is the second project, p2.
        RecyclerView.ViewHolder card = grid.findViewHolderForAdapterPosition(2); // p2, not recent
        ImageView logo = (ImageView) card.itemView.findViewById(R.id.project_logo);
        assertEquals(R.drawable.preflight_placeholder, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // The known logo at once, then again when the refresh the card asked for signals.
        String weekend = server + "projects/p2/logo.png edge-p2";
        // Counts the exact URL and token pair; the card's placeholder makes no entry.
        PreflightActivityTest.await(() -> Collections.frequency(_loads, weekend) == 2);
        assertEquals(2, Collections.frequency(_loads, weekend));
        // p3's logo, signalled while the card shows p3 or after, is ignored once the card shows p1.
        adapter.onBindViewHolder(card, 3);
        // A fresh fragment is made only to reach its _preflightModel. Publication index 2 of the
        // first account is the one bound at position 3.
        PreflightPublication archive = new PreflightProjectsFragment()._preflightModel.getAccounts().get(0)
                .getPublications().get(2);
        JSONObject info = new JSONObject(Collections.singletonMap("logo", "x"));
        // Sent from another thread and joined before rebinding, so this signal is raised while the
        // card still shows p3.
        Thread signal = new Thread(() -> archive.setProjectInfo(info));
        signal.start();
        signal.join();
        adapter.onBindViewHolder(card, 1);
        // Cleared so that only loads made after the card shows p1 count.
        _loads.clear();
        archive.setProjectInfo(info);
        // Idles the main looper so any posted reaction to the second signal runs before the
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(_loads.toString(), _loads.contains(server + "projects/p1/logo.png edge-p1"));
    }

    /** Records each logo Glide is asked for (URL and edge-auth token), and loads none. */
    private void recordLogoLoads(Context context) {
        Glide.get(context).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                // Returns no fetcher, so Glide never fetches an image; only the request is
                // recorded.
                return (url, width, height) -> {
                    _loads.add(url.toStringUrl() + " " + url.getHeaders().get("x-dps-edgeauth-token"));
                    return null;
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
