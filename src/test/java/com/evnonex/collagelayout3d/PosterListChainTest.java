package com.evnonex.collagelayout3d;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.evnonex.stickygridheader.SimpleSectionedGridAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
        // With sections of 10, flat 30 is 10 + 10 + 10, so section 4, index 0. Flat 41 is 36 + 5,
        // so section 5, index 5. Flat 13 is section 2, index 3.
        int[][] flatToSection = {{9, 1, 9}, {10, 2, 0}, {30, 4, 0}, {41, 5, 5}, {13, 2, 3}};
        Intent toPicker = GridListChain.listToPicker(R.id.btnPoster, "poster", 2, "pip", flatToSection);

        // The 3 is the index of the table's last row, flat 13 in section 2.
        Intent toEditor = GridListChain.pickerToEditor(toPicker, PosterTestSupport.photos(2), EditorActivity_2GridPoster.class, 3);
        // The editor is started again from the paths the picker put in its intent.
        TestPhotos.assertPhotosShown(TestPhotos.startEditor(EditorActivity_2GridPoster.class,
                toEditor.getStringArrayListExtra("imagePathList"), 3), R.id.two_maskedframelayout1, R.id.two_maskedframelayout2);
    }

    /** Section "1" ends on a row of one tile: header "2" starts below that tile, not over it. */
    @Test
    public void headerStartsBelowTheLastRowOfTheSectionBefore() {
        MainActivityGridList list = Robolectric.buildActivity(MainActivityGridList.class,
                new Intent().putExtra("poster", 2)).setup().get();
        GridView grid = list.findViewById(R.id.gridView);
        SimpleSectionedGridAdapter adapter = (SimpleSectionedGridAdapter) grid.getAdapter();
        // Adapter positions include headers, so the tile is found by its item id, 9, the tenth of
        // section "1".
        int tile = 0;
        while (adapter.getItemId(tile) != 9) tile++;
        // Skips any positions between the tile and the next header.
        int header = tile + 1;
        while (!adapter.isSectionHeaderPosition(header)) header++;
        grid.setSelection(tile);
        // The looper runs so the grid lays out at the new selection. Children are then indexed
        // from the first visible position.
        shadowOf(Looper.getMainLooper()).idle();
        int first = grid.getFirstVisiblePosition();
        int tileBottom = grid.getChildAt(tile - first).getBottom();
        assertTrue(grid.getChildAt(header - first).getTop() >= tileBottom);
    }
}
