/*
 * Builds a four-cell photo collage from four image paths passed in the launching intent, then lets
 * the user pan, pinch-scale and rotate each photo inside its masked cell, switch frame designs,
 * add stickers, and save or share the result. onCreate loads the parallel frame arrays and decode
 * options before starting GetResizedBitmaps, which needs both; that task's onPostExecute wraps
 * each photo in a SandboxView and hands them to createPipCollage, which ChangePIPImageAsynTask
 * calls again when a gallery thumbnail is picked. The IsNativeAdVisible flag is shared by the
 * touch and click handlers: while the ad popup is shown they return early, and onBackPressed or
 * the popup's close buttons clear it and reload an ad.
 */
package com.evnonex.collagelayout3d.mag;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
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
import java.util.UUID;

/**
 * Acts as the click listener for the toolbar buttons and the ad popup button, as a touch listener
 * that forwards events between cells, and as the sticker grid callback that receives the chosen
 * drawable id.
 */
public class EditorActivity_4GridMag extends Activity implements OnClickListener, OnTouchListener, StickerGridClickListner {

    private InterstitialAd mInterstitialAd;
    private Context context;
    private ProgressDialog dialog;

    private Display screenDisplay;
    private int displaywidth;
    /**
     * Time of the last accepted save tap, from SystemClock.elapsedRealtime; onClick ignores save
     * taps within 10 seconds of it.
     */
    private long mLastClickTime = 0;
    /**
     * Decode options for the four cell masks; inSampleSize 2 halves each dimension, so a 1000x1000
     * mask decodes to 500x500.
     */
    private Options mBitmapOptions;
    private FrameLayout Inflatelayout;
    private View view1, view2, view3, view4;
    /**
     * Ids given to the four SandboxViews in GetResizedBitmaps; SandboxView.onTouch compares the
     * touched view's id with them to pick which cell's mask to test.
     */
    private int sandboxViewId1, sandboxViewId2, sandboxViewId3, sandboxViewId4;
    private FrameLayout mainframelayout;
    private FrameLayout framelayout5;
    private MaskFrameLayout maskedframelayout1, maskedframelayout2, maskedframelayout3, maskedframelayout4;
    private LinearLayout Pipframe_gallery;
    /**
     * Decode options for the frame overlay drawn over all cells; it sets no inSampleSize, so the
     * overlay decodes at full size.
     */
    private Options mBitmapOptionsPIP;
    /**
     * Index of the frame design on screen; gallery clicks compare the thumbnail id against it so
     * picking the same frame again starts no reload.
     */
    private int currentFrame;
    private Resources res;
    /**
     * Frame index taken from the intent, 0 when absent; GetResizedBitmaps uses it for the first
     * decode of masks and overlay.
     */
    private int positionOfImageInGrid;
    /**
     * Coordinates of the latest ACTION_DOWN, written by the mask checks for the first, third and
     * fourth cells.
     */
    private int positionX, positionY;

    /**
     * Latest decoded masks (1 to 4) and overlay (5); both async tasks write them and onDestroy
     * recycles whatever they hold.
     */
    private Bitmap tempBmp1 = null, tempBmp2 = null, tempBmp3 = null, tempBmp4 = null, tempBmp5 = null;
    private String imagePath1, imagePath2, imagePath3, imagePath4;

    private FrameLayout frameLayout;
    private ClipArt ca;
    private NativeAppInstallAd adviewNative;
    private NativeContentAd adviewNativeContent;
    private LinearLayout layoutContainer;
    private LinearLayout requestPopup;
    Animation animation;
    ImageView popUpImageView;
    boolean isNativeInstall;
    /**
     * True while the native ad popup is open; SandboxView touches, sticker clicks, gallery clicks
     * and onClick all return early while it is set.
     */
    private boolean IsNativeAdVisible = false;
    /**
     * Id for the next sticker view, starting at 1000 and incremented once per sticker added.
     */
    private int count = 1000;

    /**
     * These six arrays are indexed in parallel by frame number: a thumbnail at index i selects
     * entry i of the overlay array and of each of the four mask arrays.
     */
    TypedArray pipImages;
    TypedArray pipFrameSmallImages;
    TypedArray maskImageOne;
    TypedArray maskImageTwo;
    TypedArray maskImageThree;
    TypedArray maskImageFour;
    Display display;



