package br.com.galvidor.egl.vogue.model;

import br.com.galvidor.egl.vogue.model.factory.EntityFactory;

import org.json.JSONObject;

/**
 * The layout of a collection's browse page. Its descriptor is its delivered JSON.
 */
public class Layout extends Entity<JSONObject> {

    public Layout(JSONObject json, EntityFactory factory) {
        super(json, factory);
    }

    @Override
    protected void apply(JSONObject descriptor) {
        merge(descriptor);
    }
}
