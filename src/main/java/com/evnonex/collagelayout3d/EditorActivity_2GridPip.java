/*
 * Builds a two-photo picture-in-picture collage: each picked photo sits in a view the user can
 * drag, pinch and rotate, clipped by one of two mask drawables under a frame drawable, over a
 * square blurred or gradient background. onCreate reads exactly two image paths from the intent
 * and inflates the collage layout. GetResizedBitmaps then decodes the photos off the UI thread,
 * and only its onPostExecute creates the two SandboxViews, applies the masks and frame, and fills
 * both galleries. Toolbar clicks switch galleries, add stickers or text as ClipArt overlays on
 * mainframelayout, mirror the collage, or save mainframelayout as a PNG and open the share screen.
 * A native-ad popup and an interstitial run alongside, and while the popup is open
 * IsNativeAdVisible makes clicks and touches return early.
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
import android.view.LayoutInflater;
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

/**
 * Handles the toolbar and popup clicks itself through onClick, and receives sticker choices from
 * StickerFragment through stickerOnClick once it is registered as the fragment's listener.
 */
public class EditorActivity_2GridPip extends Activity implements View.OnClickListener,
        View.OnTouchListener, StickerFragment.StickerGridClickListner {

    // Declare variables
    Display display;
    /**
     * Square root of the collage, sized to screen width in onCreate; ClipArt overlays are added to
     * it and its drawing cache is what gets written to file on save.
     */
    private FrameLayout mainframelayout;
    /**
     * Holds the inflated collage layout; the mirror button flips this view's X scale.
     */
    private FrameLayout Inflatelayout;
    /**
     * Thumbnail strip for frame layouts; onClick keeps exactly one of this and BackgroundGallery
     * visible.
     */
    private LinearLayout Pipframe_gallery;
    private LinearLayout BackgroundGallery;
    /**
     * The two masked frames each hold one SandboxView and get their mask from createPipCollage;
     * framelayout3 receives the frame drawable as its background.
     */
    private MaskFrameLayout maskedframelayout1;
    private MaskFrameLayout maskedframelayout2;
    private FrameLayout framelayout3;
    private Resources res;
    private ImageView Pipframe_image;
    private ImageView ChangeBackground_image;
    private ImageView Sticker_image;
    private ImageView Mirror_image;
    private ImageView Text_image;
    private ImageButton save;
    /**
     * Request codes tell results apart in onActivityResult: 3 for the share screen, 1 for
     * TextActivity and 123 for the image picker, so they must stay distinct.
     */
    private static int OPEN_SHAREKIT_REQUEST_CODE = 3;
    private static int REQ_CODE = 1;

    /**
     * Last decoded first mask, second mask and frame bitmaps; each frame pick replaces them, and a
     * back press that leaves the screen recycles them.
     */
    private Bitmap tempBmp1 = null;
    private Bitmap tempBmp2 = null;
    private Bitmap tempBmp3 = null;

    private Context context;
    private SquareImageView squareImageview;

    /**
     * Set only when the intent carries exactly two paths; if either stays null, onCreate finishes
     * the activity.
     */
    private String imagePath1, imagePath2;
    /**
     * The two SandboxViews holding the photos, created in GetResizedBitmaps.onPostExecute and
     * placed by createPipCollage.
     */
    private View view1,view2;
    /**
     * Coordinates of the latest ACTION_DOWN inside a SandboxView, used to sample the mask pixel
     * under the finger.
     */
    private int positionX, positionY;
    /**
     * File URI of the most recent saved collage, handed to the share screen.
     */
    private Uri uri;
    /**
     * Index into the mask and frame arrays for the initial layout; defaults to 0 when the intent
     * has no such extra.
     */
    private int positionOfImageInGrid;

    TypedArray pipFrameSmallImages;//pip frame
    TypedArray maskImageOne;//pip big mask 1 
    TypedArray maskImageTwo;//pip big mask 2	
    TypedArray pipImages;//pip Image
    /**
     * Background thumbnails; the entry at index 0 opens the image picker rather than applying a
     * gradient.
     */
    TypedArray backgroundSmallImages;


    ClipArt ca;
    private InterstitialAd mInterstitialAd;
    Animation animation;
    /**
     * True when the last native ad that loaded was an app-install ad, false for a content ad; it
     * decides which layout the popup inflates.
     */
    boolean isNativeInstall;
    /**
     * The last loaded native ads of each kind, stored by refreshAd's listeners and bound when the
     * popup opens.
     */
    private NativeAppInstallAd adviewNative;
    private NativeContentAd adviewNativeContent;
    LinearLayout layoutContainer;
    private LinearLayout requestPopup;
    FrameLayout frameLayout;
    ImageView popUpImageView;
    /**
     * True while the native ad popup is shown; clicks, gallery taps and SandboxView touches do
     * nothing while it is set.
     */
    private boolean IsNativeAdVisible = false;
    /**
     * Screen width in pixels; used as the collage side, the text bitmap side and the target size
     * for resizing picked images.
     */
    private int displaywidth;
    /**
     * Next view id for an overlay; ids start at 1000 and go up by one per sticker or text added.
     */
    private int count = 1000;
    /**
     * Mirror state toggled between 0 (normal) and 1 (flipped).
     */
    private int flipcount = 0;
    /**
     * Time of the last accepted save tap, for the 10 second guard; reset to 0 when the share
     * screen returns.
     */
    private long mLastClickTime = 0;
    /**
     * Ids given to the two SandboxViews; SandboxView.onTouch compares against them to pick which
     * mask to test.
     */
    private int sandboxViewId1;
    private int sandboxViewId2;
    private Display screenDisplay;

    ////onCreate...!!
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editorpip);

        //load frame and background images
        backgroundSmallImages = getResources().obtainTypedArray(R.array.backgroundSmallImages_AllPipGrid);
        // The mask and frame arrays are read with the same positionOfImageInGrid index, so their
        // entries must line up.
        maskImageOne = getResources().obtainTypedArray(R.array.maskImageOne_2GripPip);
        maskImageTwo = getResources().obtainTypedArray(R.array.maskImageTwo_2GripPip);
        pipImages = getResources().obtainTypedArray(R.array.pipImages_2GridPip);//current pip frame image
        pipFrameSmallImages = getResources().obtainTypedArray(R.array.pipFrameSmallImages_2GripPip);

        // Native install initialize code
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // Popup button, the container the ad is shown in, and the pulsing icon inside the button.
        requestPopup = (LinearLayout) findViewById(R.id.popupButton);
        frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        popUpImageView = (ImageView) findViewById(R.id.popUpImageView);

        context = EditorActivity_2GridPip.this;
        res = context.getResources();

        // The caller passes the chosen image paths under "imagePathList" and the layout index
        // under "positionOfImageInGrid".
        ArrayList<String> selectedImageList = getIntent().getStringArrayListExtra("imagePathList");
        positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);

        // Any other count, or a missing list, leaves both paths null so the check further down
        // finishes the activity.
        if (selectedImageList != null && selectedImageList.size() == 2) {//check here selectedImageList.size()=2
            imagePath1 = selectedImageList.get(0);
            imagePath2 = selectedImageList.get(1);
        }


        // for full screen size
        screenDisplay = getWindowManager().getDefaultDisplay();
        // Width read from the default display in pixels; e.g. a 1080 px wide screen gives a 1080 ×
        // 1080 collage.
        displaywidth = screenDisplay.getWidth();

        // Must run before the layout params below are changed, because it is what assigns
        // mainframelayout.
        initViews();

        mInterstitialAd = new InterstitialAd(EditorActivity_2GridPip.this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        requestNewInterstitial();

        // A new interstitial is requested after each close, so the next share can show one again.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        // Makes the collage square by giving it the screen width as both width and height.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainframelayout
                .getLayoutParams();
        layoutParams.width = this.displaywidth;
        layoutParams.height = this.displaywidth;
        mainframelayout.setLayoutParams(layoutParams);

        // Loading starts only with both paths present; finish() does not return, so the rest of
        // onCreate still runs.
        if (imagePath1 != null && imagePath2 != null) {
            initFunction();

        } else {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.image_not_supported),
                    Toast.LENGTH_SHORT).show();
            finish();
        }

        // Created here; the popup open and close handlers later call its checkadVisibility with
        // the current flag.
        ca = new ClipArt(context);

        //set smallest save bitmap size for ad icon
        Bitmap bmpadpopupicon = BitmapFactory.decodeResource(getResources(), R.drawable.save);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpimg.width = (int) (bmpadpopupicon.getWidth() * 0.8);
        lpimg.height = (int) (bmpadpopupicon.getWidth() * 0.8);
        popUpImageView.setLayoutParams(lpimg);

        // The ad container stays hidden until the popup button is tapped; the infinite repeat
        // applies once an ad listener starts the animation.
        layoutContainer.setVisibility(View.INVISIBLE);
        requestPopup.setOnClickListener(this);
        animation.setRepeatCount(Animation.INFINITE);
        // Set ad place holder a native ad
        refreshAd();

    }

    //initFunction for SqueareImageview.!!
    void initFunction() {
        // Decoding runs asynchronously; everything that needs the photos waits for
        // GetResizedBitmaps.onPostExecute.
        new GetResizedBitmaps().execute();
    }

    //Initialize all views..!!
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

        //Inflate collage view layout

        LayoutInflater inflater = getLayoutInflater();

        // mainframelayout is passed only so the inflated root gets matching layout params;
        // attachToRoot is false and the view is added to Inflatelayout instead.
        View view = inflater.inflate(R.layout.frameinflate_for2grid, mainframelayout, false);
        Inflatelayout.addView(view);

        // These three containers are looked up in the inflated collage, not the activity layout.
        maskedframelayout1 = (MaskFrameLayout) view.findViewById(R.id.two_maskedframelayout1);
        maskedframelayout2 = (MaskFrameLayout) view.findViewById(R.id.two_maskedframelayout2);
        framelayout3 = (FrameLayout) view.findViewById(R.id.two_framelayout3);

        //set background image & Icon to each image views
        Pipframe_gallery.setVisibility(View.VISIBLE);
        BackgroundGallery.setVisibility(View.GONE);
        Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
        ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
        Sticker_image.setBackgroundResource(R.drawable.sticker);
        Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
        Text_image.setBackgroundResource(R.drawable.text);
        save.setBackgroundResource(R.drawable.save);
    }

    //explicit dispatch touch event to view...!!!
    private void dispatchEventToView(FrameLayout frameLayout, MotionEvent event) {
        // Forwards to the first child when it is a SandboxView so that view's own touch handling
        // runs; otherwise the frame itself receives the event.
        View v = frameLayout.getChildAt(0);

        if (v instanceof SandboxView) {
            frameLayout.getChildAt(0).dispatchTouchEvent(event);
        } else {
            frameLayout.dispatchTouchEvent(event);
        }

    }

    /**
     * When the second frame holds a SandboxView, replays the event into the first frame's content;
     * always returns false so the event is not consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (maskedframelayout2.getChildCount() > 0) {
            if (maskedframelayout2.getChildAt(0) instanceof SandboxView) {
                dispatchEventToView(maskedframelayout1, event);
            }
        }
        return false;
    }

    //Crop Bitmap as square
    private Bitmap cropToSquare(Bitmap srcBmp) {
        Bitmap dstBmp;
        int width = srcBmp.getWidth();
        int height = srcBmp.getHeight();
        int min = height;
        int cropHeight = height;

        if (height > width) {
            min = width;
            cropHeight = height - (height - width);
        }
        // Only one of gap and gap2 can be positive; the negative one is clamped to 0 so the crop
        // starts at the edge on that axis.
        int gap = (width - height) / 2;
        if (gap < 0) {
            gap = 0;
        }
        int gap2 = (height - width) / 2;
        if (gap2 < 0) {
            gap2 = 0;
        }
        dstBmp = Bitmap.createBitmap(srcBmp, gap, gap2, min, cropHeight);

        return dstBmp;
    }

    /*
     * backpress...
     *
     * @see android.app.Activity#onBackPressed()
     */

    @Override
    public void onBackPressed() {

        // With the ad popup open, back only closes it, clears the gate and loads a fresh ad
        // instead of leaving the screen.
        if (layoutContainer.getVisibility() == View.VISIBLE) {
            refreshAd();
            frameLayout.removeAllViews();
            layoutContainer.setVisibility(View.GONE);
            IsNativeAdVisible = false;
            ca.checkadVisibility(IsNativeAdVisible);
        } else {
            // super.onBackPressed starts finishing the activity; the cleanup below runs after that
            // call.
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
            view1 = null;
            view2 = null;
            // Walks the whole tree under the root view with id parent, detaching background
            // callbacks and removing children.
            unbindDrawables(findViewById(R.id.parent));
            System.gc();
        }
    }


    /**
     * Depth-first: children are cleared before their parent's removeAllViews. Some ViewGroups,
     * such as AdapterView, throw UnsupportedOperationException from removeAllViews, so that
     * exception is swallowed and the walk goes on.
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
     * Passes the saved file URI as the intent data; the share screen is started first and the
     * interstitial, if loaded, is shown on top of it.
     */
    private void opensharekit() {
        Intent intent = new Intent(EditorActivity_2GridPip.this, Photoshare.class);
        intent.setData(uri);
        intent.putExtra("NativeAdId", "YOUR_FACEBOOK_NATIVE_AD_ID");
        startActivityForResult(intent, OPEN_SHAREKIT_REQUEST_CODE);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }

    /*
     * When you perform an activity (or intent) from your application and you
     * get the results, you want to receive the results and interact with them
     * from the first activity.
     *
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker returns a file path in "NewImagePath"; it is resized to the screen width and
        // then cropped and blurred in GetImageAsync before becoming the background.
        if (requestCode == CHOOSE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {//if the picker was cancelled nothing happens
            String filePath = data.getStringExtra("NewImagePath");
            Bitmap bitmap = new ResizeImage(getApplicationContext()).getBitmap(filePath, displaywidth);
            if (bitmap != null) {
                new GetImageAsync().execute(bitmap);
            } else {
                Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
            }

        }

        // The text icon is reset for any result, but text is added only on RESULT_OK.
        if (requestCode == REQ_CODE) {
            Text_image.setBackgroundResource(R.drawable.text);
            if (resultCode == RESULT_OK) {
                getText();


            }

        }

        // Returning from the share screen clears the save guard so another save is accepted at
        // once, and unhighlights the save icon.
        if (requestCode == OPEN_SHAREKIT_REQUEST_CODE) {
            mLastClickTime = 0;
            save.setBackgroundResource(R.drawable.save);
        }
    }

    private static int CHOOSE_IMAGE_REQUEST_CODE = 123;

    /**
     * Result arrives in onActivityResult under CHOOSE_IMAGE_REQUEST_CODE.
     */
    private void chooseImage() {
        Intent intent = new Intent(EditorActivity_2GridPip.this, MyImagePickerActivity.class);
        startActivityForResult(intent, CHOOSE_IMAGE_REQUEST_CODE);
    }

    /**
     * Reads the text, size, colour and font that TextActivity keeps in static fields, renders them
     * and adds the result as an overlay.
     */
    private void getText() {
        Bitmap textTOBitmap = null;
        textTOBitmap = textAsBitmap(TextActivity.edit_text_str, TextActivity.textsize, TextActivity.textcolor, TextActivity.externalFont);
        AddBitmapOnFramelayout(EditorActivity_2GridPip.this, textTOBitmap);
    }

    /**
     * Renders text through an unattached TextView laid out as a displaywidth square; a textColor
     * of 0 falls back to white. The returned bitmap is the TextView's drawing cache.
     */
    private Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface font) {
        TextView tv = new TextView(EditorActivity_2GridPip.this);
        tv.setTextColor(Color.WHITE);
        tv.setLayoutParams(new LinearLayout.LayoutParams(displaywidth, displaywidth));
        tv.setText(text);
        tv.setTypeface(font);
        tv.setTextSize(textSize);
        if (textColor != 0) {
            tv.setTextColor(textColor);
        } else {
            tv.setTextColor(Color.WHITE);
        }
        Bitmap b = Bitmap.createBitmap(displaywidth, displaywidth, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // The TextView is never attached to a window, so it must be laid out by hand; without this
        // its size stays 0 and nothing would be drawn.
        tv.layout(0, 0, displaywidth, displaywidth);
        tv.draw(c);
        tv.setDrawingCacheEnabled(true);
        b = tv.getDrawingCache();

        return b;
    }

    /**
     * Wraps the bitmap in a ClipArt overlay on mainframelayout; a null bitmap, such as a failed
     * decode, is ignored.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void AddBitmapOnFramelayout(final Context context, Bitmap bitmap) {

        if (bitmap == null) {
            return;
        } else {
            int displaywidth = 0;
            int displayheight = 0;

            // From API 17 the stored width and getHeight are used; on older versions the raw size
            // is read through reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                displaywidth = this.displaywidth;
                displayheight = screenDisplay.getHeight();
            } else {
                // older versions only expose the raw size through hidden methods
                try {
                    // If either hidden method is missing or the call fails, the trace is printed
                    // and both sizes stay 0, which is what ClipArt then receives.
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    try {
                        displaywidth = (Integer) mGetRawW.invoke(screenDisplay);
                        displayheight = (Integer) mGetRawH.invoke(screenDisplay);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } catch (NoSuchMethodException e3) {
                    e3.printStackTrace();
                }
            }

            ClipArt mclipart = new ClipArt(context, bitmap, displaywidth, displayheight);

            mainframelayout.addView(mclipart);
            // Ids come from count, so overlays get 1000, 1001, 1002 and so on in the order they
            // are added.
            mclipart.setId(count++);

            // Tapping an overlay calls disableall, except while the ad popup is open.
            mclipart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (IsNativeAdVisible) {
                        return;
                    } else {
                        disableall();

                    }
                }
            });
        }

    }

    /**
     * Calls disableAll on each ClipArt child of mainframelayout; other children such as the
     * collage itself are skipped.
     */
    public void disableall() {

        for (int i = 0; i < mainframelayout.getChildCount(); i++) {
            if (mainframelayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) mainframelayout.getChildAt(i)).disableAll();
            }
        }

    }

