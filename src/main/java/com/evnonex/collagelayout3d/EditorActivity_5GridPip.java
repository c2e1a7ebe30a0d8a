/*
 * Builds a five-photo collage on one Android screen and lets the user edit it. onCreate reads five
 * image paths and a layout index from the intent, and GetResizedBitmaps decodes the photos off the
 * UI thread. Each photo goes into a SandboxView that can be panned, pinched and rotated, and each
 * view sits in one of five MaskFrameLayout cells whose masks and overlay frame come from resource
 * arrays chosen by that index. Galleries switch layouts and backgrounds, and ClipArt stickers and
 * text are added on top; the collage can be mirrored, saved as a PNG and passed to a share screen.
 * Native and interstitial ads load alongside, and while the native ad panel is open
 * IsNativeAdVisible blocks editing.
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
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.evnonex.collagelayout3d.util.Util;
import com.evnonex.instapicframe.StickerFragment;
import com.evnonex.instapicframe.TextActivity;
import com.photo.sharekit.Photoshare;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Collage editor screen. Its onClick handles the tool button ids, save and the ad popup, and it
 * receives sticker picks from StickerFragment. Its onTouch forwards events into the masked cells.
 */
public class EditorActivity_5GridPip extends Activity implements View.OnClickListener, View.OnTouchListener, StickerFragment.StickerGridClickListner {

	/**
	 * Default display. Its width sizes the square collage and the text bitmaps; its height sizes
	 * ad media and ClipArt bounds.
	 */
	private Display screenDisplay;
	ImageView popUpImageView;

	/**
	 * The five SandboxViews built in GetResizedBitmaps, one per photo. createPipCollage re-adds
	 * these same objects on every frame change, so a photo keeps its pan, zoom and rotation across
	 * layouts.
	 */
	private View view1, view2, view3, view4, view5;
	private Uri uri;
	private ImageView Pipframe_image, ChangeBackground_image, Sticker_image, Mirror_image, Text_image;
	private ImageButton save;
	private int displaywidth;
	private FrameLayout Inflatelayout;
	private LinearLayout Pipframe_gallery, BackgroundGallery;
	private SquareImageView squareImageview;
	private FrameLayout mainframelayout;
	/**
	 * The five masked cells. Each holds one SandboxView, and its mask bitmap decides which touches
	 * that view accepts.
	 */
	private MaskFrameLayout maskedframelayout1, maskedframelayout2, maskedframelayout3, maskedframelayout4, maskedframelayout5;
	/**
	 * Holds the overlay frame image as its background. Layouts 5 and 6 give it a transparent
	 * image.
	 */
	private FrameLayout framelayout6;

	/**
	 * Filled only when the intent list has exactly five entries; otherwise imagePath1 stays null
	 * and onCreate closes the screen.
	 */
	private String imagePath1, imagePath2, imagePath3, imagePath4, imagePath5;

	/**
	 * The three request codes that onActivityResult tells apart: text entry, return from the share
	 * screen, and a background photo pick.
	 */
	private static int REQ_CODE = 1;
	private static int OPEN_SHAREKIT_REQUEST_CODE = 3;

	private static int CHOOSE_IMAGE_REQUEST_CODE = 123;


	/**
	 * Overlay frame for each layout index, read with positionOfImageInGrid when the screen opens.
	 * Its eight entries line up with cases 0 to 7 of setIconForPipGallery, including the
	 * transparent overlay at indices 5 and 6.
	 */
	private int[] pipImages = {R.drawable.pip5grid_1_1, R.drawable.pip5grid_2_1, R.drawable.pip5grid_3_1, R.drawable.pip5grid_4_1, R.drawable.pip5grid_5_1, R.drawable.transparent, R.drawable.transparent, R.drawable.pip5grid_8_1};

	/**
	 * Next id for a ClipArt. It starts at 1 and grows by one for each sticker or text added.
	 */
	private int count = 1;
	/**
	 * Mirror state, toggled between 0 (unflipped) and 1 by Mirror_btn.
	 */
	private int flipcount = 0;
	/**
	 * Last decoded mask and overlay bitmaps. Each frame choice overwrites them, and onBackPressed
	 * recycles whatever they hold.
	 */
	private Bitmap tempBmp1 = null, tempBmp2 = null, tempBmp3 = null, tempBmp4 = null, tempBmp5 = null, tempBmp6 = null;


	private Context context;
	Animation animation;
	/**
	 * ClipArt made in onCreate only to receive checkadVisibility calls. Stickers use separate
	 * ClipArt instances made in AddBitmapOnFramelayout.
	 */
	ClipArt ca;
	FrameLayout frameLayout;
	/**
	 * True when the most recent native ad was an app-install ad and false for a content ad.
	 * popupButton uses it to pick which layout to inflate.
	 */
	boolean isNativeInstall;
	LinearLayout layoutContainer;
	private NativeAppInstallAd adviewNative;
	private NativeContentAd adviewNativeContent;
	/**
	 * Popup button that appears with a repeating animation once a native ad loads.
	 */
	private LinearLayout requestPopup;

	private Resources res;
	Display display;
	private InterstitialAd mInterstitialAd;
	/**
	 * Layout index from the intent, default 0. It indexes pipImages and the five mask arrays, so
	 * it must be below 8 and within each array.
	 */
	private int positionOfImageInGrid;
	/**
	 * Resource arrays obtained in onCreate. The mask arrays are indexed by positionOfImageInGrid,
	 * and the two small-image arrays feed the galleries.
	 */
	TypedArray maskImageOne, maskImageTwo, maskImageThree, maskImageFour, maskImageFive, backgroundSmallImages, pipFrameSmallImages;
	/**
	 * True while the native ad panel is open. SandboxView touches, gallery clicks, ClipArt clicks
	 * and onClick all return early while it is set.
	 */
	private boolean IsNativeAdVisible = false;

