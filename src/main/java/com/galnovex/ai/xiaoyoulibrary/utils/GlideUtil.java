/*
 * Wraps Glide requests for two uses: card pictures with a placeholder and rounded corners, and
 * person avatars that fall back to a coloured patch with an initial when no picture address is
 * given.
 */
package com.galnovex.ai.xiaoyoulibrary.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.galnovex.ai.xiaoyoulibrary.ui.RoundedCornersTransformation;

/**
 * Loads the cards' pictures with Glide.
 */
public class GlideUtil {

    /**
     * Colours of the avatars of people without a picture; white text stays readable on each.
     */
    private static final String[] ICON_COLORS = {"#3D7DEF", "#7B61FF", "#E14C46", "#009051", "#2267BA"};

    /**
     * Loads a picture cropped to the view with corners of the given radius in dp, showing the
     * placeholder while it loads and when it fails.
     */
    public static void loadUrlIcon(Context context, String url, ImageView imageView, int cornerDp, int placeholder) {
        // CenterCrop runs before the corner rounding, so the corners are cut from the already
        // cropped picture. DiskCacheStrategy.ALL keeps both the download and the transformed
        // result on disk.
        Glide.with(context).load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop(), new RoundedCornersTransformation(context, cornerDp))
                .into(imageView);
    }

    /**
     * A person's avatar: the picture when there is one (the name view is hidden), else a round
     * patch in a colour that follows the name, with the name's first character on it.
     */
    public static void setUserIcon(Context context, String url, String name, ImageView icon, TextView nameView) {
        // The literal "undefined" counts as no address, the same as null or empty.
        if (TextUtils.isEmpty(url) || url.equals("undefined")) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // Clearing the sign bit keeps the index non-negative: a hash of -7 becomes 2147483641,
            // and 2147483641 % 5 gives index 1.
            int index = name == null ? 0 : (name.hashCode() & Integer.MAX_VALUE) % ICON_COLORS.length;
            drawable.setColor(Color.parseColor(ICON_COLORS[index]));
            // Clearing the view's Glide request stops an earlier load for this view from replacing
            // the patch when it finishes.
            Glide.with(context).clear(icon);
            icon.setImageDrawable(null);
            icon.setBackground(drawable);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, 1));
        } else {
            nameView.setVisibility(View.GONE);
            Glide.with(context).load(url).centerCrop().into(icon);
        }
    }
}
