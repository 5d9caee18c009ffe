/*
 * Two Robolectric shadows that AppTest registers for every test. AssetFolders trims an asset
 * folder listing to that folder's direct entries. Wallpaper records the bitmap set for the home
 * screen, which tests read through system(); the resetter clears it between tests.
 */
package com.lorvotec.icons.themes.widget;

import android.app.WallpaperManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowArscAssetManager14;

/** Where Robolectric 4.18.1 on SDK 35, the host here, is not Android, these make it so. */
public class HostShadows {

    /**
     * Robolectric lists every file below an asset folder, sub-folders' paths and all; Android lists
     * the folder's own entries, as FuncMainActivity expects of assets/iconpack.
     */
    @Implements(AssetManager.class)
    public static class AssetFolders extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            // Each listed path is cut at its first slash and repeats are dropped, keeping
            // first-seen order: entries Neon/thump.png and Neon/neon_1.png both give Neon. A name
            // without a slash stays as it is.
            return Arrays.stream(ShadowArscAssetManager14.nativeList(ptr, path))
                    .map(name -> name.split("/")[0]).distinct().toArray(String[]::new);
        }
    }

    /**
     * Robolectric's own WallpaperManager shadow names a class that SDK 35 lacks, so WallpaperManager
     * cannot load; this one keeps the home-screen wallpaper that is set.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        private static Bitmap system;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
            // Only a call that includes the home-screen flag is recorded; a lock-screen-only call
            // leaves the field unchanged. Data that BitmapFactory cannot decode stores null.
            if ((which & WallpaperManager.FLAG_SYSTEM) != 0) {
                system = BitmapFactory.decodeStream(data);
            }
            // Every call reports wallpaper id 1, whichever screen it targets.
            return 1;
        }

        public static Bitmap system() {
            return system;
        }

        @Resetter
        public static void reset() {
            // Robolectric runs this between tests, so a wallpaper set in one test is null in the
            // next; ThemeDetailActivityTest relies on that.
            system = null;
        }
    }
}
