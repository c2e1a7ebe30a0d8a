package com.evnonex.collagelayout3d.mag;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.evnonex.collagelayout3d.R;
import com.evnonex.collagelayout3d.TestPhotos;
import com.evnonex.collagelayout3d.collage_3d.GalleryFragment3D;
import com.photo.sharekit.Photoshare;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the Magazine tests add to {@link TestPhotos}: their photos and gallery, the editor, save, list taps. */
public class MagTestSupport {

    /**
     * The colours handed to TestPhotos.photos for the Magazine photos.
     */
    static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};

    /** Writes n small real 300x200 PNG photos, one colour each, in the app's external files dir "Pictures". */
    static ArrayList<String> photos(int n) throws Exception {
        return TestPhotos.photos(n, "Pictures", 300, 200, COLOURS);
    }

    /** The device holds n photos, one album, in its MediaStore; no gallery adapter is left from an earlier test. */
    static void gallery(int n) throws Exception {
        // The adapter is static and outlives the activity, so without this a gallery would show
        // the rows of an earlier test instead of the ones put below.
        GalleryFragment3D.mGalleryAdapter = null;
        TestPhotos.MediaRows.put(photos(n));
    }

    /** Starts the editor as the picker does, with n photo files, on the given template. */
    static Activity openEditor(Class<? extends Activity> editor, int template, int n) throws Exception {
        return Robolectric.buildActivity(editor, TestPhotos.editorIntent(editor, photos(n), template)).setup().get();
    }

    /** Taps Save; returns the share screen's intent, whose data is the PNG written. */
    static Intent save(Activity editor) throws InterruptedException {
        editor.findViewById(R.id.save).performClick();
        // Save starts the share screen only after its work is done; peek leaves the intent queued
        // for the line below.
        TestPhotos.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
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
            // Matching by adapter id rather than position keeps headers and disabled rows from
            // shifting the tap; disabled rows are skipped.
            if (adapter.isEnabled(p) && adapter.getItemId(p) == itemId) {
                view.performItemClick(adapter.getView(p, null, view), p, itemId);
                // Runs what the click posted, so the started activity is queued before it is read.
                shadowOf(activity.getMainLooper()).idle();
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // Failing here beats returning null when no enabled row has that id.
        throw new AssertionError("no row " + itemId);
    }
}
