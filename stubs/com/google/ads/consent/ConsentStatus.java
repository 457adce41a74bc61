package com.google.ads.consent;

/**
 * Stand-in for the Consent SDK's status of the user's consent to personalised ads.
 */
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
