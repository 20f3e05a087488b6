/*
 * Lists every overlay of all groups as one flat thumbnail list. A tap saves the overlay through
 * the shared save step into an OverlayStore, then passes its stored position and file URI to the
 * overlay listener.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.fragment;

import android.content.Context;

import com.jallato.landscape.bedroomphotoframes.pv1.api.local.OverlayStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.OverlayResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.OnOverlaySelectedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OverlayListFragment extends ItemListFragment {
    private final OnOverlaySelectedListener listener;
    private final ArrayList<OverlayResponse.Group.Overlay> items = new ArrayList<>();

    public OverlayListFragment(OnOverlaySelectedListener listener, ArrayList<OverlayResponse.Group> groups) {
        this.listener = listener;
        // Groups are flattened in order, so a thumbnail index counts across groups. With groups of
        // 3 and 2 overlays, index 4 is the second overlay of the second group.
        for (OverlayResponse.Group group : groups) {
            items.addAll(group.getOverlays());
        }
    }

    @Override
    List<String> thumbnails() {
        return images(items);
    }

    @Override
    Runnable download(Context context, int index) throws IOException {
        OverlayResponse.Group.Overlay item = items.get(index);
        int position = save(context, new OverlayStore(), item, "overlay");
        return () -> listener.onOverlaySelected(position, "file://" + item.getLocalPath(), true);
    }
}
