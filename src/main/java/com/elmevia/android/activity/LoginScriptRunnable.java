package com.elmevia.android.activity;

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
    owner.activity.webView.loadUrl("javascript:" + "(function(){ FTB.is_logged_in = true; FTB.user.uid=" + index + ";})()");
  }
}
