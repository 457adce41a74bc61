/*
 * Final screen for a composed picture. With a "save" extra it shows
 * CommonResources.lastcreateimage, and its buttons set the child_rel layout as wallpaper, share
 * it, or jump to the camera, folder or home flow. Wallpaper and share both capture child_rel
 * through its drawing cache at click time, so they use what is on screen rather than a stored
 * file. Navigation finishes the other editor activities through their static instance fields
 * before starting the target or closing. onResume shows CommonResources.bmA and runs the same
 * purchase, network and consent checks as GalleryImageActivity before loading the banner.
 */
package com.belraro.wildlifephotography.editor;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GalleryImageSave extends Activity
{
	String fieName;
	int quality = 100;
	ImageView galleryimage;
	ImageView btn_home, setwallpaper, camera, folder, share;
	Button share_but;
	Uri uri;

	ImageView frame_img;
	ImageView picher_img;
	/**
	 * Holds the most recent capture of child_rel; each wallpaper, share or save action overwrites
	 * it.
	 */
	Bitmap cpture_bmp;
	File isfile;

	RelativeLayout child;

	AdView admob_banner_view;
	AdRequest banner_adRequest;

	/**
	 * Static handle set in onCreate and passed to consent processing.
	 */
	public static Activity gallery_image_save_activity;

	LinearLayout linearLayout;

	/**
	 * Saves a capture of child_rel rather than the bitmap argument, as a quality-40 JPEG named
	 * from fieName under DCIM/Camera/<folder_name>, then asks the media scanner to index it. The
	 * append-mode stream extends any existing file with that name.
	 */
	@SuppressWarnings("unused")
	private void SaveImage(String file_name, int qua, Bitmap bitmap)
	{
		String SCREENSHOTS_LOCATIONS = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/" + getString(R.string.folder_name);

		View view = findViewById(R.id.child_rel);
		view.setDrawingCacheEnabled(true);
		cpture_bmp = view.getDrawingCache();

		try
		{
			File cacheDir;
			File fscreens;

			cacheDir = new File(SCREENSHOTS_LOCATIONS);

			if (!cacheDir.exists())
			{
				cacheDir.mkdirs();
			}

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			fscreens = new File(SCREENSHOTS_LOCATIONS, "" + fieName + ".jpg");
			fscreens.createNewFile();
			FileOutputStream stream = new FileOutputStream(fscreens, true);
			cpture_bmp.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
			stream.write(bytes.toByteArray());
			stream.close();
			intent.setData(Uri.fromFile(fscreens));
			sendBroadcast(intent);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@SuppressWarnings("ResourceType")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.galleryimagesave);

			gallery_image_save_activity = this;

			child = (RelativeLayout) findViewById(R.id.child_rel);

			Bundle bun = getIntent().getExtras();
			// onResume dereferences galleryimage, which is bound only here, so this screen expects
			// to be started with the "save" extra.
			if (bun != null && bun.get("save") != null)
			{
				galleryimage = (ImageView) findViewById(R.id.galleryimage);
				galleryimage.setImageBitmap(CommonResources.lastcreateimage);
			}

			btn_home = (ImageView) findViewById(R.id.btn_home);
			btn_home.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					HomeScreen();
				}
			});
			setwallpaper = (ImageView) findViewById(R.id.setwallpaper);
			setwallpaper.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Confirmation dialog; the wallpaper is set only when its done button is
					// pressed.
					final Dialog dialog = new Dialog(GalleryImageSave.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

					// Including the xml file.
					dialog.setContentView(R.layout.dialog_setwallpaper);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

					dialog.show();
					TextView title = (TextView) dialog.findViewById(R.id.title);
					Button done = (Button) dialog.findViewById(R.id.done);
					Button reject = (Button) dialog.findViewById(R.id.reject);

					done.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View arg0)
						{

							// Captures child_rel at confirm time, so the wallpaper matches the
							// current screen. A setBitmap failure is reported by toast, and the
							// dialog closes either way.
							RelativeLayout completeview = (RelativeLayout) findViewById(R.id.child_rel);
							completeview.setDrawingCacheEnabled(true);
							cpture_bmp = completeview.getDrawingCache();
							WallpaperManager mWpm = WallpaperManager.getInstance(GalleryImageSave.this);
							try
							{
								mWpm.setBitmap(cpture_bmp);
								Toast.makeText(GalleryImageSave.this, "Set as Wallpaper", Toast.LENGTH_LONG).show();
							}
							catch (IOException e)
							{
								e.printStackTrace();
								Toast.makeText(GalleryImageSave.this, "Wallpaper not set", Toast.LENGTH_LONG).show();
							}

							dialog.dismiss();
						}
					});

					reject.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View arg0)
						{
							dialog.dismiss();
						}
					});

				}
			});
			folder = (ImageView) findViewById(R.id.img_folder);
			folder.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					FolderScreen();
				}
			});
			camera = (ImageView) findViewById(R.id.img_camera);
			camera.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CameraScreen();
				}
			});
			share = (ImageView) findViewById(R.id.img_share);
			share.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Same capture as the wallpaper path; getImageUri stores it in MediaStore, and
					// the chooser shares the resulting content URI.
					RelativeLayout completeview = (RelativeLayout) findViewById(R.id.child_rel);
					completeview.setDrawingCacheEnabled(true);
					cpture_bmp = completeview.getDrawingCache();
					final Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					shareIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(getApplicationContext(), cpture_bmp));
					startActivity(Intent.createChooser(shareIntent, "Share image using"));
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Finishes every tracked editor screen, including Save, then opens the camera with
	 * FLAG_ACTIVITY_CLEAR_TOP, which brings forward an existing camera instance and clears the
	 * activities above it, and finally closes this screen. Each static handle is null-checked
	 * because that screen may never have been opened.
	 */
	protected void CameraScreen()
	{
		if (GalleryImageActivity.gallery_image_activity != null)
		{
			GalleryImageActivity.gallery_image_activity.finish();
		}
		if (CameraPreviewActivity.camera_activity != null)
		{
			CameraPreviewActivity.camera_activity.finish();
		}
		if (FolderActivity.folder_activity != null)
		{
			FolderActivity.folder_activity.finish();
		}
		if (Save.save_activity != null)
		{
			Save.save_activity.finish();
		}
		if (SuiteViewActivity.suit_view_activity != null)
		{
			SuiteViewActivity.suit_view_activity.finish();
		}
		if (EditActivity.edit_activity != null)
		{
			EditActivity.edit_activity.finish();
		}

		Intent intent = new Intent(this, CameraPreviewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Works like CameraScreen, but leaves Save open and starts FolderActivity without extra flags.
	 */
	protected void FolderScreen()
	{
		if (GalleryImageActivity.gallery_image_activity != null)
		{
			GalleryImageActivity.gallery_image_activity.finish();
		}
		if (CameraPreviewActivity.camera_activity != null)
		{
			CameraPreviewActivity.camera_activity.finish();
		}
		if (FolderActivity.folder_activity != null)
		{
			FolderActivity.folder_activity.finish();
		}
		if (SuiteViewActivity.suit_view_activity != null)
		{
			SuiteViewActivity.suit_view_activity.finish();
		}
		if (EditActivity.edit_activity != null)
		{
			EditActivity.edit_activity.finish();
		}

		Intent intent = new Intent(this, FolderActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Closes the tracked editor screens and this one without starting anything, returning to
	 * whatever activity lies beneath them; back press takes the same path.
	 */
	protected void HomeScreen()
	{
		if (GalleryImageActivity.gallery_image_activity != null)
		{
			GalleryImageActivity.gallery_image_activity.finish();
		}
		if (CameraPreviewActivity.camera_activity != null)
		{
			CameraPreviewActivity.camera_activity.finish();
		}
		if (FolderActivity.folder_activity != null)
		{
			FolderActivity.folder_activity.finish();
		}
		if (SuiteViewActivity.suit_view_activity != null)
		{
			SuiteViewActivity.suit_view_activity.finish();
		}
		if (EditActivity.edit_activity != null)
		{
			EditActivity.edit_activity.finish();
		}
		finish();
	}

	/**
	 * Inserts the bitmap into MediaStore images with the title "Title" and returns its content
	 * URI, or null when insertImage fails, so each share adds a new entry to the device's image
	 * collection.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return path == null ? null : Uri.parse(path);
	}

	@Override
	public void onBackPressed()
	{
		HomeScreen();
	}

	@Override
	protected void onResume()
	{
		// Each time the screen resumes, this replaces the image set in onCreate with
		// CommonResources.bmA.
		galleryimage.setImageBitmap(CommonResources.bmA);
		super.onResume();
		AdMobConsent();
	}

	/**
	 * Same decision tree as GalleryImageActivity, except that it hides the LinearLayout with id
	 * add and loads only a banner.
	 */
	private void AdMobConsent()
	{
		Boolean is_purchased = FastSave.getInstance().getBoolean("REMOVE_ADS");
		if (!is_purchased)
		{
			boolean is_online = Utils.isOnline(GalleryImageSave.this);
			if (is_online)
			{
				Boolean eea_user = FastSave.getInstance().getBoolean("EEA_USER");
				if (eea_user)
				{
					Boolean consent_state = FastSave.getInstance().getBoolean("ADS_CONSENT_SET");
					if (consent_state)
					{
						LoadAd();
					}
					else
					{
						Utils.DoConsentProcess(GalleryImageSave.this, gallery_image_save_activity);
					}
				}
				else
				{
					LoadAd();
				}
			}
			else
			{
				linearLayout = (LinearLayout) findViewById(R.id.add);
				linearLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			linearLayout = (LinearLayout) findViewById(R.id.add);
			linearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds the non-personalized extras only when SHOW_NON_PERSONALIZE_ADS is set; no interstitial
	 * is created on this screen.
	 */
	private void LoadAd()
	{
		Bundle extras = new Bundle();
		extras.putString("npa", "1");
		if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
		{
			banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}
		else
		{
			banner_adRequest = new AdRequest.Builder().build();
		}
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		admob_banner_view.loadAd(banner_adRequest);
	}

}
