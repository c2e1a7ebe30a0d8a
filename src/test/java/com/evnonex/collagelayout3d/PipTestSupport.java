package com.evnonex.collagelayout3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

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

    private PipTestSupport() {
    }
}
