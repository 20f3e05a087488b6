/*
 * Lists paints, showing each by its first image. A tap fetches every image of the paint, decodes
 * each into a bitmap and stores the paint with all local paths in a PaintStore. It then hands the
 * position and bitmaps to the paint listener on the main thread.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jallato.landscape.bedroomphotoframes.pv1.api.local.PaintStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.PaintResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.OnPaintSelectedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PaintListFragment extends ItemListFragment {
    private final OnPaintSelectedListener listener;
    private final ArrayList<PaintResponse.Paint> items;

    public PaintListFragment(OnPaintSelectedListener listener, PaintResponse response, boolean b) {
        this.listener = listener;
        this.items = response.getPaints();
    }

    @Override
    List<String> thumbnails() {
        List<String> urls = new ArrayList<>();
        for (PaintResponse.Paint paint : items) {
            // Only the first image is shown, so each paint needs at least one image or get(0)
            // throws.
            urls.add(paint.getImages().get(0));
        }
        return urls;
    }

    @Override
    Runnable download(Context context, int index) throws IOException {
        PaintResponse.Paint paint = items.get(index);
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < paint.getImages().size(); i++) {
            // The image index in the name keeps one paint's files apart. For example, paint 5
            // gives paint_5_0_… and paint_5_1_….
            String path = fetch(context, paint.getImages().get(i), "paint_" + paint.getId() + "_" + i);
            paths.add(path);
            // Decoding stays on the background thread. decodeFile returns null for a file it
            // cannot decode, and that null is added as is.
            bitmaps.add(BitmapFactory.decodeFile(path));
        }
        paint.setLocalPaths(paths);
        PaintStore store = new PaintStore();
        store.add(context, paint);
        int position = store.getAll(context).size() - 1;
        return () -> listener.onPaintSelected(position, bitmaps, true);
    }
}
