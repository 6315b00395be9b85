package br.com.galvidor.egl.vogue.model;

import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.model.joins.UnversionedReference;

import org.json.JSONObject;

import java.io.IOException;

public class Article extends DynamicContent {

    public Article(JSONObject json, EntityFactory factory) {
        super(json, factory);
    }

    /**
     * A fixed-layout article shown fit to the screen rather than fit to width.
     */
    public boolean isFitToScreen() {
        return getBoolean("isFitToScreen");
    }

    public String getProductIdsHref() {
        String href = getString("productIdsHref");
        return href != null ? href : getHref() + "/productIds";
    }

    /**
     * The publication the article belongs to, loaded through the entity factory when needed.
     */
    public UnversionedReference<Publication> getPublication() throws IOException {
        String href = getString("publication");
        if (href == null) {
            throw new IOException("Article " + getId() + " names no publication");
        }
        return new UnversionedReference<>((Publication) factory().getEntity(href, -1), factory());
    }
}
