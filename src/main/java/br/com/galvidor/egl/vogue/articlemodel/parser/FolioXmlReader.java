package br.com.galvidor.egl.vogue.articlemodel.parser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.xml.parsers.DocumentBuilderFactory;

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
        try (InputStream in = inputStream) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getDocumentElement().getElementsByTagName("page");
            List<String> hrefs = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                hrefs.add(((Element) nodes.item(i)).getAttribute("href"));
            }
            return hrefs;
        }
    }
}
