/*
 * Builds a paywall for one content element in postConstruct. It adds a message naming the element,
 * then one buy button for each offer the entitlement service returns. A sign-in button is added
 * only when web sign-in is available. A tap on a buy button runs the purchase on a background
 * executor, and a failure is reported back on the UI thread by rewriting the message.
 */
package br.com.galvidor.egl.vogue.collectionview.paywall;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.auth.AuthenticationModel;
import br.com.galvidor.egl.vogue.auth.WebViewAuthenticationFragment;
import br.com.galvidor.egl.vogue.chrome.ChromeCustomization;
import br.com.galvidor.egl.vogue.chrome.ChromeStyleDescriptor;
import br.com.galvidor.egl.vogue.chrome.ChromeViewType;
import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.ContentElement;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.PurchaseOperation;
import br.com.galvidor.egl.vogue.purchasing.PurchasingService;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.DpsActivity;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in front of content the reader is not entitled to: it names the content, shows its offers
 * (a tap buys one) and, when the project has web sign-in, offers to sign in.
 */
public class PaywallView extends LinearLayout {

    public PaywallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical so that the message, the offer buttons and the sign-in button stack top to
        // bottom in the order they are added.
        setOrientation(VERTICAL);
    }

    public void postConstruct(Collection collection, ContentElement<?> contentElement, EntitlementService entitlementService,
                              AuthenticationModel authenticationModel, ThreadUtils threadUtils, BackgroundExecutor executor,
                              SettingsService settingsService, PurchasingService purchasingService, DeviceUtils deviceUtils,
                              ChromeCustomization chromeCustomization) {
        final TextView message = new TextView(getContext());
        // The element's name is formatted into the paywall message string.
        message.setText(getResources().getString(R.string.paywall_message, contentElement.getName()));
        addView(message);

        final JSONObject answer = entitlementService.getOffers(contentElement);
        // A null answer or an answer without an "offers" array leaves the loop with nothing to do,
        // so no buy buttons are shown.
        final JSONArray offers = answer == null ? null : answer.optJSONArray("offers");
        for (int i = 0; offers != null && i < offers.length(); i++) {
            final JSONObject offer = offers.optJSONObject(i);
            final Button buy = new Button(getContext());
            // optString gives an empty string for a missing key; for example, label "Monthly" and
            // price "4.99" produce "Monthly 4.99".
            buy.setText(offer.optString("label") + " " + offer.optString("price"));
            // The purchase's run() is called directly and waited on, so it runs on the executor
            // rather than blocking the UI thread.
            buy.setOnClickListener(view -> executor.execute(() -> {
                final PurchaseOperation purchase = MainApplication.getApplication().getApplicationGraph().get(OperationFactory.class)
                        .createPurchaseOperation(purchasingService, offer.optString("productId"), (DpsActivity) getContext());
                purchase.run();
                if (!purchase.isSuccessful()) {
                    // Only a failure changes the view, and that change is posted back to the UI
                    // thread.
                    threadUtils.runOnUiThread(() -> message.setText(R.string.paywall_purchase_not_completed));
                }
            }));
            addView(buy);
        }

        // The sign-in dialog needs an Activity, so the button is also left out when the context is
        // not one.
        if (entitlementService.getWebAuthenticationBaseURL() != null && getContext() instanceof Activity) {
            final Button signIn = new Button(getContext());
            signIn.setText(R.string.collection_sign_in);
            signIn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewAuthenticationFragment.showAuthenticationDialog((Activity) getContext());
                }
            });
            addView(signIn);
        }

        // Uses the same navigation bar colour as the action bar; without a colour the layout keeps
        // its default background.
        final ChromeStyleDescriptor style = chromeCustomization.getStyleDescriptorFor(ChromeViewType.NAVIGATION_BAR_STYLE);
        if (style != null && style.backgroundColor != null) {
            setBackgroundColor(style.backgroundColor);
        }
    }
}
