/*
 * Draws a vertical index of labels, each given an equal slice of the view's height, and maps
 * touches back to a label. Touching or dragging selects the label under the finger: the index is
 * highlighted, reported to the listener and written into the optional dialog TextView. Lifting or
 * cancelling clears the selection and hides the dialog. setIndexText can replace the default
 * labels at any time.
 */
package com.torverel.custom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The letter index beside a pinyin-sorted list. The letters are spread evenly down the bar;
 * touching or dragging over one reports it to the listener and shows it in the dialog TextView,
 * which hides again when the finger lifts.
 */
public class SideBar extends View {

    /**
     * Default labels are A to Z followed by '#', used until setIndexText is called.
     */
    private List<String> letters = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView dialog;
    /**
     * Index of the highlighted label; -1 means none is highlighted.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12sp converted to pixels; the label text never grows past this.
     */
    private final float maxTextSize;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Replaces the letters with the section titles of the list, in list order.
     */
    public void setIndexText(List<String> indexText) {
        // Copies the list, so later changes to the caller's list do not affect the bar.
        letters = new ArrayList<>(indexText);
        // The old selection may point past the end of the new list, so it is cleared.
        choose = -1;
        invalidate();
    }

    public void setTextView(TextView dialog) {
        this.dialog = dialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // Each label gets an equal slice, e.g. a 540px bar with 27 labels gives 20px slices and a
        // text size of min(12sp, 16px).
        float singleHeight = (float) getHeight() / letters.size();
        paint.setTextSize(Math.min(maxTextSize, singleHeight * 0.8f));
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
            paint.setFakeBoldText(i == choose);
            // Subtracting the average of ascent and descent puts the glyph's middle, not its
            // baseline, at the slice centre.
            float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        // Maps the touch height to a slice, e.g. y=105 on a 540px bar with 27 labels gives 5.25,
        // truncated to 5, the label "F".
        int index = (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing choose lets the same label be reported again on the next touch.
                choose = -1;
                if (dialog != null) {
                    dialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // The listener hears each letter once as the finger moves over it.
                if (index != choose && index >= 0 && index < letters.size()) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters.get(index));
                    }
                    if (dialog != null) {
                        dialog.setText(letters.get(index));
                        dialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
