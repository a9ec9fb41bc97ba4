/*
 * Shared base for the tappable actions: reads "val" either as a plain string or as an object whose
 * "display" key gives the shown text, and shows it in the accent colour.
 */
package com.elmevia.android.ui.component.action;

import android.content.Context;
import android.view.View;

import com.elmevia.android.ui.widget.HtmlTextView;

import org.json.JSONObject;

public class TextAction extends Action {

  protected JSONObject valueObject;

  public TextAction(JSONObject props) {
    valueObject = props.optJSONObject("val");
    value = valueObject == null ? props.optString("val") : valueObject.optString("display");
    // An empty object replaces a missing one so subclasses can look up keys in valueObject without
    // null checks.
    if (valueObject == null) {
      valueObject = new JSONObject();
    }
  }

  @Override
  public View createView(Context context) {
    HtmlTextView text = new HtmlTextView(context);
    // Uses setText, where the base Action uses setHtmlText.
    text.setText(value);
    text.setAccentColor();
    return text;
  }

  @Override
  public boolean isClickable() {
    return true;
  }
}
