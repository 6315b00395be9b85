/*
 * Sets the collection's pin state to pinned with an error, unconditionally; the pin list runs it
 * in line from its failure handler before rethrowing.
 */
package br.com.galvidor.egl.vogue.operation.pinning;

import br.com.galvidor.egl.vogue.collectionview.pinning.PinManager;
import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.operation.Operation;

import javax.inject.Inject;

/**
 * Marks the collection pinned with an error: part of it failed to download.
 */
public class SetPinnedWithErrorOperation extends Operation<Void> {
    @Inject PinManager _pinManager;

    private final FilteredCollection _collection;

    public SetPinnedWithErrorOperation(FilteredCollection collection) {
        super(true);
        _collection = collection;
    }

    @Override
    protected void doWork() throws Throwable {
        // This overwrites whatever state an earlier pin step had set, including the in-progress
        // mark.
        _pinManager.setPinState(_collection, PinManager.PinState.PINNED_WITH_ERROR);
    }

    @Override
    public String getThreadDescription() {
        return _collection.getId();
    }
}
