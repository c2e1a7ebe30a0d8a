/*
 * Builds a one-photo 3D collage editor: the single image path from the launching intent is scaled
 * down in the background and wrapped in a SandboxView, which one finger pans and two fingers scale
 * and rotate, and that view sits inside a masked layout whose mask and frame background come from
 * matching indices of three resource arrays. Tapping a thumbnail re-decodes the mask and frame and
 * rebuilds the collage around the same view; stickers are added to mainframelayout; saving renders
 * mainframelayout to a PNG on external storage and opens the share activity. tempBmp1 and tempBmp2
 * carry decoded bitmaps from background work to the UI thread, and IsNativeAdVisible blocks
 * editing input while the native ad popup is open. onCreate must run initViews before
 * initFunction, because the first load uses the dialog and layouts that initViews sets up.
 */
package com.evnonex.collagelayout3d.collage_3d;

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
import android.view.LayoutInflater;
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
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.evnonex.collagelayout3d.MaskFrameLayout;
import com.evnonex.collagelayout3d.R;
import com.evnonex.collagelayout3d.ResizeImage;
import com.evnonex.collagelayout3d.TouchManager;
import com.evnonex.collagelayout3d.Vector2D;
import com.evnonex.collagelayout3d.util.ClipArt;
import com.evnonex.collagelayout3d.util.Util;
import com.evnonex.instapicframe.StickerFragment;
import com.photo.sharekit.Photoshare;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

public class EditorActivity_1Grid3D extends Activity implements View.OnClickListener, StickerFragment.StickerGridClickListner {

    /**
     * Shared progress dialog for the first load and for frame changes; SaveImageAsync declares its
     * own dialog field, which hides this one inside that task.
     */
    private ProgressDialog dialog;
    /**
     * Filled by setIconForPipGallery with one tappable thumbnail per entry of pipFrameSmallImages,
     * only after the first load succeeds.
     */
    private LinearLayout Pipframe_gallery;

    /**
     * The SandboxView holding the user's photo; it is created once and re-added by every
     * createPipCollage call, so its pan, zoom and rotation survive frame changes.
     */
    private View view1;
    private FrameLayout Inflatelayout;

    /**
     * Thumbnail index i selects entry i of maskImageOne and pipImages, so the three arrays must
     * stay in the same order.
     */
    TypedArray pipFrameSmallImages;
    /**
     * Square editing area (width and height set to the display width in onCreate); stickers are
     * added here, disableall scans its direct children, and saving renders it to the output file.
     */
    private FrameLayout mainframelayout;
    private FrameLayout framelayout2;
    /**
     * Receives the mask drawable; onTouch reads its mask bitmap to decide whether a press lands on
     * a visible part of the photo.
     */
    private MaskFrameLayout maskedframelayout1;

    private Context context;
    private Resources res;

    private Display screenDisplay;
    private int displaywidth;

    private BitmapFactory.Options mBitmapOptions;
    private BitmapFactory.Options mBitmapOptionsPIP;

    /**
     * Coordinates of the last first-finger press, in SandboxView coordinates, used for the bounds
     * and mask test.
     */
    private int positionX, positionY;
    /**
     * Id given to view1; onTouch only applies the mask test when the touched view carries this id.
     */
    private int sandboxViewId1;

    private ImageView Sticker_image;
    private InterstitialAd mInterstitialAd;

    /**
     * Starting frame index from the intent, defaulting to 0 when the extra is missing.
     */
    private int positionOfImageInGrid;

    TypedArray maskImageOne;
    TypedArray pipImages;
    /**
     * Set by whichever ad format loaded last in refreshAd; decides which layout the popup button
     * inflates.
     */
    boolean isNativeInstall;
    /**
     * Ids for sticker views start here and grow by one per sticker, e.g. the third sticker gets id
     * 1002.
     */
    private int count = 1000;
    FrameLayout frameLayout;
    LinearLayout layoutContainer;
    /**
     * Set to repeat infinitely in onCreate, so the popup button keeps pulsing until it is tapped
     * and the animation is cancelled.
     */
    Animation animation;
    ClipArt ca;
    private LinearLayout requestPopup;
    ImageView popUpImageView;
    private NativeContentAd adviewNativeContent;
    private NativeAppInstallAd adviewNative;
    /**
     * True while the ad popup is open; taps on thumbnails, stickers, buttons and the photo return
     * early while it is set.
     */
    private boolean IsNativeAdVisible=false;

