package br.com.galvidor.egl.vogue.chrome;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * The style of one chrome part; each value is null when the style does not set it.
 */
public class ChromeStyleDescriptor {
    public final Integer backgroundColor;
    public final Float backgroundOpacity;
    public final Integer primaryColor;
    public final String fontFamily;

    /**
     * Reads a style object such as {"backgroundColor":"#37474F","primaryColor":"#FFFFFF",
     * "backgroundOpacity":0.9,"fontFamily":"sans-serif-medium"}.
     */
    public ChromeStyleDescriptor(JSONObject style) {
        backgroundColor = color(style, "backgroundColor");
        backgroundOpacity = style.has("backgroundOpacity") ? (float) style.optDouble("backgroundOpacity") : null;
        primaryColor = color(style, "primaryColor");
        fontFamily = style.optString("fontFamily", null);
    }

    private static Integer color(JSONObject style, String name) {
        return style.has(name) ? Color.parseColor(style.optString(name)) : null;
    }
}
