package br.com.galvidor.egl.vogue.articlemodel.parser;

import br.com.galvidor.egl.vogue.model.vo.DynamicContentManifestDescriptor;
import br.com.galvidor.egl.vogue.model.vo.Resource;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a content's manifest.xml:
 * {@code <manifest index="article/a1/contents/index.html"><resources><resource href="article/a1/contents/index.html"
 * md5="…"/></resources><sharedResources><sharedResource href="sharedResource/s1" md5="…"/></sharedResources></manifest>}
 * (the shared resources are optional). The hrefs are delivery hrefs that start with the content's folder href;
 * an index ending in .html makes an html-index manifest.
 */
@Singleton
public class DynamicContentManifestXmlReader {

    @Inject
    public DynamicContentManifestXmlReader() { }

    /**
     * Reads and closes the stream.
     */
    public DynamicContentManifestDescriptor readManifestXml(InputStream inputStream) throws Exception {
        try (InputStream in = inputStream) {
            Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            DynamicContentManifestDescriptor descriptor = new DynamicContentManifestDescriptor();
            descriptor.index = manifest.getAttribute("index");
            for (Resource resource : readResources(manifest, "resource")) {
                descriptor.resources.put(resource.href, resource);
            }
            descriptor.sharedResources = readResources(manifest, "sharedResource");
            return descriptor;
        }
    }

    private static Resource[] readResources(Element manifest, String tag) {
        NodeList nodes = manifest.getElementsByTagName(tag);
        Resource[] resources = new Resource[nodes.getLength()];
        for (int i = 0; i < resources.length; i++) {
            Element node = (Element) nodes.item(i);
            resources[i] = new Resource();
            resources[i].href = node.getAttribute("href");
            resources[i].md5 = node.getAttribute("md5");
        }
        return resources;
    }
}
