/*
 * Builds a three-photo poster collage from three image paths passed in the launching intent, then
 * lets the user rearrange, decorate, save and share it. GetResizedBitmaps decodes the photos off
 * the UI thread and wraps each in a SandboxView that the user can drag, pinch and rotate.
 * createPipCollage puts those views into three MaskFrameLayouts whose masks, plus a border
 * overlay, are picked by positionOfImageInGrid. Gallery clicks swap the layout or the background,
 * stickers and rendered text are stacked on mainframelayout as ClipArt, and save renders that
 * frame to a PNG before opening a share screen. The IsNativeAdVisible flag, set while the native
 * ad popup is open, makes most click and touch handlers return early.
 */
package com.evnonex.collagelayout3d;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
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

public class EditorActivity_3GridPoster extends Activity implements OnClickListener,OnTouchListener, StickerFragment.StickerGridClickListner {
	/**
	 * View ids of the three SandboxViews, assigned in GetResizedBitmaps.onPostExecute;
	 * SandboxView.onTouch compares the touched view's id with them to pick which mask to hit-test.
	 */
	private int sandboxViewId1,sandboxViewId2,sandboxViewId3;
	/**
	 * Caption view created most recently by getText(String,...); showCustomDialog writes edited
	 * text into whatever this field holds when its button is pressed.
	 */
	private AutofitTextView toAdd;
	/**
	 * Index of the current layout into the mask, border and thumbnail typed arrays. It comes from
	 * the intent (default 0), is replaced by pip gallery clicks (0 to 9), and also picks caption
	 * placement in getText.
	 */
	private int positionOfImageInGrid;
	private Context context;
	private Resources res;
	private LinearLayout Pipframe_gallery;
	private LinearLayout BackgroundGallery;
	private ImageView Pipframe_image, ChangeBackground_image, Sticker_image,Text_image;
	private FrameLayout mainframelayout;
	private int displaywidth;
	private SquareImageView squareImageview;
	private ImageButton save;
	/**
	 * Decoded mask bitmaps (first three) and border bitmap (fourth) of the current layout;
	 * reassigned on each layout change and recycled in onBackPressed.
	 */
	private Bitmap tempBmp1 = null,tempBmp2=null,tempBmp3=null,tempBmp4=null;

	
	private FrameLayout Inflatelayout;
	
	/**
	 * Each masked frame holds exactly one SandboxView as child 0; its mask bitmap is also read
	 * back for touch hit-testing.
	 */
	private MaskFrameLayout maskedframelayout1,maskedframelayout2,maskedframelayout3;
	
	/**
	 * Carries the layout's border or overlay image as its background, set in createPipCollage.
	 */
	private FrameLayout framelayout4;
	
	/**
	 * The three SandboxViews are created once and reattached on every layout change, so the same
	 * instances, with their current pan, zoom and rotation, carry over between layouts.
	 */
	private View view1,view2,view3;
	/**
	 * Typed arrays indexed by positionOfImageInGrid, loaded in onCreate; the two small-image
	 * arrays also fix how many thumbnails each gallery shows.
	 */
	TypedArray backgroundSmallImages,pipImages,maskImageOne,maskImageTwo,maskImageThree,pipFrameSmallImages;
	/**
	 * Request code for the share screen; its result resets the save debounce.
	 */
	private static int OPEN_SHAREKIT_REQUEST_CODE=3;
	private Uri uri;
	/**
	 * Time of the last accepted save, from SystemClock.elapsedRealtime; used for a ten-second
	 * debounce.
	 */
	private long mLastClickTime = 0;
	/**
	 * Touch-down coordinates inside a SandboxView, used to look up the pixel under the finger in
	 * that frame's mask.
	 */
	private int positionX, positionY;
	private InterstitialAd mInterstitialAd;
	private LinearLayout requestPopup;
	private NativeAppInstallAd adviewNative;
	private NativeContentAd adviewNativeContent;
	ImageView popUpImageView;
	Display display;
	private Display screenDisplay;
	/**
	 * Set by whichever native ad loader callback fired last; the popup click uses it to choose
	 * which ad view to inflate and fill.
	 */
	boolean isNativeInstall;
	LinearLayout layoutContainer;
	FrameLayout frameLayout;
	/**
	 * True while the native ad container is open; most click and touch handlers, including those
	 * of SandboxView, return early while it is set.
	 */
	private boolean IsNativeAdVisible=false;
	private String imagePath1,imagePath2,imagePath3;
	private static int CHOOSE_IMAGE_REQUEST_CODE = 123;
	Animation animation;
	private static int REQ_CODE = 1;
	/**
	 * Created in onCreate; in this class the field is read to call checkadVisibility each time the
	 * ad popup opens or closes.
	 */
	ClipArt ca;
	/**
	 * Animates a view's background from colorFrom to colorTo with ArgbEvaluator, which blends each
	 * ARGB channel separately. getText uses it to flash a new caption from opaque yellow to fully
	 * transparent over 2000 ms.
	 */
	@SuppressWarnings("null")


	
	private void animateBetweenColors( final View viewToAnimateItBackground, int colorFrom, int colorTo, int milisecondTime) {
		ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
		colorAnimation.addUpdateListener(new AnimatorUpdateListener() {

			// One drawable serves every frame of the animation; each update changes only its color
			// and sets it again as the background.
			ColorDrawable colorDrawable = new ColorDrawable(colorFrom);

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				colorDrawable.setColor((Integer) animator.getAnimatedValue());
				viewToAnimateItBackground.setBackgroundDrawable(colorDrawable);
			}
		});

