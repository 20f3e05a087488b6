/*
 * Runs the photo-frame editor screen. The picked photo is scaled to the screen, blurred, and shown
 * in a movable view over a background view. From a bottom menu the user then layers photo or
 * background borders, overlays, shape masks, paint, stickers and text on it. Every rebuild starts
 * again from the static originalBitmap and combines it with the current border, background and
 * shape state, so the boolean mode fields and alpha fields must stay in step with what the views
 * show. Remote catalogues are fetched with Retrofit, parsed into AppData, wrapped in list
 * fragments and attached, sometimes after an ad; picking an item comes back through one of the
 * listener lambdas built in onCreate. Export snapshots the sticker view into a file, and
 * runPendingAction then shares it, sets it as wallpaper or opens the save screen.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.activity;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.jallato.landscape.bedroomphotoframes.adsconfig.AdsManager;
import com.jallato.landscape.bedroomphotoframes.adsconfig.AppController;
import com.jallato.landscape.bedroomphotoframes.pv1.R;
import com.jallato.landscape.bedroomphotoframes.pv1.adapter.BgBorderAdapter;
import com.jallato.landscape.bedroomphotoframes.pv1.adapter.FrameAdapter;
import com.jallato.landscape.bedroomphotoframes.pv1.adapter.OverlayAdapter;
import com.jallato.landscape.bedroomphotoframes.pv1.adapter.PaintAdapter;
import com.jallato.landscape.bedroomphotoframes.pv1.adapter.PhotoBorderAdapter;
import com.jallato.landscape.bedroomphotoframes.pv1.adapter.ShapeAdapter;
import com.jallato.landscape.bedroomphotoframes.pv1.adapter.StickerAdapter;
import com.jallato.landscape.bedroomphotoframes.pv1.api.ApiClient;
import com.jallato.landscape.bedroomphotoframes.pv1.api.ApiService;
import com.jallato.landscape.bedroomphotoframes.pv1.api.local.BgBorderStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.local.FrameStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.local.OverlayStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.local.PaintStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.local.PhotoBorderStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.local.StickerStore;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.BorderResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.DefaultFrames;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.FrameResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.OverlayResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.PaintResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.api.model.StickerResponse;
import com.jallato.landscape.bedroomphotoframes.pv1.display.DisplayUtils;
import com.jallato.landscape.bedroomphotoframes.pv1.fragment.AdjustFragment;
import com.jallato.landscape.bedroomphotoframes.pv1.fragment.BgBorderListFragment;
import com.jallato.landscape.bedroomphotoframes.pv1.fragment.EffectFragment;
import com.jallato.landscape.bedroomphotoframes.pv1.fragment.FrameListFragment;
import com.jallato.landscape.bedroomphotoframes.pv1.fragment.OverlayListFragment;
import com.jallato.landscape.bedroomphotoframes.pv1.fragment.PaintListFragment;
import com.jallato.landscape.bedroomphotoframes.pv1.fragment.PhotoBorderListFragment;
import com.jallato.landscape.bedroomphotoframes.pv1.fragment.ShapeFragment;
import com.jallato.landscape.bedroomphotoframes.pv1.fragment.StickerListFragment;
import com.jallato.landscape.bedroomphotoframes.pv1.fragment.TextFragment;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.MultiTouchListener;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.OnBgBorderSelectedListener;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.OnBgSelectedListener;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.OnOverlaySelectedListener;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.OnPaintSelectedListener;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.OnPhotoBorderSelectedListener;
import com.jallato.landscape.bedroomphotoframes.pv1.listener.OnStickerSelectedListener;
import com.jallato.landscape.bedroomphotoframes.pv1.network.NetworkUtils;
import com.jallato.landscape.bedroomphotoframes.pv1.sticker.BitmapStickerIcon;
import com.jallato.landscape.bedroomphotoframes.pv1.sticker.DeleteIconEvent;
import com.jallato.landscape.bedroomphotoframes.pv1.sticker.DrawableSticker;
import com.jallato.landscape.bedroomphotoframes.pv1.sticker.FlipIconEvent;
import com.jallato.landscape.bedroomphotoframes.pv1.sticker.OpacityIconEvent;
import com.jallato.landscape.bedroomphotoframes.pv1.sticker.Sticker;
import com.jallato.landscape.bedroomphotoframes.pv1.sticker.StickerView;
import com.jallato.landscape.bedroomphotoframes.pv1.sticker.ZoomIconEvent;
import com.jallato.landscape.bedroomphotoframes.pv1.util.AppData;
import com.jallato.landscape.bedroomphotoframes.pv1.util.BitmapUtils;
import com.jallato.landscape.bedroomphotoframes.pv1.util.BlurUtils;
import com.jallato.landscape.bedroomphotoframes.pv1.util.DialogHelper;
import com.jallato.landscape.bedroomphotoframes.pv1.util.DialogUtils;
import com.jallato.landscape.bedroomphotoframes.pv1.util.FileUtils;
import com.jallato.landscape.bedroomphotoframes.pv1.util.ImageSaveTask;
import com.jallato.landscape.bedroomphotoframes.pv1.util.PermissionUtils;
import com.jallato.landscape.bedroomphotoframes.pv1.views.CustomImageView;
import com.jallato.landscape.bedroomphotoframes.pv1.views.PaintView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.wysaid.nativePort.CGENativeLibrary;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adjust, shape and effect fragment callbacks and the save listener itself, so
 * those fragments and the save task call back into this activity. Clicks on the eraser and on the
 * "more" and "no" buttons of each strip arrive through onClick.
 */
public class ImageEditingActivity extends BaseActivity implements View.OnClickListener, AdjustFragment.OnAdjustListener, ShapeFragment.OnShapeListener, EffectFragment.OnEffectListener, ImageSaveTask.OnSaveListener {

    /**
     * Strength passed to BitmapUtils.blur for the main image. It is public and static, so other
     * classes can read or set it. It is reset to 150 for every new image and on reset, and the
     * shape blur bar keeps it at 1 or more.
     */
    public static int blurLevel = 150;
    /**
     * The photo as it was picked, before scaling. The reset menu item reloads from it, and blur
     * mode shows it unblurred if blurring fails.
     */
    public static Bitmap sourceBitmap;
    /**
     * Screen-sized copy of sourceBitmap made in setSourceBitmap. Every rebuild of the main image
     * blurs this copy afresh, so repeated edits never stack on an already edited bitmap.
     */
    public static Bitmap originalBitmap;
    /**
     * True only while the blur tool is active. The shared effect bar then changes the background
     * blur radius instead of an alpha. It is cleared by resetEditFlags whenever another tool's
     * item is picked.
     */
    public static boolean blurMode;
    /**
     * Eraser size bar, exposed statically. Here it only gets a start value of 25 and has its
     * listener removed.
     */
    public static VerticalSeekBar eraseSeekBar;
    /**
     * Set to the editor created last. Toasts, dialogs, ads and the picker launch use it as their
     * context, including from inside callbacks and listeners.
     */
    public static ImageEditingActivity activeInstance;
    /**
     * When true, each rebuild applies the shape mask in overlayBitmap, and closing a panel leaves
     * the shape blur bar hidden.
     */
    public static boolean overlayEnabled;
    /**
     * Mask given to BitmapUtils.applyShape while overlayEnabled is set. refreshFilteredImage does
     * nothing at all while this is null.
     */
    public static Bitmap overlayBitmap;
    private final int undoLimit = 10, gridColumns = 4, stepSize = 1;
    /**
     * Screen size read once in onCreate. It is used to scale the photo and as the suggested
     * wallpaper size.
     */
    private int screenWidth, screenHeight;
    /**
     * Set once an image has been loaded. Until then most bottom-menu entries only show a toast.
     */
    private boolean imageLoaded;
    /**
     * Icons of the bottom menu, index for index with labelResIds. Each entry's position is the
     * case number handled in onBottomMenuItemSelected, so adding or moving an entry here means
     * moving the matching case too.
     */
    private final int[] iconResIds = new int[]{
            R.drawable.ic_action_change,
            R.drawable.ic_action_reset,
            R.drawable.ic_action_adjust,
            R.drawable.ic_action_effect,
            R.drawable.ic_action_shape_white,
            R.drawable.ic_action_paint2,
            R.drawable.ic_action_overlay,
            R.drawable.ic_action_bg,
            R.drawable.ic_action_pic_border,
            R.drawable.ic_action_bg_border,
            R.drawable.ic_action_sticker,
            R.drawable.ic_action_text,
            R.drawable.ic_action_blur2,
            R.drawable.ic_action_save,
            R.drawable.ic_action_share,
            R.drawable.ic_action_wall_up,
            R.drawable.ic_action_album
    };

    /**
     * Labels for the same positions as iconResIds. BottomAdapter takes its item count from the
     * icon array, so this array must be at least as long.
     */
    private final int[] labelResIds = new int[]{
            R.string.txt_change,
            R.string.txt_reset,
            R.string.txt_adjust,
            R.string.txt_effect,
            R.string.txt_shape,
            R.string.txt_paint,
            R.string.txt_overlay,
            R.string.txt_frame,
            R.string.txt_photo_border,
            R.string.txt_bg_border,
            R.string.txt_sticker,
            R.string.txt_text,
            R.string.txt_blur,
            R.string.save,
            R.string.share,
            R.string.txt_set_wall,
            R.string.txt_album
    };

    /**
     * Last overlay bitmap loaded. It is kept so the effect bar can show it again with a new alpha.
     */
    private Bitmap overlayPreview;
    /**
     * Brush bitmaps from the last paint pick. The paint listener clears and refills this list, and
     * PaintView always receives the whole list.
     */
    private ArrayList<Bitmap> recentPaintBitmaps = new ArrayList<>();
    /**
     * Border blended over bgBitmap while bgApplied is set. The result goes into the background
     * view, not onto the photo.
     */
    private Bitmap bgBorderBitmap;
    /**
     * Border blended over the blurred photo while photoBorderApplied is set.
     */
    private Bitmap photoBorderBitmap;
    /**
     * Background shown behind the photo. It starts as the default frame, becomes the chosen
     * background, and is null after the no-background button.
     */
    private Bitmap bgBitmap;
    /**
     * Layer alphas in the range 0 to 255. Each is reset when a new item of its kind is picked and
     * is then changed by the shared effect bar.
     */
    private int photoBorderAlpha = 255;
    private int bgAlpha = 255;
    /**
     * 191 of 255 starts a newly picked overlay at about 75 percent opacity.
     */
    private int overlayAlpha = 191;
    /**
     * Blur radius for blur mode. It starts at 16 and is held to 0–25 by the bar's maximum in that
     * mode.
     */
    private int blurValue = 16;
    /**
     * These flags pick which layer the shared effect bar controls. Each pick listener calls
     * resetEditFlags before setting its own flag, so after a successful pick at most one of them,
     * or blurMode, is set.
     */
    private boolean bgSelected;
    private boolean overlaySelected;
    private boolean borderSelected;

    /**
     * Kept in a field so the bottom menu's click handler can read the visible item range when
     * scrolling.
     */
    private LinearLayoutManager bottomLayoutManager;
    private StickerListFragment stickerFragment;
    private OverlayListFragment overlayFragment;
    private PhotoBorderListFragment photoBorderFragment;
    private BgBorderListFragment bgBorderFragment;
    private FrameListFragment frameFragment;
    private PaintListFragment paintFragment;

    /**
     * One in-flight guard per remote catalogue, plus the export guard. A "more" click is ignored
     * while its flag is set. The flag is cleared on failure, on an empty reply, or when that list
     * fragment is closed.
     */
    private boolean framesLoading, paintsLoading, stickersLoading, overlaysLoading, photoBordersLoading, bgBordersLoading, saving;
    private StickerView stickerView;
    private ImageView frameImageView;
    private CustomImageView mainImageView;
    private ImageView opacityImageView;
    private TextView blurTextView;
    private RecyclerView photoBorderRecycler, bgBorderRecycler, bottomRecycler, overlayRecycler, bgRecycler,
            paintRecycler, stickerRecycler;
    private ProgressBar progressBar;
    private RelativeLayout noImageLayout, snackBarLayout;
    private ImageView overlayImageView;

