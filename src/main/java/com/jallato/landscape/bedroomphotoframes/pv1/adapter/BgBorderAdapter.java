/*
 * Shows downloaded background borders as thumbnails and reports a tapped one to the listener with
 * its index and file URI. It passes false for the flag that BgBorderListFragment sets to true
 * after a download.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.adapter;

import android.content.Context;

import com.jallato.landscape.bedroomphotoframes.pv1.api.model.BorderResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.OnBgBorderSelectedListener;

import java.util.ArrayList;

public class BgBorderAdapter extends ItemAdapter {
    private final OnBgBorderSelectedListener listener;

    public BgBorderAdapter(Context context, ArrayList<BorderResponse.Border> borders, OnBgBorderSelectedListener listener) {
        super(context, localPaths(borders));
        this.listener = listener;
    }

    @Override
    void onItemClick(int position) {
        listener.onBgBorderSelected(position, uri(position), false);
    }
}
