/*
 * Robolectric tests that walk the collage screens by capturing each started Intent and building
 * the next activity from it, because a start under Robolectric only records the Intent. The first
 * test follows a template tap into the picker, picks photos across a recreation and checks what
 * reaches the editor. The second holds back the picker's background loads so that Back is pressed
 * before an album's photos are shown. Both fill the MediaStore through TestPhotos.MediaRows and
 * grant storage reading before the picker is built.
 */
package com.evnonex.collagelayout3d.collage_3d;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evnonex.collagelayout3d.R;
import com.evnonex.collagelayout3d.SecondActivity;
import com.evnonex.collagelayout3d.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Home menu → template list → picker (albums, photos from the MediaStore) → editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Flow3DTest {

    /** Clicks the adapter position as a tap on its cell would, after scrolling it into view. */
    private static void tap(AdapterView<?> view, int position) {
        // setSelection brings the position on screen and idling lets the layout run, so a child
        // exists at the position minus the first visible position for the click to carry.
        view.setSelection(position);
        idleMainLooper();
        View cell = view.getChildAt(position - view.getFirstVisiblePosition());
        // The id comes from the adapter, matching what a real tap on that cell would pass to the
        // listener.
        view.performItemClick(cell, position, view.getItemIdAtPosition(position));
        idleMainLooper();
    }

    @Test
    public void templateTapOpensPickerWhosePhotosOpenTheEditor() throws Exception {
        SecondActivity home = Robolectric.buildActivity(SecondActivity.class).setup().get();
        home.findViewById(R.id.btn3d).performClick();
        Intent toList = shadowOf(home).getNextStartedActivity();
        MainActivityGridList3D list = Robolectric.buildActivity(MainActivityGridList3D.class, toList).setup().get();
        idleMainLooper();

        // Template 4 of the 2-photo section (flat index 26 + 4): its cell sits behind two section
        // headers and their fillers, and the headers take no taps.
        GridView grid = list.findViewById(R.id.gridView);
        ListAdapter adapter = grid.getAdapter();
        assertFalse(adapter.isEnabled(0));
        int cell = 0;
        // The template is found by its item id, so it doesn't matter how many header and filler
        // cells come before it.
        while (adapter.getItemId(cell) != 30)
            cell++;
        tap(grid, cell);
        Intent toPicker = shadowOf(list).getNextStartedActivity();
        assertEquals(SelectImagesActivity3D.class.getName(), toPicker.getComponent().getClassName());
        assertEquals(2, toPicker.getIntExtra("NoOfSelectdImage", 0));
        // The picker gets the section's photo count and the template's index inside that section,
        // not the flat index 30.
        assertEquals(4, toPicker.getIntExtra("positionOfImageInGrid", -1));

        ArrayList<String> photos = Collage3D.photos(3);
        ArrayList<String> rows = new ArrayList<>(photos);
        // The rows are the three photos, a .gif path beside the first one, and a same-named photo
        // in a second folder.
        rows.add(photos.get(0).replace(".png", ".gif"));
        rows.add(TestPhotos.photo("Other/Camera", "photo0.png", 90, 90, Color.BLACK).getPath());
        TestPhotos.MediaRows.put(rows);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The controller is kept so that recreate() can be called on it after an album is open.
        ActivityController<SelectImagesActivity3D> turned = Robolectric.buildActivity(SelectImagesActivity3D.class, toPicker).setup();
        ListView opened = turned.get().findViewById(R.id.listViewImageFolders);
        TestPhotos.idleUntil(() -> opened.getAdapter() != null && opened.getChildCount() > 0);
        tap(opened, 0);
        // Turning the device with an album open rebuilds the picker with its album list.
        SelectImagesActivity3D picker = turned.recreate().get();
        idleMainLooper();
        // The recreated picker is a new activity instance, so its views are looked up again rather
        // than taken from the old one.
        ListView albums = picker.findViewById(R.id.listViewImageFolders);
        TestPhotos.idleUntil(() -> albums.getAdapter() != null && albums.getChildCount() > 0);
        // Another folder of the same name is an album of its own.
        assertEquals(2, albums.getAdapter().getCount());
        tap(albums, 0);
        GridView gallery = picker.findViewById(R.id.gallery_grid);
        TestPhotos.idleUntil(() -> gallery != null && gallery.getAdapter() != null && gallery.getChildCount() > 0);
        // Three entries come from the four rows in that folder, so the .gif row is not among them.
        assertEquals(3, gallery.getAdapter().getCount());

        // One photo of two: the tick only asks for more.
        tap(gallery, 1);
        picker.findViewById(R.id.buttonTick).performClick();
        assertEquals("Please select 2 images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(picker.isFinishing());

        tap(gallery, 2);
        // With the two picked, another tap replaces the last one.
        tap(gallery, 0);
        picker.findViewById(R.id.buttonTick).performClick();
        Intent toEditor = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditorActivity_2Grid3D.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(4, toEditor.getIntExtra("positionOfImageInGrid", -1));
        // The expected order is the picks that remain: gallery item 1 first, then item 0 in the
        // place of item 2.
        ArrayList<String> picked = toEditor.getStringArrayListExtra("imagePathList");
        assertEquals(2, picked.size());
        assertEquals(String.valueOf(gallery.getAdapter().getItem(1)), picked.get(0));
        assertEquals(String.valueOf(gallery.getAdapter().getItem(0)), picked.get(1));
    }

    @Test
    public void backBeforeAnAlbumHasLoadedLeavesThePickerWorking() throws Exception {
        TestPhotos.MediaRows.put(Collage3D.photos(3));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SelectImagesActivity3D picker = Robolectric.buildActivity(SelectImagesActivity3D.class,
                new Intent().putExtra("NoOfSelectdImage", 2)).setup().get();
        ListView albums = picker.findViewById(R.id.listViewImageFolders);
        TestPhotos.idleUntil(() -> albums.getAdapter() != null && albums.getChildCount() > 0);
        ArrayList<Runnable> loads = new ArrayList<>();
        // AsyncTask work is queued in loads instead of being run, so the test decides when the
        // album's background loading happens.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        tap(albums, 0);
        // The album's photos are read, and Back (as the platform takes it with an album open) comes before they are shown.
        loads.forEach(Runnable::run);
        // popBackStackImmediate pops the album fragment at once. The idle after it then runs
        // whatever the finished loads posted to the main looper.
        picker.getFragmentManager().popBackStackImmediate();
        idleMainLooper();
        assertFalse(picker.isFinishing());
    }
}
