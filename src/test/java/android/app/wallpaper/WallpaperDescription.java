// Test-host shim: Robolectric 4.18.1's wallpaper shadow names this SDK 36 class; on SDK 35 it is missing, so an empty one stands in.
package android.app.wallpaper;

public class WallpaperDescription {
}
