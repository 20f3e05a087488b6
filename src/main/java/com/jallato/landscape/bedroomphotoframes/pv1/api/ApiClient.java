package com.jallato.landscape.bedroomphotoframes.pv1.api;

import e.m;

public class ApiClient {
    private static m client;

    public static m getClient() {
        if (client == null) {
            client = new m();
        }
        return client;
    }
}
