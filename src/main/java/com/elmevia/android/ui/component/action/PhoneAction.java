/*
 * Opens the dialer with a number filled in, taking the number from the "tel" key of the val object
 * rather than the shown text, then logs the click.
 */
package com.elmevia.android.ui.component.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elmevia.android.util.Analytics;

import org.json.JSONObject;

public class PhoneAction extends TextAction {
  
  private String phone;
  
  public PhoneAction(JSONObject props) {
    super(props);
    // valueObject is never null after TextAction's constructor; a missing "tel" leaves phone null,
    // so a click does nothing.
    phone = valueObject.optString("tel", null);
  }
  
  @Override public void performAction(Context context) {
    if (phone == null) {
      return;
    }
    // ACTION_DIAL only fills in the number; the user still places the call.
    Intent intent = new Intent(Intent.ACTION_DIAL);
    intent.setData(Uri.parse("tel:" + phone));
    context.startActivity(intent);
    Analytics.trackEventLabeled("Detail", "Intent actions", "Clicked phone number");
  }

}
