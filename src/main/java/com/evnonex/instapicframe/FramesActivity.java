/*
 * Runs a three-step flow driven by activity results: onCreate opens the picker, the picker's
 * result opens the editor on the first chosen path, and the editor's result opens the share
 * screen. onActivityResult uses the request codes to tell the two results apart. Every path
 * through it ends by finishing this activity, except the hand-off to the editor, which returns
 * early.
 */
package com.evnonex.instapicframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evnonex.imageremaker.ImageRemake;

import java.util.ArrayList;

/**
 * The photo editor's start: picks one photo in SelectImagesActivity, edits it in ImageRemake and
 * hands the edited picture to ShareActivity. A cancel at any step closes it.
 */
public class FramesActivity extends Activity {

    static final int REQUEST_SELECT_IMAGE = 1;
    static final int REQUEST_EDIT_IMAGE = 2;
    /** ImageRemake's result code for a saved picture. */
    static final int RESULT_IMAGE_EDITED = 9;
    static final String[] TOOL_TITLES = {"CROP", "ORIENTATION", "EFFECTS", "VINTAGE", "OVERLAY", "BORDER", "RESET"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; a recreated activity already has the picker open and just waits
        // for its result.
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, SelectImagesActivity.class);
            intent.putExtra("frame_number", 1);
            startActivityForResult(intent, REQUEST_SELECT_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_IMAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("imagePathList");
            if (paths != null && !paths.isEmpty()) {
                Intent intent = new Intent(this, ImageRemake.class);
                // Only the first picked path is edited; any further paths are dropped.
                intent.putExtra("imagePath", paths.get(0));
                intent.putExtra("tool_title", TOOL_TITLES);
                startActivityForResult(intent, REQUEST_EDIT_IMAGE);
                return;
            }
        }
        // A cancel, any other result code or a missing intent falls through to finish without
        // opening the share screen.
        if (requestCode == REQUEST_EDIT_IMAGE && resultCode == RESULT_IMAGE_EDITED && data != null) {
            startActivity(new Intent(this, ShareActivity.class).setData(data.getData()));
        }
        finish();
    }
}
