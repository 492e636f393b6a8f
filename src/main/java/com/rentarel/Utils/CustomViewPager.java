/*
 * Extends ViewPager with the plain constructor and the attribute-set constructor, the one layout
 * inflation calls, and adds no behaviour of its own.
 */
package com.rentarel.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager usable from layouts.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
