/*
 * Offers one download item per shared resource of a content. Each item builds and starts that
 * resource's download list, with the listener supplied by the caller of submitOperation. Besides
 * the items, the class supplies a starting progress and an update hook that passes file-list
 * progress on to the listener given at construction. Running and combining the items is left to
 * OperationBucket.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.SharedResource;
import br.com.galvidor.egl.vogue.operation.FileListDownloadOperation.DownloadTaskProgressListener;
import br.com.galvidor.egl.vogue.operation.FileListDownloadProgress;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationBucket;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.OperationProgress;

import java.util.List;

import javax.inject.Inject;

/**
 * Downloads a content's shared resources side by side; their progress goes to the listener.
 */
public class SharedResourcesDownloadOperationBucket extends OperationBucket {
    @Inject OperationFactory _operationFactory;

    private final Collection _collection;
    private final DynamicContent _dynamicContent;
    private final List<SharedResource> _sharedResources;
    private final DownloadTaskProgressListener _progressListener;

    public SharedResourcesDownloadOperationBucket(Collection collection, DynamicContent dynamicContent,
            List<SharedResource> sharedResources, DownloadTaskProgressListener progressListener) {
        _collection = collection;
        _dynamicContent = dynamicContent;
        _sharedResources = sharedResources;
        _progressListener = progressListener;
    }

    @Override
    protected OperationBucketItem[] getItems() {
        // One item per resource, in list order; an empty list gives an empty array.
        OperationBucketItem[] items = new OperationBucketItem[_sharedResources.size()];
        for (int i = 0; i < items.length; i++) {
            // The per-iteration final local gives each anonymous item its own resource to capture.
            final SharedResource resource = _sharedResources.get(i);
            items[i] = new OperationBucketItem() {
                @Override
                public boolean needsToPerformOperation() {
                    // Every item asks to run. Skipping an already parsed manifest happens inside
                    // the resource's own steps.
                    return true;
                }

                @Override
                public Operation submitOperation(DownloadTaskProgressListener listener) throws Exception {
                    // The listener used is the one passed to submitOperation, not the bucket's own
                    // _progressListener. The list is started before it is returned.
                    Operation<?> operation = _operationFactory.createSharedResourceDownloadOperationList(
                            _collection, _dynamicContent, resource, listener);
                    operation.start();
                    return operation;
                }
            };
        }
        return items;
    }

    @Override
    protected FileListDownloadProgress getInitialDownloadProgress() {
        return new FileListDownloadProgress(0, 0);
    }

    @Override
    protected void updateProgress(OperationProgress progress) {
        // The base update always runs first. The caller's listener then receives the same object,
        // but only when there is a listener and the update is a file-list progress, so other
        // progress types are not forwarded.
        super.updateProgress(progress);
        if (_progressListener != null && progress instanceof FileListDownloadProgress) {
            _progressListener.onProgress((FileListDownloadProgress) progress);
        }
    }

    @Override
    public String getThreadDescription() {
        return _dynamicContent.getId();
    }
}
