/*
 * Lists every file in the app's folder under DCIM/Camera on external storage and shows them in a
 * grid, or an empty placeholder when there are none. Tapping a cell opens a full-screen dialog
 * with the decoded image plus share and delete buttons. Delete asks for confirmation, removes the
 * file and restarts the activity so the list is rebuilt from disk. Back shows the interstitial if
 * loaded, and opening it finishes the activity; otherwise the activity finishes directly. Ads load
 * on each `onResume` under the stored consent and removal flags.
 */
package com.belraro.wildlifephotography.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class FolderActivity extends Activity {

	public static Activity folder_activity = null;
	
	// Array of strings to store currently stored image paths
	private String[] FilePathStrings;
	
	GridView gv;
	GridViewAdapter adapter;
	static LinearLayout txt_nofav;
	/**
	 * Parallel to `FilePathStrings`: both are filled from `listFile` in the same order, so index i
	 * in either matches grid position i.
	 */
	private String[] FileNameStrings;
	private File[] listFile;
	File file;

	//ADMOB
	AdView admob_banner_view_bottom;
	InterstitialAd admob_interstitial;
	AdRequest banner_adRequest;
	AdRequest interstial_adRequest;
	RelativeLayout rel_ad_layout;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.folderactivity);
		folder_activity = this;

		gv = (GridView) findViewById(R.id.img_gridview);
		txt_nofav = (LinearLayout) findViewById(R.id.ll_nofav);
		try {
			// The folder is created only when storage is mounted; `mkdirs` leaves an existing
			// folder as it is.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "Error! No SDCARD Found!",
						Toast.LENGTH_LONG).show();
			} else {
				file = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "/DCIM/Camera/"
						+ getString(R.string.folder_name));
				file.mkdirs();
			}
			// Collect paths and names of the saved images

			if (file.isDirectory()) {
				Log.i("in if of isdirectory", "if");
				// `listFiles` applies no filter, so subdirectories also become entries; three
				// files give arrays of length 3 and three cells.
				listFile = file.listFiles();


				FilePathStrings = new String[listFile.length];
				FileNameStrings = new String[listFile.length];

				for (int i = 0; i < listFile.length; i++) {
					FilePathStrings[i] = listFile[i].getAbsolutePath();
					FileNameStrings[i] = listFile[i].getName();

				}

				// An empty folder shows the placeholder and gives the grid no adapter.
				if (listFile.length == 0) {


					txt_nofav.setVisibility(View.VISIBLE);
				} else {

					txt_nofav.setVisibility(View.GONE);
					adapter = new GridViewAdapter(
							FolderActivity.this, FilePathStrings,
							FileNameStrings);
					gv.setAdapter(adapter);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The grid position indexes `FilePathStrings` directly inside `zoomImage`.
				zoomImage(position);

			}

		});
	}

	/**
	 * Decodes the file at full size into `bmp`, which the share handler captures. The delete
	 * handler captures `position` to find the file again.
	 */
	private void zoomImage(final  int position) {
		final Dialog zoomdialog = new Dialog(FolderActivity.this,
			android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			zoomdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			zoomdialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
			zoomdialog.setContentView(R.layout.image_zoomdialog);

		ImageView iv = (ImageView) zoomdialog.findViewById(R.id.imageView1);
			final Bitmap bmp = BitmapFactory.decodeFile(FilePathStrings[position]);
			iv.setImageBitmap(bmp);
			zoomdialog.show();
			ImageView share_image = (ImageView) zoomdialog
			.findViewById(R.id.img_share);
			share_image.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					// Each share writes another copy of the bitmap into the MediaStore to obtain a
					// content URI for the chooser.
					shareIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(getApplicationContext(),
							bmp));
					startActivity(Intent.createChooser(shareIntent,"Share image using"));

				}
			});

		ImageView delete_image = (ImageView) zoomdialog
			.findViewById(R.id.img_delete);
			delete_image.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final Dialog dialog = new Dialog(FolderActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.d_delete);
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(android.graphics.Color.TRANSPARENT));
					dialog.show();
					TextView title = (TextView) dialog.findViewById(R.id.title);
					Button done = (Button) dialog.findViewById(R.id.done);
					Button reject = (Button) dialog.findViewById(R.id.reject);
					done.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

						// The adapter still holds the old path arrays, so after deleting, the
						// activity restarts itself with its own intent to rebuild them from the
						// folder.
						File file = new File(FilePathStrings[position]);
							file.delete();
							adapter.notifyDataSetChanged();
							gv.setAdapter(adapter);
							Intent i = getIntent();
							finish();
							startActivity(i);
							dialog.dismiss();
							zoomdialog.dismiss();
						}
					});
					reject.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
	}

	/**
	 * `insertImage` stores the bitmap in the shared image collection under the title "Title" and
	 * returns a content URI string, or null when the insert fails, which is passed on as a null
	 * `Uri`.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return path == null ? null : Uri.parse(path);
	}

	//ADMOB
	@Override
	protected void onResume() {
		super.onResume();
		AdMobConsent();

	}

	/**
	 * Same decision as `EditActivity`, except the container hidden here is `R.id.ad_layout`, a
	 * `RelativeLayout`.
	 */
	private void AdMobConsent() {
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
			if (Utils.isOnline(this)) {
				if (FastSave.getInstance().getBoolean("EEA_USER")) {
					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
						LoadAd();
					} else {
						Utils.DoConsentProcess(this, folder_activity);
					}
				} else {
					LoadAd();
				}
			} else {
				rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
				rel_ad_layout.setVisibility(View.GONE);
			}
		} else {
			rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
			rel_ad_layout.setVisibility(View.GONE);
		}
	}

	private void LoadAd() {
		try {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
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
					// Finishing as the ad opens means that dismissing the ad returns to the
					// previous screen.
					BackScreen();
				}

				@Override
				public void onAdClosed() {

				}
			});
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	//BACK PRESS
	@Override
	public void onBackPressed() {
		// Back goes through the interstitial instead of finishing at once.
		BackPressAd();
	}

	protected void BackPressAd() {
		// With no ad requested, or one not yet loaded, the activity finishes without an ad.
		if (admob_interstitial != null && admob_interstitial.isLoaded()) {
			admob_interstitial.show();
		} else {
			BackScreen();
		}
	}

	public void BackScreen() {
		finish();
		// Passing 0, 0 removes the exit animation.
		overridePendingTransition(0, 0);
	}
}
