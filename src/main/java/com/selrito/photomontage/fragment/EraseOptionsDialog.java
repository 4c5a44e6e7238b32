/*
 * Shows a bottom-centred, non-modal dialog with a tool icon and a seek bar for erase tolerance.
 * Each change is reported through the listener given to setListener. Starting values come from the
 * EraseOptionsFragmentRequest in the arguments. A Handler schedules dismissRunnable 3 seconds
 * after resume and 1 second after a drag ends. Starting a drag cancels anything pending, and
 * onPause cancels it and runs it at once.
 */
package com.selrito.photomontage.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.selrito.commons.util.DrawableTintHelper;
import com.selrito.commons.util.Generic;
import com.selrito.photomontage.R;
import com.selrito.photomontage.entity.EraseOptionsFragmentRequest;

public class EraseOptionsDialog extends DialogFragment {

    /**
     * Comes only from setListener, not from onAttach, and is called on every progress change.
     */
    protected OnEraseOptionsDialogListener mListener;

    /**
     * new Handler() is tied to the looper of the thread that creates the dialog.
     */
    private final Handler handler = new Handler();
    final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Starts from the request, then follows the seek bar within 0..150.
     */
    private int tollerance;
    private int toolImageResource;

    public static EraseOptionsDialog newInstance(EraseOptionsFragmentRequest request) {

        EraseOptionsDialog fragment = new EraseOptionsDialog();

        Bundle args = new Bundle();
        args.putSerializable("request", request);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            EraseOptionsFragmentRequest request = (EraseOptionsFragmentRequest) getArguments().getSerializable("request");
            Generic.isNull(request);

            tollerance = request.getTollerance();
            toolImageResource = request.getToolImageResource();
        }
        setStyle(STYLE_NO_TITLE, 0);
    }


    @Override
    public void onResume() {
        super.onResume();

        handler.postDelayed(dismissRunnable, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Passing null removes every pending callback and message on this handler, and then the
        // runnable runs directly.
        handler.removeCallbacksAndMessages(null);
        dismissRunnable.run();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_erase_options, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The UI is set up only on first creation, not when saved state exists.
        if(savedInstanceState == null)
            initUi();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if(dialog.getWindow() != null) {
            // FLAG_NOT_TOUCH_MODAL sends touches outside the dialog to the windows behind it.
            // Clearing DIM_BEHIND leaves the screen undimmed.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }

        return dialog;
    }

    private void initUi() {
        Generic.isNull(getView());

        ImageView toolImageView = getView().findViewById(R.id.iv_tool);
        toolImageView.setImageResource(toolImageResource);
        DrawableTintHelper.tint(toolImageView.getContext(), toolImageView, R.attr.colorTintActiveIcon);

        SeekBar seekBar = getView().findViewById(R.id.sb_tollerance);
        seekBar.setMax(150);
        // setProgress runs before the listener is attached, so the starting value is not reported
        // back.
        seekBar.setProgress(Math.round(tollerance));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so every progress change is stored and passed to the
                // listener.
                tollerance = progress;
                mListener.onEraseTolleranceChanged(tollerance);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A new drag cancels any pending dismissRunnable post.
                showLayout();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Schedules dismissRunnable 1 second after the user releases the seek bar.
                handler.postDelayed(dismissRunnable, 1000);
            }
        });

    }

    /**
     * Only cancels every pending post on the handler.
     */
    private void showLayout() {
        handler.removeCallbacksAndMessages(null);
    }

    public void setListener(OnEraseOptionsDialogListener listener) {
        mListener = listener;
    }


    public interface OnEraseOptionsDialogListener {
        void onEraseTolleranceChanged(int tollerance);
    }
}
