/*
 * Finds a content's shared resources in three steps: fetch its manifest.json, parse it onto the
 * content, then set the shared resources from it. When downloadContent is true it then fetches
 * their files through a bucket. The bucket can only be built after super.doWork, because the
 * resource list it takes is read from the content after the steps have set it. A bucket that fails
 * has its error rethrown, so this list fails with it.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.operation.FileListDownloadOperation.DownloadTaskProgressListener;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.OperationList;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Finds a content's shared resources (manifest.json downloaded, parsed and set on the content);
 * with downloadContent, then downloads their files.
 */
public class SharedResourcesDownloadOperationList extends OperationList {
    @Inject OperationFactory _operationFactory;

    private final DynamicContent _dynamicContent;
    private final CollectionElement _collectionElement;
    private final DownloadTaskProgressListener _progressListener;
    private final boolean _downloadContent;

    public SharedResourcesDownloadOperationList(DynamicContent dynamicContent, CollectionElement collectionElement,
            DownloadTaskProgressListener progressListener, boolean downloadContent) {
        _dynamicContent = dynamicContent;
        _collectionElement = collectionElement;
        _progressListener = progressListener;
        _downloadContent = downloadContent;
    }

    @Override
    protected List<Operation<?>> createOperations() throws Throwable {
        return Arrays.<Operation<?>>asList(
                _operationFactory.createManifestJsonDownloadOperation(_dynamicContent, getCollection()),
                _operationFactory.createManifestJsonParseOperation(_collectionElement, _dynamicContent),
                _operationFactory.createSetSharedResourcesOperation(_dynamicContent));
    }

    /**
     * The files are downloaded after the steps, once the shared resources are known.
     */
    @Override
    protected void doWork() throws Throwable {
        super.doWork();
        // No bucket is made when files are not wanted, or when the steps left the content with no
        // shared resources.
        if (_downloadContent && !_dynamicContent.getSharedResources().isEmpty()) {
            Operation<?> bucket = _operationFactory.createSharedResourcesDownloadOperationBucket(
                    getCollection(), _dynamicContent, _dynamicContent.getSharedResources(), _progressListener);
            // The bucket is run here and its result checked straight after, instead of being
            // started and left.
            bucket.run();
            if (!bucket.isSuccessful()) {
                throw bucket.getError();
            }
        }
    }

    private Collection getCollection() {
        return _collectionElement == null ? null : _collectionElement.getCollection();
    }

    @Override
    public String getThreadDescription() {
        return _dynamicContent.getId();
    }
}
