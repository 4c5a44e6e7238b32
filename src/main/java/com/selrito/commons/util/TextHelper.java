package com.selrito.commons.util;

import android.graphics.Paint;

/**
 * Utility methods for texts
 */
public class TextHelper {
    private static final TextHelper ourInstance = new TextHelper();

    private TextHelper() {
    }

    /**
     * Return the width of the longest line in the {@code text} String once displayed with {@code p}
     */
    public static float getLongestText(Paint p, String text) {
        // split drops trailing empty lines. Empty text gives one empty line of width 0.
        final String[] lines = text.split("\n");
        // Starting at 0 means the result is never negative.
        float maxTextWidth = 0;
        for (String line : lines) {
            float lineWidth = p.measureText(line);
            if (lineWidth > maxTextWidth) {
                maxTextWidth = lineWidth;
            }
        }
        return maxTextWidth;
    }
}