    /**
     * Creates Sandbox view that allow touch on specific bitmap areas
     *
     * @param bmp bitmap which could be
     *            1. resized
     *            2. rotated by 2 pointer event
     *            3. moved by touch
     */

    public class SandboxView extends View implements View.OnTouchListener {

        /**
         * Rebuilt on every draw from position, angle and scale; it is never updated incrementally.
         */
        private Matrix transform;
        /**
         * Where the bitmap's centre sits in view coordinates; single-finger drags move it.
         */
        private Vector2D position;
        /**
         * Cumulative zoom factor, multiplied by the change in the distance between the two
         * pointers.
         */
        private float scale;
        /**
         * Cumulative rotation in radians; it is converted to degrees only when the matrix is
         * built.
         */
        private float angle;
        public TouchManager touchManager;

        /**
         * Lets onDraw centre the bitmap once, on the first draw, when the view's size is known.
         */
        private boolean isInitialized;

        private final Bitmap bitmap;
        private final int width;
        private final int height;

        /**
         * Current and previous pointer positions from the latest event; they are cleared at the
         * start of each handled event and only written here.
         */
        private Vector2D vca;
        private Vector2D vcb;
        private Vector2D vpa;
        private Vector2D vpb;

        Paint paint;

        public SandboxView(Context context, Bitmap bmp) {
            super(context);

            transform = new Matrix();
            position = new Vector2D();
            scale = 1.0f;
            angle = 0.0f;
            // onTouch reads at most pointers 0 and 1 from this manager.
            touchManager = new TouchManager(2);

            isInitialized = false;

            bitmap = bmp;
            width = bitmap.getWidth();
            height = bitmap.getHeight();

            vca = null;
            vcb = null;
            vpa = null;
            vpb = null;

            setOnTouchListener(this);
            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);

        }

        /**
         * Matrix.postRotate takes degrees, so the stored radians are converted here; for example
         * PI/2 becomes 90.
         */
        private float getDegreesFromRadians(float pAngle) {
            return (float) (pAngle * 180.0 / Math.PI);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // getWidth and getHeight are zero before layout, so the bitmap is centred on the first
            // draw instead of in the constructor; a 600x400 view puts the centre at (300, 200).
            if (!isInitialized) {
                isInitialized = true;

                final int w = getWidth();
                final int h = getHeight();

                position.set(w / 2, h / 2);
            }

            // Order matters: moving the bitmap's centre to the origin first makes the rotation and
            // scale pivot about that centre before the final move to position. With a 200x100
            // bitmap, scale 1, angle 0 and position (300, 200), the top-left corner lands at (200,
            // 150).
            transform.reset();
            transform.postTranslate(-width / 2.0f, -height / 2.0f);
            transform.postRotate(getDegreesFromRadians(angle));
            transform.postScale(scale, scale);
            transform.postTranslate(position.getX(), position.getY());

            canvas.drawBitmap(bitmap, transform, paint);
        }

