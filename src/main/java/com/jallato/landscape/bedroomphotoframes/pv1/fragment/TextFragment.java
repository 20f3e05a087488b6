/*
 * Builds a text-entry panel with one swatch view per colour in the text_colors array. Tapping a
 * swatch sets the edit field's text colour. The done button passes the whole EditText, not its
 * string, to the listener.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jallato.landscape.bedroomphotoframes.pv1.R;

/**
 * Text entry: an edit field, colour swatches that set its text colour, and a done button that
 * hands the edit field to the listener.
 */
public class TextFragment extends Fragment {

    public interface OnTextListener {
        void onTextDone(EditText editText);
    }

    private OnTextListener listener;

    /**
     * The system re-creates fragments through this no-argument constructor. The listener is then
     * null, so done does nothing.
     */
    public TextFragment() {
    }

    public TextFragment(OnTextListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        final EditText editText = view.findViewById(R.id.edtText);
        LinearLayout colors = view.findViewById(R.id.layoutTextColors);
        int[] swatches = getResources().getIntArray(R.array.text_colors);
        for (int color : swatches) {
            View swatch = inflater.inflate(R.layout.item_text_color, colors, false);
            swatch.setBackgroundColor(color);
            // Each lambda captures its own loop colour, so every swatch applies the colour it
            // shows.
            swatch.setOnClickListener(v -> editText.setTextColor(color));
            colors.addView(swatch);
        }
        view.findViewById(R.id.btnTextDone).setOnClickListener(v -> {
            if (listener != null) {
                listener.onTextDone(editText);
            }
        });
        return view;
    }
}
