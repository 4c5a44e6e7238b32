/*
 * Spinner adapter whose labels come from a text array and whose rows are each drawn in their own
 * font. The row position indexes R.array.font_array to get a file name under assets/fonts. An
 * empty entry falls back to the default normal typeface. The closed spinner view and the drop-down
 * rows apply the same rule.
 */
package com.selrito.photomontage.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selrito.photomontage.R;

public class FontSpinnerAdapter<T> extends ArrayAdapter<CharSequence> {

    public FontSpinnerAdapter(Context context, int resource, CharSequence[] textArray) {
        super(context, resource, textArray);
    }

    /**
     * Builds the adapter from a text array resource, like ArrayAdapter.createFromResource, but
     * returns this subclass so the fonts are applied.
     */
    public static FontSpinnerAdapter<CharSequence> createFromResource(Context context, int textArrayResId, int textViewResId) {
        CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
        return new FontSpinnerAdapter<>(context, textViewResId, strings);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView) super.getDropDownView(position, convertView, parent);
        // font_array must have an entry for every position of the label array, in the same order,
        // or the lookup runs past its end.
        String[] values = getContext().getResources().getStringArray(R.array.font_array);

        if (!values[position].isEmpty())
            v.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + values[position]));
        else
            v.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView) super.getView(position, convertView, parent);
        // Same lookup as the drop-down rows, so the selected item shows in its own font.
        String[] values = getContext().getResources().getStringArray(R.array.font_array);

        if (!values[position].isEmpty())
            v.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + values[position]));
        else
            v.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        return v;
    }

}
