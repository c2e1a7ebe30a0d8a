package com.evnonex.collagelayout3d;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Photos on the device, editors started as the picker starts them, and the save-and-share check. */
final class PosterTestSupport {
    static final int[] COLORS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835, 0xFF8E24AA};

    private PosterTestSupport() {
    }

    /** Grants storage, runs AsyncTasks in place and writes n small photos; returns their paths. */
    static ArrayList<String> photos(int n) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(app.getExternalFilesDir(null), "photo" + i + ".png");
            Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
            b.eraseColor(COLORS[i]);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(f.getPath());
        }
        return paths;
    }

    static <T extends Activity> T startEditor(Class<T> editor, ArrayList<String> paths, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor)
                .putStringArrayListExtra("imagePathList", paths)
                .putExtra("positionOfImageInGrid", position);
        T activity = Robolectric.buildActivity(editor, intent).setup().get();
        idleMainLooper();
        return activity;
    }

    /** Photo i shows on the canvas inside the mask of the i-th cell (ids as in frameinflate_forNgrid). */
    static void assertPhotosShown(Activity editor, int... cellIds) {
        View canvas = editor.findViewById(R.id.mainframelayout);
        Bitmap shot = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shot));
        for (int i = 0; i < cellIds.length; i++) {
            Bitmap mask = ((MaskFrameLayout) editor.findViewById(cellIds[i])).getMaskBitmap();
            int shown = 0;
            for (int y = 0; y < mask.getHeight(); y++)
                for (int x = 0; x < mask.getWidth(); x++)
                    if (mask.getPixel(x, y) >>> 24 == 0xFF && shot.getPixel(x, y) == COLORS[i]) shown++;
            assertTrue("photo " + (i + 1) + " in its mask", shown > 0);
        }
    }

    /**
     * Taps save (after the 10 s a device's clock is always past; Robolectric's starts at 0): a PNG
     * lands in Collage 3D and Photoshare is started with its Uri.
     */
    static File saveAndShare(Activity editor) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        editor.findViewById(R.id.save).performClick();
        idleMainLooper();
        Intent share = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("com.photo.sharekit.Photoshare", share.getComponent().getClassName());
        File png = new File(share.getData().getPath());
        assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "Collage 3D"), png.getParentFile());
        assertTrue(png.getName().endsWith(".png") && png.length() > 0);
        return png;
    }
}
