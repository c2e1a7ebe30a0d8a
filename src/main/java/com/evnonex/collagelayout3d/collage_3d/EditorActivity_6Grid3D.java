/*
 * Runs a six-photo 3D collage editor: each photo sits in its own mask-shaped cell under a
 * decorative frame, and stickers can be laid over the whole square collage. onCreate reads six
 * image paths and a layout index from the Intent and starts GetResizedBitmaps, which decodes the
 * photos and that layout's six masks plus frame off the UI thread. Its onPostExecute wraps each
 * photo in a draggable, pinch-zoomable SandboxView and hands them to createPipCollage. Tapping a
 * thumbnail reruns the mask and frame decoding through ChangePIPImageAsynTask for another layout
 * index. Saving renders mainFrameLayout to a PNG and opens the share screen, while native and
 * interstitial ads are loaded alongside; the IsNativeAdVisible flag blocks editing input whenever
 * the ad popup is open.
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
import android.util.Log;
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
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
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
import java.util.List;
import java.util.UUID;

/**
 * Serves as its own click listener for the save, sticker and ad-popup buttons, and as the sticker
 * picker's callback, so a chosen sticker resource comes back through stickerOnClick.
 */
public class EditorActivity_6Grid3D extends Activity implements View.OnClickListener, View.OnTouchListener, StickerFragment.StickerGridClickListner {
    /**
     * The six cells of the collage, numbered in the same order as the mask arrays and the
     * SandboxView ids; each one clips its child with the mask drawable it is given.
     */
    private MaskFrameLayout maskedFrameLayout1, maskedFrameLayout2, maskedFrameLayout3, maskedFrameLayout4, maskedFrameLayout5;
    private FrameLayout mainFrameLayout;
    private MaskFrameLayout maskedFrameLayout6;
    private FrameLayout frameLayoutPIP;
    private Context context;
    /**
     * Source photo paths, filled only when the Intent carries exactly six entries.
     */
    private String imagePath1, imagePath2, imagePath3, imagePath4, imagePath5, imagePath6;
    private Resources res;
    private int displaywidth;
    private LinearLayout Pipframe_gallery;
    private FrameLayout inflateLayout;
    private ProgressDialog dialog;
    private BitmapFactory.Options mBitmapOptions;

    /**
     * Decoded layout art shared by both loading tasks and onDestroy: tempBmp1 to tempBmp6 are the
     * six cell masks and tempBmp7 is the frame drawn over them. Each layout change overwrites them
     * with new decodes.
     */
    private Bitmap tempBmp1 = null, tempBmp2 = null, tempBmp3 = null, tempBmp4 = null, tempBmp5 = null, tempBmp6 = null, tempBmp7 = null;

    /**
     * The six SandboxViews holding the user's photos; they survive layout changes and are only
     * re-parented into the cells.
     */
    private View view1, view2, view3, view4, view5, view6;

    /**
     * Last ACTION_DOWN coordinates, written by whichever SandboxView is hit-tested against its
     * mask.
     */
    private int positionX;

    private int positionY;

    private BitmapFactory.Options mBitmapOptionsPIP;

    /**
     * Ids given to view1 to view6, which SandboxView.onTouch compares against to pick the mask
     * used for hit-testing.
     */
    private int sandboxViewId1;

    private int sandboxViewId2;

    private int sandboxViewId3;

    private int sandboxViewId4;
    private int sandboxViewId5;

    private int sandboxViewId6;

