package com.evnonex.collagelayout3d;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
    private PosterTestSupport() {
    }

    /** Grants storage, runs AsyncTasks in place and writes n small photos; returns their paths. */
    static ArrayList<String> photos(int n) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(app.getExternalFilesDir(null), "photo" + i + ".jpg");
            Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(40 * i, 200 - 30 * i, 90));
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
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

    /** Each of the editor's masked cells (ids as in frameinflate_forNgrid) holds a photo view. */
    static void assertPhotosShown(Activity editor, int... cellIds) {
        for (int id : cellIds) {
            View cell = editor.findViewById(id);
            assertTrue(cell instanceof MaskFrameLayout);
            assertEquals("SandboxView", ((ViewGroup) cell).getChildAt(0).getClass().getSimpleName());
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
