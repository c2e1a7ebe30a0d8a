/*
 * Checks the single-photo picker against a MediaStore holding two rows, one of them pointing at a
 * missing file. Only the existing photo is listed, and a tap on it finishes the picker with
 * RESULT_OK and the file path under "NewImagePath", which ResizeImage can then decode.
 */
package com.evnonex.collagelayout3d.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;

import com.evnonex.collagelayout3d.R;
import com.evnonex.collagelayout3d.ResizeImage;
import com.evnonex.collagelayout3d.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MyImagePickerActivityTest {

    @Test
    public void pickedGalleryImageComesBackAsFilePath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = TestPhotos.photo(null, "beach.png", 40, 30, Color.TRANSPARENT);
        // A row whose file is gone is not offered.
        TestPhotos.MediaRows.put(new File(app.getExternalFilesDir(null), "gone.png").getPath(), photo.getPath());

        Activity picker = Robolectric.buildActivity(MyImagePickerActivity.class,
                new Intent(app, MyImagePickerActivity.class)).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.pickerGrid);
        // Only the existing file is counted; the row for "gone.png" is dropped.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The click's work runs on the main looper, so it is idled before the result is read.
        idleMainLooper();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String path = shadowOf(picker).getResultIntent().getStringExtra("NewImagePath");
        assertEquals(photo.getPath(), path);
        // The editors open it with ResizeImage.
        assertNotNull(new ResizeImage(picker).getBitmap(path, 100));
    }
}
