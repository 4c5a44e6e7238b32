/*
 * Shows a bottom-anchored dialog with a color picker and four sliders for brightness, saturation,
 * contrast and alpha, each reporting its value to one listener as it moves. The constructor copies
 * the starting values from the request. onCreate sets up the window, inserts the picker view and
 * wires each slider, and the reset button puts every control back to those starting values. While
 * a control is dragged, the panel background turns transparent and the other rows fade to 0.3
 * alpha; showAll restores them when the drag ends. setListener must be called before the user
 * touches a control, since the callbacks use mListener without a null check.
 */
package com.selrito.photomontage.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.selrito.photomontage.R;
import com.selrito.photomontage.entity.ColorPickerColor;
import com.selrito.photomontage.entity.ColorPickerDialogRequest;
import com.selrito.photomontage.util.Generic;
import com.selrito.photomontage.view.ColorPickerView;

public class ColorPickerDialog extends Dialog {
	private OnColorPickerDialogListener mListener;
	private ColorPickerView colorPickerView;
	/**
	 * Starting values from the request; reset returns every control to these.
	 */
	private ColorPickerColor mInitialColor;
	private float mBrightnessPorgress;
	private float mContrastPorgress;
	private float mSaturationPorgress;
	private float mAlphaPorgress;

	public ColorPickerDialog(Context context, ColorPickerDialogRequest request) {
		super(context);
		mInitialColor = request.getInitialColor();
		mBrightnessPorgress = request.getBrightness();
		mContrastPorgress = request.getContrast();
		mSaturationPorgress = request.getSaturation();
		mAlphaPorgress = request.getAlpha();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fragment_color_picker);

		if (getWindow() != null) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			// With a transparent window background, the root layout's own background decides what
			// shows, and the show and hide methods switch it between white and transparent.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		initSelectorColor();
		initSbBrightness();
		initSbSaturation();
		initSbContrast();
		initSbAlpha();

		findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SeekBar seekBarBrightness = findViewById(R.id.sb_brightness);
				// SeekBar reports onProgressChanged only when the progress actually differs, so
				// each value is also sent explicitly to be sure the listener receives it.
				seekBarBrightness.setProgress((int) mBrightnessPorgress + 255);
				mListener.onBrightnessChangeListener(seekBarBrightness.getProgress() - 255);

				SeekBar seekBarSaturation = findViewById(R.id.sb_saturation);
				// Same mapping as in initSbSaturation: a starting saturation of 1.0 gives progress
				// 100 on a max of 200.
				seekBarSaturation.setProgress((int) (mSaturationPorgress * (seekBarSaturation.getMax() / 2)));
				mListener.onSaturationChanged(((float)(seekBarSaturation.getProgress()) / (seekBarSaturation.getMax() / 2)));

				SeekBar seekBarContrast = findViewById(R.id.sb_contrast);
				seekBarContrast.setProgress((int) (mContrastPorgress * (seekBarContrast.getMax() / 2)));
				mListener.onContrastChangeListener(((float)(seekBarContrast.getProgress()) / (seekBarContrast.getMax() / 2)));

				SeekBar seekBarAlpha = findViewById(R.id.sb_alpha);
				seekBarAlpha.setProgress((int) mAlphaPorgress);
				mListener.onAlphaChanged(seekBarAlpha.getProgress());

