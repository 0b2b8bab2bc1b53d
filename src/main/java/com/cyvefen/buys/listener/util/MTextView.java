/*
 * A text view that applies LanguageUtil's shared font when built; if updateTypeface has not set
 * one yet, null is passed.
 */
package com.cyvefen.buys.listener.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MTextView extends AppCompatTextView {

    public MTextView(Context context) {
        this(context, null);
    }

    public MTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the platform's default text view styling.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(LanguageUtil.getTypeface());
    }
}
