package com.google.ads.consent;

/**
 * Stand-in for the Consent SDK's answer to a consent information update.
 */
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
