/*
 * Lets the user place three photos into the cells of a three-cell masked collage frame, add
 * stickers, and save the result as a PNG, with native and interstitial ads around the editor.
 * onCreate reads the three image paths from the intent and the parallel frame resource arrays.
 * GetResizedBitmaps then scales the photos into SandboxView children and decodes the masks and
 * background for the chosen frame, and createPipCollage installs them. Tapping a gallery thumbnail
 * repeats the mask decoding through ChangePIPImageAsynTask. The shared IsNativeAdVisible flag
 * blocks editing while the ad panel is open, and saving draws mainframelayout to a file before the
 * share screen opens.
 */
package com.evnonex.collagelayout3d.mag;

import android.annotation.SuppressLint;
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
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import java.util.UUID;

public class EditorActivity_3GridMag extends Activity implements OnClickListener,
		OnTouchListener , StickerFragment.StickerGridClickListner{

	/**
	 * Draws one bitmap under a matrix built from position, scale and angle. One-finger drags from
	 * TouchManager update the position, and two-finger pinches update the scale and angle.
	 */
	public class SandboxView extends View implements OnTouchListener {

		private Matrix transform = new Matrix();
		private Vector2D position = new Vector2D();
		/**
		 * angle is kept in radians and is converted to degrees only when the matrix is built in
		 * onDraw.
		 */
		private float scale = 1.0f, angle = 0; // initial scale and angle
		/**
		 * The argument matches the two pointer indices, PRIMARY and SECONDARY, that onTouch reads
		 * from this manager.
		 */
		public TouchManager touchManager = new TouchManager(2); // default number
																// of touch
		// points to manage
		private boolean isInitialized = false; // for delayed initialization

		// when we know the view width/height
		// handy vectors for saving allocations
		private Vector2D va = null;
		private Vector2D vb = null;
		private Vector2D vpa = null;
		private Vector2D vpb = null;

		// the bitmap and its dimensions, which must be provided
		private final Bitmap bitmap;
		/**
		 * These are the bitmap's own dimensions, used to move its centre to the origin before it
		 * is rotated and scaled.
		 */
		private final int width, height;
		Paint paint;

		public SandboxView(Context context, Bitmap bmp) {
			super(context);
			bitmap = bmp;
			width = bmp.getWidth();
			height = bmp.getHeight();
			setOnTouchListener(this);

			paint = new Paint();
			// Filtering, anti-aliasing and dithering smooth the bitmap when the matrix scales or
			// rotates it.
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			paint.setDither(true);

		}

		private float getDegreesFromRadians(float angle) {
			// For example, an angle of Math.PI / 2 gives 90 degrees.
			return (float) (180d * angle / Math.PI);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// to initialise delayed position (need real width and height first)
			if (!isInitialized) {
				// This uses integer division, so a 601x400 view centres the photo at (300, 200).
				final int cw = getWidth();
				final int ch = getHeight();
				position.set(cw / 2, ch / 2);
				isInitialized = true;
			}

			// Each post call adds to the existing matrix, so without this reset the transforms
			// would compound on every redraw.
			transform.reset();

			// move to the local origin, rotate, scale and render
			transform.postTranslate(-width / 2.0f, -height / 2.0f);
			// Because the bitmap centre was moved to the origin first, rotation and scaling pivot
			// around the photo's centre. For example, a 200x100 bitmap at scale 2 and position
			// (300, 200) is drawn 400x200 and centred on (300, 200).
			transform.postRotate(getDegreesFromRadians(angle));
			transform.postScale(scale, scale);
			transform.postTranslate(position.getX(), position.getY());

			canvas.drawBitmap(bitmap, transform, paint);
		}

		public boolean onTouch(View view, MotionEvent event) {
			
			// Returning true consumes the event, so no photo moves while the ad panel is open.
			if (IsNativeAdVisible) return true;
			// Every touch on a photo first deselects all stickers in mainframelayout.
			disableall();
			
			/**
			 * @info working on touch and visibility of views over another view
			 * */
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && view.getId() == sandboxViewId3) {
				// Get x,y position
				positionX = (int) event.getX();
				positionY = (int) event.getY();

				// A press is accepted only when it falls strictly inside the view and the mask has
				// no bitmap or a nonzero pixel at that point. Returning false on ACTION_DOWN
				// leaves the gesture unhandled here, so the press can reach other views and this
				// view gets no further events from it.
				if (positionX > 0 && positionY > 0 && positionX < view.getWidth()
						&& positionY < view.getHeight()
						&& (maskedframelayout3.getMaskBitmap() == null || (maskedframelayout3
								.getMaskBitmap().getPixel(positionX, positionY) != 0))) {
				} else {
					return false;
				}

			}

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && view.getId() == sandboxViewId2) {
				// Get x,y position
				positionX = (int) event.getX();
				positionY = (int) event.getY();

				// This is the same hit test for the second cell, checked against
				// maskedframelayout2.
				if (positionX > 0 && positionY > 0 && positionX < view.getWidth()
						&& positionY < view.getHeight()
						&& (maskedframelayout2.getMaskBitmap() == null || (maskedframelayout2
								.getMaskBitmap().getPixel(positionX, positionY) != 0))) {
				} else {
					return false;
				}

			}

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && view.getId() == sandboxViewId1) {
				// Get x,y position
				positionX = (int) event.getX();
				positionY = (int) event.getY();

				// This is the same hit test for the first cell, checked against
				// maskedframelayout1.
				if (positionX > 0 && positionY > 0 && positionX < view.getWidth()
						&& positionY < view.getHeight()
						&& (maskedframelayout1.getMaskBitmap() == null || (maskedframelayout1
								.getMaskBitmap().getPixel(positionX, positionY) != 0))) {
				} else {
					return false;
				}

			}

			// clear our reusable vector variables for processing touches
			va = vb = vpa = vpb = null;

			// Move and up events skip the hit tests above, so once a press is accepted the whole
			// gesture is fed to the TouchManager.
			try {
				touchManager.update(event);

				// now use the previous/current event states to perform
				// translation of scaling/rotation
				final int PRIMARY = 0;
				final int SECONDARY = 1;

				// With one press the photo is only panned by the primary pointer's movement since
				// the previous event.
				if (touchManager.getPressCount() == 1) {// the primary pointer or
														// first touch
					va = touchManager.getPoint(PRIMARY);
					vpa = touchManager.getPreviousPoint(PRIMARY);
					// vpb is null indicating no secondary point

					position.add(touchManager.moveDelta(PRIMARY));
				} else if (touchManager.getPressCount() == 2) {
					// both the primary pointer and secondary pointer available
					va = touchManager.getPoint(PRIMARY);
					vpa = touchManager.getPreviousPoint(PRIMARY);
					vb = touchManager.getPoint(SECONDARY);
					vpb = touchManager.getPreviousPoint(SECONDARY);

					// vba is the current vector between the two fingers and vpba is the previous
					// one. Their length ratio gives the scale change, and the signed angle between
					// them is subtracted from angle to rotate the photo with the fingers.
					Vector2D vba = touchManager.getVector(PRIMARY, SECONDARY);
					Vector2D vpba = touchManager.getPreviousVector(PRIMARY,
							SECONDARY);

					// find how much the vector between the fingers has scaled
					// by
					float currentd = vba.getLength();
					float previousd = vpba.getLength();
					// For example, fingers 100 px apart moving to 150 px give change 1.5, so a
					// scale of 1.0 becomes 1.5. A previous distance of 0 leaves the scale
					// unchanged.
					if (previousd != 0) {// avoid divide by 0 errors
						float change = currentd / previousd;
						scale *= change;
					}

					// find how much the vector between the fingers has rotated
					angle -= Vector2D.getSignedAngleBetween(vba, vpba);

				}

				// invalidate schedules onDraw, which rebuilds the matrix from the new position,
				// scale and angle.
				invalidate();// forces redraw

			} catch (Throwable t) {
			}

			// Returning true keeps later events of an accepted gesture coming to this view.
			return true;
		}
	}

	/**
	 * Task for saving image
	 * */
	private class SaveImageAsync extends AsyncTask<String, Void, String> {
		/** path of the saved image(if saved successfully) */

		File isfile;
		/**
		 * The activity's shared dialog is not used here; each save owns its own progress dialog.
		 */
		ProgressDialog dialog = new ProgressDialog(EditorActivity_3GridMag.this);
		/**
		 * A random UUID name keeps every save from overwriting an earlier one. onPreExecute and
		 * doInBackground both build the path from this one name.
		 */
		String imgName = UUID.randomUUID().toString() + ".png";

		@Override
		protected void onPreExecute() {
			// Because the dialog is not cancelable, the user cannot touch the editor until
			// onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.setMessage("Saving your image...");
			dialog.show();
			// The path built here must match the one checked below; onPostExecute only opens
			// sharing if this file exists. The layout is drawn on the UI thread.
			saveFrameLayout(
					mainframelayout,
					Environment.getExternalStorageDirectory() + "/"
							+ "Collage 3D" + "/" + imgName);
		}

		@Override
		protected String doInBackground(String... params) {
			// This path must equal the one passed to saveFrameLayout, or the scan and the exists
			// check would look at a different file.
			isfile = new File(Environment.getExternalStorageDirectory() + "/"
					+ "Collage 3D" + "/" + imgName);
			// The media scanner is asked to index the new file so gallery apps can list it. The
			// completion callback does nothing.
			MediaScannerConnection.scanFile(context, new String[] { isfile
					.toString() }, null,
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
			// The file exists only if saveFrameLayout managed to write it. When it does not exist,
			// the share screen is not opened and nothing else is reported.
			if (isfile.exists()) {
				Uri imageUri = Uri.fromFile(isfile);
				if (imageUri != null)
					opensharekit(imageUri);
			}

		}
	}

	/**
	 * Task for updating PIP image
	 * */
	private class ChangePIPImageAsynTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			// This task reuses the activity-wide dialog created in initViews.
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Integer... id) {

			// The clicked thumbnail index selects the same entry in all four parallel arrays.
			// Masks are decoded with mBitmapOptions at half size, while the background uses
			// mBitmapOptionsPIP at full size.
			int position = id[0];
			tempBmp1 = BitmapFactory.decodeResource(res,
					maskImageOne.getResourceId(position, 0), mBitmapOptions);
			tempBmp2 = BitmapFactory.decodeResource(res,
					maskImageTwo.getResourceId(position, 0), mBitmapOptions);
			tempBmp3 = BitmapFactory.decodeResource(res,
					maskImageThree.getResourceId(position, 0), mBitmapOptions);
			tempBmp4 = BitmapFactory.decodeResource(res,
					pipImages.getResourceId(position, 0), mBitmapOptionsPIP);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// This runs on the UI thread and installs the new masks and background around the same
			// three photo views, so their pan, zoom and rotation carry over.
			createPipCollage(new BitmapDrawable(res, tempBmp1),
					new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res,
							tempBmp3), new BitmapDrawable(res, tempBmp4));
			dialog.dismiss();
		}
	}

	/**
	 * This is the index of the frame in use. It starts at positionOfImageInGrid, and a thumbnail
	 * click with this same index is ignored.
	 */
	private int currentFrame;

	/**
	 * context
	 */
	private Context context;

	/**
	 * width of device screen
	 */
	private int displayWidth;
	private int displayHeight;
	private FrameLayout Inflatelayout;
	private LinearLayout Pipframe_gallery;

	private ImageButton save;
	/**
	 * FrameLayout object to cover the image
	 */
	private FrameLayout mainframelayout;

	/**
	 * This layout receives the frame's background drawable in createPipCollage.
	 */
	private FrameLayout framelayout4;

	/**
	 * objects for Masking PIP images
	 */
	private MaskFrameLayout maskedframelayout1,maskedframelayout2,maskedframelayout3;

	/** selected image path */
	private String imagePath1, imagePath2, imagePath3;

	/**
	 * mBitmapOptions decodes the three masks and mBitmapOptionsPIP decodes the frame background.
	 */
	private BitmapFactory.Options mBitmapOptions,mBitmapOptionsPIP;
	private Display screenDisplay;
	private Resources res;

	/** sharekit **/
	private static int OPEN_SHAREKIT_REQUEST_CODE = 3;

	/**
	 * This is the next view id for a sticker, starting at 1000 and incremented once per sticker
	 * added.
	 */
	private int count = 1000;
	/** view for displaying image */
	View view1, view2 , view3;

	/**
	 * This is the frame index received from the intent and used for the first decode of the masks
	 * and background.
	 */
	private int positionOfImageInGrid;
	/**
	 * SandboxView.onTouch compares the touched view's id with these to pick which mask layout to
	 * hit-test.
	 */
	int sandboxViewId1,sandboxViewId2,sandboxViewId3;
	/**
	 * These hold the coordinates of the last ACTION_DOWN, written by whichever photo view was
	 * pressed.
	 */
	int positionX,positionY;

	ProgressDialog dialog;

	/**
	 * These are parallel arrays: one index selects a thumbnail, a background, and the three cell
	 * masks.
	 */
	TypedArray pipFrameSmallImages;
	TypedArray pipImages;
	TypedArray maskImageOne,maskImageTwo,maskImageThree;

	/**
	 * This is the elapsedRealtime of the last accepted save click. onActivityResult resets it to 0
	 * when the share screen returns.
	 */
	private long mLastClickTime = 0;
	private int flipcount= 0;

	private InterstitialAd mInterstitialAd;

	LinearLayout layoutContainer, requestPopup;
	FrameLayout frameLayout;
	ImageView popUpImageView;
	/**
	 * This is true while the native ad panel is shown, and every touch and click handler here
	 * returns early when it is set.
	 */
	private boolean IsNativeAdVisible = false;
	/**
	 * This records which native ad type loaded last, so onClick can inflate the matching layout.
	 */
	private boolean isNativeInstall;
	private NativeAppInstallAd adviewNative;
	private NativeContentAd adviewNativeContent;
	Animation animation;

	ClipArt ca;
	
	
	/**
	 * These hold the decoded masks (1 to 3) and background (4) for the current frame.
	 * onBackPressed and onDestroy recycle them.
	 */
	Bitmap tempBmp1 = null;
	Bitmap tempBmp2 = null;
	Bitmap tempBmp3 = null;
	Bitmap tempBmp4 = null;
	
	Display display;

	/**
	 * Wraps a sticker bitmap in a ClipArt view sized by the screen and adds it to mainframelayout,
	 * so the sticker is part of the saved image. A null bitmap adds nothing.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void AddBitmapOnFramelayout(Context context, Bitmap bitmap) {
		if (bitmap != null) {

			int height = 0;
			int width = 0;
			
			try {
				// From API 17 the display width and height are used directly.
				if (Build.VERSION.SDK_INT >= 17){
					width = displayWidth;
					height = screenDisplay.getHeight();
				}
				else {
				    // before API 17, read the raw display size via reflection
					Method mGetRawH = Display.class.getMethod("getRawHeight");
					Method mGetRawW = Display.class.getMethod("getRawWidth");
					try {
						width = (Integer) mGetRawW.invoke(screenDisplay);
						height = (Integer) mGetRawH.invoke(screenDisplay);
					} catch (IllegalArgumentException e) {
						// When invoking a method fails, only the height falls back to 0, and a
						// width already read is kept. A missing method resets both to 0.
						height = 0;
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						height = 0;
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						height = 0;
						e.printStackTrace();
					}
					
				}
			} catch (NoSuchMethodException e) {
				height = 0;
				width = 0;
				e.printStackTrace();
			}
			  
			 ClipArt addImage = new ClipArt(context, bitmap, width , height);
			 mainframelayout.addView(addImage);
			 // Each sticker gets its own id from count, for example 1000, 1001 and so on.
			 addImage.setId(count++);
			 
			 // Tapping a sticker deselects all stickers unless the ad panel is open.
			 addImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					if(IsNativeAdVisible)return;
					
					disableall();
					
				}
			});
		}

	}

	/** create PIP collage: set the masks and background, then re-add the image views */
	private void createPipCollage(Drawable resource1, Drawable resource2, Drawable resource3,
			Drawable background) {

		// The masks are set first, and then each cell is emptied and given its photo view again.
		// This keeps exactly one child per cell, which dispatchEventToView and the activity's
		// onTouch expect at index 0.
		maskedframelayout1.setmDrawableMask(resource1);
		maskedframelayout2.setmDrawableMask(resource2);
		maskedframelayout3.setmDrawableMask(resource3);

		framelayout4.setBackgroundDrawable(background);
		
		
		maskedframelayout1.removeAllViews();
		maskedframelayout1.addView(view1);

		maskedframelayout2.removeAllViews();
		maskedframelayout2.addView(view2);
		
		maskedframelayout3.removeAllViews();
		maskedframelayout3.addView(view3);

	}

	/**
	 * Sends the event to the layout's first child when that child is a SandboxView, and otherwise
	 * to the layout itself.
	 */
	private void dispatchEventToView(FrameLayout frameLayout, MotionEvent event) {
		if (frameLayout.getChildAt(0) instanceof SandboxView) {
			frameLayout.getChildAt(0).dispatchTouchEvent(event);
		} else {
			frameLayout.dispatchTouchEvent(event);
		}
	}

	private void initFunction() {
		// Loading runs off the UI thread, and the task's onPreExecute shows the dialog, so
		// initViews must have run before this.
		new GetResizedBitmaps().execute();

	}

	private void initViews() {
		View Inflate;

		// The dialog is created here because GetResizedBitmaps and ChangePIPImageAsynTask show it,
		// so this must run before either task starts.
		dialog = new ProgressDialog(this);
		Inflatelayout = (FrameLayout) findViewById(R.id.Inflatelayout);
		Pipframe_gallery = (LinearLayout) findViewById(R.id.Pipframe_gallery);
		mainframelayout = (FrameLayout)findViewById(R.id.mainframelayout);
		save = (ImageButton)findViewById(R.id.save);
		findViewById(R.id.Sticker_btn).setOnClickListener(this);
		// The cell layout is inflated with mainframelayout's layout params but without being
		// attached to it, and is then added to Inflatelayout.
		Inflate = getLayoutInflater().inflate(R.layout.frameinflate_for3grid,
				mainframelayout, false);
		Inflatelayout.addView(Inflate);
		maskedframelayout1 = (MaskFrameLayout) Inflate.findViewById(R.id.three_maskedframelayout1);
		maskedframelayout2 = (MaskFrameLayout) Inflate.findViewById(R.id.three_maskedframelayout2);
		maskedframelayout3 = (MaskFrameLayout) Inflate.findViewById(R.id.three_maskedframelayout3);
		framelayout4 = (FrameLayout) Inflate.findViewById(R.id.three_framelayout4);
		

		Pipframe_gallery.setVisibility(View.VISIBLE);

	}

	private void opensharekit(Uri imageUri) {

		// The saved file's URI goes to the Photoshare activity. The request code lets
		// onActivityResult reset the save debounce when that activity returns.
		Intent i = new Intent(EditorActivity_3GridMag.this, Photoshare.class);
		i.setData(imageUri);

		// ////////////////////////////Advertise////////////////////

		i.putExtra("NativeAdId", "YOUR_NATIVE_PLACEMENT_ID");

		// //////////////////////////////////////////////////

		EditorActivity_3GridMag.this.startActivityForResult(i, OPEN_SHAREKIT_REQUEST_CODE);

		// The interstitial is shown only if it has already loaded; otherwise it is skipped for
		// this save.
		if (mInterstitialAd.isLoaded())
			mInterstitialAd.show();

	}

	private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
			NativeAppInstallAdView adView) {
		VideoController vc = nativeAppInstallAd.getVideoController();

		// The video end callback does nothing beyond the default.
		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();

			}
		});

		// The headline, body, action and icon views are registered before setNativeAd is called at
		// the end.
		adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
		adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
		adView.setCallToActionView(adView
				.findViewById(R.id.popup_appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
		// The close button empties the ad panel, hides it, clears the flag, passes the flag to
		// ca.checkadVisibility, and requests a fresh ad.
		adView.findViewById(R.id.close_ad_popup).setOnClickListener(
				new OnClickListener() {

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
		TextView b = (TextView) adView.getBodyView();
		b.setText(nativeAppInstallAd.getBody());
		((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);

		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd
				.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd
				.getIcon().getDrawable());

		MediaView mediaView = (MediaView) adView
				.findViewById(R.id.popup_appinstall_image);
		ViewGroup.LayoutParams lps = mediaView.getLayoutParams();
		// The media area is a fixed share of the screen height; for example, a 1920 px screen
		// gives (int)(1920 / 3.5) = 548 px.
		lps.height = (int) (screenDisplay.getHeight() / 3.5f);

		mediaView.setLayoutParams(lps);
		adView.setMediaView(mediaView);

		adView.setNativeAd(nativeAppInstallAd);

	}

	/**
	 * Requests one native ad that may arrive as either an app install ad or a content ad. The
	 * listener that fires shows the pulsing popup button with the ad's icon or logo. The full ad
	 * view is built only later, when the user taps that button in onClick.
	 */
	private void refreshAd() {
		
		AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
				"YOUR_NATIVE_AD_UNIT_ID");

		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
				// This records the ad type so onClick inflates ad_app_install_popup for it.
				isNativeInstall = true;

				// Show the app install ad.

				Drawable nativeIcon = appInstallAd.getIcon().getDrawable();
				// The cast expects the icon drawable to be a BitmapDrawable.
				Bitmap bmp = ((BitmapDrawable) nativeIcon).getBitmap();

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
				isNativeInstall = false;

				Bitmap bmp = null;

				try {
					// When the content ad has no logo, or reading it throws (for example a
					// non-bitmap drawable failing the cast), the bundled ads icon is used instead.
					if (contentAd.getLogo() != null && contentAd.getLogo().getDrawable() != null) {
						bmp = ((BitmapDrawable) contentAd.getLogo().getDrawable()).getBitmap();
					}

					if (bmp == null) {
						bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
					}

				} catch (Exception e) {
					if (bmp == null) {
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
		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions)
				.build();

		builder.withNativeAdOptions(adOptions);

		// The failure callback is empty, so the popup button stays hidden when no ad loads.
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {

			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder().build());

	}

	private void requestNewInterstitial() {
		// The request is built with a test device entry.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();

		mInterstitialAd.loadAd(adRequest);
		
	}

	/**
	 * Adds one thumbnail per entry in pipFrameSmallImages to the gallery strip. Each ImageView's
	 * id is set to its index, so the click handler reads the frame index back from v.getId().
	 */
	private void setIconForPipGallery() {

		View child;
		ImageView imgview;
		LayoutParams params;

		for (int i = 0; i < pipFrameSmallImages.length(); i++) {

			child = getLayoutInflater().inflate(R.layout.galleryinflate_layout,
					null);
			imgview = (ImageView) child.findViewById(R.id.lookup_img);

			imgview.setId(i);
			imgview.setImageResource(pipFrameSmallImages.getResourceId(i, 0));
			// to set dimension dynamically
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			imgview.setLayoutParams(params);
			Pipframe_gallery.addView(child);

			imgview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if(IsNativeAdVisible)return;
					
					try {

						// For example, tapping thumbnail 4 while frame 2 is shown sets
						// currentFrame to 4 and decodes entry 4. Tapping thumbnail 4 again does
						// nothing.
						if (currentFrame != v.getId()) {
							currentFrame = v.getId();
							new ChangePIPImageAsynTask().execute(v.getId());
						}
					} catch (Exception e) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						System.gc();
						e.printStackTrace();

					}

				}
			});

		}

	}

	/**
	 * Fills a content ad view the same way populateAppInstallAdView fills an install ad, with the
	 * image height tied to the screen height.
	 */
	private void showNativeContentAd(NativeContentAd nca, NativeContentAdView adView) {

		adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
		adView.setBodyView(adView.findViewById(R.id.contentAdsBody));

		ImageView mImage = (ImageView) adView.findViewById(R.id.contentAdsImage);
		ViewGroup.LayoutParams lps = mImage.getLayoutParams();
		lps.height = (int) (screenDisplay.getHeight() / 3.5f);
		mImage.setLayoutParams(lps);
		adView.setImageView(mImage);

		adView.setCallToActionView(adView.findViewById(R.id.contentAction));
		adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));

		// The close button here behaves the same as the close button on the install ad layout.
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

		((TextView) adView.getHeadlineView()).setText(nca.getHeadline());

		TextView b = (TextView) adView.getBodyView();
		b.setText(nca.getBody());
		((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);

		((Button) adView.getCallToActionView()).setText(nca.getCallToAction());

		((TextView) adView.getCallToActionView()).setText(nca.getCallToAction());
		NativeAd.Image logoimage = nca.getLogo();

		// Without a logo the logo view is hidden; otherwise it shows the logo drawable.
		if (logoimage == null) {
			adView.getLogoView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoimage
					.getDrawable());

			adView.getLogoView().setVisibility(View.VISIBLE);
		}

		// Only the first ad image is shown, and with no images the image view keeps its layout
		// content.
		if (nca.getImages().size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(nca
					.getImages().get(0).getDrawable());
		}
		adView.setNativeAd(nca);

	}

	/**
	 * Walks the view tree depth-first, detaching each background drawable's callback and then
	 * emptying each ViewGroup after its children are handled.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
			if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			// Some ViewGroups, such as AdapterView subclasses, throw UnsupportedOperationException
			// from removeAllViews, so that exception is caught and ignored.
			try {
				((ViewGroup) view).removeAllViews();
			} catch (UnsupportedOperationException e) {
				
			}
		}
	}
	
	/**
	 * Calls disableAll on every ClipArt child of mainframelayout, skipping other children such as
	 * the inflated cell layout.
	 */
	public void disableall(){
		
		for(int i = 0; i < mainframelayout.getChildCount(); i++){
			
			if(mainframelayout.getChildAt(i) instanceof ClipArt){
				((ClipArt)mainframelayout.getChildAt(i)).disableAll();
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning from the share screen clears the debounce, so the user can save again at once.
		if (requestCode == OPEN_SHAREKIT_REQUEST_CODE)
			mLastClickTime = 0;

	}

	@Override
	public void onBackPressed() {

		// While the ad panel is open, back closes it, requests a new ad, and consumes the press.
		// Only a later back press leaves the activity.
		if (layoutContainer.getVisibility() == View.VISIBLE) {

			refreshAd();
			frameLayout.removeAllViews();
			layoutContainer.setVisibility(View.GONE);
			IsNativeAdVisible = false;

			ca.checkadVisibility(IsNativeAdVisible);

			return;

		}

		// Cleanup continues after super.onBackPressed. The null and isRecycled checks keep the
		// same steps in onDestroy harmless when they run a second time.
		super.onBackPressed();
		
		if (tempBmp1 != null && !tempBmp1.isRecycled()) {
			tempBmp1.recycle();

			tempBmp1 = null;
		}

		if (tempBmp2 != null && !tempBmp2.isRecycled()) {
			tempBmp2.recycle();

			tempBmp2 = null;
		}
		
		if (tempBmp3 != null && !tempBmp3.isRecycled() ) {
			tempBmp3.recycle();

			tempBmp3 = null;
		}

		if (tempBmp4 != null	&& !tempBmp4.isRecycled() ) {
			tempBmp4.recycle();

			tempBmp4 = null;
		}

		view1 = null;
		view2 = null;
		view3 = null;
		unbindDrawables(findViewById(R.id.parent));
		System.gc();
	}

	@Override
	public void onClick(View view) {

		// Clicks are ignored while the sticker picker fragment is visible.
		if (getFragmentManager().findFragmentByTag("stickerFragment")!= null  && getFragmentManager().findFragmentByTag("stickerFragment").isVisible()) {
			return;
		}
		
		if (IsNativeAdVisible) return;
		
		if (view.getId() == R.id.Sticker_btn) {
			
			disableall();
			
			// replace keeps at most one sticker fragment in the holder, and the fragment calls
			// stickerOnClick with the chosen resource.
			StickerFragment stickerFragment = new StickerFragment();
			stickerFragment.setOnStickerGridClickListner(this);
			getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder, stickerFragment , "stickerFragment").commit();
			
		}
		
		// Saving is allowed only when no sticker fragment has been added at all, whether or not it
		// is visible.
		if (view.getId() == R.id.save && getFragmentManager().findFragmentByTag("stickerFragment") == null) {

			// mis-clicking prevention, using threshold of 10000 ms

			if (SystemClock.elapsedRealtime() - mLastClickTime < 10000) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			
			disableall();

			new SaveImageAsync().execute();

		}
		
		// Tapping the popup stops its pulse, hides it, opens the ad panel, and builds the view for
		// whichever ad type loaded last.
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
				NativeAdView na;

				if (isNativeInstall) {
					na = (NativeAppInstallAdView) getLayoutInflater().inflate(
							R.layout.ad_app_install_popup, null);
					populateAppInstallAdView(adviewNative, (NativeAppInstallAdView) na);
				} else {

					na = (NativeContentAdView) getLayoutInflater().inflate(
							R.layout.native_content_ads, null);
					showNativeContentAd(adviewNativeContent, (NativeContentAdView) na);
				}

				frameLayout.removeAllViews();
				frameLayout.addView(na);

			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fullscreen is set before setContentView so the window is laid out without the status
		// bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_editor_mag);

		// These arrays are read throughout the activity, always indexed by the same frame
		// position.
		pipImages = getResources().obtainTypedArray(R.array.pipImages_3GridMag);
		pipFrameSmallImages = getResources().obtainTypedArray(R.array.pipFrameSmallImages_3GridMag);
		maskImageOne = getResources().obtainTypedArray(R.array.maskImageOne_3GridMag);
		maskImageTwo = getResources().obtainTypedArray(R.array.maskImageTwo_3GridMag);
		maskImageThree = getResources().obtainTypedArray(R.array.maskImageThree_3GridMag);

		MobileAds.initialize(EditorActivity_3GridMag.this, "YOUR_ADMOB_APP_ID");
		requestPopup = (LinearLayout) findViewById(R.id.popupButton_mag);
		frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder_mag);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer_mag);

		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		popUpImageView = (ImageView) findViewById(R.id.popUpImageView_mag);
		context    = EditorActivity_3GridMag.this;
		res = context.getResources();

		ArrayList<String> imagePathList = getIntent().getStringArrayListExtra("imagePathList");
		positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);
		currentFrame = positionOfImageInGrid;

		// The editor needs exactly three paths; any other count shows a toast and finishes the
		// activity.
		if (null != imagePathList && imagePathList.size() == 3) {
			imagePath1 = imagePathList.get(0);
			imagePath2 = imagePathList.get(1);
			imagePath3 = imagePathList.get(2);

		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		mBitmapOptions = new BitmapFactory.Options();
		// inSampleSize 2 decodes masks at half width and height, so a 1000x1000 mask becomes
		// 500x500.
		mBitmapOptions.inSampleSize = 2;
		mBitmapOptions.inDither = false; // Disable Dithering mode
		mBitmapOptions.inPurgeable = true; // Tell to gc that whether it needs
											// free
		// memory, the Bitmap can be cleared

		mBitmapOptionsPIP = new BitmapFactory.Options();
		// The background is decoded without subsampling, keeping its full resource resolution.
		mBitmapOptionsPIP.inDither = false; // Disable Dithering mode
		mBitmapOptionsPIP.inPurgeable = true; // Tell to gc that whether it needs
												// free
		// memory, the Bitmap can be cleared

		screenDisplay = getWindowManager().getDefaultDisplay(); 
		// The display width sets both the photo target size in GetResizedBitmaps and the sticker
		// size on API 17 and above.
		displayWidth = screenDisplay.getWidth();
	    displayHeight = screenDisplay.getHeight();

		initViews();
		// Create the InterstitialAd and set the adUnitId.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

		// The first interstitial is requested here, and the listener below requests a new one
		// after each is closed.
		requestNewInterstitial();

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {

				requestNewInterstitial();
			}
		});

		// This must come after initViews, because the task uses the dialog and the mask layouts
		// set up there.
		initFunction();
		ca = new ClipArt(context);
		final Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.next_btn_insta);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The popup icon is made square from the button image's width; for example, a 100 px wide
		// image gives 120x120.
		params.width = (int) (img.getWidth() * 1.2);
		params.height = (int) (img.getWidth() * 1.2);

		popUpImageView.setLayoutParams(params);
		// The panel starts invisible rather than visible, so onBackPressed's VISIBLE check lets
		// back work normally until the panel is opened.
		layoutContainer.setVisibility(View.INVISIBLE);
		requestPopup.setOnClickListener(this);
		// The scale animation repeats indefinitely until the popup is tapped and the animation is
		// cancelled.
		animation.setRepeatCount(Animation.INFINITE);
		refreshAd();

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
			
			if (tempBmp3 != null && !tempBmp3.isRecycled() ) {
				tempBmp3.recycle();

				tempBmp3 = null;
			}

			if (tempBmp4 != null	&& !tempBmp4.isRecycled() ) {
				tempBmp4.recycle();

				tempBmp4 = null;
			}

			view1 = null;
			view2 = null;
			view3 = null;
			Log.i("Activity 3 ", "memory cleared");
			unbindDrawables(findViewById(R.id.parent));
			System.gc();
		} catch (Exception e) {

		}
	}

	/**
	 * Forwards the event to one mask layout chosen by which cell currently holds a SandboxView. It
	 * always returns false, leaving the event unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		MaskFrameLayout layout = null;
		
		if (maskedframelayout3.getChildCount() > 0 && maskedframelayout3.getChildAt(0) instanceof SandboxView) {
			
			layout = maskedframelayout2;
		
		} else if (maskedframelayout2.getChildCount() > 0 && maskedframelayout2.getChildAt(0) instanceof SandboxView) {
			
			layout = maskedframelayout1;
			
		} else {
			return false;
		}

		dispatchEventToView(layout, event);

		return false;
	}

	/**
	 * Snapshots the layout through its drawing cache, writes it as a PNG to the given file, and
	 * returns the snapshot bitmap. PNG is lossless, so the quality value 100 has no effect on the
	 * output.
	 */
	public Bitmap saveFrameLayout(FrameLayout layout, String filename) {
		layout.setDrawingCacheEnabled(true);
		layout.buildDrawingCache();
		Bitmap bmp = layout.getDrawingCache();
		FileOutputStream fOut = null;
		try {
			File file;
			String path = Environment.getExternalStorageDirectory() + File.separator + "Collage 3D" + File.separator;
			file = new File(path);
			// mkdirs creates the Collage 3D folder when it is missing, and the filename passed in
			// is expected to lie inside it.
			file.mkdirs();
			fOut = new FileOutputStream(filename);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);

			fOut.flush();
			fOut.close();

		} catch (Exception e) {
		} finally {
			// The cache is released in finally, whether or not the write succeeded.
			layout.destroyDrawingCache();
		}

		System.gc();

		return bmp;

	}

	/**
	 * Loads the three photos and the first frame's bitmaps off the UI thread, then builds the
	 * collage or finishes the activity.
	 */
	class GetResizedBitmaps extends AsyncTask<String, Void, String> {

		Bitmap bitmap1, bitmap2,bitmap3;

		@Override
		protected void onPreExecute() {

			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				ResizeImage resizeImage1 = new ResizeImage(context);
				// Each photo is requested at a size derived from the screen width; for example,
				// 1080 / 1.5 gives 720.
				bitmap1 = resizeImage1.getBitmap(imagePath1,(int)(displayWidth/1.5f));
				ResizeImage resizeImage2 = new ResizeImage(context);
				bitmap2 = resizeImage2.getBitmap(imagePath2,(int)(displayWidth/1.5f));
				ResizeImage resizeImage3 = new ResizeImage(context);
				bitmap3 = resizeImage3.getBitmap(imagePath3,(int)(displayWidth/1.5f));

				// Views and frame bitmaps are created only when all three photos decode. Otherwise
				// the tempBmp fields stay null and onPostExecute finishes the activity.
				if (bitmap1 != null && bitmap2 != null && bitmap3 != null) {

					view1 = new SandboxView(context, bitmap1);
					view2 = new SandboxView(context, bitmap2);
					view3 = new SandboxView(context, bitmap3);

					// View.generateViewId exists only from API 17; older devices get the fixed ids
					// 1, 2 and 3.
					if (android.os.Build.VERSION.SDK_INT >= 17) {
						sandboxViewId1 = View.generateViewId();
						view1.setId(sandboxViewId1);

						sandboxViewId2= View.generateViewId();
						view2.setId(sandboxViewId2);

						sandboxViewId3= View.generateViewId();
						view3.setId(sandboxViewId3);

					} else {
						view1.setId(1);
						sandboxViewId1 = 1;
						view2.setId(2);
						sandboxViewId2 = 2;
						
						view3.setId(3);
						sandboxViewId3 = 3;
					}

					// These decode the masks and background of the frame chosen before the editor
					// opened.
					tempBmp1 = BitmapFactory.decodeResource(res,
							maskImageOne.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
					tempBmp2 = BitmapFactory.decodeResource(res,
							maskImageTwo.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
					tempBmp3 = BitmapFactory.decodeResource(res,
							maskImageThree.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
					tempBmp4 = BitmapFactory.decodeResource(res,
							pipImages.getResourceId(positionOfImageInGrid, 0), mBitmapOptionsPIP);
				}
			} catch (Exception e) {
				// Log.i is passed e.getMessage() as a string, even when it is null.
				Log.i("Activity 3", "" + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// The thumbnail strip is built before the null check, so it is filled even when the
			// activity is about to finish.
			setIconForPipGallery();
			if (tempBmp1 != null && tempBmp2 != null && tempBmp3 != null && tempBmp4 != null) {
				createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res,
						tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4));


				new Util().customToast(EditorActivity_3GridMag.this);

			} else {

				Toast.makeText(context, getResources().getString(R.string.image_not_supported),
						Toast.LENGTH_SHORT).show();
				finish();
			}

		}

	}

	@Override
	public void stickerOnClick(int stickerResource){
		// The sticker resource is decoded at its full resource size and added as a new ClipArt
		// view.
		AddBitmapOnFramelayout(this , BitmapFactory.decodeResource(getResources(), stickerResource));

	}

}
