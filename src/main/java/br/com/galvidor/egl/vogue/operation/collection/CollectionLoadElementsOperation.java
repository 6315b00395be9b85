/*
 * Loads a collection's elements at the given target synchronously and then persists the
 * collection, both within one operation run.
 */
package br.com.galvidor.egl.vogue.operation.collection;

import br.com.galvidor.egl.vogue.collectionview.controller.LoadAtTarget;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.operation.Operation;

public class CollectionLoadElementsOperation extends Operation<Void> {

    private final Collection _collection;
    private final LoadAtTarget _loadAtTarget;

    public CollectionLoadElementsOperation(final Collection collection, final LoadAtTarget loadAtTarget) {
        super(true);
        _collection = collection;
        _loadAtTarget = loadAtTarget;
    }

    @Override
    protected void doWork() throws Throwable {
        _collection.loadAtSync(_loadAtTarget);
        // Persist runs only after loadAtSync returns, so if loading throws, persist is never
        // called.
        _collection.persist();
    }
}
