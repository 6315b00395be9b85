package br.com.galvidor.egl.vogue.image;

import android.graphics.Bitmap;

/**
 * A bitmap shared by reference count: it starts held once, and the last release recycles it.
 */
public class RefCountedBitmap {

    private final Bitmap _bitmap;
    private int _refCount = 1;

    public RefCountedBitmap(Bitmap bitmap) {
        _bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return _bitmap;
    }

    public synchronized void release() {
        if (--_refCount == 0) {
            _bitmap.recycle();
        }
    }
}
