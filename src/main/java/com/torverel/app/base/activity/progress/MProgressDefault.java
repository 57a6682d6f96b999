/*
 * Builds the default loading indicator: a 120-pixel circle spinner in one fixed colour is set on
 * the given ProgressBar, the bar is hidden, and it is wrapped in an MProgress.
 */
package com.torverel.app.base.activity.progress;

import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.style.Circle;
import com.torverel.network.request.retrofit.service.bean.MProgress;

public class MProgressDefault {

    public static MProgress getProgressDefault(ProgressBar progress) {
        Circle circle = new Circle();
        circle.setBounds(0, 0, 120, 120);
        circle.setColor(Color.parseColor("#074a65"));
        progress.setIndeterminateDrawable(circle);
        // INVISIBLE rather than GONE keeps the bar's layout space while it is hidden.
        progress.setVisibility(View.INVISIBLE);
        return new MProgress(progress);
    }
}
