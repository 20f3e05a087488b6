/*
 * Lists downloaded overlays as one flat list of thumbnails, not grouped as in OverlayResponse. A
 * tap passes the overlay's index and file URI to the overlay listener, with the flag false.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.adapter;

import android.content.Context;

import com.jallato.landscape.bedroomphotoframes.pv1.api.model.OverlayResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.OnOverlaySelectedListener;

import java.util.ArrayList;

public class OverlayAdapter extends ItemAdapter {
    private final OnOverlaySelectedListener listener;

    public OverlayAdapter(Context context, ArrayList<OverlayResponse.Group.Overlay> overlays, OnOverlaySelectedListener listener) {
        super(context, localPaths(overlays));
        this.listener = listener;
    }

    @Override
    void onItemClick(int position) {
        listener.onOverlaySelected(position, uri(position), false);
    }
}