    // The request code must be 0 or greater.
    private static int OPEN_SHAREKIT_REQUEST_CODE = 3;

    /**
     * Opens the share kit for the saved image and shows the interstitial
     * if one is loaded.
     *
     * @param uri
     */
    private void opensharekit(Uri uri) {
        // The result comes back to onActivityResult under OPEN_SHAREKIT_REQUEST_CODE, which clears
        // the save debounce.
        Intent sharekit = new Intent(EditorActivity_1Grid3D.this, Photoshare.class);
        sharekit.setData(uri);
        sharekit.putExtra("NativeAdId", "YOUR_NATIVE_PLACEMENT_ID");// placementID
        startActivityForResult(sharekit, OPEN_SHAREKIT_REQUEST_CODE);
        // The interstitial is shown only if a load has already finished; the listener set in
        // onCreate requests a new one each time it is closed.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Time of the last accepted save tap in elapsedRealtime milliseconds; 0 means the next save is
     * not throttled.
     */
    private long mLastClickTime = 0;

    /**
     * Registers each asset view with the ad view, fills it from the loaded app-install ad, and
     * calls setNativeAd last so the ad is bound to views that are already registered and filled.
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
        // Closing the popup clears the placeholder, hides the container, drops the input block and
        // requests a fresh ad, which shows the popup button again once it loads.
        adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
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
        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());
        MediaView mediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        // Media height is a fixed share of the screen height, e.g. 1920 / 3.5 = 548.57, truncated
        // to 548 pixels.
        params.height = (int) (screenDisplay.getHeight() / 3.5f);
        mediaView.setLayoutParams(params);
        adView.setMediaView(mediaView);
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Asks for either an app-install or a content ad; whichever arrives stores itself, records its
     * format in isNativeInstall, puts its icon on the popup button and starts the pulsing
     * animation. Called at startup and whenever the popup is dismissed.
     */
    private void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID");

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                isNativeInstall = true;
                Bitmap icon = ((BitmapDrawable) appInstallAd.getIcon().getDrawable()).getBitmap();
                popUpImageView.setImageBitmap(icon);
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
                // The logo is used when present; if it is missing, has no drawable, or its
                // drawable cannot be read as a BitmapDrawable (the cast throws and is caught), the
                // bundled ads icon is decoded instead.
                Bitmap icon = null;
                try {
                    if (contentAd.getLogo() != null && contentAd.getLogo().getDrawable() != null) {
                        icon = ((BitmapDrawable) contentAd.getLogo().getDrawable()).getBitmap();
                    }
                    if (icon == null) {
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
                } catch (Exception e) {
                    if (icon == null) {
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
                }
                popUpImageView.setImageBitmap(icon);
                adviewNativeContent = contentAd;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);
            }
        });

        // Video ads in the popup start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        // Load failures are ignored, so the popup button keeps whatever state it had.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Each thumbnail's ImageView gets its array index as its id, e.g. the fourth thumbnail has id
     * 3, so the click handler can pass view.getId() straight to ChangePIPImageAsynTask as the
     * frame index.
     */
    private void setIconForPipGallery() {
        for (int i = 0; i < pipFrameSmallImages.length(); i++) {
            LayoutInflater inflator = getLayoutInflater();
            View inflatedLayout = inflator.inflate(R.layout.galleryinflate_layout, null);

            ImageView tmpImageview = (ImageView) inflatedLayout.findViewById(R.id.lookup_img);
            tmpImageview.setId(i);
            tmpImageview.setImageResource(pipFrameSmallImages.getResourceId(i, 0));

            tmpImageview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            Pipframe_gallery.addView(inflatedLayout);

            tmpImageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Thumbnail taps are ignored while the ad popup is open.
                    if(IsNativeAdVisible)
                    {
                        return;
                    }
                    try {

                        new ChangePIPImageAsynTask().execute(view.getId());

                    } catch (Exception e) {
                        // If starting the task throws, the dialog is closed so the screen is not
                        // left blocked.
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
     * First load: decodes the user's photo and the starting mask and frame off the UI thread, then
     * builds the collage. Any exception is only logged, which leaves resizedBitmap1 null and makes
     * onPostExecute show an error and close the activity.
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
                // The photo is scaled against two thirds of the display width, e.g. (int) (1080 /
                // 1.5f) = 720 on a 1080-pixel-wide screen.
                resizedBitmap1 = new ResizeImage(context).getBitmap(imagePath1, (int) (displaywidth/1.5f));
                // Mask and frame are decoded into the shared fields for onPostExecute to read on
                // the UI thread.
                tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp2 = BitmapFactory.decodeResource(res, pipImages.getResourceId(positionOfImageInGrid, 0), mBitmapOptionsPIP);
            } catch (Exception e) {
                Log.i("Activity 1", "" + e.getMessage());

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            if (resizedBitmap1 != null) {
                view1 = new SandboxView(context, resizedBitmap1);
                // API 17 and above get a generated unique id; older versions use the fixed id 1,
                // and sandboxViewId1 is kept equal to it so onTouch recognises the view.
                if (Build.VERSION.SDK_INT >= 17) {
                    sandboxViewId1 = View.generateViewId();
                    view1.setId(sandboxViewId1);
                } else {
                    view1.setId(1);
                    sandboxViewId1 = 1;
                }
                // tempBmp1 becomes the mask and tempBmp2 the frame background.
                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                Util util = new Util();
                util.customToast(EditorActivity_1Grid3D.this);
                // Thumbnails are built only here, so a frame change cannot start before view1
                // exists.
                setIconForPipGallery();
            } else {
                Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Draws one bitmap through a matrix rebuilt on every draw from position, scale and angle
     * (radians); touch handling only updates those three values and invalidates.
     */
    public class SandboxView extends View implements View.OnTouchListener {

        private Matrix transform = new Matrix();
        private Vector2D position = new Vector2D();
        private float scale = 1f;
        private float angle = 0f;
        /**
         * Created with 2, matching the one- and two-finger cases handled in onTouch.
         */
        public TouchManager touchManager = new TouchManager(2);

        private final Bitmap bitmap;
        private final int width;
        /**
         * Bitmap size, used to move the bitmap's centre to the origin before rotating and scaling.
         */
        private final int height;

        /**
         * False until the first draw, when the view size is known and the image is centred.
         */
        private boolean isInitialized = false;
        Paint paint;

        /**
         * SandboxView member variables
         */
        private Vector2D vca = null; // vector of the pressed point
        private Vector2D vcb = null; // vector of the second pressed point
        private Vector2D vpa = null; // previous vector of the pressed point
        private Vector2D vpb = null; // previous vector of the second pressed
        // point

        /**
         * Create an instance of SandboxView
         *
         * @param context Current context
         * @param bitmap  Foreground Bitmap
         */
        public SandboxView(Context context, final Bitmap bitmap) {
            // The view is its own touch listener, so onTouch receives its events.
            super(context);
            /**
             * Set the internal picture
             */
            this.bitmap = bitmap;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            /**
             * Set the touch listener
             */
            this.setOnTouchListener(this);
            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);
        }

        /**
         * Return radian angle in degrees
         *
         * @param radians
         * @return
         */
        private float getDegreesFromRadians(float radians) {
            // Converts for Matrix.postRotate, which takes degrees, e.g. PI / 2 gives 90.
            return (float) (radians * 180 / Math.PI);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Centring happens only once; later draws keep the position touch has moved the image
            // to.
            if (this.isInitialized == false) {
                /**
                 * Initially center the image on first drawing
                 */
                int w = this.getWidth();
                int h = this.getHeight();
                /**
                 * Center the image on the screen
                 */
                position.set(w / 2, h / 2);
                /**
                 * Indicate Initialization is done
                 */
                this.isInitialized = true;
            }
            // Order matters: centre on the origin, rotate, scale, then move to position, so
            // rotation and scaling happen about the image centre. A 720x540 bitmap at position
            // (540, 540) with scale 1 and angle 0 is drawn with its top-left corner at (180, 270).
            transform.reset();
            transform.postTranslate(-this.width / 2f, -this.height / 2f);
            /**
             * Rotate the image
             */
            transform.postRotate(this.getDegreesFromRadians(this.angle));
            /**
             * Scale the image
             */
            transform.postScale(this.scale, this.scale);
            /**
             * Translate back to the position
             */
            transform.postTranslate(position.getX(), position.getY());
            /**
             * Draw the Bitmap using given matrix
             */
            canvas.drawBitmap(bitmap, transform, paint);
        }

        /**
         * Handle touch event to manipulate the image. Uses TouchManger to
         * provide the touch information about multiple fingers. The rotate and
         * scale is performed only when 2 fingers are pressed on the screen.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the ad popup is open the event is consumed and nothing moves.
            if(IsNativeAdVisible)
                return true;
            // Any touch on the photo first deselects every sticker.
            disableall();
            // Only the first finger's press is tested: the press is refused when it lies on or
            // outside the view edge or on a transparent mask pixel. The bounds are checked first
            // so getPixel only receives coordinates inside the view, and returning false leaves
            // the gesture unconsumed.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId1) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                // Ignore touches outside the view or on transparent parts of the mask
                if (positionX <= 0 || positionY <= 0 || positionX >= v.getWidth() || positionY >= v.getHeight()
                        || ((MaskFrameLayout) maskedframelayout1).getMaskBitmap().getPixel(positionX, positionY) == Color.TRANSPARENT)
                    return false;
            }
            /**
             * Reset touch points to null
             */
            this.vca = null;
            this.vcb = null;
            this.vpa = null;
            this.vpb = null;
            // Any Throwable from the update or the maths is caught and dropped; the event is still
            // reported as handled, but no redraw is requested.
            try {
                // The touch manager is fed every event, and its press count picks the gesture: one
                // finger pans, two fingers scale and rotate.
                this.touchManager.update(event);
                /**
                 * Event with single pointer (finger)
                 */
                if (this.touchManager.getPressCount() == 1) {
                    /**
                     * Get the points
                     */
                    this.vca = this.touchManager.getPoint(0);
                    // One finger: the finger's movement since the previous event is added to the
                    // image position.
                    this.vpa = this.touchManager.getPreviousPoint(0);
                    /**
                     * Translate the image
                     */
                    this.position.add(this.touchManager.moveDelta(0));
                }

                /**
                 * Event with 2 pointers (fingers)
                 */
                else if (this.touchManager.getPressCount() == 2) {
                    /**
                     * Get touch points (fingers on the screen)
                     */
                    this.vca = this.touchManager.getPoint(0);
                    this.vpa = this.touchManager.getPreviousPoint(0);
                    this.vcb = this.touchManager.getPoint(1);
                    this.vpb = this.touchManager.getPreviousPoint(1);
                    /**
                     * Get the vectors from points
                     */
                    Vector2D va = this.touchManager.getVector(0, 1);
                    // va is the current vector between the two fingers, vb the vector from the
                    // previous event.
                    Vector2D vb = this.touchManager.getPreviousVector(0, 1);
                    /**
                     * Get the length of the vector
                     */
                    float la = va.getLength();
                    // Scale is multiplied by the ratio of finger distances, e.g. fingers now 200
                    // pixels apart after being 100 apart take a scale of 1 to 2; a zero previous
                    // length skips scaling to avoid dividing by zero. The angle is then reduced by
                    // the signed angle between the two vectors.
                    float lb = vb.getLength();
                    /**
                     * Scale the image
                     */
                    if (lb != 0) {
                        scale *= la / lb;
                    }
                    /**
                     * Rotate the image
                     */
                    angle -= Vector2D.getSignedAngleBetween(va, vb);
                }
                /**
                 * Indicate view should be redrawn
                 */
                this.invalidate();
            } catch (Throwable t) {
            }
            // Returning true keeps the following move events of an accepted gesture coming to this
            // view.
            return true;
        }
    }

    /**
     * Written by the background decoding tasks and read in their onPostExecute; recycled in
     * onDestroy.
     */
    private Bitmap tempBmp1 = null;
    private Bitmap tempBmp2 = null;

    /**
     * Frame change: decodes the mask and frame for the tapped index off the UI thread, then
     * rebuilds the collage around the same view1, so the photo keeps its current pan, zoom and
     * rotation.
     */
    private class ChangePIPImageAsynTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.dismiss();
            createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
        }

        @Override
        protected Void doInBackground(Integer... params) {
            int Id = params[0];
            tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne.getResourceId(Id, 0), mBitmapOptions);
            tempBmp2 = BitmapFactory.decodeResource(res, pipImages.getResourceId(Id, 0), mBitmapOptionsPIP);

            return null;
        }
    }

    /**
     * removeAllViews runs before addView because view1 is already a child of maskedframelayout1
     * after the first call, and adding a view that still has a parent throws.
     */
    void createPipCollage(Drawable drawable1, Drawable drawable2) {
        ((MaskFrameLayout) maskedframelayout1).setmDrawableMask(drawable1);
        framelayout2.setBackgroundDrawable(drawable2);
        maskedframelayout1.removeAllViews();
        maskedframelayout1.addView(view1);

    }

    /**
     * Calls disableAll on each ClipArt that is a direct child of mainframelayout; it runs before
     * opening stickers, before saving, and on every touch of the photo.
     */
    public void disableall() {

        for (int i = 0; i < mainframelayout.getChildCount(); i++) {
            View view = mainframelayout.getChildAt(i);

            if (view instanceof ClipArt) {

                ((ClipArt) view).disableAll();
            }
        }
    }

    /**
     * Must run after initViews, because the task shows dialog and its onPostExecute fills
     * maskedframelayout1 and framelayout2.
     */
    void initFunction() {

        new GetResizedBitmaps().execute();
    }

    /**
     * Creates the dialog and inflates the 1-grid layout, whose mask and frame layouts
     * createPipCollage later fills.
     */
    void initViews() {
        dialog = new ProgressDialog(this);

        Inflatelayout = (FrameLayout) findViewById(R.id.Inflatelayout);

        Pipframe_gallery = (LinearLayout) findViewById(R.id.Pipframe_gallery);
        mainframelayout = (FrameLayout) findViewById(R.id.mainframelayout);

        Sticker_image = (ImageView) findViewById(R.id.Sticker_image);

        // Inflating 1Grid3DCollage layout
        View inflatedView = getLayoutInflater().inflate(R.layout.frameinflate_for1grid, mainframelayout, false);

        // The view is inflated with mainframelayout only for its layout parameters and not
        // attached there; it is added to Inflatelayout explicitly.
        Inflatelayout.addView(inflatedView);

        maskedframelayout1 = (MaskFrameLayout) inflatedView.findViewById(R.id.one_maskedframelayout1);

        framelayout2 = (FrameLayout) inflatedView.findViewById(R.id.one_framelayout2);

        Pipframe_gallery.setVisibility(View.VISIBLE);

        Sticker_image.setBackgroundResource(R.drawable.sticker);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing the debounce makes the next save tap pass the ten-second check unless the
        // device booted less than ten seconds ago.
        if (requestCode == OPEN_SHAREKIT_REQUEST_CODE) {
            // allow saving again right after returning from the share kit
            mLastClickTime = 0;
        }
    }

    /**
     * While the ad popup is visible, Back closes it and requests a new ad instead of leaving the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if(layoutContainer.getVisibility()==View.VISIBLE) {
            refreshAd();
            frameLayout.removeAllViews();
            layoutContainer.setVisibility(View.GONE);
            IsNativeAdVisible=false;
            ca.checkadVisibility(IsNativeAdVisible);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Nothing is handled while the sticker fragment is visible or the ad popup is open.
     */
    @Override
    public void onClick(View v) {

        if (getFragmentManager().findFragmentByTag("stickerFragment") != null && getFragmentManager().findFragmentByTag("stickerFragment").isVisible()) {
            return;
        }
        if(IsNativeAdVisible)
        {
            return;
        }
        switch (v.getId()) {
            case R.id.Sticker_btn:
                disableall();
                StickerFragment fragment = new StickerFragment();
                fragment.setOnStickerGridClickListner(this);
                getFragmentManager().beginTransaction()
                        .replace(R.id.stickerFragmentHolder, fragment, "stickerFragment")
                        .commit();
                break;

            // Save runs only when no sticker fragment exists, and at most once per ten seconds: a
            // second tap four seconds after the first returns without saving.
            case R.id.save:
                if (getFragmentManager().findFragmentByTag("stickerFragment") == null) {
                    // if not clicked within 10 seconds.
                    if ((SystemClock.elapsedRealtime() - mLastClickTime) < 10000)
                        return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    disableall();
                    new SaveImageAsync().execute();
                }
                break;
            // Stops the pulsing button, hides it, opens the container, blocks editing input, then
            // inflates the layout matching the stored ad format and fills it with that ad.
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
                    NativeAdView adView;
                    if (isNativeInstall) {
                        adView = (NativeAppInstallAdView) getLayoutInflater()
                                .inflate(R.layout.ad_app_install_popup, null);
                        populateAppInstallAdView(adviewNative, (NativeAppInstallAdView) adView);
                    } else {
                        adView = (NativeContentAdView) getLayoutInflater()
                                .inflate(R.layout.native_content_ads, null);
                        showNativeContentAd(adviewNativeContent, (NativeContentAdView) adView);
                    }
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
                break;
        }
    }

    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     *
     * @param nativeContentAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private void showNativeContentAd(NativeContentAd nativeContentAd,
                                     final NativeContentAdView adView) {

        // Set the ad asset views.
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
        // Image height uses the same screen-height share as the app-install media view; the logo
        // view is hidden when the ad has no logo, and only the first image is shown when the ad
        // has any.
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
        ImageView imageView = (ImageView) adView.findViewById(R.id.contentAdsImage);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = (int) (screenDisplay.getHeight() / 3.5f);
        imageView.setLayoutParams(params);
        adView.setImageView(imageView);
        adView.setCallToActionView(adView.findViewById(R.id.contentAction));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));

        // Same close behaviour as the app-install popup: clear, hide, unblock input and request a
        // new ad.
        adView.findViewById(R.id.close_ad_content).setOnClickListener(new View.OnClickListener() {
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
        adView.getCallToActionView().setVisibility(View.VISIBLE);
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
     * Walks the view tree depth-first, detaching each background drawable's callback and then
     * removing the children of every group; groups that refuse removeAllViews with
     * UnsupportedOperationException, as AdapterView does, are left as they are.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editor3d);

        // Index i of these three arrays describes one frame: thumbnail, mask and frame image.
        pipFrameSmallImages = getResources().obtainTypedArray(R.array.pipFrameSmallImages_1Grid3DCollage);
        maskImageOne = getResources().obtainTypedArray(R.array.maskImageOne_1Grid3DCollage);
        pipImages = getResources().obtainTypedArray(R.array.pipImages_1Grid3DCollage);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        requestPopup = (LinearLayout) findViewById(R.id.popupButton);
        frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        popUpImageView = (ImageView) findViewById(R.id.popUpImageView);
        context = EditorActivity_1Grid3D.this;
        res = context.getResources();

        ArrayList<String> imagePathList = getIntent().getStringArrayListExtra("imagePathList");
        positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);
        // Exactly one image path is accepted; a missing list or any other count shows an error and
        // finishes the activity.
        if (imagePathList != null && imagePathList.size() == 1) {
            imagePath1 = imagePathList.get(0);

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }

        // The mask and frame decoding options set the same two flags.
        mBitmapOptions = new BitmapFactory.Options();
        mBitmapOptions.inDither = false;
        mBitmapOptions.inPurgeable = true;

        mBitmapOptionsPIP = new BitmapFactory.Options();
        mBitmapOptionsPIP.inDither = false;
        mBitmapOptionsPIP.inPurgeable = true;

        screenDisplay = getWindowManager().getDefaultDisplay();
        displaywidth = screenDisplay.getWidth();

        initViews();

        // Makes the editing area square at the display width, e.g. 1080x1080; the cast means its
        // parent must be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainframelayout.getLayoutParams();
        lp.width = displaywidth;
        lp.height = displaywidth;
        mainframelayout.setLayoutParams(lp);

        // Prepare the Interstitial Ad
        mInterstitialAd = new InterstitialAd(this);

        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        // Request for Ads
        requestNewInterstitial();
        // Set the AdListener so that we can load a new ad when the previous
        // one has been closed.
        mInterstitialAd.setAdListener(new AdListener() {
            // Closing an interstitial immediately requests the next one, so one can be ready for
            // the next save.
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial();
            }
        });

        initFunction();

        ca = new ClipArt(context);
        // The popup icon is a square side of 80% of the save icon's width, e.g. a 96-pixel-wide
        // icon gives 76 pixels (76.8 truncated).
        Bitmap ad = BitmapFactory.decodeResource(getResources(), R.drawable.save);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = (int) (ad.getWidth()*0.8);
        layoutParams.height = (int) (ad.getWidth()*0.8);
        popUpImageView.setLayoutParams(layoutParams);
        // The popup starts hidden, and the pulsing button stays hidden until refreshAd's callback
        // shows it.
        layoutContainer.setVisibility(View.INVISIBLE);
        requestPopup.setOnClickListener(this);
        animation.setRepeatCount(Animation.INFINITE);
        refreshAd();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Recycles the decoded mask and frame and unbinds the view tree's drawables; any exception
        // during this cleanup is ignored.
        try {
            if (tempBmp1 != null && !tempBmp1.isRecycled()) {
                tempBmp1.recycle();
                tempBmp1 = null;
            }
            if (tempBmp2 != null && !tempBmp2.isRecycled()) {
                tempBmp2.recycle();
                tempBmp2 = null;
            }
            view1 = null;
            Log.i("Activity 1 ", "memory cleared");
            unbindDrawables(findViewById(R.id.parent));

            // Run the gc to clean anything
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Adds a sticker as a new ClipArt child of mainframelayout; a null bitmap is ignored. On API
     * 17 and above the sizes passed are the cached display width and the display height; below
     * that they come from getRawWidth and getRawHeight by reflection, and if reflection fails both
     * stay 0. Each sticker gets the next id from count, and tapping it deselects all stickers.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void AddBitmapOnFramelayout(Context context, Bitmap fromFile) {
        if (fromFile != null) {
            // work around Now these two methods return the real physical screen
            // size, not only the usable area of the screen. These two methods
            // are now supported in hidden API. Even though they are hidden,
            // they can be accessed through reflection.

            int widthPixels = 0, heightPixels = 0;

            try {
                if (Build.VERSION.SDK_INT >= 17) {
                    widthPixels = displaywidth;
                    heightPixels = screenDisplay.getHeight();
                } else {
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    Method mGetRawW = Display.class.getMethod("getRawWidth");

                    widthPixels = (Integer) mGetRawW.invoke(screenDisplay);
                    heightPixels = (Integer) mGetRawH.invoke(screenDisplay);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            ClipArt clip = new ClipArt(context, fromFile, widthPixels, heightPixels);
            // Add ClipArt View Dynamically
            mainframelayout.addView(clip);
            clip.setId(count++);
            clip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(IsNativeAdVisible)
                    {
                        return;
                    }
                    disableall();
                }
            });

        }
    }

    /*
     * Creating function to save Pic-In-Pic collage
     */
    public Bitmap saveFrameLayout(FrameLayout fl, String imageName) {
        Bitmap screenshot = null;

        fl.setDrawingCacheEnabled(true);
        fl.buildDrawingCache();
        screenshot = fl.getDrawingCache();

        // try to save screenshot to SD Card
        try {

            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Collage 3D" + File.separator);
            file.mkdirs();

            FileOutputStream fileOutputStream = new FileOutputStream(imageName);
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (Exception e) {
        } finally {
            fl.destroyDrawingCache();
        }
        System.gc();
        return screenshot;
    }

    /**
     * Set in onCreate from the single path in the intent and read by GetResizedBitmaps.
     */
    private String imagePath1;
    /**
     * Saves the collage and opens the share activity; the random UUID file name keeps each save
     * from overwriting an earlier one.
     */
    private class SaveImageAsync extends
            AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(
                EditorActivity_1Grid3D.this);
        File isfile;

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Saving your image...");
            dialog.show();
            // Rendering and writing happen here, on the UI thread, where the views can be drawn;
            // doInBackground only starts the media scan.
            String _path=UUID.randomUUID().toString() + ".png";

            saveFrameLayout(mainframelayout, Environment.getExternalStorageDirectory() + "/Collage 3D/" + _path);

            isfile = new File(Environment.getExternalStorageDirectory() + "/Collage 3D/" + _path);

        }

        @Override
        protected String doInBackground(String... params) {
            // Asks the media scanner to index the new file so it appears in galleries; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(context,
                    new String[]{isfile.toString()}, null,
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
            // The share activity opens only if the file exists, which skips it when the write
            // failed before creating the file.
            if (isfile.exists()) {
                Uri uriToImage = Uri.fromFile(isfile);
                if (uriToImage != null) {
                    opensharekit(uriToImage);
                }
            }
        }
    }

    /**
     * Id is the drawable resource picked in the sticker grid; it is decoded at full size and added
     * as a new sticker.
     */
    @Override
    public void stickerOnClick(int Id) {
        AddBitmapOnFramelayout(this, BitmapFactory.decodeResource(
                getResources(), Id));
    }
}
