/*
 * Refreshes the offers of one content element through the entitlement service and logs a
 * performance line before and after the call. Instances are built by hand and then
 * members-injected, which sets _entitlementService before doWork runs.
 */
package br.com.galvidor.egl.vogue.operation;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.model.ContentElement;

import javax.inject.Inject;

public class RefreshOffersOperation extends Operation<OperationProgress> {

    @Inject EntitlementService _entitlementService;

    private final ContentElement<?> _element;

    public RefreshOffersOperation(final ContentElement<?> element) {
        super(false);
        _element = element;
    }

    @Override
    protected void doWork() throws Throwable {
        DpsLog.i(DpsLogCategory.PERFORMANCE, "Refresh Offers: %s", DpsLog.getName(_element));

        // If this call throws, the "Done" line is never logged and the exception leaves doWork.
        _entitlementService.refreshOffers(_element);

        DpsLog.i(DpsLogCategory.PERFORMANCE, "Refresh Offers Done: %s", DpsLog.getName(_element));

    }

}
