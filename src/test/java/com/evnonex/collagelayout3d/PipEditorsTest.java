/*
 * Robolectric tests with native graphics for the PIP collage editors, one per photo count from one
 * to five. Each startEditor call opens an editor on generated photos and a template index. The
 * tests then check the results by pixels and by the intents exchanged with the text screen, the
 * gallery picker and the share screen, handing each child activity's result back through
 * receiveResult. editorJob is the shared end-to-end job. stripMatchesStart compares a template's
 * masks at start with those after that template is chosen in the strip.
 */
package com.evnonex.collagelayout3d;

import static com.evnonex.collagelayout3d.TestPhotos.COLORS;
import static com.evnonex.collagelayout3d.TestPhotos.assertPhotosShown;
import static com.evnonex.collagelayout3d.TestPhotos.clipArts;
import static com.evnonex.collagelayout3d.TestPhotos.photo;
import static com.evnonex.collagelayout3d.TestPhotos.photos;
import static com.evnonex.collagelayout3d.TestPhotos.startEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnonex.collagelayout3d.TestPhotos.MediaRows;
import com.evnonex.collagelayout3d.util.ClipArt;
import com.evnonex.collagelayout3d.util.MyImagePickerActivity;
import com.evnonex.instapicframe.TextActivity;
import com.photo.sharekit.Photoshare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipEditorsTest {

    @Before
    public void setUp() {
        // Runs every AsyncTask inline on the calling thread, so any work the editors hand to
        // AsyncTask is done before the asserts that follow.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void oneGridPip() throws Exception {
        // Each grid test passes its editor, a starting template index and one mask cell id per
        // photo, in photo order; the number of ids sets how many photos are made.
        editorJob(EditorActivity_1GridPip.class, 14, R.id.one_maskedframelayout1);
    }

    @Test
    public void twoGridPip() throws Exception {
        editorJob(EditorActivity_2GridPip.class, 10, R.id.two_maskedframelayout1, R.id.two_maskedframelayout2);
    }

    @Test
    public void threeGridPip() throws Exception {
        editorJob(EditorActivity_3GridPip.class, 12, R.id.three_maskedframelayout1, R.id.three_maskedframelayout2,
                R.id.three_maskedframelayout3);
    }

    @Test
    public void fourGridPip() throws Exception {
        editorJob(EditorActivity_4GridPip.class, 8, R.id.four_maskedframelayout1, R.id.four_maskedframelayout2,
                R.id.four_maskedframelayout3, R.id.four_maskedframelayout4);
    }

    @Test
    public void fiveGridPip() throws Exception {
        editorJob(EditorActivity_5GridPip.class, 7, R.id.five_maskedframelayout1, R.id.five_maskedframelayout2,
                R.id.five_maskedframelayout3, R.id.five_maskedframelayout4, R.id.five_maskedframelayout5);
    }

    /**
     * The background starts as the first photo, blurred; the strip's first tile picks a photo from
     * the gallery through MyImagePickerActivity, which then fills the background, and a gradient
     * tile shows its gradient.
     */
    @Test
    public void backgroundFromAGalleryPhotoOrAGradient() throws Exception {
        Activity a = startEditor(EditorActivity_4GridPip.class, photos(4), 0);
        SquareImageView background = a.findViewById(R.id.squareImageview);
        // Before any change, the background's centre pixel is COLORS[0].
        assertEquals(COLORS[0], centre(background));
        a.findViewById(R.id.ChangeBackground_btn).performClick();
        LinearLayout strip = a.findViewById(R.id.BackgroundGallery);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The strip holds 16 tiles, found by ids equal to their index: 0 is the gallery tile and 5
        // is a gradient tile.
        assertEquals(16, strip.getChildCount());

        strip.findViewById(0).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MyImagePickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        // The gallery photo is registered before the picker is built, so the picker's grid can
        // list it; position 0 is clicked below.
        MediaRows.put(photo(null, "gallery.png", 200, 150, 0xFF3949AB).getPath());
        MyImagePickerActivity picker = Robolectric.buildActivity(MyImagePickerActivity.class, toPicker.intent).setup().get();
        GridView photosOnDevice = picker.findViewById(R.id.pickerGrid);
        photosOnDevice.performItemClick(photosOnDevice.getChildAt(0), 0, 0);
        // Hands the picker's result code and intent to the editor as the system would on return;
        // idling then runs what the editor posted in response.
        shadowOf(a).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idleMainLooper();
        assertEquals(0xFF3949AB, centre(background));

        strip.findViewById(5).performClick();
        Bitmap gradient = BitmapFactory.decodeResource(a.getResources(), R.drawable.gradiantbig5);
        // sameAs compares size and pixels, so the background must show the decoded gradiantbig5
        // bitmap unchanged.
        assertTrue(gradient.sameAs(((BitmapDrawable) background.getDrawable()).getBitmap()));
    }

    /**
     * The template strip and the starting template agree: tapping thumbnail i gives each photo the
     * mask it got when the editor started on template i (the reordered masks of 3-photo template 13
     * and 5-photo template 6 included), and the strip holds one thumbnail per template of the section.
     */
    @Test
    public void stripThumbnailGivesTheStartingTemplatesMasks() throws Exception {
        // The 3-photo editor starts on template 12 and expects 13 thumbnails; the 5-photo editor
        // starts on template 5 and expects 8.
        stripMatchesStart(EditorActivity_3GridPip.class, 12, 13, R.id.three_maskedframelayout1,
                R.id.three_maskedframelayout2, R.id.three_maskedframelayout3);
        stripMatchesStart(EditorActivity_5GridPip.class, 5, 8, R.id.five_maskedframelayout1, R.id.five_maskedframelayout2,
                R.id.five_maskedframelayout3, R.id.five_maskedframelayout4, R.id.five_maskedframelayout5);
    }

    private void stripMatchesStart(Class<? extends Activity> editor, int template, int templates, int... cells)
            throws Exception {
        Activity a = startEditor(editor, photos(cells.length), template);
        Bitmap[] start = new Bitmap[cells.length];
        // Keeps each cell's starting mask bitmap to compare after the thumbnail tap.
        for (int i = 0; i < cells.length; i++) start[i] = maskOf(a, cells[i]);
        LinearLayout strip = a.findViewById(R.id.Pipframe_gallery);
        assertEquals(templates, strip.getChildCount());
        a.findViewById(R.id.Pipframe_btn).performClick();
        // Taps the thumbnail of the template the editor started on; thumbnails are found by an id
        // equal to the template index.
        strip.findViewById(template).performClick();
        for (int i = 0; i < cells.length; i++) {
            // A new bitmap object is required, so the sameAs below proves the tap rebuilt an equal
            // mask rather than comparing a bitmap with itself.
            assertNotSame(start[i], maskOf(a, cells[i]));
            assertTrue("mask of photo " + (i + 1), start[i].sameAs(maskOf(a, cells[i])));
        }
    }

    private static Bitmap maskOf(Activity a, int cell) {
        // The casts throw ClassCastException if the cell is not a MaskFrameLayout or its mask is
        // not a BitmapDrawable.
        return ((BitmapDrawable) ((MaskFrameLayout) a.findViewById(cell)).getmDrawableMask()).getBitmap();
    }

    /**
     * Started with N photos on the last template of its section: each photo shows inside its own
     * mask; a caption from TextActivity becomes a ClipArt with letters as tall as it showed them;
     * save writes the PNG and opens Photoshare with its Uri.
     */
    private void editorJob(Class<? extends Activity> editor, int template, int... cells) throws Exception {
        Activity a = startEditor(editor, photos(cells.length), template);
        FrameLayout canvas = a.findViewById(R.id.mainframelayout);
        // Draws the collage canvas to target/<editor name>.png for viewing; nothing asserts on
        // this image.
        Bitmap shot = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/" + editor.getSimpleName() + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertPhotosShown(a, cells);

        ShadowActivity editorShadow = shadowOf(a);
        a.findViewById(R.id.Text_btn).performClick();
        ShadowActivity.IntentForResult toText = editorShadow.getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), toText.intent.getComponent().getClassName());
        // Built from the intent the editor sent, so TextActivity sees the editor's extras.
        TextActivity text = Robolectric.buildActivity(TextActivity.class, toText.intent).setup().get();
        ((EditText) text.findViewById(R.id.text_edt)).setText("Hello");
        text.findViewById(R.id.btnDoneText).performClick();
        // The editor receives TextActivity's result as if returning from it, and idling lets it
        // act on the caption.
        editorShadow.receiveResult(toText.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        idleMainLooper();
        assertEquals(1, clipArts(canvas));
        // The caption's letters are as tall on the collage as in the text screen.
        ClipArt caption = (ClipArt) canvas.getChildAt(canvas.getChildCount() - 1);
        caption.disableAll();
        // Allows one pixel of difference between the two measured heights.
        assertEquals(letterHeight(text.findViewById(R.id.text_edt)), letterHeight(caption), 1);

        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS); // past the save lock, as on a device
        a.findViewById(R.id.save).performClick();
        idleMainLooper();
        // Exactly one file must be in the Collage 3D folder, and the share intent must carry that
        // file's Uri.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Collage 3D").listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(canvas.getWidth(), png.getWidth());
        Intent share = editorShadow.getNextStartedActivity();
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        assertEquals(Uri.fromFile(saved[0]), share.getData());
    }

    /** From the top to the bottom of the white letters the view draws on the text screen's grey. */
    private static int letterHeight(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The grey fill shows through transparent parts of the view, so only bright pixels pass
        // the red-above-155 test below.
        shot.eraseColor(0xFF37474F);
        view.draw(new Canvas(shot));
        int top = -1, bottom = -1;
        for (int y = 0; y < shot.getHeight(); y++)
            for (int x = 0; x < shot.getWidth(); x++)
                if (Color.red(shot.getPixel(x, y)) > 155) {
                    if (top < 0) top = y;
                    bottom = y;
                }
        // For example, a first bright row of 10 and a last of 29 give 29 - 10 + 1 = 20. With no
        // bright pixel, both stay -1 and the result is 1.
        return bottom - top + 1;
    }

    /** The colour at the centre of the bitmap an ImageView shows. */
    private static int centre(ImageView view) {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Integer halving picks the centre pixel; a 200 by 150 bitmap is read at (100, 75).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
