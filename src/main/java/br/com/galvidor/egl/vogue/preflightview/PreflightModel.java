/*
 * Fetches the signed-in user's accounts and projects on a background executor and keeps the last
 * successful list for readers. refreshAccounts lets only one fetch run at a time through an atomic
 * flag; the fetch thread publishes the list and then dispatches the changed signal, whether or not
 * the fetch succeeded. Each project's info comes from a second call, whose failure is logged and
 * leaves that project without info.
 */
package br.com.galvidor.egl.vogue.preflightview;

import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.model.preflight.MasterAccount;
import br.com.galvidor.egl.vogue.model.preflight.PreflightPublication;
import br.com.galvidor.egl.vogue.signal.Signal;
import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The signed-in user's accounts and their projects, fetched from the server's `accounts` service
 * as {"accounts":[{"id","name","projects":[{"id","name","recent"}]}]}; each project's info is
 * fetched with them, so its publication and logo are known when it is shown.
 */
@Singleton
public class PreflightModel {
    private final SettingsService _settingsService;
    private final EntitlementService _entitlementService;
    private final BackgroundExecutor _executor;
    private final SignalFactory _signalFactory;
    private final SignalFactory.SignalImpl<List<MasterAccount>> _accountsChangedSignal;
    @Inject
    OkHttpClient _client;
    /**
     * Set while a fetch is queued or running; it is cleared before the signal dispatch, so a
     * handler that asks for another refresh starts one instead of being ignored.
     */
    private final AtomicBoolean _refreshing = new AtomicBoolean();
    /**
     * Volatile so readers on the UI thread see the list written on the executor thread; a failed
     * fetch leaves the previous list in place.
     */
    private volatile List<MasterAccount> _accounts;

    @Inject
    public PreflightModel(SettingsService settingsService, EntitlementService entitlementService,
            BackgroundExecutor executor, SignalFactory signalFactory) {
        _settingsService = settingsService;
        _entitlementService = entitlementService;
        _executor = executor;
        _signalFactory = signalFactory;
        _accountsChangedSignal = signalFactory.createSignal();
    }

    /**
     * The accounts of the last successful refresh, null before one.
     */
    public List<MasterAccount> getAccounts() {
        return _accounts;
    }

    /**
     * Dispatched on a background thread when a refresh ends, successful or not.
     */
    public Signal<List<MasterAccount>> getAccountsChangedSignal() {
        return _accountsChangedSignal;
    }

    /**
     * Fetches the accounts in the background; a refresh asked while one runs is that one.
     */
    void refreshAccounts() {
        // Only the caller that flips the flag from false to true starts a fetch; a call during a
        // fetch returns at once and gets the result through the signal.
        if (!_refreshing.compareAndSet(false, true)) {
            return;
        }
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    _accounts = fetchAccounts();
                } catch (IOException | JSONException e) {
                    DpsLog.e(DpsLogCategory.PREFLIGHT, e, "Accounts could not be fetched");
                } finally {
                    _refreshing.set(false);
                    // Runs on the executor thread with the current list, which is still null if no
                    // fetch has yet succeeded.
                    _accountsChangedSignal.dispatch(_accounts);
                }
            }
        });
    }

    private List<MasterAccount> fetchAccounts() throws IOException, JSONException {
        Request request = new Request.Builder().url(_settingsService.createServiceUrl("accounts")).build();
        JSONArray accounts;
        try (Response response = _client.newCall(request).execute()) {
            // A status outside 2xx becomes an IOException, so refreshAccounts logs it like a
            // network failure.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for accounts");
            }
            // The body is read before the response closes; a missing accounts key throws
            // JSONException and nothing is assigned.
            accounts = new JSONObject(response.body().string()).getJSONArray("accounts");
        }
        List<MasterAccount> result = new ArrayList<>();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            // A missing projects key gives null, which the loop condition treats as an account
            // with no projects.
            JSONArray projects = account.optJSONArray("projects");
            List<PreflightPublication> publications = new ArrayList<>();
            for (int j = 0; projects != null && j < projects.length(); j++) {
                JSONObject project = projects.getJSONObject(j);
                PreflightPublication publication = new PreflightPublication(project.getString("id"),
                        project.getString("name"), project.optBoolean("recent"), _signalFactory, _executor, _entitlementService);
                // Project infos are fetched one after another on this thread, so a refresh waits
                // for every call; an IOException here still adds the project, without info.
                try {
                    publication.setProjectInfo(_entitlementService.fetchProjectInfo(publication.getId()));
                } catch (IOException e) {
                    DpsLog.e(DpsLogCategory.PREFLIGHT, e, "Info of project %s could not be fetched", publication.getId());
                }
                publications.add(publication);
            }
            // The account's id is not read; each account keeps only its name and parsed
            // publications.
            result.add(new MasterAccount(account.getString("name"), publications));
        }
        return result;
    }
}
