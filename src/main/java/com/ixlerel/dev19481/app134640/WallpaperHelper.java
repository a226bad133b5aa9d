/*
 * Gives fixed answers about wallpaper handling, both false, and opens the system wallpaper picker
 * through ACTION_SET_WALLPAPER as the fallback.
 */
package com.ixlerel.dev19481.app134640;

import android.content.Context;
import android.content.Intent;

/** The app's wallpaper settings, and the system's wallpaper picker as the fallback. */
public final class WallpaperHelper {
    public static boolean prefersChooser() {
        return false;
    }

    public static boolean hasFallback() {
        return false;
    }

    public static void openFallback(Context context) {
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
