package br.com.galvidor.egl.vogue.collectionview.controller;

/**
 * Where to load a collection's elements: around the element with this entity name, or from the
 * start when the name is null.
 */
public class LoadAtTarget {
    private final String _entityName;

    public LoadAtTarget(String entityName) {
        _entityName = entityName;
    }

    public String getEntityName() {
        return _entityName;
    }
}
