package com.evnonex.collagelayout3d;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** What the Poster tests add to {@link TestPhotos}: storage granted with the photos, and save-and-share. */
final class PosterTestSupport {
    private PosterTestSupport() {
    }

    /** Grants storage, runs AsyncTasks in place and writes n small photos ({@link TestPhotos#photos(int)}); returns their paths. */
    static ArrayList<String> photos(int n) throws Exception {
        // Write access is granted too, because the editors save to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTasks then run on the calling thread, so their results are there when the call
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return TestPhotos.photos(n);
    }

    /**
     * Taps save (after the 10 s a device's clock is always past; Robolectric's starts at 0): a PNG
     * lands in Collage 3D and Photoshare is started with its Uri.
     */
    static File saveAndShare(Activity editor) {
        // 11 s clears the 10 s save guard with a second to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        editor.findViewById(R.id.save).performClick();
        idleMainLooper();
        // The share starts for result. Reading it here consumes it, so a later call sees only new
        // starts.
        Intent share = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("com.photo.sharekit.Photoshare", share.getComponent().getClassName());
        File png = new File(share.getData().getPath());
        // The PNG goes to a "Collage 3D" folder at the top of external storage, not to the app's
        // files dir.
        assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "Collage 3D"), png.getParentFile());
        assertTrue(png.getName().endsWith(".png") && png.length() > 0);
        return png;
    }
}
