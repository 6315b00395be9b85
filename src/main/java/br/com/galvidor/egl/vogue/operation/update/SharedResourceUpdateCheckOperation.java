package br.com.galvidor.egl.vogue.operation.update;

import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.SharedResource;
import br.com.galvidor.egl.vogue.model.joins.UnversionedReference;

/**
 * Checks a shared resource for an update; when the old version was downloaded, the new version
 * is downloaded and the old one's files purged.
 */
public class SharedResourceUpdateCheckOperation extends EntityUpdateCheckOperation {
    private final UnversionedReference<SharedResource> _resourceReference;
    private final Collection _parentCollection;

    public SharedResourceUpdateCheckOperation(UnversionedReference<SharedResource> reference, Collection parentCollection) {
        super(reference);
        _resourceReference = reference;
        _parentCollection = parentCollection;
    }

    @Override
    protected void doWork() throws Throwable {
        SharedResource previous = _resourceReference.getCurrent();
        super.doWork();
        SharedResource current = _resourceReference.getCurrent();
        if (current != previous && previous.getRoot().isDirectory()) {
            runStep(_operationFactory.createSharedResourceDownloadOperationList(_parentCollection, null, current, null));
            runStep(_operationFactory.createPurgeOperation(previous));
        }
    }
}
