package com.evnonex.collagelayout3d;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evnonex.collagelayout3d.util.ClipArt;
import com.evnonex.instapicframe.StickerFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The steps every family's tests share: solid-colour photo files on the device, MediaStore rows
 * pointing at them, waiting for the screens' AsyncTasks, an editor started as the pickers start it,
 * and what the editors show (photos in their masks, clip arts, the sticker picker).
 */
public final class TestPhotos {
    /** The colours of {@link #photos(int)}: photo i is COLORS[i]. */
    public static final int[] COLORS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835, 0xFF8E24AA, 0xFF00897B};

    private TestPhotos() {
    }

    /**
     * Writes a width x height photo of one colour as name under the app's external files dir (in its
     * sub-folder dir, or at its top for null): a JPEG (quality 95) for a .jpg name, a PNG otherwise.
     */
    public static File photo(String dir, String name, int width, int height, int color) throws Exception {
        // With a null dir, getExternalFilesDir returns the top of the app's external files dir.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(dir), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every pixel gets the one colour, so any drawn pixel of the photo can be compared with it
        // exactly.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the PNG keeps colours exact. A JPEG's pixels can drift from the colour passed
            // in.
            if (name.endsWith(".jpg"))
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            else
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** n PNG photos photo0.png, photo1.png, … in dir (as in {@link #photo}), photo i in colours[i]; their paths. */
    public static ArrayList<String> photos(int n, String dir, int width, int height, int[] colours) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++)
            paths.add(photo(dir, "photo" + i + ".png", width, height, colours[i]).getPath());
        return paths;
    }

    /** n 200x150 PNG photos at the top of the external files dir, in {@link #COLORS}. */
    public static ArrayList<String> photos(int n) throws Exception {
        // COLORS has 6 entries, so n must be at most 6.
        return photos(n, null, 200, 150, COLORS);
    }

    /** Runs the main looper until the condition holds, giving the AsyncTasks up to 10 s to finish. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 1000 passes with a 10 ms sleep give about 10 s in all.
        for (int i = 0; i < 1000; i++) {
            idleMainLooper();
            if (condition.getAsBoolean())
                return;
            // The sleep lets the AsyncTasks' background threads run.
            Thread.sleep(10);
        }
        // A condition that first holds after the last sleep still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The intent the pickers start an editor with: the photos' paths and the template's index in its section. */
    public static Intent editorIntent(Class<? extends Activity> editor, List<String> paths, int position) {
        // The extras "imagePathList" and "positionOfImageInGrid" are what the editors read. The
        // paths are copied because putStringArrayListExtra takes an ArrayList.
        return new Intent(RuntimeEnvironment.getApplication(), editor)
                .putStringArrayListExtra("imagePathList", new ArrayList<>(paths))
                .putExtra("positionOfImageInGrid", position);
    }

    /** Starts the editor as the picker does and runs the main looper once. */
    public static <T extends Activity> T startEditor(Class<T> editor, List<String> paths, int position) {
        T activity = Robolectric.buildActivity(editor, editorIntent(editor, paths, position)).setup().get();
        // Runs the work the editor posted during setup.
        idleMainLooper();
        return activity;
    }

    /** Photo i of {@link #photos(int)} shows on the editor's canvas inside the mask of cell cellIds[i]. */
    public static void assertPhotosShown(Activity editor, int... cellIds) {
        View canvas = editor.findViewById(R.id.mainframelayout);
        // Mask pixels are read at the same x, y as the shot, so no mask may be larger than the
        // canvas.
        Bitmap shot = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shot));
        for (int i = 0; i < cellIds.length; i++) {
            Bitmap mask = ((MaskFrameLayout) editor.findViewById(cellIds[i])).getMaskBitmap();
            int shown = 0;
            for (int y = 0; y < mask.getHeight(); y++)
                for (int x = 0; x < mask.getWidth(); x++)
                    if (mask.getPixel(x, y) >>> 24 == 0xFF && shot.getPixel(x, y) == COLORS[i]) shown++;
            // One matching pixel is enough.
            assertTrue("photo " + (i + 1) + " in its mask", shown > 0);
        }
    }

    /** How many ClipArts (captions, stickers) the canvas holds. */
    public static int clipArts(ViewGroup canvas) {
        int n = 0;
        for (int i = 0; i < canvas.getChildCount(); i++)
            if (canvas.getChildAt(i) instanceof ClipArt)
                n++;
        return n;
    }

    /** Taps the first sticker of the open StickerFragment. */
    public static void tapFirstSticker(Activity activity) {
        // The sticker picker is found by the tag "stickerFragment" in the platform fragment
        // manager.
        StickerFragment stickers = (StickerFragment) activity.getFragmentManager().findFragmentByTag("stickerFragment");
        GridView grid = stickers.getView().findViewById(R.id.stickerGridView);
        // Builds the view for item 0 and clicks it through the grid's listener, so no layout is
        // needed.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
    }

    /**
     * The device's MediaStore images under the "media" authority: one row per path in {@link #rows},
     * with the columns asked for ({@code _data} the path, any other 0); a delete by {@code _data=?}
     * removes that row.
     */
    public static class MediaRows extends ContentProvider {
        /**
         * The list is static and shared by every test. put clears it first.
         */
        public static final List<String> rows = new ArrayList<>();

        /** Makes the paths the device's only images and registers the provider. */
        public static void put(String... paths) {
            put(Arrays.asList(paths));
        }

        public static void put(List<String> paths) {
            rows.clear();
            rows.addAll(paths);
            // Registers under MediaStore.AUTHORITY, so MediaStore image queries reach this
            // provider.
            Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The selection and order are ignored: every query returns every row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : rows) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++)
                    row[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? path : 0;
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The uri and selection are ignored. args[0] is taken as the path, and only its first
            // matching row is removed, giving 1, or 0 if none.
            return args != null && args.length > 0 && rows.remove(args[0]) ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