        /**
         * Accepts a gesture only if its first press lands on a visible part of this cell's mask,
         * then applies one-finger panning or two-finger pinch and rotate to the transform.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the ad popup is open, the event is consumed without moving the photo.
            if (IsNativeAdVisible)
                return true;
            // Deselects every sticker before the photo is manipulated.
            disableall();
            // For a press on the fourth cell, the point must be strictly inside the view. If the
            // cell has a mask bitmap, the mask pixel under the finger must be nonzero, so fully
            // transparent mask pixels reject the press. A rejected press returns false and leaves
            // the transform unchanged.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId4) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if ((positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight())) {
                    if ((maskedframelayout4.getMaskBitmap() != null && (maskedframelayout4.getMaskBitmap().getPixel(positionX, positionY) != 0)) || maskedframelayout4.getMaskBitmap() == null) {
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            // Same mask test for the third cell, also recording the press position.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId3) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if ((positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight())) {
                    if ((maskedframelayout3.getMaskBitmap() != null && (maskedframelayout3.getMaskBitmap().getPixel(positionX, positionY) != 0)) || maskedframelayout3.getMaskBitmap() == null) {
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            // Same mask test for the second cell, using local coordinates, so positionX and
            // positionY are not updated for this cell.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId2) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if ((x > 0 && y > 0 && x < v.getWidth() && y < v.getHeight())) {
                    if ((maskedframelayout2.getMaskBitmap() != null && (maskedframelayout2.getMaskBitmap().getPixel(x, y) != 0)) || maskedframelayout2.getMaskBitmap() == null) {
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            // Same mask test for the first cell.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId1) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if ((positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight())) {
                    if ((maskedframelayout1.getMaskBitmap() != null && (maskedframelayout1.getMaskBitmap().getPixel(positionX, positionY) != 0)) || maskedframelayout1.getMaskBitmap() == null) {
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            // Cleared so that stale pointers from the previous event never survive when the press
            // count changes.
            vca = null;
            vcb = null;
            vpa = null;
            vpb = null;

            // One pointer pans by that pointer's movement since the last event. Two pointers
            // rescale by the ratio of the current distance to the previous one, so fingers moving
            // from 100 px to 120 px apart multiply scale by 1.2. They also rotate by the signed
            // angle between the previous and current finger vectors.
            try {
                touchManager.update(event);

                if (touchManager.getPressCount() == 1) {
                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);
                    position.add(touchManager.moveDelta(0));
                } else if (touchManager.getPressCount() == 2) {
                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);
                    vcb = touchManager.getPoint(1);
                    vpb = touchManager.getPreviousPoint(1);

                    final Vector2D v1 = touchManager.getVector(0, 1);
                    final Vector2D v2 = touchManager.getPreviousVector(0, 1);

                    float length1 = v1.getLength();
                    float length2 = v2.getLength();

                    // A zero previous distance, with both pointers at one spot, is skipped to
                    // avoid dividing by zero.
                    if (length2 != 0.0f) {
                        scale *= length1 / length2;
                    }

                    // The angle is subtracted because getSignedAngleBetween is given the current
                    // vector first and the previous one second.
                    final float a = Vector2D.getSignedAngleBetween(v1, v2);
                    angle -= a;
                }
                // Triggers onDraw, which rebuilds the matrix from the new values.
                invalidate();
            } catch (Throwable t) {
            }
            // Every event that passes the mask checks is consumed, including those whose
            // processing threw inside the try block.
            return true;
        }
    }

    /**
     * Wraps a sticker bitmap in a ClipArt sized to the screen, adds it on top of the collage and
     * makes a tap on it deselect all stickers.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void AddBitmapOnFramelayout(Context c, Bitmap bitmap) {
        if (bitmap != null) {
            int height = 0;
            int width;
            try {
                // From API 17 the stored display width and the display height are used; older
                // versions call getRawWidth and getRawHeight through reflection. If a reflective
                // call fails, width or height can stay 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    width = displaywidth;
                    height = screenDisplay.getHeight();
                } else {
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    width = 0;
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
                }
            } catch (NoSuchMethodException e3) {
                // With no getRawHeight or getRawWidth method, both dimensions end up 0.
                width = 0;
                e3.printStackTrace();
            }

            // The ClipArt is added to mainframelayout, the same view that saveFrameLayout renders,
            // so stickers appear in the saved image.
            final ClipArt ca_temp = new ClipArt(c, bitmap, width, height);
            mainframelayout.addView(ca_temp);
            // Ids from count start at 1000 and grow by one per sticker.
            ca_temp.setId(count++);
            ca_temp.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (IsNativeAdVisible)
                        return;
                    disableall();
                }
            });
        }
    }

    /**
     * Walks the direct children of mainframelayout and calls disableAll on each ClipArt child,
     * skipping other views. Callers run it before photo touches, sticker selection and saving.
     */
    public void disableall() {
        for (int i = 0; i < mainframelayout.getChildCount(); i++) {
            if (mainframelayout.getChildAt(i) instanceof ClipArt) {
                ClipArt cc = (ClipArt) mainframelayout.getChildAt(i);
                cc.disableAll();
            }

        }
    }

