/*
 * Builds a two-photo collage screen that the user can edit, save and share. onCreate reads two
 * image paths and a frame index from the intent, and GetResizedBitmaps loads the photos off the UI
 * thread. Each photo is wrapped in a SandboxView that supports dragging, pinching and rotating,
 * and each sits in its own MaskFrameLayout over a frame background. The masks and background come
 * from four parallel typed arrays that share one index, and a thumbnail strip switches that index.
 * Stickers become ClipArt children of mainframelayout, and saving snapshots that layout to a PNG
 * before opening the share screen. While the native-ad popup is open, the IsNativeAdVisible flag
 * makes clicks and touches do nothing.
 */
package com.evnonex.collagelayout3d.mag;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.evnonex.collagelayout3d.util.ClipArt;
import com.evnonex.collagelayout3d.MaskFrameLayout;
import com.evnonex.collagelayout3d.R;
import com.evnonex.collagelayout3d.ResizeImage;
import com.evnonex.collagelayout3d.TouchManager;
import com.evnonex.collagelayout3d.Vector2D;
import com.evnonex.collagelayout3d.util.Util;
import com.evnonex.instapicframe.StickerFragment;
import com.photo.sharekit.Photoshare;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Serves as the click listener for the sticker, save and popup buttons and as the sticker grid's
 * listener; photo gestures are handled by each SandboxView's own touch listener.
 */
