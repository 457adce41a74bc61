/*
 * Splash activity that decides, before opening MainActivity, whether to show an interstitial ad,
 * ask for ad consent, or skip ads, based on flags stored with FastSave. setView routes to one of
 * three paths: the no-ads path opens the main screen after 3 seconds, the ad path loads an
 * interstitial, and the consent path asks the consent SDK and may show a custom dialog. The
 * dialog's buttons store the user's choice and resume the ad path, or start an in-app purchase
 * that can switch to the no-ads path. The ad path races an ad load, a load failure and a 15-second
 * timer, and the shared Ad_Show flag lets only the first of them open MainActivity. FastSave must
 * be initialized before any getInstance call, which onCreate does before setView.
 */
package com.belraro.wildlifephotography.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belraro.wildlifephotography.editor.inapp.IabHelper;
import com.belraro.wildlifephotography.editor.inapp.IabResult;
import com.belraro.wildlifephotography.editor.inapp.Purchase;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Splash_Screen extends Activity {

    /**
     * Last result of isOnline, static so every caller sees the most recent check.
     */
    public static boolean is_online;
    public static Activity activity;
    /**
     * Request code handed to launchPurchaseFlow so the purchase result can be matched to this
     * request.
     */
    protected static final int BUY_REQUEST_CODE = 10001;
    /**
     * Created only in DoConsentProcess; InappProductProcess depends on it, which holds because the
     * consent dialog is only shown from that path.
     */
    private static IabHelper buyHelper;
    private InterstitialAd interstitialAd;
    boolean lock_type = false;
    String TAG = "SplashActivity :";
    SharedPreferences share;
    SharedPreferences.Editor editor;
    AdRequest interstitial_adRequest;
    Typeface roboto_font_type;
    /**
     * True from LoadAd until one of the navigation paths runs; each timer and ad callback checks
     * it so MainActivity is opened at most once per ad attempt.
     */
    boolean Ad_Show = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and full-screen flags are set before setContentView, because a window
        // feature cannot be requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        FastSave.init(getApplicationContext());
        setView();
    }

    /**
     * Routing example: REMOVE_ADS false and offline goes straight to ContinueAdsProcess with no
     * consent lookup; the ad load will usually fail and its failure handler or the 15-second timer
     * still opens MainActivity.
     */
    private void setView() {
        setContentView(R.layout.splash_screen);
        FastSave.init(this.getApplicationContext());
        roboto_font_type = Typeface.createFromAsset(this.getAssets(), AppHelper.roboto_font_path);

        if (FastSave.getInstance().getBoolean("REMOVE_ADS") == false) {

            if (Splash_Screen.isOnline(this)) {
                // ADS_CONSENT_SET is written only by the consent dialog buttons, so a user who
                // chose there skips the SDK lookup on later launches.
                if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                    ContinueAdsProcess();
                } else {
                    DoConsentProcess();
                }
            } else {
                ContinueAdsProcess();
            }
        } else {
            ContinueWithoutAdsProcess();
        }
    }

    private void DoConsentProcess() {

        // The billing helper is started here so the dialog's remove-ads button can launch a
        // purchase; the setup result is only logged and nothing waits for it.
        buyHelper = new IabHelper(Splash_Screen.this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e(TAG, "In-app set up Failed: " + result);
                } else {
                    Log.e(TAG, "In-app set up OK");
                }
            }
        });
        // Turns the device's ANDROID_ID into an upper-case 32-character hex string via md5.
        String ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ANDROID_ID = md5(ANDROID_ID).toUpperCase();

        ConsentInformation consentInformation = ConsentInformation.getInstance(Splash_Screen.this);
        String[] publisherIds = {AppHelper.admob_pub_id};
        // The update is asynchronous; every branch of the callback eventually calls
        // ContinueAdsProcess or shows the dialog, so the splash never stalls here.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                if (ConsentInformation.getInstance(Splash_Screen.this).isRequestLocationInEeaOrUnknown()) {
                    FastSave.getInstance().saveBoolean("EEA_USER", true);
                    // A PERSONALIZED status from the SDK does not set ADS_CONSENT_SET, so this
                    // lookup runs again on the next online launch.
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        Log.e("Consent Status :", "User approve PERSONALIZED Ads!");
                        ContinueAdsProcess();
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                        ContinueAdsProcess();
                    } else if (consentStatus == ConsentStatus.UNKNOWN) {
                        // UNKNOWN opens a non-cancelable dialog, and nothing continues until the
                        // user taps one of its rows.
                        ShowAdMobConsentDialog(false);
                    }
                } else {
                    // Users outside the EEA get the ad path with whatever SHOW_NON_PERSONALIZE_ADS
                    // value is already stored.
                    FastSave.getInstance().saveBoolean("EEA_USER", false);
                    ContinueAdsProcess();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                // A failed lookup does not block startup; the ad path runs with the stored flags.
                ContinueAdsProcess();
            }
        });
    }

    /**
     * Returns the MD5 digest of the string's default-charset bytes as 32 lowercase hex characters,
     * or an empty string if MD5 is unavailable; a null input throws NullPointerException.
     */
    public final static String md5(final String s) {

        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF avoids sign extension: byte -1 becomes 255, giving "ff"
                // instead of "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single-digit values, so byte 10 gives "a" and is stored as "0a", keeping
                // every byte at two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the custom consent dialog; each row's click handler closes it and then records a
     * choice or leaves the app flow as described below.
     */
    public void ShowAdMobConsentDialog(boolean cancelable) {
        final Dialog eu_consent_dialog = new Dialog(this, R.style.TransparentBackground);
        eu_consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        eu_consent_dialog.setContentView(R.layout.eu_consent_custom);
        eu_consent_dialog.setCancelable(cancelable);

        final TextView appname = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_appname);
        final TextView care = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_care);
        final TextView askcontinue = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_askcontinue);
        final TextView desc = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_desc);
        final TextView learn_more = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_learnmore);
        final TextView lbl_continue = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_continue);
        final TextView lbl_irrelevant = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_irrelevant);
        final TextView lbl_removeads = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_removeads);
        final TextView lbl_exit = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_exit);

        appname.setTypeface(roboto_font_type);
        care.setTypeface(roboto_font_type);
        askcontinue.setTypeface(roboto_font_type);
        desc.setTypeface(roboto_font_type);
        learn_more.setTypeface(roboto_font_type);
        lbl_continue.setTypeface(roboto_font_type);
        lbl_irrelevant.setTypeface(roboto_font_type);
        lbl_removeads.setTypeface(roboto_font_type);
        lbl_exit.setTypeface(roboto_font_type);

        final RelativeLayout rel_continue = (RelativeLayout) eu_consent_dialog.findViewById(R.id.eudialog_rel_continue);
        final RelativeLayout rel_irrelevant = (RelativeLayout) eu_consent_dialog.findViewById(R.id.eudialog_rel_irrelevant);
        final RelativeLayout rel_removeads = (RelativeLayout) eu_consent_dialog.findViewById(R.id.eudialog_rel_removeads);
        final RelativeLayout rel_exit = (RelativeLayout) eu_consent_dialog.findViewById(R.id.eudialog_rel_exit);

        // The exit row is hidden, so the visible choices are personalized, non-personalized,
        // remove ads, or opening the privacy link.
        rel_exit.setVisibility(View.GONE);
        String app_name = getResources().getString(R.string.app_name);
        String app_desc = "You can change your choice anytime for " + app_name + " from the main screen" + ". Our partners collect data and use a unique identifier on your device to show you ads.";
        appname.setText(app_name);
        care.setText("We care about your privacy & data security.We keep this app free by showing ads.");
        askcontinue.setText("Can we continue to use yor data to tailor ads for you?");
        desc.setText(app_desc);
        learn_more.setText("Privacy & Policy\nHow App & our partners uses your data!");

        // Records PERSONALIZED with the consent SDK and stores the flags that make LoadAd send a
        // normal request and let later launches skip this dialog.
        rel_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                final String thank_you = getString(R.string.thank_you);
                ShowSuccessToast(Splash_Screen.this, thank_you);
                ConsentInformation.getInstance(Splash_Screen.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                ContinueAdsProcess();
            }
        });

        // Same as the continue row, but SHOW_NON_PERSONALIZE_ADS becomes true, so LoadAd attaches
        // the npa extra.
        rel_irrelevant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                final String thank_you = getString(R.string.thank_you);
                ShowSuccessToast(Splash_Screen.this, thank_you);
                ConsentInformation.getInstance(Splash_Screen.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                ContinueAdsProcess();
            }
        });

        // Closes the dialog and starts the remove-ads purchase; navigation then depends entirely
        // on the purchase result.
        rel_removeads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                InappProductProcess(AppHelper.remove_ads_sku);
            }
        });

        rel_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
            }
        });

        // Opens the privacy policy with ACTION_VIEW while leaving the dialog in place behind it.
        learn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppHelper.privacy_policy_url));
                startActivity(intent);
            }
        });

        eu_consent_dialog.show();
    }

    /**
     * Success and "already owned" both store REMOVE_ADS so later launches take the no-ads path at
     * once; any other failure exits the app.
     */
    private void InappProductProcess(final String product_id) {
        buyHelper.launchPurchaseFlow(Splash_Screen.this, product_id, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {

                try {
                    if (result.isSuccess()) {
                        Utils.ShowSuccessToast(Splash_Screen.this, "Ads removed successfully!");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        ContinueWithoutAdsProcess();
                    } else if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                        Utils.ShowSuccessToast(Splash_Screen.this, "Item already purchased.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        ContinueWithoutAdsProcess();
                    } else if (result.isFailure()) {
                        Log.e(TAG, "In-App purchase failed!");
                        ExitApp();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }, "");
    }

    /**
     * Sends the task to the back, finishes the activity, then kills the process and exits the JVM.
     */
    private void ExitApp() {
        this.moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * The timer is posted before LoadAd sets Ad_Show to true, but it fires 15 seconds later, so it
     * checks the current flag. Example: the ad loads at 4 s, onAdLoaded clears Ad_Show, and at 15
     * s the timer does nothing.
     */
    private void ContinueAdsProcess() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Ad_Show) {
                    HomeScreen();
                }
            }
        }, 15000);
        LoadAd();
    }

    /**
     * Fixed 3-second splash, then the main screen; no flag is involved because there is no
     * competing ad callback.
     */
    private void ContinueWithoutAdsProcess() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeScreen();
            }
        }, 3000);
    }

    private void GoToMainScreen() {
        Ad_Show = false;
        Intent i = new Intent(Splash_Screen.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * The npa extra with value "1" asks AdMob for non-personalized ads, and it is attached only
     * when the user chose that option.
     */
    private void LoadAd() {

        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            interstitial_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            interstitial_adRequest = new AdRequest.Builder().build();
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppHelper.admob_interstial_ad_unit);
        interstitialAd.loadAd(interstitial_adRequest);

        // Arms the guard that the timer and listener callbacks test before navigating.
        Ad_Show = true;
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // MainActivity is started underneath before the ad is shown, so closing the ad
                // reveals the main screen; the splash stays alive until onAdClosed finishes it.
                if (interstitialAd.isLoaded() && Ad_Show) {
                    HomeScreenWithoutFinish();
                    Ad_Show = false;
                    interstitialAd.show();
                    // Zero animations stop a transition from playing between the main screen
                    // launch and the ad.
                    Splash_Screen.this.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load waits 3 more seconds, then navigates only if the 15-second timer
                // has not already done so.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Ad_Show) {
                            HomeScreen();
                        }
                    }
                }, 3000);
            }

            @Override
            public void onAdClosed() {
                // Finishing here removes the splash left open by HomeScreenWithoutFinish, so back
                // navigation from MainActivity does not return to it.
                finish();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

        });
    }

    /**
     * Same as HomeScreen but does not finish, because the interstitial still needs this activity
     * until onAdClosed.
     */
    private void HomeScreenWithoutFinish() {
        Ad_Show = false;
        Intent i = new Intent(Splash_Screen.this, MainActivity.class);
        startActivity(i);
    }

    /**
     * Clears Ad_Show first so any pending timer or failure callback becomes a no-op, then replaces
     * the splash with MainActivity.
     */
    private void HomeScreen() {
        Ad_Show = false;
        Intent i = new Intent(Splash_Screen.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Shows a short success-styled toast.
     */
    public static void ShowSuccessToast(Context mContext, String message) {
        MDToast.makeText(mContext, message, MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
    }

    /**
     * Counts as online only when an active network exists and reports connected-or-connecting,
     * available and connected; a null active network gives false.
     */
    public static boolean isOnline(Context mContext) {
        ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isConnectedOrConnecting()
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            is_online = true;
        } else {
            is_online = false;
        }
        return is_online;
    }

}
