/*
 * Binds PatAssociateActivity's annotated fields to views and its match-button click to
 * onCustomClick, then clears them in unbind. The constructor must run before the activity uses
 * those fields, and unbind may run only once.
 */
package com.torverel.app.activity.patient.associate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torverel.app.R;
import com.torverel.custom.widget.ClearEditText;
import com.torverel.custom.widget.MySpinner;

public class PatAssociateActivity_ViewBinding implements Unbinder {
  private PatAssociateActivity target;

  private View view2131755265;

  @UiThread
  public PatAssociateActivity_ViewBinding(PatAssociateActivity target) {
    // With only the activity given, views are looked up in its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PatAssociateActivity_ViewBinding(final PatAssociateActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is missing from the layout or the view has another
    // type, so a layout change fails here at bind time.
    target.register_checkbox_xt = Utils.findRequiredViewAsType(source, R.id.register_checkbox_xt, "field 'register_checkbox_xt'", RadioButton.class);
    target.register_checkbox_ft = Utils.findRequiredViewAsType(source, R.id.register_checkbox_ft, "field 'register_checkbox_ft'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.match_button, "field 'match_button' and method 'onCustomClick'");
    target.match_button = Utils.castView(view, R.id.match_button, "field 'match_button'", Button.class);
    // The button is kept in view2131755265 so unbind can remove its listener.
    // DebouncingOnClickListener drops clicks that come too close together before calling
    // onCustomClick.
    view2131755265 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustomClick(p0);
      }
    });
    target.name_edit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'name_edit'", ClearEditText.class);
    target.id_card_edit = Utils.findRequiredViewAsType(source, R.id.id_card_edit, "field 'id_card_edit'", ClearEditText.class);
    target.sex_spinner = Utils.findRequiredViewAsType(source, R.id.sex_spinner, "field 'sex_spinner'", MySpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatAssociateActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.register_checkbox_xt = null;
    target.register_checkbox_ft = null;
    target.match_button = null;
    target.name_edit = null;
    target.id_card_edit = null;
    target.sex_spinner = null;

    view2131755265.setOnClickListener(null);
    view2131755265 = null;
  }
}
