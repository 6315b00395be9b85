/*
 * Reads the whole stream into memory, parses it as JSON, and fills a descriptor in two passes. The
 * first pass maps each resource by its href; the second turns each shared-resource object into an
 * entity through EntityFactory and maps it by its id.
 */
package br.com.galvidor.egl.vogue.articlemodel.parser;

import br.com.galvidor.egl.vogue.model.SharedResource;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.model.vo.ManifestJsonDescriptor;
import br.com.galvidor.egl.vogue.model.vo.Resource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads a manifest.json (of a content or of a shared resource):
 * {@code {"resources":[{"href":"…","md5":"…"}],"sharedResources":[{"id":"…","name":"…","version":1,"href":"sharedResource/…"}]}};
 * both arrays may be absent. A resource href starts with the folder href of the manifest's owner.
 */
@Singleton
public class ManifestJsonReader {

    private final EntityFactory _entityFactory;

    @Inject
    public ManifestJsonReader(EntityFactory entityFactory) {
        _entityFactory = entityFactory;
    }

    /**
     * Reads and closes the stream.
     */
    public ManifestJsonDescriptor readManifestJson(InputStream inputStream) throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = inputStream) {
            byte[] buffer = new byte[8 * 1024];
            for (int read; (read = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, read);
            }
        }
        // Decoding only after every byte has been read keeps a multi-byte UTF-8 character from
        // being split across two 8 KB reads.
        JSONObject json = new JSONObject(text.toString("UTF-8"));
        ManifestJsonDescriptor descriptor = new ManifestJsonDescriptor();
        JSONArray resources = json.optJSONArray("resources");
        // An absent array leaves the loop with no work, so the map is empty; a duplicate href
        // replaces the earlier entry.
        for (int i = 0; resources != null && i < resources.length(); i++) {
            Resource resource = new Resource();
            resource.href = resources.getJSONObject(i).getString("href");
            // With no md5 the value is null, not an empty string.
            resource.md5 = resources.getJSONObject(i).optString("md5", null);
            descriptor.resources.put(resource.href, resource);
        }
        JSONArray shared = json.optJSONArray("sharedResources");
        for (int i = 0; shared != null && i < shared.length(); i++) {
            JSONObject item = shared.getJSONObject(i);
            // Marks the parsed item as a shared resource before EntityFactory receives it, and the
            // result is cast to SharedResource; the change only touches this parsed copy.
            item.put("kind", "sharedResource");
            // A missing id throws JSONException; a repeated id keeps the last entry.
            descriptor.sharedResourcesMap.put(item.getString("id"), (SharedResource) _entityFactory.createEntity(item));
        }
        return descriptor;
    }
}
