/*
 * Decides what a field shows and does when tapped. create picks a subclass by field_type for
 * phone, url, email and address, and any other value, including a missing one, falls back to this
 * base. The base shows "val" as HTML, is not clickable and does nothing on performAction.
 */
package com.elmevia.android.ui.component.action;

import android.content.Context;
import android.view.View;

import com.elmevia.android.ui.widget.HtmlTextView;

import org.json.JSONObject;

public class Action {

  public static Action create(JSONObject props) {
    String type = props.optString("field_type");
    if (type.equals("phone")) {
      return new PhoneAction(props);
    } else if (type.equals("url")) {
      return new UrlAction(props);
    } else if (type.equals("email")) {
      return new EmailAction(props);
    } else if (type.equals("address")) {
      return new AddressAction(props);
    } else {
      return new Action(props);
    }
  }

  protected String value;

  public Action(JSONObject props) {
    value = props.optString("val");
  }

  /**
   * TextAction's constructor calls this one implicitly and sets value itself.
   */
  public Action() {}

  public View createView(Context context) {
    HtmlTextView text = new HtmlTextView(context);
    text.setHtmlText(value);
    return text;
  }

  public boolean isClickable() {
    return false;
  }

  public void performAction(Context context) {}

}
