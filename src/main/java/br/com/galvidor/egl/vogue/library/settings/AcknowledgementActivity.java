/*
 * Shows the acknowledgements screen: a scrolling ChromeTextView filled with HTML read from a raw
 * resource. The constructor pulls ChromeCustomization, DeviceUtils and FontUtils from the
 * application graph. onCreate uses them to style the action bar, status bar and window background
 * from chrome style descriptors, and falls back to a plain title when there is no navigation bar
 * style. The up arrow is routed to back navigation.
 */
package br.com.galvidor.egl.vogue.library.settings;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.chrome.ChromeCustomization;
import br.com.galvidor.egl.vogue.chrome.ChromeStyleDescriptor;
import br.com.galvidor.egl.vogue.chrome.ChromeTextView;
import br.com.galvidor.egl.vogue.chrome.ChromeViewType;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.DpsActivity;
import br.com.galvidor.egl.vogue.utils.FontUtils;

import java.io.InputStream;

import javax.inject.Inject;

public class AcknowledgementActivity extends DpsActivity {
	
	@Inject ChromeCustomization _chromeCustomization;
	@Inject DeviceUtils _deviceUtils;
	@Inject FontUtils _fontUtils;

	public AcknowledgementActivity() {
		// Injecting in the constructor sets all three fields before the system calls onCreate,
		// which uses them; it requires the application graph to exist already.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_acknowledgement);

		// Enable up navigation
        ActionBar actionBar = getSupportActionBar();
		// Requires a theme that supplies an action bar, since the returned bar is used without a
		// null check.
		actionBar.setDisplayHomeAsUpEnabled(true);

        ChromeStyleDescriptor navigationBarStyle = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.NAVIGATION_BAR_STYLE);
        if (navigationBarStyle != null) {
            // The built-in title is hidden so that only the custom view, styled with the
            // descriptor's font and colours, is shown.
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            if (navigationBarStyle.backgroundColor != null) {
                actionBar.setBackgroundDrawable(new ColorDrawable(navigationBarStyle.backgroundColor));
            }

            ChromeTextView tv = new ChromeTextView(this.getBaseContext());
            tv.setText(R.string.acknowledgements);
            tv.setCustomStyle(navigationBarStyle, _fontUtils);
            actionBar.setCustomView(tv);

            Drawable asset = _chromeCustomization.getCustomDrawable(ChromeViewType.NAVIGATION_BAR_STYLE, R.drawable.ic_action_back_white, false);
            // With no custom drawable, the default up indicator stays.
            if (asset != null) {
                actionBar.setHomeAsUpIndicator(asset);
            }

            // The status bar is styled only inside the navigation-bar branch, so a status bar
            // style given without a navigation bar style has no effect.
            ChromeStyleDescriptor statusBar = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.STATUS_BAR_STYLE);

            if(statusBar != null && statusBar.backgroundColor != null) {
                final Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // setStatusBarColor exists from API 21; on older versions only the flag is added
                // and the colour is not applied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(statusBar.backgroundColor);
                }
            }
        } else {
            actionBar.setTitle(R.string.acknowledgements);
        }

        _deviceUtils.setOrientation(this);

        // Set window background
        ChromeStyleDescriptor background = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.SETTINGS);
        // Both the descriptor and its colour must be non-null; otherwise the theme's window
        // background remains.
        if (background != null && background.backgroundColor != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(background.backgroundColor));
        }

        // A failure in the view cast, the resource read or the HTML parse is caught and logged,
        // which leaves the text view without the acknowledgement text instead of ending the
        // activity.
        try {
            ChromeTextView tv = (ChromeTextView) findViewById(R.id.text_view);
            tv.setMovementMethod(new ScrollingMovementMethod());
            _chromeCustomization.registerViews(ChromeViewType.SETTINGS, tv);

            Resources resources = getResources();
            byte[] b;
            try (InputStream inputStream = resources.openRawResource(R.raw.acknowledgement)) {
                // The buffer is sized from available() and filled by a single read, so the whole
                // resource is taken as readable at once; for example, a 2,048-byte file gives a
                // 2,048-byte array.
                b = new byte[inputStream.available()];
                inputStream.read(b);
            }
            // Decodes the bytes with the platform default charset.
            String htmlSnippet = new String(b);

            Spanned html;
            // API 24 added the flags overload; the legacy mode matches what the
            // single-argument form does on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                html = Html.fromHtml(htmlSnippet, Html.FROM_HTML_MODE_LEGACY);
            } else {
                html = Html.fromHtml(htmlSnippet);
            }
            tv.setText(html);
        } catch (Exception e) {
            DpsLog.e(DpsLogCategory.ACTIVITY, "Failed to display acknowledgement.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// After onBackPressed the call still falls through, so the return value is whatever the
    	// superclass gives for the up item.
    	if (item.getItemId() == android.R.id.home) {
			this.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
    }
}
