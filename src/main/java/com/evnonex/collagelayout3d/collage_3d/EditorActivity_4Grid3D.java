/*
 * Builds a four-photo collage on one screen. Four image paths arrive in the intent, and a
 * background task decodes them and places each in a draggable, pinch-zoomable SandboxView inside
 * one of four masked cells, with a frame picture behind them. Tapping a thumbnail in the frame
 * gallery decodes a new set of masks and a new frame, then re-attaches the same four views so each
 * photo keeps its position. Stickers are added as ClipArt children of mainframelayout. Saving
 * draws that layout to a PNG, asks the media scanner to index it and opens the share screen. A
 * native ad popup sets IsNativeAdVisible, and while it is set most click and touch input is
 * ignored.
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
import com.evnonex.collagelayout3d.MaskFrameLayout;
import com.evnonex.collagelayout3d.R;
import com.evnonex.collagelayout3d.ResizeImage;
import com.evnonex.collagelayout3d.TouchManager;
import com.evnonex.collagelayout3d.Vector2D;
import com.evnonex.collagelayout3d.util.ClipArt;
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

/**
 * Acts as the click handler for the ad popup, sticker and save buttons, as a touch listener that
 * forwards events between cells, and as the sticker fragment's callback that turns a chosen
 * sticker into a ClipArt.
 */
public class EditorActivity_4Grid3D extends Activity implements OnClickListener, OnTouchListener, StickerGridClickListner {

    /**
     * The four masked cells. Each holds exactly one SandboxView after loading, and the cell's mask
     * bitmap decides which touch-downs that view accepts.
     */
    private MaskFrameLayout maskedframelayout1, maskedframelayout2, maskedframelayout3, maskedframelayout4;
    /**
     * Receives the frame picture (tempBmp5) as its background in createPipCollage.
     */
    private FrameLayout framelayout5;
    private LinearLayout Pipframe_gallery;
    private ImageButton save;
    /**
     * The four SandboxViews. They stay null until GetResizedBitmaps succeeds and are reused, not
     * recreated, on every frame change.
     */
    private View view1, view2, view3, view4;
    /**
     * One dialog shared by GetResizedBitmaps and ChangePIPImageAsynTask. SaveImageAsync shows its
     * own separate dialog.
     */
    private ProgressDialog dialog;
    private Display screenDisplay;
    /**
     * Screen width in pixels. It is the side of the square collage area and the base of the photo
     * decode size.
     */
    private int displaywidth;
    /**
     * Ids given to view1..view4. SandboxView.onTouch compares the touched view's id with these to
     * pick which cell's mask to sample.
     */
    private int sandboxViewId1, sandboxViewId2, sandboxViewId3, sandboxViewId4;
    private ImageView Sticker_image;
    private InterstitialAd mInterstitialAd;
    /**
     * These arrays are read in parallel with one index: the thumbnail at index i selects entry i
     * of each mask array and of pipImages.
     */
    TypedArray pipFrameSmallImages, maskImageOne, maskImageTwo, maskImageThree, maskImageFour,
            pipImages;

