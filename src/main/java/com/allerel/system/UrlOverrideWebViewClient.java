/*
 * Keeps link navigation inside the given WebView. Each requested URL is loaded back into that view
 * and true is returned, so the system does not open it elsewhere.
 */
package com.allerel.system;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class UrlOverrideWebViewClient extends WebViewClient
{
    private JQuoteRegeist owner;

    UrlOverrideWebViewClient(JQuoteRegeist activity)
    {
        owner = activity;
    }

    public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
    {
        paramWebView.loadUrl(paramString);
        return true;
    }
}
