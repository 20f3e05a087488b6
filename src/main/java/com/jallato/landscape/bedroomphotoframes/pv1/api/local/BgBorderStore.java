/*
 * Persists downloaded background borders in bg_borders.json, apart from photo borders, though both
 * use Border.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.api.local;

import com.jallato.landscape.bedroomphotoframes.pv1.api.model.BorderResponse;

public class BgBorderStore extends ItemStore<BorderResponse.Border> {
    public BgBorderStore() {
        super("bg_borders", BorderResponse.Border.class);
    }
}
