// Stand-in for Android 16's android.app.wallpaper.WallpaperDescription, which the android-all 15 jar lacks:
// Robolectric 4.18.1's ShadowWallpaperManager names it in methods for sdk 36, and reflecting over that shadow
// fails without it, so WallpaperManager could not be used at sdk 35. Nothing at sdk 35 creates one.
package android.app.wallpaper;

public final class WallpaperDescription {
}
