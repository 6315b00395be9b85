/*
 * Returns two steps for one content: the entity refresh, then the entitlement refresh. The
 * injected factory builds both when the list is created. The parent collection plays no part in
 * either step; it only appears in the thread description.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.OperationList;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Brings a content's metadata up to date: refreshes the entity, then its entitlement.
 */
public class DynamicContentUpdateOperationList extends OperationList {
    @Inject OperationFactory _operationFactory;

    private final DynamicContent _dynamicContent;
    private final Collection _parentCollection;

    public DynamicContentUpdateOperationList(DynamicContent dynamicContent, Collection parentCollection) {
        _dynamicContent = dynamicContent;
        _parentCollection = parentCollection;
    }

    @Override
    protected List<Operation<?>> createOperations() throws Throwable {
        return Arrays.<Operation<?>>asList(
                _operationFactory.createEntityRefreshOperation(_dynamicContent),
                _operationFactory.createRefreshEntitlementsOperation(_dynamicContent));
    }

    @Override
    public String getThreadDescription() {
        // Example: content "a" in collection "c" gives "a in c"; with no parent collection it is
        // just "a".
        return _dynamicContent.getId() + (_parentCollection == null ? "" : " in " + _parentCollection.getId());
    }
}
