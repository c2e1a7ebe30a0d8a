package com.evnonex.imageremaker;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * The X flip (x to -x, mirrored): turns a view once about its vertical axis, like a card
 * flipped from one view to the other, with its own duration.
 */
public class FlipAnimationX extends Animation {
    private final Camera camera = new Camera();
    private final View fromView;
    private final View toView;
    private float centerX;
    private float centerY;

    public FlipAnimationX(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
        // The flip lasts 500 ms.
        setDuration(500);
        // With fill-after off, the view draws unrotated once the flip ends.
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The pivot is the view's centre, taken from the size given when the animation starts.
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, time 0.25 gives 45° and time 0.75 gives 135 − 180 = −45°. At 0.5 the view
        // is edge-on, so the jump from 90 to −90 is not seen.
        float degrees = (float) (180.0 * interpolatedTime);
        // Past half way the other side shows, so the view turns on from -90 back to 0.
        if (interpolatedTime >= 0.5f) {
            degrees -= 180f;
            // The swap happens once: after it, toView is visible and later frames skip it. Passing
            // one view as both only turns it.
            if (fromView != toView && toView.getVisibility() != View.VISIBLE) {
                fromView.setVisibility(View.GONE);
                toView.setVisibility(View.VISIBLE);
            }
        }
        Matrix matrix = t.getMatrix();
        camera.save();
        rotate(camera, degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Camera rotates about the origin. Moving the centre there and back turns the view about
        // its middle.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    /** Turns the camera about this flip's axis: the vertical one. */
    protected void rotate(Camera camera, float degrees) {
        camera.rotateY(degrees);
    }
}
