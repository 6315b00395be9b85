// Stands in for the PDF rendering engine (outside code; no served package renders PDF pages on the JVM
// without java.awt). It reads the page count and page sizes (/MediaBox) of an uncompressed PDF and
// "renders" a page as a blank white page of the asked bitmap size: the page's marks are not drawn.
package com.adobe.mupdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PdfDocument {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
        "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    // US Letter in points, for a page whose box is not readable.
    private static final RectF DEFAULT_PAGE = new RectF(0, 0, 612, 792);

    private final String _path;
    private final int _pageCount;
    private final List<RectF> _mediaBoxes = new ArrayList<RectF>();

    private PdfDocument(String path, String text) {
        _path = path;
        int pages = 0;
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            pages++;
        }
        _pageCount = Math.max(pages, 1);
        for (Matcher m = MEDIA_BOX.matcher(text); m.find(); ) {
            float l = Float.parseFloat(m.group(1)), b = Float.parseFloat(m.group(2));
            _mediaBoxes.add(new RectF(0, 0, Float.parseFloat(m.group(3)) - l, Float.parseFloat(m.group(4)) - b));
        }
    }

    public static PdfDocument open(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("Not a PDF file: " + path);
        }
        return new PdfDocument(path, text);
    }

    public String getPath() {
        return _path;
    }

    public int getPageCount() {
        return _pageCount;
    }

    /** The page's size in points as (0, 0, width, height); a page without its own box takes the first (inherited) one. */
    public RectF getPageBounds(int page) {
        if (page < 0 || page >= _pageCount) {
            throw new IndexOutOfBoundsException("Page " + page + " of " + _pageCount);
        }
        RectF box = _mediaBoxes.isEmpty() ? DEFAULT_PAGE : _mediaBoxes.get(page < _mediaBoxes.size() ? page : 0);
        return new RectF(box);
    }

    /** Renders the region (page points) of the page into the whole target bitmap: a blank white page. */
    public void renderPage(int page, RectF region, Bitmap target) {
        getPageBounds(page);
        target.eraseColor(Color.WHITE);
    }
}
