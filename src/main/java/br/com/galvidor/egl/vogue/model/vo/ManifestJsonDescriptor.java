package br.com.galvidor.egl.vogue.model.vo;

import br.com.galvidor.egl.vogue.model.SharedResource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parsed manifest.json of a content or a shared resource: its files by href and the shared
 * resources it uses, by id.
 */
public class ManifestJsonDescriptor {
    public final Map<String, Resource> resources = new LinkedHashMap<>();
    public final Map<String, SharedResource> sharedResourcesMap = new LinkedHashMap<>();
}
