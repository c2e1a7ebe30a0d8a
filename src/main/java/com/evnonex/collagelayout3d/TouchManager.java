package com.evnonex.collagelayout3d;

import android.view.MotionEvent;

/**
 * Follows up to maxPointers fingers from one MotionEvent to the next: where each finger is now
 * and where it was at the previous event, in the order the fingers went down.
 */
public class TouchManager {

    private final int maxPointers;
    private Vector2D[] points;
    private Vector2D[] previousPoints;
    private int[] ids;
    private int pressCount;

    /**
     * maxPointers sets the length of every array. Fingers past that count are ignored in update.
     */
    public TouchManager(int maxPointers) {
        this.maxPointers = maxPointers;
        points = new Vector2D[maxPointers];
        previousPoints = new Vector2D[maxPointers];
        ids = new int[maxPointers];
    }

    /**
     * Call this once per MotionEvent before reading any point. UP and CANCEL leave no fingers. On
     * POINTER_UP the lifting finger is already left out. Every call replaces all three arrays
     * rather than editing them.
     */
    public void update(MotionEvent event) {
        int action = event.getActionMasked();
        Vector2D[] now = new Vector2D[maxPointers];
        Vector2D[] before = new Vector2D[maxPointers];
        int[] nowIds = new int[maxPointers];
        int count = 0;
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            // On POINTER_UP the event still reports the finger that is lifting, so its index is
            // skipped here.
            int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            for (int i = 0; i < event.getPointerCount() && count < maxPointers; i++) {
                if (i == lifted)
                    continue;
                int id = event.getPointerId(i);
                Vector2D point = new Vector2D(event.getX(i), event.getY(i));
                Vector2D last = point;
                // A finger seen at the last event keeps its old spot as previous; a new finger
                // starts with no movement.
                for (int k = 0; k < pressCount; k++) {
                    if (ids[k] == id) {
                        // Matching is by pointer id, not index, because an index can shift when
                        // another finger lifts.
                        last = points[k];
                    }
                }
                nowIds[count] = id;
                now[count] = point;
                before[count] = new Vector2D(last);
                count++;
            }
            // When the set of fingers changes, the pair vectors restart from here, so a lifted
            // or added finger does not make the picture jump.
            if (count != pressCount || action == MotionEvent.ACTION_POINTER_UP) {
                for (int k = 0; k < count; k++) {
                    before[k] = new Vector2D(now[k]);
                }
            }
        }
        points = now;
        previousPoints = before;
        ids = nowIds;
        pressCount = count;
    }

    public int getPressCount() {
        return pressCount;
    }

    /**
     * An index past the tracked fingers reads as (0, 0) rather than null. An index at or beyond
     * maxPointers throws. Callers get copies and may change them.
     */
    public Vector2D getPoint(int index) {
        return points[index] != null ? new Vector2D(points[index]) : new Vector2D();
    }

    public Vector2D getPreviousPoint(int index) {
        return previousPoints[index] != null ? new Vector2D(previousPoints[index]) : new Vector2D();
    }

    public Vector2D moveDelta(int index) {
        return Vector2D.subtract(getPoint(index), getPreviousPoint(index));
    }

    /**
     * This is the vector from finger A to finger B. With fewer than two fingers, a missing point
     * reads as (0, 0).
     */
    public Vector2D getVector(int indexA, int indexB) {
        return Vector2D.subtract(getPoint(indexB), getPoint(indexA));
    }

    public Vector2D getPreviousVector(int indexA, int indexB) {
        return Vector2D.subtract(getPreviousPoint(indexB), getPreviousPoint(indexA));
    }
}
