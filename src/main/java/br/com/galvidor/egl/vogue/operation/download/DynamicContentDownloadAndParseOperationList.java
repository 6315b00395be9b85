/*
 * Builds the list of steps that makes one content readable. The constructor only stores its five
 * inputs, and createOperations asks the factory for each step, so every call builds new step
 * objects. The collection passed to the manifest and file steps comes from the collection element.
 * The element itself goes only to the shared resources step. The steps are returned in a fixed
 * order: fetch the manifest.xml, parse it, then fetch the content's files.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.operation.FileListDownloadOperation.DownloadTaskProgressListener;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.OperationList;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a content readable: downloads and parses its manifest.xml, then downloads and parses its
 * files. A deep download also brings its shared resources with their files.
 */
public class DynamicContentDownloadAndParseOperationList extends OperationList {
    private final DynamicContent _dynamicContent;
    private final CollectionElement _collectionElement;
    private final DownloadTaskProgressListener _progressListener;
    private final boolean _deepDownload;
    private final OperationFactory _operationFactory;

    public DynamicContentDownloadAndParseOperationList(DynamicContent dynamicContent, CollectionElement collectionElement,
            DownloadTaskProgressListener progressListener, boolean deepDownload, OperationFactory operationFactory) {
        _dynamicContent = dynamicContent;
        _collectionElement = collectionElement;
        _progressListener = progressListener;
        _deepDownload = deepDownload;
        _operationFactory = operationFactory;
    }

    @Override
    protected List<Operation<?>> createOperations() throws Throwable {
        // A null element is allowed. It gives a null collection for all three factory calls that
        // take one.
        Collection collection = _collectionElement == null ? null : _collectionElement.getCollection();
        List<Operation<?>> operations = new ArrayList<>();
        // The parse step comes right after this fetch, because it reads what the fetch put in the
        // content's root.
        operations.add(_operationFactory.createManifestXmlDownload(_dynamicContent, collection));
        operations.add(_operationFactory.createManifestXmlParse(_dynamicContent));
        operations.add(_operationFactory.createDynamicContentDownloadAndParse(_dynamicContent, collection, _progressListener));
        // Only a deep download appends the shared resources step. It receives the same element and
        // listener, and a true flag.
        if (_deepDownload) {
            operations.add(_operationFactory.createDynamicContentSharedResourcesDownloadOperationList(
                    _dynamicContent, _collectionElement, _progressListener, true));
        }
        return operations;
    }

    @Override
    public String getThreadDescription() {
        // The content id labels the thread that runs this list.
        return _dynamicContent.getId();
    }
}
