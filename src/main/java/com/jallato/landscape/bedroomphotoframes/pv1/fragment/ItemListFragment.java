/*
 * Base for the server item lists. A subclass supplies thumbnail URLs and a download step; this
 * class builds one clickable thumbnail per URL. On a tap it runs download on a new thread and
 * posts the Runnable it returns to the main looper. Subclasses combine the static helpers inside
 * download: images collects the URLs, fetch copies a URL into a file in the app's files directory,
 * and save records that path on the item and appends the item to a store.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jallato.landscape.bedroomphotoframes.pv1.R;
import com.jallato.landscape.bedroomphotoframes.pv1.api.local.ItemStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.Item;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's items of one kind. A tap downloads the item in the background, stores it, then
 * hands it to the editor on the main thread.
 */
public abstract class ItemListFragment extends Fragment {
    /**
     * These display settings are shared by every thumbnail. The no-image drawable covers both
     * empty and failed URIs, and memory plus disk caching means a re-created view reuses earlier
     * loads.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_loading)
            .showImageForEmptyUri(R.drawable.no_image)
            .showImageOnFail(R.drawable.no_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    /**
     * The list order must match what download reads, since a thumbnail's click index is its
     * position in this list.
     */
    abstract List<String> thumbnails();

    /**
     * Runs in the background; the returned action runs on the main thread.
     */
    abstract Runnable download(Context context, int index) throws IOException;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_item_list, container, false);
        LinearLayout list = root.findViewById(R.id.itemList);
        List<String> thumbnails = thumbnails();
        for (int i = 0; i < thumbnails.size(); i++) {
            ImageView view = (ImageView) inflater.inflate(R.layout.item_list_thumb, list, false);
            ImageLoader.getInstance().displayImage(thumbnails.get(i), view, options);
            // The loop variable cannot be captured by the lambda, so its value is copied into an
            // effectively final local for each thumbnail.
            final int index = i;
            view.setOnClickListener(v -> startDownload(index));
            list.addView(view);
        }
        return root;
    }

    private void startDownload(int index) {
        // getActivity() is read on the main thread at tap time, so the fragment must still be
        // attached when the tap arrives.
        Context context = getActivity().getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // download runs on this worker thread, so its network and file work stays off the
                // main thread; only the action it returns is posted back.
                main.post(download(context, index));
            } catch (IOException e) {
                // On IOException only a short toast is posted, so the listener is not called.
                e.printStackTrace();
                main.post(() -> Toast.makeText(context, context.getString(R.string.generic_error_message), Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    static List<String> images(List<? extends Item> items) {
        List<String> urls = new ArrayList<>();
        for (Item item : items) {
            urls.add(item.getImage());
        }
        return urls;
    }

    /**
     * Downloads the item's image, stores the item and returns its position in the store.
     */
    static <T extends Item> int save(Context context, ItemStore<T> store, T item, String kind) throws IOException {
        // The file name joins kind, id and the URL's last path segment. For example, kind frame,
        // id 7 and a URL ending /b.png give frame_7_b.png.
        item.setLocalPath(fetch(context, item.getImage(), kind + "_" + item.getId()));
        store.add(context, item);
        // This relies on add appending at the end, so the new item's position is size minus one.
        // For example, 3 items after the add gives 2.
        return store.getAll(context).size() - 1;
    }

    static String fetch(Context context, String url, String name) throws IOException {
        File dir = new File(context.getFilesDir(), "items");
        dir.mkdirs();
        // Everything after the last slash is kept. A URL with no slash gives lastIndexOf -1, so
        // the whole URL is used.
        File file = new File(dir, name + "_" + url.substring(url.lastIndexOf('/') + 1));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            // The connection is released whether the copy succeeds or throws; try-with-resources
            // has already closed both streams by then.
            conn.disconnect();
        }
        return file.getAbsolutePath();
    }
}
