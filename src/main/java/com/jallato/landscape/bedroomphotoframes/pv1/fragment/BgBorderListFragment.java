/*
 * A download list for background borders. thumbnails() hands the items to images(), and download()
 * saves one item through a BgBorderStore. It then returns a callback that selects the saved border
 * with the flag true.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.fragment;

import android.content.Context;

import com.jallato.landscape.bedroomphotoframes.pv1.api.local.BgBorderStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.BorderResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.OnBgBorderSelectedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BgBorderListFragment extends ItemListFragment {
    private final OnBgBorderSelectedListener listener;
    private final ArrayList<BorderResponse.Border> items;

    public BgBorderListFragment(OnBgBorderSelectedListener listener, ArrayList<BorderResponse.Border> items, boolean b) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    List<String> thumbnails() {
        return images(items);
    }

    @Override
    Runnable download(Context context, int index) throws IOException {
        BorderResponse.Border item = items.get(index);
        int position = save(context, new BgBorderStore(), item, "bg_border");
        // The local path is read only when the returned Runnable runs, after save has finished, so
        // the listener receives whatever path the item holds by then.
        return () -> listener.onBgBorderSelected(position, "file://" + item.getLocalPath(), true);
    }
}
