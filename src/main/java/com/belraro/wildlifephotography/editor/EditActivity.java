/*
 * Shows a base image (the camera capture or the last created image) inside `mainLayout` and lets
 * the user stack draggable `StickerView` overlays on it. Overlays come from the horizontal sticker
 * list or from text bitmaps returned by `TextInputDialog`. Only one sticker is in edit mode at a
 * time. Done takes the current sticker out of edit mode and renders the whole layout into
 * `AppConstant.doneBit`. It then shows the interstitial if one is loaded, otherwise it opens
 * `Save` directly; when the interstitial opens, its listener also opens `Save`. Ads are requested
 * on every `onResume` according to stored consent and removal flags.
 */
package com.belraro.wildlifephotography.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.belraro.wildlifephotography.editor.adapter.RecyclerItemClickListener;
import com.belraro.wildlifephotography.editor.adapter.StickerListAdapter;

import java.util.ArrayList;

public class EditActivity extends Activity {

    /**
     * Static handle set in `onCreate` and passed to `Utils.DoConsentProcess` as the activity for
     * the consent flow.
     */
    public static Activity edit_activity = null;
    RelativeLayout mainLayout;
    /**
     * The sticker currently in edit mode; `setCurrentEdit` clears the previous one before
     * assigning, so at most one is in edit through that path.
     */
    public StickerView mCurrentView;
    /**
     * Stacking list of added stickers where the last element counts as the top one; `onTop` moves
     * a sticker to the end.
     */
    private ArrayList<View> mViews;
    RecyclerView recycler_view_2;

