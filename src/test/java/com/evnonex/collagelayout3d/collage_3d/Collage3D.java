package com.evnonex.collagelayout3d.collage_3d;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.evnonex.collagelayout3d.MaskFrameLayout;
import com.evnonex.collagelayout3d.R;
import com.evnonex.collagelayout3d.TestPhotos;

import java.util.ArrayList;
import java.util.List;

/** What the 3D collage tests add to {@link TestPhotos}: their photos, the editor's wait, its cells. */
class Collage3D {

    /**
     * The touch tests expect the first photo red and the second blue, so keep the first two
     * colours in this order.
     */
    static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.CYAN, Color.MAGENTA};

    /** n square 90x90 PNG photos, one solid colour each, in the app's external files dir "Camera". */
    static ArrayList<String> photos(int n) throws Exception {
        return TestPhotos.photos(n, "Camera", 90, 90, COLORS);
    }

    /** Starts an editor with the extras SelectImagesActivity3D sends and waits for the collage. */
    static <T extends Activity> T startEditor(Class<T> editor, List<String> paths, int position) throws Exception {
        // The extras are the photo paths and the template position inside the section, as the
        // picker sends them.
        final T activity = TestPhotos.startEditor(editor, paths, position);
        final ViewGroup strip = activity.findViewById(R.id.Pipframe_gallery);
        // Returns only once the template strip has children, because callers read cells and masks
        // right after this.
        TestPhotos.idleUntil(() -> strip.getChildCount() > 0);
        return activity;
    }

    /** The template's photo cells, in layout order. */
    static List<MaskFrameLayout> cells(View view, List<MaskFrameLayout> out) {
        // Depth first, so the list follows layout order. Nothing inside a MaskFrameLayout is
        // searched, so a cell nested in a cell would not be found.
        if (view instanceof MaskFrameLayout)
            out.add((MaskFrameLayout) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                cells(((ViewGroup) view).getChildAt(i), out);
        return out;
    }
}
