package com.evnonex.collagelayout3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Photos on the device and the editor started as the PIP picker starts it. */
final class PipTestSupport {
    static final int[] COLORS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835, 0xFF8E24AA, 0xFF00897B};

    /** Writes a solid-colour 200x150 PNG photo and returns its path. */
    static String photo(String name, int color) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        File f = new File(c.getExternalFilesDir(null), name + ".png");
        Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    static ArrayList<String> photos(int n) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) paths.add(photo("photo" + i, COLORS[i]));
        return paths;
    }

    static <T extends Activity> T startEditor(Class<T> editor, int position, ArrayList<String> paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor)
                .putStringArrayListExtra("imagePathList", paths).putExtra("positionOfImageInGrid", position);
        T activity = Robolectric.buildActivity(editor, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour at the centre of the bitmap an ImageView shows. */
    static int centre(android.widget.ImageView view) {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The device's MediaStore images: one row per path, under the "media" authority. */
    public static class MediaRows extends ContentProvider {
        static final List<String> PATHS = new ArrayList<>();

        static void put(String... paths) {
            PATHS.clear();
            PATHS.addAll(Arrays.asList(paths));
            Robolectric.setupContentProvider(MediaRows.class, "media");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PATHS) rows.addRow(new Object[]{path});
            return rows;
        }

        @Override
        public boolean onCreate() {
            return true;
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
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private PipTestSupport() {
    }
}
