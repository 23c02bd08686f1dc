/*
 * Hands on to universal-image-loader: the one image loader, set up with its defaults on first use.
 */
package com.a.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class g {

    private static final g instance = new g();
    private final ImageLoader loader = ImageLoader.getInstance();

    public static g a() {
        return instance;
    }

    /** Cancels the view's pending display. */
    public void a(ImageView view) {
        setUp(view);
        loader.cancelDisplayTask(view);
    }

    /** Displays the image at uri in the view. */
    public void a(String uri, ImageView view, d_2 options) {
        setUp(view);
        loader.displayImage(uri, view, options.options);
    }

    private synchronized void setUp(ImageView view) {
        if (!loader.isInited())
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
    }
}
