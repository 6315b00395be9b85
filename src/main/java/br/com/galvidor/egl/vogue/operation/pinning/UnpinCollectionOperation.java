/*
 * Runs a purge for each purgeable element in the collection's loaded chunks, then one for the
 * collection itself, each in line on this thread. The first purge that fails stops the walk and
 * its error is thrown, so later elements and the collection are left as they were.
 */
package br.com.galvidor.egl.vogue.operation.pinning;

import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.model.Purgeable;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk;

import javax.inject.Inject;

/**
 * Frees what pinning downloaded: purges the collection's loaded elements and its browse page (the
 * purge skips whatever is still blocked, such as a collection that is pinned again).
 */
public class UnpinCollectionOperation extends Operation<Void> {
    @Inject OperationFactory _operationFactory;

    private final FilteredCollection _collection;

    public UnpinCollectionOperation(FilteredCollection collection) {
        super(true);
        _collection = collection;
    }

    @Override
    protected void doWork() throws Throwable {
        for (ISignalingPagedChunk chunk : _collection.getChunks().getChunks()) {
            for (CollectionElement element : chunk.getElementsClone()) {
                // Elements whose content is not purgeable are passed over.
                if (element.getContentElement() instanceof Purgeable) {
                    purge((Purgeable) element.getContentElement());
                }
            }
        }
        // The collection comes last, after its elements.
        purge(_collection);
    }

    private void purge(Purgeable purgeable) throws Throwable {
        Operation<?> purge = _operationFactory.createPurgeOperation(purgeable);
        purge.run();
        // Failure is read from the operation after run and rethrown to stop the unpin.
        if (!purge.isSuccessful()) {
            throw purge.getError();
        }
    }

    @Override
    public String getThreadDescription() {
        return _collection.getId();
    }
}
