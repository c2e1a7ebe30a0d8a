/*
 * Runs a five-photo collage editor. It reads five image paths and a layout index from the
 * launching Intent, then scales the photos and decodes the matching masks and border on a
 * background task. Each photo goes into its own masked frame as a SandboxView that can be dragged,
 * pinch-scaled and rotated. A strip of thumbnails swaps the masks and border for another layout by
 * index, and stickers picked in a StickerFragment are stacked as ClipArt views on the square main
 * frame. The save button renders that frame to a PNG on external storage, has the media scanner
 * index it and opens the share screen. Native ads fill a pulsing popup whose panel, while open,
 * blocks editing through the IsNativeAdVisible flag.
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
import java.util.List;
import java.util.UUID;

public class EditorActivity_5Grid3D extends Activity implements View.OnClickListener, View.OnTouchListener, StickerFragment.StickerGridClickListner {

    /**
     * Square frame holding the collage and the added stickers; it is what gets saved.
     */
    private FrameLayout mainframelayout;

    /**
     * Activity Resources, cached in onCreate; used to decode mask, border and sticker bitmaps and
     * to wrap them as density-aware drawables.
     */
    private Resources res;


    /**
     * Paths of the five photos, taken in order from the Intent's imagePathList; GetResizedBitmaps
     * turns each into its own SandboxView.
     */
    private String imagePath1;
    private String imagePath2;
    private String imagePath3;
    private String imagePath4;
    private String imagePath5;

    /**
     * Container into which initViews inflates the five-mask layout.
     */
    private FrameLayout Inflatelayout;
    /**
     * Horizontal strip that setIconForPipGallery fills with one thumbnail per layout; each
     * thumbnail's view id is its layout index.
     */
    private LinearLayout Pipframe_gallery;
    /**
     * Download and Save frame button
     */
    private ImageButton save;
    /**
     * Decode options for the five mask bitmaps; mBitmapOptionsPIP is used only for the border
     * bitmap. Both turn dithering off and set inPurgeable.
     */
    private BitmapFactory.Options mBitmapOptions;
    private BitmapFactory.Options mBitmapOptionsPIP;
    /**
     * The five photo views. GetResizedBitmaps creates them once, and every layout change re-adds
     * the same objects to their masked frames.
     */
    private View view1, view2, view3, view4, view5;

    /**
     * Frame N holds photo view N. In SandboxView.onTouch, its mask bitmap decides whether a press
     * lands on the visible part of the photo.
     */
    private MaskFrameLayout maskedframelayout1;
    private MaskFrameLayout maskedframelayout2;
    private MaskFrameLayout maskedframelayout3;
    private MaskFrameLayout maskedframelayout4;
    private MaskFrameLayout maskedframelayout5;
    /**
     * Takes the border image as its background; createPipCollage adds no children to it.
     */
    private FrameLayout framelayout6;

    /**
     * Dialog shared by GetResizedBitmaps and ChangePIPImageAsynTask, created in initViews;
     * SaveImageAsync uses its own.
     */
    private ProgressDialog dialog;

    /**
     * Current masks (1 to 5) and border (6). They are written on a background thread, read in
     * onPostExecute, replaced on each layout change and recycled in onDestroy.
     */
    private Bitmap tempBmp1 = null;
    private Bitmap tempBmp2 = null;
    private Bitmap tempBmp3 = null;
    private Bitmap tempBmp4 = null;
    private Bitmap tempBmp5 = null;
    private Bitmap tempBmp6 = null;

    /**
     * Point of the last ACTION_DOWN in view coordinates, shared by all five SandboxViews for the
     * mask hit test; -1 until the first press.
     */
    private int positionX = -1;
    private int positionY = -1;
    private Context context;
    private ImageView Sticker_image;

    /**
     * Screen width in pixels. It sets the side of the square main frame, and divided by 1.5 it is
     * the size passed when resizing each photo; for example, 1080 gives 720.
     */
    private int displaywidth;
    /**
     * Parallel resource arrays indexed by layout: thumbnails, the five masks and the border. One
     * index picks the same entry from each array; a missing entry yields the default id 0.
     */
    TypedArray pipFrameSmallImages;
    TypedArray maskImageOne;
    TypedArray maskImageTwo;
    TypedArray maskImageThree;
    TypedArray maskImageFour;
    TypedArray maskImageFive;
    TypedArray pipImages;
    /**
     * Created in onCreate and passed the new value of IsNativeAdVisible whenever the ad panel
     * opens or closes.
     */
    ClipArt ca;
    /**
     * Placeholder inside the ad panel that receives the inflated native ad view; it is emptied
     * each time the panel closes.
     */
    FrameLayout frameLayout;

    /**
     * Google Interstitial Ad Variable
     **/
    private InterstitialAd mInterstitialAd;
    /**
     * Latest loaded ad of each kind from refreshAd. isNativeInstall is set by whichever load
     * callback ran last and tells onClick which one to show.
     */
    private NativeAppInstallAd adviewNative;
    private NativeContentAd adviewNativeContent;
    private boolean isNativeInstall;

    /**
     * Popup button that is shown and made to pulse when a native ad loads; tapping it opens
     * layoutContainer.
     */
    private LinearLayout requestPopup;
    /**
     * Scale animation from R.anim.scale. onCreate sets it to repeat forever, and it is started on
     * the popup button for each loaded ad.
     */
    Animation animation;
    LinearLayout layoutContainer;
    private Display screenDisplay;

    /**
     * True while the ad panel is open. Photo gestures, sticker and thumbnail taps and onClick all
     * return early while it is set.
     */
    private boolean IsNativeAdVisible = false;
    ImageView popUpImageView;

    /**
     * Ids of view1 to view5. SandboxView.onTouch compares against them to pick the mask to test.
     */
    int sandboxViewId1, sandboxViewId2, sandboxViewId3, sandboxViewId4, sandboxViewId5;

    /**
     * Layout index from the Intent (default 0), used for the first masks and border.
     */
    private int positionOfImageInGrid;

    /**
     * Next id for a sticker ClipArt; starts at 1 and grows by one per sticker.
     */
    private int count = 1;

    /**
     * Applies one layout. It sets each mask, puts the border on framelayout6, then empties each
     * frame and re-adds its photo view. Each SandboxView is the same object as before, so
     * position, scale and angle carry over to the new layout. removeAllViews must come first,
     * because addView fails for a view that already has a parent.
     */
    private void createPipCollage(Drawable maskDrawable1, Drawable maskDrawable2, Drawable maskDrawable3, Drawable maskDrawable4, Drawable maskDrawable5, Drawable borderlayout) {
        maskedframelayout1.setmDrawableMask(maskDrawable1);
        maskedframelayout2.setmDrawableMask(maskDrawable2);
        maskedframelayout3.setmDrawableMask(maskDrawable3);
        maskedframelayout4.setmDrawableMask(maskDrawable4);
        maskedframelayout5.setmDrawableMask(maskDrawable5);
        framelayout6.setBackgroundDrawable(borderlayout);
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
     * Switches to another layout. It decodes the five masks and the border for the index given to
     * execute off the UI thread, then applies them and closes the dialog. The index is the id of
     * the tapped thumbnail.
     */
    private class ChangePIPImageAsynTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {

            // Only the first parameter is read; it indexes all six resource arrays.
            int srcindex1 = params[0];

            tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne.getResourceId(srcindex1, 0), mBitmapOptions);
            tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo.getResourceId(srcindex1, 0), mBitmapOptions);
            tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree.getResourceId(srcindex1, 0), mBitmapOptions);
            tempBmp4 = BitmapFactory.decodeResource(res, maskImageFour.getResourceId(srcindex1, 0), mBitmapOptions);
            tempBmp5 = BitmapFactory.decodeResource(res, maskImageFive.getResourceId(srcindex1, 0), mBitmapOptions);
            // The border is decoded with its own options object, unlike the masks.
            tempBmp6 = BitmapFactory.decodeResource(res, pipImages.getResourceId(srcindex1, 0), mBitmapOptionsPIP);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread, where frames may be changed. Passing res gives each
            // BitmapDrawable the display density of the resources.
            createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3),
                    new BitmapDrawable(res, tempBmp4), new BitmapDrawable(res, tempBmp5), new BitmapDrawable(res, tempBmp6));
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // Users cannot dismiss the dialog; only onPostExecute closes it, once the new masks
            // are in place.
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }

    }

    /**
     * Looks at frames 5 down to 2, takes the first whose first child is a SandboxView, and
     * forwards the event to the frame just below it. Frame 1 never gets a forward from here.
     * Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        /* Forward the event to the frame below the topmost one that holds a SandboxView */
        if (maskedframelayout5.getChildCount() > 0 && maskedframelayout5.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedframelayout4, event);
        } else if (maskedframelayout4.getChildCount() > 0 && maskedframelayout4.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedframelayout3, event);
        } else if (maskedframelayout3.getChildCount() > 0 && maskedframelayout3.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedframelayout2, event);
        } else if (maskedframelayout2.getChildCount() > 0 && maskedframelayout2.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedframelayout1, event);
        }

        return false;
    }

    /**
     * Sends the event straight to the frame's SandboxView if it has one, otherwise to the frame
     * itself.
     */
    private void dispatchEventToView(FrameLayout vid, MotionEvent event) {
        if (vid.getChildAt(0) instanceof SandboxView) {
            vid.getChildAt(0).dispatchTouchEvent(event);
        } else {
            vid.dispatchTouchEvent(event);
        }
    }

    /**
     * A photo that one finger drags and two fingers pinch-scale and rotate. position, scale and
     * angle build up across gestures, and onDraw rebuilds the matrix from them each frame, so the
     * bitmap's centre always sits at position.
     */
    public class SandboxView extends View implements View.OnTouchListener {
        private final int width;
        private final int height;
        private final Bitmap bitmap;

        private Matrix transform = new Matrix();
        private Vector2D position = new Vector2D();
        private float scale = 1.0f;
        private float angle = 0.0f;
        private TouchManager touchManager = new TouchManager(2);
        private boolean isInitialized = false;
        private Paint paint;
        /**
         * Current and previous points of the first and second pointer for the event being handled;
         * cleared at the start of every accepted event.
         */
        private Vector2D vca = null, vcb = null, vpa = null, vpb = null;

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
         * Converts radians to the degrees that Matrix.postRotate expects; for example, PI/2 gives
         * 90.
         */
        private float getDegreesFromRadians(float angle) {
            return (float) (angle * 180.0 / Math.PI);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);


		    // must be done outside constructor (otherwise width/height is 0)
            if (!isInitialized) {
                // The first draw centres the photo; for example, a 600x400 view starts position at
                // (300, 200).
                final int w = getWidth();
                final int h = getHeight();

                position.set(w / 2, h / 2);

                isInitialized = true;
            }

            // The order matters: move the bitmap centre to the origin, rotate and scale about it,
            // then move it to position. For example, a 400x300 bitmap at scale 2, angle 0 and
            // position (300, 200) covers x from -100 to 700 and y from -100 to 500.
            transform.reset();
            transform.postTranslate(-width / 2.0f, -height / 2.0f);
            transform.postRotate(getDegreesFromRadians(angle));
            transform.postScale(scale, scale);
            transform.postTranslate(position.getX(), position.getY());
            canvas.drawBitmap(bitmap, transform, paint);
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the ad panel is open, every touch is consumed and the photo does not move.
            if (IsNativeAdVisible)
                return true;
            // Calls disableAll on every sticker before any photo gesture is handled.
            disableall();
            // On ACTION_DOWN, the block whose id matches this view hit-tests its own mask. A point
            // outside the view, or on a mask pixel whose value is 0, returns false, so the press
            // is not claimed. Bounds are strict, so a press at (0, 50) is rejected.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId5) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()) {
                    if (maskedframelayout5.getMaskBitmap().getPixel(positionX, positionY) == 0) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            // Same hit test for the fourth photo against the fourth mask.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId4) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()) {
                    if (maskedframelayout4.getMaskBitmap().getPixel(positionX, positionY) == 0) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            // Same hit test for the third photo against the third mask.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId3) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()) {
                    if (maskedframelayout3.getMaskBitmap().getPixel(positionX, positionY) == 0) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            // Same hit test for the second photo against the second mask.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId2) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()) {
                    if (maskedframelayout2.getMaskBitmap().getPixel(positionX, positionY) == 0) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            // Same hit test for the first photo against the first mask.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId1) {
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()) {
                    if (maskedframelayout1.getMaskBitmap().getPixel(positionX, positionY) == 0) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            // Cleared so points from an earlier event are never reused.
            vca = null;
            vcb = null;
            vpa = null;
            vpb = null;

            try {
                // Feeds the event to the tracker, then applies the change since the previous
                // event. With one pointer the photo moves by that finger's delta. With two, it
                // scales by the ratio of current to previous finger distance and its angle changes
                // by the signed angle between the two finger vectors.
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
                    Vector2D va = touchManager.getVector(0, 1);
                    Vector2D vb = touchManager.getPreviousVector(0, 1);
                    float sa = va.getLength();
                    float sb = vb.getLength();
                    // A previous distance of 0 would divide by zero, so scale stays the same then.
                    // For example, fingers moving from 100 px to 150 px apart multiply scale by
                    // 1.5.
                    if (sb != 0)
                        scale *= (sa / sb);
                    angle -= Vector2D.getSignedAngleBetween(va, vb);
                }

                invalidate();
            } catch (Throwable t) {
            }

            // Returning true keeps the rest of an accepted gesture coming to this view, even when
            // the update above threw and was ignored.
            return true;
        }
    }

    /**
     * Captures the frame from its drawing cache and writes it as a PNG to path, after creating the
     * Collage 3D folder on external storage. Write errors are caught and ignored, so callers learn
     * of success only by checking the file. SaveImageAsync ignores the returned bitmap.
     */
    public Bitmap saveFrameLayout(FrameLayout frame_Layout, String path) {
        frame_Layout.setDrawingCacheEnabled(true);
        frame_Layout.buildDrawingCache();
        Bitmap bm = frame_Layout.getDrawingCache();
        try {
            // The folder must exist before FileOutputStream opens the path; mkdirs leaves an
            // existing folder as it is.
            File dirs = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Collage 3D" + File.separator);
            dirs.mkdirs();
            FileOutputStream fos = new FileOutputStream(path);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
        } finally {
            // Runs whether or not the write failed, freeing the cache built above.
            frame_Layout.destroyDrawingCache();
        }
        System.gc();
        return bm;
    }

    /**
     * @description AsyncTask that saves the collage as a PNG and then opens the share screen
     */

    private class SaveImageAsync extends AsyncTask<String, Void, String> {
        /**
         * The task's own progress dialog, separate from the activity's shared one.
         */
        ProgressDialog dialog;
        File isfile;

        public SaveImageAsync() {
            dialog = new ProgressDialog(EditorActivity_5Grid3D.this);
        }

        /**
         * Asks the media scanner to index the new file so galleries can list it. The completion
         * callback does nothing, and the task returns at once without waiting for the scan.
         */
        @Override
        protected String doInBackground(String... params) {
            MediaScannerConnection.scanFile(context, new String[]{isfile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(final String path, final Uri uri) {
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            System.gc();
            // The share screen opens only if the file was written; a failed save just closes the
            // dialog.
            if (isfile.exists()) {

                Uri m = Uri.fromFile(isfile);
                if (m != null) {
                    opensharekit(m);
                }

            }

        }

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Saving your image...");
            dialog.show();
            // Runs on the UI thread before doInBackground. It picks a random UUID file name, saves
            // the frame under Collage 3D and keeps the File so the later steps can find it.
            String fileName = UUID.randomUUID().toString() + ".png";
            saveFrameLayout(mainframelayout, Environment.getExternalStorageDirectory() + "/Collage 3D/" + fileName);
            isfile = new File(Environment.getExternalStorageDirectory() + "/Collage 3D/" + fileName);
        }
    }

    /**
     * @description method to open share Activity after save action
     */
    private void opensharekit(Uri m) {
        Intent shareIntent = new Intent(this, Photoshare.class);
        shareIntent.setData(m);
        shareIntent.putExtra("NativeAdId", "YOUR_NATIVE_AD_PLACEMENT_ID");
        startActivity(shareIntent);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * The first load. Off the UI thread it resizes the five photos, passing displaywidth / 1.5 as
     * the size, and decodes the masks and border for positionOfImageInGrid. It then builds the
     * SandboxViews, gives them ids and applies the layout. If any photo is null, it shows a
     * message and finishes the activity instead.
     */
    class GetResizedBitmaps extends AsyncTask<String, Void, String> {
        Bitmap resizedBitmap1;
        Bitmap resizedBitmap2;
        Bitmap resizedBitmap3;
        Bitmap resizedBitmap4;
        Bitmap resizedBitmap5;

        public GetResizedBitmaps() {
        }

        @Override
        protected String doInBackground(final String... arg0) {
            try {
                resizedBitmap1 = (new ResizeImage(context)).getBitmap(imagePath1, (int) (displaywidth / 1.5f));
                resizedBitmap2 = (new ResizeImage(context)).getBitmap(imagePath2, (int) (displaywidth / 1.5f));
                resizedBitmap3 = (new ResizeImage(context)).getBitmap(imagePath3, (int) (displaywidth / 1.5f));
                resizedBitmap4 = (new ResizeImage(context)).getBitmap(imagePath4, (int) (displaywidth / 1.5f));
                resizedBitmap5 = (new ResizeImage(context)).getBitmap(imagePath5, (int) (displaywidth / 1.5f));

                tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp4 = BitmapFactory.decodeResource(res, maskImageFour.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp5 = BitmapFactory.decodeResource(res, maskImageFive.getResourceId(positionOfImageInGrid, 0), mBitmapOptions);
                tempBmp6 = BitmapFactory.decodeResource(res, pipImages.getResourceId(positionOfImageInGrid, 0), mBitmapOptionsPIP);

            } catch (Exception e) {
                Log.i("Activity 5", "" + e.getMessage());
            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // One null photo is enough to abort. For example, an unreadable fourth path ends the
            // editor even if the other four loaded.
            if (resizedBitmap1 == null || resizedBitmap2 == null || resizedBitmap3 == null || resizedBitmap4 == null || resizedBitmap5 == null) {
                Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                view1 = new SandboxView(context, resizedBitmap1);
                view2 = new SandboxView(context, resizedBitmap2);
                view3 = new SandboxView(context, resizedBitmap3);
                view4 = new SandboxView(context, resizedBitmap4);
                view5 = new SandboxView(context, resizedBitmap5);

                // On API 17 and up, generateViewId gives ids that cannot clash with ids from the
                // layout files; older versions use the fixed ids 1 to 5. SandboxView.onTouch
                // relies on these ids to choose the mask.
                if (Build.VERSION.SDK_INT >= 17) {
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
                // Applies the starting layout and shows Util's toast. The thumbnail strip is
                // filled only after that, so no layout can be picked before the photo views exist.
                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2),
                        new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4),
                        new BitmapDrawable(res, tempBmp5), new BitmapDrawable(res, tempBmp6));
                new Util().customToast(EditorActivity_5Grid3D.this);
                setIconForPipGallery();
            }
        }

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();

        }
    }

    /**
     * Adds one inflated thumbnail per entry in pipFrameSmallImages, setting each ImageView's id to
     * its index i. Its click handler passes that id to ChangePIPImageAsynTask as the layout index.
     * Only the first load calls this, after the photos are ready.
     */
    void setIconForPipGallery() {

        for (int i = 0; i < pipFrameSmallImages.length(); i++) {
            View view = getLayoutInflater().inflate(R.layout.galleryinflate_layout, null);
            ImageView img = (ImageView) view.findViewById(R.id.lookup_img);
            img.setId(i);
            img.setImageResource(pipFrameSmallImages.getResourceId(i, 0));
            img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            Pipframe_gallery.addView(view);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Thumbnail taps are ignored while the ad panel is open.
                    if (IsNativeAdVisible)
                        return;
                    try {
                        new ChangePIPImageAsynTask().execute(v.getId());
                    } catch (Exception e) {
                        // If the task fails to start, the shared dialog is closed in case it is
                        // showing.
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
     * Finds the editor views and inflates the five-mask layout into Inflatelayout, keeping its
     * frames. It also creates the shared dialog, which GetResizedBitmaps needs in its
     * onPreExecute, so this must run before initFunction.
     */
    void initViews() {
        dialog = new ProgressDialog(this);
        Inflatelayout = (FrameLayout) findViewById(R.id.Inflatelayout);
        Pipframe_gallery = (LinearLayout) findViewById(R.id.Pipframe_gallery);
        mainframelayout = (FrameLayout) findViewById(R.id.mainframelayout);
        save = (ImageButton) findViewById(R.id.save);
        Sticker_image = (ImageView) findViewById(R.id.Sticker_image);
        // Inflated with mainframelayout as parent only for layout params (attach is false), then
        // added to Inflatelayout.
        View view = getLayoutInflater().inflate(R.layout.frameinflate_for5grid, mainframelayout, false);
        Inflatelayout.addView(view);
        maskedframelayout1 = (MaskFrameLayout) view.findViewById(R.id.five_maskedframelayout1);
        maskedframelayout2 = (MaskFrameLayout) view.findViewById(R.id.five_maskedframelayout2);
        maskedframelayout3 = (MaskFrameLayout) view.findViewById(R.id.five_maskedframelayout3);
        maskedframelayout4 = (MaskFrameLayout) view.findViewById(R.id.five_maskedframelayout4);
        maskedframelayout5 = (MaskFrameLayout) view.findViewById(R.id.five_maskedframelayout5);
        framelayout6 = (FrameLayout) view.findViewById(R.id.five_framelayout6);
        Pipframe_gallery.setVisibility(View.VISIBLE);
    };

    /**
     * Starts the first photo and mask load; needs the views and dialog from initViews.
     */
    void initFunction() {
        new GetResizedBitmaps().execute();
    };

    /**
     * Back first closes an open ad panel: it loads a fresh ad, empties the panel, hides it and
     * re-enables editing. Only when the panel is not visible does back leave the activity.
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
     * Clicks are ignored while the sticker fragment is visible or the ad panel is open. save
     * starts the save task only if no sticker fragment exists at all. popupButton stops the pulse
     * and fills the panel with the last ad of the kind isNativeInstall names. Sticker_btn shows a
     * StickerFragment with this activity as its listener.
     */
    @Override
    public void onClick(View v) {
        StickerFragment stickerFragment;
        if (getFragmentManager().findFragmentByTag("stickerFragment") != null && getFragmentManager().findFragmentByTag("stickerFragment").isVisible()) {
            return;
        }

        if (IsNativeAdVisible)
            return;

        switch (v.getId()) {
            case R.id.save:
                if (getFragmentManager().findFragmentByTag("stickerFragment") == null) {
                    // disableall runs before the save task captures the frame.
                    disableall();
                    new SaveImageAsync().execute();
                }
                break;
            case R.id.popupButton:
                // Stopping and clearing the animation before hiding the button keeps it from
                // pulsing while the panel is open.
                animation.cancel();
                animation.reset();
                requestPopup.clearAnimation();
                requestPopup.setVisibility(View.INVISIBLE);
                requestPopup.setEnabled(false);
                layoutContainer.setVisibility(View.VISIBLE);

                IsNativeAdVisible = true;
                ca.checkadVisibility(IsNativeAdVisible);
                // Always true here, because the panel was made visible just above.
                if (layoutContainer.getVisibility() == View.VISIBLE) {
                    NativeAdView adView = null;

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

            case R.id.Sticker_btn:
                disableall();
                stickerFragment = new StickerFragment();
                stickerFragment.setOnStickerGridClickListner(this);
                // The stickerFragment tag is how onClick later finds this fragment, both for the
                // visibility check and for the save rule.
                getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder, stickerFragment, "stickerFragment").commit();

                break;

            default:
                break;
        }
    }

    /**
     * Steps in order: load the resource arrays, read the Intent, set up decode options, measure
     * the screen, build the views and make the main frame square, prepare the interstitial, start
     * the photo load, then set up the ad popup and request a native ad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor3d);

        pipFrameSmallImages = getResources().obtainTypedArray(R.array.pipFrameSmallImages_5Grid3DCollage);
        maskImageOne = getResources().obtainTypedArray(R.array.maskImageOne_5Grid3DCollage);
        maskImageTwo = getResources().obtainTypedArray(R.array.maskImageTwo_5Grid3DCollage);
        maskImageThree = getResources().obtainTypedArray(R.array.maskImageThree_5Grid3DCollage);
        maskImageFour = getResources().obtainTypedArray(R.array.maskImageFour_5Grid3DCollage);
        maskImageFive = getResources().obtainTypedArray(R.array.maskImageFive_5Grid3DCollage);
        pipImages = getResources().obtainTypedArray(R.array.pipImages_5Grid3DCollage);


        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        requestPopup = (LinearLayout) findViewById(R.id.popupButton);
        frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

        popUpImageView = (ImageView) findViewById(R.id.popUpImageView);

        context = this;
        res = context.getResources();

        ArrayList<String> imagePathList = getIntent().getStringArrayListExtra("imagePathList");
        positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);
        // Exactly five paths are needed; otherwise it shows a message and calls finish. finish
        // does not return from onCreate, so the setup below still runs.
        if (imagePathList == null || imagePathList.size() != 5) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            imagePath1 = imagePathList.get(0);
            imagePath2 = imagePathList.get(1);
            imagePath3 = imagePathList.get(2);
            imagePath4 = imagePathList.get(3);
            imagePath5 = imagePathList.get(4);
        }

        mBitmapOptions = new BitmapFactory.Options();
        mBitmapOptions.inDither = false; // Disable Dithering mode
        // inPurgeable lets the system reclaim pixel memory on older Android versions; newer
        // versions ignore it.
        mBitmapOptions.inPurgeable = true;

        mBitmapOptionsPIP = new BitmapFactory.Options();
        mBitmapOptionsPIP.inDither = false; // Disable Dithering mode
        mBitmapOptionsPIP.inPurgeable = true;

        screenDisplay = getWindowManager().getDefaultDisplay();
        displaywidth = screenDisplay.getWidth();

        initViews();
        // Makes the saved frame a square with the screen's width as its side; for example, a 1080
        // px wide screen gives a 1080x1080 frame.
        RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) mainframelayout.getLayoutParams();
        relParams.width = displaywidth;
        relParams.height = displaywidth;
        mainframelayout.setLayoutParams(relParams);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // An interstitial is requested now and again each time one is closed, so one is often
        // ready when the share screen opens.
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        initFunction();
        ca = new ClipArt(context);

        // The save icon only supplies a size. The popup icon becomes a square 0.8 times the icon's
        // width; for example, 60 px gives 48x48.
        Bitmap mSaveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.save);

        LinearLayout.LayoutParams paramsPop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsPop.width = (int) (mSaveBitmap.getWidth() * 0.8);
        paramsPop.height = (int) (mSaveBitmap.getWidth() * 0.8);
        popUpImageView.setLayoutParams(paramsPop);

        // The ad panel starts hidden; only the popup button opens it.
        layoutContainer.setVisibility(View.INVISIBLE);
        requestPopup.setOnClickListener(this);

        // Infinite repeat keeps the popup button pulsing until it is tapped.
        animation.setRepeatCount(Animation.INFINITE);

        // First native ad request; the popup button is shown only after it loads.
        refreshAd();

    }

    /**
     * Loads the next interstitial with a request built by AdRequest.Builder, marked with a test
     * device id.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Recycles the current mask and border bitmaps, drops the photo view references and detaches
     * drawable callbacks across the view tree. Any exception during cleanup is ignored.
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
            view1 = null;
            view2 = null;
            view3 = null;
            view4 = null;
            view5 = null;
            Log.i("Activity 5 ", "memory cleared");
            unbindDrawables(findViewById(R.id.parent));
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Walks the tree depth first, clearing each background's callback so it no longer refers back
     * to its view, then empties each ViewGroup. Groups such as AdapterView throw
     * UnsupportedOperationException on removeAllViews, and that is ignored.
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
            } catch (UnsupportedOperationException ex) {
                // Ignore
            }
        }
    }

    /**
     * Called by StickerFragment with the drawable id of the tapped sticker. It decodes the
     * sticker, adds it to the main frame and resets the sticker button image.
     */
    @Override
    public void stickerOnClick(int drawableResId) {

        AddBitmapOnFramelayout(this, BitmapFactory.decodeResource(getResources(), drawableResId));
        Sticker_image.setBackgroundResource(R.drawable.sticker);
    }

    /**
     * Wraps the bitmap in a new ClipArt, passing the screen width and height, and adds it above
     * the photos in mainframelayout, so it is saved with them. Below API 17 the sizes come from
     * Display's getRawWidth and getRawHeight through reflection; if those are missing or fail,
     * both stay 0. A null bitmap adds nothing.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void AddBitmapOnFramelayout(Context context, Bitmap mContentAlbumBitmap) {
        if (mContentAlbumBitmap != null) {
            int heightDefault = 0;
            int widthDefault = 0;
            try {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    widthDefault = displaywidth;
                    heightDefault = screenDisplay.getHeight();
                } else {
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    Method mGetRawW = Display.class.getMethod("getRawWidth");

                    try {
                        widthDefault = (Integer) mGetRawW.invoke(screenDisplay);
                        heightDefault = (Integer) mGetRawH.invoke(screenDisplay);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            }

            // This local ca hides the field of the same name; the field is left unchanged.
            ClipArt ca = new ClipArt(context, mContentAlbumBitmap, widthDefault, heightDefault);
            mainframelayout.addView(ca);

            // Ids come from count, so stickers get 1, 2, 3 in the order they are added.
            ca.setId(count++);

            ca.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (IsNativeAdVisible)
                        return;
                    disableall();
                }
            });
        }
    }

    /**
     * Calls disableAll on each ClipArt child of the main frame, skipping the photo layers and any
     * other children.
     */
    public void disableall() {
        for (int i = 0; i < mainframelayout.getChildCount(); i++) {
            if (mainframelayout.getChildAt(i) instanceof ClipArt) {
                ClipArt selected_ca = (ClipArt) mainframelayout.getChildAt(i);
                selected_ca.disableAll();
            }
        }
    }

    /**
     * Binds an app-install ad to its view. It registers the headline, body, call-to-action and
     * icon views, fills them, sets the media view's height to screen height / 3.5, and finally
     * gives the ad to the view. For example, a 1920 px tall screen gives 548 px. setNativeAd comes
     * last, after every asset view is registered.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {

        VideoController vc = nativeAppInstallAd.getVideoController();

        // The video-end callback only calls the default behaviour.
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

        // The close button empties and hides the panel, re-enables editing and requests a new ad.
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

        MediaView mediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);

        ViewGroup.LayoutParams imageParam = mediaView.getLayoutParams();
        imageParam.height = (int) (screenDisplay.getHeight() / 3.5F);
        mediaView.setLayoutParams(imageParam);

        adView.setMediaView(mediaView);
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.

        adView.setNativeAd(nativeAppInstallAd);

    }

    /**
     * Requests one native ad that may be an app-install ad or a content ad. Whichever callback
     * fires stores the ad, sets isNativeInstall, puts the ad's icon or logo on the popup button,
     * then shows the button and starts its pulse. Video ads start muted. A failed load changes
     * nothing.
     */
    private void refreshAd() {

        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                isNativeInstall = true;
                Bitmap bmp = ((BitmapDrawable) nativeAppInstallAd.getIcon().getDrawable()).getBitmap();
                popUpImageView.setImageBitmap(bmp);
                adviewNative = nativeAppInstallAd;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeAppInstallAd) {
                isNativeInstall = false;
                Bitmap bmp = null;
                try {
                    // A content ad may have no logo. In that case, or on any error while reading
                    // it, the bundled ic_action_ads image is used.
                    if (nativeAppInstallAd.getLogo() != null && nativeAppInstallAd.getLogo().getDrawable() != null) {
                        bmp = ((BitmapDrawable) nativeAppInstallAd.getLogo().getDrawable()).getBitmap();
                    }
                    if (bmp == null) {
                        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
                } catch (Exception e) {
                    if (bmp == null) {
                        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
                }

                popUpImageView.setImageBitmap(bmp);

                adviewNativeContent = nativeAppInstallAd;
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

        // Each call builds a new loader. It is called from onCreate, when the panel is closed by
        // its button, and on back press.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds a content ad. It registers and fills the headline, body, call to action, logo and main
     * image, sets the image height to screen height / 3.5, then gives the ad to the view.
     */
    private void showNativeContentAd(NativeContentAd nativeAppInstallAd, NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody));

        ImageView iv = (ImageView) adView.findViewById(R.id.contentAdsImage);

        ViewGroup.LayoutParams imageParam = iv.getLayoutParams();
        imageParam.height = (int) (screenDisplay.getHeight() / 3.5F);
        iv.setLayoutParams(imageParam);

        adView.setImageView(iv);
        adView.setCallToActionView(adView.findViewById(R.id.contentAction));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));

        // Same close action as for app-install ads: empty and hide the panel, re-enable editing,
        // request a new ad.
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

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());

        ((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        NativeAd.Image logo = nativeAppInstallAd.getLogo();

        // A content ad with no logo hides the logo view instead of leaving it empty.
        if (logo == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Only the first image is shown; with no images, the image view keeps whatever its layout
        // set.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        adView.setNativeAd(nativeAppInstallAd);
    }

}
