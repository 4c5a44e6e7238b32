// RenderScript stand-in (no driver here): the kernels of the app's filter scripts, whose sources and
// bitcode are missing, written in plain Java from each wrapper's globals (slot numbers and defaults
// as ScriptC_<name> sends and declares them) and from the filters in AbstractImageFilter; and the two
// intrinsics they use (ColorMatrix, Resize bicubic). Pixels are ARGB ints; colours go 0..1 in the
// math, alpha is kept.
package renderscript;

import android.renderscript.Allocation;

import java.util.Map;

final class Kernels {
    private Kernels() {
    }

    private interface PixelOp {
        int apply(int argb, int x, int y);
    }

    /** Runs the script named by its wrapper on the globals it set. */
    static void run(String name, Map<Integer, Object> v) {
        switch (name) {
            case "grayscalefilter":
                map(v, 0, 1, (c, x, y) -> gray(c, lum(c)));
                break;
            case "blackwhitefilter":
                // Monochrome with contrast raised by half around mid-gray.
                map(v, 0, 1, (c, x, y) -> gray(c, (lum(c) - 0.5f) * 1.5f + 0.5f));
                break;
            case "bigbrotherfilter":
                // A surveillance screen: monochrome, every other line dimmed.
                map(v, 0, 1, (c, x, y) -> gray(c, lum(c) * (y % 2 == 1 ? 0.6f : 1f)));
                break;
            case "clampfixfilter":
                // The colour-matrix result is already clamped to 0..255 per channel: copied as is.
                map(v, 0, 1, (c, x, y) -> c);
                break;
            case "invertfilter":
                map(v, 0, 1, (c, x, y) -> (c & 0xff000000) | (~c & 0xffffff));
                break;
            case "crossfilter":
            case "nightvisionfilter":
                // gBrightnessFactor (2) is added, gContrastFactor (3) scales around 0.5 and gSat (4)
                // scales the distance from the pixel's gray; 0, 1, 1 leave it unchanged.
                float brightness = floatVar(v, 2, 0f), contrast = floatVar(v, 3, 1f), sat = floatVar(v, 4, 1f);
                map(v, 0, 1, (c, x, y) -> {
                    float[] rgb = rgb(c);
                    for (int i = 0; i < 3; i++) rgb[i] = (rgb[i] + brightness - 0.5f) * contrast + 0.5f;
                    float l = lum(rgb);
                    for (int i = 0; i < 3; i++) rgb[i] = l + (rgb[i] - l) * sat;
                    return argb(c, rgb);
                });
                break;
            case "colortonefilter": {
                // The pixel's gray tinted by gTone (2), plus gSaturation (3) of its own colour.
                float[] tone = (float[]) v.get(2);
                float saturation = floatVar(v, 3, 0f);
                map(v, 0, 1, (c, x, y) -> {
                    float[] rgb = rgb(c);
                    float l = lum(rgb);
                    for (int i = 0; i < 3; i++) rgb[i] = l * tone[i] + (rgb[i] - l) * saturation;
                    return argb(c, rgb);
                });
                break;
            }
            case "thresholdfilter": {
                float threshold = floatVar(v, 2, 0f);
                map(v, 0, 1, (c, x, y) -> gray(c, lum(c) >= threshold ? 1f : 0f));
                break;
            }
            case "posterizefilter": {
                // gLevel (2) levels per channel: 4 gives 0, 85, 170, 255.
                int steps = Math.max(2, intVar(v, 2, 0)) - 1;
                map(v, 0, 1, (c, x, y) -> {
                    float[] rgb = rgb(c);
                    for (int i = 0; i < 3; i++) rgb[i] = Math.round(rgb[i] * steps) / (float) steps;
                    return argb(c, rgb);
                });
                break;
            }
            case "noisefilter":
                // The same gray noise, up to 32 levels either way, on each channel of a pixel;
                // fixed by the pixel's place, so a picture always gets the same grain.
                map(v, 0, 1, (c, x, y) -> {
                    int h = x * 73856093 ^ y * 19349663;
                    h ^= h >>> 13;
                    h *= 0x5bd1e995;
                    float n = (((h ^ (h >>> 15)) & 0xff) - 128) / 4f / 255f;
                    float[] rgb = rgb(c);
                    for (int i = 0; i < 3; i++) rgb[i] += n;
                    return argb(c, rgb);
                });
                break;
            case "vignettefilter":
            case "featherfilter": {
                // Vignette darkens towards the corners (to a quarter there); feather fades the
                // outer half of the radius to white.
                Allocation in = allocation(v, 0);
                float cx = (width(in) - 1) / 2f, cy = (height(in) - 1) / 2f;
                float max = (float) Math.hypot(cx, cy) + 1e-6f;
                boolean vignette = name.equals("vignettefilter");
                map(v, 0, 1, (c, x, y) -> {
                    float d = (float) Math.hypot(x - cx, y - cy) / max;
                    float[] rgb = rgb(c);
                    for (int i = 0; i < 3; i++)
                        rgb[i] = vignette ? rgb[i] * (1 - 0.75f * d * d)
                                : mix(rgb[i], 1f, Math.max(0f, d * 2 - 1));
                    return argb(c, rgb);
                });
                break;
            }
            case "blindfilter": {
                // Slats gWidth (4) pixels across, horizontal when gIsHorizontal (3) is 1: each
                // shades from the picture to gBlindColor (2) at gOpacity (5).
                float[] color = (float[]) v.get(2);
                boolean horizontal = intVar(v, 3, 0) == 1;
                int slat = Math.max(1, intVar(v, 4, 0));
                float opacity = floatVar(v, 5, 0f);
                map(v, 0, 1, (c, x, y) -> {
                    float t = opacity * ((horizontal ? y : x) % slat) / slat;
                    float[] rgb = rgb(c);
                    for (int i = 0; i < 3; i++) rgb[i] = mix(rgb[i], color[i], t);
                    return argb(c, rgb);
                });
                break;
            }
            case "threedgridfilter": {
                // Cells of gSize (2) pixels raised by gDepth (3) levels: light top and left
                // edges, dark bottom and right ones.
                int size = intVar(v, 2, 0);
                float depth = floatVar(v, 3, 0f) / 255f;
                map(v, 0, 1, (c, x, y) -> {
                    float shift = x % size == 0 || y % size == 0 ? depth
                            : x % size == size - 1 || y % size == size - 1 ? -depth : 0f;
                    float[] rgb = rgb(c);
                    for (int i = 0; i < 3; i++) rgb[i] += shift;
                    return argb(c, rgb);
                });
                break;
            }
            case "pixelatefilter":
            case "mosaicfilter":
                blocks(v, name.equals("mosaicfilter"));
                break;
            case "reflectionfilter":
                reflection(v);
                break;
            case "illusionfilter": {
                // The picture over itself turned half round, gAmount (2, never sent: 1) of a half.
                Allocation in = allocation(v, 0);
                int w = width(in), h = height(in);
                int[] src = ShadowAllocation.pixels(in);
                float amount = 0.5f * floatVar(v, 2, 1f);
                map(v, 0, 1, (c, x, y) -> blend(c, src[(h - 1 - y) * w + (w - 1 - x)], amount));
                break;
            }
            case "relieffilter": {
                // Gray relief: each pixel's brightness less its upper-left neighbour's, on
                // mid-gray.
                Allocation in = allocation(v, 0);
                int w = width(in);
                int[] src = ShadowAllocation.pixels(in);
                map(v, 0, 1, (c, x, y) -> gray(c,
                        lum(c) - lum(src[Math.max(0, y - 1) * w + Math.max(0, x - 1)]) + 0.5f));
                break;
            }
            case "fillpatternfilter": {
                // gPattern (1) over gIn (0) at gMixture (4; the script's own value is 0.3).
                int[] pattern = ShadowAllocation.pixels(allocation(v, 1));
                float mixture = floatVar(v, 4, 0.3f);
                int w = width(allocation(v, 0));
                map(v, 0, 2, (c, x, y) -> blend(c, pattern[y * w + x], mixture));
                break;
            }
            case "imageblenderfilter":
                blender(v);
                break;
            case "convolutionfilter":
                // Rows at 2..4, gFactor 5, gOffset 6, gUseBrightness 7; the script's defaults are
                // the identity kernel, factor 1 and offset 0.1.
                convolution(v, 0, 1, kernel(v, 2), null, floatVar(v, 5, 1f), floatVar(v, 6, 0.1f), intVar(v, 7, 0));
                break;
            case "sobelfilter":
                // Slots 0..2 are the script's own; gIn 3, gOut 4, two kernels at 5..7 and 8..10,
                // gFactor 11, gOffset 12, gUseBrightness 13.
                convolution(v, 3, 4, kernel(v, 5), kernel(v, 8), floatVar(v, 11, 1f), floatVar(v, 12, 0.1f), intVar(v, 13, 0));
                break;
            case "gaussianblurfilter":
                gaussian(v);
                break;
            case "histogramequalfilter":
                histogram(v);
                break;
            default:
                throw new IllegalStateException("No kernel for script " + name);
        }
    }

