package com.evnonex.collagelayout3d;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
        int[][] flatToSection = {{9, 1, 9}, {10, 2, 0}, {30, 4, 0}, {41, 5, 5}, {13, 2, 3}};
        Intent toPicker = GridListChain.listToPicker(R.id.btnPoster, "poster", 2, "pip", flatToSection);

        Intent toEditor = GridListChain.pickerToEditor(toPicker, PosterTestSupport.photos(2), EditorActivity_2GridPoster.class, 3);
        TestPhotos.assertPhotosShown(TestPhotos.startEditor(EditorActivity_2GridPoster.class,
                toEditor.getStringArrayListExtra("imagePathList"), 3), R.id.two_maskedframelayout1, R.id.two_maskedframelayout2);
    }
}