    private OnOverlaySelectedListener overlayListener;
    private OnPaintSelectedListener paintListener;
    private OnBgSelectedListener bgListener;
    private OnPhotoBorderSelectedListener photoBorderListener;
    private OnBgBorderSelectedListener bgBorderListener;
    private OnStickerSelectedListener stickerListener;
    private TextFragment.OnTextListener textListener;
    private LinearLayout overlayLayout, bgLayout, photoBorderLayout, bgBorderLayout, paintLayout, stickerLayout,
            eraseLayout, penSizeLayout, penOpacityLayout;
    /**
     * Image loader options for the default frame. A placeholder shows while loading and a fallback
     * image shows for an empty URI or a failure. Results are cached in memory and on disk, EXIF
     * orientation is honoured, and decoding is 32-bit ARGB.
     */
    private final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_loading)
            .showImageForEmptyUri(R.drawable.no_image)
            .showImageOnFail(R.drawable.no_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
    /**
     * Only one border kind is active at a time. The photo border listener sets photoBorderApplied
     * and clears bgApplied, and the background border listener does the reverse.
     */
    private boolean photoBorderApplied;
    private boolean bgApplied;
    private PaintView paintView;
    private boolean paintSelected;
    private VerticalSeekBar effectOpacitySeek;
    /**
     * Path of the last exported file. onCreate sets it to null, exportImage fills it, and
     * runPendingAction and launchPhotoSave read it.
     */
    private String savedPath = "";
    private LinearLayout opacityLayout, shapeSeekLayout, imgSeekLayout, seekBarsLayout;
    private SeekBar imgOpacitySeek, shapeBlurSeek;
    /**
     * Main image alpha in 0–255. 110 is the default for a new image and on reset.
     */
    private int imageAlpha = 110;
    private InterstitialAd interstitialAd;
    private EffectFragment effectFragment;
    private ShapeFragment shapeFragment;
    private AdjustFragment adjustFragment;
    private TextFragment textFragment;
    /**
     * Callback the native filter library uses to load images by name. The names are opened as app
     * assets.
     */
    private final CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {

        @Override
        public Bitmap loadImage(String name, Object arg) {

            Log.i("libCGE_java", "Loading file: " + name);

            AssetManager am = getAssets();
            try (InputStream is = am.open(name)) {
                // An asset that cannot be opened yields null instead of an exception. A stream
                // that cannot be decoded also gives null from decodeStream. Try-with-resources
                // closes the stream on every path.
                return BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            Log.i("libCGE_java", "Loading bitmap over, you can choose to recycle or cache");

            // The bitmap is recycled as soon as the library reports it is done, so a bitmap
            // returned by loadImage must not be cached or shared elsewhere.
            bmp.recycle();
        }
    };

    /**
     * Runs after an export with the same share and wallpaper flags that exportImage was given.
     * Share opens a chooser for savedPath, wallpaper decodes the file and sets it as the system
     * wallpaper, and with neither flag it continues to showAdThenSave. All view work is posted
     * with runOnUiThread, so the caller's thread does not matter.
     */
    @Override
    public void runPendingAction(boolean share, boolean wallpaper) {
        if (share) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpg");
            String title = getResources().getString(R.string.app_name);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, "Hey!\n" + "Try this small but powerful photo editing application and create some mesmerising photo with '" + title + "' at\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n" + "This Photo Frame has been shared with you..\n");

            Uri uri;
            // From N on, the file is shared as a content URI from the provider authority
            // "<package>.provider", which has to match the provider declared for the app. The read
            // grant lets the chosen app open it. Below N, a plain file URI is sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(savedPath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(savedPath));
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // saving is cleared before the chooser opens, so another export can start once the
            // user returns.
            saving = false;
            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                startActivity(Intent.createChooser(intent, "Share Via"));
            });
        } else if (wallpaper) {
            try {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                final WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
                // The exported file is decoded again from savedPath rather than reusing the
                // in-memory bitmap. An IOException from setBitmap lands in the catch below and
                // only shows a toast.
                wm.setBitmap(BitmapUtils.decodeFile(savedPath));
                // Suggests a wallpaper of screen size, using the width and height read in
                // onCreate.
                wm.suggestDesiredDimensions(screenWidth, screenHeight);
                saving = false;
                runOnUiThread(() -> {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.set_wall_msg), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                });
            } catch (IOException e) {
                saving = false;
                runOnUiThread(() -> {
                    Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                });
            }

        } else {
            // Plain save. saving is not cleared on this path; onStart clears it when this screen
            // comes back to the front after the save screen.
            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                showAdThenSave();
            });
        }
    }

    /**
     * Rebuilds the main image from originalBitmap. It blurs first, then adds the photo border if
     * one is applied, or redraws the background view if a background border is active. With a
     * shape on, it then blurs the combined image again and applies the mask. Finally it restores
     * the image alpha and closes the effect fragment if it is showing.
     */
    @Override
    public void updateImageWithFilters() {
        progressBar.setVisibility(View.VISIBLE);
        Bitmap filteredSourceBitmap = BitmapUtils.blur(originalBitmap, blurLevel);

        // Check if border mode is enabled
        if (photoBorderApplied) {
            filteredSourceBitmap = blendBitmaps(filteredSourceBitmap, photoBorderBitmap, photoBorderAlpha);
        } else if (bgApplied && bgBitmap != null) {
            frameImageView.setImageBitmap(blendBitmaps(bgBitmap, bgBorderBitmap, bgAlpha));
        }
        if (overlayEnabled) {
            Bitmap filteredBitmap = BitmapUtils.blur(filteredSourceBitmap, blurLevel);
            filteredSourceBitmap = BitmapUtils.applyShape(filteredBitmap, overlayBitmap);
        }
        mainImageView.setImageBitmap(filteredSourceBitmap);
        setImageAlphaCompat(mainImageView, imageAlpha);
        if (effectFragment != null && effectFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(effectFragment).commit();
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * ImageView.setImageAlpha exists from API 16. Older releases use the deprecated int setAlpha,
     * which takes the same 0–255 range.
     */
    private void setImageAlphaCompat(ImageView view, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setAlpha(alpha);
        } else {
            view.setImageAlpha(alpha);
        }
    }

    /**
     * Rebuilds after a shape change. It blurs the original, applies the shape mask first and puts
     * the photo border on top, with no second blur, unlike updateImageWithFilters. While
     * overlayBitmap is null nothing happens, so the shape fragment stays open and the shape bar
     * stays as it was.
     */
    @Override
    public void refreshFilteredImage() {
        if (overlayBitmap != null) {
            Bitmap filteredSourceBitmap = BitmapUtils.blur(originalBitmap, blurLevel);

            if (overlayEnabled) {
                filteredSourceBitmap = BitmapUtils.applyShape(filteredSourceBitmap, overlayBitmap);
            }

            if (photoBorderApplied) {
                filteredSourceBitmap = blendBitmaps(filteredSourceBitmap, photoBorderBitmap, photoBorderAlpha);
            } else if (bgApplied && bgBitmap != null) {
                frameImageView.setImageBitmap(blendBitmaps(bgBitmap, bgBorderBitmap, bgAlpha));
            }

            mainImageView.setImageBitmap(filteredSourceBitmap);
            setImageAlphaCompat(mainImageView, imageAlpha);

            if (shapeFragment != null && shapeFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(shapeFragment).commit();
            }
            // With a shape applied, the shape blur bar is hidden. resetEditedImage shows it again.
            shapeSeekLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the shape. It clears overlayEnabled and the shape adapter's selection, returns alpha
     * to 110 and blur to 150, and shows only the blurred original; any photo border is not
     * reapplied here.
     */
    @Override
    public void resetEditedImage() {
        shapeSeekLayout.setVisibility(View.VISIBLE);
        overlayEnabled = false;
        opacityLayout.setVisibility(View.GONE);
        imageAlpha = 110;
        // This setProgress also runs the opacity bar's change listener when the value changes.
        // That listener stores 255 minus the progress, so imageAlpha can end up as 145 rather than
        // 110 before the next line applies it.
        imgOpacitySeek.setProgress(imageAlpha);

        blurLevel = 150;
        shapeBlurSeek.setProgress(blurLevel);

        Bitmap blurredBitmap = BitmapUtils.blur(originalBitmap, blurLevel);
        mainImageView.setImageBitmap(blurredBitmap);
        setImageAlphaCompat(mainImageView, imageAlpha);
        ShapeAdapter.selectedItem = null;
    }

    /**
     * Rebuilds after an adjustment in the same order as updateImageWithFilters: border first, then
     * a second blur and the shape mask. It then closes the adjust fragment.
     */
    @Override
    public void refreshBitmapWithOverlays() {
        Bitmap filteredBitmap = BitmapUtils.blur(originalBitmap, blurLevel);

        if (photoBorderApplied) {
            filteredBitmap = blendBitmaps(filteredBitmap, photoBorderBitmap, photoBorderAlpha);
        } else if (bgApplied && bgBitmap != null) {
            frameImageView.setImageBitmap(blendBitmaps(bgBitmap, bgBorderBitmap, bgAlpha));
        }

        if (overlayEnabled) {
            Bitmap blurredMask = BitmapUtils.blur(filteredBitmap, blurLevel);
            filteredBitmap = BitmapUtils.applyShape(blurredMask, overlayBitmap);
        }

        mainImageView.setImageBitmap(filteredBitmap);
        setImageAlphaCompat(mainImageView, imageAlpha);

        if (adjustFragment != null && adjustFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(adjustFragment).commit();
        }
    }

    /**
     * Finds the views, builds every item-pick listener and seek-bar handler, then loads
     * BitmapUtils.selectedBitmap if one was handed over. Without a photo it shows the no-image
     * layout, and tapping that layout opens the picker. The bottom menu adapter is attached only
     * when a photo is present. The native library's image callback is registered last, and any
     * exception from that is ignored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated editor is set up as a new one: the earlier one's fragments, which hold its
        // listeners, are not restored, and views, listeners and image come from here.
        super.onCreate(null);
        setContentView(R.layout.activity_image_editing);
        // Hides the status bar while the editor is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        {
            // Set before any listener can run, because the listeners and callbacks use
            // activeInstance as their context.
            activeInstance = this;
            screenWidth = DisplayUtils.getScreenWidth(this);
            screenHeight = DisplayUtils.getScreenHeight(this);

            progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            overlayImageView = findViewById(R.id.imgViewOverlay);
            overlayImageView.setVisibility(View.GONE);
            findViewById(R.id.eraserImageView).setOnClickListener(this);
            noImageLayout = findViewById(R.id.relNoImage);
            noImageLayout.setVisibility(View.GONE);

            noImageLayout.setOnClickListener(v -> openPhotoPicker());
            stickerView = findViewById(R.id.stickerView);
            bottomRecycler = findViewById(R.id.recyclerViewBottom);
            overlayRecycler = findViewById(R.id.recyclerViewOverlay);
            paintRecycler = findViewById(R.id.recyclerViewPaint);
            penSizeLayout = findViewById(R.id.layoutPenSize);
            penOpacityLayout = findViewById(R.id.layoutPenOpacity);
            frameImageView = findViewById(R.id.imgViewFrame);
            mainImageView = findViewById(R.id.myTouchView1);
            opacityImageView = findViewById(R.id.img_opacity);
            blurTextView = findViewById(R.id.txt_blur);
            snackBarLayout = findViewById(R.id.relSnackBar);

            effectOpacitySeek = findViewById(R.id.image_effect_Opacity);
            // Loads the default frame asynchronously into the background view. When loading
            // completes, the decoded bitmap also becomes bgBitmap, so a background border can be
            // applied before the user chooses a background.
            ImageLoader.getInstance().displayImage(DefaultFrames.urls.get(0), frameImageView, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageURI, View view, final Bitmap loadedImage) {
                    try {
                        bgBitmap = loadedImage;
                    } catch (Exception e) {
                    }

                }
            }, null);
            // Sticker pick. The image is decoded synchronously through the image loader, with
            // OutOfMemoryError caught as well, and added to the sticker view as a drawable
            // sticker. A failed load adds nothing but still closes the sticker list fragment and
            // clears its guard.
            stickerListener = stickerPath -> {
                Bitmap bitmap = null;
                try {
                    bitmap = ImageLoader.getInstance().loadImageSync(stickerPath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bitmap != null) {
                    // Copies the art into a larger blank bitmap with 50 pixels at each side and
                    // 100 above and below. For example, a 200 x 200 sticker becomes 300 x 400,
                    // drawn at (50, 100).
                    Bitmap decoratedBitmap = Bitmap.createBitmap(bitmap.getWidth() + 100, bitmap.getHeight() + 200, bitmap.getConfig());
                    new Canvas(decoratedBitmap).drawBitmap(bitmap, 50, 100, null);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), decoratedBitmap);
                    DrawableSticker sticker = new DrawableSticker(drawable);
                    stickerView.addSticker(sticker);
                    stickerLayout.setVisibility(View.GONE);
                }
                if (stickerFragment != null && stickerFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(stickerFragment).commit();
                    stickersLoading = false;
                }
            };
            // Text pick. The EditText is rendered with its cursor hidden and composing text
            // cleared, trimmed by BitmapUtils.trim, and added as a sticker. Afterwards the cursor,
            // drawing cache and paint shader are restored. If rendering throws, the drawing cache
            // built just before is used untrimmed.
            textListener = edtEditText -> {
                if (edtEditText != null) {
                    edtEditText.clearComposingText();
                    edtEditText.setCursorVisible(false);
                    edtEditText.setDrawingCacheEnabled(true);
                    edtEditText.buildDrawingCache();
                    Bitmap b;
                    try {
                        b = BitmapUtils.trim(captureView(edtEditText));
                    } catch (Exception e) {
                        b = edtEditText.getDrawingCache();
                        e.printStackTrace();
                    }

                    // Adds 50 pixels above and below the text. For example, a 400 x 80 capture
                    // becomes 400 x 180, drawn at y = 50.
                    Bitmap decoratedBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight() + 100, b.getConfig());
                    new Canvas(decoratedBitmap).drawBitmap(b, 0, 50, null);
                    DrawableSticker sticker = new DrawableSticker(new BitmapDrawable(getResources(), decoratedBitmap));
                    stickerView.addSticker(sticker);
                    edtEditText.destroyDrawingCache();
                    edtEditText.setDrawingCacheEnabled(false);
                    edtEditText.setCursorVisible(true);
                    edtEditText.getPaint().setShader(null);
                    if (textFragment != null && textFragment.isVisible()) {
                        getSupportFragmentManager().beginTransaction().remove(textFragment).commit();
                    }
                    // Every text sticker ends by deleting the app cache directory that FileUtils
                    // reports.
                    BitmapUtils.deleteDir(FileUtils.getCacheDir(AppController.getInstance().getApplicationContext()));
                } else {
                    Toast.makeText(activeInstance, getResources().getString(R.string.generic_error_message), Toast.LENGTH_SHORT).show();
                }

            };
            // Overlay pick. The shared bar is set to 0–255 at 191, overlaySelected becomes the
            // only active mode, and the overlay appears in its own view above the photo at that
            // alpha. The overlay is kept in a separate view and not merged into the photo bitmap.
            overlayListener = (position, filePath, dataSetChanged) -> {
                progressBar.setVisibility(View.VISIBLE);
                effectOpacitySeek.setMax(255);
                overlayAlpha = 191;
                effectOpacitySeek.setProgress(overlayAlpha);

                // resetEditFlags runs before the load, so the previous mode is dropped even if
                // this load fails.
                resetEditFlags();
                overlaySelected = true;

                Bitmap bitmap = null;
                try {
                    bitmap = ImageLoader.getInstance().loadImageSync(filePath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    overlayPreview = bitmap;
                    opacityLayout.setVisibility(View.VISIBLE);
                    setImageAlphaCompat(overlayImageView, overlayAlpha);
                    overlayImageView.setVisibility(View.VISIBLE);
                    overlayImageView.setImageBitmap(overlayPreview);
                }

                progressBar.setVisibility(View.GONE);
                if (overlayFragment != null && overlayFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(overlayFragment).commit();
                    overlaysLoading = false;
                }

                // When the flag is set, the overlay strip is rebuilt from OverlayStore and
                // scrolled to the given position.
                if (dataSetChanged)
                    showOverlayPanel(position);
            };
            // Paint pick. PaintView switches to PAINT and recentPaintBitmaps is replaced by the
            // non-null bitmaps given. The pen size and opacity bars are shown and the eraser bar
            // hidden. addPaintBitmap hands PaintView the whole list after each add, so three
            // bitmaps mean three setBitmap calls, the last one holding all three.
            paintListener = (position, bitmaps, dataSetChanged) -> {
                paintView.mode = PaintView.Mode.PAINT;
                paintSelected = true;
                recentPaintBitmaps.clear();
                for (int index = 0; index < bitmaps.size(); index++) {
                    Bitmap currentBitmap = bitmaps.get(index);
                    if (currentBitmap != null) {
                        addPaintBitmap(currentBitmap);
                    }
                }

                if (paintFragment != null && paintFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(paintFragment).commit();
                    paintsLoading = false;
                }
                if (dataSetChanged)
                    showPaintPanel(position);
                penSizeLayout.setVisibility(View.VISIBLE);
                penOpacityLayout.setVisibility(View.VISIBLE);
                eraseLayout.setVisibility(View.GONE);
            };
            // Background pick. The chosen image becomes bgBitmap and is shown fully opaque, and
            // the bar is set to its maximum. bgSelected then makes the bar drive the background
            // view's alpha. A failed load still resets the modes and closes the frame list.
            bgListener = (position, basePath, dataSetChanged) -> {
                Bitmap bitmap = null;
                try {
                    bitmap = ImageLoader.getInstance().loadImageSync(basePath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                effectOpacitySeek.setMax(255);
                effectOpacitySeek.setProgress(effectOpacitySeek.getMax());
                resetEditFlags();
                if (bitmap != null) {
                    bgBitmap = bitmap;

                    bgSelected = true;
                    opacityLayout.setVisibility(View.VISIBLE);
                    frameImageView.setVisibility(View.VISIBLE);
                    frameImageView.setAlpha(1.0f);
                    frameImageView.setImageBitmap(bgBitmap);
                }

                if (frameFragment != null && frameFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(frameFragment).commit();
                    framesLoading = false;
                }

                if (dataSetChanged)
                    showBgPanel(position);
            };
            // Photo border pick. The photo is rebuilt as blur, then the optional shape, then the
            // border blended at photoBorderAlpha. The photo border is marked as the active border
            // kind, and photoBorderAlpha and the bar are then set to 255 for later bar moves.
            photoBorderListener = (position, borderPath, dataSetChanged) -> {
                Bitmap bitmap = null;
                try {
                    bitmap = ImageLoader.getInstance().loadImageSync(borderPath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                resetEditFlags();
                if (bitmap != null) {
                    Bitmap filteredSource = BitmapUtils.blur(originalBitmap, blurLevel);
                    photoBorderBitmap = bitmap;

                    if (overlayEnabled)
                        filteredSource = BitmapUtils.applyShape(filteredSource, overlayBitmap);
                    filteredSource = blendBitmaps(filteredSource, photoBorderBitmap, photoBorderAlpha);
                    mainImageView.setImageBitmap(filteredSource);
                    setImageAlphaCompat(mainImageView, imageAlpha);

                    borderSelected = true;
                    photoBorderApplied = true;
                    bgApplied = false;
                    opacityLayout.setVisibility(View.VISIBLE);
                    effectOpacitySeek.setMax(255);
                    photoBorderAlpha = 255;
                    effectOpacitySeek.setProgress(effectOpacitySeek.getMax());
                }

                if (photoBorderFragment != null && photoBorderFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(photoBorderFragment).commit();
                    photoBordersLoading = false;
                }

                if (dataSetChanged)
                    showPhotoBorderPanel(position);
            };
            // Background border pick. A background is required; without one the listener shows a
            // toast and returns. Otherwise the border is blended over bgBitmap at bgAlpha in the
            // background view, the background border becomes the active border kind, and its alpha
            // and the bar go to 255.
            bgBorderListener = (position, borderPath, dataSetChanged) -> {
                Bitmap bitmap = null;
                try {
                    bitmap = ImageLoader.getInstance().loadImageSync(borderPath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                resetEditFlags();
                if (bitmap != null) {
                    if (bgBitmap == null) {
                        Toast.makeText(activeInstance, "Pl's Select BG First", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bgBorderBitmap = bitmap;
                    frameImageView.setVisibility(View.VISIBLE);
                    frameImageView.setImageBitmap(blendBitmaps(bgBitmap, bgBorderBitmap, bgAlpha));
                    borderSelected = true;
                    photoBorderApplied = false;
                    bgApplied = true;
                    opacityLayout.setVisibility(View.VISIBLE);
                    effectOpacitySeek.setMax(255);
                    bgAlpha = 255;
                    effectOpacitySeek.setProgress(effectOpacitySeek.getMax());
                }
                if (bgBorderFragment != null && bgBorderFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(bgBorderFragment).commit();
                    bgBordersLoading = false;
                }
                if (dataSetChanged)
                    showBgBorderPanel(position);

            };
            // No export has happened in this editor yet. runPendingAction and launchPhotoSave read
            // this after the next export.
            savedPath = null;
            overlayLayout = findViewById(R.id.layoutOverlay);
            eraseLayout = findViewById(R.id.layErase);
            paintLayout = findViewById(R.id.layout_paint);
            eraseSeekBar = findViewById(R.id.resize_EraseSeek);
            paintView = findViewById(R.id.paintView);
            // Mode FALSE is the idle state, used whenever no paint tool is active.
            paintView.mode = PaintView.Mode.FALSE;

            photoBorderLayout = findViewById(R.id.layout_photo_border);
            bgBorderLayout = findViewById(R.id.layout_bg_border);

            bgLayout = findViewById(R.id.layout_bg);
            stickerLayout = findViewById(R.id.layout_sticker);
            opacityLayout = findViewById(R.id.layOpacity);
            shapeSeekLayout = findViewById(R.id.seekShapeLayout);
            imgOpacitySeek = findViewById(R.id.seekImgOpacity);
            shapeBlurSeek = findViewById(R.id.seekShapeBlur);
            seekBarsLayout = findViewById(R.id.layoutSeekBars);
            setupStickers();
            // The photo view follows multi-touch gestures. setSourceBitmap and applyBlur also set
            // its translation, scale and rotation directly.
            mainImageView.setOnTouchListener(new MultiTouchListener(true, true, true, frameImageView));
            findViewById(R.id.noBgImageView).setOnClickListener(this);
            findViewById(R.id.moreStickerImageView).setOnClickListener(this);
            findViewById(R.id.moreStickerTextView).setOnClickListener(this);
            findViewById(R.id.moreStickerView).setOnClickListener(this);
            findViewById(R.id.moreBgImageView).setOnClickListener(this);
            findViewById(R.id.moreBgTextView).setOnClickListener(this);
            findViewById(R.id.moreBgView).setOnClickListener(this);
            findViewById(R.id.morePaintImageView).setOnClickListener(this);
            findViewById(R.id.morePaintTextView).setOnClickListener(this);
            findViewById(R.id.morePaintView).setOnClickListener(this);
            findViewById(R.id.moreOverlayImageView).setOnClickListener(this);
            findViewById(R.id.moreOverlayTextView).setOnClickListener(this);
            findViewById(R.id.moreOverlayView).setOnClickListener(this);
            findViewById(R.id.morePhotoBorderImageView).setOnClickListener(this);
            findViewById(R.id.morePhotoBorderTextView).setOnClickListener(this);
            findViewById(R.id.morePhotoBorderView).setOnClickListener(this);
            findViewById(R.id.moreBgBorderImageView).setOnClickListener(this);
            findViewById(R.id.moreBgBorderTextView).setOnClickListener(this);
            findViewById(R.id.moreBgBorderView).setOnClickListener(this);
            findViewById(R.id.noPaintImageView).setOnClickListener(this);
            findViewById(R.id.noPhotoBorderImageView).setOnClickListener(this);
            findViewById(R.id.noBgBorderImageView).setOnClickListener(this);
            findViewById(R.id.noOverlayImageView).setOnClickListener(this);
            // Image opacity bar. Its progress is inverted into imageAlpha by the listener below.
            imgOpacitySeek.setMax(255);
            imgOpacitySeek.setProgress(imageAlpha);
            imgOpacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The mapping is inverted: progress 0 gives alpha 255 (opaque), 110 gives 145,
                    // and 255 gives 0. setProgress calls from code also reach here when the value
                    // changes, so resets and blur mode pass through this mapping too.
                    imageAlpha = seekBar.getMax() - seekBar.getProgress();
                    setImageAlphaCompat(mainImageView, imageAlpha);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Shape blur bar, 0–255. It acts only when released, and its change events are
            // ignored.
            shapeBlurSeek.setMax(255);
            shapeBlurSeek.setProgress(blurLevel);
            shapeBlurSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // A released value of 0 is raised to 1, so the blur call never receives zero.
                    blurLevel = seekBar.getProgress();
                    if (blurLevel == 0)
                        blurLevel = 1;

                    // The image is rebuilt from originalBitmap on every release, so moving the bar
                    // repeatedly does not stack blur. The shape mask goes on after the border, with
                    // or without one.
                    Bitmap filteredBitmap = BitmapUtils.blur(originalBitmap, blurLevel);

                    if (photoBorderApplied) {
                        filteredBitmap = blendBitmaps(filteredBitmap, photoBorderBitmap, photoBorderAlpha);
                    }
                    if (overlayEnabled)
                        filteredBitmap = BitmapUtils.applyShape(BitmapUtils.blur(filteredBitmap, blurLevel), overlayBitmap);

                    mainImageView.setImageBitmap(filteredBitmap);
                    setImageAlphaCompat(mainImageView, imageAlpha);
                }
            });
            imgSeekLayout = findViewById(R.id.seekImgLayout);
            imgSeekLayout.setVisibility(View.GONE);
            shapeSeekLayout.setVisibility(View.GONE);

            // Start value for the eraser bar, with any listener removed.
            eraseSeekBar.setProgress(25);
            eraseSeekBar.setOnSeekBarChangeListener(null);
            VerticalSeekBar penSize = findViewById(R.id.seekPenSize);
            // Pen size is 14 minus the level, and progress 0 counts as 1. With the maximum of 6
            // set below, sizes run from 13 (progress 0 or 1) down to 8 (progress 6).
            penSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int level = seekBar.getProgress();
                    if (level == 0) {
                        level = 1;
                    }
                    if (level != 10)
                        paintView.setPenBrushSize(14 - (level * stepSize));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            penSize.setMax(6);

            // Pen opacity turns progress into an alpha for the whole paint view. 255 gives 1.0 and
            // 1 gives about 0.004. 0 is treated as 1, so the paint view never becomes fully
            // transparent.
            VerticalSeekBar penOpacity = findViewById(R.id.seekPenOpacity);
            penOpacity.setMax(255);
            penOpacity.setProgress(255);
            penOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int value = seekBar.getProgress();
                    if (value == 0) {
                        value = 1;
                    }
                    paintView.setAlpha(value / 255f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Shared bar for the background, overlay, border and blur tools. Each tool resets its
            // range and value when it opens, and the work happens only on release.
            effectOpacitySeek.setMax(255);
            effectOpacitySeek.setProgress(125);
            effectOpacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Only one branch runs, checked in this order: background alpha, blur radius,
                    // overlay alpha, then border alpha. Each tool's listener clears the other
                    // flags, so normally only one is set. For example, progress 128 on a
                    // background sets the view alpha to about 0.5.
                    progressBar.setVisibility(View.VISIBLE);
                    Log.e("~~~ progress", String.valueOf(seekBar != null ? seekBar.getProgress() : null));

                    if (bgSelected && seekBar != null) {
                        frameImageView.setAlpha(seekBar.getProgress() / 255f);
                        progressBar.setVisibility(View.GONE);
                    } else if (blurMode && seekBar != null) {
                        // In blur mode the bar's maximum is 25, so the radius stays within 0–25.
                        // If blurring throws, the unblurred full-size photo fills the background
                        // view instead.
                        blurValue = seekBar.getProgress();

                        Bitmap blurredBitmap = null;

                        try {
                            blurredBitmap = BlurUtils.blur(originalBitmap, blurValue);
                            frameImageView.setImageBitmap(blurredBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            frameImageView.setImageBitmap(sourceBitmap);
                        }
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (overlaySelected && seekBar != null) {
                            overlayAlpha = seekBar.getProgress();
                            overlayImageView.setImageBitmap(overlayPreview);
                            setImageAlphaCompat(overlayImageView, overlayAlpha);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            if (borderSelected && seekBar != null) {
                                // The bar's value goes to whichever border kind is active. A photo
                                // border is rebuilt over the blurred, optionally masked photo. A
                                // background border is blended again over bgBitmap in the
                                // background view.
                                Bitmap resultBitmap;
                                if (photoBorderApplied) {
                                    photoBorderAlpha = seekBar.getProgress();

                                    Bitmap sourceBitmap = BitmapUtils.blur(originalBitmap, blurLevel);

                                    // Add shape if enabled
                                    if (overlayEnabled) {
                                        sourceBitmap = BitmapUtils.applyShape(sourceBitmap, overlayBitmap);
                                    }

                                    // Apply border with alpha
                                    resultBitmap = blendBitmaps(sourceBitmap, photoBorderBitmap, photoBorderAlpha);
                                    mainImageView.setImageBitmap(resultBitmap);
                                    setImageAlphaCompat(mainImageView, imageAlpha);
                                } else if (bgApplied) {
                                    bgAlpha = seekBar.getProgress();
                                    if (bgBitmap != null) {
                                        frameImageView.setImageBitmap(blendBitmaps(bgBitmap, bgBorderBitmap, bgAlpha));
                                    }
                                }
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });

            // Each strip gets its own horizontal layout manager, because RecyclerView rejects a
            // layout manager already attached to another list. Only the bottom menu's manager is
            // kept in a field.
            bottomLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            LinearLayoutManager overlayLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            LinearLayoutManager paintLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            LinearLayoutManager bgLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            LinearLayoutManager stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            LinearLayoutManager photoBorderLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            LinearLayoutManager bgBorderLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

            bottomRecycler.setLayoutManager(bottomLayoutManager);

            overlayRecycler.setLayoutManager(overlayLayoutManager);
            paintRecycler.setLayoutManager(paintLayoutManager);
            bgRecycler = findViewById(R.id.recyclerViewBG);
            bgRecycler.setLayoutManager(bgLayoutManager);

            stickerRecycler = findViewById(R.id.recyclerViewSticker);
            stickerRecycler.setLayoutManager(stickerLayoutManager);
            photoBorderRecycler = findViewById(R.id.recyclerViewPhotoBorder);
            photoBorderRecycler.setLayoutManager(photoBorderLayoutManager);

            bgBorderRecycler = findViewById(R.id.recyclerViewBgBorder);
            bgBorderRecycler.setLayoutManager(bgBorderLayoutManager);

            try {
                com.e.a.b.a_2 dividerItemDecoration = new com.e.a.b.a_2();
                dividerItemDecoration.a(5);
                overlayRecycler.addItemDecoration(dividerItemDecoration);
                paintRecycler.addItemDecoration(dividerItemDecoration);
                bgRecycler.addItemDecoration(dividerItemDecoration);
                stickerRecycler.addItemDecoration(dividerItemDecoration);
                photoBorderRecycler.addItemDecoration(dividerItemDecoration);
                bgBorderRecycler.addItemDecoration(dividerItemDecoration);
            } catch (Exception e) {
            }
        }
        // A photo was handed over by the previous screen. Stickers left in the view are removed
        // before the bottom menu and the image are set up.
        if (BitmapUtils.selectedBitmap != null) {
            stickerView.removeAllStickers();
            stickerView.invalidate();
            setupBottomMenu();
            setSourceBitmap(BitmapUtils.selectedBitmap);
        } else {
            noImageLayout.setVisibility(View.VISIBLE);
        }
        try {
            // The native filter library loads images by name through loadImageCallback. A failure
            // to register the callback is ignored.
            CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
        } catch (Exception ignored) {

        }
    }

    /**
     * Each time the screen starts, the export guard is cleared and a fresh interstitial is loaded
     * for showAdThenSave.
     */
    @Override
    protected void onStart() {
        super.onStart();
        saving = false;
        interstitialAd = AdsManager.getInstance(activeInstance).loadInterstitial(activeInstance);
    }

    /**
     * Appends one brush bitmap and gives PaintView the whole list again.
     */
    private void addPaintBitmap(Bitmap b) {
        this.recentPaintBitmaps.add(b);
        this.paintView.setBitmap(this.recentPaintBitmaps);
    }

    /**
     * Prepares the sticker view: stickers stay unlocked and constrained, borders and icons are
     * shown, and four icons are bound to delete, zoom, flip and opacity events. The listener set
     * here swaps the bottom area between the main menu and the sticker color and alpha bars.
     */
    private void setupStickers() {
        this.stickerView.setLocked(false);
        this.stickerView.setConstrained(true);
        Drawable closeDrawable = ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp);
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(closeDrawable, 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        Drawable scaleDrawable = ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp);
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(scaleDrawable, 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        Drawable flipDrawable = ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp);
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(flipDrawable, 1);
        flipIcon.setIconEvent(new FlipIconEvent());
        Drawable opacityDrawable = ContextCompat.getDrawable(this, R.drawable.sticker_ic_opacity_white_18dp);
        BitmapStickerIcon opacityIcon = new BitmapStickerIcon(opacityDrawable, 2);
        opacityIcon.setIconEvent(new OpacityIconEvent());
        this.stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, opacityIcon));
        this.stickerView.setShowBorder(true);
        this.stickerView.setShowIcons(true);
        this.stickerView.setOnStickerListener(new StickerView.OnStickerListener() {
            // After a delete the bottom menu and image bars come back. The shape blur bar returns
            // only when no shape is applied.
            @Override
            public void onStickerDeleted(Sticker currentSticker) {
                ImageEditingActivity.this.seekBarsLayout.setVisibility(View.GONE);
                ImageEditingActivity.this.bottomRecycler.setVisibility(View.VISIBLE);
                ImageEditingActivity.this.imgSeekLayout.setVisibility(View.VISIBLE);
                if (!ImageEditingActivity.overlayEnabled) {
                    ImageEditingActivity.this.shapeSeekLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStickerDragFinished(Sticker currentSticker) {

            }

            @Override
            public void onStickerTouchedDown(Sticker currentSticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker currentSticker) {

                ImageEditingActivity.this.seekBarsLayout.setVisibility(View.GONE);

            }

            @Override
            public void onStickerFlipped(Sticker currentSticker) {
                ImageEditingActivity.this.seekBarsLayout.setVisibility(View.GONE);

            }

            // Edit request. The color and alpha bars are bound to the sticker and set from the
            // values saved on it, and the bottom menu is swapped for those bars. The listeners
            // call getHandlingSticker on every change, so they act on whichever sticker is
            // selected at that moment.
            @Override
            public void onStickerEditRequested(Sticker currentSticker) {
                ColorSeekBar stickerColorSeekBar = findViewById(R.id.sticker_seekBar1);
                stickerColorSeekBar.setColorBarPosition(currentSticker.getColorPosition());
                stickerColorSeekBar.setOnColorChangeListener((colorBarPosition, alphaBarPosition, color) -> {
                    Sticker sticker = ImageEditingActivity.this.stickerView.getHandlingSticker();
                    sticker.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    // The bar position is stored on the sticker so the bar can start there the
                    // next time that sticker is edited.
                    sticker.setColorPosition((int) stickerColorSeekBar.getColorBarValue());
                    ImageEditingActivity.this.stickerView.invalidate();
                });
                DiscreteSeekBar stickerAlphaSeekBar = findViewById(R.id.sticker_seekBar2);
                stickerAlphaSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        Sticker sticker = ImageEditingActivity.this.stickerView.getHandlingSticker();
                        sticker.getDrawable().setAlpha(seekBar.getProgress());
                        sticker.setAlphaValue(seekBar.getProgress());
                        ImageEditingActivity.this.stickerView.invalidate();
                    }

                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                    }
                });
                stickerAlphaSeekBar.setProgress(currentSticker.getAlphaValue());
                ImageEditingActivity.this.bottomRecycler.setVisibility(View.GONE);
                ImageEditingActivity.this.seekBarsLayout.setVisibility(View.VISIBLE);
                ImageEditingActivity.this.imgSeekLayout.setVisibility(View.GONE);
                ImageEditingActivity.this.shapeSeekLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStickerAdded(Sticker currentSticker) {

            }

            @Override
            public void onStickerClicked(Sticker currentSticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker currentSticker) {

            }
        });

    }

    /**
     * Draws src, then dest stretched to src's size, into a new ARGB bitmap. dest is drawn at the
     * given alpha: 0 hides it and 255 draws it fully. The result always has src's size, so a 500 x
     * 500 border over a 1080 x 1920 photo is scaled to 1080 x 1920. Neither input bitmap is
     * modified.
     */
    private Bitmap blendBitmaps(Bitmap src, Bitmap dest, int alpha) {

        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        Drawable[] layers = {new BitmapDrawable(getResources(), src), new BitmapDrawable(getResources(), dest)};
        layers[1].setAlpha(alpha);
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        Canvas canvas = new Canvas(result);
        layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        layerDrawable.draw(canvas);
        return result;
    }

    /**
     * Loads a new photo. It keeps the picked bitmap, makes a screen-sized working copy and clears
     * any gesture transform on the photo view. It then blurs at 150 and resets the opacity, shape
     * blur and effect bars before closing every panel.
     */
    private void setSourceBitmap(Bitmap pickedBitmap) {
        stickerView.setVisibility(View.VISIBLE);
        imgSeekLayout.setVisibility(View.VISIBLE);
        shapeSeekLayout.setVisibility(View.VISIBLE);
        sourceBitmap = pickedBitmap;
        // BitmapUtils.scale fits the photo to the screen size read in onCreate. All later rebuilds
        // start from this copy.
        originalBitmap = BitmapUtils.scale(sourceBitmap, screenWidth, screenHeight);
        mainImageView.setTranslationX(0);
        mainImageView.setTranslationY(0);
        mainImageView.setScaleX(1);
        mainImageView.setScaleY(1);
        mainImageView.setRotation(0);
        // Pivot 0,0 together with unit scale, zero rotation and zero translation restores the
        // untransformed placement after gestures or blur mode.
        mainImageView.setPivotX(0);
        mainImageView.setPivotY(0);
        mainImageView.invalidate();
        Bitmap sourceBitmap = originalBitmap;
        blurLevel = 150;
        Bitmap bitmap = BitmapUtils.blur(sourceBitmap, blurLevel);
        imageAlpha = 110;
        imgOpacitySeek.setProgress(imageAlpha);
        blurLevel = 150;
        shapeBlurSeek.setProgress(blurLevel);

        effectOpacitySeek.setProgress(125);
        mainImageView.setImageBitmap(bitmap);
        setImageAlphaCompat(mainImageView, imageAlpha);
        noImageLayout.setVisibility(View.GONE);
        hideAllPanels();
        imageLoaded = true;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Handles the fixed strip buttons. The eraser needs a picked paint. The "more" buttons fetch a
     * remote catalogue. The "no" buttons remove one kind of layer and reopen its strip at the
     * first item.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.eraserImageView:
                if (paintSelected) {
                    enableErase();
                } else {
                    Toast.makeText(this, "Pl's Select Paint First", Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.moreBgImageView:
            case R.id.moreBgTextView:
            case R.id.moreBgView:
                // A "more" fetch starts only when online and when no fetch of that kind is
                // running. The guard then stays set until that list fragment closes or the fetch
                // fails.
                if (NetworkUtils.isConnected()) {
                    if (!framesLoading) {
                        framesLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadFrames();
                    }
                } else {
                    Toast.makeText(activeInstance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                return;
            case R.id.moreStickerImageView:
            case R.id.moreStickerTextView:
            case R.id.moreStickerView:
                if (NetworkUtils.isConnected()) {
                    if (!stickersLoading) {
                        stickersLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadStickers();
                    }
                } else {
                    Toast.makeText(activeInstance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                return;
            case R.id.morePaintImageView:
            case R.id.morePaintTextView:
            case R.id.morePaintView:
                if (NetworkUtils.isConnected()) {
                    if (!paintsLoading) {
                        paintsLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadPaints();
                    }
                } else {
                    Toast.makeText(activeInstance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                return;
            case R.id.moreOverlayImageView:
            case R.id.moreOverlayTextView:
            case R.id.moreOverlayView:
                if (NetworkUtils.isConnected()) {
                    if (!overlaysLoading) {
                        overlaysLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadOverlays();
                    }
                } else {
                    Toast.makeText(activeInstance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                return;
            case R.id.morePhotoBorderImageView:
            case R.id.morePhotoBorderTextView:
            case R.id.morePhotoBorderView:
                if (NetworkUtils.isConnected()) {
                    if (!photoBordersLoading) {
                        photoBordersLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadPhotoBorders();
                    }
                } else {
                    Toast.makeText(activeInstance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                return;
            case R.id.moreBgBorderImageView:
            case R.id.moreBgBorderTextView:
            case R.id.moreBgBorderView:
                if (NetworkUtils.isConnected()) {
                    if (!bgBordersLoading) {
                        bgBordersLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadBgBorders();
                    }
                } else {
                    Toast.makeText(activeInstance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                return;
            // Shows the plain background again without its border. bgBorderBitmap itself is kept.
            case R.id.noBgBorderImageView:
                frameImageView.setImageBitmap(bgBitmap);
                setImageAlphaCompat(mainImageView, imageAlpha);
                opacityLayout.setVisibility(View.GONE);
                bgApplied = false;
                showBgBorderPanel(0);
                return;

            // Hides the overlay view and the shared bar. overlayPreview stays in memory.
            case R.id.noOverlayImageView:
                opacityLayout.setVisibility(View.GONE);
                overlayImageView.setVisibility(View.GONE);
                showOverlayPanel(0);
                return;

            // Rebuilds the photo without a border: the blurred original, plus the shape mask if
            // one is on.
            case R.id.noPhotoBorderImageView:
                Bitmap filteredSourceBitmap = BitmapUtils.blur(originalBitmap, blurLevel);
                photoBorderApplied = false;

                if (overlayEnabled) {
                    mainImageView.setImageBitmap(BitmapUtils.applyShape(filteredSourceBitmap, overlayBitmap));

                } else {
                    mainImageView.setImageBitmap(filteredSourceBitmap);
                }
                setImageAlphaCompat(mainImageView, imageAlpha);
                opacityLayout.setVisibility(View.GONE);
                showPhotoBorderPanel(0);
                return;

            case R.id.noPaintImageView:
                // Clears what was painted, hides all pen and eraser bars, and turns painting off,
                // so the eraser asks for a paint again.
                paintView.clear();
                penSizeLayout.setVisibility(View.GONE);
                penOpacityLayout.setVisibility(View.GONE);
                eraseLayout.setVisibility(View.GONE);
                paintView.mode = PaintView.Mode.FALSE;
                paintSelected = false;
                showPaintPanel(0);
                return;

            // Removes the background entirely. With bgBitmap null, a background border pick only
            // shows a toast until another background is chosen.
            case R.id.noBgImageView:
                frameImageView.setVisibility(View.GONE);
                opacityLayout.setVisibility(View.GONE);
                bgBitmap = null;
                showBgPanel(0);
        }
    }

    /**
     * Request codes 100 to 600 come from the show*Ad methods when they start the full-screen ad
     * screen. Whatever the result code, the matching list fragment is then shown: 100 background
     * border, 200 photo border, 300 overlay, 400 paint, 500 frame, 600 sticker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                showBgBorderFragment();
                break;
            case 200:
                showPhotoBorderFragment();
                break;
            case 300:
                showOverlayFragment();
                break;
            case 400:
                showPaintFragment();
                break;
            case 500:
                showFrameFragment();
                break;
            case 600:
                showStickerFragment();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the background border list, sometimes after an ad, depending on the shared
     * AdsManager.startAppCounter. At 2 it opens the full-screen ad screen with request code 100 if
     * AppData.fullScreenAd is set. At 5 it uses showStartAppAd and shows the list once that ad is
     * hidden or not displayed. Any other value shows the list directly.
     */
    private void showBgBorderAd() {
        if (NetworkUtils.isConnected()) {
            switch (AdsManager.startAppCounter) {
                case 2:
                    if (AppData.fullScreenAd != null) {
                        activeInstance.startActivityForResult(new Intent(activeInstance, FullScreenAdActivity.class).putExtra("resultCode", 100), 100);
                    } else {
                        showBgBorderFragment();
                    }
                    break;
                case 5:
                    AdsManager.getInstance(activeInstance).showStartAppAd(activeInstance, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            showBgBorderFragment();

                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            showBgBorderFragment();

                        }
                    });
                    break;
                default:
                    showBgBorderFragment();
                    break;
            }
            // The counter steps through 0 to 5 and wraps, and all six show*Ad methods share it.
            // For example, counter 1 shows the list at once and becomes 2, so the next list opened
            // through any of them goes through the full-screen ad. From 5 the counter goes to 6
            // and wraps to 0.
            AdsManager.startAppCounter++;
            if (AdsManager.startAppCounter > 5)
                AdsManager.startAppCounter = 0;
        } else {
            // Offline, the list is not shown at all and the counter is not advanced.
            Toast.makeText(activeInstance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same ad rotation as showBgBorderAd, for the photo border list with request code 200.
     */
    private void showPhotoBorderAd() {
        if (NetworkUtils.isConnected()) {
            switch (AdsManager.startAppCounter) {
                case 2:
                    if (AppData.fullScreenAd != null) {
                        activeInstance.startActivityForResult(new Intent(activeInstance, FullScreenAdActivity.class).putExtra("resultCode", 200), 200);
                    } else {
                        showPhotoBorderFragment();
                    }
                    break;
                case 5:
                    AdsManager.getInstance(activeInstance).showStartAppAd(activeInstance, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            showPhotoBorderFragment();

                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            showPhotoBorderFragment();

                        }
                    });
                    break;
                default:
                    showPhotoBorderFragment();
                    break;
            }
            AdsManager.startAppCounter++;
            if (AdsManager.startAppCounter > 5)
                AdsManager.startAppCounter = 0;
        } else {
            Toast.makeText(activeInstance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same ad rotation for the overlay list, with request code 300.
     */
    private void showOverlayAd() {
        if (NetworkUtils.isConnected()) {
            switch (AdsManager.startAppCounter) {
                case 2:
                    if (AppData.fullScreenAd != null) {
                        activeInstance.startActivityForResult(new Intent(activeInstance, FullScreenAdActivity.class).putExtra("resultCode", 300), 300);
                    } else {
                        showOverlayFragment();
                    }
                    break;
                case 5:
                    AdsManager.getInstance(activeInstance).showStartAppAd(activeInstance, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            showOverlayFragment();

                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            showOverlayFragment();

                        }
                    });
                    break;
                default:
                    showOverlayFragment();
                    break;
            }
            AdsManager.startAppCounter++;
            if (AdsManager.startAppCounter > 5)
                AdsManager.startAppCounter = 0;
        } else {
            Toast.makeText(activeInstance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same ad rotation for the paint list, with request code 400.
     */
    private void showPaintAd() {
        if (NetworkUtils.isConnected()) {
            switch (AdsManager.startAppCounter) {
                case 2:
                    if (AppData.fullScreenAd != null) {
                        activeInstance.startActivityForResult(new Intent(activeInstance, FullScreenAdActivity.class).putExtra("resultCode", 400), 400);
                    } else {
                        showPaintFragment();
                    }
                    break;
                case 5:
                    AdsManager.getInstance(activeInstance).showStartAppAd(activeInstance, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            showPaintFragment();

                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            showPaintFragment();

                        }
                    });
                    break;
                default:
                    showPaintFragment();
                    break;
            }
            AdsManager.startAppCounter++;
            if (AdsManager.startAppCounter > 5)
                AdsManager.startAppCounter = 0;
        } else {
            Toast.makeText(activeInstance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same ad rotation for the frame list, with request code 500.
     */
    private void showFrameAd() {
        if (NetworkUtils.isConnected()) {
            switch (AdsManager.startAppCounter) {
                case 2:
                    if (AppData.fullScreenAd != null) {
                        activeInstance.startActivityForResult(new Intent(activeInstance, FullScreenAdActivity.class).putExtra("resultCode", 500), 500);
                    } else {
                        showFrameFragment();
                    }
                    break;
                case 5:
                    AdsManager.getInstance(activeInstance).showStartAppAd(activeInstance, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            showFrameFragment();

                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            showFrameFragment();

                        }
                    });
                    break;
                default:
                    showFrameFragment();
                    break;
            }
            AdsManager.startAppCounter++;
            if (AdsManager.startAppCounter > 5)
                AdsManager.startAppCounter = 0;
        } else {
            Toast.makeText(activeInstance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same ad rotation for the sticker list, with request code 600.
     */
    private void showStickerAd() {
        if (NetworkUtils.isConnected()) {
            switch (AdsManager.startAppCounter) {
                case 2:
                    if (AppData.fullScreenAd != null) {
                        activeInstance.startActivityForResult(new Intent(activeInstance, FullScreenAdActivity.class).putExtra("resultCode", 600), 600);
                    } else {
                        showStickerFragment();
                    }
                    break;
                case 5:
                    AdsManager.getInstance(activeInstance).showStartAppAd(activeInstance, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            showStickerFragment();

                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            showStickerFragment();

                        }
                    });
                    break;
                default:
                    showStickerFragment();
                    break;
            }
            AdsManager.startAppCounter++;
            if (AdsManager.startAppCounter > 5)
                AdsManager.startAppCounter = 0;
        } else {
            Toast.makeText(activeInstance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the frame catalogue. The ids of frames already stored locally go into
     * AppData.buildRequest, the request is posted to the package's Frames endpoint, and the parsed
     * reply is stored in AppData.frameResponse before onFramesLoaded. Retrofit on Android delivers
     * these callbacks on the main thread, so views are touched directly.
     */
    private void loadFrames() {
        final Gson gson = new Gson();
        ArrayList<FrameResponse.Frame> frames_aList = new FrameStore().getAll(this);
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < frames_aList.size(); i++) {
            ids.add(frames_aList.get(i).getId());
        }
        final JsonObject request = AppData.buildRequest("Frames", ids);
        ApiClient.getClient().create(ApiService.class).fetchItems("http://api.frames-server.example/api/public/" + getPackageName() + "/Frames", request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for non-success HTTP codes, so those end here
                    // quietly: the guard is cleared and the spinner hidden, with no dialog.
                    if (response.body() != null) {
                        AppData.frameResponse = gson.fromJson(response.body().string(), FrameResponse.class);
                        onFramesLoaded();
                    } else {
                        framesLoading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A parse error, or any exception thrown from onFramesLoaded, clears the guard
                    // and shows a dialog whose buttons do nothing. The inner try keeps a failure
                    // while showing the dialog from escaping the callback.
                    framesLoading = false;
                    try {
                        progressBar.setVisibility(View.GONE);
                        DialogUtils.showDialog(activeInstance, "Frames ", new DialogHelper.DialogListener() {
                            @Override
                            public void onPositive() {
                            }

                            @Override
                            public void onNegative() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        e.printStackTrace();
                    } catch (Exception ignored) {
                    }
                }
            }

            // Network failure: the same cleanup and dialog as a parse failure.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                framesLoading = false;
                try {
                    progressBar.setVisibility(View.GONE);
                    DialogUtils.showDialog(activeInstance, "Frames ", new DialogHelper.DialogListener() {
                        @Override
                        public void onPositive() {
                        }

                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    t.printStackTrace();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Same flow as loadFrames for paints. Stored paint ids go to the Paint endpoint, and the reply
     * lands in AppData.paintResponse before onPaintsLoaded.
     */
    private void loadPaints() {
        final Gson gson = new Gson();
        ArrayList<PaintResponse.Paint> paints_aList = new PaintStore().getAll(this);
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < paints_aList.size(); i++) {
            ids.add(paints_aList.get(i).getId());
        }
        JsonObject request = AppData.buildRequest("Paints", ids);
        ApiClient.getClient().create(ApiService.class).fetchItems("http://api.frames-server.example/api/public/" + getPackageName() + "/Paint", request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        AppData.paintResponse = gson.fromJson(response.body().string(), PaintResponse.class);
                        onPaintsLoaded();
                    } else {
                        paintsLoading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    paintsLoading = false;
                    try {
                        progressBar.setVisibility(View.GONE);
                        DialogUtils.showDialog(activeInstance, "Paints ", new DialogHelper.DialogListener() {
                            @Override
                            public void onPositive() {

                            }

                            @Override
                            public void onNegative() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        e.printStackTrace();
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                paintsLoading = false;
                try {
                    progressBar.setVisibility(View.GONE);
                    DialogUtils.showDialog(activeInstance, "Paints ", new DialogHelper.DialogListener() {
                        @Override
                        public void onPositive() {
                        }

                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    t.printStackTrace();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Same flow for overlays. Stored overlay ids go to the Overlay endpoint, and the reply lands
     * in AppData.overlayResponse.
     */
    private void loadOverlays() {
        final Gson gson = new Gson();
        ArrayList<OverlayResponse.Group.Overlay> overlays_aList = new OverlayStore().getAll(this);
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < overlays_aList.size(); i++) {
            ids.add(overlays_aList.get(i).getId());
        }
        JsonObject request = AppData.buildRequest("Overlays", ids);
        ApiClient.getClient().create(ApiService.class).fetchItems("http://api.frames-server.example/api/public/" + getPackageName() + "/Overlay", request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        AppData.overlayResponse = gson.fromJson(response.body().string(), OverlayResponse.class);
                        onOverlaysLoaded();
                    } else {
                        overlaysLoading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    overlaysLoading = false;
                    try {
                        progressBar.setVisibility(View.GONE);
                        e.printStackTrace();
                        DialogUtils.showDialog(activeInstance, "Overlay ", new DialogHelper.DialogListener() {
                            @Override
                            public void onPositive() {

                            }

                            @Override
                            public void onNegative() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                overlaysLoading = false;
                try {
                    progressBar.setVisibility(View.GONE);
                    DialogUtils.showDialog(activeInstance, "Overlay ", new DialogHelper.DialogListener() {
                        @Override
                        public void onPositive() {
                        }

                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    t.printStackTrace();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Same flow for photo borders. The reply lands in AppData.borderResponse, which loadBgBorders
     * also writes, so that field holds whichever border reply arrived last.
     */
    private void loadPhotoBorders() {
        final Gson gson = new Gson();
        ArrayList<BorderResponse.Border> photoBorder_aList = new PhotoBorderStore().getAll(this);
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < photoBorder_aList.size(); i++) {
            ids.add(photoBorder_aList.get(i).getId());
        }
        JsonObject request = AppData.buildRequest("PhotoBorders", ids);
        ApiClient.getClient().create(ApiService.class).fetchItems("http://api.frames-server.example/api/public/" + getPackageName() + "/" + "PhotoBorder", request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        AppData.borderResponse = gson.fromJson(response.body().string(), BorderResponse.class);
                        onPhotoBordersLoaded();
                    } else {
                        photoBordersLoading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    photoBordersLoading = false;
                    try {
                        progressBar.setVisibility(View.GONE);
                        e.printStackTrace();
                        DialogUtils.showDialog(activeInstance, "Photo Borders ", new DialogHelper.DialogListener() {
                            @Override
                            public void onPositive() {

                            }

                            @Override
                            public void onNegative() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                photoBordersLoading = false;
                try {
                    progressBar.setVisibility(View.GONE);
                    DialogUtils.showDialog(activeInstance, "Photo Borders ", new DialogHelper.DialogListener() {
                        @Override
                        public void onPositive() {
                        }

                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    t.printStackTrace();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Same flow for background borders, also written into AppData.borderResponse;
     * onBgBordersLoaded reads its background border list.
     */
    private void loadBgBorders() {
        final Gson gson = new Gson();
        ArrayList<BorderResponse.Border> bgBorder_aList = new BgBorderStore().getAll(this);
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < bgBorder_aList.size(); i++) {
            ids.add(bgBorder_aList.get(i).getId());
        }
        JsonObject request = AppData.buildRequest("BGBorders", ids);
        ApiClient.getClient().create(ApiService.class).fetchItems("http://api.frames-server.example/api/public/" + getPackageName() + "/" + "BGBorder", request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        AppData.borderResponse = gson.fromJson(response.body().string(), BorderResponse.class);
                        onBgBordersLoaded();
                    } else {
                        bgBordersLoading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    bgBordersLoading = false;
                    try {
                        progressBar.setVisibility(View.GONE);
                        DialogUtils.showDialog(activeInstance, "BG Borders ", new DialogHelper.DialogListener() {
                            @Override
                            public void onPositive() {

                            }

                            @Override
                            public void onNegative() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        e.printStackTrace();
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                bgBordersLoading = false;
                try {
                    progressBar.setVisibility(View.GONE);
                    DialogUtils.showDialog(activeInstance, "BG Borders ", new DialogHelper.DialogListener() {
                        @Override
                        public void onPositive() {
                        }

                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    t.printStackTrace();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Same flow for stickers. Stored sticker ids go to the NormalSticker endpoint, and the reply
     * lands in AppData.stickerResponse.
     */
    private void loadStickers() {
        final Gson gson = new Gson();
        ArrayList<StickerResponse.Category.Sticker> stickers_aList = new StickerStore().getAll(this);
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < stickers_aList.size(); i++) {
            ids.add(stickers_aList.get(i).getId());
        }
        JsonObject request = AppData.buildRequest("NormalStickers", ids);
        ApiClient.getClient().create(ApiService.class).fetchItems("http://api.frames-server.example/api/public/" + getPackageName() + "/NormalSticker", request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        AppData.stickerResponse = gson.fromJson(response.body().string(), StickerResponse.class);
                        onStickersLoaded();
                    } else {
                        stickersLoading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    stickersLoading = false;
                    try {
                        progressBar.setVisibility(View.GONE);
                        DialogUtils.showDialog(activeInstance, "Stickers ", new DialogHelper.DialogListener() {
                            @Override
                            public void onPositive() {

                            }

                            @Override
                            public void onNegative() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        e.printStackTrace();
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                stickersLoading = false;
                try {
                    progressBar.setVisibility(View.GONE);
                    DialogUtils.showDialog(activeInstance, "Stickers ", new DialogHelper.DialogListener() {
                        @Override
                        public void onPositive() {
                        }

                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    t.printStackTrace();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * A missing or empty frame list clears the guard and shows a dialog. Otherwise the list
     * fragment is built with bgListener, so a frame pick sets the background, and showFrameAd
     * attaches it, possibly after an ad. The guard stays set while the fragment is open.
     */
    private void onFramesLoaded() {
        if (AppData.frameResponse == null || AppData.frameResponse.getFrames() == null || AppData.frameResponse.getFrames().size() == 0) {
            framesLoading = false;
            try {
                progressBar.setVisibility(View.GONE);
                DialogUtils.showDialog(this, "Frames ", new DialogHelper.DialogListener() {
                    @Override
                    public void onPositive() {
                    }

                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } catch (Exception e) {
            }

        } else {
            frameFragment = new FrameListFragment(bgListener, AppData.frameResponse, true);
            progressBar.setVisibility(View.GONE);
            showFrameAd();
        }
    }

    /**
     * Adds the prepared fragment to the source_fragment container. It is reached only through
     * showFrameAd or the ad result, after onFramesLoaded has built the fragment.
     */
    private void showFrameFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, frameFragment).commit();

    }

    /**
     * Like onFramesLoaded, for paints. The pen bars are hidden before the list opens and come back
     * when a paint is picked.
     */
    private void onPaintsLoaded() {
        if (AppData.paintResponse == null || AppData.paintResponse.getPaints() == null || AppData.paintResponse.getPaints().size() == 0) {
            paintsLoading = false;
            try {
                progressBar.setVisibility(View.GONE);
                DialogUtils.showDialog(this, "Paints ", new DialogHelper.DialogListener() {
                    @Override
                    public void onPositive() {
                    }

                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } catch (Exception e) {
            }

        } else {
            penSizeLayout.setVisibility(View.GONE);
            penOpacityLayout.setVisibility(View.GONE);
            paintFragment = new PaintListFragment(paintListener, AppData.paintResponse, false);
            progressBar.setVisibility(View.GONE);
            showPaintAd();
        }
    }

    /**
     * Adds the paint list built in onPaintsLoaded to the source_fragment container.
     */
    private void showPaintFragment() {

        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, paintFragment).commit();

    }

    /**
     * Like onFramesLoaded, for stickers. The fragment receives the sticker categories and
     * stickerListener.
     */
    private void onStickersLoaded() {
        if (AppData.stickerResponse == null || AppData.stickerResponse.getItems() == null || AppData.stickerResponse.getItems().size() == 0) {
            stickersLoading = false;
            try {
                progressBar.setVisibility(View.GONE);
                DialogUtils.showDialog(this, "Stickers ", new DialogHelper.DialogListener() {
                    @Override
                    public void onPositive() {
                    }

                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } catch (Exception ignored) {
            }
        } else {
            stickerFragment = new StickerListFragment(stickerListener, AppData.stickerResponse.getItems());
            progressBar.setVisibility(View.GONE);
            showStickerAd();
        }
    }

    /**
     * Adds the sticker list built in onStickersLoaded to the source_fragment container.
     */
    private void showStickerFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, stickerFragment).commit();

    }

    /**
     * Like onFramesLoaded, for overlays. The fragment receives the overlay groups and
     * overlayListener.
     */
    private void onOverlaysLoaded() {
        if (AppData.overlayResponse == null || AppData.overlayResponse.getItems() == null || AppData.overlayResponse.getItems().size() == 0) {
            overlaysLoading = false;
            try {
                progressBar.setVisibility(View.GONE);
                DialogUtils.showDialog(this, "Overlays ", new DialogHelper.DialogListener() {
                    @Override
                    public void onPositive() {
                    }

                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } catch (Exception ignored) {
            }
        } else {
            overlayFragment = new OverlayListFragment(overlayListener, AppData.overlayResponse.getItems());
            progressBar.setVisibility(View.GONE);
            showOverlayAd();
        }
    }

    /**
     * Adds the overlay list built in onOverlaysLoaded to the source_fragment container.
     */
    private void showOverlayFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, overlayFragment).commit();

    }

    /**
     * Like onFramesLoaded, for photo borders. It reads the photo border list from the shared
     * border reply.
     */
    private void onPhotoBordersLoaded() {
        if (AppData.borderResponse == null || AppData.borderResponse.getPhotoBorders() == null || AppData.borderResponse.getPhotoBorders().size() == 0) {
            photoBordersLoading = false;
            try {
                progressBar.setVisibility(View.GONE);
                DialogUtils.showDialog(this, "Photo Borders ", new DialogHelper.DialogListener() {
                    @Override
                    public void onPositive() {
                    }

                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } catch (Exception ignored) {
            }
        } else {
            photoBorderFragment = new PhotoBorderListFragment(photoBorderListener, AppData.borderResponse.getPhotoBorders(), true);
            progressBar.setVisibility(View.GONE);
            showPhotoBorderAd();
        }
    }

    /**
     * Adds the photo border list built in onPhotoBordersLoaded to the source_fragment container.
     */
    private void showPhotoBorderFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, photoBorderFragment).commit();

    }

    /**
     * Like onFramesLoaded, for background borders. It reads the background border list from the
     * shared border reply.
     */
    private void onBgBordersLoaded() {
        if (AppData.borderResponse == null || AppData.borderResponse.getBgBorders() == null || AppData.borderResponse.getBgBorders().size() == 0) {
            bgBordersLoading = false;
            try {
                progressBar.setVisibility(View.GONE);
                DialogUtils.showDialog(this, "BG Borders ", new DialogHelper.DialogListener() {
                    @Override
                    public void onPositive() {
                    }

                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } catch (Exception ignored) {
            }
        } else {
            bgBorderFragment = new BgBorderListFragment(bgBorderListener, AppData.borderResponse.getBgBorders(), true);
            progressBar.setVisibility(View.GONE);
            showBgBorderAd();
        }
    }

    /**
     * Adds the background border list built in onBgBordersLoaded to the source_fragment container.
     */
    private void showBgBorderFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, bgBorderFragment).commit();

    }

    /**
     * Returns the editor to its starting layers. It clears the shape, both border kinds, the
     * overlay view, the paint and the selected effect, and decodes the default frame synchronously
     * as the background. The shape and effect selections live in static fields of other classes,
     * so they outlive this screen unless cleared here. Used by the reset menu item and before the
     * editor finishes.
     */
    private void loadDefaultFrame() {
        ShapeFragment.selectedShape = null;
        photoBorderApplied = false;
        bgApplied = false;
        overlayImageView.setVisibility(View.GONE);
        paintView.clear();
        paintView.mode = PaintView.Mode.FALSE;
        shapeSeekLayout.setVisibility(View.VISIBLE);
        overlayEnabled = false;
        EffectFragment.selectedEffect = null;
        EffectFragment.effectBitmap = null;

        bgBitmap = ImageLoader.getInstance().loadImageSync(DefaultFrames.urls.get(0));
        frameImageView.setImageBitmap(bgBitmap);
        frameImageView.setVisibility(View.VISIBLE);

    }

    /**
     * Back closes the topmost item first, in this order: the adjust, effect and shape fragments
     * (the last two only if canClose allows), the text fragment, the catalogue list fragments with
     * their fetch guards cleared, open strips, and the sticker selection. Only after all of these
     * does it ask before leaving.
     */
    @Override
    public void onBackPressed() {
        if (adjustFragment != null && adjustFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(adjustFragment).commit();
        } else if (effectFragment != null && effectFragment.isVisible()) {
            if (effectFragment.canClose()) {
                getSupportFragmentManager().beginTransaction().remove(effectFragment).commit();
            }
        } else if (shapeFragment != null && shapeFragment.isVisible()) {
            if (shapeFragment.canClose()) {
                getSupportFragmentManager().beginTransaction().remove(shapeFragment).commit();
            }
        } else if (textFragment != null && textFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(textFragment).commit();
        } else if (frameFragment != null && frameFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(frameFragment).commit();
            framesLoading = false;
        } else if (overlayFragment != null && overlayFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(overlayFragment).commit();
            overlaysLoading = false;
        } else if (photoBorderFragment != null && photoBorderFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(photoBorderFragment).commit();
            photoBordersLoading = false;
        } else if (bgBorderFragment != null && bgBorderFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(bgBorderFragment).commit();
            bgBordersLoading = false;
        } else if (paintFragment != null && paintFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(paintFragment).commit();
            paintsLoading = false;
        } else if (stickerFragment != null && stickerFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(stickerFragment).commit();
            stickersLoading = false;
        } else if (paintLayout.getVisibility() == View.VISIBLE || stickerLayout.getVisibility() == View.VISIBLE || eraseLayout.getVisibility() == View.VISIBLE || bgLayout.getVisibility() == View.VISIBLE || photoBorderLayout.getVisibility() == View.VISIBLE || bgBorderLayout.getVisibility() == View.VISIBLE || overlayLayout.getVisibility() == View.VISIBLE || opacityLayout.getVisibility() == View.VISIBLE) {
            paintView.mode = PaintView.Mode.FALSE;
            // Back from the eraser returns to painting. If the paint strip is also open, the next
            // block closes it and turns painting off.
            if (eraseLayout.getVisibility() == View.VISIBLE) {
                penSizeLayout.setVisibility(View.GONE);
                penOpacityLayout.setVisibility(View.GONE);
                eraseLayout.setVisibility(View.GONE);
                paintView.mode = PaintView.Mode.PAINT;
            }
            if (paintLayout.getVisibility() == View.VISIBLE) {
                paintLayout.setVisibility(View.GONE);
                penSizeLayout.setVisibility(View.GONE);
                penOpacityLayout.setVisibility(View.GONE);
                eraseLayout.setVisibility(View.GONE);
                paintView.mode = PaintView.Mode.FALSE;
                penSizeLayout.setVisibility(View.GONE);
                penOpacityLayout.setVisibility(View.GONE);
                bottomRecycler.setVisibility(View.VISIBLE);
                imgSeekLayout.setVisibility(View.VISIBLE);
                if (!overlayEnabled) {
                    shapeSeekLayout.setVisibility(View.VISIBLE);
                }
            }
            if (bgLayout.getVisibility() == View.VISIBLE) {
                bgLayout.setVisibility(View.GONE);
                bottomRecycler.setVisibility(View.VISIBLE);
                opacityLayout.setVisibility(View.GONE);
                imgSeekLayout.setVisibility(View.VISIBLE);
                if (!overlayEnabled) {
                    shapeSeekLayout.setVisibility(View.VISIBLE);

                }
            }
            if (stickerLayout.getVisibility() == View.VISIBLE) {
                stickerLayout.setVisibility(View.GONE);
                bottomRecycler.setVisibility(View.VISIBLE);
                imgSeekLayout.setVisibility(View.VISIBLE);
                if (!overlayEnabled) {
                    shapeSeekLayout.setVisibility(View.VISIBLE);

                }
            }
            if (photoBorderLayout.getVisibility() == View.VISIBLE) {
                photoBorderLayout.setVisibility(View.GONE);
                bottomRecycler.setVisibility(View.VISIBLE);
                opacityLayout.setVisibility(View.GONE);
                imgSeekLayout.setVisibility(View.VISIBLE);
                if (!overlayEnabled) {
                    shapeSeekLayout.setVisibility(View.VISIBLE);

                }
            }
            if (bgBorderLayout.getVisibility() == View.VISIBLE) {
                bgBorderLayout.setVisibility(View.GONE);
                bottomRecycler.setVisibility(View.VISIBLE);
                opacityLayout.setVisibility(View.GONE);
                imgSeekLayout.setVisibility(View.VISIBLE);
                if (!overlayEnabled) {
                    shapeSeekLayout.setVisibility(View.VISIBLE);

                }
            }
            if (overlayLayout.getVisibility() == View.VISIBLE) {
                overlayLayout.setVisibility(View.GONE);
                bottomRecycler.setVisibility(View.VISIBLE);
                opacityLayout.setVisibility(View.GONE);
                imgSeekLayout.setVisibility(View.VISIBLE);
                if (!overlayEnabled) {
                    shapeSeekLayout.setVisibility(View.VISIBLE);

                }
            }
            // Leaving blur mode restores the opacity icon in place of the blur label on the shared
            // bar.
            if (opacityLayout.getVisibility() == View.VISIBLE && blurMode) {
                bottomRecycler.setVisibility(View.VISIBLE);
                imgSeekLayout.setVisibility(View.VISIBLE);
                if (!overlayEnabled) {
                    shapeSeekLayout.setVisibility(View.VISIBLE);

                }
                opacityImageView.setVisibility(View.VISIBLE);
                blurTextView.setVisibility(View.GONE);
                opacityLayout.setVisibility(View.GONE);
            }

        } else if (stickerView.getHandlingSticker() != null) {
            clearStickerSelection();
            bottomRecycler.setVisibility(View.VISIBLE);
            imgSeekLayout.setVisibility(View.VISIBLE);
            if (!overlayEnabled) {
                shapeSeekLayout.setVisibility(View.VISIBLE);

            }
        } else {
            try {
                DialogUtils.showDialog(activeInstance, "Do You Wants to Quite Current Page Editor?", new DialogHelper.DialogListener() {
                    @Override
                    public void onPositive() {
                        // On confirm, the default frame is loaded again before the screen
                        // finishes.
                        System.gc();
                        loadDefaultFrame();
                        finish();
                    }

                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Used by the share menu entry. It exports with the share flag set, so runPendingAction opens
     * the chooser. Exceptions thrown before the save starts reset the spinner and the guard.
     */
    private void saveImage() {
        try {
            exportImage(true, false);
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            saving = false;
            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws a view into a new bitmap of its measured size. A view measured at zero width or height
     * makes createBitmap throw, and the text listener catches that and falls back to the drawing
     * cache.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Exports with the wallpaper flag set. It is reached after the confirmation dialog of the
     * wallpaper menu entry.
     */
    private void setAsWallpaper() {
        try {
            exportImage(false, true);
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            saving = false;
            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The bottom menu is built from the two parallel arrays, and its clicks lead to
     * onBottomMenuItemSelected.
     */
    private void setupBottomMenu() {
        final BottomAdapter bottomAdapter = new BottomAdapter(this, iconResIds, labelResIds);
        bottomRecycler.setAdapter(bottomAdapter);
    }

    /**
     * Snapshots the sticker view into a bitmap and saves it to a new output file. BitmapUtils.save
     * receives the same share and wallpaper flags that runPendingAction takes, and a copy of the
     * bitmap is kept in BitmapUtils.savedBitmap. A call while an export is running does nothing,
     * and so does a null output file.
     */
    private void exportImage(boolean share, boolean wallpaper) {
        hideAllPanels();
        File file = FileUtils.createOutputFile(this);
        if (file != null && !saving) {
            saving = true;
            Bitmap bitmap = stickerView.createBitmap();
            progressBar.setVisibility(View.VISIBLE);
            if (bitmap != null) {
                BitmapUtils.savedBitmap = BitmapUtils.copy(bitmap);
                BitmapUtils.save(this, file, bitmap, share, wallpaper);
                savedPath = file.getAbsolutePath();
            } else {
                Toast.makeText(this, getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                saving = false;
            }
            // The bichooser folder under external storage is removed after every export attempt
            // that passed the guard.
            BitmapUtils.deleteDir(new File(Environment.getExternalStorageDirectory().toString() + "/bichooser"));

        }
    }

    /**
     * Runs the bottom menu entry at the given position, which follows the order of iconResIds.
     * Every entry except the album first closes all panels. Every entry except change image and
     * album needs a loaded photo and otherwise only shows a toast.
     */
    private void onBottomMenuItemSelected(int position) {
        switch (position) {
            case 0:
                hideAllPanels();
                openPhotoPicker();
                return;
            // Reset: bars return to their defaults, the picked photo is loaded again, the default
            // frame is restored and all stickers are removed.
            case 1:
                hideAllPanels();
                if (imageLoaded) {
                    imageAlpha = 110;
                    imgOpacitySeek.setProgress(imageAlpha);
                    blurLevel = 150;
                    shapeBlurSeek.setProgress(blurLevel);
                    setSourceBitmap(sourceBitmap);
                    loadDefaultFrame();
                    stickerView.removeAllStickers();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                return;
            case 2:
                hideAllPanels();
                if (imageLoaded) {
                    adjustFragment = AdjustFragment.newInstance();
                    getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, adjustFragment).commit();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                return;
            case 3:
                hideAllPanels();
                if (imageLoaded) {
                    showEffectPanel();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                return;
            case 4:
                hideAllPanels();
                if (imageLoaded) {
                    showShapePanel();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                return;
            case 5:
                hideAllPanels();
                if (imageLoaded) {
                    showPaintPanel(0);
                    return;
                }
                Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                return;
            case 6:
                hideAllPanels();

                if (imageLoaded) {
                    showOverlayPanel(0);
                    return;
                }
                Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();

                return;
            case 7:
                hideAllPanels();

                if (imageLoaded) {
                    showBgPanel(0);
                    return;
                }
                Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                return;
            case 8:
                hideAllPanels();
                if (imageLoaded) {
                    showPhotoBorderPanel(0);
                    return;
                }
                Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                return;
            case 9:
                hideAllPanels();
                if (imageLoaded) {
                    showBgBorderPanel(0);
                    return;
                }
                Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                return;
            case 10:
                hideAllPanels();
                if (imageLoaded) {
                    showStickerPanel();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                return;
            case 11:
                hideAllPanels();
                if (imageLoaded) {
                    // A new TextFragment is created on each open with textListener, which closes
                    // it once the text sticker has been added.
                    textFragment = new TextFragment(textListener);
                    getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, textFragment).commit();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                return;
            case 12:
                hideAllPanels();
                if (imageLoaded) {
                    onBlurClicked();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                return;
            // Save: storage permission is requested first. The export runs with neither flag, so
            // it ends in showAdThenSave and then the save screen.
            case 13:
                hideAllPanels();
                if (imageLoaded) {
                    PermissionUtils.requestStorage(this, snackBarLayout, getString(R.string.permission_read_external_storage_rationale), () -> {
                        try {
                            exportImage(false, false);
                        } catch (Exception e) {
                            progressBar.setVisibility(View.GONE);
                            saving = false;
                            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();

                return;
            // Share: after the permission, saveImage exports with the share flag.
            case 14:
                hideAllPanels();
                if (imageLoaded) {
                    PermissionUtils.requestStorage(this, snackBarLayout, getString(R.string.permission_read_external_storage_rationale), () -> saveImage());
                    return;
                }
                Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();

                return;
            // Wallpaper: after the permission, a confirmation dialog runs before the export.
            case 15:
                hideAllPanels();
                if (imageLoaded) {
                    PermissionUtils.requestStorage(this, snackBarLayout, getString(R.string.permission_read_external_storage_rationale), () -> confirmSetWallpaper());
                    return;
                }
                Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();

                return;
            // Opens the album screen without closing panels and without needing a loaded photo.
            case 16:
                startActivity(new Intent(this, ViewAlbumActivity.class).putExtra("fromFrames", true));
                return;
            default:
        }
    }

    /**
     * Decides whether the interstitial loaded in onStart is shown before the save screen opens.
     */
    private void showAdThenSave() {
        if (NetworkUtils.isConnected()) {

            switch (AdsManager.interstitialCounter) {
                case 4:
                    AdsManager.getInstance(activeInstance).setInterstitialListener(this.interstitialAd, new com.facebook.ads.InterstitialAdListener() {
                        @Override
                        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                            launchPhotoSave();
                        }

                        @Override
                        public void onAdLoaded(com.facebook.ads.Ad ad) {
                        }

                        @Override
                        public void onAdClicked(com.facebook.ads.Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(com.facebook.ads.Ad ad) {
                        }

                        @Override
                        public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                            launchPhotoSave();
                        }
                    }).show();
                    break;

                default:
                    launchPhotoSave();
                    break;
            }
            // interstitialCounter cycles 0..4. The save only waits on the interstitial when the
            // counter is 4, which is one online save in five. Both onError and
            // onInterstitialDismissed continue to launchPhotoSave. Offline saves skip the ad and are
            // not counted.
            AdsManager.interstitialCounter++;
            if (AdsManager.interstitialCounter > 4) {
                AdsManager.interstitialCounter = 0;
            }
        } else {
            launchPhotoSave();
        }
    }

    /**
     * Opens the save screen with the exported path. The share color extra passes a resource id,
     * not a resolved color value.
     */
    private void launchPhotoSave() {
        runOnUiThread(() -> Toast.makeText(activeInstance, getResources().getString(R.string.save_image), Toast.LENGTH_SHORT).show());
        Intent saveIntent = new Intent(getApplicationContext(), PhotoSaveActivity.class);
        saveIntent.putExtra("fromFrames", true);
        saveIntent.putExtra("imgFilePath", savedPath);
        saveIntent.putExtra("shareColor", R.color.color_theme_photo_editor);
        saveIntent.putExtra("orientation", 0);
        startActivity(saveIntent);
    }

    /**
     * Opens the sticker strip with stickers from the local store. Picking one runs
     * stickerListener.
     */
    private void showStickerPanel() {
        imgSeekLayout.setVisibility(View.GONE);
        shapeSeekLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.VISIBLE);
        ArrayList<StickerResponse.Category.Sticker> stickers = new StickerStore().getAll(this);
        StickerAdapter stickerListAdapter = new StickerAdapter(this, stickers, stickerListener);
        stickerRecycler.setAdapter(stickerListAdapter);
    }

    /**
     * Asks before setting the wallpaper. Only a positive answer exports.
     */
    private void confirmSetWallpaper() {
        DialogUtils.showDialog(activeInstance, "Do You Want to Set Image As Wallpaper?", new DialogHelper.DialogListener() {
            @Override
            public void onPositive() {
                setAsWallpaper();
            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Each open creates a new shape fragment in source_fragment. The shape callbacks above close
     * it.
     */
    private void showShapePanel() {
        {
            shapeFragment = ShapeFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, shapeFragment).commit();

        }
    }

    /**
     * Each open creates a new effect fragment in source_fragment. updateImageWithFilters closes
     * it.
     */
    private void showEffectPanel() {
        {
            effectFragment = EffectFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, effectFragment).commit();

        }
    }

    private void onBlurClicked() {
        applyBlur();
    }

    /**
     * Shows the paint strip from locally stored paints, scrolled to index. The pen bars stay
     * hidden until a paint is picked.
     */
    private void showPaintPanel(int index) {
        imgSeekLayout.setVisibility(View.GONE);
        shapeSeekLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        paintLayout.setVisibility(View.VISIBLE);
        penSizeLayout.setVisibility(View.GONE);
        penOpacityLayout.setVisibility(View.GONE);

        ArrayList<PaintResponse.Paint> paints = new PaintStore().getAll(this);
        PaintAdapter paintPanelListAdapter = new PaintAdapter(this, paints, paintListener);
        paintRecycler.setAdapter(paintPanelListAdapter);
        paintRecycler.scrollToPosition(index);
    }

    /**
     * Shows the photo border strip from the local store, scrolled to index. Picks go to
     * photoBorderListener.
     */
    private void showPhotoBorderPanel(int index) {
        imgSeekLayout.setVisibility(View.GONE);
        shapeSeekLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        photoBorderLayout.setVisibility(View.VISIBLE);
        ArrayList<BorderResponse.Border> borders = new PhotoBorderStore().getAll(this);
        PhotoBorderAdapter photoBorderListAdapter = new PhotoBorderAdapter(this, borders, photoBorderListener);
        photoBorderRecycler.setAdapter(photoBorderListAdapter);
        photoBorderRecycler.scrollToPosition(index);
    }


    /**
     * Shows the background border strip from the local store, scrolled to index. Picks go to
     * bgBorderListener.
     */
    private void showBgBorderPanel(int index) {
        imgSeekLayout.setVisibility(View.GONE);
        shapeSeekLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        bgBorderLayout.setVisibility(View.VISIBLE);
        ArrayList<BorderResponse.Border> borders = new BgBorderStore().getAll(this);
        BgBorderAdapter bgBorderListAdapter = new BgBorderAdapter(this, borders, bgBorderListener);
        bgBorderRecycler.setAdapter(bgBorderListAdapter);
        bgBorderRecycler.scrollToPosition(index);
    }


    /**
     * Shows the overlay strip from the local store, scrolled to position. Picks go to
     * overlayListener.
     */
    private void showOverlayPanel(int position) {
        imgSeekLayout.setVisibility(View.GONE);
        shapeSeekLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        overlayLayout.setVisibility(View.VISIBLE);
        ArrayList<OverlayResponse.Group.Overlay> overlays = new OverlayStore().getAll(this);
        OverlayAdapter overlayListAdapter = new OverlayAdapter(this, overlays, overlayListener);
        overlayRecycler.setAdapter(overlayListAdapter);
        overlayRecycler.scrollToPosition(position);
    }

    /**
     * Eraser: PaintView switches to ERASE and the pen bars are swapped for the eraser bar.
     */
    private void enableErase() {
        paintView.mode = PaintView.Mode.ERASE;
        eraseLayout.setVisibility(View.VISIBLE);
        penOpacityLayout.setVisibility(View.GONE);
        penSizeLayout.setVisibility(View.GONE);
    }

    /**
     * The background strip lists the locally stored frames, and a pick goes to bgListener, the
     * same listener the frame list fragment uses.
     */
    private void showBgPanel(int index) {
        imgSeekLayout.setVisibility(View.GONE);
        shapeSeekLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        bgLayout.setVisibility(View.VISIBLE);
        ArrayList<FrameResponse.Frame> frames = new FrameStore().getAll(this);
        FrameAdapter frameListAdapter = new FrameAdapter(this, frames, bgListener);
        bgRecycler.setAdapter(frameListAdapter);
        bgRecycler.scrollToPosition(index);
    }

    /**
     * Clears every flag the shared effect bar dispatches on. Each tool's pick listener calls this
     * before setting its own flag.
     */
    private void resetEditFlags() {
        bgSelected = false;
        blurMode = false;
        overlaySelected = false;
        borderSelected = false;
    }

    /**
     * Blur mode. The sharp photo is shown slightly shrunk (0.95) and shifted 30 by 10 pixels at
     * full opacity, and the background view is filled with a blurred copy at radius 16. The shared
     * bar is set to 16 before its maximum drops to 25, and from then on it controls the radius. If
     * blurring throws, the full-size unblurred photo fills the background instead.
     */
    private void applyBlur() {
        imgSeekLayout.setVisibility(View.GONE);
        shapeSeekLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        opacityLayout.setVisibility(View.VISIBLE);
        blurTextView.setVisibility(View.VISIBLE);
        opacityImageView.setVisibility(View.GONE);

        blurValue = 16;
        effectOpacitySeek.setProgress(blurValue);
        effectOpacitySeek.setMax(25);
        resetEditFlags();
        blurMode = true;

        // These calls only move the bars. The shape blur bar acts only on release, and the opacity
        // bar's listener sets alpha 254, which the explicit 255 below then overrides.
        shapeBlurSeek.setProgress(1);
        imgOpacitySeek.setProgress(1);

        mainImageView.setTranslationX(30);
        mainImageView.setTranslationY(10);
        mainImageView.setScaleX(0.95f);
        mainImageView.setScaleY(0.95f);
        mainImageView.invalidate();
        mainImageView.setImageBitmap(originalBitmap);
        setImageAlphaCompat(mainImageView, 255);
        frameImageView.setVisibility(View.VISIBLE);
        Bitmap blurredBitmap;

        try {
            blurredBitmap = BlurUtils.blur(originalBitmap, blurValue);
            frameImageView.setImageBitmap(blurredBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            frameImageView.setImageBitmap(sourceBitmap);
        }
    }

    /**
     * After storage permission, the picker screen opens in photo edit mode with the selection
     * reset and the task above it cleared, and this editor finishes.
     */
    private void openPhotoPicker() {
        PermissionUtils.requestStorage(activeInstance, snackBarLayout, getString(R.string.permission_read_external_storage_rationale), () -> {
            try {
                FirstActivity.selectedMode = FirstActivity.Mode.PhotoEdit;
                AppController.getInstance().resetSelection();
                startActivity(new Intent(activeInstance, PicsSelectActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Returns to the main layout. It closes every strip and the shared bar, stops painting, shows
     * the bottom menu and the image bars (the shape blur bar only when no shape is applied), and
     * drops the sticker selection.
     */
    public void hideAllPanels() {
        overlayLayout.setVisibility(View.GONE);
        paintLayout.setVisibility(View.GONE);
        eraseLayout.setVisibility(View.GONE);
        paintView.mode = PaintView.Mode.FALSE;
        photoBorderLayout.setVisibility(View.GONE);
        bgBorderLayout.setVisibility(View.GONE);
        bgLayout.setVisibility(View.GONE);
        opacityLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.VISIBLE);
        imgSeekLayout.setVisibility(View.VISIBLE);
        if (!overlayEnabled) {
            shapeSeekLayout.setVisibility(View.VISIBLE);

        }
        stickerLayout.setVisibility(View.GONE);
        clearStickerSelection();
    }

    /**
     * Deselects the sticker being handled and hides the sticker color and alpha bars.
     */
    public void clearStickerSelection() {
        if (stickerView.getHandlingSticker() != null) {
            stickerView.setHandlingSticker(null);
            stickerView.invalidate();
        }
        if (seekBarsLayout.getVisibility() == View.VISIBLE) {
            seekBarsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Bottom menu adapter. Each item shows the icon and label at its position. A tap highlights
     * the item, scrolls the strip and runs onBottomMenuItemSelected with that position.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public class BottomAdapter extends RecyclerView.Adapter {


        private Context context;
        private int lastPosition;
        /**
         * Position of the highlighted item. Item layouts get their position as view id, so this
         * equals the tapped position.
         */
        private int selectedId;

        private int normalColor;
        private int selectedColor;
        private int[] iconIds;
        private int[] labelIds;
        /**
         * Views of the highlighted item, recoloured back to normal when another item is tapped.
         */
        private ImageView selectedIcon;
        private TextView selectedLabel;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        class BottomViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView labelView;
            private LinearLayout itemLayout;

            BottomViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.imageView);
                labelView = itemView.findViewById(R.id.textView);
                itemLayout = itemView.findViewById(R.id.layoutBottom);
            }
        }

        public BottomViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.bottom_adapter_item, parent, false);
            return new BottomViewHolder(view);
        }

        void bindItemHolder(BottomViewHolder holder, final int position) {
            // One animation is used for positions past the last bound position and the other for
            // earlier ones.
            Animation animation = AnimationUtils.loadAnimation(context, position > lastPosition ? R.anim.left_to_right : R.anim.right_to_left);
            holder.itemView.startAnimation(animation);
            lastPosition = holder.getAdapterPosition();
            // The position doubles as the view id, so the click handler reads it back with
            // v.getId().
            holder.itemLayout.setId(position);
            if (selectedId == position && selectedIcon != null && selectedLabel != null) {
                selectedIcon.setColorFilter(selectedColor);
                selectedLabel.setTextColor(selectedColor);
            } else {
                holder.iconView.setColorFilter(normalColor);
                holder.labelView.setTextColor(normalColor);
            }
            holder.iconView.setImageResource(iconIds[position]);
            holder.labelView.setText(context.getResources().getText(labelIds[position]));
            holder.itemLayout.setOnClickListener(v -> {
                if (selectedIcon != null && selectedLabel != null) {
                    selectedIcon.setColorFilter(normalColor);
                    selectedLabel.setTextColor(normalColor);
                }
                selectedId = v.getId();
                selectedIcon = holder.iconView;
                selectedLabel = holder.labelView;
                selectedIcon.setColorFilter(selectedColor);
                selectedLabel.setTextColor(selectedColor);

                // For example, with items 3 to 7 visible, tapping 7 scrolls so item 8 appears and
                // tapping 3 scrolls so item 2 appears.
                int pos = holder.getAdapterPosition();

                // Keep the neighbouring item in view while scrolling through the menu
                if (pos > bottomLayoutManager.findLastVisibleItemPosition() - 1) {
                    bottomRecycler.getLayoutManager().scrollToPosition(bottomLayoutManager.findLastVisibleItemPosition() + 1);

                } else if (pos < bottomLayoutManager.findFirstVisibleItemPosition() + 1) {
                    bottomRecycler.getLayoutManager().scrollToPosition(bottomLayoutManager.findFirstVisibleItemPosition() - 1);
                }
                onBottomMenuItemSelected(pos);
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((BottomViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return iconIds.length;
        }

        /**
         * Colours are read without a theme on API 23 and later, and with the older call before
         * that.
         */
        BottomAdapter(Context context, int[] iconIds, int[] labelIds) {
            this.context = context;
            this.iconIds = iconIds;
            this.labelIds = labelIds;
            normalColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getResources().getColor(R.color.text_color, null) : context.getResources().getColor(R.color.text_color);
            selectedColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getResources().getColor(R.color.color_theme, null) : context.getResources().getColor(R.color.color_theme);
        }
    }
}