    /**
     * Applies one frame design: d1 to d4 become the masks of the four cells and d5 becomes the
     * overlay background. Each cell then gets its photo view; view1 to view4 must already exist,
     * so GetResizedBitmaps runs this first.
     */
    @SuppressWarnings("deprecation")
    private void createPipCollage(Drawable d1, Drawable d2, Drawable d3, Drawable d4, Drawable d5) {
        maskedframelayout1.setmDrawableMask(d1);
        maskedframelayout2.setmDrawableMask(d2);
        maskedframelayout3.setmDrawableMask(d3);
        maskedframelayout4.setmDrawableMask(d4);
        framelayout5.setBackgroundDrawable(d5);

        // A view may have only one parent, so each cell is emptied before its photo view is added
        // again when the frame changes; otherwise addView would throw IllegalStateException.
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
     * Builds the progress dialog and inflates the four-cell layout. The layout params are
     * generated against mainframelayout, but the inflated view is attached to Inflatelayout.
     */
    void initViews() {
        dialog = new ProgressDialog(this);
        Inflatelayout = (FrameLayout) findViewById(R.id.Inflatelayout);
        Pipframe_gallery = (LinearLayout) findViewById(R.id.Pipframe_gallery);

        mainframelayout = (FrameLayout) findViewById(R.id.mainframelayout);
        View v = getLayoutInflater().inflate(R.layout.frameinflate_for4grid, mainframelayout, false);
        Inflatelayout.addView(v);
        maskedframelayout1 = (MaskFrameLayout) v.findViewById(R.id.four_maskedframelayout1);
        maskedframelayout2 = (MaskFrameLayout) v.findViewById(R.id.four_maskedframelayout2);
        maskedframelayout3 = (MaskFrameLayout) v.findViewById(R.id.four_maskedframelayout3);
        maskedframelayout4 = (MaskFrameLayout) v.findViewById(R.id.four_maskedframelayout4);
        framelayout5 = (FrameLayout) v.findViewById(R.id.four_framelayout5);
    }

    /**
     * Setup order matters: the typed arrays, decode options and screen width must be ready before
     * initViews and initFunction, because GetResizedBitmaps reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editor_mag);

        // Six parallel arrays for the frame designs, all indexed by the same frame number.
        pipImages = getResources().obtainTypedArray(R.array.pipImages_4GridMag);
        pipFrameSmallImages = getResources().obtainTypedArray(R.array.pipFrameSmallImages_4GridMag);
        maskImageOne = getResources().obtainTypedArray(R.array.maskImageOne_4GridMag);
        maskImageTwo = getResources().obtainTypedArray(R.array.maskImageTwo_4GridMag);
        maskImageThree = getResources().obtainTypedArray(R.array.maskImageThree_4GridMag);
        maskImageFour = getResources().obtainTypedArray(R.array.maskImageFour_4GridMag);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        requestPopup = (LinearLayout) findViewById(R.id.popupButton_mag);
        frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder_mag);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer_mag);
        animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.scale);
        popUpImageView = (ImageView) findViewById(R.id.popUpImageView_mag);

        context = this;
        res = context.getResources();

        // The collage needs exactly four images; a missing list or a size other than 4 shows a
        // message and finishes the activity.
        ArrayList<String> list = getIntent().getStringArrayListExtra("imagePathList");
        positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);
        currentFrame = positionOfImageInGrid;

        if (list != null && list.size() == 4) {
            imagePath1 = list.get(0);
            imagePath2 = list.get(1);
            imagePath3 = list.get(2);
            imagePath4 = list.get(3);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }

        // Masks are decoded at half size to reduce memory.
        mBitmapOptions = new BitmapFactory.Options();
        mBitmapOptions.inSampleSize = 2;
        mBitmapOptions.inDither = false;
        mBitmapOptions.inPurgeable = true;

        mBitmapOptionsPIP = new BitmapFactory.Options();
        mBitmapOptionsPIP.inDither = false;
        mBitmapOptionsPIP.inPurgeable = true;

        // The screen width is read once here; it sets the photo resize target and the sticker
        // bounds.
        screenDisplay = getWindowManager().getDefaultDisplay();
        displaywidth = screenDisplay.getWidth();

        initViews();

        // The interstitial is loaded up front, reloaded each time it is closed, and shown from
        // opensharekit after a save.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        // Starts the background load of the photos, masks and overlay; the result is applied in
        // that task's onPostExecute.
        initFunction();
        ca = new ClipArt(context);

        // The popup icon is sized from this bitmap's width: a 50 px wide bitmap gives a 60x60
        // icon. Width is used for both sides, so the icon is square.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.next_btn_insta);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param.width = (int) (bmp.getWidth() * 1.2);
        param.height = (int) (bmp.getWidth() * 1.2);
        popUpImageView.setLayoutParams(param);
        // The ad container stays hidden until the popup button is tapped.
        layoutContainer.setVisibility(View.INVISIBLE);
        requestPopup.setOnClickListener(this);
        // The pulse repeats until the popup button is tapped, which cancels it; the ad load
        // listeners in refreshAd start it.
        animation.setRepeatCount(Animation.INFINITE);
        refreshAd();
    }

    /**
     * Builds an AdRequest with a test device id and loads it into the interstitial; it runs at
     * start and after each close so an ad can be ready for the next save.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Adds one thumbnail per entry of the small-frame array. Each ImageView's id is its index, so
     * a click reads the frame number straight from getId and loads that design in the background.
     */
    private void setIconForPipGallery() {
        for (int i = 0; i < pipFrameSmallImages.length(); i++) {
            View v = getLayoutInflater().inflate(R.layout.galleryinflate_layout, null);
            final ImageView galleryImageView = (ImageView) v.findViewById(R.id.lookup_img);

            galleryImageView.setId(i);
            galleryImageView.setImageResource(pipFrameSmallImages.getResourceId(i, 0));
            galleryImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            Pipframe_gallery.addView(v);
            galleryImageView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (IsNativeAdVisible)
                        return;
                    try {
                        // Reloading is skipped when the chosen frame is already current;
                        // currentFrame changes before the task starts, so a second quick tap on
                        // the same thumbnail is also ignored.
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
     * Handles the sticker, save and popup buttons. The three switches are independent, and each id
     * matches at most one of them. Nothing is handled while the sticker fragment is visible or the
     * ad popup is open.
     */
    @Override
    public void onClick(View v) {
        if (getFragmentManager().findFragmentByTag("stickerFragment") != null
                && getFragmentManager().findFragmentByTag("stickerFragment").isVisible())
            return;
        if (IsNativeAdVisible)
            return;
        // Replaces the holder's content with a new sticker grid; the grid reports picks back
        // through stickerOnClick.
        switch (v.getId()) {
            case R.id.Sticker_btn:
                disableall();
                StickerFragment sticker = new StickerFragment();
                sticker.setOnStickerGridClickListner(this);
                getFragmentManager().beginTransaction()
                        .replace(R.id.stickerFragmentHolder, sticker, "stickerFragment").commit();
                break;
        }

        switch (v.getId()) {
            // Saving needs no sticker fragment in the manager, visible or not, and at least 10
            // seconds since the last accepted save. A tap at 5000 ms followed by one at 12000 ms
            // differs by 7000 ms, so the second is ignored.
            case R.id.save:
                if (getFragmentManager().findFragmentByTag("stickerFragment") != null) {
                } else {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 10000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    disableall();
                    new SaveImageAsync().execute();
                }
                break;
        }

        switch (v.getId()) {
            // Stops the pulse, hides and disables the popup button, marks the popup as open, then
            // fills the container with the ad kind loaded last.
            case R.id.popupButton_mag:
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
                    // isNativeInstall is set by whichever loader callback in refreshAd fired last,
                    // which picks the matching stored ad and layout.
                    if (isNativeInstall) {
                        adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_popup, null);
                        populateAppInstallAdView(adviewNative, (NativeAppInstallAdView) adView);
                    } else {
                        adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_content_ads, null);
                        showNativeContentAd(adviewNativeContent, (NativeContentAdView) adView);
                    }
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
                break;
        }
    }

    /**
     * Saves the collage as a PNG with a random UUID name under the "Collage 3D" folder, asks the
     * media scanner to index it, then opens the share screen. It uses its own progress dialog,
     * separate from the activity's dialog field.
     */
    private class SaveImageAsync extends AsyncTask<String, Void, String> {
        File savedFile;
        ProgressDialog dialog = new ProgressDialog(EditorActivity_4GridMag.this);

        /**
         * Rendering and writing the file happen here on the UI thread, because saveFrameLayout
         * reads the view's drawing cache; the dialog is shown before that work starts.
         */
        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Saving your image...");
            dialog.show();
            String ImageName = UUID.randomUUID().toString() + ".png";
            saveFrameLayout(mainframelayout, Environment.getExternalStorageDirectory() + "/Collage 3D/" + ImageName);
            savedFile = new File(Environment.getExternalStorageDirectory() + "/Collage 3D/" + ImageName);
        }

        /**
         * Only starts the media scan; its completion callback does nothing, so the task does not
         * wait for the scan.
         */
        @Override
        protected String doInBackground(String... params) {
            MediaScannerConnection.scanFile(context,
                    new String[]{savedFile.toString()}, null,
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
            // Sharing starts only if the file was written; saveFrameLayout swallows write errors,
            // so this existence check is how a failure shows.
            if (savedFile.exists()) {
                Uri uri = Uri.fromFile(savedFile);
                if (uri != null)
                    opensharekit(uri);
            }
        }
    }

    /**
     * Back first closes an open ad popup, clears the flag and reloads an ad; only when no popup is
     * open does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (layoutContainer.getVisibility() == View.VISIBLE) {
            refreshAd();
            frameLayout.removeAllViews();
            layoutContainer.setVisibility(View.GONE);
            IsNativeAdVisible = false;
            ca.checkadVisibility(IsNativeAdVisible);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Snapshots the layout through its drawing cache and writes it to fileName as PNG. The drawing
     * cache is destroyed in finally whether or not the write succeeds. Write errors are swallowed,
     * and the snapshot bitmap is returned.
     */
    public Bitmap saveFrameLayout(FrameLayout frameLayout, String fileName) {
        frameLayout.setDrawingCacheEnabled(true);
        frameLayout.buildDrawingCache();
        Bitmap bm = frameLayout.getDrawingCache();
        try {
            // Makes sure the "Collage 3D" folder exists, since FileOutputStream does not create
            // parent folders; mkdirs has no effect if it already exists.
            String extr = Environment.getExternalStorageDirectory() + File.separator + "Collage 3D" + File.separator;
            File f = new File(extr);
            f.mkdirs();
            FileOutputStream fos = new FileOutputStream(fileName);
            // PNG is lossless, so the quality value 100 has no effect.
            bm.compress(CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
        } finally {
            frameLayout.destroyDrawingCache();
        }
        System.gc();
        return bm;
    }

    /**
     * Opens the share activity with the saved image's uri as its data and a native ad id extra,
     * then shows the interstitial if one has finished loading.
     */
    private void opensharekit(Uri uri) {

        Intent mSingleIntent = new Intent(EditorActivity_4GridMag.this, Photoshare.class);
        mSingleIntent.setData(uri);
        mSingleIntent.putExtra("NativeAdId", "YOUR_NATIVE_AD_PLACEMENT_ID");
        startActivity(mSingleIntent);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Loads a different frame design: doInBackground decodes the four masks and the overlay for
     * the given index into the shared temp fields, and onPostExecute applies them on the UI
     * thread. It uses the activity's progress dialog.
     */
    @SuppressWarnings("deprecation")
    private class ChangePIPImageAsynTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            // The frame number is the thumbnail's view id, which equals its index in the parallel
            // arrays.
            final int mFrameId = params[0];

            tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne.getResourceId(mFrameId, 0), mBitmapOptions);
            tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo.getResourceId(mFrameId, 0), mBitmapOptions);
            tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree.getResourceId(mFrameId, 0), mBitmapOptions);
            tempBmp4 = BitmapFactory.decodeResource(res, maskImageFour.getResourceId(mFrameId, 0), mBitmapOptions);
            tempBmp5 = BitmapFactory.decodeResource(res, pipImages.getResourceId(mFrameId, 0), mBitmapOptionsPIP);
            return null;
        }

