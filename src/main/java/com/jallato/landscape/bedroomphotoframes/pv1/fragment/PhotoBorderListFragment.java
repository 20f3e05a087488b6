/*
 * Lists the given borders as thumbnails. A tap saves the border through the shared save step into
 * a PhotoBorderStore, with files named from photo_border and the id. It then passes the border's
 * stored position and file URI to the photo-border listener.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.fragment;

import android.content.Context;

import com.jallato.landscape.bedroomphotoframes.pv1.api.local.PhotoBorderStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.BorderResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.OnPhotoBorderSelectedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoBorderListFragment extends ItemListFragment {
    private final OnPhotoBorderSelectedListener listener;
    private final ArrayList<BorderResponse.Border> items;

    public PhotoBorderListFragment(OnPhotoBorderSelectedListener listener, ArrayList<BorderResponse.Border> items, boolean b) {
        this.listener = listener;
        // The caller's list is held directly, so changes made to it later change what each
        // thumbnail index refers to.
        this.items = items;
    }

    @Override
    List<String> thumbnails() {
        return images(items);
    }

    @Override
    Runnable download(Context context, int index) throws IOException {
        BorderResponse.Border item = items.get(index);
        int position = save(context, new PhotoBorderStore(), item, "photo_border");
        return () -> listener.onPhotoBorderSelected(position, "file://" + item.getLocalPath(), true);
    }
}
