/*
 * Builds a three-photo collage screen: three photos from the starting intent are shrunk on a
 * background task, wrapped in draggable SandboxView instances and placed inside three masked
 * frames under a frame overlay picked from resource arrays. A strip of frame icons swaps the masks
 * and overlay through another background task, while stickers from StickerFragment are added as
 * ClipArt children of the main layout. Saving renders the main layout to a PNG on the UI thread,
 * asks the media scanner to index it and then opens the share screen. Native ads are loaded into a
 * pulsing popup button, and the IsNativeAdVisible flag blocks editing input while the ad panel is
 * open.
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
import com.photo.sharekit.Photoshare;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Activity is also its own click listener, the touch listener used by onTouch below and the
 * receiver of sticker picks from StickerFragment.
 */
public class EditorActivity_3Grid3D extends Activity implements OnClickListener, OnTouchListener, StickerFragment.StickerGridClickListner {

    private Context context;
    LinearLayout layoutContainer;
    private Display screenDisplay;
    Animation animation;
    private int displayWidth, displayHeight;
    private MaskFrameLayout maskedframelayout1;
    private MaskFrameLayout maskedframelayout2;
    private MaskFrameLayout maskedframelayout3;
    private FrameLayout framelayout4;
    private LinearLayout Pipframe_gallery;
    private FrameLayout Inflatelayout;
    private FrameLayout mainframelayout;
    private ImageButton save;
    private String imagePath1, imagePath2, imagePath3;
    private View view1, view2, view3;
    private ImageView stickerImage;
    /**
     * Next view id handed to an added sticker; it starts at 1000 and goes up by one for each
     * sticker.
     */
    private int count = 1000;
    private NativeAppInstallAd adviewNative;
    private NativeContentAd adviewNativeContent;
    /**
     * Set by whichever native ad type loaded last; the popup button uses it to choose which stored
     * ad and layout to show.
     */
    boolean isNativeInstall;
    ImageView popUpImageView;
    FrameLayout frameLayout;
    private LinearLayout requestPopup;
    Display display;
    private InterstitialAd mInterstitialAd;
    /**
     * The five arrays are read by the same index: entry i of each one belongs to frame i, and the
     * gallery icon ids rely on this.
     */
    TypedArray pipFrameSmallImages, maskImageOne, maskImageTwo,
            maskImageThree, pipImages;
    private BitmapFactory.Options mBitmapOptions;
    private BitmapFactory.Options mBitmapOptionsPIP;
    /**
     * Index into the resource arrays that chooses the first frame shown; it defaults to 0 when the
     * intent gives none.
     */
    private int positionOfImageInGrid;
    private Resources res;
    ClipArt ca;
    private ProgressDialog dialog;

    /**
     * The four bitmaps decoded for the current frame: three masks plus the overlay; both
     * background tasks write them and the teardown paths recycle them.
     */
    private Bitmap tempBmp1 = null;
    private Bitmap tempBmp2 = null;
    private Bitmap tempBmp3 = null;
    private Bitmap tempBmp4 = null;

    /**
     * Request code for the share screen; onActivityResult matches it to re-enable saving at once.
     */
    private static int OPEN_SHAREKIT_REQUEST_CODE = 3;
    /**
     * True while the native ad panel is open; click handlers, sticker clicks and SandboxView
     * touches all return early while it is set.
     */
    private boolean IsNativeAdVisible = false;

    //to get each view id of sandbox view
    private int sandboxViewId1, sandboxViewId2, sandboxViewId3;

    //get id where touch you did on your screen
    private int positionX, positionY;
    /**
     * Time of the last accepted save tap in elapsedRealtime milliseconds; 0 lets the next tap
     * through.
     */
    private long mLastClickTime=0;

    /**
     * Applies one frame design: each mask drawable goes to its MaskFrameLayout and the overlay
     * becomes framelayout4's background. The same view1..view3 objects are detached and re-added
     * on every call, so each photo keeps its pan, zoom and rotation when the user switches frames.
     * Removing children first is required, because addView throws if the view still has a parent.
     */
    private void createPipCollage(Drawable pipMask1, Drawable pipMask2,
                                  Drawable pipMask3, Drawable pipFrame) {
        maskedframelayout1.setmDrawableMask(pipMask1);
        maskedframelayout2.setmDrawableMask(pipMask2);
        maskedframelayout3.setmDrawableMask(pipMask3);
        framelayout4.setBackgroundDrawable(pipFrame);

        //remove the previous View
        maskedframelayout1.removeAllViews();
        //set the View on Layout
        maskedframelayout1.addView(view1);

        //remove the previous View
        maskedframelayout2.removeAllViews();
        //set the View on Layout
        maskedframelayout2.addView(view2);

        //remove the previous View
        maskedframelayout3.removeAllViews();
        //set the View on Layout
        maskedframelayout3.addView(view3);

    }