    //*******************AD MOB*********************
    boolean isNativeInstall;
    private NativeAppInstallAd adviewNative;
    private NativeContentAd adviewNativeContent;
    private LinearLayout requestPopup;
    ImageView popUpImageView;
    Animation animation;
    /**
     * True while the native ad popup is open. Click handlers, sticker clicks and SandboxView
     * touches return early while it is set, and ClipArt.checkadVisibility is told each change.
     */
    private boolean IsNativeAdVisible = false;
    /**
     * Next id for a sticker ClipArt: 1000, then 1001 and so on. The fallback SandboxView ids 1 to
     * 4 stay below this range.
     */
    private int count = 1000;
    /**
     * elapsedRealtime of the last accepted save tap. Zero lets the first tap through.
     */
    private long mLastClickTime = 0;
    private Context context;
    /**
     * Decoded masks 1 to 4 and the frame picture. Every load overwrites them, and onDestroy
     * recycles whatever they hold last.
     */
    private Bitmap tempBmp1 = null, tempBmp2 = null, tempBmp3 = null, tempBmp4 = null, tempBmp5 = null;
    private Resources res;
    private BitmapFactory.Options mBitmapOptions, mBitmapOptionsPIP;
    private String imagePath1, imagePath2, imagePath3, imagePath4;
    /**
     * positionOfImageInGrid is the starting frame index from the intent, default 0. positionX and
     * positionY hold the last accepted touch-down point in view coordinates.
     */
    private int positionOfImageInGrid, positionX, positionY;
    private FrameLayout Inflatelayout;
    private FrameLayout mainframelayout;
    FrameLayout frameLayout;
    LinearLayout layoutContainer;
    /**
     * This instance only relays ad visibility through checkadVisibility. Stickers placed on the
     * collage are separate ClipArt objects made in AddBitmapOnFramelayout.
     */
    ClipArt ca;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters here. Typed arrays and intent data come first, initViews must run
        // before mainframelayout is resized, and initFunction runs after initViews because its
        // task uses dialog and the cells.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor3d);
        pipFrameSmallImages = getResources().obtainTypedArray(R.array.pipFrameSmallImages_4Grid3DCollage);
        maskImageOne = getResources().obtainTypedArray(R.array.maskImageOne_4Grid3DCollage);
        maskImageTwo = getResources().obtainTypedArray(R.array.maskImageTwo_4Grid3DCollage);
        maskImageThree = getResources().obtainTypedArray(R.array.maskImageThree_4Grid3DCollage);
        maskImageFour = getResources().obtainTypedArray(R.array.maskImageFour_4Grid3DCollage);
        pipImages = getResources().obtainTypedArray(R.array.pipImages_4Grid3DCollage);
        //******************ADMOB*************************
        MobileAds.initialize(this, "ADMOB_APP_ID");

        requestPopup = (LinearLayout) findViewById(R.id.popupButton);
        frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        popUpImageView = findViewById(R.id.popUpImageView);

        context = EditorActivity_4Grid3D.this;
        res = context.getResources();

