/*
 * Lists downloaded stickers as thumbnails. Unlike the other item adapters, a tap passes only the
 * sticker's file URI, with no index or flag.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.adapter;

import android.content.Context;

import com.jallato.landscape.bedroomphotoframes.pv1.api.model.StickerResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.OnStickerSelectedListener;

import java.util.ArrayList;

public class StickerAdapter extends ItemAdapter {
    private final OnStickerSelectedListener listener;

    public StickerAdapter(Context context, ArrayList<StickerResponse.Category.Sticker> stickers, OnStickerSelectedListener listener) {
        super(context, localPaths(stickers));
        this.listener = listener;
    }

    @Override
    void onItemClick(int position) {
        listener.onStickerSelected(uri(position));
    }
}
