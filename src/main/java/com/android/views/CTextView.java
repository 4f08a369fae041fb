/*
 * TextView that, at construction, replaces its typeface with the font from AppUtils.loadAssetFont,
 * keeping the default one if loading throws any exception.
 */
package com.android.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util.AppUtils;

@SuppressLint("AppCompatCustomView")
public class CTextView extends TextView {
    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyFont();
    }

    public void applyFont() {
        // The editor preview skips loading, since isInEditMode returns true there.
        if(!isInEditMode()){
            try {
                Typeface mFont = AppUtils.loadAssetFont(getContext());
                setTypeface(mFont);
            }catch (Exception e){

            }
        }
    }
}
