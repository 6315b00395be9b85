/*
 * Offers one item per shared-resource reference of the collection; each item, when submitted,
 * creates that resource's update check, starts it and returns it. Every item reports that it needs
 * its operation, so none is skipped.
 */
package br.com.galvidor.egl.vogue.operation.update;

import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.SharedResource;
import br.com.galvidor.egl.vogue.model.joins.UnversionedReference;
import br.com.galvidor.egl.vogue.operation.FileListDownloadOperation.DownloadTaskProgressListener;
import br.com.galvidor.egl.vogue.operation.FileListDownloadProgress;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationBucket;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.utils.SharedResourceUtils;

import java.util.List;

/**
 * Checks the shared resources the collection's loaded contents use for updates, side by side.
 */
public class CollectionSharedResourceUpdateCheckOperationBucket extends OperationBucket {
    private final Collection _collection;
    private final OperationFactory _operationFactory;
    private final SharedResourceUtils _sharedResourceUtils;

    public CollectionSharedResourceUpdateCheckOperationBucket(Collection collection, OperationFactory operationFactory,
            SharedResourceUtils sharedResourceUtils) {
        _collection = collection;
        _operationFactory = operationFactory;
        _sharedResourceUtils = sharedResourceUtils;
    }

    @Override
    protected OperationBucketItem[] getItems() {
        List<UnversionedReference<SharedResource>> references = _sharedResourceUtils.getSharedResourceReferences(_collection);
        // The array is sized to the references read now; an empty reference list gives an empty
        // array.
        OperationBucketItem[] items = new OperationBucketItem[references.size()];
        for (int i = 0; i < items.length; i++) {
            // A final copy per iteration gives each anonymous item its own reference to capture,
            // as Java requires for use inside the inner class.
            final UnversionedReference<SharedResource> reference = references.get(i);
            items[i] = new OperationBucketItem() {
                @Override
                public boolean needsToPerformOperation() {
                    // Always true: no reference is treated as already checked.
                    return true;
                }

                @Override
                public Operation submitOperation(DownloadTaskProgressListener listener) throws Exception {
                    Operation<?> operation = _operationFactory.createSharedResourceUpdateCheckOperation(reference, _collection);
                    operation.start();
                    return operation;
                }
            };
        }
        return items;
    }

    @Override
    protected FileListDownloadProgress getInitialDownloadProgress() {
        // No starting progress is given for these checks.
        return null;
    }

    @Override
    public String getThreadDescription() {
        return _collection.getId();
    }
}
