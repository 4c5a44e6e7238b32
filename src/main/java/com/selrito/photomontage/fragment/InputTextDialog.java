/*
 * Collects a text entry and its style (color, font, bold, italic, shadow) into one Text object and
 * returns it to the host. The layout is extended in code: a color picker and a color preview strip
 * are appended to the root layout, and a font spinner plus three toggle buttons edit the same
 * Text. The soft keyboard opens when the activity is created and is hidden on pause, on back and
 * on save. On save the EditText content is copied into the Text; empty text simply goes back,
 * otherwise the listener receives the Text and the dialog pops itself.
 */
package com.selrito.photomontage.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrito.commons.entity.Text;
import com.selrito.commons.fragment.BackPressableFragment;
import com.selrito.photomontage.R;
import com.selrito.photomontage.adapter.FontSpinnerAdapter;
import com.selrito.photomontage.application.XApplication;
import com.selrito.photomontage.entity.ColorPickerColor;
import com.selrito.photomontage.util.Generic;
import com.selrito.photomontage.view.ColorPickerView;

public class InputTextDialog extends DialogFragment implements AdapterView.OnItemSelectedListener, BackPressableFragment {
    /**
     * A 25dp strip filled with the picker's current color; it starts black to match the Text
     * default.
     */
    protected ImageView colorPreview;
    protected EditText editText;
    /**
     * The single Text instance that every control edits and that is passed to the listener on
     * save.
     */
    protected Text text;
    protected OnInputTextDialogListener mListener;
    protected FirebaseAnalytics mFirebaseAnalytics;

    public interface OnInputTextDialogListener {
        void onInputTextDialogPositiveClicked(Text text);
    }

    public static InputTextDialog newInstance() {
        InputTextDialog fragment = new InputTextDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnInputTextDialogListener)
            mListener = (OnInputTextDialogListener) context;
        else {
            Fragment f = getParentFragment();
            if (f instanceof OnInputTextDialogListener)
                mListener = (OnInputTextDialogListener) f;
            else
                throw new ClassCastException(context.toString() + " or " + getParentFragment().toString() + " must implement" + OnInputTextDialogListener.class.toString());
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    public boolean onBackPressed() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        this.getFragmentManager().popBackStackImmediate();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext().getApplicationContext());

        text = new Text(
                Color.BLACK,
                getResources().getDimension(R.dimen.defaultTextSize),
                "",
                false,
                "",
                false,
                false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_text, container, false);
        initUi(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set screen name.
        XApplication.trackScreenName(getContext(), getClass().getSimpleName());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), getClass().getSimpleName(), null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initToolbar();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Installing the toolbar as the support action bar with home-as-up enabled is what delivers
     * android.R.id.home to onOptionsItemSelected.
     */
    private void initToolbar() {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.input_text);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText != null)
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.full_screen_dialog_context_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.fs_action_save);
        if (item != null) {
            menu.findItem(R.id.fs_action_save).setEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.fs_action_save:
                if (getView() != null) {
                    EditText et = getView().findViewById(R.id.et_text);
                    text.setText(et.getText().toString());
                }
                if (text.getText().isEmpty()) {
                    getActivity().onBackPressed();
                } else {
                    if (mListener != null) {
                        mListener.onInputTextDialogPositiveClicked(text);
                    }

                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (editText != null) {
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    this.getFragmentManager().popBackStackImmediate();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The spinner listener is attached before the adapter, so the spinner's initial selection also
     * runs through onItemSelected and applies the first font.
     */
    private void initUi(View view) {
        createColorPreview(view);

        Spinner spinner = view.findViewById(R.id.sp_font);
        spinner.setOnItemSelectedListener(this);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = FontSpinnerAdapter.createFromResource(getActivity(), R.array.font_name_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        editText = view.findViewById(R.id.et_text);
        editText.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());

        View btnShadow = view.findViewById(R.id.btn_text_shadow);
        btnShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state and the Text flag are flipped together so they stay
                // in step.
                v.setSelected(!v.isSelected());
                text.setShadow(!text.isShadow());
                if (text.isShadow()) {
                    // Shadow radius 5, offset 2 across and 5 down, in black. A zero radius and
                    // color remove it again.
                    editText.setShadowLayer(5, 2, 5, Color.BLACK);
                } else {
                    editText.setShadowLayer(0, 0, 0, 0);
                }
            }
        });
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

        View btnBold = view.findViewById(R.id.btn_text_bold);
        btnBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                text.setBold(!text.isBold());
            }
        });
        View btnItalic = view.findViewById(R.id.btn_text_italic);
        btnItalic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                text.setItalic(!text.isItalic());
            }
        });
    }

    /**
     * Appends, in this order, a 200dp color picker with an 8dp top margin and then the 25dp
     * preview strip, both to root_layout.
     */
    private void createColorPreview(View view) {
        ColorPickerView.OnColorPickerChangeListener listener = new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerColor pickerColor) {
                // Picker changes update the Text color and the preview together.
                text.setColor(pickerColor.getColor());
                colorPreview.setBackgroundColor(pickerColor.getColor());
            }

            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onStopTrackingTouch() {

            }
        };
        ColorPickerView picker = new ColorPickerView(getActivity(),
                listener,
                new ColorPickerColor(0, 0.0f, 0.0f));
        LinearLayoutCompat.LayoutParams colorPickerParams = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                (int) Generic.dpToPx(getContext(), 200));
        colorPickerParams.topMargin = (int) Generic.dpToPx(getContext(), 8);
        picker.setLayoutParams(colorPickerParams);

        ((ViewGroup) view.findViewById(R.id.root_layout)).addView(picker);

        // add color preview
        LinearLayoutCompat.LayoutParams cpParams = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                (int) com.selrito.commons.util.Generic.dpToPx(getContext(), 25));
        colorPreview = new ImageView(getActivity());
        colorPreview.setLayoutParams(cpParams);
        colorPreview.setBackgroundColor(Color.BLACK);
        ((ViewGroup) view.findViewById(R.id.root_layout)).addView(colorPreview);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // An item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)
        String[] fontArray = getResources().getStringArray(R.array.font_array);
        String font = fontArray[position];
        text.setFont(font);
        if (!text.getFont().isEmpty()) {
            editText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + text.getFont()));
        } else {
            editText.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }
}
