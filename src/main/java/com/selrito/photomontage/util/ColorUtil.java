package com.selrito.photomontage.util;

import android.graphics.Color;

public class ColorUtil {

	/**
	 * Alpha is ignored. The >> 8 divides by 256, so the red weight rises from 2 to about 3 as mean
	 * red grows, blue falls from about 3 to 2, and green stays at 4.
	 */
	public static double getColorDistance(int c1, int c2) {
        // weighted euclidean distance in RGB space, weights depending on the mean red value
        int red1 = Color.red(c1);
        int green1 = Color.green(c1);
        int blue1 = Color.blue(c1);

        int red2 = Color.red(c2);
        int green2 = Color.green(c2);
        int blue2 = Color.blue(c2);

        long rmean = (red1 + red2) / 2;
        long r = red1 - red2;
        long g = green1 - green2;
        long b = blue1 - blue2;
        return Math.sqrt((((512 + rmean) * r * r) >> 8) + 4 * g * g + (((767 - rmean) * b * b) >> 8));
    }
}
