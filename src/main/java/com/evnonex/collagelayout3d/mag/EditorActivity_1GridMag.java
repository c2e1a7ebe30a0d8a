/*
 * Shows one photo inside a masked single-photo frame, where the user can drag, pinch-scale and
 * rotate it, switch among nine frames, add stickers, and save the composed layout as a PNG that is
 * then passed to a share screen. onCreate reads exactly one image path from the intent, builds the
 * views and starts GetResizedBitmaps. That task loads the photo and the first mask/frame pair in
 * the background, then creates the SandboxView, installs it through createPipCollage and fills the
 * frame gallery. Tapping a gallery thumbnail runs ChangePIPImageAsynTask, which keeps the same
 * SandboxView but swaps its mask and frame. Native ads load through refreshAd into a pulsing popup
 * button, and while the ad panel is open IsNativeAdVisible blocks touches, clicks and frame
 * changes.
 */
package com.evnonex.collagelayout3d.mag;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.evnonex.instapicframe.StickerFragment.StickerGridClickListner;
import com.photo.sharekit.Photoshare;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EditorActivity_1GridMag extends Activity implements OnClickListener, StickerGridClickListner {
	/**
	 * Request code for the share screen; onActivityResult matches it to reset the save throttle.
	 */
	private static int OPEN_SHAREKIT_REQUEST_CODE = 3;
    private ProgressDialog dialog;
	private MaskFrameLayout maskedframelayout1;
	private FrameLayout Inflatelayout;
	private FrameLayout mainframelayout;
	private LinearLayout Pipframe_gallery;
	private BitmapFactory.Options mBitmapOptionsPIP;
	private FrameLayout framelayout2;
	private Context context;
	ClipArt ca ;
	private Display screenDisplay;

    Display display;
    FrameLayout frameLayout;
    LinearLayout layoutContainer;
    /**
     * Set by whichever native ad loaded last, and read when the popup is tapped to choose the
     * app-install or the content ad layout.
     */
    boolean isNativeInstall;

	/**
	 * Thumbnails for the frame gallery; an entry's index becomes the ImageView id, and that id is
	 * used as an index into maskImageOne and pipImages, so all three arrays must stay the same
	 * length and in the same order.
	 */
	private int[] pipFrameSmallImages =  {
		R.drawable.prev_one1,
		R.drawable.prev_one2,
		R.drawable.prev_one3,
		R.drawable.prev_one4,
		R.drawable.prev_one5,
		R.drawable.prev_one6,
		R.drawable.prev_one7,
		R.drawable.prev_one8,
		R.drawable.prev_one9,
	};
	
	/**
	 * Mask drawables, one per frame, decoded with mBitmapOptions and set on maskedframelayout1;
	 * the photo is only touchable where the mask pixel is non-zero.
	 */
	private int[] maskImageOne = {
			R.drawable.one_frame_mask1,
			R.drawable.one_frame_mask2,
			R.drawable.one_frame_mask3,
			R.drawable.one_frame_mask4,
			R.drawable.one_frame_mask5,
			R.drawable.one_frame_mask6,
			R.drawable.one_frame_mask7,
			R.drawable.one_frame_mask8,
			R.drawable.one_frame_mask9,
	};
	
	/**
	 * Frame overlay drawables, one per frame, decoded with mBitmapOptionsPIP and set as the
	 * background of framelayout2.
	 */
	private int[] pipImages = {
			R.drawable.one_frame_pip1,
			R.drawable.one_frame_pip2,
			R.drawable.one_frame_pip3,
			R.drawable.one_frame_pip4,
			R.drawable.one_frame_pip5,
			R.drawable.one_frame_pip6,
			R.drawable.one_frame_pip7,
			R.drawable.one_frame_pip8,
			R.drawable.one_frame_pip9,
	};
	/**
	 * Frame index chosen on the previous screen (extra "positionOfImageInGrid", default 0); it
	 * selects the first mask/frame pair.
	 */
	private int positionOfImageInGrid;
	private Resources res;

    private LinearLayout requestPopup;
    ImageView popUpImageView;
    Animation animation;
    /**
     * True while the native ad panel is open; onTouch, onClick, the gallery listeners and sticker
     * clicks all return early while it is set.
     */
    private boolean IsNativeAdVisible = false;

    /**
     * Next id for an added sticker, so stickers get 1000, 1001, 1002 and so on.
     */
    private int count = 1000;

    /**
     * Uptime in milliseconds of the last accepted save; reset to 0 when the share screen returns.
     */
    private long mLastClickTime = 0;

    private static final String NATIVE_ADVANCED_SAMPLE_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    private NativeAppInstallAd adviewNative;
    private NativeContentAd adviewNativeContent;


	/**
	 * Both callers have already created view1: GetResizedBitmaps sets it just before the call, and
	 * ChangePIPImageAsynTask can only be started from gallery thumbnails, which are added after
	 * view1 exists.
	 */
	private void createPipCollage(Drawable bitmapDrawable, Drawable bitmapDrawable2) {
		maskedframelayout1.setmDrawableMask(bitmapDrawable);
		framelayout2.setBackgroundDrawable(bitmapDrawable2);
		// Clearing and re-adding the same SandboxView keeps it as the only child of the masked
		// layout, and it keeps its own position, scale and angle across frame changes.
		maskedframelayout1.removeAllViews();
		maskedframelayout1.addView(view1);
	}

    /**
     * Latest decoded mask and frame bitmaps, shared by both loading tasks; each load replaces
     * them, and onDestroy recycles whatever they hold at that point.
     */
    private Bitmap tempBmp1 = null,tempBmp2 = null;

	/**
	 * Opens Photoshare with the saved file's Uri and waits for a result under
	 * OPEN_SHAREKIT_REQUEST_CODE; the interstitial is shown on top only if one has finished
	 * loading.
	 */
	private void opensharekit(Uri uri) {
        Intent intent = new Intent(this, Photoshare.class);
        intent.setData(uri);
        intent.putExtra("NativeAdId", "YOUR_NATIVE_AD_ID");
        startActivityForResult(intent, OPEN_SHAREKIT_REQUEST_CODE);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    /**
     * Loads the mask/frame pair for the tapped frame index off the UI thread, then applies it with
     * createPipCollage while the shared progress dialog blocks input.
     */
    private class ChangePIPImageAsynTask extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			int currentFrame = params[0];
			// The index is the id of the tapped thumbnail, in the range 0 to 8 for the nine
			// entries.
			tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne[currentFrame], mBitmapOptions);
			tempBmp2 = BitmapFactory.decodeResource(res, pipImages[currentFrame], mBitmapOptionsPIP);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
            // The dialog is dismissed before the collage is rebuilt; it was shown non-cancelable
            // in onPreExecute.
            dialog.dismiss();
            createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
		}
		
		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
            dialog.setMessage("Loading...");
			dialog.show();
		}
	}

    /**
     * Binds the loaded app-install ad to the inflated popup layout: its views are registered with
     * the ad view, its text and icon are filled in, and setNativeAd is called last, after every
     * asset view has been set.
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

        // Closing the ad removes its view, hides the container, clears the blocking flag, passes
        // the new state to the ClipArt created in onCreate, and immediately requests the next ad.
        adView.findViewById(R.id.close_ad_popup).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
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
        ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
        // The media view takes a fixed share of the screen height, e.g. 1920 / 3.5 = 548.57,
        // truncated to 548 pixels.
        layoutParams.height = (int)((screenDisplay.getHeight()/(3.5f)));
        mediaView.setLayoutParams(layoutParams);
        adView.setMediaView(mediaView);
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Requests one native ad that may arrive as an app-install ad or a content ad; each listener
     * stores the ad, records its type in isNativeInstall and shows the pulsing popup button with
     * the ad's image, and the ad itself is shown only when the button is tapped.
     */
    private void refreshAd() {

        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), NATIVE_ADVANCED_SAMPLE_AD_UNIT_ID);

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                isNativeInstall=true;
                // The app-install icon is used as the popup image; this cast assumes the icon
                // drawable is a BitmapDrawable.
                Bitmap bitmap = ((BitmapDrawable) appInstallAd.getIcon().getDrawable()).getBitmap();
                popUpImageView.setImageBitmap(bitmap);
                adviewNative = appInstallAd;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);

            } 
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                // Show the content ad.
                isNativeInstall=false;

                // The logo is used when present; when it is absent, null or fails the cast, the
                // bundled ic_action_ads image is used instead, so the popup always has a bitmap.
                Bitmap bitmap=null;
                try {
                    if(contentAd.getLogo()!=null){
                        if(contentAd.getLogo().getDrawable()!=null)
                            bitmap = ((BitmapDrawable) contentAd.getLogo().getDrawable()).getBitmap();
                    }
                    if (bitmap==null)
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);

                } catch (Exception e) {
                    if (bitmap==null)
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);

                }
                popUpImageView.setImageBitmap(bitmap);

                adviewNativeContent = contentAd;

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

        // A failed load does nothing, so the popup button stays hidden until a later refreshAd
        // call succeeds.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * First-time loading: decodes the user's photo and the initial mask/frame pair in the
     * background, then builds the touchable SandboxView and the frame gallery on the UI thread;
     * the activity closes when the photo cannot be decoded.
     */
    class GetResizedBitmaps extends AsyncTask<String, Void, String> {

        Bitmap resizedBitmap1;

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // The photo is requested at two thirds of the display width, e.g. 1080 / 1.5 = 720
                // pixels, using the path read in onCreate.
                resizedBitmap1= new ResizeImage(context).getBitmap(imagePath1, (int) (displaywidth / 1.5f));

                tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne[positionOfImageInGrid], mBitmapOptions);
                tempBmp2 = BitmapFactory.decodeResource(res, pipImages[positionOfImageInGrid], mBitmapOptionsPIP);

            } catch (Exception e) {
                // Any failure is only logged, which leaves resizedBitmap1 null and leads to the
                // not-supported branch in onPostExecute.
                Log.i("Activity 1", "" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            if (resizedBitmap1!=null)
            {

                view1 = new SandboxView(context, resizedBitmap1);

                // generateViewId exists only from API 17; older devices use the fixed id 1.
                // onTouch compares the view id with sandboxViewId1, so both must hold the same
                // value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    sandboxViewId1 = View.generateViewId();
                    view1.setId(sandboxViewId1);
                } else {
                    view1.setId(1);
                    sandboxViewId1 = 1;

                }

                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                Util u = new Util();
                u.customToast(EditorActivity_1GridMag.this);
                // Thumbnails are added here, once the photo view exists, so a frame change can
                // never run before view1 is set.
                setIconForPipGallery();
            }else
            {
                // With no decodable photo there is nothing to edit, so the user sees a toast and
                // the activity finishes.
                Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
                EditorActivity_1GridMag.this.finish();
            }

        }
    }

	/**
	 * The single photo view installed into the masked layout; it is created once and reused for
	 * every frame.
	 */
	private View view1;
	private int sandboxViewId1;
	private String imagePath1;
	private int displaywidth;
	/**
	 * Index of the frame currently shown; a gallery tap with the same index is ignored.
	 */
	private int currentFrame;
    private BitmapFactory.Options mBitmapOptions;
	/**
	 * Coordinates of the last ACTION_DOWN in the photo view, used to sample the mask bitmap.
	 */
	private int positionX;
	private int positionY;

	/**
	 * Draws the photo with a matrix built from a center position, a scale and a rotation angle in
	 * radians; one-finger drags move it and two-finger gestures scale and rotate it, with the
	 * gesture state tracked by TouchManager.
	 */
	public class SandboxView extends View implements View.OnTouchListener {
		private final Bitmap bitmap;
		private final int width;
		private final int height;
		private Matrix transform = new Matrix();
		private Vector2D position = new Vector2D();
		private float scale = 1.0f;
		private float angle = 0.0f;
		public TouchManager touchManager = new TouchManager(2);
		/**
		 * Position is set to the view's center on the first draw, because the view's size is not
		 * known in the constructor.
		 */
		private boolean isInitialized = false;

		/**
		 * Current and previous finger points for the last event; they are cleared at the start of
		 * each touch update.
		 */
		private Vector2D vpa = null;
		private Vector2D vpb = null;
		private Vector2D vca = null;
		private Vector2D vcb = null;
		Paint paint;

		/**
		 * Constructor of the view with given bitmap
		 * 
		 * @param context
		 *            The context this view belongs to
		 * @param bitmap
		 *            The bitmap to be used for rendering on this view
		 */
		public SandboxView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			this.width = bitmap.getWidth();
			this.height = bitmap.getHeight();
			this.setOnTouchListener(this);

			paint=new Paint();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			paint.setDither(true);
		}

		/**
		 * Converts radians to degrees for Matrix.postRotate, e.g. PI / 2 gives 90.
		 */
		private float getDegreesFromRadians(float angle) {
			return (float) (180.0 * angle / Math.PI);
		}
		
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (!this.isInitialized) {
				int viewWidth = this.getWidth();
				int viewHeight = this.getHeight();
				this.position.set(viewWidth / 2, viewHeight / 2);
				this.isInitialized = true;
			}
			// The matrix is rebuilt on every draw: the bitmap center goes to the origin, then
			// rotation, then scaling, then the center moves to position. For a 400x300 bitmap with
			// scale 1.5, no rotation and position (540, 800), the top-left corner goes to (-200,
			// -150), then (-300, -225), and ends at (240, 575).
			this.transform.reset();
			this.transform.postTranslate(-this.width / 2.0f, -this.height / 2.0f);
			this.transform.postRotate(this.getDegreesFromRadians(this.angle));
			this.transform.postScale(this.scale, this.scale);
			this.transform.postTranslate(this.position.getX(), this.position.getY());
			canvas.drawBitmap(this.bitmap, this.transform, paint);

			

		}

		@Override
        public boolean onTouch(View view, MotionEvent event) {
			
		// While the ad panel is open the event is consumed and ignored; otherwise every touch
		// first calls disableAll on all stickers.
		if (IsNativeAdVisible) {
                return true;
            }else
            disableall();
			
			// Only the start of a gesture is checked: the finger must be strictly inside the view
			// and on an opaque (non-zero) pixel of the mask. Returning false declines the gesture,
			// so touches outside the visible photo area do not move it.
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && view.getId() == sandboxViewId1) {

			positionX = (int) event.getX();
			positionY = (int) event.getY();
			if (positionX > 0 && positionY > 0 && positionX < view.getWidth() && positionY < view.getHeight()) {

				// touches on transparent parts of the mask are ignored
				if (maskedframelayout1.getMaskBitmap().getPixel(positionX, positionY) != 0) {

				} else {

					return false;
				}
			} else {
				return false;
			}
			}



			this.vca = this.vcb = this.vpa = this.vpb = null;
			try {
				this.touchManager.update(event);
				// One finger pans by the finger's movement since the previous event.
				if (this.touchManager.getPressCount() == 1) {
					this.vca = this.touchManager.getPoint(0);
					this.vpa = this.touchManager.getPreviousPoint(0);

					this.position.add(this.touchManager.moveDelta(0));

				}
				else if (this.touchManager.getPressCount() == 2) {
					this.vca = this.touchManager.getPoint(0);
					this.vpa = this.touchManager.getPreviousPoint(0);
					this.vcb = this.touchManager.getPoint(1);
					this.vpb = this.touchManager.getPreviousPoint(1);
					Vector2D vca_vcb = this.touchManager.getVector(0, 1);
					Vector2D vpa_vpb = this.touchManager.getPreviousVector(0, 1);
					float currentDistance = vca_vcb.getLength();
					float previousDistance = vpa_vpb.getLength();
					// Pinch scales by the change in finger distance, e.g. 200 to 250 pixels
					// multiplies scale by 1.25; a zero previous distance is skipped to avoid
					// dividing by zero.
					if (previousDistance != 0.0f) {
						this.scale *= currentDistance / previousDistance;
					}
					// Rotation follows the signed angle between the previous and current finger
					// vectors; any error from the touch tracking is swallowed, and the event is
					// still reported as handled.
					this.angle -= Vector2D.getSignedAngleBetween(vca_vcb, vpa_vpb);
				} this.invalidate();
			} catch (Throwable t) {
			}
			return true;

		}
	}

	/**
	 * Must run after initViews, because the task's callbacks use the dialog, the masked layout and
	 * the gallery created there.
	 */
	void initFunction() {
        new GetResizedBitmaps().execute();
	}

	/**
	 * Creates the shared progress dialog and inflates the single-photo frame layout into
	 * Inflatelayout, keeping references to its masked layout (photo plus mask) and its frame
	 * layout (overlay background).
	 */
	void initViews() {

        dialog = new ProgressDialog(this);
		Inflatelayout = (FrameLayout) findViewById(R.id.Inflatelayout);
		Pipframe_gallery = (LinearLayout) findViewById(R.id.Pipframe_gallery);

		mainframelayout = (FrameLayout) findViewById(R.id.mainframelayout);

		// inflate pip frame layout
		View oneFrameLayout = getLayoutInflater().inflate(R.layout.frameinflate_for1grid, mainframelayout, false);
		Inflatelayout.addView(oneFrameLayout);
		maskedframelayout1 = (MaskFrameLayout) oneFrameLayout.findViewById(R.id.one_maskedframelayout1);
		framelayout2 = (FrameLayout) oneFrameLayout.findViewById(R.id.one_framelayout2);
		Pipframe_gallery.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds one thumbnail per frame to the gallery strip; each thumbnail's id is its array index,
	 * and a click loads that frame unless it is already shown or the ad panel is open.
	 */
	private void setIconForPipGallery() {
		for (int i = 0; i < pipFrameSmallImages.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.galleryinflate_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.lookup_img);
			imageView.setId(i);
			imageView.setImageResource(pipFrameSmallImages[i]);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			Pipframe_gallery.addView(view);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
                    if (IsNativeAdVisible) {
                        return;
                    }
					try {
						if (currentFrame != v.getId()) {
							currentFrame = v.getId();
							ChangePIPImageAsynTask asynTask = new ChangePIPImageAsynTask();
							asynTask.execute(v.getId());
						}
					} catch (Exception e) {
                        // If starting the task fails, the dialog is dismissed so the screen is not
                        // left blocked.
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
	 * Routes button clicks: the sticker button opens the sticker picker, save writes the layout to
	 * a file with a throttle, and the popup button opens the loaded native ad. Nothing happens
	 * while the sticker picker is visible or an ad is open.
	 */
	@Override
	public void onClick(View v) {

        Fragment f = getFragmentManager().findFragmentByTag("stickerFragment");
        if (f != null && f.isVisible()) {
            return;
        } else if (IsNativeAdVisible) {
            return;
        }
		if (v.getId() == R.id.Sticker_btn) {
            disableall();

			StickerFragment fragment = new StickerFragment();
			fragment.setOnStickerGridClickListner(this);
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			// The picker is added under the tag "stickerFragment", which the visibility checks
			// above look up.
			transaction.replace(R.id.stickerFragmentHolder, fragment, "stickerFragment").commit();
		}
		if (v.getId() == R.id.save){
            // Saving is allowed only when no sticker fragment exists at all, not merely when it is
            // hidden.
            if (getFragmentManager().findFragmentByTag("stickerFragment") == null) {


                // Accepts at most one save per 10 seconds of uptime, e.g. a press at 5000 ms
                // blocks a press at 12000 ms (difference 7000); returning from the share screen
                // resets the timer.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 10000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Stickers are told to disableAll before the snapshot is taken.
                disableall();

                new SaveImageAsync().execute();
            }
        }
        if (v.getId() == R.id.popupButton_mag) {

            // The infinitely repeating pulse is stopped and the button hidden, because its ad is
            // now shown in the panel.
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

                // The layout and binder are chosen by the type of the last loaded ad; the matching
                // stored ad object is passed in.
                if (isNativeInstall){
                    adView = (NativeAdView) getLayoutInflater()
                            .inflate(R.layout.ad_app_install_popup, null);
                    populateAppInstallAdView(adviewNative, (NativeAppInstallAdView) adView);
                }else {
                    adView = (NativeAdView) getLayoutInflater()
                            .inflate(R.layout.native_content_ads, null);
                    showNativeContentAd(adviewNativeContent, (NativeContentAdView) adView);
                }
                // Only one ad view is kept in the placeholder at a time.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        }
	}

    /**
     * Full-screen ad loaded in onCreate and reloaded after every close; it is shown only from
     * opensharekit.
     */
    private InterstitialAd mInterstitialAd;

	/**
	 * Calls disableAll on every direct child of mainframelayout that is a ClipArt, which covers
	 * all stickers added by AddBitmapOnFramelayout.
	 */
	public void disableall() {
		for (int i = 0; i < mainframelayout.getChildCount(); i++) {
			if (mainframelayout.getChildAt(i)instanceof ClipArt) {
				ClipArt cl=(ClipArt)mainframelayout.getChildAt(i);
				cl.disableAll();

			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==OPEN_SHAREKIT_REQUEST_CODE){
            // After sharing, the save throttle is cleared so the user can save again at once.
            mLastClickTime = 0 ;
        }else{

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is requested before setContentView.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editor_mag);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        requestPopup = (LinearLayout) findViewById(R.id.popupButton_mag);
        frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder_mag);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer_mag);
        animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.scale);
        popUpImageView = (ImageView) findViewById(R.id.popUpImageView_mag);

        context = this;
        res = context.getResources();

        // The editor accepts exactly one image path; any other count shows a toast and finishes
        // the activity.
        ArrayList<String> paths = getIntent().getStringArrayListExtra("imagePathList");
        positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);
        // The starting frame counts as already selected, so tapping its thumbnail does not reload
        // it.
        currentFrame = positionOfImageInGrid;
        if (paths != null && paths.size() == 1) {
            imagePath1 = paths.get(0);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }

        // Option sets for the mask and frame decodes, used by both loading tasks; dithering is off
        // and the bitmaps are marked purgeable.
        mBitmapOptions=new BitmapFactory.Options();
        mBitmapOptions.inDither=false;
        mBitmapOptions.inPurgeable = true;

        mBitmapOptionsPIP=new BitmapFactory.Options();
        mBitmapOptionsPIP.inDither=false;
        mBitmapOptionsPIP.inPurgeable = true;

        screenDisplay = getWindowManager().getDefaultDisplay();
        // Display width sizes the decoded photo and is used as the sticker area width on API 17
        // and later.
        displaywidth = screenDisplay.getWidth();

        // initViews must come before initFunction, which needs the dialog and layouts.
        initViews();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        requestNewInterstitial();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        initFunction();
        // This ClipArt is the one told about ad visibility; it is not added to any layout in the
        // code shown.
        ca = new ClipArt(context);
        Bitmap tmpbmp =  BitmapFactory.decodeResource(this.getResources(),R.drawable.next_btn_insta);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The popup image is a square 1.2 times the width of next_btn_insta, e.g. a 100-pixel-wide
        // image gives 120x120.
        params2.width = (int) (tmpbmp.getWidth() * 1.2);
        params2.height = (int) (tmpbmp.getWidth() * 1.2);
        popUpImageView.setLayoutParams(params2);

        // The ad panel starts invisible; a loaded ad first appears as the pulsing button.
        layoutContainer.setVisibility(View.INVISIBLE);

        requestPopup.setOnClickListener(this);

        // The pulse repeats until the popup button is tapped, where the animation is cancelled.
        animation.setRepeatCount(Animation.INFINITE);

        refreshAd();
    }

    private void requestNewInterstitial() {
        // Each load uses a new request; onAdClosed calls this again so another ad is ready for the
        // next share.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open ad panel (and requests the next ad) instead of leaving the
        // editor.
        if (layoutContainer.getVisibility() == View.VISIBLE) {
            refreshAd();
            frameLayout.removeAllViews();
            layoutContainer.setVisibility(View.GONE);
            IsNativeAdVisible = false;
            ca.checkadVisibility(IsNativeAdVisible);
        }else {
            super.onBackPressed();
        }

    }

    /**
     * Releases the last mask/frame bitmaps, drops the photo view and detaches drawables from the
     * view tree; any exception during cleanup is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (tempBmp1!=null) {
                if (!tempBmp1.isRecycled()) {
                    tempBmp1.recycle();
                    tempBmp1=null;
                }
            }
            if (tempBmp2!=null) {
                if (!tempBmp2.isRecycled()) {
                    tempBmp2.recycle();
                    tempBmp2=null;
                }
            }
            view1=null;
            Log.i("Activity 1 ", "memory cleared");
            unbindDrawables(findViewById(R.id.parent));
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Walks the tree depth-first, detaching each background drawable's callback, then removes each
     * group's children after its children have been visited.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            // AdapterView subclasses throw UnsupportedOperationException from removeAllViews, so
            // that case is skipped.
            try {
                ((ViewGroup) view).removeAllViews();
            } catch (UnsupportedOperationException e) {
            }
        }
    }

    /**
     * Writes the PNG in onPreExecute on the UI thread, registers the file with the media scanner
     * in doInBackground, and opens the share screen afterwards only if the file exists.
     */
    private class SaveImageAsync extends AsyncTask<String, Void, String> {
        /**
         * A separate dialog for saving, distinct from the activity's loading dialog.
         */
        ProgressDialog dialog = new ProgressDialog(EditorActivity_1GridMag.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Saving your image...");
            dialog.show();
            // A random UUID file name keeps each save from overwriting an earlier one.
            path = UUID.randomUUID().toString() + ".png";
            saveFrameLayout(mainframelayout,
                    Environment.getExternalStorageDirectory() + "/Collage 3D/"
                            + path);
        }

        String path;

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            System.gc();

            // saveFrameLayout swallows write errors, so this existence check is what decides
            // whether sharing opens.
            if (isfile.exists()) {
                Uri imageUri = Uri.fromFile(isfile);
                if (imageUri != null) {
                    opensharekit(imageUri);
                }
            }
        }

        File isfile;

        @Override
        protected String doInBackground(String... params) {
            isfile = new File(Environment.getExternalStorageDirectory()
                    + "/Collage 3D/" + path);
            // Asks the media scanner to index the new file; the completion callback does nothing.
            MediaScannerConnection.scanFile(context,
                    new String[] { isfile.toString() }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
            return null;
        }

    }

    /**
     * Snapshots the frame through its drawing cache (photo, mask, overlay and stickers), writes it
     * as PNG to the given path after creating the "Collage 3D" folder, and returns the captured
     * bitmap; write failures are ignored.
     */
    public Bitmap saveFrameLayout(FrameLayout frame, String fullPath) {

        frame.setDrawingCacheEnabled(true);
        frame.buildDrawingCache();
        Bitmap bitmap = frame.getDrawingCache();

        try {
            String dirPath = Environment.getExternalStorageDirectory()
                    + File.separator + "Collage 3D" + File.separator;
            File fileDir = new File(dirPath);
            fileDir.mkdirs();

            File file = new File(fullPath);

            FileOutputStream fOutputStream = new FileOutputStream(file);

            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);

            fOutputStream.flush();
            fOutputStream.close();
        } catch (Exception e) {
        } finally {
            // The cache is destroyed in finally, so it is released whether or not the write
            // succeeds.
            frame.destroyDrawingCache();
        }
        System.gc();
        return bitmap;
    }

    /**
     * Called by the sticker picker with the chosen drawable id; the decoded bitmap becomes a new
     * sticker.
     */
    @Override
    public void stickerOnClick(int resourseId) {
        Bitmap sticker_bitmap = BitmapFactory.decodeResource(getResources(),
                resourseId);
        AddBitmapOnFramelayout(this, sticker_bitmap);
    }

    /**
     * Adds a sticker as a ClipArt sized against the screen, so disableall can find it and the
     * saved snapshot includes it; a null bitmap adds nothing.
     */
    private void AddBitmapOnFramelayout(Context context, Bitmap sticker_bitmap) {

        if (sticker_bitmap != null) {
            int xx = 0, yy = 0;

            try {
                int device_version = Build.VERSION.SDK_INT;
                // API 17 and later use the display size directly; older versions call getRawWidth
                // and getRawHeight through reflection. If that lookup or call fails, both stay 0.
                if (device_version >= 17) {
                    xx = displaywidth;
                    yy = screenDisplay.getHeight();
                } else {
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    try {
                        xx = (Integer) mGetRawW.invoke(screenDisplay);
                        yy = (Integer) mGetRawH.invoke(screenDisplay);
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

            // The local name ca hides the field of the same name, so ad-visibility updates still
            // go only to the ClipArt created in onCreate.
            final ClipArt ca = new ClipArt(context, sticker_bitmap, xx, yy);
            mainframelayout.addView(ca);
            int id = count++;
            ca.setId(id);

            // Tapping a sticker calls disableAll on every sticker, unless the ad panel is open.
            ca.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (IsNativeAdVisible) {
                        return;
                    }
                    disableall();
                }
            });
        }


    }

    /**
     * Binds the loaded content ad to its inflated layout: asset views are registered, the
     * headline, body and button text are filled in, the logo and first image are shown when
     * present, and setNativeAd is called last.
     */
    private void showNativeContentAd(NativeContentAd contentAd, NativeContentAdView nativeContentAdView){

        nativeContentAdView.setHeadlineView(nativeContentAdView.findViewById(R.id.contentAdsTitle));
        nativeContentAdView.setBodyView(nativeContentAdView.findViewById(R.id.contentAdsBody));


        ImageView imgView = ((ImageView) nativeContentAdView.findViewById(R.id.contentAdsImage));
        ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
        // Same image height rule as the app-install layout, screen height / 3.5.
        layoutParams.height = (int) ((screenDisplay.getHeight() / (3.5f)));
        imgView.setLayoutParams(layoutParams);
        nativeContentAdView.setImageView(imgView);
        nativeContentAdView.setCallToActionView(nativeContentAdView.findViewById(R.id.contentAction));
        nativeContentAdView.setLogoView(nativeContentAdView.findViewById(R.id.contentAdsLogo));


        // Closing behaves like the app-install close button: the panel is cleared and hidden, the
        // blocking flag is reset, and the next ad is requested.
        nativeContentAdView.findViewById(R.id.close_ad_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                frameLayout.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                ca.checkadVisibility(IsNativeAdVisible);
                refreshAd();
            }
        });

        ((TextView) nativeContentAdView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) nativeContentAdView.getBodyView()).setText(contentAd.getBody());
        ((Button) nativeContentAdView.getCallToActionView()).setVisibility(View.VISIBLE);
        ((Button) nativeContentAdView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) nativeContentAdView.getCallToActionView()).setText(contentAd.getCallToAction());


        NativeAd.Image logoImage = contentAd.getLogo();

        // A missing logo hides the logo view instead of leaving it empty.
        if (logoImage == null) {
            nativeContentAdView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeContentAdView.getLogoView())
                    .setImageDrawable(logoImage.getDrawable());
            nativeContentAdView.getLogoView().setVisibility(View.VISIBLE);
        }

        List<NativeAd.Image> images = contentAd.getImages();

        // Only the first image is shown; with no images the view keeps whatever it had from the
        // layout.
        if (images.size() > 0) {
            ((ImageView) nativeContentAdView.getImageView())
                    .setImageDrawable(images.get(0).getDrawable());
        }

        nativeContentAdView.setNativeAd(contentAd);

    }

}
