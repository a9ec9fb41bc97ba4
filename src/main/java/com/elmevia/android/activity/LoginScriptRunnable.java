package com.elmevia.android.activity;

import android.net.Uri;

class LoginScriptRunnable implements Runnable
{
  final WebActivity.JsBridge owner;
  final int index;

  LoginScriptRunnable(WebActivity.JsBridge owner, int index)
  {
    this.owner = owner;
    this.index = index;
  }

  @Override public void run()
  {
    // Only a page on the site's own hosts may log in.
    if (!owner.activity.isAllowedHost(Uri.parse(owner.page.getUrl()).getHost())) {
      return;
    }
    owner.activity.webView.loadUrl("javascript:" + "(function(){ FTB.is_logged_in = true; FTB.user.uid=" + index + ";})()");
  }
}