    /** The intrinsics' forEach: input and output, and the globals set through the intrinsic. */
    static void intrinsic(String name, Map<Integer, Object> v, Allocation ain, Allocation aout) {
        if (name.equals("ScriptIntrinsicColorMatrix")) {
            // Matrix4f column-major: out channel j = sum over input channel i of m[i * 4 + j] * in_i.
            float[] m = (float[]) v.get(0);
            int[] src = ShadowAllocation.pixels(ain), dst = ShadowAllocation.pixels(aout);
            for (int p = 0; p < src.length; p++) {
                int c = src[p];
                float[] in = {(c >> 16 & 0xff) / 255f, (c >> 8 & 0xff) / 255f, (c & 0xff) / 255f, (c >>> 24) / 255f};
                int[] out = new int[4];
                for (int j = 0; j < 4; j++) {
                    float sum = 0;
                    for (int i = 0; i < 4; i++) sum += m[i * 4 + j] * in[i];
                    out[j] = level(sum);
                }
                dst[p] = out[3] << 24 | out[0] << 16 | out[1] << 8 | out[2];
            }
        } else if (name.equals("ScriptIntrinsicResize")) {
            resizeBicubic((Allocation) v.get(0), aout);
        } else {
            throw new IllegalStateException("No intrinsic " + name);
        }
    }

