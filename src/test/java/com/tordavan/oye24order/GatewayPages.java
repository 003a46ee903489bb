/*
 * Plays a screen's web pages by fetching them over HttpURLConnection. PostingWebView records the
 * last postUrl so play() can tell whether its first request must carry that form. play() then
 * repeats fetch, onPageFinished, bridge call and navigation until a page goes nowhere or the app's
 * client keeps the navigation to itself.
 */
package com.tordavan.oye24order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plays a screen's web page as a browser would, since a WebView loads nothing under Robolectric:
 * sends the request the app made (the posted form or the loaded address) to the stub server, calls
 * onPageFinished, runs the page's call into the app's JavaScript bridge (e.g.
 * PayUMoney.success(12, "abc")) and offers the page's navigation (location.href = "...") to the
 * app's WebViewClient, loading it when the app does not take it.
 * Screens that post need the PostingWebView shadow (@Config(shadows = ...)).
 */
public class GatewayPages {

    /** Keeps what the app posts (WebView.postUrl) and shows it as the WebView's address. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static fields, so play() can read them for any screen. They keep the last post until the
         * next postUrl overwrites them.
         */
        public static String url;
        public static byte[] body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostingWebView.url = url;
            body = postData;
            // Also loads the address, so getLastLoadedUrl reports it; play() matches a post to its
            // WebView this way.
            loadUrl(url);
        }
    }

    /** Plays the page of the screen's WebView, from its form post or its loaded address; the last page read. */
    public static String play(Activity screen) throws Exception {
        WebView web = null;
        // Walks every view under the window. The last WebView found wins, and a screen with none
        // leaves web null.
        for (android.view.View view : AppDriver.views(screen.getWindow().getDecorView())) {
            web = view instanceof WebView ? (WebView) view : web;
        }
        String url = shadowOf(web).getLastLoadedUrl();
        // The form is sent only when the last loaded address is the posted one, so a screen that
        // loaded another address after posting gets a plain GET.
        byte[] form = url != null && url.equals(PostingWebView.url) ? PostingWebView.body : null;
        WebViewClient client = shadowOf(web).getWebViewClient();
        String page = null;
        while (url != null) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.getOutputStream().write(form);
                // Clearing the form makes only the first request a POST; every later navigation is
                // a GET.
                form = null;
            }
            try (InputStream in = connection.getInputStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            client.onPageFinished(web, url);
            // Matches a call such as PayUMoney.success(12, "abc"). Group 1 selects the registered
            // interface, group 2 a method taking (long, String), and groups 3 and 4 supply its
            // arguments. Only the first such call in a page runs.
            Matcher call = Pattern.compile("(\\w+)\\.(\\w+)\\((\\d+), \"([^\"]*)\"\\)").matcher(page);
            if (call.find()) {
                Object bridge = shadowOf(web).getJavascriptInterface(call.group(1));
                Method method = bridge.getClass().getMethod(call.group(2), long.class, String.class);
                // Lets the reflective call through when the bridge's class is not public.
                method.setAccessible(true);
                method.invoke(bridge, Long.parseLong(call.group(3)), call.group(4));
            }
            Matcher navigation = Pattern.compile("location.href = \"([^\"]*)\"").matcher(page);
            url = navigation.find() ? navigation.group(1) : null;
            String shown = shadowOf(web).getLastLoadedUrl();
            // With && binding tighter than ||, play stops when nothing is navigated to, or when
            // the client claims the target without loading anything itself. If the client
            // declines, or claims it but loads some address, the target is loaded and fetched on
            // the next pass.
            if (url == null || client.shouldOverrideUrlLoading(web, url) && Objects.equals(shown, shadowOf(web).getLastLoadedUrl())) {
                return page;
            }
            web.loadUrl(url);
        }
        // Reached only when the WebView had loaded nothing to begin with, and then returns null.
        return page;
    }
}
