/*
 * Refreshes one entity from the delivery service and either updates it in place or asks the entity
 * factory for the delivered version. Shared resources are fetched without a media type; others use
 * the type the mime-type helper gives.
 */
package br.com.galvidor.egl.vogue.operation.refresh;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.Entity;
import br.com.galvidor.egl.vogue.model.SharedResource;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.model.vo.ArticleDescriptor;
import br.com.galvidor.egl.vogue.model.vo.CollectionDescriptor;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.VersionedEntityMimeTypes;

import org.json.JSONObject;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Fetches the entity from the delivery service with its versioned media type. The same version is
 * applied to the entity and persisted; another version is loaded as the entity's current version
 * (the entity keeps the state of its own version).
 */
public class EntityRefreshOperation extends Operation<Void> {
    @Inject EntityFactory _entityFactory;
    @Inject VersionedEntityMimeTypes _mimeTypes;

    private final Entity<?> _entity;

    public EntityRefreshOperation(Entity<?> entity) {
        super(true);
        _entity = entity;
    }

    @Override
    protected void doWork() throws Throwable {
        // The wildcard entity is passed to a generic helper so its descriptor type can be named as
        // D, which lets updateWith take a matching descriptor.
        refresh(_entity);
    }

    private <D> void refresh(Entity<D> entity) throws IOException {
        String mimeType = entity instanceof SharedResource ? null : _mimeTypes.getMimeType(entity);
        JSONObject delivered = _entityFactory.fetchJson(entity.getHref(), mimeType);
        // A payload without a version field counts as the same version: an entity at 3 and no
        // field gives 3, so it is updated; a payload with 4 takes the other branch.
        int version = delivered.optInt("version", entity.getVersion());
        if (version == entity.getVersion()) {
            entity.updateWith(_key, this, descriptorOf(entity, delivered), true);
        } else {
            DpsLog.i(DpsLogCategory.DELIVERY, "%s has version %d on the server", entity, version);
            _entityFactory.getEntity(entity.getHref(), version);
        }
    }

    @SuppressWarnings("unchecked")
    private static <D> D descriptorOf(Entity<D> entity, JSONObject delivered) {
        if (entity instanceof Collection) {
            return (D) new CollectionDescriptor(delivered);
        }
        if (entity instanceof DynamicContent) {
            ArticleDescriptor descriptor = new ArticleDescriptor();
            descriptor.json = delivered;
            return (D) descriptor;
        }
        return (D) delivered;
    }

    @Override
    public String getThreadDescription() {
        return _entity.getId();
    }
}