    /** Bicubic (cubic convolution, a = -0.5) scaling of the whole input onto the whole output. */
    private static void resizeBicubic(Allocation ain, Allocation aout) {
        int sw = width(ain), sh = height(ain), w = width(aout), h = height(aout);
        int[] src = ShadowAllocation.pixels(ain), dst = ShadowAllocation.pixels(aout);
        for (int y = 0; y < h; y++) {
            float sy = (y + 0.5f) * sh / h - 0.5f;
            int y0 = (int) Math.floor(sy);
            for (int x = 0; x < w; x++) {
                float sx = (x + 0.5f) * sw / w - 0.5f;
                int x0 = (int) Math.floor(sx);
                float[] sum = new float[4];
                for (int j = -1; j <= 2; j++) {
                    float wy = cubic(sy - (y0 + j));
                    int row = clamp(y0 + j, 0, sh - 1) * sw;
                    for (int i = -1; i <= 2; i++) {
                        float wxy = wy * cubic(sx - (x0 + i));
                        int c = src[row + clamp(x0 + i, 0, sw - 1)];
                        for (int k = 0; k < 4; k++) sum[k] += wxy * (c >>> (24 - 8 * k) & 0xff);
                    }
                }
                dst[y * w + x] = level(sum[0] / 255f) << 24 | level(sum[1] / 255f) << 16
                        | level(sum[2] / 255f) << 8 | level(sum[3] / 255f);
            }
        }
    }

