/*
 * A colour picker drawn as the hsl_palette image stretched to fill the view. On touch it snapshots
 * the rendered view once into a bitmap, clamps the touch point to that bitmap, reads the pixel
 * there as the chosen colour and reports it, with the point, to the listener; onDraw then marks
 * the point with a white circle. The constructor and setInitialColor seed the same colour and
 * point, which decide whether a marker shows before any touch.
 */
package com.selrito.photomontage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.selrito.photomontage.R;
import com.selrito.photomontage.entity.ColorPickerColor;
import com.selrito.photomontage.util.Generic;

public class ColorPickerView extends AppCompatImageView {

	@NonNull
	private OnColorPickerChangeListener mListener;
	private int mInitialColor;
	/**
	 * Created at the first touch from the drawing cache and reused by every later touch.
	 */
	protected Bitmap hotspots = null;
	private Paint paint = new Paint();
	private float touchedX, touchedY;

	public ColorPickerView(Context context,
						   @NonNull OnColorPickerChangeListener listener,
						   @NonNull ColorPickerColor colorPickerColor
	) {
		super(context);
		paint.setColor(Color.WHITE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		mListener = listener;
		mInitialColor = colorPickerColor.getColor();
		touchedX = colorPickerColor.getX();
		touchedY = colorPickerColor.getY();

		this.setImageResource(R.drawable.hsl_palette);
		this.setAdjustViewBounds(true);
		this.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.setDrawingCacheEnabled(true);

		if(hotspots == null) {
			Bitmap src = this.getDrawingCache();
			if(src != null)
				hotspots = Bitmap.createBitmap(src);
		}

		this.setDrawingCacheEnabled(false);

		float x = event.getX();
		float y = event.getY();

		// Clamping keeps getPixel in range: with a 300-pixel-wide snapshot, x = -4 becomes 0 and x
		// = 310 becomes 299.
		float fixedX = fixX(x, hotspots);
		float fixedY = fixY(y, hotspots);
		touchedX = fixedX;
		touchedY = fixedY;


		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mListener.onColorChanged(
					new ColorPickerColor(
						hotspots.getPixel((int) fixedX, (int) fixedY),
						touchedX,
						touchedY
					)
				);
				// On down the colour is reported first and tracking starts after it; up, cancel
				// and the pointer-up case below each end tracking.
				mListener.onStartTrackingTouch();
				invalidate();

				break;
			case MotionEvent.ACTION_MOVE:
				mListener.onColorChanged(
					new ColorPickerColor(
						hotspots.getPixel((int) fixedX, (int) fixedY),
						touchedX,
						touchedY
					)
				);
				invalidate();
				break;
			// getAction() keeps the pointer index bits, so this case matches only when the pointer
			// at index 0 lifts.
			case MotionEvent.ACTION_POINTER_UP:
				mListener.onStopTrackingTouch();
				break;
			case MotionEvent.ACTION_UP:
				// performClick keeps click handling and accessibility events working for this
				// overridden touch handler.
				performClick();
				mListener.onStopTrackingTouch();
				break;
			case MotionEvent.ACTION_CANCEL:
				mListener.onStopTrackingTouch();
				break;
			default:
				break;
		}
		// Consuming every event keeps the move and up events of the gesture coming to this view.
		return true;
	}

	private float fixX(float x, Bitmap bm) {
		if(x < 0)
			x = 0;
		else if(x >= bm.getWidth())
			x = bm.getWidth()-1;

		return x;
	}

	private float fixY(float y, Bitmap bm) {
		if(y < 0)
			y = 0;
		else if(y >= bm.getHeight())
			y = bm.getHeight()-1;

		return y;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Point (0,0) together with colour 0 means nothing is selected, so no marker is drawn. Nor
		// is one drawn into the touch snapshot, which must hold the palette alone.
		if((touchedX == 0 && touchedY == 0 && mInitialColor == 0) || isDrawingCacheEnabled())
			return;

		canvas.drawCircle(
			touchedX,
			touchedY,
			Generic.dpToPx(getContext(), 8f),
			paint
		);
	}

	public void setInitialColor(@NonNull ColorPickerColor colorPickerColor) {
		mInitialColor = colorPickerColor.getColor();
		touchedX = colorPickerColor.getX();
		touchedY = colorPickerColor.getY();
		invalidate();
	}

	public interface OnColorPickerChangeListener {
		void onColorChanged(@NonNull ColorPickerColor newColor);

		void onStartTrackingTouch();

		void onStopTrackingTouch();
	}
}
