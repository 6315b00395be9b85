package br.com.galvidor.egl.vogue.model.joins;

import br.com.galvidor.egl.vogue.model.Entity;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;

/**
 * Refers to an entity by its href, whatever version is current.
 */
public class UnversionedReference<T extends Entity<?>> {
    private final T _entity;
    private final EntityFactory _factory;

    public UnversionedReference(T entity, EntityFactory factory) {
        _entity = entity;
        _factory = factory;
    }

    /**
     * The entity's current version known to the factory, else the entity referred to.
     */
    @SuppressWarnings("unchecked")
    public T getCurrent() {
        Entity<?> current = _factory.getCurrent(_entity.getHref());
        return current != null && current.getClass() == _entity.getClass() ? (T) current : _entity;
    }
}
