package br.com.galvidor.egl.vogue.articlemodel.parser;

import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the folio.xml of a fixed-layout content:
 * {@code <folio><page href="page1.pdf"/>…</folio>}, hrefs relative to the content's root.
 */
@Singleton
public class FolioXmlReader {

    @Inject
    public FolioXmlReader() { }

    /**
     * The hrefs of the pages in order; reads and closes the stream.
     */
    public List<String> readPageHrefs(InputStream inputStream) throws Exception {
        return ArticleXmlReader.readHrefs(inputStream, "page");
    }
}
