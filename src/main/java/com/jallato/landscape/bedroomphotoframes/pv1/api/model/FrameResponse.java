/*
 * Server answer holding the frame list; Frame adds nothing to Item.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.api.model;

import java.util.ArrayList;

public class FrameResponse {
    private ArrayList<Frame> frames;

    public ArrayList<Frame> getFrames() {
        return frames;
    }

    public static class Frame extends Item {
    }
}
