package br.com.galvidor.egl.vogue.operation.pinning;

import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.OperationList;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Unpins a collection. When the user asked for it, what the pin downloaded is purged right away;
 * otherwise (e.g. at sign-out) it is left to the usual purging.
 */
public class UnpinCollectionOperationList extends OperationList {
    @Inject OperationFactory _operationFactory;

    private final FilteredCollection _collection;
    private final boolean _isUserInitiated;

    public UnpinCollectionOperationList(FilteredCollection collection, boolean isUserInitiated) {
        _collection = collection;
        _isUserInitiated = isUserInitiated;
    }

    @Override
    protected List<Operation<?>> createOperations() throws Throwable {
        List<Operation<?>> operations = new ArrayList<>();
        operations.add(_operationFactory.createClearPinFlagsOperation(_collection));
        if (_isUserInitiated) {
            operations.add(_operationFactory.createUnpinCollectionOperation(_collection));
        }
        return operations;
    }

    @Override
    public String getThreadDescription() {
        return _collection.getId();
    }
}
