/*
 * Sends WebView page progress and titles to the web activity's progress bar and action bar, and
 * handles pages that open or close windows. A window request gets a fresh WebView that shares this
 * client and the activity's web view client, is added to the activity's container and is returned
 * through the transport message; closing removes that view and destroys it.
 */
package com.elmevia.android.activity;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ChromeClient extends WebChromeClient
{
  final WebActivity activity;

  ChromeClient(WebActivity activity)
  {
    this.activity = activity;
  }

  @Override public void onProgressChanged(WebView view, int newProgress)
  {
    activity.progressBar.setProgress(newProgress);
  }

  @Override public void onReceivedTitle(WebView view, String title)
  {
    super.onReceivedTitle(view, title);
    // An empty title leaves the one taken from the intent extra in place.
    if (!TextUtils.isEmpty(title)) {
      activity.actionBar.setTitle(title);
    }
  }

  @Override public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
      Message resultMsg)
  {
    WebView newWebView = new WebView(activity);
    newWebView.getSettings().setJavaScriptEnabled(true);
    newWebView.setWebChromeClient(this);
    newWebView.setWebViewClient(activity.webViewClient);
    // The popup's bridge is bound to the popup view and exposed under a different name from the
    // main view's bridge.
    newWebView.addJavascriptInterface(activity.new JsBridge(newWebView), "AndroidWebView");
    activity.webContainer.addView(newWebView);
    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
    transport.setWebView(newWebView);
    // Sending the message completes window creation, and returning true tells WebView the window
    // was made.
    resultMsg.sendToTarget();
    return true;
  }

  @Override public void onCloseWindow(WebView window)
  {
    super.onCloseWindow(window);
    activity.webContainer.removeView(window);
    window.destroy();
  }
}
