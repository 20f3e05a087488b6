/*
 * Persists downloaded frames as a JSON list in frames.json under the app's files directory.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.api.local;

import com.jallato.landscape.bedroomphotoframes.pv1.api.model.FrameResponse;

public class FrameStore extends ItemStore<FrameResponse.Frame> {
    public FrameStore() {
        super("frames", FrameResponse.Frame.class);
    }
}
