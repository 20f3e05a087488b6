/*
 * Builds one colour matrix from three seek bars and draws a screen-sized copy of the source photo
 * through it into the editor's shared bitmap. It then asks the host activity to redraw its
 * overlays. Each Apply starts again from sourceBitmap, so adjustments never stack, and any effect
 * result previously held in originalBitmap is replaced.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.jallato.landscape.bedroomphotoframes.pv1.R;
import com.jallato.landscape.bedroomphotoframes.pv1.activity.ImageEditingActivity;
import com.jallato.landscape.bedroomphotoframes.pv1.display.DisplayUtils;
import com.jallato.landscape.bedroomphotoframes.pv1.util.BitmapUtils;

/**
 * Brightness, contrast and saturation bars (0..200, 100 = unchanged). Apply rebuilds
 * ImageEditingActivity.originalBitmap from the scaled source with those values.
 */
public class AdjustFragment extends Fragment {

    public interface OnAdjustListener {
        void refreshBitmapWithOverlays();
    }

    public static AdjustFragment newInstance() {
        return new AdjustFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adjust, container, false);
        SeekBar brightness = view.findViewById(R.id.seekBrightness);
        SeekBar contrast = view.findViewById(R.id.seekContrast);
        SeekBar saturation = view.findViewById(R.id.seekSaturation);
        view.findViewById(R.id.btnAdjustApply).setOnClickListener(v -> {
            // Contrast scales each channel about mid-grey 128, and brightness shifts it. Contrast
            // 150 with brightness 100 gives scale 1.5 and offset -64, so 128 stays 128 and 200
            // becomes 236.
            float scale = contrast.getProgress() / 100f, offset = brightness.getProgress() - 100 + 128 * (1 - scale);
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 gives grey, and 100 keeps the colours as they are.
            matrix.setSaturation(saturation.getProgress() / 100f);
            // postConcat applies this matrix after the saturation one; the last row leaves alpha
            // unchanged.
            matrix.postConcat(new ColorMatrix(new float[]{scale, 0, 0, 0, offset, 0, scale, 0, 0, offset, 0, 0, scale, 0, offset, 0, 0, 0, 1, 0}));
            Bitmap source = BitmapUtils.scale(ImageEditingActivity.sourceBitmap,
                    DisplayUtils.getScreenWidth(getActivity()), DisplayUtils.getScreenHeight(getActivity()));
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(result).drawBitmap(source, 0, 0, paint);
            // The host activity must implement OnAdjustListener, or the cast that follows throws
            // ClassCastException.
            ImageEditingActivity.originalBitmap = result;
            ((OnAdjustListener) getActivity()).refreshBitmapWithOverlays();
        });
        return view;
    }
}
