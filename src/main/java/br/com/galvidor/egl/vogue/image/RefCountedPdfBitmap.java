package br.com.galvidor.egl.vogue.image;

import android.graphics.Bitmap;

/**
 * A reference-counted, mutable bitmap holding a rendered PDF page (or a region of one).
 */
public class RefCountedPdfBitmap extends RefCountedBitmap {

    public RefCountedPdfBitmap(Bitmap bitmap) {
        super(bitmap);
    }
}
