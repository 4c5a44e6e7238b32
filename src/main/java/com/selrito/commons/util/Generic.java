/*
 * Small static helpers: dp-to-pixel conversion, a progress dialog shortcut and a null check that
 * throws.
 */
package com.selrito.commons.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.StringRes;

public class Generic {

    public static float dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // applyDimension multiplies dp by the display density, so 16 dp at density 2.0 gives 32
        // px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    @Deprecated
    public static ProgressDialog showProgressDialog(Context context, @StringRes int title, @StringRes int message) {
        ProgressDialog dialog = new ProgressDialog(context);
        // A title of 0 means no title is set, while the message ID is always resolved.
        if (title != 0)
            dialog.setTitle(title);
        dialog.setMessage(context.getString(message));
        dialog.show();
        return dialog;
    }

    public static void isNull(Object obj) {
        if (obj == null) {
            throw new RuntimeException("Object is null");
        }
    }
}
