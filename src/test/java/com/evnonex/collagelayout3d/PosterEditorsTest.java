/*
 * Robolectric tests for the five Poster editors, each started through TestPhotos.startEditor with
 * the same extras the picker sends. PosterTestSupport.photos is evaluated as an argument before
 * the editor is built, so storage is already granted and AsyncTasks already run inline when the
 * editor starts. Most tests look at the mainframelayout canvas: photo i must show inside the mask
 * of cell i, save must write a PNG as wide as the canvas and share it, the toolbar strips and
 * buttons must add ClipArts, and the template strip must apply the masks and captions from the
 * typed arrays. Further tests check how touches are routed between overlapping cells, that a wrong
 * photo count closes the editor, and that a repeated save is debounced.
 */
package com.evnonex.collagelayout3d;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonex.instapicframe.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import static com.evnonex.collagelayout3d.PosterTestSupport.photos;
import static com.evnonex.collagelayout3d.PosterTestSupport.saveAndShare;
import static com.evnonex.collagelayout3d.TestPhotos.assertPhotosShown;
import static com.evnonex.collagelayout3d.TestPhotos.clipArts;
import static com.evnonex.collagelayout3d.TestPhotos.startEditor;
import static com.evnonex.collagelayout3d.TestPhotos.tapFirstSticker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The Poster editors, each started as the picker starts it, at its section's last template. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterEditorsTest {

    /**
     * Checks that each photo is drawn inside its cell's mask, then saves. saveAndShare first
     * advances the clock by 11 s so the save is not debounced. The written PNG must be exactly as
     * wide as the laid-out canvas, which shows the saved image is the canvas drawn at its own
     * size.
     */
    private static void showsPhotosAndShares(Activity editor, int... cellIds) {
        assertPhotosShown(editor, cellIds);
        File png = saveAndShare(editor);
        Bitmap saved = BitmapFactory.decodeFile(png.getPath());
        assertEquals(editor.findViewById(R.id.mainframelayout).getWidth(), saved.getWidth());
    }

    /**
     * The last argument becomes "positionOfImageInGrid". The 1-, 2- and 3-photo editors get 9 and
     * the 4- and 5-photo editors get 5, which is the last index of sections of 10, 10, 10, 6 and
     * 6.
     */
    @Test
    public void oneGridPoster() throws Exception {
        showsPhotosAndShares(startEditor(EditorActivity_1GridPoster.class, photos(1), 9), R.id.one_maskedframelayout1);
    }

    @Test
    public void twoGridPoster() throws Exception {
        // Cell ids are listed in photo order, because assertPhotosShown pairs the photo in
        // COLORS[i] with cellIds[i].
        showsPhotosAndShares(startEditor(EditorActivity_2GridPoster.class, photos(2), 9),
                R.id.two_maskedframelayout1, R.id.two_maskedframelayout2);
    }

    @Test
    public void threeGridPoster() throws Exception {
        showsPhotosAndShares(startEditor(EditorActivity_3GridPoster.class, photos(3), 9),
                R.id.three_maskedframelayout1, R.id.three_maskedframelayout2, R.id.three_maskedframelayout3);
    }

    @Test
    public void fourGridPoster() throws Exception {
        showsPhotosAndShares(startEditor(EditorActivity_4GridPoster.class, photos(4), 5),
                R.id.four_maskedframelayout1, R.id.four_maskedframelayout2, R.id.four_maskedframelayout3, R.id.four_maskedframelayout4);
    }

    @Test
    public void fiveGridPoster() throws Exception {
        showsPhotosAndShares(startEditor(EditorActivity_5GridPoster.class, photos(5), 5),
                R.id.five_maskedframelayout1, R.id.five_maskedframelayout2, R.id.five_maskedframelayout3,
                R.id.five_maskedframelayout4, R.id.five_maskedframelayout5);
    }

    /**
     * The new editor's toolbar: a gradient tile fills the background, a picked sticker and the text
     * from TextActivity each become a ClipArt on the canvas, and the strips switch with their buttons.
     */
    @Test
    public void twoGridPosterToolbar() throws Exception {
        EditorActivity_2GridPoster editor = startEditor(EditorActivity_2GridPoster.class, photos(2), 0);
        ViewGroup canvas = editor.findViewById(R.id.mainframelayout);
        // The background button must show BackgroundGallery and hide the template strip
        // Pipframe_gallery; the two strips never show at once.
        editor.findViewById(R.id.ChangeBackground_btn).performClick();
        ViewGroup backgrounds = editor.findViewById(R.id.BackgroundGallery);
        assertEquals(View.VISIBLE, backgrounds.getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.Pipframe_gallery).getVisibility());
        // This lookup depends on each background tile having its index as its view id. Tile 15
        // must put exactly the gradiantbig15 bitmap into squareImageview, which sameAs compares
        // pixel by pixel.
        backgrounds.findViewById(15).performClick();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.squareImageview)).getDrawable()).getBitmap();
        assertTrue(BitmapFactory.decodeResource(editor.getResources(), R.drawable.gradiantbig15).sameAs(shown));

        editor.findViewById(R.id.Sticker_btn).performClick();
        // Idling lets the sticker fragment commit, so tapFirstSticker can find it by its
        // "stickerFragment" tag. The second idle lets the tapped sticker's ClipArt reach the
        // canvas.
        idleMainLooper();
        tapFirstSticker(editor);
        idleMainLooper();
        assertEquals(1, clipArts(canvas));

        editor.findViewById(R.id.Text_btn).performClick();
        // The Text button starts TextActivity for a result. The test builds that activity from the
        // same intent, types "Hello" and taps done. It then hands the resulting code and intent
        // back with receiveResult, which is how the editor's result handler adds a second ClipArt.
        ShadowActivity.IntentForResult toText = shadowOf(editor).getNextStartedActivityForResult();
        TextActivity text = Robolectric.buildActivity(TextActivity.class, toText.intent).setup().get();
        ((EditText) text.findViewById(R.id.text_edt)).setText("Hello");
        text.findViewById(R.id.btnDoneText).performClick();
        shadowOf(editor).receiveResult(toText.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        idleMainLooper();
        assertEquals(2, clipArts(canvas));
    }

    /**
     * A finger on a cell moves only that cell's photo: the other photo passes the touch on. The
     * photo it started on keeps the finger when it moves on over the other cell.
     */
    @Test
    public void touchIsTakenByThePhotoUnderTheFinger() throws Exception {
        EditorActivity_2GridPoster editor = startEditor(EditorActivity_2GridPoster.class, photos(2), 0);
        // Each cell's photo is its first child. The two points come from the masks, so the first
        // lies only in cell 2 and the second only in cell 1.
        MaskFrameLayout cell1 = editor.findViewById(R.id.two_maskedframelayout1), cell2 = editor.findViewById(R.id.two_maskedframelayout2);
        int[] in2 = pointOfOnly(cell2.getMaskBitmap(), cell1.getMaskBitmap()), in1 = pointOfOnly(cell1.getMaskBitmap(), cell2.getMaskBitmap());
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, in2[0], in2[1], 0);
        // The same DOWN event is offered to both photos. Cell 1's photo must decline it (return
        // false) so the touch can pass on, and cell 2's must consume it.
        assertFalse(cell1.getChildAt(0).dispatchTouchEvent(down));
        assertTrue(cell2.getChildAt(0).dispatchTouchEvent(down));
        // A MOVE to a point that only cell 1 covers is still consumed by cell 2's photo, because
        // the gesture began on that photo.
        assertTrue(cell2.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, in1[0], in1[1], 0)));
    }

    /** A point that the mask shows and the other mask leaves clear. */
    private static int[] pointOfOnly(Bitmap mask, Bitmap other) {
        // Samples every 7th pixel from (1, 1) row by row and returns the first match. Non-zero
        // means the mask covers the pixel, and 0 means fully transparent. The other bitmap must be
        // at least as large as mask, or getPixel throws.
        for (int y = 1; y < mask.getHeight(); y += 7)
            for (int x = 1; x < mask.getWidth(); x += 7)
                if (mask.getPixel(x, y) != 0 && other.getPixel(x, y) == 0)
                    return new int[]{x, y};
        // Reached when no sampled point lies in this mask and outside the other, for example when
        // the other mask covers this one entirely.
        throw new AssertionError("no point of one cell outside the other");
    }

    /** Another number of photos than the editor's closes it. */
    @Test
    public void wrongPhotoCountCloses() throws Exception {
        // Three paths sent to the two-photo editor make it finish during setup, so isFinishing is
        // already true on return.
        assertTrue(startEditor(EditorActivity_2GridPoster.class, photos(3), 0).isFinishing());
    }

    /** A second tap on save within 10 s writes and shares nothing more. */
    @Test
    public void repeatSaveIsIgnoredFor10Seconds() throws Exception {
        EditorActivity_2GridPoster editor = startEditor(EditorActivity_2GridPoster.class, photos(2), 0);
        File png = saveAndShare(editor);
        // The clock is not advanced after the first save, so this tap falls inside the 10 s
        // window. It starts no activity, and the Collage 3D folder still holds only the first PNG.
        editor.findViewById(R.id.save).performClick();
        assertEquals(null, shadowOf(editor).getNextStartedActivityForResult());
        assertEquals(1, png.getParentFile().list().length);
    }

    /**
     * The template strip puts on each cell the mask the typed arrays give for that template (the
     * arrays decide the start template), hides the old caption and shows the template's own.
     */
    @Test
    public void templateStripMatchesTypedArrays() throws Exception {
        // Each row holds an editor class, its cell ids in order, and for each cell a typed array
        // whose item k is that cell's mask drawable for template k.
        Object[][] editors = {
                {EditorActivity_1GridPoster.class, new int[]{R.id.one_maskedframelayout1}, new int[]{R.array.maskImageOne_1GridPoster}},
                {EditorActivity_2GridPoster.class, new int[]{R.id.two_maskedframelayout1, R.id.two_maskedframelayout2},
                        new int[]{R.array.maskImageOne_2GridPoster, R.array.maskImageTwo_2GridPoster}},
                {EditorActivity_3GridPoster.class, new int[]{R.id.three_maskedframelayout1, R.id.three_maskedframelayout2, R.id.three_maskedframelayout3},
                        new int[]{R.array.maskImageOne_3GridPoster, R.array.maskImageTwo_3GridPoster, R.array.maskImageThree_3GridPoster}},
                {EditorActivity_4GridPoster.class, new int[]{R.id.four_maskedframelayout1, R.id.four_maskedframelayout2, R.id.four_maskedframelayout3, R.id.four_maskedframelayout4},
                        new int[]{R.array.maskImageOne_4GridPoster, R.array.maskImageTwo_4GridPoster, R.array.maskImageThree_4GridPoster, R.array.maskImageFour_4GridPoster}},
                {EditorActivity_5GridPoster.class, new int[]{R.id.five_maskedframelayout1, R.id.five_maskedframelayout2, R.id.five_maskedframelayout3, R.id.five_maskedframelayout4, R.id.five_maskedframelayout5},
                        new int[]{R.array.maskImageOne_5GridPoster, R.array.maskImageTwo_5GridPoster, R.array.maskImageThree_5GridPoster, R.array.maskImageFour_5GridPoster, R.array.maskImageFive_5GridPoster}},
        };
        for (Object[] e : editors) {
            int[] cells = (int[]) e[1], arrays = (int[]) e[2];
            @SuppressWarnings("unchecked")
            Activity editor = startEditor((Class<Activity>) e[0], photos(cells.length), 0);
            ViewGroup strip = editor.findViewById(R.id.Pipframe_gallery);
            for (int k = 0; k < strip.getChildCount(); k++) {
                // Strip child k holds a view whose id is k, and clicking it selects template k.
                strip.getChildAt(k).findViewById(k).performClick();
                for (int s = 0; s < cells.length; s++) {
                    TypedArray masks = editor.getResources().obtainTypedArray(arrays[s]);
                    // Both bitmaps are decoded from resources, so sameAs compares the stored mask
                    // with the one now on the cell pixel for pixel. The failure message names the
                    // editor, template and cell.
                    Bitmap expected = BitmapFactory.decodeResource(editor.getResources(), masks.getResourceId(k, 0));
                    Bitmap shown = ((BitmapDrawable) ((MaskFrameLayout) editor.findViewById(cells[s])).getmDrawableMask()).getBitmap();
                    assertTrue(e[0] + " template " + k + " cell " + s, expected.sameAs(shown));
                }
            }
        }
    }

    /** A template with a caption shows it; changing template hides it. */
    @Test
    public void captionsFollowTheTemplate() throws Exception {
        // The editor starts at template 1, whose caption is "Love is being stupid together".
        // Template 0 has no caption.
        EditorActivity_2GridPoster editor = startEditor(EditorActivity_2GridPoster.class, photos(2), 1);
        ViewGroup canvas = editor.findViewById(R.id.mainframelayout);
        assertEquals("Love is being stupid together", visibleCaptions(canvas).get(0));
        ViewGroup strip = editor.findViewById(R.id.Pipframe_gallery);
        strip.getChildAt(0).findViewById(0).performClick();
        assertTrue(visibleCaptions(canvas).isEmpty());
        strip.getChildAt(4).findViewById(4).performClick();
        // Comparing the list's string checks both the text and that only one caption is visible.
        assertEquals("[Friends make you smile]", visibleCaptions(canvas).toString());
    }

    /**
     * Collects the text of the canvas's direct AutofitTextView children in child order. A caption
     * whose visibility is anything other than VISIBLE is left out, which is how a hidden caption
     * is told apart.
     */
    private static ArrayList<String> visibleCaptions(ViewGroup canvas) {
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getChildCount(); i++) {
            View v = canvas.getChildAt(i);
            if (v instanceof AutofitTextView && v.getVisibility() == View.VISIBLE) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }
}
