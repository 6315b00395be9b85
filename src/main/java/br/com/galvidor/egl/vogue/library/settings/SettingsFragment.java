package br.com.galvidor.egl.vogue.library.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;

import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.chrome.ChromeCustomization;
import br.com.galvidor.egl.vogue.chrome.ChromeStyleDescriptor;
import br.com.galvidor.egl.vogue.chrome.ChromeViewType;

import javax.inject.Inject;

/**
 * The settings list (res/xml/settings.xml): an entry that opens the acknowledgements, on the
 * settings background of the chrome customization.
 */
public class SettingsFragment extends PreferenceFragment {

    @Inject
    ChromeCustomization _chromeCustomization;

    public SettingsFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment the framework restores is not injected; SettingsActivity replaces it at once.
        ChromeStyleDescriptor style = _chromeCustomization == null ? null
                : _chromeCustomization.getStyleDescriptorFor(ChromeViewType.SETTINGS);
        if (style != null && style.backgroundColor != null) {
            view.setBackgroundColor(style.backgroundColor);
        }
    }
}
