/*
 * Draws a divider after every child and leaves room for it. getItemOffsets reserves the drawable's
 * intrinsic height below each child in vertical lists, or its intrinsic width to the right in
 * horizontal ones, and onDraw paints the drawable into that gap. The drawable is read once from
 * the theme in the constructor. When the attribute gives no drawable, no space is reserved and
 * nothing is drawn. Any orientation other than VERTICAL is treated as horizontal.
 */
package com.torverel.custom.widget.adapter.recyclerView.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider after each row of a linear list. The divider is the drawable that the given
 * theme attribute (such as R.attr.divider2) points to; its height (vertical lists) or width
 * (horizontal lists) is the gap left between rows.
 */
public class LinearDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private int mOrientation;

    /**
     * @param orientation RecyclerView.VERTICAL (1) or RecyclerView.HORIZONTAL (0)
     * @param attrId      theme attribute holding the divider drawable
     */
    public LinearDividerDecoration(Context context, int orientation, int attrId) {
        // The one-element array resolves attrId against the context's theme, so index 0 below is
        // that attribute; recycle must come after getDrawable.
        TypedArray a = context.obtainStyledAttributes(new int[]{attrId});
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // This matches getItemOffsets, which reserves no space when there is no drawable.
        if (mDivider == null) {
            return;
        }
        if (mOrientation == RecyclerView.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only attached children are visited, so dividers are drawn only for rows on screen,
        // including after the last one.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider follows the bottom margin and the animated translation. Example: bottom
            // 200, bottomMargin 8 and translationY 3.6 give top 212.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // This is the horizontal twin of the vertical case: right 300, rightMargin 0 and
            // translationX -2.4 give left 298.
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            mDivider.setBounds(left, top, left + mDivider.getIntrinsicWidth(), bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == RecyclerView.VERTICAL) {
            // The offset equals the height drawn in drawVertical, so the divider exactly fills the
            // gap.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
