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
 * Reads the article.xml of a fixed-layout content:
 * {@code <article><asset href="page1.pdf"/>…</article>}, hrefs relative to the content's root.
 */
@Singleton
public class ArticleXmlReader {

    @Inject
    public ArticleXmlReader() { }

    /**
     * The hrefs of the pages in order; reads and closes the stream.
     */
    public List<String> readPageHrefs(InputStream inputStream) throws Exception {
        return readHrefs(inputStream, "asset");
    }

    /**
     * The href attributes of the elements with the tag, in order; reads and closes the stream.
     */
    static List<String> readHrefs(InputStream inputStream, String tag) throws Exception {
        try (InputStream in = inputStream) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getDocumentElement().getElementsByTagName(tag);
            List<String> hrefs = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                hrefs.add(((Element) nodes.item(i)).getAttribute("href"));
            }
            return hrefs;
        }
    }
}
