/*
 * Builds a one-photo poster collage. The photo whose path arrives in the launching intent is
 * loaded off the UI thread into a SandboxView, which the user drags, pinches and rotates inside a
 * masked frame. Around it, a poster image, an optional caption, stickers, text bitmaps and a
 * background are layered in a square FrameLayout as wide as the screen. Gallery strips built from
 * typed arrays swap the mask and poster pair or the background, and results from the picker and
 * the text screen come back through onActivityResult. Saving captures the square layout to a PNG
 * on external storage, scans it into the media store and opens the share screen. A native ad
 * loader shows a pulsing popup button, and while its ad panel is open the IsNativeAdVisible flag
 * makes galleries, toolbar clicks, clip-art clicks and photo touches return early.
 */
package com.evnonex.collagelayout3d;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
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
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
 * Activity that owns every view of the editor and also receives sticker picks from StickerFragment
 * through stickerOnClick.
 */
public class EditorActivity_1GridPoster extends FragmentActivity implements
		OnClickListener , StickerFragment.StickerGridClickListner {

	/**
	 * The request codes 123, 3 and REQ_CODE 1 differ, so each branch of onActivityResult matches
	 * only its own result.
	 */
	private static int CHOOSE_IMAGE_REQUEST_CODE = 123;
	private static int OPEN_SHAREKIT_REQUEST_CODE = 3; //share kit
	/**
	 * Scale animation loaded in onCreate and set to repeat forever; it pulses requestPopup once an
	 * ad has loaded and is cancelled when the popup is opened.
	 */
	Animation animation;

 	private Context context;
	/**
	 * Index of the chosen poster layout: it selects entries of maskImageOne and pipImages and
	 * decides where the caption view is anchored. It starts from the "positionOfImageInGrid"
	 * intent extra, default 0, and changes on each pip gallery click.
	 */
	private int positionOfImageInGrid;

	Display display;
	/**
	 * Screen width in pixels; the editing area is a displaywidth by displaywidth square, and
	 * picked images are resized against it.
	 */
	private int displaywidth;
	
	private ImageButton save;
	private ImageView Pipframe_image, ChangeBackground_image, Sticker_image,
			Text_image;
	private  LinearLayout Pipframe_gallery, BackgroundGallery;

	private FrameLayout mainframelayout;
	private FrameLayout framelayout2, Inflatelayout;
	/**
	 * Mask bitmap (tempBmp1) and poster bitmap (tempBmp2) of the current layout; both are replaced
	 * on each layout change and recycled when the editor is left with the back key.
	 */
	private Bitmap tempBmp1 = null, tempBmp2 = null;

	/**
	 * Holds the movable photo; its mask bitmap is also read in SandboxView.onTouch to decide
	 * whether a touch lands on a visible part of the photo.
	 */
	private MaskFrameLayout maskedframelayout1;


	/**
	 * Most recently created caption view; the edit dialog writes its new text into whatever this
	 * field holds at that moment.
	 */
	private AutofitTextView toAdd;

	/**
	 * Next view id for clip-art views; it starts at 1000 and increments after each add, so the
	 * first sticker gets 1000 and the second 1001.
	 */
	private int count = 1000;
	/**
	 * Request code for TextActivity; onClick starts that activity with the literal 1, which equals
	 * this value.
	 */
	private static int REQ_CODE = 1;
	private Resources res;

	private SquareImageView squareImageview;

	/**
	 * The SandboxView with the user's photo, created in GetResizedBitmaps.onPostExecute;
	 * createPipCollage re-adds it, so no layout can be applied before it exists.
	 */
	private View view1;
	/**
	 * Id given to view1, checked in SandboxView.onTouch so the mask hit test runs only for that
	 * view.
	 */
	private int sandboxViewId1;
	private int positionX;
	private int positionY;
	/**
	 * File uri of the last saved image, passed to the share screen.
	 */
	private Uri uri;

	private String imagePath1;
	private int flipcount = 0;

	/**
	 * Uptime in milliseconds of the last accepted save click; 0 lets the next save through at
	 * once.
	 */
	private long mLastClickTime = 0;

	private InterstitialAd mInterstitialAd; //share kit
	
	/**
	 * True when the last loaded native ad was an app-install ad and false for a content ad; it
	 * picks which layout the popup inflates.
	 */
	boolean isNativeInstall;

	private NativeAppInstallAd adviewNative;
	private NativeContentAd adviewNativeContent;
	private Display screenDisplay;
	/**
	 * While true, the galleries, toolbar clicks, clip-art clicks and photo touches return early;
	 * it is set when the ad panel opens and cleared when it closes.
	 */
	private boolean IsNativeAdVisible = false;

	/**
	 * Pulsing button shown after an ad loads; its click opens layoutContainer with the ad inside
	 * frameLayout.
	 */
	private LinearLayout requestPopup;
	FrameLayout frameLayout;
	LinearLayout layoutContainer;
	ImageView popUpImageView;

	/**
	 * Built in onCreate only to receive checkadVisibility calls each time the ad panel opens or
	 * closes.
	 */
	ClipArt ca;

	// 1grid
	
	TypedArray backgroundSmallImages;
	/**
	 * Typed arrays read in onCreate: small icons for the two gallery strips, plus pipImages and
	 * maskImageOne, which hold the full poster and mask images indexed by positionOfImageInGrid.
	 */
	TypedArray pipFrameSmallImages;
	TypedArray pipImages;
	TypedArray maskImageOne;



	
	
	/**
	 * Opens the image picker; the chosen path returns to onActivityResult under
	 * CHOOSE_IMAGE_REQUEST_CODE and becomes the blurred background.
	 */
	private void chooseImage() {
		Intent intent = new Intent(EditorActivity_1GridPoster.this,
				MyImagePickerActivity.class);
		startActivityForResult(intent, CHOOSE_IMAGE_REQUEST_CODE);

	}

	/**
	 * Applies one poster layout. The mask goes to the masked frame, the poster drawable becomes
	 * the background of framelayout2, and the same photo view object is added back as the masked
	 * frame's only child, so its pan, zoom and rotation carry over. view1 must already be built.
	 */
	private void createPipCollage(Drawable mask, Drawable resultBitmap) {

		maskedframelayout1.setmDrawableMask(mask);
		framelayout2.setBackgroundDrawable(resultBitmap);
		maskedframelayout1.removeAllViews();
		maskedframelayout1.addView(view1);


	}

	/**
	 * Center-crops to a square whose side is the shorter edge. A 400x300 image gives newWidth 300,
	 * newHeight 300, cropW 50 and cropH -50 clamped to 0, so columns 50 to 349 are kept; a 300x400
	 * image gives cropW 0 and cropH 50.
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
		Bitmap cropImg = Bitmap.createBitmap(bitmap, cropW, cropH, newWidth,
				newHeight);
		return cropImg;
	}

	/**
	 * Called after TextActivity returns OK; it reads the text, size, color and font that activity
	 * left in its static fields, renders them to a bitmap and adds it as a movable clip-art view.
	 */
	private void getText() {
		AddBitmapOnFramelayout(EditorActivity_1GridPoster.this,
				textAsBitmap(TextActivity.edit_text_str,
						TextActivity.textsize, TextActivity.textcolor,
						TextActivity.externalFont));
	}

	/**
	 * Adds a one-line caption of width displaywidth / 2 to the square layout, anchored according
	 * to positionOfImageInGrid, and briefly flashes its background yellow. Tapping the caption
	 * opens showCustomDialog with its current text.
	 */
	private void getText(String text, float textSize, int textColor,	Typeface externalFont) {

		toAdd = new AutofitTextView(this);
		toAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				showCustomDialog(toAdd.getEditableText().toString());

			}
		});

		toAdd.setText(text);
		toAdd.setTextSize(textSize);
		toAdd.setTextColor(textColor);
		toAdd.setTypeface(externalFont);
		toAdd.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);

		FrameLayout.LayoutParams parms;
		// Layouts 1, 3 and 4 sit bottom-left with a 10 px left margin, 2 and 6 are
		// bottom-centered, and 7 is bottom-right 40 px above the bottom edge. The pip gallery and
		// GetResizedBitmaps call this method only for 1, 2, 3, 4, 6 and 7.
		if (positionOfImageInGrid == 1) {
			parms = new FrameLayout.LayoutParams(displaywidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.LEFT);
			parms.setMargins(10, 0, 0, 5);

		} else if (positionOfImageInGrid == 2) {
			parms = new FrameLayout.LayoutParams(displaywidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
			parms.setMargins(0, 0, 0, 5);

		} else if (positionOfImageInGrid ==3) {
			parms = new FrameLayout.LayoutParams(displaywidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.LEFT);
			parms.setMargins(10, 0, 0, 5);

		} else if (positionOfImageInGrid == 4) {
			parms = new FrameLayout.LayoutParams(displaywidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.LEFT);
			parms.setMargins(10, 0, 0, 5);

		} else if (positionOfImageInGrid ==6) {
			parms = new FrameLayout.LayoutParams(displaywidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
			parms.setMargins(0, 0, 0, 10);

		} else if (positionOfImageInGrid == 7) {
			parms = new FrameLayout.LayoutParams(displaywidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM| Gravity.RIGHT);
			parms.setMargins(0, 0, 0, 40);

		}else{
			parms=null;
		}
		toAdd.setLayoutParams(parms);
		toAdd.setMaxWidth(displaywidth / 2);

		toAdd.setMaxLines(1);
		// With one maximum line, setSizeToFit makes AutofitTextView shrink the text size until the
		// caption fits within half the screen width.
		toAdd.setSizeToFit();
		toAdd.setBackgroundColor(Color.TRANSPARENT);

		mainframelayout.addView(toAdd);

		// ArgbEvaluator fades the background from yellow to transparent over 2000 ms, marking the
		// new caption.
		animateBetweenColors(toAdd, Color.YELLOW, Color.TRANSPARENT, 2000);

	}

	// open share kit
		private void opensharekit() {
			// Starts the share screen with the saved file's uri, then shows the interstitial on
			// top if one is loaded; closing it triggers a new load through the listener set in
			// onCreate.
			Intent i=new Intent(EditorActivity_1GridPoster.this, Photoshare.class);
			i.setData(uri);
			i.putExtra("NativeAdId", "YOUR_NATIVE_AD_PLACEMENT_ID");
			startActivityForResult(i, OPEN_SHAREKIT_REQUEST_CODE);
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
		}

		 /**
		  * Binds a loaded app-install ad to the inflated popup layout. It registers the headline,
		  * body, call-to-action, icon and media views with the ad view and fills them from the ad.
		  * The media view height is the screen height divided by 3.5, e.g. 548 px on a 1920 px
		  * high screen. setNativeAd is called after all asset views are registered.
		  */
		 private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
		                                      NativeAppInstallAdView adView) 
		 {
		     VideoController vc = nativeAppInstallAd.getVideoController();
		     vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
		         @Override
		         public void onVideoEnd() {
		           
		             super.onVideoEnd();
		         }
		     });

		     
			 adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
			 adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
			 adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
			 adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
			 // The close button hides the panel, clears the ad gate, reports it to ca and starts
			 // loading the next ad, so the pulsing button can come back.
			 adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						frameLayout.removeAllViews();
						layoutContainer.setVisibility(View.GONE);
						IsNativeAdVisible=false;
						ca.checkadVisibility(IsNativeAdVisible);
						refreshAd();
					}
				});
			 ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
			 ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
			 ((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
			 ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
			 
			 ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

			 MediaView mediaView = (MediaView)adView.findViewById(R.id.popup_appinstall_image);
			 ViewGroup.LayoutParams layoutParams= mediaView.getLayoutParams();
			 layoutParams.height=(int)(screenDisplay.getHeight()/3.5f);
			 mediaView.setLayoutParams(layoutParams);
			 adView.setMediaView(mediaView);

			 adView.setNativeAd(nativeAppInstallAd);
			

	 }


	 /**
	  * Requests one native ad, which may arrive as either an app-install or a content ad.
	  * Whichever listener fires stores the ad, records its kind in isNativeInstall, puts its icon
	  * in the popup button and starts the pulse. The ad itself is shown only after a click on that
	  * button. Load failures are ignored.
	  */
	 private void refreshAd() {

			AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID");

			builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
				@Override
				public void onAppInstallAdLoaded(final NativeAppInstallAd appInstallAd) {

					isNativeInstall=true;
					Bitmap bmp = ((BitmapDrawable)appInstallAd.getIcon().getDrawable()).getBitmap();

					popUpImageView.setImageBitmap(bmp);
					adviewNative = appInstallAd;
					requestPopup.setVisibility(View.VISIBLE);
					requestPopup.setEnabled(true);
					requestPopup.startAnimation(animation);

				}
			});

			builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
				@Override
				public void onContentAdLoaded(NativeContentAd contentAd) {

					isNativeInstall=false;

					// Uses the ad's logo when it is a bitmap. A missing logo, or any exception
					// while reading it, such as a drawable that is not a BitmapDrawable, falls
					// back to the bundled ads icon.
					Bitmap bmp=null;
					try {
						if (contentAd.getLogo() != null && contentAd.getLogo().getDrawable() != null) {
							bmp = ((BitmapDrawable) contentAd.getLogo().getDrawable()).getBitmap();
						}
						if(bmp==null){
							bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
						}
					}catch (Exception e){
						if(bmp==null){
							bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
						}
					}
					popUpImageView.setImageBitmap(bmp);
					adviewNativeContent = contentAd;
					requestPopup.setVisibility(View.VISIBLE);
					requestPopup.setEnabled(true);
					requestPopup.startAnimation(animation);

				}
			});

			// Video ads start muted.
			VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

			NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

			builder.withNativeAdOptions(adOptions);

			AdLoader adLoader = builder.withAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
				}
			}).build();

			adLoader.loadAd(new AdRequest.Builder().build());

		}


	/**
	 * Loads the next interstitial; this is called in onCreate and again each time one is closed,
	 * so a new one is requested after every display.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();

		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Captures the view through its drawing cache and writes it as PNG to path, creating the
	 * "Collage 3D" folder under external storage first. The quality argument 100 has no effect on
	 * lossless PNG. Write errors are swallowed, so SaveImageAsync checks the file afterwards; the
	 * cache is destroyed in finally whether or not the write succeeded.
	 */
	private Bitmap saveFrameLayout(FrameLayout frameLayout, String path) {
		frameLayout.setDrawingCacheEnabled(true);

		// create a bitmap screenshot
		frameLayout.buildDrawingCache();
		Bitmap b = frameLayout.getDrawingCache();

		try {
			File folder = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Collage 3D" + File.separator);
			if (!folder.exists()) {
				folder.mkdirs();
			}

			FileOutputStream fos = new FileOutputStream(path);
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();

		} catch (Exception e) {
		} finally {
			frameLayout.destroyDrawingCache();

		}

		System.gc();

		return b;
	}

	/**
	 * Fills the background strip with one icon per entry of backgroundSmallImages, using each
	 * entry's index as the icon view's id so the click handler can switch on it.
	 */
	private void setIconForChangeBackgoundGallery() {
		for (int i = 0; i < backgroundSmallImages.length(); i++) {
			View child = getLayoutInflater().inflate(
					R.layout.galleryinflate_layout, null);
			ImageView iconImageView = (ImageView) child
					.findViewById(R.id.lookup_img);
			int id = i;
			iconImageView.setId(id);
			iconImageView.setImageResource(backgroundSmallImages
					.getResourceId(id, 0));
			iconImageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			BackgroundGallery.addView(child);

			iconImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if(IsNativeAdVisible){
						return;
					}

					Bitmap bitmap;
					// Index 0 opens the image picker for a blurred photo background. Indexes 1 to
					// 15 load the matching full-size gradient into squareImageview. Any higher
					// index does nothing.
					switch (v.getId()) {
					case 0:
						chooseImage();
						break;

					case 1:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig1);
						squareImageview.setImageBitmap(bitmap);

						break;
					case 2:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig2);
						squareImageview.setImageBitmap(bitmap);

						break;
					case 3:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig3);
						squareImageview.setImageBitmap(bitmap);

						break;
					case 4:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig4);
						squareImageview.setImageBitmap(bitmap);

						break;
					case 5:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig5);
						squareImageview.setImageBitmap(bitmap);

						break;
					case 6:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig6);
						squareImageview.setImageBitmap(bitmap);

						break;
					case 7:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig7);
						squareImageview.setImageBitmap(bitmap);
						break;
					case 8:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig8);
						squareImageview.setImageBitmap(bitmap);
						break;
					case 9:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig9);
						squareImageview.setImageBitmap(bitmap);
						break;
					case 10:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig10);
						squareImageview.setImageBitmap(bitmap);
						break;
					case 11:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig11);
						squareImageview.setImageBitmap(bitmap);
						break;
					case 12:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig12);
						squareImageview.setImageBitmap(bitmap);
						break;
					case 13:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig13);
						squareImageview.setImageBitmap(bitmap);
						break;
					case 14:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig14);
						squareImageview.setImageBitmap(bitmap);
						break;
					case 15:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig15);
						squareImageview.setImageBitmap(bitmap);
						break;

					}

				}
			});
		}
	}

	/**
	 * Fills the layout strip with one icon per entry of pipFrameSmallImages, again using the index
	 * as the view id. A click sets positionOfImageInGrid, hides the existing captions, decodes
	 * that layout's mask and poster and applies them through createPipCollage.
	 */
	private void setIconForPipGallery() {
		for (int i = 0; i < pipFrameSmallImages.length(); i++) {
			View child = getLayoutInflater().inflate(
					R.layout.galleryinflate_layout, null);
			ImageView iconImageView = (ImageView) child
					.findViewById(R.id.lookup_img);
			int id = i;
			iconImageView.setId(id);
			iconImageView.setImageResource(pipFrameSmallImages
					.getResourceId(id, 0));
			iconImageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			Pipframe_gallery.addView(child);

			iconImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if(IsNativeAdVisible){
						return;
					}
					try {

						BitmapDrawable resultBitmap;
						BitmapDrawable mask;
						// Cases 0 to 9 use postermask1grid_N and poster1grid_N, where N is one
						// above the index. Cases 1, 2, 3, 4, 6 and 7 also add their preset
						// caption, matching the chain in GetResizedBitmaps.
						switch (v.getId()) {
						case 0:
							positionOfImageInGrid = 0;
							disablealltext();

							tempBmp1 = BitmapFactory.decodeResource(
									res,  R.drawable.postermask1grid_1);

							tempBmp2 = BitmapFactory.decodeResource(
									res,  R.drawable.poster1grid_1);
							 mask = new BitmapDrawable(res, tempBmp1);

							resultBitmap = new BitmapDrawable(res, tempBmp2);

							createPipCollage(mask, resultBitmap);
							break;

						case 1:
							positionOfImageInGrid = 1;
							disablealltext();
							
							tempBmp1 = BitmapFactory.decodeResource(
									res,  R.drawable.postermask1grid_2);

							tempBmp2 = BitmapFactory.decodeResource(
									res,  R.drawable.poster1grid_2);

							mask = new BitmapDrawable(res, tempBmp1);

							resultBitmap = new BitmapDrawable(res, tempBmp2);

							createPipCollage(mask, resultBitmap);
							getText("It's just life Just live it",15,Color.BLACK,Typeface.DEFAULT);
							
							break;
						case 2:
							positionOfImageInGrid = 2;
							disablealltext();
							
							tempBmp1 = BitmapFactory.decodeResource(
									res,  R.drawable.postermask1grid_3);

							tempBmp2 = BitmapFactory.decodeResource(
									res,  R.drawable.poster1grid_3);

							mask = new BitmapDrawable(res, tempBmp1);

							resultBitmap = new BitmapDrawable(res, tempBmp2);

							createPipCollage(mask, resultBitmap);
							getText("Live a colorful life",15,Color.BLACK,Typeface.DEFAULT);
							break;
						case 3:
							positionOfImageInGrid = 3;
							disablealltext();
							
							tempBmp1 = BitmapFactory.decodeResource(
									res,  R.drawable.postermask1grid_4);

							tempBmp2 = BitmapFactory.decodeResource(
									res,  R.drawable.poster1grid_4);

							mask = new BitmapDrawable(res, tempBmp1);

							resultBitmap = new BitmapDrawable(res, tempBmp2);

							createPipCollage(mask, resultBitmap);
							getText("Love me and the world is mine",15,Color.BLACK,Typeface.DEFAULT);
							break;
						case 4:
							positionOfImageInGrid = 4;
							disablealltext();
							
							tempBmp1 = BitmapFactory.decodeResource(
									res,  R.drawable.postermask1grid_5);

							tempBmp2 = BitmapFactory.decodeResource(
									res,  R.drawable.poster1grid_5);

							mask = new BitmapDrawable(res, tempBmp1);

							resultBitmap = new BitmapDrawable(res, tempBmp2);

							createPipCollage(mask, resultBitmap);
							getText("Life is a big messy graph",15,Color.BLACK,Typeface.DEFAULT);
							break;
						case 5:
							positionOfImageInGrid = 5;
							disablealltext();
							
							tempBmp1 = BitmapFactory.decodeResource(
									res,  R.drawable.postermask1grid_6);

							tempBmp2 = BitmapFactory.decodeResource(
									res,  R.drawable.poster1grid_6);

							mask = new BitmapDrawable(res, tempBmp1);

							resultBitmap = new BitmapDrawable(res, tempBmp2);

							createPipCollage(mask, resultBitmap);
							break;
						case 6:
							positionOfImageInGrid = 6;
							disablealltext();
							
							tempBmp1 = BitmapFactory.decodeResource(
									res,  R.drawable.postermask1grid_7);

							tempBmp2 = BitmapFactory.decodeResource(
									res,  R.drawable.poster1grid_7);

							mask = new BitmapDrawable(res, tempBmp1);

							resultBitmap = new BitmapDrawable(res, tempBmp2);

							createPipCollage(mask, resultBitmap);
							getText("Just the color red makes me smile",15,Color.BLACK,Typeface.DEFAULT);
							break;
						case 7:
							positionOfImageInGrid = 7;
							disablealltext();
							
							tempBmp1 = BitmapFactory.decodeResource(
									res,  R.drawable.postermask1grid_8);

							tempBmp2 = BitmapFactory.decodeResource(
									res,  R.drawable.poster1grid_8);

							mask = new BitmapDrawable(res, tempBmp1);

							resultBitmap = new BitmapDrawable(res, tempBmp2);

							createPipCollage(mask, resultBitmap);
							getText("Life is a mixed blessing",15,Color.BLACK,Typeface.DEFAULT);
							break;
						case 8:
							positionOfImageInGrid = 8;
							disablealltext();
							
							tempBmp1 = BitmapFactory.decodeResource(
									res,  R.drawable.postermask1grid_9);

							tempBmp2 = BitmapFactory.decodeResource(
									res,  R.drawable.poster1grid_9);

							mask = new BitmapDrawable(res, tempBmp1);

							resultBitmap = new BitmapDrawable(res, tempBmp2);

							createPipCollage(mask, resultBitmap);
							break;
						case 9:
							positionOfImageInGrid = 9;
							disablealltext();
							
							tempBmp1 = BitmapFactory.decodeResource(
									res,  R.drawable.postermask1grid_10);

							tempBmp2 = BitmapFactory.decodeResource(
									res,  R.drawable.poster1grid_10);

							mask = new BitmapDrawable(res, tempBmp1);

							resultBitmap = new BitmapDrawable(res, tempBmp2);

							createPipCollage(mask, resultBitmap);
							break;
						}

					} catch (Exception ex) {
						// Exceptions are printed and a garbage collection is requested; steps done
						// before the throw stay applied.
						System.gc();
						ex.printStackTrace();
					} 
				}
			});
		}
	}

	/**
	 * Content-ad counterpart of populateAppInstallAdView. It registers the headline, body, image,
	 * call-to-action and logo views and sizes the image to the screen height divided by 3.5. It
	 * hides the logo when the ad has none and shows the first ad image when there is at least one.
	 */
	private void showNativeContentAd(NativeContentAd nativeContentAd,
			NativeContentAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
		adView.setBodyView(adView.findViewById(R.id.contentAdsBody));

		ImageView contentImageView = (ImageView) adView.findViewById(R.id.contentAdsImage);
		ViewGroup.LayoutParams layoutParams = contentImageView.getLayoutParams();
		layoutParams.height = (int) (screenDisplay.getHeight() / 3.5f);
		contentImageView.setLayoutParams(layoutParams);
		adView.setImageView(contentImageView);

		adView.setCallToActionView(adView.findViewById(R.id.contentAction));
		adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
		// Same close behaviour as the app-install popup: hide the panel, clear the gate, report to
		// ca and load a fresh ad.
		adView.findViewById(R.id.close_ad_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				frameLayout.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				IsNativeAdVisible=false;
				ca.checkadVisibility(IsNativeAdVisible);
				refreshAd();
			}
		});

		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

		NativeAd.Image logoImage = nativeContentAd.getLogo();
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}

		if (nativeContentAd.getImages().size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(
					((NativeAd.Image) nativeContentAd.getImages().get(0)).getDrawable());
		}

		adView.setNativeAd(nativeContentAd);
	}

	/**
	 * Renders text in a TextView laid out as a displaywidth square and returns that view's
	 * drawing-cache bitmap. A textColor of 0 (Color.TRANSPARENT) is drawn white instead.
	 */
	private Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface typeface) {
		TextView textView = new TextView(this);
		textView.setTextColor(Color.WHITE);
		textView.setLayoutParams(new LinearLayout.LayoutParams(displaywidth, displaywidth));
		textView.setText(text);
		textView.setTypeface(typeface);
		textView.setTextSize(textSize);
		textView.setTextColor(textColor == 0 ? Color.WHITE : textColor);

		Bitmap bitmap = Bitmap.createBitmap(displaywidth, displaywidth, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		textView.layout(0, 0, displaywidth, displaywidth);
		textView.draw(canvas);
		textView.setDrawingCacheEnabled(true);
		return textView.getDrawingCache();
	}

	/**
	 * Walks the view tree depth first, detaching each background's callback and then emptying each
	 * ViewGroup after its children are processed; it is called when the editor is left.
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
				// some view groups do not allow removing their children
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Picker result: the path is resized against the screen width, then GetImageAsync crops
		// and blurs it into the background. A null bitmap means the file could not be decoded.
		if (requestCode == CHOOSE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
			String newImagePath = data.getStringExtra("NewImagePath");

			Bitmap bitmap = new ResizeImage(getApplicationContext()).getBitmap(newImagePath, displaywidth);
			if (bitmap != null) {
				new GetImageAsync().execute(bitmap);

			} else {
				// The duration 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(context, "Image format not supported", 0).show();
			}

		}
		// TextActivity result: the text tool icon is reset whatever the result, and text is added
		// only on RESULT_OK.
		if (requestCode == REQ_CODE) {
			Text_image.setBackgroundResource(R.drawable.text);
			if (resultCode == RESULT_OK) {
				getText();
			}
		}

		// share kit
		if (requestCode == OPEN_SHAREKIT_REQUEST_CODE) {
			// Returning from the share screen clears the save debounce, so the user can save again
			// at once instead of waiting out the 10 s window.
			mLastClickTime = 0;
			save.setBackgroundResource(R.drawable.save);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open ad panel and starts loading another ad; only when no panel is
		// showing does it leave the editor.
		if (layoutContainer.getVisibility()==View.VISIBLE) {

			refreshAd();
			frameLayout.removeAllViews();
			layoutContainer.setVisibility(View.GONE);

			IsNativeAdVisible=false;
			ca.checkadVisibility(IsNativeAdVisible);

		} else {
			// After the superclass handles back, the poster bitmaps are recycled and the view tree
			// is unbound to release memory.
			super.onBackPressed();

			if (tempBmp1 != null && !tempBmp1.isRecycled()) {
				tempBmp1.recycle();
				tempBmp1 = null;
			}
			if (tempBmp2 != null && !tempBmp2.isRecycled()) {
				tempBmp2.recycle();
				tempBmp2 = null;
			}
			view1=null;
			unbindDrawables(findViewById(R.id.parent));
			System.gc();
		}

	}


	@Override
	public void onClick(View v) {

		if(getFragmentManager().findFragmentByTag("stickerFragment")!=null &&
				getFragmentManager().findFragmentByTag("stickerFragment").isVisible()){
			return;
		}

		if(IsNativeAdVisible){
			return;
		}

		switch (v.getId()) {
			// Opening the ad stops the pulse, hides the button, shows the panel and sets the gate,
			// then inflates the layout that matches the kind of ad last loaded.
			case R.id.popupButton:
				animation.cancel();
				animation.reset();
				requestPopup.clearAnimation();
				requestPopup.setVisibility(View.INVISIBLE);
				requestPopup.setEnabled(false);
				layoutContainer.setVisibility(View.VISIBLE);

				IsNativeAdVisible=true;
				ca.checkadVisibility(IsNativeAdVisible);

				if(layoutContainer.getVisibility()==View.VISIBLE){

					NativeAdView av = null;
					if(isNativeInstall){
						av=(NativeAppInstallAdView)getLayoutInflater().inflate(R.layout.ad_app_install_popup,null);
						populateAppInstallAdView(adviewNative,(NativeAppInstallAdView)av);
					}else{
						av = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_content_ads, null);
						showNativeContentAd(adviewNativeContent,(NativeContentAdView)av);
					}

					frameLayout.removeAllViews();
					frameLayout.addView(av);

				}
				return;
			case R.id.ChangeBackground_btn:
				disableall();

				Pipframe_gallery.setVisibility(View.GONE);
				BackgroundGallery.setVisibility(View.VISIBLE);
				Pipframe_image.setBackgroundResource(R.drawable.pipframe);
				ChangeBackground_image
						.setBackgroundResource(R.drawable.changebackgroundgreen);
				Sticker_image.setBackgroundResource(R.drawable.sticker);

				break;
			case R.id.Pipframe_btn:
				disableall();

				Pipframe_gallery.setVisibility(View.VISIBLE);
				BackgroundGallery.setVisibility(View.GONE);
				Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
				ChangeBackground_image
						.setBackgroundResource(R.drawable.changebackground);
				Sticker_image.setBackgroundResource(R.drawable.sticker);

				break;
			case R.id.Sticker_btn:

				disableall();
				// Each click creates a new StickerFragment and replaces whatever is in the holder;
				// picks come back through stickerOnClick.
				StickerFragment stickerFragment = new StickerFragment();
				stickerFragment.setOnStickerGridClickListner(this);
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.stickerFragmentHolder, stickerFragment, "stickerFragment")
						.commit();

				Pipframe_image.setBackgroundResource(R.drawable.pipframe);
				ChangeBackground_image
						.setBackgroundResource(R.drawable.changebackground);
				Sticker_image.setBackgroundResource(R.drawable.stickergreen);
				break;

			case R.id.Text_btn:
				Pipframe_image.setBackgroundResource(R.drawable.pipframe);
				ChangeBackground_image
						.setBackgroundResource(R.drawable.changebackground);
				Sticker_image.setBackgroundResource(R.drawable.sticker);
				Text_image.setBackgroundResource(R.drawable.textgreen);
				save.setBackgroundResource(R.drawable.save);

				disableall();

				Intent i = new Intent(EditorActivity_1GridPoster.this,
						TextActivity.class);
				// The literal 1 equals REQ_CODE, so the result reaches the text branch of
				// onActivityResult.
				startActivityForResult(i, 1);
				return;



			case R.id.save:

				Pipframe_image.setBackgroundResource(R.drawable.pipframe);
				ChangeBackground_image
						.setBackgroundResource(R.drawable.changebackground);
				Sticker_image.setBackgroundResource(R.drawable.sticker);
				Text_image.setBackgroundResource(R.drawable.text);
				save.setBackgroundResource(R.drawable.savegreen);

				// Debounce: a save click within 10000 ms of the last accepted one is ignored. For
				// example, after an accepted click at 5 s of uptime, a click at 12 s gives 7000 <
				// 10000 and returns. The save icon still turns green first.
				if (SystemClock.elapsedRealtime() - mLastClickTime < 10000){
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();

				// All clip-art views get disableAll before the capture starts.
				disableall();
				new SaveImageAsync().execute();


				return;

			default:
				return;
		}

		Text_image.setBackgroundResource(R.drawable.text);
		save.setBackgroundResource(R.drawable.save);

	}

	/**
	 * Set-up order matters: the typed arrays, views, res and displaywidth must exist before
	 * initFunction starts GetResizedBitmaps, whose onPostExecute reads all of them. The ad popup
	 * views are looked up before refreshAd can make them visible.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);


//  TypedArray initialisation

		backgroundSmallImages = getResources().obtainTypedArray(
				 R.array.backgroundSmallImages_AllPipGrid);
		pipImages = getResources().obtainTypedArray(
		        R.array.pipImages_1GridPoster);
		pipFrameSmallImages = getResources().obtainTypedArray(
		        R.array.pipFrameSmallImages_1GridPoster);
		maskImageOne = getResources().obtainTypedArray(
                R.array.maskImageOne_1GridPoster);



		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

		requestPopup = (LinearLayout)findViewById(R.id.popupButton);
		frameLayout = (FrameLayout)findViewById(R.id.popup_adplaceholder);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);

		animation = AnimationUtils.loadAnimation(getApplicationContext(), com.evnonex.collagelayout3d.R.anim.scale);

		popUpImageView=(ImageView) findViewById(R.id.popUpImageView);

		context = this;
		res = context.getResources();

		ArrayList<String> imgpathlist = getIntent()
				.getStringArrayListExtra("imagePathList");

		positionOfImageInGrid = getIntent().getIntExtra(
				"positionOfImageInGrid", 0);

		// Only a list of exactly one path is used; otherwise imagePath1 stays null and the
		// activity calls finish with a toast.
		if (imgpathlist != null && imgpathlist.size() == 1) {
			imagePath1 = imgpathlist.get(0);
		} 
		screenDisplay = getWindowManager().getDefaultDisplay();
		displaywidth = screenDisplay.getWidth();
		initViews();

		// share kit
				mInterstitialAd = new InterstitialAd(this);
				mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
				requestNewInterstitial();
				mInterstitialAd.setAdListener(new AdListener() {
				public void onAdClosed() {
					requestNewInterstitial();
				}
		});

		// Forces the editing area to a displaywidth square, e.g. 1080 by 1080 px on a 1080 px wide
		// screen. The cast requires mainframelayout to sit in a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainframelayout
				.getLayoutParams();
		params.width = displaywidth;
		params.height = displaywidth;
		mainframelayout.setLayoutParams(params);

		if (imagePath1 != null ) {
			initFunction();

		} else {
			Toast.makeText(getApplicationContext(),
					"Image format not supported", Toast.LENGTH_SHORT).show();
			finish();
		}

		ca=new ClipArt(context);


		// The popup icon is sized to 80% of the save icon's width in both directions; a 96 px save
		// icon gives 76 px.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.save);

		LinearLayout.LayoutParams paramViews = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		paramViews.width = (int)(bitmap.getWidth()*.8);
		paramViews.height = (int)(bitmap.getWidth()*.8);
		popUpImageView.setLayoutParams(paramViews);

		layoutContainer.setVisibility(View.INVISIBLE);

		requestPopup.setOnClickListener(this);

		animation.setRepeatCount(Animation.INFINITE);

		// Starts the first ad load.
		refreshAd();


	}

	/**
	 * Shows a title-less dialog prefilled with textToShow; its button closes the dialog and writes
	 * the edited text into toAdd.
	 */
	protected void showCustomDialog(String textToShow) {
		// custom dialog
		final Dialog dialog = new Dialog(EditorActivity_1GridPoster.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialoglayout);

		// set the custom dialog components - text and button
		final EditText editText = (EditText) dialog.findViewById(R.id.editText1);
		editText.setText(textToShow);

		Button dialogButton = (Button) dialog.findViewById(R.id.button1);
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				toAdd.setText(editText.getText().toString());
			}
		});

		dialog.show();

	}

	/**
	 * Looks up the toolbar and gallery views and inflates the single-photo frame into
	 * Inflatelayout. It then takes the frame's masked layer and poster layer, and starts with the
	 * layout strip shown and its icon highlighted.
	 */
	void initViews() {

		Inflatelayout = (FrameLayout) findViewById(R.id.Inflatelayout);
		Pipframe_gallery = (LinearLayout) findViewById(R.id.Pipframe_gallery);
		BackgroundGallery = (LinearLayout) findViewById(R.id.BackgroundGallery);
		mainframelayout = (FrameLayout) findViewById(R.id.mainframelayout);
		squareImageview = (SquareImageView) findViewById(R.id.squareImageview);
		
		save = (ImageButton) findViewById(R.id.save);
		Pipframe_image = (ImageView) findViewById(R.id.Pipframe_image);
		ChangeBackground_image = (ImageView) findViewById(R.id.ChangeBackground_image);
		Sticker_image = (ImageView) findViewById(R.id.Sticker_image);
		Text_image = (ImageView) findViewById(R.id.Text_image);
		
		// Inflated with mainframelayout as the parent for layout params but not attached to it; it
		// is attached to Inflatelayout instead.
		View view = getLayoutInflater().inflate(R.layout.frameinflate_for1grid,
					mainframelayout, false);
		
		Inflatelayout.addView(view);

		maskedframelayout1 = (MaskFrameLayout) view.findViewById(R.id.one_maskedframelayout1);
		framelayout2 = (FrameLayout) view.findViewById(R.id.one_framelayout2);

		
			Pipframe_gallery.setVisibility(View.VISIBLE);
			BackgroundGallery.setVisibility(View.GONE);

			Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
			ChangeBackground_image
					.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.save);
		
	}
	/**
	 * Sticker chosen in StickerFragment: the resource id is decoded and added as a clip-art view,
	 * the sticker icon returns to normal, and save is enabled.
	 */
	@Override
	public void stickerOnClick(int resId) {

		AddBitmapOnFramelayout(EditorActivity_1GridPoster.this,
				BitmapFactory.decodeResource(getResources(), resId));

		Sticker_image.setBackgroundResource(R.drawable.sticker);
     findViewById(R.id.save).setEnabled(true);
		 

	}

	/**
	 * Wraps the bitmap in a ClipArt sized against the screen and adds it on top of the square
	 * layout. From API 17 it uses displaywidth and the display height. Below that it calls
	 * Display's getRawWidth and getRawHeight by reflection, and any reflection failure leaves both
	 * sizes at 0. A null bitmap adds nothing.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void AddBitmapOnFramelayout(final Context context, Bitmap bitmap) {
		if(bitmap!=null){
			int screenWidth = 0, screenHeight = 0;

			try {
				if (Build.VERSION.SDK_INT >= 17) {
					screenWidth = displaywidth;
					screenHeight = screenDisplay.getHeight();
				} else {
					// below jelly bean the raw size is read through reflection
					Method mGetRawH = Display.class.getMethod("getRawHeight");
					Method mGetRawW = Display.class.getMethod("getRawWidth");

					try {
						screenWidth = (Integer) mGetRawW
								.invoke(screenDisplay);
						screenHeight = (Integer) mGetRawH
								.invoke(screenDisplay);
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

			ClipArt sbv = new ClipArt((Context) context, bitmap, screenWidth,
					screenHeight);

			mainframelayout.addView(sbv);
			sbv.setId(count++);
			// Tapping a clip-art view runs disableall over all clip-art views unless the ad panel
			// is open.
			sbv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if(IsNativeAdVisible){
						return;
					}

					disableall();

				}
			});
		}
	}

	/**
	 * Animates the view's background from colorFrom to colorTo with ArgbEvaluator, reusing one
	 * ColorDrawable for every frame. A negative duration keeps the animator's default length.
	 */
	public void animateBetweenColors(
			final View viewToAnimateItBackground, final int colorFrom,
			final int colorTo, int duration) {

		ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(),
				colorFrom, colorTo);

		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			ColorDrawable colorDrawable = new ColorDrawable(colorFrom);

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {

				colorDrawable.setColor((Integer) animator.getAnimatedValue());
				viewToAnimateItBackground.setBackgroundDrawable(colorDrawable);
			}

		});

		if (duration >= 0)
			anim.setDuration(duration);
		anim.start();
	}

	/**
	 * Shows a centered long toast built from the designtoast layout that tells the user to adjust
	 * the photo with fingers; the context is cast to Activity, so it must be one.
	 */
	public void customToast(Context activity) {

		Context context2 = activity;
		Activity activity2 = (Activity) context2;

		LayoutInflater inflater2 = activity2.getLayoutInflater();
		View layout = inflater2.inflate(R.layout.designtoast,
				(ViewGroup) activity2.findViewById(R.id.toastcustom));

		TextView text = (TextView) layout.findViewById(R.id.texttoast);
		text.setText("Use fingers to adjust image");

		Toast toast = new Toast(context2);
		toast.setView(layout);

		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	/**
	 * Calls disableAll on every ClipArt child of the square layout; other children are skipped.
	 */
	public void disableall() {

		for (int i = 0; i < mainframelayout.getChildCount(); i++) {
			if (mainframelayout.getChildAt(i) instanceof ClipArt) {
				((ClipArt) mainframelayout.getChildAt(i)).disableAll();

			}
		}

	}
	

	/**
	 * Hides every caption view in the square layout by setting it GONE. Hidden captions are not
	 * removed, so they stay children across layout changes.
	 */
	public void disablealltext() {

		for (int i = 0; i < mainframelayout.getChildCount(); i++) {
			if (mainframelayout.getChildAt(i) instanceof AutofitTextView) {
				((AutofitTextView) mainframelayout.getChildAt(i)).setVisibility(View.GONE);

			}
		}

	}

	/**
	 * Starts GetResizedBitmaps, which builds the photo view and applies the first layout.
	 */
	void initFunction() {
		 {
		

			new GetResizedBitmaps().execute();

		}
	}

	/**
	 * Loads the intent's photo in the background at two thirds of the screen width, e.g. 720 px on
	 * a 1080 px screen. Then, on the UI thread, it builds the photo view, applies the mask and
	 * poster at positionOfImageInGrid and adds that layout's caption. It also fills both gallery
	 * strips and sets the default gradient background. The galleries are filled only here, after
	 * view1 exists.
	 */
	class GetResizedBitmaps extends AsyncTask<String, Void, String> {
		Bitmap resizedBitmap1 ;

		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();

		}

		/**
		 * Initialized when the task object is constructed, before onPreExecute runs, even though
		 * it is declared below it.
		 */
		ProgressDialog dialog = new ProgressDialog(EditorActivity_1GridPoster.this);

		@Override
		protected String doInBackground(String... params) {
			ResizeImage r = new ResizeImage(context);
				 resizedBitmap1 = r.getBitmap(imagePath1, (int)(displaywidth/1.5f));


			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			if (resizedBitmap1 != null ) {
				view1 = new SandboxView(context, resizedBitmap1);

				// View.generateViewId exists from api 17 on
				if (Build.VERSION.SDK_INT >= 17) {
					// Below API 17 the fixed id 1 is used; onTouch compares against sandboxViewId1
					// either way.
					sandboxViewId1=  View.generateViewId();
					view1.setId(sandboxViewId1);
				}
				else{
					view1.setId(1);
					sandboxViewId1=1;
				}

			}else{

				// A photo that cannot be decoded ends the editor.
				Toast.makeText(context, "Image format not supported", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			
			
				// The typed-array resource ids at positionOfImageInGrid pick the mask and poster;
				// getResourceId returns 0 for a missing entry.
				tempBmp1 = BitmapFactory.decodeResource(
						res, maskImageOne.getResourceId(positionOfImageInGrid, 0));
				tempBmp2 = BitmapFactory.decodeResource(
						res, pipImages.getResourceId(positionOfImageInGrid, 0));
		

			createPipCollage(new BitmapDrawable(res, tempBmp1),
					new BitmapDrawable(res, tempBmp2));

			// Same captions as pip gallery cases 1 to 4, 6 and 7.
			if (positionOfImageInGrid == 1) {
				getText("It's just life Just live it", 15,Color.BLACK,Typeface.DEFAULT);
			}
			else if (positionOfImageInGrid == 2) {
				getText("Live a colorful life", 15,Color.BLACK,Typeface.DEFAULT);
			}
			else if (positionOfImageInGrid == 3) {
				getText("Love me and the world is mine", 15,Color.BLACK,Typeface.DEFAULT);
			}
			else if (positionOfImageInGrid == 4) {
				getText("Life is a big messy graph", 15,Color.BLACK,Typeface.DEFAULT);
			}
			if (positionOfImageInGrid == 6) {
				getText("Just the color red makes me smile", 15,Color.BLACK,Typeface.DEFAULT);
			}
			else if (positionOfImageInGrid == 7) {
				getText("Life is a mixed blessing", 15,Color.BLACK,Typeface.DEFAULT);
			}

			setIconForPipGallery();
			setIconForChangeBackgoundGallery();
		
			// Sets the background resource; later picks set the image bitmap, which the ImageView
			// draws above its background.
			squareImageview.setBackgroundResource(R.drawable.gradiantbig6);
			customToast(context);
			
		}
	}

	/**
	 * Makes a square, blurred background from a picked photo. It crops to the shorter edge and
	 * applies FastBlur with the argument 35 off the UI thread; a null result shows a retry toast.
	 */
	private class GetImageAsync extends AsyncTask<Bitmap, Void, Bitmap> {
		ProgressDialog dialog = new ProgressDialog(EditorActivity_1GridPoster.this);

		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();

		}

		@Override
		protected Bitmap doInBackground(Bitmap... bitmap) {
			Bitmap bitmap2 = cropToSquare(bitmap[0]);
			FastBlur blur = new FastBlur();
			return blur.fastblur(bitmap2, 35);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			dialog.dismiss();
			if (result != null) {
				squareImageview.setImageBitmap(result);

			} else {

				
				Toast.makeText(context, "Please try again", 0).show();
			}

		}
	}

	// save Image AsyncTask / share kit
		private class SaveImageAsync extends AsyncTask<String, Void, String> {
			/**
			 * File path chosen in onPreExecute and read by doInBackground and onPostExecute.
			 */
			File imagefile;
			ProgressDialog dialog = new ProgressDialog(EditorActivity_1GridPoster.this);
			public SaveImageAsync() {

			}

			/**
			 * The capture runs in onPreExecute on the UI thread, where view drawing belongs. The
			 * random UUID file name keeps each save from overwriting an earlier one.
			 */
			@Override
			protected void onPreExecute() {
				dialog.setCancelable(false);
				dialog.setMessage("Saving your image...");
				dialog.show();
				String imageName = UUID.randomUUID() + ".png";
				saveFrameLayout(mainframelayout,Environment.getExternalStorageDirectory()+"/Collage 3D/"+imageName);
				  imagefile = new File(Environment.getExternalStorageDirectory()+"/Collage 3D/"+imageName);

			}

			@Override
			protected String doInBackground(String... params) {
				// Adds the new file to the media store so gallery apps can list it; the scan's
				// completion is not awaited.
				MediaScannerConnection.scanFile(context,new String[] { imagefile.toString() }, null,new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
						}
				});
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				dialog.dismiss();
				System.gc();
				// The share screen opens only if the capture produced a file, since
				// saveFrameLayout swallows write errors.
				if (imagefile.exists()) {
					uri=Uri.fromFile(imagefile);
					if(uri!=null){
						opensharekit();
					}
				}
			}
		}

	/**
	 * Displays the user's photo inside the mask. One-finger drags move it, and two-finger gestures
	 * zoom and rotate it. Position, scale and angle are kept separately and combined into a matrix
	 * on every draw.
	 */
	public class SandboxView extends View  implements  View.OnTouchListener {

		private final Bitmap bitmap;
		private final int width;
		private final int height;
		private Matrix transform = new Matrix();
		private Vector2D position = new Vector2D();
		private float scale = 1;
		private float angle = 0;
		public TouchManager touchManager = new TouchManager(2);
		private boolean isInitialized = false;
		private Vector2D vca = null;
		private Vector2D vcb = null;
		private Vector2D vpa = null;
		private Vector2D vpb = null;
		Paint paint;

		/**
		 * Filtering, anti-aliasing and dithering smooth the bitmap when it is scaled or rotated.
		 */
		public SandboxView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			this.width = bitmap.getWidth();
			this.height = bitmap.getHeight();
			this.setOnTouchListener(this);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			paint.setDither(true);
		}

		private float getDegreesFromRadians(float radians) {
			// Multiplies by 180/π; π/2 radians gives 90 degrees.
			return (float) (180d * radians / 3.14159265358979323846);
		}


		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The first draw centers the photo: position starts at half the view size, which is
			// only known after layout.
			if (isInitialized == false) {
				int canvasWidth = this.getWidth();
				int canvasHeight = this.getHeight();
				this.position.set(canvasWidth / 2, canvasHeight / 2);
				this.isInitialized = true;
			}
			// Matrix steps in order: move the bitmap center to the origin, rotate around it,
			// scale, then move to position. A 720x540 bitmap in a 1080 square view first shifts by
			// (-360,-270), and with scale 1 and angle 0 ends with its center at (540,540).
			this.transform.reset();
			this.transform.postTranslate(-this.width / 2f, -this.height / 2f);
			this.transform.postRotate(this.getDegreesFromRadians(this.angle));
			this.transform.postScale(this.scale, this.scale);
			this.transform.postTranslate(this.position.getX(), this.position.getY());
			canvas.drawBitmap(this.bitmap, this.transform, paint);
		}


		/**
		 * Ignores touches while the ad panel is open and calls disableall on every touch. On
		 * ACTION_DOWN it returns false for points outside the view or on a zero mask pixel, and
		 * Android then keeps the rest of that gesture away from this view. Otherwise the event
		 * goes to touchManager; any error during the update is swallowed, and the touch still
		 * counts as handled.
		 */
		public boolean onTouch(View v, MotionEvent event) {

			if(IsNativeAdVisible){
				return true;
			}

			disableall();

			if(event.getActionMasked()==MotionEvent.ACTION_DOWN && v.getId()==sandboxViewId1){

				positionX=(int)event.getX();
				positionY=(int)event.getY();

				// only react to touches inside the visible part of the mask
				if(
						positionX>0 && positionY>0 &&
								positionX<v.getWidth() && positionY<v.getHeight() &&
								(maskedframelayout1.getMaskBitmap().getPixel(positionX,positionY)!=0)
						){



				}else{
					return false;
				}


			}


			// The four point fields are cleared on each event and refilled only when one or two
			// pointers are pressed.
			this.vca = null;
			this.vcb = null;
			this.vpa = null;
			this.vpb = null;
			try {
				this.touchManager.update(event);


				if (this.touchManager.getPressCount() == 1) {


					this.vca = this.touchManager.getPoint(0);

					this.vpa = this.touchManager.getPreviousPoint(0);
					// One pointer: position moves by that pointer's delta since the last event.
					this.position.add(this.touchManager.moveDelta(0));
				} else if (this.touchManager.getPressCount() == 2) {



					this.vca = this.touchManager.getPoint(0);
					this.vpa = this.touchManager.getPreviousPoint(0);
					this.vcb = this.touchManager.getPoint(1);
					this.vpb = this.touchManager.getPreviousPoint(1);
					Vector2D cv = this.touchManager.getVector(0, 1);

					Vector2D pv = this.touchManager.getPreviousVector(0, 1);
					float clength = cv.getLength();
					float plength = pv.getLength();
					// Two pointers: scale is multiplied by the ratio of finger distances, so
					// fingers 200 px apart moving to 250 px apart give a factor of 1.25. A
					// previous distance of 0 skips scaling, avoiding division by zero.
					if (plength != 0) {
						float scaleMultiplier = clength / plength;
						this.scale *= scaleMultiplier;
					}

					// The angle accumulates the signed angle between the current and previous
					// finger vectors.
					float deltaAngle = Vector2D.getSignedAngleBetween(cv, pv);
					this.angle -= deltaAngle;
				}
				// Redraws with the new transform.
				this.invalidate();
			} catch (Throwable t) {
			}
			return true;
		}

	}



}
