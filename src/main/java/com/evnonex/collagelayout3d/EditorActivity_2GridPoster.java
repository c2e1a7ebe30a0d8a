/*
 * Builds a square poster from two photos picked earlier. onCreate reads the two paths and the
 * template index from the intent, and GetResizedBitmaps decodes both photos off the main thread.
 * Each photo is wrapped in a SandboxView and placed inside a masked cell, with the template frame
 * drawn over the cells. Toolbar clicks then switch between the template strip, the background
 * strip, the sticker fragment, the text screen and saving, and a save writes mainframelayout to a
 * PNG and opens the share screen. A native ad loads in the background and shows as a pulsing
 * button, and while its overlay is open IsNativeAdVisible makes the editor's listeners ignore
 * input.
 */
package com.evnonex.collagelayout3d;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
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
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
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
import com.evnonex.collagelayout3d.util.Util;
import com.evnonex.instapicframe.StickerFragment;
import com.evnonex.instapicframe.TextActivity;
import com.photo.sharekit.Photoshare;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import me.grantland.widget.AutofitTextView;

/**
 * The two-photo poster editor: EditorActivity_3GridPoster's screen with two masked cells under
 * the template's frame. The ten templates come from parallel typed arrays indexed by
 * positionOfImageInGrid, both at start and from the template strip.
 */
public class EditorActivity_2GridPoster extends Activity implements OnClickListener, StickerFragment.StickerGridClickListner {
	/**
	 * Set to generated ids in GetResizedBitmaps.onPostExecute; SandboxView.onTouch compares the
	 * touched view's id with sandboxViewId2 to choose which cell's mask to test.
	 */
	private int sandboxViewId1,sandboxViewId2;
	private AutofitTextView toAdd;
	/**
	 * The shared template index. The same value indexes pipImages, maskImageOne and maskImageTwo,
	 * so those arrays must stay parallel. It comes from the intent extra (default 0) and later
	 * from the id of a tapped thumbnail in the template strip.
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
	 * The two masks and the frame decoded by the latest createPipCollage call; onBackPressed
	 * recycles them.
	 */
	private Bitmap tempBmp1 = null,tempBmp2=null,tempBmp3=null;
	private FrameLayout Inflatelayout;
	private MaskFrameLayout maskedframelayout1,maskedframelayout2;
	private FrameLayout framelayout3;
	private View view1,view2;
	/**
	 * Each array is obtained in onCreate before any loader runs, so they are ready when
	 * createPipCollage and the strips read them.
	 */
	TypedArray backgroundSmallImages,pipImages,maskImageOne,maskImageTwo,pipFrameSmallImages;
	private static int OPEN_SHAREKIT_REQUEST_CODE=3;
	private Uri uri;
	/**
	 * elapsedRealtime of the last accepted save click. It is reset to 0 when the share screen
	 * returns, so the next save is accepted at once.
	 */
	private long mLastClickTime = 0;
	private InterstitialAd mInterstitialAd;
	private LinearLayout requestPopup;
	private NativeAppInstallAd adviewNative;
	private NativeContentAd adviewNativeContent;
	ImageView popUpImageView;
	private Display screenDisplay;
	/**
	 * True when the last loaded ad was an app-install ad, false when it was a content ad; the
	 * popup click uses it to pick which stored ad to inflate.
	 */
	boolean isNativeInstall;
	LinearLayout layoutContainer;
	FrameLayout frameLayout;
	/**
	 * While true, the toolbar, both strips, clip-art clicks and photo touches return early.
	 */
	private boolean IsNativeAdVisible=false;
	private String imagePath1,imagePath2;
	private static int CHOOSE_IMAGE_REQUEST_CODE = 123;
	Animation animation;
	private static int REQ_CODE = 1;
	ClipArt ca;
	/**
	 * Next id given to added clip-art: the first gets 1000, the second 1001, and so on.
	 */
	private int count = 1000;
	/**
	 * Indexed by background thumbnail id minus one, so thumbnail 1 maps to index 0.
	 */
	private static final int[] GRADIENTS = {R.drawable.gradiantbig1, R.drawable.gradiantbig2, R.drawable.gradiantbig3,
			R.drawable.gradiantbig4, R.drawable.gradiantbig5, R.drawable.gradiantbig6, R.drawable.gradiantbig7,
			R.drawable.gradiantbig8, R.drawable.gradiantbig9, R.drawable.gradiantbig10, R.drawable.gradiantbig11,
			R.drawable.gradiantbig12, R.drawable.gradiantbig13, R.drawable.gradiantbig14, R.drawable.gradiantbig15};