/*****************************************   Get Image  ***********************************************/

    private class GetImageAsync extends AsyncTask<Bitmap,Void, Bitmap> {
        /**
         * Turns a picked or first photo into the background: centre-crop to a square, then blur
         * with radius 35, off the UI thread.
         */
        ProgressDialog dialog = new ProgressDialog(EditorActivity_2GridPip.this);

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            //Do the cropping in the background thread

            Bitmap croppedBitmap = cropToSquare(params[0]);
            return new FastBlur().fastblur(croppedBitmap, 35);
        }

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user waits for the crop and blur to finish.
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            dialog.dismiss();
            // A null result leaves the old background and shows a retry message.
            if (result != null) {
                // Set bitmap on imageview
                squareImageview.setImageBitmap(result);

            } else {
                Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Decodes both photos in the background, then on the UI thread builds the SandboxViews, the
     * collage and the galleries.
     */
    class GetResizedBitmaps extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(EditorActivity_2GridPip.this);
        Bitmap resizedBitmap1;
        Bitmap resizedBitmap2;

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Target size is two thirds of the screen width, e.g. 1080 / 1.5 = 720 px.
            int size = (int) (displaywidth / 1.5f);
            resizedBitmap1 = new ResizeImage(context).getBitmap(imagePath1, size);
            resizedBitmap2 = new ResizeImage(context).getBitmap(imagePath2, size);
            return null;
        }

        @Override
        protected void onPostExecute(String resultString) {
            dialog.dismiss();
            // Both photos must decode; if either fails the activity shows a message and finishes.
            if (resizedBitmap1 != null && resizedBitmap2 != null) {
                view1 = new SandboxView(context, resizedBitmap1);
                view2 = new SandboxView(context, resizedBitmap2);

                // View.generateViewId needs API 17; older devices use fixed ids 1 and 2. Either
                // way the ids are stored so SandboxView.onTouch can tell the two views apart.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    sandboxViewId1 = View.generateViewId();
                    view1.setId(sandboxViewId1);
                    sandboxViewId2 = View.generateViewId();
                    view2.setId(sandboxViewId2);
                } else {
                    view1.setId(1);
                    sandboxViewId1 = 1;
                    view2.setId(2);
                    sandboxViewId2 = 2;
                }
                //Create pip collage//
                tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne.getResourceId(positionOfImageInGrid, 0));
                tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo.getResourceId(positionOfImageInGrid, 0));
                tempBmp3 = BitmapFactory.decodeResource(res, pipImages.getResourceId(positionOfImageInGrid, 0));
                createPipCollage(new BitmapDrawable(res, tempBmp1),
                        new BitmapDrawable(res, tempBmp2),
                        new BitmapDrawable(res, tempBmp3));
                // Galleries are filled only here, so their thumbnails appear after the collage
                // exists.
                setIconForPipGallery();
                setIconForChangeBackgoundGallery();//set icon and listner

                //Set cropped, blurred background in a imageview
                if (resizedBitmap1 != null) {
                    // The first photo, cropped and blurred, becomes the starting background.
                    new GetImageAsync().execute(resizedBitmap1);
                }

                new Util().customToast(EditorActivity_2GridPip.this);

            } else {
                Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    /*************************************************  Create pip collage   ***************************************/
    private void createPipCollage(Drawable bg1, Drawable bg2, Drawable frameDrawable) {
        //Set mask to both image and Pip frame
        maskedframelayout1.setmDrawableMask(bg1);
        maskedframelayout2.setmDrawableMask(bg2);
        framelayout3.setBackgroundDrawable(frameDrawable);

        //Set image to both image
        maskedframelayout1.removeAllViews();
        maskedframelayout1.addView(view1);

        maskedframelayout2.removeAllViews();
        maskedframelayout2.addView(view2);
    }

    /***************************************Set icon for frame gallery ****************************/
    private void setIconForPipGallery() {
        //set icon and listner for Pip gallery
        for (int i = 0; i < pipFrameSmallImages.length(); i++) {
            View view = getLayoutInflater().inflate(R.layout.galleryinflate_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.lookup_img);
            imageView.setId(i);
            imageView.setImageResource(pipFrameSmallImages.getResourceId(i, 0));
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            Pipframe_gallery.addView(view);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (IsNativeAdVisible) {
                        return;
                    }
                    // An exception here is printed and ignored, leaving whatever the collage had
                    // reached.
                    try {
                        switch (v.getId()) {
                            case 0:
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_1_1);//mask one
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_1_2);//mask two
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pip2grid_1_1);//pip frame

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3));
                                break;
                            case 1:
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_2_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_2_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pip2grid_2_1);

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3));
                                break;
                            case 2:
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_3_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_3_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pip2grid_3_1);

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3));
                                break;
                            case 3:
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_4_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_4_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pip2grid_4_1);

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3));
                                break;
                            case 4:
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_5_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_5_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pip2grid_5_1);

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3));
                                break;
                            case 5:
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_6_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_6_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pip2grid_6_1);

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3));
                                break;
                            case 6:
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_7_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_7_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pip2grid_7_1);

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3));
                                break;
                            case 7:
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_8_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_8_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pip2grid_8_1);

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3));
                                break;
                            case 8:
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_9_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_9_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pip2grid_9_1);

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3));
                                break;
                            case 9:
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_10_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_10_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pip2grid_10_1);

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3));
                                break;
                            case 10:
                                // In this case the _11_2 mask goes to the first frame and _11_1 to
                                // the second, the reverse order from the other cases.
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_11_2);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_11_1);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pip2grid_11_1);

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3));
                                break;
                            case 11:
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_12_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_12_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pip2grid_12_1);

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3));
                                break;
                            case 12:
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_13_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_13_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pip2grid_13_1);

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3));
                                break;
                            case 13:
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_14_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_14_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pip2grid_14_1);

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3));
                                break;
                            case 14:
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_15_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pipmask2grid_15_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.pip2grid_15_1);

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3));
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

    /*********************************************Set icon for background gallery****************************************************/
    private void setIconForChangeBackgoundGallery() {

        // **** set icon and listner for change background gallery****/
        for (int i = 0; i < backgroundSmallImages.length(); i++) {
            View view = getLayoutInflater().inflate(R.layout.galleryinflate_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.lookup_img);
            imageView.setId(i);
            imageView.setImageResource(backgroundSmallImages.getResourceId(i, 0));
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            BackgroundGallery.addView(view);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (IsNativeAdVisible) {
                        return;
                    }
                    int value = v.getId();
                    Bitmap bitmap = null;
                    switch (value) {
                        case 0:
                            chooseImage();
                            return;

                        case 1:
                            bitmap = BitmapFactory.decodeResource(EditorActivity_2GridPip.this.getResources(), R.drawable.gradiantbig1);
                            break;
                        case 2:
                            bitmap = BitmapFactory.decodeResource(EditorActivity_2GridPip.this.getResources(), R.drawable.gradiantbig2);
                            break;
                        case 3:
                            bitmap = BitmapFactory.decodeResource(EditorActivity_2GridPip.this.getResources(), R.drawable.gradiantbig3);
                            break;
                        case 4:
                            bitmap = BitmapFactory.decodeResource(EditorActivity_2GridPip.this.getResources(), R.drawable.gradiantbig4);
                            break;
                        case 5:
                            bitmap = BitmapFactory.decodeResource(EditorActivity_2GridPip.this.getResources(), R.drawable.gradiantbig5);
                            break;
                        case 6:
                            bitmap = BitmapFactory.decodeResource(EditorActivity_2GridPip.this.getResources(), R.drawable.gradiantbig6);
                            break;
                        case 7:
                            bitmap = BitmapFactory.decodeResource(EditorActivity_2GridPip.this.getResources(), R.drawable.gradiantbig7);
                            break;
                        case 8:
                            bitmap = BitmapFactory.decodeResource(EditorActivity_2GridPip.this.getResources(), R.drawable.gradiantbig8);
                            break;
                        case 9:
                            bitmap = BitmapFactory.decodeResource(EditorActivity_2GridPip.this.getResources(), R.drawable.gradiantbig9);
                            break;
                        case 10:
                            bitmap = BitmapFactory.decodeResource(EditorActivity_2GridPip.this.getResources(), R.drawable.gradiantbig10);
                            break;
                        case 11:
                            bitmap = BitmapFactory.decodeResource(EditorActivity_2GridPip.this.getResources(), R.drawable.gradiantbig11);
                            break;
                        case 12:
                            bitmap = BitmapFactory.decodeResource(EditorActivity_2GridPip.this.getResources(), R.drawable.gradiantbig12);
                            break;
                        case 13:
                            bitmap = BitmapFactory.decodeResource(EditorActivity_2GridPip.this.getResources(), R.drawable.gradiantbig13);
                            break;
                        case 14:
                            bitmap = BitmapFactory.decodeResource(EditorActivity_2GridPip.this.getResources(), R.drawable.gradiantbig14);
                            break;
                        case 15:
                            bitmap = BitmapFactory.decodeResource(EditorActivity_2GridPip.this.getResources(), R.drawable.gradiantbig15);
                            break;
                        default:
                            return;
                    }

                    // Gradients are set as decoded, without the crop and blur used for photos.
                    squareImageview.setImageBitmap(bitmap);

                }
            });
        }

    }

    // save image
    private  class SaveImageAsync extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(EditorActivity_2GridPip.this);
        File isfile ;
        String imageName;

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Creating your image...");
            dialog.show();
            // A random UUID name means each save writes a new file and never overwrites an earlier
            // one. The collage is drawn here, on the UI thread.
            imageName = UUID.randomUUID().toString() + ".png";
            // Each save writes a new PNG under the "Collage 3D" folder of external storage.
            saveFrameLayout(mainframelayout, Environment.getExternalStorageDirectory() + "/Collage 3D/" + imageName);
        }

        @Override
        protected String doInBackground(String... params) {

            isfile = new File(Environment.getExternalStorageDirectory() + "/Collage 3D/" + imageName);
            // The scan runs asynchronously and its completion callback does nothing; the share
            // screen does not wait for it.
            MediaScannerConnection.scanFile(context, new String[]{isfile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            System.gc();
            // If writing failed the file does not exist and no share screen opens; the dialog is
            // still dismissed and the save guard stays armed.
            if (isfile.exists()) {
                uri = Uri.fromFile(isfile);
                if (uri != null) {
                    opensharekit();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // While the sticker fragment is visible, toolbar clicks are ignored; the tag matches the
        // one used when the fragment is added.
        if (getFragmentManager().findFragmentByTag("stickerFragment") != null
                && getFragmentManager().findFragmentByTag("stickerFragment").isVisible()) {
            return;
        }
        if (IsNativeAdVisible) {
            return;
        }

        switch (v.getId()) {

            // Stops the pulse, hides the popup button and shows the ad container before binding
            // the ad.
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
                    // Whichever ad type loaded last decides the layout: app-install popup or
                    // content ad.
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

            // Frame and background buttons show their own gallery, hide the other and highlight
            // only their icon.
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
                // The fragment is registered with this activity as its listener so picks arrive in
                // stickerOnClick, and is tagged so onClick can check its visibility.
                StickerFragment stickerFragment = new StickerFragment();
                stickerFragment.setOnStickerGridClickListner(this);
                getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder, stickerFragment, "stickerFragment").commit();
                Pipframe_image.setBackgroundResource(R.drawable.pipframe);
                ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
                Sticker_image.setBackgroundResource(R.drawable.stickergreen);
                Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
                Text_image.setBackgroundResource(R.drawable.text);
                save.setBackgroundResource(R.drawable.save);
                break;
            case R.id.Mirror_btn:
                // Toggles Inflatelayout between mirrored (scaleX −1) and normal; two taps restore
                // the original.
                if(flipcount == 0){
                    Inflatelayout.setScaleX(-1.0f);
                    ++flipcount;
                } else {
                    Inflatelayout.setScaleX(1.0f);
                    --flipcount;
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
                // The text is read in onActivityResult when TextActivity returns with REQ_CODE.
                Intent intent = new Intent(this, TextActivity.class);
                startActivityForResult(intent, REQ_CODE);
                break;

            case R.id.save:
                Pipframe_image.setBackgroundResource(R.drawable.pipframe);
                ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
                Sticker_image.setBackgroundResource(R.drawable.sticker);
                Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
                Text_image.setBackgroundResource(R.drawable.text);
                // The save icon is highlighted before the guard, so a rejected tap still shows it
                // green.
                save.setBackgroundResource(R.drawable.savegreen);

                // Taps within 10 000 ms of the last accepted one are ignored, e.g. taps at 5 s and
                // 12 s differ by 7000 ms and the second is dropped.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 10000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Overlays are handed to disableall before the collage is drawn to file.
                disableall();
                new SaveImageAsync().execute();
                break;
        }
    }


    @Override
    public void stickerOnClick(int stickerImageResId) {
        // The sticker resource is decoded at full size and added as a ClipArt overlay.
        Bitmap b = BitmapFactory.decodeResource(getResources(), stickerImageResId);
        AddBitmapOnFramelayout(EditorActivity_2GridPip.this, b);
        Sticker_image.setBackgroundResource(R.drawable.sticker);
        findViewById(R.id.save).setEnabled(true);
    }


    /**
     * Captures the view's drawing cache and writes it as PNG to path, creating the "Collage 3D"
     * folder first.
     */
    public Bitmap saveFrameLayout(FrameLayout view, String path) {

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();


        try {
            String strDirectory = Environment.getExternalStorageDirectory() + File.separator + "Collage 3D" + File.separator;
            File f = new File(strDirectory);
            f.mkdirs();
            // Any failure to open or write the file is swallowed; the caller detects it only by
            // the file not existing.
            FileOutputStream out = new FileOutputStream(path);

            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {

        } finally {

            // The drawing cache is destroyed whether or not writing succeeded.
            view.destroyDrawingCache();

        }
        System.gc();
        return bitmap;
    }

    /**
     * A view that draws a bitmap and lets the user drag, scale and rotate it
     * with one- and two-finger touches. Touches outside the opaque part of the
     * frame's mask are ignored.
     */

    public class SandboxView extends View implements View.OnTouchListener {

        /**
         * Rebuilt from position, scale and angle on every draw.
         */
        private Matrix transform;
        /**
         * Point in view coordinates where the bitmap's centre is drawn; set to the view centre on
         * first draw, then moved by drags.
         */
        private Vector2D position;
        /**
         * Multiplied by the ratio of finger spacing on each two-finger move; starts at 1.
         */
        private float scale;
        /**
         * Rotation in radians, converted to degrees only when drawing.
         */
        private float angle;
        private final Bitmap bitmap;
        private final int width;
        private final int height;
        Paint paint;

        /**
         * Tracks up to two pointers; more fingers than that are not used for drag, zoom or rotate.
         */
        public TouchManager touchManager = new TouchManager(2);
        private boolean isInitialized = false;
        /**
         * Reset on each touch event and filled from the touch manager; they hold the current and
         * previous pointer positions for that event.
         */
        private Vector2D vca, vcb; // current points
        private Vector2D vpa, vpb; // previous points


        public SandboxView(Context context, Bitmap imageBitmap) {
            super(context);

            this.transform = new Matrix();
            this.position = new Vector2D();
            this.scale = 1.0f;
            this.angle = 0f;

            vca = vcb = vpa = vpb = null;

            this.bitmap = imageBitmap;
            // Bitmap size is cached so the transform can centre the bitmap on the origin before
            // rotating and scaling.
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();

            // The view handles its own touches, so the mask hit test in onTouch runs for every
            // event on it.
            setOnTouchListener(this);

            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);
        }

        /**
         * Converts radians for Matrix.postRotate, e.g. π/2 gives 90.
         */
        private float getDegreesFromRadians(float angle) {
            return (float) (angle * 180.0 / Math.PI);
        }


        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The view has no size until laid out, so the centring is done on the first draw
            // rather than in the constructor.
            if (!isInitialized) {

                int canvasWidth = getWidth();
                int canvasHeight = getHeight();
                position.set(canvasWidth / 2, canvasHeight / 2);
                isInitialized = true;
            }


            // Order matters: moving the centre to the origin first makes rotate and scale act
            // about the bitmap's centre. E.g. a 400 × 300 bitmap at scale 1, angle 0 in a 600 ×
            // 600 view is shifted by (−200, −150), then by (300, 300), so its top-left lands at
            // (100, 150).
            transform.reset();
            // translate Bitmap to center
            transform.postTranslate(-width / 2.0f, -height / 2.0f);
            // rotate Bitmap
            transform.postRotate(getDegreesFromRadians(angle));
            // scale Bitmap
            transform.postScale(scale, scale);

            // translate Bitmap to position
            transform.postTranslate(position.getX(), position.getY());
            canvas.drawBitmap(bitmap, transform, paint);

        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // While the ad popup is open the touch is consumed and the photo does not move.
            if (IsNativeAdVisible) {
                return true;
            } else {
                disableall();

            }
            // For the second photo, a press outside the view or on a mask pixel equal to 0 is
            // refused; returning false means this view does not take the gesture.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId2) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                // The bounds test rejects 0 and the far edges, keeping getPixel's indices inside
                // the view's width and height.
                if ((positionX <= 0 || positionY <= 0 || positionX >= v.getWidth() || positionY >= v.getHeight())
                        || maskedframelayout2.getMaskBitmap().getPixel(positionX, positionY) == 0) {
                    return false;
                }

            }

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId1) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                //If the touch is outside the view or on a transparent mask pixel then cancel touch
                if ((positionX <= 0 || positionY <= 0 || positionX >= v.getWidth() || positionY >= v.getHeight())
                        || maskedframelayout1.getMaskBitmap().getPixel(positionX, positionY) == 0) {
                    return false;
                }
            }
            // Point references are cleared so values from an earlier event never carry over.
            vca = null;
            vcb = null;
            vpa = null;
            vpb = null;
            try {
                touchManager.update(event);
                // One finger drags: the move since the previous event is added to position.
                if (touchManager.getPressCount() == 1) {
                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);
                    // drag
                    Vector2D delta = touchManager.moveDelta(0);
                    position.add(delta);

                } else if (touchManager.getPressCount() == 2) {
                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);
                    vcb = touchManager.getPoint(1);
                    vpb = touchManager.getPreviousPoint(1);

                    Vector2D vCurr = touchManager.getVector(0, 1);
                    Vector2D vPre = touchManager.getPreviousVector(0, 1);

                    // Zoom is the ratio of finger spacing, e.g. 200 px before and 300 px now
                    // multiplies scale by 1.5; a previous spacing of 0 is skipped to avoid
                    // dividing by zero.
                    float currentDistance = vCurr.getLength();
                    float previousDistance = vPre.getLength();

                    if (previousDistance != 0) {
                        scale *= currentDistance / previousDistance;
                    }

                    // The signed angle between the current and previous finger vectors is
                    // subtracted, so the photo turns with the fingers.
                    float rotation = Vector2D.getSignedAngleBetween(vCurr, vPre);
                    angle -= rotation;
                }

                // Redraws with the new transform; any error in the touch maths is swallowed and
                // the event is still consumed.
                invalidate();
            } catch (Throwable t) {
                // if something wrong happened, don't do anything
            }
            return true;
        }

    }

    /******************************* Interstitial ad ****************************/
    private void requestNewInterstitial() {
        // The request registers a test device, so that device receives test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /****************************** Native Advance *************************/
    private void showNativeContentAd(NativeContentAd nativeContentAd, NativeContentAdView nativeAdView) {

        // Connects each layout child to its role in the content-ad view before the ad's text and
        // images are filled in.
        View AdHeading = nativeAdView.findViewById(R.id.contentAdsTitle);
        nativeAdView.setHeadlineView(AdHeading);

        View AdBodytext = nativeAdView.findViewById(R.id.contentAdsBody);
        nativeAdView.setBodyView(AdBodytext);

        ImageView mainImage = (ImageView) nativeAdView.findViewById(R.id.contentAdsImage);
        ViewGroup.LayoutParams imgLp = mainImage.getLayoutParams();
        // The main image is given a height of screen height / 3.5, e.g. 1920 / 3.5 = 548 px.
        imgLp.height = (int) (screenDisplay.getHeight() / 3.5f);
        mainImage.setLayoutParams(imgLp);
        nativeAdView.setImageView(mainImage);

        View AdButtontxt = nativeAdView.findViewById(R.id.contentAction);
        nativeAdView.setCallToActionView(AdButtontxt);

        View logoImage = nativeAdView.findViewById(R.id.contentAdsLogo);
        nativeAdView.setLogoView(logoImage);

        // Closing hides the container, clears the gate and loads a new ad so the popup button can
        // come back.
        nativeAdView.findViewById(R.id.close_ad_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                ca.checkadVisibility(IsNativeAdVisible);

                refreshAd();

            }
        });

        ((TextView) nativeAdView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) nativeAdView.getBodyView()).setText(nativeContentAd.getBody());
        ((Button) nativeAdView.getCallToActionView()).setVisibility(View.VISIBLE);
        ((Button) nativeAdView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) nativeAdView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        NativeAd.Image logoImage1 = nativeContentAd.getLogo();

        // Content ads may carry no logo; the logo view is hidden then.
        if (logoImage1 == null) {
            nativeAdView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getLogoView()).setImageDrawable(logoImage1.getDrawable());
            nativeAdView.getLogoView().setVisibility(View.VISIBLE);
        }
        // Only the first image of the ad is shown, and only if the ad has any.
        if (nativeContentAd.getImages().size() > 0) {
            ((ImageView) nativeAdView.getImageView()).setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());
        }

        // Hands the ad to the view after all asset views are set.
        nativeAdView.setNativeAd(nativeContentAd);

    }

    /*********************** Refresh Admob Native ad *************************/

    private void refreshAd() {

        // Requests either native ad type; whichever loads records its kind, stores the ad and
        // shows the pulsing popup button.
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
                "YOUR_NATIVE_AD_UNIT_ID");

        // OnAppInstallAdLoadedListener implementation.
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                isNativeInstall = true;
                // The app-install icon drawable is cast to BitmapDrawable to reuse its bitmap as
                // the popup icon.
                BitmapDrawable bd = (BitmapDrawable) appInstallAd.getIcon().getDrawable();
                Bitmap adiconmap = bd.getBitmap();
                popUpImageView.setImageBitmap(adiconmap);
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
                Bitmap adiconmapadcontent = null;
                try {
                    // A content ad's logo is used when present; otherwise, or on any error, the
                    // bundled ic_action_ads icon is used.
                    if (contentAd.getLogo() != null && contentAd.getLogo().getDrawable() != null) {
                        BitmapDrawable bd = (BitmapDrawable) contentAd.getLogo().getDrawable();
                        adiconmapadcontent = bd.getBitmap();
                    }
                    if (adiconmapadcontent == null)
                        adiconmapadcontent = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                } catch (Exception e) {
                    if (adiconmapadcontent == null)
                        adiconmapadcontent = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                }
                popUpImageView.setImageBitmap(adiconmapadcontent);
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

        // A failed load is ignored, so the popup button keeps whatever state it had.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /****************** Pop up ad Click *********************************/

    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        // Video end is observed but nothing extra is done on it.
        VideoController vc = nativeAppInstallAd.getVideoController();


        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }

        });

        // Connects each popup layout child to its role in the app-install ad view.
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));


        // Closing the popup behaves like the content-ad close: hide, clear the gate and load a new
        // ad.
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
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // The media view gets the same screen-height / 3.5 height as the content-ad image.
        MediaView mediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams lp = mediaView.getLayoutParams();
        lp.height = (int) (screenDisplay.getHeight() / 3.5f);
        mediaView.setLayoutParams(lp);
        adView.setMediaView(mediaView);

        // Hands the ad to the view after all asset views are set.
        adView.setNativeAd(nativeAppInstallAd);
    }

}
