/*
 * Lists the stickers of all categories as one flat list. A tap saves the sticker into a
 * StickerStore and passes only its file URI to the sticker listener; the position that save
 * returns is not passed on.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.fragment;

import android.content.Context;

import com.jallato.landscape.bedroomphotoframes.pv1.api.local.StickerStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.StickerResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.OnStickerSelectedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerListFragment extends ItemListFragment {
    private final OnStickerSelectedListener listener;
    private final ArrayList<StickerResponse.Category.Sticker> items = new ArrayList<>();

    public StickerListFragment(OnStickerSelectedListener listener, ArrayList<StickerResponse.Category> categories) {
        this.listener = listener;
        // Categories are flattened in order, so a thumbnail index counts across categories. With 4
        // and 2 stickers, index 5 is the second sticker of the second category.
        for (StickerResponse.Category category : categories) {
            items.addAll(category.getStickers());
        }
    }

    @Override
    List<String> thumbnails() {
        return images(items);
    }

    @Override
    Runnable download(Context context, int index) throws IOException {
        StickerResponse.Category.Sticker item = items.get(index);
        save(context, new StickerStore(), item, "sticker");
        return () -> listener.onStickerSelected("file://" + item.getLocalPath());
    }
}
