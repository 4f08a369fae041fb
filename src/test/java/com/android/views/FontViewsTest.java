/*
 * Checks that the custom button, text view and bold text view all use the Roboto-Medium asset
 * font. Native graphics mode makes real Typeface objects load from assets. assertSame requires the
 * views and the test to get one shared instance for that asset. The bold view must use the bold
 * variant created from that instance.
 */
package com.android.views;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontViewsTest {

    @Test
    public void fontViewsUseTheAppFont() {
        Context ctx = RuntimeEnvironment.getApplication();
        Typeface font = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Medium.ttf");

        TextView button = new CButton(ctx, Robolectric.buildAttributeSet().build());
        TextView text = new CTextView(ctx, Robolectric.buildAttributeSet().build());
        TextView bold = new CTextViewBold(ctx, Robolectric.buildAttributeSet().build());

        assertSame(font, button.getTypeface());
        assertSame(font, text.getTypeface());
        assertTrue(bold.getTypeface().isBold());
        assertSame(Typeface.create(font, Typeface.BOLD), bold.getTypeface());
    }
}
