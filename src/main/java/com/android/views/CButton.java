/*
 * Button that, once built from XML attributes, swaps its typeface for the one returned by
 * AppUtils.loadAssetFont, or keeps the default one if loading throws.
 */
package com.android.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import app.util.AppUtils;

@SuppressLint("AppCompatCustomView")
public class CButton extends Button {

    public CButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public void applyFont() {
        // Loading is skipped in the layout editor preview, where isInEditMode returns true.
        if(!isInEditMode()){
            try {
                Typeface mFont = AppUtils.loadAssetFont(getContext());
                setTypeface(mFont);
            }catch (Exception e){

            }
        }
    }
}
