/*
 * Builds a four-photo picture-in-picture collage: four user images become draggable,
 * pinch-scalable, rotatable SandboxViews, each clipped by a mask layer and topped by a frame
 * overlay, all over a blurred background square. The image paths arrive in the launching intent,
 * and GetResizedBitmaps decodes them off the UI thread before it wires the views, masks and
 * thumbnail galleries, so no gallery tap can act before the photo views exist. The bottom bar
 * switches between the frame and background galleries, mirrors the collage, or adds stickers and
 * text as ClipArt layers. Saving renders the square to a PNG, media-scans it and opens the
 * Photoshare screen, with an interstitial and a tap-to-open native ad popup alongside. While that
 * popup is open, the IsNativeAdVisible flag makes the gallery, toolbar, clip-art and photo-touch
 * handlers ignore input.
 */
package com.evnonex.collagelayout3d;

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
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.evnonex.collagelayout3d.util.Util;
import com.evnonex.instapicframe.StickerFragment;
import com.evnonex.instapicframe.StickerFragment.StickerGridClickListner;
import com.evnonex.instapicframe.TextActivity;
import com.photo.sharekit.Photoshare;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The activity is its own click listener for the toolbar and popup button, a touch listener, and
 * the sticker grid callback that StickerFragment calls with a drawable id.
 */
