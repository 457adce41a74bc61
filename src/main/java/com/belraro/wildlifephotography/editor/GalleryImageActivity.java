/*
 * Shows a picture chosen from the device and lets the user cycle a fixed set of drawable frames
 * over it in an ImageSwitcher, then snapshots the composed layout for editing. With an "EditMode"
 * extra, onCreate decodes the intent's image downsampled toward screen width and stores it in
 * CommonResources.bmA, which onResume redisplays. next and previous wrap a static imageIndex
 * around imageIds, and an "id" extra can preselect a frame. The done button caches rl_last into
 * CommonResources.lastcreateimage before opening EditActivity. Ads are reconsidered on each resume
 * from stored purchase and consent flags, and back shows a loaded interstitial before finishing.
 */
package com.belraro.wildlifephotography.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GalleryImageActivity extends Activity
{
	ImageView galleryimage, done, next, previous, suiteview;
	private Uri imageUri;
	Bitmap bitmap;
	RelativeLayout rl_last;
	String SCREENSHOTS_LOCATIONS, fieName;
	File myFolder, file;

	AdView admob_banner_view_bottom;
	InterstitialAd admob_interstitial;
	RelativeLayout rel_ad_layout;
	AdRequest banner_adRequest, interstial_adRequest;

	/**
	 * Static handle to the live instance, set in onCreate; GalleryImageSave finishes this screen
	 * through it when navigating, and consent processing receives it.
	 */
	public static Activity gallery_image_activity;

	private ImageSwitcher imageSwitcher;
	Animation in, out, in1, out1;

	@SuppressWarnings("ResourceType")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.galleryimageactivity);

			gallery_image_activity = this;

			galleryimage = (ImageView) findViewById(R.id.galleryimage);
			galleryimage.setOnTouchListener(new TouchWithRotate());

			done = (ImageView) findViewById(R.id.img_done);

			Bundle bun = getIntent().getExtras();

			if (bun != null && bun.get("EditMode") != null)
			{
				imageUri = getIntent().getData();
				System.out.println("ImageUri = " + imageUri);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// The first pass fills only outWidth and outHeight without allocating pixels; the
				// real decode follows once the flag is cleared.
				opt.inJustDecodeBounds = true;
				try
				{
					// Bounds are read from the file path resolved through MediaStore, while the
					// pixels below are read from the URI stream.
					BitmapFactory.decodeFile(getRealPathFromURI(imageUri), opt);
					// Downsample so the decoded width roughly matches the screen width
					Display display = getWindowManager().getDefaultDisplay();
					// Integer division runs before Math.round, so a 4000-pixel-wide photo on a
					// 1080-pixel screen gives 4000/1080 = 3, and any photo narrower than the
					// screen gives 0.
					opt.inSampleSize = Math.round(opt.outWidth / display.getWidth());
					// The decoder treats values of 1 or less as full size; clamping stores an
					// explicit 1.
					if (opt.inSampleSize <= 1)
					{
						opt.inSampleSize = 1;
					}
					opt.inJustDecodeBounds = false;
					InputStream stream = getContentResolver().openInputStream(imageUri);
					bitmap = BitmapFactory.decodeStream(stream, null, opt);
					stream.close();
					// Shared through CommonResources so that onResume here and in GalleryImageSave
					// can redisplay this bitmap.
					CommonResources.bmA = bitmap;
					galleryimage.setImageBitmap(bitmap);
				}
				catch (Exception e)
				{
					// A failed query or decode is printed and leaves bitmap and
					// CommonResources.bmA unchanged, so the screen opens without a new photo.
					e.printStackTrace();
				}
			}

			done.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// buildDrawingCache forces rl_last to be rendered into a bitmap now, so
					// getDrawingCache returns the layout exactly as it currently looks.
					rl_last = (RelativeLayout) findViewById(R.id.rl_last);
					rl_last.setDrawingCacheEnabled(true);
					rl_last.buildDrawingCache();
					CommonResources.lastcreateimage = rl_last.getDrawingCache();
					// The capture travels through CommonResources.lastcreateimage, not the intent;
					// the intent carries only the "save" marker.
					Intent i = new Intent(GalleryImageActivity.this, EditActivity.class);
					i.putExtra("save", "passbitmap");
					startActivity(i);

				}
			});

			imageSwitcher = (ImageSwitcher) findViewById(R.id.switcher1);
			// The switcher asks this factory for its child views; each one fills the switcher and
			// stretches the frame with FIT_XY.
			imageSwitcher.setFactory(new ViewSwitcher.ViewFactory()
			{
				@SuppressWarnings("ResourceType")
				public View makeView()
				{
					ImageView myView = new ImageView(getApplicationContext());
					myView.setScaleType(ImageView.ScaleType.FIT_XY);
					myView.setLayoutParams(new ImageSwitcher.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
					return myView;
				}
			});
			// Starts on the first frame; an "id" extra further down may replace it.
			imageSwitcher.setImageResource(imageIds[0]);
			next = (ImageView) findViewById(R.id.img_next);
			next.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Wraps forward: with 19 frames, index 18 becomes 19, equals the length, and
					// resets to 0.
					if (imageIndex <= imageIds.length)
					{
						imageIndex++;
						if (imageIndex == imageIds.length)
						{
							imageIndex = 0;
						}
					}
					imageSwitcher.setInAnimation(in1);
					imageSwitcher.setOutAnimation(out1);
					imageSwitcher.setImageResource(imageIds[imageIndex]);
				}
			});
			previous = (ImageView) findViewById(R.id.img_back);
			previous.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Wraps backward: index 0 becomes -1 and jumps to the last frame, 18.
					if (imageIndex >= 0)
					{
						imageIndex--;
						if (imageIndex == -1)
						{
							imageIndex = imageIds.length - 1;
						}
					}
					imageSwitcher.setInAnimation(in);
					imageSwitcher.setOutAnimation(out);
					imageSwitcher.setImageResource(imageIds[imageIndex]);
				}
			});

			// activity links

			suiteview = (ImageView) findViewById(R.id.img_suites);
			suiteview.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(GalleryImageActivity.this, SuiteViewActivity.class);
					startActivity(intent);
				}
			});
			Bundle bundle = getIntent().getExtras();

			// The "id" extra must lie in 0..imageIds.length-1. next and previous step from it.
			if (bundle != null && bundle.get("id") != null)
			{
				Log.i("getsuite", "asfnas");
				int id = bundle.getInt("id");
				imageSwitcher.setImageResource(imageIds[id]);
				imageIndex = id;
			}

		}
		catch (Exception e)
		{
			e.toString();
		}
	}

	@Override
	protected void onResume()
	{
		// Also runs right after onCreate, so the photo shown is whatever CommonResources.bmA
		// holds, which another screen or an earlier launch may have set.
		galleryimage.setImageBitmap(CommonResources.bmA);
		super.onResume();
		// Runs on every resume, so LoadAd can run several times during one activity's life.
		AdMobConsent();
	}

	/**
	 * Static, so the selected frame index is shared by all instances and keeps its value when this
	 * activity is recreated.
	 */
	public static int imageIndex;

	/**
	 * Field initializers run at construction, before onCreate, so the listeners can index this
	 * array even though it is declared after them.
	 */
	int[] imageIds = {R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10, R.drawable.f11, R.drawable.f12,
			R.drawable.f14, R.drawable.f15, R.drawable.f16, R.drawable.f17, R.drawable.f18, R.drawable.f19, R.drawable.f20};

	/**
	 * Initializers run in textual order, so imageIds already exists here and this evaluates to 19.
	 */
	int messageCount = imageIds.length;
	int currentIndex = 0;
	int presentIndex = 11;

	/**
	 * Serves imageIds to an adapter view; each getView call builds a new ImageView rather than
	 * reusing convertView, and every item reports id 0.
	 */
	public class ImageAdapter extends BaseAdapter
	{
		private Context mContext;

		public ImageAdapter(Context context)
		{
			mContext = context;
		}

		public int getCount()
		{
			return imageIds.length;
		}

		public Object getItem(int position)
		{
			return imageIds[position];
		}

		public long getItemId(int position)
		{
			return 0;
		}

		@SuppressWarnings("ResourceType")
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(imageIds[position]);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			return iv;
		}
	}

	/**
	 * Resolves a content URI to a file path by reading the MediaStore DATA column from the query's
	 * first row; when that column is absent it returns the literal string "null", not a null
	 * reference.
	 */
	private String getRealPathFromURI(Uri contentUri)
	{
		String res = null;
		Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
		cursor.moveToFirst();
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		System.out.println("idx = " + column_index);
		if (column_index == -1)
		{
			cursor.close();
			return "null";
		}
		else
		{
			res = cursor.getString(column_index);
			cursor.close();
			return res;
		}
	}

	/**
	 * Writes bitmap as a JPEG at quality 40 to DCIM/Camera/<folder_name>/<fieName>.jpg on external
	 * storage, creating the folder first, then broadcasts a media-scan request so gallery apps
	 * index the file.
	 */
	private void SaveImage(String file_name, int qua, Bitmap bitmap)
	{
		SCREENSHOTS_LOCATIONS = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/" + getString(R.string.folder_name);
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
			// Append mode: if a file with this name already exists, the new bytes are written
			// after its old contents.
			FileOutputStream stream = new FileOutputStream(fscreens, true);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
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

	/**
	 * Builds the banner request, adds the non-personalized extras only when
	 * SHOW_NON_PERSONALIZE_ADS is set, loads the bottom banner, then creates and loads the
	 * interstitial that BackPressAd may show.
	 */
	private void LoadAd()
	{
		try
		{
			Bundle extras = new Bundle();
			// The "npa" = "1" extra asks AdMob for non-personalized ads. The interstitial reuses
			// the banner's request, so both carry it.
			extras.putString("npa", "1");
			if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
			{
				banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			}
			else
			{
				banner_adRequest = new AdRequest.Builder().build();
			}
			admob_banner_view_bottom = (AdView) findViewById(R.id.banner_ad);
			admob_banner_view_bottom.loadAd(banner_adRequest);

			admob_interstitial = new InterstitialAd(this);
			admob_interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
			interstial_adRequest = banner_adRequest;
			admob_interstitial.loadAd(interstial_adRequest);

			// Opening the interstitial finishes this activity through BackScreen, so the ad takes
			// the place of the back transition.
			admob_interstitial.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					Log.e("Ad mob", "Ad loading...");
				}

				public void onAdFailedToLoad(int errorCode)
				{
					Log.e("Ad mob", "Ad Failed to Load...");
				}

				@Override
				public void onAdLeftApplication()
				{
					super.onAdLeftApplication();
				}

				@Override
				public void onAdOpened()
				{
					super.onAdOpened();
					BackScreen();
				}

				@Override
				public void onAdClosed()
				{

				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * A REMOVE_ADS purchase or no network hides ad_layout. An EEA user without stored consent goes
	 * through Utils.DoConsentProcess instead of loading ads. Everyone else gets LoadAd.
	 */
	private void AdMobConsent()
	{
		Boolean is_purchased = FastSave.getInstance().getBoolean("REMOVE_ADS");
		if (!is_purchased)
		{
			boolean is_online = Utils.isOnline(GalleryImageActivity.this);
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
						Utils.DoConsentProcess(GalleryImageActivity.this, gallery_image_activity);
					}
				}
				else
				{
					LoadAd();
				}
			}
			else
			{
				rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
				rel_ad_layout.setVisibility(View.GONE);
			}
		}
		else
		{
			rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
			rel_ad_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a loaded interstitial, whose onAdOpened callback then finishes the screen. If none is
	 * loaded yet, or ads were never requested, the screen finishes at once.
	 */
	protected void BackPressAd()
	{
		if (admob_interstitial != null && admob_interstitial.isLoaded())
		{
			admob_interstitial.show();
		}
		else
		{
			BackScreen();
		}
	}

	@Override
	public void onBackPressed()
	{
		BackPressAd();
	}

	public void BackScreen()
	{
		finish();
		// Passing 0, 0 removes the exit animation.
		overridePendingTransition(0, 0);
	}
}
