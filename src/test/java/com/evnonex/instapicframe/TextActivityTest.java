package com.evnonex.instapicframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    /**
     * setup() takes the activity through its lifecycle to visible, so its views can be found right
     * away.
     */
    private TextActivity open() {
        // The editors start it with no extras, for result.
        return Robolectric.buildActivity(TextActivity.class, new Intent()).setup().get();
    }

    @Test
    public void captionFontColourAndSizeComeBack() {
        TextActivity activity = open();
        ((EditText) activity.findViewById(R.id.text_edt)).setText("Happy day");
        Gallery fonts = (Gallery) activity.findViewById(R.id.font_style_ga);
        // Font position 2 is the entry expected back as the typeface name asserted below.
        fonts.performItemClick(null, 2, 2);
        activity.findViewById(R.id.btnColor).performClick();
        // The colour button opens a dialog, and the latest one Robolectric recorded is taken as
        // the picker; its positive button must yield Color.GREEN.
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        activity.findViewById(R.id.btnSize).performClick();
        Gallery sizes = (Gallery) activity.findViewById(R.id.font_size_ga);
        // Size position 5 is expected to come back as 42f.
        sizes.performItemClick(null, 5, 5);
        activity.findViewById(R.id.btnDoneText).performClick();
        idleMainLooper();

        // Done with a caption must finish the activity with RESULT_OK and all four extras.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("Happy day", data.getStringExtra("text"));
        assertEquals("GREEB___.ttf", data.getStringExtra("typeface"));
        assertEquals(42f, data.getFloatExtra("textsize", 0), 0);
        assertEquals(Color.GREEN, data.getIntExtra("textcolor", 0));
        // The editors read the same choice from the static fields.
        assertEquals("Happy day", TextActivity.edit_text_str);
        assertEquals(42f, TextActivity.textsize, 0);
        assertEquals(Color.GREEN, TextActivity.textcolor);
        assertNotNull(TextActivity.externalFont);
    }

    @Test
    public void doneWithEmptyCaptionReturnsNothing() {
        TextActivity activity = open();
        activity.findViewById(R.id.btnDoneText).performClick();
        idleMainLooper();

        // With an empty caption the activity stays open with no result, and only the toast reports
        // it.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
        assertEquals("Please Enter Some Message", ShadowToast.getTextOfLatestToast());
    }
}
