package br.com.galvidor.egl.vogue.model;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.model.vo.ArticleDescriptor;
import br.com.galvidor.egl.vogue.model.vo.DynamicContentManifestDescriptor;
import br.com.galvidor.egl.vogue.model.vo.ManifestJsonDescriptor;
import br.com.galvidor.egl.vogue.operation.Operation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Content whose files are downloaded under its root, one folder per version. The parsed manifests
 * are kept in memory; the downloaded parts, product ids and shared resource refs are persisted.
 */
public abstract class DynamicContent extends ContentElement<ArticleDescriptor> implements Purgeable {

    public enum DownloadPart {
        MANIFEST_XML, SHARED_RESOURCE_OBJECTS, CONTENT
    }

    private volatile DynamicContentManifestDescriptor _manifest;
    private volatile ManifestJsonDescriptor _manifestJson;
    private volatile List<SharedResource> _sharedResources = Collections.emptyList();

    protected DynamicContent(JSONObject json, EntityFactory factory) {
        super(json, factory);
        // The shared resources stored with the content come back with it.
        List<SharedResource> stored = new ArrayList<>();
        JSONArray refs = json.optJSONArray("sharedResources");
        try {
            for (int i = 0; refs != null && i < refs.length(); i++) {
                stored.add(new SharedResource(new JSONObject(refs.getJSONObject(i), new String[] { "id", "name", "version", "href" }),
                        factory));
            }
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.MODEL, e, "Bad shared resources stored with %s", getHref());
        }
        _sharedResources = Collections.unmodifiableList(stored);
    }

    @Override
    protected void apply(ArticleDescriptor descriptor) {
        if (descriptor.json != null) {
            merge(descriptor.json);
        }
        if (descriptor.productIds != null) {
            put("productIds", new JSONArray(descriptor.productIds));
        }
    }

    public DynamicContentManifestDescriptor getManifest() {
        return _manifest;
    }

    public void setManifest(Object key, Operation<?> operation, DynamicContentManifestDescriptor manifest) {
        _manifest = manifest;
        DpsLog.d(DpsLogCategory.CONTENT_PROCESSING, "Manifest set on %s", getLocalStorageId());
    }

    public ManifestJsonDescriptor getManifestJson() {
        return _manifestJson;
    }

    public void setManifestJson(Object key, Operation<?> operation, ManifestJsonDescriptor manifestJson) {
        _manifestJson = manifestJson;
    }

    public List<SharedResource> getSharedResources() {
        return _sharedResources;
    }

    /**
     * Sets the shared resources the content uses; their ids, names, versions and hrefs are persisted
     * with it.
     */
    public void setSharedResources(Object key, List<SharedResource> sharedResources) {
        JSONArray refs = new JSONArray();
        for (SharedResource resource : sharedResources) {
            Map<String, Object> ref = new HashMap<>();
            ref.put("id", resource.getId());
            ref.put("name", resource.getName());
            ref.put("version", resource.getVersion());
            ref.put("href", resource.getHref());
            refs.put(new JSONObject(ref));
        }
        put("sharedResources", refs);
        _sharedResources = Collections.unmodifiableList(new ArrayList<>(sharedResources));
    }

    /**
     * The href of the folder holding the content's manifest.xml and files, ending with '/'.
     */
    public String getManifestHref() {
        String href = getString("manifestHref");
        return href != null ? href : getHref() + "/contents/";
    }

    public boolean isDownloaded(DownloadPart part) {
        return hasFlag("downloaded", part.name());
    }

    public void setDownloaded(Object key, Operation<?> operation, DownloadPart part) {
        setFlag("downloaded", part.name());
    }

    @Override
    public void clearDownloaded(Object key, Operation<?> operation) {
        super.clearDownloaded(key, operation);
        _manifest = null;
        _manifestJson = null;
    }

    /**
     * Installed once every part of this version is downloaded.
     */
    public boolean isInstalled() {
        for (DownloadPart part : DownloadPart.values()) {
            if (!isDownloaded(part)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Names the storage of this version (the name of its root folder).
     */
    public String getLocalStorageId() {
        return getStorageId();
    }
}
