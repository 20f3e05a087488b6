// Stand-in for the JSON object: hands on to Gson's JsonObject; toString() is its JSON text.
package com.google.b;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class m {
    private final JsonObject json = new JsonObject();

    public void a(String key, Object value) {
        json.add(key, new Gson().toJsonTree(value));
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
