package br.com.galvidor.egl.vogue.articlemodel;

import android.graphics.Point;
import android.net.Uri;

/**
 * A piece of an article's content held in a local file: where it is and the size it declares
 * (layout units; null when it declares none).
 */
public abstract class Asset {

    public final Uri uri;
    public final Point size;

    protected Asset(Uri uri, Point size) {
        this.uri = uri;
        this.size = size;
    }
}
