/*
 * Runs a five-photo poster editor. Five image paths arrive in the launching intent, and
 * GetResizedBitmaps decodes them off the UI thread and wraps each one in a SandboxView that can be
 * dragged, pinched and rotated. It then hands the five views to createPipCollage, which places
 * them inside five MaskFrameLayouts under a frame overlay chosen by positionOfImageInGrid. The
 * layout gallery, background gallery, sticker fragment and text screen then edit the square
 * mainframelayout by adding ClipArt and AutofitTextView children, and saving renders that layout
 * to a PNG, asks the media scanner to index it and opens the share screen. A native-ad popup
 * shares state with the rest through IsNativeAdVisible: while it is true, clicks, gallery taps,
 * clip-art taps and SandboxView touches are dropped. The galleries and the SandboxViews exist only
 * after GetResizedBitmaps finishes.
 */
package com.evnonex.collagelayout3d;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.evnonex.instapicframe.StickerFragment;
import com.evnonex.instapicframe.TextActivity;
import com.photo.sharekit.Photoshare;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

import me.grantland.widget.AutofitTextView;

/**
 * The activity is its own click listener and sticker-grid listener; StickerFragment calls back
 * into stickerOnClick when a sticker is picked.
 */
public class EditorActivity_5GridPoster extends Activity implements View.OnClickListener, View.OnTouchListener, StickerFragment.StickerGridClickListner{
    private Context context;
    private Resources res;
    private InterstitialAd mInterstitialAd;
    /**
     * Five slot containers, one per photo; slot N always receives viewN in createPipCollage, and
     * its mask drawable decides which region of the poster that photo shows through.
     */
    private MaskFrameLayout maskedframelayout1, maskedframelayout2, maskedframelayout3, maskedframelayout4, maskedframelayout5;
    /**
     * The five SandboxViews built in GetResizedBitmaps; the same instances are re-attached on
     * every layout switch, so a photo keeps its pan, zoom and rotation across layouts. They are
     * nulled in onBackPressed.
     */
    private View view1, view2, view3, view4, view5;
    /**
     * mainframelayout is the square editing surface (side = displaywidth) that holds the collage,
     * captions and clip-art, and it is the view rendered to the PNG on save; Inflatelayout hosts
     * the inflated five-grid frame.
     */
    private FrameLayout mainframelayout, Inflatelayout;
    ClipArt ca;
    private LinearLayout Pipframe_gallery, BackgroundGallery;
    private SquareImageView squareImageview;
    private ImageView Pipframe_image, ChangeBackground_image, Sticker_image, Text_image;
    /**
     * Resource arrays indexed by layout position. The mask arrays and pipImages pick the masks and
     * frame for the first build, while pipFrameSmallImages and backgroundSmallImages set how many
     * gallery thumbnails are created and which icon each one shows.
     */
    TypedArray pipFrameSmallImages, maskImageOne, maskImageTwo, maskImageThree, maskImageFour, maskImageFive, backgroundSmallImages, pipImages;
    Animation animation;
    FrameLayout frameLayout;
    LinearLayout layoutContainer;

    ImageView popUpImageView;
    private Display screenDisplay;
    private FrameLayout framelayout6;
    /**
     * The three request codes let onActivityResult tell the picked-background result, the
     * text-screen result and the return from the share screen apart; they must stay distinct.
     */
    private static int CHOOSE_IMAGE_REQUEST_CODE = 123, REQ_CODE = 1, OPEN_SHAREKIT_REQUEST_CODE = 3;
    private Uri uri;
    private ImageButton save;
    Display display;
    private NativeAppInstallAd adviewNative;
    private NativeContentAd adviewNativeContent;
    boolean isNativeInstall;
    /**
     * Decoded mask bitmaps for slots 1 to 5 plus the frame bitmap (tempBmp6) of the current
     * layout; they are overwritten on every layout switch and recycled in onBackPressed.
     */
    private Bitmap tempBmp1 = null, tempBmp2 = null, tempBmp3 = null, tempBmp4 = null, tempBmp5 = null, tempBmp6 = null;
    /**
     * count is the next id given to a ClipArt (starting at 1 and incremented per add);
     * sandboxViewIdN is viewN's id, which SandboxView.onTouch compares to pick the mask to
     * hit-test; displaywidth is the screen width in pixels and the collage side length.
     */
    private int count = 1, sandboxViewId1, sandboxViewId2, sandboxViewId3, sandboxViewId4, sandboxViewId5, displaywidth, flipcount = 0;
    private LinearLayout requestPopup;
    /**
     * True while the native ad is open. Every input handler here checks it first and returns
     * early, so the collage cannot be edited behind the ad.
     */
    private boolean IsNativeAdVisible = false;
    private String imagePath1, imagePath2, imagePath3, imagePath4, imagePath5;
    /**
     * The most recently created caption; the edit dialog writes its result into whatever this
     * field refers to when OK is pressed.
     */
    private AutofitTextView toAdd;
    /**
     * Index of the current poster layout (0 to 5 from the gallery, or the intent extra at start);
     * only 0 and 4 get a default caption. positionX and positionY hold the last ACTION_DOWN point
     * used for mask hit-testing.
     */
    private int  positionOfImageInGrid=0,positionX,positionY;


