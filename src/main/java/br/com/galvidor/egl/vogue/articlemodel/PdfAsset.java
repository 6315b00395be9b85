package br.com.galvidor.egl.vogue.articlemodel;

import android.graphics.Point;
import android.net.Uri;

import com.adobe.mupdf.LinkInfo;

/**
 * A one-page PDF file and its links (rects in the declared size's units; null when it has none).
 */
public class PdfAsset extends Asset {

    public final LinkInfo[] hyperLinks;

    public PdfAsset(Uri uri, Point size, LinkInfo[] hyperLinks) {
        super(uri, size);
        this.hyperLinks = hyperLinks;
    }
}
