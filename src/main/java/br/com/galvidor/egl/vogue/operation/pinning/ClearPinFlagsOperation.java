/*
 * Unpins a collection in one step, by passing a null pin state for it to the injected pin manager.
 * The collection's id names the thread.
 */
package br.com.galvidor.egl.vogue.operation.pinning;

import br.com.galvidor.egl.vogue.collectionview.pinning.PinManager;
import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.operation.Operation;

import javax.inject.Inject;

/**
 * Clears the collection's pin state: it is no longer pinned.
 */
public class ClearPinFlagsOperation extends Operation<Void> {
    @Inject PinManager _pinManager;

    private final FilteredCollection _collection;

    public ClearPinFlagsOperation(FilteredCollection collection) {
        super(true);
        _collection = collection;
    }

    @Override
    protected void doWork() throws Throwable {
        _pinManager.setPinState(_collection, null);
    }

    @Override
    public String getThreadDescription() {
        return _collection.getId();
    }
}
