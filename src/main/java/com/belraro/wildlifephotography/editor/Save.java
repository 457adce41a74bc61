/*
 * A screen that shows the finished photo and lets the user save, share or set it as the wallpaper,
 * then leave for the folder or home screen. The photo comes from AppConstant.doneBit, and saving
 * and sharing read the drawing cache of the child_rel layout. Saving writes a JPEG under the
 * external DCIM/Camera folder and asks the media scanner to index it. Setting a wallpaper takes
 * two steps that share the file and wallpaperManager fields: a JPEG is written into a hidden
 * folder, and a dialog then applies it. Leaving finishes the other editor activities through their
 * static references, and the flag field decides whether the user is first asked about an unsaved
 * image.
 */
package com.belraro.wildlifephotography.editor;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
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
import java.util.Random;
import java.util.UUID;

public class Save extends Activity {

	ImageView save_but, setwallpaper, folder, share, home , more;
	ImageView frame_img,picher_img;
	RelativeLayout child;
	Button share_but;

	int quality = 100;
	Bitmap cpture_bmp;
	/**
	 * file holds the JPEG that the set-wallpaper handler wrote most recently; the wallpaper
	 * dialog's done button decodes this file.
	 */
	File isfile, file;
	/**
	 * Set to true only by the save dialog's done button; once it is true, the folder and home
	 * buttons leave without asking about saving.
	 */
	Boolean flag = false;

	String SCREENSHOTS_LOCATIONS;
	String fieName;
	Uri uri;
	/**
	 * A null value here tells the wallpaper dialog that the JPEG write failed, so done shows
	 * "Wallpaper not set" instead of applying the file.
	 */
	WallpaperManager wallpaperManager;

	File myFolder;
	Typeface typeface;

	LinearLayout rel_ad_layout; // AdMob
    AdView admob_banner_view_bottom;
    AdRequest banner_adRequest;

