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
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.evnonex.collagelayout3d.util.ClipArt;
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

    private static int clipArts(FrameLayout frame) {
        int n = 0;
        for (int i = 0; i < frame.getChildCount(); i++)
            if (frame.getChildAt(i) instanceof ClipArt)
                n++;
        return n;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void textAndStickerBecomeClipArtsAndShareWritesTheJpeg() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File edited = PhotoEditor.photo(null, "1334335678.jpg", Color.BLUE);
        PhotoEditor.MediaRows.rows.clear();
        PhotoEditor.MediaRows.rows.add(edited.getPath());
        Robolectric.setupContentProvider(PhotoEditor.MediaRows.class, MediaStore.AUTHORITY);

        // As FramesActivity starts it with ImageRemake's result.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).setData(Uri.fromFile(edited))).setup().get();
        idle();
        assertNotNull(((ImageView) share.findViewById(R.id.frameImageview)).getDrawable());
        // The incoming picture's MediaStore row is deleted once it is shown.
        assertTrue(PhotoEditor.MediaRows.rows.isEmpty());
        FrameLayout frame = share.findViewById(R.id.finalImageLayout);
        View root = share.getWindow().getDecorView();

        root.findViewWithTag("600").performClick();
        ShadowActivity.IntentForResult text = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), text.intent.getComponent().getClassName());
        shadowOf(share).receiveResult(text.intent, Activity.RESULT_OK, new Intent()
                .putExtra("text", "Hello").putExtra("textsize", 30f).putExtra("textcolor", Color.RED));
        assertEquals(1, clipArts(frame));

        root.findViewWithTag("601").performClick();
        idle();
        StickerFragment stickers = (StickerFragment) share.getFragmentManager().findFragmentByTag("stickerFragment");
        GridView grid = stickers.getView().findViewById(R.id.stickerGridView);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        idle();
        assertEquals(2, clipArts(frame));
        assertNull(share.getFragmentManager().findFragmentByTag("stickerFragment"));

        root.findViewWithTag("602").performClick();
        Intent sent = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(Photoshare.class.getName(), sent.getComponent().getClassName());
        File jpeg = new File(sent.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Collage 3D"), jpeg.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(jpeg.getPath());
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());
    }
}
