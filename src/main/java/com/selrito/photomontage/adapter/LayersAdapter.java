/*
 * Shows each layer as a 48dp thumbnail in a RecyclerView. Tap and long-press are forwarded to the
 * listener with that Layer. The thumbnail, selected state and padding are rebuilt on every bind
 * from the layer's graphical object, so the view follows the layer's current selection.
 */
package com.selrito.photomontage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrito.commons.util.Generic;
import com.selrito.photomontage.R;
import com.selrito.photomontage.entity.Layer;
import com.selrito.photomontage.view.GalleryImageView;

import java.util.List;

public class LayersAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onLayerItemClick(Layer layer);

        void onLayerItemLongClick(Layer layer);
    }

    private final OnItemClickListener mListener;
    private Context mContext;
    /**
     * Kept by reference, so changes made by the caller show only after a notify call.
     */
    private List<Layer> mLayers;

    public LayersAdapter(Context context, OnItemClickListener listener, List<Layer> layers) {
        mContext = context;
        this.mLayers = layers;
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_layers, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // Binding is skipped when the list is empty.
        if (!mLayers.isEmpty()) {
            final Layer layer = mLayers.get(position);
            GalleryImageView imageView = viewHolder.mView.findViewById(R.id.iv_project);

            imageView.setImageBitmap(layer.getGenericGraphicalObject().getThumbnail(mContext));
            imageView.setBackgroundResource(R.drawable.gallery_image_view);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // New listeners are created on each bind and capture the final layer, so a recycled
            // holder reports the layer it now shows.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onLayerItemClick(layer);
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mListener.onLayerItemLongClick(layer);
                    // Returning true consumes the long press, so it is not also delivered as a
                    // click.
                    return true;
                }
            });
            // Forces a fixed 48dp square on every bind, replacing whatever layout params the
            // inflated layout gave the view.
            imageView.setLayoutParams(new FrameLayout.LayoutParams((int) Generic.dpToPx(mContext, 48), (int) Generic.dpToPx(mContext, 48)));

            imageView.setSelected(layer.getGenericGraphicalObject().isSelected());

            // Padding is reset to 0 when the layer is not selected, so a recycled holder does not
            // keep the selected padding.
            int padding = 0;

            if (imageView.isSelected())
                padding = mContext.getResources().getDimensionPixelSize(R.dimen.gallery_image_view_padding);

            imageView.setPadding(padding, padding, padding, padding);
        }
    }

    @Override
    public int getItemCount() {
        return mLayers == null ? 0 : mLayers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
        }
    }

}
