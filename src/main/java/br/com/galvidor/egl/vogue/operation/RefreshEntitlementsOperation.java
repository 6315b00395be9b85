package br.com.galvidor.egl.vogue.operation;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.model.ContentElement;

import javax.inject.Inject;

/**
 * Asks the entitlement service again whether the element is entitled: the answers that did not
 * entitle are forgotten and the element's offers (which carry its entitlement) are fetched anew.
 */
public class RefreshEntitlementsOperation extends Operation<OperationProgress> {
    @Inject EntitlementService _entitlementService;

    private final ContentElement<?> _element;

    public RefreshEntitlementsOperation(ContentElement<?> element) {
        super(false);
        _element = element;
    }

    @Override
    protected void doWork() throws Throwable {
        DpsLog.i(DpsLogCategory.ENTITLEMENT, "Refresh Entitlements: %s", DpsLog.getName(_element));
        _entitlementService.clearNonEntitlements();
        _entitlementService.refreshOffers(_element);
    }
}