	/**
	 * Ids of the five SandboxViews, set in GetResizedBitmaps. SandboxView.onTouch compares against
	 * them to know which cell's mask to test.
	 */
	private int sandboxViewId1, sandboxViewId2, sandboxViewId3, sandboxViewId4, sandboxViewId5;

	/**
	 * Opens the photo picker. The chosen image comes back in onActivityResult, where it is blurred
	 * into the square background.
	 */
	private void chooseImage() {
		Intent intent = new Intent(this, MyImagePickerActivity.class);
		startActivityForResult(intent, CHOOSE_IMAGE_REQUEST_CODE);

	}

	/**
	 * Draws one bitmap under a matrix built from position, scale and angle. Those three are
	 * updated from one- and two-finger gestures reported by TouchManager.
	 */
	public class SandboxView extends View implements View.OnTouchListener {
		private final Bitmap bitmap;
		private Matrix transform = new Matrix();
		/**
		 * Centre of the bitmap in view coordinates. It starts at the view centre on the first
		 * draw.
		 */
		private Vector2D position = new Vector2D();
		/**
		 * Zoom factor and rotation in radians; both are changed only by two-finger gestures.
		 */
		private float scale = 1.0f;
		private float angle = 0.0f;
		private TouchManager touchManager = new TouchManager(2);

		/**
		 * Guards the one-time centring in onDraw, so later redraws keep the user's position.
		 */
		private boolean isInitialized = false;

		/**
		 * Bitmap size, fixed at construction. It is used to move the bitmap centre onto the origin
		 * before rotating and scaling.
		 */
		private final int width;
		private final int height;

		private Paint paint;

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

		/**
		 * Converts radians for Matrix.postRotate, which takes degrees; PI/2 gives 90.
		 */
		private float getDegreesFromRadians(float angle) {
			float degrees = (float) (angle * 180.0 / Math.PI);

			return degrees;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// Done at draw time because getWidth and getHeight are still 0 when the constructor
			// runs.
			if (!isInitialized) {

				int viewWidth = getWidth();
				int viewHeight = getHeight();
				position.set(viewWidth / 2, viewHeight / 2);

				isInitialized = true;
			}

			// The order matters: the bitmap centre moves to the origin, rotation and scale act
			// about that centre, and then it moves to position. For a 200x100 bitmap with scale 2,
			// angle 0 and position (300, 300), the corner (0, 0) goes to (-100, -50), then to
			// (-200, -100), then to (100, 200).
			transform.reset();
			transform.postTranslate(-width / 2.0f, -height / 2.0f);
			transform.postRotate(getDegreesFromRadians(angle));
			transform.postScale(scale, scale);
			transform.postTranslate(position.getX(), position.getY());
			canvas.drawBitmap(bitmap, transform, paint);
		}

