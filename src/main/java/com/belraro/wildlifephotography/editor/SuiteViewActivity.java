/*
 * Shows a grid of bundled drawable thumbnails loaded through Universal Image Loader, with an AdMob
 * banner whose display depends on flags stored in FastSave. Tapping a cell writes the zero-based
 * position into GalleryImageActivity.imageIndex and an "id" extra, then opens
 * CameraPreviewActivity when CameraPreviewActivity.clickonsuiteview is set, or
 * GalleryImageActivity otherwise, and finishes this screen. The ad check runs in onResume, so it
 * repeats each time the screen comes back to the foreground.
 */
package com.belraro.wildlifephotography.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class SuiteViewActivity extends Activity {
	 /**
	  * Static flag set to true only on the camera path of a tap; nothing in this class sets it
	  * back to false.
	  */
	 static Boolean from_grid=false;
	/**
	 * Static reference to the current instance, assigned in onCreate and handed to
	 * Utils.DoConsentProcess.
	 */
	static public Activity suit_view_activity;

	// imageloader
	protected ImageLoader image_loader = ImageLoader.getInstance();
	/**
	 * Built in onCreate and shared by every cell the adapter draws.
	 */
	DisplayImageOptions image_loader_options;

	// ////////////////////////////////////
	RelativeLayout rel_ad_layout;
	/** admob banner part **/
	AdView admob_banner_view;
	AdRequest banner_adRequest;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suiteviewactivity);
        // The shared loader must be initialised here, before the adapter's getView calls
        // displayImage.
        image_loader.init(ImageLoaderConfiguration.createDefault(this));
		// One placeholder serves the loading, empty and failed cases; RGB_565 uses two bytes per
		// pixel instead of four for ARGB_8888.
		image_loader_options=new DisplayImageOptions.Builder()
								.showImageOnLoading(R.drawable.exit_sample_loading)
								.showImageForEmptyUri(R.drawable.exit_sample_loading)
								.showImageOnFail(R.drawable.exit_sample_loading)
								.cacheInMemory(true)
								.cacheOnDisc(true)
								.considerExifParams(true)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.build();
		suit_view_activity=this;
        GridView grid = (GridView) findViewById(R.id.grid_view);
		// The "grid" mode makes getView inflate the eachimg layout.
		grid.setAdapter(new ImageAdapter(this,"grid"));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// The flag is cleared on the camera path before launching, so the following tap
				// takes the gallery path unless the camera sets it again.
				if(CameraPreviewActivity.clickonsuiteview==true){
					Log.i("from camera","asfa");
					// imageIndex and the "id" extra are both the zero-based position.
					GalleryImageActivity.imageIndex=position;
					Intent intent = new Intent(getApplicationContext(),
							CameraPreviewActivity.class);
					intent.putExtra("id",position);
					from_grid=true;
					CameraPreviewActivity.clickonsuiteview=false;
					// With CLEAR_TOP, an existing CameraPreviewActivity in the task is brought
					// back and the activities above it are removed, instead of a new copy being
					// stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
				else{
					Log.i("from gallery","asfa");
					GalleryImageActivity.imageIndex=position;
					Intent intent = new Intent(
							getApplicationContext(),  GalleryImageActivity.class);
					intent.putExtra("id",position);
					startActivity(intent);
					finish();
				}
			}

		});

    }
	
	@Override
	protected void onResume() {
		super.onResume();

		// gdpr
		AdMobConsent();
	}



	// //////////////////////////////////////////////////////////////////////
	// ///////////////// ADMOB BANNER PART /////////////////
	// //////////////////////////////////////////////////////////////////////
	private void AdMobConsent() {
		// Checked in order: ads removed, then connectivity, then EEA consent; the first two
		// failing cases hide the ad layout instead of loading.
		if (FastSave.getInstance().getBoolean("REMOVE_ADS") == false) {
			if (Utils.isOnline(SuiteViewActivity.this)) {
				if (FastSave.getInstance().getBoolean("EEA_USER")) { // user in eea
					if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) { // set
						LoadAd();
					}
					else{
						// An EEA user with no stored consent gets no ad here; the consent flow in
						// Utils runs instead.
						Utils.DoConsentProcess(SuiteViewActivity.this, suit_view_activity);
					}
				}
				else{
					LoadAd();
				}

			}
			else{ // no internet
				rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
				rel_ad_layout.setVisibility(View.GONE);
			}
		}
		else{ // remove ads
			rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
			rel_ad_layout.setVisibility(View.GONE);
		}

	}

	private void LoadAd() {

		try {
			// banner view
			Bundle extras = new Bundle();
			// The "npa" extra only reaches the request on the non-personalized branch; the
			// personalized request is built without it.
			extras.putString("npa", "1");
			if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) { // non personalize
				banner_adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
			}
			else{ // personalized ads
				banner_adRequest = new AdRequest.Builder()
						.build();
			}
			admob_banner_view = (AdView) findViewById(R.id.banner_ad);
			admob_banner_view.loadAd(banner_adRequest);

		} catch (Exception e) {
			// Any failure while building or loading the request is printed and swallowed, leaving
			// the banner empty.
			e.printStackTrace();
		}

	}

	/**
	 * Adapter over a fixed array of drawable ids; the mode string picks which cell layout getView
	 * inflates.
	 */
	public class ImageAdapter extends BaseAdapter{

		/** The parent context */
		private Context mContext;
		private LayoutInflater inflater=null;
		/**
		 * Matched case-insensitively against "grid" and "gallery"; any other value makes getView
		 * return the incoming view as it is.
		 */
		private String mode ="";

		/** Simple Constructor saving the 'parent' context. */
		public ImageAdapter(Context c,String mode) {
			this.mContext = c;
			inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mode = mode;
		}




		// Sample resource ids.
		int[] mThumbIds = { R.drawable.fr1, R.drawable.fr2, R.drawable.fr3,
				R.drawable.fr4, R.drawable.fr5, R.drawable.fr6,	R.drawable.fr7, R.drawable.fr8, R.drawable.fr9, R.drawable.fr10, R.drawable.fr11, R.drawable.fr12, R.drawable.fr14, R.drawable.fr15,
				R.drawable.fr16, R.drawable.fr17, R.drawable.fr18, R.drawable.fr19, R.drawable.fr20,

		};
		/** Returns the amount of images we have defined. */
		public int getCount() {
			// The array holds 19 ids, so positions run from 0 to 18.
			return this.mThumbIds.length;
		}

		/* Returns the drawable resource id at the position */
		public Object getItem(int position) {
			return mThumbIds[position];
		}

		public long getItemId(int position) {
			// Every item reports id 0; the click handler relies on position only.
			return 0;
		}

		/** Returns the row view showing the image at the position. */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {


			if(mode.equalsIgnoreCase("grid")){
				View rowView = view;
				// A recycled view is reused as it is; only a null one is inflated.
				if(rowView==null){
					rowView = inflater.inflate(R.layout.eachimg, null);

				}
				ImageView img = (ImageView)rowView.findViewById(R.id.imageView);

				String imageUrl = "drawable://" + mThumbIds[position];
				image_loader.displayImage(imageUrl, img, image_loader_options);

				return  rowView;
			}
			else if(mode.equalsIgnoreCase("gallery")){
				View rowView = view;
				if(rowView==null){
					rowView = inflater.inflate(R.layout.eachimage, null);

				}
				ImageView img = (ImageView)rowView.findViewById(R.id.imageView);

				String imageUrl = "drawable://" + mThumbIds[position];
				image_loader.displayImage(imageUrl, img, image_loader_options);
				return rowView;
			}
			// Reached only for an unknown mode.
			return view;

		}
	}



}
