/*
 * Shows three scale modes (uniform, width only, height only) as radio buttons and forwards each
 * click to a listener found on the host activity or parent fragment. onCreate reads a
 * PaintOptionsFragmentRequest from the arguments for the tool icon, and initUi sets that icon and
 * tints it and the radio buttons only on first creation. A handler posts dismissRunnable 3 seconds
 * after each resume and drops every pending callback on pause.
 */
package com.selrito.photomontage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.selrito.commons.util.DrawableTintHelper;
import com.selrito.commons.util.Generic;
import com.selrito.photomontage.R;
import com.selrito.photomontage.entity.PaintOptionsFragmentRequest;

public class ScaleOptionsDialog extends DialogFragment {
    private OnScaleOptionsDialogListener mListener;
    private int toolImageResource;
    /**
     * The no-argument Handler uses the Looper of the thread that builds the fragment; onResume
     * posts to it and onPause clears it.
     */
    private final Handler handler = new Handler();
    final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * The request is stored as a Serializable under "request", which onCreate reads back.
     */
    public static ScaleOptionsDialog newInstance(PaintOptionsFragmentRequest request) {
        ScaleOptionsDialog fragment = new ScaleOptionsDialog();
        Bundle args = new Bundle();
        args.putSerializable("request", request);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Prefers the host activity, then the parent fragment; with neither, a ClassCastException
        // is thrown.
        if (context instanceof OnScaleOptionsDialogListener) {
            mListener = (OnScaleOptionsDialogListener) context;
        } else {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof OnScaleOptionsDialogListener) {
                mListener = (OnScaleOptionsDialogListener) parentFragment;
            } else {
                throw new ClassCastException(context.toString() + " or " + getParentFragment().toString() +
                        " must implement" + OnScaleOptionsDialogListener.class.toString());
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, toolImageResource stays 0.
        if (getArguments() != null) {
            PaintOptionsFragmentRequest request = (PaintOptionsFragmentRequest) getArguments().getSerializable("request");
            Generic.isNull(request);
            toolImageResource = request.getToolImageResource();
        }
    }

    @Override
    public void onResume() {
        // Each resume schedules dismissRunnable after 3000 ms; onPause removes every callback and
        // message with a null token, so a pause within 3 seconds cancels it.
        super.onResume();

        //Start timeout
        handler.postDelayed(dismissRunnable, 3000);
    }

    @Override
    public void onPause() {
        //Stop timeout
        handler.removeCallbacksAndMessages(null);
        dismissRunnable.run();

        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scale_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each radio button calls its own listener method; the checked state is never read here.
        view.findViewById(R.id.radio_scale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored once onDetach has cleared the listener.
                if (mListener == null) return;
                mListener.onScaleSelected();
            }
        });

        view.findViewById(R.id.radio_scale_width).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) return;
                mListener.onScaleWidthSelected();
            }
        });

        view.findViewById(R.id.radio_scale_height).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) return;
                mListener.onScaleHeightSelected();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initUi runs only when there is no saved state, so the icon and tints are applied on
        // first creation only.
        if (savedInstanceState == null) {
            initUi();
        }
    }

    /**
     * Gets one callback per scale mode, each time its radio button is clicked.
     */
    public interface OnScaleOptionsDialogListener {
        void onScaleSelected();

        void onScaleWidthSelected();

        void onScaleHeightSelected();
    }

    private void initUi() {
        Generic.isNull(getView());

        // Uses the image view's context to tint the tool icon and all three radio buttons with
        // colorTintActiveIcon.
        ImageView toolImageView = getView().findViewById(R.id.iv_tool);
        toolImageView.setImageResource(toolImageResource);

        Context context = toolImageView.getContext();
        DrawableTintHelper.tint(context, toolImageView, R.attr.colorTintActiveIcon);

        RadioButton radioButtonScale = getView().findViewById(R.id.radio_scale);
        RadioButton radioButtonScaleWidth = getView().findViewById(R.id.radio_scale_width);
        RadioButton radioButtonScaleHeight = getView().findViewById(R.id.radio_scale_height);
        DrawableTintHelper.tint(context, radioButtonScale, R.attr.colorTintActiveIcon);
        DrawableTintHelper.tint(context, radioButtonScaleWidth, R.attr.colorTintActiveIcon);
        DrawableTintHelper.tint(context, radioButtonScaleHeight, R.attr.colorTintActiveIcon);
    }
}