		/**
		 * Consumes and ignores events while the ad panel is open. On ACTION_DOWN the touch must
		 * fall strictly inside the view and on a non-zero pixel of its own cell's mask. Otherwise
		 * false is returned, the gesture does not start here, and the parent can offer the touch
		 * to another view. Accepted events update the transform. Any throwable raised while doing
		 * so is swallowed, and the event is still consumed.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (IsNativeAdVisible) return true;

			// Deselects every sticker before a photo is moved.
			disableall();

			// Mask pixels are read at view coordinates, so the mask bitmap must be at least as
			// large as the view. A pixel value of 0 (fully transparent black) means the touch is
			// outside this cell's shape.
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId5) {
				positionX = (int) event.getX();
				positionY = (int) event.getY();
				if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()) {
					if (maskedframelayout5.getMaskBitmap().getPixel(positionX, positionY) == 0) {
						return false;
					}
				} else {
					return false;
				}
			}

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId4) {
				positionX = (int) event.getX();
				positionY = (int) event.getY();
				if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()) {
					if (maskedframelayout4.getMaskBitmap().getPixel(positionX, positionY) == 0) {
						return false;
					}
				} else {
					return false;
				}
			}

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId3) {
				positionX = (int) event.getX();
				positionY = (int) event.getY();
				if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()) {
					if (maskedframelayout3.getMaskBitmap().getPixel(positionX, positionY) == 0) {
						return false;
					}
				} else {
					return false;
				}

			}

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId2) {
				positionX = (int) event.getX();
				positionY = (int) event.getY();
				if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()) {
					if (maskedframelayout2.getMaskBitmap().getPixel(positionX, positionY) == 0) {
						return false;
					}
				} else {
					return false;
				}
			}

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId1) {
				positionX = (int) event.getX();
				positionY = (int) event.getY();
				if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()) {
					if (maskedframelayout1.getMaskBitmap().getPixel(positionX, positionY) == 0) {
						return false;
					}
				} else {
					return false;
				}

			}

			// These pointer snapshots are cleared before each event and set again below.
			vca = null;
			vcb = null;
			vpa = null;
			vpb = null;

			try {
				touchManager.update(event);

				// One finger pans: the position moves by the pointer's change since the last
				// event.
				if (touchManager.getPressCount() == 1) {
					vca = touchManager.getPoint(0);
					vpa = touchManager.getPreviousPoint(0);

					Vector2D delta = touchManager.moveDelta(0);
					position.add(delta);
				} else if (touchManager.getPressCount() == 2) {
					vca = touchManager.getPoint(0);
					vpa = touchManager.getPreviousPoint(0);
					vcb = touchManager.getPoint(1);
					vpb = touchManager.getPreviousPoint(1);

					Vector2D currVector = touchManager.getVector(0, 1);
					Vector2D prevVector = touchManager.getPreviousVector(0, 1);

					float currLen = currVector.getLength();
					float prevLen = prevVector.getLength();

					// Skipping a zero previous gap avoids a division by zero, which would make
					// scale infinite.
					if (prevLen != 0.0f) {
						scale *= currLen / prevLen;
					}

					angle -= Vector2D.getSignedAngleBetween(currVector, prevVector);
				}

				// Redraws with the new transform.
				invalidate();
			} catch (Throwable x) {
			}
			return true;
		}
	}

	/**
	 * Applies a layout. The five masks go to cells one to five in argument order, and the sixth
	 * drawable becomes the overlay background. Each cell is then emptied and given back its own
	 * SandboxView. Emptying comes first because addView throws if the view still has a parent.
	 */
	private void createPipCollage(Drawable dr1, Drawable dr2, Drawable dr3, Drawable dr4, Drawable dr5, Drawable dr6) {
		maskedframelayout1.setmDrawableMask(dr1);
		maskedframelayout2.setmDrawableMask(dr2);
		maskedframelayout3.setmDrawableMask(dr3);
		maskedframelayout4.setmDrawableMask(dr4);
		maskedframelayout5.setmDrawableMask(dr5);

		framelayout6.setBackgroundDrawable(dr6);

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
	 * Centre crop to a square of the shorter side. A 400x300 input gives 300x300 taken from x 50,
	 * and 300x400 gives 300x300 from y 50. A square input keeps its full size from (0, 0).
	 */
	private Bitmap cropToSquare(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = (height > width) ? width : height;
		// When the image is taller than wide this equals width, otherwise height, so both sides
		// match the shorter side.
		int newHeight = (height > width) ? height - (height - width) : height;
		int cropW = (width - height) / 2;
		// The offset along the shorter side comes out negative and is clamped to 0.
		cropW = (cropW < 0) ? 0 : cropW;
		int cropH = (height - width) / 2;
		cropH = (cropH < 0) ? 0 : cropH;
		Bitmap cropImg = Bitmap.createBitmap(bitmap, cropW, cropH, newWidth, newHeight);
		return cropImg;
	}

	/**
	 * Sends the event to the cell's SandboxView when its first child is one, otherwise to the cell
	 * itself.
	 */
	private void dispatchEventToView(FrameLayout view, MotionEvent event) {
		if (view.getChildAt(0) instanceof SandboxView) {
			((SandboxView) view.getChildAt(0)).dispatchTouchEvent(event);
		} else {
			view.dispatchTouchEvent(event);
		}
	}

	/**
	 * Reads the text, size, colour and font that TextActivity left in its static fields, renders
	 * them to a bitmap and adds it as a movable ClipArt. Called only after TextActivity returns
	 * RESULT_OK.
	 */
	private void getText() {
		Bitmap b = textAsBitmap(TextActivity.edit_text_str, TextActivity.textsize, TextActivity.textcolor, TextActivity.externalFont);
		AddBitmapOnFramelayout(EditorActivity_5GridPip.this, b);
	}

	/**
	 * Starts the share screen with the saved file's uri, then shows the interstitial if one is
	 * loaded. Returning from the share screen resets the save icon in onActivityResult.
	 */
	private void opensharekit() {
		Intent i = new Intent(this, Photoshare.class);
		i.setData(uri);
		i.putExtra("NativeAdId", "YOUR_SHAREKIT_NATIVE_AD_ID");
		this.startActivityForResult(i, OPEN_SHAREKIT_REQUEST_CODE);		

		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	/**
	 * Binds the app-install ad's headline, body, call to action, icon and media view to the
	 * inflated layout. The ad itself is registered last, once all asset views are in place. The
	 * close button removes the ad view, hides the container, clears IsNativeAdVisible, passes that
	 * to ca and requests a new ad.
	 */
	private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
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
		View close = adView.findViewById(R.id.close_ad_popup);

		close.setOnClickListener(new View.OnClickListener() {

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

		((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());


		MediaView mediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);

		ViewGroup.LayoutParams params = mediaView.getLayoutParams();
		// Media height is a share of the screen height: 1920 px gives 548 (1920 / 3.5 = 548.57,
		// truncated).
		params.height = (int) (screenDisplay.getHeight() / 3.5f);
		mediaView.setLayoutParams(params);

		adView.setMediaView(mediaView);


		adView.setNativeAd(nativeAppInstallAd);
	}

	/**
	 * Requests one native ad that may come back in either format. Whichever loads records its type
	 * in isNativeInstall, keeps the ad for popupButton, shows its icon or logo in the popup and
	 * starts the popup animation. A failed load leaves the popup as it is.
	 */
	private void refreshAd() {

		AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID");

		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
				isNativeInstall = true;

				// The icon drawable is cast to BitmapDrawable with no fallback, unlike the
				// content-ad branch.
				Bitmap bitm = ((BitmapDrawable) appInstallAd.getIcon().getDrawable()).getBitmap();

				popUpImageView.setImageBitmap(bitm);
				adviewNative = appInstallAd;
				requestPopup.setVisibility(View.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);
			}
		});

		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd nativeContentAd) {
				isNativeInstall = false;
				// A missing logo, or one that is not a BitmapDrawable and makes the cast throw,
				// falls back to the built-in ad icon.
				Bitmap bitm = null;
				try {
					if (nativeContentAd.getLogo() != null && nativeContentAd.getLogo().getDrawable() != null) {
						bitm = ((BitmapDrawable) nativeContentAd.getLogo().getDrawable()).getBitmap();
					}
					if (bitm == null) {
						bitm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
					}
				} catch (Exception e) {
					if (bitm == null) {
						bitm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
					}
				}

				popUpImageView.setImageBitmap(bitm);
				adviewNativeContent = nativeContentAd;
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
	 * Loads an interstitial. It is called in onCreate and again from onAdClosed, so a fresh one
	 * can be ready for the next share.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();
		mInterstitialAd.loadAd(adRequest);
	}


