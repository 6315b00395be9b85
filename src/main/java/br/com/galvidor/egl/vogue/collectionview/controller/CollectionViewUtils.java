package br.com.galvidor.egl.vogue.collectionview.controller;

import br.com.galvidor.egl.vogue.model.CollectionScrollPosition;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Helpers of the collection view controller for the collection it shows.
 */
@Singleton
public class CollectionViewUtils {

    @Inject
    public CollectionViewUtils() { }

    /**
     * The name of the element the stored scroll position of the element focuses, or null.
     */
    public String getFocusEntityName(CollectionElement element) {
        final CollectionScrollPosition position = element.getScrollPosition();
        return position == null ? null : position.getFocusEntityName();
    }
}
