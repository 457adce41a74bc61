package com.android.vending.billing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Google Play's in-app billing service, which can't be had here: no store takes a
 * payment, so every purchase answers unpaid (the user cancelled) unless a test's own call to
 * payForTest made the user pay for that item. A bought item is then owned. The store's record of
 * the user is kept on the device.
 */
public class InAppBillingService {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    private final SharedPreferences store;

    private InAppBillingService(Context context) {
        store = context.getApplicationContext().getSharedPreferences("InAppBillingService", Context.MODE_PRIVATE);
    }

    public static InAppBillingService bind(Context context) {
        return new InAppBillingService(context);
    }

    /** For tests only: the user pays for the next purchase of sku. */
    public static void payForTest(Context context, String sku) {
        bind(context).store.edit().putBoolean("paid:" + sku, true).apply();
    }

    public int buy(String sku) {
        if (store.getBoolean("owned:" + sku, false)) {
            return BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED;
        }
        if (store.getBoolean("paid:" + sku, false)) {
            store.edit().remove("paid:" + sku).putBoolean("owned:" + sku, true).apply();
            return BILLING_RESPONSE_RESULT_OK;
        }
        return BILLING_RESPONSE_RESULT_USER_CANCELED;
    }
}
