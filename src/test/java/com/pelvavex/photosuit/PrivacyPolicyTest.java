/*
 * Checks that the privacy screen loads its page in a WebView with JavaScript enabled, with a
 * progress dialog showing, and that the dialog hides when the page finishes. Following a link must
 * show the dialog again and load the new address in the same view.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.progressview.MaterialProgressDialog;
import com.tma.origami.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Test
    public void policyPageLoadsWithTheProgressDialogUntilFinished() {
        PrivacyPolicy page = Robolectric.setupActivity(PrivacyPolicy.class);
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://privacy.example/policy", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof MaterialProgressDialog);
        assertTrue(progress.isShowing());

        // The WebView loads no real page here. The test calls the registered client's callbacks by
        // hand to simulate the page finishing and a link being followed.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, "https://privacy.example/policy");
        assertFalse(progress.isShowing());

        client.shouldOverrideUrlLoading(web, "https://privacy.example/terms");
        assertTrue(progress.isShowing());
        assertEquals("https://privacy.example/terms", shadowOf(web).getLastLoadedUrl());
    }
}
