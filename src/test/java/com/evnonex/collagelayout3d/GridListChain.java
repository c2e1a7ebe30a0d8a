package com.evnonex.collagelayout3d;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home → MainActivityGridList → SelectImagesActivityCollage3d → editor, as the PIP and Poster list tests walk it. */
final class GridListChain {
    /**
     * Static helpers only.
     */
    private GridListChain() {
    }

    /**
     * Home's button opens the list with the int extra flag = value; each tapped preview {flat index,
     * photos, index in its section} opens the picker with that section's photo count and index, the
     * boolean extra flag set and other not. Returns the picker intent of the last tap.
     */
    static Intent listToPicker(int button, String flag, int value, String other, int[][] flatToSection) {
        SecondActivity home = Robolectric.setupActivity(SecondActivity.class);
        home.findViewById(button).performClick();
        Intent toList = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivityGridList.class.getName(), toList.getComponent().getClassName());
        // The default is 0, so a value of 0 would also pass with the extra missing.
        assertEquals(value, toList.getIntExtra(flag, 0));

        MainActivityGridList list = Robolectric.buildActivity(MainActivityGridList.class, toList).setup().get();
        GridView grid = list.findViewById(R.id.gridView);
        Intent toPicker = null;
        // Each entry is {flat index, photo count, index in its section}.
        for (int[] c : flatToSection) {
            tapItem(grid, c[0]);
            toPicker = shadowOf(list).getNextStartedActivity();
            assertEquals(SelectImagesActivityCollage3d.class.getName(), toPicker.getComponent().getClassName());
            assertEquals("section of item " + c[0], c[1], toPicker.getIntExtra("NoOfSelectdImage", 0));
            assertEquals("index of item " + c[0], c[2], toPicker.getIntExtra("positionOfImageInGrid", -1));
            // Each default is the opposite of the expected value, so a missing extra fails.
            assertTrue(toPicker.getBooleanExtra(flag, false));
            assertFalse(toPicker.getBooleanExtra(other, true));
        }
        // Null when flatToSection is empty.
        return toPicker;
    }

    /**
     * The picker picks the paths and its tick opens the editor with them on the given template;
     * returns the editor intent.
     */
    static Intent pickerToEditor(Intent toPicker, ArrayList<String> paths, Class<?> editor, int position) {
        SelectImagesActivityCollage3d picker = Robolectric.buildActivity(SelectImagesActivityCollage3d.class, toPicker).setup().get();
        // Added in list order; the editor must receive the same order.
        for (String p : paths) picker.addImage(Uri.parse(p));
        picker.findViewById(R.id.buttonTick).performClick();
        Intent toEditor = shadowOf(picker).getNextStartedActivity();
        assertEquals(editor.getName(), toEditor.getComponent().getClassName());
        assertEquals(paths, toEditor.getStringArrayListExtra("imagePathList"));
        assertEquals(position, toEditor.getIntExtra("positionOfImageInGrid", -1));
        return toEditor;
    }

    /** Taps the preview whose item id (what the list maps to a template) is the given flat index. */
    private static void tapItem(GridView grid, int flat) {
        ListAdapter adapter = grid.getAdapter();
        for (int p = 0; p < adapter.getCount(); p++) {
            // Matched by id, not position, because headers and fillers shift positions. Disabled
            // cells are skipped because their id is -1.
            if (adapter.isEnabled(p) && adapter.getItemId(p) == flat) {
                grid.performItemClick(null, p, flat);
                return;
            }
        }
        throw new AssertionError("no item " + flat);
    }
}
