/*
 * Persists downloaded stickers in stickers.json as one flat list of stickers, without categories.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.api.local;

import com.jallato.landscape.bedroomphotoframes.pv1.api.model.StickerResponse;

public class StickerStore extends ItemStore<StickerResponse.Category.Sticker> {
    public StickerStore() {
        super("stickers", StickerResponse.Category.Sticker.class);
    }
}
