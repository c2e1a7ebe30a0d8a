package com.evnonex.collagelayout3d.mag;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evnonex.collagelayout3d.MaskFrameLayout;
import com.evnonex.collagelayout3d.R;
import com.evnonex.collagelayout3d.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Each editor opened as the picker opens it: shows the photos, saves the PNG, opens the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagEditorsTest {

    @Test
    public void oneGrid() throws Exception {
        // Section sizes are 9, 9, 6, 6, 6 and 5 templates. Each test opens the last one, so
        // template = templates - 1.
        saveThroughEditor(EditorActivity_1GridMag.class, 8, 9, R.id.one_maskedframelayout1);
    }

    @Test
    public void twoGrid() throws Exception {
        saveThroughEditor(EditorActivity_2GridMag.class, 8, 9, R.id.two_maskedframelayout1, R.id.two_maskedframelayout2);
    }

    @Test
    public void threeGrid() throws Exception {
        saveThroughEditor(EditorActivity_3GridMag.class, 5, 6, R.id.three_maskedframelayout1,
                R.id.three_maskedframelayout2, R.id.three_maskedframelayout3);
    }

    @Test
    public void fourGrid() throws Exception {
        saveThroughEditor(EditorActivity_4GridMag.class, 5, 6, R.id.four_maskedframelayout1,
                R.id.four_maskedframelayout2, R.id.four_maskedframelayout3, R.id.four_maskedframelayout4);
    }

    @Test
    public void fiveGrid() throws Exception {
        saveThroughEditor(EditorActivity_5GridMag.class, 5, 6, R.id.five_maskedframelayout1, R.id.five_maskedframelayout2,
                R.id.five_maskedframelayout3, R.id.five_maskedframelayout4, R.id.five_maskedframelayout5);
    }

    @Test
    public void sixGrid() throws Exception {
        saveThroughEditor(EditorActivity_6GridMag.class, 4, 5, R.id.six_maskedframelayout1, R.id.six_maskedframelayout2,
                R.id.six_maskedframelayout3, R.id.six_maskedframelayout4, R.id.six_maskedframelayout5,
                R.id.six_maskedframelayout6);
    }

    /** Opens the editor on the section's last template, so every array must be as long as the list's section. */
    static Activity saveThroughEditor(Class<? extends Activity> editor, int template, int templates, int... cells)
            throws Exception {
        // Opens the editor with as many photos as the template has cells.
        Activity activity = MagTestSupport.openEditor(editor, template, cells.length);
        ViewGroup strip = activity.findViewById(R.id.Pipframe_gallery);
        MaskFrameLayout last = activity.findViewById(cells[cells.length - 1]);
        // The strip must list the whole section, and the last cell must hold its photo, before
        // anything is checked.
        TestPhotos.idleUntil(() -> last.getChildCount() == 1 && strip.getChildCount() == templates);
        for (int cell : cells) {
            MaskFrameLayout frame = activity.findViewById(cell);
            assertEquals("SandboxView", frame.getChildAt(0).getClass().getSimpleName());
            // The mask is drawn once, at the cell's size then: the cell must not change size afterwards.
            assertEquals(frame.getHeight(), frame.getMaskBitmap().getHeight());
        }

        // The ad button shows only once an ad has loaded (here none ever does).
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.popupButton_mag).getVisibility());

        // The user looks at the collage a while before saving (the editors ignore a save in their first 10 s).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // save returns the share intent, whose data is the written file.
        File png = new File(MagTestSupport.save(activity).getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Collage 3D"), png.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(png.getPath());
        View collage = activity.findViewById(R.id.mainframelayout);
        // The PNG is saved at the collage view's size in pixels.
        assertEquals(collage.getWidth(), saved.getWidth());
        assertEquals(collage.getHeight(), saved.getHeight());
        return activity;
    }
}
