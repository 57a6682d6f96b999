/*
 * Runs a 60-second countdown on a background thread and reports each tick on countHandler's thread
 * to the listener as (COUNT, seconds left). It ends with (RESET, 60).
 */
package com.torverel.app.mvp.common.presenter;

import android.os.Handler;
import android.os.Message;

import com.torverel.app.base.listener.OnNext2Listener;

public class CountDownPresenter {

    private OnNext2Listener<CountDown, Integer> onNextListener;//倒计时监听

    private int second = 60;
    private CountDown countDown;
    private volatile boolean isClose;
    private volatile Thread countThread;

    private Handler countHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // -9 marks a tick and -8 marks the end. On -8, resetCountDown runs before the
            // listener, so the listener gets 60.
            if (msg.what == -9) {
                countDown = CountDown.COUNT;
            } else if (msg.what == -8) {
                countDown = CountDown.RESET;
                resetCountDown();
            }
            onNextListener.onNext(countDown, second);
            return false;
        }
    });


    /**
     * A new thread replaces countThread. Any older thread sees it is no longer current after its
     * sleep and exits without posting.
     */
    public void setCountDown(OnNext2Listener<CountDown, Integer> onNextListener) {
        isClose = false;
        this.onNextListener = onNextListener;
        countThread = new Thread(new countRunnable());
        countThread.start();
    }

    public void resetCountDown() {
        // Setting isClose ends the loop after the current sleep. The thread then still posts -8 if
        // it is current.
        isClose = true;
        second = 60;
    }

    private class countRunnable implements Runnable {
        @Override
        public void run() {
            while (second > 0 && !isClose) {
                countHandler.sendEmptyMessage(-9);
                if (second <= 0) break;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A thread that was replaced stops here, before it can decrement the shared
                // second.
                if (Thread.currentThread() != countThread) return;
                second--;
            }
            if (Thread.currentThread() != countThread) return;
            isClose = false;
            countHandler.sendEmptyMessage(-8);
        }
    }

    public enum CountDown {
        COUNT, RESET
    }
}
