/*
 * Collects a color and a corner radius through chained setters, then turns them into a filled
 * rectangle GradientDrawable when build is called.
 */
package com.rentarel.Utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

/**
 * Builds a rounded rectangle background: new CustomDrawable(context).setColor(R.color.x).setRadius(px).build().
 */
public class CustomDrawable {

    private final Context context;
    /**
     * Stays 0, which is fully transparent, until setColor is called.
     */
    private int color;
    /**
     * Corner radius in pixels; 0 gives square corners.
     */
    private int radius;

    public CustomDrawable(Context context) {
        this.context = context;
    }

    public CustomDrawable setColor(int colorRes) {
        // The color resource is resolved at once against the given context, so that context's
        // theme decides the value.
        color = ContextCompat.getColor(context, colorRes);
        return this;
    }

    public CustomDrawable setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public GradientDrawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
