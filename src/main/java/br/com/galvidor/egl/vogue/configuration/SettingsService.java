package br.com.galvidor.egl.vogue.configuration;

import android.content.Context;

import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.utils.PreferencesService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Where the web services are. The server's base URL is the app resource server_base_url, unless
 * the preference ServerBaseUrl names another one; every service URL is built on it.
 */
@Singleton
public class SettingsService {
    public static final String SERVER_BASE_URL = "ServerBaseUrl";

    private final Context _context;
    private final PreferencesService _preferencesService;

    @Inject
    public SettingsService(Context context, PreferencesService preferencesService) {
        _context = context;
        _preferencesService = preferencesService;
    }

    public String getServerBaseUrl() {
        return _preferencesService.getString(SERVER_BASE_URL, _context.getString(R.string.server_base_url));
    }

    /**
     * The URL of a service path on the server, such as "accounts" or "signin".
     */
    public String createServiceUrl(String path) {
        return getServerBaseUrl() + path;
    }

    /**
     * The URL of an entity or file of the content delivery service, from its href.
     */
    public String createDeliveryUrl(String href) {
        return createServiceUrl("delivery/" + href);
    }
}
