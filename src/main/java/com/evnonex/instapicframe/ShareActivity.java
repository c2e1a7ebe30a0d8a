/*
 * Lets the user decorate one picture and share it. The picture comes in as the launch intent's
 * data URI and is decoded into an ImageView inside mFrameLayout; text and sticker bitmaps are then
 * stacked over it as ClipArt children. Buttons tagged with numbers are routed through
 * shreStkrTxtClick to a text screen, a sticker fragment or saving, and text comes back through
 * onActivityResult. Saving captures mFrameLayout's drawing cache, writes it as a JPEG and starts
 * Photoshare with its file URI; an interstitial is shown when that screen returns. A native ad
 * loads in parallel, and IsNativeAdVisible blocks editing while its overlay is open.
 */
package com.evnonex.instapicframe;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.evnonex.collagelayout3d.util.ClipArt;
import com.photo.sharekit.Photoshare;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class ShareActivity extends Activity implements View.OnTouchListener,StickerFragment.StickerGridClickListner
{

	/**
	 * Holds the photo ImageView and every added ClipArt. Its drawing cache is what gets saved, so
	 * anything drawn inside it ends up in the shared image.
	 */
	private FrameLayout mFrameLayout;
	private DisplayMetrics mDisplayMetrics;

	private ImageView mImageView;
	private TextView mShareTextView,mStickerTextView,mAddTextView,mTopTextView ;
	/**
	 * mHeight and mWidth are the display size in pixels, read once in onCreate. They size ad
	 * media, the text bitmap and ClipArt on API 17 and up.
	 */
	private int mCurrentApiVersion,mHeight,mWidth;
	/**
	 * mTextImage keeps the last text bitmap so onDestroy can recycle it. mFinalBitmap is the
	 * captured frame and is cleared again by callGc after saving.
	 */
	private Bitmap mFinalBitmap=null, mBitmap=null,mTextImage=null;

	private String mImagePath;

	/**
	 * These three values must match the numeric tags on the buttons, because shreStkrTxtClick
	 * parses each tag with Integer.parseInt and switches on it.
	 */
	private final int ADD_TEXT=600;
	private final int ADD_STICKER=601;
	private final int SHARE_FRAME=602;
	private final String INTENT_FINAL_IMAGE_URI="final_img_path";
	private InterstitialAd mInterstitial1;
	private AdRequest mAdRequest1;
	/**
	 * Request code for the Photoshare screen. On its return the interstitial is shown, whatever
	 * the result code is.
	 */
	private final int REQUEST_FULL_SCREEN_ADD_FROM_SHAREKIT=30;
	private final int REQUEST_FOR_TEXT=1;
	private final int BASELINE_HEIGHT=600;
	/**
	 * True while the native ad overlay is open. onTouch, shreStkrTxtClick and the ClipArt click
	 * listener then ignore input, and ClipArt is told through checkadVisibility.
	 */
	private boolean IsNativeAdVisible=false;
	/**
	 * Debounce flag shared by the add-text and share buttons. It is reset one second after a click
	 * by a posted Runnable.
	 */
	private boolean isClicked=false;
	private NativeAppInstallAd adviewNative;
	private NativeContentAd adviewNativeContent;
	/**
	 * Records which kind of ad refreshAd loaded last. The popup click handler reads it to pick the
	 * layout and the ad object to bind.
	 */
	boolean isNativeInstall;
	ImageView popUpImageView;
	private LinearLayout requestPopup;
	FrameLayout frameLayout;
	LinearLayout layoutContainer;
	ClipArt clipArt;
	Animation animation;

	/**
	 * Drops only the reference to the captured frame, because that bitmap is the layout's drawing
	 * cache, and then destroys the cache itself so the next save captures it afresh. When
	 * mFinalBitmap is already null, nothing happens.
	 */
	private void callGc() 
	{
		if(mFinalBitmap!=null)
		{
			mFinalBitmap=null;
			mFrameLayout.clearDisappearingChildren();
			mFrameLayout.destroyDrawingCache();
			System.gc();
		}
	}

	/**
	 * Deletes the MediaStore row whose DATA column equals the file's path. It first tries the
	 * canonical path, falling back to the absolute path if canonicalisation throws, and retries
	 * with the absolute path only when no row matched and the two spellings differ.
	 */
	private void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
		String canonicalPath;
		try {
			canonicalPath = file.getCanonicalPath();
		} catch (final IOException e) {
			canonicalPath = file.getAbsolutePath();
		}
		final Uri uri = MediaStore.Files.getContentUri("external");
		final int result = contentResolver.delete(uri,
				MediaStore.Files.FileColumns.DATA + "=?", new String[] { canonicalPath });
		if (result == 0) {
			final String absolutePath = file.getAbsolutePath();
			if (!absolutePath.equals(canonicalPath)) {
				contentResolver.delete(uri,
						MediaStore.Files.FileColumns.DATA + "=?", new String[] { absolutePath });
			}
		}
	}

	/**
	 * Decodes the launch URI into mBitmap and then removes the source file: through MediaStore on
	 * API 11 and up, or by deleting it directly otherwise. It relies on mCurrentApiVersion being
	 * set first; while that is still 0 the direct delete is taken. Any exception is swallowed,
	 * which leaves mBitmap null.
	 */
	private void getImage()
	{
		try
		{
			Uri mImageUri =getIntent().getData();
			if(mImageUri != null)
			{
				mBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageUri);
				if(mBitmap == null)
				{
					Toast.makeText(getApplicationContext(), "in sufficient Memory", Toast.LENGTH_SHORT).show();
				}
				// Uses the URI's path as a file path, so the existence check passes only for URIs
				// whose path is a real file on disk.
				File file = new File(mImageUri.getPath());

				if (file.exists()) {
					//check the Android version
					if(mCurrentApiVersion >= 11){
						deleteFileFromMediaStore(getApplicationContext().getContentResolver(), file);
					}
					else
					{
						file.delete();
					}
				}

			}

		}

		catch(Exception e)
		{

		}
	}


	/**
	 * Reads the text screen's result from the extras "text", "typeface" (an asset path),
	 * "textsize" and "textcolor". It renders them with textAsBitmap and adds the result as a
	 * ClipArt. With no typeface the default is used, and a colour of 0 becomes black, so
	 * textAsBitmap's own white fallback never applies on this path.
	 */
	private void getText(final Intent intent)
	{
		String text = null ;
		Typeface typeface = null;
		float size = 0.0f ;
		int TextColor=0;
		if(intent != null)
		{
			text = intent.getExtras().getString("text") ;
			if(intent.getExtras().getString("typeface")==null){
				typeface=Typeface.DEFAULT;
			}
			else {
				typeface = Typeface.createFromAsset(getAssets(), intent.getExtras().getString("typeface"));
			}

			size = intent.getExtras().getFloat("textsize") ;
			TextColor= intent.getExtras().getInt("textcolor");
			if(TextColor==0)
			{
				TextColor=Color.BLACK;
			}

		}
		AddBitmapOnFramelayout(ShareActivity.this, textAsBitmap(text, size, TextColor, typeface));

	}

	/**
	 * Binds an app-install ad to the inflated popup. Asset views are registered first, filled from
	 * the ad, and then setNativeAd is called last, so every registered view already holds its
	 * content. The close button takes down the overlay, clears the visibility flag and starts
	 * loading the next ad.
	 */
	private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
										  NativeAppInstallAdView adView) {

		VideoController vc = nativeAppInstallAd.getVideoController();

		// Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
		// VideoController will call methods on this object when events occur in the video
		// lifecycle.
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
		adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frameLayout.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				IsNativeAdVisible=false;
				clipArt.checkadVisibility(IsNativeAdVisible);
				refreshAd();
			}
		});
		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

		MediaView mediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);

		ViewGroup.LayoutParams mediaViewParams = mediaView.getLayoutParams();
		// The media view takes a fixed share of the screen height. For example, 1920 px / 3.5
		// gives 548 px.
		mediaViewParams.height = (int) (mHeight / 3.5f);
		mediaView.setLayoutParams(mediaViewParams);
		adView.setMediaView(mediaView);

		// Call the NativeAppInstallAdView's setNativeAd method to register the
		// NativeAdObject.
		adView.setNativeAd(nativeAppInstallAd);

	}

	/**
	 * Requests one native ad of either install or content type. Whichever loads stores itself,
	 * sets isNativeInstall and reveals the animated request button with the ad's icon or logo. A
	 * load failure does nothing, so the button stays hidden until the next call from a close or
	 * back action.
	 */
	private void refreshAd() {

		AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "ca-app-pub-0000000000000000/1111111111");
		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
				isNativeInstall=true;
				Drawable drawable = appInstallAd.getIcon().getDrawable();
				// Assumes the icon drawable is a BitmapDrawable; the cast is not guarded here.
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				popUpImageView.setImageBitmap(bitmap);
				adviewNative=appInstallAd;
				requestPopup.setVisibility(View.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);
			}
		});
		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd contentAd) {
				isNativeInstall=false;

				// The content ad's logo is optional and may not be a BitmapDrawable. Any failure,
				// or a missing logo, falls back to the bundled ic_action_ads picture.
				Bitmap bitmap =null;
				try {
					if (contentAd.getLogo() != null && contentAd.getLogo().getDrawable() != null) {
						Drawable drawable = contentAd.getLogo().getDrawable();
						bitmap = ((BitmapDrawable) drawable).getBitmap();

					}
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(ShareActivity.this.getResources(), R.drawable.ic_action_ads);
					}
				}
				catch (Exception e)
				{
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(ShareActivity.this.getResources(), R.drawable.ic_action_ads);
					}
				}

				popUpImageView.setImageBitmap(bitmap);
				adviewNativeContent=contentAd;
				requestPopup.setVisibility(View.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);
			}
		});

