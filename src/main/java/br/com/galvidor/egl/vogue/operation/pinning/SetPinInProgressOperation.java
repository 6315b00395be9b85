package br.com.galvidor.egl.vogue.operation.pinning;

import br.com.galvidor.egl.vogue.collectionview.pinning.PinManager;
import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.operation.Operation;

import javax.inject.Inject;

/**
 * Marks the collection's pin as in progress. A silent pin (a re-pin the user did not ask for) leaves
 * a collection that is already pinned shown as pinned.
 */
public class SetPinInProgressOperation extends Operation<Void> {
    @Inject PinManager _pinManager;

    private final FilteredCollection _collection;
    private final boolean _isSilent;

    public SetPinInProgressOperation(FilteredCollection collection, boolean isSilent) {
        super(true);
        _collection = collection;
        _isSilent = isSilent;
    }

    @Override
    protected void doWork() throws Throwable {
        if (!(_isSilent && _pinManager.getPinState(_collection) == PinManager.PinState.PINNED)) {
            _pinManager.setPinState(_collection, PinManager.PinState.IN_PROGRESS);
        }
    }

    @Override
    public String getThreadDescription() {
        return _collection.getId();
    }
}
