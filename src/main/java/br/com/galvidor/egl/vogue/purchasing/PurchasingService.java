// Stands in for the store billing service (outside code): every purchase answers unpaid.
package br.com.galvidor.egl.vogue.purchasing;

import android.app.Activity;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * BILLING STAND-IN: no store billing client is connected to this build, so every purchase
 * answers unpaid. Nothing here grants a purchase; a real billing client replaces this class.
 */
@Singleton
public class PurchasingService {

    @Inject
    public PurchasingService() { }

    /**
     * Asks the store to buy the product; says whether it was paid (always unpaid in this stand-in).
     */
    public boolean purchase(String productId, Activity activity) {
        DpsLog.w(DpsLogCategory.ENTITLEMENT, "No billing client: purchase of %s is unpaid", productId);
        return false;
    }
}
