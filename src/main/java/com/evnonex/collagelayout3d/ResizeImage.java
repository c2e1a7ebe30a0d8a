/*
 * Loads an image file as a bitmap whose longer side equals a requested size, keeping the aspect
 * ratio and applying the EXIF rotation. getBitmap runs three steps in order: ImageOrientation
 * stores the rotation in Orientation, AspectRatio stores the target size in imageWidth and
 * imageHeight, and getResizedOriginalBitmap decodes with a power-of-two sample size, then scales
 * and rotates with a matrix. Calling getResizedOriginalBitmap directly uses whatever Orientation
 * the last getBitmap left, 0 on a new instance.
 */
package com.evnonex.collagelayout3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ResizeImage {

	private int imageWidth, imageHeight;

	private Context context;
	float Orientation;

	public ResizeImage(Context con) {

		this.context = con;
		Log.i("ResizeImage", "constructor");
	}

	/**
	 * Maps the EXIF orientation tag to degrees; only the three pure rotations count, and any other
	 * value or an unreadable file gives 0.
	 */
	private float ImageOrientation(String path) {
		float rotation = 0.0f;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotation = 90.0f;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotation = 180.0f;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotation = 270.0f;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("ResizeImage imageOrientation", "rotation :" + rotation);
		return rotation;
	}

	public Bitmap getBitmap(String path, int maxSize) {

		this.Orientation = ImageOrientation(path);

		AspectRatio(path, maxSize);

		return getResizedOriginalBitmap(path, imageWidth, imageHeight);
	}

	public Bitmap getResizedOriginalBitmap(String uri, int width, int height) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(new FileInputStream(uri), null, options);

			int wt = options.outWidth;
			int ht = options.outHeight;
			// Halves while half the width still exceeds the target, giving the largest
			// power-of-two sample size that keeps the decoded width at or above it; 4000x3000 with
			// width 1000 stops at 2000x1500 with scale 2.
			int scale = 1;
			while (true) {
				if (wt / 2 > width) {
					wt /= 2;
					ht /= 2;
					scale *= 2;
				} else {
					break;
				}
			}

			// Remaining scale from the sampled size to the target, 0.5 on both axes in that
			// example.
			float scaleWidth = ((float) width) / wt;
			float scaleheight = ((float) height) / ht;

			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inSampleSize = scale;
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			Bitmap bmp = BitmapFactory.decodeStream(
					new FileInputStream(uri), null, options);
			if (bmp == null) {
				return null;
			}
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleheight);
			// Rotation is applied after scaling, so for 90 or 270 degrees the result's width and
			// height are swapped relative to the target.
			matrix.postRotate(Orientation);

			Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0,
					bmp.getWidth(), bmp.getHeight(), matrix, true);

			return resizedBitmap;

		} catch (FileNotFoundException e1) {

		}
		// Reached when either input stream cannot be opened.
		return null;
	}

	/**
	 * Fits the image into a FINALSIZE square by its longer side: 4000x3000 with 1000 gives
	 * 1000x750, and 3000x4000 gives 750x1000. Square images take the else branch, so both sides
	 * equal FINALSIZE.
	 */
	private void AspectRatio(String Path, int FINALSIZE) {

		BitmapFactory.Options dimensions = new BitmapFactory.Options();
		dimensions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(Path, dimensions);
		int mImageHeight = dimensions.outHeight;
		int mImageWidth = dimensions.outWidth;

		float imageRatio = (float) mImageWidth / mImageHeight;

		int calculatedHeight;
		int calculatedWidth;

		if (imageRatio > 1.0) {
			calculatedWidth = FINALSIZE;

			calculatedHeight = (int) (calculatedWidth / imageRatio);
		} else {
			calculatedHeight = FINALSIZE;
			calculatedWidth = (int) (imageRatio * calculatedHeight);
		}

		this.imageWidth = calculatedWidth;
		this.imageHeight = calculatedHeight;
	}

}
