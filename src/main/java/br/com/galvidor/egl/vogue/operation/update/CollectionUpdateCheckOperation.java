/*
 * Runs the general entity update check, then adds a visibility check for nested collections or
 * when one is asked for.
 */
package br.com.galvidor.egl.vogue.operation.update;

import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.model.joins.UnversionedReference;

/**
 * Checks a collection for an update, then (for a collection below the top, or when forced) whether
 * it is still visible.
 */
public class CollectionUpdateCheckOperation extends EntityUpdateCheckOperation {
    private final UnversionedReference<FilteredCollection> _collectionReference;
    private final boolean _isTopLevelCollection;
    private final boolean _forceVisibilityCheck;

    public CollectionUpdateCheckOperation(UnversionedReference<FilteredCollection> reference, boolean isTopLevelCollection,
            boolean forceVisibilityCheck) {
        super(reference);
        _collectionReference = reference;
        _isTopLevelCollection = isTopLevelCollection;
        _forceVisibilityCheck = forceVisibilityCheck;
    }

    @Override
    protected void doWork() throws Throwable {
        // If the update check throws, the visibility check is never reached.
        super.doWork();
        // Top-level and not forced skips the check; top-level and forced, or any nested
        // collection, runs it.
        if (!_isTopLevelCollection || _forceVisibilityCheck) {
            runStep(_operationFactory.createCollectionVisibilityCheckOperation(_collectionReference));
        }
    }
}
