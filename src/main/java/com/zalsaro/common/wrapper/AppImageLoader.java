/*
 * Loads the url into the view through Glide, tied to the given context's lifecycle.
 */
package com.zalsaro.common.wrapper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AppImageLoader {

    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}