// Create ad options to enable start muted.
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(true)
				.build();


// Assign video options to be applied across all ad formats served by the adloader.
		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.build();

		builder.withNativeAdOptions(adOptions);
		AdLoader adLoader2 = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int error) {
			}
		}).build();

		adLoader2.loadAd(new AdRequest.Builder().build());

	}

	/**
	 * Enables the drawing cache before reading it, so getDrawingCache renders the current stack of
	 * photo and ClipArts into mFinalBitmap before sharing.
	 */
	private void save()
	{
		mFrameLayout.setDrawingCacheEnabled(true);
		mFinalBitmap =mFrameLayout.getDrawingCache();
		shareImageToShareKit();
	}
	/**
	 * Writes the bitmap as a JPEG named with a random UUID under external storage/folderName,
	 * creating the folder as needed. It then asks the media scanner to index the file and releases
	 * the captured frame. The path is returned in every case; callers must check whether the file
	 * exists, because a null bitmap leaves no file behind.
	 */
	private String saveImage(String folderName, int quality, Bitmap bitmap)
	{
		String root=Environment.getExternalStorageDirectory()+File.separator;
		String directoryName=folderName +File.separator;
		String dirPath =root+directoryName;
		File fileDir=new File(dirPath);
		fileDir.mkdirs();
		String fileName = null;
		try
		{
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inSampleSize=5;
			fileName = UUID.randomUUID().toString()+".jpg";
			fileName=dirPath+fileName;
			File file = new File (fileName);
			if (!file.exists()) 
			{
				try 
				{
					file.createNewFile();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			} 
			else
			{
				file.delete();
				try 
				{
					file.createNewFile();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			FileOutputStream fOut = new FileOutputStream(file);
			BufferedOutputStream bufferedOutputStream=new BufferedOutputStream(fOut);
			try {
				// A null bitmap throws NullPointerException here; the empty file is then removed
				// and not scanned.
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bufferedOutputStream);
				bufferedOutputStream.flush();
			}
			catch(NullPointerException npe)
			{
				bufferedOutputStream.close();
				file.delete();
				return fileName;
			}
			bufferedOutputStream.close();
			MediaScannerConnection.scanFile(this, new String[]
					{file.toString()}, null,new MediaScannerConnection.OnScanCompletedListener()
			{

				@Override
				public void onScanCompleted(String arg0, Uri arg1) 
				{
				}
			});
			callGc();
			return fileName;
		}
		catch (IOException e)
		{
		}
		return fileName;
	}

	 /**
	  * Starts loading the interstitial before the slow save, so it has the whole Photoshare visit
	  * to finish. Photoshare is started only if the JPEG was written; otherwise no screen opens
	  * and onActivityResult has nothing to show.
	  */
	 private void shareImageToShareKit() 
	 {
		  mInterstitial1.loadAd(mAdRequest1);
		  // Quality 100 is the maximum JPEG quality for Bitmap.compress.
		  String fileName=saveImage("Collage 3D", 100, mFinalBitmap);
		Uri uriToimage = null;
		File file=new File(fileName);
		if(file.exists())
		{
			uriToimage = Uri.fromFile(file);
			Intent shareIntent = new Intent(ShareActivity.this,Photoshare.class);
			shareIntent.setData(uriToimage);
			shareIntent.putExtra("NativeAdId", "YOUR_NATIVE_AD_ID");
			startActivityForResult(shareIntent,REQUEST_FULL_SCREEN_ADD_FROM_SHAREKIT);
		}
		 System.gc();
	 }


	/**
	 * Dispatches the two request codes. A successful text result adds a text ClipArt; any return
	 * from Photoshare shows the interstitial, but only if it has finished loading.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_FOR_TEXT && resultCode==RESULT_OK)
		{
			getText(data);		
		}
		if(requestCode==REQUEST_FULL_SCREEN_ADD_FROM_SHAREKIT && mInterstitial1.isLoaded())
		{
			mInterstitial1.show();		
		}
	}


	/**
	 * Wires the views and ads, then loads the picture. mCurrentApiVersion and the display size are
	 * set before getImage and any ClipArt so that those steps can read them. The overlay container
	 * starts invisible, and the first ad request is made at the end.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		requestPopup=(LinearLayout)findViewById(R.id.popupButton);
		frameLayout=(FrameLayout) findViewById(R.id.popup_adplaceholder);
		layoutContainer=(LinearLayout)findViewById(R.id.layoutContainer);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		popUpImageView=(ImageView)findViewById(R.id.popUpImageView);

		mImageView = (ImageView) findViewById(R.id.frameImageview);
		mFrameLayout=(FrameLayout)findViewById(R.id.finalImageLayout);
		RelativeLayout.LayoutParams lp =(android.widget.RelativeLayout.LayoutParams)mFrameLayout.getLayoutParams();
		mCurrentApiVersion = android.os.Build.VERSION.SDK_INT;
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		mHeight=mDisplayMetrics.heightPixels;
		mWidth=mDisplayMetrics.widthPixels;
		mFrameLayout.setOnTouchListener(this);
			
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
	
		mAddTextView=(TextView)findViewById(R.id.text_txt_btn);
		mStickerTextView=(TextView)findViewById(R.id.text_stickertxt);
		mShareTextView=(TextView)findViewById(R.id.text_sharetxt);
		mTopTextView=(TextView)findViewById(R.id.txt_sharestikerpic);

		mAddTextView.setTypeface(typeFace);
		mStickerTextView.setTypeface(typeFace);
		mShareTextView.setTypeface(typeFace);
		mTopTextView.setTypeface(typeFace);

		mInterstitial1 = new InterstitialAd(this);
		mInterstitial1.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
		mAdRequest1 = new AdRequest.Builder().build();

		getImage();
		if(mBitmap != null)
			mImageView.setImageBitmap(mBitmap);
		Bitmap bnkpic = BitmapFactory.decodeResource(getResources(), R.drawable.next_btn_insta);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The popup icon is made square, 1.1 times the width of the next_btn_insta drawable. For
		// example, a 100 px wide drawable gives 110 x 110.
		params.width=(int)(bnkpic.getWidth()*1.1);
		params.height=(int)(bnkpic.getWidth()*1.1);
		popUpImageView.setLayoutParams(params);
		layoutContainer.setVisibility(View.INVISIBLE);
		// Opening the ad is refused while the sticker fragment is visible. Otherwise the button's
		// animation stops and the button hides, and the overlay is filled with a freshly inflated
		// view matching the last loaded ad type.
		requestPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(getFragmentManager().findFragmentByTag("stickerFragment") != null)
				{
					if(getFragmentManager().findFragmentByTag("stickerFragment").isVisible())
						return;
				}


				animation.cancel();
				animation.reset();
				requestPopup.clearAnimation();
				requestPopup.setVisibility(View.INVISIBLE);
				requestPopup.setEnabled(false);
				layoutContainer.setVisibility(View.VISIBLE);
				IsNativeAdVisible=true;
				clipArt.checkadVisibility(IsNativeAdVisible);
				if(layoutContainer.getVisibility() == View.VISIBLE)
				{
					View values;
					if(isNativeInstall) {
						values = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_popup, null);
						ShareActivity.this.populateAppInstallAdView(adviewNative,(NativeAppInstallAdView)values);
					}
					else {
						values=(NativeContentAdView) getLayoutInflater().inflate(R.layout.native_content_ads, null);
						ShareActivity.this.showNativeContentAd(adviewNativeContent,(NativeContentAdView)values);

					}
					frameLayout.removeAllViews();
					frameLayout.addView(values);


				}

			}
		});
		// Set before refreshAd so that, once an ad loads, its button keeps animating until
		// clicked.
		animation.setRepeatCount(Animation.INFINITE);
		refreshAd();
		clipArt=new ClipArt(ShareActivity.this);
	}
	
	/**
	 * Binds a content ad like populateAppInstallAdView does. The image view height is likewise
	 * mHeight / 3.5, the logo view is hidden when the ad has no logo, and only the first of the
	 * ad's images is shown, if there is one.
	 */
	private void showNativeContentAd(NativeContentAd adviewNative,
									 NativeContentAdView nativeContentAdView) {

		// Set other ad assets.
		nativeContentAdView.setHeadlineView(nativeContentAdView.findViewById(R.id.contentAdsTitle));
		nativeContentAdView.setBodyView(nativeContentAdView.findViewById(R.id.contentAdsBody));
		ImageView image=(ImageView)nativeContentAdView.findViewById(R.id.contentAdsImage);
		ViewGroup.LayoutParams mediaViewParams = image.getLayoutParams();
		mediaViewParams.height = (int) (mHeight / 3.5f);
		image.setLayoutParams(mediaViewParams);
		nativeContentAdView.setImageView(image);
		nativeContentAdView.setCallToActionView(nativeContentAdView.findViewById(R.id.contentAction));
		nativeContentAdView.setLogoView(nativeContentAdView.findViewById(R.id.contentAdsLogo));
		nativeContentAdView.findViewById(R.id.close_ad_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frameLayout.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				IsNativeAdVisible=false;
				clipArt.checkadVisibility(IsNativeAdVisible);
				refreshAd();
			}
		});


		// The headline is guaranteed to be in every NativeContentAd.
		((TextView) nativeContentAdView.getHeadlineView()).setText(adviewNative.getHeadline());
		((TextView) nativeContentAdView.getBodyView()).setText(adviewNative.getBody());
		((Button) nativeContentAdView.getCallToActionView()).setVisibility(View.VISIBLE);
		((Button) nativeContentAdView.getCallToActionView()).setText(adviewNative.getCallToAction());

		((TextView) nativeContentAdView.getCallToActionView()).setText(adviewNative.getCallToAction());

		// The logo isn't guaranteed to be present, so it is checked before use.
		if (adviewNative.getLogo() == null) {
			nativeContentAdView.getLogoView().setVisibility(View.GONE);
		} else {
			((ImageView) nativeContentAdView.getLogoView())
					.setImageDrawable(adviewNative.getLogo().getDrawable());
			nativeContentAdView.getLogoView().setVisibility(View.VISIBLE);
		}

		if (adviewNative.getImages().size() > 0) {
			((ImageView) nativeContentAdView.getImageView())
					.setImageDrawable(adviewNative.getImages().get(0).getDrawable());
		}

		// Assign native ad object to the native view.
		nativeContentAdView.setNativeAd(adviewNative);
	}

	/**
	 * While the ad overlay is open, Back closes it and requests a new ad, just as the close
	 * buttons do, instead of leaving the screen.
	 */
	@Override
	public void onBackPressed()
	{
		if(layoutContainer.getVisibility() == View.VISIBLE)
		{
			refreshAd();
			frameLayout.removeAllViews();
			layoutContainer.setVisibility(View.GONE);
			IsNativeAdVisible=false;
			clipArt.checkadVisibility(IsNativeAdVisible);
		}
		else {
			super.onBackPressed();
		}
	}
	/**
	 * Recycles each bitmap that is still held and not yet recycled, and nulls the field so it is
	 * not touched again.
	 */
	@Override
	protected void onDestroy()
	{
		if(mBitmap!=null)
		{
			if(!mBitmap.isRecycled())
			{
				mBitmap.recycle();
				mBitmap=null;
				System.gc();
			}
		}
		if(mFinalBitmap!=null)
		{
			if(!mFinalBitmap.isRecycled())
			{
				mFinalBitmap.recycle();
				mFinalBitmap=null;
				System.gc();
			}
		}
		if(mTextImage!=null)
		{
			if(!mTextImage.isRecycled())
			{
				mTextImage.recycle();
				mTextImage=null;
				System.gc();
			}
		}
		super.onDestroy();
	}

	/**
	 * Touching the frame outside any ClipArt calls disableAll on every ClipArt child. The event is
	 * consumed in both cases, and nothing else happens while the ad overlay is open.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		if(IsNativeAdVisible)
			return true;
		disableall();
		return true;
	}

	/**
	 * Click handler for the tagged buttons. It is ignored while the sticker fragment or the ad
	 * overlay is visible. The tag must parse as an integer, and values other than the three
	 * constants fall through with no effect.
	 */
	public void shreStkrTxtClick(View v)
	{
		if(getFragmentManager().findFragmentByTag("stickerFragment") != null)
		{
			if(getFragmentManager().findFragmentByTag("stickerFragment").isVisible())
				return;
		}
		if(IsNativeAdVisible)
			return;
		switch(Integer.parseInt(v.getTag().toString()))
		{
			case ADD_TEXT:
			{
				// Ignore repeated clicks within one second.
				if(isClicked)
					return;
				isClicked = true;
				v.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						isClicked = false;
					}
				}, 1000);
				disableall();
				Intent intent=new Intent(this, TextActivity.class);
				startActivityForResult(intent, REQUEST_FOR_TEXT);
			}	
			break;
			
			case ADD_STICKER:
			{
				disableall();
				// replace puts the new fragment in place of any existing one, so the holder shows
				// one sticker grid at a time, found later by its "stickerFragment" tag.
				StickerFragment stickerFragment = new StickerFragment();
				stickerFragment.setOnStickerGridClickListner(this);
				getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder, stickerFragment, "stickerFragment").commit();

			}	
			break;
			
			case SHARE_FRAME:
			{
				// Ignore repeated clicks within one second.
				if(isClicked)
					return;
				isClicked = true;
				v.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						isClicked = false;
					}
				}, 1000);
				disableall();
				save();
			}	
			break;
		}
	}
	/**
	 * Adds one ClipArt built from the bitmap on top of the existing children, since later children
	 * are drawn above earlier ones. A null bitmap is ignored. The ClipArt gets the screen size:
	 * display metrics on API 17 and up, raw Display size by reflection below. If reflection fails,
	 * it gets 0 x 0.
	 */
	public void AddBitmapOnFramelayout(Context _context, Bitmap bitmap)
	{
		if(bitmap != null)
		{
			int widht = 0, height = 0;
			if(Build.VERSION.SDK_INT >= 17)
			{
				widht = mWidth;
				height = mHeight;
			} else
			{
				Method mGetRawH = null;

				Method mGetRawW = null;
				try
				{
					mGetRawH = Display.class.getMethod("getRawHeight");

					mGetRawW = Display.class.getMethod("getRawWidth");

				} catch (NoSuchMethodException e)
				{
					e.printStackTrace();
				}
				if (mGetRawH != null && mGetRawW != null)
				{
					try
					{

						// On API below 17 raw screen size is read by reflection from the
						// default Display.
						widht = (Integer) mGetRawW.invoke(getWindowManager().getDefaultDisplay());

						height = (Integer) mGetRawH.invoke(getWindowManager().getDefaultDisplay());

					} catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					} catch (IllegalAccessException e)
					{
						e.printStackTrace();
					} catch (InvocationTargetException e)
					{
						e.printStackTrace();
					}
				}

			}
			ClipArt mClip = new ClipArt(_context, bitmap, widht, height);
			mFrameLayout.addView(mClip);
			mClip.setOnClickListener(new View.OnClickListener() {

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
	 * Calls disableAll on each ClipArt child of mFrameLayout, skipping the photo ImageView and any
	 * other views.
	 */
	public void disableall()
	{
		for(int i=0; i<mFrameLayout.getChildCount(); i++)
		{
			if(mFrameLayout.getChildAt(i) instanceof ClipArt)
			{
				((ClipArt)mFrameLayout.getChildAt(i)).disableAll();
			}
		}
	}



	/**
	 * Adds the chosen sticker drawable as a ClipArt. If decodeResource returns null,
	 * AddBitmapOnFramelayout ignores it.
	 */
	@Override
	public void stickerOnClick(int drawablID) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawablID);
		AddBitmapOnFramelayout(ShareActivity.this,bitmap);

	}
	/**
	 * Renders the text through an off-screen TextView laid out as an mWidth square. setTextSize
	 * takes the size in sp, and a colour of 0 becomes white. The returned bitmap is also kept in
	 * mTextImage so onDestroy can recycle it.
	 */
	public Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface typeFace)
	{
		TextView textView=new TextView(this);
		textView.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(mHeight, mWidth);
		textView.setLayoutParams(params);
		textView.setText(text);
		textView.setTypeface(typeFace);
		textView.setTextSize(textSize);
		if(textColor==0)
		{
			textColor=Color.WHITE;
		}
		textView.setTextColor(textColor);
		Bitmap image=Bitmap.createBitmap(mWidth, mWidth, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		textView.layout(0, 0, mWidth, mWidth);
		textView.draw(canvas);
		textView.setDrawingCacheEnabled(true);
		mTextImage= textView.getDrawingCache();

		return mTextImage;
	}
}
