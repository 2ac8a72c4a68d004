/*
 * Opens an address passed in the starting Intent in a WebView with JavaScript on. The two show
 * overloads differ in what they pass: a title, or a custom close icon. onCreate reads those extras
 * to fill the toolbar and load the page.
 */
package com.evrovia.allpointsrewards.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evrovia.forward.R;

/**
 * Shows a web page inside the app, under a toolbar with the page's title and a close button.
 */
public class WebViewActivity extends AppCompatActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_CLOSE_ICON = "closeIcon";

    /**
     * No close icon is passed here, so onCreate falls back to the default close drawable.
     */
    public static void show(Context context, String title, String url) {
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url));
    }

    /**
     * No title is passed here, so the toolbar title text is set from a null extra.
     */
    public static void show(Context context, String url, int closeIcon) {
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra(EXTRA_URL, url).putExtra(EXTRA_CLOSE_ICON, closeIcon));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // getIntExtra returns the default drawable when EXTRA_CLOSE_ICON is absent. That is the
        // case for every start through the title overload of show.
        toolbar.setNavigationIcon(getIntent().getIntExtra(EXTRA_CLOSE_ICON, R.drawable.ic_close_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(com.evrovia.allpointsrewards.R.id.toolbar_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        WebView webView = (WebView) findViewById(com.evrovia.allpointsrewards.R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, pages that the loaded page navigates to open in this WebView
        // rather than being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
