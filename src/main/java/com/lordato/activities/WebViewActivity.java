/*
 * Shows a web page whose URL and header title arrive as the intent extras "url_webview" and
 * "header_webview". The WebView runs with JavaScript and DOM storage enabled. CustomWebViewClient
 * keeps link navigation inside this view and, when a page finishes, hides the loader and ends
 * pull-to-refresh. The back key and the header back button both close the screen through
 * exitWebView, which hides the keyboard first.
 */
package com.lordato.activities;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.operationsteam.manager.R;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = WebViewActivity.class.getName();
    private ProgressBar pbWebPageLoader;
    private SwipeRefreshLayout swipeRefreshWebView;

    @Override
    public void onBackPressed() {
        // The superclass back handling runs first, then the keyboard is hidden and the activity is
        // closed through ActivityNavigator.
        super.onBackPressed();
        exitWebView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_common_ll_back:
                exitWebView();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setActivity(this);
        WebView vWebView = (WebView) findViewById(R.id.webView);
        pbWebPageLoader = (ProgressBar) findViewById(R.id.pbWebPageLoader);
        swipeRefreshWebView = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshWebView);
        // The loader stays visible from start-up until the first onPageFinished call.
        pbWebPageLoader.setVisibility(View.VISIBLE);
        LinearLayout llBack = (LinearLayout) findViewById(R.id.header_common_ll_back);
        TextView tvHeader = (TextView) findViewById(R.id.header_common_tv_heading);
        String loadUrl = "", tvHeaderDynamic = "";
        Bundle mExtras = getIntent().getExtras();
        // Without extras, the header text and URL keep the values they were declared with.
        if (mExtras != null) {
            tvHeaderDynamic = getIntent().getExtras().getString("header_webview");
            loadUrl = getIntent().getExtras().getString("url_webview");
        }
        tvHeader.setText(tvHeaderDynamic);
        // The custom client is what keeps links in this view and ends the loader and refresh
        // indicators.
        vWebView.setWebViewClient(new CustomWebViewClient());
        vWebView.setWebChromeClient(new WebChromeClient());
        vWebView.getSettings().setLoadsImagesAutomatically(true);
        vWebView.getSettings().setJavaScriptEnabled(true);
        vWebView.getSettings().setDomStorageEnabled(true);
        vWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        vWebView.loadUrl(loadUrl);
        Log.e(TAG, "Url :: " + loadUrl);
        AppUtils.setAllOnClickListener(this, llBack);
        // Reloads the page when the view is pulled to refresh.
        swipeRefreshWebView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A reload ends in onPageFinished, which turns the refresh indicator off again.
                vWebView.reload();
            }
        });
    }

    /**
     * @purpose Hides Soft-Keyboard, if visible and finish the activity.
     */
    private void exitWebView() {
        AppUtils.hideKeyboardFromFocus(this);
        ActivityNavigator.closeActivity(this);
    }

    private class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pbWebPageLoader.setVisibility(View.GONE);
            // Runs for every finished page, including reloads started by the swipe gesture.
            swipeRefreshWebView.setRefreshing(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true stops the WebView's own handling, so the explicit loadUrl is what
            // navigates. On versions below the check, this overload loads nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.loadUrl(request.getUrl().toString());
                Log.e("URL", "" + request.getUrl().toString());
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The plain-string variant behaves the same way: it loads the URL in this view and
            // returns true.
            view.loadUrl(url);
            Log.e("URL", "" + url);
            return true;
        }
    }
}
