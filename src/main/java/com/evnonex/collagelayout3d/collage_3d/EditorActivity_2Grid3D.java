/*
 * Builds a two-photo 3D collage screen. It reads two image paths from the launching intent, then
 * downsizes them in the background and wraps each in a view that can be dragged, pinched and
 * rotated. The two views sit inside two masked frames over a frame picture, all picked by one
 * index into four resource arrays. A thumbnail gallery swaps the mask and frame set, a sticker
 * fragment adds ClipArt views on top, and saving writes the square main frame to a PNG before
 * opening a share screen. Native and interstitial ads load alongside; while the native popup is
 * open, IsNativeAdVisible makes the touch and click handlers ignore input.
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

public class EditorActivity_2Grid3D extends Activity implements View.OnClickListener, View.OnTouchListener, StickerFragment.StickerGridClickListner {
/**
 * Request code for the share screen; onActivityResult matches it to reset the save throttle.
 */
private static int OPEN_SHAREKIT_REQUEST_CODE = 3;
  private LinearLayout Pipframe_gallery;
    LinearLayout layoutContainer;
    private ImageView stickerImage;
    ImageView popUpImageView;
    private ProgressDialog dialog;
    private View view1, view2;
    private FrameLayout Inflatelayout, framelayout4;
    private FrameLayout mainframelayout;
    FrameLayout frameLayout;
    private Context context;
    private Resources res;
    /**
     * count supplies view ids for stickers, starting at 1000 and increasing by one per sticker
     * added.
     */
    private int count = 1000, flipcount = 0;
    /**
     * positionOfImageInGrid is the startup index into the mask, frame and thumbnail arrays,
     * defaulting to 0; positionX and positionY hold the latest ACTION_DOWN coordinates inside a
     * SandboxView.
     */
    private int positionOfImageInGrid, positionX, positionY;
    ClipArt ca;
    /**
     * tempBmp1 and tempBmp2 are the decoded masks and tempBmp3 the frame overlay. Background tasks
     * write them, onPostExecute reads them, and onDestroy recycles them.
     */
    private Bitmap tempBmp1 = null, tempBmp2 = null, tempBmp3 = null;
    private String imagePath1, imagePath2;
    private int displayWidth, displayHeight;
    /**
     * Ids given to view1 and view2, so SandboxView.onTouch can tell which masked layout to
     * hit-test against.
     */
    private int sandboxViewId1;
    private int sandboxViewId2;
    private MaskFrameLayout maskedFrameLayout1, maskedframelayout2;
    Animation animation;
    Display display;
    TypedArray pipFrameSmallImages;
    /**
     * maskImageOne, maskImageTwo and pipImages are always read with the same index, so entry i of
     * each forms one collage style.
     */
    TypedArray maskImageOne;
    TypedArray maskImageTwo;
    TypedArray pipImages;

    /**
     * Separate decode options for the masks and the frame overlay, both with dithering off.
     */
    private BitmapFactory.Options mBitmapOptions;
    private BitmapFactory.Options mBitmapOptionsPIP;
    private NativeAppInstallAd adviewNative;
    private NativeContentAd adviewNativeContent;
    private LinearLayout requestPopup;
    /**
     * Set when the native ad popup opens and cleared when it closes by back press or a close
     * button; the activity, sticker, gallery and photo touch handlers return early while it is
     * true.
     */
    private boolean IsNativeAdVisible = false;
    /**
     * Records which native format loaded last and picks the popup layout inflated in onClick.
     */
    boolean isNativeInstall;
    private Display screenDisplay;
    /**
     * elapsedRealtime of the last accepted save; used to ignore saves within 10 seconds and reset
     * to 0 when the share screen returns.
     */
    private long mLastClickTime = 0;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor3d);
        // All four typed arrays must be obtained before GetResizedBitmaps and setIconForPipGallery
        // index into them.
        pipFrameSmallImages = getResources().obtainTypedArray(R.array.pipFrameSmallImages_2Grid3DCollage);
        maskImageOne = getResources().obtainTypedArray(R.array.maskImageOne_2Grid3DCollage);
        maskImageTwo = getResources().obtainTypedArray(R.array.maskImageTwo_2Grid3DCollage);
        pipImages = getResources().obtainTypedArray(R.array.pipImages_2Grid3DCollage);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        requestPopup = (LinearLayout) findViewById(R.id.popupButton);
        frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        popUpImageView = (ImageView) findViewById(R.id.popUpImageView);
        context = this;
        res = context.getResources();
        //check image is null or not
        ArrayList<String> urilist = getIntent().getStringArrayListExtra("imagePathList");
        positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);

        // Exactly two paths are required. finish() only schedules the close, so the rest of
        // onCreate still runs after the toast.
        if (urilist != null && urilist.size() == 2) {
            imagePath1 = urilist.get(0);
            imagePath2 = urilist.get(1);

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }
        mBitmapOptions = new BitmapFactory.Options();
        mBitmapOptions.inDither = false;
        mBitmapOptions.inPurgeable = true;


        mBitmapOptionsPIP = new BitmapFactory.Options();
        mBitmapOptionsPIP.inDither = false;
        mBitmapOptionsPIP.inPurgeable = true;



        // Get the screenDisplay dimensions
        screenDisplay = getWindowManager().getDefaultDisplay();

        // Only displayWidth sizes the collage; the height is read here but used elsewhere for ad
        // views.
        displayWidth = screenDisplay.getWidth();
        displayHeight = screenDisplay.getHeight();

        //init views
        initViews();
        // initViews must run first because it assigns mainframelayout. Width and height both take
        // displayWidth, so on a 1080-pixel-wide display the collage is a 1080 by 1080 square.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainframelayout
                .getLayoutParams();
        lp.width = displayWidth;
        lp.height = displayWidth;
        mainframelayout.setLayoutParams(lp);
        // The interstitial loads now and reloads after each close, so one is often ready when the
        // share screen opens.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        // Starts the background decode. It relies on the typed arrays, the decode options and the
        // masked layouts set up above.
        initFunction();
        // instance of clipart class
        ca = new ClipArt(context);

        // The popup icon is sized from the save drawable's width for both sides, so it is square:
        // a 100-pixel-wide drawable gives an 80 by 80 icon.
        Bitmap popImage = BitmapFactory.decodeResource(getResources(), R.drawable.save);
        LinearLayout.LayoutParams popparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popparams.width = (int) (popImage.getWidth() * 0.8);
        popparams.height = (int) (popImage.getWidth() * 0.8);
        popUpImageView.setLayoutParams(popparams);

        // The ad popup container stays hidden until the popup button is clicked; refreshAd reveals
        // that button only after a native ad loads.
        layoutContainer.setVisibility(View.INVISIBLE);
        requestPopup.setOnClickListener(this);
        // Infinite repeat keeps the scale animation pulsing on the popup button until onClick
        // cancels it.
        animation.setRepeatCount(Animation.INFINITE);
        refreshAd();
    }

    /**
     * Builds a request and loads it into mInterstitialAd; called at startup and again from
     * onAdClosed, so each shown ad is replaced.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Applies one collage style: both masks, the frame as framelayout4's background, then puts the
     * two photo views back. removeAllViews comes first because addView throws if the child still
     * has a parent. Gallery changes reuse the same views through this path, so earlier children
     * must be detached before they are added again.
     */
    private void createPipCollage(Drawable pipImageOne, Drawable pipImageTwo, Drawable pipImages) {

        maskedFrameLayout1.setmDrawableMask(pipImageOne);
        maskedframelayout2.setmDrawableMask(pipImageTwo);

        framelayout4.setBackgroundDrawable(pipImages);

        maskedFrameLayout1.removeAllViews();
        maskedFrameLayout1.addView(view1);
        maskedframelayout2.removeAllViews();
        maskedframelayout2.addView(view2);
    }

    /**
     * One-shot startup loader. doInBackground resizes both photos, wraps them in SandboxViews,
     * gives them ids and decodes the style at positionOfImageInGrid. onPostExecute fills the
     * gallery and then either builds the collage or closes the activity.
     */
    class GetResizedBitmaps extends AsyncTask<String, Void, String> {
        Bitmap resizedBitmap1, resizedBitmap2;
        /**
         * Uses its own dialog, not the activity's dialog field that ChangePIPImageAsynTask shows.
         */
        ProgressDialog dialog = new ProgressDialog(EditorActivity_2Grid3D.this);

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
                // resize image using following method
                resizedBitmap1 = new ResizeImage(context).getBitmap(imagePath1,
                        (int) (displayWidth / 1.5f));
                resizedBitmap2 = new ResizeImage(context).getBitmap(imagePath2,
                        (int) (displayWidth / 1.5f));

                // If either photo fails, the mask and frame are never decoded, tempBmp fields stay
                // null, and onPostExecute finishes the activity.
                if (resizedBitmap1 == null || resizedBitmap2 == null) {
                    return null;
                }

                // The views are only constructed here; they are attached to the layouts in
                // createPipCollage on the UI thread.
                view1 = new SandboxView(context, resizedBitmap1);
                view2 = new SandboxView(context, resizedBitmap2);

                // View.generateViewId exists from API 17. The older fallback uses fixed ids 1 and
                // 2, which only need to differ from each other for the checks in onTouch.
                if (Build.VERSION.SDK_INT >= 17) {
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
                // An index with no entry gives resource id 0, which yields no bitmap. At least one
                // tempBmp field then stays null and the failure branch runs.
                tempBmp1 = BitmapFactory.decodeResource(res,
                        maskImageOne.getResourceId(
                                positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp2 = BitmapFactory.decodeResource(res,
                        maskImageTwo.getResourceId(
                                positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp3 = BitmapFactory.decodeResource(res,
                        pipImages.getResourceId(
                                positionOfImageInGrid, 0), mBitmapOptionsPIP);

            } catch (Exception e) {

                Log.i("Activity 2", "" + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // The gallery is filled before the success check, so it is built even when the
            // activity is about to finish.
            setIconForPipGallery();
            if (tempBmp1 != null && tempBmp2 != null
                    && tempBmp3 != null) {
                createPipCollage(new BitmapDrawable(res, tempBmp1),
                        new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res,
                                tempBmp3));

                new Util().customToast(EditorActivity_2Grid3D.this);
            } else {
                Toast.makeText(context, getResources().getString(R.string.image_not_supported),
                        Toast.LENGTH_SHORT).show();
                finish();
            }

        }

    }




    /**
     * Swaps the collage style when a thumbnail is tapped. The index it receives is the thumbnail's
     * view id, which setIconForPipGallery sets to its array position; it picks the same entry in
     * all three arrays.
     */
    private class ChangePIPImageAsynTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Shows the activity-wide dialog created in initViews; onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            int index = params[0];
            tempBmp1 = BitmapFactory.decodeResource(res,
                    maskImageOne.getResourceId(index, 0), mBitmapOptions);
            tempBmp2 = BitmapFactory.decodeResource(res,
                    maskImageTwo.getResourceId(index, 0), mBitmapOptions);
            tempBmp3 = BitmapFactory.decodeResource(res,
                    pipImages.getResourceId(index, 0), mBitmapOptionsPIP);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The same SandboxView instances are re-added, so each photo keeps its position, scale
            // and angle across a style change.
            createPipCollage(new BitmapDrawable(res, tempBmp1),
                    new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res,
                            tempBmp3));

            dialog.dismiss();
        }

    }

    /**
     * Opens the share screen for the saved file with a request code, so onActivityResult can reset
     * the save throttle; a loaded interstitial is then shown.
     */
    private void opensharekit(Uri ui) {
       Intent intent = new Intent(EditorActivity_2Grid3D.this, Photoshare.class);
        intent.setData(ui);
        intent.putExtra("NativeAdId", "YOUR_NATIVE_AD_PLACEMENT_ID");
        startActivityForResult(intent, OPEN_SHAREKIT_REQUEST_CODE);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Draws one bitmap through a matrix built from position, angle and scale, and updates those
     * from touch: one pointer drags, two pointers scale and rotate.
     */
    public class SandboxView extends View implements View.OnTouchListener {

        private final Bitmap bitmap;
        private final int width, height;

        Paint pt;
        /**
         * Rebuilt from scratch on every draw from the three fields below, so the matrix holds no
         * state between frames.
         */
        private Matrix transform = new Matrix();
        private Vector2D position = new Vector2D();
        /**
         * scale is a running product of pinch ratios; angle is kept in radians and converted for
         * Matrix in onDraw.
         */
        private float scale = 1.0F;
        private float angle = 0.0F;
        public TouchManager touchManager = new TouchManager(2);
        private boolean isInitialized = false;

        /**
         * Current and previous points of the first two pointers; cleared at the start of each
         * handled event.
         */
        private Vector2D vca = null, vcb = null, vpa = null, vpb = null;
        /**
         * Converts radians to degrees, for example π/2 gives 90.
         */
        private float getDegreesFromRadians(float f) {
            return (float) ((f * 180.0) / Math.PI);
        }

        public SandboxView(Context context, Bitmap image) {
            super(context);

            bitmap = image;

            width = bitmap.getWidth();
            height = bitmap.getHeight();


            setOnTouchListener(this);
            pt = new Paint();
            pt.setFilterBitmap(true);
            pt.setAntiAlias(true);
            pt.setDither(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // On the first draw the view has its size, so the photo is centered once: a 720 by 720
            // view gives position (360, 360). After that only touch moves it.
            if (!isInitialized) {
                int w = getWidth(), h = getHeight();
                position.set(w / 2, h / 2);
                isInitialized = true;
            }

            // Order matters: shift the bitmap center to the origin, rotate, scale, then move to
            // position, so the photo turns and zooms about its own center. A 400 by 300 bitmap at
            // scale 2, angle 0 and position (360, 360) puts its top-left at (-200, -150), then
            // (-400, -300), then (-40, 60).
            transform.reset();

            transform.postTranslate(-bitmap.getWidth() / 2F, -bitmap.getHeight() / 2F);
            transform.postRotate(getDegreesFromRadians(angle));
            transform.postScale(scale, scale);
            transform.postTranslate(position.getX(), position.getY());
            canvas.drawBitmap(bitmap, transform, pt);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the native popup is open the touch is consumed, so the photo does not move.
            if (IsNativeAdVisible) {
                return true;
            }
            // Any touch on a photo first deselects every sticker.
            disableall();
            // On ACTION_DOWN, a touch outside the view or on a mask pixel whose value is 0 returns
            // false. The view then does not claim the gesture, so only the visible part of each
            // masked photo responds.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId2) {

                positionX = (int) event.getX();
                positionY = (int) event.getY();

                // The checks are strict, so the outermost row and column also count as outside.
                if (positionX <= 0 || positionY <= 0
                        || positionX >= v.getWidth()
                        || positionY >= v.getHeight()) {
                    return false;
                }

                if (maskedframelayout2.getMaskBitmap().getPixel(positionX, positionY) == 0) {
                    return false;
                }
            }

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId1) {

                positionX = (int) event.getX();
                positionY = (int) event.getY();

                if (positionX <= 0 || positionY <= 0
                        || positionX >= v.getWidth()
                        || positionY >= v.getHeight()) {
                    return false;
                }

                if (maskedFrameLayout1.getMaskBitmap().getPixel(positionX, positionY) == 0) {
                    return false;
                }
            }

            // Cleared so values from an earlier event are never read for this one.
            vca = vcb = vpa = vpb = null;
            try {
                touchManager.update(event);

                // With one pointer, the move delta is added to position. With two, scale is
                // multiplied by the ratio of the current to the previous finger distance: fingers
                // going from 100 to 120 pixels apart take scale from 1.0 to 1.2. The sb check
                // avoids dividing by zero when both points coincide. The angle follows the turn of
                // the line between the fingers.
                if (touchManager.getPressCount() == 1) {

                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);
                    position.add(touchManager.moveDelta(0));
                } else if (touchManager.getPressCount() == 2) {

                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);
                    vcb = touchManager.getPoint(1);
                    vpb = touchManager.getPreviousPoint(1);

                    Vector2D va = touchManager.getVector(0, 1), vb = touchManager
                            .getPreviousVector(0, 1);
                    float sa = va.getLength(), sb = vb.getLength();
                    if (sb != 0) {
                        scale *= sa / sb;
                    }

                    angle -= Vector2D.getSignedAngleBetween(va, vb);
                }
                // Requests a redraw, so onDraw rebuilds the matrix from the updated fields.
                invalidate();
            } catch (Throwable e) {
            }
            // Returns true even when an error was swallowed, so this view keeps the rest of the
            // gesture.
            return true;
        }

    }

    /*
     * Initializing views
     */
    void initViews() {
        // Creates the dialog that ChangePIPImageAsynTask shows, then inflates the two-grid frame
        // layout. mainframelayout is passed only for layout parameters with attach false, because
        // the result is added to Inflatelayout.
        dialog = new ProgressDialog(EditorActivity_2Grid3D.this);
        Inflatelayout = (FrameLayout) findViewById(R.id.Inflatelayout);
        Pipframe_gallery = (LinearLayout) findViewById(R.id.Pipframe_gallery);
        mainframelayout = (FrameLayout) findViewById(R.id.mainframelayout);
        stickerImage = (ImageView) findViewById(R.id.Sticker_image);
        findViewById(R.id.Sticker_btn).setOnClickListener(this);
        View v = getLayoutInflater().inflate(R.layout.frameinflate_for2grid, mainframelayout, false);
        Inflatelayout.addView(v);
        maskedFrameLayout1 = (MaskFrameLayout) v.findViewById(R.id.two_maskedframelayout1);
        maskedframelayout2 = (MaskFrameLayout) v.findViewById(R.id.two_maskedframelayout2);
        framelayout4 = (FrameLayout) v.findViewById(R.id.two_framelayout3);

        // The gallery stays empty until GetResizedBitmaps calls setIconForPipGallery.
        Pipframe_gallery.setVisibility(View.VISIBLE);
        stickerImage.setImageResource(R.drawable.sticker);

    }

    /**
     * Saves the collage and opens the share screen. onPreExecute writes the PNG under a random
     * UUID name, so saves never overwrite each other. doInBackground asks the media scanner to
     * index it. onPostExecute shares the file if it exists.
     */
    private class SaveImageAsync extends AsyncTask<String, Void, String> {

        ProgressDialog dialog = new ProgressDialog(EditorActivity_2Grid3D.this);
        File isfile;

        public SaveImageAsync() {
        }

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Saving your image...");
            dialog.show();
            String path = UUID.randomUUID().toString() + ".png";

            // Reads the drawing cache of a view on the UI thread; the file path must lie
            // in the "Collage 3D" folder that saveFrameLayout creates.
            saveFrameLayout(mainframelayout, Environment.getExternalStorageDirectory() + "/Collage 3D/" + path);
            // The same path is rebuilt as a File because saveFrameLayout swallows write errors;
            // the existence check in onPostExecute is the only sign the write worked.
            isfile = new File(Environment.getExternalStorageDirectory() + "/Collage 3D/" + path);
        }

        @Override
        protected String doInBackground(String... params) {
            // scanFile returns at once and the listener does nothing, so the share step does not
            // wait for indexing.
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
            // The share screen opens only if the file exists on disk; otherwise the save ends
            // silently after the dialog closes.
            System.gc();

            Uri uri;
            if(isfile.exists()) {
                uri = Uri.fromFile(isfile);
                if (uri != null) {
                    opensharekit(uri);
                }
            }

        }
    }

    /**
     * Snapshots the layout through its drawing cache, creates the Collage 3D folder, and writes
     * the image as PNG, where the quality value has no effect because PNG is lossless.
     * SaveImageAsync ignores the returned bitmap.
     */
    public Bitmap saveFrameLayout(FrameLayout framelayout, String filepath) {
        Bitmap b = null;
        framelayout.setDrawingCacheEnabled(true);
        framelayout.buildDrawingCache();
        Bitmap bm = framelayout.getDrawingCache();
        try {
            String rootPath = Environment.getExternalStorageDirectory()
                    + File.separator + "Collage 3D" + File.separator;
            File rootFile = new File(rootPath);
            // Called on every save; an existing folder is left unchanged.
            rootFile.mkdirs();
            FileOutputStream out = new FileOutputStream(filepath);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
        } finally {
            // The finally block frees the drawing cache whether or not the write succeeded.
            b = bm;
            framelayout.destroyDrawingCache();

        }

        System.gc();
        return b;
    }

    // Adds the sticker bitmap to the main frame layout as a ClipArt view
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void AddBitmapOnFramelayout(Context context,
                                       Bitmap bitmap) {
        // A null bitmap, such as a failed sticker decode, adds nothing.
        if (bitmap != null) {
            int realHeight = 0, realWidth = 0;
            // From API 17 the size is displayWidth by screenDisplay.getHeight(). Older versions
            // call getRawWidth and getRawHeight by reflection; if either call fails, both values
            // stay 0 and are passed to ClipArt as they are.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                realWidth = displayWidth;
                realHeight = screenDisplay.getHeight();

            } else {
                try {
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    try {
                        realWidth = (Integer) mGetRawW.invoke(screenDisplay);
                        realHeight = (Integer) mGetRawH.invoke(screenDisplay);
                    } catch (IllegalArgumentException e1) {
                        e1.printStackTrace();
                    } catch (IllegalAccessException e1) {
                        e1.printStackTrace();
                    } catch (InvocationTargetException e1) {
                        e1.printStackTrace();
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }

            final ClipArt imageview = new ClipArt(
                    context, bitmap, realWidth, realHeight);
            // Added last, so it draws above the photos and frame. It takes an id from count, for
            // example 1000 for the first sticker and 1001 for the next.
            mainframelayout.addView(imageview);
            imageview.setId(count++);
            imageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps are ignored while the native popup is open; otherwise every sticker is
                    // deselected.
                    if (IsNativeAdVisible) {
                        return;
                    }
                    disableall();

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // All clicks are ignored while the sticker fragment is visible or the native popup is
        // open.
        if (getFragmentManager().findFragmentByTag("stickerFragment") != null && getFragmentManager().findFragmentByTag("stickerFragment").isVisible()) {

        } else if (IsNativeAdVisible) {

        } else {
            switch (v.getId()) {
                case R.id.Sticker_btn:

                    disableall();
                    StickerFragment mSticker = new StickerFragment();
                    mSticker.setOnStickerGridClickListner(this);
                    // The tag lets the checks above and the save case find this fragment again.
                    getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder, mSticker, "stickerFragment").commit();
                    break;
                case R.id.save:
                    // Saving runs only when no sticker fragment exists, and at most once per 10
                    // seconds: a second tap 4 seconds after the first is ignored. Returning from
                    // the share screen resets the wait.
                    if (getFragmentManager().findFragmentByTag("stickerFragment") == null) {

                        if (SystemClock.elapsedRealtime() - mLastClickTime < 10000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        // Stickers are deselected before the snapshot, likely keeping selection
                        // marks out of the saved image.
                        disableall();
                        new SaveImageAsync().execute();
                    }

                    break;
                case R.id.popupButton:
                    // Stops the pulse and disables the button so it cannot be clicked twice, then
                    // opens the popup and sets the flag that blocks editing.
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
                        // The layout follows the format that loaded last, filled from the ad
                        // object stored by refreshAd.
                        if (isNativeInstall) {
                            NativeAppInstallAdView appinstallAdView = (NativeAppInstallAdView) getLayoutInflater()
                                    .inflate(R.layout.ad_app_install_popup, null);
                            populateAppInstallAdView(adviewNative, appinstallAdView);
                            adView = appinstallAdView;
                        } else {
                            NativeContentAdView contentAdView = (NativeContentAdView) getLayoutInflater()
                                    .inflate(R.layout.native_content_ads, null);
                            showNativeContentAd(adviewNativeContent, contentAdView);
                            adView = contentAdView;
                        }


                        // Old ad views are removed so only one popup ad is attached at a time.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Calls disableAll on each ClipArt child of the main frame; the photo and frame layouts are
     * left alone.
     */
    public void disableall() {
        for (int j = 0; j < mainframelayout.getChildCount(); j++) {
            if (mainframelayout.getChildAt(j) instanceof ClipArt) {
                ((ClipArt) mainframelayout.getChildAt(j)).disableAll();
            }
        }
    }


    /**
     * Depth-first walk: clears each background drawable's callback, clears the children, then
     * empties the group. The catch is there because some ViewGroup types, such as AdapterView,
     * throw UnsupportedOperationException from removeAllViews.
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
    protected void onDestroy() {
        super.onDestroy();

        // Each decoded bitmap is recycled at most once, then the photo views are dropped and the
        // whole tree under R.id.parent is unbound. Any exception during cleanup is ignored.
        try {

            if (tempBmp1 != null) {
                if (!tempBmp1.isRecycled()) {
                    tempBmp1.recycle();
                    tempBmp1 = null;
                }
            }
            if (tempBmp2 != null) {
                if (!tempBmp2.isRecycled()) {
                    tempBmp2.recycle();
                    tempBmp2 = null;
                }
            }
            if (tempBmp3 != null) {
                if (!tempBmp3.isRecycled()) {
                    tempBmp3.recycle();
                    tempBmp3 = null;
                }
            }
            view1 = null;
            view2 = null;
            Log.i("Activity 2 ", "memory cleared");
            unbindDrawables(findViewById(R.id.parent));
            System.gc();

        } catch (Exception e) {
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing the throttle lets the user save again right after returning from the share
        // screen.
        if (requestCode == OPEN_SHAREKIT_REQUEST_CODE) {
            mLastClickTime = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // With the popup open, back closes it, clears the flag and asks for a fresh ad instead of
        // leaving the activity.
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
     * When the second masked layout holds a SandboxView, the event is forwarded to the first
     * masked layout. It returns false, so the event is never consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {


        if (maskedframelayout2.getChildCount() > 0) {

            if (maskedframelayout2.getChildAt(0) instanceof SandboxView) {
                dispatchEventToView(maskedFrameLayout1, event);
            }

        }
        return false;
    }

    /**
     * Sends the event to the layout's first child if that child is a SandboxView, otherwise to the
     * layout itself.
     */
    private void dispatchEventToView(FrameLayout layout, MotionEvent event) {
        if (layout.getChildAt(0) instanceof SandboxView) {
            ((SandboxView) (layout.getChildAt(0)))
                    .dispatchTouchEvent(event);
        } else {
            layout.dispatchTouchEvent(event);

        }
    }

    /**
     * Adds one thumbnail per entry in pipFrameSmallImages and sets each view's id to its index.
     * The third thumbnail has id 2, so tapping it loads entry 2 of the mask and frame arrays.
     */
    private void setIconForPipGallery() {

        // pipFrameSmallImages is typed array which holds gallery icons...
        for (int i = 0; i < pipFrameSmallImages.length(); i++) {
            View incflate = getLayoutInflater().inflate(R.layout.galleryinflate_layout, null);
            ImageView image = (ImageView) incflate.findViewById(R.id.lookup_img);
            image.setId(i);
            image.setImageResource(pipFrameSmallImages.getResourceId(i, 0));
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            image.setLayoutParams(layoutparams);
            Pipframe_gallery.addView(incflate);
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (IsNativeAdVisible) {
                        return;
                    }
                    try {

                        // If starting the task throws, the shared dialog is closed so the screen
                        // does not stay blocked.
                        new ChangePIPImageAsynTask().execute(v.getId());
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
     * Runs the startup loader; call only once, after initViews and the typed arrays are ready.
     */
    void initFunction() {

        new GetResizedBitmaps().execute();
    }

    @Override
    public void stickerOnClick(int resID) {
        AddBitmapOnFramelayout(EditorActivity_2Grid3D.this, BitmapFactory.decodeResource(getResources(), resID));
    }

    /**
     * Requests one native ad in either format. Whichever loads stores itself, sets
     * isNativeInstall, shows its icon or logo in popUpImageView and reveals the pulsing popup
     * button. The failure handler is empty, so the button stays hidden when nothing loads. Called
     * again each time the popup closes.
     */
    private void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                // Show the app install ad.
                isNativeInstall = true;
                // The icon's drawable is cast straight to BitmapDrawable to get a bitmap for the
                // popup button.
                Bitmap b = ((BitmapDrawable) ad.getIcon().getDrawable()).getBitmap();
                popUpImageView.setImageBitmap(b);
                adviewNative = ad;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {

                // A content ad's logo is optional, so a missing logo or any error falls back to
                // the bundled ic_action_ads icon.
                Bitmap b = null;
                isNativeInstall = false;
                try {
                    if (ad.getLogo() != null
                            && ad.getLogo().getDrawable() != null) {
                        b = ((BitmapDrawable) ad.getLogo().getDrawable()).getBitmap();

                    }
                    if (b == null) {
                        b = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_action_ads);

                    }
                } catch (Exception e) {
                    if (b == null) {
                        b = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_action_ads);

                    }
                }
                popUpImageView.setImageBitmap(b);

                adviewNativeContent = ad;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);
            }
        });

        // Start video ads muted.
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


        // Start loading ads here...
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    private void showNativeContentAd(NativeContentAd nativeContentAd,
                                     NativeContentAdView adView) {
        // The asset views are registered with the ad view before text and images are set.
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody));

        ImageView image = (ImageView) adView.findViewById(R.id.contentAdsImage);
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        // The image height is the display height divided by 3.5: on a 1920-pixel-tall display that
        // is 548.
        lp.height = (int) (screenDisplay.getHeight() / 3.5f);
        image.setLayoutParams(lp);
        adView.setImageView(image);
        adView.setCallToActionView(adView.findViewById(R.id.contentAction));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));

        // Closing works like back: it clears the container, unsets the flag and loads a fresh ad.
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
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd
                .getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeContentAd
                .getCallToAction());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd
                .getCallToAction());

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // The logo view is hidden when the ad has no logo.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);

        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage
                    .getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Only the first image is shown, and only when the ad has at least one.
        if (nativeContentAd.getImages().size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(nativeContentAd
                    .getImages().get(0).getDrawable());
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        // The video end callback only calls the default behavior.
        nativeAppInstallAd.getVideoController().setVideoLifecycleCallbacks(
                new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {

                        super.onVideoEnd();
                    }
                });


        // Asset views are registered first so the texts and icon set below land in views the ad
        // view knows.
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

        // The close button does the same as back: removes the ad, hides the container, clears the
        // flag and requests a new ad.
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
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon()
                .getDrawable());

        // The media view gets the same height rule as the content ad image, the display height
        // divided by 3.5.
        MediaView mediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams lp = mediaView.getLayoutParams();
        lp.height = (int) (screenDisplay.getHeight() / 3.5f);
        mediaView.setLayoutParams(lp);
        adView.setMediaView(mediaView);

        // The ad object is attached last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAppInstallAd);
    }
}