        // The intent must carry exactly four paths. Otherwise a toast shows and finish() schedules
        // the close, but the rest of onCreate still executes.
        ArrayList<String> imgList = (ArrayList<String>) getIntent().getStringArrayListExtra("imagePathList");
        positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);
        if (imgList != null && imgList.size() == 4) {
            imagePath1 = imgList.get(0);
            imagePath2 = imgList.get(1);
            imagePath3 = imgList.get(2);
            imagePath4 = imgList.get(3);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }
        //-----------------------------------
        mBitmapOptions = new BitmapFactory.Options();
        mBitmapOptions.inDither = false;                     // Disable Dithering mode
        mBitmapOptions.inPurgeable = true;                   // Tell to gc that whether it needs free
        mBitmapOptionsPIP = new BitmapFactory.Options();
        mBitmapOptionsPIP.inDither = false;  // Disable Dithering mode
        mBitmapOptionsPIP.inPurgeable = true;                // Inform system to be able to purge
        //-----------------------------------

        screenDisplay = getWindowManager().getDefaultDisplay();
        // Width in pixels of the default display.
        displaywidth = screenDisplay.getWidth();
        initViews();
        // Makes the collage area a displaywidth square, for example 1080 x 1080 on a
        // 1080-pixel-wide screen. The cast requires mainframelayout's parent to be a
        // RelativeLayout.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainframelayout.getLayoutParams();
        layoutParams.width = displaywidth;
        layoutParams.height = displaywidth;
        mainframelayout.setLayoutParams(layoutParams);

        // The onAdClosed listener reloads the interstitial, so one is ready again for the next
        // save that reaches opensharekit.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ADMOB_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        initFunction();

        ca = new ClipArt(EditorActivity_4Grid3D.this);
        // The save icon is decoded only to measure it. The popup icon becomes a square at 0.8 of
        // its width, so a 100-pixel-wide icon gives 80 x 80.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.save);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.width = (int) (0.8 * b.getWidth());
        layoutParams1.height = (int) (0.8 * b.getWidth());
        popUpImageView.setLayoutParams(layoutParams1);
        // The ad container stays hidden until the popup button is tapped.
        layoutContainer.setVisibility(View.INVISIBLE);
        requestPopup.setOnClickListener(EditorActivity_4Grid3D.this);
        // The pulse repeats without end. It starts only when an ad loads in refreshAd and is
        // cancelled when the popup opens.
        animation.setRepeatCount(Animation.INFINITE);
        refreshAd();
    }

    /**
     * Starts the background decode of the four photos and the first frame. Results reach the
     * screen in GetResizedBitmaps.onPostExecute.
     */
    void initFunction() {
        GetResizedBitmaps getResizedBitmaps = new GetResizedBitmaps();
        getResizedBitmaps.execute();
    }

    /**
     * Looks up the fixed views and inflates the four-cell frame layout. It also creates the shared
     * loading dialog.
     */
    void initViews() {
        dialog = new ProgressDialog(EditorActivity_4Grid3D.this);
        Inflatelayout = (FrameLayout) findViewById(R.id.Inflatelayout);
        Pipframe_gallery = (LinearLayout) findViewById(R.id.Pipframe_gallery);
        mainframelayout = (FrameLayout) findViewById(R.id.mainframelayout);
        save = (ImageButton) findViewById(R.id.save);
        Sticker_image = (ImageView) findViewById(R.id.Sticker_image);

        // mainframelayout is passed only to supply layout params; attachToRoot is false, and the
        // view is then added to Inflatelayout.
        View _view_for_Grid4_frameinflate = getLayoutInflater().inflate(R.layout.frameinflate_for4grid3d, mainframelayout, false);
        Inflatelayout.addView(_view_for_Grid4_frameinflate);

        maskedframelayout1 = (MaskFrameLayout) _view_for_Grid4_frameinflate.findViewById(R.id.four_grid_mask1);
        maskedframelayout2 = (MaskFrameLayout) _view_for_Grid4_frameinflate.findViewById(R.id.four_grid_mask2);
        maskedframelayout3 = (MaskFrameLayout) _view_for_Grid4_frameinflate.findViewById(R.id.four_grid_mask3);
        maskedframelayout4 = (MaskFrameLayout) _view_for_Grid4_frameinflate.findViewById(R.id.four_grid_mask4);
        framelayout5 = (FrameLayout) _view_for_Grid4_frameinflate.findViewById(R.id.four_grid_pip);

    }

    /**
     * The first back press closes an open ad popup and requests a fresh ad. Only when no popup is
     * showing does back leave the activity.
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

    @Override
    public void onClick(View v) {
        // While the sticker fragment is visible every button here is ignored, and while the ad
        // popup is open as well.
        if (getFragmentManager().findFragmentByTag("stickerFragment") != null
                && getFragmentManager().findFragmentByTag("stickerFragment").isVisible()) {
            return;
        }
        if (IsNativeAdVisible) {
            return;
        }
        switch (v.getId()) {
            // Stops the pulse and hides the button, then shows whichever ad type loaded last.
            // isNativeInstall is set by the refreshAd callback that fired most recently.
            case R.id.popupButton:
                animation.cancel();
                animation.reset();
                requestPopup.clearAnimation();

                requestPopup.setVisibility(View.INVISIBLE);
                requestPopup.setEnabled(false);
                layoutContainer.setVisibility(View.VISIBLE);
                IsNativeAdVisible = true;
                ca.checkadVisibility(IsNativeAdVisible);
                // This check always passes, since the container was made visible just above.
                if (layoutContainer.getVisibility() == View.VISIBLE) {
                    NativeAdView adView;
                    if (isNativeInstall) {
                        NativeAppInstallAdView adView1 = (NativeAppInstallAdView) getLayoutInflater()
                                .inflate(R.layout.ad_app_install_popup, null);
                        adView = adView1;
                        populateAppInstallAdView(adviewNative, adView1);
                    } else {
                        NativeContentAdView adView1 = (NativeContentAdView) getLayoutInflater()
                                .inflate(R.layout.native_content_ads, null);
                        adView = adView1;
                        showNativeContentAd(adviewNativeContent, adView1);
                    }
                    // Add the AdView to the view hierarchy.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
                break;

            // Deselects all stickers, then swaps in a new StickerFragment under a fixed tag.
            // replace keeps at most one fragment in the holder.
            case R.id.Sticker_btn:
                disableall();
                StickerFragment fragment = new StickerFragment();
                fragment.setOnStickerGridClickListner(this);
                getFragmentManager().beginTransaction()
                        .replace(R.id.stickerFragmentHolder, fragment, "stickerFragment").commit();
                break;
            case R.id.save:
                // Saving is refused while the sticker fragment exists at all, even when it is not
                // visible.
                if (getFragmentManager().findFragmentByTag("stickerFragment") != null) {
                    return;
                }
                // Ignore repeated save taps within 10 seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 10000) {
                    return;
                }
                // With this timestamp, a tap at 5000 ms followed by one at 12000 ms is ignored,
                // since the gap is 7000 ms, under 10000.
                mLastClickTime = SystemClock.elapsedRealtime();
                // Puts every sticker through disableAll before the layout is drawn to the file.
                disableall();
                SaveImageAsync saveImageAsync = new SaveImageAsync();
                saveImageAsync.execute();

                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Recycles each of the five decoded mask and frame bitmaps that is still alive, drops the
        // views, detaches drawables below R.id.parent and requests a GC. Any exception here is
        // swallowed.
        try {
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
            view1 = view2 = view3 = view4 = null;
            Log.i("Activity 4 ", "memory cleared");
            unbindDrawables(findViewById(R.id.parent));
            System.gc();
        } catch (Exception ignored) {
        }
    }

    /**
     * Wraps a sticker bitmap in a ClipArt sized by the raw screen dimensions and adds it to
     * mainframelayout, so it is drawn into the saved image. A null bitmap adds nothing.
     */
    @TargetApi(17)
    public void AddBitmapOnFramelayout(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            int rawWidth = 0, rawHeight = 0;
            try {
                Method m;
                // On API 17 and above, the stored width and getHeight are used. Below that, the
                // hidden getRawWidth and getRawHeight are called by reflection, and any failure
                // leaves the dimension at 0.
                if (Build.VERSION.SDK_INT >= 17) {
                    rawWidth = displaywidth;
                    rawHeight = screenDisplay.getHeight();
                } else {
                    m = Display.class.getMethod("getRawHeight");
                    Method w = Display.class.getMethod("getRawWidth");
                    try {
                        rawWidth = (Integer) w.invoke(screenDisplay);
                        rawHeight = (Integer) m.invoke(screenDisplay);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            } catch (NoSuchMethodException e3) {
                e3.printStackTrace();
            }
            // This local ClipArt shadows the ca field, so it is the sticker view itself and not
            // the ad-visibility relay.
            ClipArt ca = new ClipArt(context, bitmap, rawWidth, rawHeight);
            mainframelayout.addView(ca);
            // Sticker ids run upward from 1000. A click on a sticker deselects all stickers unless
            // the ad popup is open.
            ca.setId(count++);
            ca.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (IsNativeAdVisible) {
                        return;
                    }
                    disableall();
                }
            });
        }
    }

    /**
     * Walks the direct children of mainframelayout and calls disableAll on each ClipArt. Other
     * children are skipped.
     */
    public void disableall() {
        for (int i = 0; i < (mainframelayout.getChildCount()); i++) {
            if (mainframelayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) mainframelayout.getChildAt(i)).disableAll();
            }
        }
    }

    /**
     * The fragment's position value is used directly as a drawable resource id for decoding. The
     * sticker button's background is then reset.
     */
    @Override
    public void stickerOnClick(int position) {
        AddBitmapOnFramelayout(EditorActivity_4Grid3D.this, BitmapFactory.decodeResource(
                getResources(), position));
        Sticker_image.setBackgroundResource(R.drawable.sticker);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Checks cells 4, 3 and 2 in that order. The first one holding a SandboxView causes the
        // event to be forwarded to the next lower cell, so 4 goes to 3, 3 to 2 and 2 to 1. The
        // method always returns false.
        if (maskedframelayout4.getChildCount() > 0 && maskedframelayout4.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedframelayout3, motionEvent);
        } else if (maskedframelayout3.getChildCount() > 0 && maskedframelayout3.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedframelayout2, motionEvent);
        } else if (maskedframelayout2.getChildCount() > 0 && maskedframelayout2.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedframelayout1, motionEvent);
        }
        return false;
    }

    /**
     * Sends the event straight to a SandboxView in the first child slot, bypassing the mask
     * layout, or to the layout itself when that slot holds something else.
     */
    private void dispatchEventToView(FrameLayout targetView, MotionEvent anyEvent) {
        View firstChild = targetView.getChildAt(0);
        if (firstChild instanceof SandboxView) {
            ((SandboxView) firstChild).dispatchTouchEvent(anyEvent);
        } else {
            targetView.dispatchTouchEvent(anyEvent);
        }
    }

    /**
     * Draws one photo with pan, zoom and rotation. One finger moves position, two fingers change
     * scale and angle, and onDraw rebuilds the matrix from these three values on every frame.
     */
    public class SandboxView extends View implements OnTouchListener {

        private Matrix transform = new Matrix();
        private Vector2D position = new Vector2D();
        private float scale = 1.f;
        private float angle = 0f;
        private final Bitmap bitmap;
        private final int width;
        private final int height;
        /**
         * Tracks up to two pointers. Its current and previous points drive the move, scale and
         * rotate math in onTouch.
         */
        public TouchManager touchManager = new TouchManager(2);
        /**
         * The view size is unknown in the constructor, so the photo is centred on the first draw
         * instead.
         */
        private boolean isInitialized = false;

        /* vca = View Coordinates A, vpb = View Previous Coordinates B */
        private Vector2D vca = null, vcb = null, vpa = null, vpb = null;
        Paint paint;

        public SandboxView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            setOnTouchListener(this);
            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);
        }

        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Runs once: a 600 x 400 view gets position (300, 200).
            if (!isInitialized) {
                int viewWidth = getWidth();
                int viewHeight = getHeight();
                position.set(viewWidth / 2, viewHeight / 2);
                isInitialized = true;
            }


            // The matrix moves the bitmap centre to the origin, rotates, scales, then translates
            // to position. A 400 x 300 bitmap at scale 1, angle 0 and position (300, 200) gets its
            // top-left corner at (100, 50).
            transform.reset();
            transform.postTranslate(-width / 2.f, -height / 2.f);
            transform.postRotate(getDegreesFromRadians(angle));
            transform.postScale(scale, scale);
            transform.postTranslate(position.getX(), position.getY());
            canvas.drawBitmap(bitmap, transform, paint);
        }

        /**
         * Returns true to consume the gesture, except on a touch-down that misses this cell's
         * mask. While the ad popup is open, events are consumed without any effect.
         */
        public boolean onTouch(View v, MotionEvent event) {
            if (IsNativeAdVisible) {
                return true;
            }
            // Any touch on a photo first deselects all stickers.
            disableall();

            // Only react to touches on the visible (non-transparent) part of the mask
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId4) {
                // The touch-down must fall strictly inside the view, so x = 0 is rejected, and the
                // mask pixel there must be non-zero. A zero pixel means fully transparent, and
                // returning false on the down event lets the gesture fall through.
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()) {
                    int pixel = maskedframelayout4.getMaskBitmap().getPixel(positionX, positionY);
                    if (pixel == 0) {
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
                    int pixel = maskedframelayout3.getMaskBitmap().getPixel(positionX, positionY);
                    if (pixel == 0) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            // This branch checks with local x and y, so positionX and positionY keep their
            // previous values.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId2) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (x > 0 && y > 0 && x < v.getWidth() && y < v.getHeight()) {
                    int pixel = maskedframelayout2.getMaskBitmap().getPixel(x, y);
                    if (pixel == 0) {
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
                    int pixel = maskedframelayout1.getMaskBitmap().getPixel(positionX, positionY);
                    if (pixel == 0) {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            // Cleared on every event so that stale points from the previous gesture do not carry
            // over.
            vca = vcb = vpa = vpb = null;

            try {
                /* Update the touch dictionary. */
                touchManager.update(event);
                // The touch manager must be updated with this event before counts and points are
                // read.
                int pointerCount = touchManager.getPressCount();

                /* Single touch: move the selected object. */
                if (pointerCount == 1) {
                    // Adds the finger's movement since the last event to position, so a delta of
                    // (10, -5) shifts the photo 10 right and 5 up.
                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);
                    Vector2D moveDelta = touchManager.moveDelta(0);
                    position.add(moveDelta);
                } else if (pointerCount == 2) {
                    /* Double touch: scale and rotate the selected object. */
                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);
                    vcb = touchManager.getPoint(1);
                    vpb = touchManager.getPreviousPoint(1);

                    // The current and previous vectors between the two fingers give both the zoom
                    // ratio and the turn.
                    Vector2D vpab = touchManager.getVector(0, 1);
                    Vector2D vmpab = touchManager.getPreviousVector(0, 1);

                    // Compute scale.
                    float vpabLength = vpab.getLength();
                    float vmpabLength = vmpab.getLength();
                    // Fingers 200 px apart now and 100 px before double the scale. A zero previous
                    // distance is skipped to avoid dividing by zero.
                    if (vmpabLength != 0) {
                        float scaleChange = vpabLength / vmpabLength;
                        scale = scale * scaleChange;
                    }

                    // Compute rotation.
                    float signedAngle = Vector2D.getSignedAngleBetween(vpab, vmpab);
                    // The angle is kept in radians and converted to degrees in onDraw.
                    angle -= signedAngle;
                }
                invalidate();

            } catch (Throwable t) {
                // Errors during touch handling are ignored.
            }

            // Reached even after an exception in the block above, since any Throwable is caught
            // there.
            return true;
        }

        /**
         * Converts radians to degrees: π/2 gives 90.
         */
        private float getDegreesFromRadians(float angle) {
            return (float) (360.0 * angle / (2.0 * Math.PI));
        }
    }

    /**
     * Renders the layout through its drawing cache and writes it to filename as a PNG. The quality
     * value is ignored for PNG, which is lossless. Write errors are swallowed, and the cache is
     * destroyed in finally whether or not the write succeeds.
     */
    public Bitmap saveFrameLayout(FrameLayout l, String filename) {
        l.setDrawingCacheEnabled(true);
        l.buildDrawingCache();
        Bitmap b1 = l.getDrawingCache();
        try {
            // Only the Collage 3D directory is created, so the filename passed in has to point
            // inside it.
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Collage 3D" + File.separator);
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(filename);
            b1.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
        } finally {

            l.destroyDrawingCache();
        }
        System.gc();
        return b1;
    }

    /**
     * The file is written in onPreExecute. doInBackground only starts a media scan, and
     * onPostExecute opens sharing when the file exists.
     */
    private class SaveImageAsync extends AsyncTask<String, Void, String> {
        File isfile;
        String name;
        ProgressDialog dialog = new ProgressDialog(EditorActivity_4Grid3D.this);

        @Override
        protected void onPreExecute() {

            dialog.setCancelable(false);
            dialog.setMessage("Saving your image...");
            dialog.show();
            // A random UUID gives each save a new file name instead of overwriting an earlier one.
            name = UUID.randomUUID().toString() + ".png";
            // The layout is captured on the UI thread, where its views may be touched safely.
            saveFrameLayout(mainframelayout, Environment.getExternalStorageDirectory() + "/Collage 3D/" + name);
        }

        protected String doInBackground(String... filepath) {
            // This path is rebuilt the same way as in onPreExecute, and the two must stay
            // identical for the exists check to find the file.
            isfile = new File(Environment.getExternalStorageDirectory() + "/Collage 3D/" + name);
            // The scan runs asynchronously, and its completion callback does nothing.
            MediaScannerConnection.scanFile(context, new String[]{isfile.toString()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
            return null;
        }

        @Override
        protected void onPostExecute(String file_path) {
            dialog.dismiss();
            System.gc();
            // If the write failed, the file is absent and the share screen is not opened.
            if (isfile.exists()) {
                Uri file = Uri.fromFile(isfile);
                if (file != null) {
                    opensharekit(file);
                }
            }
        }
    }

    /**
     * Opens the share screen with the saved file as intent data, then shows the interstitial only
     * if one has finished loading.
     */
    private void opensharekit(Uri uri) {
        Intent intent = new Intent(this, Photoshare.class);
        intent.setData(uri);
        intent.putExtra("NativeAdId", "FACEBOOK_NATIVE_AD_ID");
        startActivity(intent);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Adds one thumbnail per entry of pipFrameSmallImages. Each ImageView's id is its index, and
     * the click handler reads the id back as the frame index. This runs once, after the first
     * successful load.
     */
    void setIconForPipGallery() {
        for (int i = 0; i < pipFrameSmallImages.length(); i++) {
            View v = getLayoutInflater().inflate(R.layout.galleryinflate_layout, null);
            ImageView iv = (ImageView) v.findViewById(R.id.lookup_img);
            // Ids run 0 to n-1, so the third thumbnail, id 2, selects entry 2 of every mask array
            // and of pipImages.
            iv.setId(i);
            iv.setImageResource(pipFrameSmallImages.getResourceId(i, 0));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(params);
            Pipframe_gallery.addView(v);
            iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (IsNativeAdVisible) {
                        return;
                    }
                    try {
                        // Each tap starts a new task. The shared dialog, shown in onPreExecute
                        // with cancel disabled, covers the screen until the masks are swapped.
                        ChangePIPImageAsynTask changePIPImageAsynTask = new ChangePIPImageAsynTask();
                        changePIPImageAsynTask.execute(v.getId());

                    } catch (Exception e) {
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        System.gc();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Decodes the four masks and the frame for the chosen index off the UI thread, then applies
     * them on the UI thread through createPipCollage and dismisses the shared dialog.
     */
    private class ChangePIPImageAsynTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {

            int id = params[0];
            // A resource id of 0 is passed to decodeResource when an array entry is not a
            // resource.
            tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne.getResourceId(id, 0), mBitmapOptions);
            tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo.getResourceId(id, 0), mBitmapOptions);
            tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree.getResourceId(id, 0), mBitmapOptions);
            tempBmp4 = BitmapFactory.decodeResource(res, maskImageFour.getResourceId(id, 0), mBitmapOptions);
            tempBmp5 = BitmapFactory.decodeResource(res, pipImages.getResourceId(id, 0), mBitmapOptionsPIP); // Image 5 for PIP
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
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
     * Applies new masks and the frame background, then removes and re-adds the same four
     * SandboxViews. A view can have only one parent, so it must leave its cell before addView.
     * Reusing the same objects keeps each photo's position, scale and angle across frame changes.
     */
    private void createPipCollage(Drawable maskDrawable1, Drawable maskDrawable2, Drawable maskDrawable3,
                                  Drawable maskDrawable4, Drawable pipDrawable) {
        maskedframelayout1.setmDrawableMask(maskDrawable1);
        maskedframelayout2.setmDrawableMask(maskDrawable2);
        maskedframelayout3.setmDrawableMask(maskDrawable3);
        maskedframelayout4.setmDrawableMask(maskDrawable4);
        framelayout5.setBackgroundDrawable(pipDrawable);
        maskedframelayout1.removeAllViews();
        maskedframelayout1.addView(view1);
        maskedframelayout2.removeAllViews();
        maskedframelayout2.addView(view2);
        maskedframelayout3.removeAllViews();
        maskedframelayout3.addView(view3);
        maskedframelayout4.removeAllViews();
        maskedframelayout4.addView(view4);
    }

    // Resized Bitmap Asyntask
    class GetResizedBitmaps extends AsyncTask<String, Void, String> {
        /**
         * Stay null when a decode fails or throws, and onPostExecute treats any null as failure.
         */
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
                // Each photo is decoded with displaywidth / 1.5 as the size argument, so a
                // 1080-pixel-wide screen passes 720.
                resizedBitmap1 = new ResizeImage(context).getBitmap(imagePath1, (int) (displaywidth / 1.5f));
                resizedBitmap2 = new ResizeImage(context).getBitmap(imagePath2, (int) (displaywidth / 1.5f));
                resizedBitmap3 = new ResizeImage(context).getBitmap(imagePath3, (int) (displaywidth / 1.5f));
                resizedBitmap4 = new ResizeImage(context).getBitmap(imagePath4, (int) (displaywidth / 1.5f));

                // The first frame's masks come from the intent's index and use the same decode
                // options as a gallery change.
                tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp4 = BitmapFactory.decodeResource(res, maskImageFour.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp5 = BitmapFactory.decodeResource(res, pipImages.getResourceId(positionOfImageInGrid, 0), mBitmapOptionsPIP); // Image 5 for PIP
            } catch (Exception e) {
                Log.i("Activity 4", "" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // All four photos must decode. Otherwise a toast shows and the activity closes. The
            // mask bitmaps are not checked here.
            if (resizedBitmap1 != null && resizedBitmap2 != null && resizedBitmap3 != null && resizedBitmap4 != null) {
                view1 = new SandboxView(context, resizedBitmap1);
                view2 = new SandboxView(context, resizedBitmap2);
                view3 = new SandboxView(context, resizedBitmap3);
                view4 = new SandboxView(context, resizedBitmap4);
                // API 17 and above get generated unique ids. Older versions use the fixed ids 1 to
                // 4, which stay below the sticker ids starting at 1000.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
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

                // The initial frame is applied only after the views and their ids exist, and only
                // then is the gallery built, so thumbnails cannot be tapped before view1 to view4
                // are set.
                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2),
                        new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4), new BitmapDrawable(res, tempBmp5));
                new Util().customToast(EditorActivity_4Grid3D.this);
                setIconForPipGallery();
            } else {
                Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    /**
     * Depth-first walk that clears each background drawable's callback and then empties every
     * ViewGroup. Groups that refuse removeAllViews, such as adapter views, throw
     * UnsupportedOperationException, which is caught.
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
            } catch (UnsupportedOperationException ae) {
            }
        }
    }

    //******************AD MOB *******************
    /**
     * Requests a new interstitial ad.
     */
    private void requestNewInterstitial() {
        // Each call starts a fresh interstitial load. It is called once in onCreate and again
        // after every close.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    //    AD MOB NATIVE VIDEO AD
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        // The video lifecycle callback only calls super. The asset views must be registered on
        // adView before setNativeAd at the end.
        VideoController vc = nativeAppInstallAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Some assets are guaranteed to be in every NativeAppInstallAd.
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

        // Closing the popup removes the ad view, clears the visibility flag, tells ClipArt and
        // requests the next ad.
        View btnCloseAd = adView.findViewById(R.id.close_ad_popup);
        btnCloseAd.setOnClickListener(new OnClickListener() {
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
        ViewGroup.LayoutParams imageViewParameters = mediaView.getLayoutParams();
        // Media height is a fraction of screen height: 1920 / 3.5 gives 548 px.
        imageViewParameters.height = (int) (screenDisplay.getHeight() / 3.5f);
        mediaView.setLayoutParams(imageViewParameters);
        adView.setMediaView(mediaView);
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Requests one native ad that may be either an app-install or a content ad. Whichever arrives
     * records its type in isNativeInstall, stores the ad and shows the pulsing popup button with
     * its icon. A failed load does nothing, so the button keeps its previous state.
     */
    private void refreshAd() {

        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "ADMOB_NATIVE_AD_UNIT_ID");

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                isNativeInstall = true;
                Bitmap drawable = null;

                // The icon drawable is cast to BitmapDrawable to get its bitmap for the popup
                // button.
                drawable = ((BitmapDrawable) appInstallAd.getIcon().getDrawable()).getBitmap();
                popUpImageView.setImageBitmap(drawable);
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

                Bitmap drawable = null;
                try {
                    // Falls back to the bundled ic_action_ads image when the logo is missing or
                    // not a BitmapDrawable. The failing cast is caught below.
                    if (contentAd.getLogo() != null
                            && contentAd.getLogo().getDrawable() != null) {
                        drawable = ((BitmapDrawable) contentAd.getLogo().getDrawable()).getBitmap();
                    }
                    if (drawable == null) {
                        drawable = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
                } catch (Exception ignored) {
                    if (drawable == null)
                        drawable = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                }

                popUpImageView.setImageBitmap(drawable);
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

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    //***********************AD MOB ******************
    private void showNativeContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {

        // Registers the content ad's asset views, sizes the main image to screen height / 3.5,
        // fills in the text, logo and first image, and binds the ad last.
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
        ImageView imageView = (ImageView) adView.findViewById(R.id.contentAdsImage);
        ViewGroup.LayoutParams imageViewParameters = imageView.getLayoutParams();
        imageViewParameters.height = (int) (screenDisplay.getHeight() / 3.5f);
        imageView.setLayoutParams(imageViewParameters);
        adView.setImageView(imageView);
        adView.setCallToActionView(adView.findViewById(R.id.contentAction));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
        // Closing does the same reset as in populateAppInstallAdView, including requesting a new
        // ad.
        View btnCloseAd = adView.findViewById(R.id.close_ad_content);

        btnCloseAd.setOnClickListener(new OnClickListener() {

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
        Button contentAction = ((Button) adView.getCallToActionView());
        contentAction.setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        // Without a logo the logo view is hidden; with one it is shown.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        // Only the first image is shown. An empty list leaves the image view without a drawable.
        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView())
                    .setImageDrawable(images.get(0).getDrawable());
        }

        // Binding happens after all asset views are set, matching the order in
        // populateAppInstallAdView.
        adView.setNativeAd(nativeContentAd);

    }

}
