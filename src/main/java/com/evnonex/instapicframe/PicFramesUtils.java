package com.evnonex.instapicframe;

import android.view.View;
import android.view.ViewGroup;

/** Small view helpers for the photo-editor screens. */
public class PicFramesUtils {

    /** Enables or disables the view and every view inside it. */
    public static void enableDisableView(View view, boolean enabled) {
        // setEnabled doesn't reach a group's children, hence the recursion. Its depth equals the
        // view nesting.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                enableDisableView(group.getChildAt(i), enabled);
            }
        }
    }
}
