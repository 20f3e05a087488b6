/*
 * Lists paints, each of which has several image files. The first file serves as the thumbnail, and
 * a tap decodes all of them into bitmaps for the paint listener.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jallato.landscape.bedroomphotoframes.pv1.api.model.PaintResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.OnPaintSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class PaintAdapter extends ItemAdapter {
    private final ArrayList<PaintResponse.Paint> paints;
    private final OnPaintSelectedListener listener;

    public PaintAdapter(Context context, ArrayList<PaintResponse.Paint> paints, OnPaintSelectedListener listener) {
        super(context, firstPaths(paints));
        this.paints = paints;
        this.listener = listener;
    }

    /**
     * Each paint needs at least one local path; an empty list makes get(0) throw.
     */
    private static List<String> firstPaths(ArrayList<PaintResponse.Paint> paints) {
        List<String> paths = new ArrayList<>();
        for (PaintResponse.Paint paint : paints) {
            paths.add(paint.getLocalPaths().get(0));
        }
        return paths;
    }

    @Override
    void onItemClick(int position) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        // Decodes in stored order on the thread that delivers the click; a file that BitmapFactory
        // cannot read adds null to the list.
        for (String path : paints.get(position).getLocalPaths()) {
            bitmaps.add(BitmapFactory.decodeFile(path));
        }
        listener.onPaintSelected(position, bitmaps, false);
    }
}
