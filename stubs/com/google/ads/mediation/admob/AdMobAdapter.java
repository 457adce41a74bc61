package com.google.ads.mediation.admob;

/**
 * Stand-in for the AdMob mediation adapter: the class that an ad request's network extras are
 * filed under.
 */
public final class AdMobAdapter {
}
