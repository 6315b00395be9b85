/*
 * Fetches the collection's current JSON with its media type and, when the hidden flag is set,
 * purges the collection in line, rethrowing the purge's error if it did not succeed.
 */
package br.com.galvidor.egl.vogue.operation.update;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.model.joins.UnversionedReference;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.VersionedEntityMimeTypes;

import javax.inject.Inject;

/**
 * Asks the delivery service whether the collection is still visible; a hidden collection's
 * downloaded files are purged (unless something, such as its pin, blocks that).
 */
public class CollectionVisibilityCheckOperation extends Operation<Void> {
    @Inject EntityFactory _entityFactory;
    @Inject VersionedEntityMimeTypes _mimeTypes;
    @Inject OperationFactory _operationFactory;

    private final UnversionedReference<FilteredCollection> _reference;

    public CollectionVisibilityCheckOperation(UnversionedReference<FilteredCollection> reference) {
        super(true);
        _reference = reference;
    }

    @Override
    protected void doWork() throws Throwable {
        // The reference is resolved to its current version on each call, so the check follows
        // whatever version the collection now has.
        FilteredCollection collection = _reference.getCurrent();
        // optBoolean yields false when the field is missing, so a payload without it counts as
        // visible.
        if (_entityFactory.fetchJson(collection.getHref(), _mimeTypes.getMimeType(collection)).optBoolean("hidden")) {
            DpsLog.i(DpsLogCategory.DELIVERY, "Collection %s is hidden now", collection.getHref());
            Operation<?> purge = _operationFactory.createPurgeOperation(collection);
            // Only the collection itself is purged here, not its elements; the purge base returns
            // without deleting when the collection is blocked, for example while pinned.
            purge.run();
            if (!purge.isSuccessful()) {
                throw purge.getError();
            }
        }
    }

    @Override
    public String getThreadDescription() {
        return _reference.getCurrent().getId();
    }
}
