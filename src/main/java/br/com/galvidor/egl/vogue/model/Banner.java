package br.com.galvidor.egl.vogue.model;

import br.com.galvidor.egl.vogue.model.factory.EntityFactory;

import org.json.JSONObject;

/**
 * A banner shown among a collection's elements. Its descriptor is its delivered JSON.
 */
public class Banner extends Entity<JSONObject> {

    public Banner(JSONObject json, EntityFactory factory) {
        super(json, factory);
    }

    @Override
    protected void apply(JSONObject descriptor) {
        merge(descriptor);
    }
}
