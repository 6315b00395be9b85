/*
 * Chains two factory-built sub-lists for one content: first the metadata update, then the
 * download-and-parse list, so the download starts from refreshed metadata. The factory is injected
 * into a field rather than passed to the constructor. It is therefore read in createOperations,
 * which needs injection to have happened before it is called.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.OperationList;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Updates a content's metadata, then downloads and parses it (deeply, with its shared resources'
 * files, for a deep update).
 */
public class DynamicContentUpdateAndDownloadOperationList extends OperationList {
    @Inject OperationFactory _operationFactory;

    private final Collection _parentCollection;
    private final CollectionElement _collectionElement;
    private final DynamicContent _dynamicContent;
    private final boolean _deepUpdate;

    public DynamicContentUpdateAndDownloadOperationList(Collection parentCollection, CollectionElement collectionElement,
            DynamicContent dynamicContent, boolean deepUpdate) {
        _parentCollection = parentCollection;
        _collectionElement = collectionElement;
        _dynamicContent = dynamicContent;
        _deepUpdate = deepUpdate;
    }

    @Override
    protected List<Operation<?>> createOperations() throws Throwable {
        // The download list gets no progress listener. The deep update flag becomes its deep
        // download flag, so a deep update also brings the shared resources and their files.
        return Arrays.<Operation<?>>asList(
                _operationFactory.createDynamicContentUpdateOperationList(_dynamicContent, _parentCollection),
                _operationFactory.createDynamicContentDownloadAndParseOperationList(
                        _dynamicContent, _collectionElement, null, _deepUpdate));
    }

    @Override
    public String getThreadDescription() {
        // Both sub-lists work on the same content, so its id also names this list's thread.
        return _dynamicContent.getId();
    }
}
