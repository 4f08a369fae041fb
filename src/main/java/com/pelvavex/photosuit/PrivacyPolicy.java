/*
 * Shows the privacy-policy page in a WebView with JavaScript enabled and a wide, zoomed-out
 * viewport. A progress dialog stays up while each page loads.
 */
package com.pelvavex.photosuit;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tma.origami.app.R;

public class PrivacyPolicy extends BaseAdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        showProgressDialog(true);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                showProgressDialog(false);
            }

            // Links open in this same WebView; the dialog is shown again and stays up until
            // onPageFinished hides it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                showProgressDialog(true);
                view.loadUrl(url);
                return false;
            }
        });

        webView.loadUrl("https://privacy.example/policy");
    }
}
