/*
 * Drives the magazine flow end to end on Robolectric: the home button opens the template list, a
 * template opens the photo picker, and the picker's album and photo grids feed the three-photo
 * editor. Each screen is built from the intent the one before it started, so every step checks the
 * intent's target and extras first. The gallery adapter is a static field that the picker fills,
 * and the test reads it to learn which paths were picked.
 */
package com.evnonex.collagelayout3d.mag;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;

import com.evnonex.collagelayout3d.MaskFrameLayout;
import com.evnonex.collagelayout3d.R;
import com.evnonex.collagelayout3d.SecondActivity;
import com.evnonex.collagelayout3d.TestPhotos;
import com.evnonex.collagelayout3d.collage_3d.GalleryFragment3D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Home menu → template list → album → photos → editor, through the two Mag fragments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagChainTest {

    @Before
    public void device() throws Exception {
        // Both storage permissions are granted before any screen starts, so the picker can read
        // the MediaStore rows written next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This resets the static gallery adapter and puts three photos in one album, so the picker
        // later shows one album and three photos.
        MagTestSupport.gallery(3);
    }

    @Test
    public void listPickerEditor() throws Exception {
        SecondActivity home = Robolectric.buildActivity(SecondActivity.class).setup().get();
        home.findViewById(R.id.btnMagazine).performClick();
        Intent toList = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivityGridListMag.class.getName(), toList.getComponent().getClassName());

        // Template 21 of the flat list: the third one of section "3".
        Activity list = Robolectric.buildActivity(MainActivityGridListMag.class, toList).setup().get();
        // tapItem looks for the enabled row whose adapter id is 20, not the row at position 20,
        // and returns the intent that the tap started.
        Intent toPicker = MagTestSupport.tapItem(list, R.id.gridView, 20);
        assertEquals(SelectImagesActivityMag.class.getName(), toPicker.getComponent().getClassName());
        // The picker is told to collect three photos and to open the editor on template index 2.
        assertEquals(3, toPicker.getIntExtra("NoOfSelectdImage", 0));
        assertEquals(2, toPicker.getIntExtra("positionOfImageInGrid", -1));

        Activity picker = Robolectric.buildActivity(SelectImagesActivityMag.class, toPicker).setup().get();
        AbsListView albums = picker.findViewById(R.id.listViewImageFolders);
        // The album list fills in only after loading, so the test idles until exactly one album is
        // shown.
        TestPhotos.idleUntil(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1);
        MagTestSupport.tapItem(picker, R.id.listViewImageFolders, 0);
        TestPhotos.idleUntil(() -> picker.findViewById(R.id.gallery_grid) != null
                && GalleryFragment3D.mGalleryAdapter != null && GalleryFragment3D.mGalleryAdapter.getCount() == 3);
        ArrayList<String> picked = new ArrayList<>();
        // Photos are tapped from last to first (2, 1, 0), so the expected list is in reverse
        // gallery order and shows that tap order is kept.
        for (int i = 2; i >= 0; i--) {
            MagTestSupport.tapItem(picker, R.id.gallery_grid, i);
            picked.add(GalleryFragment3D.mGalleryAdapter.getItem(i).toString());
        }
        picker.findViewById(R.id.buttonTick).performClick();
        Intent toEditor = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditorActivity_3GridMag.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(picked, toEditor.getStringArrayListExtra("imagePathList"));
        // The template index passes through the picker unchanged to the editor.
        assertEquals(2, toEditor.getIntExtra("positionOfImageInGrid", -1));

        Activity editor = Robolectric.buildActivity(EditorActivity_3GridMag.class, toEditor).setup().get();
        int[] cells = {R.id.three_maskedframelayout1, R.id.three_maskedframelayout2, R.id.three_maskedframelayout3};
        // Cells fill in asynchronously; the third one getting its child is the signal to check all
        // three.
        TestPhotos.idleUntil(() -> ((MaskFrameLayout) editor.findViewById(cells[2])).getChildCount() == 1);
        for (int cell : cells) {
            MaskFrameLayout frame = editor.findViewById(cell);
            assertEquals("SandboxView", frame.getChildAt(0).getClass().getSimpleName());
        }
    }
}
