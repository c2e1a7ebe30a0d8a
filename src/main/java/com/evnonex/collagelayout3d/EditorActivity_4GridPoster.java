/*
 * Runs a photo-poster editor that places four user pictures inside four masked frames over a
 * background, with a caption, stickers and text bitmaps layered on top, then saves the square
 * result as a PNG and opens a share screen. onCreate reads four image paths from the intent and
 * starts GetResizedBitmaps, which decodes them off the UI thread and wraps each in a SandboxView
 * that can be panned, pinched and rotated. createPipCollage puts those views into the masked
 * frames and is called again whenever a layout is picked from the frame gallery. The background
 * gallery swaps in gradients or a blurred picture. A native ad pop-up runs alongside the editor:
 * while IsNativeAdVisible is true, every editing handler returns early.
 */
package com.evnonex.collagelayout3d;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.evnonex.collagelayout3d.util.MyImagePickerActivity;
import com.evnonex.instapicframe.StickerFragment;
import com.evnonex.instapicframe.StickerFragment.StickerGridClickListner;
import com.evnonex.instapicframe.TextActivity;
import com.photo.sharekit.Photoshare;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

import me.grantland.widget.AutofitTextView;

/**
 * Editing screen for the four-picture poster layouts; it handles clicks for its own toolbar and
 * the ad pop-up, and receives sticker picks from StickerFragment through stickerOnClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class EditorActivity_4GridPoster extends Activity implements OnClickListener, OnTouchListener, StickerGridClickListner {

	/**
	 * The four masked containers, each holding one SandboxView, plus framelayout5, whose
	 * background draws the overlay image for the chosen layout.
	 */
	private MaskFrameLayout maskedframelayout1, maskedframelayout2, maskedframelayout3, maskedframelayout4;
	private FrameLayout mainframelayout, framelayout5;
	private LinearLayout Pipframe_gallery, BackgroundGallery;
	private String imagePath1, imagePath2, imagePath3, imagePath4;
	private View view1, view2, view3, view4;
	/**
	 * Ids given to the four SandboxViews. SandboxView.onTouch compares the touched view's id with
	 * these to pick which frame's mask bitmap to hit-test against.
	 */
	private int sandboxViewId1, sandboxViewId2, sandboxViewId3, sandboxViewId4;
	/**
	 * Bitmaps decoded for the current layout: tempBmp1 to tempBmp4 are the four masks and tempBmp5
	 * is the overlay. Each layout change replaces them, and onBackPressed recycles whichever are
	 * still set.
	 */
	private Bitmap tempBmp1 = null, tempBmp2 = null, tempBmp3 = null, tempBmp4 = null, tempBmp5 = null;
	private SquareImageView squareImageview;
	private AutofitTextView toAdd;
	private FrameLayout Inflatelayout;
	FrameLayout frameLayout;
	/**
	 * Request codes that onActivityResult matches on. REQ_CODE is 1, the same literal that the
	 * Text button passes when it starts TextActivity.
	 */
	private static int REQ_CODE = 1, OPEN_SHAREKIT_REQUEST_CODE = 3, CHOOSE_IMAGE_REQUEST_CODE = 123;
	private Uri uri;
	/**
	 * count starts at 1000 and is incremented for each added ClipArt, so each sticker or text
	 * bitmap gets its own id. positionOfImageInGrid is the selected layout index, from 0 to 5, and
	 * it indexes the mask typed arrays.
	 */
	private int displaywidth, count = 1000, flipcount = 0, positionOfImageInGrid, positionX, positionY;
	private ImageView Pipframe_image, ChangeBackground_image, Sticker_image, Text_image;
	private ImageButton save;
	ImageView popUpImageView;
	private LinearLayout requestPopup;
	LinearLayout layoutContainer;
	private NativeContentAd adviewNativeContent;
	private NativeAppInstallAd adviewNative;
	boolean isNativeInstall;
	Animation animation;
	Display display;
	private Display screenDisplay;
	private Context context;
	private InterstitialAd mInterstitialAd;
	/**
	 * Time of the last accepted save tap, on the SystemClock.elapsedRealtime clock. The save
	 * handler ignores taps within 10 seconds of it, and returning from the share screen resets it
	 * to 0.
	 */
	private long mLastClickTime = 0;
	private Resources res;
	/**
	 * True while the native ad card is open. Every touch and click handler in the editor checks it
	 * first and bails out, so the collage can't be edited behind the ad.
	 */
	private boolean IsNativeAdVisible = false;
	/**
	 * Typed arrays obtained in onCreate. The mask arrays and pipImages are indexed by
	 * positionOfImageInGrid, and the two small-image arrays supply the gallery thumbnails.
	 */
	TypedArray backgroundSmallImages,pipFrameSmallImages,pipImages,maskImageOne,maskImageTwo,maskImageThree,maskImageFour;
	/**
	 * ClipArt instance made in onCreate. It is used only to report ad visibility through
	 * checkadVisibility whenever the ad card opens or closes.
	 */
	ClipArt ca;

	// Animates the background of the given view from one color to another
	private void animateBetweenColors(final View viewToAnimateItBackground, final int colorFrom, final int colorTo, int duration) {
		// ArgbEvaluator interpolates each ARGB channel on its own, so a fade from yellow to
		// transparent passes through translucent yellows rather than through unrelated hues.
		ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);

		colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			// A single ColorDrawable is reused for every frame, so each update only changes its
			// color instead of allocating a new drawable.
			ColorDrawable colorDrawable = new ColorDrawable(colorFrom);

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				colorDrawable.setColor((int) animator.getAnimatedValue());
				viewToAnimateItBackground.setBackgroundDrawable(colorDrawable);
			}
		});
		// A negative duration leaves the animator's default duration in place.
		if (duration >= 0) {
			colorAnimation.setDuration(duration);
		}

		colorAnimation.start();
	}
	/**
	 * The picker's result comes back in onActivityResult under CHOOSE_IMAGE_REQUEST_CODE, which
	 * resizes the picture and hands it to GetImageAsync.
	 */
	private void chooseImage() {
		Intent intent = new Intent(this, MyImagePickerActivity.class);
		startActivityForResult(intent, CHOOSE_IMAGE_REQUEST_CODE);
	}
	/**
	 * Turns a picked picture into a background: it crops it to a square and blurs it with radius
	 * 35 on a worker thread, while a non-cancelable progress dialog blocks input.
	 */
	private class GetImageAsync extends AsyncTask<Bitmap, Void, Bitmap> {
		ProgressDialog dialog = new ProgressDialog(EditorActivity_4GridPoster.this);
		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			Bitmap cropImage = cropToSquare(params[0]);
			Bitmap fastBlur = new FastBlur().fastblur(cropImage, 35);
			return fastBlur;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			dialog.dismiss();
			// A null result shows a retry toast and keeps the current background.
			if (result != null) {
				squareImageview.setImageBitmap(result);
			}else {
				Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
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
	 * Applies a layout. The first four drawables become the masks of frames 1 to 4 and the fifth
	 * becomes the overlay background of framelayout5. The same four SandboxViews are then
	 * reattached, so the user's pan, zoom and rotation on each picture carry over from one layout
	 * to the next.
	 */
	private void createPipCollage(Drawable maskImage1, Drawable maskImage2, Drawable maskImage3, Drawable maskImage4,Drawable maskImage5) {

		maskedframelayout1.setmDrawableMask(maskImage1);
		maskedframelayout2.setmDrawableMask(maskImage2);
		maskedframelayout3.setmDrawableMask(maskImage3);
		maskedframelayout4.setmDrawableMask(maskImage4);
		framelayout5.setBackgroundDrawable(maskImage5);

		// Each view already sits in this same container, so emptying it first detaches the view.
		// Adding a view that still has a parent throws IllegalStateException.
		maskedframelayout1.removeAllViews();
		maskedframelayout1.addView(view1);
		maskedframelayout2.removeAllViews();
		maskedframelayout2.addView(view2);
		maskedframelayout3.removeAllViews();
		maskedframelayout3.addView(view3);
		maskedframelayout4.removeAllViews();
		maskedframelayout4.addView(view4);

	}

	/**
	 * Center-crops to the shorter side. For 400x600 (portrait), newWidth = 400, newHeight = 600 -
	 * 200 = 400, cropW = -100 clamped to 0, and cropH = 100, giving 400x400 starting at y = 100.
	 * For 600x400, it takes 400x400 from x = 100. A square input is returned as the full image.
	 */
	private Bitmap cropToSquare(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = (height > width) ? width : height;
		int newHeight = (height > width) ? height - (height - width) : height;
		int cropW = (width - height) / 2;
		cropW = (cropW < 0) ? 0 : cropW;
		int cropH = (height - width) / 2;
		cropH = (cropH < 0) ? 0 : cropH;
		return Bitmap.createBitmap(bitmap, cropW, cropH, newWidth, newHeight);
	}

	/**
	 * Binds an app-install ad to its card. Every asset view is registered with the ad view and
	 * filled before setNativeAd is called last, which hands the populated view to the ads SDK.
	 */
	private void populateAppInstallAdView(final NativeAppInstallAd nativeAppInstallAd,NativeAppInstallAdView adView) {
		VideoController mVideoController = nativeAppInstallAd
				.getVideoController();
		mVideoController
		.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});
		adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
		adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

		// Closing the card hides the container, clears the ad flag, tells the ClipArt instance,
		// and loads the next ad, so the pop-up button can reappear.
		adView.findViewById(R.id.close_ad_popup).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				frameLayout.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				IsNativeAdVisible = false;
				ca.checkadVisibility(IsNativeAdVisible);
				refreshAd();
			}
		});

		((TextView) adView.getHeadlineView())
		.setText(nativeAppInstallAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		((Button) adView.getCallToActionView())
		.setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
		MediaView mediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);
		ViewGroup.LayoutParams params = mediaView.getLayoutParams();
		// The media area gets a third and a bit of the screen height. A 1920 px tall display gives
		// 1920 / 3.5 = 548.57, truncated to 548 px.
		params.height = (int) (screenDisplay.getHeight() / 3.5f);
		mediaView.setLayoutParams(params);
		adView.setMediaView(mediaView);

		adView.setNativeAd(nativeAppInstallAd);
	}
	/**
	 * Requests one native ad that can be either an app-install or a content ad. Whichever type
	 * loads stores the ad, sets isNativeInstall to match, and shows the pulsing pop-up button with
	 * the ad's icon. The ad card is built only later, when that button is tapped.
	 */
	private void refreshAd() {
		AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID");

		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
				isNativeInstall = true;
				// The icon drawable is cast to BitmapDrawable to get a bitmap for the pop-up's
				// image view.
				Bitmap iconImage = ((BitmapDrawable)appInstallAd.getIcon().getDrawable()).getBitmap();
				popUpImageView.setImageBitmap(iconImage);
				adviewNative = appInstallAd;
				requestPopup.setVisibility(View.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);
			}
		});
		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd contentAd) {
				isNativeInstall = false;
				Bitmap iconImage = null;
				// Content ads may have no logo, or a logo that is not a BitmapDrawable. In both
				// cases, and if anything throws, the bundled ads icon is used instead, so the
				// pop-up never shows an empty image.
				try{
					if (contentAd.getLogo() != null && contentAd.getLogo().getDrawable() != null) {
						iconImage = ((BitmapDrawable)contentAd.getLogo().getDrawable()).getBitmap();	
					}
					if (iconImage == null) {
						iconImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
					}
				}catch(Exception e){
					if (iconImage == null) {
						iconImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
					}
				}
				popUpImageView.setImageBitmap(iconImage);

				adviewNativeContent = contentAd;
				requestPopup.setVisibility(View.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);
			}
		});

		// Video creatives start muted.
		VideoOptions videoOptions = new VideoOptions.Builder()
		.setStartMuted(true)
		.build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder()
		.setVideoOptions(videoOptions)
		.build();

		builder.withNativeAdOptions(adOptions);

		// A failed load does nothing, so the pop-up button stays in its current state until the
		// next refreshAd call.
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		}).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Called once in onCreate and again from onAdClosed, so a fresh interstitial is loading after
	 * each one is shown.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
		mInterstitialAd.loadAd(adRequest);
	}


	/**
	 * Builds one thumbnail per entry in backgroundSmallImages. Each icon's id is set to its index,
	 * and the click handler switches on that id. Index 0 opens the image picker, 1 to 15 load the
	 * matching large gradient into squareImageview, and any higher index does nothing.
	 */
	private void setIconForChangeBackgoundGallery() {

		for (int i = 0; i < backgroundSmallImages.length(); i++) {

			View myView = getLayoutInflater().inflate(R.layout.galleryinflate_layout, null);

			ImageView filter_icon = (ImageView) myView.findViewById(R.id.lookup_img);
			// The id doubles as the array index, so reordering the typed array changes what each
			// thumbnail does.
			filter_icon.setId(i);
			filter_icon.setImageResource(backgroundSmallImages.getResourceId(i, 0));
			filter_icon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			BackgroundGallery.addView(myView);
			filter_icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(IsNativeAdVisible){
						return;
					}

					Bitmap bitmap;

					switch (v.getId()) {
					case 0:
						chooseImage();						
						return;
					case 1:
						bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig1);
						break;
					case 2:
						bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig2);
						break;
					case 3:
						bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig3);
						break;
					case 4:
						bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig4);
						break;
					case 5:
						bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig5);
						break;
					case 6:
						bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig6);
						break;
					case 7:
						bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig7);
						break;
					case 8:
						bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig8);
						break;
					case 9:
						bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig9);
						break;
					case 10:
						bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig10);
						break;
					case 11:
						bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig11);
						break;
					case 12:
						bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig12);
						break;
					case 13:
						bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig13);
						break;
					case 14:
						bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig14);
						break;
					case 15:
						bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig15);
						break;

					default:
						return;
					}
					squareImageview.setImageBitmap(bitmap);
				}
			});
		}
	}

	/**
	 * Builds one thumbnail per layout in pipFrameSmallImages, with each icon's id set to its
	 * index. A click hides the earlier captions, stores the new layout index, decodes that
	 * layout's four masks and overlay, rebuilds the collage, and for layouts 1 to 5 adds a default
	 * caption.
	 */
	private void setIconForPipGallery() {

		
		for (int i = 0; i < pipFrameSmallImages.length(); i++) {

			View myView = getLayoutInflater().inflate(R.layout.galleryinflate_layout, null);

			ImageView filter_icon = (ImageView) myView.findViewById(R.id.lookup_img);
			filter_icon.setId(i);
			filter_icon.setImageResource(pipFrameSmallImages.getResourceId(i, 0));
			filter_icon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			
			Pipframe_gallery.addView(myView);

			filter_icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(IsNativeAdVisible){
						return;
					}

					try{

						switch (v.getId()) {
						case 0:
							// Old captions are set to GONE rather than removed, so they stay
							// children of mainframelayout but are no longer drawn or saved.
							disablealltext();
							positionOfImageInGrid = 0;

							// Layout 0 is the only one with a real overlay image, and it adds no
							// caption. Layouts 1 to 5 use a transparent overlay.
							tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_1_1);
							tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_1_2);
							tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_1_3);
							tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_1_4);
							tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.poster4grid_1_1);

							createPipCollage(new BitmapDrawable(res, tempBmp1),new BitmapDrawable(res, tempBmp2),new BitmapDrawable(res, tempBmp3),
									new BitmapDrawable(res, tempBmp4),new BitmapDrawable(res, tempBmp5));	

							break;
						case 1:
							disablealltext();
							positionOfImageInGrid = 1;

							// The mask files are not assigned to the frames in name order here.
							// The order shown decides which picture lands in which shaped slot.
							tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_2_4);
							tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_2_1);
							tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_2_2);
							tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_2_3);
							tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.transparent);

							createPipCollage(new BitmapDrawable(res, tempBmp1),new BitmapDrawable(res, tempBmp2),new BitmapDrawable(res, tempBmp3),
									new BitmapDrawable(res, tempBmp4),new BitmapDrawable(res, tempBmp5));

							getText("Love can only end in indifference.", 15, Color.BLACK,Typeface.DEFAULT);
							break;
						case 2:
							disablealltext();
							positionOfImageInGrid = 2;
							tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_3_1);
							tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_3_2);
							tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_3_3);
							tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_3_4);
							tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.transparent);
							createPipCollage(new BitmapDrawable(res, tempBmp1),new BitmapDrawable(res, tempBmp2),new BitmapDrawable(res, tempBmp3),
									new BitmapDrawable(res, tempBmp4),new BitmapDrawable(res, tempBmp5));
							getText("Friends forever.", 15, Color.BLACK,Typeface.DEFAULT);
							break;
						case 3:

							disablealltext();
							positionOfImageInGrid = 3;

							tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_4_1);
							tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_4_2);
							tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_4_3);
							tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_4_4);
							tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.transparent);

							createPipCollage(new BitmapDrawable(res, tempBmp1),new BitmapDrawable(res, tempBmp2),new BitmapDrawable(res, tempBmp3),
									new BitmapDrawable(res, tempBmp4),new BitmapDrawable(res, tempBmp5));

							getText("Life is surprise party.", 15, Color.BLACK,Typeface.DEFAULT);

							break;
						case 4:
							disablealltext();
							positionOfImageInGrid = 4;

							tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_5_4);
							tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_5_2);
							tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_5_3);
							tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_5_1);
							tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.transparent);

							createPipCollage(new BitmapDrawable(res, tempBmp1),new BitmapDrawable(res, tempBmp2),new BitmapDrawable(res, tempBmp3),
									new BitmapDrawable(res, tempBmp4),new BitmapDrawable(res, tempBmp5));

							getText("Love is an ocean of emotions.", 15, Color.BLACK,Typeface.DEFAULT);
							break;
						case 5:
							disablealltext();
							positionOfImageInGrid = 5;

							tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_6_1);
							tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_6_4);
							tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_6_2);
							tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.postermask4grid_6_3);
							tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.transparent);

							createPipCollage(new BitmapDrawable(res, tempBmp1),new BitmapDrawable(res, tempBmp2),new BitmapDrawable(res, tempBmp3),
									new BitmapDrawable(res, tempBmp4),new BitmapDrawable(res, tempBmp5));	

							getText("Friendship is like the holly-tree.", 15, Color.BLACK,Typeface.DEFAULT);
							break;
						}

					}catch(Exception e){
						// An Exception during decode or layout is printed and a collection is
						// requested, and the previous layout stays on screen.
						System.gc();
						e.printStackTrace();
					}

				}
			});
		}
	}

	/**
	 * Saves the poster and opens sharing. onPreExecute, on the UI thread, picks a random file name
	 * and writes the PNG, because drawing a view's cache must happen on the UI thread.
	 * doInBackground then asks the media scanner to index that file, and onPostExecute opens the
	 * share screen if the file exists.
	 */
	private class SaveImageAsync extends AsyncTask<String, Void, String> {
		ProgressDialog dialog = new ProgressDialog(EditorActivity_4GridPoster.this);
		File isfile;
		String path;
		@Override
		protected String doInBackground(String... params) {
			// path was set in onPreExecute, which runs before doInBackground, so this builds the
			// same file that saveFrameLayout wrote.
			isfile = new File(Environment.getExternalStorageDirectory() + "/" + "Collage 3D" + "/" + path);

			MediaScannerConnection.scanFile(context, new String[] { isfile.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {

				public void onScanCompleted(String path, Uri uri) {
				}
			});

			return null;
		}

		protected void onPostExecute(String result) {
			dialog.dismiss();
			System.gc();
			// If saveFrameLayout failed, its exception was swallowed and no file exists, so the
			// share screen is not opened.
			if (isfile.exists()){
				uri = Uri.fromFile(isfile);
				if (uri != null) {
					opensharekit();
				}
			}
		}

		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Saving your image...");
			dialog.show();
			path = UUID.randomUUID().toString() + ".png";
			// The file name is a random UUID with a .png extension, so each save creates a new
			// file in the "Collage 3D" folder on external storage. The same path is rebuilt
			// later to check the result.
			saveFrameLayout(mainframelayout, Environment.getExternalStorageDirectory() + "/" + "Collage 3D" + "/" + path);
		}
	}

	/**
	 * Starts the share activity with the saved file's URI. An already loaded interstitial is shown
	 * on top, and if none is loaded yet, it is skipped.
	 */
	private void opensharekit() {
		Intent photo = new Intent(this, Photoshare.class);
		photo.setData(uri);
		photo.putExtra("NativeAdId","YOUR_NATIVE_PLACEMENT_ID");
		startActivityForResult(photo, OPEN_SHAREKIT_REQUEST_CODE);

		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	/**
	 * Walks the view tree depth-first, clearing each background drawable's callback so the
	 * drawables no longer point back at their views, and then empties each group.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			// AdapterView subclasses throw UnsupportedOperationException from removeAllViews.
			// Ignoring it lets the walk go on through the rest of the tree.
			try {
				((ViewGroup) view).removeAllViews();
			} catch (UnsupportedOperationException e) {
			}
		}
	}

	/**
	 * Binds a content ad to its card, in the same way as the app-install version. The large image
	 * view also gets a third and a bit of the screen height, and the close button hides the card
	 * and requests the next ad.
	 */
	private void showNativeContentAd(final NativeContentAd contentAd, NativeContentAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
		adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
		ImageView contentAdsImage = (ImageView) adView.findViewById(R.id.contentAdsImage);
		ViewGroup.LayoutParams params = contentAdsImage.getLayoutParams();
		params.height = (int) (screenDisplay.getHeight() / 3.5f);
		contentAdsImage.setLayoutParams(params);
		adView.setImageView(contentAdsImage);
		adView.setCallToActionView(adView.findViewById(R.id.contentAction));
		adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));

		adView.findViewById(R.id.close_ad_content).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				frameLayout.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				IsNativeAdVisible = false;
				ca.checkadVisibility(IsNativeAdVisible);
				refreshAd();
			}
		});

		((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(contentAd.getBody());
		((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(contentAd.getCallToAction());
		((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
		NativeAd.Image logoImage = contentAd.getLogo();

		// Content ads may come without a logo, so its view is hidden rather than left blank.
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}
		
		// Only the first image is shown, and none if the ad has no images.
		if(contentAd.getImages().size()>0)
			((ImageView) adView.getImageView()).setImageDrawable(contentAd.getImages().get(0).getDrawable());
		adView.setNativeAd(contentAd);
	}

	/**
	 * Renders text into a square displaywidth x displaywidth bitmap by laying out a detached
	 * TextView and drawing it, and returns that view's drawing cache.
	 */
	private Bitmap textAsBitmap(String text, float textSize, int textColor,Typeface defaultfont) {

		TextView toAdd = new TextView(this);

		toAdd.setTextColor(Color.WHITE);
		toAdd.setLayoutParams(new LinearLayout.LayoutParams(displaywidth, displaywidth));
		toAdd.setText(text);

		toAdd.setTypeface(defaultfont);
		toAdd.setTextSize(textSize);
		// A color of 0 is fully transparent, which would make the text invisible, so it is
		// replaced with white.
		if (textColor == 0) {
			toAdd.setTextColor(Color.WHITE);
		} else {
			toAdd.setTextColor(textColor);
		}
		Bitmap bmp = Bitmap.createBitmap(displaywidth, displaywidth, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		toAdd.layout(0, 0, displaywidth, displaywidth);
		toAdd.draw(canvas);
		toAdd.setDrawingCacheEnabled(true);
		return toAdd.getDrawingCache();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void AddBitmapOnFramelayout(Context context, Bitmap bmp) {

		final ClipArt ca;
		if (bmp != null) {

			int height = 0;
			int width = 0;
			// From API 17 on, the width is the display width and the height is Display.getHeight.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				width = displaywidth;
				height = screenDisplay.getHeight();
			} else {
				// Older releases expose the raw display size only through hidden methods
				try {
					// Reflection on the hidden raw size methods. If any step fails, the error is
					// printed and the width and height stay 0 when passed to ClipArt.
					Method mGetRawH = Display.class.getMethod("getRawHeight");
					Method mGetRawW = Display.class.getMethod("getRawWidth");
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

			ca = new ClipArt(context, bmp, width, height);
			mainframelayout.addView(ca);
			ca.setId(count++);
			ca.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a ClipArt calls disableAll on every ClipArt in the poster, unless
					// the ad card is open.
					if(IsNativeAdVisible){
						return;
					}
					disableall();
				}
			});

		}
	}

	/**
	 * Shows a centered long toast, built from the designtoast layout, telling the user to adjust
	 * pictures with their fingers. The passed context must be an Activity, because it is cast to
	 * one to get the inflater.
	 */
	public void customToast(Context context) {

		Activity activity = (Activity) context;

		LayoutInflater inflater = activity.getLayoutInflater();

		View layout = inflater.inflate(R.layout.designtoast, (ViewGroup) activity.findViewById(R.id.toastcustom));

		TextView text = (TextView) layout.findViewById(R.id.texttoast);
		text.setText("Use fingers to adjust image");
		Toast toast = new Toast(context);

		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Calls disableAll on every ClipArt child of mainframelayout and leaves other children alone.
	 * It runs before saving and before each toolbar action.
	 */
	public void disableall() {
		for (int index = 0; index < mainframelayout.getChildCount(); index++) {
			if (mainframelayout.getChildAt(index) instanceof ClipArt) {
				((ClipArt) mainframelayout.getChildAt(index)).disableAll();
			}
		}
	}


	/**
	 * Hides every AutofitTextView caption in mainframelayout by setting it to GONE. The captions
	 * stay in the layout.
	 */
	public void disablealltext() {
		for (int index = 0; index < mainframelayout.getChildCount(); index++) {
			if (mainframelayout.getChildAt(index) instanceof AutofitTextView) {
				((AutofitTextView) mainframelayout.getChildAt(index)).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Adds an editable caption for the current layout and points the toAdd field at it. Tapping
	 * the caption opens showCustomDialog, which writes its result back through toAdd. In this file
	 * it is called only with layouts 1 to 5, the only ones that get layout params below.
	 */
	void getText(String str,float textsize,int colorcode,Typeface defaultfont){

		toAdd = new AutofitTextView(this);
		toAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCustomDialog(toAdd.getEditableText().toString());

			}
		});

		toAdd.setText(str);
		toAdd.setTextSize(textsize);
		toAdd.setTextColor(colorcode);
		toAdd.setTypeface(defaultfont);
		toAdd.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
		FrameLayout.LayoutParams layoutparams = null;
		// Each caption is half the display width (540 px on a 1080 px screen) and sits at the top.
		// Layouts 1 to 3 place it at the left with small margins, and layouts 4 and 5 center it
		// horizontally.
		if(positionOfImageInGrid == 1){

			layoutparams = new FrameLayout.LayoutParams((displaywidth/2), FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.LEFT | Gravity.TOP);
			layoutparams.setMargins(10, 10, 0, 0);

		}else if(positionOfImageInGrid == 2){
			layoutparams = new FrameLayout.LayoutParams((displaywidth/2), FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.LEFT | Gravity.TOP);
			layoutparams.setMargins(10, 10, 0, 0);


		}else if(positionOfImageInGrid == 3){

			layoutparams = new FrameLayout.LayoutParams((displaywidth/2), FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.LEFT | Gravity.TOP);
			layoutparams.setMargins(5, 10, 0, 0);

		}else if(positionOfImageInGrid == 4){
			layoutparams = new FrameLayout.LayoutParams((displaywidth/2), FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL| Gravity.TOP);

			layoutparams.setMargins(0, 10, 0, 0);

		}else if(positionOfImageInGrid == 5){

			layoutparams = new FrameLayout.LayoutParams((displaywidth/2), FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			layoutparams.setMargins(0, 10, 0, 0);

		}
		toAdd.setLayoutParams(layoutparams);
		toAdd.setMaxWidth((displaywidth/2)); 
		// A single line with setSizeToFit lets AutofitTextView shrink the text so the whole
		// caption fits in half the width.
		toAdd.setMaxLines(1); 
		toAdd.setSizeToFit();
		toAdd.setBackgroundColor(Color.TRANSPARENT);
		mainframelayout.addView(toAdd);

		// A two-second flash from yellow to transparent shows the user where the new caption is.
		animateBetweenColors(toAdd, Color.YELLOW, Color.TRANSPARENT, 2000); 
	}


	void initFunction() {
		new GetResizedBitmaps().execute();
	}

	/**
	 * Finds the editor views and inflates the four-frame layout into Inflatelayout, from which the
	 * four masked frames and the overlay frame are taken. It also sets the starting toolbar state,
	 * with the frame gallery shown and highlighted.
	 */
	void initViews() {
		Inflatelayout = (FrameLayout) findViewById(R.id.Inflatelayout);
		Pipframe_gallery = (LinearLayout) findViewById(R.id.Pipframe_gallery);
		BackgroundGallery = (LinearLayout) findViewById(R.id.BackgroundGallery);
		mainframelayout = (FrameLayout) findViewById(R.id.mainframelayout);
		squareImageview=(SquareImageView)findViewById(R.id.squareImageview);
		save=(ImageButton)findViewById(R.id.save);
		Pipframe_image = (ImageView) findViewById(R.id.Pipframe_image);
		ChangeBackground_image = (ImageView) findViewById(R.id.ChangeBackground_image);
		Sticker_image = (ImageView) findViewById(R.id.Sticker_image);
		Text_image = (ImageView) findViewById(R.id.Text_image);

		// attachToRoot is false, so the frame view is added explicitly to Inflatelayout on the
		// next line rather than to mainframelayout.
		View frameView = getLayoutInflater().inflate(R.layout.frameinflate_for4grid, mainframelayout,false);
		Inflatelayout.addView(frameView);

		maskedframelayout1 = (MaskFrameLayout) frameView.findViewById(R.id.four_maskedframelayout1);
		maskedframelayout2 = (MaskFrameLayout) frameView.findViewById(R.id.four_maskedframelayout2);
		maskedframelayout3 = (MaskFrameLayout) frameView.findViewById(R.id.four_maskedframelayout3);
		maskedframelayout4 = (MaskFrameLayout) frameView.findViewById(R.id.four_maskedframelayout4);
		framelayout5=(FrameLayout)frameView.findViewById(R.id.four_framelayout5);

		Pipframe_gallery.setVisibility(View.VISIBLE);
		BackgroundGallery.setVisibility(View.GONE);
		Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
		ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
		Sticker_image.setBackgroundResource(R.drawable.sticker);
		Text_image.setBackgroundResource(R.drawable.text);
		save.setBackgroundResource(R.drawable.save);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		super.onActivityResult(requestCode, resultCode, data);


		// A picked background is resized to the display width before blurring. If it can't be
		// decoded, the user gets a toast and the background is unchanged.
		if (requestCode == CHOOSE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {

			String image = data.getStringExtra("NewImagePath");
			Bitmap bitmap2 = new ResizeImage(getApplicationContext()).getBitmap(image, displaywidth);
			if(bitmap2!=null){
				new GetImageAsync().execute(bitmap2);
			}else{
				Toast.makeText(context, "Image format not supported", Toast.LENGTH_SHORT).show();
			}

		}

		// The text screen's result: the toolbar icon is reset on any outcome, and a text bitmap is
		// added only on RESULT_OK.
		if (requestCode == REQ_CODE) {

			Text_image.setBackgroundResource(R.drawable.text);

			if (resultCode == RESULT_OK) {
				getText();
			}
		}
		// Returning from sharing clears the 10-second save guard, so the user can save again
		// straight away.
		if (requestCode == OPEN_SHAREKIT_REQUEST_CODE) {
			mLastClickTime = 0;
			save.setBackgroundResource(R.drawable.save);
		}

	}
	/**
	 * Reads the text, size, color and font that TextActivity left in its static fields, renders
	 * them to a bitmap, and adds it as a ClipArt.
	 */
	private void getText() {

		String editText = TextActivity.edit_text_str;
		float textsize = TextActivity.textsize;
		int textcolor = TextActivity.textcolor;
		Typeface externalFont = TextActivity.externalFont;

		Bitmap textAsBitmap = textAsBitmap(editText, textsize, textcolor,externalFont);
		AddBitmapOnFramelayout(this,textAsBitmap);
		
	}

	@Override
	public void onBackPressed() {

		// When the ad card is open, Back only closes it and loads the next ad, and the screen
		// stays open.
		if(layoutContainer.getVisibility() == View.VISIBLE){
			refreshAd();
			frameLayout.removeAllViews();
			layoutContainer.setVisibility(View.GONE);
			IsNativeAdVisible = false;
			ca.checkadVisibility(IsNativeAdVisible);
		}else{
			// Otherwise the activity finishes, and the layout bitmaps are recycled and the views
			// cleared so their memory can be reclaimed.
			super.onBackPressed();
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

			view1 = null;
			view2 = null;
			view3 = null;
			view4 = null;

			unbindDrawables(findViewById(R.id.parent));
			System.gc();
		}

	}

	@Override
	public void onClick(View v) {
		// While the sticker picker fragment is visible, toolbar clicks are ignored so the picker
		// handles input alone.
		if (getFragmentManager().findFragmentByTag("stickerFragment") != null) {
			if (getFragmentManager().findFragmentByTag("stickerFragment").isVisible()) {
				return;
			}
		}

		if(IsNativeAdVisible){
			return;
		}

		switch (v.getId()) {

		case R.id.popupButton:

			// The pulsing pop-up is stopped and hidden once it is tapped, and the ad card opens in
			// its place.
			animation.cancel();
			animation.reset();
			requestPopup.clearAnimation();
			requestPopup.setVisibility(View.INVISIBLE);
			requestPopup.setEnabled(false);
			layoutContainer.setVisibility(View.VISIBLE);
			IsNativeAdVisible = true;
			ca.checkadVisibility(IsNativeAdVisible);
			if (layoutContainer.getVisibility() == View.VISIBLE) {
				NativeAdView adView = null;
				// isNativeInstall was set by whichever ad type loaded last in refreshAd, so the
				// matching card layout and binder are chosen.
				if (isNativeInstall) {
					adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_popup, null);
					populateAppInstallAdView(adviewNative, (NativeAppInstallAdView)adView);
				} else {
					adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_content_ads, null);
					showNativeContentAd(adviewNativeContent, (NativeContentAdView) adView);
				}
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
			break;
		case R.id.save:

			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.savegreen);

			// Taps less than 10,000 ms after the last accepted save are dropped. For example, a
			// tap 4 seconds after saving only turns the icon green.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 10000){
				return;      
			}

			mLastClickTime = SystemClock.elapsedRealtime();
			// ClipArts are put through disableAll before the layout is captured.
			disableall();

			new SaveImageAsync().execute();

			break;

		case R.id.Pipframe_btn:
			disableall();
			Pipframe_gallery.setVisibility(View.VISIBLE);
			BackgroundGallery.setVisibility(View.GONE);
			Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.save);
			break;

		case R.id.ChangeBackground_btn:
			disableall();
			Pipframe_gallery.setVisibility(View.GONE);
			BackgroundGallery.setVisibility(View.VISIBLE);
			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackgroundgreen);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.save);
			break;

		case R.id.Sticker_btn:
			disableall();

			StickerFragment editNameDialog = new StickerFragment();
			editNameDialog.setOnStickerGridClickListner(this);
			// replace swaps in a fresh picker, so repeated taps never stack fragments. The tag is
			// what the visibility check at the top of onClick looks up.
			getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder, editNameDialog,"stickerFragment").commit();

			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.stickergreen);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.save);
			break;

		case R.id.Text_btn:

			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Text_image.setBackgroundResource(R.drawable.textgreen);
			save.setBackgroundResource(R.drawable.save);
			disableall();
			// The request code 1 here equals REQ_CODE, which routes the result to the text branch
			// of onActivityResult.
			startActivityForResult(new Intent(EditorActivity_4GridPoster.this, TextActivity.class),1);

			break;

		}
	}

	/**
	 * Sets up the editor in a fixed order: it loads the typed arrays, starts the ads SDK, finds
	 * the ad views, reads the intent, sizes the canvas, and then either starts loading the four
	 * pictures or finishes. The first native ad request is made last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);

		backgroundSmallImages = getResources().obtainTypedArray(R.array.backgroundSmallImages_AllPipGrid);
		pipImages=getResources().obtainTypedArray(R.array.pipImages_4GridPoster);
		pipFrameSmallImages=getResources().obtainTypedArray(R.array.pipFrameSmallImages_4GridPoster);
		maskImageOne=getResources().obtainTypedArray(R.array.maskImageOne_4GridPoster);
		maskImageTwo=getResources().obtainTypedArray(R.array.maskImageTwo_4GridPoster);
		maskImageThree=getResources().obtainTypedArray(R.array.maskImageThree_4GridPoster);
		maskImageFour=getResources().obtainTypedArray(R.array.maskImageFour_4GridPoster);
		
		MobileAds.initialize(EditorActivity_4GridPoster.this, "YOUR_ADMOB_APP_ID");
		requestPopup = (LinearLayout) findViewById(R.id.popupButton);
		frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		popUpImageView = (ImageView) findViewById(R.id.popUpImageView);

		context=EditorActivity_4GridPoster.this;
		res = context.getResources();
		
		ArrayList<String> arrayExtra = getIntent().getStringArrayListExtra("imagePathList");
		positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);

		// Exactly four paths are required. Otherwise imagePath1 stays null and the activity shows
		// a toast and finishes below.
		if(arrayExtra!=null && arrayExtra.size()==4){
			imagePath1 = arrayExtra.get(0);
			imagePath2 = arrayExtra.get(1);
			imagePath3 = arrayExtra.get(2);
			imagePath4 = arrayExtra.get(3);
		}
		
		screenDisplay = getWindowManager().getDefaultDisplay();
		displaywidth = screenDisplay.getWidth();
		initViews();

		// Interstitial ad
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		requestNewInterstitial();
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		// The poster area is forced to a square the width of the display, so the saved PNG is also
		// square.
		RelativeLayout.LayoutParams mainlayoutParam=(RelativeLayout.LayoutParams)mainframelayout.getLayoutParams();
		mainlayoutParam.width=displaywidth;
		mainlayoutParam.height=displaywidth;
		mainframelayout.setLayoutParams(mainlayoutParam);

		if(imagePath1!=null)
			initFunction();
		else{
			Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
			finish();
		}

		ca = new ClipArt(context);


		Bitmap addTransText = BitmapFactory.decodeResource(getResources(), R.drawable.save);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT);
		// Both sides use the save icon's width, so the pop-up image is square: a 100 px wide icon
		// gives 80 x 80.
		params.width = (int) (addTransText.getWidth() * 0.8);
		params.height = (int) (addTransText.getWidth() * 0.8);
		popUpImageView.setLayoutParams(params);		
		// INVISIBLE rather than GONE keeps the ad container's space in the layout while it is
		// hidden.
		layoutContainer.setVisibility(View.INVISIBLE);

		requestPopup.setOnClickListener(this);
		// The scale animation repeats until the pop-up is tapped, where it is cancelled.
		animation.setRepeatCount(Animation.INFINITE);

		refreshAd();

	}

	/**
	 * Decodes the four chosen pictures on a worker thread at two thirds of the display width (1080
	 * becomes 720), then on the UI thread builds the SandboxViews, the initial layout, the caption
	 * and both galleries. If any picture fails to decode, the activity finishes.
	 */
	class GetResizedBitmaps extends AsyncTask<String, Void, String>{
		ProgressDialog dialog = new ProgressDialog(EditorActivity_4GridPoster.this);
		Bitmap resizedBitmap1,resizedBitmap2,resizedBitmap3,resizedBitmap4;
		@Override
		protected String doInBackground(String... params) {
			resizedBitmap1 = new ResizeImage(context).getBitmap(imagePath1, (int)(displaywidth/1.5f));
			resizedBitmap2 = new ResizeImage(context).getBitmap(imagePath2, (int)(displaywidth/1.5f));
			resizedBitmap3 = new ResizeImage(context).getBitmap(imagePath3, (int)(displaywidth/1.5f));
			resizedBitmap4 = new ResizeImage(context).getBitmap(imagePath4, (int)(displaywidth/1.5f));
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			dialog.dismiss();
			if(resizedBitmap1!=null && resizedBitmap2 !=null && resizedBitmap3 !=null && resizedBitmap4 !=null){

				view1 = new SandboxView(context,resizedBitmap1);
				view2 = new SandboxView(context,resizedBitmap2);
				view3 = new SandboxView(context,resizedBitmap3);
				view4 = new SandboxView(context,resizedBitmap4);

				// generateViewId exists only from API 17. Older releases get the fixed ids 1 to 4,
				// which stay distinct from the ClipArt ids that start at 1000.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					sandboxViewId1 = View.generateViewId(); 
					view1.setId(sandboxViewId1);
					sandboxViewId2 = View.generateViewId();  
					view2.setId(sandboxViewId2);
					sandboxViewId3 = View.generateViewId();  
					view3.setId(sandboxViewId3);
					sandboxViewId4 = View.generateViewId();  
					view4.setId(sandboxViewId4);
				}else{
					view1.setId(1);
					sandboxViewId1 = 1;
					view2.setId(2);
					sandboxViewId2 = 2;
					view3.setId(3);
					sandboxViewId3 = 3;
					view4.setId(4);
					sandboxViewId4 = 4;
				}

				tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne.getResourceId(positionOfImageInGrid, 0));
				tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo.getResourceId(positionOfImageInGrid, 0));
				tempBmp3	= BitmapFactory.decodeResource(res, maskImageThree.getResourceId(positionOfImageInGrid, 0));
				tempBmp4	= BitmapFactory.decodeResource(res, maskImageFour.getResourceId(positionOfImageInGrid, 0));
				
				// Every layout other than 0 uses entry 1 of pipImages as its overlay, and layout 0
				// uses entry 0.
				if(positionOfImageInGrid > 0){
					tempBmp5	= BitmapFactory.decodeResource(res, pipImages.getResourceId(1, 0));
				}else{
					tempBmp5	= BitmapFactory.decodeResource(res, pipImages.getResourceId(positionOfImageInGrid, 0));
				}
				
				createPipCollage(new BitmapDrawable(res, tempBmp1),new BitmapDrawable(res, tempBmp2),new BitmapDrawable(res, tempBmp3),
						new BitmapDrawable(res, tempBmp4),new BitmapDrawable(res, tempBmp5));
				
				// The starting caption for each layout matches the one the frame gallery adds for
				// the same layout.
				if(positionOfImageInGrid == 1){
					getText("Love can only end in indifference", 15, Color.BLACK,Typeface.DEFAULT);
				}else if(positionOfImageInGrid == 2){
					getText("Friends forever", 15, Color.BLACK,Typeface.DEFAULT);
				}else if(positionOfImageInGrid == 3){
					getText("Life is surprise party", 15, Color.BLACK,Typeface.DEFAULT);
				}else if(positionOfImageInGrid == 4){
					getText("Love is an ocean of emotions", 15, Color.BLACK,Typeface.DEFAULT);
				}else if(positionOfImageInGrid == 5){
					getText("Friendship is like the holly-tree", 15, Color.BLACK,Typeface.DEFAULT);
				}

				// The galleries are built only after the pictures load, so their buttons can't act
				// on missing views.
				setIconForPipGallery();

				setIconForChangeBackgoundGallery();

				squareImageview.setBackgroundResource(R.drawable.gradiantbig6);

				customToast(context);
			}else{
				Toast.makeText(context, "Image format not supported", Toast.LENGTH_SHORT).show();
				finish();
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
	 * Captures the frame layout through its drawing cache and writes it as a PNG to path, creating
	 * the collage folder first. PNG is lossless, so the quality argument of 100 has no effect. Any
	 * exception is swallowed, so the caller detects failure by checking whether the file exists.
	 */
	public Bitmap saveFrameLayout(FrameLayout fl,String path)
	{
		fl.setDrawingCacheEnabled(true);
		fl.buildDrawingCache();

		Bitmap   bm = fl.getDrawingCache();

		try {   

			String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String targetPath = ExternalStorageDirectoryPath + File.separator + "Collage 3D"+ File.separator;
			File targetDirector = new File(targetPath);
			targetDirector.mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();

		} catch (Exception e) { 
		} finally{fl.destroyDrawingCache();}
		System.gc();
		return bm;
	}



	/**
	 * Opens a title-less dialog prefilled with the caption text. OK writes the edited text to the
	 * view currently held in toAdd.
	 */
	protected void showCustomDialog(String string) {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialoglayout);

		final EditText editText = (EditText) dialog.findViewById(R.id.editText1);
		editText.setText(string);

		Button okButton = (Button) dialog.findViewById(R.id.button1);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				toAdd.setText(editText.getText().toString());

			}

		});
		dialog.show();
	}

	@Override
	public void stickerOnClick(int i) {
		AddBitmapOnFramelayout(this, BitmapFactory.decodeResource(getResources(), i));
		Sticker_image.setBackgroundResource(R.drawable.sticker);
		findViewById(R.id.save).setEnabled(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (maskedframelayout4.getChildCount() > 0 && maskedframelayout4.getChildAt(0) instanceof SandboxView){
			dispatchEventToView(maskedframelayout3, event);
		}else if(maskedframelayout3.getChildCount() > 0 && maskedframelayout3.getChildAt(0) instanceof SandboxView){
			dispatchEventToView(maskedframelayout2, event);
		}else if(maskedframelayout2.getChildCount() > 0 && maskedframelayout2.getChildAt(0) instanceof SandboxView){
			dispatchEventToView(maskedframelayout1, event);
		}

		return false;
	}

	/**
	 * Sends the event straight to the frame's SandboxView if it has one, otherwise to the frame
	 * itself.
	 */
	private void dispatchEventToView(FrameLayout pipCropLayout, MotionEvent event)
	{
		if(pipCropLayout.getChildAt(0) instanceof SandboxView)
			pipCropLayout.getChildAt(0).dispatchTouchEvent(event);
		else
			pipCropLayout.dispatchTouchEvent(event);
		return;
	}

	/**
	 * Shows one picture that the user can move with one finger and zoom and rotate with two.
	 * Position, scale and angle accumulate across gestures and are turned into a matrix on every
	 * draw.
	 */
	public class SandboxView extends View implements OnTouchListener{

		private Matrix transform = new Matrix();
		private Vector2D position = new Vector2D();
		private float scale = 1.0f;
		private float angle = 0.0f;

		/**
		 * Holds the current and previous pointer positions; update is fed every event in onTouch.
		 */
		public TouchManager touchManager = new TouchManager(2);

		private final Bitmap bitmap;

		private final int width;
		private final int height;

		/**
		 * Set once after the first draw, so the starting center is taken only once, from the
		 * view's real size.
		 */
		private boolean isInitialized = false;

		private Vector2D vca = null;
		private Vector2D vcb = null;
		private Vector2D vpa = null;
		private Vector2D vpb = null;

		Paint paint;

		public SandboxView(Context context,Bitmap bitmap) {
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

		/**
		 * For example, PI / 2 radians gives 90 degrees.
		 */
		private float getDegreesFromRadians(float angrad) {
			return (float) (angrad * 180.0 / Math.PI);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (!isInitialized) {

				int screenWidth = getWidth();
				int screenHeight = getHeight();

				// The picture starts centered, because position marks where the bitmap's center is
				// drawn.
				position.set(screenWidth / 2, screenHeight / 2);

				isInitialized = true;
			}

			// The order matters. The bitmap is first moved so its center is at the origin, then
			// rotated and scaled around that center, then moved to position. For a 200x100 bitmap
			// at (300, 300) with scale 1 and angle 0, the top-left lands at (200, 250).
			transform.reset();
			transform.postTranslate(-width / 2.0f, -height / 2.0f);
			transform.postRotate(getDegreesFromRadians(angle));
			transform.postScale(scale, scale);
			transform.postTranslate(position.getX(), position.getY());
			canvas.drawBitmap(bitmap, transform, paint);

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(IsNativeAdVisible){
				return true;
			}
			
			// Any touch on a picture calls disableAll on all ClipArts first.
			disableall();
			
			// Touches outside the view or on a transparent mask pixel are not handled
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId4) {

				// For ACTION_DOWN on this picture, the point must be strictly inside the view and
				// on a non-zero mask pixel. Otherwise false is returned, so the down event is not
				// consumed here.
				positionX=(int) event.getX();
				positionY=(int) event.getY();


				if (positionX <= 0 || positionY <= 0 || positionX >= v.getWidth() || positionY >= v.getHeight()
						|| maskedframelayout4.getMaskBitmap().getPixel(positionX, positionY) == 0){
					return false;
				}
			}

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId3) {

				positionX=(int) event.getX();
				positionY=(int) event.getY();


				if (positionX <= 0 || positionY <= 0 || positionX >= v.getWidth() || positionY >= v.getHeight()
						|| maskedframelayout3.getMaskBitmap().getPixel(positionX, positionY) == 0){
					return false;
				}
			}

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId2) {

				int x=(int) event.getX();
				int y=(int) event.getY();
				if (x <= 0 || y <= 0 || x >= v.getWidth() || y >= v.getHeight()
						|| maskedframelayout2.getMaskBitmap().getPixel(x, y) == 0){
					return false;
				}
			}

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId1) {

				positionX=(int) event.getX();
				positionY=(int) event.getY();


				if (positionX <= 0 || positionY <= 0 || positionX >= v.getWidth() || positionY >= v.getHeight()
						|| maskedframelayout1.getMaskBitmap().getPixel(positionX, positionY) == 0){
					return false;
				}
			}


			// The four point fields are cleared before every update, so they hold only this
			// event's pointers.
			vca = null;
			vcb = null;
			vpa = null;
			vpb = null;

			try{
				touchManager.update(event);

				// With one finger, the picture moves by that pointer's movement since the last
				// event.
				if (touchManager.getPressCount() == 1) {
					// One finger is used
					vca = touchManager.getPoint(0);
					vpa = touchManager.getPreviousPoint(0);

					Vector2D delta = touchManager.moveDelta(0);
					position.add(delta);
				} else if (touchManager.getPressCount() == 2) {

					// Two fingers are used
					vca = touchManager.getPoint(0);
					vpa = touchManager.getPreviousPoint(0);
					vcb = touchManager.getPoint(1);
					vpb = touchManager.getPreviousPoint(1);
					// Vector between two fingers
					Vector2D posDiff = touchManager.getVector(0, 1);
					Vector2D prevPosDiff = touchManager.getPreviousVector(0, 1);
					// Distances between two fingers
					float posDist = posDiff.getLength();
					float prevPosDist = prevPosDiff.getLength();
					// Calculate zoom factor
					float zoomFactor = posDist / prevPosDist;
					if (prevPosDist != 0.0f) {
						scale *= zoomFactor;
					}
					double angleCos = Vector2D.getSignedAngleBetween(posDiff, prevPosDiff);
					// The signed angle between the current and previous finger vectors is
					// subtracted, so the picture turns with the fingers.
					angle -= angleCos;
				}
				// Redraw with the new position, scale and angle. Any Throwable from the update is
				// discarded, and the event is still reported as consumed.
				invalidate();
			} catch (Throwable e) {
				// ignore
			}
			return true;
		}
	}
}
