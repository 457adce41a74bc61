package com.belraro.wildlifephotography.editor.inapp;

/**
 * An item the user has bought, with the payload the purchase was started with.
 */
public class Purchase {

    String mSku;
    String mDeveloperPayload;

    public Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }
}
