/*
 * Turns a view click into an Action: each click runs the action's performAction with the owning
 * field's context, so the action can start activities from it.
 */
package com.elmevia.android.ui.component;

import android.view.View;

import com.elmevia.android.ui.component.action.Action;

class ActionClickListener implements View.OnClickListener {

  final FieldComponent owner;
  final Action action;

  ActionClickListener(FieldComponent field, Action action) {
    this.owner = field;
    this.action = action;
  }

  @Override public void onClick(View v) {
    action.performAction(owner.getContext());
  }
}
