/*
 * Loads avatar and sidebar images into ImageViews through Picasso. Avatar requests show the stub
 * drawable while loading and on error, decode to RGB_565 (2 bytes per pixel, no alpha) and pass a
 * fixed number to RoundedTransformation. A null or empty source skips the remote load. The
 * context-free overload reads the context stored by inject, so inject must be called first.
 */
package com.teamdev.projects.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.teamdev.projects.R;
import com.teamdev.projects.util.picasso.RoundedTransformation;

public class PicassoUtil {

    @SuppressLint("StaticFieldLeak")
    private static Context applicationContext;

    public static void inject(Context injectingContext) {
        applicationContext = injectingContext;
    }

    /**
     * Throws IllegalStateException until inject has stored a context.
     */
    public static void setRegularAvatar(String imageHref, @DrawableRes int stub, ImageView intoImageView) {
        if (applicationContext == null) {
            throw new IllegalStateException("No available context");
        }
        setRegularAvatar(applicationContext, imageHref, stub, intoImageView);
    }

    /**
     * Unlike the other avatar setters, here the caller picks the first RoundedTransformation
     * argument, and no RGB_565 config is set.
     */
    private static void setImage(Context context, String imageHref, @DrawableRes int stub, int dimension, ImageView intoImageView) {
        if (imageHref == null || imageHref.isEmpty()) {
            intoImageView.setImageResource(stub);
        } else {
            Picasso.with(context)
                    .load(imageHref)
                    .placeholder(stub)
                    .error(stub)
                    .transform(new RoundedTransformation(dimension, 0))
                    .into(intoImageView);
        }
    }

    public static void setMainAvatar(Context context, String imageHref, @DrawableRes int stub, ImageView intoImageView) {
        if (imageHref == null || imageHref.isEmpty()) {
            intoImageView.setImageResource(stub);
        } else {
            Picasso.with(context)
                    .load(imageHref)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(stub)
                    .error(stub)
                    .transform(new RoundedTransformation(64, 0))
                    .into(intoImageView);
        }
    }

    /**
     * Builds the same request as the String overload but loads from a Uri; a null Uri shows the
     * stub.
     */
    public static void setMainAvatar(Context context, Uri imageUri, @DrawableRes int stub, ImageView intoImageView) {
        if (imageUri != null) {
            Picasso.with(context)
                    .load(imageUri)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(stub)
                    .error(stub)
                    .transform(new RoundedTransformation(64, 0))
                    .into(intoImageView);
        } else {
            intoImageView.setImageResource(stub);
        }
    }

    public static void setSidebarDrawable(Context context, @DrawableRes int drawable, ImageView intoImageView) {
        // fit() waits until the view is measured and resizes to its bounds, which centerCrop needs
        // in order to fill the view and crop the overflow.
        Picasso.with(context)
                .load(drawable)
                .config(Bitmap.Config.RGB_565)
                .fit()
                .centerCrop()
                .into(intoImageView);
    }

    /**
     * Delegates with resize off, so remote images are not resized.
     */
    public static void setRegularAvatar(Context context, String imageHref, @DrawableRes int stub, ImageView intoImageView) {
        setRegularAvatar(context, imageHref, stub, intoImageView, false);
    }

    public static void setRegularAvatar(Context context, String imageHref, @DrawableRes int stub, ImageView intoImageView, boolean resize) {
        if (imageHref == null || imageHref.isEmpty()) {
            // With no href, the stub itself is loaded through Picasso and always resized to
            // single_avatar_size, without the rounding transformation.
            RequestCreator requestCreator = Picasso.with(context)
                    .load(stub)
                    .resizeDimen(R.dimen.single_avatar_size, R.dimen.single_avatar_size);
            requestCreator.into(intoImageView);
        } else {
            RequestCreator requestCreator = Picasso.with(context)
                    .load(imageHref)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(stub)
                    .error(stub)
                    .transform(new RoundedTransformation(70, 0));
            // Resizing is opt-in for remote images; without it the bitmap is decoded at full size.
            if (resize) {
                requestCreator.resizeDimen(R.dimen.single_avatar_size, R.dimen.single_avatar_size);
            }
            requestCreator.into(intoImageView);
        }
    }

}
