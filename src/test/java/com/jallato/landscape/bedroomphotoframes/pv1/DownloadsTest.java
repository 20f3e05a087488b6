/*
 * Exercises the "more" download buttons against a stub server run as a separate Java process for
 * the whole class. The app's HTTP client reaches it through the http.proxyHost/http.proxyPort
 * system properties, which each test sets as needed and which are cleared after every test. One
 * test checks that a picked frame is downloaded, stored and shown; another that an empty answer
 * and a failed connection both raise a dialog naming the category and allow a retry; the third
 * that going offline shows a toast.
 */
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
import com.jallato.landscape.bedroomphotoframes.pv1.api.ApiClient;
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

import okhttp3.OkHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private static Process server;
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server choose a free port; stderr is merged so that only one stream is
        // read.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/frames-server/FramesServer.java", "0",
                "stubs/frames-server/data").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // The first line printed must end in ":<port>"; the number after its last colon is parsed,
        // and any other first line makes parseInt throw.
        port = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1));
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /** Points the app at a proxy; the client's pooled connections to the last one are dropped. */
    private static void proxyTo(int proxyPort) {
        // The default proxy selector reads these properties when a connection is opened, so the
        // next request goes through the given port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
        ((OkHttpClient) ApiClient.getClient().callFactory()).connectionPool().evictAll();
    }

    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static ViewGroup listShown(ImageEditingActivity a) {
        ViewGroup host = a.findViewById(R.id.source_fragment);
        // Fails unless the list appears inside the panel host within waitFor's limit.
        assertTrue(waitFor(() -> host.findViewById(R.id.itemList) != null));
        return host.findViewById(R.id.itemList);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void moreFramesDownloadsPickedFrameStoresItAndShowsIt() {
        proxyTo(port);
        ImageEditingActivity a = startWithPhoto(photo(60, 100, Color.GREEN));
        // Bottom-menu item 7 brings up the panel holding the more-frames button clicked next.
        tapMenu(a, 7);
        a.findViewById(R.id.moreBgView).performClick();
        ViewGroup list = listShown(a);
        // The stub's data offers two frames here.
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        ViewGroup host = a.findViewById(R.id.source_fragment);
        // Picking an item closes the list, leaving the host empty.
        assertTrue(waitFor(() -> host.getChildCount() == 0));

        ArrayList<FrameResponse.Frame> stored = new FrameStore().getAll(a);
        assertEquals(1, stored.size());
        // Only the picked frame, id 2, is stored, with its image on disk.
        assertEquals(2, stored.get(0).getId());
        assertTrue(new File(stored.get(0).getLocalPath()).isFile());
        ViewGroup panel = (ViewGroup) ((ViewGroup) a.findViewById(R.id.recyclerViewBG)).getChildAt(0);
        assertEquals(1, panel.getChildCount());
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgViewFrame)).getDrawable()).getBitmap();
        // This is the centre of the 60x100 photo; the frame drawn there must be the downloaded
        // one, in the colour the test expects.
        assertEquals(Color.rgb(230, 130, 20), shown.getPixel(30, 50));

        // The next request names the stored id, and the server leaves it out.
        a.findViewById(R.id.moreBgView).performClick();
        assertEquals(1, listShown(a).getChildCount());
    }

    private static AlertDialog dialogAfterClick(ImageEditingActivity a, int moreId, AlertDialog before) {
        a.findViewById(moreId).performClick();
        // A newer dialog than before is required, since the shadow keeps returning the last dialog
        // shown.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != before));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(AlertDialog d) {
        // Title and message are joined so that the category name may appear in either.
        return shadowOf(d).getTitle() + " " + shadowOf(d).getMessage();
    }

    @Test
    public void emptyAnswerAndNetworkErrorShowTheCategoryDialogAndAllowARetry() throws Exception {
        proxyTo(port);
        ImageEditingActivity a = startWithPhoto(photo(60, 100, Color.GREEN));
        // Storing ids 1 and 2 first makes the request name them, so the server's answer is empty.
        for (int id = 1; id <= 2; id++) {
            BorderResponse.Border border = new BorderResponse.Border();
            border.setId(id);
            new BgBorderStore().add(a, border);
        }
        tapMenu(a, 9);
        AlertDialog empty = dialogAfterClick(a, R.id.moreBgBorderView, null);
        assertTrue(text(empty).contains("BG Borders"));
        // Clicking again brings a second dialog, so an empty answer does not block a retry.
        assertTrue(text(dialogAfterClick(a, R.id.moreBgBorderView, empty)).contains("BG Borders"));

        int closed;
        // Binding to port 0 and closing at once yields a port with no listener, so connecting
        // through it as a proxy fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        proxyTo(closed);
        tapMenu(a, 10);
        AlertDialog failed = dialogAfterClick(a, R.id.moreStickerView, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(text(failed).contains("Stickers"));
        assertTrue(text(dialogAfterClick(a, R.id.moreStickerView, failed)).contains("Stickers"));
    }

    @Test
    public void offlineMoreShowsNoInternetToast() {
        ImageEditingActivity a = startWithPhoto(photo(60, 100, Color.GREEN));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapMenu(a, 6);
        a.findViewById(R.id.moreOverlayView).performClick();
        assertEquals(a.getString(R.string.no_internet_message), ShadowToast.getTextOfLatestToast());
    }
}
