/*
 * Robolectric tests of the one-photo editor ImageRemake, opened on a 200 by 150 JPEG whose left
 * half is red and right half blue. The sizes that result, and the side each colour ends up on,
 * show what crop, rotate, flip and border did. setUp makes the device report a GL ES version and
 * runs AsyncTask work inline. open() then builds the activity and idles two simulated seconds, and
 * click() idles the same after each click. Tests read the editor's fields directly, such as
 * currentBitmap, the tool galleries and the image view.
 */
package com.evnonex.imageremaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;

/** The one-photo editor on a simulated device that reports OpenGL ES 2 (GPUImage can't render here). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRemakeTest {
    static final String[] TOOLS = {"CROP", "ORIENTATION", "EFFECTS", "VINTAGE", "OVERLAY", "BORDER", "RESET"};
    File photo;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // Runnable::run makes each AsyncTask's background work run at once on the calling thread,
        // so loads finish within the idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        photo = new File(app.getExternalFilesDir(null), "photo.jpg");
        Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Canvas c = new Canvas(b);
        // The clip limits drawColor to x from 100 to 200, the right half, which turns blue while
        // the left stays red.
        c.clipRect(100, 0, 200, 150);
        c.drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), ImageRemake.class)
                .putExtra("imagePath", photo.getPath()).putExtra("tool_title", TOOLS);
    }

    private ImageRemake open() {
        ImageRemake a = Robolectric.buildActivity(ImageRemake.class, intent()).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        // idleFor runs the main looper, delayed posts included, across two seconds of simulated
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void click(ImageRemake a, ViewGroup in, int id) {
        // findViewById searches the group and its descendants, so a small number like 2 finds
        // whichever descendant has that id.
        in.findViewById(id).performClick();
        idle();
    }

    @Test
    public void cropRotateBorderThenDoneWritesThePicture() {
        ImageRemake a = open();
        assertEquals(TOOLS.length, a.buttonGallery.getChildCount());
        assertEquals(24, a.effects_images_small.size());
        Bitmap start = a.currentBitmap;
        assertTrue(start.getWidth() > start.getHeight());

        click(a, a.buttonGallery, 2);                      // Crop, 1:1, Apply
        click(a, a.cropGallery, 1);
        click(a, a.applyLayout, R.id.pic_apply_layout);
        // A 1:1 crop gives a square that is narrower than the 200 px start.
        assertEquals(a.currentBitmap.getWidth(), a.currentBitmap.getHeight());
        assertTrue(a.currentBitmap.getWidth() < start.getWidth());

        click(a, a.buttonGallery, 2);                      // Crop 2:1, then Rotate right
        click(a, a.cropGallery, 2);
        click(a, a.applyLayout, R.id.pic_apply_layout);
        int w = a.currentBitmap.getWidth(), h = a.currentBitmap.getHeight();
        assertTrue(w > h);
        click(a, a.buttonGallery, 8);                      // left red, right blue: rotate right, flip Y
        click(a, a.orientationGallery, R.id.rotate_right);
        click(a, a.orientationGallery, R.id.flip_y);
        click(a, a.applyLayout, R.id.pic_apply_layout);
        // A quarter turn swaps width and height. Rotating right takes the red left half to the
        // top, and the flip then puts blue there, so blue is a quarter of the way down and red
        // three quarters down.
        assertEquals(h, a.currentBitmap.getWidth());
        assertEquals(w, a.currentBitmap.getHeight());
        assertTrue(Color.blue(a.currentBitmap.getPixel(h / 2, w / 4)) > 200);
        assertTrue(Color.red(a.currentBitmap.getPixel(h / 2, w * 3 / 4)) > 200);

        click(a, a.buttonGallery, 7);                      // Border (white, 8 px)
        click(a, a.applyLayout, R.id.pic_apply_layout);
        // The border makes the corner pixel (2, 2) white and leaves the centre in the photo's
        // colours.
        assertEquals(Color.WHITE, a.currentBitmap.getPixel(2, 2));
        assertNotEquals(Color.WHITE, a.currentBitmap.getPixel(h / 2, w / 2));

        click(a, a.doneLayout, R.id.pic_done_layout);
        // Done returns result code 9 with the saved file's path as the data, and that file decodes
        // to the rotated size.
        assertEquals(9, shadowOf(a).getResultCode());
        File out = new File(shadowOf(a).getResultIntent().getData().getPath());
        Bitmap saved = BitmapFactory.decodeFile(out.getPath());
        assertEquals(h, saved.getWidth());
        assertEquals(w, saved.getHeight());
        assertTrue(a.isFinishing());
    }

    @Test
    public void borderWidthStaysWhenTheWidthSliderIsReopenedAndResetBringsTheOriginalBack() {
        ImageRemake a = open();
        for (int round = 0; round < 2; round++) {
            click(a, a.buttonGallery, 7);
            // Child 1 of the border gallery opens the width slider. In both rounds it shows
            // progress 6 and the width stays 8.
            click(a, a.borderGallery, 1);
            assertEquals(6, a.seekBar.getProgress());
            assertEquals(8, a.borderWidth);
            click(a, a.applyLayout, R.id.pic_apply_layout);
        }
        assertEquals(Color.WHITE, a.currentBitmap.getPixel(2, 2));

        // RESET, then "Reset": the screen still draws while the original reloads, then shows it.
        click(a, a.buttonGallery, 6);
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_dialog_yes).performClick();
        View screen = a.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
        assertNotEquals(Color.WHITE, a.currentBitmap.getPixel(2, 2));
        // After the reload, currentBitmap has lost the border and is the very bitmap the image
        // view shows.
        assertSame(a.currentBitmap, ((BitmapDrawable) a.imageView.getDrawable()).getBitmap());
    }

    @Test
    public void cropNineBySixteenIsTallAndBackLeavesOnlyTheTool() {
        ImageRemake a = open();
        click(a, a.buttonGallery, 2);                      // Crop 9:16, Apply
        click(a, a.cropGallery, 11);
        click(a, a.applyLayout, R.id.pic_apply_layout);
        // Height over width must be within 0.02 of 16/9, which is about 1.78.
        assertEquals(16.0 / 9, (double) a.currentBitmap.getHeight() / a.currentBitmap.getWidth(), 0.02);

        click(a, a.buttonGallery, 2);                      // Crop again, then back
        // A key down and then a key up are dispatched, as a Back press arrives. Together they must
        // close the crop tool's gallery but keep the activity open.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(View.GONE, a.cropGallery.getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void inTheBackgroundTheSavedStateStaysSmallAndATurnShowsThePictureAgain() {
        // At xxhdpi, w411dp-h891dp is 1233 by 2673 px, so the loaded picture here takes more than
        // 1 MB.
        ActivityController<ImageRemake> editor = Robolectric.buildActivity(ImageRemake.class, intent()).setup();
        idle();
        assertTrue(editor.get().currentBitmap.getByteCount() > 1024 * 1024);
        Bundle state = new Bundle();
        editor.pause().saveInstanceState(state).stop();
        // A stopped screen's state goes to the system in one binder call, of at most 1 MB.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        assertTrue(parcel.dataSize() < 1024 * 1024);

        // The stopped activity is started and resumed again before recreate(), which builds a new
        // instance from the saved state.
        ImageRemake turned = editor.start().resume().recreate().get();
        idle();
        // The new instance's bitmap must still be usable and must be the one its image view shows.
        assertFalse(turned.currentBitmap.isRecycled());
        assertSame(turned.currentBitmap, ((BitmapDrawable) turned.imageView.getDrawable()).getBitmap());
    }

    @Test
    public void effectIndexPicksItsFilter() {
        Class<?>[] expected = {GPUImageGrayscaleFilter.class, GPUImageHueFilter.class, GPUImageSepiaFilter.class,
                GPUImageSobelEdgeDetection.class, GPUImageFilterGroup.class};
        // index[i] is the effect number passed to Applyeffects, and expected[i] is the filter
        // class it must produce.
        int[] index = {0, 1, 17, 22, 23};
        // A one-element array lets the listener lambda store the filter it receives.
        final GPUImageFilter[] chosen = new GPUImageFilter[1];
        GPUImageFilterTools.OnGpuImageFilterChosenListener l = f -> chosen[0] = f;
        for (int i = 0; i < index.length; i++) {
            GPUImageFilterTools.Applyeffects(index[i], RuntimeEnvironment.getApplication(), l);
            assertSame(expected[i], chosen[0].getClass());
            // Each chosen filter must also take an adjustment of 50 through FilterAdjuster without
            // throwing.
            new GPUImageFilterTools.FilterAdjuster(chosen[0]).adjust(50);
        }
        // Effect 24 builds its filter from the static ImageRemake.overlayid, so that field is set
        // first. The filter bitmap it produces is 160 px wide.
        ImageRemake.overlayid = R.drawable.vintage_pic3;
        GPUImageFilterTools.Applyeffects(24, RuntimeEnvironment.getApplication(), l);
        assertTrue(chosen[0] instanceof GPUImageOverlayBlendFilter);
        assertEquals(160, GPUImageFilterTools.filterBitmap.getWidth());
    }
}
