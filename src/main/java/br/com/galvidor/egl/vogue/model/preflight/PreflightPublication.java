package br.com.galvidor.egl.vogue.model.preflight;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.model.Publication;
import br.com.galvidor.egl.vogue.signal.Signal;
import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A project of an account, as the projects list shows it. Its publication href, logo URL and the
 * logo's edge-auth token come from the project's info on the server (setProjectInfo).
 */
public class PreflightPublication {
    private final String _id;
    private final String _title;
    private final boolean _recent;
    private final BackgroundExecutor _executor;
    private final EntitlementService _entitlementService;
    private final SignalFactory.SignalImpl<String> _logoChangedSignal;
    private final AtomicBoolean _refreshingLogo = new AtomicBoolean();

    private volatile String _href;
    private volatile String _logoUrl;
    private volatile String _logoEdgeAuthToken;

    public PreflightPublication(String id, String title, boolean recent, SignalFactory signalFactory,
            BackgroundExecutor executor, EntitlementService entitlementService) {
        _id = id;
        _title = title;
        _recent = recent;
        _executor = executor;
        _entitlementService = entitlementService;
        _logoChangedSignal = signalFactory.createSignal();
    }

    public String getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    public boolean isRecent() {
        return _recent;
    }

    /**
     * The publication the project opens (version 1 of its href; the collection screen updates it).
     */
    public Publication getEdsPublication() {
        return new Publication(_id, _title, 1, _href);
    }

    public String getLogoUrl() {
        return _logoUrl;
    }

    public String getLogoEdgeAuthToken() {
        return _logoEdgeAuthToken;
    }

    /**
     * Dispatched with the logo URL whenever the project info is set.
     */
    public Signal<String> getLogoChangedSignal() {
        return _logoChangedSignal;
    }

    /**
     * Takes the publication href and logo from the project's info (EntitlementService.fetchProjectInfo).
     */
    public void setProjectInfo(JSONObject info) {
        _href = info.optString("publication", null);
        _logoEdgeAuthToken = info.optString("edgeAuthToken", "");
        _logoUrl = info.optString("logo", null);
        _logoChangedSignal.dispatch(_logoUrl);
    }

    /**
     * Fetches the project info again in the background (a fresh logo token); one fetch at a time.
     */
    public void refreshLogo() {
        if (!_refreshingLogo.compareAndSet(false, true)) {
            return;
        }
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    setProjectInfo(_entitlementService.fetchProjectInfo(_id));
                } catch (IOException e) {
                    DpsLog.e(DpsLogCategory.PREFLIGHT, e, "Logo of project %s could not be refreshed", _id);
                } finally {
                    _refreshingLogo.set(false);
                }
            }
        });
    }
}
