package br.com.galvidor.egl.vogue.collectionview.controller;

/**
 * Where a collection view controller starts: at the beginning of its collection, or at the element
 * the collection's stored scroll position focuses (a re-created screen).
 */
public enum LoadAt {
    BEGINNING,
    SCROLL_POSITION;

    /**
     * The target the collection's elements load around: the focused element's name when starting at
     * the scroll position and one is known, else the beginning.
     */
    public LoadAtTarget createTarget(String focusEntityName) {
        return new LoadAtTarget(this == SCROLL_POSITION ? focusEntityName : null);
    }
}
