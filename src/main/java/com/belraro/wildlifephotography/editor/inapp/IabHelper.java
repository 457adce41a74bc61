/*
 * Wraps InAppBillingService in a setup-then-purchase interface whose results come back through
 * listeners, each called before its method returns. startSetup must run before launchPurchaseFlow,
 * which uses the service that setup binds.
 */
package com.belraro.wildlifephotography.editor.inapp;

import android.app.Activity;
import android.content.Context;

import com.android.vending.billing.InAppBillingService;

/**
 * Talks to the store's in-app billing service: set up first, then purchases, each answered through
 * its listener.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = InAppBillingService.BILLING_RESPONSE_RESULT_OK;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = InAppBillingService.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED;

    Context mContext;
    /** The app's public key from the store, for checking the store's signatures. */
    String mSignatureBase64;
    InAppBillingService mService;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context, so the helper does not hold on to the calling activity.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mService = InAppBillingService.bind(mContext);
        // The listener hears success as soon as bind returns.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        int response = mService.buy(sku);
        IabResult result = new IabResult(response, "Purchase of " + sku + ": response " + response);
        // A Purchase is built only when the result reports success; otherwise the listener
        // receives null as info.
        listener.onIabPurchaseFinished(result, result.isSuccess() ? new Purchase(sku, extraData) : null);
    }
}
