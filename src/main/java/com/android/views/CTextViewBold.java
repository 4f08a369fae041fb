/*
 * TextView that applies the AppUtils.loadAssetFont typeface with the bold style, silently falling
 * back to the default typeface on any exception.
 */
package com.android.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util.AppUtils;

@SuppressLint("AppCompatCustomView")
public class CTextViewBold extends TextView {

    public CTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public void applyFont() {
        if(!isInEditMode()){
            try {
                Typeface mFont = AppUtils.loadAssetFont(getContext());
                // With the BOLD style, setTypeface makes up fake bold when the loaded font has no
                // bold face of its own.
                setTypeface(mFont, Typeface.BOLD);
            }catch (Exception e){

            }
        }
    }
}
