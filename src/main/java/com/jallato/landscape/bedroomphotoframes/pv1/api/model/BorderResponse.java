/*
 * Carries photo borders and background borders in one answer; Gson fills the fields by name, and a
 * field missing from the JSON reads as null.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.api.model;

import java.util.ArrayList;

public class BorderResponse {
    private ArrayList<Border> photoBorders;
    private ArrayList<Border> bgBorders;

    public ArrayList<Border> getPhotoBorders() {
        return photoBorders;
    }

    public ArrayList<Border> getBgBorders() {
        return bgBorders;
    }

    public static class Border extends Item {
    }
}