	/**
	 * Adds one thumbnail per backgroundSmallImages entry and uses the entry index as the view id.
	 * Index 0 opens the photo picker, 1 to 15 set a full-size gradient directly as the background
	 * without blurring, and any other index does nothing. The ids repeat those of the frame
	 * gallery, but each listener reads only the id of the thumbnail it was set on.
	 */
	private void setIconForChangeBackgoundGallery() {

		for (int i = 0; i < backgroundSmallImages.length(); i++) {

			View inflate_view = getLayoutInflater().inflate(R.layout.galleryinflate_layout, null);

			ImageView iv = (ImageView) inflate_view.findViewById(R.id.lookup_img);
			iv.setId(i);
			iv.setImageResource(backgroundSmallImages.getResourceId(i, 0));
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			BackgroundGallery.addView(inflate_view);

			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (IsNativeAdVisible) return;

					Bitmap b = null;
					switch (v.getId()) {
						case 0:
							chooseImage();
							return;
						case 1:
							b = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig1);
							break;
						case 2:
							b = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig2);
							break;
						case 3:
							b = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig3);
							break;
						case 4:
							b = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig4);
							break;
						case 5:
							b = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig5);
							break;
						case 6:
							b = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig6);
							break;
						case 7:
							b = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig7);
							break;
						case 8:
							b = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig8);
							break;
						case 9:
							b = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig9);
							break;
						case 10:
							b = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig10);
							break;
						case 11:
							b = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig11);
							break;
						case 12:
							b = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig12);
							break;
						case 13:
							b = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig13);
							break;
						case 14:
							b = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig14);
							break;
						case 15:
							b = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig15);
							break;
						default:
							return;
					}
					squareImageview.setImageBitmap(b);

				}
			});
		}
	}

	/**
	 * Does for content ads what populateAppInstallAdView does for app-install ads. It binds
	 * headline, body, image, call to action and logo, hides the logo view when the ad has none,
	 * shows the first image if there is one, and registers the ad last. The close button does the
	 * same teardown and reload.
	 */
	private void showNativeContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
		adView.setBodyView(adView.findViewById(R.id.contentAdsBody));

		ImageView image = (ImageView) adView.findViewById(R.id.contentAdsImage);

		ViewGroup.LayoutParams par = image.getLayoutParams();
		// Same sizing as the app-install media: screen height / 3.5.
		par.height = (int) (screenDisplay.getHeight() / 3.5f);
		image.setLayoutParams(par);

		adView.setImageView(image);

		adView.setCallToActionView(adView.findViewById(R.id.contentAction));
		adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
		View close = adView.findViewById(R.id.close_ad_content);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				frameLayout.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				IsNativeAdVisible = false;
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
			((ImageView) adView.getImageView()).setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());
		}
		adView.setNativeAd(nativeContentAd);
	}

	/**
	 * Renders text through an off-screen TextView laid out as a displaywidth square and returns
	 * its drawing cache, so the bitmap spans the collage width.
	 */
	private Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface externalFont) {

		TextView textView = new TextView(this);
		textView.setTextColor(Color.WHITE);
		textView.setLayoutParams(new LinearLayout.LayoutParams(displaywidth, displaywidth));
		textView.setText(text);

		textView.setTypeface(externalFont);

		textView.setTextSize(textSize);

		// 0 is fully transparent black, which would leave the text invisible, so it becomes white.
		if (textColor == 0) {
			textColor = Color.WHITE;
		}
		textView.setTextColor(textColor);

		Bitmap bitmap = Bitmap.createBitmap(displaywidth, displaywidth, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		textView.layout(0, 0, displaywidth, displaywidth);
		textView.draw(canvas);
		textView.setDrawingCacheEnabled(true);

		Bitmap textBitmap = textView.getDrawingCache();
		return textBitmap;
	}

	/**
	 * Walks the view tree depth-first. It detaches each background drawable's callback and empties
	 * each ViewGroup after its children are handled, so the tree drops its references when the
	 * screen closes.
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
				// some ViewGroups do not support removing their children
			}
		}
	}

	/**
	 * Adds a bitmap as a new ClipArt on top of mainframelayout, so it is drawn into the saved
	 * image; a null bitmap is ignored. On API 17 and up the bounds are the display width and
	 * height. Below that they come from the Display methods getRawWidth and getRawHeight, found by
	 * reflection, and stay 0 if the lookup fails. Clicking a ClipArt deselects all stickers unless
	 * the ad panel is open.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void AddBitmapOnFramelayout(Context ctx, Bitmap stickerImg) {
		if (stickerImg != null) {
			int imagewidth;
			int imageheight = 0;


			if (android.os.Build.VERSION.SDK_INT >= 17) {
				imagewidth = displaywidth;
				imageheight = screenDisplay.getHeight();
			} else {
				imagewidth = 0;

				try {
					Method mGetRawH = Display.class.getMethod("getRawHeight");
					Method mGetRawW = Display.class.getMethod("getRawWidth");
					imagewidth = (Integer) mGetRawW.invoke(screenDisplay);
					imageheight = (Integer) mGetRawH.invoke(screenDisplay);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}

			ClipArt ca = new ClipArt(ctx, stickerImg, imagewidth, imageheight);
			mainframelayout.addView(ca);
			// Ids run 1, 2, 3 in order of addition.
			ca.setId(count++);
			ca.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (IsNativeAdVisible) return;
					disableall();
				}
			});
		}
	}

	/**
	 * Calls disableAll on every ClipArt child of mainframelayout and skips other children. It runs
	 * before most tool actions and before saving.
	 */
	public void disableall() {
		for (int i = 0; i < mainframelayout.getChildCount(); i++) {
			if (mainframelayout.getChildAt(i) instanceof ClipArt) {
				((ClipArt) mainframelayout.getChildAt(i)).disableAll();
			}
		}
	}

	/**
	 * Loads and lays out the five photos off the UI thread; see GetResizedBitmaps.
	 */
	void initFunction() {
		new GetResizedBitmaps().execute();
	}

	/**
	 * Looks up the editor views and inflates the five-cell frame into Inflatelayout, using
	 * mainframelayout only as the layout-params parent. It then finds the five masked cells and
	 * the overlay layout inside that frame. It must run before GetResizedBitmaps finishes, since
	 * that task fills these cells. It leaves the frame gallery shown with its icon highlighted.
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
		Mirror_image = (ImageView) findViewById(R.id.Mirror_image);
		Text_image = (ImageView) findViewById(R.id.Text_image);


		View inflateView = getLayoutInflater().inflate(R.layout.frameinflate_for5grid, mainframelayout, false);
		Inflatelayout.addView(inflateView);


		maskedframelayout1 = (MaskFrameLayout) inflateView.findViewById(R.id.five_maskedframelayout1);
		maskedframelayout2 = (MaskFrameLayout) inflateView.findViewById(R.id.five_maskedframelayout2);
		maskedframelayout3 = (MaskFrameLayout) inflateView.findViewById(R.id.five_maskedframelayout3);
		maskedframelayout4 = (MaskFrameLayout) inflateView.findViewById(R.id.five_maskedframelayout4);
		maskedframelayout5 = (MaskFrameLayout) inflateView.findViewById(R.id.five_maskedframelayout5);

		framelayout6 = (FrameLayout) inflateView.findViewById(R.id.five_framelayout6);

		Pipframe_gallery.setVisibility(View.VISIBLE);
		BackgroundGallery.setVisibility(View.GONE);
		Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
		ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
		Sticker_image.setBackgroundResource(R.drawable.sticker);
		Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
		Text_image.setBackgroundResource(R.drawable.text);
		save.setBackgroundResource(R.drawable.save);
	}

	/**
	 * Handles the three request codes independently. A picked photo is decoded at display width
	 * and blurred into the background; if it cannot be decoded, a toast is shown. Text entry
	 * resets the text icon and adds the text only on RESULT_OK. Returning from the share screen
	 * resets the save icon whatever the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CHOOSE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
			// RESULT_OK is taken to come with an intent carrying NewImagePath.
			String captureImagePath = data.getStringExtra("NewImagePath");
			ResizeImage r = new ResizeImage(getApplicationContext());
			Bitmap b = r.getBitmap(captureImagePath, displaywidth);
			if (b != null) {
				new GetImageAsync().execute(b);
			} else {
				Toast.makeText(context, this.getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
			}
		}
		if (requestCode == REQ_CODE) {
			Text_image.setBackgroundResource(R.drawable.text);
			if (resultCode == RESULT_OK) {
				getText();
			}

		}
		if (requestCode == OPEN_SHAREKIT_REQUEST_CODE) {
			save.setBackgroundResource(R.drawable.save);
		}
	}

	/**
	 * While the ad panel is open, back only closes it and requests a new ad. Otherwise the screen
	 * finishes, the held bitmaps are recycled, the photo views are dropped and the view tree is
	 * unbound to free memory.
	 */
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
		if (tempBmp6 != null && !tempBmp6.isRecycled()) {
			tempBmp6.recycle();
			tempBmp6 = null;
		}

		view1 = null;
		view2 = null;
		view3 = null;
		view4 = null;
		view5 = null;
		unbindDrawables(findViewById(R.id.parent));
		System.gc();
	}

	/**
	 * Ignores clicks while the sticker fragment is visible or the ad panel is open. The frame,
	 * background, sticker and mirror cases switch the highlighted icon and break to the shared
	 * reset at the end. Text, save and the ad popup return early because they set those icons
	 * themselves.
	 */
	@Override
	public void onClick(View v) {
		if (getFragmentManager().findFragmentByTag("stickerFragment") != null && getFragmentManager().findFragmentByTag("stickerFragment").isVisible()) {
			return;
		}

		if (IsNativeAdVisible) return;

		switch (v.getId()) {
			case R.id.Pipframe_btn:
				disableall();
				Pipframe_gallery.setVisibility(View.VISIBLE);
				BackgroundGallery.setVisibility(View.GONE);
				Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
				ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
				Sticker_image.setBackgroundResource(R.drawable.sticker);
				Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
				break;

			case R.id.ChangeBackground_btn:
				disableall();
				Pipframe_gallery.setVisibility(View.GONE);
				BackgroundGallery.setVisibility(View.VISIBLE);
				Pipframe_image.setBackgroundResource(R.drawable.pipframe);
				ChangeBackground_image.setBackgroundResource(R.drawable.changebackgroundgreen);
				Sticker_image.setBackgroundResource(R.drawable.sticker);
				Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
				break;

			case R.id.Sticker_btn:
				disableall();
				// The tag matches the lookup at the top of onClick, so clicks stay blocked while
				// this fragment is visible.
				StickerFragment sf = new StickerFragment();
				sf.setOnStickerGridClickListner(EditorActivity_5GridPip.this);
				getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder, sf, "stickerFragment").commit();
				Pipframe_image.setBackgroundResource(R.drawable.pipframe);
				ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
				Sticker_image.setBackgroundResource(R.drawable.stickergreen);
				Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
				break;

			case R.id.Mirror_btn:
				// Alternates between a horizontal flip and normal, with flipcount moving between 0
				// and 1.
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
				break;

			case R.id.Text_btn:
				Pipframe_image.setBackgroundResource(R.drawable.pipframe);
				ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
				Sticker_image.setBackgroundResource(R.drawable.sticker);
				Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
				Text_image.setBackgroundResource(R.drawable.textgreen);
				save.setBackgroundResource(R.drawable.save);
				disableall();
				startActivityForResult(new Intent(this, TextActivity.class), REQ_CODE);
				return;

			case R.id.save:
				Pipframe_image.setBackgroundResource(R.drawable.pipframe);
				ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
				Sticker_image.setBackgroundResource(R.drawable.sticker);
				Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
				Text_image.setBackgroundResource(R.drawable.text);
				save.setBackgroundResource(R.drawable.savegreen);
				disableall();
				// The image is built from mainframelayout only after every sticker has been
				// deselected.
				new SaveImageAsync().execute();
				return;

			// Opens the panel for the ad kept by refreshAd. The pulsing popup is stopped and
			// hidden, the flag blocks editing, and the layout matching isNativeInstall is inflated
			// and bound.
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
					NativeAdView nav = null;
					if (isNativeInstall) {
						nav = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_popup, null);
						populateAppInstallAdView(adviewNative, (NativeAppInstallAdView) nav);
					} else {
						nav = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_content_ads, null);
						showNativeContentAd(adviewNativeContent, (NativeContentAdView) nav);
					}
					frameLayout.removeAllViews();
					frameLayout.addView(nav);
				}

				return;

			default:
				return;
		}
		// Reached only from the frame, background, sticker and mirror cases.
		Text_image.setBackgroundResource(R.drawable.text);
		save.setBackgroundResource(R.drawable.save);
	}

	/**
	 * Last ACTION_DOWN point inside a SandboxView, truncated to whole pixels and shared by all
	 * five views.
	 */
	private int positionX;
	private int positionY;

	/**
	 * Sets the layout, reads the resource arrays and intent data, sizes the collage square,
	 * prepares both ad types and then starts the photo loading. If the first path is missing it
	 * shows a toast and finishes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_editorpip);

		// The typed arrays are read before GetResizedBitmaps starts, since its onPostExecute and
		// the galleries use them.
		backgroundSmallImages = getResources().obtainTypedArray(R.array.backgroundSmallImages_AllPipGrid);
		pipFrameSmallImages = getResources().obtainTypedArray(R.array.pipFrameSmallImages_5GridPip);
		maskImageOne = getResources().obtainTypedArray(R.array.maskImageOne_5GridPip);
		maskImageTwo = getResources().obtainTypedArray(R.array.maskImageTwo_5GridPip);
		maskImageThree = getResources().obtainTypedArray(R.array.maskImageThree_5GridPip);
		maskImageFour = getResources().obtainTypedArray(R.array.maskImageFour_5GridPip);
		maskImageFive = getResources().obtainTypedArray(R.array.maskImageFive_5GridPip);

		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");


		requestPopup = (LinearLayout) findViewById(R.id.popupButton);
		frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);

		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		popUpImageView = (ImageView) findViewById(R.id.popUpImageView);

		context = this;

		res = context.getResources();

		ArrayList<String> imagePathList = getIntent().getStringArrayListExtra("imagePathList");
		positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);


		// Any other count leaves every path null, so the screen closes below.
		if (imagePathList != null && imagePathList.size() == 5) {
			imagePath1 = imagePathList.get(0);
			imagePath2 = imagePathList.get(1);
			imagePath3 = imagePathList.get(2);
			imagePath4 = imagePathList.get(3);
			imagePath5 = imagePathList.get(4);
		}

		screenDisplay = getWindowManager().getDefaultDisplay();


		displaywidth = screenDisplay.getWidth();

		initViews();


		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		requestNewInterstitial();

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		// Makes the collage square at display width, for example 1080 x 1080 on a screen 1080 px
		// wide.
		RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) mainframelayout.getLayoutParams();
		par.width = displaywidth;
		par.height = displaywidth;
		mainframelayout.setLayoutParams(par);

		if (imagePath1 != null) {
			initFunction();
		} else {
			Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
			finish();
		}

		ca = new ClipArt(context);

		// The popup icon is sized from the save icon at 80% of its width, used for both sides, so
		// a 60 px save icon gives a 48 x 48 popup.
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.save);
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param1.width = (int) (b.getWidth() * 0.8);
		param1.height = (int) (b.getWidth() * 0.8);
		popUpImageView.setLayoutParams(param1);

		layoutContainer.setVisibility(View.INVISIBLE);

		requestPopup.setOnClickListener(this);
		// Repeats forever so the popup keeps pulsing until it is clicked; this is set before
		// refreshAd can start it.
		animation.setRepeatCount(Animation.INFINITE);
		refreshAd();

	}


	/**
	 * Forwards the event to the cell just below the highest-numbered cell holding a SandboxView.
	 * With all five loaded, cell 4 receives it. If only cell 1 holds one, or none does, nothing is
	 * forwarded. Always returns false, so the event is never marked consumed here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		FrameLayout view = null;
		if (maskedframelayout5.getChildCount() > 0 && maskedframelayout5.getChildAt(0) instanceof SandboxView) {
			view = maskedframelayout4;
		} else if (maskedframelayout4.getChildCount() > 0 && maskedframelayout4.getChildAt(0) instanceof SandboxView) {
			view = maskedframelayout3;
		} else if (maskedframelayout3.getChildCount() > 0 && maskedframelayout3.getChildAt(0) instanceof SandboxView) {
			view = maskedframelayout2;
		} else if (maskedframelayout2.getChildCount() > 0 && maskedframelayout2.getChildAt(0) instanceof SandboxView) {
			view = maskedframelayout1;
		} else {
			return false;
		}

		dispatchEventToView(view, event);

		return false;
	}

	/**
	 * Draws layoutPro into its drawing cache, makes sure the Collage 3D folder exists and writes
	 * the bitmap as PNG to destinationPath, which should lie in that folder. Any write failure is
	 * swallowed; the caller learns of it only because the file is missing.
	 */
	public Bitmap saveFrameLayout(FrameLayout layoutPro, String destinationPath) {
		layoutPro.setDrawingCacheEnabled(true);
		layoutPro.buildDrawingCache();
		Bitmap bmp = layoutPro.getDrawingCache();

		try {

			StringBuilder sb = new StringBuilder();
			sb.append(Environment.getExternalStorageDirectory());
			sb.append(File.separator);
			sb.append("Collage 3D");
			sb.append(File.separator);

			String str = sb.toString();
			new File(str).mkdirs();
			FileOutputStream out = new FileOutputStream(destinationPath);
			// The quality value is ignored for PNG, which is lossless.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {

		} finally {
			// Runs after a failed write too.
			layoutPro.destroyDrawingCache();
		}
		System.gc();
		return bmp;
	}

	/**
	 * Adds one thumbnail per pipFrameSmallImages entry, with the id set to its index. Cases 0 to 7
	 * decode five masks and an overlay for that layout and apply them with createPipCollage; other
	 * indices do nothing. An Exception thrown before createPipCollage leaves the current layout on
	 * screen.
	 */
	void setIconForPipGallery() {

		for (int i = 0; i < pipFrameSmallImages.length(); i++) {
			View inflate_view = getLayoutInflater().inflate(R.layout.galleryinflate_layout, null);

			ImageView iv = (ImageView) inflate_view.findViewById(R.id.lookup_img);
			iv.setId(i);
			iv.setImageResource(pipFrameSmallImages.getResourceId(i, 0));
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			Pipframe_gallery.addView(inflate_view);

			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (IsNativeAdVisible) return;

					try {
						Drawable dr2 = null, dr3 = null, dr4 = null, dr5 = null, dr6 = null, dr1 = null;
						switch (v.getId()) {
							case 0:
								tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_1_1);
								tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_1_2);
								tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_1_3);
								tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_1_4);
								tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_1_5);
								tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.pip5grid_1_1);
								dr1 = new BitmapDrawable(res, tempBmp1);
								dr2 = new BitmapDrawable(res, tempBmp2);
								dr3 = new BitmapDrawable(res, tempBmp3);
								dr4 = new BitmapDrawable(res, tempBmp4);
								dr5 = new BitmapDrawable(res, tempBmp5);
								dr6 = new BitmapDrawable(res, tempBmp6);
								break;
							case 1:
								tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_2_1);
								tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_2_2);
								tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_2_3);
								tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_2_4);
								tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_2_5);
								tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.pip5grid_2_1);
								dr1 = new BitmapDrawable(res, tempBmp1);
								dr2 = new BitmapDrawable(res, tempBmp2);
								dr3 = new BitmapDrawable(res, tempBmp3);
								dr4 = new BitmapDrawable(res, tempBmp4);
								dr5 = new BitmapDrawable(res, tempBmp5);
								dr6 = new BitmapDrawable(res, tempBmp6);
								break;
							case 2:
								tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_3_1);
								tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_3_2);
								tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_3_3);
								tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_3_4);
								tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_3_5);
								tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.pip5grid_3_1);
								dr1 = new BitmapDrawable(res, tempBmp1);
								dr2 = new BitmapDrawable(res, tempBmp2);
								dr3 = new BitmapDrawable(res, tempBmp3);
								dr4 = new BitmapDrawable(res, tempBmp4);
								dr5 = new BitmapDrawable(res, tempBmp5);
								dr6 = new BitmapDrawable(res, tempBmp6);
								break;
							case 3:
								// Here the third and fifth mask files are swapped relative to
								// their suffixes, so each cell gets the shape listed in this case.
								// Cases 5, 6 and 7 also reorder their masks.
								tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_4_1);
								tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_4_2);
								tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_4_5);
								tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_4_4);
								tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_4_3);
								tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.pip5grid_4_1);
								dr1 = new BitmapDrawable(res, tempBmp1);
								dr2 = new BitmapDrawable(res, tempBmp2);
								dr3 = new BitmapDrawable(res, tempBmp3);
								dr4 = new BitmapDrawable(res, tempBmp4);
								dr5 = new BitmapDrawable(res, tempBmp5);
								dr6 = new BitmapDrawable(res, tempBmp6);
								break;
							case 4:
								tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_5_1);
								tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_5_2);
								tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_5_3);
								tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_5_4);
								tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_5_5);
								tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.pip5grid_5_1);
								dr1 = new BitmapDrawable(res, tempBmp1);
								dr2 = new BitmapDrawable(res, tempBmp2);
								dr3 = new BitmapDrawable(res, tempBmp3);
								dr4 = new BitmapDrawable(res, tempBmp4);
								dr5 = new BitmapDrawable(res, tempBmp5);
								dr6 = new BitmapDrawable(res, tempBmp6);
								break;
							case 5:
								tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_6_2);
								tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_6_4);
								tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_6_5);
								tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_6_3);
								tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_6_1);
								// Layouts 5 and 6 have no overlay frame, so framelayout6 gets a
								// transparent image as its background.
								tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.transparent);
								dr1 = new BitmapDrawable(res, tempBmp1);
								dr2 = new BitmapDrawable(res, tempBmp2);
								dr3 = new BitmapDrawable(res, tempBmp3);
								dr4 = new BitmapDrawable(res, tempBmp4);
								dr5 = new BitmapDrawable(res, tempBmp5);
								dr6 = new BitmapDrawable(res, tempBmp6);
								break;
							case 6:
								tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_7_3);
								tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_7_5);
								tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_7_2);
								tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_7_4);
								tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_7_1);
								tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.transparent);
								dr1 = new BitmapDrawable(res, tempBmp1);
								dr2 = new BitmapDrawable(res, tempBmp2);
								dr3 = new BitmapDrawable(res, tempBmp3);
								dr4 = new BitmapDrawable(res, tempBmp4);
								dr5 = new BitmapDrawable(res, tempBmp5);
								dr6 = new BitmapDrawable(res, tempBmp6);
								break;
							case 7:
								tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_8_5);
								tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_8_4);
								tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_8_3);
								tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_8_2);
								tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.pipmask5grid_8_1);
								tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.pip5grid_8_1);
								dr1 = new BitmapDrawable(res, tempBmp1);
								dr2 = new BitmapDrawable(res, tempBmp2);
								dr3 = new BitmapDrawable(res, tempBmp3);
								dr4 = new BitmapDrawable(res, tempBmp4);
								dr5 = new BitmapDrawable(res, tempBmp5);
								dr6 = new BitmapDrawable(res, tempBmp6);
								break;
							default:
								return;
						}
						createPipCollage(dr1, dr2, dr3, dr4, dr5, dr6);
					} catch (Exception e) {
						System.gc();
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Saves the collage as a PNG in the Collage 3D folder, asks the media scanner to index it and
	 * then opens the share screen with its uri.
	 */
	private class SaveImageAsync extends AsyncTask<String, Void, String> {

		ProgressDialog dialog = new ProgressDialog(EditorActivity_5GridPip.this);
		File isfile;
		String fileName;

		public SaveImageAsync() {
		}

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the user waits until saving is done.
			dialog.setCancelable(false);
			dialog.setMessage("Creating your image...");
			dialog.show();
			// A random UUID name keeps repeated saves from overwriting each other. The layout is
			// drawn here, on the UI thread.
			fileName = UUID.randomUUID().toString() + ".png";
			saveFrameLayout(mainframelayout, Environment.getExternalStorageDirectory() + "/Collage 3D/" + fileName);
		}

		@Override
		protected String doInBackground(String... params) {

			// fileName is set in onPreExecute, which AsyncTask runs before this method.
			isfile = new File(Environment.getExternalStorageDirectory() + "/Collage 3D/" + fileName);
			MediaScannerConnection.scanFile(context, new String[]{
					isfile.toString()}, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path,
													Uri uri) {
						}
					});

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			System.gc();
			// Only a file that was written is shared; a failed save just closes the dialog with no
			// message.
			if (isfile.exists()) {
				uri = Uri.fromFile(isfile);
				if (uri != null) {
					opensharekit();
				}
			}
		}
	}

	/**
	 * Decodes the five photos off the UI thread. Back on the UI thread it wraps them in
	 * SandboxViews, applies the layout chosen by positionOfImageInGrid, builds both galleries and
	 * blurs the first photo into the background.
	 */
	class GetResizedBitmaps extends AsyncTask<String, Void, String> {

		ProgressDialog dialog = new ProgressDialog(EditorActivity_5GridPip.this);
		Bitmap resizedBitmap1;
		Bitmap resizedBitmap2;
		Bitmap resizedBitmap3;
		Bitmap resizedBitmap4;
		Bitmap resizedBitmap5;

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
			ResizeImage resizeImage1 = new ResizeImage(context);
			// Each photo is decoded for two thirds of the screen width, for example 720 on a 1080
			// px screen.
			resizedBitmap1 = resizeImage1.getBitmap(imagePath1, (int) (displaywidth / 1.5f));

			ResizeImage resizeImage2 = new ResizeImage(context);
			resizedBitmap2 = resizeImage2.getBitmap(imagePath2, (int) (displaywidth / 1.5f));

			ResizeImage resizeImage3 = new ResizeImage(context);
			resizedBitmap3 = resizeImage3.getBitmap(imagePath3, (int) (displaywidth / 1.5f));

			ResizeImage resizeImage4 = new ResizeImage(context);
			resizedBitmap4 = resizeImage4.getBitmap(imagePath4, (int) (displaywidth / 1.5f));


			ResizeImage resizeImage5 = new ResizeImage(context);
			resizedBitmap5 = resizeImage5.getBitmap(imagePath5, (int) (displaywidth / 1.5f));

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();

			// All five photos must decode; a single failure closes the screen.
			if (resizedBitmap1 != null && resizedBitmap2 != null && resizedBitmap3 != null && resizedBitmap4 != null && resizedBitmap5 != null) {
				view1 = new SandboxView(context, resizedBitmap1);
				view2 = new SandboxView(context, resizedBitmap2);
				view3 = new SandboxView(context, resizedBitmap3);
				view4 = new SandboxView(context, resizedBitmap4);
				view5 = new SandboxView(context, resizedBitmap5);


				// View.generateViewId needs API 17; older devices get fixed ids 1 to 5.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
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

				// getResourceId returns the default 0 when the entry is missing.
				tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne.getResourceId(positionOfImageInGrid, 0));
				tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo.getResourceId(positionOfImageInGrid, 0));
				tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree.getResourceId(positionOfImageInGrid, 0));
				tempBmp4 = BitmapFactory.decodeResource(res, maskImageFour.getResourceId(positionOfImageInGrid, 0));
				tempBmp5 = BitmapFactory.decodeResource(res, maskImageFive.getResourceId(positionOfImageInGrid, 0));

				tempBmp6 = BitmapFactory.decodeResource(res, pipImages[positionOfImageInGrid]);
				Drawable dr1 = new BitmapDrawable(res, tempBmp1);
				Drawable dr2 = new BitmapDrawable(res, tempBmp2);
				Drawable dr3 = new BitmapDrawable(res, tempBmp3);
				Drawable dr4 = new BitmapDrawable(res, tempBmp4);
				Drawable dr5 = new BitmapDrawable(res, tempBmp5);

				Drawable dr6 = new BitmapDrawable(res, tempBmp6);

				createPipCollage(dr1, dr2, dr3, dr4, dr5, dr6);

				// The galleries are built after the first layout is applied, so a thumbnail click
				// always finds cells that hold views.
				setIconForPipGallery();
				setIconForChangeBackgoundGallery();

				if (resizedBitmap1 != null)
					new GetImageAsync().execute(resizedBitmap1);

				Util u = new Util();
				u.customToast(EditorActivity_5GridPip.this);
			} else {
				Toast.makeText(context, EditorActivity_5GridPip.this.getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	/**
	 * Centre-crops a bitmap to a square and passes it through FastBlur.fastblur with 35 in the
	 * background, then shows the result in the square background view. A null result shows a retry
	 * toast.
	 */
	private class GetImageAsync extends AsyncTask<Bitmap, Void, Bitmap> {

		ProgressDialog dialog = new ProgressDialog(EditorActivity_5GridPip.this);

		public GetImageAsync() {
		}

		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			Bitmap bitmap = cropToSquare(params[0]);
			Bitmap b = new FastBlur().fastblur(bitmap, 35);
			return b;
		}

		@Override
		protected void onPostExecute(Bitmap b) {
			dialog.dismiss();
			if (b != null)
				squareImageview.setImageBitmap(b);
			else
				Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called when a sticker is picked. It decodes the sticker, adds it as a ClipArt, clears the
	 * sticker highlight and re-enables save.
	 */
	@Override
	public void stickerOnClick(int resId) {


		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);

		AddBitmapOnFramelayout(EditorActivity_5GridPip.this, bitmap);
		Sticker_image.setBackgroundResource(R.drawable.sticker);
		findViewById(R.id.save).setEnabled(true);
	}
}
