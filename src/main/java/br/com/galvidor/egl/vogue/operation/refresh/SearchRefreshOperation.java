package br.com.galvidor.egl.vogue.operation.refresh;

import br.com.galvidor.egl.vogue.analytics.CollectionEvents;
import br.com.galvidor.egl.vogue.analytics.SearchEvents;
import br.com.galvidor.egl.vogue.model.Collection;

/**
 * Refreshes a search collection (fetched with the search media type). The analytics helpers it
 * is given have no events to record yet.
 */
public class SearchRefreshOperation extends EntityRefreshOperation {

    public SearchRefreshOperation(Collection collection, SearchEvents searchEvents, CollectionEvents collectionEvents) {
        super(collection);
    }
}
