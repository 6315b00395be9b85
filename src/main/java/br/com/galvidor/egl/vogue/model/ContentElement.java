package br.com.galvidor.egl.vogue.model;

import br.com.galvidor.egl.vogue.model.factory.EntityFactory;

import org.json.JSONObject;

/**
 * An entity that can be an element of a collection.
 */
public abstract class ContentElement<D> extends Entity<D> {

    protected ContentElement(JSONObject json, EntityFactory factory) {
        super(json, factory);
    }

    /**
     * The title shown for the element; its name when it has none.
     */
    public String getTitle() {
        String title = getString("title");
        return title != null ? title : getName();
    }

    /**
     * A hidden element is loaded with its collection but not viewable.
     */
    boolean isHidden() {
        return getBoolean("hidden");
    }
}
