// Stand-in for the JSON parser: hands on to Gson.
package com.google.b;

import com.google.gson.Gson;

public class e_2 {
    private final Gson gson = new Gson();

    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
