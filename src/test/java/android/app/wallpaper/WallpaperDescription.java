package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its method signatures,
 * so on SDK 35 WallpaperManager cannot load without it. An empty class is enough: the shadow's
 * SDK 36 methods are never called on SDK 35.
 */
public final class WallpaperDescription {
}
