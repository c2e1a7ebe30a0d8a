/*
 * Drives StickerFragment through one full pick in Robolectric: it hosts the fragment in a plain
 * Activity, picks a sticker group, taps a grid cell, then checks the id the listener got and that
 * the fragment has left the FragmentManager.
 */
package com.evnonex.instapicframe;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class StickerFragmentTest {

    @Test
    public void tappedStickerGoesToListenerAndPickerCloses() {
        // Hosted as the editors host it: replace into a holder, tagged "stickerFragment".
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout holder = new FrameLayout(host);
        holder.setId(android.R.id.custom);
        host.setContentView(holder);
        final List<Integer> picked = new ArrayList<Integer>();
        StickerFragment fragment = new StickerFragment();
        fragment.setOnStickerGridClickListner(new StickerFragment.StickerGridClickListner() {
            public void stickerOnClick(int resourceId) {
                picked.add(resourceId);
            }
        });
        // commit() only schedules the transaction, so the main looper is idled next; without that,
        // getView() below would still be null.
        host.getFragmentManager().beginTransaction().replace(android.R.id.custom, fragment, "stickerFragment").commit();
        idleMainLooper();

        // Group 10 loads its own sticker set, so both the count of 7 and the drawable at position
        // 2 depend on this click.
        fragment.getView().findViewById(R.id.stickerGroup10).performClick();
        GridView grid = (GridView) fragment.getView().findViewById(R.id.stickerGridView);
        assertEquals(7, grid.getAdapter().getCount());
        // The adapter's own view for position 2 is passed as the clicked cell, with 2 as both
        // position and id.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        idleMainLooper();

        assertEquals(R.drawable.nacklace3, (int) picked.get(0));
        // Every host decodes the id it gets into the sticker bitmap.
        assertNotNull(BitmapFactory.decodeResource(host.getResources(), picked.get(0)));
        assertNull(host.getFragmentManager().findFragmentByTag("stickerFragment"));
    }
}
