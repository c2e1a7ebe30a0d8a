package com.evnonex.collagelayout3d.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evnonex.collagelayout3d.TouchManager;
import com.evnonex.collagelayout3d.Vector2D;

/**
 * A sticker or a line of text laid over a collage. One finger drags it, two fingers scale and
 * rotate it. While selected it shows a frame and, at its top-left corner, a round handle that
 * removes it. Touches outside the picture pass on to the views beneath. A picture drawn into a
 * larger transparent one (a caption) is cut to its drawn part and keeps its size; any other
 * picture longer than half the screen starts shrunk to half the screen.
 */
public class ClipArt extends android.view.View {

    /** Set while a pop-up ad covers the editor: then no ClipArt takes touches. */
    private static boolean adVisible = false;

    private Bitmap bitmap;
    private final boolean keepsSize;
    private int screenWidth, screenHeight;
    private final Matrix transform = new Matrix();
    private final Vector2D position = new Vector2D();
    private float scale = 1.0f;
    private float angle = 0.0f;
    private boolean isInitialized = false;
    private boolean selected = true;
    private final TouchManager touchManager = new TouchManager(2);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;

    /** Only to reach {@link #checkadVisibility(boolean)}; shows nothing. */
    public ClipArt(Context context) {
        this(context, null, 0, 0);
    }

    public ClipArt(Context context, Bitmap bitmap, int screenWidth, int screenHeight) {
        super(context);
        // The cut happens once here. A picture that is fully visible or fully transparent comes
        // back as the same object.
        this.bitmap = bitmap == null ? null : drawnPart(bitmap);
        // This is an identity compare: only a picture that was actually cut keeps its size in
        // initialize.
        keepsSize = this.bitmap != bitmap;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // The handle has a 14 dp radius. On a density-3 screen that is 42 px, and taps count
        // within 63 px.
        handleRadius = 14 * context.getResources().getDisplayMetrics().density;
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * adVisible is static, so one call on any instance affects every ClipArt in the process.
     */
    public void checkadVisibility(boolean visible) {
        adVisible = visible;
    }

    /** Hides the frame and the remove handle. */
    public void disableAll() {
        selected = false;
        invalidate();
    }

    private float getDegreesFromRadians(float angle) {
        return (float) (angle * 180 / Math.PI);
    }

    /**
     * This runs on the first draw or touch, once the view has a size. It centres the picture and
     * shrinks it so its longer side fits half the smaller screen side. For example, a 1080 × 1920
     * screen gives bound 540, so a 1200-wide sticker gets scale 0.45. A screen size of 0 falls
     * back to the view's own size.
     */
    private void initialize() {
        position.set(getWidth() / 2, getHeight() / 2);
        int bound = Math.min(screenWidth > 0 ? screenWidth : getWidth(),
                screenHeight > 0 ? screenHeight : getHeight()) / 2;
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (!keepsSize && bound > 0 && longest > bound) {
            scale = (float) bound / longest;
        }
        isInitialized = true;
    }

    /** The picture cut to the box of its visible pixels, or the picture itself where that is all of it. */
    private static Bitmap drawnPart(Bitmap picture) {
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        // The bounds start inverted so the first visible pixel sets them. right stays −1 when no
        // pixel is visible.
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Color.alpha(pixels[y * w + x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // When nothing is visible, or the visible part reaches every edge, there is no cut, so
        // keepsSize stays false.
        if (right < 0 || (right - left + 1 == w && bottom - top + 1 == h))
            return picture;
        return Bitmap.createBitmap(picture, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * The order matters: centre the picture on the origin, rotate and scale about that centre,
     * then move the centre to position. Translating first would turn the picture about its corner.
     */
    private void updateTransform() {
        transform.reset();
        transform.postTranslate(-bitmap.getWidth() / 2.0f, -bitmap.getHeight() / 2.0f);
        transform.postRotate(getDegreesFromRadians(angle));
        transform.postScale(scale, scale);
        transform.postTranslate(position.getX(), position.getY());
    }

    /** The picture's four corners on the view, clockwise from top-left. */
    private float[] corners() {
        // The corners use width and height, not width − 1, so the frame wraps the outer edge of
        // the last pixels.
        float[] pts = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        transform.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null)
            return;
        if (!isInitialized)
            initialize();
        updateTransform();
        canvas.drawBitmap(bitmap, transform, paint);
        if (selected) {
            float[] c = corners();
            Path frame = new Path();
            frame.moveTo(c[0], c[1]);
            frame.lineTo(c[2], c[3]);
            frame.lineTo(c[4], c[5]);
            frame.lineTo(c[6], c[7]);
            frame.close();
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(Color.WHITE);
            canvas.drawPath(frame, framePaint);
            framePaint.setStyle(Paint.Style.FILL);
            framePaint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], handleRadius, framePaint);
            framePaint.setColor(Color.WHITE);
            float d = handleRadius / 2;
            canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, framePaint);
            canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, framePaint);
        }
    }

    private boolean isOnPicture(float x, float y) {
        // The touch is mapped back into picture coordinates, so the hit test follows rotation and
        // scale. A scale of 0 makes the matrix singular and counts as a miss.
        Matrix inverse = new Matrix();
        if (!transform.invert(inverse))
            return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN sends the rest of that gesture elsewhere, so views
        // beneath get it.
        if (adVisible || bitmap == null)
            return false;
        if (!isInitialized)
            initialize();
        // The transform is rebuilt from the current state so hit tests match the picture even
        // before the first draw.
        updateTransform();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float[] c = corners();
            // The remove handle sits at the top-left corner. Its touch area is 1.5 times the drawn
            // circle and is live only while the picture is selected.
            if (selected && Math.hypot(event.getX() - c[0], event.getY() - c[1]) <= handleRadius * 1.5f) {
                if (getParent() instanceof ViewGroup)
                    ((ViewGroup) getParent()).removeView(this);
                return true;
            }
            if (!isOnPicture(event.getX(), event.getY()))
                return false;
            // The host's click listener deselects every ClipArt; then this one is selected.
            performClick();
            selected = true;
        }
        // This must run on every event, including moves, or the previous points go stale.
        touchManager.update(event);
        if (touchManager.getPressCount() == 1) {
            // The picture moves by the finger's change since the last event. A finger that has
            // just gone down shows no change.
            position.add(touchManager.moveDelta(0));
        } else if (touchManager.getPressCount() == 2) {
            Vector2D current = touchManager.getVector(0, 1);
            Vector2D previous = touchManager.getPreviousVector(0, 1);
            // A previous span of 0 (both fingers on one spot) would divide by zero, so scaling
            // waits one move.
            if (previous.getLength() != 0)
                scale *= current.getLength() / previous.getLength();
            // Subtracting the angle from current to previous adds the fingers' turn since the last
            // event. An unwrapped step of nearly 2π is a full turn and draws the same.
            angle -= Vector2D.getSignedAngleBetween(current, previous);
        }
        invalidate();
        return true;
    }
}
