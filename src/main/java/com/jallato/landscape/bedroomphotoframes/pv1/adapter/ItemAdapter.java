/*
 * Base for the rows of downloadable items. Subclasses turn their items into local paths, usually
 * through localPaths, and pass them up. Binding loads each path as a file URI through Universal
 * Image Loader, and a tap calls the subclass's onItemClick with that row's position.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallato.landscape.bedroomphotoframes.pv1.R;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.Item;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of stored items, one thumbnail each, from their local files. A tap hands the position on.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final List<String> paths;
    /**
     * Caches decoded thumbnails in memory but not on disk, since each source is already a local
     * file.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_loading)
            .showImageForEmptyUri(R.drawable.no_image)
            .showImageOnFail(R.drawable.no_image)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    ItemAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    /**
     * Keeps item order, so a position in this adapter is the same index in the list the subclass
     * was given.
     */
    static List<String> localPaths(List<? extends Item> items) {
        List<String> paths = new ArrayList<>();
        for (Item item : items) {
            paths.add(item.getLocalPath());
        }
        return paths;
    }

    String uri(int position) {
        return "file://" + paths.get(position);
    }

    abstract void onItemClick(int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass. The root of item_thumb must
        // be an ImageView for the cast in onBindViewHolder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_thumb, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageLoader.getInstance().displayImage(uri(position), (ImageView) holder.itemView, options);
        holder.itemView.setOnClickListener(v -> onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
