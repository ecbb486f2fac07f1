/*
 * Shows one HTML page bundled with the app in a WebView that fills the screen, picked by the TYPE
 * extra.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.os.Bundle;
import android.webkit.WebView;

import java.util.Scanner;

import app.util.AppUtils;
import base.BaseActivity;

/**
 * Shows the page for the extra TYPE (LocationAgree, PrivacyPolicy, MetroLineMap): plain pages shipped
 * with the app in res/raw.
 */
public class WebBrowser extends BaseActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("TYPE");
        // Any other TYPE, including a missing one, falls back to location_agree.
        int page = "PrivacyPolicy".equals(type) ? R.raw.privacy_policy
                : "MetroLineMap".equals(type) ? R.raw.metro_line_map : R.raw.location_agree;
        webView = new WebView(this);
        setContentView(webView);
        // try-with-resources closes the scanner and the raw resource stream it wraps.
        try (Scanner scanner = new Scanner(getResources().openRawResource(page), "UTF-8")) {
            // With the "\\A" delimiter, next() returns the whole file as a single token; the base
            // URL is null.
            webView.loadDataWithBaseURL(null, scanner.useDelimiter("\\A").next(), "text/html", "UTF-8", null);
        }
    }
}
