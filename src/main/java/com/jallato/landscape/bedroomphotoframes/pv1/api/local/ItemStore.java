/*
 * Keeps one kind of downloaded item in a JSON file named after the store. getAll parses the whole
 * file into a new list on every call. add reads that list, appends the item and rewrites the whole
 * file.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.api.local;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The downloaded items of one kind, kept as a JSON file in app storage.
 */
public class ItemStore<T> {
    private final String name;
    private final Type type;

    ItemStore(String name, Class<T> itemClass) {
        this.name = name;
        // The parameterised type lets Gson build an ArrayList of the real item class rather than
        // of generic maps.
        this.type = TypeToken.getParameterized(ArrayList.class, itemClass).getType();
    }

    public ArrayList<T> getAll(Context context) {
        File file = new File(context.getFilesDir(), name + ".json");
        ArrayList<T> items = null;
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                items = new Gson().fromJson(reader, type);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A missing file, a read error or a file holding JSON null all give an empty list, so
        // callers never get null.
        return items != null ? items : new ArrayList<>();
    }

    public void add(Context context, T item) {
        // The lock is the class object, so adds to every kind of store run one at a time;
        // duplicates are not checked.
        synchronized (ItemStore.class) {
            ArrayList<T> items = getAll(context);
            items.add(item);
            File file = new File(context.getFilesDir(), name + ".json");
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                new Gson().toJson(items, type, writer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
