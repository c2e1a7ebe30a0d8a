/*
 * Exercises the final share screen: it loads the incoming picture, adds a text and a sticker as
 * ClipArt views over it, and saves the frame as a JPEG handed to Photoshare. Its buttons are found
 * by their view tags, "600" for text, "601" for stickers and "602" for sharing. Image loading and
 * sticker handling finish on the main looper, so the test advances it two seconds after those
 * steps.
 */
package com.evnonex.instapicframe;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evnonex.collagelayout3d.TestPhotos;
import com.photo.sharekit.Photoshare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    private static void idle() {
        // Runs everything queued on the main looper over the next two seconds, including delayed
        // work, so loads and fragment changes have finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void textAndStickerBecomeClipArtsAndShareWritesTheJpeg() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File edited = TestPhotos.photo(null, "1334335678.jpg", 160, 120, Color.BLUE);
        // The edited picture has a MediaStore row so that the screen has a row to delete once the
        // picture is shown.
        TestPhotos.MediaRows.put(edited.getPath());

        // As FramesActivity starts it with ImageRemake's result.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).setData(Uri.fromFile(edited))).setup().get();
        idle();
        assertNotNull(((ImageView) share.findViewById(R.id.frameImageview)).getDrawable());
        // The incoming picture's MediaStore row is deleted once it is shown.
        assertTrue(TestPhotos.MediaRows.rows.isEmpty());
        FrameLayout frame = share.findViewById(R.id.finalImageLayout);
        View root = share.getWindow().getDecorView();

        // The text button starts TextActivity for a result; its text, size and colour come back as
        // one ClipArt in the frame.
        root.findViewWithTag("600").performClick();
        ShadowActivity.IntentForResult text = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), text.intent.getComponent().getClassName());
        shadowOf(share).receiveResult(text.intent, Activity.RESULT_OK, new Intent()
                .putExtra("text", "Hello").putExtra("textsize", 30f).putExtra("textcolor", Color.RED));
        assertEquals(1, TestPhotos.clipArts(frame));

        root.findViewWithTag("601").performClick();
        idle();
        // Picking a sticker adds a second ClipArt and removes the sticker fragment.
        TestPhotos.tapFirstSticker(share);
        idle();
        assertEquals(2, TestPhotos.clipArts(frame));
        assertNull(share.getFragmentManager().findFragmentByTag("stickerFragment"));

        root.findViewWithTag("602").performClick();
        // Share writes the frame to a JPEG in the external "Collage 3D" folder, with the frame's
        // own width and height, and starts Photoshare for a result with that file as data.
        Intent sent = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(Photoshare.class.getName(), sent.getComponent().getClassName());
        File jpeg = new File(sent.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Collage 3D"), jpeg.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(jpeg.getPath());
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());
    }
}
