/*
 * Binds PatMainActivity's contact_notice field as a ButterKnife Unbinder. The constructors look
 * the view up by id, either under the window's decor view or under a given root view. unbind
 * clears both the field and the stored target.
 */
package com.torverel.app.activity.patient.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torverel.app.R;

public class PatMainActivity_ViewBinding implements Unbinder {

    private PatMainActivity target;

    @UiThread
    public PatMainActivity_ViewBinding(PatMainActivity target) {
        // With no root view given, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PatMainActivity_ViewBinding(PatMainActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is not found or the view is not a TextView.
        target.contact_notice = Utils.findRequiredViewAsType(source, R.id.contact_notice, "field 'contact_notice'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PatMainActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contact_notice = null;
    }

}