    ImageView img_done, img_stickers, img_text, frame_img;
    LinearLayout rel_ad_layout;
    //ADMOB
    AdView admob_banner_view_bottom;
    InterstitialAd admob_interstitial;
    AdRequest banner_adRequest;
    AdRequest interstial_adRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_edit);
            edit_activity = this;

            mainLayout = (RelativeLayout) findViewById(R.id.rel_main);

            frame_img = (ImageView)findViewById(R.id.frame_img);
            // The flag picks which static bitmap becomes the base image, so the matching static
            // field must already be filled before this activity starts.
            if (AppConstant.IsCamera) {
                frame_img.setImageBitmap(CameraPreviewActivity.captured_bit);
            }else {
                frame_img.setImageBitmap(CommonResources.lastcreateimage);
            }

            img_stickers = (ImageView)findViewById(R.id.img_stickers);
            img_text = (ImageView)findViewById(R.id.img_text);
            img_done = (ImageView)findViewById(R.id.img_done);

            img_stickers.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // `recycler_view_2` is assigned further down in `onCreate`, but before any
                    // click can be delivered, so this toggle between GONE and VISIBLE always sees
                    // it.
                    if(recycler_view_2.getVisibility()==View.GONE){
                        recycler_view_2.setVisibility(View.VISIBLE);
                    }else{
                        recycler_view_2.setVisibility(View.GONE);
                    }
                }
            });

            img_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Request code 8 is the only case handled in `onActivityResult`.
                    startActivityForResult(new Intent(EditActivity.this, TextInputDialog.class),8);
                }
            });

            img_done.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Edit mode is turned off before capture so the sticker is drawn in its
                    // normal, non-edit state into the saved bitmap.
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }
                    // Captures `mainLayout`, meaning the base image plus every sticker view, at
                    // its current laid-out size.
                    AppConstant.doneBit = loadBitmapFromView(mainLayout);
                    BackPressAd();
                }
            });


            // Must exist before any sticker is added, because `addStickerView` and the delete and
            // top callbacks all use it.
            mViews = new ArrayList<View>();

            LinearLayoutManager horizontalLayoutManagaer
                    = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false);
            recycler_view_2 = (RecyclerView) findViewById(R.id.recycler_view_2);
            recycler_view_2.setLayoutManager(horizontalLayoutManagaer);

            StickerListAdapter horizontalAdapter = new StickerListAdapter(EditActivity.this, AppConstant.stickerArray);
            recycler_view_2.setAdapter(horizontalAdapter);

            // The adapter is built from `AppConstant.stickerArray`, so a tapped position indexes
            // the same array here to decode that drawable resource. A long press does nothing.
            recycler_view_2.addOnItemTouchListener(new RecyclerItemClickListener(this, recycler_view_2, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            AppConstant.stickerArray[position]);
                    addStickerView(bitmap);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * A never-measured view (height <= 0) is measured, laid out at the origin and drawn at its
     * measured size. A laid-out view is drawn at its current width and height. As a worked size, a
     * 1080x1500 layout yields a 1080x1500 ARGB_8888 bitmap of 6,480,000 bytes. Any exception, such
     * as `createBitmap` rejecting a zero width, returns null.
     */
    public static Bitmap loadBitmapFromView(View v) {
        try {
            if (v.getMeasuredHeight() <= 0) {
                v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
                return b;
            } else {

                Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // Re-applies the same bounds, so the size and position of a laid-out view do not
                // change before drawing.
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.draw(c);
                return b;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled text dialog adds nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 8: {
                    try {
                        // The text arrives through the static `TextInputDialog.selectedText`
                        // rather than the result intent, so it must be set before the dialog
                        // finishes with `RESULT_OK`.
                        addStickerView(TextInputDialog.selectedText);
                    } catch (Exception e) {
                        e.toString();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Wraps the bitmap in a `StickerView`, adds it to both `mainLayout` and `mViews`, brings it to
     * the front and makes it the edit target. Delete removes it from both containers. `onTop`
     * reorders only `mViews`: from [A,B,C], `onTop(A)` gives [B,C,A], and a sticker already last
     * returns early.
     */
    private void addStickerView(Bitmap bitmap) {
        try {
            final StickerView stickerView = new StickerView(this);
            stickerView.setBitmap(bitmap);
            stickerView.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onDeleteClick() {
                    mViews.remove(stickerView);
                    mainLayout.removeView(stickerView);
                }

                @Override
                public void onEdit(StickerView stickerView) {
                    mCurrentView.setInEdit(false);
                    mCurrentView = stickerView;
                    mCurrentView.setInEdit(true);
                }

                @Override
                public void onTop(StickerView stickerView) {
                    int position = mViews.indexOf(stickerView);
                    if (position == mViews.size() - 1) {
                        return;
                    }
                    StickerView stickerTemp = (StickerView) mViews.remove(position);
                    mViews.add(mViews.size(), stickerTemp);
                }
            });
            // Each sticker view spans the whole layout; where its bitmap sits inside is handled by
            // `StickerView`.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            mainLayout.addView(stickerView, lp);

            mViews.add(stickerView);
            // Draws the newest sticker above the base image and above earlier stickers.
            stickerView.bringToFront();
            setCurrentEdit(stickerView);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCurrentEdit(StickerView stickerView) {
        try {
            // On the first sticker `mCurrentView` is still null, hence the check.
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            mCurrentView = stickerView;
            stickerView.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //ADMOB
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Ads removed or no connection hides the ad container. An EEA user without stored consent is
     * sent to the consent process. All other cases load ads. Because this runs on each `onResume`,
     * ads are requested again every time the screen returns.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (Utils.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        Utils.DoConsentProcess(this, edit_activity);

                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = (LinearLayout) findViewById(R.id.add);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = (LinearLayout) findViewById(R.id.add);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // "npa" = "1" asks AdMob for non-personalised ads. The interstitial reuses the banner's
            // request, so both carry it.
            extras.putString("npa", "1");
            // The non-personalised extras are attached only when the stored flag asks for them.
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }
            //ShowBanner Ad
            admob_banner_view_bottom = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view_bottom.loadAd(banner_adRequest);

            //Interstitial Ad
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
            // The interstitial reuses the banner's request object, so both share the same extras.
            interstial_adRequest = banner_adRequest;
            admob_interstitial.loadAd(interstial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e("Ad mob", "Ad loading...");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.e("Ad mob", "Ad Failed to Load...");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // `Save` is started as the ad opens, so the user lands on `Save` once the ad
                    // is dismissed; `onAdClosed` does nothing.
                    SaveScreen();
                }

                @Override
                public void onAdClosed() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //InterStertialAdd Onclick On Next Mathod
    protected void BackPressAd() {
        // With no interstitial requested, or one still loading or failed, the user goes straight
        // to `Save` without an ad.
        if (admob_interstitial != null && admob_interstitial.isLoaded()) {
            admob_interstitial.show();
        } else {
            SaveScreen();
        }
    }

    public void SaveScreen() {
        Intent intentimage = new Intent(EditActivity.this, Save.class);
        startActivity(intentimage);
        // Passing 0, 0 removes the transition animation.
        overridePendingTransition(0, 0);
    }

    public void onBackPressed() {
        // Back leaves without an ad, unlike `FolderActivity`, whose back press goes through the
        // interstitial.
        finish();
    }
}
