package br.com.galvidor.egl.vogue.entitlement;

import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.ContentElement;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The current project's information and entitlements, from the server: project info from
 * `projects/<projectId>`, an element's offers from `entitlement/<projectId>/offers/<name>`. Offers
 * are kept as the server answered them; nothing here grants an entitlement.
 */
@Singleton
public class EntitlementService {
    private final SettingsService _settingsService;
    private final BackgroundExecutor _executor;
    @Inject
    OkHttpClient _client;
    /** Project info by project id, as fetchProjectInfo returned it. */
    private final Map<String, JSONObject> _projectInfos = new ConcurrentHashMap<>();
    /** The current project's offers by element name. */
    private final Map<String, JSONObject> _offers = new ConcurrentHashMap<>();
    private volatile String _projectId;

    @Inject
    public EntitlementService(SettingsService settingsService, BackgroundExecutor executor) {
        _settingsService = settingsService;
        _executor = executor;
    }

    /**
     * Makes the project current; its info is fetched in the background unless already known.
     */
    public void setProjectId(String projectId) {
        if (!projectId.equals(_projectId)) {
            _offers.clear();
        }
        _projectId = projectId;
        if (!_projectInfos.containsKey(projectId)) {
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        refreshProjectInfo();
                    } catch (IOException e) {
                        DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Project info of %s could not be fetched", projectId);
                    }
                }
            });
        }
    }

    public String getBundleId() {
        return currentProjectInfo("bundleId");
    }

    /**
     * The absolute URL template of the project's web sign-in, or null when it has none.
     */
    public String getWebAuthenticationBaseURL() {
        return currentProjectInfo("webAuthenticationUrl");
    }

    /**
     * Forgets the offers that do not entitle, so they are asked again (e.g. after a sign-in).
     */
    public void clearNonEntitlements() {
        for (Iterator<JSONObject> offers = _offers.values().iterator(); offers.hasNext(); ) {
            if (!offers.next().optBoolean("entitled", false)) {
                offers.remove();
            }
        }
    }

    /**
     * The element's offers as the server last answered them ("entitled", "offers"), or null when not asked.
     */
    public JSONObject getOffers(ContentElement<?> element) {
        return _offers.get(element.getName());
    }

    public void refreshProjectInfo() throws IOException {
        String projectId = _projectId;
        if (projectId != null) {
            fetchProjectInfo(projectId);
        }
    }

    public void refreshOffers(ContentElement<?> element) throws IOException {
        String projectId = _projectId;
        if (projectId == null) {
            throw new IOException("No project is open");
        }
        _offers.put(element.getName(), getJson("entitlement/" + projectId + "/offers/" + element.getName()));
    }

    /**
     * Fetches a project's info and keeps it; its "logo" and "webAuthenticationUrl" paths on the
     * server are made absolute URLs.
     */
    public JSONObject fetchProjectInfo(String projectId) throws IOException {
        JSONObject info = getJson("projects/" + projectId);
        try {
            for (String name : new String[] {"logo", "webAuthenticationUrl"}) {
                if (info.has(name)) {
                    info.put(name, _settingsService.createServiceUrl(info.getString(name)));
                }
            }
        } catch (JSONException e) {
            throw new IOException("Bad project info of " + projectId, e);
        }
        _projectInfos.put(projectId, info);
        return info;
    }

    private String currentProjectInfo(String name) {
        String projectId = _projectId;
        JSONObject info = projectId == null ? null : _projectInfos.get(projectId);
        return info == null ? null : info.optString(name, null);
    }

    private JSONObject getJson(String path) throws IOException {
        Request request = new Request.Builder().url(_settingsService.createServiceUrl(path)).build();
        try (Response response = _client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + path);
            }
            return new JSONObject(response.body().string());
        } catch (JSONException e) {
            throw new IOException("Bad JSON for " + path, e);
        }
    }
}
