/*
 * Persists downloaded paints, each with its list of local paths, in paints.json.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.api.local;

import com.jallato.landscape.bedroomphotoframes.pv1.api.model.PaintResponse;

public class PaintStore extends ItemStore<PaintResponse.Paint> {
    public PaintStore() {
        super("paints", PaintResponse.Paint.class);
    }
}