public class EditorActivity_2GridMag extends Activity implements OnClickListener, OnTouchListener,
		StickerFragment.StickerGridClickListner {

	/**
	 * Shared progress dialog used by ChangePIPImageAsynTask and the thumbnail click handler; the
	 * load and save tasks each create their own.
	 */
	private ProgressDialog dialog;
	Animation animation;
	private NativeAppInstallAd adviewNative;
	private NativeContentAd adviewNativeContent;
	/**
	 * Set by whichever native-ad callback ran last, and decides whether the popup shows
	 * adviewNative or adviewNativeContent.
	 */
	boolean isNativeInstall;
	private LinearLayout Pipframe_gallery;
	private FrameLayout Inflatelayout;
	private FrameLayout mainframelayout;
	private MaskFrameLayout maskedFrameLayout1;
	private MaskFrameLayout maskedframelayout2;
	private FrameLayout framelayout4;

	private Display screenDisplay;
	private String imagePath1;
	private String imagePath2;
	/**
	 * Index of the frame on screen; a thumbnail tap whose index matches it is ignored, so the same
	 * frame is not decoded twice.
	 */
	private int currentFrame;
	private Resources res;
	private int positionX;
	private int positionY;
	private Context context;
	private static int CHOOSE_IMAGE_REQUEST_CODE = 123;
	/**
	 * Checked in onActivityResult to clear the save debounce when the share screen returns.
	 */
	private static int OPEN_SHAREKIT_REQUEST_CODE = 3;
	/**
	 * Index, taken from the intent, into all four typed arrays for the frame shown first.
	 */
	private int positionOfImageInGrid;
	/**
	 * Used for the two masks with inSampleSize 2, while mBitmapOptionsPIP decodes the frame
	 * background at full size.
	 */
	private BitmapFactory.Options mBitmapOptions;
	private BitmapFactory.Options mBitmapOptionsPIP;

	private InterstitialAd mInterstitialAd;

	/**
	 * Parallel arrays indexed by the same frame number; the length of pipFrameSmallImages sets how
	 * many thumbnails the gallery gets.
	 */
	TypedArray pipImages, pipFrameSmallImages, maskImageOne, maskImageTwo;

	Display display;
	private int displayWidth, displayHeight;
	private static int REQ_CODE = 1;
	private View view1;
	private View view2;
	/**
	 * IDs of view1 and view2, compared in SandboxView.onTouch to choose which mask bitmap to
	 * hit-test.
	 */
	private int sandboxViewId1;
	private int sandboxViewId2;
	/**
	 * Created in onCreate and never added to a layout; it only receives checkadVisibility calls
	 * when the popup opens or closes. AddBitmapOnFramelayout declares a local of the same name for
	 * each sticker.
	 */
	ClipArt ca;

	private LinearLayout requestPopup;
	FrameLayout frameLayout;
	LinearLayout layoutContainer;
	/**
	 * True while the native-ad popup is open; onClick, thumbnail taps, sticker taps and
	 * SandboxView touches all return early while it is set.
	 */
	private boolean IsNativeAdVisible = false;
	ImageView popUpImageView;
	/**
	 * Next view ID handed to a sticker ClipArt, so stickers get 1000, 1001 and so on.
	 */
	private int count = 1000;
	private int flipcount = 0;
	@Override
	public void onBackPressed() {
		if (layoutContainer.getVisibility() == View.VISIBLE) {
			refreshAd();
			frameLayout.removeAllViews();
			layoutContainer.setVisibility(View.GONE);
			IsNativeAdVisible = false;
			ca.checkadVisibility(IsNativeAdVisible);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Only direct children of mainframelayout are checked. This runs before a sticker is picked,
	 * before saving, when a sticker is tapped and on every SandboxView touch.
	 */
	public void disableall()
	{
		for(int i=0; i < mainframelayout.getChildCount(); i++)
		{
			if(mainframelayout.getChildAt(i) instanceof ClipArt){
				ClipArt c1 = (ClipArt)mainframelayout.getChildAt(i);
				c1.disableAll();}
		}
	}
	/**
	 * Wraps a bitmap in a ClipArt sized to the screen and adds it on top of the collage; a null
	 * bitmap adds nothing.
	 */
	private void AddBitmapOnFramelayout(Context view, Bitmap bitmap) {
		if (bitmap != null) {
		
			int width = 0;
			int height = 0;
			// On API 17 and later the stored width and current display height are used. Older
			// versions look up getRawWidth and getRawHeight by reflection, and if that fails width
			// and height stay 0.
			if (Build.VERSION.SDK_INT >= 17) {
				width = displayWidth;
				height = screenDisplay.getHeight();
			}
			else
			{
				
				Method mGetRawH = null, mGetRawW = null;

				try {
					mGetRawH = Display.class.getMethod("getRawHeight");
					mGetRawW = Display.class.getMethod("getRawWidth");
					try {
						width = (Integer) mGetRawW.invoke(screenDisplay);
						height = (Integer) mGetRawH.invoke(screenDisplay);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}

			}

			// This local shadows the ca field, so each sticker is a separate ClipArt.
			ClipArt ca = new ClipArt(view, bitmap, width, height);
			
			mainframelayout.addView(ca);
			// The ID is assigned after addView, so the first sticker gets 1000 and the counter
			// moves to 1001.
			ca.setId(count++);
			// Tapping a sticker runs disableall on every sticker unless the ad popup is open.
			ca.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(IsNativeAdVisible){
						return;
					}else
						disableall();
					
				}
			});
		}
	}

	/**
	 * Snapshots the layout through its drawing cache and writes it as PNG; PNG is lossless, so
	 * quality 100 has no effect. Any exception while writing is swallowed, and the drawing cache
	 * is destroyed in finally whether or not the write succeeded.
	 */
	public Bitmap saveFrameLayout(FrameLayout frameLayout, String filePath) {
		frameLayout.setDrawingCacheEnabled(true);
		frameLayout.buildDrawingCache();
		Bitmap bitmap = frameLayout.getDrawingCache();
		try {
			String path1 = Environment.getExternalStorageDirectory()
					+ File.separator + "Collage 3D" + File.separator;

			// Create the folder.

			File folder1 = new File(path1);
			// Creates the Collage 3D folder if needed, because FileOutputStream cannot create
			// missing parent folders; filePath is expected to point inside it.
			folder1.mkdirs();
			FileOutputStream fos = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
		} finally {
			frameLayout.destroyDrawingCache();
		}
		System.gc();
		return bitmap;
	}

	/**
	 * bmp1 and bmp2 become the masks of the two photo cells and bmp3 the frame background. view1
	 * and view2 are then re-added, so their position, scale and angle carry over to the new frame.
	 */
	private void createPipCollage(Drawable bmp1, Drawable bmp2, Drawable bmp3) {
		maskedFrameLayout1.setmDrawableMask(bmp1);
		maskedframelayout2.setmDrawableMask(bmp2);
		framelayout4.setBackgroundDrawable(bmp3);
		((FrameLayout) maskedFrameLayout1).removeAllViews();
		((MaskFrameLayout) maskedFrameLayout1).addView(view1);
		((FrameLayout) maskedframelayout2).removeAllViews();
		((MaskFrameLayout) maskedframelayout2).addView(view2);
	}

	/**
	 * Sends the event to the layout's first child when that child is a SandboxView, otherwise to
	 * the layout itself.
	 */
	private void dispatchEventToView(FrameLayout frameLayout, MotionEvent event) {

		if (frameLayout.getChildAt(0) instanceof SandboxView) {

			frameLayout.getChildAt(0).dispatchTouchEvent(event);
		} else {
			frameLayout.dispatchTouchEvent(event);
		}

	}

	/**
	 * Must run after setContentView. The frame layout is inflated with mainframelayout as parent
	 * only for its layout params, then attached to Inflatelayout, where the two mask layouts and
	 * background layout are found.
	 */
	private void initViews() {
		dialog = new ProgressDialog(this);
		Inflatelayout = (FrameLayout) findViewById(R.id.Inflatelayout);
		Pipframe_gallery = (LinearLayout) findViewById(R.id.Pipframe_gallery);

		mainframelayout = (FrameLayout) findViewById(R.id.mainframelayout);
		findViewById(R.id.Sticker_btn).setOnClickListener(this);
		LayoutInflater inflater = getLayoutInflater();
		View popupMapView = inflater.inflate(R.layout.frameinflate_for2grid,
				mainframelayout, false); // attachToRoot = false
		Inflatelayout.addView(popupMapView);

		maskedFrameLayout1 = (MaskFrameLayout) popupMapView
				.findViewById(R.id.two_maskedframelayout1);
		maskedframelayout2 = (MaskFrameLayout) popupMapView
				.findViewById(R.id.two_maskedframelayout2);
		framelayout4 = (FrameLayout) popupMapView
				.findViewById(R.id.two_framelayout3);
		Pipframe_gallery.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View view) {
		// Button clicks are ignored while the sticker picker is on screen or the ad popup is open.
		if(getFragmentManager().findFragmentByTag("stickerFragment") != null && getFragmentManager().findFragmentByTag("stickerFragment").isVisible()){
			return;
			}
		if(IsNativeAdVisible){
			return;
		}
		// The fragment is stored under the tag "stickerFragment", which the save branch and the
		// check above look up.
		if (view.getId() == R.id.Sticker_btn) {
				disableall();
				StickerFragment frag = new StickerFragment();
				frag.setOnStickerGridClickListner(this);
				getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder, frag, "stickerFragment").commit();
		}
		
		// Saving needs no sticker fragment attached and at least 10000 ms since the last save; a
		// second tap 5000 ms later just returns. onActivityResult resets the time to 0, so saving
		// works again at once after sharing.
		if (view.getId() == R.id.save) {
			if(getFragmentManager().findFragmentByTag("stickerFragment") == null){
			if (SystemClock.elapsedRealtime() - mLastClickTime < 10000){
				return;	}
			mLastClickTime = SystemClock.elapsedRealtime();
			disableall();
			new SaveImageAsync().execute();
			}
			
		}
		
		// Stops the pulsing popup button, shows the ad container and sets the flag, then builds an
		// app-install or content ad view based on isNativeInstall.
		if (view.getId() == R.id.popupButton_mag) {
			animation.cancel();
				animation.reset();
			requestPopup.clearAnimation();
			requestPopup.setVisibility(View.INVISIBLE);
			requestPopup.setEnabled(false);
			layoutContainer.setVisibility(View.VISIBLE);
			IsNativeAdVisible = true;
			ca.checkadVisibility(IsNativeAdVisible);
			if (layoutContainer.getVisibility() == View.VISIBLE) {
				
				NativeAdView adView2 = null;
				if (isNativeInstall) {
					// Get the app install ad view from the inflater. You may
					// choose to replace the
					// build-in views with your own implementations, as long as
					// you pass to
					// setNativeAd() a view hierarchy that is rooted at a
					// NativeAppInstallAdView
					// and that has all the asset views populated.
					NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
							.inflate(R.layout.ad_app_install_popup, null);

					// Populate it with the ad data.
					populateAppInstallAdView(adviewNative, adView);

					// Finally set the ad view in the container.
					adView2 = adView;
				} else {
					// The content ad gets inflated and placed into the same
					// container.
					NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
							.inflate(R.layout.native_content_ads, null);

					showNativeContentAd(adviewNativeContent, adView);
					adView2 = adView;
				}
				// The container is emptied first so it only ever holds the ad view just built.
				frameLayout.removeAllViews();
				frameLayout.addView(adView2);
			}

		}
	}

	/**
	 * Starts loading the photos and the first frame; it needs the views from initViews.
	 */
	void initFunction() {
		new GetResizedBitmaps().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode,resultCode,data);
		// Setting mLastClickTime to 0 lifts the 10-second save debounce once the share screen
		// returns.
		if(requestCode==OPEN_SHAREKIT_REQUEST_CODE){
			mLastClickTime= 0;
		}
	}		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_editor_mag);
		// All four arrays are read by frame index in the loader tasks, and pipFrameSmallImages
		// also fills the gallery.
		pipImages = getResources().obtainTypedArray(R.array.pipImages_2GridMag);
		pipFrameSmallImages = getResources().obtainTypedArray(
				R.array.pipFrameSmallImages_2GridMag);
		maskImageOne = getResources().obtainTypedArray(
				R.array.maskImageOne_2GridMag);
		maskImageTwo = getResources().obtainTypedArray(
				R.array.maskImageTwo_2GridMag);
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
		requestPopup = (LinearLayout) findViewById(R.id.popupButton_mag);
		frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder_mag);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer_mag);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		
		
		popUpImageView = (ImageView) findViewById(R.id.popUpImageView_mag);
		context = this;
		res = getResources();
		// Exactly two paths are required. Otherwise a toast is shown and finish() is called, but
		// the rest of onCreate still runs with both paths null.
		ArrayList<String> imagePathList = getIntent().getStringArrayListExtra(
				"imagePathList");
		positionOfImageInGrid = getIntent().getIntExtra(
				"positionOfImageInGrid", 0);
		// Starting currentFrame at the intent's index means tapping that thumbnail first does not
		// reload it.
		currentFrame = positionOfImageInGrid;
		if (imagePathList != null && imagePathList.size() == 2) {
			imagePath1 = imagePathList.get(0);
			imagePath2 = imagePathList.get(1);

		} else {
			android.widget.Toast
					.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.image_not_supported),
							android.widget.Toast.LENGTH_SHORT).show();
			this.finish();
		}
		mBitmapOptions = new BitmapFactory.Options();
		// Masks decode at half width and half height, so a 1000x1000 mask becomes 500x500.
		mBitmapOptions.inSampleSize = 2;
		mBitmapOptions.inDither = false;
		mBitmapOptions.inPurgeable = true;

		mBitmapOptionsPIP = new BitmapFactory.Options();
		mBitmapOptionsPIP.inDither = false;
		mBitmapOptionsPIP.inPurgeable = true;

		// The screen size is read once here; displayWidth sets the photo resize target and sticker
		// width.
		screenDisplay = getWindowManager().getDefaultDisplay();
		displayWidth = screenDisplay.getWidth();
		displayHeight = screenDisplay.getHeight();
		initViews();

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device. e.g.
		// "Use AdRequest.Builder.addTestDevice("ABCDEF012345") to get test ads on this device."
		requestNewInterstitial();

		// Each time the interstitial closes, a new one is requested so a later share can show it
		// again.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		// Called after initViews because the loader's onPostExecute writes into the mask layouts
		// and the gallery strip.
		initFunction();
		ca = new ClipArt(context);

		Bitmap mbitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.next_btn_insta);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		// Both sides come from the bitmap's width, so a 100 px wide button gives a 120x120 square.
		params.width = (int) (1.2 * mbitmap.getWidth());
		params.height = (int) (1.2 * mbitmap.getWidth());
		popUpImageView.setLayoutParams(params);

		// The ad container stays hidden until the popup button is tapped.
		layoutContainer.setVisibility(View.INVISIBLE);

		requestPopup.setOnClickListener(this);

		// The animation repeats until the popup is tapped; refreshAd starts it when an ad arrives.
		animation.setRepeatCount(Animation.INFINITE);

		refreshAd();

	}
	
	/**
	 * Time of the last accepted save tap from elapsedRealtime, used for the 10-second debounce.
	 */
	private long mLastClickTime =0;
	/**
	 * The PNG is written in onPreExecute on the UI thread. doInBackground only asks the media
	 * scanner to index the file, and onPostExecute opens the share screen if the file exists.
	 */
	private class SaveImageAsync extends AsyncTask<String, Void, String> {

		ProgressDialog dialog = new ProgressDialog(EditorActivity_2GridMag.this);
		File isfile;

		public SaveImageAsync() {
		}

		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Saving your image...");
			dialog.show();
			String filePath = "";

			// A random UUID name keeps each save from overwriting an earlier one.
			filePath = UUID.randomUUID().toString() + ".png";
			saveFrameLayout(mainframelayout, Environment
					.getExternalStorageDirectory()
					+ "/Collage 3D/"
					+ filePath);

			// The same path is rebuilt as a File so onPostExecute can check the write succeeded.
			isfile = new File(
					Environment.getExternalStorageDirectory() + "/Collage 3D/"
							+ filePath);
		}

		@Override
		protected String doInBackground(String... params) {

			// scanFile returns at once and the scan finishes later; the completion callback does
			// nothing, so the task does not wait for it.
			MediaScannerConnection.scanFile(context,
					new String[] { isfile.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {
						}
					});

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			System.gc();
			// When the write failed, the file is missing and no share screen opens.
			if (isfile.exists()) {
				Uri m_allPath = Uri.fromFile(isfile);
				if (m_allPath != null) {
					opensharekit(m_allPath);
				}
			}

		}

	}

	/**
	 * Opens the share screen with the saved file's URI, then shows the interstitial over it if one
	 * has loaded.
	 */
	private void opensharekit(Uri allUri) {

		Intent intent = new Intent(this, Photoshare.class);

		intent.setData(allUri);
		intent.putExtra("NativeAdId", "YOUR_NATIVE_AD_ID");
		startActivityForResult(intent, OPEN_SHAREKIT_REQUEST_CODE);

		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	/**
	 * Loads both photos with displayWidth / 1.5 as the size, so 1080 gives 720. It also makes
	 * their SandboxViews and decodes the masks and background for positionOfImageInGrid.
	 */
	class GetResizedBitmaps extends AsyncTask<String, Void, String> {

		ProgressDialog dialog = new ProgressDialog(EditorActivity_2GridMag.this);
		Bitmap resizedBitmap1, resizedBitmap2;

		public GetResizedBitmaps() {
		}

		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				resizedBitmap1 = new ResizeImage(context).getBitmap(imagePath1,
						(int) (displayWidth / 1.5f));
				resizedBitmap2 = new ResizeImage(context).getBitmap(imagePath2,
						(int) (displayWidth / 1.5f));
				// If either photo fails, the task stops early with the temp bitmaps still null,
				// and onPostExecute shows a toast and finishes.
				if (resizedBitmap1 == null || resizedBitmap2 == null)
					return null;

				view1 = new SandboxView(context, resizedBitmap1);
				view2 = new SandboxView(context, resizedBitmap2);
				// generateViewId needs API 17; older devices use fixed IDs 1 and 2. Either way the
				// IDs are saved for SandboxView.onTouch.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					sandboxViewId1 = View.generateViewId();
					view1.setId(sandboxViewId1);
					sandboxViewId2 = View.generateViewId();
					view2.setId(sandboxViewId2);
				} else {
					view1.setId(1);
					sandboxViewId1 = 1;
					view2.setId(2);
					sandboxViewId2 = 2;
				}
				tempBmp1 = BitmapFactory.decodeResource(res,
						maskImageOne.getResourceId(positionOfImageInGrid, 0),
						mBitmapOptions);
				tempBmp2 = BitmapFactory.decodeResource(res,
						maskImageTwo.getResourceId(positionOfImageInGrid, 0),
						mBitmapOptions);
				tempBmp3 = BitmapFactory.decodeResource(
						res,
						pipImages.getResourceId(positionOfImageInGrid, 0),
						mBitmapOptionsPIP);
			} catch (Exception e) {
				// An exception here leaves at least one temp bitmap null, which sends
				// onPostExecute to the toast-and-finish branch.
				android.util.Log.i("Activity 2", "" + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// The gallery is filled before the success check, so thumbnails appear even when
			// loading failed.
			setIconForPipGallery();
			if (tempBmp1 != null && tempBmp2 != null && tempBmp3 != null) {
				createPipCollage(new BitmapDrawable(res, tempBmp1),
						new BitmapDrawable(res, tempBmp2), new BitmapDrawable(
								res, tempBmp3));
				new Util().customToast(EditorActivity_2GridMag.this);
				// The previous first mask is recycled only after the new one is installed, then
				// tempBmp1 becomes the tracked previous mask.
				if (tempprevBmp1 != null && !tempprevBmp1.isRecycled()) {
					tempprevBmp1.recycle();
					tempprevBmp1 = null;
				}
				tempprevBmp1 = tempBmp1;
			} else {
				android.widget.Toast
						.makeText(
								context,
								getResources().getString(
										R.string.image_not_supported),
								android.widget.Toast.LENGTH_SHORT).show();
				finish();
			}

		}

	}

	/**
	 * Adds one thumbnail per pipFrameSmallImages entry. Each ImageView's ID is its index i, and
	 * the click handler passes it on as the frame index.
	 */
	private void setIconForPipGallery() {
		for (int i = 0; i < pipFrameSmallImages.length(); i++) {
			View v = getLayoutInflater().inflate(R.layout.galleryinflate_layout,null);
			ImageView imageView = (ImageView) v.findViewById(R.id.lookup_img);
			imageView.setId(i);
			imageView.setImageResource(pipFrameSmallImages.getResourceId(i, 0));
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			Pipframe_gallery.addView(v);
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(IsNativeAdVisible){
						return;
					}
					try {
						// A tap on the frame already shown is ignored; any other tap records the
						// new index and decodes that frame in the background.
						if (currentFrame != v.getId()) {
							currentFrame = v.getId();
							new ChangePIPImageAsynTask().execute(v.getId());
						}

					} catch (Exception e) {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
						System.gc();
						e.printStackTrace();
					}

				}
			});

		}
	}

	
	/**
	 * Decodes the masks and background for the tapped index off the UI thread and installs them
	 * through createPipCollage. It uses the activity's shared dialog.
	 */
	private class ChangePIPImageAsynTask extends
			AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// The one parameter is the frame index, used for all three arrays.
			int id = params[0];
			tempBmp1 = BitmapFactory.decodeResource(res,
					maskImageOne.getResourceId(id, 0), mBitmapOptions);
			tempBmp2 = BitmapFactory.decodeResource(res,
					maskImageTwo.getResourceId(id, 0), mBitmapOptions);
			tempBmp3 = BitmapFactory.decodeResource(res,
					pipImages.getResourceId(id, 0), mBitmapOptionsPIP);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			createPipCollage(new BitmapDrawable(res, tempBmp1),
					new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res,
							tempBmp3));
			// The mask shown before is recycled only now that the new one has replaced it, and
			// tempBmp1 is then kept as the bitmap held before.
			if (tempprevBmp1 != null && !tempprevBmp1.isRecycled()) {
				tempprevBmp1.recycle();
				tempprevBmp1 = null;
			}
			tempprevBmp1 = tempBmp1;
			dialog.dismiss();

		}

	}

	/** Load a new ad into the interstitial ad */
	private void requestNewInterstitial() {
		// A request carrying a test-device ID, loaded into the shared interstitial.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (tempBmp1 != null && !tempBmp1.isRecycled()) {
				tempBmp1.recycle();
				tempBmp1 = null;
			}
			if (tempBmp2 != null && !tempBmp2.isRecycled()) {
				tempBmp2.recycle();
				tempBmp2 = null;
			}
			if (tempBmp3 != null && !tempBmp3.isRecycled()) {
				tempBmp3.recycle();
				tempBmp3 = null;
			}
			if (tempprevBmp1 != null && !tempprevBmp1.isRecycled()) {
				tempprevBmp1.recycle();
				tempprevBmp1 = null;
			}
			view1 = null;
			view2 = null;
			android.util.Log.i("Activity 2 ", "memory cleared");

			unbindDrawables(findViewById(R.id.parent));
			System.gc();
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Forwards the event to the first mask layout only when the second holds a SandboxView,
		// and returns false so the event is not consumed here.
		if (maskedframelayout2.getChildCount() > 0
				&& maskedframelayout2.getChildAt(0) instanceof SandboxView) {
			dispatchEventToView(maskedFrameLayout1, event);
		}
		return false;
	}

	/**
	 * Walks the view tree depth first, clearing each background's callback and then removing the
	 * children of each ViewGroup. AdapterView throws UnsupportedOperationException on
	 * removeAllViews, so that case is caught.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}

			try {
				((ViewGroup) view).removeAllViews();
			} catch (UnsupportedOperationException e) {

			}
		}
	}

	/**
	 * Draws one photo through a matrix built from position, scale and angle. One finger drags it,
	 * and two fingers pinch to scale and twist to rotate.
	 */
	public class SandboxView extends View implements OnTouchListener {

		private final Bitmap bitmap;
		private final int width;
		private final int height;

		Paint paint;
		private Matrix transform = new Matrix();
		private Vector2D position = new Vector2D();
		private float scale = 1.0f;
		private float angle = 0.0f;
		public TouchManager touchManager = new TouchManager(2);
		private boolean isInitialized = false;
		/**
		 * The current and previous points of the first and second pointer, cleared at the start of
		 * every touch event.
		 */
		private Vector2D vca = null;
		private Vector2D vcb = null;
		private Vector2D vpa = null;
		private Vector2D vpb = null;

		public SandboxView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;

			width = bitmap.getWidth();
			height = bitmap.getHeight();

			setOnTouchListener(this);

			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			paint.setDither(true);
		}

		/**
		 * Converts radians to degrees for Matrix.postRotate; for example, pi/2 gives 90.
		 */
		private float getDegreesFromRadians(float rads) {
			return (float) (rads * 180d / Math.PI);
		}

		@Override
		protected void onDraw(Canvas canvas) {

			super.onDraw(canvas);

			// The centre is set on the first draw, when the view's size is known after layout, so
			// the photo starts centred in its cell.
			if (!isInitialized) {
				int canvasWidth = getWidth();
				int canvasHeight = getHeight();

				position.set(canvasWidth / 2, canvasHeight / 2);
				isInitialized = true;
			}

			// The matrix moves the bitmap's centre to the origin, rotates, scales and then moves
			// to position. For a 200x100 bitmap at (300,400) with scale 1 and angle 0, the
			// top-left corner lands at (200,350).
			transform.reset();

			transform.postTranslate(-width / 2.0f, -height / 2.0f);
			transform.postRotate(getDegreesFromRadians(angle));
			transform.postScale(scale, scale);
			transform.postTranslate(position.getX(), position.getY());

			canvas.drawBitmap(bitmap, transform, paint);

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// While the ad popup is open, touches are consumed and do nothing.
			if(IsNativeAdVisible){
				return true;
			}
			disableall();
			// On ACTION_DOWN, a touch outside the view or on a mask pixel equal to 0 returns
			// false. That leaves the gesture unclaimed by this view, so only the painted part of a
			// cell starts a drag.
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId2) {
				positionX = (int) event.getX();
				positionY = (int) event.getY();
				if (positionX <= 0 || positionY <= 0
						|| positionX >= v.getWidth()
						|| positionY >= v.getHeight()
						|| maskedframelayout2.getMaskBitmap().getPixel(
								positionX, positionY) == 0) {
					return false;
				}
			}

			// Same hit test for the first photo, using the first cell's mask.
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId1) {
				positionX = (int) event.getX();
				positionY = (int) event.getY();
				if (positionX <= 0 || positionY <= 0
						|| positionX >= v.getWidth()
						|| positionY >= v.getHeight()
						|| maskedFrameLayout1.getMaskBitmap().getPixel(
								positionX, positionY) == 0) {
					return false;
				}
			}
			vca = null;
			vcb = null;
			vpa = null;
			vpb = null;
			try {
				// With one pointer the photo moves by the pointer's delta. With two, scale is
				// multiplied by the ratio of the finger distances, so going from 100 px to 150 px
				// multiplies it by 1.5.
				touchManager.update(event);
				if (touchManager.getPressCount() == 1) {
					vca = touchManager.getPoint(0);
					vpa = touchManager.getPreviousPoint(0);

					position.add(touchManager.moveDelta(0));

				} else if (touchManager.getPressCount() == 2) {
					vca = touchManager.getPoint(0);
					vpa = touchManager.getPreviousPoint(0);
					vcb = touchManager.getPoint(1);
					vpb = touchManager.getPreviousPoint(1);

					Vector2D vd = touchManager.getVector(0, 1);
					Vector2D vp = touchManager.getPreviousVector(0, 1);
					float currentLength = vd.getLength();
					float previousLength = vp.getLength();
					// A zero previous distance would divide by zero, so scale is left unchanged.
					if (previousLength != 0) {
						scale *= (currentLength / previousLength);
					}

					// The angle is kept in radians and converted to degrees in onDraw.
					angle -= Vector2D.getSignedAngleBetween(vd, vp);

				}
				// Redraws with the updated transform; any Throwable from the touch update is
				// swallowed and the event still counts as handled.
				invalidate();
			} catch (Throwable t) {
			}
			return true;
		}
	}

	/**
	 * Decoded masks and frame background for the current frame; tempprevBmp1 holds the first mask
	 * that was shown before it.
	 */
	private Bitmap tempprevBmp1 = null, tempBmp1 = null, tempBmp2 = null, tempBmp3 = null;
	/**
	 * Requests one native ad that may be either app-install or content format, with video starting
	 * muted. The format that loads sets isNativeInstall, stores the ad, puts its icon or logo on
	 * the popup button and starts the pulse. On failure nothing changes.
	 */
	private void refreshAd(){
		
		AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
				"YOUR_NATIVE_AD_UNIT_ID");

	
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
	    		
				isNativeInstall = true;
				// The app-install icon's drawable is cast to BitmapDrawable to get a bitmap for
				// the popup button.
				Bitmap bitmap=((BitmapDrawable)ad.getIcon().getDrawable()).getBitmap();
	    		popUpImageView.setImageBitmap(bitmap);    		
	    		adviewNative = ad;
	    		requestPopup.setVisibility(View.VISIBLE);
	    		requestPopup.setEnabled(true);
	    		requestPopup .startAnimation(animation);
	    		
				
			}
		});
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			
			@Override
			public void onContentAdLoaded(NativeContentAd ad) {
				
				isNativeInstall = false;
				Bitmap bitmap ;
				try {
					// A missing logo, or any exception reading it, falls back to the bundled
					// ic_action_ads bitmap.
					bitmap = ad.getLogo() != null && ad.getLogo().getDrawable() != null ? ((BitmapDrawable) ad.getLogo().getDrawable()).getBitmap() : null;
					if(bitmap == null)
		    		bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_action_ads);
				} catch (Exception e) {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_action_ads);
				}
	    		popUpImageView.setImageBitmap(bitmap);    		
	    		adviewNativeContent = ad;
	    		requestPopup.setVisibility(View.VISIBLE);
	    		requestPopup.setEnabled(true);
	    		requestPopup .startAnimation(animation);
	    		
			}
		});
         VideoOptions videoOptions = new VideoOptions.Builder()
         .setStartMuted(true)
         .build();
  
