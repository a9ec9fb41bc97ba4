package com.elmevia.android.ui.component.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elmevia.android.util.Analytics;

import org.json.JSONObject;

public class UrlAction extends TextAction {

  private String url;

  public UrlAction(JSONObject props) {
    super(props);
    // Read from val.url. A plain-string "val" leaves url null, so clicks do nothing.
    url = valueObject.optString("url", null);
  }

  @Override public void performAction(Context context) {
    if (url == null) {
      return ;
    }

    // No chooser is shown; whatever app handles the URI opens it, and with none the click does
    // nothing.
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      return;
    }
    Analytics.trackEventLabeled("Detail", "Intent actions", "Clicked url");
  }

}
