/*
 * Every setter follows the same steps: it finds the child view by id through getView, makes one
 * change to it, and returns this so that calls can be chained on one holder. Only setNetworkImage
 * and setCircleImage use the context, so setContext must run before either of them is called. The
 * listener setters wrap an OnListener and forward the checkbox's new state or the clicked view to
 * its onNext.
 */
package com.torverel.custom.widget.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The Holder setters, written once on top of getView. Subclasses say how a child view is found
 * (and cached) by its id.
 */
public abstract class AbstractHolder implements Holder {

    /**
     * Null until setContext is called.
     */
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * T is inferred from the variable the result is assigned to, so asking for the wrong view type
     * fails with a ClassCastException at the caller's assignment.
     */
    public abstract <T extends View> T getView(int viewId);

    @Override
    public Holder setText(int id, String text) {
        TextView textView = getView(id);
        textView.setText(text);
        return this;
    }

    @Override
    public Holder setImageResource(int id, int resId) {
        ImageView imageView = getView(id);
        imageView.setImageResource(resId);
        return this;
    }

    @Override
    public Holder setImageBitmap(int id, Bitmap bitmap) {
        ImageView imageView = getView(id);
        imageView.setImageBitmap(bitmap);
        return this;
    }

    @Override
    public Holder setNetworkImage(int id, String imageURL) {
        ImageView imageView = getView(id);
        // Glide loads the image asynchronously, so this returns before the picture appears in the
        // view.
        Glide.with(context).load(imageURL).into(imageView);
        return this;
    }

    @Override
    public Holder setTextColor(int id, int color) {
        TextView textView = getView(id);
        textView.setTextColor(color);
        return this;
    }

    /**
     * Setting the state notifies a listener already attached with setCheckBox(id, listener).
     */
    @Override
    public Holder setCheckBox(int id, boolean flage) {
        CheckBox checkBox = getView(id);
        checkBox.setChecked(flage);
        return this;
    }

    @Override
    public Holder setCheckBox(int id, final OnListener<Boolean> listener) {
        CheckBox checkBox = getView(id);
        // A view holds only one checked-change listener, so a second call replaces the first
        // listener.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onNext(isChecked);
            }
        });
        return this;
    }

    @Override
    public Holder setButton(int id, String text) {
        Button button = getView(id);
        button.setText(text);
        return this;
    }

    @Override
    public Holder setButton(int id, String text, final OnListener<View> listener) {
        Button button = getView(id);
        button.setText(text);
        // As with the checkbox, this replaces any click listener set on the button earlier.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNext(v);
            }
        });
        return this;
    }

    /**
     * Shows the bitmap cut to a circle.
     */
    @Override
    public Holder setCircleImage(int id, Bitmap bitmap) {
        ImageView imageView = getView(id);
        // The context's resources give the drawable the screen density; setCircular then rounds it
        // to a circle whose radius is half the bitmap's smaller side.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCircular(true);
        imageView.setImageDrawable(drawable);
        return this;
    }
}
