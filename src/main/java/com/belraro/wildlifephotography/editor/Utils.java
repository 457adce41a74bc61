/*
 * Runs the ad-consent flow for the screens after the splash and forwards the toast and the online
 * check to Splash_Screen. DoConsentProcess sets up the billing helper, asks the consent service
 * whether the user is in the EEA, stores that as EEA_USER and shows the consent dialog when
 * consent is unknown. The dialog's choices write REMOVE_ADS, SHOW_NON_PERSONALIZE_ADS and
 * ADS_CONSENT_SET into FastSave, where the screens' ad code reads them. buyHelper is shared static
 * state, created in DoConsentProcess and used by the remove-ads purchase, which can only be
 * reached from the dialog that this process opens.
 */
package com.belraro.wildlifephotography.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.belraro.wildlifephotography.editor.inapp.IabHelper;
import com.belraro.wildlifephotography.editor.inapp.IabResult;
import com.belraro.wildlifephotography.editor.inapp.Purchase;

public class Utils {

    static String TAG = "Utils :";
    /**
     * Replaced on every DoConsentProcess call; InappProductProcess uses whichever helper was set
     * last.
     */
    private static IabHelper buyHelper;

    public static void ShowSuccessToast(Context mContext, String message) {
        Splash_Screen.ShowSuccessToast(mContext, message);
    }

    public static boolean isOnline(Context mContext) {
        return Splash_Screen.isOnline(mContext);
    }

    /**
     * The splash screen's consent flow, for the screens after it: a user in the EEA (or of unknown
     * location) whose consent is unknown gets the consent dialog on activity.
     */
    public static void DoConsentProcess(final Context mContext, final Activity activity) {
        buyHelper = new IabHelper(mContext, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // A setup failure is only logged; the consent request below goes ahead either way.
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e(TAG, "In-app set up Failed: " + result);
                }
            }
        });
        String[] publisherIds = {AppHelper.admob_pub_id};
        ConsentInformation.getInstance(mContext).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // An unknown location counts as EEA; outside it, EEA_USER is saved as false, so
                // the screens' ad code loads ads without asking.
                if (ConsentInformation.getInstance(mContext).isRequestLocationInEeaOrUnknown()) {
                    FastSave.getInstance().saveBoolean("EEA_USER", true);
                    // Consent already given in either form shows no dialog.
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        ShowAdMobConsentDialog(activity);
                    }
                } else {
                    FastSave.getInstance().saveBoolean("EEA_USER", false);
                }
            }

            // A failed update saves nothing, so the stored flags stay as they were.
            @Override
            public void onFailedToUpdateConsentInfo(String s) {
            }
        });
    }

    private static void ShowAdMobConsentDialog(final Activity activity) {
        final Dialog eu_consent_dialog = new Dialog(activity, R.style.TransparentBackground);
        eu_consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        eu_consent_dialog.setContentView(R.layout.eu_consent_custom);

        // The same Roboto face is set on each label in the list, and every listed id must exist in
        // eu_consent_custom.
        Typeface roboto_font_type = Typeface.createFromAsset(activity.getAssets(), AppHelper.roboto_font_path);
        int[] labels = {R.id.eudialog_txt_appname, R.id.eudialog_txt_care, R.id.eudialog_txt_askcontinue,
                R.id.eudialog_txt_desc, R.id.eudialog_lbl_learnmore, R.id.eudialog_lbl_continue,
                R.id.eudialog_lbl_irrelevant, R.id.eudialog_lbl_removeads, R.id.eudialog_lbl_exit};
        for (int label : labels) {
            ((TextView) eu_consent_dialog.findViewById(label)).setTypeface(roboto_font_type);
        }
        String app_name = activity.getString(R.string.app_name);
        ((TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_appname)).setText(app_name);
        ((TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_care)).setText("We care about your privacy & data security.We keep this app free by showing ads.");
        ((TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_askcontinue)).setText("Can we continue to use yor data to tailor ads for you?");
        ((TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_desc)).setText("You can change your choice anytime for " + app_name + " from the main screen" + ". Our partners collect data and use a unique identifier on your device to show you ads.");
        ((TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_learnmore)).setText("Privacy & Policy\nHow App & our partners uses your data!");

        // Continue stores personalized consent and the irrelevant-ads button stores
        // non-personalized consent; both close the dialog first.
        eu_consent_dialog.findViewById(R.id.eudialog_rel_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                SaveConsent(activity, ConsentStatus.PERSONALIZED);
            }
        });
        eu_consent_dialog.findViewById(R.id.eudialog_rel_irrelevant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                SaveConsent(activity, ConsentStatus.NON_PERSONALIZED);
            }
        });
        eu_consent_dialog.findViewById(R.id.eudialog_rel_removeads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                InappProductProcess(activity);
            }
        });
        // Exit closes the dialog and saves nothing, so ADS_CONSENT_SET stays false and an EEA user
        // meets the flow again on the next screen that checks it.
        eu_consent_dialog.findViewById(R.id.eudialog_rel_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
            }
        });
        eu_consent_dialog.findViewById(R.id.eudialog_lbl_learnmore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy page in a viewer outside the app; the dialog stays open.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppHelper.privacy_policy_url)));
            }
        });
        eu_consent_dialog.show();
    }

    /**
     * Turns ads back on and marks consent as set, so the next AdMobConsent loads a banner rather
     * than starting this flow; SHOW_NON_PERSONALIZE_ADS is true only for NON_PERSONALIZED.
     */
    private static void SaveConsent(Activity activity, ConsentStatus consentStatus) {
        ShowSuccessToast(activity, activity.getString(R.string.thank_you));
        ConsentInformation.getInstance(activity).setConsentStatus(consentStatus);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", consentStatus == ConsentStatus.NON_PERSONALIZED);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }

    /**
     * A finished purchase, or one the store reports as already owned, sets REMOVE_ADS, which makes
     * the screens hide their ad area; any other result is only logged.
     */
    private static void InappProductProcess(final Activity activity) {
        buyHelper.launchPurchaseFlow(activity, AppHelper.remove_ads_sku, Splash_Screen.BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                if (result.isSuccess() || result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                    ShowSuccessToast(activity, "Ads removed successfully!");
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                } else {
                    Log.e(TAG, "In-App purchase failed!");
                }
            }
        }, "");
    }
}
