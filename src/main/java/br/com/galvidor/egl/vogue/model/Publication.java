package br.com.galvidor.egl.vogue.model;

import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.operation.VersionedEntityMimeTypes;

import org.json.JSONObject;

import java.io.IOException;

/**
 * A publication: names its top collection. Its descriptor is its delivered JSON.
 */
public class Publication extends Entity<JSONObject> {

    public Publication(JSONObject json, EntityFactory factory) {
        super(json, factory);
    }

    /**
     * A publication known only by its reference (from a project); the rest is delivered when
     * needed.
     */
    public Publication(String id, String name, int version, String href) {
        super(new JSONObject(), null);
        put("kind", "publication");
        put("id", id);
        put("name", name);
        put("version", version);
        put("href", href);
    }

    /**
     * Loads the top collection through the entity factory, fetching the publication first when
     * it does not name it yet. Call it off the main thread.
     */
    public Collection getTopCollection() throws IOException {
        if (getString("topCollection") == null) {
            apply(factory().fetchJson(getHref(), VersionedEntityMimeTypes.PUBLICATION));
        }
        String href = getString("topCollection");
        if (href == null) {
            throw new IOException("Publication " + getHref() + " names no top collection");
        }
        Entity<?> entity = factory().getEntity(href, -1);
        if (!(entity instanceof Collection)) {
            throw new IOException("Top collection " + href + " is a " + entity.getClass().getSimpleName());
        }
        return (Collection) entity;
    }

    @Override
    protected void apply(JSONObject descriptor) {
        merge(descriptor);
    }
}