public class EditorActivity_4GridPip extends Activity implements
		OnClickListener, OnTouchListener, StickerGridClickListner {
	/**
	 * Request code for MyImagePickerActivity; onActivityResult turns its result into a new blurred
	 * background.
	 */
	private static int CHOOSE_IMAGE_REQUEST_CODE = 123;
	/**
	 * Request code for the Photoshare screen; when that screen returns, the save debounce is
	 * reset.
	 */
	private static int OPEN_SHAREKIT_REQUEST_CODE = 3;
	private Resources res;
	/**
	 * Index into each of the mask and frame typed arrays, taken from the intent extra; it picks
	 * the layout shown before the user chooses another one from the gallery.
	 */
	private int positionOfImageInGrid;
	private Context context;
	private String imagePath1, imagePath2, imagePath3, imagePath4;
	private Display screenDisplay;
	private int displaywidth;
	private FrameLayout Inflatelayout, framelayout5;
	private LinearLayout Pipframe_gallery, BackgroundGallery;
	private SquareImageView squareImageview;
	private FrameLayout mainframelayout;
	private ImageView Pipframe_image, ChangeBackground_image, Mirror_image,
			Text_image, Sticker_image;
	private ImageButton save;
	private android.net.Uri uri;
	private View view1, view2, view3, view4;
	/**
	 * Parallel resource arrays read in onCreate. The four mask arrays and pipImages are indexed by
	 * positionOfImageInGrid, while the two small-image arrays supply the gallery thumbnails.
	 */
	TypedArray maskImageOne, maskImageTwo, maskImageThree, maskImageFour,
			pipFrameSmallImages, backgroundSmallImages, pipImages;
	/**
	 * Ids of the four SandboxViews, set in GetResizedBitmaps so that SandboxView.onTouch can tell
	 * which slot's mask to hit-test against.
	 */
	private int sandboxViewId1, sandboxViewId2, sandboxViewId3, sandboxViewId4;
	/**
	 * Last ACTION_DOWN coordinates used for mask hit tests; three of the four slot checks in
	 * SandboxView.onTouch write them.
	 */
	private int positionX, positionY;
	private MaskFrameLayout maskedframelayout1, maskedframelayout2,
			maskedframelayout3, maskedframelayout4;
	private InterstitialAd mInterstitialAd;
	/**
	 * Matches the literal 1 passed to startActivityForResult for TextActivity, so the two values
	 * have to stay equal.
	 */
	private static int REQ_CODE = 1;
	/**
	 * Pulsing button shown once an ad has loaded; tapping it opens that ad in layoutContainer.
	 */
	private LinearLayout requestPopup;
	/**
	 * Holds the expanded native ad; onBackPressed checks its visibility to decide whether back
	 * closes the ad or leaves the screen.
	 */
	LinearLayout layoutContainer;
	private NativeAppInstallAd adviewNative;
	private NativeContentAd adviewNativeContent;
	/**
	 * Type of the last loaded ad, read by onClick to pick the matching ad layout.
	 */
	boolean isNativeInstall;
	FrameLayout frameLayout;
	/**
	 * While true, gallery taps, toolbar clicks, clip-art clicks and SandboxView touches return
	 * early; it is set when the ad popup opens and cleared when it closes.
	 */
	private boolean IsNativeAdVisible = false;
	Animation animation;
	ImageView popUpImageView;
	/**
	 * Next id for a ClipArt layer; starting at 1000 keeps these ids away from the small gallery
	 * indices and from the fallback SandboxView ids 1 to 4.
	 */
	private int count = 1000;
	/**
	 * 0 when the collage shows normally and 1 when it is mirrored; BtnMirror flips between the
	 * two.
	 */
	private int flipcount = 0;
	ClipArt ca;
	/**
	 * Time of the last accepted save tap, in elapsedRealtime milliseconds; a value of 0 lets the
	 * next tap through.
	 */
	private long mLastClickTime = 0;
	/**
	 * Latest decoded mask and frame bitmaps, kept so that onBackPressed can recycle them; each new
	 * frame choice replaces all five.
	 */
	private Bitmap tempBmp1 = null;
	private Bitmap tempBmp2 = null;
	private Bitmap tempBmp3 = null;
	private Bitmap tempBmp4 = null;
	private Bitmap tempBmp5 = null;

	/**
	 * Mirrors the whole collage horizontally by toggling Inflatelayout's scaleX between -1 and 1,
	 * so a second tap restores the original orientation; only the mirror icon is left highlighted.
	 */
	private void BtnMirror() {
		if (flipcount == 0) {
			Inflatelayout.setScaleX(-1);
			flipcount++;
		} else {
			Inflatelayout.setScaleX(1);
			flipcount--;
		}
		Pipframe_image.setBackgroundResource(R.drawable.pipframe);
		ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
		Sticker_image.setBackgroundResource(R.drawable.sticker);
		Mirror_image.setBackgroundResource(R.drawable.mirrorgreen);
		Text_image.setBackgroundResource(R.drawable.text);
		save.setBackgroundResource(R.drawable.save);
	}

	/**
	 * The chosen file path comes back to onActivityResult under the NewImagePath extra.
	 */
	private void chooseImage() {
		Intent intent = new Intent(EditorActivity_4GridPip.this,
				MyImagePickerActivity.class);
		startActivityForResult(intent, CHOOSE_IMAGE_REQUEST_CODE);
	}

	/**
	 * Applies one frame layout: d1 to d4 become the masks of the four photo slots and d5 becomes
	 * the overlay on framelayout5. Each slot is emptied before view1 to view4 is added again,
	 * because a view that still has a parent cannot be added to another one. view1 to view4 must
	 * already exist, which is why both galleries are built only after GetResizedBitmaps creates
	 * them.
	 */
	private void createPipCollage(Drawable d1, Drawable d2, Drawable d3,
			Drawable d4, Drawable d5) {
		maskedframelayout1.setmDrawableMask(d1);
		maskedframelayout2.setmDrawableMask(d2);
		maskedframelayout3.setmDrawableMask(d3);
		maskedframelayout4.setmDrawableMask(d4);
		framelayout5.setBackgroundDrawable(d5);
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
	 * Cuts the largest centred square out of the bitmap. For a 400x300 image, newWidth and
	 * newHeight are both 300, cropW is (400-300)/2 = 50 and cropH clamps from -50 to 0, so columns
	 * 50 to 349 are kept; a portrait 300x400 image keeps rows 50 to 349 instead.
	 */
	private Bitmap cropToSquare(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = (height > width) ? width : height;
		// height - (height - width) reduces to width, so the side length is always the shorter
		// dimension.
		int newHeight = (height > width) ? height - (height - width) : height;
		int cropW = (width - height) / 2;
		cropW = (cropW < 0) ? 0 : cropW;
		int cropH = (height - width) / 2;
		cropH = (cropH < 0) ? 0 : cropH;
		Bitmap cropImg = Bitmap.createBitmap(bitmap, cropW, cropH, newWidth,
				newHeight);
		return cropImg;
	}

	/**
	 * Sends the touch to the slot's SandboxView when the slot holds one; otherwise the slot layout
	 * itself receives it.
	 */
	private void dispatchEventToView(FrameLayout fl, MotionEvent event) {
		if (fl.getChildAt(0) instanceof SandboxView) {
			fl.getChildAt(0).dispatchTouchEvent(event);
		}
		else {
			fl.dispatchTouchEvent(event);
		}
	}

	/**
	 * Reads the text, size, colour and font that TextActivity left in its static fields, renders
	 * them as a square bitmap and adds the result as a movable ClipArt layer.
	 */
	private void getText() {
		Bitmap bmp = textAsBitmap(TextActivity.edit_text_str,
				TextActivity.textsize, TextActivity.textcolor,
				TextActivity.externalFont);
		AddBitmapOnFramelayout(EditorActivity_4GridPip.this, bmp);
	}

	/**
	 * Passes the saved file's uri to Photoshare. If an interstitial has finished loading, it is
	 * shown just after the share screen starts, and the close listener set in onCreate then loads
	 * the next one.
	 */
	private void opensharekit() {
		Intent intent = new Intent(EditorActivity_4GridPip.this,
				Photoshare.class);
		intent.setData(uri);
		String IDs = "YOUR_NATIVE_AD_PLACEMENT_ID";
		intent.putExtra("NativeAdId", IDs);
		startActivityForResult(intent, OPEN_SHAREKIT_REQUEST_CODE);
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	/**
	 * Binds an app-install ad to the popup layout: it maps the headline, body, button, icon and
	 * media views, wires the close control, then hands the ad to the view. The media area is given
	 * 1/3.5 of the screen height, so a 1920 pixel tall display gives 1920 / 3.5 = 548 pixels.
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
		// Closing the popup undoes what the popupButton case in onClick set up, then calls
		// refreshAd so that a newly loaded ad can show the popup button again.
		View closeAdlayout = adView.findViewById(R.id.close_ad_popup);
		closeAdlayout.setOnClickListener(new OnClickListener() {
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
		params.height = (int) (screenDisplay.getHeight() / 3.5f);
		mediaView.setLayoutParams(params);
		adView.setMediaView(mediaView);
		adView.setNativeAd(nativeAppInstallAd);
	}

	/**
	 * Requests one native ad, which may arrive as either an app-install ad or a content ad.
	 * Whichever arrives is stored, isNativeInstall records its type for onClick, and the pulsing
	 * popup button is shown with the ad's image. The failure listener does nothing, so the button
	 * stays hidden until another refreshAd call succeeds.
	 */
	private void refreshAd() {
		AdLoader.Builder builder = new AdLoader.Builder(
				getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
				isNativeInstall = true;
				Bitmap bmp = ((BitmapDrawable) (ad).getIcon().getDrawable())
						.getBitmap();
				popUpImageView.setImageBitmap(bmp);
				adviewNative = ad;
				requestPopup.setVisibility(View.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);
			}
		});
		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd ad) {
				// A content ad may have no logo, or a logo drawable that is not a BitmapDrawable;
				// in either case the bundled ic_action_ads image is used instead.
				isNativeInstall = false;
				Bitmap bmp = null;
				try {
					if (ad.getLogo() != null && ad.getLogo().getDrawable() != null)
						bmp = ((BitmapDrawable) (ad).getLogo().getDrawable())
								.getBitmap();
					if (bmp == null)
						bmp = BitmapFactory.decodeResource(getResources(),
								R.drawable.ic_action_ads);
				} catch (Exception e) {
					if (bmp == null)
						bmp = BitmapFactory.decodeResource(getResources(),
								R.drawable.ic_action_ads);
				}
				popUpImageView.setImageBitmap(bmp);
				adviewNativeContent = ad;
				requestPopup.setVisibility(View.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);
			}
		});
		// Video ads start muted.
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(true)
				.build();
		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.build();
		builder.withNativeAdOptions(adOptions);
		AdLoader adLoader = builder
				.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {}
				})
				.build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Loads the next interstitial. It is called at start and again from onAdClosed, so one can be
	 * ready for each later save.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Fills the background gallery with one thumbnail per backgroundSmallImages entry, and each
	 * thumbnail's view id is set to its index. Index 0 opens the image picker, indexes 1 to 15
	 * decode the matching large gradient into the background square, and any higher index does
	 * nothing.
	 */
	private void setIconForChangeBackgoundGallery() {
		for (int i = 0; i < backgroundSmallImages.length(); i++) {
			View child = getLayoutInflater().inflate(
					R.layout.galleryinflate_layout, null);
			ImageView photo = (ImageView) child.findViewById(R.id.lookup_img);
			// The view id doubles as the gallery index that onClick reads back.
			photo.setId(i);
			photo.setImageResource(backgroundSmallImages.getResourceId(i, 0));
			LayoutParams params = new LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			photo.setLayoutParams(params);
			BackgroundGallery.addView(child);
			photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (IsNativeAdVisible) {
						return;
					}
					Bitmap bmp = null;
					switch (v.getId()) {
					case 0:
						chooseImage();
						return;
					case 1:
						bmp = BitmapFactory.decodeResource(
								EditorActivity_4GridPip.this.getResources(),
								R.drawable.gradiantbig1);
						break;
					case 2:
						bmp = BitmapFactory.decodeResource(
								EditorActivity_4GridPip.this.getResources(),
								R.drawable.gradiantbig2);
						break;
					case 3:
						bmp = BitmapFactory.decodeResource(
								EditorActivity_4GridPip.this.getResources(),
								R.drawable.gradiantbig3);
						break;
					case 4:
						bmp = BitmapFactory.decodeResource(
								EditorActivity_4GridPip.this.getResources(),
								R.drawable.gradiantbig4);
						break;
					case 5:
						bmp = BitmapFactory.decodeResource(
								EditorActivity_4GridPip.this.getResources(),
								R.drawable.gradiantbig5);
						break;
					case 6:
						bmp = BitmapFactory.decodeResource(
								EditorActivity_4GridPip.this.getResources(),
								R.drawable.gradiantbig6);
						break;
					case 7:
						bmp = BitmapFactory.decodeResource(
								EditorActivity_4GridPip.this.getResources(),
								R.drawable.gradiantbig7);
						break;
					case 8:
						bmp = BitmapFactory.decodeResource(
								EditorActivity_4GridPip.this.getResources(),
								R.drawable.gradiantbig8);
						break;
					case 9:
						bmp = BitmapFactory.decodeResource(
								EditorActivity_4GridPip.this.getResources(),
								R.drawable.gradiantbig9);
						break;
					case 10:
						bmp = BitmapFactory.decodeResource(
								EditorActivity_4GridPip.this.getResources(),
								R.drawable.gradiantbig10);
						break;
					case 11:
						bmp = BitmapFactory.decodeResource(
								EditorActivity_4GridPip.this.getResources(),
								R.drawable.gradiantbig11);
						break;
					case 12:
						bmp = BitmapFactory.decodeResource(
								EditorActivity_4GridPip.this.getResources(),
								R.drawable.gradiantbig12);
						break;
					case 13:
						bmp = BitmapFactory.decodeResource(
								EditorActivity_4GridPip.this.getResources(),
								R.drawable.gradiantbig13);
						break;
					case 14:
						bmp = BitmapFactory.decodeResource(
								EditorActivity_4GridPip.this.getResources(),
								R.drawable.gradiantbig14);
						break;
					case 15:
						bmp = BitmapFactory.decodeResource(
								EditorActivity_4GridPip.this.getResources(),
								R.drawable.gradiantbig15);
						break;
					default:
						return;
					}
					squareImageview.setImageBitmap(bmp);
				}
			});
		}
	}

	/**
	 * Fills the frame gallery the same way. Tapping index 0 to 8 decodes that layout's four masks
	 * and its frame overlay into tempBmp1 to tempBmp5 and applies them through createPipCollage;
	 * indexes past 8 match no case and change nothing.
	 */
	private void setIconForPipGallery() {
		for (int i = 0; i < pipFrameSmallImages.length(); i++) {
			View child = getLayoutInflater().inflate(
					R.layout.galleryinflate_layout, null);
			ImageView photo = (ImageView) child.findViewById(R.id.lookup_img);
			photo.setId(i);
			photo.setImageResource(pipFrameSmallImages.getResourceId(i, 0));
			LayoutParams params = new LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			photo.setLayoutParams(params);
			Pipframe_gallery.addView(child);
			photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (IsNativeAdVisible) {
						return;
					}
					try {
						BitmapDrawable d1, d2, d3, d4, d5;
						switch (v.getId()) {
						case 0:
							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_1_1);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_1_2);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_1_3);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_1_4);
							tempBmp5 = BitmapFactory.decodeResource(res,
									R.drawable.pip4grid_1_1);
							d1 = new BitmapDrawable(res, tempBmp1);
							d2 = new BitmapDrawable(res, tempBmp2);
							d3 = new BitmapDrawable(res, tempBmp3);
							d4 = new BitmapDrawable(res, tempBmp4);
							d5 = new BitmapDrawable(res, tempBmp5);
							createPipCollage(d1, d2, d3, d4, d5);
							break;
						case 1:
							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_2_1);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_2_2);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_2_3);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_2_4);
							tempBmp5 = BitmapFactory.decodeResource(res,
									R.drawable.pip4grid_2_1);
							d1 = new BitmapDrawable(res, tempBmp1);
							d2 = new BitmapDrawable(res, tempBmp2);
							d3 = new BitmapDrawable(res, tempBmp3);
							d4 = new BitmapDrawable(res, tempBmp4);
							d5 = new BitmapDrawable(res, tempBmp5);
							createPipCollage(d1, d2, d3, d4, d5);
							break;
						case 2:
							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_3_1);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_3_2);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_3_3);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_3_4);
							tempBmp5 = BitmapFactory.decodeResource(res,
									R.drawable.pip4grid_3_1);
							d1 = new BitmapDrawable(res, tempBmp1);
							d2 = new BitmapDrawable(res, tempBmp2);
							d3 = new BitmapDrawable(res, tempBmp3);
							d4 = new BitmapDrawable(res, tempBmp4);
							d5 = new BitmapDrawable(res, tempBmp5);
							createPipCollage(d1, d2, d3, d4, d5);
							break;
						case 3:
							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_4_1);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_4_2);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_4_3);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_4_4);
							tempBmp5 = BitmapFactory.decodeResource(res,
									R.drawable.pip4grid_4_1);
							d1 = new BitmapDrawable(res, tempBmp1);
							d2 = new BitmapDrawable(res, tempBmp2);
							d3 = new BitmapDrawable(res, tempBmp3);
							d4 = new BitmapDrawable(res, tempBmp4);
							d5 = new BitmapDrawable(res, tempBmp5);
							createPipCollage(d1, d2, d3, d4, d5);
							break;
						// This layout hands its mask pieces to slots 1 to 4 in the order 4, 1, 2,
						// 3, so the first photo sits in piece 4. Cases 6 (pieces 2, 1, 3, 4) and 8
						// (pieces 4, 3, 1, 2) are reordered too.
						case 4:
							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_5_4);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_5_1);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_5_2);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_5_3);
							tempBmp5 = BitmapFactory.decodeResource(res,
									R.drawable.pip4grid_5_1);
							d1 = new BitmapDrawable(res, tempBmp1);
							d2 = new BitmapDrawable(res, tempBmp2);
							d3 = new BitmapDrawable(res, tempBmp3);
							d4 = new BitmapDrawable(res, tempBmp4);
							d5 = new BitmapDrawable(res, tempBmp5);
							createPipCollage(d1, d2, d3, d4, d5);
							break;
						case 5:
							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_6_1);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_6_2);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_6_3);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_6_4);
							tempBmp5 = BitmapFactory.decodeResource(res,
									R.drawable.pip4grid_6_1);
							d1 = new BitmapDrawable(res, tempBmp1);
							d2 = new BitmapDrawable(res, tempBmp2);
							d3 = new BitmapDrawable(res, tempBmp3);
							d4 = new BitmapDrawable(res, tempBmp4);
							d5 = new BitmapDrawable(res, tempBmp5);
							createPipCollage(d1, d2, d3, d4, d5);
							break;
						case 6:
							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_7_2);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_7_1);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_7_3);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_7_4);
							tempBmp5 = BitmapFactory.decodeResource(res,
									R.drawable.pip4grid_7_1);
							d1 = new BitmapDrawable(res, tempBmp1);
							d2 = new BitmapDrawable(res, tempBmp2);
							d3 = new BitmapDrawable(res, tempBmp3);
							d4 = new BitmapDrawable(res, tempBmp4);
							d5 = new BitmapDrawable(res, tempBmp5);
							createPipCollage(d1, d2, d3, d4, d5);
							break;
						case 7:
							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_8_1);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_8_2);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_8_3);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_8_4);
							tempBmp5 = BitmapFactory.decodeResource(res,
									R.drawable.pip4grid_8_1);
							d1 = new BitmapDrawable(res, tempBmp1);
							d2 = new BitmapDrawable(res, tempBmp2);
							d3 = new BitmapDrawable(res, tempBmp3);
							d4 = new BitmapDrawable(res, tempBmp4);
							d5 = new BitmapDrawable(res, tempBmp5);
							createPipCollage(d1, d2, d3, d4, d5);
							break;
						case 8:
							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_9_4);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_9_3);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_9_1);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask4grid_9_2);
							tempBmp5 = BitmapFactory.decodeResource(res,
									R.drawable.pip4grid_9_1);
							d1 = new BitmapDrawable(res, tempBmp1);
							d2 = new BitmapDrawable(res, tempBmp2);
							d3 = new BitmapDrawable(res, tempBmp3);
							d4 = new BitmapDrawable(res, tempBmp4);
							d5 = new BitmapDrawable(res, tempBmp5);
							createPipCollage(d1, d2, d3, d4, d5);
							break;
						}
					} catch (Exception e) {
						System.gc();
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Binds a content ad to its layout the same way the app-install path does: an image area of
	 * 1/3.5 of the screen height, the close control, headline, body, button text, an optional
	 * logo, and the first of the ad's images when it has any.
	 */
	private void showNativeContentAd(NativeContentAd nativeContentAd,
			NativeContentAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
		adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
		ImageView imageView = (ImageView) adView
				.findViewById(R.id.contentAdsImage);
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.height = (int) (screenDisplay.getHeight() / 3.5f);
		imageView.setLayoutParams(layoutParams);
		adView.setImageView(imageView);
		adView.setCallToActionView(adView.findViewById(R.id.contentAction));
		adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
		View closeAdlayout = adView.findViewById(R.id.close_ad_content);
		closeAdlayout.setOnClickListener(new OnClickListener() {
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
		// Without a logo, the logo view is set to GONE rather than left blank.
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage
					.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}
		List<NativeAd.Image> images = nativeContentAd.getImages();
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0)
					.getDrawable());
		}
		adView.setNativeAd(nativeContentAd);
	}

	/**
	 * Renders text into a displaywidth square using a TextView that is laid out by hand, since it
	 * is never attached to a window. A colour of 0 falls back to white, so an unset TextActivity
	 * colour still gives visible text.
	 */
	private Bitmap textAsBitmap(String text, float textSize, int textColor,
			Typeface externalFont) {
		TextView t1 = new TextView(EditorActivity_4GridPip.this);
		t1.setTextColor(Color.WHITE);
		t1.setLayoutParams(new LinearLayout.LayoutParams(displaywidth,
				displaywidth));
		t1.setText(text);
		t1.setTypeface(externalFont);
		t1.setTextSize(textSize);
		if (textColor == 0) {
			t1.setTextColor(Color.WHITE);
		} else {
			t1.setTextColor(textColor);
		}
		Bitmap b = Bitmap.createBitmap(displaywidth, displaywidth,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		t1.layout(0, 0, displaywidth, displaywidth);
		t1.draw(c);
		t1.setDrawingCacheEnabled(true);
		return t1.getDrawingCache();
	}

	/**
	 * Walks the view tree depth first, detaching each background drawable's callback and emptying
	 * every ViewGroup, so the drawables stop referring to the views of the closing activity.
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
	            // some ViewGroups don't support removeAllViews
	        }
	    }
	}

	/**
	 * Wraps a bitmap in a ClipArt layer over the collage and passes it the screen size in pixels.
	 * From API 17 the height comes from the display and the width from displaywidth; on older
	 * versions both come through reflection, and if that lookup fails they stay 0. A null bitmap
	 * adds nothing.
	 */
	@TargetApi(17)
	public void AddBitmapOnFramelayout(Context context, Bitmap bmp) {
		if (bmp != null) {
			int x = 0, y = 0;
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					y = screenDisplay.getHeight();
					x = displaywidth;
				} else {
					// older platforms expose the raw display size only through hidden methods
					Method mGetRawH = Display.class.getMethod("getRawHeight");
					Method mGetRawW = Display.class.getMethod("getRawWidth");
					try {
						x = (Integer) mGetRawW.invoke(screenDisplay);
						y = (Integer) mGetRawH.invoke(screenDisplay);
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
			final ClipArt clipArt = new ClipArt(context, bmp, x, y);
			mainframelayout.addView(clipArt);
			// count only grows, so every added layer gets a distinct id.
			clipArt.setId(count++);
			// Tapping a layer calls disableall on all layers, unless the ad popup is open.
			clipArt.setOnClickListener((new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (IsNativeAdVisible) {
						return;
					}
					disableall();
				}
			}));
		}
	}

	/**
	 * Calls disableAll on each ClipArt child of the collage and skips every other child. Toolbar
	 * actions, saving and photo touches call this first.
	 */
	public void disableall() {
		for (int i = 0; i < mainframelayout.getChildCount(); i++) {
			if (mainframelayout.getChildAt(i) instanceof ClipArt) {
				ClipArt clipArt = ((ClipArt) mainframelayout.getChildAt(i));
				clipArt.disableAll();
			}
		}
	}

	/**
	 * GetResizedBitmaps decodes the four photos, and everything that depends on them waits for its
	 * onPostExecute.
	 */
	void initFunction() {
		new GetResizedBitmaps().execute();
	}

	/**
	 * Binds the toolbar and collage views and inflates the four-slot layout into Inflatelayout;
	 * mainframelayout is passed only to supply layout params, and the result is attached to
	 * Inflatelayout. The screen starts with the frame gallery visible and its icon highlighted.
	 */
	void initViews() {
		Inflatelayout = (FrameLayout) this.findViewById(R.id.Inflatelayout);
		Pipframe_gallery = (LinearLayout) this.findViewById(R.id.Pipframe_gallery);
		BackgroundGallery = (LinearLayout) this.findViewById(R.id.BackgroundGallery);
		mainframelayout = (FrameLayout) this.findViewById(R.id.mainframelayout);
		squareImageview = (SquareImageView) this.findViewById(R.id.squareImageview);
		save = (ImageButton) this.findViewById(R.id.save);
		Pipframe_image = (ImageView) this.findViewById(R.id.Pipframe_image);
		ChangeBackground_image = (ImageView) this.findViewById(R.id.ChangeBackground_image);
		Sticker_image = (ImageView) this.findViewById(R.id.Sticker_image);
		Mirror_image = (ImageView) this.findViewById(R.id.Mirror_image);
		Text_image = (ImageView) this.findViewById(R.id.Text_image);
		View frameLayouts = getLayoutInflater().inflate(
				R.layout.frameinflate_for4grid, mainframelayout, false);
		Inflatelayout.addView(frameLayouts);
		maskedframelayout1 = (MaskFrameLayout) frameLayouts.findViewById(R.id.four_maskedframelayout1);
		maskedframelayout2 = (MaskFrameLayout) frameLayouts.findViewById(R.id.four_maskedframelayout2);
		maskedframelayout3 = (MaskFrameLayout) frameLayouts.findViewById(R.id.four_maskedframelayout3);
		maskedframelayout4 = (MaskFrameLayout) frameLayouts.findViewById(R.id.four_maskedframelayout4);
		framelayout5 = (FrameLayout) frameLayouts.findViewById(R.id.four_framelayout5);
		Pipframe_gallery.setVisibility(View.VISIBLE);
		BackgroundGallery.setVisibility(View.GONE);
		Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
		ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
		Sticker_image.setBackgroundResource(R.drawable.sticker);
		Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
		Text_image.setBackgroundResource(R.drawable.text);
		save.setBackgroundResource(R.drawable.save);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSE_IMAGE_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			String imagePath = data.getStringExtra("NewImagePath");
			Bitmap resizedBitmap = new ResizeImage(getApplicationContext())
					.getBitmap(imagePath, displaywidth);
			if (resizedBitmap != null) {
				new GetImageAsync().execute(resizedBitmap);
			} else {
				Toast.makeText(
						context,
						getResources().getString(
								R.string.image_not_supported), Toast.LENGTH_SHORT)
						.show();
			}
		}
		if (requestCode == REQ_CODE) {
			Text_image.setBackgroundResource(R.drawable.text);
			if (resultCode == RESULT_OK) {
				getText();
			}
		}
		if (requestCode == OPEN_SHAREKIT_REQUEST_CODE) {
			mLastClickTime = 0;
			save.setBackgroundResource(R.drawable.save);
		}
	}

	@Override
	public void onBackPressed() {
		if (layoutContainer.getVisibility() == View.VISIBLE) {
			refreshAd();
			frameLayout.removeAllViews();
			layoutContainer.setVisibility(View.GONE);
			IsNativeAdVisible = false;
			ca.checkadVisibility(IsNativeAdVisible);
			return;
		}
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

	@Override
	public void onClick(View view) {
		if (getFragmentManager().findFragmentByTag("stickerFragment") != null) {
			if (getFragmentManager().findFragmentByTag("stickerFragment")
					.isVisible()) {
				return;
			}
		}
		if (IsNativeAdVisible) {
			return;
		}
		switch (view.getId()) {
		// Opening the ad stops the button's pulse, shows the container and inflates the layout
		// that matches the last loaded ad type. It needs refreshAd to have stored that ad; the
		// button is made visible only from the ad-loaded callbacks.
		case R.id.popupButton:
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
				if (isNativeInstall) {
					NativeAppInstallAdView popup_install_adView = (NativeAppInstallAdView) getLayoutInflater()
							.inflate(R.layout.ad_app_install_popup, null);
					populateAppInstallAdView(adviewNative, popup_install_adView);
					adView = popup_install_adView;
				} else {
					NativeContentAdView contentAdView = (NativeContentAdView) getLayoutInflater()
							.inflate(R.layout.native_content_ads, null);
					showNativeContentAd(adviewNativeContent, contentAdView);
					adView = contentAdView;
				}
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
			break;
		case R.id.Pipframe_btn:
			disableall();
			Pipframe_gallery.setVisibility(View.VISIBLE);
			BackgroundGallery.setVisibility(View.GONE);
			Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.save);
			break;
		case R.id.ChangeBackground_btn:
			disableall();
			Pipframe_gallery.setVisibility(View.GONE);
			BackgroundGallery.setVisibility(View.VISIBLE);
			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackgroundgreen);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.save);
			break;
		case R.id.Mirror_btn:
			BtnMirror();
			break;
		case R.id.Sticker_btn:
			disableall();
			StickerFragment sticker = new StickerFragment();
			sticker.setOnStickerGridClickListner(EditorActivity_4GridPip.this);
			getFragmentManager().beginTransaction()
					.replace(R.id.stickerFragmentHolder, sticker, "stickerFragment").commit();
			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.stickergreen);
			Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.save);
			break;
		case R.id.Text_btn:
			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
			Text_image.setBackgroundResource(R.drawable.textgreen);
			save.setBackgroundResource(R.drawable.save);
			disableall();
			Intent goto_textActivity = new Intent(EditorActivity_4GridPip.this, TextActivity.class);
			startActivityForResult(goto_textActivity, 1);
			break;
		case R.id.save:
			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.savegreen);
			// Taps within 10 seconds of the last accepted save are ignored. For example, after a
			// save at 5.0 s, a tap at 12.0 s is dropped (7 s later), while a tap at 15.5 s starts
			// a new save. The green save icon is still set before this check.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 10000) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			disableall();
			new SaveImageAsync().execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editorpip);
		maskImageOne = getResources()
				.obtainTypedArray(R.array.maskImageOne_4GridPip);
		maskImageTwo = getResources()
				.obtainTypedArray(R.array.maskImageTwo_4GridPip);
		maskImageThree = getResources().obtainTypedArray(
				R.array.maskImageThree_4GridPip);
		maskImageFour = getResources().obtainTypedArray(
				R.array.maskImageFour_4GridPip);
		pipFrameSmallImages = getResources().obtainTypedArray(
				R.array.pipFrameSmallImages_4GridPip);
		pipImages = getResources()
				.obtainTypedArray(R.array.pipImages_4GridPip);
		backgroundSmallImages = getResources().obtainTypedArray(
				R.array.backgroundSmallImages_AllPipGrid);
		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		requestPopup = (LinearLayout) findViewById(R.id.popupButton);
		frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		popUpImageView = (ImageView) findViewById(R.id.popUpImageView);
		context = EditorActivity_4GridPip.this;
		res = this.context.getResources();
		ArrayList<String> imgPathArray = getIntent().getStringArrayListExtra(
				"imagePathList");
		positionOfImageInGrid = getIntent().getIntExtra(
				"positionOfImageInGrid", 0);
		if (imgPathArray != null && imgPathArray.size() == 4) {
			imagePath1 = imgPathArray.get(0);
			imagePath2 = imgPathArray.get(1);
			imagePath3 = imgPathArray.get(2);
			imagePath4 = imgPathArray.get(3);
			Log.i("Editor4", "image path 1 :" + imagePath1);
			Log.i("Editor4", "image path 2 :" + imagePath2);
			Log.i("Editor4", "image path 3 :" + imagePath3);
			Log.i("Editor4", "image path 4 :" + imagePath4);
		}
		screenDisplay = getWindowManager().getDefaultDisplay();
		displaywidth = screenDisplay.getWidth();
		initViews();
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
		requestNewInterstitial();
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainframelayout
				.getLayoutParams();
		params.width = displaywidth;
		params.height = displaywidth;
		mainframelayout.setLayoutParams(params);
		if ((imagePath1 != null) && (imagePath2 != null)
				&& (imagePath3 != null) && (imagePath4 != null)) {
			initFunction();
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
			finish();
		}
		// In this activity, ca is used only to pass the ad-popup flag through checkadVisibility.
		ca = new ClipArt(context);
		Bitmap btmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.save);
		LinearLayout.LayoutParams nwImgParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The popup image is a square 0.8 times the save icon's width, so a 100 pixel icon gives
		// an 80 by 80 image.
		nwImgParams.width = (int) (btmp.getWidth() * 0.8);
		nwImgParams.height = (int) (btmp.getWidth() * 0.8);
		popUpImageView.setLayoutParams(nwImgParams);
		layoutContainer.setVisibility(View.INVISIBLE);
		requestPopup.setOnClickListener(this);
		// The pulse repeats until the popup button is tapped, which cancels it.
		animation.setRepeatCount(Animation.INFINITE);
		refreshAd();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (maskedframelayout4.getChildCount() > 0
				&& maskedframelayout4.getChildAt(0) instanceof SandboxView) {
			dispatchEventToView(maskedframelayout3, event);
		} 
		else if (maskedframelayout3.getChildCount() > 0
				&& maskedframelayout3.getChildAt(0) instanceof SandboxView) {
			dispatchEventToView(maskedframelayout2, event);
		} 
		else if (maskedframelayout2.getChildCount() > 0
				&& maskedframelayout2.getChildAt(0) instanceof SandboxView) {
			dispatchEventToView(maskedframelayout1, event);
		}
		else {
			return false;
		}
		return false;
	}

	/**
	 * Writes the view's current drawing cache to filePath as a PNG, after making sure the Collage
	 * 3D folder exists; PNG is lossless, so the quality argument of 100 has no effect. Any
	 * exception while writing is caught and ignored, and SaveImageAsync then finds no file and
	 * skips sharing.
	 */
	public Bitmap saveFrameLayout(FrameLayout v, String filePath) {
		final String dirPath = Environment.getExternalStorageDirectory() + File.separator + "Collage 3D"
				+ File.separator;
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		Bitmap bitmap = v.getDrawingCache();
		try {
			FileOutputStream fos = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
		} finally {
			// The cache is released whether or not the write succeeded.
			v.destroyDrawingCache();
		}
		System.gc();
		return bitmap;
	}
	
	@Override
	public void stickerOnClick(int resId) {
		AddBitmapOnFramelayout(EditorActivity_4GridPip.this,
				BitmapFactory.decodeResource(getResources(),resId));
		Sticker_image.setBackgroundResource(R.drawable.sticker);
		findViewById(R.id.save).setEnabled(true);
	}

	/**
	 * One photo inside a mask slot, drawn with its own position, scale and rotation, which the
	 * user changes with one-finger drags and two-finger pinches.
	 */
	public class SandboxView extends View implements OnTouchListener {
		private Matrix transform = new Matrix();
		/**
		 * Centre of the drawn bitmap in view coordinates; it is set to the view's centre on the
		 * first draw.
		 */
		private Vector2D position = new Vector2D();
		private float scale = 1f;
		/**
		 * Rotation in radians, converted to degrees only when the matrix is built.
		 */
		private float angle = 0f;
		/**
		 * Tracks up to two pointers and supplies their current and previous positions between
		 * events.
		 */
		public TouchManager touchManager = new TouchManager(2);
		private boolean isInitialized = false;
		private Vector2D vca = null;
		private Vector2D vcb = null;
		private Vector2D vpa = null;
		private Vector2D vpb = null;
		private final Bitmap bitmap;
		private final int width;
		private final int height;
		Paint p;

		public SandboxView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			this.width = bitmap.getWidth();
			this.height = bitmap.getHeight();
			this.setOnTouchListener(this);
			// Filtering, anti-aliasing and dithering smooth the bitmap when it is scaled or
			// rotated.
			p = new Paint();
			p.setFilterBitmap(true);
			p.setAntiAlias(true);
			p.setDither(true);
		}

		private float getDegreesFromRadians(float radians) {
			return (float) (radians * 180 / Math.PI);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Done here because the view's size is not yet known in the constructor.
			if (isInitialized == false) {
				int w = this.getWidth();
				int h = this.getHeight();
				position.set(w / 2, h / 2);
				isInitialized = true;
			}
			transform.reset();
			transform.postTranslate(-this.width / 2.0f, -this.height / 2.0f);
			transform.postRotate(getDegreesFromRadians(angle));
			transform.postScale(scale, scale);
			transform.postTranslate(position.getX(), position.getY());
			canvas.drawBitmap(bitmap, transform, p);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (IsNativeAdVisible) {
				return true;
			}
			// Every touch on a photo first calls disableall on the ClipArt layers.
			disableall();
			// touches outside the view or on transparent mask pixels are ignored
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId4) {
				positionX = (int) event.getX();
				positionY = (int) event.getY();
				if (positionX > 0 && positionY > 0
						&& positionX < v.getWidth()
						&& positionY < v.getHeight()) {
					Bitmap bitmap = maskedframelayout4.getMaskBitmap();
					int pixel = bitmap.getPixel(positionX, positionY);
					if (pixel == 0) {
						return false;
					}
				} else {
					return false;
				}
			}
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId3) {
				positionX = (int) event.getX();
				positionY = (int) event.getY();
				if (positionX > 0 && positionY > 0
						&& positionX < v.getWidth()
						&& positionY < v.getHeight()) {
					Bitmap bitmap = maskedframelayout3.getMaskBitmap();
					int pixel = bitmap.getPixel(positionX, positionY);
					if (pixel == 0) {
						return false;
					}
				} else {
					return false;
				}
			}
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId2) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (x > 0 && y > 0 && x < v.getWidth()
						&& y < v.getHeight()) {
					Bitmap bitmap = maskedframelayout2.getMaskBitmap();
					int pixel = bitmap.getPixel(x, y);
					if (pixel == 0) {
						return false;
					}
				} else {
					return false;
				}
			}
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId1) {
				positionX = (int) event.getX();
				positionY = (int) event.getY();
				if (positionX > 0 && positionY > 0
						&& positionX < v.getWidth()
						&& positionY < v.getHeight()) {
					Bitmap bitmap = maskedframelayout1.getMaskBitmap();
					int pixel = bitmap.getPixel(positionX, positionY);
					if (pixel == 0) {
						return false;
					}
				} else {
					return false;
				}
			}
			vca = null;
			vcb = null;
			vpa = null;
			vpb = null;
			try {
				touchManager.update(event);
				int pointCount = touchManager.getPressCount();
				if (pointCount == 1) {
					vca = touchManager.getPoint(0);
					vpa = touchManager.getPreviousPoint(0);
					Vector2D delta = touchManager.moveDelta(0);
					position.add(delta);
				} 
				else if (pointCount == 2) {
					vca = touchManager.getPoint(0);
					vpa = touchManager.getPreviousPoint(0);
					vcb = touchManager.getPoint(1);
					vpb = touchManager.getPreviousPoint(1);
					Vector2D currVector = touchManager.getVector(0, 1);
					Vector2D prevVector = touchManager.getPreviousVector(0, 1);
					float cdist = currVector.getLength();
					float pdist = prevVector.getLength();
					// Scale changes by the ratio of spans: fingers 100 pixels apart that move to
					// 150 pixels apart multiply scale by 1.5. A zero previous span is skipped to
					// avoid dividing by zero.
					if (pdist != 0) {
						scale *= (cdist / pdist);
					}
					float da = Vector2D.getSignedAngleBetween(currVector,
							prevVector);
					angle -= da;
				}
				this.invalidate();
			} catch (Throwable t) {}
			return true;
		}
	}

	/**
	 * Saves the composed square to external storage on the UI thread and scans it on a worker
	 * thread, then opens the share screen only if the file ended up on disk.
	 */
	private class SaveImageAsync extends AsyncTask<String, Void, String> {
		/**
		 * Output file under the Collage 3D folder, checked in onPostExecute.
		 */
		File isfile;
		String fileName;
		ProgressDialog dialog = new ProgressDialog(EditorActivity_4GridPip.this);

		@Override
		protected String doInBackground(String... params) {
			isfile = new File(Environment.getExternalStorageDirectory()
					+ "/Collage 3D/" + fileName);
			MediaScannerConnection.scanFile(context,
					new String[] { isfile.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {}
					});
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			System.gc();
			if (isfile.exists()) {
				uri = Uri.fromFile(isfile);
				if (uri != null) {
					opensharekit();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Creating your image...");
			dialog.show();
			// The view tree is rendered on the UI thread, before the worker thread starts.
			fileName = UUID.randomUUID().toString() + ".png";
			saveFrameLayout(
					mainframelayout,
					Environment.getExternalStorageDirectory() + "/Collage 3D/"
							+ fileName);
		}
	}

	/**
	 * Turns a chosen photo into the blurred backdrop: on the worker thread it crops the photo to a
	 * centred square and blurs it with radius 35, then shows the result in squareImageview.
	 */
	private class GetImageAsync extends AsyncTask<Bitmap, Void, Bitmap> {
		ProgressDialog dialog = new ProgressDialog(EditorActivity_4GridPip.this);

		@Override
		protected Bitmap doInBackground(Bitmap... arg) {
			Bitmap bitmap = cropToSquare(arg[0]);
			bitmap = new FastBlur().fastblur(bitmap, 35);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			dialog.dismiss();
			if (bitmap != null) {
				squareImageview.setImageBitmap(bitmap);
			} else {
				Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT)
						.show();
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
	 * Decodes the four intent images at two thirds of the screen width on a worker thread, for
	 * example 720 pixels on a 1080 pixel wide screen. If all four succeed, onPostExecute wraps
	 * them in SandboxViews, gives them ids, applies the masks and frame for positionOfImageInGrid,
	 * builds both galleries and starts the blurred background; if any fails, it shows a toast and
	 * finishes.
	 */
	class GetResizedBitmaps extends AsyncTask<String, Void, String> {
		Bitmap resizedBitmap1, resizedBitmap2, resizedBitmap3, resizedBitmap4;
		ProgressDialog dialog = new ProgressDialog(EditorActivity_4GridPip.this);

		@Override
		protected String doInBackground(String... params) {
			resizedBitmap1 = new ResizeImage(context).getBitmap(imagePath1,
					(int) (displaywidth / 1.5f));
			resizedBitmap2 = new ResizeImage(context).getBitmap(imagePath2,
					(int) (displaywidth / 1.5f));
			resizedBitmap3 = new ResizeImage(context).getBitmap(imagePath3,
					(int) (displaywidth / 1.5f));
			resizedBitmap4 = new ResizeImage(context).getBitmap(imagePath4,
					(int) (displaywidth / 1.5f));
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			if (resizedBitmap1 != null && resizedBitmap2 != null
					&& resizedBitmap3 != null && resizedBitmap4 != null) {
				view1 = new SandboxView(context, resizedBitmap1);
				view2 = new SandboxView(context, resizedBitmap2);
				view3 = new SandboxView(context, resizedBitmap3);
				view4 = new SandboxView(context, resizedBitmap4);
				// View.generateViewId needs API 17; older versions use the fixed ids 1 to 4.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					sandboxViewId1 = View.generateViewId();
					view1.setId(sandboxViewId1);
					sandboxViewId2 = View.generateViewId();
					view2.setId(sandboxViewId2);
					sandboxViewId3 = View.generateViewId();
					view3.setId(sandboxViewId3);
					sandboxViewId4 = View.generateViewId();
					view4.setId(sandboxViewId4);
				} else {
					view1.setId(1);
					sandboxViewId1 = 1;
					view2.setId(2);
					sandboxViewId2 = 2;
					view3.setId(3);
					sandboxViewId3 = 3;
					view4.setId(4);
					sandboxViewId4 = 4;
				}
				// The same positionOfImageInGrid index picks one entry from each of the five
				// arrays, so their entries line up by layout.
				tempBmp1 = BitmapFactory.decodeResource(res,
						maskImageOne.getResourceId(positionOfImageInGrid, 0));
				tempBmp2 = BitmapFactory.decodeResource(res,
						maskImageTwo.getResourceId(positionOfImageInGrid, 0));
				tempBmp3 = BitmapFactory.decodeResource(res,
						maskImageThree.getResourceId(positionOfImageInGrid, 0));
				tempBmp4 = BitmapFactory.decodeResource(res,
						maskImageFour.getResourceId(positionOfImageInGrid, 0));
				tempBmp5 = BitmapFactory.decodeResource(res,
						pipImages.getResourceId(positionOfImageInGrid, 0));
				createPipCollage(new BitmapDrawable(res, tempBmp1),
						new BitmapDrawable(res, tempBmp2),
						new BitmapDrawable(res, tempBmp3),
						new BitmapDrawable(res, tempBmp4),
						new BitmapDrawable(res, tempBmp5));
				setIconForPipGallery();
				setIconForChangeBackgoundGallery();
				if (resizedBitmap1 != null) {
					// The first photo also becomes the initial blurred background.
					new GetImageAsync().execute(resizedBitmap1);
				}
				new Util().customToast(EditorActivity_4GridPip.this);
			} else {
				Toast.makeText(
						context,
						getResources().getString(R.string.image_not_supported),
						Toast.LENGTH_SHORT).show();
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
}