        /**
         * The bitmaps are wrapped and applied here because views may only be changed on the UI
         * thread.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2),
                    new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4), new BitmapDrawable(res, tempBmp5));
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }
    }

    /**
     * Sends the event to the frame's first child if that child is a photo view, otherwise to the
     * frame itself.
     */
    private void dispatchEventToView(FrameLayout frame, MotionEvent event) {
        if (frame.getChildAt(0) instanceof SandboxView) {
            frame.getChildAt(0).dispatchTouchEvent(event);
        } else
            frame.dispatchTouchEvent(event);
    }

    /**
     * Forwards touch events one cell down: if cell 4 holds a photo view the event goes to cell 3,
     * otherwise if cell 3 holds one it goes to cell 2, otherwise if cell 2 holds one it goes to
     * cell 1. It returns false in every case.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        MaskFrameLayout frame = null;
        if (maskedframelayout4.getChildCount() > 0 && maskedframelayout4.getChildAt(0) instanceof SandboxView) {
            frame = maskedframelayout3;
            dispatchEventToView(frame, event);
        } else if (maskedframelayout3.getChildCount() > 0 && maskedframelayout3.getChildAt(0) instanceof SandboxView) {
            frame = maskedframelayout2;
            dispatchEventToView(frame, event);

        } else if (maskedframelayout2.getChildCount() > 0 && maskedframelayout2.getChildAt(0) instanceof SandboxView) {
            frame = maskedframelayout1;
            dispatchEventToView(frame, event);
        } else
            return false;
        return false;
    }

    /**
     * First load: resizes the four photos on a background thread, decodes the masks and overlay
     * for the starting frame, then builds the photo views, fills the cells and creates the frame
     * gallery.
     */
    class GetResizedBitmaps extends AsyncTask<String, Void, String> {

