/*
 * Robolectric tests of the Magazine screens that check the rules through views and Intents. They
 * cover the photo count and in-section index a list tap sends, the picker's cap and count label,
 * and closing when storage is refused. They also cover the editor's template strip, masks and
 * touch handling, and when saving may start the share screen. Each test starts with storage
 * reading granted and a three-photo gallery from MagTestSupport, which also opens editors and taps
 * items. loaded() waits until an editor's last cell has its photo and mask before a test touches
 * or draws it.
 */
package com.evnonex.collagelayout3d.mag;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnonex.collagelayout3d.MaskFrameLayout;
import com.evnonex.collagelayout3d.R;
import com.evnonex.collagelayout3d.TestPhotos;
import com.evnonex.collagelayout3d.util.ClipArt;
import com.evnonex.collagelayout3d.collage_3d.GalleryFragment3D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the Magazine screens rest on: template mapping, picking exactly N, editing, saving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagRulesTest {

    @Before
    public void device() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MagTestSupport.gallery(3);
    }

    @Test
    public void listSendsEachSectionsFirstAndLastTemplateWithItsPhotoCount() {
        Activity list = Robolectric.buildActivity(MainActivityGridListMag.class).setup().get();
        // {flat index, photos, template inside the section}
        int[][] cases = {{0, 1, 0}, {8, 1, 8}, {9, 2, 0}, {17, 2, 8}, {18, 3, 0}, {23, 3, 5}, {24, 4, 0},
                {29, 4, 5}, {30, 5, 0}, {35, 5, 5}, {36, 6, 0}, {40, 6, 4}};
        // The sections hold 9, 9, 6, 6, 6 and 5 templates, so each pair of cases is one section's
        // first and last template. For example, flat 23 lies in the 3-photo section that starts at
        // 18, giving index 23 - 18 = 5.
        for (int[] c : cases) {
            Intent toPicker = MagTestSupport.tapItem(list, R.id.gridView, c[0]);
            assertEquals(c[1], toPicker.getIntExtra("NoOfSelectdImage", 0));
            assertEquals(c[2], toPicker.getIntExtra("positionOfImageInGrid", -1));
        }
    }

    @Test
    public void pickerHoldsExactlyNPhotos() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectImagesActivityMag.class)
                .putExtra("NoOfSelectdImage", 2).putExtra("positionOfImageInGrid", 0);
        Activity picker = Robolectric.buildActivity(SelectImagesActivityMag.class, intent).setup().get();
        TestPhotos.idleUntil(() -> picker.findViewById(R.id.listViewImageFolders) != null
                && ((android.widget.ListView) picker.findViewById(R.id.listViewImageFolders)).getAdapter() != null);
        MagTestSupport.tapItem(picker, R.id.listViewImageFolders, 0);
        // The folder tap loads asynchronously. The gallery adapter is read from a static field of
        // GalleryFragment3D once it lists the three photos.
        TestPhotos.idleUntil(() -> GalleryFragment3D.mGalleryAdapter != null && GalleryFragment3D.mGalleryAdapter.getCount() == 3);
        for (int i = 0; i < 3; i++) {
            MagTestSupport.tapItem(picker, R.id.gallery_grid, i);
        }
        // A third pick replaces the second one.
        ViewGroup chosen = picker.findViewById(R.id.selected_photos_container);
        TextView count = picker.findViewById(R.id.tvImageCount);
        assertEquals(2, chosen.getChildCount());
        // Child 1 carries gallery item 2's tag, and a full selection makes the label read DONE
        // instead of a count.
        assertEquals(GalleryFragment3D.mGalleryAdapter.getItem(2), chosen.getChildAt(1).getTag());
        assertEquals("DONE", count.getText().toString());

        // Removing a pick with its close button drops one child and shows the count as
        // picked/needed, here 1/2.
        chosen.getChildAt(0).findViewById(R.id.iv_close).performClick();
        assertEquals(1, chosen.getChildCount());
        assertEquals("1/2", count.getText().toString());
        // Pressing Done with one of two photos only shows the toast: nothing starts and the picker
        // stays open.
        picker.findViewById(R.id.doneLayout).performClick();
        assertEquals("Please select 2 images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void pickerClosesWhenStorageIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectImagesActivityMag.class)
                .putExtra("NoOfSelectdImage", 1);
        Activity picker = Robolectric.buildActivity(SelectImagesActivityMag.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        // With storage refused, setup only asks for the permission, and the folder list fragment
        // isn't added before an answer arrives.
        assertNull(picker.getFragmentManager().findFragmentByTag("folder_list"));
        // The refusal is delivered with the request's own code and permissions, and it finishes
        // the picker.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(picker.isFinishing());
    }

    @Test
    public void editorRefusesAWrongNumberOfPhotos() throws Exception {
        // The 2-cell editor is opened with a single photo, which it refuses with a toast and by
        // finishing.
        Activity editor = MagTestSupport.openEditor(EditorActivity_2GridMag.class, 0, 1);
        assertEquals(editor.getString(R.string.image_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // Idling goes on until a second toast has been shown after the refusal's toast.
        TestPhotos.idleUntil(() -> ShadowToast.shownToastCount() == 2);
    }

    @Test
    public void stripSwitchesTheCellsToAnotherTemplate() throws Exception {
        Activity editor = loaded(EditorActivity_2GridMag.class, 0, R.id.two_maskedframelayout1, R.id.two_maskedframelayout2);
        MaskFrameLayout first = editor.findViewById(R.id.two_maskedframelayout1);
        // x and y lie a quarter of the way in from the first cell's top right corner.
        int x = first.getWidth() * 3 / 4, y = first.getHeight() / 4;
        // Template 1 is two side-by-side photos, template 2 two rows: the first cell's top right is only in the second.
        assertEquals(0, Color.alpha(first.getMaskBitmap().getPixel(x, y)));
        View overlay = editor.findViewById(R.id.two_framelayout3);
        Object frame = overlay.getBackground();
        ViewGroup strip = editor.findViewById(R.id.Pipframe_gallery);
        ((ViewGroup) strip.getChildAt(1)).getChildAt(0).performClick();
        TestPhotos.idleUntil(() -> Color.alpha(first.getMaskBitmap().getPixel(x, y)) != 0);
        assertNotSame(frame, overlay.getBackground());
        Object mask = first.getmDrawableMask();
        ((ViewGroup) strip.getChildAt(1)).getChildAt(0).performClick();
        TestPhotos.idleUntil(() -> true);
        assertSame(mask, first.getmDrawableMask());
        // Tapped again, the layout in use keeps its mask: at a new size (a resized window) the cell is masked from it.
        ((ViewGroup) strip.getChildAt(1)).getChildAt(0).performClick();
        TestPhotos.idleUntil(() -> true);
        int w = first.getWidth() - 1, h = first.getHeight();
        // A measure and layout one pixel narrower, followed by a draw into a bitmap of that size,
        // acts as a resized window.
        first.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        first.layout(0, 0, w, h);
        first.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        assertNotNull(first.getMaskBitmap());
    }

    @Test
    public void photoMovesOnlyUnderAFingerInsideItsCell() throws Exception {
        Activity editor = loaded(EditorActivity_2GridMag.class, 0, R.id.two_maskedframelayout1, R.id.two_maskedframelayout2);
        View photo = ((ViewGroup) editor.findViewById(R.id.two_maskedframelayout1)).getChildAt(0);
        int w = photo.getWidth(), h = photo.getHeight();
        // The right half belongs to the second cell.
        assertFalse(touch(photo, MotionEvent.ACTION_DOWN, w * 3 / 4, h / 2));
        // The red photo is drawn centred; its left edge is at w/2 - 106 of the 213 px resized photo.
        int probe = w / 2 - 100;
        assertEquals(Color.RED, pixel(photo, probe, h / 2));
        // A touch in the left half lands in this cell and is consumed, so the move and up events
        // that follow drag the photo 30 px right.
        assertTrue(touch(photo, MotionEvent.ACTION_DOWN, w / 4, h / 2));
        touch(photo, MotionEvent.ACTION_MOVE, w / 4 + 30, h / 2);
        touch(photo, MotionEvent.ACTION_UP, w / 4 + 30, h / 2);
        // Example: the photo's left edge starts at w/2 - 106, so the probe at w/2 - 100 is 6 px
        // inside it. After the 30 px drag the edge is at w/2 - 76, which leaves the probe on
        // transparent space and puts probe + 30 = w/2 - 70 on red.
        assertEquals(0, Color.alpha(pixel(photo, probe, h / 2)));
        assertEquals(Color.RED, pixel(photo, probe + 30, h / 2));
    }

    @Test
    public void saveWaitsTenSecondsUnlessTheShareScreenReturned() throws Exception {
        Activity editor = loaded(EditorActivity_1GridMag.class, 0, R.id.one_maskedframelayout1);
        // Eleven seconds of simulated time pass first, so the editor's ten-second wait after
        // opening is over before the first save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Intent share = MagTestSupport.save(editor);
        // A second save right after the first starts no activity.
        editor.findViewById(R.id.save).performClick();
        TestPhotos.idleUntil(() -> true);
        assertNull(shadowOf(editor).peekNextStartedActivity());
        // Back from the share screen (request code 3): saving works again at once.
        shadowOf(editor).receiveResult(share, Activity.RESULT_OK, null);
        MagTestSupport.save(editor);
    }

    @Test
    public void stickerGoesIntoTheCollageAndSaveWaitsWhileThePickerIsOpen() throws Exception {
        Activity editor = loaded(EditorActivity_4GridMag.class, 0, R.id.four_maskedframelayout1, R.id.four_maskedframelayout2,
                R.id.four_maskedframelayout3, R.id.four_maskedframelayout4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        editor.findViewById(R.id.Sticker_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(editor.getFragmentManager().findFragmentByTag("stickerFragment"));
        // Saving while the sticker fragment is shown starts nothing.
        editor.findViewById(R.id.save).performClick();
        TestPhotos.idleUntil(() -> true);
        assertNull(shadowOf(editor).peekNextStartedActivity());

        // Picking the first sticker adds a ClipArt view as the collage's top child and removes the
        // sticker fragment, after which saving works again.
        MagTestSupport.tapItem(editor, R.id.stickerGridView, 0);
        FrameLayout collage = editor.findViewById(R.id.mainframelayout);
        assertTrue(collage.getChildAt(collage.getChildCount() - 1) instanceof ClipArt);
        assertNull(editor.getFragmentManager().findFragmentByTag("stickerFragment"));
        MagTestSupport.save(editor);
    }

    private static Activity loaded(Class<? extends Activity> editor, int template, int... cells) throws Exception {
        Activity activity = MagTestSupport.openEditor(editor, template, cells.length);
        MaskFrameLayout last = activity.findViewById(cells[cells.length - 1]);
        // The wait is on the last cell in the list: it must hold its single photo child and have
        // built a mask bitmap.
        TestPhotos.idleUntil(() -> last.getChildCount() == 1 && last.getMaskBitmap() != null);
        return activity;
    }

    private static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and no meta keys are set. The return value says
        // whether the view consumed the event.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        return view.dispatchTouchEvent(event);
    }

    private static int pixel(View view, int x, int y) {
        // The view is drawn into a bitmap of its own size, so x and y are in the view's
        // coordinates, and then one pixel is read.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
