package br.com.galvidor.egl.vogue.model;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.operation.Operation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

/**
 * A delivered entity. Its state is one JSON object: the fields delivered by the server (see
 * EntityFactory for the shape) plus the local state the app adds; persist() stores it as the row
 * (href, version) of the database.
 *
 * @param <D> the descriptor type updateWith applies
 */
public abstract class Entity<D> {
    private final JSONObject _json;
    private final Object _persistLock = new Object();
    private volatile EntityFactory _factory;

    protected Entity(JSONObject json, EntityFactory factory) {
        _json = json;
        _factory = factory;
    }

    public String getId() {
        return getString("id");
    }

    public String getName() {
        return getString("name");
    }

    public int getVersion() {
        synchronized (_json) {
            return _json.optInt("version");
        }
    }

    /**
     * The delivery path of the entity, "<kind>/<id>".
     */
    public String getHref() {
        String href = getString("href");
        return href != null ? href : getString("kind") + "/" + getId();
    }

    /**
     * Writes the entity's row; the copy and the write go together, so a later state is never
     * overwritten by an earlier one.
     */
    public void persist() {
        synchronized (_persistLock) {
            String json;
            synchronized (_json) {
                json = _json.toString();
            }
            factory().getDatabaseUtils().writeEntity(getHref(), getVersion(), json);
        }
        DpsLog.v(DpsLogCategory.MODEL, "Persisted %s version %d", getHref(), getVersion());
    }

    /**
     * Applies the descriptor; the key is the changing operation's key and the operation the one
     * that changes the entity (either may be null for changes made by the model itself).
     */
    public void updateWith(Object key, Operation<?> operation, D descriptor, boolean persist) {
        apply(descriptor);
        DpsLog.d(DpsLogCategory.MODEL, "Updated %s version %d%s", getHref(), getVersion(),
                operation == null ? "" : " by " + operation.getThreadDescription());
        if (persist) {
            persist();
        }
    }

    protected abstract void apply(D descriptor);

    /**
     * The folder of the entity's files (one per version) under the app's files dir.
     */
    public File getRoot() {
        return new File(new File(factory().getContext().getFilesDir(), "content"), getStorageId());
    }

    public long getAccessedTime() {
        synchronized (_json) {
            return _json.optLong("accessedTime");
        }
    }

    public void setAccessedTime(Object key, long time) {
        put("accessedTime", time);
    }

    public void clearDownloaded(Object key, Operation<?> operation) {
        put("downloaded", new JSONArray());
    }

    protected String getStorageId() {
        return getHref().replace('/', '_') + "_" + getVersion();
    }

    protected String getString(String key) {
        synchronized (_json) {
            return optString(_json, key);
        }
    }

    protected boolean getBoolean(String key) {
        synchronized (_json) {
            return _json.optBoolean(key);
        }
    }

    protected void put(String key, Object value) {
        synchronized (_json) {
            try {
                _json.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException("Bad value for " + key, e);
            }
        }
    }

    /**
     * Copies every field of the given JSON onto the entity's state.
     */
    protected void merge(JSONObject from) {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(key, from.opt(key));
        }
    }

    protected boolean hasFlag(String listKey, String flag) {
        synchronized (_json) {
            JSONArray flags = _json.optJSONArray(listKey);
            for (int i = 0; flags != null && i < flags.length(); i++) {
                if (flag.equals(flags.optString(i))) {
                    return true;
                }
            }
            return false;
        }
    }

    protected void setFlag(String listKey, String flag) {
        synchronized (_json) {
            if (!hasFlag(listKey, flag)) {
                JSONArray flags = _json.optJSONArray(listKey);
                put(listKey, (flags != null ? flags : new JSONArray()).put(flag));
            }
        }
    }

    /**
     * The factory that built the entity; an entity made outside it (a Publication from the
     * projects list) takes the application's.
     */
    protected EntityFactory factory() {
        if (_factory == null) {
            _factory = MainApplication.getApplication().getApplicationGraph().get(EntityFactory.class);
        }
        return _factory;
    }

    /**
     * The string at key, or null when it is absent or JSON null.
     */
    protected static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getHref() + " v" + getVersion() + "]";
    }
}
