/*
 * Shows either the privacy page or the FAQ in a WebView, chosen by the boolean isPrivacy extra
 * that createIntent sets. onCreate picks the URL and the title string together, then builds the
 * toolbar, which reads that title. The up arrow finishes the activity.
 */
package com.syroro.matchmaster.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syroro.matchmaster.R;
import com.syroro.matchmaster.firebase.AnalyticsLogger;

public class WebActivity extends AppCompatActivity {
    @BindView(R.id.rootWV)
    WebView webView;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        // With a WebViewClient set, links followed in the page load inside this WebView and are
        // not handed to a browser app.
        webView.setWebViewClient(new WebViewClient());

        // The default is true, so an intent without the extra opens the privacy page.
        if (getIntent().getBooleanExtra("isPrivacy", true)) {
            AnalyticsLogger.getInstance(this).logSV(AnalyticsLogger.Screen.PRIVACY_ACTIVITY);
            webView.loadUrl("http://web.example/privacy.html");
            title = getString(R.string.privacy);
        } else {
            AnalyticsLogger.getInstance(this).logSV(AnalyticsLogger.Screen.FAQ_ACTIVITY);
            webView.loadUrl("http://web.example/faq.html");
            title = getString(R.string.faq);

        }
        // Must run after the branch above, because setupToolbar shows the title field set there.
        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleTV = findViewById(R.id.toolbarTV);
        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/GothamRoundedMedium.ttf");
        titleTV.setTypeface(customFont);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleTV.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // android.R.id.home is the up arrow enabled in setupToolbar.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * The key "isPrivacy" must match the one read in onCreate.
     */
    public static Intent createIntent(Context context, boolean isPrivacy) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("isPrivacy", isPrivacy);
        return intent;
    }

}
