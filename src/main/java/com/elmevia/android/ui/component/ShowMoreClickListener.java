/*
 * Toggles the owning table between its five-row cap and all rows, relabels the button and requests
 * layout so the shown row count changes.
 */
package com.elmevia.android.ui.component;

import android.view.View;

class ShowMoreClickListener implements View.OnClickListener {
    final FieldTableComponent owner;

    ShowMoreClickListener (FieldTableComponent owner){
        this.owner = owner;
    }

  @Override
  public void onClick(View v) {

      owner.expanded = !owner.expanded;
      String text = owner.expanded ? "Show More" : "Show Less" ;
      owner.showMoreButton.setText(text);

      owner.requestLayout();
  }
}