    private static float cubic(float t) {
        t = Math.abs(t);
        return t <= 1 ? (1.5f * t - 2.5f) * t * t + 1 : t < 2 ? ((-0.5f * t + 2.5f) * t - 4) * t + 2 : 0;
    }

    /**
     * gIn2 (1) blended onto gIn1 (0) by gBlendMode (3): 3 Multiply, 4 Overlay (by the first
     * input's level), 10 Glow (second squared over the first's complement); the result replaces
     * gMixture (4) of gIn1 in gOut (2). The script's own values are mode 3 and mixture 0.9.
     */
    private static void blender(Map<Integer, Object> v) {
        int[] top = ShadowAllocation.pixels(allocation(v, 1));
        int mode = intVar(v, 3, 3);
        float mixture = floatVar(v, 4, 0.9f);
        Allocation in = allocation(v, 0);
        map(v, 0, 2, (c, x, y) -> {
            float[] a = rgb(c), b = rgb(top[y * width(in) + x]);
            for (int i = 0; i < 3; i++) {
                float r;
                switch (mode) {
                    case 3:
                        r = a[i] * b[i];
                        break;
                    case 4:
                        r = a[i] < 0.5f ? 2 * a[i] * b[i] : 1 - 2 * (1 - a[i]) * (1 - b[i]);
                        break;
                    case 10:
                        r = a[i] >= 1f ? 1f : Math.min(1f, b[i] * b[i] / (1 - a[i]));
                        break;
                    default:
                        throw new IllegalStateException("No blend mode " + mode);
                }
                a[i] = mix(a[i], r, mixture);
            }
            return argb(c, a);
        });
    }

    /**
     * A 3x3 kernel (rows top to bottom, columns left to right) over the pixel and its neighbours,
     * edges clamped; with a second kernel, the length of the two results (a gradient). Divided by
     * factor, plus offset. With useBrightness 1 it runs on brightness and gives gray.
     */
    private static void convolution(Map<Integer, Object> v, int inSlot, int outSlot, float[] k1, float[] k2,
                                    float factor, float offset, int useBrightness) {
        Allocation in = allocation(v, inSlot);
        int w = width(in), h = height(in);
        int[] src = ShadowAllocation.pixels(in);
        map(v, inSlot, outSlot, (c, x, y) -> {
            float[] s1 = new float[3], s2 = new float[3];
            for (int j = 0; j < 3; j++) {
                for (int i = 0; i < 3; i++) {
                    int n = src[clamp(y + j - 1, 0, h - 1) * w + clamp(x + i - 1, 0, w - 1)];
                    float[] rgb = useBrightness == 1 ? new float[]{lum(n), lum(n), lum(n)} : rgb(n);
                    for (int ch = 0; ch < 3; ch++) {
                        s1[ch] += k1[j * 3 + i] * rgb[ch];
                        if (k2 != null) s2[ch] += k2[j * 3 + i] * rgb[ch];
                    }
                }
            }
            for (int ch = 0; ch < 3; ch++)
                s1[ch] = (k2 == null ? s1[ch] : (float) Math.hypot(s1[ch], s2[ch])) / factor + offset;
            return argb(c, s1);
        });
    }

