/*
 * Shows a horizontally scrollable row of tab labels above one child component at a time. Child 0
 * is the scroller holding the TabStrip, and each later child is built from the "children" array
 * and tagged with its array index. selectedTab ties them together: onMeasure makes the child with
 * that tag visible and the rest GONE, onLayout places it under the scroller, and TabStrip colors
 * and underlines the label at the same index. TabClickListener changes it and triggers both.
 */
package com.elmevia.android.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.util.AndroidUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a strip of tab titles above the child component of the selected tab.
 */
public class TabbedComponent extends ComponentView {
    private final HorizontalScrollView tabScroller;
    /**
     * Indexes both the tab labels and the child tags; package-visible so TabClickListener can
     * change it.
     */
    int selectedTab = 0;

    public TabbedComponent(Context context, JSONObject source) throws JSONException {
        super(context);

        // Label i is paired with the child tagged i, so the order of "title" decides which label
        // shows which child.
        final JSONArray titles = source.optJSONArray("title");
        tabScroller = new HorizontalScrollView(context);
        final TabStrip strip = new TabStrip(context);

        strip.setTabs(titles);
        tabScroller.addView(strip);
        tabScroller.setHorizontalScrollBarEnabled(false);
        this.addView(tabScroller);

        final JSONArray children = source.optJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                final ComponentView child = ComponentView.fromJson(context, children.getJSONObject(i));
                if (child != null) {
                    // The tag keeps the array index even when an earlier entry produced no child,
                    // so labels stay matched to their JSON positions.
                    child.setTag(i);
                    addView(child);
                }
            }
        }
    }


	@Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = 0;
		tabScroller.measure(
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		height += tabScroller.getMeasuredHeight();
        // Starts at 1 to skip the scroller, which was measured above.
        for (int i = 1; i < getChildCount(); i++) {
			if (getChildAt(i).getTag() != null && ((Integer)getChildAt(i).getTag()).intValue() == selectedTab){
				// Visibility is decided here, so a new selectedTab takes effect on the next
				// measure pass; a tab with no matching child shows only the strip.
				getChildAt(i).setVisibility(VISIBLE);
				getChildAt(i).measure(
						MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				);
				height += getChildAt(i).getMeasuredHeight();
			}
			else {
				getChildAt(i).setVisibility(GONE);
			}
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
      // The scroller spans the full width this component was given.
      tabScroller.layout(0, 0, right - left, tabScroller.getMeasuredHeight());

      int currTop = tabScroller.getMeasuredHeight();

      for (int i =1; i<getChildCount(); i++){
        if (getChildAt(i).getTag() != null && ((Integer)getChildAt(i).getTag()).intValue() == selectedTab){
          int currBottom = currTop + getChildAt(i).getMeasuredHeight();
          getChildAt(i).layout(0, currTop, getChildAt(i).getMeasuredWidth(), currBottom);
          // Stops at the first match; the other children are GONE and are not drawn.
          break;
        }
      }
    }

    class TabStrip extends LinearLayout {

        /**
         * Label text colors; selectedColor also paints the underline.
         */
        private final int unselectedColor;
        private final int selectedColor;
        /**
         * Underline thickness of 2 dp in pixels, drawn just above the strip's bottom edge.
         */
        private final int indicatorHeight;
        private final Paint indicatorPaint;

        public TabStrip(final Context context) {
            super(context);
            setOrientation(LinearLayout.HORIZONTAL);
            unselectedColor = getResources().getColor(R.color.ftb_gray);
            selectedColor = getResources().getColor(R.color.ftb);
            indicatorHeight = (int) AndroidUtils.dpToPx(getContext(), 2);
            indicatorPaint = new Paint();
            indicatorPaint.setColor(selectedColor);
            indicatorPaint.setAntiAlias(true);
            indicatorPaint.setStrokeWidth(indicatorHeight);
        }

        public void setTabs(final JSONArray titles) {
            for (int i = 0; i < titles.length(); i++) {
                final TextView label = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.component_tab_header, null);
                // Only the label whose index equals selectedTab starts in the selected color, and
                // selectedTab is 0 when the constructor calls this.
                label.setTextColor(i == selectedTab ? selectedColor : unselectedColor);
                label.setText(titles.optString(i));
                label.setOnClickListener(new TabClickListener(this, label));
                addView(label);
            }
        }

        /**
         * Recolors one label only; the caller also updates selectedTab and invalidates the strip
         * so the underline moves.
         */
        final void setTabSelected(final int tab, final boolean selected) {
            final TextView label = (TextView) getChildAt(tab);
            label.setTextColor(selected ? selectedColor : unselectedColor);
        }

        TabbedComponent getTabbed() {
            return TabbedComponent.this;
        }

        @Override
        protected void dispatchDraw(final Canvas canvas) {
            // Labels are drawn first so the underline sits on top, spanning the selected label's
            // left and right edges.
            super.dispatchDraw(canvas);
            // underline the selected tab
            canvas.drawLine(
                    getChildAt(selectedTab).getLeft(),
                    getMeasuredHeight() - indicatorHeight,
                    getChildAt(selectedTab).getRight(),
                    getMeasuredHeight() - indicatorHeight,
                    indicatorPaint);
        }
    }
}