				colorPickerView.setInitialColor(mInitialColor);
				mListener.onColorChanged(mInitialColor);
			}
		});
	}

	private void initSelectorColor() {
		ViewGroup.LayoutParams colorPickerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Math.round(Generic.dpToPx(getContext(), 150)));
		ColorPickerView.OnColorPickerChangeListener colorPickerChangeListener = new ColorPickerView.OnColorPickerChangeListener() {
			@Override
			public void onColorChanged(ColorPickerColor color) {
				mListener.onColorChanged(color);
			}

			@Override
			public void onStartTrackingTouch() {
				hideOnColorPick();
			}

			@Override
			public void onStopTrackingTouch() {
				showAll();
			}
		};
		colorPickerView = new ColorPickerView(getContext(), colorPickerChangeListener, mInitialColor);
		colorPickerView.setLayoutParams(colorPickerParams);
		ViewGroup layout = findViewById(R.id.root_layout);
		// Index 1 places the picker right after the root layout's first child.
		layout.addView(colorPickerView, 1);
	}

	private void initSbSaturation() {
		SeekBar seekBar = findViewById(R.id.sb_saturation);
		// The max is set before the progress because the default max is 100, so a progress of 150
		// would otherwise be clamped.
		seekBar.setMax(200);
		seekBar.setProgress((int)(mSaturationPorgress * (seekBar.getMax() / 2)));
		// The listener is attached after the initial progress is set, so no callback fires during
		// onCreate.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress maps linearly to the range 0 to 2: progress 150 gives 150 / 100 = 1.5.
				float currentSaturation = (float)progress / (seekBar.getMax() / 2);
				mListener.onSaturationChanged(currentSaturation);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				hideOnSbSaturation();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				showAll();
			}
		});
	}

	private void initSbBrightness() {
		SeekBar seekBar = findViewById(R.id.sb_brightness);
		// The range 0 to 510 holds a signed offset: progress 0 is -255, progress 255 is 0, and
		// progress 510 is +255.
		seekBar.setMax(255 * 2);
		// A starting brightness of -100 becomes progress 155.
		seekBar.setProgress((int) mBrightnessPorgress + 255);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mListener.onBrightnessChangeListener(progress - 255);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				hideOnSbBrightness();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				showAll();
			}
		});
	}

	private void initSbContrast() {
		SeekBar seekBar = findViewById(R.id.sb_contrast);
		seekBar.setMax(200);
		// Same mapping as saturation: a contrast of 0.5 gives progress 50.
		seekBar.setProgress((int)(mContrastPorgress * (seekBar.getMax() / 2)));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				float currentContrast = (float)progress / (seekBar.getMax() / 2);
				mListener.onContrastChangeListener(currentContrast);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				hideOnSbContrast();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				showAll();
			}
		});
	}

	private void initSbAlpha() {
		SeekBar seekBar = findViewById(R.id.sb_alpha);
		// Alpha passes through unchanged, from 0 to 255.
		seekBar.setMax(255);
		seekBar.setProgress((int) mAlphaPorgress);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mListener.onAlphaChanged(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				hideOnSbAlpha();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				showAll();
			}
		});
	}

	/**
	 * Undoes every hide method, restoring the white background and full opacity on all rows, the
	 * button and the picker.
	 */
	private void showAll() {
		if (getWindow() != null) {
			findViewById(R.id.root_layout).setBackgroundColor(Color.WHITE);
		}
		findViewById(R.id.tr_contrast).setAlpha(1);
		findViewById(R.id.tr_brightness).setAlpha(1);
		findViewById(R.id.tr_saturation).setAlpha(1);
		findViewById(R.id.tr_alpha).setAlpha(1);
		findViewById(R.id.btn_reset).setAlpha(1);
		colorPickerView.setAlpha(1);
	}

	/**
	 * Fades every slider row and the reset button but leaves the picker at full opacity.
	 */
	private void hideOnColorPick() {
		if (getWindow() != null) {
			findViewById(R.id.root_layout).setBackgroundColor(Color.TRANSPARENT);
		}
		findViewById(R.id.tr_contrast).setAlpha(0.3f);
		findViewById(R.id.tr_brightness).setAlpha(0.3f);
		findViewById(R.id.tr_saturation).setAlpha(0.3f);
		findViewById(R.id.tr_alpha).setAlpha(0.3f);
		findViewById(R.id.btn_reset).setAlpha(0.3f);
	}

	/**
	 * Fades the picker and every row except brightness, which stays fully opaque while dragged.
	 */
	private void hideOnSbBrightness() {
		if (getWindow() != null) {
			findViewById(R.id.root_layout).setBackgroundColor(Color.TRANSPARENT);
		}
		findViewById(R.id.tr_contrast).setAlpha(0.3f);
		findViewById(R.id.tr_saturation).setAlpha(0.3f);
		findViewById(R.id.btn_reset).setAlpha(0.3f);
		findViewById(R.id.tr_alpha).setAlpha(0.3f);
		colorPickerView.setAlpha(0.3f);
	}

	/**
	 * Fades everything except the saturation row.
	 */
	private void hideOnSbSaturation() {
		if (getWindow() != null) {
			findViewById(R.id.root_layout).setBackgroundColor(Color.TRANSPARENT);
		}
		findViewById(R.id.tr_contrast).setAlpha(0.3f);
		findViewById(R.id.tr_brightness).setAlpha(0.3f);
		findViewById(R.id.btn_reset).setAlpha(0.3f);
		findViewById(R.id.tr_alpha).setAlpha(0.3f);
		colorPickerView.setAlpha(0.3f);
	}

	/**
	 * Fades everything except the contrast row.
	 */
	private void hideOnSbContrast() {
		if (getWindow() != null) {
			findViewById(R.id.root_layout).setBackgroundColor(Color.TRANSPARENT);
		}
		findViewById(R.id.tr_saturation).setAlpha(0.3f);
		findViewById(R.id.tr_brightness).setAlpha(0.3f);
		findViewById(R.id.btn_reset).setAlpha(0.3f);
		findViewById(R.id.tr_alpha).setAlpha(0.3f);
		colorPickerView.setAlpha(0.3f);
	}

	/**
	 * Fades everything except the alpha row.
	 */
	private void hideOnSbAlpha() {
		if (getWindow() != null) {
			findViewById(R.id.root_layout).setBackgroundColor(Color.TRANSPARENT);
		}
		findViewById(R.id.tr_saturation).setAlpha(0.3f);
		findViewById(R.id.tr_brightness).setAlpha(0.3f);
		findViewById(R.id.btn_reset).setAlpha(0.3f);
		findViewById(R.id.tr_contrast).setAlpha(0.3f);
		colorPickerView.setAlpha(0.3f);
	}

	public void setListener(OnColorPickerDialogListener listener) {
		mListener = listener;
		// Cancelling the dialog, such as with the back key, forwards onCancel to the listener when
		// one is set.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onCancel();
				}
			}
		});
	}

	/**
	 * Values arrive in the slider mappings: brightness from -255 to 255, saturation and contrast
	 * from 0 to 2, and alpha from 0 to 255.
	 */
	public interface OnColorPickerDialogListener {
		void onColorChanged(ColorPickerColor color);
		void onSaturationChanged(float saturation);
		void onBrightnessChangeListener(int brightness);
		void onAlphaChanged(int alpha);
		void onCancel();
		void onContrastChangeListener(float mContrast);
	}
}
