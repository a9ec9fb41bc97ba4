/*
 * Builds one row for a JSON field, with an optional label on the left and one or more value views
 * stacked on the right, and measures and places them itself. The constructor adds the label first
 * when there is one, so it is child 0. It then adds one of three things: an HtmlComponent for the
 * Html style, one HtmlTextView per entry of a "value" array, or the view from the Action made for
 * the props. onMeasure and onLayout rely on that order, treating every child after the label as a
 * value view.
 */
package com.elmevia.android.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.ui.component.action.Action;
import com.elmevia.android.ui.widget.HtmlTextView;
import com.elmevia.android.mobiletech.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A key/value field component displaying the key on the left and the value on the right. If the
 * field has no label, the value is rendered at full width.
 */
public class FieldComponent extends ComponentView {

  /**
   * Keyline size, used as the top and bottom padding in both measuring and layout.
   */
  private final int padding;

  /**
   * Null when no label is shown; onMeasure and onLayout then give the values the full width.
   */
  private TextView labelView;

  public FieldComponent(Context context, JSONObject props, boolean showLabel) {
    super(context);

    padding = AndroidUtils.getDimensionPixels(context, R.dimen.keyline);

    // Null when "label" is missing or JSON null, so no label view is made.
    String label = props.isNull("label") ? null : props.optString("label");

    if (label != null && showLabel) {
      labelView = (TextView) LayoutInflater.from(context)
          .inflate(R.layout.component_field_label, this, false);
      labelView.setText(label);
      addView(labelView);
    }

    // Handle "style" type field
    if (props.optString("style").equals("Html")) {
      // The Html style returns early, so any "value" array or action is ignored and the row gets
      // no click handling.
      String html = props.optString("html");
      HtmlComponent htmlComponent = new HtmlComponent(context, html);
      addView(htmlComponent);
      return;
    }

    // Each entry of a "value" array becomes its own HtmlTextView, stacked vertically; an empty
    // array adds no value views.
    JSONArray values = props.optJSONArray("value");
    if (values != null) {
      for (int i = 0; i < values.length(); i++) {
        String value = values.optString(i);
        HtmlTextView htmlText = new HtmlTextView(context);
        htmlText.setHtmlText(value);
        addView(htmlText);
      }
    } else {
      // Without a value array, the Action picked by field_type supplies the view, and only a
      // clickable action makes the whole row tappable with a selectable background.
      Action action = Action.create(props);
      if (action.isClickable()) {
        setOnClickListener(new ActionClickListener(this, action));
        AndroidUtils.setBackground(this, getContext().getResources()
            .getDrawable(R.drawable.bg_selectable_light));
      }
      addView(action.createView(context));
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int width = MeasureSpec.getSize(widthMeasureSpec);
    int keyWidth, valueWidth, keyHeight = 0, valueHeight = 0;

    if (labelView != null) {
      // The label takes a third of the width and the values the rest, e.g. 300 gives 100 and 200;
      // integer division can drop a pixel.
      keyWidth = width / 3;
      valueWidth = width * 2 / 3;

      labelView.measure(MeasureSpec.makeMeasureSpec(keyWidth, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
      keyHeight = getChildAt(0).getMeasuredHeight();
    } else {
      valueWidth = width;
    }

    // Skips child 0 when it is the label, so only value views are measured at the value width.
    int offset = labelView == null ? 0 : 1;
    for (int i = offset; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // Values are measured at exact width and free height, and their heights are summed because
      // they stack.
      child.measure(MeasureSpec.makeMeasureSpec(valueWidth, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
      valueHeight += child.getMeasuredHeight();
    }

    // The row is as tall as the taller of the label and the stacked values, plus padding above and
    // below; e.g. a label of 40 and values of 30 and 30 give 60 plus twice the padding.
    setMeasuredDimension(width, Math.max(keyHeight, valueHeight) + padding * 2);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int width = getMeasuredWidth();
    // Repeats the one-third split from onMeasure so the label column matches what it was measured
    // at.
    int keyWidth = width / 3;
    int top = padding;
    int bottom = top;
    int left = 0;

    if (labelView != null) {
      bottom += getChildAt(0).getMeasuredHeight();
      labelView.layout(left, top, keyWidth, bottom);
      left = keyWidth;
    }

    int offset = labelView == null ? 0 : 1;
    // When there is exactly one value view and it is shorter than the label, it is centred against
    // the label; e.g. label 60 and value 20 give extraPadding 20, so the value spans padding+20 to
    // padding+40.
    if (labelView != null && getChildCount() == 2 && labelView.getMeasuredHeight() > getChildAt(1).getMeasuredHeight()) {
      int extraPadding = ( labelView.getMeasuredHeight() - getChildAt(1).getMeasuredHeight() ) / 2;
      bottom = top + extraPadding + getChildAt(1).getMeasuredHeight();

      getChildAt(1).layout(left, top + extraPadding, left + getChildAt(1).getMeasuredWidth(), bottom);
    } else {
      // Otherwise values stack downward from the top padding, starting at the label's right edge,
      // each at its measured width.
      for (int i = offset; i < getChildCount(); i++) {
        bottom = top + getChildAt(i).getMeasuredHeight();
        getChildAt(i).layout(left, top, left + getChildAt(i).getMeasuredWidth(), bottom);
        top = bottom;
      }
    }
  }
}
