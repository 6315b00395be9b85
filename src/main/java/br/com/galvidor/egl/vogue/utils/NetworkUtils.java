package br.com.galvidor.egl.vogue.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The device's network state.
 */
@Singleton
public class NetworkUtils {

    private final Context _context;

    @Inject
    public NetworkUtils(Context context) {
        _context = context;
    }

    /**
     * Whether a network connection is up (or is being set up).
     */
    public boolean isOnline() {
        final ConnectivityManager manager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
