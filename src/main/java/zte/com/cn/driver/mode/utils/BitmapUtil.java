/*
 * Releases bitmaps, and loads one either from a local file or, failing that, synchronously from a
 * URL through the shared image loader.
 */
package zte.com.cn.driver.mode.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

public final class BitmapUtil {

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Each slot is nulled after recycling so the array no longer references the bitmap; a null
     * array is skipped by the loop condition.
     */
    public static void recycleBitmaps(Bitmap[] bitmaps) {
        for (int i = 0; bitmaps != null && i < bitmaps.length; i++) {
            recycleBitmap(bitmaps[i]);
            bitmaps[i] = null;
        }
    }

    /**
     * An existing file takes precedence over the URL test, and a path that is neither gives null.
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        File file = new File(path);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(path);
        } else if (isUrl(path)) {
            long startTime = System.currentTimeMillis();
            DMLog.logDebug("get online img start");
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisc(false).build();
            bitmap = ImageLoaderHolder.getImageLoader().loadImageSync(path, options);
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            DMLog.logDebug("get online img end, cost Ms:" + costTime);
            // Pads a fast online load to at least 100 ms: a load that took 30 ms sleeps 70 ms
            // more, and an interrupt just ends the wait early.
            if (costTime < 100) {
                try {
                    Thread.sleep(100 - costTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static boolean isUrl(String str) {
        return str != null && (str.contains("http:") || str.contains("https:"));
    }
}
