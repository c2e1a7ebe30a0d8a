package com.evnonex.collagelayout3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipListChainTest {

    /**
     * Home's "PIP collage" opens the list with "pip" = 1; a tapped preview opens the picker with its
     * section's photo count and its index there (sections of 15, 15, 13, 9 and 8); three picked
     * photos and the tick open the three-photo PIP editor on that template.
     */
    @Test
    public void pipListToPickerToEditor() throws Exception {
        SecondActivity home = Robolectric.setupActivity(SecondActivity.class);
        home.findViewById(R.id.btnPip).performClick();
        Intent toList = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivityGridList.class.getName(), toList.getComponent().getClassName());
        assertEquals(1, toList.getIntExtra("pip", 0));

        MainActivityGridList list = Robolectric.buildActivity(MainActivityGridList.class, toList).setup().get();
        GridView grid = list.findViewById(R.id.gridView);
        int[][] flatToSection = {{0, 1, 0}, {14, 1, 14}, {15, 2, 0}, {29, 2, 14}, {30, 3, 0}, {45, 4, 2}, {59, 5, 7}, {32, 3, 2}};
        Intent toPicker = null;
        for (int[] c : flatToSection) {
            tapItem(grid, c[0]);
            toPicker = shadowOf(list).getNextStartedActivity();
            assertEquals(SelectImagesActivityCollage3d.class.getName(), toPicker.getComponent().getClassName());
            assertEquals("section of item " + c[0], c[1], toPicker.getIntExtra("NoOfSelectdImage", 0));
            assertEquals("index of item " + c[0], c[2], toPicker.getIntExtra("positionOfImageInGrid", -1));
            assertTrue(toPicker.getBooleanExtra("pip", false));
            assertFalse(toPicker.getBooleanExtra("poster", true));
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SelectImagesActivityCollage3d picker = Robolectric.buildActivity(SelectImagesActivityCollage3d.class, toPicker).setup().get();
        ArrayList<String> paths = PipTestSupport.photos(3);
        for (String p : paths) picker.addImage(Uri.parse(p));
        picker.findViewById(R.id.buttonTick).performClick();
        Intent toEditor = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditorActivity_3GridPip.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(paths, toEditor.getStringArrayListExtra("imagePathList"));
        assertEquals(2, toEditor.getIntExtra("positionOfImageInGrid", -1));
    }

    /** Taps the preview whose item id (what the list maps to a template) is the given flat index. */
    private static void tapItem(GridView grid, int flat) {
        ListAdapter adapter = grid.getAdapter();
        for (int p = 0; p < adapter.getCount(); p++) {
            if (adapter.isEnabled(p) && adapter.getItemId(p) == flat) {
                grid.performItemClick(null, p, flat);
                return;
            }
        }
        throw new AssertionError("no item " + flat);
    }
}
