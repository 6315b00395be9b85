package br.com.galvidor.egl.vogue.model;

import br.com.galvidor.egl.vogue.model.factory.EntityFactory;

import org.json.JSONObject;

/**
 * A banner whose content is HTML: dynamic content with its manifest and files, as an article's HTML content is.
 */
public class DynamicBanner extends DynamicContent {

    public DynamicBanner(JSONObject json, EntityFactory factory) {
        super(json, factory);
    }
}
