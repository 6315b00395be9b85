package br.com.galvidor.egl.vogue.model;

import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.operation.Operation;

import org.json.JSONObject;

/**
 * The collection the app shows and pins (a search collection too); records which of its parts
 * are downloaded.
 */
public class FilteredCollection extends Collection {

    public enum DownloadPart {
        BROWSE_PAGE
    }

    public FilteredCollection(JSONObject json, EntityFactory factory) {
        super(json, factory);
    }

    public boolean isDownloaded(DownloadPart part) {
        return hasFlag("downloaded", part.name());
    }

    public void setDownloaded(Object key, Operation<?> operation, DownloadPart part) {
        setFlag("downloaded", part.name());
    }
}
