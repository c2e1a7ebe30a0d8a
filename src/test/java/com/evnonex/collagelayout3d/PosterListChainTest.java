package com.evnonex.collagelayout3d;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterListChainTest {

    /**
     * Home's "Poster collage" opens the list with "poster" = 2; a tapped preview opens the picker
     * with its section's photo count and index (sections of 10, 10, 10, 6 and 6); two picked photos
     * and the tick open the two-photo Poster editor on that template, which shows them.
     */
    @Test
    public void posterListToPickerToTwoPhotoEditor() throws Exception {
        SecondActivity home = Robolectric.setupActivity(SecondActivity.class);
        home.findViewById(R.id.btnPoster).performClick();
        Intent toList = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivityGridList.class.getName(), toList.getComponent().getClassName());
        assertEquals(2, toList.getIntExtra("poster", 0));

        MainActivityGridList list = Robolectric.buildActivity(MainActivityGridList.class, toList).setup().get();
        GridView grid = list.findViewById(R.id.gridView);
        int[][] flatToSection = {{9, 1, 9}, {10, 2, 0}, {30, 4, 0}, {41, 5, 5}, {13, 2, 3}};
        Intent toPicker = null;
        for (int[] c : flatToSection) {
            tapItem(grid, c[0]);
            toPicker = shadowOf(list).getNextStartedActivity();
            assertEquals("section of item " + c[0], c[1], toPicker.getIntExtra("NoOfSelectdImage", 0));
            assertEquals("index of item " + c[0], c[2], toPicker.getIntExtra("positionOfImageInGrid", -1));
            assertTrue(toPicker.getBooleanExtra("poster", false));
            assertFalse(toPicker.getBooleanExtra("pip", true));
        }

        ArrayList<String> paths = PosterTestSupport.photos(2);
        SelectImagesActivityCollage3d picker = Robolectric.buildActivity(SelectImagesActivityCollage3d.class, toPicker).setup().get();
        for (String p : paths) picker.addImage(Uri.parse(p));
        picker.findViewById(R.id.buttonTick).performClick();
        Intent toEditor = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditorActivity_2GridPoster.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(paths, toEditor.getStringArrayListExtra("imagePathList"));
        assertEquals(3, toEditor.getIntExtra("positionOfImageInGrid", -1));
        PosterTestSupport.assertPhotosShown(PosterTestSupport.startEditor(EditorActivity_2GridPoster.class,
                toEditor.getStringArrayListExtra("imagePathList"), 3), R.id.two_maskedframelayout1, R.id.two_maskedframelayout2);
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
