/*
 * Frame layout that clips its drawn children to the alpha of a mask drawable. setmDrawableMask
 * renders the drawable into a bitmap the size of the measured view via makeBitmapMask.
 * dispatchDraw draws the children, then paints that bitmap with DST_IN, so child pixels survive
 * only where the mask is opaque. The mask bitmap is rebuilt whenever the measured size changes.
 */
package com.evnonex.collagelayout3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MaskFrameLayout extends FrameLayout {
	private Drawable mDrawableMask = null;
	private Bitmap mFinalMask = null;

	private Paint mPaint = null;
	private PorterDuffXfermode mPorterDuffXferMode = null;

	private Bitmap mask = null;

	/**
	 * This constructor leaves mPaint null, so dispatchDraw draws the children without applying any
	 * mask.
	 */
	public MaskFrameLayout(Context context) {
		super(context);
	}

	public MaskFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = createPaint();
	}

	public MaskFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = createPaint();
	}

	private Paint createPaint() {
		mPorterDuffXferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);

		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// Switches the view to a software layer before the paint's xfermode is used in
		// dispatchDraw.
		MaskFrameLayout.this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mPaint.setXfermode(mPorterDuffXferMode);
		return mPaint;
	}

	private Bitmap makeBitmapMask(Drawable drawableMask) {
		if (drawableMask == null) {
			return null;
		}

		try {
			// Returns null before the first measure; dispatchDraw tries again once a size exists.
			if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) {
				return null;
			}
			// Recycles the previous bitmap before allocating, since mask and mFinalMask can refer
			// to the same bitmap.
			if (mask != null && !mask.isRecycled()) {
				mask.recycle();
				mask = null;
			}

			mask = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mask);
			drawableMask.setBounds(0, 0, getMeasuredWidth(),
					getMeasuredHeight());
			drawableMask.draw(canvas);

			return mask;
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
		}

		return null;

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Rebuilds the mask when it is missing or its size no longer matches the measured size,
		// for example after a 200x200 view grows to 300x200.
		if (mFinalMask == null || mFinalMask.getWidth() != getMeasuredWidth()
				|| mFinalMask.getHeight() != getMeasuredHeight()) {
			mFinalMask = makeBitmapMask(mDrawableMask);
		}
		if (mFinalMask != null && mPaint != null) {
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(mFinalMask, 0, 0, mPaint);

		}

	}

	public Bitmap getMaskBitmap() {

		return mFinalMask;

	}

	public Drawable getmDrawableMask() {

		return mDrawableMask;

	}

	public void setMode(PorterDuffXfermode mode) {
		mPorterDuffXferMode = null;
		mPorterDuffXferMode = mode;
	}

	public void setmDrawableMask(Drawable drawableMask) {
		mDrawableMask = drawableMask;

		if (mFinalMask != null && !mFinalMask.isRecycled()) {
			mFinalMask.recycle();
			mFinalMask = null;
		}
		mFinalMask = makeBitmapMask(mDrawableMask);

	}

}
