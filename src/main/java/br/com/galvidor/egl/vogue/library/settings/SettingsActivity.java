/*
 * Hosts the settings screen. It styles the action bar and status bar from chrome descriptors,
 * applies the device orientation, and then shows an injected SettingsFragment as the whole
 * content. Unlike the acknowledgement screen, it swaps in a custom title view only when the
 * navigation bar style has a primary colour.
 */
package br.com.galvidor.egl.vogue.library.settings;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.chrome.ChromeCustomization;
import br.com.galvidor.egl.vogue.chrome.ChromeStyleDescriptor;
import br.com.galvidor.egl.vogue.chrome.ChromeTextView;
import br.com.galvidor.egl.vogue.chrome.ChromeViewType;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.DpsActivity;
import br.com.galvidor.egl.vogue.utils.FontUtils;

import javax.inject.Inject;

public class SettingsActivity extends DpsActivity {
	
	@Inject ChromeCustomization _chromeCustomization;
	@Inject DeviceUtils _deviceUtils;
	@Inject FontUtils _fontUtils;

	public SettingsActivity() {
		// Fields are injected here so that they are ready when onCreate runs.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Enable up navigation
		ActionBar actionBar = getSupportActionBar();
		// Assumes the theme provides an action bar; the result is used without a null check.
		actionBar.setDisplayHomeAsUpEnabled(true);

		ChromeStyleDescriptor navigationBarStyle = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.NAVIGATION_BAR_STYLE);
		if (navigationBarStyle != null) {
            if (navigationBarStyle.backgroundColor != null) {
                actionBar.setBackgroundDrawable(new ColorDrawable(navigationBarStyle.backgroundColor));
            }

            // The primary colour decides the title form. For example, a style with a background
            // colour but no primary colour gets a coloured bar with the plain text title.
            if (navigationBarStyle.primaryColor != null) {
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);

                ChromeTextView tv = new ChromeTextView(this.getBaseContext());
                tv.setText(R.string.menu_settings);
                tv.setCustomStyle(navigationBarStyle, _fontUtils);
                actionBar.setCustomView(tv);
                
                Drawable asset = _chromeCustomization.getCustomDrawable(ChromeViewType.NAVIGATION_BAR_STYLE, R.drawable.ic_action_back_white, false);
                if (asset != null) {
                    actionBar.setHomeAsUpIndicator(asset);
                }
            } else {
                actionBar.setTitle(R.string.menu_settings);
            }
			
			// Checked whenever a navigation bar style exists, even when it has no primary colour.
			ChromeStyleDescriptor statusBar = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.STATUS_BAR_STYLE);
			if(statusBar != null && statusBar.backgroundColor != null) {
				final Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				// Below API 21 only the flag is set and the status bar keeps its colour.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					window.setStatusBarColor(statusBar.backgroundColor);
				}
			}
		} else {
            actionBar.setTitle(R.string.menu_settings);
		}
		
		_deviceUtils.setOrientation(this);

        /* Display the fragment as the main content. */
		SettingsFragment settingsFragment = new SettingsFragment();
        // The fragment is created here rather than by the system, so it is injected from the same
        // graph before it is attached.
        MainApplication.getApplication().getApplicationGraph().inject(settingsFragment);
        // No layout is set; the fragment replaces whatever occupies the activity's root content
        // view, so running onCreate again swaps in a new fragment rather than stacking one.
        getFragmentManager().beginTransaction().replace(android.R.id.content, settingsFragment).commit();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handles the up arrow enabled in onCreate as a back press, then still lets the superclass
		// handle the item.
		if (item.getItemId() == android.R.id.home) {
			this.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
}
