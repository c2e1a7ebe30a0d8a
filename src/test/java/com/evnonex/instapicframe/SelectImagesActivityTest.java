/*
 * Robolectric tests that drive SelectImagesActivity through its layout. Photos made by TestPhotos
 * are registered as media rows, storage permission is granted, and the activity is built with or
 * without a frame_number extra. Folder and album loading are asynchronous, so each test idles the
 * main looper until the adapters hold the expected counts before it clicks folders, grid cells and
 * the tick button. The tests then check the counter text, the tray of picks and the result intent.
 */
package com.evnonex.instapicframe;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonex.collagelayout3d.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SelectImagesActivityTest {

    @Test
    public void picksAPhotoAndAFullTrayReplacesTheLastPick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so its setup runs with storage access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File first = TestPhotos.photo("Camera", "a.jpg", 160, 120, Color.RED);
        File second = TestPhotos.photo("Camera", "b.jpg", 160, 120, Color.BLUE);
        // Another folder of the same name is a row of its own.
        File other = TestPhotos.photo("Other/Camera", "c.jpg", 160, 120, Color.GREEN);
        // Two photos sit in "Camera" and one in "Other/Camera", so the folder list should show two
        // rows.
        TestPhotos.MediaRows.put(first.getPath(), second.getPath(), other.getPath());

        // As FramesActivity starts it: one photo.
        final SelectImagesActivity picker = Robolectric.buildActivity(SelectImagesActivity.class,
                new Intent(app, SelectImagesActivity.class).putExtra("frame_number", 1)).setup().get();
        final ListView folders = picker.findViewById(R.id.listViewImageFolders);
        // The folder list fills asynchronously, so wait until both folders are listed.
        TestPhotos.idleUntil(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 2);
        // Folder name followed by its photo count: a.jpg and b.jpg give 2.
        assertEquals("Camera(2)", ((TextView) folders.getAdapter().getView(0, null, folders)
                .findViewById(R.id.textViewFolderName)).getText().toString());
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        idleMainLooper();

        final GridView grid = picker.findViewById(R.id.gallery_grid);
        // Clicking the first folder fills the grid with its two photos.
        TestPhotos.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        TextView count = picker.findViewById(R.id.tvImageCount);
        assertEquals("0/1", count.getText().toString());
        // With frame_number 1, one pick fills the tray, so the counter reads DONE rather than
        // "1/1".
        grid.performItemClick(null, 0, 0);
        assertEquals("DONE", count.getText().toString());
        // A pick made with the tray full replaces the last pick rather than adding a second one,
        // so the container keeps one child.
        grid.performItemClick(null, 1, 1);
        assertEquals(1, ((LinearLayout) picker.findViewById(R.id.selected_photos_container)).getChildCount());

        picker.findViewById(R.id.buttonTick).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Only b.jpg is returned because it replaced a.jpg.
        assertEquals(Arrays.asList(second.getPath()), result.getStringArrayListExtra("imagePathList"));
    }

    @Test
    public void withoutExtrasItTakesFourPhotos() {
        SelectImagesActivity picker = Robolectric.buildActivity(SelectImagesActivity.class).setup().get();
        // Without a frame_number extra the counter's limit is 4.
        assertEquals("0/4", ((TextView) picker.findViewById(R.id.tvImageCount)).getText().toString());
    }

    @Test
    public void backBeforeAnAlbumHasLoadedLeavesThePickerWorking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestPhotos.MediaRows.put(TestPhotos.photo("Camera", "a.jpg", 160, 120, Color.RED).getPath());
        SelectImagesActivity picker = Robolectric.buildActivity(SelectImagesActivity.class).setup().get();
        ListView folders = picker.findViewById(R.id.listViewImageFolders);
        TestPhotos.idleUntil(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 1);
        ArrayList<Runnable> loads = new ArrayList<>();
        // Album loads are queued in the list instead of running, so the test decides when they run
        // relative to Back.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        idleMainLooper();
        // The album's photos are read, and Back (as the platform takes it with an album open) comes before they are shown.
        loads.forEach(Runnable::run);
        // Pops the back stack as Back does while an album is open; the picker must stay open
        // afterwards.
        picker.getFragmentManager().popBackStackImmediate();
        idleMainLooper();
        assertFalse(picker.isFinishing());
    }
}
