/*
 * Builds one download-and-parse operation for each loaded element of a collection whose content is
 * dynamic but not an article, walking every chunk's elements in order. Only elements already in
 * the chunks count, so pages that were never loaded are left out.
 */
package br.com.galvidor.egl.vogue.operation.pinning;

import br.com.galvidor.egl.vogue.model.Article;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.OperationList;
import br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Downloads and parses the collection's loaded dynamic banners: its elements that are dynamic
 * content other than articles.
 */
public class PinCollectionDynamicBannersOperationList extends OperationList {
    @Inject OperationFactory _operationFactory;

    private final FilteredCollection _collection;

    public PinCollectionDynamicBannersOperationList(FilteredCollection collection) {
        _collection = collection;
    }

    @Override
    protected List<Operation<?>> createOperations() throws Throwable {
        List<Operation<?>> operations = new ArrayList<>();
        // With no chunks loaded, no operation is made and the returned list is empty.
        for (ISignalingPagedChunk chunk : _collection.getChunks().getChunks()) {
            for (CollectionElement element : chunk.getElementsClone()) {
                // An article is dynamic content too, so the second check is what leaves articles
                // out.
                if (element.getContentElement() instanceof DynamicContent && !(element.getContentElement() instanceof Article)) {
                    // The element itself is passed along with its content, unlike a card prefetch,
                    // which passes null there.
                    operations.add(_operationFactory.createDynamicContentDownloadAndParseOperationList(
                            (DynamicContent) element.getContentElement(), element, null, true));
                }
            }
        }
        return operations;
    }

    @Override
    public String getThreadDescription() {
        return _collection.getId();
    }
}
