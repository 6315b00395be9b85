package br.com.galvidor.egl.vogue.utils;

import android.graphics.Typeface;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Typefaces for the font families named by the chrome styles.
 */
@Singleton
public class FontUtils {

    @Inject
    public FontUtils() { }

    public Typeface getTypeface(String fontFamily) {
        return Typeface.create(fontFamily, Typeface.NORMAL);
    }
}
