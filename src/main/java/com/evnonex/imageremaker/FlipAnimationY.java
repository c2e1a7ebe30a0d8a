package com.evnonex.imageremaker;

import android.graphics.Camera;
import android.view.View;

/**
 * The Y flip (y to -y, upside down): turns a view once about its horizontal axis, like a card
 * flipped from one view to the other, with its own duration.
 */
public class FlipAnimationY extends FlipAnimationX {

    public FlipAnimationY(View fromView, View toView) {
        super(fromView, toView);
    }

    /**
     * This rotates about X, so the view turns top over bottom. Timing and the view swap come from
     * FlipAnimationX.
     */
    @Override
    protected void rotate(Camera camera, float degrees) {
        camera.rotateX(degrees);
    }
}
