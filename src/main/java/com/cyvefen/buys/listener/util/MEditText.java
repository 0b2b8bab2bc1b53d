/*
 * An EditText that sets its font at construction from App.languageType, loading it from assets for
 * each instance instead of reading LanguageUtil's shared font.
 */
package com.cyvefen.buys.listener.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.cyvefen.buys.listener.App;

public class MEditText extends EditText {
    public MEditText(Context context) {
        super(context);
        // The font is fixed when the view is built; later language changes do not update it.
        setTypeface(getTypeface(App.languageType));
    }

    public MEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(App.languageType));
    }

    public MEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getTypeface(App.languageType));
    }

    /**
     * Languages 1 and 2 map to the same asset files as LanguageUtil.updateTypeface; any other
     * value returns null.
     */
    private Typeface getTypeface(int languageType) {
        switch (languageType) {
            case 1:
                return Typeface.createFromAsset(getContext().getAssets(), "fonts/SF-Pro-Display-Medium.otf");
            case 2:
                return Typeface.createFromAsset(getContext().getAssets(), "fonts/PingFang.ttc");
        }
        return null;
    }
}
