package br.com.galvidor.egl.vogue.operation.refresh;

import br.com.galvidor.egl.vogue.model.Collection;

/**
 * Refreshes a collection's metadata (its elements load separately).
 */
public class CollectionRefreshOperation extends EntityRefreshOperation {

    public CollectionRefreshOperation(Collection collection) {
        super(collection);
    }
}
