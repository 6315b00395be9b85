/*
 * Runs one purchase of a product for an activity and turns an unpaid result into the operation's
 * failure; the product id labels the operation in logs.
 */
package br.com.galvidor.egl.vogue.operation;

import br.com.galvidor.egl.vogue.purchasing.PurchasingService;
import br.com.galvidor.egl.vogue.utils.DpsActivity;

import javax.inject.Inject;

/**
 * Buys a product through the purchasing service; fails when the purchase is not paid.
 */
public class PurchaseOperation extends Operation<Void> {
    @Inject PurchasingService _purchasingService;

    private final String _productId;
    private final DpsActivity _activity;

    public PurchaseOperation(String productId, DpsActivity activity) {
        // Passing false leaves _key null, since a purchase sets no model value through this
        // operation.
        super(false);
        _productId = productId;
        _activity = activity;
    }

    @Override
    protected void doWork() throws Throwable {
        // A false result becomes an exception, so Operation.run records it as the error and logs
        // it, and isSuccessful stays false.
        if (!_purchasingService.purchase(_productId, _activity)) {
            throw new IllegalStateException("Purchase of " + _productId + " was not paid");
        }
    }

    @Override
    public String getThreadDescription() {
        return _productId;
    }
}
