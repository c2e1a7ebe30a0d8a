/*
 * Builds a six-photo collage editor: six image paths arrive in the launching Intent, a background
 * task decodes scaled copies of them, and each copy is wrapped in a SandboxView that can be
 * dragged, pinch-scaled and rotated inside one of six MaskFrameLayout slots. The masks for those
 * slots and the overlay frame come from parallel TypedArrays indexed by a frame position, and a
 * thumbnail strip lets the user pick another position, which reloads the masks on a second
 * background task. Stickers chosen in a StickerFragment are added to mainFrameLayout as ClipArt
 * views, and saving renders that layout to a PNG under external storage, requests a media scan and
 * opens the share screen. A native-ad popup and an interstitial run alongside, and the shared
 * IsNativeAdVisible flag makes the click and touch handlers ignore editing input while the ad
 * overlay is shown.
 */
package com.evnonex.collagelayout3d.mag;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
 * Acts as its own click listener for the sticker, save and popup buttons, and as the
 * StickerFragment callback that receives the chosen sticker resource.
 */
public class EditorActivity_6GridMag extends Activity implements OnClickListener, OnTouchListener,
        StickerGridClickListner {

    /**
     * Scale animation loaded in onCreate and set to repeat forever; it pulses the popup button
     * once an ad has loaded and is cancelled when that button is tapped.
     */
    Animation animation;
    /**
     * Overlay that holds the native ad; its visibility decides whether Back closes the overlay or
     * leaves the activity.
     */
    LinearLayout layoutContainer;
    private Context context;
    private FrameLayout mainFrameLayout;
    /**
     * Thumbnail strip for the frame positions; setIconForPipGallery adds one entry per small frame
     * image.
     */
    private LinearLayout Pipframe_gallery;
    /**
     * The six paths are taken in list order from the Intent, so path N fills slot N of the grid.
     */
    private String imagePath1;
    private String imagePath2;
    private String imagePath3;
    private String imagePath4;
    private String imagePath5;
    private String imagePath6;

    Display display;
    /**
     * Placeholder inside layoutContainer; it is emptied before each inflated ad view is added, so
     * it holds at most one ad.
     */
    FrameLayout frameLayout;

    //for popup ads

    private com.google.android.gms.ads.formats.NativeContentAd adviewNativeContent;
    /**
     * Latest ad of each kind from refreshAd; isNativeInstall records which kind arrived last and
     * so which of these two the popup shows.
     */
    private com.google.android.gms.ads.formats.NativeAppInstallAd adviewNative;

    boolean isNativeInstall;
    /**
     * Interstitial shown after the share screen opens; its listener loads a fresh one each time it
     * is closed.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * ClipArt made only so its checkadVisibility can be told whenever the ad overlay opens or
     * closes.
     */
    ClipArt ca;
    ImageView popUpImageView;
    /**
     * Next id for a sticker; it starts at 1 and grows by one for each sticker added.
     */
    private int count = 1;

    /**
     * Coordinates of the last ACTION_DOWN inside a SandboxView, used to look up the slot's mask
     * pixel.
     */
    private int positionX;

    private Display screenDisplay;
    /**
     * Screen width read once in onCreate; photos are decoded to displaywidth / 1.5 and stickers
     * get it as their width on API 17 and up.
     */
    private int displaywidth;
    private LinearLayout requestPopup;
    /**
     * Request code passed with the share-screen Intent.
     */
    private static int OPEN_SHAREKIT_REQUEST_CODE = 3;
    /**
     * True while the ad overlay is open; sticker clicks, thumbnail clicks, SandboxView touches and
     * the activity's onClick all return early while it is set.
     */
    private boolean IsNativeAdVisible = false;

    /**
     * Calls disableAll on every ClipArt child of mainFrameLayout and skips any other child; it
     * runs before a SandboxView touch, before the sticker picker opens and before a save.
     */
    public void disableall() {
        for (int i = 0; i < mainFrameLayout.getChildCount(); i++) {
            if (mainFrameLayout.getChildAt(i) instanceof ClipArt) {
                ClipArt c = (ClipArt) mainFrameLayout.getChildAt(i);
                c.disableAll();
            }
        }
    }

    /**
     * Adds a sticker bitmap as a new ClipArt on top of mainFrameLayout; a null bitmap adds
     * nothing.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void AddBitmapOnFramelayout(Context context, Bitmap frameImg) {
        if (frameImg != null) {
            int width = 0;
            int height = 0;
            // On API 17 and up the size is the width stored in onCreate and the current display
            // height.
            if (Build.VERSION.SDK_INT >= 17) {
                width = displaywidth;
                height = screenDisplay.getHeight();
            } else {
                // Below API 17 the raw size is read through reflection; if any of the caught
                // exceptions occurs, width and height stay 0 and are still passed to ClipArt.
                Method mGetRawH = null, mGetRawW = null;
                try {
                    mGetRawH = Display.class.getMethod("getRawHeight");
                    mGetRawW = Display.class.getMethod("getRawWidth");
                    width = (Integer) mGetRawW.invoke(screenDisplay);
                    height = (Integer) mGetRawH.invoke(screenDisplay);

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }

            ClipArt view = new ClipArt(context, frameImg, width, height);

            mainFrameLayout.addView(view);
            // Post-increment gives the first sticker id 1 and leaves count at 2 for the next one.
            view.setId(count++);

            // Tapping a sticker runs disableAll on every sticker, unless the ad overlay is open.
            view.setOnClickListener(new OnClickListener() {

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

    //######################### VARIABLES FOR THIS PROJECT ###################################
    private FrameLayout frameLayoutPIP;

    /**
     * The six masked slots of the inflated grid; createPipCollage gives each a mask drawable and
     * puts one SandboxView inside it.
     */
    private MaskFrameLayout maskedFrameLayout1;
    private MaskFrameLayout maskedFrameLayout2;
    private MaskFrameLayout maskedFrameLayout3;
    private MaskFrameLayout maskedFrameLayout4;
    private MaskFrameLayout maskedFrameLayout5;
    private MaskFrameLayout maskedFrameLayout6;

    /**
     * tempBmp1 to tempBmp6 hold the decoded masks for slots 1 to 6 and tempBmp7 the overlay frame;
     * both loader tasks overwrite them and onDestroy recycles whatever is left.
     */
    private Bitmap tempBmp1 = null;
    private Bitmap tempBmp2 = null;
    private Bitmap tempBmp3 = null;
    private Bitmap tempBmp4 = null;
    private Bitmap tempBmp5 = null;
    private Bitmap tempBmp6 = null;
    private Bitmap tempBmp7 = null;

    /**
     * Options for masks, set in onCreate with inSampleSize 2, which halves each side: a 1200 x 800
     * mask decodes to 600 x 400.
     */
    private BitmapFactory.Options mBitmapOptions;
    /**
     * Options for the overlay frame image, with no subsampling, so it decodes at full resource
     * size.
     */
    private BitmapFactory.Options mBitmapOptionsPIP;

    /**
     * Parallel resource arrays: index i in pipImages and in the six mask arrays together describe
     * frame layout i, and pipFrameSmallImages holds its thumbnail and sets how many thumbnails
     * exist.
     */
    TypedArray pipImages;
    TypedArray pipFrameSmallImages;
    TypedArray maskImageOne;
    TypedArray maskImageTwo;
    TypedArray maskImageThree;
    TypedArray maskImageFour;
    TypedArray maskImageFive;
    TypedArray maskImageSix;

    //######################### END VARIABLES FOR THIS PROJECT ###################################
    private ProgressDialog dialog;

    /**
     * The six SandboxViews holding the user's photos, in slot order; they are built once and
     * re-parented into the slots on every frame change.
     */
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private View view6;

    /**
     * Ids given to the six SandboxViews; SandboxView.onTouch compares the touched view's id with
     * these to pick the mask to test.
     */
    private int sandboxViewId1;
    private int sandboxViewId2;
    private int sandboxViewId3;
    private int sandboxViewId4;
    private int sandboxViewId5;
    private int sandboxViewId6;

    private int positionY;

    /**
     * Index of the frame layout now shown; it starts at positionOfImageInGrid, and a tap on the
     * thumbnail with this index does nothing.
     */
    private int currentFrame;

    private FrameLayout inflateLayout;
    private Resources res;
    /**
     * Frame index from the Intent extra, default 0; it picks the masks and frame decoded by
     * GetResizedBitmaps.
     */
    private int positionOfImageInGrid;

    /**
     * Must run after setContentView, since it looks up views in the content layout; the grid is
     * inflated with mainFrameLayout as the parent for its layout params but not attached to it,
     * then added to inflateLayout.
     */
    void initViews() {
        dialog = new ProgressDialog(this);
        inflateLayout = (FrameLayout) findViewById(R.id.Inflatelayout);
        Pipframe_gallery = (LinearLayout) findViewById(R.id.Pipframe_gallery);
        mainFrameLayout = (FrameLayout) findViewById(R.id.mainframelayout);

        View view = getLayoutInflater().inflate(R.layout.frameinflate_for6grid, mainFrameLayout, false);

        inflateLayout.addView(view);

        // The slots are looked up inside the inflated grid, not in the activity's content view.
        maskedFrameLayout1 = (MaskFrameLayout) view.findViewById(R.id.six_maskedframelayout1);
        maskedFrameLayout2 = (MaskFrameLayout) view.findViewById(R.id.six_maskedframelayout2);
        maskedFrameLayout3 = (MaskFrameLayout) view.findViewById(R.id.six_maskedframelayout3);
        maskedFrameLayout4 = (MaskFrameLayout) view.findViewById(R.id.six_maskedframelayout4);
        maskedFrameLayout5 = (MaskFrameLayout) view.findViewById(R.id.six_maskedframelayout5);
        maskedFrameLayout6 = (MaskFrameLayout) view.findViewById(R.id.six_maskedframelayout6);
        frameLayoutPIP = (FrameLayout) view.findViewById(R.id.six_framelayout_pip);
        Pipframe_gallery.setVisibility(View.VISIBLE);
    }

    /**
     * When the ad overlay is visible, Back closes it, clears the ad flag, tells ca and loads a new
     * ad instead of leaving; otherwise the activity closes as usual.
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
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Handles the sticker, save and popup buttons; it ignores every click while the sticker
     * fragment is visible or the ad overlay is open.
     */
    @Override
    public void onClick(View v) {
        if (getFragmentManager().findFragmentByTag("stickerFragment") != null
                && (getFragmentManager().findFragmentByTag("stickerFragment").isVisible())) {
            return;
        }

        if (IsNativeAdVisible) {
            return;
        }
        // Opens the sticker picker in stickerFragmentHolder under the tag "stickerFragment", which
        // the checks above and below look up.
        if (v.getId() == R.id.Sticker_btn) {
            disableall();
            StickerFragment frag = new StickerFragment();
            frag.setOnStickerGridClickListner(EditorActivity_6GridMag.this);
            FragmentManager mFragmentManager = getFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.stickerFragmentHolder, frag, "stickerFragment")
                    .commit();
        }

        if (v.getId() == R.id.save) {

            // A save starts only when no fragment with the sticker tag is present at all, not just
            // when it is hidden; disableall runs first, before the layout is captured.
            if (getFragmentManager().findFragmentByTag("stickerFragment") == null) {
                disableall();
                new SaveImageAsync().execute();

            }
        }

        // Tapping the pulsing popup button stops its animation, hides and disables it, shows the
        // overlay and fills it with the last loaded ad of the kind named by isNativeInstall.
        if (v.getId() == R.id.popupButton_mag) {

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
                    NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) getLayoutInflater()
                            .inflate(R.layout.ad_app_install_popup, null);
                    adView = nativeAppInstallAdView;

                    populateAppInstallAdView(adviewNative, nativeAppInstallAdView);
                } else {
                    NativeContentAdView contentNativeAppInstallAdView = (NativeContentAdView) getLayoutInflater()
                            .inflate(R.layout.native_content_ads, null);
                    adView = contentNativeAppInstallAdView;
                    showNativeContentAd(adviewNativeContent, contentNativeAppInstallAdView);
                }
                frameLayout.removeAllViews();
                frameLayout.addView(adView);


            }
        }
    }

    // ***************************************************************
    // EXTRA ACTIVITY FUNCTIONS
    // ***************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the TypedArrays, bitmap options, display width and views must be set
        // up before initFunction starts GetResizedBitmaps, because that task reads all of them.
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_editor_mag);

        pipImages = getResources().obtainTypedArray(R.array.pipImages_6GridMag);
        pipFrameSmallImages = getResources().obtainTypedArray(R.array.pipFrameSmallImages_6GridMag);

        maskImageOne = getResources().obtainTypedArray(R.array.maskImageOne_6GridMag);
        maskImageTwo = getResources().obtainTypedArray(R.array.maskImageTwo_6GridMag);
        maskImageThree = getResources().obtainTypedArray(R.array.maskImageThree_6GridMag);
        maskImageFour = getResources().obtainTypedArray(R.array.maskImageFour_6GridMag);
        maskImageFive = getResources().obtainTypedArray(R.array.maskImageFive_6GridMag);
        maskImageSix = getResources().obtainTypedArray(R.array.maskImageSix_6GridMag);

        // Starts the Mobile Ads SDK before any ad request is made below.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        requestPopup = (LinearLayout) findViewById(R.id.popupButton_mag);

        frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder_mag);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer_mag);
        animation = AnimationUtils
                .loadAnimation(getApplicationContext(), R.anim.scale);

        popUpImageView = (ImageView) findViewById(R.id.popUpImageView_mag);

        context = this;
        res = context.getResources();
        // The picker must send exactly six paths; any other count, or no list, shows a toast and
        // finishes the activity.
        ArrayList<String> imagePathList = getIntent().getStringArrayListExtra("imagePathList");

        positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);
        // Setting currentFrame to the starting index makes a tap on that same thumbnail do
        // nothing.
        currentFrame = positionOfImageInGrid;
        if (imagePathList == null || imagePathList.size() != 6) {
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(
                            R.string.image_not_supported), Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {
            imagePath1 = imagePathList.get(0);
            imagePath2 = imagePathList.get(1);
            imagePath3 = imagePathList.get(2);
            imagePath4 = imagePathList.get(3);
            imagePath5 = imagePathList.get(4);
            imagePath6 = imagePathList.get(5);


        }

        //########################### THIS PROJECT'S INITIALIZATION ##############################
        mBitmapOptions = new BitmapFactory.Options();
        // Masks are decoded at half size on each side to save memory; the frame options below keep
        // full size.
        mBitmapOptions.inSampleSize = 2;
        mBitmapOptions.inDither = false;
        mBitmapOptions.inPurgeable = true;

        mBitmapOptionsPIP = new BitmapFactory.Options();
        mBitmapOptionsPIP.inDither = false;
        mBitmapOptionsPIP.inPurgeable = true;


        // Width is read once here and reused for photo decoding and sticker sizing.
        screenDisplay = getWindowManager().getDefaultDisplay();
        displaywidth = screenDisplay.getWidth();

        initViews();
        mInterstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");//admob interstitial code
        requestNewInterstitial();

        // Each closed interstitial triggers a new load, so a later share can show another one.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        initFunction();
        // This ClipArt is never added to a layout; it only receives checkadVisibility calls.
        ca = new ClipArt(context);
        Bitmap the10 = BitmapFactory.decodeResource(getResources(), R.drawable.next_btn_insta);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The popup image is made square from the width of the button drawable: a 100 px wide
        // drawable gives a 120 x 120 view, since both sides use getWidth times 1.2.
        double factor = 1.2;
        layoutParams.width = (int) (the10.getWidth() * factor);
        layoutParams.height = (int) (the10.getWidth() * factor);

        popUpImageView.setLayoutParams(layoutParams);

        // The overlay stays hidden until the popup button is tapped.
        layoutContainer.setVisibility(View.INVISIBLE);
        requestPopup.setOnClickListener(this);
        // Repeat is set before any startAnimation call in refreshAd, so the pulse never stops on
        // its own.
        animation.setRepeatCount(Animation.INFINITE);
        refreshAd();
    }

    /**
     * Applies one frame layout: sets the six masks and the frame background, then puts each
     * SandboxView back into its slot.
     */
    private void createPipCollage(Drawable maskImageOne, Drawable maskImageTwo, Drawable maskImageThree, Drawable maskImageFour, Drawable maskImageFive, Drawable maskImageSix, Drawable pipImage) {
        maskedFrameLayout1.setmDrawableMask(maskImageOne);
        maskedFrameLayout2.setmDrawableMask(maskImageTwo);
        maskedFrameLayout3.setmDrawableMask(maskImageThree);
        maskedFrameLayout4.setmDrawableMask(maskImageFour);
        maskedFrameLayout5.setmDrawableMask(maskImageFive);
        maskedFrameLayout6.setmDrawableMask(maskImageSix);
        frameLayoutPIP.setBackgroundDrawable(pipImage);
        // removeAllViews detaches the slot's current SandboxView, the same object that is added
        // again, so on a frame change addView does not fail because the view already has a parent.
        maskedFrameLayout1.removeAllViews();
        maskedFrameLayout1.addView(view1);
        maskedFrameLayout2.removeAllViews();
        maskedFrameLayout2.addView(view2);
        maskedFrameLayout3.removeAllViews();
        maskedFrameLayout3.addView(view3);
        maskedFrameLayout4.removeAllViews();
        maskedFrameLayout4.addView(view4);
        maskedFrameLayout5.removeAllViews();
        maskedFrameLayout5.addView(view5);
        maskedFrameLayout6.removeAllViews();
        maskedFrameLayout6.addView(view6);
    }

    /**
     * Frees the activity's bitmaps and views: each decoded mask and frame is recycled if still
     * alive, the view fields are cleared and drawables are unbound from the root layout; any
     * exception is swallowed.
     */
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
            if (tempBmp7 != null && !tempBmp7.isRecycled()) {
                tempBmp7.recycle();
                tempBmp7 = null;
            }

            view1 = null;
            view2 = null;
            view3 = null;
            view4 = null;
            view5 = null;
            view6 = null;

            Log.i("Activity 6 ", "memory cleared");
            unbindDrawables(findViewById(R.id.parent));
            System.gc();
        } catch (Exception e) {
        }

    }

    /**
     * Walks the slots from 6 down to 2, and the first slot whose first child is a SandboxView
     * causes the event to be sent to the slot just below it; it always returns false, so the event
     * is not consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (maskedFrameLayout6.getChildCount() > 0
                && maskedFrameLayout6.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedFrameLayout5, event);
        } else if (maskedFrameLayout5.getChildCount() > 0
                && maskedFrameLayout5.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedFrameLayout4, event);
        } else if (maskedFrameLayout4.getChildCount() > 0
                && maskedFrameLayout4.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedFrameLayout3, event);
        } else if (maskedFrameLayout3.getChildCount() > 0
                && maskedFrameLayout3.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedFrameLayout2, event);
        } else if (maskedFrameLayout2.getChildCount() > 0
                && maskedFrameLayout2.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedFrameLayout1, event);
        }
        return false;
    }

    /**
     * Sends the event to the container's first child when that child is a SandboxView, or to the
     * container itself otherwise.
     */
    private void dispatchEventToView(FrameLayout container, MotionEvent event) {
        if (container.getChildAt(0) instanceof SandboxView) {
            container.getChildAt(0).dispatchTouchEvent(event);
        } else {
            container.dispatchTouchEvent(event);
        }
    }

    // CODE FOR PIP COLLAGE
    private void setIconForPipGallery() {
        for (int i = 0; i < pipFrameSmallImages.length(); i++) {
            View inflate = getLayoutInflater().inflate(R.layout.galleryinflate_layout, null);
            ImageView img = (ImageView) inflate.findViewById(R.id.lookup_img);
            img.setId(i);
            img.setImageResource(pipFrameSmallImages.getResourceId(i, 0));
            img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            Pipframe_gallery.addView(inflate);


            img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (IsNativeAdVisible) {
                        return;
                    }
                    try {
                        // Only a different index starts a reload; a tap on the current frame is
                        // ignored.
                        if (currentFrame != v.getId()) {
                            currentFrame = v.getId();
                            new ChangePIPImageAsynTask().execute(v.getId());
                        }
                    } catch (Exception e) {
                        // If starting the task throws, any open progress dialog is closed so the
                        // screen is not left blocked.
                        if (dialog != null) {
                            if (dialog.isShowing())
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
     * Switches the collage to another frame layout: decodes that index's six masks and frame off
     * the UI thread, then applies them on the UI thread.
     */
    private class ChangePIPImageAsynTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so no other input reaches the screen until
            // onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            // The single parameter is the frame index, the same index in all seven arrays.
            int frameID = params[0];
            tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne.getResourceId(frameID, 0), mBitmapOptions);
            tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo.getResourceId(frameID, 0), mBitmapOptions);
            tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree.getResourceId(frameID, 0), mBitmapOptions);
            tempBmp4 = BitmapFactory.decodeResource(res, maskImageFour.getResourceId(frameID, 0), mBitmapOptions);
            tempBmp5 = BitmapFactory.decodeResource(res, maskImageFive.getResourceId(frameID, 0), mBitmapOptions);
            tempBmp6 = BitmapFactory.decodeResource(res, maskImageSix.getResourceId(frameID, 0), mBitmapOptions);
            // The frame uses the options without subsampling, so it keeps its full resolution
            // while the masks are halved.
            tempBmp7 = BitmapFactory.decodeResource(res, pipImages.getResourceId(frameID, 0), mBitmapOptionsPIP);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Drawables are built here rather than in doInBackground because createPipCollage
            // changes views, which must happen on the UI thread.
            Drawable dr = new BitmapDrawable(res, tempBmp1);
            Drawable dr2 = new BitmapDrawable(res, tempBmp2);
            Drawable dr3 = new BitmapDrawable(res, tempBmp3);
            Drawable dr4 = new BitmapDrawable(res, tempBmp4);
            Drawable dr5 = new BitmapDrawable(res, tempBmp5);
            Drawable dr6 = new BitmapDrawable(res, tempBmp6);
            Drawable frameDr = new BitmapDrawable(res, tempBmp7);
            createPipCollage(dr, dr2, dr3, dr4, dr5, dr6, frameDr);
            dialog.dismiss();
        }
    }

    /**
     * First load for the editor: decodes the six photos and the starting frame's masks in the
     * background, then builds the SandboxViews, the thumbnail strip and the collage, or finishes
     * the activity if any photo fails.
     */
    class GetResizedBitmaps extends AsyncTask<String, Void, String> {

        Bitmap resizedBitmap1;
        Bitmap resizedBitmap2;
        Bitmap resizedBitmap3;
        Bitmap resizedBitmap4;
        Bitmap resizedBitmap5;
        Bitmap resizedBitmap6;

        public GetResizedBitmaps() {
        }

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... string) {
            try {
                // Each photo is decoded to a target of displaywidth / 1.5; on a 1080 px wide
                // screen that is 720.
                resizedBitmap1 = new ResizeImage(context).getBitmap(imagePath1, (int) (displaywidth / 1.5f));
                resizedBitmap2 = new ResizeImage(context).getBitmap(imagePath2, (int) (displaywidth / 1.5f));
                resizedBitmap3 = new ResizeImage(context).getBitmap(imagePath3, (int) (displaywidth / 1.5f));
                resizedBitmap4 = new ResizeImage(context).getBitmap(imagePath4, (int) (displaywidth / 1.5f));
                resizedBitmap5 = new ResizeImage(context).getBitmap(imagePath5, (int) (displaywidth / 1.5f));
                resizedBitmap6 = new ResizeImage(context).getBitmap(imagePath6, (int) (displaywidth / 1.5f));

                // Masks and frame come from positionOfImageInGrid, the index passed in the Intent.
                tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp4 = BitmapFactory.decodeResource(res, maskImageFour.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp5 = BitmapFactory.decodeResource(res, maskImageFive.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp6 = BitmapFactory.decodeResource(res, maskImageSix.getResourceId(positionOfImageInGrid, 0), mBitmapOptionsPIP);
                tempBmp7 = BitmapFactory.decodeResource(res, pipImages.getResourceId(positionOfImageInGrid, 0));


            } catch (Exception e) {
                // Any exception is only logged; a photo left null makes onPostExecute show a toast
                // and finish.
                Log.i("Activity 6", "" + e.getMessage());
            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            // Only the six photos are checked; the mask and frame bitmaps are wrapped as they are.
            if (resizedBitmap1 != null && resizedBitmap2 != null && resizedBitmap3 != null && resizedBitmap4 != null && resizedBitmap5 != null && resizedBitmap6 != null) {
                setIconForPipGallery();

                view1 = new SandboxView(context, resizedBitmap1);
                view2 = new SandboxView(context, resizedBitmap2);
                view3 = new SandboxView(context, resizedBitmap3);
                view4 = new SandboxView(context, resizedBitmap4);
                view5 = new SandboxView(context, resizedBitmap5);
                view6 = new SandboxView(context, resizedBitmap6);
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                // On API 17 and up the ids come from View.generateViewId; older versions get the
                // fixed ids 1 to 6, and both paths store them for the touch checks.
                if (currentapiVersion >= 17) {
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
                    sandboxViewId6 = View.generateViewId();
                    view6.setId(sandboxViewId6);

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
                    view6.setId(6);
                    sandboxViewId6 = 6;
                }
                Drawable dr = new BitmapDrawable(res, tempBmp1);
                Drawable dr2 = new BitmapDrawable(res, tempBmp2);
                Drawable dr3 = new BitmapDrawable(res, tempBmp3);
                Drawable dr4 = new BitmapDrawable(res, tempBmp4);
                Drawable dr5 = new BitmapDrawable(res, tempBmp5);
                Drawable dr6 = new BitmapDrawable(res, tempBmp6);
                Drawable frameDr = new BitmapDrawable(res, tempBmp7);
                createPipCollage(dr, dr2, dr3, dr4, dr5, dr6, frameDr);
                // A custom toast is shown once the collage is in place.
                new Util().customToast(EditorActivity_6GridMag.this);
            } else {
                Toast.makeText(
                        context,
                        getResources().getString(
                                R.string.image_not_supported), Toast.LENGTH_SHORT)
                        .show();
                finish();
            }
        }
    }

    /**
     * A view that draws one photo with its own position, scale and rotation, changed by one-finger
     * drag and two-finger pinch or twist.
     */
    public class SandboxView extends View implements OnTouchListener {
        private final Bitmap bitmap;
        private final int width;
        private final int height;
        private Matrix transform = new Matrix(); // Identity Matrix
        private Vector2D position = new Vector2D();
        private float scale = 1.0f;
        private float angle = 0.0f;
        /**
         * Created with 2, and onTouch reads pointers 0 and 1 from it.
         */
        private TouchManager touchManager = new TouchManager(2);
        private boolean isInitialized = false;
        /**
         * Current and previous points of the first two pointers; they are reset to null on every
         * touch event.
         */
        private Vector2D vca = null;
        private Vector2D vcb = null;
        private Vector2D vpa = null;
        private Vector2D vpb = null;
        private Paint paint;

        public SandboxView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            this.setOnTouchListener(this);
            paint = new Paint();
            // Filtering, anti-aliasing and dither smooth the bitmap when it is scaled or rotated.
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);
        }

        /**
         * Turns the stored radians into the degrees Matrix.postRotate expects: PI / 2 gives 90.
         */
        private float getDegreesFromRadians(float angle) {
            return (float) (angle * (180.0 / Math.PI));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // The view has no size before layout, so the photo is first centred on the first draw,
            // when getWidth and getHeight are known.
            if (!isInitialized) {
                int viewWidth = this.getWidth();
                int viewHeight = this.getHeight();
                position.set(viewWidth / 2, viewHeight / 2);
                isInitialized = true;
            }

            // The order you concatenate the various transformations
            // is important, but depending on the situation you might
            // get some strange results.

            transform.reset();

            // CENTER THE BITMAP
            transform.postTranslate(-width / 2.0f, -height / 2.0f);
            // TRANSLATION AFTER ROTARTION AND SCALING = MOVE AROUND THE SCREEN
            // CAN PUT SCALE AFTER TRANSLATION FOR SILLY RESULTS
            transform.postRotate(this.getDegreesFromRadians(angle));
            // Scaling comes after the rotation and before the move, so it happens about the
            // photo's centre.
            transform.postScale(scale, scale);
            // The last step puts the centred photo at position: a 720 x 540 photo at scale 1 in an
            // 800 x 600 view has its top-left corner at (40, 30).
            transform.postTranslate(position.getX(), position.getY());

            canvas.drawBitmap(bitmap, transform, paint);
        }


        /**
         * Handles touches on one photo. On ACTION_DOWN it first checks whether the touch lands
         * inside this slot's visible mask area; if not it returns false, so the view does not
         * handle this gesture. Accepted gestures move, scale and rotate the photo. While the ad
         * overlay is open it consumes the touch and does nothing.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (IsNativeAdVisible) {
                return true;
            }

            // Every touch on a photo first runs disableAll on every sticker.
            disableall();
            // The check runs only for ACTION_DOWN; the later events of an accepted gesture pass
            // without it.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId6) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                // A touch on or outside the view's edge is refused, as is one whose mask pixel is
                // 0, fully transparent; a slot with no mask bitmap accepts any point inside the
                // bounds.
                if (!(positionX <= 0 || positionY <= 0 || positionX >= v.getWidth() || positionY >= v.getHeight())) {
                    if (maskedFrameLayout6.getMaskBitmap() == null || maskedFrameLayout6.getMaskBitmap().getPixel(positionX, positionY) != 0) {

                    } else {
                        return false;
                    }

                } else {
                    return false;
                }
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId5) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if (!(positionX <= 0 || positionY <= 0 || positionX >= v.getWidth() || positionY >= v.getHeight())) {
                    if (maskedFrameLayout5.getMaskBitmap() == null || maskedFrameLayout5.getMaskBitmap().getPixel(positionX, positionY) != 0) {

                    } else {
                        return false;
                    }

                } else {
                    return false;
                }
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId4) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if (!(positionX <= 0 || positionY <= 0 || positionX >= v.getWidth() || positionY >= v.getHeight())) {
                    if (maskedFrameLayout4.getMaskBitmap() == null || maskedFrameLayout4.getMaskBitmap().getPixel(positionX, positionY) != 0) {

                    } else {
                        return false;
                    }

                } else {
                    return false;
                }
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId3) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if (!(positionX <= 0 || positionY <= 0 || positionX >= v.getWidth() || positionY >= v.getHeight())) {
                    if (maskedFrameLayout3.getMaskBitmap() == null || maskedFrameLayout3.getMaskBitmap().getPixel(positionX, positionY) != 0) {

                    } else {
                        return false;
                    }

                } else {
                    return false;
                }
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId2) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if (!(positionX <= 0 || positionY <= 0 || positionX >= v.getWidth() || positionY >= v.getHeight())) {
                    if (maskedFrameLayout2.getMaskBitmap() == null || maskedFrameLayout2.getMaskBitmap().getPixel(positionX, positionY) != 0) {

                    } else {
                        return false;
                    }

                } else {
                    return false;
                }
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId1) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if (!(positionX <= 0 || positionY <= 0 || positionX >= v.getWidth() || positionY >= v.getHeight())) {
                    if (maskedFrameLayout1.getMaskBitmap() == null || maskedFrameLayout1.getMaskBitmap().getPixel(positionX, positionY) != 0) {

                    } else {
                        return false;
                    }
                } else {
                    return false;
                }


            }
            vca = null;
            vcb = null;
            vpa = null;
            vpb = null;

            try {
                touchManager.update(event);

                // One finger drags: the photo's centre moves by that pointer's change since the
                // last event.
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
                    Vector2D v1 = touchManager.getVector(0, 1);
                    Vector2D v2 = touchManager.getPreviousVector(0, 1);
                    float currentDistance = v1.getLength();
                    float previousDistance = v2.getLength();
                    if (previousDistance != 0) {
                        scale *= currentDistance / previousDistance;
                    }
                    // Rotation takes away the signed angle between the current and previous finger
                    // vectors, so twisting the fingers turns the photo.
                    angle -= Vector2D.getSignedAngleBetween(v1, v2);
                }
                // Redraw so onDraw rebuilds the matrix from the new position, scale and angle.
                invalidate();

            } catch (Throwable t) {

            }
            // Any error from the touch maths is swallowed, and the gesture is still reported as
            // handled.
            return true;
        }
    }

    /**
     * Saves the collage and opens the share screen. The image is written in onPreExecute on the UI
     * thread; doInBackground only builds the File and requests a media scan, and onPostExecute
     * opens the share screen if the file exists.
     */
    private class SaveImageAsync extends AsyncTask<String, Void, String> {
        File imageFile;
        String filename;
        /**
         * A dialog of its own, separate from the activity's loading dialog, shown while saving.
         */
        ProgressDialog dialog = new ProgressDialog(
                EditorActivity_6GridMag.this);

        public SaveImageAsync() {
        }

        @Override
        protected String doInBackground(String... params) {

            // Must match the path built in onPreExecute, both made of the storage directory,
            // "/Collage 3D/" and the same filename.
            imageFile = new File(
                    Environment.getExternalStorageDirectory() + "/Collage 3D/" + filename);
            // Asks the media scanner to index the new file so gallery apps can see it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(context,
                    new String[]{imageFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

            return null;
        }

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Saving your image...");
            dialog.show();
            // A random UUID name means each save creates a new file and never overwrites an
            // earlier collage. The frame is captured here, on the UI thread.
            String random = UUID.randomUUID().toString();
            filename = random + ".png";

            // The full file path is passed as saveFrameLayout's filename argument.
            saveFrameLayout(mainFrameLayout, Environment.getExternalStorageDirectory()
                    + "/Collage 3D/" + filename);

        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            System.gc();
            Uri imageUri = null;
            // If writing failed, no file exists, imageUri stays null and the share screen is not
            // opened.
            if (imageFile.exists()) {
                imageUri = Uri
                        .fromFile(imageFile);
            }
            if (imageUri != null) {
                opensharekit(imageUri);
            }
        }
    }

    /**
     * Renders the layout's drawing cache to a PNG at the given full path, creating the "Collage
     * 3D" folder first; any write error is swallowed, so a failure shows up only as a missing
     * file. SaveImageAsync does not use the returned bitmap.
     */
    public Bitmap saveFrameLayout(FrameLayout v, String filename) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap b = v.getDrawingCache();
        try {
            String extr = Environment.getExternalStorageDirectory() + File.separator
                    + "Collage 3D" + File.separator;
            File folder = new File(extr);
            folder.mkdirs(); // creating folder
            File myPath = new File(filename);
            FileOutputStream fos = null;
            fos = new FileOutputStream(myPath);
            // PNG is lossless, so the quality value of 100 does not change the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
        } finally {
            // The cache is destroyed even when writing fails, so it is not kept from one save to
            // the next.
            v.destroyDrawingCache();
        }
        System.gc();
        return b;
    }

    /**
     * Opens the share screen with the saved image's URI and an ad id extra, then shows the
     * interstitial on top only if one has finished loading.
     */
    private void opensharekit(Uri imageUri) {
        Intent i = new Intent(this, Photoshare.class);
        i.setData(imageUri);
        i.putExtra("NativeAdId", "000000000000000_000000000000000");//facebook ad id
        startActivityForResult(i, OPEN_SHAREKIT_REQUEST_CODE);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Decodes the chosen sticker at full resource size and adds it as a new ClipArt above the
     * collage.
     */
    @Override
    public void stickerOnClick(int stickerResourceID) {
        AddBitmapOnFramelayout(EditorActivity_6GridMag.this,
                BitmapFactory
                        .decodeResource(getResources(), stickerResourceID));
    }

    /**
     * Starts the first load; onCreate calls it after initViews, since the task needs the slots and
     * dialog.
     */
    void initFunction() {
        new GetResizedBitmaps().execute();
    }

    /**
     * Binds a loaded app-install ad to its inflated view: headline, body, button, icon and media
     * view, then registers the ad with the view.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeappinstall, NativeAppInstallAdView adView) {
        NativeAd.Image icon = nativeappinstall.getIcon();
        VideoController vc = nativeappinstall.getVideoController();
        // The video callback only calls the superclass; nothing extra happens when a video ends.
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
        // The close button hides the overlay, clears the ad flag, tells ca and loads a new ad for
        // the popup button.
        adView.findViewById(R.id.close_ad_popup).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                ca.checkadVisibility(IsNativeAdVisible);
                refreshAd();
            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeappinstall.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeappinstall.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(
                nativeappinstall.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                icon.getDrawable());
        MediaView imageMediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams params = imageMediaView.getLayoutParams();
        // The media area is a fixed share of the screen height: 1920 / 3.5 is 548.57, stored as
        // 548 px.
        params.height = (int) (screenDisplay.getHeight() / 3.5f);
        imageMediaView.setLayoutParams(params);
        adView.setMediaView(imageMediaView);
        // setNativeAd comes after every asset view is set, so the SDK gets the completed view.
        adView.setNativeAd(nativeappinstall);
    }

    /**
     * Requests one native ad that may be either kind; whichever loads stores the ad, records its
     * kind in isNativeInstall, puts its icon or logo on the popup button and starts the pulse. A
     * failed load is ignored, so the button keeps whatever state it had.
     */
    private void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");//admob native code

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                isNativeInstall = true;
                // The app-install icon is used as a BitmapDrawable for the popup image.
                Drawable dd = appInstallAd.getIcon().getDrawable();
                Bitmap the10 = ((BitmapDrawable) dd).getBitmap();

                popUpImageView.setImageBitmap(the10);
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
                Bitmap the10 = null;
                try {
                    // A content ad may have no logo; then, or if reading it throws, the app's own
                    // ads icon is used instead.
                    if (contentAd.getLogo() != null && contentAd.getLogo().getDrawable() != null) {
                        Drawable dd = contentAd.getLogo().getDrawable();
                        the10 = ((BitmapDrawable) dd).getBitmap();
                    }
                    if (the10 == null) {
                        the10 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
                } catch (Exception e) {
                    if (the10 == null) {
                        the10 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
                }
                popUpImageView.setImageBitmap(the10);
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

        NativeAdOptions builderopts = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(builderopts);
        AdLoader loader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();

        loader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads a new interstitial; called once in onCreate and again each time one is closed.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Binds a loaded content ad to its inflated view: headline, body, image, button and logo, then
     * registers the ad with the view.
     */
    private void showNativeContentAd(NativeContentAd nativecontentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
        ImageView imageView = (ImageView) adView.findViewById(R.id.contentAdsImage);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The image height uses the same screen-height / 3.5 rule as the app-install media view.
        params.height = (int) (screenDisplay.getHeight() / 3.5f);
        imageView.setLayoutParams(params);
        adView.setImageView(imageView);
        adView.setCallToActionView(adView.findViewById(R.id.contentAction));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
        // The close button does the same as the one in populateAppInstallAdView: hide, clear the
        // flag, notify ca and reload.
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
        ((TextView) adView.getHeadlineView()).setText(nativecontentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativecontentAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(
                nativecontentAd.getCallToAction());
        ((TextView) adView.getCallToActionView()).setText(nativecontentAd.getCallToAction());
        NativeAd.Image logoImage = nativecontentAd.getLogo();

        // A missing logo hides the logo view instead of leaving it empty.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        // Only the first of the ad's images is shown, and only if there is at least one.
        if (nativecontentAd.getImages().size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(nativecontentAd.getImages()
                    .get(0).getDrawable());
        }

        adView.setNativeAd(nativecontentAd);
    }

    /**
     * Walks the view tree depth first, clearing each background drawable's callback so the
     * drawable no longer holds its view.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            // Children are handled before their parent is emptied, so the whole subtree is visited
            // before removeAllViews detaches it.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            // Some ViewGroups, such as AdapterView, throw UnsupportedOperationException from
            // removeAllViews; that is caught so the walk can go on.
            try {
                ((ViewGroup) view).removeAllViews();
            } catch (UnsupportedOperationException ex) {
            }
        }
    }
}
