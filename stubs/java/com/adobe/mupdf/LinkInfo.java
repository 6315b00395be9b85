// Stands in for the PDF library's link records (outside code): a link rectangle on the page, plus the
// rectangle scaled into view pixels that the viewer fills in.
package com.adobe.mupdf;

import android.graphics.RectF;

public class LinkInfo {
    public final RectF rect;
    public RectF scaledRect;

    public LinkInfo(float left, float top, float right, float bottom) {
        rect = new RectF(left, top, right, bottom);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + rect;
    }
}
