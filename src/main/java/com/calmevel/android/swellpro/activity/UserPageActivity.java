/*
 * Shows the page whose address arrives in the "url" intent extra, inside a com.tencent.smtt
 * WebView with a progress bar. Setup is deferred: onCreate posts message 1 to ReloadHandler, which
 * about 10 ms later configures the view, syncs session cookies and loads the page. File inputs on
 * the page go through a system content chooser, whose result is handed back in onActivityResult.
 * Any link containing "back" closes the screen.
 */
package com.calmevel.android.swellpro.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.util.CacheHelper;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class UserPageActivity extends BaseActivity {
    WebView webView;
    ProgressBar progressBar;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Callback held from onShowFileChooser until onActivityResult answers it and sets it back to
     * null.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    private String url;

    private void initWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.setWebViewClient(new BackUrlClient());
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                if (i == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(i);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true takes over the request, so the stored callback must later receive
                // a value in onActivityResult: the chosen file, or null on cancel.
                uploadMessageArray = filePathCallback;
                UserPageActivity.this.openFileChooser();
                return true;
            }
        });
        CacheHelper.INSTANCE.syncSessionCookies(this, "http://portal.example");
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Request code 0 here must match the case checked in onActivityResult.
     */
    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "pay"), 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result codes other than OK and CANCELED return early without clearing
        // uploadMessageArray; an OK result with a request code other than 0 also returns before
        // the clear at the end.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 0:
                        if (uploadMessage != null) {
                            Uri result = intent == null ? null : intent.getData();
                            uploadMessage.onReceiveValue(result);
                            uploadMessage = null;
                        }
                        if (uploadMessageArray == null) {
                            return;
                        }
                        // A missing intent gives a one-element array holding null rather than an
                        // empty array.
                        Uri result = intent == null ? null : intent.getData();
                        uploadMessageArray.onReceiveValue(new Uri[]{result});
                        break;
                    default:
                        return;
                }
                break;
            case Activity.RESULT_CANCELED:
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (uploadMessageArray == null) {
                    break;
                }
                uploadMessageArray.onReceiveValue(null);
                break;
            default:
                return;
        }
        uploadMessageArray = null;
    }

    @Override
    public void onBackPressed() {
        // Runs the base back handling first, then clears the cookies and resets the view through
        // CacheHelper.
        super.onBackPressed();
        CacheHelper.INSTANCE.clearTbsCookies(this);
        CacheHelper.INSTANCE.resetWebView(this, webView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_page);

        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        url = getIntent().getStringExtra("url");
        // The delay lets onCreate return before the WebView is configured and loaded; the 1 must
        // match the check in ReloadHandler.
        new ReloadHandler().sendEmptyMessageDelayed(1, 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    private class ReloadHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                initWebView();
            }
            super.handleMessage(message);
        }
    }

    class BackUrlClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            // Every navigation is intercepted. A URL containing "back" anywhere, not only in its
            // path, closes the activity; any other URL is loaded in the same view, and returning
            // true stops the default handling.
            if (str.contains("back")) {
                finish();
            } else {
                webView.loadUrl(str);
            }
            return true;
        }
    }
}
