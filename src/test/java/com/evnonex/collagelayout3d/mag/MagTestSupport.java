package com.evnonex.collagelayout3d.mag;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.evnonex.collagelayout3d.R;
import com.photo.sharekit.Photoshare;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Photo files, MediaStore rows and waiting for the screens' AsyncTasks. */
public class MagTestSupport {

    static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};

    /** Writes n small real PNG photos, one colour each, under the app's external files dir. */
    static ArrayList<String> photos(int n) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Pictures");
        dir.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLOURS[i]);
            File file = new File(dir, "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** Lets the main looper and the background tasks run until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts the editor as the picker does, with n photo files, on the given template. */
    static Activity openEditor(Class<? extends Activity> editor, int template, int n) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor)
                .putStringArrayListExtra("imagePathList", photos(n))
                .putExtra("positionOfImageInGrid", template);
        return Robolectric.buildActivity(editor, intent).setup().get();
    }

    /** Taps Save; returns the share screen's intent, whose data is the PNG written. */
    static Intent save(Activity editor) throws InterruptedException {
        editor.findViewById(R.id.save).performClick();
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        File png = new File(share.getData().getPath());
        assertTrue(png.isFile());
        return share;
    }

    /** Taps the list row whose adapter id is itemId, as the user's finger would, and returns what it started. */
    static Intent tapItem(Activity activity, int listId, long itemId) {
        AbsListView view = activity.findViewById(listId);
        ListAdapter adapter = view.getAdapter();
        for (int p = 0; p < adapter.getCount(); p++) {
            if (adapter.isEnabled(p) && adapter.getItemId(p) == itemId) {
                view.performItemClick(adapter.getView(p, null, view), p, itemId);
                shadowOf(activity.getMainLooper()).idle();
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + itemId);
    }

    /** The device's image table: one row per file in ROWS, as the pickers query it. */
    public static class Media extends ContentProvider {
        static final List<String> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.Images.Media.ORIENTATION});
            for (String path : ROWS) {
                cursor.addRow(new Object[]{path, 0});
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
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
