/*
 * Hands on to universal-image-loader: the builder of display options.
 */
package com.a.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class f {

    private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

    /** Caches images in memory. */
    public f a(boolean cache) {
        builder.cacheInMemory(cache);
        return this;
    }

    /** Caches images on disk. */
    public f b(boolean cache) {
        builder.cacheOnDisk(cache);
        return this;
    }

    /** The image shown while loading. */
    public f a(int drawable) {
        builder.showImageOnLoading(drawable);
        return this;
    }

    /** The image shown when loading fails. */
    public f b(int drawable) {
        builder.showImageOnFail(drawable);
        return this;
    }

    public d_2 a() {
        return new d_2(builder.build());
    }
}
