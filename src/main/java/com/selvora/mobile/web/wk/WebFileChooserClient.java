/*
 * Answers a page's file input by starting the chooser intent that WebView supplies and holding the
 * page's callback until the result returns. The owning activity has to pass its onActivityResult
 * here. Only one request is pending at a time, and an older one is answered empty when a new one
 * starts.
 */
package com.selvora.mobile.web.wk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selvora.common.Log;

/**
 * 支持网页选择文件(input type=file)的WebChromeClient; activity需把onActivityResult转给它
 */
public class WebFileChooserClient extends WebChromeClient {

    /**
     * Request code that marks chooser results; the activity's other requests need different codes
     * to avoid being taken as file picks.
     */
    private static final int REQUEST_FILE_CHOOSER = 0x5101;

    private final Activity mActivity;

    private final WebView mWebView;

    private ValueCallback<Uri[]> mFilePathCallback;

    public WebFileChooserClient(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Requests from any other WebView are declined.
        if (webView != mWebView) {
            return false;
        }
        // A chooser still open gets an empty answer, so the page is not left waiting.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        try {
            mActivity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            Log.w("no file chooser: " + e.getMessage());
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
            return false;
        }
        return true;
    }

    /**
     * 把选择的文件交给网页
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || mFilePathCallback == null) {
            return;
        }
        // parseResult gives the picked uris, or null for a cancelled pick; the callback is then
        // dropped, since the page expects a single answer.
        mFilePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        mFilePathCallback = null;
    }
}