    /**
     * Interpolates with ArgbEvaluator and writes each frame's colour into one reused ColorDrawable
     * set as the view's background. A negative duration keeps the animator's default length. For
     * example, 0xffffff00 to 0x000000 over 2000 ms fades from opaque yellow to fully transparent,
     * because the end value has alpha 0.
     */
    private void animateBetweenColors(final View viewToAnimateItBackground, int colorFrom, final int colorTo, int duration) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Created once per animation and mutated on every update instead of allocating a
            // drawable per frame.
            ColorDrawable culoareFundal = new ColorDrawable(colorFrom);

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                culoareFundal.setColor((int)animator.getAnimatedValue());
                viewToAnimateItBackground.setBackgroundDrawable(culoareFundal);
            }
        });
        if (duration >= 0) {
            colorAnimation.setDuration(duration);
        }
        colorAnimation.start();
    }



    /**
     * The picker's result comes back to onActivityResult under CHOOSE_IMAGE_REQUEST_CODE, with the
     * chosen file path in the "NewImagePath" extra, and becomes the blurred background.
     */
    private void chooseImage() {

        startActivityForResult(new Intent(EditorActivity_5GridPoster.this, MyImagePickerActivity.class), CHOOSE_IMAGE_REQUEST_CODE);

    }

    /**
     * Applies five slot masks and the frame drawable, then re-parents the SandboxViews. Each slot
     * is emptied before addView because viewN is already a child of slot N after the first build,
     * and adding a view that still has a parent throws IllegalStateException.
     */
    private void createPipCollage(Drawable drawable1, Drawable drawable2, Drawable drawable3, Drawable drawable4, Drawable drawable5, Drawable frameDrawable) {
        maskedframelayout1.setmDrawableMask(drawable1);
        maskedframelayout2.setmDrawableMask(drawable2);
        maskedframelayout3.setmDrawableMask(drawable3);
        maskedframelayout4.setmDrawableMask(drawable4);
        maskedframelayout5.setmDrawableMask(drawable5);
        // The frame is drawn as the background of the sixth layout, which sits with the slots
        // inside the inflated frame layout.
        framelayout6.setBackgroundDrawable(frameDrawable);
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
     * Takes a centred square crop whose side is the shorter edge. For 400×300: side 300, cropW =
     * 50, cropH = -50 clamped to 0, so columns 50 to 349 are kept. For 300×400: cropW is clamped
     * to 0, cropH = 50, and newHeight = 400 - 100 = 300. A square input comes back uncropped.
     */
    private Bitmap cropToSquare(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = (height > width) ? width : height;
        int newHeight = (height > width) ? height - (height - width) : height;
        int cropW = (width - height) / 2;
        cropW = (cropW < 0) ? 0 : cropW;
        int cropH = (height - width) / 2;
        cropH = (cropH < 0) ? 0 : cropH;
        return Bitmap.createBitmap(bitmap, cropW, cropH, newWidth, newHeight);
    }


    /**
     * If the container's first child is a SandboxView, the event goes straight to it so its
     * transform logic runs; otherwise the container itself receives the event.
     */
    private void dispatchEventToView(FrameLayout layout, MotionEvent event) {
        if (layout.getChildAt(0) instanceof SandboxView) {
            layout.getChildAt(0).dispatchTouchEvent(event);
        } else {
            layout.dispatchTouchEvent(event);
        }
    }

    /**
     * Reads the text, size, colour and font that TextActivity leaves in its static fields, renders
     * them to a bitmap and adds it as movable clip-art; called only after TextActivity returns
     * RESULT_OK.
     */
    private void getText() {
        AddBitmapOnFramelayout(EditorActivity_5GridPoster.this, textAsBitmap(TextActivity.edit_text_str, TextActivity.textsize, TextActivity.textcolor, TextActivity.externalFont));
    }


    /**
     * Builds a default caption for the two layouts that have one; both callers set
     * positionOfImageInGrid to 0 or 4 before calling, and those are the only values given layout
     * params below.
     */
    private void getText(String executes, float sizes, int colors, Typeface typeface) {
        /*****************************
         * adds an auto-fitting text view over the collage   *
         ****************************/
        toAdd = new AutofitTextView(EditorActivity_5GridPoster.this);

        // Clicking a caption opens the edit dialog prefilled with that caption's current text.
        toAdd.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                String edit_text_str = toAdd.getEditableText().toString();
                showCustomDialog(edit_text_str);
            }
        });


        toAdd.setText(executes);
        toAdd.setTextSize(sizes);
        toAdd.setTextColor(colors);
        toAdd.setTypeface(typeface);
        toAdd.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        FrameLayout.LayoutParams flp = null;
        // Layout 0 places the caption top-left, half the collage wide, 5 px in and 10 px down; for
        // example, a 1080 px screen gives a 540 px wide caption.
        if (positionOfImageInGrid == 0){
            flp = new FrameLayout.LayoutParams(
                    (displaywidth / 2), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);

            flp.setMargins(5, 10, 0, 0);
        }
        else if (positionOfImageInGrid == 4){
            flp = new FrameLayout.LayoutParams(
                    (displaywidth / 2), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            flp.setMargins(0, 0, 0, 10);
        }


        toAdd.setLayoutParams(flp);


        // Limits the caption to one line and half the screen width, and setSizeToFit lets
        // AutofitTextView shrink the font until the text fits in that width.
        toAdd.setMaxWidth(displaywidth / 2);
        toAdd.setMaxLines(1);
        toAdd.setSizeToFit();
        toAdd.setBackgroundColor(Color.TRANSPARENT);

        mainframelayout.addView(toAdd);
        // Flashes the new caption's background from yellow to transparent over two seconds so the
        // user sees where it was added.
        animateBetweenColors(toAdd, 0xffffff00, 0x000000, 2000);

    }

    /**
     * Sends the saved PNG's Uri to Photoshare as intent data. If an interstitial has finished
     * loading it is shown right after the share activity starts; returning from the share screen
     * resets the save icon in onActivityResult.
     */
    private void opensharekit() {

        Intent intent = new Intent(EditorActivity_5GridPoster.this, Photoshare.class);
        intent.setData(uri);
        intent.putExtra("NativeAdId", "YOUR_NATIVE_PLACEMENT_ID");
        startActivityForResult(intent, OPEN_SHAREKIT_REQUEST_CODE);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Registers the headline, body, call-to-action, icon and media views with the ad view, fills
     * them from the ad and binds the ad last with setNativeAd, after every asset view is known.
     * The video end callback does nothing beyond the superclass behaviour.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        nativeAppInstallAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }


        });
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        // Closing the ad clears the placeholder, hides the container, lifts the input block and
        // immediately requests a new ad so the popup button can come back.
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
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        MediaView mediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        // Media height is a fixed fraction of the screen height: for example, 1920 / 3.5 = 548.57,
        // which is truncated to 548 px.
        params.height = (int)(screenDisplay.getHeight()/3.5f);
        mediaView.setLayoutParams(params);
        adView.setMediaView(mediaView);

        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Requests one native ad that may come back as either an app-install or a content ad. The
     * listener that fires records the kind in isNativeInstall (read by onClick to choose the
     * inflated layout), stores the ad and shows the pulsing popup button with the ad's icon or
     * logo. Video ads start muted, and a load failure changes nothing.
     */
    private void refreshAd() {

        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID");

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                // For app-install ads the icon bitmap becomes the popup button's image.
                isNativeInstall = true;
                Bitmap bitmap = ((BitmapDrawable) nativeAppInstallAd.getIcon().getDrawable()).getBitmap();
                popUpImageView.setImageBitmap(bitmap);
                adviewNative = nativeAppInstallAd;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);

            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                isNativeInstall = false;
                Bitmap bitmap = null;
                try {
                    // Content ads may lack a logo, so the bundled ic_action_ads bitmap is used
                    // when the logo is absent or when reading it throws.
                    if (nativeContentAd.getLogo() != null && nativeContentAd.getLogo().getDrawable() != null) {
                        bitmap = ((BitmapDrawable) nativeContentAd.getLogo().getDrawable()).getBitmap();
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
                adviewNativeContent = nativeContentAd;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);

            }
        });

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

    /**
     * Loads the next interstitial; onCreate calls this once and the close listener calls it again
     * so one is ready for the next share.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Builds one background thumbnail per array entry and uses the loop index as the view id, so
     * the click switch maps positions to actions. Position 0 opens the photo picker for a blurred
     * photo background, positions 1 to 15 show gradiantbig1 to gradiantbig15, and higher positions
     * do nothing.
     */
    private void setIconForChangeBackgoundGallery() {
        for (int i = 0; i < backgroundSmallImages.length(); i++) {
            LayoutInflater inflator = getLayoutInflater();
            View view = inflator.inflate(R.layout.galleryinflate_layout, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.lookup_img);
            imageView.setId(i);
            imageView.setImageResource(backgroundSmallImages.getResourceId(i, 0));
            imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            BackgroundGallery.addView(view);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps are ignored while the native ad is open.
                    if (IsNativeAdVisible) {
                        return;
                    }
                    Bitmap bitmap;
                    switch (v.getId()) {
                        case 0:
                            chooseImage();
                            break;
                        case 1:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig1);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 2:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig2);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 3:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig3);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 4:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig4);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 5:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig5);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 6:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig6);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 7:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig7);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 8:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig8);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 9:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig9);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 10:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig10);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 11:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig11);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 12:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig12);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 13:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig13);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 14:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig14);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 15:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig15);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Builds one layout thumbnail per array entry, again with the index as the view id. A tap
     * hides the existing captions, decodes the five masks and the frame for that layout, rebuilds
     * the collage around the same five SandboxViews and, for layouts 0 and 4, adds a fresh default
     * caption.
     */
    private void setIconForPipGallery() {
        for (int i = 0; i < pipFrameSmallImages.length(); i++) {
            LayoutInflater inflator = getLayoutInflater();
            View view = inflator.inflate(R.layout.galleryinflate_layout, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.lookup_img);
            imageView.setId(i);
            imageView.setImageResource(pipFrameSmallImages.getResourceId(i, 0));
            imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            Pipframe_gallery.addView(view);
            imageView.setOnClickListener(new OnClickListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    if (IsNativeAdVisible) {
                        return;
                    }
                    // An exception while decoding or rebuilding is printed and a garbage
                    // collection is requested; the collage may then be left with whichever masks
                    // were applied before the failure.
                    try {
                        switch (v.getId()) {
                            case 0:
                                // Captions are hidden rather than removed, so switching layouts
                                // leaves GONE caption views in mainframelayout.
                                disablealltext();
                                positionOfImageInGrid = 0;
                                // The mask files are not taken in numeric order: here the second
                                // slot gets mask _1_3. The order decides which photo lands in
                                // which region, so reordering these lines moves photos between
                                // regions.
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_1_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_1_3);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_1_2);
                                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_1_5);
                                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_1_4);
                                // Layouts 0 and 4 use a transparent frame, and the default caption
                                // is added on top instead.
                                tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.transparent);
                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3),
                                        new BitmapDrawable(res, tempBmp4),
                                        new BitmapDrawable(res, tempBmp5),
                                        new BitmapDrawable(res, tempBmp6));
                                getText("Friends make you smile", 15, Color.BLACK, Typeface.DEFAULT);
                                break;
                            case 1:
                                disablealltext();
                                positionOfImageInGrid = 1;
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_2_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_2_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_2_3);
                                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_2_4);
                                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_2_5);
                                tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.poster5grid_2_1);
                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3),
                                        new BitmapDrawable(res, tempBmp4),
                                        new BitmapDrawable(res, tempBmp5),
                                        new BitmapDrawable(res, tempBmp6));
                                break;
                            case 2:
                                disablealltext();
                                positionOfImageInGrid = 2;
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_3_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_3_5);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_3_4);
                                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_3_3);
                                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_3_2);
                                tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.poster5grid_3_1);
                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3),
                                        new BitmapDrawable(res, tempBmp4),
                                        new BitmapDrawable(res, tempBmp5),
                                        new BitmapDrawable(res, tempBmp6));
                                break;
                            case 3:
                                disablealltext();
                                positionOfImageInGrid = 3;
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_4_2);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_4_1);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_4_4);
                                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_4_5);
                                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_4_3);
                                tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.poster5grid_4_1);
                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3),
                                        new BitmapDrawable(res, tempBmp4),
                                        new BitmapDrawable(res, tempBmp5),
                                        new BitmapDrawable(res, tempBmp6));
                                break;
                            case 4:
                                disablealltext();
                                positionOfImageInGrid = 4;
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_5_3);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_5_5);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_5_2);
                                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_5_4);
                                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_5_1);
                                tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.transparent);
                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3),
                                        new BitmapDrawable(res, tempBmp4),
                                        new BitmapDrawable(res, tempBmp5),
                                        new BitmapDrawable(res, tempBmp6));
                                getText("Life is a surprise party", 15, Color.BLACK, Typeface.DEFAULT);
                                break;
                            case 5:
                                disablealltext();
                                positionOfImageInGrid = 5;
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_6_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_6_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_6_3);
                                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_6_4);
                                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.postermask5grid_6_5);
                                tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.poster5grid_5_1);
                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3),
                                        new BitmapDrawable(res, tempBmp4),
                                        new BitmapDrawable(res, tempBmp5),
                                        new BitmapDrawable(res, tempBmp6));
                                break;


                        }
                    } catch (Exception e) {
                        System.gc();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Content-ad counterpart of populateAppInstallAdView: it registers headline, body, image,
     * call-to-action and logo views, sizes the image to screen height / 3.5, and binds the ad
     * last.
     */
    private void showNativeContentAd(NativeContentAd nativeContentAd,
                                     NativeContentAdView contentview) {
        contentview.setHeadlineView(contentview.findViewById(R.id.contentAdsTitle));
        contentview.setBodyView(contentview.findViewById(R.id.contentAdsBody));
        ImageView imageView = (ImageView) contentview.findViewById(R.id.contentAdsImage);
        android.view.ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = (int)(screenDisplay.getHeight()/3.5f);
        imageView.setLayoutParams(params);
        contentview.setImageView(imageView);
        contentview.setCallToActionView(contentview.findViewById(R.id.contentAction));
        contentview.setLogoView(contentview.findViewById(R.id.contentAdsLogo));
        // Same close behaviour as the app-install layout: clear the placeholder, hide the
        // container, unblock input and request a new ad.
        contentview.findViewById(R.id.close_ad_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                ca.checkadVisibility(IsNativeAdVisible);
                refreshAd();
            }
        });
        ((TextView) contentview.getHeadlineView()).setText(
                nativeContentAd.getHeadline());
        ((TextView) contentview.getBodyView()).setText(
                nativeContentAd.getBody());

        contentview.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) contentview.getCallToActionView()).setText(
                nativeContentAd.getCallToAction());
        ((TextView) contentview.getCallToActionView()).setText(
                nativeContentAd.getCallToAction());
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // A missing logo hides the logo view instead of leaving an empty image.
        if (logoImage == null) {
            contentview.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) contentview.getLogoView()).setImageDrawable(
                    logoImage.getDrawable());
            contentview.getLogoView().setVisibility(View.VISIBLE);
        }
        // Only the first of the ad's images is shown, and only when the list is not empty.
        if (nativeContentAd.getImages().size() > 0) {
            ((ImageView) contentview.getImageView()).setImageDrawable(
                    nativeContentAd.getImages().get(0).getDrawable());
        }
        contentview.setNativeAd(nativeContentAd);

    }

    /**
     * Renders text onto a square TextView of side displaywidth and returns that view's drawing
     * cache. A colour of 0 (fully transparent black) is treated as unset and replaced with white.
     */
    private Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface typeface) {

        TextView tv = new TextView(this);

        tv.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(displaywidth, displaywidth);
        tv.setLayoutParams(lp);
        tv.setText(text);
        tv.setTypeface(typeface);
        tv.setTextSize(textSize);
        tv.setTextColor(textColor == 0 ? Color.WHITE : textColor);

        Bitmap image = Bitmap.createBitmap(displaywidth, displaywidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // The view is never attached to a window, so it must be laid out by hand before it has a
        // size to draw at.
        tv.layout(0, 0, displaywidth, displaywidth);
        tv.draw(canvas);
        tv.setDrawingCacheEnabled(true);

        return tv.getDrawingCache();
    }

    /**
     * Walks the view tree depth-first, detaching background drawable callbacks and then removing
     * children. AdapterView subclasses throw UnsupportedOperationException from removeAllViews, so
     * that exception is caught and ignored.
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
     * Wraps a sticker or text bitmap in a ClipArt sized against the screen and adds it to the
     * collage; a null bitmap is ignored. From API 17 the width is displaywidth and the height
     * comes from getHeight; older releases call the raw-size Display methods by reflection, and if
     * that fails both sizes stay 0.
     */
    @TargetApi(17)
    public void AddBitmapOnFramelayout(Context context, Bitmap bitmap) {

        if (bitmap != null) {

            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            int heightOfScreen = 0;
            int widthOfScreen = 0;
            try {


                if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    widthOfScreen = displaywidth;
                    heightOfScreen = screenDisplay.getHeight();

                } else {
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    Method mGetRawW = Display.class.getMethod("getRawWidth");

                    try {
                        widthOfScreen = (Integer) mGetRawW.invoke(screenDisplay);
                        heightOfScreen = (Integer) mGetRawH.invoke(screenDisplay);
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


            /**
             * Adding clipart(s) and sticker(s)
             */
            ClipArt cc = new ClipArt(context, bitmap, widthOfScreen, heightOfScreen);

            mainframelayout.addView(cc);

            // Ids count up from 1 across every clip-art added in this activity.
            cc.setId(count++);

            cc.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A clip-art tap deselects every clip-art unless the ad popup is open.
                    if (IsNativeAdVisible) {
                        return;
                    }
                    disableall();

                }
            });
        }
    }

    /**
     * Shows a long, centred toast built from the designtoast layout; the context must be an
     * Activity because it is cast to one for its inflater.
     */
    public void customToast(Context context) {
        /**
         * To show custom toast message
         */
        Activity activity = (Activity) context;
        View layout = activity.getLayoutInflater().inflate(R.layout.designtoast,
                (ViewGroup) activity.findViewById(R.id.toastcustom));
        TextView t = (TextView) layout.findViewById(R.id.texttoast);
        t.setText("Use your fingers to adjust image");
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Only direct children of mainframelayout are checked, so clip-art nested deeper would not be
     * reached.
     */
    public void disableall() {
        /**
         * To disable all the clipart(s)
         */
        for (int i = 0; i < mainframelayout.getChildCount(); i++) {
            if (mainframelayout.getChildAt(i) instanceof ClipArt) {
                ClipArt cc = (ClipArt) mainframelayout.getChildAt(i);
                cc.disableAll();
            }
        }
    }

    /**
     * Sets every AutofitTextView child to GONE; used before a layout switch so the old layout's
     * default caption disappears.
     */
    public void disablealltext() {
        /**
         * To hide all the text views
         */
        for (int i = 0; i < mainframelayout.getChildCount(); i++) {
            if (mainframelayout.getChildAt(i) instanceof AutofitTextView) {
                AutofitTextView tt = (AutofitTextView) mainframelayout.getChildAt(i);
                tt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every other setup step (slot views, masks, galleries, default background) happens in
     * GetResizedBitmaps.onPostExecute, once decoding ends.
     */
    void initFunction() {
        new GetResizedBitmaps().execute();

    }

    /**
     * Looks up the toolbar views, inflates the five-grid frame layout (measured against
     * mainframelayout but attached to Inflatelayout) and fetches its five slots and frame layer.
     * The layout gallery starts visible with its tab icon highlighted green.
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
        Text_image = (ImageView) findViewById(R.id.Text_image);

        View view = getLayoutInflater().inflate(R.layout.frameinflate_for5grid, mainframelayout, false);
        Inflatelayout.addView(view);

        maskedframelayout1 = (MaskFrameLayout) view.findViewById(R.id.five_maskedframelayout1);

        maskedframelayout2 = (MaskFrameLayout) view.findViewById(R.id.five_maskedframelayout2);

        maskedframelayout3 = (MaskFrameLayout) view.findViewById(R.id.five_maskedframelayout3);

        maskedframelayout4 = (MaskFrameLayout) view.findViewById(R.id.five_maskedframelayout4);

        maskedframelayout5 = (MaskFrameLayout) view.findViewById(R.id.five_maskedframelayout5);

        framelayout6 = (FrameLayout) view.findViewById(R.id.five_framelayout6);


        Pipframe_gallery.setVisibility(View.VISIBLE);
        BackgroundGallery.setVisibility(View.GONE);

        Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
        ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
        Sticker_image.setBackgroundResource(R.drawable.sticker);
        Text_image.setBackgroundResource(R.drawable.text);

        save.setBackgroundResource(R.drawable.save);


    }


    /**
     * Handles three results. A picked photo is resized to the screen width and then cropped and
     * blurred in GetImageAsync, and a null resize shows a toast. The text screen resets its icon
     * whatever the result and adds the text only on RESULT_OK. Returning from sharing resets the
     * save icon.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CHOOSE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {

            // data is dereferenced only after RESULT_OK, which the picker is expected to send with
            // this extra.
            String imagePath = data.getStringExtra("NewImagePath");

            Bitmap resizedBitmap = new ResizeImage(getApplicationContext()).getBitmap(imagePath, displaywidth);
            if (resizedBitmap != null) {
                new GetImageAsync().execute(resizedBitmap);
            } else {
                Toast.makeText(context, "Image format not supported", Toast.LENGTH_SHORT).show();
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
     * If the ad is open, Back only closes it and requests a new one. Otherwise the activity
     * finishes first, then the mask bitmaps are recycled, the SandboxView references dropped and
     * the view tree under R.id.parent unbound.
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
     * Clicks are ignored while the sticker fragment is on screen or the ad popup is open. Each tab
     * branch highlights its own icon in green and resets the others, so the icon that is green
     * shows the active tool.
     */
    @Override
    public void onClick(View v) {

        if (getFragmentManager().findFragmentByTag("stickerFragment") != null && getFragmentManager().findFragmentByTag("stickerFragment").isVisible())  // Check whether stickerFragment is visible
        {
            return;
        }
        if (IsNativeAdVisible) {
            return;
        }
        switch (v.getId()) {
            case R.id.popupButton:


                // Stops the infinite pulse before hiding the popup button; otherwise the running
                // animation would keep drawing it.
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
                    // Inflates the layout that matches the ad kind recorded in refreshAd, then
                    // binds the stored ad of that kind.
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
            case R.id.save:

                Pipframe_image.setBackgroundResource(R.drawable.pipframe);
                ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
                Sticker_image.setBackgroundResource(R.drawable.sticker);
                Text_image.setBackgroundResource(R.drawable.text);
                save.setBackgroundResource(R.drawable.savegreen);

                // Deselects all clip-art first so selection decorations are not rendered into the
                // saved image.
                disableall();

                new SaveImageAsync().execute();


                break;
            case R.id.Pipframe_btn:

                disableall();
                Pipframe_gallery.setVisibility(View.VISIBLE);
                BackgroundGallery.setVisibility(View.GONE);

                Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
                ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
                Sticker_image.setBackgroundResource(R.drawable.sticker);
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
                Text_image.setBackgroundResource(R.drawable.text);
                save.setBackgroundResource(R.drawable.save);
                break;
            case R.id.Sticker_btn:
                disableall();
                // The new fragment replaces any previous one under the "stickerFragment" tag, the
                // tag the guard at the top of this method looks up.
                StickerFragment fragment = new StickerFragment();
                fragment.setOnStickerGridClickListner(EditorActivity_5GridPoster.this);
                getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder, fragment, "stickerFragment").commit();
                Pipframe_image.setBackgroundResource(R.drawable.pipframe);
                ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
                Sticker_image.setBackgroundResource(R.drawable.stickergreen);
                Text_image.setBackgroundResource(R.drawable.text);
                save.setBackgroundResource(R.drawable.save);

                break;
            case R.id.Text_btn:

                Pipframe_image.setBackgroundResource(R.drawable.pipframe);
                ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
                Sticker_image.setBackgroundResource(R.drawable.sticker);
                Text_image.setBackgroundResource(R.drawable.textgreen);
                save.setBackgroundResource(R.drawable.save);
                disableall();

                // The text screen's result returns under REQ_CODE.
                startActivityForResult(new Intent(EditorActivity_5GridPoster.this, TextActivity.class),
                        REQ_CODE);


        }
    }

    /**
     * Setup order matters: resource arrays and views are fetched before initViews and sizing,
     * displaywidth is read before it sizes the collage, and the first refreshAd runs last, once
     * the popup views and animation exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        backgroundSmallImages = getResources().obtainTypedArray(R.array.backgroundSmallImages_AllPipGrid);
        pipImages = getResources().obtainTypedArray(R.array.pipImages_5GridPoster);
        pipFrameSmallImages = getResources().obtainTypedArray(R.array.pipFrameSmallImages_5GridPoster);
        maskImageOne = getResources().obtainTypedArray(R.array.maskImageOne_5GridPoster);
        maskImageTwo = getResources().obtainTypedArray(R.array.maskImageTwo_5GridPoster);
        maskImageThree = getResources().obtainTypedArray(R.array.maskImageThree_5GridPoster);
        maskImageFour = getResources().obtainTypedArray(R.array.maskImageFour_5GridPoster);
        maskImageFive = getResources().obtainTypedArray(R.array.maskImageFive_5GridPoster);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        requestPopup = (LinearLayout) findViewById(R.id.popupButton);
        frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        popUpImageView = (ImageView) findViewById(R.id.popUpImageView);
        context = this;
        res = context.getResources();
        Intent intent = getIntent();
        // Exactly five paths are required; any other count leaves imagePath1 null, so the branch
        // further down shows a toast and finishes.
        ArrayList<String> imagePathList = intent.getStringArrayListExtra("imagePathList");
        // Selects the starting layout and defaults to 0; GetResizedBitmaps indexes every mask
        // array with this value.
        positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);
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

        mInterstitialAd = new InterstitialAd(EditorActivity_5GridPoster.this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        requestNewInterstitial();
        // Each time an interstitial is dismissed the next one starts loading.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial();

            }

        });


        // Makes the collage square at the screen width: for example, a 1080 px wide screen gives a
        // 1080×1080 surface, and the saved PNG matches that size.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainframelayout.getLayoutParams();
        lp.width = displaywidth;
        lp.height = displaywidth;
        mainframelayout.setLayoutParams(lp);

        if (imagePath1 != null) {
            initFunction();
        } else {
            Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
            finish();
        }
        ca = new ClipArt(context);

        // Sizes the popup icon to 80% of the save icon's width, square; a 96 px save icon gives
        // int(76.8) = 76 px.
        Bitmap save = BitmapFactory.decodeResource(getResources(), R.drawable.save);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = (int) (save.getWidth() * 0.8);
        params.height = (int) (save.getWidth() * 0.8);
        popUpImageView.setLayoutParams(params);
        layoutContainer.setVisibility(View.INVISIBLE);


        requestPopup.setOnClickListener(this);
        // The pulse repeats until the popup button is tapped and the animation is cancelled in
        // onClick.
        animation.setRepeatCount(Animation.INFINITE);
        refreshAd();
    }


    /**
     * Finds the highest-numbered slot whose first child is a SandboxView, then forwards the event
     * to the slot numbered one below it; when slots 2 to 5 hold none, the event is not handled.
     * For example, once the collage is built, slot 5 holds a SandboxView, so events go to slot 4.
     * It returns false so the touched view does not claim the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        FrameLayout framelayout = null;
        if (maskedframelayout5.getChildCount() > 0 && maskedframelayout5.getChildAt(0) instanceof SandboxView) {
            framelayout = maskedframelayout4;
        } else if (maskedframelayout4.getChildCount() > 0 && maskedframelayout4.getChildAt(0) instanceof SandboxView) {
            framelayout = maskedframelayout3;
        } else if (maskedframelayout3.getChildCount() > 0 && maskedframelayout3.getChildAt(0) instanceof SandboxView) {
            framelayout = maskedframelayout2;
        } else if (maskedframelayout2.getChildCount() > 0 && maskedframelayout2.getChildAt(0) instanceof SandboxView) {
            framelayout = maskedframelayout1;
        } else {
            return false;
        }

        dispatchEventToView(framelayout, event);

        return false;
    }

    /**
     * Captures the layout's drawing cache and writes it as PNG to the path given in save (quality
     * 100 has no effect for the lossless PNG format). Any exception during writing is swallowed,
     * and the drawing cache is destroyed in finally whether or not the write succeeded.
     */
    public Bitmap saveFrameLayout(FrameLayout linealayout, String save) {
        Bitmap bitmap = null;
        linealayout.setDrawingCacheEnabled(true);
        linealayout.buildDrawingCache();
        bitmap = linealayout.getDrawingCache();
        try {
            // The Collage 3D folder is created before the stream opens because FileOutputStream
            // cannot create missing parent directories.
            String FOLDER = Environment.getExternalStorageDirectory() + File.separator + "Collage 3D" + File.separator;

            File folder = new File(FOLDER);
            folder.mkdirs();
            FileOutputStream out = new FileOutputStream(save);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
        } finally {
            linealayout.destroyDrawingCache();
        }
        System.gc();
        return bitmap;
    }


    /**
     * Opens a title-less dialog prefilled with the caption's text; OK closes it and copies the
     * edited text into toAdd.
     */
    protected void showCustomDialog(String value) {
        final Dialog dialog = new Dialog(EditorActivity_5GridPoster.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialoglayout);

        final EditText editText = (EditText) dialog.findViewById(R.id.editText1);
        editText.setText(value);
        Button dialogButton = (Button) dialog.findViewById(R.id.button1);

        dialogButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                String text = editText.getText().toString();
                toAdd.setText(text);
            }
        });
        dialog.show();
    }


    /**
     * position is used directly as a drawable resource id; the decoded sticker becomes movable
     * clip-art, and the sticker icon and save button are reset.
     */
    @Override
    public void stickerOnClick(int position) {
        AddBitmapOnFramelayout(this ,BitmapFactory.decodeResource(this.getResources() ,position));
        Sticker_image.setBackgroundResource(R.drawable.sticker);
        this.findViewById(R.id.save).setEnabled(true);
    }

    /**
     * Saving is split across the task's phases. onPreExecute, on the UI thread, shows the progress
     * dialog, renders mainframelayout and writes it under a random UUID name. doInBackground only
     * asks the media scanner to index the file, and onPostExecute opens the share screen if the
     * file exists.
     */
    private class SaveImageAsync extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(EditorActivity_5GridPoster.this);
        File isfile;

        public SaveImageAsync() {
        }

        @Override
        protected String doInBackground(String... params) {
            // isfile is set in onPreExecute, which the AsyncTask contract runs before
            // doInBackground, so it is never null here.
            MediaScannerConnection.scanFile(context,
                    new String[]{isfile.toString()}, null,
                    new OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setCancelable(false);
            this.dialog.setMessage("Saving your image...");
            this.dialog.show();
            // A random UUID name keeps each save from overwriting an earlier one.
            String imageSaveName1 = UUID.randomUUID().toString() + ".png";
            saveFrameLayout(mainframelayout, Environment
                    .getExternalStorageDirectory()
                    + "/Collage 3D/" + imageSaveName1);

            isfile = new File(Environment
                    .getExternalStorageDirectory()
                    + "/Collage 3D/" + imageSaveName1);

        }


        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            System.gc();
            // If the write failed, no file exists, the share screen is skipped and the dialog
            // simply closes.
            if (isfile.exists()) {
                uri = Uri.fromFile(isfile);
                if (uri != null) {

                    opensharekit();
                }

            }
        }

    }

    /**
     * Crops the picked photo to a centred square and blurs it with FastBlur at radius 35 off the
     * UI thread; the result replaces the collage background, and a null result shows a retry
     * toast.
     */
    private class GetImageAsync extends AsyncTask<Bitmap, Void, Bitmap> {

        ProgressDialog dialog = new ProgressDialog(EditorActivity_5GridPoster.this);

        public GetImageAsync() {
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap bmp = cropToSquare(params[0]);
            FastBlur fastBlur = new FastBlur();
            return fastBlur.fastblur(bmp, 35);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setCancelable(false);
            this.dialog.setMessage("Loading...");
            this.dialog.show();

        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            dialog.dismiss();
            if (bitmap != null) {
                squareImageview.setImageBitmap(bitmap);
            } else {
                Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Decodes all five photos in the background, then builds the collage on the UI thread. If any
     * decode returns null the activity shows a toast and finishes, so the rest of the screen never
     * runs with missing slots.
     */
    class GetResizedBitmaps extends AsyncTask<String, Void, String> {

        ProgressDialog dialog = new ProgressDialog(EditorActivity_5GridPoster.this);
        Bitmap resizedBitmap1, resizedBitmap2, resizedBitmap3, resizedBitmap4, resizedBitmap5;

        public GetResizedBitmaps() {
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setCancelable(false);
            this.dialog.setMessage("Loading...");
            this.dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Each photo is resized to two thirds of the screen width: for example, 1080 / 1.5 =
            // 720 px.
            resizedBitmap1 = new ResizeImage(context).getBitmap(imagePath1, (int) (displaywidth / 1.5f));
            resizedBitmap2 = new ResizeImage(context).getBitmap(imagePath2, (int) (displaywidth / 1.5f));
            resizedBitmap3 = new ResizeImage(context).getBitmap(imagePath3, (int) (displaywidth / 1.5f));
            resizedBitmap4 = new ResizeImage(context).getBitmap(imagePath4, (int) (displaywidth / 1.5f));
            resizedBitmap5 = new ResizeImage(context).getBitmap(imagePath5, (int) (displaywidth / 1.5f));
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            if (resizedBitmap1 != null && resizedBitmap2 != null && resizedBitmap3 != null && resizedBitmap4 != null && resizedBitmap5 != null) {

                view1 = new SandboxView(context, resizedBitmap1);
                view2 = new SandboxView(context, resizedBitmap2);
                view3 = new SandboxView(context, resizedBitmap3);
                view4 = new SandboxView(context, resizedBitmap4);
                view5 = new SandboxView(context, resizedBitmap5);

                // The ids let SandboxView.onTouch know which slot a view sits in. API 17 and later
                // get unique generated ids, while older releases use the fixed ids 1 to 5.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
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

                // The starting masks and frame come from the resource arrays at
                // positionOfImageInGrid, which must be a valid index in every one of the six
                // arrays.
                tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne.getResourceId(positionOfImageInGrid, 0));
                tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo.getResourceId(positionOfImageInGrid, 0));
                tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree.getResourceId(positionOfImageInGrid, 0));
                tempBmp4 = BitmapFactory.decodeResource(res, maskImageFour.getResourceId(positionOfImageInGrid, 0));
                tempBmp5 = BitmapFactory.decodeResource(res, maskImageFive.getResourceId(positionOfImageInGrid, 0));
                tempBmp6 = BitmapFactory.decodeResource(res, pipImages.getResourceId(positionOfImageInGrid, 0));

                createPipCollage(new BitmapDrawable(res, tempBmp1),
                        new BitmapDrawable(res, tempBmp2),
                        new BitmapDrawable(res, tempBmp3),
                        new BitmapDrawable(res, tempBmp4),
                        new BitmapDrawable(res, tempBmp5),
                        new BitmapDrawable(res, tempBmp6));

                // Default captions match the gallery's choices for layouts 0 and 4.
                if (positionOfImageInGrid == 0) {
                    getText("Friends make you smile", 15, Color.BLACK, Typeface.DEFAULT);
                } else if (positionOfImageInGrid == 4) {
                    getText("Life is a surprise party", 15, Color.BLACK, Typeface.DEFAULT);
                }

                // The galleries are filled only here, so their thumbnails do not exist until all
                // photos have loaded.
                setIconForPipGallery();

                setIconForChangeBackgoundGallery();

                squareImageview.setBackgroundResource(R.drawable.gradiantbig13);


                customToast(context);

            } else {
                Toast.makeText(context, "Image format not supported", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * A movable photo view. It draws its bitmap through a matrix built from position, scale and
     * angle, and updates those from one-finger drags and two-finger pinch-rotate gestures.
     */
    public class SandboxView extends View implements OnTouchListener {
        private final Bitmap bitmap;
        private Matrix transform = new Matrix();
        private Vector2D position = new Vector2D();
        private float scale = 1.0f;
        private float angle = 0.0f;
        private TouchManager touchManager = new TouchManager(2);
        private final int width, height;
        private boolean isInitialized = false;
        /**
         * Current and previous touch points of the first two pointers; they are overwritten on
         * every handled touch.
         */
        private Vector2D vca = null, vcb = null, vpa = null, vpb = null;
        private Paint paint;

        public SandboxView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            this.setOnTouchListener(this);
            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);
        }

        /**
         * Converts radians to degrees for Matrix.postRotate: for example, π / 2 gives 90.
         */
        private float getDegreesFromRadians(float rotation) {
            return (float) (rotation * 180.0 / Math.PI);
        }


        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Position can only be centred on the first draw, because the view has no size until
            // layout; after that, drags move it freely.
            if (!isInitialized) {
                int canvasWidth = getWidth();
                int canvasHeight = getHeight();
                position.set((canvasWidth / 2), (canvasHeight / 2));
                isInitialized = true;
            }

            // The order of steps matters: centre the bitmap on the origin, rotate and scale about
            // that centre, then move to position. For example, a 600×400 bitmap at scale 1.5 and
            // position (540, 540) maps its corner (0, 0) to (-300, -200), then (-450, -300), then
            // (90, 240).
            transform.reset();
            transform.postTranslate(-(width / 2f), -(height / 2f));
            transform.postRotate(getDegreesFromRadians(angle));
            transform.postScale(scale, scale);
            transform.postTranslate(position.getX(), position.getY());
            canvas.drawBitmap(bitmap, transform, paint);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches are consumed and ignored while the ad popup is open.
            if (IsNativeAdVisible) {
                return true;
            }
            disableall();
            // The five slots overlap, so on ACTION_DOWN each SandboxView checks its own slot's
            // mask at the touch point. A touch outside the view bounds, or on a transparent mask
            // pixel, returns false, so the gesture is not claimed and can reach a slot underneath.
            // The mask bitmap is read at view coordinates, so its pixel grid is taken to match the
            // view's.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId5) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                // The checks are strict, so a touch exactly on x = 0 or y = 0 is also rejected.
                if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()) {
                    int pixel = maskedframelayout5.getMaskBitmap().getPixel(positionX, positionY);
                    if (pixel == Color.TRANSPARENT)
                        return false;
                } else
                    return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId4) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()) {
                    int pixel = maskedframelayout4.getMaskBitmap().getPixel(positionX, positionY);
                    if (pixel == Color.TRANSPARENT)
                        return false;
                } else
                    return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId3) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()) {
                    int pixel = maskedframelayout3.getMaskBitmap().getPixel(positionX, positionY);
                    if (pixel == Color.TRANSPARENT)
                        return false;
                } else
                    return false;
            }

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId2) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()) {
                    int pixel = maskedframelayout2.getMaskBitmap().getPixel(positionX, positionY);
                    if (pixel == Color.TRANSPARENT)
                        return false;
                } else
                    return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId1) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()) {
                    int pixel = maskedframelayout1.getMaskBitmap().getPixel(positionX, positionY);
                    if (pixel == Color.TRANSPARENT)
                        return false;
                } else
                    return false;
            }

            vca = vcb = vpa = vpb = null;

            // One pressed pointer pans by its movement delta. Two pointers scale by the ratio of
            // the current to the previous distance between them and rotate by the signed angle
            // between those two vectors. Any Throwable from tracking is ignored, and the touch is
            // still consumed.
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

                    Vector2D center = touchManager.getVector(0, 1);
                    Vector2D previous = touchManager.getPreviousVector(0, 1);

                    float centerLength = center.getLength();
                    float previousLength = previous.getLength();

                    // The zero check avoids dividing by zero when both fingers start at the same
                    // point. For example, fingers moving from 100 px to 150 px apart multiply
                    // scale by 1.5.
                    if (previousLength != 0) {
                        scale *= (centerLength / previousLength);
                    }
                    angle -= Vector2D.getSignedAngleBetween(center, previous);
                }
                invalidate();
            } catch (Throwable e) {
            }
            // Returning true keeps the MOVE and UP events of a gesture that passed the mask test
            // coming to this view.
            return true;
        }
    }

}
