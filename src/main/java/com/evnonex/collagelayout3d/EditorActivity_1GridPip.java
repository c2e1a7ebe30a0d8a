/*
 * Builds a single-photo picture-in-picture collage editor: one picked photo sits inside a masked
 * frame over a background, with stickers and text on top, and the result can be saved and shared.
 * onCreate reads the image path and typed-array resources, then GetResizedBitmaps decodes the
 * photo off the UI thread, wraps it in a pan, pinch and rotate SandboxView, installs the mask and
 * frame, fills both thumbnail galleries and sets a blurred square crop of the same photo as the
 * background. Toolbar clicks in onClick switch galleries, add stickers or text as ClipArt children
 * of mainframelayout, mirror the frame, or run SaveImageAsync, which writes mainframelayout to a
 * PNG and opens the share screen. Native and interstitial ads from the Google Mobile Ads SDK run
 * alongside: while the native ad overlay is open, IsNativeAdVisible blocks editor touches and
 * clicks.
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

public class EditorActivity_1GridPip extends Activity implements View.OnClickListener, StickerFragment.StickerGridClickListner {

    Display display;
    private Context context;
    /**
     * Request codes told apart in onActivityResult, together with REQ_CODE: the picker uses 123,
     * the share screen 3 and the text editor 1, so each result reaches only its own branch.
     */
    private static int CHOOSE_IMAGE_REQUEST_CODE = 123, OPEN_SHAREKIT_REQUEST_CODE = 3;
    private ImageButton save;
    ClipArt ca;
    /**
     * Parallel resource arrays loaded in onCreate: maskImageOne and pipImages are indexed by
     * positionOfImageInGrid for the first layout, and the two small-image arrays decide how many
     * thumbnails each gallery gets.
     */
    TypedArray pipImages, backgroundSmallImages, maskImageOne, pipFrameSmallImages;
    LinearLayout layoutContainer;
    private MaskFrameLayout maskedframelayout1;
    private LinearLayout Pipframe_gallery,BackgroundGallery;
    private String imagePath1;
    private ImageView Pipframe_image, ChangeBackground_image, Sticker_image, Mirror_image,
            Text_image;

    private FrameLayout mainframelayout, framelayout2,Inflatelayout;
    private Resources res;
    private Bitmap tempBmp1 = null, tempBmp2 = null;
    private SquareImageView squareImageview;

    Animation animation;
    FrameLayout frameLayout;
    ImageView popUpImageView;
    private LinearLayout requestPopup;
    /**
     * True while the native ad overlay is on screen; the touch handler, onClick and every gallery
     * and sticker click listener return early while it is set.
     */
    private boolean IsNativeAdVisible = false;
    private NativeAppInstallAd adviewNative;
    private NativeContentAd adviewNativeContent;

    boolean isNativeInstall;
    private Display screenDisplay;
    /**
     * Intent extra that picks which mask and frame pair from the typed arrays is shown first; it
     * defaults to 0.
     */
    private int positionOfImageInGrid;
    private View view1;
    /**
     * Id given to the photo view, compared in onTouch so the mask hit test runs only for touches
     * on that view.
     */
    private int sandboxViewId1;
    /**
     * Last ACTION_DOWN point in view coordinates, used as pixel coordinates into the mask bitmap.
     */
    private int positionX, positionY;

    /**
     * Loads the selected photo in the background and builds the whole first collage on completion,
     * so it must run after initViews and after the typed arrays are loaded.
     */
    class GetResizedBitmaps extends AsyncTask<String, Void, String> {
        Bitmap resizedBitmap1;
        ProgressDialog dialog = new ProgressDialog(EditorActivity_1GridPip.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Passes (int)(displaywidth / 1.5F) as the size argument; on a 1080 px wide screen
            // that is 720.
            resizedBitmap1 = new ResizeImage(context).getBitmap(imagePath1, (int) (displaywidth / 1.5F));
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            if (resizedBitmap1 != null) {
                view1 = new SandboxView(context, resizedBitmap1);
                // View.generateViewId exists only from API 17; older devices fall back to a fixed
                // id of 1, which AddBitmapOnFramelayout's counter starting at 1000 does not reach.
                if (android.os.Build.VERSION.SDK_INT >= 17) {
                    sandboxViewId1 = View.generateViewId();
                    view1.setId(sandboxViewId1);
                } else {
                    view1.setId(1);
                    sandboxViewId1 = 1;
                }

                // The mask and frame come from the same index of the two typed arrays, so both
                // arrays must list their entries in matching order.
                tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne.getResourceId(positionOfImageInGrid, 0));
                tempBmp2 = BitmapFactory.decodeResource(res, pipImages.getResourceId(positionOfImageInGrid, 0));
                Drawable one = new BitmapDrawable(res, tempBmp1);
                Drawable two = new BitmapDrawable(res, tempBmp2);
                createPipCollage(one, two);
                // Galleries are filled only here, after view1 exists, so a thumbnail click never
                // reaches createPipCollage before the photo view is built.
                setIconForPipGallery();
                setIconForChangeBackgoundGallery();
                // The same decoded photo also becomes the blurred square background through
                // GetImageAsync.
                if(resizedBitmap1 != null){
                    new GetImageAsync().execute(resizedBitmap1);
                }
                Util util = new Util();
                util.customToast(EditorActivity_1GridPip.this);
            } else {
                // A null decode ends the activity, since no collage can be built without the
                // photo.
                Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    }

    private int displaywidth;

    /**
     * Draws one bitmap under a transform built from a position, a uniform scale and an angle in
     * radians, and updates those three values from one-finger drags and two-finger pinch and
     * rotate gestures.
     */
    public class SandboxView extends View implements View.OnTouchListener {
        private final Bitmap bitmap;
        private final int width, height;
        private Matrix transform = new Matrix();
        private Vector2D position = new Vector2D();
        private float scale = 1.0f;
        private float angle = 0.0f;

        /**
         * Tracks the pointers of the current gesture; onTouch feeds it every event and reads
         * current and previous points and vectors from it.
         */
        public TouchManager touchManager = new TouchManager(2);

        Paint paint;

        /**
         * Set after the first onDraw, where the view's real size is known; getWidth and getHeight
         * are still 0 when the constructor runs, so centring cannot happen there.
         */
        private boolean isInitialized = false;

        /**
         * Current and previous points of the first and second pointer, reset on each event and
         * refilled from touchManager.
         */
        private Vector2D vca = null;
        private Vector2D vcb = null;
        private Vector2D vpa = null;
        private Vector2D vpb = null;


        /**
         * Caches the bitmap size for centring in onDraw and registers itself as its own touch
         * listener.
         */
        public SandboxView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();

            setOnTouchListener(this);
            paint = new Paint();
            // Filtering, anti-aliasing and dither smooth the bitmap when it is drawn scaled or
            // rotated.
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);
        }

        private float getDegreesFromRadians(float angle) {
            return (float) (angle * 180 / Math.PI);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Starts the image centred: on a 720 x 720 view the first position is (360, 360).
            if (!isInitialized) {
                int viewportWidth = getWidth();
                int viewportHeight = getHeight();

                position.set(viewportWidth / 2, viewportHeight / 2);

                isInitialized = true;
            }

            // The matrix is rebuilt from position, scale and angle on every draw, so those three
            // fields are the only state that must persist between gestures.
            transform.reset();

            // Translate to image center
            transform.postTranslate(-width / 2.0f, -height / 2.0f);

            // Transform image
            transform.postRotate(getDegreesFromRadians(angle));
            // Rotation and scale are applied after moving the image centre to the origin, so the
            // image turns and grows about its own centre rather than its top-left corner.
            transform.postScale(scale, scale);

            // Back to viewport
            transform.postTranslate(position.getX(), position.getY());

            // Draws the bitmap through the combined matrix; a 400 x 300 image at scale 2 with no
            // rotation and position (360, 360) covers x from -40 to 760 and y from 60 to 660.
            canvas.drawBitmap(bitmap, transform, paint);

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true swallows the touch while the ad overlay is open, so the photo cannot
            // be moved under it.
            if (IsNativeAdVisible)
                return true;
            // Any touch on the photo first clears the selection state of every sticker and text
            // ClipArt.
            disableall();

            // Ignore touches outside the view or on transparent parts of the mask
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId1) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                // Returning false on ACTION_DOWN refuses the whole gesture, so touches on the
                // view's edge or outside it never start a drag.
                if (positionX <= 0 || positionY <= 0 || positionX >= v.getWidth() || positionY >= v.getHeight()) {
                    return false;
                }
                // Reads the mask bitmap at the touch point; a pixel value of 0 (fully transparent
                // black) refuses the gesture, so only touches inside the mask's visible area move
                // the photo.
                int pixel = maskedframelayout1.getMaskBitmap().getPixel(positionX, positionY);
                if (pixel == (0)) {
                    return false;
                }
            }

            // Clearing these first means a pointer count other than 1 or 2 leaves all four null
            // and only triggers a redraw.
            vca = null;
            vcb = null;
            vpa = null;
            vpb = null;


            try {
                touchManager.update(event);

                // One pointer pans: the first pointer's move delta is added to position.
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

                    Vector2D va = touchManager.getVector(0, 1);
                    Vector2D vb = touchManager.getPreviousVector(0, 1);

                    float la = va.getLength();
                    float lb = vb.getLength();

                    // Guards against division by zero when the two previous points coincide; e.g.
                    // a previous distance of 100 and a current one of 120 multiply scale by 1.2.
                    if (lb != 0) {
                        scale *= (la / lb);
                    }

                    // Subtracting the signed angle from angle sets which way the image turns for a
                    // given finger rotation.
                    float signedAngle = Vector2D.getSignedAngleBetween(va, vb);
                    angle -= signedAngle;
                }

                // Redraw runs after every processed event; any Throwable from the touch update
                // skips the redraw and leaves the transform as it was.
                invalidate();

            } catch (Throwable t) {
            }

            // The event is always consumed once the ACTION_DOWN checks pass, so later events of
            // the gesture keep arriving here.
            return true;
        }


    }

    /**
     * Time of the last accepted save click, used for a 10 second debounce; returning from the
     * share screen resets it to 0 so the next save is accepted at once.
     */
    private long mLastClickTime = 0;
    /**
     * Toggles between 0 and 1 to record whether the frame is currently mirrored.
     */
    private int flipcount = 0;


    /**
     * Opens the image picker; the picked path comes back in onActivityResult under the request
     * code 123.
     */
    private void chooseImage() {
        Intent newIntent = new Intent(EditorActivity_1GridPip.this,
                MyImagePickerActivity.class);
        startActivityForResult(newIntent, CHOOSE_IMAGE_REQUEST_CODE);

    }

    /**
     * Routes the picker, text editor and share screen results; the three branches are independent
     * if statements, and each checks its own request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CHOOSE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The picker returns the chosen file path in the "NewImagePath" extra; this photo
                // becomes only the blurred background and does not change the framed photo.
                String imagePath = data.getStringExtra("NewImagePath");
                ResizeImage resizeImage = new ResizeImage(getApplicationContext());
                // Unlike the first load, this decode runs on the UI thread and uses the full
                // display width as the size argument.
                Bitmap image_bitmap = resizeImage.getBitmap(imagePath,displaywidth);
                if (image_bitmap != null) {
                    new GetImageAsync().execute(image_bitmap);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // The text icon is reset to its normal state whatever the result; text is added only when
        // the editor returns RESULT_OK.
        if (requestCode == REQ_CODE) {
            Text_image.setBackgroundResource(R.drawable.text);
            if (resultCode == RESULT_OK) {
                getText();

            }

        }
        // Coming back from the share screen clears the debounce and the green save icon, whatever
        // the result code.
        if (requestCode == OPEN_SHAREKIT_REQUEST_CODE) {
            mLastClickTime = 0;
            save.setBackgroundResource(R.drawable.save);
        }
    }


    /**
     * Turns a bitmap into the square, blurred background: cropping and blurring run off the UI
     * thread, and the result is set on squareImageview.
     */
    private class GetImageAsync extends AsyncTask<Bitmap, Void, Bitmap> {
        ProgressDialog dialog = new ProgressDialog(EditorActivity_1GridPip.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // Cropping first keeps the square background from being stretched; the blur is then
            // run with a fixed value of 35.
            Bitmap cropped = cropToSquare(params[0]);
            return new FastBlur().fastblur(cropped, 35);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            dialog.dismiss();
            // A null result leaves the previous background in place and only shows a retry
            // message.
            if (result != null) {
                squareImageview.setImageBitmap(result);
            } else {
                Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Installs a mask drawable on the masked layout and a frame drawable as the overlay
     * background, then re-adds the same view1 so the photo keeps its position, scale and angle
     * across frame changes.
     */
    private void createPipCollage(Drawable drawableOne, Drawable drawablePip) {
        maskedframelayout1.setmDrawableMask(drawableOne);
        framelayout2.setBackgroundDrawable(drawablePip);
        // Removing all children first keeps view1 from being added twice when the frame is
        // switched again.
        maskedframelayout1.removeAllViews();
        maskedframelayout1.addView(view1);

    }


    /**
     * Crops the centred largest square; for 800 x 600 the square side is 600, cropW is 100 and
     * cropH is -100 clamped to 0, so columns 100 to 699 are kept.
     */
    private Bitmap cropToSquare(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // When height exceeds width, newHeight reduces to width; otherwise both sides equal
        // height, so the result is always a min(width, height) square.
        int newWidth = (height > width) ? width : height;
        int newHeight = (height > width) ? height - (height - width) : height;
        // Half of the extra width is trimmed from the left; a negative value means the image is
        // portrait and no horizontal trim is needed.
        int cropW = (width - height) / 2;
        cropW = (cropW < 0) ? 0 : cropW;
        int cropH = (height - width) / 2;
        cropH = (cropH < 0) ? 0 : cropH;

        return Bitmap.createBitmap(bitmap, cropW, cropH, newWidth, newHeight);

    }

    /**
     * Request code for the text editor.
     */
    private static int REQ_CODE = 1;
    /**
     * Next id for added ClipArt views; each sticker or text increments it, so the ids start at
     * 1000 and stay distinct.
     */
    private int count = 1000;

    /**
     * Reads the text, size, colour and font from static fields of TextActivity, so it must run
     * only after that activity returned RESULT_OK.
     */
    private void getText() {
        Bitmap b = textAsBitmap(TextActivity.edit_text_str,
                TextActivity.textsize, TextActivity.textcolor,
                TextActivity.externalFont);
        AddBitmapOnFramelayout(this, b);
    }

    private Uri uri;

    /**
     * Passes the saved file's Uri and the sharing ad id to the share screen; its return is handled
     * under OPEN_SHAREKIT_REQUEST_CODE.
     */
    private void opensharekit() {
        Intent iwall = new Intent(this, Photoshare.class);
        iwall.setData(uri);

        iwall.putExtra("NativeAdId", NativeAdId);
        startActivityForResult(iwall, OPEN_SHAREKIT_REQUEST_CODE);
        // The interstitial is shown only if one has loaded; otherwise sharing proceeds with no ad.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }

    /**
     * Binds a loaded app install ad to its popup layout: registers headline, body, action, icon
     * and media views, fills them, and wires the close button.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        // Registers video lifecycle callbacks; the end callback only forwards to the base
        // implementation.
        final VideoController vc = nativeAppInstallAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        // Closing the ad clears the overlay, resets the visibility flag, tells ClipArt about it
        // and loads a fresh ad for the next popup.
        View close = adView.findViewById(R.id.close_ad_popup);
        close.setOnClickListener(new View.OnClickListener() {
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
        // The media view's height is a fixed share of the screen height: 1920 / 3.5 truncates to
        // 548 px.
        MediaView mediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);
        android.view.ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        params.height = (int) (screenDisplay.getHeight() / 3.5F);
        mediaView.setLayoutParams(params);
        adView.setMediaView(mediaView);
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Requests one native ad that may arrive as either an app install ad or a content ad;
     * whichever listener fires stores the ad, records its type in isNativeInstall and shows the
     * pulsing popup button with its icon.
     */
    private void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
                "YOUR_NATIVE_AD_UNIT_ID");

        // App install ads use their icon as the popup image; the icon drawable is cast to
        // BitmapDrawable.
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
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

        // Content ads use their logo when present; a missing logo or a failed cast falls back to
        // the bundled ic_action_ads drawable.
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            public void onContentAdLoaded(NativeContentAd contentAd) {
                isNativeInstall = false;
                Bitmap icon = null;
                // Both the normal path and the catch fall back to the bundled icon only when no
                // logo bitmap was obtained.
                try {
                    if (contentAd.getLogo() != null && contentAd.getLogo().getDrawable() != null) {
                        icon = ((BitmapDrawable) contentAd.getLogo().getDrawable()).getBitmap();
                    }
                    if (icon == null)
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                } catch (Exception e) {
                    if (icon == null)
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                }

                popUpImageView.setImageBitmap(icon);
                adviewNativeContent = contentAd;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);
            }
        });

        // Ad videos start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        // A failed load does nothing, so the popup button keeps whatever state it had before.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads the next interstitial with a test device registered on the request; it is called once
     * in onCreate and again after each interstitial closes.
     */
    private void requestNewInterstitial() {
        String deviceId = "SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID";
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceId).build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Created in onCreate; opensharekit shows it only when it has loaded.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Back first closes an open native ad overlay and loads a fresh ad; only when no overlay is
     * shown does it leave the screen and release bitmaps and views.
     */
    @Override
    public void onBackPressed() {
        // The overlay counts as open only when layoutContainer is VISIBLE; onCreate starts it
        // INVISIBLE and closing sets it GONE.
        if (layoutContainer.getVisibility() == View.VISIBLE) {
            refreshAd();
            frameLayout.removeAllViews();
            layoutContainer.setVisibility(View.GONE);
            IsNativeAdVisible = false;
            ca.checkadVisibility(IsNativeAdVisible);
        } else {
            // The activity is finished first; the frame bitmaps are then recycled only if present
            // and not already recycled.
            super.onBackPressed();
            if (tempBmp1 != null && !tempBmp1.isRecycled()) {
                tempBmp1.recycle();
                tempBmp1 = null;
            }
            if (tempBmp2 != null && !tempBmp2.isRecycled()) {
                tempBmp2.recycle();
                tempBmp2 = null;
            }
            view1 = null;
            // Walks the whole view tree from the root layout to drop drawable callbacks and child
            // views.
            unbindDrawables(findViewById(R.id.parent));
            System.gc();
            return;
        }
    }

    /**
     * Handles toolbar and ad popup clicks; all are ignored while the sticker picker fragment is
     * visible or while the ad overlay is open.
     */
    @Override
    public void onClick(View view) {
        // The fragment is looked up by the "stickerFragment" tag, which is the tag the Sticker_btn
        // case commits it with.
        if (getFragmentManager().findFragmentByTag("stickerFragment") != null && getFragmentManager().findFragmentByTag("stickerFragment").isVisible()) {
            return;
        } else if (IsNativeAdVisible) {
            return;
        }

        switch (view.getId()) {

            // Each tool case shows its own icon in green and resets the other five to their normal
            // icons.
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
                ChangeBackground_image.setBackgroundResource(R.drawable.changebackgroundgreen);
                Sticker_image.setBackgroundResource(R.drawable.sticker);
                Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
                Text_image.setBackgroundResource(R.drawable.text);
                save.setBackgroundResource(R.drawable.save);
                break;

            case R.id.Sticker_btn:
                disableall();
                StickerFragment fragment = new StickerFragment();
                fragment.setOnStickerGridClickListner(this);
                getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder, fragment, "stickerFragment").commit();
                Pipframe_image.setBackgroundResource(R.drawable.pipframe);
                ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
                Sticker_image.setBackgroundResource(R.drawable.stickergreen);
                Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
                Text_image.setBackgroundResource(R.drawable.text);
                save.setBackgroundResource(R.drawable.save);
                break;


            // Mirrors the whole inflated frame horizontally with a scale of -1 and restores it on
            // the next click; unlike the other tools it does not call disableall.
            case R.id.Mirror_btn:
                // flipcount is 0 when unmirrored and 1 when mirrored, so each click flips it.
                if (flipcount == 0) {
                    Inflatelayout.setScaleX(-1f);
                    flipcount += 1;
                } else {
                    Inflatelayout.setScaleX(1f);
                    flipcount -= 1;
                }
                Pipframe_image.setBackgroundResource(R.drawable.pipframe);
                ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
                Sticker_image.setBackgroundResource(R.drawable.sticker);
                Mirror_image.setBackgroundResource(R.drawable.mirrorgreen);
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
                // The text editor's result comes back under REQ_CODE and is added by getText.
                Intent tIntent = new Intent(this, TextActivity.class);
                startActivityForResult(tIntent, REQ_CODE);
                break;

            // Save is debounced: the icon turns green on every click, but a click within 10000 ms
            // of the last accepted one returns early.
            case R.id.save:
                Pipframe_image.setBackgroundResource(R.drawable.pipframe);
                ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
                Sticker_image.setBackgroundResource(R.drawable.sticker);
                Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
                Text_image.setBackgroundResource(R.drawable.text);
                save.setBackgroundResource(R.drawable.savegreen);
                // For example, a first save at 5000 ms and a second click at 12000 ms differ by
                // 7000, so the second is ignored unless the share screen has returned and reset
                // the time.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 10000) {
                    return;
                }
                // The time is stored before the task starts, so repeated taps during saving fall
                // inside the debounce window.
                mLastClickTime = SystemClock.elapsedRealtime();
                disableall();
                // Stickers and text are deselected before saving so their selection state is
                // cleared first.
                new SaveImageAsync().execute();
                break;

            // Opens the stored native ad in the overlay: stops the popup's animation, hides the
            // popup button, marks the overlay visible and inflates the layout that matches the ad
            // type.
            case R.id.popupButton:
                animation.cancel();
                animation.reset();
                requestPopup.clearAnimation();
                requestPopup.setVisibility(View.INVISIBLE);
                requestPopup.setEnabled(false);
                layoutContainer.setVisibility(View.VISIBLE);
                IsNativeAdVisible = true;
                ca.checkadVisibility(IsNativeAdVisible);
                // Holds whichever of the two ad view types was inflated, so it can be added to the
                // placeholder the same way.
                NativeAdView adview;

                if (layoutContainer.getVisibility() == View.VISIBLE) {
                    // isNativeInstall comes from the last ad that loaded, which decides both the
                    // layout and which stored ad is bound.
                    if (isNativeInstall) {
                        NativeAppInstallAdView adview1 = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_popup, null);
                        adview = adview1;
                        populateAppInstallAdView(adviewNative, adview1);
                    } else {
                        NativeContentAdView adview2 = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_content_ads, null);
                        adview = adview2;
                        showNativeContentAd(adviewNativeContent, adview2);
                    }
                    frameLayout.removeAllViews();
                    frameLayout.addView(adview);
                }

                break;
        }


    }


    /**
     * Ad unit id passed to the share screen as the "NativeAdId" extra.
     */
    private static final String NativeAdId = "YOUR_SHAREKIT_NATIVE_AD_ID";


    /**
     * Sets up resources, views, ads and the square editing area, then starts the photo load; the
     * order matters because GetResizedBitmaps reads the typed arrays, the views and displaywidth.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editorpip);

        // These arrays must be loaded before initFunction runs, since the background task indexes
        // them.
        maskImageOne = getResources().obtainTypedArray(R.array.maskImageOne_1GripPip);
        pipImages = getResources().obtainTypedArray(R.array.pipImages_1GridPip);
        backgroundSmallImages = getResources().obtainTypedArray(R.array.backgroundSmallImages_AllPipGrid);
        pipFrameSmallImages = getResources().obtainTypedArray(R.array.pipFrameSmallImages_1GridPip);

        MobileAds.initialize(this,
                "YOUR_ADMOB_APP_ID");

        requestPopup = (LinearLayout) findViewById(R.id.popupButton);
        frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);


        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        popUpImageView = (ImageView) findViewById(R.id.popUpImageView);
        context = this;
        res = context.getResources();
        // The photo path is taken only when the list holds exactly one entry; any other size
        // leaves imagePath1 null and the activity finishes below.
        ArrayList<String> imagePathList = getIntent().getStringArrayListExtra("imagePathList");
        positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);
        // finish() does not return from onCreate, so the setup after the check still runs in
        // either case.
        if (imagePathList != null && imagePathList.size() == 1) {
            imagePath1 = imagePathList.get(0);
        }
        screenDisplay = getWindowManager().getDefaultDisplay();
        // Screen width in pixels; it sets the square size of the editing area, the text bitmap
        // size and the decode size.
        this.displaywidth = screenDisplay.getWidth();
        initViews();
        // Each closed interstitial triggers a new request, so one is usually ready when the share
        // screen opens.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        // Makes the editing area a square of the screen width, e.g. 1080 x 1080, which the cropped
        // background and the saved PNG share.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainframelayout.getLayoutParams();
        params.width = displaywidth;
        params.height = displaywidth;
        mainframelayout.setLayoutParams(params);
        if (imagePath1 != null) {
            initFunction();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }

        // This ClipArt is used for checkadVisibility calls when the ad overlay opens or closes.
        ca = new ClipArt(context);
        Bitmap save_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.save);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The popup icon is sized from the save icon's width for both sides, giving a square: a
        // 100 px wide icon yields 80 x 80.
        layoutParams.width = (int) (save_bitmap.getWidth() * 0.8);
        layoutParams.height = (int) (save_bitmap.getWidth() * 0.8);
        popUpImageView.setLayoutParams(layoutParams);
        // The overlay starts INVISIBLE; onBackPressed treats only VISIBLE as open.
        layoutContainer.setVisibility(View.INVISIBLE);

        requestPopup.setOnClickListener(this);

        // The popup's scale animation repeats until the popup button is clicked.
        animation.setRepeatCount(Animation.INFINITE);

        // The first native ad is requested once setup is done; later requests follow each close of
        // the overlay.
        refreshAd();
    }

    /**
     * Binds a loaded content ad to its layout: headline, body, main image, action and logo views,
     * plus a close button that behaves like the install ad's.
     */
    private void showNativeContentAd(NativeContentAd adContent, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.contentAdsImage);
        android.view.ViewGroup.LayoutParams params = mainImageView.getLayoutParams();
        // The main image gets the same fixed share of screen height as the install ad's media
        // view.
        params.height = (int) (screenDisplay.getHeight() / 3.5F);
        mainImageView.setLayoutParams(params);
        adView.setImageView(mainImageView);
        adView.setCallToActionView(adView.findViewById(R.id.contentAction));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
        View close = adView.findViewById(R.id.close_ad_content);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                frameLayout.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                ca.checkadVisibility(IsNativeAdVisible);
                refreshAd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(adContent.getHeadline());
        ((TextView) adView.getBodyView()).setText(adContent.getBody());
        ((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(adContent.getCallToAction());
        ((TextView) adView.getCallToActionView()).setText(adContent.getCallToAction());
        NativeAd.Image logoImage = adContent.getLogo();
        // The logo view is hidden when the ad has no logo, so no empty image slot remains.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Only the first of the ad's images is shown; with no images the main image view stays
        // empty.
        if (adContent.getImages().size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(adContent.getImages().get(0).getDrawable());
        }
        // Binding the ad last registers it with the views set up above.
        adView.setNativeAd(adContent);
    }


    /**
     * Renders text into a square bitmap the size of the screen width by laying out a TextView at
     * that size and returning its drawing cache.
     */
    private Bitmap textAsBitmap(String text, float textSize, int color,
                                Typeface externalFont) {
        TextView tv = new TextView(this);
        tv.setTextColor(Color.WHITE);
        tv.setLayoutParams(new LinearLayout.LayoutParams(displaywidth,
                displaywidth));

        tv.setText(text);
        tv.setTypeface(externalFont);
        tv.setTextSize(textSize);
        // A colour of 0 (fully transparent black) is replaced with white, so text with no chosen
        // colour stays visible.
        if (color == 0) {
            color = Color.WHITE;
        }
        tv.setTextColor(color);

        Bitmap b = Bitmap.createBitmap(displaywidth,
                displaywidth, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        tv.layout(0, 0, displaywidth,
                displaywidth);
        tv.draw(c);
        tv.setDrawingCacheEnabled(true);
        // The returned bitmap is the TextView's drawing cache, which becomes the bitmap of the
        // added ClipArt.
        Bitmap bi = tv.getDrawingCache();
        return bi;
    }


    /**
     * Captures the layout's drawing cache and writes it to the given path as a PNG at quality 100;
     * any write error is caught and ignored, and the cache is released in finally.
     */
    public Bitmap saveFrameLayout(FrameLayout parent, String path) {
        parent.setDrawingCacheEnabled(true);
        parent.buildDrawingCache();
        Bitmap frameLayoutBitmap = parent.getDrawingCache();

        try {
            // Creates the "Collage 3D" folder under external storage first, because
            // FileOutputStream does not create missing parent folders.
            String dirPath = Environment.getExternalStorageDirectory() + File.separator + "Collage 3D" + File.separator;
            File f = new File(dirPath);
            f.mkdirs();

            // The caller must pass a path inside that folder, as SaveImageAsync does.
            FileOutputStream out = new FileOutputStream(path);
            frameLayoutBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {

        } finally {
            parent.destroyDrawingCache();
        }
        System.gc();
        return frameLayoutBitmap;
    }

    /**
     * Saves the editing area and opens the share screen when the file exists: capture and writing
     * run in onPreExecute, doInBackground only requests a media scan, and onPostExecute checks the
     * file.
     */
    private class SaveImageAsync extends AsyncTask<String, Void, String> {
        File isfile;
        String savepath;
        ProgressDialog dialog = new ProgressDialog(EditorActivity_1GridPip.this);

        /**
         * Capturing the drawing cache touches views, so it runs here on the UI thread, before
         * doInBackground starts.
         */
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Creating your image...");
            dialog.show();
            // A random UUID file name keeps each save from overwriting an earlier one.
            savepath = UUID.randomUUID().toString() + ".png";
            saveFrameLayout(mainframelayout, Environment
                    .getExternalStorageDirectory()
                    + "/Collage 3D/"
                    + savepath);
        }

        /**
         * Builds the same path used in onPreExecute and asks the media scanner to index it so it
         * appears in galleries; the scan result callback does nothing.
         */
        protected String doInBackground(String... urls) {
            isfile = new File(Environment.getExternalStorageDirectory()
                    + "/Collage 3D/"
                    + savepath);

            MediaScannerConnection.scanFile(context,
                    new String[]{isfile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            return null;
        }

        /**
         * The share screen opens only if the PNG was actually written; a failed write ends
         * silently.
         */
        protected void onPostExecute(String result) {
            dialog.dismiss();
            System.gc();
            // isfile is set in doInBackground, which always runs before onPostExecute.
            if (isfile.exists()) {
                uri = Uri.fromFile(isfile);
                if (uri != null) {
                    opensharekit();
                }

            }

        }
    }

    /**
     * Called by the sticker fragment; position is passed straight to decodeResource, so the
     * fragment must supply a drawable resource id rather than a list index.
     */
    @Override
    public void stickerOnClick(int position) {


        // The decoded sticker is added as a movable ClipArt the same way as text.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), position);
        AddBitmapOnFramelayout(this, bitmap);

        Sticker_image.setBackgroundResource(R.drawable.sticker);
        // Re-enables the save button, looked up again by id rather than through the save field.
        findViewById(R.id.save).setEnabled(true);

    }

    /**
     * Adds a bitmap as a new ClipArt on top of the editing area, passing the screen size to
     * ClipArt; a null bitmap is ignored.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void AddBitmapOnFramelayout(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int height = 0, width = 0;
        try {
            // From API 17 the width is the stored display width and the height the display height;
            // older versions call getRawWidth and getRawHeight by reflection.
            if (Build.VERSION.SDK_INT >= 17) {

                width = displaywidth;
                height = screenDisplay.getHeight();
            } else {
                // If the reflective methods are missing or fail, the exception is printed and
                // width and height stay 0 when passed to ClipArt.
                Method getRawH = Display.class.getMethod("getRawHeight");
                Method getRawW = Display.class.getMethod("getRawWidth");

                try {
                    width = (Integer) getRawW.invoke(screenDisplay);
                    height = (Integer) getRawH.invoke(screenDisplay);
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


        // Each new ClipArt is added last, so it draws above the photo frame and earlier stickers.
        ClipArt art = new ClipArt(context, bitmap, width, height);
        mainframelayout.addView(art);
        // Ids come from the counter starting at 1000, so they stay apart from gallery thumbnail
        // ids 0 to 15 and from the photo view's fallback id 1.
        art.setId(count++);
        // Clicking a ClipArt only clears selection on all of them, and does nothing while the ad
        // overlay is open.
        art.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (IsNativeAdVisible)
                    return;

                disableall();

            }
        });


    }

    /**
     * Calls disableAll on every ClipArt child of the editing area; other children are skipped by
     * the instanceof check.
     */
    public void disableall() {

        for (int i = 0; i < mainframelayout.getChildCount(); i++) {
            if (mainframelayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) mainframelayout.getChildAt(i)).disableAll();
            }
        }
    }

    /**
     * Starts the background load; onCreate calls it only when imagePath1 is set.
     */
    void initFunction() {
        new GetResizedBitmaps().execute();
    }


    /**
     * Looks up the toolbar and gallery views, inflates the single-photo frame into Inflatelayout,
     * and starts with the frame gallery shown and its icon highlighted.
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

        // mainframelayout is passed only to build layout params; attachToRoot is false and the
        // frame is added to Inflatelayout on the next line.
        View inflatedframe = getLayoutInflater().inflate(R.layout.frameinflate_for1grid, mainframelayout, false);
        Inflatelayout.addView(inflatedframe);

        // The masked layout receives the mask and the photo view, and framelayout2 receives the
        // frame as its background, both through createPipCollage.
        maskedframelayout1 = (MaskFrameLayout) inflatedframe.findViewById(R.id.one_maskedframelayout1);
        framelayout2 = (FrameLayout) inflatedframe.findViewById(R.id.one_framelayout2);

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
     * Recursively drops background callbacks and removes children, depth first, so the views
     * release their drawables when the screen is left.
     */
    private void unbindDrawables(View view) {
        // Clearing the callback unlinks the drawable from the view that displays it.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            // AdapterView subclasses throw UnsupportedOperationException from removeAllViews; the
            // catch lets the walk continue.
            try {
                ((ViewGroup) view).removeAllViews();
            } catch (UnsupportedOperationException e) {

            }
        }
    }

    /**
     * Adds one thumbnail per entry in pipFrameSmallImages and gives each the index i as its id,
     * which the click switch maps to a mask and frame pair.
     */
    private void setIconForPipGallery() {

        // The thumbnail count comes from the typed array, but the switch below handles only
        // indexes 0 to 14; other indexes fall to default and do nothing.
        for (int i = 0; i < pipFrameSmallImages.length(); i++) {
            View v = (View) getLayoutInflater().inflate(R.layout.galleryinflate_layout, null);

            ImageView img = (ImageView) v.findViewById(R.id.lookup_img);

            // The thumbnail's id is its index, so ids repeat across the two galleries; each
            // gallery's listener reads only its own thumbnails.
            img.setId(i);
            img.setImageResource(pipFrameSmallImages.getResourceId(i, 0));
            img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            Pipframe_gallery.addView(v);

            // Tapping a thumbnail decodes the matching mask and frame and rebuilds the collage
            // through createPipCollage, keeping the photo's transform.
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (IsNativeAdVisible)
                        return;

                    try {
                        // Index n loads pipmask1grid_(n+1) and pip1grid_(n+1); tapping index 2
                        // loads pipmask1grid_3 and pip1grid_3, so the thumbnail order must follow
                        // these numbers.
                        switch (v.getId()) {
                            case 0:
                                tempBmp1 = BitmapFactory.decodeResource(res,
                                        R.drawable.pipmask1grid_1);
                                tempBmp2 = BitmapFactory.decodeResource(res,
                                        R.drawable.pip1grid_1);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                break;

                            case 1:
                                tempBmp1 = BitmapFactory.decodeResource(res,
                                        R.drawable.pipmask1grid_2);
                                tempBmp2 = BitmapFactory.decodeResource(res,
                                        R.drawable.pip1grid_2);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                break;

                            case 2:
                                tempBmp1 = BitmapFactory.decodeResource(res,
                                        R.drawable.pipmask1grid_3);
                                tempBmp2 = BitmapFactory.decodeResource(res,
                                        R.drawable.pip1grid_3);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                break;

                            case 3:
                                tempBmp1 = BitmapFactory.decodeResource(res,
                                        R.drawable.pipmask1grid_4);
                                tempBmp2 = BitmapFactory.decodeResource(res,
                                        R.drawable.pip1grid_4);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                break;

                            case 4:
                                tempBmp1 = BitmapFactory.decodeResource(res,
                                        R.drawable.pipmask1grid_5);
                                tempBmp2 = BitmapFactory.decodeResource(res,
                                        R.drawable.pip1grid_5);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                break;

                            case 5:

                                tempBmp1 = BitmapFactory.decodeResource(res,
                                        R.drawable.pipmask1grid_6);
                                tempBmp2 = BitmapFactory.decodeResource(res,
                                        R.drawable.pip1grid_6);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                break;


                            case 6:

                                tempBmp1 = BitmapFactory.decodeResource(res,
                                        R.drawable.pipmask1grid_7);
                                tempBmp2 = BitmapFactory.decodeResource(res,
                                        R.drawable.pip1grid_7);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                break;

                            case 7:

                                tempBmp1 = BitmapFactory.decodeResource(res,
                                        R.drawable.pipmask1grid_8);
                                tempBmp2 = BitmapFactory.decodeResource(res,
                                        R.drawable.pip1grid_8);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                break;


                            case 8:

                                tempBmp1 = BitmapFactory.decodeResource(res,
                                        R.drawable.pipmask1grid_9);
                                tempBmp2 = BitmapFactory.decodeResource(res,
                                        R.drawable.pip1grid_9);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                break;

                            case 9:

                                tempBmp1 = BitmapFactory.decodeResource(res,
                                        R.drawable.pipmask1grid_10);
                                tempBmp2 = BitmapFactory.decodeResource(res,
                                        R.drawable.pip1grid_10);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                break;

                            case 10:

                                tempBmp1 = BitmapFactory.decodeResource(res,
                                        R.drawable.pipmask1grid_11);
                                tempBmp2 = BitmapFactory.decodeResource(res,
                                        R.drawable.pip1grid_11);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                break;


                            case 11:

                                tempBmp1 = BitmapFactory.decodeResource(res,
                                        R.drawable.pipmask1grid_12);
                                tempBmp2 = BitmapFactory.decodeResource(res,
                                        R.drawable.pip1grid_12);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                break;


                            case 12:

                                tempBmp1 = BitmapFactory.decodeResource(res,
                                        R.drawable.pipmask1grid_13);
                                tempBmp2 = BitmapFactory.decodeResource(res,
                                        R.drawable.pip1grid_13);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                break;


                            case 13:

                                tempBmp1 = BitmapFactory.decodeResource(res,
                                        R.drawable.pipmask1grid_14);
                                tempBmp2 = BitmapFactory.decodeResource(res,
                                        R.drawable.pip1grid_14);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                break;


                            case 14:

                                tempBmp1 = BitmapFactory.decodeResource(res,
                                        R.drawable.pipmask1grid_15);
                                tempBmp2 = BitmapFactory.decodeResource(res,
                                        R.drawable.pip1grid_15);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                break;
                            // Ids outside 0 to 14 change nothing.
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        // Any Exception while decoding or applying is printed and the current
                        // frame stays in place.
                        System.gc();
                        e.printStackTrace();

                    }
                }
            });

        }

    }

    /**
     * Adds one thumbnail per entry in backgroundSmallImages and gives each its index as id; index
     * 0 opens the photo picker and indexes 1 to 15 set a bundled gradient background.
     */
    private void setIconForChangeBackgoundGallery() {

        // As in the frame gallery, indexes beyond the switch's cases get a thumbnail that does
        // nothing when tapped.
        for (int i = 0; i < backgroundSmallImages.length(); i++) {
            View v = (View) getLayoutInflater().inflate(R.layout.galleryinflate_layout, null);

            ImageView img = (ImageView) v.findViewById(R.id.lookup_img);

            img.setId(i);
            img.setImageResource(backgroundSmallImages.getResourceId(i, 0));
            img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            BackgroundGallery.addView(v);

            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (IsNativeAdVisible)
                        return;

                    Bitmap image_bitmap = null;
                    switch (v.getId()) {
                        // A picked photo comes back through onActivityResult and is cropped and
                        // blurred before it is shown.
                        case 0:
                            chooseImage();
                            break;
                        // Gradient backgrounds are set on squareImageview directly, without the
                        // square crop or blur used for photos.
                        case 1:
                            image_bitmap = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.gradiantbig1);
                            squareImageview.setImageBitmap(image_bitmap);
                            break;
                        case 2:
                            image_bitmap = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.gradiantbig2);
                            squareImageview.setImageBitmap(image_bitmap);
                            break;
                        case 3:
                            image_bitmap = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.gradiantbig3);
                            squareImageview.setImageBitmap(image_bitmap);
                            break;
                        case 4:
                            image_bitmap = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.gradiantbig4);
                            squareImageview.setImageBitmap(image_bitmap);
                            break;
                        case 5:
                            image_bitmap = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.gradiantbig5);
                            squareImageview.setImageBitmap(image_bitmap);
                            break;
                        case 6:
                            image_bitmap = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.gradiantbig6);
                            squareImageview.setImageBitmap(image_bitmap);
                            break;
                        case 7:
                            image_bitmap = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.gradiantbig7);
                            squareImageview.setImageBitmap(image_bitmap);
                            break;
                        case 8:
                            image_bitmap = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.gradiantbig8);
                            squareImageview.setImageBitmap(image_bitmap);
                            break;
                        case 9:
                            image_bitmap = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.gradiantbig9);
                            squareImageview.setImageBitmap(image_bitmap);
                            break;
                        case 10:
                            image_bitmap = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.gradiantbig10);
                            squareImageview.setImageBitmap(image_bitmap);
                            break;
                        case 11:
                            image_bitmap = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.gradiantbig11);
                            squareImageview.setImageBitmap(image_bitmap);
                            break;
                        case 12:
                            image_bitmap = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.gradiantbig12);
                            squareImageview.setImageBitmap(image_bitmap);
                            break;
                        case 13:
                            image_bitmap = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.gradiantbig13);
                            squareImageview.setImageBitmap(image_bitmap);
                            break;
                        case 14:
                            image_bitmap = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.gradiantbig14);
                            squareImageview.setImageBitmap(image_bitmap);
                            break;
                        case 15:
                            image_bitmap = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.gradiantbig15);
                            squareImageview.setImageBitmap(image_bitmap);
                            break;

                        // Any other id leaves the current background unchanged.
                        default:
                            break;
                    }
                }
            });

        }

    }


}
