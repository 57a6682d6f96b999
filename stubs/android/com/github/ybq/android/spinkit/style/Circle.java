// Stand-in for SpinKit's com.github.ybq.android.spinkit.style.Circle (no registry serves SpinKit).
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * An indeterminate progress drawable: a ring of twelve dots in which the largest dot runs around
 * the ring, the dots behind it shrinking. A ProgressBar starts and stops it.
 */
public class Circle extends Drawable implements Animatable {

    private static final int DOTS = 12;
    private static final long FRAME_MILLIS = 1200 / DOTS;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;
    private int alpha = 255;
    private int head;
    private boolean running;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // The head moves one dot each 100 ms (1200 / 12), a full turn in 1.2 s, so the dots
            // change size in steps, unlike SpinKit's Circle, which scales each dot smoothly by
            // animation.
            head = (head + 1) % DOTS;
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MILLIS);
        }
    };

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        float dotRadius = size / 12;
        float ringRadius = size / 2 - dotRadius;
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        for (int i = 0; i < DOTS; i++) {
            // 0 for the head, growing for the dots behind it.
            int behind = (head - i + DOTS) % DOTS;
            float scale = 1f - (float) behind / DOTS;
            double angle = 2 * Math.PI * i / DOTS - Math.PI / 2;
            float x = bounds.exactCenterX() + (float) (ringRadius * Math.cos(angle));
            float y = bounds.exactCenterY() + (float) (ringRadius * Math.sin(angle));
            canvas.drawCircle(x, y, dotRadius * scale, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            scheduleSelf(nextFrame, SystemClock.uptimeMillis() + FRAME_MILLIS);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
