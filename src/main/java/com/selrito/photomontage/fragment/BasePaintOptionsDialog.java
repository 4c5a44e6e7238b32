/*
 * Lets the user pick a brush size with a slider in a non-modal dialog at the bottom of the screen,
 * and previews the size as a filled circle drawn into an off-screen bitmap. That bitmap is shown
 * in an ImageView that belongs to the host activity. onCreate reads the starting size and tool
 * icon from the request and draws the first circle; initUi then wires the slider, which updates
 * paintSize, notifies the listener and redraws. A shared Handler hides the preview three seconds
 * after resume and one second after a drag, cancels the hide during a drag, and forces it at
 * pause.
 */
package com.selrito.photomontage.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.selrito.commons.util.DrawableTintHelper;
import com.selrito.commons.util.Generic;
import com.selrito.photomontage.R;
import com.selrito.photomontage.entity.PaintOptionsFragmentRequest;

public abstract class BasePaintOptionsDialog extends DialogFragment {

	private static final String ARG_REQUEST = "request";
	/**
	 * Brush radius in pixels, used for the preview circle and reported to the listener.
	 */
	private float paintSize;
	private int toolImageResource;
	/**
	 * Looked up in the activity's layout, not this dialog's, and null until initUi runs.
	 */
	private ImageView preview;
	private Paint previewPaint;
	private Bitmap previewBitmap;
	private Canvas previewCanvas;
	private OnPaintOptionsDialogListener mListener;
	private final Handler handler = new Handler();
	final Runnable dismissRunnable = new Runnable() {
		public void run() {
			if (preview != null) {
				preview.setVisibility(View.GONE);
			}
		}
	};

	public static PaintOptionsDialog newInstance(PaintOptionsFragmentRequest request) {
		PaintOptionsDialog fragment = new PaintOptionsDialog();
		Bundle args = new Bundle();
		args.putSerializable(ARG_REQUEST, request);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			PaintOptionsFragmentRequest request = (PaintOptionsFragmentRequest) getArguments()
					.getSerializable(ARG_REQUEST);
			Generic.isNull(request);
			paintSize = request.getPaintSize();
			toolImageResource = request.getToolImageResource();
		}

		initPreview();

		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		handler.postDelayed(dismissRunnable,
				3000);
	}

	@Override
	public void onPause() {
		// Cancels every pending hide so none fires after pause, then hides the preview at once.
		handler.removeCallbacksAndMessages(null);
		dismissRunnable.run();

		super.onPause();
	}

	private void initPreview() {
		previewPaint = new Paint();
		previewPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

		previewCanvas = new Canvas();

		int maxPaintSize = (int) Math.ceil(getResources().getDimension(R.dimen.drawPaintMaxSize));
		previewBitmap = Bitmap.createBitmap(maxPaintSize, maxPaintSize, Bitmap.Config.ARGB_8888);
		previewCanvas.setBitmap(previewBitmap);
		drawPreview();
	}

	private void drawPreview() {
		// Integer division runs first: a 41px bitmap gives a center of 20, not 20.5.
		float previewCenter = previewBitmap.getWidth() / 2;

		// CLEAR erases the previous circle, so shrinking the size does not leave the larger one
		// behind.
		previewCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		previewCanvas.drawCircle(previewCenter, previewCenter, paintSize, previewPaint);

		if (preview != null) {
			preview.setVisibility(View.VISIBLE);
			preview.setImageBitmap(previewBitmap);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_paint_options, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState == null) {
			initUi();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (dialog.getWindow() != null) {
			// Touches outside the dialog reach the windows behind it, and without dimming the
			// image stays visible.
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		}
		return dialog;
	}

	private void initUi() {
		Generic.isNull(getView());

		ImageView ivTool = getView().findViewById(R.id.iv_tool);
		ivTool.setImageResource(toolImageResource);
		DrawableTintHelper.tint(ivTool.getContext(), ivTool, R.attr.colorTintActiveIcon);

		preview = getActivity().findViewById(R.id.iv_preview);
		preview.setImageBitmap(previewBitmap);
		preview.setVisibility(View.VISIBLE);

		SeekBar seekBar = getView().findViewById(R.id.sb_paint_size);
		float maxPaintSize = getResources().getDimension(R.dimen.drawPaintMaxSize);
		// Progress is in tenths of a pixel: a 40px maximum gives a max of 200 and a radius of 20,
		// half the bitmap side, so the largest circle just fits.
		seekBar.setMax((int) (5 * maxPaintSize));
		// Set before the listener is attached, so this initial value is not reported to mListener.
		seekBar.setProgress(Math.round(paintSize * 10));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				paintSize = progress / 10f;
				// Clamped so that progress 0 still gives a usable brush; setListener must have
				// been called by now, as mListener is used without a null check.
				paintSize = Math.max(paintSize, getResources().getDimension(R.dimen.drawPaintMinSize));
				mListener.onPaintSizeChanged(paintSize);
				drawPreview();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				showLayout();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				handler.postDelayed(dismissRunnable, 1000);
			}
		});
	}

	public void setListener(OnPaintOptionsDialogListener listener) {
		mListener = listener;
	}

	private void showLayout() {
		// Removing all callbacks keeps the preview visible for the whole drag.
		handler.removeCallbacksAndMessages(null);
	}

	public interface OnPaintOptionsDialogListener {
		void onPaintSizeChanged(float paintSize);
	}
}
