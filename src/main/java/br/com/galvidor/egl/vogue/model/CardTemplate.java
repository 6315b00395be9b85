package br.com.galvidor.egl.vogue.model;

import br.com.galvidor.egl.vogue.model.factory.EntityFactory;

import org.json.JSONObject;

/**
 * The template that lays out the cards of a browse page. Its descriptor is its delivered JSON.
 */
public class CardTemplate extends Entity<JSONObject> {

    public CardTemplate(JSONObject json, EntityFactory factory) {
        super(json, factory);
    }

    @Override
    protected void apply(JSONObject descriptor) {
        merge(descriptor);
    }
}
