/*
 * Checks the editor's save, share, wallpaper, album and quit actions, each reached by a bottom
 * menu position, plus a double save and a denied storage permission. setUp opens the editor on a
 * 60 x 40 reddish photo and sets the interstitial counter to 4, which the save test then expects
 * back at 0. Export work runs off the main thread, so nextStarted polls for the next
 * started-activity intent. saved lists what landed in the output directory, for comparison with
 * intents, the wallpaper and the album.
 */
package com.jallato.landscape.bedroomphotoframes.pv1;

import static com.jallato.landscape.bedroomphotoframes.pv1.EditorTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallato.landscape.bedroomphotoframes.adsconfig.AdsManager;
import com.jallato.landscape.bedroomphotoframes.pv1.activity.ImageEditingActivity;
import com.jallato.landscape.bedroomphotoframes.pv1.activity.PhotoSaveActivity;
import com.jallato.landscape.bedroomphotoframes.pv1.activity.ViewAlbumActivity;
import com.jallato.landscape.bedroomphotoframes.pv1.sticker.StickerView;
import com.jallato.landscape.bedroomphotoframes.pv1.util.FileUtils;
import com.jallato.landscape.bedroomphotoframes.pv1.util.PermissionUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics mode makes the screen capture and the saved file hold real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {
    private ImageEditingActivity a;

    @Before
    public void setUp() {
        a = startWithPhoto(photo(60, 40, Color.rgb(200, 40, 40)));
        AdsManager.interstitialCounter = 4;
    }

    /**
     * Fails if no activity starts within waitFor's limit; otherwise it pops the intent, so the
     * next call only sees later starts.
     */
    private Intent nextStarted() throws InterruptedException {
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * listFiles gives null when the directory does not exist; that case becomes an empty array.
     */
    private File[] saved() {
        File[] files = FileUtils.getOutputDir(a).listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Compares the size and only the centre pixel, allowing up to 8 of difference per channel.
     */
    private static void assertSamePicture(Bitmap expected, Bitmap actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        int x = expected.getWidth() / 2, y = expected.getHeight() / 2;
        int e = expected.getPixel(x, y), g = actual.getPixel(x, y);
        assertEquals(Color.red(e), Color.red(g), 8);
        assertEquals(Color.green(e), Color.green(g), 8);
        assertEquals(Color.blue(e), Color.blue(g), 8);
    }

    @Test
    public void saveWritesScreenPictureAndOpensSaveScreen() throws Exception {
        // The canvas is captured before saving, as the picture the file must reproduce.
        Bitmap screen = ((StickerView) a.findViewById(R.id.stickerView)).createBitmap();
        tapMenu(a, 13);
        Intent save = nextStarted();
        assertEquals(PhotoSaveActivity.class.getName(), save.getComponent().getClassName());
        String path = save.getStringExtra("imgFilePath");
        // The extra must name the single file in the output directory.
        assertEquals(saved()[0].getAbsolutePath(), path);
        assertSamePicture(screen, BitmapFactory.decodeFile(path));
        // Saving takes the counter from 4 back to 0.
        assertEquals(0, AdsManager.interstitialCounter);
        // Building PhotoSaveActivity from that same intent checks that it can show the saved file.
        PhotoSaveActivity shown = Robolectric.buildActivity(PhotoSaveActivity.class, save).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.imgSaved)).getDrawable());
    }

    @Test
    public void shareSendsContentUriOfSavedFile() throws Exception {
        tapMenu(a, 14);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI rather than a file path, and reading it through the resolver
        // must return the saved file's bytes.
        assertEquals("content", uri.getScheme());
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(saved()[0].toPath()), in.readAllBytes());
        }
    }

    @Test
    public void shareOnNougatAlsoSendsContentUri() throws Exception {
        // The older-SDK path runs with the legacy read permission granted.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to N only for this tap and restored in finally, so a failure cannot
        // carry the value into other tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
        Intent chooser;
        try {
            tapMenu(a, 14);
            chooser = nextStarted();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void wallpaperConfirmedHoldsSavedImage() throws Exception {
        tapMenu(a, 15);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog sets the system wallpaper off the main thread; the test waits
        // until the shadow holds a bitmap, then compares it with the saved file.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        WallpaperManager wm = WallpaperManager.getInstance(a);
        assertTrue(waitFor(() -> shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM) != null));
        assertSamePicture(BitmapFactory.decodeFile(saved()[0].getAbsolutePath()), shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void albumListsSavedImages() throws Exception {
        tapMenu(a, 16);
        Intent album = nextStarted();
        ViewAlbumActivity empty = Robolectric.buildActivity(ViewAlbumActivity.class, album).setup().get();
        // Before any save, the album shows its empty message.
        assertTrue(empty.findViewById(R.id.txtNoImages).isShown());
        tapMenu(a, 13);
        // Consumes the save screen's intent so that the next nextStarted returns the album.
        nextStarted();
        tapMenu(a, 16);
        ViewAlbumActivity full = Robolectric.buildActivity(ViewAlbumActivity.class, nextStarted()).setup().get();
        ViewGroup list = full.findViewById(R.id.albumList);
        assertEquals(1, list.getChildCount());
        // The single row is tagged with its file's absolute path.
        assertEquals(saved()[0].getAbsolutePath(), list.getChildAt(0).getTag());
    }

    @Test
    public void quitConfirmedFinishesEditor() {
        a.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message text is matched exactly, spelling included.
        assertEquals("Do You Wants to Quite Current Page Editor?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void secondSaveWhileOneRunsDoesNothing() throws Exception {
        // Two taps in a row must start only one activity and write only one file. The sleep and
        // idle give a second save time to show up.
        tapMenu(a, 13);
        tapMenu(a, 13);
        nextStarted();
        Thread.sleep(100);
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(1, saved().length);
    }

    @Test
    public void deniedPermissionExportsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        tapMenu(a, 13);
        // Denying the media permission makes save request it; the denial is then fed back under
        // the storage request code.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        a.onRequestPermissionsResult(PermissionUtils.REQUEST_STORAGE, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        Thread.sleep(100);
        idle();
        // No file is written after the denial.
        assertEquals(0, saved().length);
    }
}
