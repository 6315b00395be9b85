/*
 * Sends the credentials as a form to the server's sign-in endpoint through the shared
 * OkHttpClient. On success it installs the answered user as the SDK's profile; sign-out goes only
 * through the SDK.
 */
package br.com.galvidor.egl.vogue.auth;

import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;

import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs the user in against the server's sign-in service and out through the sign-in SDK.
 */
@Singleton
public class AuthenticationProvider {
    private final SettingsService _settingsService;
    @Inject
    OkHttpClient _client;

    @Inject
    public AuthenticationProvider(SettingsService settingsService) {
        _settingsService = settingsService;
    }

    /**
     * Posts the credentials to `signin`; on success the answered user becomes the signed-in
     * profile. Fails with an IOException when the server refuses them.
     */
    public void authenticate(String username, String password, Map<String, String> extraFields) throws IOException {
        FormBody form = new FormBody.Builder().add("username", username).add("password", password).build();
        // The endpoint's address comes from SettingsService.createServiceUrl with the name
        // "signin".
        Request request = new Request.Builder().url(_settingsService.createServiceUrl("signin")).post(form).build();
        // Try-with-resources closes the response, which releases its connection back to the pool
        // on every path, including the throw paths.
        try (Response response = _client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // Any status outside 2xx, for example 401, ends here and no profile is set.
                throw new IOException("Sign-in refused: HTTP " + response.code());
            }
            JSONObject user = new JSONObject(response.body().string());
            // Both getString calls run before setUserProfile, so if displayName or id is missing
            // the earlier profile stays unchanged.
            AdobeAuthManager.sharedAuthManager().setUserProfile(
                    new AdobeAuthUserProfile(user.getString("displayName"), user.getString("id")));
            DpsLog.i(DpsLogCategory.AUTHENTICATION, "Signed in as %s", user.getString("id"));
        } catch (JSONException e) {
            // Turns a malformed answer into an IOException, so a caller handles a single exception
            // type for every failure.
            throw new IOException("Bad sign-in answer", e);
        }
    }

    public void logout() {
        AdobeUXAuthManager.getSharedAuthManager().logout();
    }
}
