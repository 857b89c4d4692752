/*
 * Shows a tracking page in a WebView with JavaScript and DOM storage enabled, loading the URL
 * passed in the extras under the TaskDetailsFragment class name. A loading dialog opens before the
 * first load; it and the pull-to-refresh spinner are both cleared in onPageFinished.
 * TrackingWebViewClient keeps ordinary links inside the same WebView. It hands tel and sms links
 * to another app, or loads a fallback URL when no app resolves them. The header back button and
 * the system back both end in ActivityNavigator.goBack.
 */
package com.lordato.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.operationsteam.manager.R;
import com.lordato.fragments.TaskDetailsFragment;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.common.dialog.LoadingDialog;

import java.net.URISyntaxException;

public class TrackingLinkActivity extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout swipeRefreshWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setActivity(this);
        WebView webView = findViewById(R.id.webView);
        LinearLayout llBack = findViewById(R.id.header_common_ll_back);
        TextView tvHeader = findViewById(R.id.header_common_tv_heading);
        swipeRefreshWebView = findViewById(R.id.swipeRefreshWebView);
        tvHeader.setText(R.string.tracking_link);
        LoadingDialog.show(this);
        webView.getSettings().setJavaScriptEnabled(true);
        Bundle bundle = getIntent().getExtras();
        // The caller must supply the URL under this key.
        String url = bundle.getString(TaskDetailsFragment.class.getName());
        webView.setWebViewClient(new TrackingWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);
        // Pull-to-refresh reloads the current page; the spinner stops in onPageFinished.
        swipeRefreshWebView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        AppUtils.setAllOnClickListener(this, llBack);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_common_ll_back:
                closeScreen();
                break;
        }
    }

    /**
     * Both shouldOverrideUrlLoading overloads apply the same rule: the WebResourceRequest one
     * serves newer platforms and the String one older ones. Each returns true, so the WebView
     * never loads a link on its own; other links are loaded explicitly with loadUrl.
     */
    private class TrackingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = request.getUrl().toString();
            }

            Log.e("URL", "" + url);
            // Phone and SMS links are handed to another app when one can handle them
            if (url != null && (url.startsWith("tel") || url.startsWith("sms"))) {
                try {
                    Context context = view.getContext();
                    // The prefix test is a plain startsWith, so any URL beginning with tel or sms,
                    // such as tel:123, is parsed as an intent URI.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                    if (intent != null) {
                        // Adding BROWSABLE and clearing the component and selector leave only the
                        // action and data to pick the target, so the URI cannot name a specific
                        // app component.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        view.stopLoading();

                        PackageManager packageManager = context.getPackageManager();
                        // An activity is started only if one matches with the default category;
                        // without one, the browser_fallback_url extra of the parsed intent is
                        // loaded instead.
                        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (info != null) {
                            context.startActivity(intent);
                        } else {
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                            view.loadUrl(fallbackUrl);
                        }
                        return true;
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("URL", "" + url);
            if (url.startsWith("tel") || url.startsWith("sms")) {
                try {
                    Context context = view.getContext();
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        view.stopLoading();

                        PackageManager packageManager = context.getPackageManager();
                        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (info != null) {
                            context.startActivity(intent);
                        } else {
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                            view.loadUrl(fallbackUrl);
                        }
                        return true;
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LoadingDialog.dismiss();
            swipeRefreshWebView.setRefreshing(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeScreen();

    }

    private void closeScreen() {
        ActivityNavigator.goBack(TrackingLinkActivity.this);
    }
}