    /**
     * Separable gaussian of gSigma (4) over gPadding (5) pixels each way: the input, edges
     * clamped, goes into the bound gImageWithPaddingBuffer (2, three floats per padded pixel), the
     * horizontal pass into gTempBuffer (3), the vertical pass into gOut (1).
     */
    private static void gaussian(Map<Integer, Object> v) {
        Allocation in = allocation(v, 0);
        int w = width(in), h = height(in), p = intVar(v, 5, 0), pw = w + 2 * p;
        float sigma = floatVar(v, 4, 0f);
        float[] weights = new float[2 * p + 1];
        float total = 0;
        for (int k = -p; k <= p; k++) total += weights[k + p] = (float) Math.exp(-k * k / (2 * sigma * sigma));
        for (int k = 0; k < weights.length; k++) weights[k] /= total;
        int[] src = ShadowAllocation.pixels(in);
        float[] padded = ShadowAllocation.floats(allocation(v, 2)), temp = ShadowAllocation.floats(allocation(v, 3));
        for (int y = 0; y < h + 2 * p; y++)
            for (int x = 0; x < pw; x++)
                System.arraycopy(rgb(src[clamp(y - p, 0, h - 1) * w + clamp(x - p, 0, w - 1)]), 0, padded, (y * pw + x) * 3, 3);
        for (int y = 0; y < h + 2 * p; y++)
            for (int x = p; x < p + w; x++)
                for (int ch = 0; ch < 3; ch++) {
                    float sum = 0;
                    for (int k = -p; k <= p; k++) sum += weights[k + p] * padded[(y * pw + x + k) * 3 + ch];
                    temp[(y * pw + x) * 3 + ch] = sum;
                }
        map(v, 0, 1, (c, x, y) -> {
            float[] rgb = new float[3];
            for (int ch = 0; ch < 3; ch++)
                for (int k = -p; k <= p; k++) rgb[ch] += weights[k + p] * temp[((y + p + k) * pw + x + p) * 3 + ch];
            return argb(c, rgb);
        });
    }

    /**
     * Equalizes brightness: each pixel's brightness level goes into the bound pixelGrayscaleArray
     * (2), their cumulative histogram maps each level to its equalized one, and each pixel is
     * shifted by gContrastIntensity (3) of the difference.
     */
    private static void histogram(Map<Integer, Object> v) {
        int[] src = ShadowAllocation.pixels(allocation(v, 0)), levels = ShadowAllocation.pixels(allocation(v, 2));
        float intensity = floatVar(v, 3, 1f);
        int[] cdf = new int[256];
        for (int p = 0; p < src.length; p++) cdf[levels[p] = level(lum(src[p]))]++;
        for (int l = 1; l < 256; l++) cdf[l] += cdf[l - 1];
        int min = 0;
        while (cdf[min] == 0) min++;
        int first = cdf[min], n = src.length;
        int[] dst = ShadowAllocation.pixels(allocation(v, 1));
        for (int p = 0; p < src.length; p++) {
            float equalized = n == first ? levels[p] / 255f : (cdf[levels[p]] - first) / (float) (n - first);
            float[] rgb = rgb(src[p]);
            for (int i = 0; i < 3; i++) rgb[i] += intensity * (equalized - levels[p] / 255f);
            dst[p] = argb(src[p], rgb);
        }
    }

    /** Pixelate: squares of gSquareSize (2; the script's own 20) in their mean colour. Mosaic: 8
     * pixel tiles in their mean colour, each with a darker joint on its right and bottom. */
    private static void blocks(Map<Integer, Object> v, boolean mosaic) {
        Allocation in = allocation(v, 0);
        int w = width(in), h = height(in), size = mosaic ? 8 : Math.max(1, intVar(v, 2, 20));
        int[] src = ShadowAllocation.pixels(in), dst = ShadowAllocation.pixels(allocation(v, 1));
        for (int by = 0; by < h; by += size) {
            for (int bx = 0; bx < w; bx += size) {
                float[] sum = new float[4];
                int count = 0;
                for (int y = by; y < Math.min(h, by + size); y++)
                    for (int x = bx; x < Math.min(w, bx + size); x++, count++)
                        for (int k = 0; k < 4; k++) sum[k] += src[y * w + x] >>> (24 - 8 * k) & 0xff;
                for (int y = by; y < Math.min(h, by + size); y++) {
                    for (int x = bx; x < Math.min(w, bx + size); x++) {
                        float shade = mosaic && (x == bx + size - 1 || y == by + size - 1) ? 0.6f : 1f;
                        dst[y * w + x] = Math.round(sum[0] / count) << 24 | Math.round(sum[1] * shade / count) << 16
                                | Math.round(sum[2] * shade / count) << 8 | Math.round(sum[3] * shade / count);
                    }
                }
            }
        }
    }

