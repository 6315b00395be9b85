package br.com.galvidor.egl.vogue.model.vo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parsed manifest.xml of a content: its files by href, its index file and its shared
 * resources.
 */
public class DynamicContentManifestDescriptor {
    public Map<String, Resource> resources = new LinkedHashMap<>();
    public Resource[] sharedResources;
    /** Href of the file the content opens with. */
    public String index;

    /**
     * Whether the content opens with an HTML index file.
     */
    public boolean isHtmlIndexType() {
        String index = this.index == null ? "" : this.index.toLowerCase();
        return index.endsWith(".html") || index.endsWith(".htm");
    }
}
