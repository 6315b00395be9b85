/*
 * A shared-resource entity whose delivered JSON is merged onto its state, with a parsed manifest
 * kept only in memory. clearDownloaded resets the inherited download flags and then drops that
 * manifest, so purged files leave no stale manifest behind.
 */
package br.com.galvidor.egl.vogue.model;

import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.model.vo.ManifestJsonDescriptor;
import br.com.galvidor.egl.vogue.operation.Operation;

import org.json.JSONObject;

/**
 * Files shared by several contents (fonts, scripts, styles), downloaded once under its root. Its
 * descriptor is its delivered JSON.
 */
public class SharedResource extends Entity<JSONObject> implements Purgeable {
    private volatile ManifestJsonDescriptor _manifestJson;

    public SharedResource(JSONObject json, EntityFactory factory) {
        super(json, factory);
    }

    @Override
    protected void apply(JSONObject descriptor) {
        // Delivered fields overwrite the stored fields with the same key.
        merge(descriptor);
    }

    public ManifestJsonDescriptor getManifestJson() {
        return _manifestJson;
    }

    public void setManifestJson(Object key, Operation<?> operation, ManifestJsonDescriptor manifestJson) {
        _manifestJson = manifestJson;
    }

    @Override
    public void clearDownloaded(Object key, Operation<?> operation) {
        super.clearDownloaded(key, operation);
        _manifestJson = null;
    }
}
