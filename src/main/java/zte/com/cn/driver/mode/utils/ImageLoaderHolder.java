/*
 * Sets up the shared Universal Image Loader singleton once, with a 5 MB LRU memory cache that
 * keeps one cached size per image, and holds it in a static field for later callers.
 */
package zte.com.cn.driver.mode.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class ImageLoaderHolder {
    private static ImageLoader imageLoader;

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
            .memoryCache(new LruMemoryCache(1024 * 1024 * 5))
            // 设置缓存最大
            .memoryCacheSize(1024 * 1024 * 5).denyCacheImageMultipleSizesInMemory()
            .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Returns null until initImageLoader has run.
     */
    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

}
