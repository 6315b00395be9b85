/*
 * Lists the four pin steps for a collection and wraps their run so that any failure marks the pin
 * as failed before the error goes on. The in-progress mark comes first, the paging of all element
 * chunks second so the element download has every element to work on, and the pinned mark last.
 */
package br.com.galvidor.egl.vogue.operation.pinning;

import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.OperationList;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Pins a collection: marks the pin in progress, loads all its element pages, downloads its browse
 * page, banners and articles, then marks it pinned; a failed step marks it pinned with an error.
 */
public class PinCollectionOperationList extends OperationList {
    @Inject OperationFactory _operationFactory;

    private final CollectionElement _collectionElement;
    private final FilteredCollection _collection;
    private final boolean _isSilent;

    public PinCollectionOperationList(CollectionElement collectionElement, FilteredCollection collection, boolean isSilent) {
        _collectionElement = collectionElement;
        _collection = collection;
        _isSilent = isSilent;
    }

    @Override
    protected List<Operation<?>> createOperations() throws Throwable {
        // Arrays.asList gives a fixed-size list of these four operations; entries cannot be added
        // to it or removed from it.
        return Arrays.<Operation<?>>asList(
                _operationFactory.createSetCollectionPinInProgressOperation(_collection, _isSilent),
                _operationFactory.createPinCollectionPagedChunksOperation(_collection),
                _operationFactory.createCollectionElementsDownloadOperationBucket(_collectionElement, _collection),
                _operationFactory.createSetCollectionPinnedOperation(_collection));
    }

    @Override
    protected void doWork() throws Throwable {
        try {
            super.doWork();
        } catch (Throwable error) {
            // The error operation is run in line, so the pinned-with-error state is set before the
            // throwable is rethrown to the caller.
            _operationFactory.createSetCollectionPinnedWithErrorOperation(_collection).run();
            throw error;
        }
    }

    @Override
    public String getThreadDescription() {
        return _collection.getId();
    }
}
