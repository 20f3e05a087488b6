/*
 * Shows downloaded frames from their stored local files. A tap sends the frame's index and file
 * URI to the background listener, with the flag false.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.adapter;

import android.content.Context;

import com.jallato.landscape.bedroomphotoframes.pv1.api.model.FrameResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.OnBgSelectedListener;

import java.util.ArrayList;

public class FrameAdapter extends ItemAdapter {
    private final OnBgSelectedListener listener;

    public FrameAdapter(Context context, ArrayList<FrameResponse.Frame> frames, OnBgSelectedListener listener) {
        super(context, localPaths(frames));
        this.listener = listener;
    }

    @Override
    void onItemClick(int position) {
        listener.onBgSelected(position, uri(position), false);
    }
}
