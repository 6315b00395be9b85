/*
 * Walks each chunk the collection's chunk list holds and each element in it. It gathers the shared
 * resources of the elements whose content is dynamic and wraps each in an UnversionedReference
 * built with the injected EntityFactory, dropping duplicates by href.
 */
package br.com.galvidor.egl.vogue.utils;

import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.SharedResource;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.model.joins.UnversionedReference;
import br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Finds the shared resources of a collection.
 */
@Singleton
public class SharedResourceUtils {
    private final EntityFactory _entityFactory;

    @Inject
    public SharedResourceUtils(EntityFactory entityFactory) {
        _entityFactory = entityFactory;
    }

    /**
     * References to the shared resources the collection's loaded contents use, each once.
     */
    public List<UnversionedReference<SharedResource>> getSharedResourceReferences(Collection collection) {
        // Keyed by href: the first resource seen for an href is kept and later ones with the same
        // href are skipped. Insertion order sets the order of the returned list.
        Map<String, UnversionedReference<SharedResource>> references = new LinkedHashMap<>();
        for (ISignalingPagedChunk chunk : collection.getChunks().getChunks()) {
            // Iterates a clone of the chunk's elements, not the live list.
            for (CollectionElement element : chunk.getElementsClone()) {
                // Other kinds of content element contribute no shared resources.
                if (element.getContentElement() instanceof DynamicContent) {
                    for (SharedResource resource : ((DynamicContent) element.getContentElement()).getSharedResources()) {
                        if (!references.containsKey(resource.getHref())) {
                            references.put(resource.getHref(), new UnversionedReference<>(resource, _entityFactory));
                        }
                    }
                }
            }
        }
        return new ArrayList<>(references.values());
    }
}
