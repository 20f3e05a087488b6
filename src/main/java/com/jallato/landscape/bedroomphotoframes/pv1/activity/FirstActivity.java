package com.jallato.landscape.bedroomphotoframes.pv1.activity;

public class FirstActivity extends BaseActivity {

    public enum Mode {PhotoEdit}

    /**
     * What the picked photo is for; PicsSelectActivity reads it.
     */
    public static Mode selectedMode;
}
