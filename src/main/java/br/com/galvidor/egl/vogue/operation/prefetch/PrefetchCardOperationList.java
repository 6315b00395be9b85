/*
 * Builds at most one operation for the content a card opens: a download-and-parse list for dynamic
 * content, a refresh for a collection.
 */
package br.com.galvidor.egl.vogue.operation.prefetch;

import br.com.galvidor.egl.vogue.model.Card;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.ContentElement;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.OperationList;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches ahead what a card opens: a content is downloaded and parsed, a collection refreshed.
 */
public class PrefetchCardOperationList extends OperationList {
    private final Card _card;
    /**
     * The factory is handed in through the constructor here rather than injected into a field.
     */
    private final OperationFactory _operationFactory;

    public PrefetchCardOperationList(Card card, OperationFactory operationFactory) {
        _card = card;
        _operationFactory = operationFactory;
    }

    @Override
    protected List<Operation<?>> createOperations() throws Throwable {
        // Content that is neither, or null, matches no branch and gives an empty list.
        ContentElement<?> content = _card.getContentElement();
        List<Operation<?>> operations = new ArrayList<>();
        if (content instanceof DynamicContent) {
            // Unlike pinning, no collection element is passed and the last flag is false.
            operations.add(_operationFactory.createDynamicContentDownloadAndParseOperationList(
                    (DynamicContent) content, null, null, false));
        } else if (content instanceof Collection) {
            operations.add(_operationFactory.createCollectionRefreshOperation((Collection) content));
        }
        return operations;
    }

    @Override
    public String getThreadDescription() {
        return _card.getContentElement().getId();
    }
}
