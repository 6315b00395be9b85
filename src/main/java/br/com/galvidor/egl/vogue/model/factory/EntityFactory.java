package br.com.galvidor.egl.vogue.model.factory;

import android.content.Context;

import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.Article;
import br.com.galvidor.egl.vogue.model.Banner;
import br.com.galvidor.egl.vogue.model.CardTemplate;
import br.com.galvidor.egl.vogue.model.DynamicBanner;
import br.com.galvidor.egl.vogue.model.Entity;
import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.model.Layout;
import br.com.galvidor.egl.vogue.model.Publication;
import br.com.galvidor.egl.vogue.model.SharedResource;
import br.com.galvidor.egl.vogue.operation.VersionedEntityMimeTypes;
import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.utils.DatabaseUtils;
import br.com.galvidor.egl.vogue.utils.HttpUtils;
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
import okhttp3.ResponseBody;

/**
 * Builds the entities from delivered or stored JSON and hands them the services. The delivery
 * service serves each entity at "delivery/<kind>/<id>" as
 * {"kind":"publication|collection|search|article|layout|banner|dynamicBanner|cardTemplate|sharedResource",
 * "id":…, "name":…, "version":n, "href":"<kind>/<id>", "title":…, "hidden":bool, …} with, per kind:
 * publication "topCollection" (href); collection "contentElements" (href of its first element page,
 * default href + "/contentElements"; pages as Collection says), "openTo" ("browsePage"|"contentView"),
 * "readingPosition" ("retain"|"reset"), "isShell"; article "publication" (href), "manifestHref"
 * (default href + "/contents/"), "productIdsHref" (default href + "/productIds"), "isFitToScreen".
 * The local state kept in the same object: "downloaded", "productIds", "sharedResources", "accessedTime".
 */
@Singleton
public class EntityFactory {
    private final Context _context;
    private final SignalFactory _signalFactory;
    private final DatabaseUtils _databaseUtils;
    private final SettingsService _settingsService;
    private final BackgroundExecutor _executor;
    @Inject
    OkHttpClient _httpClient;
    /** The current entity of each href. */
    private final Map<String, Entity<?>> _current = new ConcurrentHashMap<>();
    private final HttpUtils _httpUtils;

    @Inject
    public EntityFactory(Context context, SignalFactory signalFactory, DatabaseUtils databaseUtils,
            SettingsService settingsService, BackgroundExecutor executor, HttpUtils httpUtils) {
        _context = context;
        _httpUtils = httpUtils;
        _signalFactory = signalFactory;
        _databaseUtils = databaseUtils;
        _settingsService = settingsService;
        _executor = executor;
    }

    /**
     * The entity at href: the current one when it has that version (any when version < 0), else
     * delivered (keeping the local state stored for that version), else the newest stored one.
     */
    public Entity<?> getEntity(String href, int version) throws IOException {
        Entity<?> current = _current.get(href);
        if (current != null && (version < 0 || current.getVersion() == version)) {
            return current;
        }
        JSONObject json;
        try {
            json = fetchJson(href, getMimeType(href.substring(0, Math.max(0, href.indexOf('/')))));
            String stored = _databaseUtils.readEntity(href, json.optInt("version"));
            if (stored != null) {
                JSONObject delivered = json;
                json = parse(stored);
                for (Iterator<String> keys = delivered.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    json.put(key, delivered.get(key));
                }
            }
        } catch (IOException e) {
            String stored = _databaseUtils.readEntity(href, -1);
            if (stored == null) {
                throw e;
            }
            DpsLog.w(DpsLogCategory.DELIVERY, "Using the stored %s: %s", href, e.getMessage());
            json = parse(stored);
        } catch (JSONException e) {
            throw new IOException("Bad entity " + href, e);
        }
        try {
            json.put("href", href);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        // The entity another thread made of the same version meanwhile is kept, with its state.
        Entity<?> entity = createEntity(json);
        Entity<?> known = _current.putIfAbsent(href, entity);
        if (known != null && known.getVersion() == entity.getVersion()) {
            return known;
        }
        _current.put(href, entity);
        return entity;
    }

    /**
     * The current entity of the href known in memory, or null.
     */
    public Entity<?> getCurrent(String href) {
        return _current.get(href);
    }

    /**
     * A new entity of the JSON's kind ("kind", else the first segment of "href").
     */
    public Entity<?> createEntity(JSONObject json) {
        String kind = json.optString("kind", json.optString("href").split("/")[0]);
        switch (kind) {
            case "publication":
                return new Publication(json, this);
            case "collection":
            case "search":
                return new FilteredCollection(json, this);
            case "article":
                return new Article(json, this);
            case "layout":
                return new Layout(json, this);
            case "banner":
                return new Banner(json, this);
            case "dynamicBanner":
                return new DynamicBanner(json, this);
            case "cardTemplate":
                return new CardTemplate(json, this);
            case "sharedResource":
                return new SharedResource(json, this);
            default:
                throw new IllegalArgumentException("Unknown entity kind: " + kind);
        }
    }

    /**
     * GETs the delivery href as JSON, asking for the media type (when not null) and checking it.
     */
    public JSONObject fetchJson(String href, String mimeType) throws IOException {
        String url = _settingsService.createDeliveryUrl(href);
        Request.Builder request = new Request.Builder().url(url);
        if (mimeType != null) {
            request.header("Accept", mimeType);
        }
        try (Response response = _httpClient.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url + ": " + text);
            }
            if (mimeType != null && !_httpUtils.isContentTypeValid(response, mimeType)) {
                throw new IOException("Unexpected content type " + response.header("Content-Type") + " for " + url);
            }
            return parse(text);
        }
    }

    public Context getContext() {
        return _context;
    }

    public SignalFactory getSignalFactory() {
        return _signalFactory;
    }

    public DatabaseUtils getDatabaseUtils() {
        return _databaseUtils;
    }

    public BackgroundExecutor getExecutor() {
        return _executor;
    }

    private static String getMimeType(String kind) {
        switch (kind) {
            case "publication":
                return VersionedEntityMimeTypes.PUBLICATION;
            case "collection":
                return VersionedEntityMimeTypes.VIEW;
            case "search":
                return VersionedEntityMimeTypes.SEARCH;
            case "article":
                return VersionedEntityMimeTypes.ARTICLE;
            case "layout":
                return VersionedEntityMimeTypes.LAYOUT;
            case "banner":
                return VersionedEntityMimeTypes.BANNER;
            case "dynamicBanner":
                return VersionedEntityMimeTypes.DYNAMIC_BANNER;
            case "cardTemplate":
                return VersionedEntityMimeTypes.CARD_TEMPLATE;
            default:
                return null;
        }
    }

    private static JSONObject parse(String text) throws IOException {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException("Bad JSON: " + e.getMessage(), e);
        }
    }
}
