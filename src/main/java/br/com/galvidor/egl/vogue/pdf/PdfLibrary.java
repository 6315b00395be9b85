/*
 * Caches open PDF documents by path for the renderer, dropping the least recently used entry once
 * more than eight are held, and counts rendered pages for a log summary; the instance lock guards
 * both the map and the counter.
 */
package br.com.galvidor.egl.vogue.pdf;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;

import com.adobe.mupdf.PdfDocument;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the open PDF documents, the least recently used ones closing first.
 */
@Singleton
public class PdfLibrary {

    private static final int MAX_OPEN_DOCUMENTS = 8;

    /**
     * The true argument selects access order, so each get in openDocument moves its path to the
     * end and the eldest entry is the least recently used one.
     */
    private final Map<String, PdfDocument> _documents = new LinkedHashMap<String, PdfDocument>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, PdfDocument> eldest) {
            return size() > MAX_OPEN_DOCUMENTS;
        }
    };
    private int _pagesRendered = 0;

    @Inject
    public PdfLibrary() {
    }

    /**
     * A failing open throws before put, so no entry is cached for that path and the next call
     * tries again.
     */
    synchronized PdfDocument openDocument(String path) throws IOException {
        PdfDocument document = _documents.get(path);
        if (document == null) {
            document = PdfDocument.open(path);
            _documents.put(path, document);
        }
        return document;
    }

    synchronized void onPageRendered() {
        _pagesRendered++;
    }

    public synchronized void logResourceInformation() {
        DpsLog.i(DpsLogCategory.CONTENT_PROCESSING, "PdfLibrary: %d open document(s), %d page(s) rendered",
            _documents.size(), _pagesRendered);
        for (PdfDocument document : _documents.values()) {
            DpsLog.i(DpsLogCategory.CONTENT_PROCESSING, "PdfLibrary: %s (%d page(s))", document.getPath(), document.getPageCount());
        }
    }
}
