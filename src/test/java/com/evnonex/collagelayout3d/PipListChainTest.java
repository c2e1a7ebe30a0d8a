package com.evnonex.collagelayout3d;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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
        // Each row is a flat position in the list, then its section and its index there. With
        // sections of 15, 15 and 13, flat 45 is 43 + 2, so section 4, index 2.
        int[][] flatToSection = {{0, 1, 0}, {14, 1, 14}, {15, 2, 0}, {29, 2, 14}, {30, 3, 0}, {45, 4, 2}, {59, 5, 7}, {32, 3, 2}};
        Intent toPicker = GridListChain.listToPicker(R.id.btnPip, "pip", 1, "poster", flatToSection);

        // Only read access is granted here. PosterTestSupport.photos also grants write, which
        // saving needs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GridListChain.pickerToEditor(toPicker, TestPhotos.photos(3), EditorActivity_3GridPip.class, 2);
    }
}