		// A negative time skips setDuration, so the animator keeps its default duration.
		if (milisecondTime >= 0) {
			colorAnimation.setDuration(milisecondTime);
		}
		colorAnimation.start();

	}

	/**
	 * Next id for a ClipArt view; ids start at 1000 and go up by one per sticker or text added.
	 */
	private int count = 1000;
	private int flipcount = 0;

	/**
	 * Opens the image picker; the chosen path comes back in onActivityResult under
	 * CHOOSE_IMAGE_REQUEST_CODE and becomes a cropped, blurred background.
	 */
	private void chooseImage() {


		Intent i = new Intent(EditorActivity_3GridPoster.this,MyImagePickerActivity.class);
		startActivityForResult(i, CHOOSE_IMAGE_REQUEST_CODE);
	}

	/**
	 * Applies three masks and the border, then detaches and reattaches each SandboxView so every
	 * masked frame shows its photo under the new mask. view1 to view3 must already exist, and they
	 * are set only after GetResizedBitmaps succeeds.
	 */
	@SuppressWarnings("deprecation")
	private void createPipCollage(Drawable maskDrawableA,Drawable maskDrawableB,Drawable maskDrawableC,Drawable borderDrawable) {
		maskedframelayout1.setmDrawableMask(maskDrawableA);
		maskedframelayout2.setmDrawableMask(maskDrawableB);
		maskedframelayout3.setmDrawableMask(maskDrawableC);
		framelayout4.setBackgroundDrawable(borderDrawable);
		maskedframelayout1.removeAllViews();
		maskedframelayout1.addView(view1);
		maskedframelayout2.removeAllViews();
		maskedframelayout2.addView(view2);
		maskedframelayout3.removeAllViews();
		maskedframelayout3.addView(view3);
	}

	
	/**
	 * Center-crops to a square whose side is the shorter dimension. For 400x300: newWidth 300,
	 * newHeight 300, cropW (400-300)/2 = 50, and cropH -50 clamps to 0, so columns 50 to 349 are
	 * kept. For 300x400 the offset moves to cropH = 50 instead.
	 */
	private Bitmap cropToSquare(Bitmap bitmap){
		int width  = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = (height > width) ? width : height;
		int newHeight = (height > width)? height - ( height - width) : height;
		int cropW = (width - height) / 2;
		cropW = (cropW < 0)? 0: cropW;
		int cropH = (height - width) / 2;
		cropH = (cropH < 0)? 0: cropH;
		Bitmap cropImg = Bitmap.createBitmap(bitmap, cropW, cropH, newWidth, newHeight);

		return cropImg;
	}

	/**
	 * Forwards a touch to the SandboxView in the given frame if there is one, otherwise to the
	 * frame itself.
	 */
	private void dispatchEventToView(FrameLayout frameLayoutToTest, MotionEvent eventToMove) {
		if (frameLayoutToTest.getChildAt(0) instanceof SandboxView ) {
			// we have to consume this event
			( frameLayoutToTest.getChildAt(0)).dispatchTouchEvent(eventToMove);
		} else {
			frameLayoutToTest.dispatchTouchEvent(eventToMove);
		}
	}

	/**
	 * Called after TextActivity returns RESULT_OK. It reads that activity's static text, size,
	 * font and color, renders them to a bitmap and adds the bitmap as a movable ClipArt.
	 */
	private void getText() {
		final String str = TextActivity.edit_text_str;
		final float textsize = TextActivity.textsize;
		final Typeface externalfont = TextActivity.externalFont;
		final int color = TextActivity.textcolor;
		Bitmap b = textAsBitmap(str, textsize, color, externalfont);
		AddBitmapOnFramelayout(this, b);
	}

	/**
	 * Adds a tappable, auto-shrinking caption for the preset layouts. Layout 2 places it
	 * bottom-left, 3 top-right, 4 bottom-center, 8 bottom-right and 9 bottom-left, each half the
	 * screen width wide. Any other index leaves params null. Tapping the caption opens
	 * showCustomDialog with its current text.
	 */
	private void getText(String str,float textsize,int color,Typeface externalfont) {
		toAdd = new AutofitTextView(this);
		toAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCustomDialog(toAdd.getEditableText().toString());	
			}
		});
		toAdd.setText(str);
		toAdd.setTextSize(textsize);
		toAdd.setTextColor(color);
		toAdd.setTypeface(externalfont);
		toAdd.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);

		FrameLayout.LayoutParams params=null;

		if(positionOfImageInGrid==2)
		{	
			params = new FrameLayout.LayoutParams(displaywidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.LEFT|Gravity.BOTTOM);
			params.setMargins(10, 0, 0, 5);

		}
		else if(positionOfImageInGrid==3)
		{
			params = new FrameLayout.LayoutParams(displaywidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.RIGHT | Gravity.TOP);
			params.setMargins(0, 10, 0, 0);

		}
		else if(positionOfImageInGrid==4)
		{
			params = new FrameLayout.LayoutParams(displaywidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER | Gravity.BOTTOM);
			params.setMargins(0, 0, 0, 10);
		}
		else if(positionOfImageInGrid==8)
		{
			params = new FrameLayout.LayoutParams(displaywidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.RIGHT | Gravity.BOTTOM);
			params.setMargins(0, 0, 0, 10);	
		}
		else if(positionOfImageInGrid==9)
		{
			params = new FrameLayout.LayoutParams(displaywidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.LEFT | Gravity.BOTTOM);
			params.setMargins(0, 0, 0, 10);
		}
		toAdd.setLayoutParams(params);

		// Caps the caption at one line within half the display width, and setSizeToFit lets
		// AutofitTextView shrink the font rather than wrap or overflow.
		toAdd.setMaxWidth(displaywidth/2);
		toAdd.setMaxLines(1);
		toAdd.setSizeToFit();

		toAdd.setBackgroundColor(Color.TRANSPARENT);
		// Added directly to mainframelayout, so the caption is part of the image rendered on save
		// and sits above earlier children.
		mainframelayout.addView(toAdd);

		animateBetweenColors(toAdd, 0xFFFFFF00, 0x00000000, 2000);

	}

	/**
	 * Launches the share screen with the saved file's uri, then shows an interstitial on top if
	 * one is already loaded; otherwise nothing extra is shown.
	 */
	private void opensharekit()
	{
		Intent openShareKitActivity = new Intent(EditorActivity_3GridPoster.this,Photoshare.class);
		openShareKitActivity.setData(uri);
		openShareKitActivity.putExtra("NativeAdId", "YOUR_NATIVE_AD_PLACEMENT_ID");
		startActivityForResult(openShareKitActivity, OPEN_SHAREKIT_REQUEST_CODE);
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}
	/**
	 * Binds an app-install ad's headline, body, call to action, icon and media into the inflated
	 * popup, then registers the view with setNativeAd. The close button empties the container,
	 * clears IsNativeAdVisible, tells the ClipArt and requests a new ad.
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

		adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
		adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
		adView.findViewById(R.id.close_ad_popup).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				frameLayout.removeAllViews();
				layoutContainer.setVisibility(LinearLayout.GONE);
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

		MediaView mediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);
		final ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
		// Media area is a fixed fraction of screen height; a 1920 px tall display gives 1920 / 3.5
		// = 548.57, truncated to 548 px.
		layoutParams.height = (int)(screenDisplay.getHeight()/3.5f);
		mediaView.setLayoutParams(layoutParams);
		adView.setMediaView(mediaView);

		adView.setNativeAd(nativeAppInstallAd);

	}

	/**
	 * Requests one native ad that may be either an app-install or a content ad. The callback that
	 * fires records the format in isNativeInstall, keeps the ad, puts its icon or logo in the
	 * popup button and starts the pulse animation. Video starts muted, and a failed load leaves
	 * the popup unchanged.
	 */
	private void refreshAd() {

		AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
				"YOUR_ADMOB_NATIVE_AD_UNIT_ID");

		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
				isNativeInstall =true;
				NativeAd.Image icon = appInstallAd.getIcon();
				Bitmap b=((BitmapDrawable)icon.getDrawable()).getBitmap();
				popUpImageView.setImageBitmap(b);
				adviewNative = appInstallAd;

				requestPopup.setVisibility(LinearLayout.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);

			}
		});
		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd contentAd) {
				isNativeInstall = false;
				NativeAd.Image logo = null;
				Bitmap b = null;
				// The content ad logo is optional; if it is missing, has no drawable, or the cast
				// to BitmapDrawable throws, the bundled ad icon is decoded instead so the popup
				// always shows an image.
				try{
					if(contentAd.getLogo() != null && contentAd.getLogo().getDrawable() != null)
						logo = contentAd.getLogo();
					if(logo != null){
						b = ((BitmapDrawable)(logo.getDrawable())).getBitmap();
					}
					if(b == null){
						b =  BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
					}
				}catch(Exception e){
					if(b == null){
						b =  BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
					}
				}
				popUpImageView.setImageBitmap(b);
				adviewNativeContent = contentAd;

				requestPopup.setVisibility(LinearLayout.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);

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

	/**
	 * Loads the next interstitial; called once in onCreate and again after each close, so
	 * opensharekit usually finds one ready.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();

		mInterstitialAd.loadAd(adRequest);
	}


	/**
	 * Fills the background gallery with one thumbnail per entry of backgroundSmallImages, using
	 * the index as the view id. Clicking id 0 opens the image picker, and ids 1 to 15 set the
	 * matching full-size gradient as the square image's bitmap.
	 */
	@SuppressLint("InflateParams")
	private void setIconForChangeBackgoundGallery() {
		for (int i = 0; i < backgroundSmallImages.length(); i++) {
			View view = getLayoutInflater().inflate(
					R.layout.galleryinflate_layout, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.lookup_img);
			// The id doubles as the switch key in the click handler, so thumbnail order in the
			// array must match the case order below.
			int id = i;
			imageView.setId(id);
			imageView.setImageResource(backgroundSmallImages.getResourceId(i, 0));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			BackgroundGallery.addView(view);

			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(IsNativeAdVisible)
						return;
					Bitmap bmp = null;
					switch (v.getId()) {
					case 0:
						chooseImage();
						break;
					case 1:
						bmp = BitmapFactory.decodeResource(getResources(),R.drawable.gradiantbig1);
						squareImageview.setImageBitmap(bmp);
						break;
					case 2:
						bmp = BitmapFactory.decodeResource(getResources(),R.drawable.gradiantbig2);
						squareImageview.setImageBitmap(bmp);
						break;
					case 3:
						bmp = BitmapFactory.decodeResource(getResources(),R.drawable.gradiantbig3);
						squareImageview.setImageBitmap(bmp);
						break;
					case 4:
						bmp = BitmapFactory.decodeResource(getResources(),R.drawable.gradiantbig4);
						squareImageview.setImageBitmap(bmp);
						break;
					case 5:
						bmp = BitmapFactory.decodeResource(getResources(),R.drawable.gradiantbig5);
						squareImageview.setImageBitmap(bmp);
						break;
					case 6:
						bmp = BitmapFactory.decodeResource(getResources(),R.drawable.gradiantbig6);
						squareImageview.setImageBitmap(bmp);
						break;
					case 7:
						bmp = BitmapFactory.decodeResource(getResources(),R.drawable.gradiantbig7);
						squareImageview.setImageBitmap(bmp);
						break;
					case 8:
						bmp = BitmapFactory.decodeResource(getResources(),R.drawable.gradiantbig8);
						squareImageview.setImageBitmap(bmp);
						break;
					case 9:
						bmp = BitmapFactory.decodeResource(getResources(),R.drawable.gradiantbig9);
						squareImageview.setImageBitmap(bmp);
						break;
					case 10:
						bmp = BitmapFactory.decodeResource(getResources(),R.drawable.gradiantbig10);
						squareImageview.setImageBitmap(bmp);
						break;
					case 11:
						bmp = BitmapFactory.decodeResource(getResources(),R.drawable.gradiantbig11);
						squareImageview.setImageBitmap(bmp);
						break;
					case 12:
						bmp = BitmapFactory.decodeResource(getResources(),R.drawable.gradiantbig12);
						squareImageview.setImageBitmap(bmp);
						break;
					case 13:
						bmp = BitmapFactory.decodeResource(getResources(),R.drawable.gradiantbig13);
						squareImageview.setImageBitmap(bmp);
						break;
					case 14:
						bmp = BitmapFactory.decodeResource(getResources(),R.drawable.gradiantbig14);
						squareImageview.setImageBitmap(bmp);
						break;
					case 15:
						bmp = BitmapFactory.decodeResource(getResources(),R.drawable.gradiantbig15);
						squareImageview.setImageBitmap(bmp);
						break;

					}
				}
			});
		}
	}

	/**
	 * Fills the layout gallery with one thumbnail per entry of pipFrameSmallImages, with the index
	 * as id. Clicking hides existing captions, records the new index, decodes that layout's three
	 * masks and border, and rebuilds the collage. Layouts 2, 3, 4, 8 and 9 also add their caption,
	 * matching the branches in GetResizedBitmaps.
	 */
	private void setIconForPipGallery() {
		for (int i = 0; i < pipFrameSmallImages.length(); i++) {
			View view = getLayoutInflater().inflate(
					R.layout.galleryinflate_layout, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.lookup_img);
			int id = i;
			imageView.setId(id);
			imageView.setImageResource(pipFrameSmallImages.getResourceId(i, 0));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			Pipframe_gallery.addView(view);

			imageView.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v) {
					if(IsNativeAdVisible)
						return;
					try
					{
						switch(v.getId())
						{
						case 0:
							// Old captions are hidden with GONE, not removed, so they stay
							// children of mainframelayout but do not appear in later saves.
							disablealltext();
							positionOfImageInGrid=0;
							// Mask files are not in the same order for every layout; which mask
							// each frame gets is fixed per case, so the photo in each frame is
							// tied to this mapping.
							tempBmp1 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_1_3);
							tempBmp2 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_1_2);
							tempBmp3 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_1_1);
							tempBmp4 = BitmapFactory.decodeResource(res,R.drawable.poster3grid_1_1);
							createPipCollage(new BitmapDrawable(res,tempBmp1),new BitmapDrawable(res,tempBmp2),new BitmapDrawable(res,tempBmp3),new BitmapDrawable(res,tempBmp4));
							break;
						case 1:
							disablealltext();
							positionOfImageInGrid=1;
							tempBmp1 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_2_2);
							tempBmp2 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_2_3);
							tempBmp3 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_2_1);
							tempBmp4 = BitmapFactory.decodeResource(res,R.drawable.poster3grid_2_1);
							createPipCollage(new BitmapDrawable(res,tempBmp1),new BitmapDrawable(res,tempBmp2),new BitmapDrawable(res,tempBmp3),new BitmapDrawable(res,tempBmp4));
							break;
						case 2:
							disablealltext();
							positionOfImageInGrid=2;
							tempBmp1 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_3_2);
							tempBmp2 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_3_3);
							tempBmp3 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_3_1);
							tempBmp4 = BitmapFactory.decodeResource(res,R.drawable.poster3grid_3_1);
							createPipCollage(new BitmapDrawable(res,tempBmp1),new BitmapDrawable(res,tempBmp2),new BitmapDrawable(res,tempBmp3),new BitmapDrawable(res,tempBmp4));
							getText("Friends are the sunshine of life", 15,Color.BLACK, Typeface.DEFAULT);
							break;
						case 3:
							disablealltext();
							positionOfImageInGrid=3;
							tempBmp1 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_4_1);
							tempBmp2 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_4_2);
							tempBmp3 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_4_3);
							tempBmp4 = BitmapFactory.decodeResource(res,R.drawable.poster3grid_4_1);
							createPipCollage(new BitmapDrawable(res,tempBmp1),new BitmapDrawable(res,tempBmp2),new BitmapDrawable(res,tempBmp3),new BitmapDrawable(res,tempBmp4));
							getText("Love is being stupid together", 15,Color.BLACK, Typeface.DEFAULT);
							break;
						case 4:
							disablealltext();
							positionOfImageInGrid=4;
							tempBmp1 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_5_2);
							tempBmp2 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_5_1);
							tempBmp3 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_5_3);
							tempBmp4 = BitmapFactory.decodeResource(res,R.drawable.poster3grid_5_1);
							createPipCollage(new BitmapDrawable(res,tempBmp1),new BitmapDrawable(res,tempBmp2),new BitmapDrawable(res,tempBmp3),new BitmapDrawable(res,tempBmp4));
							getText("Friends make you smile", 15,Color.BLACK, Typeface.DEFAULT);
							break;
						case 5:
							disablealltext();
							positionOfImageInGrid=5;
							tempBmp1 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_6_2);
							tempBmp2 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_6_3);
							tempBmp3 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_6_1);
							tempBmp4 = BitmapFactory.decodeResource(res,R.drawable.poster3grid_6_1);
							createPipCollage(new BitmapDrawable(res,tempBmp1),new BitmapDrawable(res,tempBmp2),new BitmapDrawable(res,tempBmp3),new BitmapDrawable(res,tempBmp4));
							break;
						case 6:
							disablealltext();
							positionOfImageInGrid=6;
							tempBmp1 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_7_1);
							tempBmp2 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_7_2);
							tempBmp3 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_7_3);
							tempBmp4 = BitmapFactory.decodeResource(res,R.drawable.poster3grid_7_1);
							createPipCollage(new BitmapDrawable(res,tempBmp1),new BitmapDrawable(res,tempBmp2),new BitmapDrawable(res,tempBmp3),new BitmapDrawable(res,tempBmp4));
							break;
						case 7:
							disablealltext();
							positionOfImageInGrid=7;
							tempBmp1 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_8_3);
							tempBmp2 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_8_2);
							tempBmp3 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_8_1);
							tempBmp4 = BitmapFactory.decodeResource(res,R.drawable.poster3grid_8_1);
							createPipCollage(new BitmapDrawable(res,tempBmp1),new BitmapDrawable(res,tempBmp2),new BitmapDrawable(res,tempBmp3),new BitmapDrawable(res,tempBmp4));
							break;
						case 8:
							disablealltext();
							positionOfImageInGrid=8;
							tempBmp1 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_9_3);
							tempBmp2 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_9_1);
							tempBmp3 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_9_2);
							tempBmp4 = BitmapFactory.decodeResource(res,R.drawable.poster3grid_9_1);
							createPipCollage(new BitmapDrawable(res,tempBmp1),new BitmapDrawable(res,tempBmp2),new BitmapDrawable(res,tempBmp3),new BitmapDrawable(res,tempBmp4));
							getText("Friends make you smile", 15,Color.BLACK, Typeface.DEFAULT);
							break;
						case 9:
							disablealltext();
							positionOfImageInGrid=9;
							tempBmp1 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_10_2);
							tempBmp2 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_10_3);
							tempBmp3 = BitmapFactory.decodeResource(res,R.drawable.postermask3grid_10_1);
							tempBmp4 = BitmapFactory.decodeResource(res,R.drawable.poster3grid_10_1);
							createPipCollage(new BitmapDrawable(res,tempBmp1),new BitmapDrawable(res,tempBmp2),new BitmapDrawable(res,tempBmp3),new BitmapDrawable(res,tempBmp4));
							getText("Life's a party, invite yourself", 15,Color.BLACK, Typeface.DEFAULT);
							break;

						}
					}
					catch (Exception error) {
						System.gc();
						error.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Renders text into a display-width square TextView. A color of 0 is treated as unset and
	 * drawn white. The bitmap returned is the view's drawing cache after it is laid out at
	 * displaywidth by displaywidth.
	 */
	private Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface typeface) {

		TextView tv = new TextView(this);
		tv.setTextColor(Color.WHITE);
		tv.setLayoutParams(new LinearLayout.LayoutParams(displaywidth, displaywidth));
		tv.setText(text);
		tv.setTypeface(typeface);
		tv.setTextSize(textSize);
		if (textColor == 0)
			tv.setTextColor(Color.WHITE);
		else
			tv.setTextColor(textColor);

		Bitmap bitmap = Bitmap.createBitmap(displaywidth, displaywidth, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		tv.layout(0, 0, displaywidth, displaywidth);
		tv.draw(c);
		tv.setDrawingCacheEnabled(true);
		return tv.getDrawingCache();
	}

	/**
	 * Walks the view tree depth-first, detaching each background drawable's callback and removing
	 * every ViewGroup's children. Adapter-backed groups throw UnsupportedOperationException from
	 * removeAllViews, which is ignored so the walk continues.
	 */
	private void unbindDrawables(View view){
		if(view.getBackground()!=null){
			view.getBackground().setCallback(null);
		}
		if(view instanceof ViewGroup){
			for(int i=0;i<((ViewGroup) view).getChildCount();i++){
				unbindDrawables(((ViewGroup)view).getChildAt(i));
			}
			try
			{
				((ViewGroup)view).removeAllViews();

			}
			catch(UnsupportedOperationException error)
			{
			}
		}
	}
	/**
	 * Wraps a bitmap in a ClipArt sized against the screen and stacks it on mainframelayout with a
	 * fresh id from count. Tapping any ClipArt calls disableall unless the ad popup is open. A
	 * null bitmap adds nothing.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void AddBitmapOnFramelayout(Context context,Bitmap b){
		if(b != null){
			int width,height;
			// From API 17 on, the display width and height are used directly. Older versions look
			// up getRawWidth and getRawHeight by reflection, and either dimension stays 0 if a
			// lookup or call fails.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
				width = displaywidth;
				height = screenDisplay.getHeight();
			}else{
				try {
					Method mGetRawH = Display.class.getMethod("getRawHeight");
					Method mGetRawW = Display.class.getMethod("getRawWidth");

					width=0;
					height=0;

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
					width = 0;
					height = 0;
					e.printStackTrace();
				}

			}

			final ClipArt ca = new ClipArt(context,b,width,height);
			mainframelayout.addView(ca);
			ca.setId(count++);
			ca.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(IsNativeAdVisible)
						return;
					disableall();

				}
			});
		}
	}

	/**
	 * Shows a long, centered toast with the custom layout telling the user to adjust images with
	 * their fingers; called once after the collage is first built.
	 */
	public void customToast(Context context){
		Activity activity=(Activity)context;
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.designtoast,
				(ViewGroup) activity.findViewById(R.id.toastcustom));

		TextView text = (TextView) layout.findViewById(R.id.texttoast);
		text.setText("Use fingers to adjust image");
		Toast toast = new Toast(context);


		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);

		toast.show();
	}
	/**
	 * If the ad container is showing, Back only closes it, clears the flag and loads a new ad.
	 * Otherwise the activity finishes first, then the layout bitmaps are recycled, the SandboxView
	 * references dropped and the view tree unbound.
	 */
	@Override
	public void onBackPressed() {
		if(layoutContainer.getVisibility()==LinearLayout.VISIBLE)
		{
			refreshAd();
			frameLayout.removeAllViews();
			layoutContainer.setVisibility(LinearLayout.GONE);
			IsNativeAdVisible=false;
			ca.checkadVisibility(IsNativeAdVisible);
			return;
		}
		
		super.onBackPressed();
		if(tempBmp1!=null && !tempBmp1.isRecycled())
		{
			tempBmp1.recycle();
			tempBmp1=null;
		}
		if(tempBmp2!=null && !tempBmp2.isRecycled())
		{
			tempBmp2.recycle();
			tempBmp2=null;
		}
		if(tempBmp3!=null && !tempBmp3.isRecycled())
		{
			tempBmp3.recycle();
			tempBmp3=null;
		}
		if(tempBmp4!=null && !tempBmp4.isRecycled())
		{
			tempBmp4.recycle();
			tempBmp4=null;
		}

		view1=null;
		view2=null;
		view3=null;

		unbindDrawables(findViewById(R.id.parent));
		System.gc();
		

	}

	/**
	 * Calls disableAll on each ClipArt child of the main frame; it runs before switching tools,
	 * before saving and when a SandboxView is touched.
	 */
	public void disableall() {
		for (int i = 0; i < mainframelayout.getChildCount(); i++) {
			if (mainframelayout.getChildAt(i) instanceof ClipArt) {
				((ClipArt) mainframelayout.getChildAt(i)).disableAll();
			}
		}
	}

	/**
	 * Hides every caption in the main frame; it runs before each layout change.
	 */
	public void disablealltext() {
		for (int i = 0; i < mainframelayout.getChildCount(); i++) {
			if (mainframelayout.getChildAt(i) instanceof AutofitTextView) {
				((AutofitTextView) mainframelayout.getChildAt(i)).setVisibility(AutofitTextView.GONE);
			}
		}
	}


	/**
	 * Starts the background load of the three photos; onCreate calls this only when imagePath1 is
	 * set.
	 */
	void initFunction()
	{
		new GetResizedBitmaps().execute();
	}
	

	/**
	 * Finds the toolbar views and inflates the three-frame layout into Inflatelayout.
	 * mainframelayout is passed as root only to generate layout params, and attachToRoot false
	 * leaves the actual attaching to Inflatelayout.addView. It starts with the layout gallery
	 * shown and its icon highlighted.
	 */
	void initViews()
	{
		Inflatelayout = (FrameLayout)findViewById(R.id.Inflatelayout);
		Pipframe_gallery = (LinearLayout) findViewById(R.id.Pipframe_gallery);
		BackgroundGallery= (LinearLayout) findViewById(R.id.BackgroundGallery);
		mainframelayout = (FrameLayout)findViewById(R.id.mainframelayout);
		squareImageview = (SquareImageView)findViewById(R.id.squareImageview);
		save = (ImageButton) findViewById(R.id.save);
		Pipframe_image = (ImageView) findViewById(R.id.Pipframe_image);
		ChangeBackground_image = (ImageView)findViewById(R.id.ChangeBackground_image);
		Sticker_image = (ImageView)findViewById(R.id.Sticker_image);
		Text_image=(ImageView)findViewById(R.id.Text_image);
		View inflatedView = getLayoutInflater().inflate(R.layout.frameinflate_for3grid, mainframelayout,false);
		Inflatelayout.addView(inflatedView);

		maskedframelayout1 = (MaskFrameLayout) inflatedView.findViewById(R.id.three_maskedframelayout1);
		maskedframelayout2 = (MaskFrameLayout) inflatedView.findViewById(R.id.three_maskedframelayout2);
		maskedframelayout3 = (MaskFrameLayout) inflatedView.findViewById(R.id.three_maskedframelayout3);
		framelayout4 = (FrameLayout)inflatedView.findViewById(R.id.three_framelayout4);
		
		Pipframe_gallery.setVisibility(LinearLayout.VISIBLE);
		BackgroundGallery.setVisibility(LinearLayout.GONE);
		Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
		ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
		Sticker_image.setBackgroundResource(R.drawable.sticker);
		Text_image.setBackgroundResource(R.drawable.text);
		save.setBackgroundResource(R.drawable.save);
		
	}
	/**
	 * Handles three results. A picked background image is resized to display width, then cropped
	 * and blurred off the UI thread. A finished text screen resets its icon and, on RESULT_OK,
	 * adds the text. Returning from the share screen resets the save debounce.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);



		if (requestCode == CHOOSE_IMAGE_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {

			String Newimagepath=data.getStringExtra("NewImagePath");
			Bitmap b;

			ResizeImage resizeImage=new ResizeImage(getApplicationContext());

			b=resizeImage.getBitmap(Newimagepath,displaywidth);


			if(b!=null)
			{
				new GetImageAsync().execute(b);
				
			}
			else
			{
				Toast toast= Toast.makeText(context, "Image format not supported", Toast.LENGTH_SHORT);
				toast.show();
			}


		}



		if (requestCode == REQ_CODE) {
			Text_image.setBackgroundResource(R.drawable.text);
					if (resultCode == Activity.RESULT_OK) {
						getText();
					}
		}


		if(requestCode==OPEN_SHAREKIT_REQUEST_CODE)
		{
			mLastClickTime = 0;
			save.setBackgroundResource(R.drawable.save);
		}
	}

	/**
	 * Does nothing while the sticker fragment is visible or the ad popup is open. Toolbar buttons
	 * switch the visible gallery and highlight the matching icon. The sticker button swaps in a
	 * StickerFragment tagged "stickerFragment", which is the tag the visibility check at the top
	 * of this method looks up.
	 */
	@SuppressLint("SdCardPath")
	@Override
	public void onClick(View v) {
		if(getFragmentManager().findFragmentByTag("stickerFragment")!=null)
			if(getFragmentManager().findFragmentByTag("stickerFragment").isVisible()){
				return;
			}

		if(IsNativeAdVisible)
			return;
		switch (v.getId()) {
		case R.id.Pipframe_btn:
			disableall();

			Pipframe_gallery.setVisibility(LinearLayout.VISIBLE);
			BackgroundGallery.setVisibility(LinearLayout.GONE);
			Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.save);
			break;
		case R.id.ChangeBackground_btn:
			disableall();

			Pipframe_gallery.setVisibility(LinearLayout.GONE);
			BackgroundGallery.setVisibility(LinearLayout.VISIBLE);
			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackgroundgreen);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.save);
			break;

		case R.id.Sticker_btn:
			disableall();
			StickerFragment st=new StickerFragment();
			st.setOnStickerGridClickListner(this);
			getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder, st,"stickerFragment").commit();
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
			Intent intent = new Intent(this, TextActivity.class);
			startActivityForResult(intent, REQ_CODE);
			// Returns instead of breaking; the icons are already set, and the result arrives in
			// onActivityResult under REQ_CODE.
			return;

		case R.id.save:
			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.savegreen);
			// Debounce: a second save within 10000 ms of the last accepted one is ignored. For
			// example, a tap 5000 ms later gives 5000 < 10000 and returns, though the save icon
			// has already turned green.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 10000){
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			disableall();
			new SaveImageAsync().execute();
			
			break;
		// Opening the popup stops the pulse, hides the button, shows the container and sets
		// IsNativeAdVisible before inflating the ad view for the stored format.
		case R.id.popupButton:
			animation.cancel();
			animation.reset();
			requestPopup.clearAnimation();
			requestPopup.setVisibility(LinearLayout.INVISIBLE);
			requestPopup.setEnabled(false);
			layoutContainer.setVisibility(LinearLayout.VISIBLE);
			IsNativeAdVisible=true;
			ca.checkadVisibility(IsNativeAdVisible);
			if(layoutContainer.getVisibility()==LinearLayout.VISIBLE)
			{
				if(isNativeInstall)
				{
					
					NativeAppInstallAdView adViewInstall = (NativeAppInstallAdView) getLayoutInflater().inflate(
							R.layout.ad_app_install_popup, null);
					populateAppInstallAdView(adviewNative, adViewInstall);
					frameLayout.removeAllViews();
					frameLayout.addView(adViewInstall);
				}
				else
				{
					
					NativeContentAdView nad = (NativeContentAdView) getLayoutInflater().inflate(
							R.layout.native_content_ads, null);
					showNativeContentAd(adviewNativeContent,nad);
					frameLayout.removeAllViews();
					frameLayout.addView(nad);
				}	
			}
			break;
		}
	}

	/**
	 * Loads the typed arrays, finds the ad popup views and reads the photo paths and layout index
	 * from the intent. It then sizes the main frame, starts the photo load and sets up ads. The
	 * typed arrays must be loaded before GetResizedBitmaps runs, since its onPostExecute indexes
	 * them.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);

		backgroundSmallImages = getResources().obtainTypedArray(R.array.backgroundSmallImages_AllPipGrid);
		pipImages = getResources().obtainTypedArray(R.array.pipImages_3GridPoster); 
		pipFrameSmallImages = getResources().obtainTypedArray(R.array.pipFrameSmallImages_3GridPoster);
		maskImageOne = getResources().obtainTypedArray(R.array.maskImageOne_3GridPoster);
		maskImageTwo = getResources().obtainTypedArray(R.array.maskImageTwo_3GridPoster);
		maskImageThree = getResources().obtainTypedArray(R.array.maskImageThree_3GridPoster);

		MobileAds.initialize(this,"YOUR_ADMOB_APP_ID");

		requestPopup = (LinearLayout)findViewById(R.id.popupButton);
		frameLayout =(FrameLayout) findViewById(R.id.popup_adplaceholder);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);

		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		popUpImageView = (ImageView) findViewById(R.id.popUpImageView);
		context=this;

		res = context.getResources();


		ArrayList<String> imagePathList = getIntent().getStringArrayListExtra("imagePathList");
		
		positionOfImageInGrid  = getIntent().getIntExtra("positionOfImageInGrid",0);
		

		// Paths are taken only when exactly three are supplied; otherwise imagePath1 stays null
		// and the activity finishes below.
		if(imagePathList != null  && imagePathList.size()==3){
			 imagePath1 = imagePathList.get(0);
			 imagePath2 = imagePathList.get(1);
			 imagePath3 = imagePathList.get(2);
		}
		
		screenDisplay = getWindowManager().getDefaultDisplay();
		displaywidth=screenDisplay.getWidth();



		initViews();
		mInterstitialAd = new InterstitialAd(this);
		// set the ad unit ID
		mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
		requestNewInterstitial();
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});


		// Makes the collage frame a square as wide as the screen, so the saved image is
		// displaywidth by displaywidth.
		RelativeLayout.LayoutParams lp;
		lp = (RelativeLayout.LayoutParams)mainframelayout.getLayoutParams();
		lp.width=displaywidth;
		lp.height=displaywidth;
		mainframelayout.setLayoutParams(lp);



		if(imagePath1!=null)
		{
			initFunction();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
			// finish() does not return from onCreate, so the ClipArt, popup and ad setup below
			// still run.
			finish();
		}

		ca = new ClipArt(context);

		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.save);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The popup icon is a square 0.8 times the width of the save drawable; a 100 px wide
		// drawable gives an 80 by 80 px icon.
		param.width = (int)(b.getWidth()*0.8);
		param.height = (int)(b.getWidth()*0.8);
		popUpImageView.setLayoutParams(param);

		layoutContainer.setVisibility(LinearLayout.INVISIBLE);
		requestPopup.setOnClickListener(this);

		// Repeats the pulse until the popup is clicked, where the animation is cancelled and
		// reset.
		animation.setRepeatCount(Animation.INFINITE);
		refreshAd();

	}	


	/**
	 * Binds a content ad's headline, body, image, call to action and logo into the popup view,
	 * sizing the image to a fixed fraction of screen height as for app-install ads. The close
	 * button has the same reset-and-reload handling as the app-install popup.
	 */
	private void showNativeContentAd(NativeContentAd nativeContentAd,NativeContentAdView adView) {

		adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
		adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
		ImageView imgView = (ImageView) adView.findViewById(R.id.contentAdsImage);
		final ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
		layoutParams.height = (int)(screenDisplay.getHeight()/3.5f);
		imgView.setLayoutParams(layoutParams);
		adView.setImageView(imgView);
		adView.setCallToActionView(adView.findViewById(R.id.contentAction));
		adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
		adView.findViewById(R.id.close_ad_content).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				frameLayout.removeAllViews();
				layoutContainer.setVisibility(LinearLayout.GONE);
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

		// A missing logo hides its view instead of leaving a blank space; of the ad's images, only
		// the first is shown, and only when the list is not empty.
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}

		if (nativeContentAd.getImages().size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());
		}
		adView.setNativeAd(nativeContentAd);
	}
	/**
	 * When the third masked frame holds a SandboxView, the event goes to the second frame; when
	 * only the second does, it goes to the first. Otherwise nothing is forwarded. It returns false
	 * in every case, so the event is never marked consumed here.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		FrameLayout frameLayoutToTest = null;
		if ((maskedframelayout3.getChildCount() > 0) && (maskedframelayout3.getChildAt(0) instanceof SandboxView)) {
			frameLayoutToTest = maskedframelayout2;
		} else if ((maskedframelayout2.getChildCount() > 0) && (maskedframelayout2.getChildAt(0) instanceof SandboxView)) {
			frameLayoutToTest = maskedframelayout1;
		} else {
			return false;
		}

		dispatchEventToView(frameLayoutToTest, event);
		return false;
	}

	/**
	 * Renders the frame through its drawing cache and writes it as PNG to the given path, first
	 * creating the Collage 3D folder in external storage; the path must lie inside that folder.
	 * PNG is lossless, so the quality value 100 has no effect. Write errors are swallowed, and the
	 * cache is destroyed in finally whatever happens.
	 */
	public Bitmap saveFrameLayout(FrameLayout frame,String path) {
		frame.setDrawingCacheEnabled(true);
		frame.buildDrawingCache();
		Bitmap bitmap = frame.getDrawingCache();

		try {
			File filepath = new File(Environment.getExternalStorageDirectory()+ File.separator +"Collage 3D"+ File.separator );
			filepath.mkdirs();
			FileOutputStream fos = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG,100, fos);
			fos.flush();
			fos.close();



		} catch (Exception e) {

		}finally{
			frame.destroyDrawingCache();
		}
		System.gc();
		return bitmap;

	}

	/**
	 * Shows a title-less dialog prefilled with the caption's text. Confirming dismisses it and
	 * puts the edited text into the view held in toAdd at that moment, the caption created last.
	 */
	protected void showCustomDialog(final String existingText){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialoglayout);
		final EditText editText=(EditText)dialog.findViewById(R.id.editText1);
		editText.setText(existingText);
		Button button=(Button)dialog.findViewById(R.id.button1);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				toAdd.setText(editText.getText().toString());
			}
		});
		dialog.show();
	}
	/**
	 * Called by StickerFragment with a drawable resource id; the sticker becomes a movable
	 * ClipArt, the sticker icon returns to normal and the save button is re-enabled.
	 */
	@Override
	public void stickerOnClick(int stickerImageId) {

		Bitmap bm = BitmapFactory.decodeResource(getResources(), stickerImageId);
		AddBitmapOnFramelayout(this, bm);
		Sticker_image.setBackgroundResource(R.drawable.sticker);
		findViewById(R.id.save).setEnabled(true);

	}

	/**
	 * Draws one photo inside a masked frame and lets the user drag it with one finger, or pinch
	 * and rotate it with two. Position, scale and angle persist across redraws, and onDraw
	 * rebuilds the matrix from them each time.
	 */
	public class SandboxView extends View implements OnTouchListener {

		private final Bitmap bitmap;
		private final int width;
		private final int height;

		private Matrix transform = new Matrix();
		private Vector2D position = new Vector2D();
		private float scale = 1;
		private float angle = 0;

		/**
		 * Built with 2, matching the one- and two-pointer cases handled in onTouch.
		 */
		public TouchManager touchManager = new TouchManager(2);
		Paint paint;

		/**
		 * The view size is unknown in the constructor, so the photo is centered on the first draw,
		 * when getWidth and getHeight are valid.
		 */
		private boolean isInitialized = false;

		private Vector2D vca = null;
		private Vector2D vcb = null;
		private Vector2D vpa = null;
		private Vector2D vpb = null;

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
		/**
		 * Converts radians to degrees for Matrix.postRotate; for example, PI / 2 gives 90.
		 */
		private float getDegreesFromRadians(float angleRad) {
			return (float) (angleRad * 180 / Math.PI);
		}
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (!isInitialized) {
				int screenWidth = getWidth();
				int screenHeight = getHeight();

				position.set(screenWidth / 2, screenHeight / 2);
				isInitialized = true;
			}

			// The order matters: center the bitmap on the origin, rotate and scale about that
			// center, then move it to position. A 600x400 photo at scale 1 and angle 0 in a 1080
			// px view lands with its top-left at (540-300, 540-200) = (240, 340).
			transform.reset();
			transform.postTranslate(-width / 2.0f, -height / 2.0f);
			transform.postRotate(getDegreesFromRadians(angle));

			transform.postScale(scale, scale);
			transform.postTranslate(position.getX(), position.getY());
			canvas.drawBitmap(bitmap, transform,paint);
		}

		/**
		 * While the ad popup is open, every event is swallowed. Any other touch first clears
		 * ClipArt selection, then a press is hit-tested against this frame's mask. A press outside
		 * the view or on a mask pixel of 0 returns false, so this view does not take the gesture
		 * and the parent can offer it elsewhere.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {


			if(IsNativeAdVisible)
				return true;
			boolean handled = false;
			disableall();

			if(event.getActionMasked()==MotionEvent.ACTION_DOWN && v.getId()==sandboxViewId3){
				positionX = (int)event.getX();
				positionY = (int)event.getY();
				// The bounds test is strict, so a press exactly on the left or top edge (x or y
				// equal to 0) is rejected like one outside the view.
				if(positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()){
					int pixel=maskedframelayout3.getMaskBitmap().getPixel(positionX,positionY );
					if(pixel==0){
						handled = false;
						return handled;
					}
				}else{
					handled = false;
					return handled;
				}
			}
			if(event.getActionMasked()==MotionEvent.ACTION_DOWN && v.getId()==sandboxViewId2){
				positionX = (int)event.getX();
				positionY = (int)event.getY();
				if(positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()){
					int pixel=maskedframelayout2.getMaskBitmap().getPixel(positionX,positionY );
					if(pixel==0){
						handled = false;
						return handled;
					}
				}else{
					handled = false;
					return handled;
				}
			}

			if(event.getActionMasked()==MotionEvent.ACTION_DOWN && v.getId()==sandboxViewId1){
				positionX = (int)event.getX();
				positionY = (int)event.getY();
				if(positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()){
					int pixel=maskedframelayout1.getMaskBitmap().getPixel(positionX,positionY );
					if(pixel==0){
						handled = false;
						return handled;
					}
				}else{
					handled = false;
					return handled;
				}
			}

			// Clear the previous event's snapshot points before reading the new ones.
			vca = null;
			vcb = null;
			vpa = null;
			vpb = null;
			try {
				touchManager.update(event);

				int pointerCount = touchManager.getPressCount();

				// One pointer adds its move delta to position. With two pointers, scale is
				// multiplied by the ratio of the current to the previous finger distance (200 px
				// to 300 px gives 1.5), and angle is reduced by the signed angle between the two
				// finger vectors.
				if (pointerCount == 1) {
					vca = touchManager.getPoint(0);
					vpa = touchManager.getPreviousPoint(0);

					position.add(touchManager.moveDelta(0));

				} else if (pointerCount == 2) {
					vca = touchManager.getPoint(0);
					vpa = touchManager.getPreviousPoint(0);

					vcb = touchManager.getPoint(1);
					vpb = touchManager.getPreviousPoint(1);

					Vector2D currentVector = touchManager.getVector(0, 1);
					Vector2D previousVector = touchManager.getPreviousVector(0, 1);

					float currentLength = currentVector.getLength();
					float previousLength = previousVector.getLength();

					float zoomDelta = 1;

					// Avoid divide by 0
					if (previousLength != 0) zoomDelta = currentLength / previousLength;

					scale *= zoomDelta;

					float rotationDelta = Vector2D.getSignedAngleBetween(currentVector, previousVector);
					angle -= rotationDelta;
				}
				invalidate();
				return true;
			} catch (Throwable throwable) {
				return true;
			}

		}
	}
	/**
	 * Shows a blocking progress dialog while the three photos are resized to two thirds of display
	 * width (1080 becomes 720). On success it builds the SandboxViews, applies the layout for
	 * positionOfImageInGrid, adds the preset caption, fills both galleries and sets a default
	 * gradient. If any photo fails, it shows a toast and finishes.
	 */
	class GetResizedBitmaps extends AsyncTask<String, Void, String> {
		ProgressDialog dialog = new ProgressDialog(EditorActivity_3GridPoster.this);
		Bitmap resizedBitmap1, resizedBitmap2, resizedBitmap3;

		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			resizedBitmap1 = new ResizeImage(context).getBitmap(imagePath1, (int)(displaywidth / 1.5f));
			resizedBitmap2 = new ResizeImage(context).getBitmap(imagePath2, (int)(displaywidth / 1.5f));
			resizedBitmap3 = new ResizeImage(context).getBitmap(imagePath3, (int)(displaywidth / 1.5f));

			return null;

		}

		@Override
		protected void onPostExecute(String result) {


			dialog.dismiss();

			if(resizedBitmap1!=null && resizedBitmap2!=null && resizedBitmap3!=null)
			{
				

				view1 = new SandboxView(context, resizedBitmap1);
				view2 = new SandboxView(context, resizedBitmap2);
				view3 = new SandboxView(context, resizedBitmap3);
				// generateViewId needs API 17; older versions use the fixed ids 1, 2 and 3, which
				// SandboxView.onTouch compares against in the same way.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
					sandboxViewId1 = View.generateViewId();
					view1.setId(sandboxViewId1);
					sandboxViewId2 = View.generateViewId();
					view2.setId(sandboxViewId2);
					sandboxViewId3 = View.generateViewId();
					view3.setId(sandboxViewId3);
				}else{
					view1.setId(1);
					sandboxViewId1 = 1;
					view2.setId(2);
					sandboxViewId2 = 2;
					view3.setId(3);
					sandboxViewId3 = 3;
				}

				tempBmp1=BitmapFactory.decodeResource(res,maskImageOne.getResourceId(positionOfImageInGrid, 0));
				tempBmp2=BitmapFactory.decodeResource(res,maskImageTwo.getResourceId(positionOfImageInGrid, 0));
				tempBmp3=BitmapFactory.decodeResource(res,maskImageThree.getResourceId(positionOfImageInGrid, 0));
				tempBmp4=BitmapFactory.decodeResource(res,pipImages.getResourceId(positionOfImageInGrid, 0));
				
				createPipCollage(new BitmapDrawable(res,tempBmp1),new BitmapDrawable(res,tempBmp2),new BitmapDrawable(res,tempBmp3),new BitmapDrawable(res,tempBmp4));
				
				// Same caption table as the layout gallery, so a layout opened from the intent
				// looks the same as one picked in the gallery.
				if(positionOfImageInGrid==2)
				{
					getText("Friends are the sunshine of life", 15,Color.BLACK, Typeface.DEFAULT);
				}
				else if(positionOfImageInGrid==3)
				{
					getText("Love is being stupid together", 15,Color.BLACK, Typeface.DEFAULT);
				}
				else if(positionOfImageInGrid==4)
				{
					getText("Friends make you smile", 15,Color.BLACK, Typeface.DEFAULT);
				}
				else if(positionOfImageInGrid==8)
				{
					getText("Friends make you smile", 15,Color.BLACK, Typeface.DEFAULT);
				}
				else if(positionOfImageInGrid==9)
				{
                 getText("Life's a party, invite yourself", 15,Color.BLACK, Typeface.DEFAULT);
                  
				}
				
				// Both galleries are built only here, after the photos have loaded, so their
				// clicks never run before the SandboxViews exist.
				setIconForPipGallery();
				setIconForChangeBackgoundGallery();
				squareImageview.setBackgroundResource(R.drawable.gradiantbig13);

				customToast(context);
			}
			else
			{
				Toast toast= Toast.makeText(context, "Image format not supported", Toast.LENGTH_SHORT);
				toast.show();
				finish();
			}
		}

	}

	/**
	 * Crops the picked bitmap to a centered square and blurs it with radius 35 off the UI thread,
	 * then sets it as the square background; a null result shows a retry toast.
	 */
	private class GetImageAsync extends AsyncTask<Bitmap, Void, Bitmap> {
		ProgressDialog dialog = new ProgressDialog(EditorActivity_3GridPoster.this);
		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			Bitmap image=cropToSquare(params[0]);
			return new FastBlur().fastblur(image,35);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			dialog.dismiss();
			if(result!=null)
			{
			
				squareImageview.setImageBitmap(result);
			
			}
			else
			{
				Toast toast= Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	/**
	 * Saves and shares the collage. The frame is rendered and written in onPreExecute, on the UI
	 * thread, before the background step, under a random UUID file name. doInBackground asks the
	 * media scanner to index the file, and onPostExecute opens the share screen when the file
	 * exists.
	 */
	private class SaveImageAsync extends AsyncTask<String, Void, String> {
		File isfile;
		String nameuuid;
		ProgressDialog dialog = new ProgressDialog(EditorActivity_3GridPoster.this);
		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Saving your image...");
			dialog.show();
			nameuuid = UUID.randomUUID().toString();

			saveFrameLayout(mainframelayout, Environment.getExternalStorageDirectory()+"/Collage 3D/"+ nameuuid+ ".png");
		}

		@Override
		protected String doInBackground(String... params) {
			// Rebuilds the same path used in onPreExecute so the scan and the existence check
			// refer to the file just written.
			isfile = new File(Environment.getExternalStorageDirectory()+"/Collage 3D/"+ nameuuid+ ".png");
			MediaScannerConnection.scanFile(context,new String[] { isfile.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
				public void onScanCompleted(String path, Uri uri) {
				}
			});

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			System.gc();
			// The share screen opens only if the PNG was actually written; a failed write, whose
			// error saveFrameLayout swallows, ends here with the dialog dismissed and nothing
			// shown.
			if(isfile.exists())
			{
				uri=Uri.fromFile(isfile);
				if(uri!=null)
				{
					opensharekit();
				}		
			}
		}
	}	
}
