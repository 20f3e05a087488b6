/*
 * Server answer that nests overlays two levels deep: a list of groups, each holding its overlays.
 * Overlay adds nothing to Item.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.api.model;

import java.util.ArrayList;

public class OverlayResponse {
    private ArrayList<Group> items;

    public ArrayList<Group> getItems() {
        return items;
    }

    public static class Group {
        private ArrayList<Overlay> overlays;

        public ArrayList<Overlay> getOverlays() {
            return overlays;
        }

        public static class Overlay extends Item {
        }
    }
}
