/*
 * Loads one page of the store website into a WebView. The address is the website.url system
 * property, or a built-in fallback, followed by a fixed path. Links followed inside the page load
 * in the same WebView through InPageWebClient.
 */
package com.tordavan.oye24order.userprofile;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordavan.oye24order.R;

import unnamed.AppSessionState;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows one of two fixed site pages, chosen by AppSessionState.webPage.
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        webView = (WebView) findViewById(R.id.webview);
        // Installed before any load so that later link taps stay inside this view.
        webView.setWebViewClient(new InPageWebClient());

        // "TNC" in any case selects terms and conditions; anything else shows cancellation and
        // refund. A null webPage throws here.
        if(AppSessionState.webPage.equalsIgnoreCase("TNC")) {
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // The system property is read at load time and the path is appended directly, so the
            // base must end with a slash. For example, a base ending in / gives that base plus
            // Home/TermsConditions.
            webView.loadUrl(System.getProperty("website.url", "http://www.store.example/") + "Home/TermsConditions");
        } else {
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.loadUrl(System.getProperty("website.url", "http://www.store.example/") + "Home/CancellationRefund");
        }

    }

    class InPageWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation in this WebView. Every
            // link, whatever its scheme, is handed to loadUrl.
            view.loadUrl(url);
            return true;
        }
    }

}