    Display display;
    Animation animation;
    LinearLayout layoutContainer;
    FrameLayout frameLayout;
    /**
     * True when the last native ad to load was an app-install ad, false for a content ad; the
     * popup button uses it to choose which layout to inflate.
     */
    boolean isNativeInstall;
    private NativeAppInstallAd adviewNative;
    private NativeContentAd adviewNativeContent;
    private LinearLayout requestPopup;
    ImageView popUpImageView;
    private Display screenDisplay;
    /**
     * True while the native ad popup is shown; touch and click handlers return early while it is
     * set, so the collage cannot be edited behind the ad.
     */
    private boolean IsNativeAdVisible = false;
    ClipArt ca;
    /**
     * Next id handed to a new sticker view; starts at 1 and grows by one per sticker.
     */
    private int count = 1;
    private InterstitialAd mInterstitialAd;
    /**
     * Index of the chosen layout, used as the entry index into every TypedArray below; defaults to
     * 0 when the Intent lacks it.
     */
    private int positionOfImageInGrid;
    private static int OPEN_SHAREKIT_REQUEST_CODE = 3;
    /**
     * Parallel resource arrays: entry i of each mask array, pipImages and pipFrameSmallImages all
     * belong to layout i, so they must have matching lengths and order.
     */
    TypedArray pipFrameSmallImages, maskImageOne, maskImageTwo, maskImageThree, maskImageFour, maskImageFive, maskImageSix, pipImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor3d);
        pipFrameSmallImages = getResources().obtainTypedArray(R.array.pipFrameSmallImages_6Grid3DCollage);
        maskImageOne = getResources().obtainTypedArray(R.array.maskImageOne_6Grid3DCollage);
        maskImageTwo = getResources().obtainTypedArray(R.array.maskImageTwo_6Grid3DCollage);
        maskImageThree = getResources().obtainTypedArray(R.array.maskImageThree_6Grid3DCollage);
        maskImageFour = getResources().obtainTypedArray(R.array.maskImageFour_6Grid3DCollage);
        maskImageFive = getResources().obtainTypedArray(R.array.maskImageFive_6Grid3DCollage);
        maskImageSix = getResources().obtainTypedArray(R.array.maskImageSix_6Grid3DCollage);
        pipImages = getResources().obtainTypedArray(R.array.pipImages_6Grid3DCollage);
        // The ads SDK is initialized here, before the interstitial and native loads later in
        // onCreate.
        MobileAds.initialize(this,
                "YOUR_ADMOB_APP_ID");
        requestPopup = (LinearLayout) findViewById(R.id.popupButton);
        frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        popUpImageView = (ImageView) findViewById(R.id.popUpImageView);
        context = this;
        res = context.getResources();
        ArrayList<String> imagePathList = getIntent().getStringArrayListExtra("imagePathList");
        positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);
        // The editor needs exactly six photos; any other count, or a missing extra, shows a toast
        // and finishes the activity.
        if (imagePathList != null && imagePathList.size() == 6) {
            imagePath1 = imagePathList.get(0);
            imagePath2 = imagePathList.get(1);
            imagePath3 = imagePathList.get(2);
            imagePath4 = imagePathList.get(3);
            imagePath5 = imagePathList.get(4);
            imagePath6 = imagePathList.get(5);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }
        // Both option sets turn off dithering and mark decoded bitmaps purgeable;
        // mBitmapOptionsPIP is the set used for some of the mask and frame decodes.
        mBitmapOptions = new BitmapFactory.Options();
        mBitmapOptions.inDither = false;
        mBitmapOptions.inPurgeable = true;
        mBitmapOptionsPIP = new BitmapFactory.Options();
        mBitmapOptionsPIP.inDither = false;
        mBitmapOptionsPIP.inPurgeable = true;
        screenDisplay = getWindowManager().getDefaultDisplay();
        displaywidth = screenDisplay.getWidth();

        // initViews must run first so mainFrameLayout, the cells and the dialog exist before they
        // are sized here and used by the loading task.
        initViews();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        requestNewInterstitial();
        // Reloading in onAdClosed keeps an interstitial queued for the next share.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        // Makes the collage area a square as wide as the screen, e.g. 1080 x 1080 on a
        // 1080-pixel-wide display; the cast requires its parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
        lp.width = displaywidth;
        lp.height = displaywidth;
        mainFrameLayout.setLayoutParams(lp);
        // Starts the asynchronous photo and mask decode; ca is created afterwards on the UI
        // thread, before the task's results are delivered.
        initFunction();
        ca = new ClipArt(context);

        // The popup ad icon is sized from the save drawable's width, used for both sides: a
        // 100-pixel-wide save icon gives an 80 x 80 view.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.save);
        LinearLayout.LayoutParams imgbmp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgbmp.width = (int) (bmp.getWidth() * 0.8);
        imgbmp.height = (int) (bmp.getWidth() * 0.8);
        popUpImageView.setLayoutParams(imgbmp);
        // The ad container stays hidden until the popup button is tapped; the button itself is
        // only shown once refreshAd delivers an ad.
        layoutContainer.setVisibility(View.INVISIBLE);

        requestPopup.setOnClickListener(this);
        // The scale animation repeats until the popup button is tapped, where it is cancelled.
        animation.setRepeatCount(Animation.INFINITE);

        // Starts the first native ad request; its listeners reveal the popup button.
        refreshAd();
    }

    /**
     * Applies one layout: sets each cell's mask and the frame background, then moves the six photo
     * views into their cells. A view cannot be added while it still has a parent, so each cell is
     * emptied first; this lets a later layout change reuse the same SandboxViews without losing
     * their pan, zoom and rotation.
     */
    private void createPipCollage(Drawable d1, Drawable d2, Drawable d3, Drawable d4, Drawable d5, Drawable d6, Drawable frame) {
        maskedFrameLayout1.setmDrawableMask(d1);
        maskedFrameLayout2.setmDrawableMask(d2);
        maskedFrameLayout3.setmDrawableMask(d3);
        maskedFrameLayout4.setmDrawableMask(d4);
        maskedFrameLayout5.setmDrawableMask(d5);
        maskedFrameLayout6.setmDrawableMask(d6);

        frameLayoutPIP.setBackgroundDrawable(frame);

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
     * Sends the event to the cell's SandboxView when the cell holds one, otherwise to the cell
     * itself.
     */
    private void dispatchEventToView(FrameLayout mChildHasTouch, MotionEvent event) {
        if (mChildHasTouch.getChildAt(0) instanceof SandboxView) {
            mChildHasTouch.getChildAt(0).dispatchTouchEvent(event);
        } else {
            mChildHasTouch.dispatchTouchEvent(event);
        }
    }


    /**
     * Opens the share screen for the saved file and then shows the interstitial over it if one has
     * finished loading; if not, sharing proceeds without an ad.
     */
    private void opensharekit(Uri imageuri) {
        Intent sharekit = new Intent(this, Photoshare.class);
        sharekit.setData(imageuri);
        sharekit.putExtra("NativeAdId", "YOUR_SHAREKIT_NATIVE_AD_ID");
        startActivityForResult(sharekit, OPEN_SHAREKIT_REQUEST_CODE);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Binds an app-install ad to its popup view: registers the headline, body, call-to-action,
     * icon and media views with the ad view before setNativeAd, so the SDK knows which views show
     * each asset.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        // Closing the popup empties the ad holder, hides the container, clears the ad-visible
        // flag, passes it to ca and requests a fresh ad so the button can reappear.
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
        // Media View
        MediaView mainImageView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams params = mainImageView.getLayoutParams();
        // Media height is one 3.5th of the screen height, e.g. 1920 / 3.5 = 548 pixels after
        // truncation.
        params.height = (int) (screenDisplay.getHeight() / 3.5f);
        mainImageView.setLayoutParams(params);
        adView.setMediaView(mainImageView);
        adView.setNativeAd(nativeAppInstallAd);

    }


    /**
     * Requests one native ad that may come back as either an app-install or a content ad;
     * whichever listener fires records the ad, puts its image on the popup button, and shows,
     * enables and animates the button.
     */
    private void refreshAd() {

        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID");

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {

                isNativeInstall = true;
                // The cast assumes the icon drawable is a BitmapDrawable.
                Drawable dr = appInstallAd.getIcon().getDrawable();
                Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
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
                Bitmap bitmap = null;
                isNativeInstall = false;
                try {
                    // Uses the content ad's logo when present and a BitmapDrawable; otherwise, or
                    // when reading it throws, falls back to the bundled ads icon so the button
                    // always has an image.
                    if (contentAd.getLogo() != null && contentAd.getLogo().getDrawable() != null) {

                        bitmap = ((BitmapDrawable) contentAd.getLogo().getDrawable()).getBitmap();

                    }
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
                } catch (Exception e) {
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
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
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // A failed load does nothing, so the popup button keeps whatever state it had.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Loads the next interstitial; called at start-up and after each close so one is ready when
     * opensharekit runs.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Binds a content ad to its popup view, registering each asset view before setNativeAd. The
     * logo view is hidden when the ad has no logo, and only the first of the ad's images is shown,
     * left unset when the list is empty.
     */
    private void showNativeContentAd(NativeContentAd nativeContentAd,
                                     NativeContentAdView contentView) {

        contentView.setHeadlineView(contentView.findViewById(R.id.contentAdsTitle));
        contentView.setBodyView(contentView.findViewById(R.id.contentAdsBody));
        ImageView mainImageView = (ImageView) contentView.findViewById(R.id.contentAdsImage);
        ViewGroup.LayoutParams params = mainImageView.getLayoutParams();
        params.height = (int) (screenDisplay.getHeight() / 3.5f);
        mainImageView.setLayoutParams(params);
        contentView.setImageView(mainImageView);
        contentView.setCallToActionView(contentView.findViewById(R.id.contentAction));
        contentView.setLogoView(contentView.findViewById(R.id.contentAdsLogo));
        // Same close behaviour as the app-install popup: hide, clear the flag, tell ca, and
        // request a new ad.
        contentView.findViewById(R.id.close_ad_content).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                frameLayout.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                ca.checkadVisibility(IsNativeAdVisible);
                refreshAd();

            }
        });
        ((TextView) contentView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) contentView.getBodyView()).setText(nativeContentAd.getBody());
        ((Button) contentView.getCallToActionView()).setVisibility(View.VISIBLE);
        ((Button) contentView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) contentView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            contentView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) contentView.getLogoView()).setImageDrawable(
                    logoImage.getDrawable());
            contentView.getLogoView().setVisibility(View.VISIBLE);
        }

        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) contentView.getImageView()).setImageDrawable(
                    images.get(0).getDrawable());
        }

        contentView.setNativeAd(nativeContentAd);

    }
    /**
     * Walks the view tree depth-first, detaching background drawable callbacks and then removing
     * children. Some ViewGroups, such as AdapterView, throw UnsupportedOperationException from
     * removeAllViews; that is caught so the walk still completes.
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
            } catch (UnsupportedOperationException ignored) {

            }
        }
    }

    /**
     * Back first closes an open ad popup, also refreshing the ad; only when no popup is shown does
     * it leave the activity.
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
     * Adds a sticker bitmap as a new ClipArt view on top of the collage, with the screen size as
     * its two size arguments. From API 17 it uses the display's width and height; below that it
     * calls getRawWidth and getRawHeight reflectively, and if either lookup or call fails both
     * stay 0. A null bitmap adds nothing.
     */
    @TargetApi(17)
    public void AddBitmapOnFramelayout(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        int horizontaloffset = 0;
        int verticaloffset = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            horizontaloffset = displaywidth;
            verticaloffset = screenDisplay.getHeight();
        } else {
            Method mGetRawH = null, mGetRawW = null;
            int realWidth = 0, realHeight = 0;

            try {
                mGetRawH = Display.class.getMethod("getRawHeight");
                mGetRawW = Display.class.getMethod("getRawWidth");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            // both raw getters are needed; otherwise the size stays 0
            if (mGetRawH != null && mGetRawW != null) {
                try {
                    realWidth = (Integer) mGetRawW.invoke(screenDisplay);
                    realHeight = (Integer) mGetRawH.invoke(screenDisplay);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

            horizontaloffset = realWidth;
            verticaloffset = realHeight;
        }

        // Each sticker gets the next id from count, so ids run 1, 2, 3 and so on in the order
        // stickers are added.
        ClipArt sandboxEditor = new ClipArt(context, bitmap, horizontaloffset, verticaloffset);
        mainFrameLayout.addView(sandboxEditor);
        sandboxEditor.setId(count++);
        // Tapping a sticker calls disableall on every ClipArt, unless the ad popup is open.
        sandboxEditor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (IsNativeAdVisible) {
                    return;
                }
                disableall();
            }
        });


    }

    /**
     * Calls disableAll on every ClipArt child of mainFrameLayout; other children, such as the
     * inflated cell layout, are skipped.
     */
    public void disableall() {

        for (int i = 0; i < mainFrameLayout.getChildCount(); i++) {
            if (mainFrameLayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) mainFrameLayout.getChildAt(i)).disableAll();
            }
        }

    }

    /**
     * Inflates the six-cell layout into inflateLayout, using mainFrameLayout only for layout
     * params, and caches the six cells and the frame view.
     */
    void initViews() {
        dialog = new ProgressDialog(EditorActivity_6Grid3D.this);
        inflateLayout = (FrameLayout) EditorActivity_6Grid3D.this.findViewById(R.id.Inflatelayout);
        Pipframe_gallery = (LinearLayout) findViewById(R.id.Pipframe_gallery);
        mainFrameLayout = (FrameLayout) findViewById(R.id.mainframelayout);
        View v = getLayoutInflater().inflate(R.layout.frameinflate_for6grid, mainFrameLayout, false);
        inflateLayout.addView(v);

        maskedFrameLayout1 = (MaskFrameLayout) v.findViewById(R.id.six_maskedframelayout1);
        maskedFrameLayout2 = (MaskFrameLayout) v.findViewById(R.id.six_maskedframelayout2);
        maskedFrameLayout3 = (MaskFrameLayout) v.findViewById(R.id.six_maskedframelayout3);
        maskedFrameLayout4 = (MaskFrameLayout) v.findViewById(R.id.six_maskedframelayout4);
        maskedFrameLayout5 = (MaskFrameLayout) v.findViewById(R.id.six_maskedframelayout5);
        maskedFrameLayout6 = (MaskFrameLayout) v.findViewById(R.id.six_maskedframelayout6);
        frameLayoutPIP = (FrameLayout) v.findViewById(R.id.six_framelayout_pip);
        Pipframe_gallery.setVisibility(View.VISIBLE);
    }

    /**
     * Decoding runs in an AsyncTask; the views are only filled in its onPostExecute.
     */
    void initFunction() {
        GetResizedBitmaps getResizedBitmaps = new GetResizedBitmaps();
        getResizedBitmaps.execute();
    }



    /**
     * Every click is ignored while the sticker picker is visible or the ad popup is open. When no
     * sticker fragment exists, the lookup throws and the catch lets the click proceed.
     */
    @Override
    public void onClick(View v) {

        try {
            StickerFragment fragment1 = ((StickerFragment) getFragmentManager().findFragmentByTag("stickerFragment"));
            if (fragment1.isVisible() != true) {

            } else {
                return;
            }
        } catch (Exception ne) {

        }

        if (IsNativeAdVisible) {
            return;
        }
        switch (v.getId()) {

            // Saving only happens when no sticker fragment is attached at all, even a hidden one.
            // Stickers are disabled first so they are rendered as they will appear in the saved
            // image.
            case R.id.save:

                try {
                    StickerFragment fragment1 = ((StickerFragment) getFragmentManager().findFragmentByTag("stickerFragment"));
                    if (fragment1 != null) {
                        return;
                    } else {
                        disableall();
                        new SaveImageAsync().execute();

                    }
                } catch (Exception ne) {

                    disableall();
                    new SaveImageAsync().execute();
                }
                break;
            // Opens the sticker picker in its holder, replacing any earlier one under the same
            // tag; picks come back through stickerOnClick.
            case R.id.Sticker_btn:
                disableall();
                StickerFragment fragment1 = new StickerFragment();
                fragment1.setOnStickerGridClickListner(this);
                getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder, fragment1, "stickerFragment").commit();
                break;
            // Opening the popup stops and hides the button, shows the container, sets the flag,
            // and inflates the layout matching the kind of ad last loaded.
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
                    View adViewfb = null;
                    if (isNativeInstall) {
                        adViewfb = getLayoutInflater()
                                .inflate(R.layout.ad_app_install_popup, null);
                        populateAppInstallAdView(adviewNative,
                                (NativeAppInstallAdView) adViewfb);
                    } else {
                        adViewfb = getLayoutInflater()
                                .inflate(R.layout.native_content_ads, null);
                        showNativeContentAd(adviewNativeContent,
                                (NativeContentAdView) adViewfb);
                    }
                    frameLayout.removeAllViews();
                    frameLayout.addView(adViewfb);
                }
                break;
        }
    }

    /**
     * Recycles each decoded mask and frame bitmap that is still live, drops the photo views and
     * detaches drawables from the root view; any exception here is swallowed so teardown does not
     * crash.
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
     * Forwards the touch to the first cell below the highest-numbered cell whose first child is a
     * SandboxView; when none of cells two to six hold one it returns false and does nothing. It
     * always returns false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        FrameLayout mChildHasTouch = null;
        if (maskedFrameLayout6.getChildCount() > 0 && maskedFrameLayout6.getChildAt(0) instanceof SandboxView) {
            mChildHasTouch = maskedFrameLayout5;
        } else if (maskedFrameLayout5.getChildCount() > 0 && maskedFrameLayout5.getChildAt(0) instanceof SandboxView) {
            mChildHasTouch = maskedFrameLayout4;
        } else if (maskedFrameLayout4.getChildCount() > 0 && maskedFrameLayout4.getChildAt(0) instanceof SandboxView) {
            mChildHasTouch = maskedFrameLayout3;
        } else if (maskedFrameLayout3.getChildCount() > 0 && maskedFrameLayout3.getChildAt(0) instanceof SandboxView) {
            mChildHasTouch = maskedFrameLayout2;
        } else if (maskedFrameLayout2.getChildCount() > 0 && maskedFrameLayout2.getChildAt(0) instanceof SandboxView) {
            mChildHasTouch = maskedFrameLayout1;
        } else {
            return false;
        }
        dispatchEventToView(mChildHasTouch, event);
        return false;
    }

    /**
     * Decodes the six photos and the chosen layout's masks and frame in the background. An
     * exception stops decoding and is only logged; onPostExecute then checks only the six photos,
     * and if any is null it shows a toast and finishes.
     */
    class GetResizedBitmaps extends AsyncTask<String, Void, String> {
        Bitmap b1, b2, b3, b4, b5, b6;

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
            try {
                // Each photo is requested with a size argument of two thirds of the screen width,
                // e.g. 1080 / 1.5 = 720.
                b1 = new ResizeImage(context).getBitmap(imagePath1, (int) (displaywidth / 1.5f));
                b2 = new ResizeImage(context).getBitmap(imagePath2, (int) (displaywidth / 1.5f));
                b3 = new ResizeImage(context).getBitmap(imagePath3, (int) (displaywidth / 1.5f));
                b4 = new ResizeImage(context).getBitmap(imagePath4, (int) (displaywidth / 1.5f));
                b5 = new ResizeImage(context).getBitmap(imagePath5, (int) (displaywidth / 1.5f));
                b6 = new ResizeImage(context).getBitmap(imagePath6, (int) (displaywidth / 1.5f));
                // A missing index in the typed array yields resource id 0 from getResourceId.
                tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp4 = BitmapFactory.decodeResource(res, maskImageFour.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp5 = BitmapFactory.decodeResource(res, maskImageFive.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp6 = BitmapFactory.decodeResource(res, maskImageSix.getResourceId(positionOfImageInGrid, 0), mBitmapOptionsPIP);
                tempBmp7 = BitmapFactory.decodeResource(res, pipImages.getResourceId(positionOfImageInGrid, 0));

            } catch (Exception e) {
                Log.i("Activity 6", "" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();

            if (b1 != null && b2 != null && b3 != null && b4 != null && b5 != null && b6 != null) {
                // Thumbnails are added only after a successful load, so a layout can't be chosen
                // before the photo views exist.
                setIconForPipGallery();

                view1 = new SandboxView(context, b1);
                view2 = new SandboxView(context, b2);
                view3 = new SandboxView(context, b3);
                view4 = new SandboxView(context, b4);
                view5 = new SandboxView(context, b5);
                view6 = new SandboxView(context, b6);

                // generateViewId exists from API 17; older devices use fixed ids 1 to 6, which
                // SandboxView.onTouch reads back through the sandboxViewId fields.
                if (android.os.Build.VERSION.SDK_INT >= 17) {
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
                // tempBmp1 to tempBmp6 become the cell masks and tempBmp7 the frame.
                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4), new BitmapDrawable(res, tempBmp5), new BitmapDrawable(res, tempBmp6), new BitmapDrawable(res, tempBmp7));
                Util util = new Util();
                util.customToast(EditorActivity_6Grid3D.this);

            } else {
                Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
                finish();
            }

        }

    }

    /**
     * Shows one photo that can be dragged with one finger and scaled and rotated with two. Its
     * state is the centre position, scale and angle, and onDraw rebuilds the matrix from them on
     * every frame.
     */
    public class SandboxView extends View implements View.OnTouchListener {

        /**
         * Fixed source size used to centre the bitmap on its own midpoint when drawing.
         */
        private final Bitmap bitmap;

        private final int width;
        private final int height;

        private Matrix transform = new Matrix();

        /**
         * Where the bitmap's centre is drawn, in view pixels; set to the view centre on the first
         * draw.
         */
        private Vector2D position = new Vector2D();

        private float scale = 1.0f;

        /**
         * Rotation in radians, converted to degrees only for the matrix.
         */
        private float angle = 0.0f;

        private TouchManager touchManager = new TouchManager(2);
        private Paint paint;
        private boolean isInitialized = false;

        /**
         * Current and previous finger points filled in on each touch event.
         */
        private Vector2D vca = null;
        private Vector2D vcb = null;
        private Vector2D vpa = null;
        private Vector2D vpb = null;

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

        /**
         * Converts radians to degrees, e.g. PI/2 gives 90.
         */
        private float getDegreesFromRadians(float angle) {
            return (float) (angle * 180.0 / Math.PI);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // The view's size is known by its first draw, so the photo is centred once then: a 540
            // x 540 view gives position (270, 270). After that, touch gestures own the position.
            if (isInitialized == false) {
                int w = getWidth();
                int h = getHeight();
                position.set(w / 2, h / 2);

                isInitialized = true;
            }

            // The order matters: the bitmap centre is moved to the origin, then rotated and scaled
            // about that point, then moved to position. For a 400 x 300 bitmap, its centre (200,
            // 150) goes to (0, 0) and ends at position whatever the angle or scale.
            transform.reset();
            transform.postTranslate(-width / 2.0f, -height / 2.0f);
            transform.postRotate(getDegreesFromRadians(angle));
            transform.postScale(scale, scale);
            transform.postTranslate(position.getX(), position.getY());

            canvas.drawBitmap(bitmap, transform, paint);
        }

        /**
         * All touch is ignored while the ad popup is open. Every touch also calls disableall on
         * the stickers first.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (IsNativeAdVisible) {
                return true;
            }
            disableall();
            // On press, a view whose id matches checks its cell's mask at the touch point. A fully
            // transparent pixel (value 0), or a point on or outside the view's edge, returns
            // false, so this view leaves the press unclaimed. getPixel needs the point inside the
            // mask bitmap, so the mask must be at least as large as the view.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId6) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();

                if (positionX > 0 && positionY > 0
                        && positionX < v.getWidth() && positionY < v.getHeight()) {
                    int pixel = maskedFrameLayout6.getMaskBitmap().getPixel(positionX, positionY);
                    if (pixel == 0) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId5) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();

                if (positionX > 0 && positionY > 0
                        && positionX < v.getWidth() && positionY < v.getHeight()) {
                    int pixel = maskedFrameLayout5.getMaskBitmap().getPixel(positionX, positionY);
                    if (pixel == 0) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId4) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();

                if (positionX > 0 && positionY > 0
                        && positionX < v.getWidth() && positionY < v.getHeight()) {
                    int pixel = maskedFrameLayout4.getMaskBitmap().getPixel(positionX, positionY);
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

                if (positionX > 0 && positionY > 0
                        && positionX < v.getWidth() && positionY < v.getHeight()) {
                    int pixel = maskedFrameLayout3.getMaskBitmap().getPixel(positionX, positionY);
                    if (pixel == 0) {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId2) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();

                if (positionX > 0 && positionY > 0
                        && positionX < v.getWidth() && positionY < v.getHeight()) {
                    int pixel = maskedFrameLayout2.getMaskBitmap().getPixel(positionX, positionY);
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

                if (positionX > 0 && positionY > 0
                        && positionX < v.getWidth() && positionY < v.getHeight()) {
                    int pixel = maskedFrameLayout1.getMaskBitmap().getPixel(positionX, positionY);
                    if (pixel == 0) {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            // reset points of interest
            vca = null;
            vcb = null;
            vpa = null;
            vpb = null;


            // let the touch manager examine the event and update internal
            // stuff
            try {
                // Each event updates the touch manager; one finger pans by the move delta, and two
                // fingers scale and rotate from the change in the vector between them.
                touchManager.update(event);

                // fingers
                int count = touchManager.getPressCount();

                // detect 1-finger pan
                if (count == 1) {
                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);
                    position.add(touchManager.moveDelta(0));
                }

                // detect 2-finger scale/rotate gesture
                else if (count == 2) {
                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);
                    vcb = touchManager.getPoint(1);
                    vpb = touchManager.getPreviousPoint(1);

                    // get current finger-to-finger vector
                    Vector2D vcurrent = touchManager.getVector(0, 1);

                    // get previous finger-to-finger vector
                    Vector2D vprevious = touchManager.getPreviousVector(0, 1);

                    // get scaling difference
                    float currentLength = vcurrent.getLength();
                    float previousLength = vprevious.getLength();
                    // Skips the scale step when the two previous points coincide, which would
                    // divide by zero; e.g. a gap growing from 100 to 150 pixels multiplies scale
                    // by 1.5.
                    if (previousLength != 0) {
                        scale *= (currentLength / previousLength);
                    }

                    // get rotation
                    float da = Vector2D.getSignedAngleBetween(vcurrent, vprevious);
                    // The angle keeps accumulating across events and is converted to degrees in
                    // onDraw.
                    angle -= da;
                }
                // Redraws so the new position, scale or angle shows right away; an error inside
                // the gesture code is swallowed and the event is still consumed.
                invalidate();

            } catch (Throwable t) {
            }
            // Consuming every event that passed the mask check keeps the rest of the gesture
            // coming to this view.
            return true;
        }
    }

    /**
     * Adds one thumbnail per layout. Each thumbnail's ImageView id is set to its index i, and a
     * click passes that id to ChangePIPImageAsynTask as the layout index into every mask array.
     */
    void setIconForPipGallery() {
        for (int i = 0; i < pipFrameSmallImages.length(); i++) {
            View photothumb = getLayoutInflater().inflate(R.layout.galleryinflate_layout, null);
            ImageView pixel = (ImageView) photothumb.findViewById(R.id.lookup_img);
            pixel.setId(i);
            pixel.setImageResource(pipFrameSmallImages.getResourceId(i, 0));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pixel.setLayoutParams(lp);
            Pipframe_gallery.addView(photothumb);
            pixel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (IsNativeAdVisible) {
                        return;
                    }
                    try {
                        ChangePIPImageAsynTask changePIPImageAsynTask = new ChangePIPImageAsynTask();
                        changePIPImageAsynTask.execute(v.getId());
                    } catch (Exception e) {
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
     * Decodes the six masks and the frame for the chosen layout index in the background, then
     * applies them through createPipCollage on the UI thread; the photo views keep their current
     * transforms.
     */
    private class ChangePIPImageAsynTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            int id = params[0];
            tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne.getResourceId(id, 0), mBitmapOptions);
            tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo.getResourceId(id, 0), mBitmapOptions);
            tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree.getResourceId(id, 0), mBitmapOptions);
            tempBmp4 = BitmapFactory.decodeResource(res, maskImageFour.getResourceId(id, 0), mBitmapOptions);
            tempBmp5 = BitmapFactory.decodeResource(res, maskImageFive.getResourceId(id, 0), mBitmapOptions);
            tempBmp6 = BitmapFactory.decodeResource(res, maskImageSix.getResourceId(id, 0), mBitmapOptions);
            tempBmp7 = BitmapFactory.decodeResource(res, pipImages.getResourceId(id, 0), mBitmapOptionsPIP);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4), new BitmapDrawable(res, tempBmp5), new BitmapDrawable(res, tempBmp6), new BitmapDrawable(res, tempBmp7));

            dialog.dismiss();
        }

    }

    /**
     * Renders and writes the collage in onPreExecute on the UI thread, because drawing the view
     * tree must happen there. It then starts a media scan of the file in the background and, once
     * the file exists, opens the share screen.
     */
    private class SaveImageAsync extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;
        File isfile;

        public SaveImageAsync() {

            this.dialog = new ProgressDialog(EditorActivity_6Grid3D.this);

        }


        @Override
        protected void onPreExecute() {

            dialog.setCancelable(false);
            dialog.setMessage("Saving your image...");
            dialog.show();
            // Each save gets a random UUID name, so saves never overwrite earlier ones; the same
            // path string is used both to write the file and to check it.
            String filepath = UUID.randomUUID().toString() + ".png";
            saveFrameLayout(mainFrameLayout, Environment.getExternalStorageDirectory() + "/Collage 3D/" + filepath);
            isfile = new File(Environment.getExternalStorageDirectory() + "/Collage 3D/" + filepath);
        }

        @Override
        protected String doInBackground(String... params) {
            // scanFile returns at once and scans on its own, so doInBackground does not wait for
            // the scan to finish.
            MediaScannerConnection.scanFile(context, new String[]{isfile.toString()}, null,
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
            // Sharing is skipped when the file was not written, since errors inside
            // saveFrameLayout are swallowed.
            if (isfile.exists()) {
                Uri imageuri = Uri.fromFile(isfile);
                if (imageuri != null) {
                    opensharekit(imageuri);
                }
            }

        }

    }

    /**
     * Captures the layout through its drawing cache and writes it as a PNG, creating the Collage
     * 3D folder first if needed. PNG is lossless, so the quality value 100 has no effect. The
     * cache is destroyed in finally, even when writing fails.
     */
    public Bitmap saveFrameLayout(FrameLayout layout, String filepath) {
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        Bitmap bitmap = layout.getDrawingCache();

        try {
            File photofolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Collage 3D" + File.separator);
            photofolder.mkdirs();
            FileOutputStream fileOutputStream;
            fileOutputStream = new FileOutputStream(filepath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
        } finally {
            layout.destroyDrawingCache();
        }
        System.gc();
        return bitmap;
    }

    /**
     * The picker passes a drawable resource id; it is decoded at full resource size and added on
     * top of the collage.
     */
    @Override
    public void stickerOnClick(int stickerId) {

        AddBitmapOnFramelayout(this, BitmapFactory.decodeResource(getResources(), stickerId));
    }
}
