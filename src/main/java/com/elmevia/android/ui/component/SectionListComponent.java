/*
 * Holds the JSON children of a DetailSection and turns them into card-wrapped components only when
 * inflateSections is called, so construction itself builds no child views. Measure and layout
 * stack the cards vertically with spacing between them.
 */
package com.elmevia.android.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.DetailSection;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Contains a list of child components, each wrapped in a card layout.
 */
public class SectionListComponent extends ComponentView {

  private final JSONArray sections;
  private String title = "";
  /**
   * Guards inflateSections so that repeated calls add no duplicate cards.
   */
  private boolean inflated;

  public SectionListComponent(final Context context, DetailSection section) {
    super(context);
    this.sections = section.children;
    this.title = section.header;
    this.inflated = false;
  }

  public void inflateSections(){
    if (!inflated){
      // A JSON error ends the loop; cards added before it remain, and inflated is still set
      // afterward, so no retry follows.
      try {
        if (this.sections!=null){

          LayoutInflater inflater = LayoutInflater.from(getContext());

          for (int i=0; i<sections.length(); i++){
            // Entries for which ComponentView.fromJson returns null are skipped and get no card.
            ComponentView child = ComponentView.fromJson(getContext(), sections.getJSONObject(i));
            if (child != null) {
              ViewGroup card = (ViewGroup) inflater.inflate(R.layout.component_card_view, this, false);
              card.addView(child);
              this.addView(card);
            }
          }
        }
      } catch (JSONException e) {
        //whoops something went wrong with inflating these cards.
      }

      //don't need to do this again.
      inflated=true;
    }
  }

  @Override
  protected void onMeasure(final int widthSpec, final int heightSpec) {
    int width = MeasureSpec.getSize(widthSpec);
    int height = 0;
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).measure(
          MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
      );
      // Each child adds its height plus spacing, and every child after the first adds another
      // spacing: children of 100 and 200 with spacing 10 give 110 + 220, and the final spacing
      // makes 340.
      height += getChildAt(i).getMeasuredHeight() + (i == 0 ? 0 : spacing) + spacing;
    }
    setMeasuredDimension(width, height + spacing);
  }

  @Override
  protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
    int currTop = 0;
    for (int i = 0; i < getChildCount(); i++) {
      int padding = i == 0 ? 0 : spacing;
      int currBottom = padding + getChildAt(i).getMeasuredHeight();
      // Follows the same arithmetic as onMeasure: in that example the cards span 0 to 100 and 120
      // to 320.
      getChildAt(i).layout(0, currTop + padding, getChildAt(i).getMeasuredWidth(), currTop + currBottom);
      currTop = currTop  + currBottom + spacing;
    }
  }

  public String getTitle(){
    return this.title;
  }
}
