/*
 * Starts an email to the "val" address through a chooser of apps that handle mailto, then logs the
 * click to analytics.
 */
package com.elmevia.android.ui.component.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elmevia.android.util.Analytics;

import org.json.JSONObject;

public class EmailAction extends TextAction {

  private String email;

  public EmailAction(JSONObject props) {
    super(props);
    // Null when "val" is missing, in which case a click does nothing.
    this.email = props.optString("val", null);
  }

  @Override public void performAction(Context context) {
    if (email == null) {
      return;
    }

    // fromParts puts the address in as the scheme-specific part of the mailto URI.
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
    context.startActivity(Intent.createChooser(intent, "Send email with.."));
    Analytics.trackEventLabeled("Detail", "Intent actions", "Clicked email");
  }
}
