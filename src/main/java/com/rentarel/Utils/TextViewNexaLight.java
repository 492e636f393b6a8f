/*
 * Applies the NexaLight font from the app's assets to an AppCompatTextView, whichever of the three
 * constructors creates it.
 */
package com.rentarel.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the Nexa Light font.
 */
public class TextViewNexaLight extends AppCompatTextView {

    public TextViewNexaLight(Context context) {
        super(context);
        init();
    }

    public TextViewNexaLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewNexaLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor, so views from layouts and views from code look alike. The
     * font file is loaded again for each view.
     */
    private void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/NexaLight.ttf"));
    }
}
