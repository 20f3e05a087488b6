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
public class ShapeAdapter extends RecyclerView.a_2 {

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
    public RecyclerView.x a(ViewGroup parent, int viewType) {
        return new RecyclerView.x(LayoutInflater.from(context).inflate(R.layout.item_shape, parent, false));
    }

    @Override
    public void a(RecyclerView.x holder, int position) {
        ImageView view = (ImageView) holder.a;
        view.setImageResource(shapeResIds[position]);
        view.setActivated(Integer.valueOf(position).equals(selectedItem));
        view.setOnClickListener(v -> listener.onShapeClick(holder.e()));
    }

    @Override
    public int a() {
        return shapeResIds.length;
    }
}
