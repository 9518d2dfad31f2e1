package android.app.wallpaper;

/** Robolectric 4.18.1's wallpaper shadow refers to this class, which sdk 35 lacks. */
public class WallpaperDescription {
}
