package br.com.galvidor.egl.vogue.pdf;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.adobe.mupdf.LinkInfo;
import com.adobe.mupdf.PdfDocument;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Renders PDF pages through the library's open documents. A PDF asset is one page: page 0 of its file.
 */
@Singleton
public class PdfManager {

    private final PdfLibrary _pdfLibrary;

    @Inject
    public PdfManager(PdfLibrary pdfLibrary) {
        _pdfLibrary = pdfLibrary;
    }

    public PdfLibrary getPdfLibrary() {
        return _pdfLibrary;
    }

    /** The page's size in points, as (0, 0, width, height). */
    public RectF getPageBounds(String path) throws IOException {
        return _pdfLibrary.openDocument(path).getPageBounds(0);
    }

    /** The page's links, rects in page points from its top left. */
    public LinkInfo[] getPageLinks(String path) throws IOException {
        return _pdfLibrary.openDocument(path).getPageLinks(0);
    }

    /** Renders the region (page points) of the page into the whole target bitmap. */
    public void renderPage(String path, RectF pageRegion, Bitmap target) throws IOException {
        PdfDocument document = _pdfLibrary.openDocument(path);
        synchronized (document) {
            document.renderPage(0, pageRegion, target);
        }
        _pdfLibrary.onPageRendered();
    }
}
