// Stands in for the sign-in SDK (outside code): its internal auth manager, holding the one signed-in profile.
package com.adobe.creativesdk.foundation.internal.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.R;

import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the sign-in SDK's internal auth manager. There is always one signed-in profile:
 * the one stored by the last sign-in, else the app's resources profile_display_name and
 * profile_id. logout() forgets the stored profile and tells the registered observers on the main
 * thread.
 */
public class AdobeAuthManager {
    private static final AdobeAuthManager SHARED = new AdobeAuthManager();
    private static final String DISPLAY_NAME = "DisplayName";
    private static final String ID = "Id";

    private final List<IAdobeAuthLogoutObserver> _logoutClients = new CopyOnWriteArrayList<>();
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());

    private AdobeAuthManager() { }

    public static AdobeAuthManager sharedAuthManager() {
        return SHARED;
    }

    public AdobeAuthUserProfile getUserProfile() {
        Context context = MainApplication.getApplication();
        SharedPreferences preferences = preferences();
        return new AdobeAuthUserProfile(
                preferences.getString(DISPLAY_NAME, context.getString(R.string.profile_display_name)),
                preferences.getString(ID, context.getString(R.string.profile_id)));
    }

    /**
     * Makes the profile the signed-in one (the app calls it after a successful sign-in).
     */
    public void setUserProfile(AdobeAuthUserProfile profile) {
        preferences().edit().putString(DISPLAY_NAME, profile.getDisplayName()).putString(ID, profile.getAdobeID()).apply();
    }

    public void registerLogoutClient(IAdobeAuthLogoutObserver observer) {
        _logoutClients.add(observer);
    }

    public void unregisterLogoutClient(IAdobeAuthLogoutObserver observer) {
        _logoutClients.remove(observer);
    }

    public void logout() {
        final boolean cleared = preferences().edit().clear().commit();
        for (final IAdobeAuthLogoutObserver observer : _logoutClients) {
            _mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!_logoutClients.contains(observer)) {
                        return; // unregistered since the logout
                    }
                    if (cleared) {
                        observer.onSuccess();
                    } else {
                        observer.onError(new AdobeAuthException("The signed-in profile could not be cleared"));
                    }
                }
            });
        }
    }

    private static SharedPreferences preferences() {
        return MainApplication.getApplication().getSharedPreferences("adobe_auth", Context.MODE_PRIVATE);
    }
}
