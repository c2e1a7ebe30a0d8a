/*
 * Draws the current section header on top of the grid after its children are drawn. It asks the
 * SimpleSectionedGridAdapter for the section of the first visible cell and for a header view it
 * can reuse. Changing the column count hands the grid back to that adapter so it lays its header
 * and filler cells out again. The pinned header slides up as the next header cell rises into its
 * height, and a shadow may be drawn below it.
 */
package com.evnonex.stickygridheader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.evnonex.stickygridheader.SimpleSectionedGridAdapter;

/**
 * A grid whose current section header (from a SimpleSectionedGridAdapter) stays pinned at the
 * top, pushed up by the next header, with an optional shadow below it.
 */
public class PinnedSectionGridView extends GridView {

    /**
     * Has no initializer, so a value stored by a call made while the superclass constructor runs
     * is not reset afterwards.
     */
    private int mRequestedColumns;
    private boolean mShadowVisible = true;
    private View mPinnedView;
    private GradientDrawable mShadowDrawable;

    public PinnedSectionGridView(Context context) {
        super(context);
        // Children aren't clipped, so a header cell's layout, which the adapter widens to the
        // row's width, can draw over the filler cells beside it.
        setClipChildren(false);
    }

    public PinnedSectionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public PinnedSectionGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipChildren(false);
    }

    @Override
    public void setNumColumns(int numColumns) {
        mRequestedColumns = numColumns;
        super.setNumColumns(numColumns);
        if (getAdapter() instanceof SimpleSectionedGridAdapter) {
            ((SimpleSectionedGridAdapter) getAdapter()).setGridView(this);
        }
    }

    /** The count asked for, which the grid lays out; for auto-fit, the laid-out count. */
    @Override
    public int getNumColumns() {
        int columns = super.getNumColumns();
        // Example: a request of 3 gives 3 at once, before any layout. An auto-fit request with 4
        // columns laid out gives 4. Auto-fit before layout gives the request itself, which the
        // adapter treats as 1.
        return mRequestedColumns > 0 || columns <= 0 ? mRequestedColumns : columns;
    }

    public void setShadowVisible(boolean visible) {
        mShadowVisible = visible;
        // The drawable is only made here, so no shadow is drawn until this has been called with
        // true, even though mShadowVisible starts true.
        if (visible && mShadowDrawable == null) {
            mShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0x66000000, 0x00000000});
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof SimpleSectionedGridAdapter) || getChildCount() == 0) {
            return;
        }
        SimpleSectionedGridAdapter sectioned = (SimpleSectionedGridAdapter) adapter;
        int first = getFirstVisiblePosition();
        int section = sectioned.getSectionForPosition(first);
        if (section < 0) {
            return;
        }
        // Passing the last pinned view back as the convertView rebinds that same view on each draw
        // instead of inflating a new one.
        mPinnedView = sectioned.getHeaderView(section, mPinnedView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mPinnedView.getMeasuredHeight();
        mPinnedView.layout(0, 0, width, height);
        // The next section's header pushes the pinned one up as it arrives.
        int offset = 0;
        // Child i shows position first + i. Child 0 is skipped because a header there is the one
        // being pinned. Example: a pinned height of 50 and the next header's top at 30 give an
        // offset of -20; a top of 50 or more gives 0.
        for (int i = 1; i < getChildCount(); i++) {
            if (sectioned.isSectionHeaderPosition(first + i)) {
                offset = Math.min(0, getChildAt(i).getTop() - height);
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mPinnedView.draw(canvas);
        if (mShadowVisible && mShadowDrawable != null) {
            // The shadow is 8 dp tall, so at density 2 it covers 16 px directly below the header.
            mShadowDrawable.setBounds(0, height, width, height + (int) (8 * getResources().getDisplayMetrics().density));
            mShadowDrawable.draw(canvas);
        }
        canvas.restore();
    }
}
