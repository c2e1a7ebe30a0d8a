package com.evnonex.collagelayout3d;

import android.content.Intent;

import com.evnonex.collagelayout3d.collage_3d.SelectImagesActivity3D;

/**
 * The photo picker of the PIP and Poster lists (MainActivityGridList): SelectImagesActivity3D's
 * screen, whose full selection opens the editor of the chosen family ("pip" / "poster") for the
 * photo count instead of the 3D one, with the same extras.
 */
public class SelectImagesActivityCollage3d extends SelectImagesActivity3D {
    /**
     * The order matters because both arrays are indexed by photo count minus one: one photo opens
     * EditorActivity_1Grid….
     */
    private static final Class<?>[] PIP_EDITORS = {EditorActivity_1GridPip.class, EditorActivity_2GridPip.class,
            EditorActivity_3GridPip.class, EditorActivity_4GridPip.class, EditorActivity_5GridPip.class};
    private static final Class<?>[] POSTER_EDITORS = {EditorActivity_1GridPoster.class, EditorActivity_2GridPoster.class,
            EditorActivity_3GridPoster.class, EditorActivity_4GridPoster.class, EditorActivity_5GridPoster.class};

    /**
     * Every activity this picker starts passes through here. The target is swapped only when a
     * family extra is set and the count is 1 to 5. Otherwise the intent goes as built.
     */
    @Override
    public void startActivity(Intent intent) {
        int count = getIntent().getIntExtra("NoOfSelectdImage", 0);
        if (getIntent().getBooleanExtra("pip", false) && count >= 1 && count <= PIP_EDITORS.length) {
            intent.setClass(this, PIP_EDITORS[count - 1]);
        } else if (getIntent().getBooleanExtra("poster", false) && count >= 1 && count <= POSTER_EDITORS.length) {
            intent.setClass(this, POSTER_EDITORS[count - 1]);
        }
        super.startActivity(intent);
    }
}
