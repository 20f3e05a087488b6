/*
 * Lists named filter rules and, on a pick, runs the chosen rule over a screen-sized copy of the
 * source photo on a worker thread, then publishes the result on the main thread. One filtering
 * flag, set and cleared only on the main thread, lets a single filter run at a time, and canClose
 * reports false while one is running. The chosen rule and its result stay in static fields across
 * fragment instances.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallato.landscape.bedroomphotoframes.pv1.R;
import com.jallato.landscape.bedroomphotoframes.pv1.activity.ImageEditingActivity;
import com.jallato.landscape.bedroomphotoframes.pv1.display.DisplayUtils;
import com.jallato.landscape.bedroomphotoframes.pv1.util.BitmapUtils;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * The effects as filter rules. A pick filters the scaled source in the background into
 * ImageEditingActivity.originalBitmap, then calls the listener.
 */
public class EffectFragment extends Fragment {

    /**
     * Each rule string goes unchanged to the native filter library. The same index picks the
     * display name from effect_names, which must have at least as many entries.
     */
    private static final String[] RULES = {
            "@adjust brightness 0.3",
            "@adjust saturation 0",
            "@adjust colormatrix 0.393 0.769 0.189 0 0.349 0.686 0.168 0 0.272 0.534 0.131 0 0 0 0 1",
            "@blend mul effect_texture.png 80"
    };

    public static String selectedEffect;
    public static Bitmap effectBitmap;
    private boolean filtering;

    public interface OnEffectListener {
        void updateImageWithFilters();
    }

    public static EffectFragment newInstance() {
        return new EffectFragment();
    }

    public boolean canClose() {
        return !filtering;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_effect, container, false);
        LinearLayout list = view.findViewById(R.id.effectList);
        String[] names = getResources().getStringArray(R.array.effect_names);
        for (int i = 0; i < RULES.length; i++) {
            String rule = RULES[i];
            TextView item = (TextView) inflater.inflate(R.layout.item_effect, list, false);
            item.setText(names[i]);
            // Marks the rule picked last, even in a new fragment, because selectedEffect is
            // static.
            item.setActivated(rule.equals(selectedEffect));
            item.setOnClickListener(v -> applyEffect(rule));
            list.addView(item);
        }
        return view;
    }

    private void applyEffect(String rule) {
        // Taps that arrive while a filter is running are dropped, not queued.
        if (filtering) {
            return;
        }
        filtering = true;
        // Scaling runs on the main thread before the worker starts, so the worker only filters.
        Bitmap source = BitmapUtils.scale(ImageEditingActivity.sourceBitmap,
                DisplayUtils.getScreenWidth(getActivity()), DisplayUtils.getScreenHeight(getActivity()));
        // Captured now, so the result goes to the activity that hosted the pick.
        OnEffectListener listener = (OnEffectListener) getActivity();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap result = CGENativeLibrary.filterImage_MultipleEffects(source, rule, 1f);
            // Results are published on the main thread, where the flag and the shared bitmaps are
            // read.
            main.post(() -> {
                filtering = false;
                effectBitmap = result;
                selectedEffect = rule;
                ImageEditingActivity.originalBitmap = result;
                listener.updateImageWithFilters();
            });
        }).start();
    }
}