NativeAdOptions adOptions = new NativeAdOptions.Builder()
.setVideoOptions(videoOptions)
.build();

builder.withNativeAdOptions(adOptions);
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder()
				
		
				.build());
	}
	@Override
	public void stickerOnClick(int v) {
		Bitmap icon = BitmapFactory.decodeResource(getResources(), v);
		AddBitmapOnFramelayout(this, icon);
		
	}
	
	
	/**
	 * Binds the headline, body, call-to-action, icon and media views of the app-install layout and
	 * fills them from the ad. setNativeAd runs last, once every asset view is set.
	 */
	private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,NativeAppInstallAdView adView) {
		
		VideoController vc = nativeAppInstallAd.getVideoController();

	      // The video end callback only calls the default implementation.
	      vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
	        @Override
	        public void onVideoEnd() {
	        
	          super.onVideoEnd();
	        }
	      });
		
		adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));;
		adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
	
		// Closing the popup empties the container, hides it, clears the flag and loads a new ad
		// for the next popup.
		adView.findViewById(R.id.close_ad_popup).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				frameLayout.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				IsNativeAdVisible = false;
				ca.checkadVisibility(IsNativeAdVisible);
				refreshAd();
				
			}
		});
		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		((Button)adView.getCallToActionView()).setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

		MediaView mediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);
		ViewGroup.LayoutParams params = mediaView.getLayoutParams();
		// The media area is a fixed share of screen height, so a 1920 px tall screen gives 548 px.
		params.height = (int) (screenDisplay.getHeight() / 3.5f);
		mediaView.setLayoutParams(params);
		adView.setMediaView(mediaView);

		// This method tells the Google Mobile Ads SDK that you have finished
		// populating your
		// native ad view
		// with this native ad.
		adView.setNativeAd(nativeAppInstallAd);
		
	}
	
	
	/**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     *
     * @param nativeContentAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private void showNativeContentAd(NativeContentAd nativeContentAd,
            NativeContentAdView adView) {
        // Binds the content-ad headline, body, image, call-to-action and logo views. The image
        // height uses the same screen-height / 3.5 rule as the app-install media view.
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
        ImageView imageView = (ImageView)adView.findViewById(R.id.contentAdsImage);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.height = (int) (screenDisplay.getHeight() / 3.5f);
		imageView.setLayoutParams(params);
		adView.setImageView(imageView);
        
        adView.setCallToActionView(adView.findViewById(R.id.contentAction));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));

        // Some assets are guaranteed to be in every NativeContentAd.
        
       
      adView.findViewById(R.id.close_ad_content).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same close behaviour as the app-install popup: empty and hide the container,
				// clear the flag, then load a fresh ad.
				frameLayout.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				IsNativeAdVisible = false;
				ca.checkadVisibility(IsNativeAdVisible);
				refreshAd();
				
			}
		});
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((Button)adView.getCallToActionView()).setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
       
        // These assets aren't guaranteed to be in every NativeContentAd, so
        // it's important to
        // check before trying to display them.
        
        
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
    

        // The logo view is hidden when the ad has no logo and shown when it has one.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        List<NativeAd.Image> images = nativeContentAd.getImages();

        // Only the first image is shown; with no images, the image view keeps whatever its layout
        // gives it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }
}
