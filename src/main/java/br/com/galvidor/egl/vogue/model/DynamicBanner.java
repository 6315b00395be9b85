package br.com.galvidor.egl.vogue.model;

import br.com.galvidor.egl.vogue.model.factory.EntityFactory;

import org.json.JSONObject;

/**
 * A banner whose content is HTML. Its descriptor is its delivered JSON.
 */
public class DynamicBanner extends Entity<JSONObject> {

    public DynamicBanner(JSONObject json, EntityFactory factory) {
        super(json, factory);
    }

    @Override
    protected void apply(JSONObject descriptor) {
        merge(descriptor);
    }
}
