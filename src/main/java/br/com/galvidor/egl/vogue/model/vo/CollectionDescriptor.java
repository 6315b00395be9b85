package br.com.galvidor.egl.vogue.model.vo;

import org.json.JSONObject;

/**
 * A delivered collection: its JSON fields replace the collection's, and isShell tells whether it
 * is only a shell (its metadata, without its elements' state).
 */
public class CollectionDescriptor {
    public final JSONObject json;
    public boolean isShell;

    public CollectionDescriptor(JSONObject json) {
        this.json = json;
        isShell = json.optBoolean("isShell");
    }
}