    /**
     * Must run after initViews, because the task shows the dialog and fills the masked layouts
     * created there.
     */
    void initFunction() {
        GetResizedBitmaps getResizedBitmaps = new GetResizedBitmaps();
        getResizedBitmaps.execute();
    }

    /**
     * Creates the shared progress dialog and inflates the three-grid frame into Inflatelayout,
     * then keeps references to the three masked layouts and the overlay layout that
     * createPipCollage fills.
     */
    void initViews() {
        dialog = new ProgressDialog(this);
        Inflatelayout = (FrameLayout) findViewById(R.id.Inflatelayout);
        Pipframe_gallery = (LinearLayout) findViewById(R.id.Pipframe_gallery);
        mainframelayout = (FrameLayout) findViewById(R.id.mainframelayout);
        save = (ImageButton) findViewById(R.id.save);
        stickerImage=(ImageView)findViewById(R.id.Sticker_image);
        findViewById(R.id.Sticker_btn).setOnClickListener(this);

        //inflating the layout for the three grid collage
        View frameinflate = getLayoutInflater().inflate(
                R.layout.frameinflate_for3grid, mainframelayout, false);
        // The frame layout was inflated with attachToRoot false, so it is added here to
        // Inflatelayout rather than to mainframelayout, which only supplied layout params.
        Inflatelayout.addView(frameinflate);
        maskedframelayout1 = (MaskFrameLayout) frameinflate
                .findViewById(R.id.three_maskedframelayout1);
        maskedframelayout2 = (MaskFrameLayout) frameinflate
                .findViewById(R.id.three_maskedframelayout2);
        maskedframelayout3 = (MaskFrameLayout) frameinflate
                .findViewById(R.id.three_maskedframelayout3);
        framelayout4 = (FrameLayout) frameinflate
                .findViewById(R.id.three_framelayout4);
        Pipframe_gallery.setVisibility(View.VISIBLE);
        stickerImage.setImageResource(R.drawable.sticker);


    }

    /**
     * Returning from the share screen clears the save timer, so the 10-second wait in onClick does
     * not apply to the next save.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_SHAREKIT_REQUEST_CODE) {
            mLastClickTime=0;
        }
    }

    /**
     * Back first closes an open ad panel and loads a fresh ad; only when no panel is shown does it
     * leave the screen and free the frame bitmaps and photo views.
     */
    @Override
    public void onBackPressed() {

        // layoutContainer is the ad panel; closing it clears the flag that blocks editing input.
        if (layoutContainer.getVisibility() == View.VISIBLE) {
            refreshAd();
            frameLayout.removeAllViews();
            layoutContainer.setVisibility(View.GONE);
            IsNativeAdVisible = false;
            ca.checkadVisibility(IsNativeAdVisible);
        } else {
            // The cleanup below runs after super.onBackPressed has started finishing the activity;
            // onDestroy repeats it and skips any bitmap already recycled or nulled.
            super.onBackPressed();
            //null out bitmaps
            if (tempBmp1 != null && !tempBmp1.isRecycled()) {
                tempBmp1.recycle();
                //noinspection UnusedAssignment
                tempBmp1 = null;
            }
            if (tempBmp2 != null && !tempBmp2.isRecycled()) {
                tempBmp2.recycle();
                //noinspection UnusedAssignment
                tempBmp2 = null;
            }
            if (tempBmp3 != null && !tempBmp3.isRecycled()) {
                tempBmp3.recycle();
                //noinspection UnusedAssignment
                tempBmp3 = null;
            }
            if (tempBmp4 != null && !tempBmp4.isRecycled()) {
                tempBmp4.recycle();
                //noinspection UnusedAssignment
                tempBmp4 = null;
            }

            //noinspection UnusedAssignment
            view1 = null;
            //noinspection UnusedAssignment
            view2 = null;
            //noinspection UnusedAssignment
            view3 = null;

            //unbind imageviews
            unbindDrawables(findViewById(R.id.parent));
            System.gc();
        }
    }

