package com.syroro.matchmaster.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Facebook sign-in in a WebView. The sign-in ends on the redirect URL, whose fragment carries the
 * access token; it goes back to the caller as the "token" extra. Leaving gives RESULT_CANCELED.
 */
public class FbLoginActivity extends AppCompatActivity {
    private static final String REDIRECT_URL = "https://www.facebook.com/connect/login_success.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(REDIRECT_URL)) {
                    return false;
                }
                // The fragment reads like a query: access_token=...&expires_in=...
                String token = Uri.parse("?" + Uri.parse(url).getFragment()).getQueryParameter("access_token");
                if (token != null) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("token", token));
                }
                finish();
                return true;
            }
        });
        webView.loadUrl("https://www.facebook.com/v2.8/dialog/oauth?client_id=YOUR_FACEBOOK_APP_ID&response_type=token&redirect_uri="
                + Uri.encode(REDIRECT_URL));
    }
}
