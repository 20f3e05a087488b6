/*
 * Shows shapes from an array of drawable ids and highlights one through a static selection that
 * outlives any adapter instance. The adapter never changes that selection itself; it only reports
 * taps.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallato.landscape.bedroomphotoframes.pv1.R;

/**
 * The shape list; selectedItem marks the chosen one (null: none).
 */
public class ShapeAdapter extends RecyclerView.Adapter {

    public static Integer selectedItem;

    public interface OnShapeClickListener {
        void onShapeClick(int position);
    }

    private final Context context;
    private final int[] shapeResIds;
    private final OnShapeClickListener listener;

    public ShapeAdapter(Context context, int[] shapeResIds, OnShapeClickListener listener) {
        this.context = context;
        this.shapeResIds = shapeResIds;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shape, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        view.setImageResource(shapeResIds[position]);
        // equals on the boxed position returns false when selectedItem is null, so with no
        // selection no item is activated. A changed selectedItem shows only after the item is
        // bound again.
        view.setActivated(Integer.valueOf(position).equals(selectedItem));
        // Reads the position at click time, so it stays right after items move; it is NO_POSITION
        // (-1) if the item was removed.
        view.setOnClickListener(v -> listener.onShapeClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return shapeResIds.length;
    }
}
