package com.selrito.commons.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Useful methods to manage {@link Bitmap}
 */
public class BitmapManager {
    /**
     * Returns a power of two, at least 1, for inSampleSize. options must already hold the decoded
     * bounds.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int width = options.outWidth;
        final int height = options.outHeight;
        int tempHeight = height, tempWidth = width, inSampleSize = 1;

        // When image and request share an orientation, the sides are swapped so tempWidth holds
        // the height and is compared with reqHeight. Otherwise the image is compared rotated.
        if ((width >= height && reqWidth >= reqHeight) || (height >= width && reqHeight >= reqWidth)) {
            tempHeight = width;
            tempWidth = height;
        }

        if (tempWidth > reqHeight || tempHeight > reqWidth) {
            final int halfHeight = tempWidth / 2;
            final int halfWidth = tempHeight / 2;

            // Doubles while both halved sides stay at least the request. For 4000x3000 to 1000x750
            // the halves are 1500 and 2000, giving 2 and then 4, and stopping at 1500/4 = 375.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     * Loads a {@link Bitmap} from a {@link View}, possibly cropping it (to avoid images with white space around border)
     */
    public static Bitmap loadBitmapFromView(View v, boolean crop, Rect rect) {
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        v.setDrawingCacheEnabled(true);
        Bitmap drawingCache = v.getDrawingCache();
        Bitmap result = null;
        // A null cache leaves the result null.
        if (drawingCache != null) {
            if (crop)
                result = cropBitmapToBoundingBox(drawingCache, Color.TRANSPARENT, rect);
            else
                result = Bitmap.createBitmap(drawingCache, rect.left, rect.top, rect.right, rect.bottom);
        }
        v.setDrawingCacheEnabled(false);
        return result;
    }

    /**
     * Crops away the borders made only of {@code colorToRemove}. {@code size} receives the
     * crop as left, top, width and height.
     */
    public static Bitmap cropBitmapToBoundingBox(Bitmap sourceBitmap, int colorToRemove, Rect size) {
        int imgHeight = sourceBitmap.getHeight();
        int imgWidth  = sourceBitmap.getWidth();
        // Pixels are ARGB ints in row-major order, with a stride of one row width.
        int[] pixels = new int[imgHeight * imgWidth];

        sourceBitmap.getPixels(pixels, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

        //Find the cropped image borders
        int firstRow = 0, lastRow = 0, firstCol = 0, lastCol = 0;

        for (firstRow = 0; firstRow < pixels.length; firstRow++) {
            if (pixels[firstRow] != colorToRemove) {
                // Integer division turns the first differing flat index into its row.
                firstRow /= sourceBitmap.getWidth();
                break;
            }
        }
        // A border stays 0 when no pixel differs from colorToRemove
        if (firstRow == pixels.length)
            firstRow = 0;
        for (firstCol = 0; firstCol < sourceBitmap.getWidth(); firstCol++) {
            boolean found = false;
            // Steps by the width to walk down a single column.
            for(int i = firstCol; i< pixels.length; i+=sourceBitmap.getWidth())
            {
                if (pixels[i] != colorToRemove)
                {
                    found = true;
                    break;
                }
            }
            if (found) {
                firstCol %= sourceBitmap.getWidth();
                break;
            }
        }
        if (firstCol == sourceBitmap.getWidth())
            firstCol = 0;
        for (lastRow = pixels.length - 1; lastRow >=0; lastRow--) {
            if (pixels[lastRow] != colorToRemove) {
                // Becomes a count from the bottom, not a row. At width 10 and height 10, a last
                // differing index of 85 gives (100-1-85)/10 = 1.
                lastRow = (pixels.length - 1 - lastRow) / sourceBitmap.getWidth();
                break;
            }
        }
        if (lastRow < 0)
            lastRow = 0;
        for (lastCol = (pixels.length - 1); lastCol >=0; lastCol--) {
            boolean found = false;
            for(int i = lastCol; i>=0; i-=sourceBitmap.getWidth())
            {
                if (pixels[i] != colorToRemove)
                {
                    found = true;
                    break;
                }
            }
            if (found) {
                // Becomes an amount from the right edge. At width 10, a hit in column 7 gives 2.
                lastCol = sourceBitmap.getWidth() - 1 - lastCol % sourceBitmap.getWidth();
                break;
            }
        }
        if (lastCol < 0)
            lastCol = 0;
        size.set(firstCol, firstRow, sourceBitmap.getWidth() - firstCol - lastCol, sourceBitmap.getHeight() - firstRow - lastRow);
        return Bitmap.createBitmap(sourceBitmap, size.left, size.top, size.right, size.bottom);
    }


    public static byte[] getCompressedByteArray(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // quality runs from 0 to 100, and lossless formats such as PNG ignore it.
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }


}
