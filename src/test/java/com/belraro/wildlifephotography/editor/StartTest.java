/*
 * Checks, under Robolectric, where the splash screen leads: home after three seconds, a consent
 * dialog on a first online run, what each dialog button stores, and the purchase that removes ads.
 * Stored choices are read back through FastSave flags. Each interstitial's ad request is checked
 * for the AdMob "npa" extra. Consent, billing and ads come from the stub classes, so consent
 * status starts UNKNOWN, no purchase succeeds unless payForTest was called first, and no ad ever
 * loads.
 */
package com.belraro.wildlifephotography.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

/** The start, the consent flow and the purchase that removes ads. */
public class StartTest extends AppTest {

    /**
     * A key that was never saved reads as false, so a test can check that a flag was not set.
     */
    static boolean flag(String key) {
        return FastSave.getInstance().getBoolean(key);
    }

    /** What a request tells the ad network: "1" for non-personalised ads. */
    static String npa(AdRequest request) {
        // The extras are null when the app added no bundle under AdMobAdapter, so a personalised
        // request gives null here rather than "0".
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }

    /** The first online run: the splash asks for consent. */
    Dialog consentDialog(Splash_Screen splash) {
        // The consent stub posts its answer to the main looper, so the dialog exists only after
        // pending tasks have run.
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The splash's dialog hides its exit row; the dialog on a later screen (last test) is not
        // held to this.
        assertEquals(View.GONE, dialog.findViewById(R.id.eudialog_rel_exit).getVisibility());
        return dialog;
    }

    @Test
    public void withAdsRemovedHomeOpensAfterThreeSeconds() {
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        Splash_Screen splash = launch();
        // At 2900 ms nothing has started yet; 100 ms more reaches exactly 3000, when home must
        // follow.
        idle(2900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(100);
        follow(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineTheFailedAdLeadsHome() {
        offline();
        Splash_Screen splash = launch();
        // Offline, no consent dialog is shown, and the interstitial stub only ever fails to load.
        assertNull(ShadowDialog.getLatestDialog());
        idle(3000);
        follow(splash, MainActivity.class);
    }

    @Test
    public void continueConsentsToPersonalisedAdsAndGoesHome() {
        Splash_Screen splash = launch();
        consentDialog(splash).findViewById(R.id.eudialog_rel_continue).performClick();
        // EEA_USER is set because the consent stub always reports the location as in the EEA or
        // unknown.
        assertTrue(flag("EEA_USER") && flag("ADS_CONSENT_SET"));
        assertFalse(flag("SHOW_NON_PERSONALIZE_ADS"));
        idle(3000);
        follow(splash, MainActivity.class);
    }

    @Test
    public void irrelevantConsentsToNonPersonalisedAdsAndGoesHome() throws Exception {
        Splash_Screen splash = launch();
        consentDialog(splash).findViewById(R.id.eudialog_rel_irrelevant).performClick();
        assertTrue(flag("ADS_CONSENT_SET") && flag("SHOW_NON_PERSONALIZE_ADS"));
        idle(3000);
        MainActivity home = follow(splash, MainActivity.class);
        assertEquals("1", npa(splash.interstitial_adRequest));
        // Each screen's interstitial keeps the choice.
        click(home, R.id.btn_folder);
        // Reaches the gallery screen through its static field, which keeps the last created
        // instance.
        assertEquals("1", npa(follow(home, FolderActivity.class).interstial_adRequest));
        EditActivity edit = editFromGallery();
        assertEquals("1", npa(((GalleryImageActivity) GalleryImageActivity.gallery_image_activity).interstial_adRequest));
        assertEquals("1", npa(edit.interstial_adRequest));
    }

    @Test
    public void consentChosenEarlierIsKeptAndGoesHome() {
        // Stored before launch so the stub's consent update returns NON_PERSONALIZED and no dialog
        // is needed.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        Splash_Screen splash = launch();
        idle(3000);
        follow(splash, MainActivity.class);
        assertEquals("1", npa(splash.interstitial_adRequest));
    }

    @Test
    public void learnMoreOpensThePrivacyPolicy() {
        Splash_Screen splash = launch();
        consentDialog(splash).findViewById(R.id.eudialog_lbl_learnmore).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(AppHelper.privacy_policy_url, intent.getDataString());
    }

    @Test
    public void paidRemoveAdsGoesHomeWithoutAds() {
        // Marks one purchase of the SKU as paid; the stub's buy turns it into owned and answers
        // OK.
        InAppBillingService.payForTest(app, AppHelper.remove_ads_sku);
        Splash_Screen splash = launch();
        consentDialog(splash).findViewById(R.id.eudialog_rel_removeads).performClick();
        assertTrue(flag("REMOVE_ADS"));
        idle(3000);
        MainActivity home = follow(splash, MainActivity.class);
        click(home, R.id.btn_folder);
        assertEquals(View.GONE, follow(home, FolderActivity.class).findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void unpaidRemoveAdsExitsTheApp() {
        // An array so the anonymous manager below can write the status back to the test.
        final int[] exitStatus = {-1};
        // Catches System.exit so the JVM running the tests keeps going.
        System.setSecurityManager(new SecurityManager() {
            // Left empty so every other permission check passes, including removing this manager
            // in the finally block.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing stops the exit; the recorded status is what the app passed.
                throw new SecurityException("the app exits");
            }
        });
        try {
            Splash_Screen splash = launch();
            consentDialog(splash).findViewById(R.id.eudialog_rel_removeads).performClick();
            assertEquals(0, exitStatus[0]);
            assertTrue(splash.isFinishing());
            assertFalse(flag("REMOVE_ADS"));
            // 20000 ms is well past the 3000 ms wait, so home would have started by now if the
            // splash still meant to go there.
            idle(20000);
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            // Always removed, so later tests don't run with exits blocked.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void adAreaIsHiddenWhenAdsAreRemovedOrOffline() {
        MainActivity home = open(MainActivity.class, null);
        click(home, R.id.btn_folder);
        assertEquals(View.VISIBLE, follow(home, FolderActivity.class).findViewById(R.id.ad_layout).getVisibility());
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        click(home, R.id.btn_folder);
        assertEquals(View.GONE, follow(home, FolderActivity.class).findViewById(R.id.ad_layout).getVisibility());
        // Reset before going offline so the last check shows that offline alone hides the ad area.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        offline();
        click(home, R.id.btn_camera);
        assertEquals(View.GONE, follow(home, CameraPreviewActivity.class).findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void eeaUserWithoutConsentIsAskedOnALaterScreen() {
        // EEA_USER without ADS_CONSENT_SET is the case in which a later screen asks for consent.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        MainActivity home = open(MainActivity.class, null);
        click(home, R.id.btn_folder);
        follow(home, FolderActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.eudialog_rel_irrelevant).performClick();
        assertTrue(flag("ADS_CONSENT_SET") && flag("SHOW_NON_PERSONALIZE_ADS"));
        assertFalse(dialog.isShowing());
    }
}
