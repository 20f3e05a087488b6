/*
 * Lists the frames of one server response as thumbnails. A tap saves the frame through the shared
 * save step into a FrameStore, then gives the frame's store position and file URI to the
 * background listener.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.fragment;

import android.content.Context;

import com.jallato.landscape.bedroomphotoframes.pv1.api.local.FrameStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.FrameResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.OnBgSelectedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FrameListFragment extends ItemListFragment {
    private final OnBgSelectedListener listener;
    private final ArrayList<FrameResponse.Frame> items;

    public FrameListFragment(OnBgSelectedListener listener, FrameResponse response, boolean b) {
        this.listener = listener;
        this.items = response.getFrames();
    }

    @Override
    List<String> thumbnails() {
        return images(items);
    }

    @Override
    Runnable download(Context context, int index) throws IOException {
        FrameResponse.Frame item = items.get(index);
        int position = save(context, new FrameStore(), item, "frame");
        // The position is computed on the worker thread before this lambda is built. The callback,
        // which runs later on the main thread, gets the index the store had just after the add.
        return () -> listener.onBgSelected(position, "file://" + item.getLocalPath(), true);
    }
}
