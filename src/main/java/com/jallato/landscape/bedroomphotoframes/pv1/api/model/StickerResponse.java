/*
 * Server answer grouping stickers by category, with each category holding its own sticker list;
 * Sticker adds nothing to Item.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.api.model;

import java.util.ArrayList;

public class StickerResponse {
    private ArrayList<Category> items;

    public ArrayList<Category> getItems() {
        return items;
    }

    public static class Category {
        private ArrayList<Sticker> stickers;

        public ArrayList<Sticker> getStickers() {
            return stickers;
        }

        public static class Sticker extends Item {
        }
    }
}
