/*
 * Shows the camera's live preview on a SurfaceView with a frame image laid over it, lets the user
 * step through the frames or pick one from the frames grid, and on capture stretches the chosen
 * frame over the photo into captured_bit before opening EditActivity. The camera is opened in
 * onResume and released in onPause, while the surface callbacks track whether the SurfaceView's
 * surface exists; the preview starts from whichever of the two happens second. A banner ad is
 * loaded, hidden or replaced by the consent flow according to flags stored in FastSave.
 */
package com.belraro.wildlifephotography.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

/**
 * The camera's live preview under a frame. Capture draws the frame over the photo into
 * captured_bit and opens the editor.
 */
public class CameraPreviewActivity extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback {

    /**
     * Static and replaced on each capture; it holds the photo with the frame already drawn into
     * it.
     */
    public static Bitmap captured_bit;
    /**
     * Set in onCreate and passed to Utils.DoConsentProcess as the activity the consent dialog is
     * shown on.
     */
    public static Activity camera_activity;
    /**
     * Set when the frames grid is opened from here, so that a tap in the grid comes back here.
     */
    public static boolean clickonsuiteview = false;

    /**
     * Null whenever the activity is paused; the capture click and StartPreview check for that.
     */
    Camera camera;
    /**
     * Lets onResume start the preview only when the surface exists; when it does not yet exist,
     * surfaceCreated starts the preview instead.
     */
    boolean surface_ready = false;
    SurfaceView surface_view;
    ImageView frame_overlay, next, previous, suiteview, capture;

    RelativeLayout rel_ad_layout;
    AdView admob_banner_view;
    AdRequest banner_adRequest;

    /**
     * Index into imageIds of the frame on show; it is 0 unless the frames grid passed a position.
     */
    int imageIndex = 0;
    int[] imageIds = {R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10, R.drawable.f11, R.drawable.f12,
            R.drawable.f14, R.drawable.f15, R.drawable.f16, R.drawable.f17, R.drawable.f18, R.drawable.f19, R.drawable.f20};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);
        camera_activity = this;

        surface_view = (SurfaceView) findViewById(R.id.surface_view);
        surface_view.getHolder().addCallback(this);

        // The frames grid comes back with the chosen frame's position as "id".
        Bundle bundle = getIntent().getExtras();
        // bundle.get is checked first because getInt gives 0 for a missing key too; a passed
        // position must lie within imageIds.
        if (bundle != null && bundle.get("id") != null) {
            imageIndex = bundle.getInt("id");
        }
        frame_overlay = (ImageView) findViewById(R.id.frame_overlay);
        frame_overlay.setImageResource(imageIds[imageIndex]);

        next = (ImageView) findViewById(R.id.img_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps forward: with 19 frames, index 18 goes to (18 + 1) % 19 = 0.
                imageIndex = (imageIndex + 1) % imageIds.length;
                frame_overlay.setImageResource(imageIds[imageIndex]);
            }
        });
        previous = (ImageView) findViewById(R.id.img_back);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding the length before subtracting keeps the value non-negative, so index 0
                // goes back to (0 + 19 - 1) % 19 = 18 rather than to -1.
                imageIndex = (imageIndex + imageIds.length - 1) % imageIds.length;
                frame_overlay.setImageResource(imageIds[imageIndex]);
            }
        });
        suiteview = (ImageView) findViewById(R.id.img_suites);
        suiteview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickonsuiteview = true;
                startActivity(new Intent(CameraPreviewActivity.this, SuiteViewActivity.class));
            }
        });
        capture = (ImageView) findViewById(R.id.img_capture);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Between onPause and onResume the camera is null, and a tap then does nothing.
                if (camera != null) {
                    camera.takePicture(null, null, CameraPreviewActivity.this);
                }
            }
        });
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // data is the JPEG from takePicture; decoding gives null for bytes it cannot read, and the
        // screen then stays as it is.
        Bitmap photo = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (photo == null) {
            return;
        }
        // Decoded bitmaps are immutable and a Canvas needs a mutable one, so the photo is copied
        // as ARGB_8888 first.
        captured_bit = photo.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap frame = BitmapFactory.decodeResource(getResources(), imageIds[imageIndex]);
        // A null source rectangle takes the whole frame and the destination is the whole photo, so
        // the frame is stretched to the photo's size whatever the two aspect ratios are.
        new Canvas(captured_bit).drawBitmap(frame, null, new Rect(0, 0, captured_bit.getWidth(), captured_bit.getHeight()), null);
        AppConstant.IsCamera = true;
        startActivity(new Intent(CameraPreviewActivity.this, EditActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopened on every resume because onPause releases it.
        camera = Camera.open();
        if (surface_ready) {
            StartPreview();
        }
        AdMobConsent();
    }

    @Override
    protected void onPause() {
        // Stops and releases the camera while the screen is away; nulling it makes the capture
        // button and StartPreview do nothing until onResume opens it again.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    /**
     * Attaches the camera to the SurfaceView's holder and starts the preview; it returns at once
     * when no camera is open, and a failure to set the display is only printed, leaving no
     * preview.
     */
    private void StartPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surface_view.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface_ready = true;
        StartPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later onResume does not attach the camera to a surface that is gone.
        surface_ready = false;
    }

    private void AdMobConsent() {
        // Removed ads or no network hide the ad area; EEA users without stored consent get the
        // consent flow instead of an ad.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS") && Utils.isOnline(this)) {
            if (FastSave.getInstance().getBoolean("EEA_USER") && !FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                // No banner is requested on this pass; the consent flow may show its dialog on
                // this activity instead.
                Utils.DoConsentProcess(this, camera_activity);
            } else {
                LoadAd();
            }
        } else {
            // The ad layout is looked up only here, where it is hidden.
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        Bundle extras = new Bundle();
        // "npa" set to "1" asks AdMob for non-personalized ads; these extras are attached only
        // when the stored consent chose such ads.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        admob_banner_view.loadAd(banner_adRequest);
    }
}
