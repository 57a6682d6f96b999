/*
 * Shows and hides a ProgressBar, giving it a spinning circle drawable the first time it is shown.
 */
package com.torverel.network.request.retrofit.service.bean;

import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.style.Circle;

public class MProgress {

    private ProgressBar progressBar;
    private Circle mCircleDrawable;

    public MProgress(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void show() {
        // The drawable is built once, on the first show; later calls only change visibility.
        if (mCircleDrawable == null) {
            mCircleDrawable = new Circle();
            // The bounds are in pixels.
            mCircleDrawable.setBounds(0, 0, 120, 120);//设置圆的大小
            mCircleDrawable.setColor(Color.parseColor("#074a65"));
            progressBar.setIndeterminateDrawable(mCircleDrawable);
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the bar's layout space, and isShown then returns false.
        progressBar.setVisibility(View.INVISIBLE);
    }
    public boolean isShown() {
        return progressBar.getVisibility() == View.VISIBLE;
    }
}