    /**
     * Mirrors the picture's part before offset (the script's own 0.5 of the way) onto the part
     * after it: about a horizontal line (the bottom reflects the top) when gIsHorizontal (2) is 1,
     * else about a vertical one (the right reflects the left).
     */
    private static void reflection(Map<Integer, Object> v) {
        Allocation in = allocation(v, 0);
        int w = width(in), h = height(in);
        int[] src = ShadowAllocation.pixels(in);
        boolean horizontal = intVar(v, 2, 1) == 1;
        int axis = (int) ((horizontal ? h : w) * 0.5f);
        map(v, 0, 1, (c, x, y) -> {
            int along = horizontal ? y : x;
            if (along < axis) return c;
            int mirrored = Math.max(0, 2 * axis - 1 - along);
            return horizontal ? src[mirrored * w + x] : src[y * w + mirrored];
        });
    }

    // ---- helpers ----

    private static void map(Map<Integer, Object> v, int inSlot, int outSlot, PixelOp op) {
        Allocation in = allocation(v, inSlot);
        int w = width(in);
        int[] src = ShadowAllocation.pixels(in), dst = ShadowAllocation.pixels(allocation(v, outSlot));
        int[] result = new int[src.length];
        for (int p = 0; p < src.length; p++) result[p] = op.apply(src[p], p % w, p / w);
        System.arraycopy(result, 0, dst, 0, result.length);
    }

    private static Allocation allocation(Map<Integer, Object> v, int slot) {
        Object o = v.get(slot);
        if (!(o instanceof Allocation)) throw new IllegalStateException("No allocation in slot " + slot);
        return (Allocation) o;
    }

    private static float floatVar(Map<Integer, Object> v, int slot, float fallback) {
        return v.containsKey(slot) ? ((Number) v.get(slot)).floatValue() : fallback;
    }

    private static int intVar(Map<Integer, Object> v, int slot, int fallback) {
        return v.containsKey(slot) ? ((Number) v.get(slot)).intValue() : fallback;
    }

    /** Three float3 rows (four floats apart, as packed) from slot on: nine weights. */
    private static float[] kernel(Map<Integer, Object> v, int slot) {
        float[] k = {0, 0, 0, 0, 1, 0, 0, 0, 0};
        for (int row = 0; row < 3; row++)
            if (v.get(slot + row) != null) System.arraycopy((float[]) v.get(slot + row), 0, k, row * 3, 3);
        return k;
    }

    private static int width(Allocation a) {
        return a.getType().getX();
    }

    private static int height(Allocation a) {
        return Math.max(1, a.getType().getY());
    }

    private static float[] rgb(int c) {
        return new float[]{(c >> 16 & 0xff) / 255f, (c >> 8 & 0xff) / 255f, (c & 0xff) / 255f};
    }

    private static float lum(float[] rgb) {
        return 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
    }

    private static float lum(int c) {
        return lum(rgb(c));
    }

    private static int argb(int alphaFrom, float[] rgb) {
        return alphaFrom & 0xff000000 | level(rgb[0]) << 16 | level(rgb[1]) << 8 | level(rgb[2]);
    }

    private static int gray(int alphaFrom, float value) {
        return argb(alphaFrom, new float[]{value, value, value});
    }

    private static int blend(int c, int other, float t) {
        float[] a = rgb(c), b = rgb(other);
        for (int i = 0; i < 3; i++) a[i] = mix(a[i], b[i], t);
        return argb(c, a);
    }

    private static float mix(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /** 0..1 to a 0..255 level, rounded and clamped. */
    private static int level(float value) {
        return clamp((int) Math.floor(value * 255f + 0.5f), 0, 255);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
