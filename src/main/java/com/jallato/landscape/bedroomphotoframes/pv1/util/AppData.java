/*
 * Static, app-wide holders for the last fetched response of each content category and the ad
 * field, plus a helper that builds a category's request body; the fields are plain public statics
 * with no locking, read or replaced by any code.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.util;

import com.jallato.landscape.bedroomphotoframes.pv1.api.model.BorderResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.FrameResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.OverlayResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.PaintResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.StickerResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class AppData {
    public static FrameResponse frameResponse;
    public static PaintResponse paintResponse;
    public static OverlayResponse overlayResponse;
    public static BorderResponse borderResponse;
    public static StickerResponse stickerResponse;
    /**
     * Image URL of the full-screen ad; null when there is none.
     */
    public static String fullScreenAd;

    /**
     * The request body: the ids already stored, under the category's key.
     */
    public static JsonObject buildRequest(String key, ArrayList<Integer> ids) {
        JsonObject request = new JsonObject();
        // For ids [3, 5] the result has one member, key, mapped to the JSON array [3, 5]; an empty
        // list yields an empty array.
        request.add(key, new Gson().toJsonTree(ids));
        return request;
    }
}
