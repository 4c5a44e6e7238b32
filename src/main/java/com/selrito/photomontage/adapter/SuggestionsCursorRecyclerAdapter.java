/*
 * Binds the rows of a Cursor to a RecyclerView by copying the string values of the named columns
 * into the TextViews with the matching ids. Column names are resolved to indices at construction
 * and again on every swapCursor, and clicking a row reports the value of the first mapped column.
 */
package com.selrito.photomontage.adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrito.photomontage.R;

public class SuggestionsCursorRecyclerAdapter
  extends CursorRecyclerAdapter<SuggestionsCursorRecyclerAdapter.SimpleViewHolder> {

  private final OnItemClickListener mListener;
  private String[] mOriginalFrom;
  private int[] mTo;
  private int[] mFrom;
  private int mLayout;

  public SuggestionsCursorRecyclerAdapter(int layout, Cursor c, String[] from, int[] to, OnItemClickListener listener) {
    super(c);

    mLayout = layout;
    mTo = to;
    mOriginalFrom = from;
    mListener = listener;
    findColumns(c, from);
  }

  /**
   * Reuses mFrom when the column count is unchanged; getColumnIndexOrThrow throws
   * IllegalArgumentException if a name is missing from the cursor, and a null cursor leaves the
   * mapping null.
   */
  private void findColumns(Cursor c, String[] from) {
    if (c != null) {
      int i;
      int count = from.length;
      if (mFrom == null || mFrom.length != count) {
        mFrom = new int[count];
      }
      for (i = 0; i < count; i++) {
        mFrom[i] = c.getColumnIndexOrThrow(from[i]);
      }
    }
    else {
      mFrom = null;
    }
  }

  @Override
  public SimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
    View v = inflater.inflate(mLayout, viewGroup, false);

    return new SimpleViewHolder(v, mTo);
  }

  @Override
  public void onBindViewHolder(SimpleViewHolder viewHolder, Cursor cursor) {
    // from and to are parallel arrays; the loop runs over mTo's length, so mFrom must have at
    // least as many entries.
    int count = mTo.length;
    int[] from = mFrom;

    for (int i = 0; i < count; i++) {
      viewHolder.views[i].setText(cursor.getString(from[i]));
    }

    // The first mapped column is read now and captured, so each bind installs a new listener that
    // holds this row's value.
    final String value = cursor.getString(from[0]);
    viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mListener.onItemClick(value);
      }
    });
  }

  @Override
  public Cursor swapCursor(Cursor cursor) {

      // Indices are resolved before the superclass installs the new cursor, so they match its
      // columns by the time rows are rebound.
      findColumns(cursor, mOriginalFrom);

      return super.swapCursor(cursor);
  }

  public static class SimpleViewHolder extends RecyclerView.ViewHolder {

    public TextView[] views;
    public View itemContainer;

    public SimpleViewHolder(View itemView, int[] to) {
      super(itemView);
      itemContainer = itemView.findViewById(R.id.item_container);
      views = new TextView[to.length];

      for (int i = 0; i < to.length; i++)
      {
        views[i] = itemView.findViewById(to[i]);
      }

    }
  }
  public interface OnItemClickListener {
    void onItemClick(String item);
  }
}
