/*
 * Small UI helpers: converting dp to pixels for the current display, and showing a progress dialog
 * whose spinner is tinted with the accent colour.
 */
package com.selrito.photomontage.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.selrito.photomontage.R;

public class Generic {

	public static float dpToPx(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Multiplies dp by the display density, e.g. 8dp at a density of 2.0 gives 16px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}

	@SuppressWarnings("UnusedReturnValue")
	public static ProgressDialog showProgressDialog(Context context, int messageId) {
		ProgressDialog progressDialog = new ProgressDialog(
				context,
				R.style.AppCompatProgressBarStyle
		);

		progressDialog.setMessage(context.getString(messageId));
		// The dialog builds its views when first shown, so the progress bar is looked up only
		// after show().
		progressDialog.show();

		ProgressBar progressBar = progressDialog.findViewById(android.R.id.progress);
		if(progressBar != null)
			progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);

		return progressDialog;
	}
}
