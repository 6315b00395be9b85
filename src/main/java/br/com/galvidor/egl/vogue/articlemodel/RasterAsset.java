/*
 * An image-file asset that adds nothing to the location and declared size held by Asset.
 */
package br.com.galvidor.egl.vogue.articlemodel;

import android.graphics.Point;
import android.net.Uri;

/**
 * An image file.
 */
public class RasterAsset extends Asset {

    public RasterAsset(Uri uri, Point size) {
        super(uri, size);
    }
}
