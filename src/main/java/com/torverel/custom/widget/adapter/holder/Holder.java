/*
 * Chainable setter contract for binding a row: each method targets the child view with the given
 * id and returns a Holder, so calls can be strung together.
 */
package com.torverel.custom.widget.adapter.holder;

import android.graphics.Bitmap;
import android.view.View;

public interface Holder {

	Holder setText(int id, String text);

	Holder setImageResource(int id, int resId);

	Holder setImageBitmap(int id, Bitmap bitmap);
	
	Holder setNetworkImage(int id, String imageURL);

	Holder setTextColor(int id, int color);

	Holder setCheckBox(int id, boolean flage);

	Holder setCheckBox(int id, OnListener<Boolean> listener);

	Holder setButton(int id, String text);

	Holder setButton(int id, String text, OnListener<View> listener);

	Holder setCircleImage(int id, Bitmap bitmap);
}
