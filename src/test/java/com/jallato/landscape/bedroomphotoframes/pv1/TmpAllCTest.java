package com.jallato.landscape.bedroomphotoframes.pv1;

import static com.jallato.landscape.bedroomphotoframes.pv1.EditorTestSupport.photo;
import static com.jallato.landscape.bedroomphotoframes.pv1.EditorTestSupport.startWithPhoto;
import static com.jallato.landscape.bedroomphotoframes.pv1.EditorTestSupport.tapMenu;
import static com.jallato.landscape.bedroomphotoframes.pv1.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallato.landscape.bedroomphotoframes.pv1.activity.ImageEditingActivity;
import com.jallato.landscape.bedroomphotoframes.pv1.api.local.BgBorderStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.local.FrameStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.BorderResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.FrameResponse;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TmpAllCTest {
    private static Process server;
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/frames-server/FramesServer.java", "0",
                "stubs/frames-server/data").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        port = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1));
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    private static void proxyTo(int proxyPort) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
    }

    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static ViewGroup listShown(ImageEditingActivity a) {
        ViewGroup host = a.findViewById(R.id.source_fragment);
        assertTrue(waitFor(() -> host.findViewById(R.id.itemList) != null));
        return host.findViewById(R.id.itemList);
    }

    @Test
    public void all() {
        proxyTo(port);
        ImageEditingActivity a = startWithPhoto(photo(60, 100, Color.GREEN));
        int[][] cases = {{5, R.id.morePaintView, R.id.recyclerViewPaint}, {6, R.id.moreOverlayView, R.id.recyclerViewOverlay},
            {8, R.id.morePhotoBorderView, R.id.recyclerViewPhotoBorder}, {9, R.id.moreBgBorderView, R.id.recyclerViewBgBorder},
            {10, R.id.moreStickerView, 0}};
        for (int[] c : cases) {
            tapMenu(a, c[0]);
            a.findViewById(c[1]).performClick();
            ViewGroup list = listShown(a);
            assertEquals(2, list.getChildCount());
            list.getChildAt(0).performClick();
            ViewGroup host = a.findViewById(R.id.source_fragment);
            assertTrue("case " + c[0], waitFor(() -> host.getChildCount() == 0));
            if (c[2] != 0) assertEquals(1, ((ViewGroup) ((ViewGroup) a.findViewById(c[2])).getChildAt(0)).getChildCount());
            System.out.println("OK " + c[0] + " counter=" + com.jallato.landscape.bedroomphotoframes.adsconfig.AdsManager.startAppCounter);
        }
        System.out.println("stickers " + new com.jallato.landscape.bedroomphotoframes.pv1.api.local.StickerStore().getAll(a).size());
    }
}