    /**
     * Input is ignored while the sticker fragment is visible or the ad panel is open, so a tap
     * cannot start a save, a new ad view or a second fragment during either.
     */
    @Override
    public void onClick(View v) {

        // The tag checked here is the one given when the sticker fragment is added in the
        // Sticker_btn case.
        if (this.getFragmentManager().findFragmentByTag("stickerFragment")!=null&&this.getFragmentManager().findFragmentByTag("stickerFragment").isVisible()) {
            return;
        }
        if (IsNativeAdVisible) {
            return;
        }
        switch (v.getId()) {
            case R.id.save:

               // Saving is refused while the sticker fragment exists at all, even when it is not
               // visible.
               if (this.getFragmentManager().findFragmentByTag("stickerFragment")!=null) {
                   return;
               }
                else {
                   // Debounce: with a save accepted at 5000 ms, a tap at 12000 ms gives 7000 <
                   // 10000 and is dropped, while a tap at 15000 ms goes through.
                   if(SystemClock.elapsedRealtime() - mLastClickTime < 10000)
                   {
                       return;
                   }
                   mLastClickTime = SystemClock.elapsedRealtime();
                   // Calls disableAll on every sticker before the layout is rendered to the file
                   // in SaveImageAsync.onPreExecute.
                   disableall();
                    new SaveImageAsync().execute();
                }


                break;

            // Stops the pulsing button, hides and disables it, then fills the panel with a view
            // built from the ad kept by the matching load listener in refreshAd.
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
                    // An app-install ad and a content ad need different view classes and layouts,
                    // so the branch follows which type loaded last.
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

            // Calls disableAll on the stickers, then shows the sticker picker; the picker calls
            // stickerOnClick with the chosen drawable id.
            case R.id.Sticker_btn:
                disableall();
                StickerFragment stickerFragment = new StickerFragment();
                stickerFragment.setOnStickerGridClickListner(this);
                // replace keeps at most one sticker fragment in the holder, and the tag lets
                // onClick find it later.
                this.getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder,stickerFragment,"stickerFragment").commit();
                break;
        }
    }

    /**
     * Reads the frame resource arrays and the three photo paths from the intent, makes the collage
     * area a square as wide as the screen, prepares the interstitial and popup ads, and starts the
     * background photo loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor3d);

        // The arrays are fetched once here and read by index in setIconForPipGallery and both
        // background tasks.
        pipFrameSmallImages = getResources().obtainTypedArray(
                R.array.pipFrameSmallImages_3Grid3DCollage);
        maskImageOne = getResources().obtainTypedArray(
                R.array.maskImageOne_3Grid3DCollage);
        maskImageTwo = getResources().obtainTypedArray(
                R.array.maskImageTwo_3Grid3DCollage);
        maskImageThree = getResources().obtainTypedArray(
                R.array.maskImageThree_3Grid3DCollage);
        pipImages = getResources().obtainTypedArray(
                R.array.pipImages_3Grid3DCollage);

        //initialize google mobile ads...,
        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");
        requestPopup = (LinearLayout) findViewById(R.id.popupButton);
        frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder);

        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        animation = AnimationUtils.loadAnimation(
                this.getApplicationContext(), R.anim.scale);
        popUpImageView = (ImageView) findViewById(R.id.popUpImageView);

        context = this;
        res = context.getResources();

        ArrayList<String> imagePathList = getIntent().getStringArrayListExtra(
                "imagePathList");
        positionOfImageInGrid = getIntent().getIntExtra(
                "positionOfImageInGrid", 0);

        // The screen requires exactly three paths; a missing list or any other count shows the
        // unsupported-image message and finishes the activity.
        if (imagePathList == null || imagePathList.size() != 3) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(
                            R.string.image_not_supported), Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {
            imagePath1 = imagePathList.get(0);
            imagePath2 = imagePathList.get(1);
            imagePath3 = imagePathList.get(2);
        }

        mBitmapOptions = new BitmapFactory.Options();
        mBitmapOptions.inDither = false;
        mBitmapOptions.inPurgeable = true;
        mBitmapOptionsPIP = new BitmapFactory.Options();
        mBitmapOptionsPIP.inDither = false;
        mBitmapOptionsPIP.inPurgeable = true;

        // The width and height read here size the photos, the collage square and the sticker area.
        screenDisplay = getWindowManager().getDefaultDisplay();

        displayWidth = screenDisplay.getWidth();
        displayHeight = screenDisplay.getHeight();

        // main frame layout initialization ..
        initViews();

        // dynamic height & width for collage
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mainframelayout
                .getLayoutParams();
        // Width is used for both sides, so the collage is square: a 1080-pixel-wide screen gives a
        // 1080×1080 area.
        relativeParams.width = displayWidth;
        relativeParams.height = displayWidth;

        mainframelayout.setLayoutParams(relativeParams);
        // The interstitial is loaded now and shown later by opensharekit; the listener below loads
        // a new one each time it is closed, so one can be ready for the next save.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd
                .setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        // initialize the whole process ...
        initFunction();

        //clip art used to report the ad popup visibility
        ca = new ClipArt(context);

        // The save icon is decoded only to size the popup image: a 100-pixel-wide icon gives an
        // 80×80 view, since both sides use the width.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.save);

        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parms.width = (int) (bmp.getWidth() * 0.8);
        parms.height = (int) (bmp.getWidth() * 0.8);
        popUpImageView.setLayoutParams(parms);

        // The ad panel starts hidden; the popup button it belongs to becomes visible only after
        // refreshAd's listeners have received an ad.
        layoutContainer.setVisibility(View.INVISIBLE);
        requestPopup.setOnClickListener(this);
        // With an infinite repeat count the scale animation keeps pulsing the button until the
        // popupButton click cancels it.
        animation.setRepeatCount(Animation.INFINITE);
        refreshAd();
    }


    /**
     * Frees the frame bitmaps, drops the photo views and detaches the view tree; the try block
     * keeps any failure here from propagating.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A bitmap that onBackPressed already recycled and nulled fails the null check and is
        // skipped.
        try {
            //null out bitmaps
            if (tempBmp1 != null && !tempBmp1.isRecycled()) {
                tempBmp1.recycle();
                //noinspection UnusedAssignment
                tempBmp1 = null;
            }
            if (tempBmp2 != null && !tempBmp2.isRecycled()) {
                tempBmp2.recycle();
                //noinspection UnusedAssignment
                tempBmp2 = null;
            }
            if (tempBmp3 != null && !tempBmp3.isRecycled()) {
                tempBmp3.recycle();
                //noinspection UnusedAssignment
                tempBmp3 = null;
            }
            if (tempBmp4 != null && !tempBmp4.isRecycled()) {
                tempBmp4.recycle();
                //noinspection UnusedAssignment
                tempBmp4 = null;
            }

            //noinspection UnusedAssignment
            view1 = null;
            //noinspection UnusedAssignment
            view2 = null;
            //noinspection UnusedAssignment
            view3 = null;

            Log.i("Activity 3 ", "memory cleared");
            //unbind imageviews
            unbindDrawables(findViewById(R.id.parent));
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Forwards the event to the photo in masked layout 2 when layout 3 holds a SandboxView,
     * otherwise to layout 1 when layout 2 holds one; it returns false so the event is never
     * consumed here.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (maskedframelayout3.getChildCount() > 0
                && maskedframelayout3.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedframelayout2, event);
        } else if (maskedframelayout2.getChildCount() > 0
                && maskedframelayout2.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedframelayout1, event);
        }
        return false;
    }


    // save file layout
    public Bitmap saveFrameLayout(FrameLayout frameLayout, String fileName) {

        // Renders the layout through its drawing cache, writes the bitmap as a full-quality PNG to
        // fileName and returns that bitmap. The folder is created first so that fileName, which
        // callers place inside it, can be opened for writing. Errors while writing are swallowed;
        // SaveImageAsync checks that the file exists before sharing it.
        frameLayout.setDrawingCacheEnabled(true);
        frameLayout.buildDrawingCache();

        Bitmap bmap = frameLayout.getDrawingCache();
        try {
            // mkdirs returns false when the folder already exists, and that result is not needed.
            String path = Environment.getExternalStorageDirectory() + File.separator + "Collage 3D" + File.separator;
            // Create the folder.
            File folder = new File(path);
            folder.mkdirs();

            // Save the file
            FileOutputStream fos = new FileOutputStream(fileName);
            // PNG is lossless, so the quality value of 100 has no effect on size; it is required
            // by the compress signature.
            bmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {

        } finally {
            // Runs even when writing failed, so the cache does not stay built for the next save.
            frameLayout.destroyDrawingCache();
        }
        System.gc();
        return bmap;
    }

    /**
     * Adds one icon per frame to the gallery strip. Each icon's view id is set to its array index,
     * and the click handler passes that id to ChangePIPImageAsynTask as the frame position; with
     * four frames the ids are 0 to 3. Each call appends a full set, and it is called once, after
     * the photos load.
     */
    void setIconForPipGallery() {

        int length = pipFrameSmallImages.length();

        for (int i = 0; i < length; i++) {
            View frameChild;
            frameChild = getLayoutInflater().inflate(
                    R.layout.galleryinflate_layout, null);
            ImageView imageViewSmall = (ImageView) frameChild
                    .findViewById(R.id.lookup_img);
            // The id doubles as the frame index read back by v.getId() in the click handler below.
            imageViewSmall.setId(i);
            imageViewSmall.setImageResource(pipFrameSmallImages
                    .getResourceId(i, 0));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageViewSmall.setLayoutParams(layoutParams);
            Pipframe_gallery.addView(frameChild);
            // Frame changes are ignored while the ad panel is open.
            imageViewSmall.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (IsNativeAdVisible) {
                        return;
                    }
                    try {
                        // A new task is made for each click, since an AsyncTask instance can be
                        // executed only once.
                        ChangePIPImageAsynTask changePIPImageAsynTask = new ChangePIPImageAsynTask();
                        changePIPImageAsynTask.execute(v.getId());
                    } catch (Exception e) {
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
     * Requests one native ad that may be either an app-install or a content ad. Each load listener
     * stores the ad, records its type in isNativeInstall, shows its image on the popup button and
     * starts the pulsing animation. If loading fails nothing changes, so the button keeps whatever
     * visibility it had.
     */
    private void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this.getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

            // OnAppInstallAdLoadedListener implementation.
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                // The icon drawable is cast to BitmapDrawable to get a bitmap for the popup image
                // view.
                isNativeInstall = true;

                Bitmap bitmp = ((BitmapDrawable) ad.getIcon()
                        .getDrawable()).getBitmap();

                popUpImageView.setImageBitmap(bitmp);
                adviewNative = ad;

                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);

            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(com.google.android.gms.ads.formats.NativeContentAd adView) {

                isNativeInstall = false;
                // The logo is used when present; a missing logo, a missing drawable or a failed
                // cast falls back to the bundled ic_action_ads bitmap.
                Bitmap bitmp = null;
                try {
                    if (adView.getLogo() != null) {
                        if (adView.getLogo().getDrawable() != null) {
                            bitmp = ((BitmapDrawable) adView.getLogo().getDrawable()).getBitmap();
                        }
                    }
                    if (bitmp == null) {
                        bitmp = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_action_ads);
                    }

                } catch (Exception e) {
                    if (bitmp == null) {
                        bitmp = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_action_ads);

                    }
                }

                popUpImageView.setImageBitmap(bitmp);
                adviewNativeContent = adView;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);

            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);


        // The failure callback is empty; a new load is only requested again when an ad panel is
        // closed.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds an app-install ad to its panel: asset views are registered, filled with the ad's text
     * and icon, and the media view is sized before setNativeAd links the ad to the view.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        VideoController vm = nativeAppInstallAd.getVideoController();

        // The end-of-video callback only calls the default implementation.
        vm.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {

                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        // Closing the panel clears the ad view, clears the input block and requests a new ad,
        // since the shown one is discarded.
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
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        MediaView mediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
        // The media area is a fixed fraction of screen height: 1920 / 3.5 = 548.57, stored as 548
        // pixels.
        layoutParams.height = (int) ((screenDisplay.getHeight()) / 3.5f);
        mediaView.setLayoutParams(layoutParams);
        adView.setMediaView(mediaView);
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Called from onCreate and again each time the interstitial closes, so a fresh ad can be
     * loading for the next share.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Binds a content ad the same way: headline, body, call to action, logo and first image are
     * filled, and the image view is sized to the same screen fraction as the app-install media.
     */
    private void showNativeContentAd(NativeContentAd adViewNativeContent, final NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody));

        ImageView imageView = (ImageView) adView.findViewById(R.id.contentAdsImage);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        // Same sizing as the app-install media view: screen height divided by 3.5.
        layoutParams.height = (int) (screenDisplay.getHeight() / 3.5f);
        imageView.setLayoutParams(layoutParams);
        adView.setImageView(imageView);

        adView.setCallToActionView(adView.findViewById(R.id.contentAction));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));

        adView.findViewById(R.id.close_ad_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                frameLayout.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                ca.checkadVisibility(IsNativeAdVisible);
                refreshAd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(adViewNativeContent.getHeadline());
        ((TextView) adView.getBodyView()).setText(adViewNativeContent.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(adViewNativeContent.getCallToAction());

        ((TextView) adView.getCallToActionView()).setText(adViewNativeContent.getCallToAction());
        NativeAd.Image logoImage = adViewNativeContent.getLogo();

        // A content ad may have no logo, so the logo view is hidden rather than left empty.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());

            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Only the first of the ad's images is shown, and only when the list is non-empty.
        if (adViewNativeContent.getImages().size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(adViewNativeContent
                    .getImages().get(0).getDrawable());
        }
        adView.setNativeAd(adViewNativeContent);

    }

    /**
     * Sends the event straight to the layout's SandboxView child when it has one, so that photo
     * moves; otherwise the layout dispatches it normally.
     */
    private void dispatchEventToView(FrameLayout targetView, MotionEvent event) {

        if (targetView.getChildAt(0) instanceof SandboxView) {
            targetView.getChildAt(0).dispatchTouchEvent(event);
        } else {
            targetView.dispatchTouchEvent(event);
        }

    }

    /**
     * Walks the tree depth first, clearing each background's callback and removing the children of
     * every group after they have been visited.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            // Children are visited before removeAllViews, because the loop reads them by index.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            // Some ViewGroup subclasses, such as AdapterView, throw UnsupportedOperationException
            // from removeAllViews; those are left as they are.
            try {
                ((ViewGroup) view).removeAllViews();
            } catch (UnsupportedOperationException e) {
            }
        }
    }

    /**
     * Adds a sticker bitmap as a ClipArt sized to the screen. On API 17 and later the width comes
     * from displayWidth and the height from the display; older versions read the raw size through
     * reflection. If the reflective lookup or call fails, width and height stay 0 and the ClipArt
     * gets those values. A null bitmap adds nothing.
     */
    @TargetApi(17)
    public void AddBitmapOnFramelayout(Context context, Bitmap bitm) {
        if (bitm != null) {
            int height = 0;
            int width = 0;

            try {
                if (Build.VERSION.SDK_INT >= 17) {
                    width = displayWidth;
                    height = screenDisplay.getHeight();
                } else {
                    // getRawHeight and getRawWidth are looked up by name, so a missing method
                    // lands in the NoSuchMethodException handler below.
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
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
                e3.printStackTrace();

            }
            // Stickers are added to mainframelayout on top of the collage, so they appear in the
            // saved image.
            ClipArt clipart = new ClipArt(context, bitm, width, height);
            mainframelayout.addView(clipart);
            // Ids start at 1000 and rise by one per sticker, e.g. the third sticker gets 1002.
            clipart.setId(count++);

            // Tapping a sticker calls disableAll on every sticker, unless the ad panel is open.
            clipart.setOnClickListener(new OnClickListener() {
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
     * Calls disableAll on each ClipArt child of the collage area; other children are skipped. It
     * runs before saving, before the sticker picker opens, on sticker taps and on each photo
     * touch.
     */
    public void disableall() {
        for (int i = 0; i < mainframelayout.getChildCount(); i++)
            if (mainframelayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) mainframelayout.getChildAt(i)).disableAll();
            }
    }

    /**
     * The int from the sticker grid is used as a drawable resource id and decoded at full size.
     */
    @Override
    public void stickerOnClick(int i) {
        AddBitmapOnFramelayout(this, BitmapFactory.decodeResource(getResources(), i));
    }

    /**
     * Loads the masks and overlay for the frame whose index is passed in, off the UI thread, then
     * applies them with createPipCollage. The shared progress dialog is non-cancellable and blocks
     * input until onPostExecute dismisses it.
     */
    private class ChangePIPImageAsynTask extends
            AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            int pos = params[0];

            // The same position is read from all four arrays; a missing entry gives resource id 0.
            tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne
                            .getResourceId(pos, 0),
                    mBitmapOptions);
            tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo
                            .getResourceId(pos, 0),
                    mBitmapOptions);
            tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree
                            .getResourceId(pos, 0),
                    mBitmapOptions);
            tempBmp4 = BitmapFactory.decodeResource(res, pipImages
                            .getResourceId(pos, 0),
                    mBitmapOptionsPIP);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // New drawables are built from the freshly decoded bitmaps, and the existing photo
            // views are reattached inside them.
            createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(
                            res, tempBmp3), new BitmapDrawable(res, tempBmp4)
            );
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
     * Saves and shares the collage. onPreExecute renders and writes the PNG on the UI thread,
     * doInBackground asks the media scanner to index the file, and onPostExecute opens the share
     * screen only if the file exists.
     */
    private class SaveImageAsync extends AsyncTask<String, Void, String> {
        /**
         * This dialog belongs to the save task alone and hides the activity's shared dialog within
         * this class.
         */
        ProgressDialog dialog = new ProgressDialog(EditorActivity_3Grid3D.this);
        File isfile;
        String filename;

        @Override
        protected String doInBackground(String... params) {
            // This path must match the one saveFrameLayout wrote in onPreExecute.
            isfile = new File(
                    android.os.Environment.getExternalStorageDirectory() + "/Collage 3D/"
                            + filename);

            // Scanning makes the new PNG visible to gallery apps; the completion callback does
            // nothing.
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{isfile.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
            return null;
        }

        /**
         * A missing file, for example after a swallowed write error, skips the share screen
         * silently.
         */
        protected void onPostExecute(String param) {
            dialog.dismiss();
            System.gc();
            // isfile was set in doInBackground, which always runs before onPostExecute.
            if (isfile.exists()) {
                Uri imageUri = Uri.fromFile(isfile);
                if (imageUri != null) {
                    opensharekit(imageUri);
                }
            }
        }

        /**
         * The filename is set before saveFrameLayout uses it, and doInBackground builds the same
         * path from this field.
         */
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Saving your image...");
            dialog.show();
            // A random UUID name keeps each save from overwriting an earlier one. The layout is
            // rendered here, on the UI thread that also draws it.
            filename = UUID.randomUUID().toString() + ".png";
            // saveFrameLayout's returned bitmap is not used here; only the written file matters.
            saveFrameLayout(
                    mainframelayout,
                    android.os.Environment.getExternalStorageDirectory() + "/Collage 3D/"
                            + filename);
        }
    }

    /**
     * Opens the share screen for the saved image and then shows the interstitial if one has
     * finished loading.
     */
    private void opensharekit(Uri imageUri) {
        Intent shareKitIntent = new Intent(this, Photoshare.class);
        shareKitIntent.setData(imageUri);
        shareKitIntent.putExtra(
                "NativeAdId",
                "YOUR_PLACEMENT_ID");

        // The request code lets onActivityResult reset the save timer when the share screen
        // returns.
        startActivityForResult(shareKitIntent, OPEN_SHAREKIT_REQUEST_CODE);

        // If no interstitial has loaded yet, none is shown and nothing is retried here.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Loads the three photos scaled to two thirds of the screen width (1080 → 720), wraps each in
     * a SandboxView with its own id, and decodes the first frame's masks and overlay. If any photo
     * fails, the method returns early and the frame bitmaps stay null, so onPostExecute shows the
     * unsupported-image message and finishes.
     */
    class GetResizedBitmaps extends AsyncTask<String, Void, String> {
        Bitmap resized_img1, resized_img2, resized_img3;

        @Override
        protected String doInBackground(String... params) {
            try {
                // ResizeImage receives displayWidth / 1.5 as its size argument; a null result for
                // any photo stops the setup below.
                resized_img1 = new ResizeImage(context).getBitmap(imagePath1,
                        (int) (displayWidth / 1.5f));
                resized_img2 = new ResizeImage(context).getBitmap(imagePath2,
                        (int) (displayWidth / 1.5f));
                resized_img3 = new ResizeImage(context).getBitmap(imagePath3,
                        (int) (displayWidth / 1.5f));
                //continue only if all three images were loaded
                if (resized_img1 != null && resized_img2 != null
                        && resized_img3 != null) {
                    //create view with this images
                    view1 = new SandboxView(context, resized_img1);
                    view2 = new SandboxView(context, resized_img2);
                    view3 = new SandboxView(context, resized_img3);
                } else {
                    return null;
                }

                // SandboxView.onTouch matches these ids to pick the mask it tests; generateViewId
                // is API 17 and later, so older versions use fixed ids 1, 2 and 3.
                if (Build.VERSION.SDK_INT >= 17) {
                    sandboxViewId1 = View.generateViewId();
                    view1.setId(sandboxViewId1);
                    sandboxViewId2 = View.generateViewId();
                    view2.setId(sandboxViewId2);
                    sandboxViewId3 = View.generateViewId();
                    view3.setId(sandboxViewId3);
                } else {
                    sandboxViewId1 = 1;
                    view1.setId(sandboxViewId1);
                    sandboxViewId2 = 2;
                    view2.setId(sandboxViewId2);
                    sandboxViewId3 = 3;
                    view3.setId(sandboxViewId3);
                }

                // These decodes use positionOfImageInGrid, the frame chosen before this screen
                // opened.
                tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne
                                .getResourceId(positionOfImageInGrid, 0),
                        mBitmapOptions);
                tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo
                                .getResourceId(positionOfImageInGrid, 0),
                        mBitmapOptions);
                tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree
                                .getResourceId(positionOfImageInGrid, 0),
                        mBitmapOptions);

                tempBmp4 = BitmapFactory.decodeResource(res,
                        pipImages.getResourceId(positionOfImageInGrid, 0),
                        mBitmapOptionsPIP);
            } catch (Exception e) {
                Log.i("Activity 3", "" + e.getMessage());
            }

            return null;
        }

        /**
         * Dismisses the shared dialog and builds the frame gallery, then applies the frame only if
         * all four frame bitmaps were decoded; otherwise it shows the unsupported-image message
         * and finishes.
         */
        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // The gallery is filled before the success check, so it is built even on the path that
            // finishes the activity.
            setIconForPipGallery();
            // All four bitmaps must exist, since a null bitmap would give an empty mask or
            // overlay.
            if (tempBmp1 != null && tempBmp2 != null && tempBmp3 != null
                    && tempBmp4 != null) {
                createPipCollage(new BitmapDrawable(res, tempBmp1),
                        new BitmapDrawable(res, tempBmp2), new BitmapDrawable(
                                res, tempBmp3), new BitmapDrawable(res, tempBmp4));
                //shows the custom toast string at the bottom
                new Util().customToast(EditorActivity_3Grid3D.this);
            } else {
                Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
                finish();
            }

        }

        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }
    }


    /**
     * A photo view that the user can pan with one finger and pinch to zoom and rotate with two.
     * Its position, scale and angle persist while it is detached and re-added by createPipCollage.
     */
    public class SandboxView extends View implements OnTouchListener {
        private final Bitmap bitmap;
        private final int width, height;
        private Matrix transform = new Matrix();
        private Vector2D position = new Vector2D();
        private float scale = 1f, angle;
        /**
         * Tracks pointer positions between events; onTouch reads the current and previous points
         * from it.
         */
        public TouchManager touchManager = new TouchManager(2);
        private boolean isInitialized = false;
        Paint paint;
        /**
         * Current and previous points for the first two fingers, cleared and read again on each
         * touch event.
         */
        private Vector2D vca = null, vcb = null, vpa = null, vpb = null;

        /**
         * The bitmap's size is stored once, because onDraw centers the bitmap on its own midpoint.
         */
        public SandboxView(Context context, Bitmap bmp) {
            super(context);
            bitmap = bmp;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            this.setOnTouchListener(this);
            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);

        }

        /**
         * For example, π/2 radians becomes 90 degrees.
         */
        private float getDegreesFromRadians(float radians) {
            return (float) (radians * 180 / Math.PI);
        }


        /**
         * Each frame rebuilds the matrix from position, scale and angle instead of applying
         * changes in steps, so the values cannot drift.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // The first draw centers the photo in the view: a 600×600 view puts its midpoint at
            // (300, 300).
            if (!isInitialized) {
                int canvasWidth = getWidth();
                int canvasHeight = getHeight();

                position.set(canvasWidth / 2, canvasHeight / 2);

                isInitialized = true;
            }

            // Order matters: shift the bitmap so its center is at the origin, rotate and scale
            // about that center, then move it to position. A 400×300 bitmap is first shifted by
            // (-200, -150).
            transform.reset();
            transform.postTranslate(-width / 2.0f, -height / 2.0f);
            transform.postRotate(getDegreesFromRadians(angle));
            transform.postScale(scale, scale);
            transform.postTranslate(position.getX(), position.getY());
            canvas.drawBitmap(bitmap, transform, paint);
        }

        /**
         * On touch-down, a touch outside the view or on a transparent pixel of that layout's mask
         * returns false, so the gesture is not claimed here and can reach a view below. Any other
         * event updates the transform and returns true.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returning true while the ad panel is open swallows the touch, so the photo cannot be
            // moved behind the panel.
            if (IsNativeAdVisible) {
                return true;
            }
            // Every touch on a photo first calls disableAll on the stickers.
            disableall();//disabling all the imported images
            // The mask check runs only on ACTION_DOWN: once the down is accepted, the rest of the
            // gesture arrives here without being checked.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId3) {
                positionX = (int) (event.getX());
                positionY = (int) (event.getY());
                if (positionX > 0 && positionY > 0
                        && positionX < v.getWidth()
                        && positionY < v.getHeight()) {
                    // A pixel value of 0 is fully transparent, so the touch falls outside this
                    // frame's visible area.
                    if (maskedframelayout3.getMaskBitmap().getPixel(positionX,
                            positionY) == 0) // alpha value;
                    {
                        return false;
                    }

                } else {
                    return false;
                }
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId2) {
                positionX = (int) (event.getX());
                positionY = (int) (event.getY());
                if (positionX > 0 && positionY > 0
                        && positionX < v.getWidth()
                        && positionY < v.getHeight()) {
                    if (maskedframelayout2.getMaskBitmap().getPixel(positionX,
                            positionY) == 0)
                        return false;
                } else {
                    return false;
                }

            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId1) {
                positionX = (int) (event.getX());
                positionY = (int) (event.getY());
                if (positionX > 0 && positionY > 0
                        && positionX < v.getWidth()
                        && positionY < v.getHeight()) {
                    if (maskedframelayout1.getMaskBitmap().getPixel(positionX,
                            positionY) == 0)
                        return false;
                } else {
                    return false;
                }

            }
            // The point fields are cleared so values from an earlier event are never reused.
            vca = vcb = vpa = vpb = null;
            try {
                // Any error thrown while updating the gesture is caught below, and the event is
                // still reported as handled.
                touchManager.update(event);

                // With one finger down, the photo moves by that finger's change since the last
                // event.
                if (touchManager.getPressCount() == 1) {
                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);
                    position.add(touchManager.moveDelta(0));
                } else if (touchManager.getPressCount() == 2) {
                    // With two fingers down, only scale and angle change; position stays where it
                    // was.
                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);
                    vcb = touchManager.getPoint(1);
                    vpb = touchManager.getPreviousPoint(1);

                    Vector2D u = touchManager.getVector(0, 1);
                    Vector2D v1 = touchManager.getPreviousVector(0, 1);

                    // Zoom follows the change in distance between the fingers: a previous spread
                    // of 100 pixels and a current one of 150 multiply scale by 1.5.
                    float magu = u.getLength();
                    float magv = v1.getLength();

                    // A zero previous spread, with both fingers on the same point, would divide by
                    // zero, so scaling is skipped for that event.
                    if (magv != 0)
                        scale *= magu / magv;

                    // The signed angle between the current and previous finger vectors is
                    // subtracted to update the photo's rotation.
                    angle -= Vector2D.getSignedAngleBetween(u, v1);

                }
                // Redraw so onDraw rebuilds the matrix with the new values.
                invalidate();

            } catch (Throwable e) {

            }
            // Returning true claims the gesture, so the move and up events keep arriving at this
            // view.
            return true;
        }

    }

}
