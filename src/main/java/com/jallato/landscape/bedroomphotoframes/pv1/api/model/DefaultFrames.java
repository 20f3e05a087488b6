package com.jallato.landscape.bedroomphotoframes.pv1.api.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Frames shipped in the app's assets.
 */
public class DefaultFrames {
    public static final ArrayList<String> urls = new ArrayList<>(Arrays.asList("assets://frames/default_frame.png"));
}
