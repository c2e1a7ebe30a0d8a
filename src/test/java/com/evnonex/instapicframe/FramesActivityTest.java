/*
 * Follows the photo-editor path from the home screen. FramesActivity first starts
 * SelectImagesActivity for a result; the chosen path goes to ImageRemake, also started for a
 * result; the edited picture's Uri then goes to ShareActivity and FramesActivity finishes. A
 * cancel from either the picker or the editor closes FramesActivity.
 */
package com.evnonex.instapicframe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evnonex.collagelayout3d.SecondActivity;
import com.evnonex.imageremaker.ImageRemake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FramesActivityTest {

    /**
     * Taps the home screen's photo-editor button, checks that it targets FramesActivity, and
     * builds that activity from the same intent so it sees the extras the home screen set.
     */
    private static FramesActivity startFromHome() {
        SecondActivity home = Robolectric.buildActivity(SecondActivity.class).setup().get();
        home.findViewById(com.evnonex.collagelayout3d.R.id.btnPhotoEditor).performClick();
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(FramesActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(FramesActivity.class, start).setup().get();
    }

    @Test
    public void eachStepsResultGoesToTheNext() {
        FramesActivity frames = startFromHome();
        ShadowActivity shadow = shadowOf(frames);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(SelectImagesActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is asked for a single photo through "frame_number" = 1.
        assertEquals(1, pick.intent.getIntExtra("frame_number", 0));

        String path = "/sdcard/DCIM/Camera/a.jpg";
        // The picker's result is fed back by hand; its first path becomes ImageRemake's
        // "imagePath".
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("imagePathList", new ArrayList<>(Arrays.asList(path))));
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(ImageRemake.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(path, edit.intent.getStringExtra("imagePath"));
        // ImageRemake gets its tool titles as a string array, in this exact order.
        assertEquals(Arrays.asList("CROP", "ORIENTATION", "EFFECTS", "VINTAGE", "OVERLAY", "BORDER", "RESET"),
                Arrays.asList(edit.intent.getStringArrayExtra("tool_title")));
        // FramesActivity stays open while the editor runs, since it must receive the editor's
        // result.
        assertFalse(frames.isFinishing());

        Uri edited = Uri.fromFile(new File("/sdcard/1334335678.jpg"));
        // ImageRemake's result arrives with result code 9, not RESULT_OK, and the test expects it
        // to still open the share screen with the edited Uri as data.
        shadow.receiveResult(edit.intent, 9, new Intent().setData(edited));
        Intent share = shadow.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(edited, share.getData());
        // After handing the picture to ShareActivity, FramesActivity finishes.
        assertTrue(frames.isFinishing());
    }

    @Test
    public void aCancelAtAnyStepCloses() {
        FramesActivity frames = startFromHome();
        ShadowActivity.IntentForResult pick = shadowOf(frames).getNextStartedActivityForResult();
        // Back on the album list returns RESULT_CANCELED with the (empty) selection.
        shadowOf(frames).receiveResult(pick.intent, Activity.RESULT_CANCELED,
                new Intent().putStringArrayListExtra("imagePathList", new ArrayList<String>()));
        assertTrue(frames.isFinishing());

        frames = startFromHome();
        pick = shadowOf(frames).getNextStartedActivityForResult();
        shadowOf(frames).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("imagePathList", new ArrayList<>(Arrays.asList("/p.jpg"))));
        ShadowActivity.IntentForResult edit = shadowOf(frames).getNextStartedActivityForResult();
        // A fresh FramesActivity gets through picking, and then a cancelled edit closes it as
        // well.
        shadowOf(frames).receiveResult(edit.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(frames.isFinishing());
    }
}
