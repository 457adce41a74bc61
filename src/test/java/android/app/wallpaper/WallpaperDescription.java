package android.app.wallpaper;

/**
 * The host's fix, not the app's: Robolectric 4.18.1's WallpaperManager shadow names this class of
 * Android 16, which the SDK 35 classes lack (NoClassDefFoundError without it).
 */
public class WallpaperDescription {
}
