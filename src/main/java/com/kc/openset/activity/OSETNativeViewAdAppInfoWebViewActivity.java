package com.kc.openset.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows one of an app ad's info pages: its privacy policy (url type 100), its permissions (101) or
 * its functions (102). The extras give the url, whether it is a web page (isHtml, else the text is
 * shown as it is), the app's name and the url type.
 */
public class OSETNativeViewAdAppInfoWebViewActivity extends Activity {
    /**
     * The default type: the title suffix falls back to the privacy one for 100 and for any unknown
     * type.
     */
    public static final int URL_TYPE_PRIVACY = 100;
    public static final int URL_TYPE_PERMISSION = 101;
    public static final int URL_TYPE_FUNCTION = 102;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // A missing isHtml extra counts as true, so the url extra is then loaded as a page
        // address.
        boolean isHtml = getIntent().getBooleanExtra("isHtml", true);
        String appName = getIntent().getStringExtra("appName");
        int urlType = getIntent().getIntExtra("urlType", URL_TYPE_PRIVACY);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(18);
        // A null app name leaves only the type suffix as the title.
        title.setText((appName == null ? "" : appName) + getTitleSuffix(urlType));
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        // With a plain WebViewClient set, links open inside this WebView rather than being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 gives the WebView all the room the title leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // With no url the screen shows only the title over an empty WebView.
        if (url == null) {
            return;
        }
        if (isHtml) {
            webView.loadUrl(url);
        } else {
            // When isHtml is false, the url extra holds the markup itself, loaded with no base
            // URL.
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }
    }

    private String getTitleSuffix(int urlType) {
        switch (urlType) {
            case URL_TYPE_PERMISSION:
                return " 权限列表";
            case URL_TYPE_FUNCTION:
                return " 功能介绍";
            default:
                return " 隐私协议";
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling after destroy keeps a second onDestroy from touching a destroyed WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