	/**
	 * An ArgbEvaluator blends the two colours each frame, and the result is written into one
	 * reused ColorDrawable that is set as the view's background. getText calls this to fade a new
	 * caption from opaque yellow to transparent over 2000 ms.
	 */
	private void animateBetweenColors( final View viewToAnimateItBackground, int colorFrom, int colorTo, int milisecondTime) {
		ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
		colorAnimation.addUpdateListener(new AnimatorUpdateListener() {
			ColorDrawable colorDrawable = new ColorDrawable(colorFrom);

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				colorDrawable.setColor((Integer) animator.getAnimatedValue());
				viewToAnimateItBackground.setBackgroundDrawable(colorDrawable);
			}
		});
		colorAnimation.setDuration(milisecondTime);
		colorAnimation.start();
	}

	/**
	 * The picker's result is handled in onActivityResult under CHOOSE_IMAGE_REQUEST_CODE.
	 */
	private void chooseImage() {
		Intent i = new Intent(EditorActivity_2GridPoster.this,MyImagePickerActivity.class);
		startActivityForResult(i, CHOOSE_IMAGE_REQUEST_CODE);
	}

	/**
	 * Hides the captions, puts template positionOfImageInGrid's two masks and frame on the cells,
	 * and adds the template's default caption (templates 1 and 4 have one).
	 */
	@SuppressWarnings("deprecation")
	private void createPipCollage() {
		// Old captions are hidden rather than removed, so switching templates never shows two
		// default captions at once.
		disablealltext();
		tempBmp1=BitmapFactory.decodeResource(res,maskImageOne.getResourceId(positionOfImageInGrid, 0));
		tempBmp2=BitmapFactory.decodeResource(res,maskImageTwo.getResourceId(positionOfImageInGrid, 0));
		tempBmp3=BitmapFactory.decodeResource(res,pipImages.getResourceId(positionOfImageInGrid, 0));
		maskedframelayout1.setmDrawableMask(new BitmapDrawable(res,tempBmp1));
		maskedframelayout2.setmDrawableMask(new BitmapDrawable(res,tempBmp2));
		framelayout3.setBackgroundDrawable(new BitmapDrawable(res,tempBmp3));
		// Each cell is emptied before its photo view is added again. A view may have only one
		// parent, and this also keeps each cell down to a single child across template switches.
		maskedframelayout1.removeAllViews();
		maskedframelayout1.addView(view1);
		maskedframelayout2.removeAllViews();
		maskedframelayout2.addView(view2);
		if(positionOfImageInGrid==1)
		{
			getText("Love is being stupid together", 15,Color.BLACK, Typeface.DEFAULT);
		}
		else if(positionOfImageInGrid==4)
		{
			getText("Friends make you smile", 15,Color.BLACK, Typeface.DEFAULT);
		}
	}

	/**
	 * Takes the centred square of the shorter side. For a 1200×800 photo, newWidth is 800, the x
	 * offset is (1200-800)/2 = 200 and the y offset is 0, which gives an 800×800 bitmap.
	 */
	private Bitmap cropToSquare(Bitmap bitmap){
		int width  = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = Math.min(width, height);
		return Bitmap.createBitmap(bitmap, (width - newWidth) / 2, (height - newWidth) / 2, newWidth, newWidth);
	}

	/**
	 * Reads the static fields that TextActivity leaves behind, renders them as a bitmap and adds
	 * the result as movable clip-art. Only the RESULT_OK branch of onActivityResult calls it.
	 */
	private void getText() {
		Bitmap b = textAsBitmap(TextActivity.edit_text_str, TextActivity.textsize, TextActivity.textcolor, TextActivity.externalFont);
		AddBitmapOnFramelayout(this, b);
	}

	/**
	 * Adds a template's fixed caption as an AutofitTextView on mainframelayout; tapping it opens
	 * showCustomDialog, which writes the edited text back into toAdd.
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

		FrameLayout.LayoutParams params;
		// Template 1 has its caption at the top right, template 4 at the bottom centre.
		if(positionOfImageInGrid==1)
		{
			// Half the display width: on a 1080-pixel-wide screen the caption box is 540 pixels
			// wide.
			params = new FrameLayout.LayoutParams(displaywidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.RIGHT | Gravity.TOP);
			params.setMargins(0, 10, 0, 0);
		}
		else
		{
			params = new FrameLayout.LayoutParams(displaywidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER | Gravity.BOTTOM);
			params.setMargins(0, 0, 0, 10);
		}
		toAdd.setLayoutParams(params);
		// The caption is capped at half the width and one line; setSizeToFit lets the autofit view
		// shrink the text size to fit that box.
		toAdd.setMaxWidth(displaywidth/2);
		toAdd.setMaxLines(1);
		toAdd.setSizeToFit();
		toAdd.setBackgroundColor(Color.TRANSPARENT);
		mainframelayout.addView(toAdd);
		// The yellow flash marks the new caption briefly before it fades to transparent.
		animateBetweenColors(toAdd, 0xFFFFFF00, 0x00000000, 2000);
	}

	/**
	 * The saved file's uri goes to the share screen as its data. The interstitial is shown on top
	 * only if one has finished loading; otherwise the share screen opens alone.
	 */
	private void opensharekit()
	{
		Intent openShareKitActivity = new Intent(EditorActivity_2GridPoster.this,Photoshare.class);
		openShareKitActivity.setData(uri);
		openShareKitActivity.putExtra("NativeAdId", "YOUR_NATIVE_AD_PLACEMENT_ID");
		startActivityForResult(openShareKitActivity, OPEN_SHAREKIT_REQUEST_CODE);
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	/** Closes the native ad overlay and asks for a new ad. */
	private void closeAd() {
		frameLayout.removeAllViews();
		layoutContainer.setVisibility(LinearLayout.GONE);
		IsNativeAdVisible=false;
		ca.checkadVisibility(IsNativeAdVisible);
		refreshAd();
	}

	/**
	 * The asset views are registered with the ad view before the ad's texts and icon are filled
	 * in; setNativeAd is called last.
	 */
	private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
			NativeAppInstallAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
		adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
		adView.findViewById(R.id.close_ad_popup).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAd();
			}
		});

		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

		MediaView mediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);
		final ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
		// The media area is screen height divided by 3.5: on a 1920-pixel-high display that is
		// (int) 548.57 = 548 pixels.
		layoutParams.height = (int)(screenDisplay.getHeight()/3.5f);
		mediaView.setLayoutParams(layoutParams);
		adView.setMediaView(mediaView);
		adView.setNativeAd(nativeAppInstallAd);
	}

	/** Shows the pulsing ad button with the loaded ad's icon. */
	private void showPopup(Bitmap b) {
		popUpImageView.setImageBitmap(b);
		requestPopup.setVisibility(LinearLayout.VISIBLE);
		requestPopup.setEnabled(true);
		// The animation's repeat count is set to INFINITE in onCreate, so the button keeps pulsing
		// until the popup click cancels it.
		requestPopup.startAnimation(animation);
	}

	/**
	 * One loader accepts both native formats. Whichever format arrives stores its ad, sets
	 * isNativeInstall and shows the button with an icon. A failed load calls neither listener, so
	 * the button is left as it was.
	 */
	private void refreshAd() {
		AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
				"YOUR_ADMOB_NATIVE_AD_UNIT_ID");

		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
				isNativeInstall =true;
				adviewNative = appInstallAd;
				// The app-install icon's drawable is cast straight to BitmapDrawable to get its
				// bitmap.
				showPopup(((BitmapDrawable)appInstallAd.getIcon().getDrawable()).getBitmap());
			}
		});
		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd contentAd) {
				isNativeInstall = false;
				Bitmap b = null;
				// Any missing or non-bitmap logo falls through to the bundled ads icon below.
				try{
					if(contentAd.getLogo() != null && contentAd.getLogo().getDrawable() != null)
						b = ((BitmapDrawable)(contentAd.getLogo().getDrawable())).getBitmap();
				}catch(Exception e){
				}
				if(b == null){
					b =  BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
				}
				adviewNativeContent = contentAd;
				showPopup(b);
			}
		});
		// Ads with video start muted.
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(true)
				.build();
		builder.withNativeAdOptions(new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.build());
		builder.withAdListener(new AdListener() {}).build().loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Called once in onCreate and again from onAdClosed, so a fresh interstitial is loading after
	 * each one is shown.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Fills a strip with the thumbnails of a typed array; each thumbnail's id is its index, which
	 * the listener reads.
	 */
	@SuppressLint("InflateParams")
	private void setIconsForGallery(TypedArray images, LinearLayout gallery, OnClickListener listener) {
		// Each thumbnail's id is set to its array index (0, 1, 2, …), and the click listeners
		// treat that id as an index.
		for (int i = 0; i < images.length(); i++) {
			View view = getLayoutInflater().inflate(R.layout.galleryinflate_layout, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.lookup_img);
			imageView.setId(i);
			imageView.setImageResource(images.getResourceId(i, 0));
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			gallery.addView(view);
			imageView.setOnClickListener(listener);
		}
	}

	/**
	 * For example, tapping thumbnail id 3 decodes GRADIENTS[2]. The chosen image goes in as the
	 * image bitmap, drawn over the gradiantbig13 background set after loading.
	 */
	private void setIconForChangeBackgoundGallery() {
		// Entry 0 opens the image picker; entries 1 to 15 load the gradients gradiantbig1 to 15.
		setIconsForGallery(backgroundSmallImages, BackgroundGallery, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(IsNativeAdVisible)
					return;
				if(v.getId()==0)
					chooseImage();
				else if(v.getId()<=GRADIENTS.length)
					squareImageview.setImageBitmap(BitmapFactory.decodeResource(getResources(),GRADIENTS[v.getId()-1]));
			}
		});
	}

	/**
	 * A tapped template id becomes positionOfImageInGrid before the rebuild. If createPipCollage
	 * throws, the error is printed after a gc request, and the cells keep whatever was already
	 * applied.
	 */
	private void setIconForPipGallery() {
		setIconsForGallery(pipFrameSmallImages, Pipframe_gallery, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(IsNativeAdVisible)
					return;
				try
				{
					positionOfImageInGrid=v.getId();
					createPipCollage();
				}
				catch (Exception error) {
					System.gc();
					error.printStackTrace();
				}
			}
		});
	}

	/**
	 * Lays a TextView out as a displaywidth square and returns its drawing cache as the bitmap. A
	 * colour of 0 (fully transparent) is drawn as white.
	 */
	private Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface typeface) {
		TextView tv = new TextView(this);
		tv.setLayoutParams(new LinearLayout.LayoutParams(displaywidth, displaywidth));
		tv.setText(text);
		tv.setTypeface(typeface);
		tv.setTextSize(textSize);
		tv.setTextColor(textColor == 0 ? Color.WHITE : textColor);
		tv.layout(0, 0, displaywidth, displaywidth);
		tv.setDrawingCacheEnabled(true);
		return tv.getDrawingCache();
	}

	/**
	 * Walks the tree depth-first, detaching background drawable callbacks before removing
	 * children. AdapterView subclasses throw UnsupportedOperationException from removeAllViews, so
	 * that exception is caught and ignored.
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
	 * A null bitmap is ignored. Each clip-art gets an increasing id from count, and tapping one
	 * calls disableall unless the ad overlay is open.
	 */
	public void AddBitmapOnFramelayout(Context context,Bitmap b){
		if(b != null){
			final ClipArt ca = new ClipArt(context,b,displaywidth,screenDisplay.getHeight());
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
	 * Back first closes an open ad overlay. Otherwise the activity finishes, the three template
	 * bitmaps are recycled, and the view tree is unbound.
	 */
	@Override
	public void onBackPressed() {
		if(layoutContainer.getVisibility()==LinearLayout.VISIBLE)
		{
			closeAd();
			return;
		}
		super.onBackPressed();
		for(Bitmap b : new Bitmap[]{tempBmp1,tempBmp2,tempBmp3})
		{
			if(b!=null && !b.isRecycled())
				b.recycle();
		}
		tempBmp1=tempBmp2=tempBmp3=null;
		view1=null;
		view2=null;
		unbindDrawables(findViewById(R.id.parent));
		System.gc();
	}

	/**
	 * Calls disableAll on each ClipArt child of mainframelayout.
	 */
	public void disableall() {
		for (int i = 0; i < mainframelayout.getChildCount(); i++) {
			if (mainframelayout.getChildAt(i) instanceof ClipArt) {
				((ClipArt) mainframelayout.getChildAt(i)).disableAll();
			}
		}
	}

	/**
	 * Hides every caption view on mainframelayout by setting it to GONE.
	 */
	public void disablealltext() {
		for (int i = 0; i < mainframelayout.getChildCount(); i++) {
			if (mainframelayout.getChildAt(i) instanceof AutofitTextView) {
				mainframelayout.getChildAt(i).setVisibility(View.GONE);
			}
		}
	}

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
		// mainframelayout is passed only to supply layout params (attachToRoot is false); the view
		// is then attached to Inflatelayout.
		View inflatedView = getLayoutInflater().inflate(R.layout.frameinflate_for2grid, mainframelayout,false);
		Inflatelayout.addView(inflatedView);

		// The two cells and the frame layer are looked up in the inflated template view, not the
		// activity layout.
		maskedframelayout1 = (MaskFrameLayout) inflatedView.findViewById(R.id.two_maskedframelayout1);
		maskedframelayout2 = (MaskFrameLayout) inflatedView.findViewById(R.id.two_maskedframelayout2);
		framelayout3 = (FrameLayout)inflatedView.findViewById(R.id.two_framelayout3);

		// The editor starts with the template strip open and its icon highlighted.
		setToolbar(true, false, R.drawable.pipframegreen, R.drawable.changebackground, R.drawable.sticker, R.drawable.text, R.drawable.save);
	}

	/** Shows one of the two strips (neither when both are false) and sets the five toolbar icons. */
	private void setToolbar(boolean frames, boolean backgrounds, int pipframe, int changebackground, int sticker, int text, int saveIcon) {
		// When both flags are false, the strips keep their current visibility and only the icons
		// change.
		if(frames || backgrounds)
		{
			Pipframe_gallery.setVisibility(frames ? LinearLayout.VISIBLE : LinearLayout.GONE);
			BackgroundGallery.setVisibility(backgrounds ? LinearLayout.VISIBLE : LinearLayout.GONE);
		}
		Pipframe_image.setBackgroundResource(pipframe);
		ChangeBackground_image.setBackgroundResource(changebackground);
		Sticker_image.setBackgroundResource(sticker);
		Text_image.setBackgroundResource(text);
		save.setBackgroundResource(saveIcon);
	}

	/**
	 * The three request codes are checked independently, so each result runs only its own branch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// The picked photo is decoded at display width here on the main thread; GetImageAsync
			// then does the crop and blur in the background.
			Bitmap b=new ResizeImage(getApplicationContext()).getBitmap(data.getStringExtra("NewImagePath"),displaywidth);
			if(b!=null)
			{
				new GetImageAsync().execute(b);
			}
			else
			{
				Toast.makeText(context, "Image format not supported", Toast.LENGTH_SHORT).show();
			}
		}
		if (requestCode == REQ_CODE) {
			// The text icon is reset whether or not the text screen returned OK.
			Text_image.setBackgroundResource(R.drawable.text);
			if (resultCode == Activity.RESULT_OK) {
				getText();
			}
		}
		if(requestCode==OPEN_SHAREKIT_REQUEST_CODE)
		{
			// Clearing the timestamp lets a save go through again as soon as the share screen
			// closes.
			mLastClickTime = 0;
			save.setBackgroundResource(R.drawable.save);
		}
	}

	@Override
	public void onClick(View v) {
		// Toolbar clicks are ignored while the sticker picker or the native ad overlay is up.
		if(getFragmentManager().findFragmentByTag("stickerFragment")!=null)
			if(getFragmentManager().findFragmentByTag("stickerFragment").isVisible()){
				return;
			}
		if(IsNativeAdVisible)
			return;
		switch (v.getId()) {
		case R.id.Pipframe_btn:
			disableall();
			setToolbar(true, false, R.drawable.pipframegreen, R.drawable.changebackground, R.drawable.sticker, R.drawable.text, R.drawable.save);
			break;
		case R.id.ChangeBackground_btn:
			disableall();
			setToolbar(false, true, R.drawable.pipframe, R.drawable.changebackgroundgreen, R.drawable.sticker, R.drawable.text, R.drawable.save);
			break;
		case R.id.Sticker_btn:
			disableall();
			StickerFragment st=new StickerFragment();
			st.setOnStickerGridClickListner(this);
			getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder, st,"stickerFragment").commit();
			setToolbar(false, false, R.drawable.pipframe, R.drawable.changebackground, R.drawable.stickergreen, R.drawable.text, R.drawable.save);
			break;
		case R.id.Text_btn:
			setToolbar(false, false, R.drawable.pipframe, R.drawable.changebackground, R.drawable.sticker, R.drawable.textgreen, R.drawable.save);
			disableall();
			startActivityForResult(new Intent(this, TextActivity.class), REQ_CODE);
			return;
		case R.id.save:
			// The save icon turns green before the throttle check, so an ignored click still
			// highlights it.
			setToolbar(false, false, R.drawable.pipframe, R.drawable.changebackground, R.drawable.sticker, R.drawable.text, R.drawable.savegreen);
			// Repeat saves are ignored for 10 s, or until the share screen returns.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 10000){
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			disableall();
			new SaveImageAsync().execute();
			break;
		// Stops the pulse and hides the button, then opens the overlay and sets the flag. It then
		// inflates a fresh view for whichever ad format was stored last.
		case R.id.popupButton:
			animation.cancel();
			animation.reset();
			requestPopup.clearAnimation();
			requestPopup.setVisibility(LinearLayout.INVISIBLE);
			requestPopup.setEnabled(false);
			layoutContainer.setVisibility(LinearLayout.VISIBLE);
			IsNativeAdVisible=true;
			ca.checkadVisibility(IsNativeAdVisible);
			// The placeholder is emptied first so that only one ad view is ever inside it.
			frameLayout.removeAllViews();
			if(isNativeInstall)
			{
				NativeAppInstallAdView adViewInstall = (NativeAppInstallAdView) getLayoutInflater().inflate(
						R.layout.ad_app_install_popup, null);
				populateAppInstallAdView(adviewNative, adViewInstall);
				frameLayout.addView(adViewInstall);
			}
			else
			{
				NativeContentAdView nad = (NativeContentAdView) getLayoutInflater().inflate(
						R.layout.native_content_ads, null);
				showNativeContentAd(adviewNativeContent,nad);
				frameLayout.addView(nad);
			}
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);

		backgroundSmallImages = getResources().obtainTypedArray(R.array.backgroundSmallImages_AllPipGrid);
		pipImages = getResources().obtainTypedArray(R.array.pipImages_2GridPoster);
		pipFrameSmallImages = getResources().obtainTypedArray(R.array.pipFrameSmallImages_2GridPoster);
		maskImageOne = getResources().obtainTypedArray(R.array.maskImageOne_2GridPoster);
		maskImageTwo = getResources().obtainTypedArray(R.array.maskImageTwo_2GridPoster);

		MobileAds.initialize(this,"YOUR_ADMOB_APP_ID");

		requestPopup = (LinearLayout)findViewById(R.id.popupButton);
		frameLayout =(FrameLayout) findViewById(R.id.popup_adplaceholder);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		popUpImageView = (ImageView) findViewById(R.id.popUpImageView);
		context=this;
		res = context.getResources();

		ArrayList<String> imagePathList = getIntent().getStringArrayListExtra("imagePathList");
		// Defaults to template 0 when the extra is missing.
		positionOfImageInGrid  = getIntent().getIntExtra("positionOfImageInGrid",0);
		// Paths are read only when exactly two arrive; otherwise the editor closes below.
		if(imagePathList != null  && imagePathList.size()==2){
			imagePath1 = imagePathList.get(0);
			imagePath2 = imagePathList.get(1);
		}

		screenDisplay = getWindowManager().getDefaultDisplay();
		displaywidth=screenDisplay.getWidth();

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

		// The collage frame is square at the full screen width.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainframelayout.getLayoutParams();
		lp.width=displaywidth;
		lp.height=displaywidth;
		mainframelayout.setLayoutParams(lp);

		// imagePath1 is set only when exactly two paths arrived, so a null here means the intent
		// was unusable.
		if(imagePath1!=null)
		{
			new GetResizedBitmaps().execute();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
			// finish does not stop this method, so the lines after it still run before the
			// activity closes.
			finish();
		}

		ca = new ClipArt(context);

		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.save);
		// The popup icon is sized as a square at 80% of the save icon's width: a 100-pixel icon
		// gives 80×80.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int)(b.getWidth()*0.8), (int)(b.getWidth()*0.8));
		popUpImageView.setLayoutParams(param);

		layoutContainer.setVisibility(LinearLayout.INVISIBLE);
		requestPopup.setOnClickListener(this);
		animation.setRepeatCount(Animation.INFINITE);
		// First native ad request; each closeAd asks for another.
		refreshAd();
	}

	/**
	 * The content-ad counterpart of populateAppInstallAdView: it registers the asset views, hides
	 * the logo view when the ad has no logo, and shows only the first image when there is one.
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
				closeAd();
			}
		});

		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

		NativeAd.Image logoImage = nativeContentAd.getLogo();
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
	 * Captures the layout's drawing cache and writes it as a PNG to path, after creating the
	 * external-storage folder that the caller's path uses. PNG is lossless, so the quality value
	 * of 100 has no effect. Write errors are swallowed, and the cache is destroyed in finally.
	 */
	public Bitmap saveFrameLayout(FrameLayout frame,String path) {
		frame.setDrawingCacheEnabled(true);
		frame.buildDrawingCache();
		Bitmap bitmap = frame.getDrawingCache();
		try {
			new File(Environment.getExternalStorageDirectory()+ File.separator +"Collage 3D"+ File.separator ).mkdirs();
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
	 * Opens a dialog prefilled with existingText; OK dismisses the dialog and sets the typed text
	 * on toAdd, the most recently added caption.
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
	 * A picked sticker becomes a movable clip-art, the sticker icon loses its highlight and the
	 * save button is enabled.
	 */
	@Override
	public void stickerOnClick(int stickerImageId) {
		AddBitmapOnFramelayout(this, BitmapFactory.decodeResource(getResources(), stickerImageId));
		Sticker_image.setBackgroundResource(R.drawable.sticker);
		findViewById(R.id.save).setEnabled(true);
	}

	/**
	 * Draws one photo inside a masked cell; one finger pans it, two fingers zoom and rotate it. A
	 * touch on a transparent pixel of the cell's mask is not taken, so it reaches the cell below.
	 */
	public class SandboxView extends View implements OnTouchListener {
		/**
		 * The decoded photo; width and height are cached so onDraw can centre it without asking
		 * again.
		 */
		private final Bitmap bitmap;
		private final int width;
		private final int height;
		private Matrix transform = new Matrix();
		/**
		 * Centre of the photo in view coordinates; angle is kept in radians.
		 */
		private Vector2D position = new Vector2D();
		private float scale = 1;
		private float angle = 0;
		public TouchManager touchManager = new TouchManager(2);
		Paint paint;
		/**
		 * The view has no size in the constructor, so the photo is centred on the first draw
		 * instead.
		 */
		private boolean isInitialized = false;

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

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (!isInitialized) {
				position.set(getWidth() / 2, getHeight() / 2);
				isInitialized = true;
			}
			// The matrix is rebuilt each draw: move the photo's centre to the origin, rotate and
			// scale about it, then move it to position. For a 600×400 photo in a 1080-pixel view,
			// the first draw shifts it by (-300, -200) and then to (540, 540).
			transform.reset();
			transform.postTranslate(-width / 2.0f, -height / 2.0f);
			transform.postRotate((float) (angle * 180 / Math.PI));
			transform.postScale(scale, scale);
			transform.postTranslate(position.getX(), position.getY());
			canvas.drawBitmap(bitmap, transform,paint);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes touches while the ad overlay is open, so the photo does not
			// move.
			if(IsNativeAdVisible)
				return true;
			disableall();
			MaskFrameLayout cell = v.getId()==sandboxViewId2 ? maskedframelayout2 : maskedframelayout1;
			int positionX = (int)event.getX();
			int positionY = (int)event.getY();
			// Only ACTION_DOWN is tested. A press outside the view, on its edge, or on a mask
			// pixel of 0 returns false, so Android sends the rest of that gesture elsewhere and
			// the cell below can take it.
			if(event.getActionMasked()==MotionEvent.ACTION_DOWN && (!(positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight())
					|| cell.getMaskBitmap().getPixel(positionX,positionY)==0)){
				return false;
			}
			try {
				touchManager.update(event);
				int pointerCount = touchManager.getPressCount();
				if (pointerCount == 1) {
					// One finger pans by that pointer's movement since the last event.
					position.add(touchManager.moveDelta(0));
				} else if (pointerCount == 2) {
					Vector2D currentVector = touchManager.getVector(0, 1);
					Vector2D previousVector = touchManager.getPreviousVector(0, 1);
					float currentLength = currentVector.getLength();
					float previousLength = previousVector.getLength();
					// Zoom is the ratio of finger distances: fingers moving from 100 to 150 pixels
					// apart multiply scale by 1.5. A previous distance of zero is skipped to avoid
					// dividing by zero.
					if (previousLength != 0) scale *= currentLength / previousLength;
					// Rotation follows the change in the angle of the line between the two
					// fingers.
					angle -= Vector2D.getSignedAngleBetween(currentVector, previousVector);
				}
				invalidate();
				return true;
			} catch (Throwable throwable) {
				return true;
			}
		}
	}

	/**
	 * Decodes both photos at (int)(displaywidth / 1.5), for example 720 on a 1080-pixel screen,
	 * then builds the editor once both exist.
	 */
	class GetResizedBitmaps extends AsyncTask<String, Void, String> {
		ProgressDialog dialog = new ProgressDialog(EditorActivity_2GridPoster.this);
		Bitmap resizedBitmap1, resizedBitmap2;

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
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// Both photos must decode, or the editor closes.
			if(resizedBitmap1!=null && resizedBitmap2!=null)
			{
				// The photo views and their ids must exist before createPipCollage adds them to
				// the cells and before onTouch compares ids.
				view1 = new SandboxView(context, resizedBitmap1);
				sandboxViewId1 = View.generateViewId();
				view1.setId(sandboxViewId1);
				view2 = new SandboxView(context, resizedBitmap2);
				sandboxViewId2 = View.generateViewId();
				view2.setId(sandboxViewId2);

				createPipCollage();
				// The strips are filled only here, after a successful load, so they are never
				// filled twice.
				setIconForPipGallery();
				setIconForChangeBackgoundGallery();
				squareImageview.setBackgroundResource(R.drawable.gradiantbig13);
				new Util().customToast(EditorActivity_2GridPoster.this);
			}
			else
			{
				Toast.makeText(context, "Image format not supported", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	private class GetImageAsync extends AsyncTask<Bitmap, Void, Bitmap> {
		ProgressDialog dialog = new ProgressDialog(EditorActivity_2GridPoster.this);

		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			// The picked photo is squared, then blurred, as the background.
			return new FastBlur().fastblur(cropToSquare(params[0]),35);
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
				Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Saves the collage, has the media scanner index the file, then opens the share screen.
	 */
	private class SaveImageAsync extends AsyncTask<String, Void, String> {
		File isfile;
		ProgressDialog dialog = new ProgressDialog(EditorActivity_2GridPoster.this);

		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Saving your image...");
			dialog.show();
			// A random UUID name means successive saves never overwrite each other.
			isfile = new File(Environment.getExternalStorageDirectory()+"/Collage 3D/"+ UUID.randomUUID().toString()+ ".png");
			// The capture runs in onPreExecute, on the main thread, because views may only be
			// touched there; only the media scan runs in the background.
			saveFrameLayout(mainframelayout, isfile.getPath());
		}

		@Override
		protected String doInBackground(String... params) {
			MediaScannerConnection.scanFile(context,new String[] { isfile.toString() }, null, null);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			System.gc();
			// The share screen opens only if the file was written.
			if(isfile.exists())
			{
				uri=Uri.fromFile(isfile);
				opensharekit();
			}
		}
	}
}
