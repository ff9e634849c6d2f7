/*
 * Activity that shows the registration page in a WebView with zoom and JavaScript enabled. A
 * horizontal progress dialog covers the page while it loads. ProgressChromeClient receives this
 * activity and drives the dialog's progress, and the dialog gets a cancel button. The back key
 * finishes the activity.
 */
package com.allerel.system;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.allerel.R;

public class JQuoteRegeist extends Activity {
    private WebView webView;
    ProgressDialog progressDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_regeist);
        this.setTitle("注册页面");
        this.webView = (WebView) this.findViewById(R.id.webView1);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle("请稍后...");
        this.progressDialog.setMessage("网页加载中....");
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The 0 to 100 range matches the progress values WebChromeClient reports, so they can be
        // set directly.
        this.progressDialog.setMax(100);
        this.progressDialog.setProgress(0);
        this.progressDialog.setButton("取消", new RegisterCancelClickListener(this));
        this.progressDialog.show();
        // JavaScript and the chrome client are set up before loadUrl, so progress reports from the
        // first load reach the dialog.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebChromeClient(new ProgressChromeClient(this));
        this.webView.loadUrl("http://www.signup.example/iPadreg/ipad_reg.html");
        this.webView.setWebViewClient(new UrlOverrideWebViewClient(this));
        this.webView.requestFocusFromTouch();
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // After finish is requested, the key event is still passed to the base class.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            this.finish();
        }

        return super.onKeyDown(keyCode, keyEvent);
    }
}