        Bitmap resizedBitmap1, resizedBitmap2, resizedBitmap3, resizedBitmap4;

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                ResizeImage r = new ResizeImage(context);
                // Each photo is scaled for a target of two thirds of the screen width, so a 1080
                // px wide screen gives 720.
                resizedBitmap1 = r.getBitmap(imagePath1, (int) (displaywidth / 1.5f));
                r = new ResizeImage(context);
                resizedBitmap2 = r.getBitmap(imagePath2, (int) (displaywidth / 1.5f));
                r = new ResizeImage(context);
                resizedBitmap3 = r.getBitmap(imagePath3, (int) (displaywidth / 1.5f));
                r = new ResizeImage(context);
                resizedBitmap4 = r.getBitmap(imagePath4, (int) (displaywidth / 1.5f));

                // Masks and overlay use the frame index from the intent.
                tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp4 = BitmapFactory.decodeResource(res, maskImageFour.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp5 = BitmapFactory.decodeResource(res, pipImages.getResourceId(positionOfImageInGrid, 0), mBitmapOptionsPIP);

            } catch (Exception e) {
                Log.i("Activity 4", "" + e.getMessage());
            }

            return null;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // Any photo that failed to decode leaves its field null, and the activity then shows a
            // message and finishes. An exception earlier in doInBackground leaves the later photos
            // null too.
            if (resizedBitmap1 != null && resizedBitmap2 != null && resizedBitmap3 != null && resizedBitmap4 != null) {
                view1 = new SandboxView(context, resizedBitmap1);
                view2 = new SandboxView(context, resizedBitmap2);
                view3 = new SandboxView(context, resizedBitmap3);
                view4 = new SandboxView(context, resizedBitmap4);

                // View.generateViewId exists from API 17; older versions get the fixed ids 1 to 4,
                // which onTouch compares against.
                if (Build.VERSION.SDK_INT >= 17) {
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

                // The cells are filled only after the photo views and their ids exist, because
                // createPipCollage adds view1 to view4.
                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2),
                        new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4),
                        new BitmapDrawable(res, tempBmp5));

