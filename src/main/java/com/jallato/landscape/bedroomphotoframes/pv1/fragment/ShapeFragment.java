/*
 * Shows the four built-in shape masks in a RecyclerView and writes a pick into shared static
 * state. A pick sets the chosen index here and in the adapter, and the decoded mask bitmap and
 * enabled flag on the editing activity. It then asks the host to redraw. The hosting activity must
 * implement OnShapeListener, since it is cast when the view is created.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallato.landscape.bedroomphotoframes.pv1.R;
import com.jallato.landscape.bedroomphotoframes.pv1.activity.ImageEditingActivity;
import com.jallato.landscape.bedroomphotoframes.pv1.adapter.ShapeAdapter;

/**
 * The shape masks. A pick masks the image with it; reset drops the shape.
 */
public class ShapeFragment extends Fragment {

    private static final int[] SHAPES = {R.drawable.shape_circle, R.drawable.shape_heart, R.drawable.shape_star, R.drawable.shape_square};

    /**
     * This is static, so the choice outlives the fragment and is restored into the adapter and
     * scroll position the next time the view is made; null means no shape.
     */
    public static Integer selectedShape;

    public interface OnShapeListener {
        void refreshFilteredImage();

        void resetEditedImage();
    }

    public static ShapeFragment newInstance() {
        return new ShapeFragment();
    }

    public boolean canClose() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shape, container, false);
        OnShapeListener listener = (OnShapeListener) getActivity();
        RecyclerView recycler = view.findViewById(R.id.recyclerViewShape);
        // Set before the adapter is built, so the previous pick shows as selected.
        ShapeAdapter.selectedItem = selectedShape;
        recycler.setAdapter(new ShapeAdapter(getActivity(), SHAPES, position -> {
            selectedShape = position;
            ShapeAdapter.selectedItem = position;
            ImageEditingActivity.overlayBitmap = BitmapFactory.decodeResource(getResources(), SHAPES[position]);
            ImageEditingActivity.overlayEnabled = true;
            listener.refreshFilteredImage();
        }));
        if (selectedShape != null) {
            recycler.scrollToPosition(selectedShape);
        }
        // Reset clears only this index, not the adapter's selectedItem or the activity's overlay
        // fields, then calls resetEditedImage.
        view.findViewById(R.id.btnShapeReset).setOnClickListener(v -> {
            selectedShape = null;
            listener.resetEditedImage();
        });
        return view;
    }
}
