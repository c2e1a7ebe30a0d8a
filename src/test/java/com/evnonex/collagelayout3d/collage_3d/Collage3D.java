package com.evnonex.collagelayout3d.collage_3d;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.evnonex.collagelayout3d.MaskFrameLayout;
import com.evnonex.collagelayout3d.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Shared steps of the 3D collage tests: photo files, MediaStore rows, waiting for the tasks. */
class Collage3D {

    static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.CYAN, Color.MAGENTA};

    /** n square PNG photos, one solid colour each, under the app's external files dir. */
    static ArrayList<String> photos(int n) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("Camera");
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Bitmap bitmap = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            File file = new File(dir, "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        return paths;
    }

    /** Runs the main looper until the condition holds, giving the AsyncTasks time to finish. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idleMainLooper();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Starts an editor with the extras SelectImagesActivity3D sends and waits for the collage. */
    static <T extends Activity> T startEditor(Class<T> editor, List<String> paths, int position) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor)
                .putStringArrayListExtra("imagePathList", new ArrayList<>(paths))
                .putExtra("positionOfImageInGrid", position);
        final T activity = Robolectric.buildActivity(editor, intent).setup().get();
        final ViewGroup strip = activity.findViewById(R.id.Pipframe_gallery);
        idleUntil(() -> strip.getChildCount() > 0);
        return activity;
    }

    /** The template's photo cells, in layout order. */
    static List<MaskFrameLayout> cells(View view, List<MaskFrameLayout> out) {
        if (view instanceof MaskFrameLayout)
            out.add((MaskFrameLayout) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                cells(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /** MediaStore images: one row per path in rows, columns as asked. */
    public static class MediaRows extends ContentProvider {
        static final List<String> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : rows) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++)
                    row[i] = "_data".equals(projection[i]) ? path : 0;
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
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
}
