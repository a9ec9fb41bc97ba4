/*
 * Drives the progress bar from page load events and routes every link the page follows back
 * through the activity so the app parameters are added.
 */
package com.elmevia.android.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.elmevia.android.util.Analytics;

class WebClient extends WebViewClient
{
  final WebActivity activity;

  WebClient(WebActivity activity)
  {
    this.activity = activity;
  }

  @Override public void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    activity.progressBar.setVisibility(View.VISIBLE);
    // Cancelling the slide-out keeps the bar in place when a new page starts before the last
    // animation ended.
    activity.progressAnimation.cancel();
  }

  @Override public void onReceivedError(WebView view, int errorCode, String description,
      String failingUrl)
  {
    // The error description is shown to the user as a short toast.
    Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
  }

  @Override public void onPageFinished(WebView view, String url)
  {
    // The bar slides out when loading finishes and is hidden by the animation listener at the end.
    activity.progressBar.startAnimation(activity.progressAnimation);
  }

  @Override public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // Every link is loaded in this view, whatever its host, because this returns true after
    // loading the rewritten URL itself.
    url = activity.buildUrl(url);
    Log.i("WebActivity", url);
    view.loadUrl(url);
    Analytics.trackScreen("WebviewScreen");
    return true;
  }
}
