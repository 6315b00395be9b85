package br.com.galvidor.egl.vogue.operation.collection;

import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.vo.CollectionDescriptor;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationProgress;

/**
 * Queued in-place update of a shell collection from a collection descriptor.
 */
public class CollectionShellInPlaceUpdateOperation extends Operation<OperationProgress> {

    private final Collection _collection;
    private final CollectionDescriptor _descriptor;

    public CollectionShellInPlaceUpdateOperation(final Collection collection, final CollectionDescriptor descriptor) {
        super(true);
        _collection = collection;
        _descriptor = descriptor;
    }

    /**
     * When either the descriptor or the collection has stopped being a shell, doWork does nothing
     * and returns normally, so the operation still completes without error.
     */
    @Override
    protected void doWork() throws Throwable {
        // Only update while both the descriptor and the collection are still shells
        if(_descriptor.isShell && _collection.isShell()) {
            _collection.updateWith(_key, null, _descriptor, false);
        }
    }
}
