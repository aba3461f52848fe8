package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its method
 * signatures, so WallpaperManager cannot even be loaded on SDK 35 without a class of this name.
 */
public final class WallpaperDescription {
}
