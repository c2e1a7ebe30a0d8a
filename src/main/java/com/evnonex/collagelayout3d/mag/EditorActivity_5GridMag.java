/*
 * Runs a five-photo collage editor: it takes five image paths and a starting frame index from the
 * intent, loads resized photos and the matching mask and frame images in the background, and puts
 * each photo in a SandboxView inside a masked slot where it can be dragged, pinched and rotated.
 * Tapping a thumbnail in the frame gallery reloads the five masks and the frame overlay for that
 * index, and stickers picked in StickerFragment are added as ClipArt views over the collage.
 * Saving renders the main layout to a PNG in a "Collage 3D" folder on external storage, has the
 * media scanner index it, and opens the share screen, showing an interstitial if one is loaded.
 * Alongside this, refreshAd loads a native ad and shows an animated popup button; while the ad
 * panel is open, the IsNativeAdVisible flag makes the touch and click handlers ignore input. The
 * tempBmp fields are shared by both loading tasks and recycled in onDestroy.
 */
package com.evnonex.collagelayout3d.mag;

import android.annotation.TargetApi;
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
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * Acts as click listener for the sticker, save and ad-popup buttons, as a touch listener that
 * forwards events between slots, and as the receiver of sticker choices from StickerFragment.
 */
public class EditorActivity_5GridMag extends Activity implements
		View.OnClickListener, View.OnTouchListener, StickerFragment.StickerGridClickListner {
	/**
	 * Set to true when the popup is tapped and back to false when the ad panel is closed by its
	 * close button or by back; click, gallery and SandboxView handlers check it first, so the
	 * collage cannot be edited under the panel.
	 */
	private boolean IsNativeAdVisible = false;
	private LinearLayout Pipframe_gallery;
	private String imagePath1, imagePath2, imagePath3, imagePath4, imagePath5;
	ClipArt ca;
	private FrameLayout mainframelayout;
	private Context context;
	private Resources res;
	private MaskFrameLayout maskedframelayout1, maskedframelayout2,
			maskedframelayout3, maskedframelayout4, maskedframelayout5;
	private FrameLayout framelayout6;
	private View view1, view2, view3, view4, view5;
	private BitmapFactory.Options mBitmapOptions;
	private BitmapFactory.Options mBitmapOptionsPIP;
	private int displaywidth;
	private Display screenDisplay;
	/**
	 * Ids given to the five SandboxViews; SandboxView.onTouch compares the touched view's id with
	 * these to choose which slot's mask to hit-test.
	 */
	private int sandboxViewId1, sandboxViewId2, sandboxViewId3, sandboxViewId4,
			sandboxViewId5;
	/**
	 * Coordinates of the latest ACTION_DOWN, in the touched view's own coordinates, overwritten on
	 * every touch-down.
	 */
	private int positionX, positionY;
	TypedArray maskImageOne, maskImageTwo, maskImageThree, maskImageFour,
			maskImageFive;
	TypedArray pipImages, pipFrameSmallImages;
	/**
	 * Frame index from the intent; the same index is used for all six typed arrays, so entry i of
	 * each mask array goes with entry i of pipImages.
	 */
	private int positionOfImageInGrid;
	private ProgressDialog dialog;
	private FrameLayout Inflatelayout;
	/**
	 * Index of the frame currently shown; gallery taps compare against it so that the same frame
	 * is not reloaded.
	 */
	private int currentFrame;
	/**
	 * Next id handed to a sticker view; it starts at 1 and goes up by one for each sticker added.
	 */
	private int count = 1;
	Display display;

	/**
	 * tempBmp1 to tempBmp5 hold the decoded masks for slots one to five and tempBmp6 holds the
	 * frame overlay; every frame change overwrites them, and onDestroy recycles them.
	 */
	private Bitmap tempBmp1 = null, tempBmp2 = null, tempBmp3 = null,
			tempBmp4 = null, tempBmp5 = null, tempBmp6 = null;
	LinearLayout layoutContainer;
	FrameLayout frameLayout;
	private LinearLayout requestPopup;
	private NativeAppInstallAd adviewNative;
	private NativeContentAd adviewNativeContent;
	private InterstitialAd mInterstitialAd;
	Animation animation;
	boolean isNativeInstall;
	ImageView popUpImageView;

	/**
	 * Wraps a sticker bitmap in a ClipArt sized to the screen and adds it on top of
	 * mainframelayout. From API 17 it uses the width stored in onCreate and the display height;
	 * below that it calls getRawWidth and getRawHeight through reflection, and if a method is
	 * missing or the call fails, both sizes stay 0 while the ClipArt is still created. A null
	 * bitmap adds nothing.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void AddBitmapOnFramelayout(Context context, Bitmap bitmap) {
		if (bitmap != null) {
			int bitmapWidth = 0;
			int bitmapHeight = 0;
			try {
				if (Build.VERSION.SDK_INT >= 17) {
					bitmapWidth = displaywidth;
					bitmapHeight = screenDisplay.getHeight();
				} else {
					Method mGetRawH = Display.class.getMethod("getRawHeight");
					Method mGetRawW = Display.class.getMethod("getRawWidth");

					try {
						bitmapWidth = (Integer) mGetRawW.invoke(screenDisplay);
						bitmapHeight = (Integer) mGetRawH.invoke(screenDisplay);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

			ClipArt ca = new ClipArt(context, bitmap, bitmapWidth, bitmapHeight);
			mainframelayout.addView(ca);

			// The id is set after addView; stickers get 1, 2, 3 and so on in the order they are
			// added.
			ca.setId(count++);
			ca.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// While the ad panel is open, a tap on a sticker does nothing; otherwise
					// disableall runs over every ClipArt in the layout, this one included.
					if (IsNativeAdVisible == true)
						return;

					disableall();
				}
			});
		}
	}

	/**
	 * The first five drawables become the masks of the five slots and the sixth becomes the
	 * background of framelayout6. Each slot is emptied before its photo view is added back,
	 * because a View can have only one parent: on a frame change view1 to view5 are still children
	 * of their slots, and addView alone would throw IllegalStateException.
	 */
	private void createPipCollage(Drawable collageFrame1,
			Drawable collageFrame2, Drawable collageFrame3,
			Drawable collageFrame4, Drawable collageFrame5,
			Drawable collageFrame6) {

		maskedframelayout1.setmDrawableMask(collageFrame1);
		maskedframelayout2.setmDrawableMask(collageFrame2);
		maskedframelayout3.setmDrawableMask(collageFrame3);
		maskedframelayout4.setmDrawableMask(collageFrame4);
		maskedframelayout5.setmDrawableMask(collageFrame5);
		framelayout6.setBackgroundDrawable(collageFrame6);

		maskedframelayout1.removeAllViews();
		maskedframelayout1.addView(view1);
		maskedframelayout2.removeAllViews();
		maskedframelayout2.addView(view2);
		maskedframelayout3.removeAllViews();
		maskedframelayout3.addView(view3);
		maskedframelayout4.removeAllViews();
		maskedframelayout4.addView(view4);
		maskedframelayout5.removeAllViews();
		maskedframelayout5.addView(view5);

	}

	/**
	 * Sends the event straight to the slot's SandboxView when the slot's first child is one, and
	 * otherwise to the slot layout itself.
	 */
	private void dispatchEventToView(FrameLayout layout, MotionEvent event) {
		if (layout.getChildAt(0) instanceof SandboxView) {
			SandboxView sandboxView = (SandboxView) layout.getChildAt(0);
			sandboxView.dispatchTouchEvent(event);
		} else {
			layout.dispatchTouchEvent(event);
		}
	}

	/**
	 * The share activity is started first; the interstitial is shown afterwards only if it has
	 * already loaded, and the onAdClosed listener set in onCreate then requests the next one.
	 */
	private void opensharekit(Uri uri) {
		Intent i = new Intent(this, Photoshare.class);
		i.setData(uri);
		i.putExtra("NativeAdId", "YOUR_NATIVE_AD_PLACEMENT_ID");
		startActivity(i);

		if (mInterstitialAd.isLoaded())
			mInterstitialAd.show();

	}

	/**
	 * Binds the headline, body, call-to-action, icon and media views of an app-install ad to the
	 * popup layout. The close button empties the ad placeholder, hides the panel, clears the flag
	 * and starts loading the next ad, so the popup button only comes back once another ad has
	 * loaded.
	 */
	private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
			NativeAppInstallAdView adView) {
		VideoController vc = nativeAppInstallAd.getVideoController();
		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});

		adView.setHeadlineView(adView
				.findViewById(R.id.popup_appinstall_headline));
		adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
		adView.setCallToActionView(adView
				.findViewById(R.id.popup_appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
		View closeBtn = adView.findViewById(R.id.close_ad_popup);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frameLayout.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				IsNativeAdVisible = false;
				ca.checkadVisibility(IsNativeAdVisible);
				refreshAd();
			}
		});

		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd
				.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd
				.getCallToAction());

		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd
				.getIcon().getDrawable());

		MediaView mediaView = (MediaView) adView
				.findViewById(R.id.popup_appinstall_image);
		ViewGroup.LayoutParams params = mediaView.getLayoutParams();

		// The media view is sized from the screen height: on a 1920 px display, 1920 / 3.5 =
		// 548.57, which truncates to 548 px.
		params.height = (int) (screenDisplay.getHeight() / 3.5f);

		mediaView.setLayoutParams(params);
		adView.setMediaView(mediaView);
		adView.setNativeAd(nativeAppInstallAd);
	}

	/**
	 * Builds one loader that accepts either an app-install ad or a content ad. Whichever one
	 * arrives sets isNativeInstall and is stored, so that onClick can later choose the matching
	 * layout. Both branches show requestPopup and start the animation, which loops because
	 * onCreate sets its repeat count to -1. Load failures are ignored, and the popup stays as it
	 * was.
	 */
	private void refreshAd() {

		AdLoader.Builder builder = new AdLoader.Builder(
				getApplicationContext(),
				"YOUR_ADMOB_NATIVE_AD_UNIT_ID");

		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(
					NativeAppInstallAd nativeAppInstallAd) {
				isNativeInstall = true;
				// Assumes the icon drawable is a BitmapDrawable; the bitmap becomes the picture on
				// the popup button.
				Bitmap bitmap = ((BitmapDrawable) nativeAppInstallAd.getIcon().getDrawable()).getBitmap();
				popUpImageView.setImageBitmap(bitmap);
				adviewNative = nativeAppInstallAd;
				requestPopup.setVisibility(View.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);
			}
		});

		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd nativeContentAd) {
				isNativeInstall = false;
				Bitmap bitmap = null;
				try {
					// Falls back to the bundled ic_action_ads image when the logo or its drawable
					// is missing, or when anything in the try throws, such as the cast on a
					// drawable that is not a BitmapDrawable.
					if(nativeContentAd.getLogo()!=null && nativeContentAd.getLogo().getDrawable() !=null) {
						bitmap = ((BitmapDrawable) nativeContentAd.getLogo().getDrawable()).getBitmap();
					}

                    if(bitmap == null)
                    {
						bitmap = BitmapFactory.decodeResource(EditorActivity_5GridMag.this.getResources(), R.drawable.ic_action_ads);
					}
				}
				catch (Exception e)
				{
					if(bitmap == null)
					{
						bitmap = BitmapFactory.decodeResource(EditorActivity_5GridMag.this.getResources(), R.drawable.ic_action_ads);
					}
				}
				popUpImageView.setImageBitmap(bitmap);
				adviewNativeContent = nativeContentAd;
				requestPopup.setVisibility(View.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);
			}
		});

		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(
				true).build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions).build();

		builder.withNativeAdOptions(adOptions);

		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Called once in onCreate and again each time the interstitial is closed, so the next ad is
	 * requested as soon as the previous one has been shown.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();

		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Captures the layout's drawing cache and writes it as a PNG (the quality argument has no
	 * effect on the lossless PNG format). The "Collage 3D" folder is created first, which only
	 * helps because the caller's filename points into that same folder. Any exception is swallowed
	 * and leaves no file, which is why SaveImageAsync checks that the file exists. The cache is
	 * destroyed in finally whether or not the write succeeds.
	 */
	private Bitmap saveFrameLayout(FrameLayout frameLayout, String filename) {
		frameLayout.setDrawingCacheEnabled(true);
		frameLayout.buildDrawingCache();
		Bitmap bitmap = frameLayout.getDrawingCache();

		try {
			String file_path = Environment.getExternalStorageDirectory()
					+ File.separator + "Collage 3D" + File.separator;
			File dir = new File(file_path);
			if (!dir.exists())
				dir.mkdirs();

			FileOutputStream fOut = new FileOutputStream(filename);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {

		} finally {
			frameLayout.destroyDrawingCache();
		}
		System.gc();
		return bitmap;
	}

	/**
	 * Adds one thumbnail to the gallery for each entry of pipFrameSmallImages; it is called once,
	 * after the photos have loaded.
	 */
	private void setIconForPipGallery() {

		for (int i = 0; i < pipFrameSmallImages.length(); i++) {

			View view = getLayoutInflater().inflate(
					R.layout.galleryinflate_layout, null);

			ImageView Pipframe_template_view = (ImageView) view
					.findViewById(R.id.lookup_img);

			// The view id is the array index i; the click handler reads it back as the frame
			// index, so tapping thumbnail 3 loads entry 3 of every mask array and of pipImages.
			Pipframe_template_view.setId(i);
			Pipframe_template_view.setImageResource(pipFrameSmallImages
					.getResourceId(i, 0));
			Pipframe_template_view.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			Pipframe_gallery.addView(view);

			// Call the Click event function of PIP Frame Gallery...

			Pipframe_template_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (IsNativeAdVisible == true)
						return;
					try {
						// currentFrame starts as positionOfImageInGrid, so if the editor opened on
						// frame 2, tapping thumbnail 2 does nothing. It is updated before the task
						// runs, so a second tap on the same thumbnail is also skipped.
						if (currentFrame != v.getId()) {
							currentFrame = v.getId();
							ChangePIPImageAsynTask task = new ChangePIPImageAsynTask();
							task.execute(v.getId());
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
	 * Fills the content-ad layout with the same pattern as the app-install version: the image view
	 * is a third of the screen height divided by 3.5 wide in height, the logo view is hidden when
	 * the ad has no logo, and only the first ad image is shown. Its close button behaves exactly
	 * like the app-install one.
	 */
	private void showNativeContentAd(NativeContentAd nativeContentAd,
			NativeContentAdView adView) {

		adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
		adView.setBodyView(adView.findViewById(R.id.contentAdsBody));

		ImageView contentAdsImage = (ImageView) adView
				.findViewById(R.id.contentAdsImage);

		ViewGroup.LayoutParams params = contentAdsImage.getLayoutParams();
		params.height = (int) (screenDisplay.getHeight() / 3.5f);
		contentAdsImage.setLayoutParams(params);

		adView.setImageView(contentAdsImage);
		adView.setCallToActionView(adView.findViewById(R.id.contentAction));
		adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));

		View closeBtn = adView.findViewById(R.id.close_ad_content);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frameLayout.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				IsNativeAdVisible = false;
				ca.checkadVisibility(IsNativeAdVisible);
				refreshAd();
			}
		});
		((TextView) adView.getHeadlineView()).setText(nativeContentAd
				.getHeadline());

		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());

		((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeContentAd
				.getCallToAction());

		((TextView) adView.getCallToActionView()).setText(nativeContentAd
				.getCallToAction());

		NativeAd.Image logoImage = nativeContentAd.getLogo();

		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getLogoView())
					.setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}

		List<NativeAd.Image> images = nativeContentAd.getImages();

		// If the list is empty, the image view keeps whatever its layout gives it.
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0)
					.getDrawable());
		}

		adView.setNativeAd(nativeContentAd);

	}

	/**
	 * Walks the view tree depth first, clearing each background's drawable callback and then
	 * removing children. Adapter-backed groups throw UnsupportedOperationException from
	 * removeAllViews, and that is ignored.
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
	 * Calls disableAll on every ClipArt among mainframelayout's children; other children are
	 * skipped.
	 */
	public void disableall() {
		for (int i = 0; i < mainframelayout.getChildCount(); i++) {
			final View view = mainframelayout.getChildAt(i);

			if (view instanceof ClipArt) {
				((ClipArt) view).disableAll();
			}
		}
	}

	/**
	 * Needs the paths, bitmap options, displaywidth, typed arrays and views that onCreate sets up
	 * earlier, because GetResizedBitmaps reads all of them.
	 */
	void initFunction() {
		new GetResizedBitmaps().execute();
	}

	/**
	 * Inflates the five-slot frame layout into Inflatelayout, using mainframelayout only for
	 * layout params since attach is false, and then looks up the five masked slots and the frame
	 * layer inside it.
	 */
	void initViews() {
		dialog = new ProgressDialog(this);

		Inflatelayout = (FrameLayout) findViewById(R.id.Inflatelayout);
		Pipframe_gallery = (LinearLayout) findViewById(R.id.Pipframe_gallery);
		mainframelayout = (FrameLayout) findViewById(R.id.mainframelayout);

		View view = (View) getLayoutInflater().inflate(
				R.layout.frameinflate_for5grid, mainframelayout, false);
		Inflatelayout.addView(view);

		maskedframelayout1 = (MaskFrameLayout) view
				.findViewById(R.id.five_maskedframelayout1);
		maskedframelayout2 = (MaskFrameLayout) view
				.findViewById(R.id.five_maskedframelayout2);
		maskedframelayout3 = (MaskFrameLayout) view
				.findViewById(R.id.five_maskedframelayout3);
		maskedframelayout4 = (MaskFrameLayout) view
				.findViewById(R.id.five_maskedframelayout4);
		maskedframelayout5 = (MaskFrameLayout) view
				.findViewById(R.id.five_maskedframelayout5);
		framelayout6 = (FrameLayout) view.findViewById(R.id.five_framelayout6);
		Pipframe_gallery.setVisibility(View.VISIBLE);
	}

	/**
	 * Back closes an open ad panel in the same way as its close button; only when no panel is
	 * shown does it leave the screen.
	 */
	@Override
	public void onBackPressed() {
		if (layoutContainer.getVisibility() == View.VISIBLE) {
			refreshAd();
			frameLayout.removeAllViews();
			layoutContainer.setVisibility(View.GONE);
			IsNativeAdVisible = false;
			ca.checkadVisibility(IsNativeAdVisible);
		} else
			super.onBackPressed();
	}

	// ----------- ON CLICK FUNCTION --------------------
	@Override
	public void onClick(View v) {

		// Taps are ignored while the sticker picker fragment is visible or the ad panel is open.
		if (getFragmentManager().findFragmentByTag("stickerFragment") != null
				&& getFragmentManager().findFragmentByTag("stickerFragment")
						.isVisible()) {
			return;
		}
		if (IsNativeAdVisible == true)
			return;
		if (v.getId() == R.id.Sticker_btn) {

			disableall();
			StickerFragment frag = new StickerFragment();
			frag.setOnStickerGridClickListner(this);

			getFragmentManager().beginTransaction()
					.replace(R.id.stickerFragmentHolder, frag, "stickerFragment")
					.commit();

		}

		// Saving needs no sticker fragment to have been added at all, which is stricter than the
		// visibility check above; disableall runs before the save task starts.
		if (v.getId() == R.id.save) {
			if (getFragmentManager().findFragmentByTag("stickerFragment") == null) {
				disableall();
				SaveImageAsync save = new SaveImageAsync();
				save.execute();
			}
		}
		// Stops the looping animation, hides the popup button and opens the panel. The layout to
		// inflate is chosen by isNativeInstall and filled with the ad that refreshAd stored,
		// replacing any earlier ad view in the placeholder.
		if (v.getId() == R.id.popupButton_mag) {
			animation.cancel();
			animation.reset();
			requestPopup.clearAnimation();
			requestPopup.setVisibility(View.INVISIBLE);
			requestPopup.setEnabled(false);
			layoutContainer.setVisibility(View.VISIBLE);
			IsNativeAdVisible = true;
			ca.checkadVisibility(IsNativeAdVisible);

			if (layoutContainer.getVisibility() == View.VISIBLE) {

				NativeAdView adView;
				if (isNativeInstall) {
					adView = (NativeAppInstallAdView) getLayoutInflater()
							.inflate(R.layout.ad_app_install_popup, null);
					populateAppInstallAdView(adviewNative,
							(NativeAppInstallAdView) adView);
				} else {
					adView = (NativeContentAdView) getLayoutInflater()
							.inflate(R.layout.native_content_ads, null);
					showNativeContentAd(adviewNativeContent,
							(NativeContentAdView) adView);
				}
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
		}

	}

	/**
	 * Decodes the five photos and the six frame images for positionOfImageInGrid off the main
	 * thread, then builds the views in onPostExecute on the main thread. A non-cancellable
	 * progress dialog covers the whole load.
	 */
	class GetResizedBitmaps extends AsyncTask<String, Void, String> {

		Bitmap resizedBitmap1, resizedBitmap2, resizedBitmap3, resizedBitmap4,
				resizedBitmap5;

		public GetResizedBitmaps() {
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				// The size passed for each photo is the screen width divided by 1.5; on a 1080 px
				// screen that is 720.
				resizedBitmap1 = new ResizeImage(context).getBitmap(imagePath1,
						(int) (displaywidth / 1.5f));
				resizedBitmap2 = new ResizeImage(context).getBitmap(imagePath2,
						(int) (displaywidth / 1.5f));
				resizedBitmap3 = new ResizeImage(context).getBitmap(imagePath3,
						(int) (displaywidth / 1.5f));
				resizedBitmap4 = new ResizeImage(context).getBitmap(imagePath4,
						(int) (displaywidth / 1.5f));
				resizedBitmap5 = new ResizeImage(context).getBitmap(imagePath5,
						(int) (displaywidth / 1.5f));

				// Masks are decoded with mBitmapOptions at half width and height, while the frame
				// overlay uses the options without subsampling.
				tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne
						.getResourceId(positionOfImageInGrid, 0),
						mBitmapOptions);
				tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo
						.getResourceId(positionOfImageInGrid, 0),
						mBitmapOptions);
				tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree
						.getResourceId(positionOfImageInGrid, 0),
						mBitmapOptions);
				tempBmp4 = BitmapFactory.decodeResource(res, maskImageFour
						.getResourceId(positionOfImageInGrid, 0),
						mBitmapOptions);
				tempBmp5 = BitmapFactory.decodeResource(res, maskImageFive
						.getResourceId(positionOfImageInGrid, 0),
						mBitmapOptions);
				tempBmp6 = BitmapFactory.decodeResource(res, pipImages
						.getResourceId(positionOfImageInGrid, 0),
						mBitmapOptionsPIP);

			} catch (Exception e) {
				// e.getMessage() can be null, and Log.i throws on a null message, so the message is
				// turned into a string first.
				Log.i("Activity 5", "" + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// If any of the five photos failed to decode, a toast is shown and the screen closes;
			// the frame bitmaps are not checked here.
			if (resizedBitmap1 == null || resizedBitmap2 == null
					|| resizedBitmap3 == null || resizedBitmap4 == null
					|| resizedBitmap5 == null) {
				Toast.makeText(context,
						getResources().getString(R.string.image_not_supported),
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				view1 = new SandboxView(context, resizedBitmap1);
				view2 = new SandboxView(context, resizedBitmap2);
				view3 = new SandboxView(context, resizedBitmap3);
				view4 = new SandboxView(context, resizedBitmap4);
				view5 = new SandboxView(context, resizedBitmap5);

				// From API 17, ids come from generateViewId; below that, the fixed ids 1 to 5 are
				// used. Either way they are saved in the sandboxViewId fields for
				// SandboxView.onTouch.
				if (Build.VERSION.SDK_INT >= 17) {
					sandboxViewId1 = View.generateViewId();
					view1.setId(sandboxViewId1);

					sandboxViewId2 = View.generateViewId();
					view2.setId(sandboxViewId2);

					sandboxViewId3 = View.generateViewId();
					view3.setId(sandboxViewId3);

					sandboxViewId4 = View.generateViewId();
					view4.setId(sandboxViewId4);

					sandboxViewId5 = View.generateViewId();
					view5.setId(sandboxViewId5);

				} else {
					view1.setId(1);
					sandboxViewId1 = 1;

					view2.setId(2);
					sandboxViewId2 = 2;

					view3.setId(3);
					sandboxViewId3 = 3;

					view4.setId(4);
					sandboxViewId4 = 4;

					view5.setId(5);
					sandboxViewId5 = 5;
				}

				createPipCollage(new BitmapDrawable(res, tempBmp1),
						new BitmapDrawable(res, tempBmp2), new BitmapDrawable(
								res, tempBmp3), new BitmapDrawable(res,
								tempBmp4), new BitmapDrawable(res, tempBmp5),
						new BitmapDrawable(res, tempBmp6));
				// The gallery is built only on this path, so its thumbnails appear only after all
				// five photos have loaded.
				Util util = new Util();
				util.customToast(EditorActivity_5GridMag.this);
				setIconForPipGallery();

			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();
		}
	}

	/**
	 * The order matters: the typed arrays, ad views, intent extras, bitmap options and screen
	 * width must all be set before initViews and initFunction, because the loading task reads
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_editor_mag);

		// These six arrays are indexed together by frame index; pipFrameSmallImages also sets how
		// many thumbnails the gallery shows.
		pipImages = getResources().obtainTypedArray(R.array.pipImages_5GridMag);
		pipFrameSmallImages = getResources().obtainTypedArray(
				R.array.pipFrameSmallImages_5GridMag);

		maskImageOne = getResources().obtainTypedArray(
				R.array.maskImageOne_5GridMag);
		maskImageTwo = getResources().obtainTypedArray(
				R.array.maskImageTwo_5GridMag);
		maskImageThree = getResources().obtainTypedArray(
				R.array.maskImageThree_5GridMag);
		maskImageFour = getResources().obtainTypedArray(
				R.array.maskImageFour_5GridMag);
		maskImageFive = getResources().obtainTypedArray(
				R.array.maskImageFive_5GridMag);

		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
		requestPopup = (LinearLayout) findViewById(R.id.popupButton_mag);
		frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder_mag);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer_mag);
		animation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.scale);
		popUpImageView = (ImageView) findViewById(R.id.popUpImageView_mag);

		context = this;
		res = context.getResources();
		// Get extras from intent
		final ArrayList<String> imagePathList = getIntent()
				.getStringArrayListExtra("imagePathList");
		positionOfImageInGrid = getIntent().getIntExtra(
				"positionOfImageInGrid", 0);
		currentFrame = positionOfImageInGrid;

		// Exactly five paths are expected, one per slot; any other count, or a missing extra,
		// shows a toast and finishes.
		if (imagePathList != null && imagePathList.size() == 5) {
			imagePath1 = imagePathList.get(0);
			imagePath2 = imagePathList.get(1);
			imagePath3 = imagePathList.get(2);
			imagePath4 = imagePathList.get(3);
			imagePath5 = imagePathList.get(4);
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.image_not_supported),
					Toast.LENGTH_SHORT).show();
			finish();
		}

		// inSampleSize 2 decodes a 1200 x 1600 mask image as 600 x 800.
		mBitmapOptions = new BitmapFactory.Options();
		mBitmapOptions.inSampleSize = 2;
		mBitmapOptions.inDither = false;
		mBitmapOptions.inPurgeable = true;

		mBitmapOptionsPIP = new BitmapFactory.Options();
		mBitmapOptionsPIP.inDither = false;
		mBitmapOptionsPIP.inPurgeable = true;

		// The screen width read here sizes both the photos and the stickers.
		screenDisplay = getWindowManager().getDefaultDisplay();
		displaywidth = screenDisplay.getWidth();

		initViews();

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
		requestNewInterstitial();
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		initFunction();

		ca = new ClipArt(context);
		// The popup image is made square from the width alone: a 100 px wide button image gives a
		// 120 x 120 view.
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.next_btn_insta);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = (int) (b.getWidth() * 1.2);
		params.height = (int) (b.getWidth() * 1.2);
		popUpImageView.setLayoutParams(params);

		// The panel starts hidden, and refreshAd then loads the first ad for the popup button.
		layoutContainer.setVisibility(View.INVISIBLE);
		requestPopup.setOnClickListener(this);
		animation.setRepeatCount(-1);
		refreshAd();
	}

	// --------------------- MEMORY CLEARANCE SECTION ----------------
	@Override
	protected void onDestroy() {
		// Recycles each frame bitmap that has not already been recycled, drops the slot views, and
		// unbinds the tree under R.id.parent; any exception during this cleanup is ignored.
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
			if (tempBmp4 != null && !tempBmp4.isRecycled()) {
				tempBmp4.recycle();
				tempBmp4 = null;
			}
			if (tempBmp5 != null && !tempBmp5.isRecycled()) {
				tempBmp5.recycle();
				tempBmp5 = null;
			}
			if (tempBmp6 != null && !tempBmp6.isRecycled()) {
				tempBmp6.recycle();
				tempBmp6 = null;
			}

			view1 = view2 = view3 = view4 = view5 = null;

			Log.i("Activity 5 ", "memory cleared");
			unbindDrawables(findViewById(R.id.parent));
			System.gc();

		} catch (Exception e) {
		}

	}

	// ------------------ On Touch Functionality (Set bitmap according with own
	// master view) -----------------
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Chooses the slot one below the highest-numbered slot that holds a SandboxView (slot 5
		// forwards to slot 4, and so on down to slot 2 forwarding to slot 1) and sends the event
		// there. It returns false if slots 2 to 5 hold none, and it returns false even after
		// forwarding.
		FrameLayout frameLayout = null;

		if (maskedframelayout5.getChildCount() > 0
				&& maskedframelayout5.getChildAt(0) instanceof SandboxView) {
			frameLayout = maskedframelayout4;

		} else if (maskedframelayout4.getChildCount() > 0
				&& maskedframelayout4.getChildAt(0) instanceof SandboxView) {
			frameLayout = maskedframelayout3;
		} else if (maskedframelayout3.getChildCount() > 0
				&& maskedframelayout3.getChildAt(0) instanceof SandboxView) {
			frameLayout = maskedframelayout2;
		} else if (maskedframelayout2.getChildCount() > 0
				&& maskedframelayout2.getChildAt(0) instanceof SandboxView) {
			frameLayout = maskedframelayout1;
		} else {
			return false;
		}

		dispatchEventToView(frameLayout, event);
		return false;
	}

	/**
	 * Draws one photo with its own position, scale and angle, which its own touch listener changes
	 * through a TouchManager that tracks up to two pointers.
	 */
	public class SandboxView extends View implements View.OnTouchListener {

		private final Bitmap bitmap;
		private final int width;
		private final int height;
		private Matrix transform = new Matrix();
		private Paint paint;
		private Vector2D position = new Vector2D();
		private float scale = 1f;
		private float angle = 0f;
		private TouchManager touchManager = new TouchManager(2);
		private boolean isInitialized = false;
		/**
		 * Current and previous points for pointers 0 and 1; all four are reset to null on every
		 * touch and refilled from the touch manager.
		 */
		private Vector2D vca = null;
		private Vector2D vcb = null;
		private Vector2D vpa = null;
		private Vector2D vpb = null;

		public SandboxView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			this.width = bitmap.getWidth();
			this.height = bitmap.getHeight();

			setOnTouchListener(this);

			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			paint.setDither(true);
		}

		private float getDegreesFromRadians(float angrad) {
			// Converts radians to degrees, since angle is kept in radians: pi becomes 180.
			return (float) (angrad * (180.0 / Math.PI));
		}

		@Override
		protected void onDraw(Canvas canvas) {

			super.onDraw(canvas);
			// The view's size is only known once it has been laid out, so the photo is centred on
			// the first draw: a 600 x 800 view puts it at (300, 400).
			if (!isInitialized) {
				int w = getWidth();
				int h = getHeight();

				position.set(w / 2, h / 2);

				isInitialized = true;
			}

			transform.reset();
			// Moves the bitmap's centre to the origin, then rotates and scales around it, then
			// moves it to position. For a 400 x 300 bitmap at (300, 400), the first step shifts it
			// by (-200, -150), so its centre ends up exactly on (300, 400).
			transform.postTranslate(-width / 2f, -height / 2f);
			transform.postRotate(getDegreesFromRadians(angle));
			transform.postScale(scale, scale);
			transform.postTranslate(position.getX(), position.getY());
			canvas.drawBitmap(bitmap, transform, paint);

		}

		/**
		 * While the ad panel is open, every event is consumed and ignored. Otherwise, each
		 * ACTION_DOWN is hit-tested against the slot whose id matches this view.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			/**
			 * this will force to consume touch event to dispatch it to the
			 * correct View
			 */
			if (IsNativeAdVisible == true)
				return true;
			disableall();

			// A touch-down counts only if it lies strictly inside the view and the slot has no
			// mask or the mask pixel there is non-zero; a fully transparent black pixel reads as
			// 0. Returning false leaves the down event unconsumed, so this view gets none of the
			// rest of that gesture.
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId5) {

				positionX = (int) event.getX();
				positionY = (int) event.getY();

				if (((positionX > 0) && (positionY > 0))
						&& ((positionX < v.getWidth()) && (positionY < v
								.getHeight()))
						&& (maskedframelayout5.getMaskBitmap() == null || maskedframelayout5
								.getMaskBitmap().getPixel(positionX, positionY) != 0)) {
					//
				} else {
					return false;
				}
			}

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId4) {

				positionX = (int) event.getX();
				positionY = (int) event.getY();

				if (((positionX > 0) && (positionY > 0))
						&& ((positionX < v.getWidth()) && (positionY < v
								.getHeight()))
						&& (maskedframelayout4.getMaskBitmap() == null || maskedframelayout4
								.getMaskBitmap().getPixel(positionX, positionY) != 0)) {
					//
				} else {
					return false;
				}
			}
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId3) {

				positionX = (int) event.getX();
				positionY = (int) event.getY();

				if (((positionX > 0) && (positionY > 0))
						&& ((positionX < v.getWidth()) && (positionY < v
								.getHeight()))
						&& (maskedframelayout3.getMaskBitmap() == null || maskedframelayout3
								.getMaskBitmap().getPixel(positionX, positionY) != 0)) {
					//
				} else {
					return false;
				}
			}
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId2) {

				positionX = (int) event.getX();
				positionY = (int) event.getY();

				if (((positionX > 0) && (positionY > 0))
						&& ((positionX < v.getWidth()) && (positionY < v
								.getHeight()))
						&& (maskedframelayout2.getMaskBitmap() == null || maskedframelayout2
								.getMaskBitmap().getPixel(positionX, positionY) != 0)) {
					//
				} else {
					return false;
				}
			}
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId1) {

				positionX = (int) event.getX();
				positionY = (int) event.getY();

				if (((positionX > 0) && (positionY > 0))
						&& ((positionX < v.getWidth()) && (positionY < v
								.getHeight()))
						&& (maskedframelayout1.getMaskBitmap() == null || maskedframelayout1
								.getMaskBitmap().getPixel(positionX, positionY) != 0)) {
					//
				} else {
					return false;
				}
			}

			// ------------------- Touch event--------------
			Vector2D thisPosition = position;

			vca = null;
			vcb = null;
			vpa = null;
			vpb = null;

			try {

				touchManager.update(event);

				int numActivePointers = touchManager.getPressCount();

				// With one pointer, the photo is dragged by that pointer's move delta.
				if (numActivePointers == 1) {
					vca = touchManager.getPoint(0);
					vpa = touchManager.getPreviousPoint(0);
					thisPosition.add(touchManager.moveDelta(0));
				} else if (numActivePointers == 2) {
					vca = touchManager.getPoint(0);
					vpa = touchManager.getPreviousPoint(0);
					vcb = touchManager.getPoint(1);
					vpb = touchManager.getPreviousPoint(1);

					Vector2D currentVector = touchManager.getVector(0, 1);
					Vector2D previousVector = touchManager.getPreviousVector(0,
							1);

					float currentVectorLength = currentVector.getLength();
					float previousVectorLength = previousVector.getLength();

					// The scale grows by the ratio of the finger spread: a distance of 120 now
					// against 100 before multiplies it by 1.2. A previous length of zero is
					// skipped so the division never runs on zero.
					if (previousVectorLength != 0.0f) {
						float scaleFactor = currentVectorLength
								/ previousVectorLength;
						scale *= scaleFactor;
					}

					// angle is reduced by the signed angle between the current and previous finger
					// vectors, in radians.
					angle -= Vector2D.getSignedAngleBetween(currentVector,
							previousVector);

				}
				// invalidate redraws the view through onDraw with the new position, scale and
				// angle.
				invalidate();

			} catch (Throwable t) {
			}

			// Any error from the touch manager is swallowed, and the event is still reported as
			// handled.
			return true; // indicate event was handled
		}

	}

	/**
	 * Decodes the masks and overlay for the chosen index off the main thread, then rebuilds the
	 * slots on the main thread. It reuses the activity's progress dialog.
	 */
	private class ChangePIPImageAsynTask extends
			AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {

			int position_Image = params[0];
			tempBmp1 = BitmapFactory.decodeResource(res,
					maskImageOne.getResourceId(position_Image, 0),
					mBitmapOptions);
			tempBmp2 = BitmapFactory.decodeResource(res,
					maskImageTwo.getResourceId(position_Image, 0),
					mBitmapOptions);
			tempBmp3 = BitmapFactory.decodeResource(res,
					maskImageThree.getResourceId(position_Image, 0),
					mBitmapOptions);
			tempBmp4 = BitmapFactory.decodeResource(res,
					maskImageFour.getResourceId(position_Image, 0),
					mBitmapOptions);
			tempBmp5 = BitmapFactory.decodeResource(res,
					maskImageFive.getResourceId(position_Image, 0),
					mBitmapOptions);
			tempBmp6 = BitmapFactory.decodeResource(res,
					pipImages.getResourceId(position_Image, 0),
					mBitmapOptionsPIP);

			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			createPipCollage(new BitmapDrawable(res, tempBmp1),
					new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res,
							tempBmp3), new BitmapDrawable(res, tempBmp4),
					new BitmapDrawable(res, tempBmp5), new BitmapDrawable(res,
							tempBmp6));
			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();
		}

	}

	private class SaveImageAsync extends AsyncTask<String, Void, String> {

		/**
		 * This dialog shadows the activity's dialog field and belongs only to this save.
		 */
		ProgressDialog dialog = new ProgressDialog(

		EditorActivity_5GridMag.this);
		File isfile;

		public SaveImageAsync() {

		}

		@Override
		protected String doInBackground(String... params) {
			// The PNG has already been written in onPreExecute, so this background step only asks
			// the media scanner to index the saved file.
			MediaScannerConnection.scanFile(context,
					new String[] { this.isfile.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {

						}
					});

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			dialog.dismiss();
			System.gc();
			// The share screen opens only if the file exists, which it does not when
			// saveFrameLayout swallowed an error.
			if (isfile.exists()) {
				Uri fileUri = Uri.fromFile(isfile);
				if (fileUri != null) {
					opensharekit(fileUri);
				}
			}

		}

		@Override
		protected void onPreExecute() {

			dialog.setCancelable(false);

			dialog.setMessage("Saving your image...");
			dialog.show();
			// A random UUID name keeps each save from overwriting an earlier one.
			String imageName = UUID.randomUUID().toString() + ".png";
			// The layout is captured here on the main thread, after the dialog is shown, because
			// drawing-cache access belongs on the UI thread.
			saveFrameLayout(
					mainframelayout,
					Environment.getExternalStorageDirectory()
							+ "/Collage 3D/" + imageName);
			isfile = new File(
					Environment.getExternalStorageDirectory()
							+ "/Collage 3D/" + imageName);
		}
	}

	@Override
	public void stickerOnClick(int resId) {
		// Decodes the chosen sticker resource at full size and adds it over the collage.
		AddBitmapOnFramelayout(this,
				BitmapFactory.decodeResource(getResources(), resId));
	}

}
