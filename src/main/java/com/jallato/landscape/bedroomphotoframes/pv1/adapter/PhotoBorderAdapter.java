/*
 * Lists downloaded photo borders as thumbnails. A tap reports the border's index and file URI to
 * the photo-border listener, with the flag false, in the same shape as the background-border
 * adapter.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.adapter;

import android.content.Context;

import com.jallato.landscape.bedroomphotoframes.pv1.api.model.BorderResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.OnPhotoBorderSelectedListener;

import java.util.ArrayList;

public class PhotoBorderAdapter extends ItemAdapter {
    private final OnPhotoBorderSelectedListener listener;

    public PhotoBorderAdapter(Context context, ArrayList<BorderResponse.Border> borders, OnPhotoBorderSelectedListener listener) {
        super(context, localPaths(borders));
        this.listener = listener;
    }

    @Override
    void onItemClick(int position) {
        listener.onPhotoBorderSelected(position, uri(position), false);
    }
}
