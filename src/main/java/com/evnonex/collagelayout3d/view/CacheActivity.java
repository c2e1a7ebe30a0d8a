package com.evnonex.collagelayout3d.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Base of the template lists: shows drawables in recycled grid cells through a memory cache of
 * decoded bitmaps, so scrolling back decodes nothing again.
 */
public class CacheActivity extends Activity {

    // An eighth of the heap, counted in kilobytes.
    private final LruCache<Integer, Bitmap> mMemoryCache =
            new LruCache<Integer, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(Integer key, Bitmap bitmap) {
                    // Sizes are counted in kilobytes to match the limit. A bitmap under 1 KB
                    // counts as 0.
                    return bitmap.getByteCount() / 1024;
                }
            };

    /**
     * A resource that fails to decode is not cached. The view's image is cleared, and the decode
     * is tried again on the next call.
     */
    public void loadBitmap(Integer resId, ImageView imageView) {
        Bitmap bitmap = mMemoryCache.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), resId);
            if (bitmap != null) {
                mMemoryCache.put(resId, bitmap);
            }
        }
        imageView.setImageBitmap(bitmap);
    }
}
