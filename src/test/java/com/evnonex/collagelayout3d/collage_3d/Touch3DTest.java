package com.evnonex.collagelayout3d.collage_3d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evnonex.collagelayout3d.R;
import com.evnonex.collagelayout3d.util.ClipArt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Drag and pinch on a photo cell of the 2-photo editor (template 0: two side-by-side slots, each
 * photo drawn 2/3 of the collage wide at its centre), with a sticker on top.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Touch3DTest {

    /**
     * These are set by open(). Points are fractions of side, measured from the first photo view's
     * top-left corner in the window.
     */
    private View window;
    private int side, left, top;

    /** The colour the view draws at a point given as fractions of the collage's side. */
    private int color(View view, double fx, double fy) {
        // Draws into a side × side bitmap, so fx and fy must lie in [0, 1). Drawing outside that
        // square is cut off.
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) (fx * side), (int) (fy * side));
    }

    /** Sends one event to the window; xy holds one point per finger as fractions of the side. */
    private void touch(int action, double... xy) {
        // xy holds x,y pairs. Pointer i gets id i, so pointer indices and ids match in every
        // event.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = left + (float) (xy[2 * i] * side);
            coords[i].y = top + (float) (xy[2 * i + 1] * side);
        }
        long now = SystemClock.uptimeMillis();
        // The event goes to the decor view, so the editor's own hit testing decides which view
        // gets it. The trailing zeros and ones are meta, button, x/y precision, device, edge
        // flags, source and flags.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * A drag is one move, so the whole offset arrives in a single step.
     */
    private void drag(double x0, double y0, double x1, double y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    /** Starts the 2-photo editor on template 0; touches are placed on its first photo's view. */
    private EditorActivity_2Grid3D open(List<String> photos) throws Exception {
        EditorActivity_2Grid3D editor = Collage3D.startEditor(EditorActivity_2Grid3D.class, photos, 0);
        window = editor.getWindow().getDecorView();
        View photo1 = ((ViewGroup) editor.findViewById(R.id.two_maskedframelayout1)).getChildAt(0);
        int[] at = new int[2];
        photo1.getLocationInWindow(at);
        left = at[0];
        top = at[1];
        // side is the view's width, and both axes use it. A 300 px side puts 0.1 at 30 px.
        side = photo1.getWidth();
        return editor;
    }

    @Test
    public void dragAndPinchMoveOnlyTheTouchedPhotoAndDeselectTheSticker() throws Exception {
        EditorActivity_2Grid3D editor = open(Collage3D.photos(2));
        View photo1 = ((ViewGroup) editor.findViewById(R.id.two_maskedframelayout1)).getChildAt(0);
        View photo2 = ((ViewGroup) editor.findViewById(R.id.two_maskedframelayout2)).getChildAt(0);
        // The 90 px photo is 2/3 of the side, centred, so it spans 1/6 to 5/6. Then 0.2 is red and
        // 0.1 is fully transparent.
        assertEquals(Color.RED, color(photo1, 0.2, 0.5));
        assertEquals(0, color(photo1, 0.1, 0.5));

        editor.stickerOnClick(R.drawable.sticker);
        idleMainLooper();
        ViewGroup frame = editor.findViewById(R.id.mainframelayout);
        // The sticker is added last, so it is the frame's top child.
        View sticker = frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(ClipArt.class, sticker.getClass());
        // A drag on the sticker moves the sticker, not the photo beneath.
        drag(0.5, 0.5, 0.6, 0.5);
        assertEquals(Color.RED, color(photo1, 0.2, 0.5));
        // The 64 px sticker, centred at 0.6, 0.5, shows its red remove handle at its top-left
        // corner (sampled beside the handle's white cross).
        double handleX = 0.6 - 38.0 / side, handleY = 0.5 - 32.0 / side;
        assertEquals(Color.RED, color(sticker, handleX, handleY));

        // Left slot, off the sticker: the right photo's layer lies on top but its mask is clear
        // here, so the touch reaches the left photo, which moves by 0.1 of the side.
        drag(0.3, 0.5, 0.4, 0.5);
        // After a 0.1 shift the photo spans about 0.27 to 0.93. So 0.2 is now clear and 0.9 is
        // red.
        assertEquals(0, color(photo1, 0.2, 0.5));
        assertEquals(Color.RED, color(photo1, 0.9, 0.5));
        // The photo touch deselected the sticker: its red remove handle is gone.
        assertNotEquals(Color.RED, color(sticker, handleX, handleY));

        // Two fingers spread from 0.2 to 0.4 apart: the photo doubles, to 4/3 of the side.
        touch(MotionEvent.ACTION_DOWN, 0.2, 0.5);
        // The pointer-down carries index 1 in its action and lists both fingers, as real events
        // do.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0.2, 0.5, 0.4, 0.5);
        touch(MotionEvent.ACTION_MOVE, 0.1, 0.5, 0.5, 0.5);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0.1, 0.5, 0.5, 0.5);
        touch(MotionEvent.ACTION_UP, 0.1, 0.5);
        // Grown about its own centre (0.6, 0.5), the photo spans about -0.07 to 1.27 across and
        // -0.17 to 1.17 down. So both samples near the edges are red.
        assertEquals(Color.RED, color(photo1, 0.02, 0.5));
        assertEquals(Color.RED, color(photo1, 0.6, 0.05));

        // The second photo, in its own view, is still where it started.
        assertEquals(Color.BLUE, color(photo2, 0.2, 0.5));
        assertEquals(0, color(photo2, 0.1, 0.5));
    }

    @Test
    public void twoFingersTurnThePhotoTheirWayAndAnAdFreezesTheStickers() throws Exception {
        // The first photo: left half red, right half green.
        Bitmap halves = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        // This fills x 45 to 90, the right half of the 90 px photo.
        new Canvas(halves).drawRect(45, 0, 90, 90, green);
        List<String> photos = Collage3D.photos(2);
        // Writes over photo 0's file before the editor opens, so the editor loads the two-colour
        // image.
        try (FileOutputStream out = new FileOutputStream(photos.get(0))) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditorActivity_2Grid3D editor = open(photos);
        View photo1 = ((ViewGroup) editor.findViewById(R.id.two_maskedframelayout1)).getChildAt(0);
        assertEquals(Color.RED, color(photo1, 0.3, 0.5));
        assertEquals(Color.GREEN, color(photo1, 0.7, 0.5));

        // The line between the fingers turns from pointing right to pointing down: a quarter turn
        // clockwise, so the red half goes to the top.
        touch(MotionEvent.ACTION_DOWN, 0.3, 0.5);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0.3, 0.5, 0.5, 0.5);
        touch(MotionEvent.ACTION_MOVE, 0.3, 0.5, 0.3, 0.7);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0.3, 0.5, 0.3, 0.7);
        touch(MotionEvent.ACTION_UP, 0.3, 0.5);
        assertEquals(Color.RED, color(photo1, 0.5, 0.3));
        assertEquals(Color.GREEN, color(photo1, 0.5, 0.7));

        // While an ad covers the editor (the flag all ClipArts share), a tap on the selected
        // sticker's remove handle leaves it in place; without the flag the handle removes it.
        editor.stickerOnClick(R.drawable.sticker);
        idleMainLooper();
        ViewGroup frame = editor.findViewById(R.id.mainframelayout);
        View sticker = frame.getChildAt(frame.getChildCount() - 1);
        // The 64 px sticker starts centred on its view; its handle is at the top-left corner.
        int[] at = new int[2];
        sticker.getLocationInWindow(at);
        // The handle sits 32 px left of and above the sticker's centre, turned into fractions
        // measured from the first photo.
        double handleX = (at[0] + sticker.getWidth() / 2.0 - 32 - left) / side;
        double handleY = (at[1] + sticker.getHeight() / 2.0 - 32 - top) / side;
        // The flag is shared by all ClipArts, so the finally block clears it. Otherwise later
        // tests would see it still set.
        try {
            // Any new ClipArt can set the shared flag. This instance is never added to the layout.
            new ClipArt(editor).checkadVisibility(true);
            touch(MotionEvent.ACTION_DOWN, handleX, handleY);
            touch(MotionEvent.ACTION_UP, handleX, handleY);
            assertEquals(frame, sticker.getParent());
        } finally {
            new ClipArt(editor).checkadVisibility(false);
        }
        // The ignored tap fell through to the photo, which deselected the sticker: a tap on it
        // selects it again, then its handle removes it.
        touch(MotionEvent.ACTION_DOWN, handleX + 0.1, handleY + 0.1);
        touch(MotionEvent.ACTION_UP, handleX + 0.1, handleY + 0.1);
        touch(MotionEvent.ACTION_DOWN, handleX, handleY);
        touch(MotionEvent.ACTION_UP, handleX, handleY);
        assertNull(sticker.getParent());
    }
}
