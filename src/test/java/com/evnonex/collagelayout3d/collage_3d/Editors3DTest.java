/*
 * Robolectric tests that start each of the six 3D editors through Collage3D.startEditor, which
 * waits until the template strip is filled. Each editor must show one MaskFrameLayout per photo,
 * each holding one child and a mask. Saving must then share a PNG in "Collage 3D" through
 * Photoshare. A further test checks that picking another template from the strip changes the mask
 * but keeps the same photo view.
 */
package com.evnonex.collagelayout3d.collage_3d;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.evnonex.collagelayout3d.MaskFrameLayout;
import com.evnonex.collagelayout3d.R;
import com.evnonex.collagelayout3d.TestPhotos;
import com.photo.sharekit.Photoshare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each editor, started as the picker starts it, shows the photos and saves a PNG it shares. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Editors3DTest {

    private void showsAndSaves(Class<? extends Activity> editor, int n, int position) throws Exception {
        Activity activity = Collage3D.startEditor(editor, Collage3D.photos(n), position);
        // Collage3D.cells walks Inflatelayout depth first and collects every MaskFrameLayout, so
        // the count must equal the number of photos.
        List<MaskFrameLayout> cells = Collage3D.cells(activity.findViewById(R.id.Inflatelayout), new ArrayList<>());
        assertEquals(n, cells.size());
        for (MaskFrameLayout cell : cells) {
            assertEquals(1, cell.getChildCount());
            assertTrue(cell.getMaskBitmap() != null);
        }

        // Save ignores taps in its first 10 s, and Robolectric's clock starts at 0, so advancing
        // 11 s makes this tap count. Without it no activity would start and idleUntil would time
        // out.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        activity.findViewById(R.id.save).performClick();
        // The save finishes on an AsyncTask, so the test polls with peek, which leaves the intent
        // queued. The next line then takes the intent off the queue.
        TestPhotos.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        File png = new File(share.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Collage 3D"), png.getParentFile());
        // inJustDecodeBounds reads only the file header, giving the MIME type and size without
        // decoding any pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(png.getPath(), bounds);
        assertEquals("image/png", bounds.outMimeType);
        assertTrue(bounds.outWidth > 0);
    }

    @Test
    public void oneGrid() throws Exception {
        showsAndSaves(EditorActivity_1Grid3D.class, 1, 25);
    }

    @Test
    public void twoGrid() throws Exception {
        showsAndSaves(EditorActivity_2Grid3D.class, 2, 11);
    }

    @Test
    public void threeGrid() throws Exception {
        showsAndSaves(EditorActivity_3Grid3D.class, 3, 15);
    }

    @Test
    public void fourGrid() throws Exception {
        showsAndSaves(EditorActivity_4Grid3D.class, 4, 9);
    }

    @Test
    public void fiveGrid() throws Exception {
        showsAndSaves(EditorActivity_5Grid3D.class, 5, 4);
    }

    @Test
    public void sixGrid() throws Exception {
        showsAndSaves(EditorActivity_6Grid3D.class, 6, 2);
    }

    @Test
    public void stripIconSwitchesTheTemplateAndKeepsThePhoto() throws Exception {
        Activity activity = Collage3D.startEditor(EditorActivity_1Grid3D.class, Collage3D.photos(1), 0);
        MaskFrameLayout cell = activity.findViewById(R.id.one_maskedframelayout1);
        View photo = cell.getChildAt(0);
        // A point at 4% of the cell width, used for both coordinates, lies near the top-left
        // corner in mask coordinates.
        int corner = (int) (0.04 * cell.getWidth());
        // Template 0's slot is a square, template 2's an ellipse that leaves the corner clear.
        assertTrue(cell.getMaskBitmap().getPixel(corner, corner) != Color.TRANSPARENT);
        ViewGroup strip = activity.findViewById(R.id.Pipframe_gallery);
        // The one-photo editor's strip holds 26 template icons.
        assertEquals(26, strip.getChildCount());
        ((ViewGroup) strip.getChildAt(2)).getChildAt(0).performClick();
        // The mask is swapped asynchronously, so the test polls until the corner turns
        // transparent.
        TestPhotos.idleUntil(() -> cell.getMaskBitmap().getPixel(corner, corner) == Color.TRANSPARENT);
        // The photo must be the same view instance after the switch, not a rebuilt one.
        assertSame(photo, cell.getChildAt(0));
    }
}
