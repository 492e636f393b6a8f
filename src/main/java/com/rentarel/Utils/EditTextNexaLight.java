/*
 * Applies the NexaLight font from the app's assets to an AppCompatEditText, whichever of the three
 * constructors creates it.
 */
package com.rentarel.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText in the Nexa Light font.
 */
public class EditTextNexaLight extends AppCompatEditText {

    public EditTextNexaLight(Context context) {
        super(context);
        init();
    }

    public EditTextNexaLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextNexaLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor, so views built in code and views inflated from layouts get
     * the same font. Each call loads the asset file again.
     */
    private void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/NexaLight.ttf"));
    }
}
