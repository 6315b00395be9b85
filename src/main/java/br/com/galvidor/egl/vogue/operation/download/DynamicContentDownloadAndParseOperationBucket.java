/*
 * Runs up to two operation lists side by side for one content: one for its own files and one for
 * its shared resources. OperationBucket asks each item whether it is needed, starts the needed
 * ones on the executor, waits for both and fails with the first error. Item progress arrives
 * through the listener and becomes the bucket's progress, after an initial 0/0.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.operation.FileListDownloadOperation.DownloadTaskProgressListener;
import br.com.galvidor.egl.vogue.operation.FileListDownloadProgress;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationBucket;
import br.com.galvidor.egl.vogue.operation.OperationFactory;

import javax.inject.Inject;

/**
 * Downloads a content's own files and its shared resources side by side; the shared resources'
 * files too for a deep download. Parts already downloaded are skipped.
 */
public class DynamicContentDownloadAndParseOperationBucket extends OperationBucket {
    @Inject OperationFactory _operationFactory;

    private final CollectionElement _collectionElement;
    private final DynamicContent _dynamicContent;
    private final boolean _deepDownload;

    public DynamicContentDownloadAndParseOperationBucket(CollectionElement collectionElement, DynamicContent dynamicContent,
            boolean deepDownload) {
        _collectionElement = collectionElement;
        _dynamicContent = dynamicContent;
        _deepDownload = deepDownload;
    }

    @Override
    protected OperationBucketItem[] getItems() {
        OperationBucketItem files = new OperationBucketItem() {
            @Override
            public boolean needsToPerformOperation() {
                // Skipped once the content part is marked downloaded.
                return !_dynamicContent.isDownloaded(DynamicContent.DownloadPart.CONTENT);
            }

            @Override
            public Operation submitOperation(DownloadTaskProgressListener listener) throws Exception {
                // The list is started here, so it runs on its own thread while the bucket waits
                // for it.
                Operation<?> operation = _operationFactory.createDynamicContentDownloadAndParseOperationList(
                        _dynamicContent, _collectionElement, listener, false);
                operation.start();
                return operation;
            }
        };
        OperationBucketItem sharedResources = new OperationBucketItem() {
            @Override
            public boolean needsToPerformOperation() {
                // A deep download always runs this item, even when the shared resource objects are
                // marked downloaded, because their files are fetched too.
                return _deepDownload || !_dynamicContent.isDownloaded(DynamicContent.DownloadPart.SHARED_RESOURCE_OBJECTS);
            }

            @Override
            public Operation submitOperation(DownloadTaskProgressListener listener) throws Exception {
                Operation<?> operation = _operationFactory.createDynamicContentSharedResourcesDownloadOperationList(
                        _dynamicContent, _collectionElement, listener, _deepDownload);
                operation.start();
                return operation;
            }
        };
        return new OperationBucketItem[] { files, sharedResources };
    }

    @Override
    protected FileListDownloadProgress getInitialDownloadProgress() {
        // Reported before any item starts, so listeners see 0/0 at once, even when no item is
        // needed.
        return new FileListDownloadProgress(0, 0);
    }

    @Override
    public String getThreadDescription() {
        // Labels the bucket with the content id in the failure log.
        return _dynamicContent.getId();
    }
}
