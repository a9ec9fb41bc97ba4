/*
 * Opens a place in a map app: the raw "val" string is URL-encoded into a geo query, offered
 * through a chooser, and the click is logged to analytics.
 */
package com.elmevia.android.ui.component.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.util.Analytics;

import org.json.JSONObject;

public class AddressAction extends TextAction {

  private String address;

  public AddressAction(JSONObject props) {
    super(props);
    // Null when "val" is missing, in which case a click does nothing.
    address = props.optString("val", null);
  }

  @Override public void performAction(Context context) {
    if (address == null) {
      return;
    }

    Intent intent = new Intent(Intent.ACTION_VIEW,
        Uri.parse(String.format("geo:0,0?q=%s", AndroidUtils.urlEncode(address))));
    context.startActivity(Intent.createChooser(intent, "View address with.."));
    Analytics.trackEventLabeled("Detail", "Intent actions", "Clicked address");
  }
}
