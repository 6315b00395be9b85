package br.com.galvidor.egl.vogue.model;

import android.graphics.Rect;

/**
 * One rendered region of a fixed-layout page.
 */
public class Tile {
    public final int pageIndex;
    public final Rect bounds;

    public Tile(int pageIndex, Rect bounds) {
        this.pageIndex = pageIndex;
        this.bounds = bounds;
    }
}
