/*
 * Maps an effect index to a freshly built GPUImage filter with preset values, and lets a seek bar
 * retune that same filter afterwards. Applyeffects and EffectsThumbnail both go through
 * createFilter, the latter with a null context for 0 to 23. FilterAdjuster then picks a setter by
 * the filter's class and maps 0 to 100 linearly onto that setter's range. The only shared state is
 * filterBitmap, replaced each time effect 24 is built.
 */
package com.evnonex.imageremaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Builds the GPUImage filter for an effect index of ImageRemake: 0 to 23 in the order of the
 * effect labels, 24 a blend over the picture in ImageRemake.overlayid (vintage and overlay).
 */
public class GPUImageFilterTools {

    /** The picture blended by effect 24; ImageRemake recycles it in onDestroy. */
    public static Bitmap filterBitmap;

    public interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter);
    }

    /** Builds the filter for the index and hands it to the listener before returning. */
    public static void Applyeffects(int effect, Context context, OnGpuImageFilterChosenListener listener) {
        // Synchronous: the listener runs on the caller's thread with a new filter, which the
        // caller then owns.
        listener.onGpuImageFilterChosenListener(createFilter(effect, context));
    }

    /**
     * Only case 24 reads the context, so null is allowed for every other index but makes index 24
     * throw NullPointerException.
     */
    static GPUImageFilter createFilter(int effect, Context context) {
        switch (effect) {
            case 0: return new GPUImageGrayscaleFilter();
            case 1: return new GPUImageHueFilter(90f);
            case 2: return new GPUImageBrightnessFilter(0.2f);
            case 3: return new GPUImageSaturationFilter(1.6f);
            case 4: return new GPUImageContrastFilter(1.6f);
            // Effects 5 to 7 scale one channel up by 1.3 and the other two down to 0.8: red, then
            // green, then blue.
            case 5: return new GPUImageRGBFilter(1.3f, 0.8f, 0.8f);
            case 6: return new GPUImageRGBFilter(0.8f, 1.3f, 0.8f);
            case 7: return new GPUImageRGBFilter(0.8f, 0.8f, 1.3f);
            case 8: return new GPUImageEmbossFilter();
            case 9: return new GPUImageSharpenFilter(2f);
            case 10: return new GPUImagePosterizeFilter(6);
            case 11: return new GPUImageWhiteBalanceFilter(6500f, 0f);
            case 12: return new GPUImageExposureFilter(0.5f);
            case 13: return new GPUImageHighlightShadowFilter(0.5f, 1f);
            // Tints toward the RGBA colour (0.6, 0.45, 0.3, 1) at full intensity.
            case 14: return new GPUImageMonochromeFilter(1f, new float[]{0.6f, 0.45f, 0.3f, 1f});
            case 15: return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f),
                    new float[]{0f, 0f, 0f}, 0.3f, 0.75f);
            case 16: {
                GPUImageToneCurveFilter tone = new GPUImageToneCurveFilter();
                // An S curve with fixed ends: 0.25 maps to 0.15 and 0.75 to 0.85, darkening
                // shadows and lifting highlights.
                tone.setRgbCompositeControlPoints(new PointF[]{new PointF(0f, 0f),
                        new PointF(0.25f, 0.15f), new PointF(0.75f, 0.85f), new PointF(1f, 1f)});
                return tone;
            }
            case 17: return new GPUImageSepiaFilter();
            case 18: return new GPUImageGammaFilter(1.6f);
            case 19: return new GPUImageColorInvertFilter();
            case 20: {
                GPUImagePixelationFilter pixel = new GPUImagePixelationFilter();
                pixel.setPixel(8f);
                return pixel;
            }
            // The weights sum to 1, so flat areas keep their colour, while each pixel gains the
            // left-to-right gradient around it. It brightens where the right column is brighter
            // than the left and darkens in the reverse case.
            case 21: return new GPUImage3x3ConvolutionFilter(new float[]{
                    -1f, 0f, 1f,
                    -2f, 1f, 2f,
                    -1f, 0f, 1f});
            case 22: return new GPUImageSobelEdgeDetection();
            // The group runs its filters in list order: contrast 1.4, then sepia at 0.6, then the
            // same vignette as effect 15.
            case 23: {
                List<GPUImageFilter> group = new ArrayList<GPUImageFilter>();
                group.add(new GPUImageContrastFilter(1.4f));
                group.add(new GPUImageSepiaFilter(0.6f));
                group.add(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f),
                        new float[]{0f, 0f, 0f}, 0.3f, 0.75f));
                return new GPUImageFilterGroup(group);
            }
            case 24: {
                // Decodes the overlay anew on every build and overwrites filterBitmap, so the
                // field holds the picture of the latest effect-24 filter.
                filterBitmap = BitmapFactory.decodeResource(context.getResources(), ImageRemake.overlayid);
                GPUImageOverlayBlendFilter blend = new GPUImageOverlayBlendFilter();
                blend.setBitmap(filterBitmap);
                return blend;
            }
            // Any other index gives a plain GPUImageFilter, which leaves the picture unchanged.
            default: return new GPUImageFilter();
        }
    }

    /** Moves the filter's own parameter for a seek bar position of 0 to 100. */
    public static class FilterAdjuster {
        /**
         * The same instance the caller renders with, so each adjust changes the live filter rather
         * than a copy.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * The first matching branch wins, so emboss, which GPUImage derives from its 3x3
         * convolution filter, gets intensity, while effect 21's convolution falls to line size.
         * Filters with no branch, such as grayscale, RGB, tone curve or the group, ignore the
         * call. A new position replaces the preset: contrast at 50 becomes 1.0, not 1.6.
         */
        public void adjust(int percent) {
            // Worked values at 50: hue 180, white balance temperature 5000, posterize levels (int)
            // 25.5 = 25.
            if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percent, 0f, 360f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percent, -1f, 1f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageEmbossFilter) {
                ((GPUImageEmbossFilter) filter).setIntensity(range(percent, 0f, 4f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percent, -4f, 4f));
            } else if (filter instanceof GPUImagePosterizeFilter) {
                ((GPUImagePosterizeFilter) filter).setColorLevels((int) range(percent, 1f, 50f));
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(percent, 2000f, 8000f));
            } else if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(range(percent, -3f, 3f));
            } else if (filter instanceof GPUImageHighlightShadowFilter) {
                ((GPUImageHighlightShadowFilter) filter).setShadows(range(percent, 0f, 1f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percent, 0f, 0.75f));
            } else if (filter instanceof GPUImageSepiaFilter) {
                ((GPUImageSepiaFilter) filter).setIntensity(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageGammaFilter) {
                ((GPUImageGammaFilter) filter).setGamma(range(percent, 0f, 3f));
            } else if (filter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) filter).setPixel(range(percent, 1f, 100f));
            } else if (filter instanceof GPUImage3x3TextureSamplingFilter) {
                ((GPUImage3x3TextureSamplingFilter) filter).setLineSize(range(percent, 0f, 5f));
            } else if (filter instanceof GPUImageSobelEdgeDetection) {
                ((GPUImageSobelEdgeDetection) filter).setLineSize(range(percent, 0f, 5f));
            }
        }

        /**
         * Linear and unclamped: 0 gives start, 100 gives end, and sharpness at 75 gives 8 * 0.75 -
         * 4 = 2.
         */
        private static float range(int percent, float start, float end) {
            return (end - start) * percent / 100f + start;
        }
    }
}
