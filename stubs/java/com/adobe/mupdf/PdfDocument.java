// Stands in for the PDF rendering engine (outside code; no served package renders PDF pages on the JVM
// without java.awt). It reads the page count and page sizes (/MediaBox) of an uncompressed PDF and
// "renders" a page as a blank white page of the asked bitmap size: the page's marks are not drawn. It reads
// each page's link annotations (referenced objects in /Annots) as LinkInfo records in page points from the top left.
package com.adobe.mupdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PdfDocument {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
        "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj(.*?)endobj", Pattern.DOTALL);
    private static final Pattern ANNOTS = Pattern.compile("/Annots\\s*\\[([^\\]]*)\\]");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern LINK = Pattern.compile("/Subtype\\s*/Link(?![a-zA-Z])");
    private static final Pattern RECT = Pattern.compile(
        "/Rect\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private static final Pattern URI = Pattern.compile("/URI\\s*\\(([^)]*)\\)");
    private static final Pattern FILE = Pattern.compile("/F\\s*\\(([^)]*)\\)");
    // An explicit destination: a page object (this document) or a page number (another document).
    private static final Pattern DEST = Pattern.compile("/(?:Dest|D)\\s*\\[\\s*(\\d+)(\\s+\\d+\\s+R)?");
    // US Letter in points, for a page whose box is not readable.
    private static final RectF DEFAULT_PAGE = new RectF(0, 0, 612, 792);

    private final String _path;
    private final int _pageCount;
    private final List<RectF> _mediaBoxes = new ArrayList<RectF>();
    private final List<LinkInfo[]> _links = new ArrayList<LinkInfo[]>();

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
        Map<Integer, String> objects = new HashMap<Integer, String>();
        List<Integer> pageObjects = new ArrayList<Integer>();
        for (Matcher m = OBJECT.matcher(text); m.find(); ) {
            objects.put(Integer.valueOf(m.group(1)), m.group(2));
            if (PAGE.matcher(m.group(2)).find()) {
                pageObjects.add(Integer.valueOf(m.group(1)));
            }
        }
        for (int page = 0; page < pageObjects.size(); page++) {
            List<LinkInfo> links = new ArrayList<LinkInfo>();
            Matcher annots = ANNOTS.matcher(objects.get(pageObjects.get(page)));
            for (Matcher ref = REF.matcher(annots.find() ? annots.group(1) : ""); ref.find(); ) {
                String annot = objects.get(Integer.valueOf(ref.group(1)));
                Matcher r = annot == null ? null : RECT.matcher(annot);
                if (r == null || !LINK.matcher(annot).find() || !r.find()) {
                    continue;
                }
                float h = getPageBounds(page).height();
                float x1 = Float.parseFloat(r.group(1)), y1 = Float.parseFloat(r.group(2));
                float x2 = Float.parseFloat(r.group(3)), y2 = Float.parseFloat(r.group(4));
                float left = Math.min(x1, x2), top = h - Math.max(y1, y2), right = Math.max(x1, x2), bottom = h - Math.min(y1, y2);
                Matcher uri = URI.matcher(annot), dest = DEST.matcher(annot), file = FILE.matcher(annot);
                boolean hasDest = dest.find();
                if (uri.find()) {
                    links.add(new LinkInfoExternal(left, top, right, bottom, uri.group(1)));
                } else if (hasDest && annot.contains("/GoToR") && file.find()) {
                    links.add(new LinkInfoRemote(left, top, right, bottom, file.group(1), Integer.parseInt(dest.group(1)),
                        annot.matches("(?s).*/NewWindow\\s*true.*")));
                } else if (hasDest && dest.group(2) != null && pageObjects.contains(Integer.valueOf(dest.group(1)))) {
                    links.add(new LinkInfoInternal(left, top, right, bottom, pageObjects.indexOf(Integer.valueOf(dest.group(1)))));
                }
            }
            _links.add(links.toArray(new LinkInfo[0]));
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

    /** The page's links, rects in page points from its top left. */
    public LinkInfo[] getPageLinks(int page) {
        getPageBounds(page);
        return page < _links.size() ? _links.get(page).clone() : new LinkInfo[0];
    }

    /** Renders the region (page points) of the page into the whole target bitmap: a blank white page. */
    public void renderPage(int page, RectF region, Bitmap target) {
        getPageBounds(page);
        target.eraseColor(Color.WHITE);
    }
}
