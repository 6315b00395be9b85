/*
 * Groups the downloads that pin a filtered collection into three steps run as one bucket: its
 * browse page, its dynamic banners and its articles. Each step starts an operation made by the
 * injected factory, so members injection must happen before the items are submitted. Only the
 * articles operation feeds progress back into the bucket, through a handler that passes each
 * progress dispatch to updateProgress.
 */
package br.com.galvidor.egl.vogue.operation.collection;

import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.operation.FileListDownloadOperation;
import br.com.galvidor.egl.vogue.operation.FileListDownloadProgress;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationBucket;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.OperationProgress;
import br.com.galvidor.egl.vogue.signal.Signal;

import javax.inject.Inject;

public class CollectionElementsDownloadOperationBucket extends OperationBucket{

    @Inject OperationFactory _operationFactory;

    /**
     * _collectionElement is used only by the articles step, while _collection is used by all three
     * steps and also gives the thread description.
     */
    private final CollectionElement _collectionElement;
    private final FilteredCollection _collection;

    public CollectionElementsDownloadOperationBucket(final CollectionElement collectionElement, final FilteredCollection collection){
        super();
        _collectionElement = collectionElement;
        _collection  = collection;
    }

    @Override
    protected OperationBucketItem[] getItems() {
        // This step is skipped when the collection already reports its browse page as downloaded;
        // the other two steps always run.
        final OperationBucketItem downloadBrowsePage = new OperationBucketItem() {

            @Override
            public boolean needsToPerformOperation() {
                return !_collection.isDownloaded(FilteredCollection.DownloadPart.BROWSE_PAGE);
            }

            @Override
            public Operation submitOperation(final FileListDownloadOperation.DownloadTaskProgressListener fileListDownloadTaskProgressListener) throws Exception {
                // All three items ignore the listener passed in, start their operation and return
                // it.
                final Operation op = _operationFactory.createPinCollectionBrowsePageOperation(_collection, null);
                op.start();
                return op;
            }
        };

        final OperationBucketItem downloadDynamicBanners = new OperationBucketItem() {

            @Override
            public boolean needsToPerformOperation() {
                return true;
                // How to check that only the dynamic banners are downloaded?
            }

            @Override
            public Operation submitOperation(final FileListDownloadOperation.DownloadTaskProgressListener listener) throws Exception {
                final Operation op = _operationFactory.createPinCollectionDynamicBannersOperationList(_collection);
                op.start();
                return op;
            }
        };

        final OperationBucketItem downloadArticles = new OperationBucketItem() {

            public boolean needsToPerformOperation() {
                return true;
                // How to check that only the articles are downloaded?
            }

            public Operation submitOperation(final FileListDownloadOperation.DownloadTaskProgressListener fileListDownloadTaskProgressListener)
                    throws Exception {
                final Operation op = _operationFactory.createPinCollectionArticlesOperation(_collectionElement, _collection);
                // The handler is added before start, so progress that the operation dispatches
                // once it is running reaches the bucket.
                op.getProgressSignal().add(_progressHandler);
                op.start();
                return op;
            }

        };

        // The items come back in this order: browse page, dynamic banners, articles. Each call
        // makes a new array and new items.
        final OperationBucketItem[] items = { downloadBrowsePage, downloadDynamicBanners, downloadArticles };

        return items;
    }

    @Override
    protected FileListDownloadProgress getInitialDownloadProgress() {
        // No starting progress is given; progress comes only from the articles operation through
        // _progressHandler.
        return null;
    }

    private final Signal.Handler<Operation> _progressHandler = new Signal.Handler<Operation>() {

        @Override
        public void onDispatch(final Operation operation) {
            // The cast expects the articles operation to report an OperationProgress; any other
            // progress type would throw ClassCastException here.
            updateProgress((OperationProgress)operation.getProgress());
        }
    };

    /**
     * Neither success nor failure adds work beyond what the three operations have already done.
     */
    @Override
    protected void onOperationSuccess() {

    }

    @Override
    protected void onOperationFailure() {

    }

    @Override
    public String getThreadDescription() {
        return _collection.getId();
    }

}
