/*
 * Holds feature switches; the wallpaper switch always reports not disabled.
 */
package com.ixlerel.dev19481.app134640;

/** The app's feature switches. */
public final class FeatureGate {
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