	/**
	 * Kept so the consent flow in Utils.DoConsentProcess can be given this activity.
	 */
	public static Activity save_activity; // AdMob

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save);
		save_activity = this; // AdMob
		
		// A failure to create the folder is only logged; set wallpaper then says it is not set.
		myFolder = new File("/sdcard/.Set Wallpaper");

		if (myFolder.exists()) {
			Log.d("", "FOLDER EXISTS");
		} else {
			if (!myFolder.mkdir()) {
				Log.e("", "File Error in writing new folder");
			}
		}

		typeface = Typeface.createFromAsset(getAssets(), "arial.ttf");

		child = (RelativeLayout) findViewById(R.id.child_rel);

		frame_img = (ImageView) findViewById(R.id.frame_img);
		// The finished image is shown before any handler runs, so the drawing cache of child_rel
		// that is captured later includes it.
		frame_img.setImageBitmap(AppConstant.doneBit);

		save_but = (ImageView) findViewById(R.id.save_but);
		save_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A confirmation dialog; the image is written only when its done button is
				// pressed, and reject just closes it.
				Dialog dialog = new Dialog(Save.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog1);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.show();

				TextView title = (TextView) dialog.findViewById(R.id.title);

				final Button done, reject;

				done = (Button) dialog.findViewById(R.id.done);
				reject = (Button) dialog.findViewById(R.id.reject);

				title.setTypeface(typeface);

				done.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						child = (RelativeLayout) findViewById(R.id.child_rel);
						child.setDrawingCacheEnabled(true);
						cpture_bmp = child.getDrawingCache();

						// The name must go into the field before SaveImage runs, because SaveImage
						// builds the file name from fieName rather than from its argument.
						fieName = UUID.randomUUID().toString();
						SaveImage(fieName, 50, AppConstant.doneBit);

						Toast.makeText(getApplicationContext(), "Image saved",
								Toast.LENGTH_SHORT).show();

						// Marks the image as saved so that leaving later skips the save prompt.
						flag = true;
						dialog.dismiss();
					}
				});

				reject.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			}
		});

		setwallpaper = (ImageView) findViewById(R.id.setwallpaper);
		// SetWallpaper only shows the dialog. The rest of this handler then writes the file and
		// assigns wallpaperManager, or clears it when the write fails. This happens before the
		// dialog's done button can be pressed, and done reads both fields.
		setwallpaper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SetWallpaper();

				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(
						displaymetrics);
				@SuppressWarnings("unused")
				int Height = displaymetrics.heightPixels;
				@SuppressWarnings("unused")
				int Width = displaymetrics.widthPixels;

				SCREENSHOTS_LOCATIONS = Environment
						.getExternalStorageDirectory().toString()
						+ "/DCIM/Camera/" + getString(R.string.folder_name);

				// The target is the hidden folder from onCreate; mkdirs creates it again if it was
				// removed after startup.
				File f = new File("" + myFolder);
				f.mkdirs();

				// The name is "Image-" plus a number from 0 to 9999, for example Image-4821.jpg,
				// so names can repeat across taps.
				String pictureName = "Image-"
						+ new Random().nextInt(10000) + ".jpg";
				file = new File(f, pictureName);

				// When a name repeats, the old file is deleted so the new stream starts from an
				// empty file.
				if (file.exists())
					file.delete();

				try {
					FileOutputStream fos = new FileOutputStream(file);
					// The wallpaper copy is written from doneBit at JPEG quality 90, not from the
					// layout's drawing cache.
					AppConstant.doneBit.compress(
							Bitmap.CompressFormat.JPEG, 90, fos);
					fos.flush();
					fos.close();

					// wallpaperManager is assigned only after the stream has closed without an
					// exception, so a non-null manager means the file is complete.
					wallpaperManager = WallpaperManager
							.getInstance(getApplicationContext());

				} catch (Exception e) {
					e.printStackTrace();
					wallpaperManager = null;
				}
			}
		});

		folder = (ImageView) findViewById(R.id.img_folder);
		folder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no save yet, a three-way dialog is shown: yes leaves without saving, no
				// saves and then leaves, and cancel stays on this screen.
				if (!flag) {

					Dialog dialog = new Dialog(Save.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_with_cancle);
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(android.graphics.Color.TRANSPARENT));
					dialog.show();

					TextView title = (TextView) dialog.findViewById(R.id.title1);

					Button yes, no, cancle;

					yes = (Button) dialog.findViewById(R.id.yes1);
					no = (Button) dialog.findViewById(R.id.no1);
					cancle = (Button) dialog.findViewById(R.id.cancle1);

					title.setTypeface(typeface);

					yes.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							FolderScreen();
						}
					});

					no.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							child = (RelativeLayout) findViewById(R.id.child_rel);
							child.setDrawingCacheEnabled(true);
							cpture_bmp = child.getDrawingCache();

							fieName = UUID.randomUUID().toString();
							// Writes the image to DCIM before FolderScreen finishes this activity.
							SaveImage(fieName, 50, cpture_bmp);

							Toast.makeText(getApplicationContext(),
									"Image saved", Toast.LENGTH_SHORT).show();

							FolderScreen();

						}
					});

					cancle.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

				} else {
					FolderScreen();
				}

			}
		});

		share = (ImageView) findViewById(R.id.img_share);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The layout's current drawing cache, which includes the frame image, is what gets
				// shared.
				child = (RelativeLayout) findViewById(R.id.child_rel);
				child.setDrawingCacheEnabled(true);
				cpture_bmp = child.getDrawingCache();

				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");

				// If the MediaStore insert fails, getImageUri returns null and the share intent
				// carries a null stream.
				shareIntent.putExtra(
						android.content.Intent.EXTRA_STREAM,
						getImageUri(getApplicationContext(), cpture_bmp));
				startActivity(Intent.createChooser(shareIntent,
						"Share image using"));
			}
		});

		home = (ImageView) findViewById(R.id.img_home);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same three-way prompt as the folder button, but each exit path ends in
				// HomeScreen.
				if (!flag) {

					Dialog dialog = new Dialog(Save.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_with_cancle);
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(android.graphics.Color.TRANSPARENT));
					dialog.show();

					TextView title = (TextView) dialog.findViewById(R.id.title1);

					Button yes, no, cancle;

					yes = (Button) dialog.findViewById(R.id.yes1);
					no = (Button) dialog.findViewById(R.id.no1);
					cancle = (Button) dialog.findViewById(R.id.cancle1);

					title.setTypeface(typeface);

					yes.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							HomeScreen();
						}
					});

					no.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							child = (RelativeLayout) findViewById(R.id.child_rel);
							child.setDrawingCacheEnabled(true);
							cpture_bmp = child.getDrawingCache();

							fieName = UUID.randomUUID().toString();
							SaveImage(fieName, 50, cpture_bmp);

							Toast.makeText(getApplicationContext(),
									"Image saved", Toast.LENGTH_SHORT).show();

							HomeScreen();

						}
					});

					cancle.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

				} else {
					HomeScreen();
				}

			}
		});
	}

	/**
	 * The image written is always the child_rel drawing cache, compressed to memory at JPEG
	 * quality 40; qua and cbit do not affect the output, and the name comes from the fieName
	 * field. IO failures are only printed.
	 */
	private void SaveImage(String file_name, int qua, Bitmap cbit) {

		SCREENSHOTS_LOCATIONS = Environment.getExternalStorageDirectory()
				.toString() + "/DCIM/Camera/" + getString(R.string.folder_name);

		child = (RelativeLayout) findViewById(R.id.child_rel);
		child.setDrawingCacheEnabled(true);
		cpture_bmp = child.getDrawingCache();

		File mDir;

		try {
			// mkdirs creates any missing parent folders, such as the app folder under DCIM/Camera.
			mDir = new File(SCREENSHOTS_LOCATIONS);
			if (!mDir.exists()) {
				mDir.mkdirs();
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

			// A fresh UUID name means createNewFile makes a new empty file, so opening it in
			// append mode writes from the start.
			File file = new File(SCREENSHOTS_LOCATIONS, fieName + ".jpg");

			file.createNewFile();

			FileOutputStream fo = new FileOutputStream(file, true);

			cpture_bmp.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

			fo.write(bytes.toByteArray());

			fo.close();
			// The scan broadcast lets gallery apps find the new file without waiting for a full
			// media scan.
			intent.setData(Uri.fromFile(file));
			sendBroadcast(intent);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		AdMobConsent(); // AdMob
	}

	// ADMOB CODE -----------------------------
	private void AdMobConsent()
	{
		// Ads are hidden when REMOVE_ADS is set or the device is offline. EEA users get an ad only
		// after ADS_CONSENT_SET; before that, the consent process runs instead.
		if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
			// Check Internet Connection
			if (Utils.isOnline(this)) {
				if (FastSave.getInstance().getBoolean("EEA_USER")) {
				  if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
					LoadAd();
					} else {
					  Utils.DoConsentProcess(this, save_activity);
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

	private void LoadAd()
	{
		try {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			// The npa=1 extra, which asks AdMob for non-personalized ads, is added only when
			// SHOW_NON_PERSONALIZE_ADS is set; otherwise a plain request is built.
			if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
				banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			} else {
				banner_adRequest = new AdRequest.Builder().build();
			}
			// Any exception while building or loading the ad is printed and the screen works
			// without it.
			admob_banner_view_bottom = (AdView) findViewById(R.id.banner_ad);
			admob_banner_view_bottom.loadAd(banner_adRequest);
		}catch (Exception e) {
			e.printStackTrace();
		}
	} // AdMob

	/**
	 * Finishes each tracked editor activity whose static reference is non-null, including any
	 * existing FolderActivity. It then starts a new FolderActivity and finishes this screen,
	 * leaving the folder view on top.
	 */
	protected void FolderScreen() {

		if (GalleryImageActivity.gallery_image_activity != null)
			GalleryImageActivity.gallery_image_activity.finish();

		if (GalleryImageSave.gallery_image_save_activity != null)
			GalleryImageSave.gallery_image_save_activity.finish();

		if (CameraPreviewActivity.camera_activity != null)
			CameraPreviewActivity.camera_activity.finish();

		if (FolderActivity.folder_activity != null)
			FolderActivity.folder_activity.finish();

		if (SuiteViewActivity.suit_view_activity != null)
			SuiteViewActivity.suit_view_activity.finish();

		if (EditActivity.edit_activity != null)
			EditActivity.edit_activity.finish();

		// The new FolderActivity is started only after the old instance has been told to finish,
		// so one folder screen remains.
		Intent i_folder = new Intent(this,
				FolderActivity.class);
		startActivity(i_folder);
		finish();

	}

	/**
	 * Finishes the same tracked activities as FolderScreen, then this one, without starting
	 * anything, so whatever activity lies beneath them is shown.
	 */
	protected void HomeScreen() {

		if (GalleryImageActivity.gallery_image_activity != null)
			GalleryImageActivity.gallery_image_activity.finish();

		if (GalleryImageSave.gallery_image_save_activity != null)
			GalleryImageSave.gallery_image_save_activity.finish();

		if (CameraPreviewActivity.camera_activity != null)
			CameraPreviewActivity.camera_activity.finish();

		if (FolderActivity.folder_activity != null)
			FolderActivity.folder_activity.finish();

		if (SuiteViewActivity.suit_view_activity != null)
			SuiteViewActivity.suit_view_activity.finish();

		if (EditActivity.edit_activity != null)
			EditActivity.edit_activity.finish();

		finish();
	}

	@Override
	public void onBackPressed() {
		// Back skips the save prompt and behaves like confirming the home button.
		HomeScreen();
	}

	/**
	 * Only builds and shows the confirmation dialog; the file it applies and the wallpaperManager
	 * it checks are set by the caller after this returns.
	 */
	private void SetWallpaper() {

		final Dialog dialog = new Dialog(Save.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_setwallpaper);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();

		TextView title = (TextView) dialog.findViewById(R.id.title);

		Button done, reject;

		done = (Button) dialog.findViewById(R.id.done);
		reject = (Button) dialog.findViewById(R.id.reject);

		title.setTypeface(typeface);

		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Non-null means the caller's JPEG write succeeded, so file points to a complete
				// image.
				if (wallpaperManager != null) {
					applyWallpaperFromFile(file);
				} else {
					Toast.makeText(Save.this, "Wallpaper not set", Toast.LENGTH_SHORT).show();
				}

				dialog.dismiss();

			}
		});

		reject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Decodes twice: the first pass reads only the size into options, and the second decodes
	 * pixels at the sample size computed from that size.
	 */
	public static Bitmap decodeFile(File f, int reqWidth, int reqHeight) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), options);

		// The sample size must be set before inJustDecodeBounds is cleared, or the full-size image
		// would be decoded.
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(f.getPath(), options);
	}

	/**
	 * Returns the smaller of the rounded height and width ratios, or 1 when the image fits both
	 * limits. For a 4000x3000 image and a 1000x1000 request, heightRatio is 3 and widthRatio is 4,
	 * so 3 is used.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		// Raw dimensions of the image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate the ratios of the height and width to the requirements
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * Decodes the saved JPEG at full size. When the wallpaper manager reports a positive desired
	 * size, the photo is placed on a blank canvas of that size; otherwise it is set as it is. An
	 * IOException shows "Wallpaper not set" and returns before the success toast.
	 */
	private void applyWallpaperFromFile(File file) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		try {
			// Both desired dimensions must be positive, because createBitmap rejects a zero or
			// negative size.
			if (wallpaperManager.getDesiredMinimumWidth() > 0
					&& wallpaperManager.getDesiredMinimumHeight() > 0) {
				Bitmap newBit = BitmapHelper.createNewBitmap(
						wallpaperManager.getDesiredMinimumWidth(),
						wallpaperManager.getDesiredMinimumHeight());
				bitmap = BitmapHelper.overlayIntoCentre(newBit, bitmap);
				wallpaperManager.setBitmap(bitmap);
			} else {
				wallpaperManager.setBitmap(bitmap);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(Save.this, "Wallpaper not set", Toast.LENGTH_SHORT).show();
			return;
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Save.this, "Set as a Wallpaper",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Helper utility class for Bitmap.
	 */
	static public class BitmapHelper {
		/**
		 * Copies bmp1 into a new bitmap of the same size and config, then draws bmp2 over it,
		 * centred horizontally and aligned to the top edge.
		 */
		static public Bitmap overlayIntoCentre(Bitmap bmp1, Bitmap bmp2) {
			Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(),
					bmp1.getHeight(), bmp1.getConfig());
			Canvas canvas = new Canvas(bmOverlay);
			canvas.drawBitmap(bmp1, new Matrix(), null);
			// For a 1080-wide base and a 720-wide photo, centreX is 540 - 360 = 180; a photo wider
			// than the base gets a negative offset and is cut off on both sides.
			int centreX = (bmp1.getWidth() / 2) - (bmp2.getWidth() / 2);
			canvas.drawBitmap(bmp2, centreX, 0, null);
			return bmOverlay;
		}

		/**
		 * ARGB_8888 gives a transparent, full-colour canvas for the overlay.
		 */
		static public Bitmap createNewBitmap(int width, int height) {
			return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
	}

	public Uri getImageUri(Context inContext, Bitmap inImage) {

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		// Inserts the bitmap into the MediaStore images collection with the title "Title"; the
		// returned string is a content URI, or null if the insert failed.
		String path = MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage, "Title", null);
		return path == null ? null : Uri.parse(path);
	}

}
