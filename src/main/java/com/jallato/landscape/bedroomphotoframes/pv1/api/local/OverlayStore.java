/*
 * Persists downloaded overlays in overlays.json as one flat list, with no group level.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.api.local;

import com.jallato.landscape.bedroomphotoframes.pv1.api.model.OverlayResponse;

public class OverlayStore extends ItemStore<OverlayResponse.Group.Overlay> {
    public OverlayStore() {
        super("overlays", OverlayResponse.Group.Overlay.class);
    }
}
