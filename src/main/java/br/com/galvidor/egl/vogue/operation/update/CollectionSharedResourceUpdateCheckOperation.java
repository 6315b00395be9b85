/*
 * Asks the shared-resource helper for the references the collection uses and builds one update
 * check per reference, in the order the helper returns them.
 */
package br.com.galvidor.egl.vogue.operation.update;

import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.SharedResource;
import br.com.galvidor.egl.vogue.model.joins.UnversionedReference;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.OperationList;
import br.com.galvidor.egl.vogue.utils.SharedResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks each shared resource the collection's loaded contents use for an update, one by one.
 */
public class CollectionSharedResourceUpdateCheckOperation extends OperationList {
    private final Collection _collection;
    private final OperationFactory _operationFactory;
    private final SharedResourceUtils _sharedResourceUtils;

    /**
     * Both helpers come in through the constructor; nothing is injected into fields here.
     */
    public CollectionSharedResourceUpdateCheckOperation(Collection collection, OperationFactory operationFactory,
            SharedResourceUtils sharedResourceUtils) {
        _collection = collection;
        _operationFactory = operationFactory;
        _sharedResourceUtils = sharedResourceUtils;
    }

    @Override
    protected List<Operation<?>> createOperations() throws Throwable {
        List<Operation<?>> operations = new ArrayList<>();
        // References are read when the operations are created, so the list reflects the
        // collection's contents at that moment; no references gives an empty list.
        for (UnversionedReference<SharedResource> reference : _sharedResourceUtils.getSharedResourceReferences(_collection)) {
            // The collection is passed with each reference, the same one for every check.
            operations.add(_operationFactory.createSharedResourceUpdateCheckOperation(reference, _collection));
        }
        return operations;
    }

    @Override
    public String getThreadDescription() {
        return _collection.getId();
    }
}
