/*
 * Base ViewGroup for the pieces of a detail section. fromJson maps a JSON child's "type" to one of
 * the component subclasses, passing on the flags some of them read, and returns null for any other
 * type. Its own measure and layout stack the visible children top to bottom at the full inner
 * width, so a subclass that adds children in order gets a simple column.
 */
package com.elmevia.android.ui.component;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.util.AndroidUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the components that draw a detail section's children. fromJson picks the component by
 * the child's "type". Without a layout of its own, a component stacks its children vertically.
 */
public class ComponentView extends ViewGroup {
    protected final int spacing;
    protected final int dividerY;
    protected final Paint dividerPaint;

    public ComponentView(Context context) {
        super(context);
        spacing = AndroidUtils.getDimensionPixels(context, R.dimen.keyline) / 2;
        dividerY = 0;
        dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.light_gray));
        // The divider is one dp thick, converted to pixels for this screen.
        dividerPaint.setStrokeWidth(AndroidUtils.dpToPx(context, 1));
    }

    /** The component for a section child, or null for a type it doesn't know. */
    public static ComponentView fromJson(Context context, JSONObject json) throws JSONException {
        // A missing type reads as an empty string and falls to the default, so callers must handle
        // a null result.
        String type = json.optString("type");
        switch (type) {
            case "field":
                // The label shows unless show_label is false; column_grid reads show_labels the
                // same way.
                return new FieldComponent(context, json, json.optBoolean("show_label", true));
            case "column_grid":
                return new ColumnGridComponent(context, json, json.optBoolean("show_labels", true));
            case "field_table":
                return new FieldTableComponent(context, json);
            case "table":
                return new TableComponent(context, json);
            case "map":
                return new MapComponent(context, json);
            case "tabbed":
                return new TabbedComponent(context, json);
            case "listing_detail":
                return new ListingDetailComponent(context, json);
            case "html":
                return new HtmlComponent(context, json.optString("html"));
            default:
                return null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the spec's size whatever its mode. The height is the visible children plus
        // vertical padding: for example, 8 px of padding top and bottom with children of 40 and 60
        // px gives 116.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getPaddingTop() + getPaddingBottom();
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Each child gets exactly the inner width and may be as tall as it needs.
            child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += child.getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int currTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Gone children take no space here, as in onMeasure.
            if (child.getVisibility() == GONE) continue;
            child.layout(getPaddingLeft(), currTop, getPaddingLeft() + child.getMeasuredWidth(), currTop + child.getMeasuredHeight());
            currTop += child.getMeasuredHeight();
        }
    }
}