                Util u = new Util();
                u.customToast(EditorActivity_4GridMag.this);
                // The gallery is built once, here, after the first frame is applied.
                setIconForPipGallery();
            } else {
                Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    /**
     * Starts the first asynchronous load of photos, masks and overlay.
     */
    void initFunction() {
        new GetResizedBitmaps().execute();
    }

    /**
     * Frees the decoded masks and overlay, drops the photo views and detaches drawables from the
     * whole view tree under the parent view; any exception during cleanup is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The isRecycled check keeps a bitmap from being recycled twice.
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
            Log.i("Activity 4 ", "memory cleared");
            unbindDrawables(findViewById(R.id.parent));
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Walks the view tree depth first, clearing each background's callback so it no longer refers
     * to its view, then removes the children of each group. AdapterView subclasses throw
     * UnsupportedOperationException from removeAllViews, which is caught.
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

    /**
     * Decodes the chosen sticker drawable at full size and adds it as a sticker over the collage.
     */
    @Override
    public void stickerOnClick(int drawableid) {
        AddBitmapOnFramelayout(this, BitmapFactory.decodeResource(getResources(), drawableid));

    }

    /**
     * Requests one native ad that may come back as either the app-install or the content type.
     * Whichever callback fires stores the ad, records its type, puts its icon or logo on the popup
     * button and starts the pulse. Failures are ignored, so the button stays hidden until a later
     * load succeeds.
     */
    private void refreshAd() {

        AdLoader.Builder builder = new AdLoader.Builder(
                getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID");
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd adAppInstall) {
                isNativeInstall = true;
                // The icon's drawable is cast to BitmapDrawable to get its bitmap for the popup
                // button.
                Bitmap appNextImage = ((BitmapDrawable) adAppInstall.getIcon().getDrawable()).getBitmap();
                popUpImageView.setImageBitmap(appNextImage);
                adviewNative = adAppInstall;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);

                requestPopup.startAnimation(animation);
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                isNativeInstall = false;
                Bitmap appNextImage = null;
                try {
                    if (nativeContentAd.getLogo() != null && nativeContentAd
                            .getLogo().getDrawable() != null)
                        appNextImage = ((BitmapDrawable) nativeContentAd.getLogo()
                                .getDrawable()).getBitmap();
                    // Content ads may lack a logo; a built-in icon is used when none is available
                    // or reading it fails.
                    if (appNextImage == null)
                        appNextImage = BitmapFactory.decodeResource(
                                getResources(), R.drawable.ic_action_ads);
                } catch (Exception e) {
                    if (appNextImage == null)
                        appNextImage = BitmapFactory.decodeResource(
                                getResources(), R.drawable.ic_action_ads);
                }
                popUpImageView.setImageBitmap(appNextImage);
                adviewNativeContent = nativeContentAd;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        // An empty failure listener, so a failed load changes nothing on screen.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers the app-install asset views, fills them from the ad, and wires the close button to
     * hide the popup, clear the flag and request a new ad.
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
        // Closing leaves the popup button hidden and disabled until the reloaded ad's callback
        // shows it again.
        View closeButton = adView.findViewById(R.id.close_ad_popup);

        closeButton.setOnClickListener(new OnClickListener() {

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

        // The media view is set to one 3.5th of the screen height, so a 1920 px tall screen gives
        // 548 px.
        params.height = (int) (screenDisplay.getHeight() / 3.5f);

        mediaView.setLayoutParams(params);

        adView.setMediaView(mediaView);

        // Binding the ad comes after every asset view is registered, so each registered view is
        // tied to the ad.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Registers the content-ad views, sizes the main image like the app-install media view, fills
     * the text and call-to-action from the ad, and wires the close button the same way.
     */
    private void showNativeContentAd(NativeContentAd adv, NativeContentAdView adview) {
        adview.setHeadlineView(adview.findViewById(R.id.contentAdsTitle));
        adview.setBodyView(adview.findViewById(R.id.contentAdsBody));

        ImageView imageView = (ImageView) adview.findViewById(R.id.contentAdsImage);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Image height is screen height divided by 3.5, for example 548 px on a 1920 px tall
        // screen.
        params.height = (int) (screenDisplay.getHeight() / 3.5f);

        imageView.setLayoutParams(params);
        adview.setImageView(imageView);

        adview.setCallToActionView(adview.findViewById(R.id.contentAction));
        adview.setLogoView(adview.findViewById(R.id.contentAdsLogo));
        View closeButton = adview.findViewById(R.id.close_ad_content);
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frameLayout.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                ca.checkadVisibility(IsNativeAdVisible);
                refreshAd();
            }
        });
        ((TextView) adview.getHeadlineView()).setText(adv.getHeadline());
        ((TextView) adview.getBodyView()).setText(adv.getBody());
        ((Button) adview.getCallToActionView()).setVisibility(View.VISIBLE);
        ((Button) adview.getCallToActionView()).setText(adv.getCallToAction());
        ((TextView) adview.getCallToActionView()).setText(adv.getCallToAction());
        // Content ads may come without a logo, in which case the logo view is hidden.
        NativeAd.Image logoImage = adv.getLogo();
        if (logoImage == null) {
            adview.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adview.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adview.getLogoView().setVisibility(View.VISIBLE);
        }
        // Only the first of the ad's images is shown, and only if it has any.
        if (adv.getImages().size() > 0) {
            ((ImageView) adview.getImageView()).setImageDrawable(adv
                    .getImages().get(0).getDrawable());
        }

        // Binding comes after all asset views are registered and filled.
        adview.setNativeAd(adv);
    }
}
