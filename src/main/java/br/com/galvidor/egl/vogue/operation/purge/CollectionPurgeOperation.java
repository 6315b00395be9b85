/*
 * Only narrows the purge to a filtered collection; the shared base deletes the collection's root
 * folder.
 */
package br.com.galvidor.egl.vogue.operation.purge;

import br.com.galvidor.egl.vogue.model.FilteredCollection;

/**
 * Purges a collection's browse page.
 */
public class CollectionPurgeOperation extends AbstractPurgeOperation {

    public CollectionPurgeOperation(FilteredCollection collection) {
        super(collection);
    }
}
