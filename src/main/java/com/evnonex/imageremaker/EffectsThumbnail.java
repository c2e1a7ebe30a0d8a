package com.evnonex.imageremaker;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** Renders the effect gallery's thumbnails: the source bitmap through each of the 24 effects. */
public class EffectsThumbnail {

    /** Fills images with one new bitmap per effect 0 to 23, in effect order, before returning. */
    public static void createGalleryImageList(Bitmap source, GPUImageFilter filter, final ArrayList<Bitmap> images) {
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        for (int i = 0; i < 24; i++) {
            filters.add(GPUImageFilterTools.createFilter(i, null));
        }
        try {
            GPUImage.getBitmapForMultipleFilters(source, filters, new GPUImage.ResponseListener<Bitmap>() {
                @Override
                public void response(Bitmap item) {
                    images.add(item);
                }
            });
        } catch (LinkageError | RuntimeException e) {
            // No OpenGL ES to render with (EGL missing or failing): the cells left show the
            // picture as it is, so the gallery still offers every effect.
            Log.w("EffectsThumbnail", "effect thumbnails not rendered", e);
        }
        // This pads with unfiltered copies, so an empty list passed in ends with 24 bitmaps, one
        // per effect index. Effects rendered before a failure keep their thumbnails.
        while (images.size() < filters.size()) {
            // Each pad is its own immutable copy, so cells never share or alter the source.
            images.add(source.copy(Bitmap.Config.ARGB_8888, false));
        }
    }
}
