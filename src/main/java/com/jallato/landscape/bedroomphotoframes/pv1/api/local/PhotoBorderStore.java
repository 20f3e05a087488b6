/*
 * Persists downloaded photo borders in photo_borders.json, apart from the background borders.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.api.local;

import com.jallato.landscape.bedroomphotoframes.pv1.api.model.BorderResponse;

public class PhotoBorderStore extends ItemStore<BorderResponse.Border> {
    public PhotoBorderStore() {
        super("photo_borders", BorderResponse.Border.class);
    }
}
