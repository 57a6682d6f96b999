/*
 * A progress dialog for downloads, configured through its Builder. The constructor copies the
 * builder's settings and creates a separate inner ProgressDialog. show, dismiss and setProgress
 * all act on that inner dialog, not on this one. setProgress converts byte counts to the largest
 * unit they reach and writes them as the dialog's number text, while the bar itself uses raw
 * bytes.
 */
package com.torverel.network.request.retrofit.download.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torverel.network.request.retrofit.download.progress.ProgressUtil;

public class DownloadDialog extends ProgressDialog {
    private String title;
    private String message;
    private int progressStyle;
    private boolean cancelable;
    private boolean hide;
    private boolean hideProgressNumber;
    private ProgressUtil.ProgressClickListener progressClickListener;
    /**
     * The dialog that is actually shown, built in initDialog from the copied settings.
     */
    private ProgressDialog dialog;
    private Builder builder;

    private DownloadDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        title = builder.title;
        message = builder.message;
        progressStyle = builder.progressStyle;
        cancelable = builder.cancelable;
        hideProgressNumber = builder.hideProgressNumber;
        progressClickListener = builder.progressClickListener;
        hide = builder.hide;
        initDialog(context);
    }

    public Builder getBuilder() {
        return builder;
    }

    private void initDialog(Context context) {
        dialog = new ProgressDialog(context);
        // An empty format hides the count until setProgress supplies one, and keeps it hidden when
        // hideProgressNumber is set.
        dialog.setProgressNumberFormat("");
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setProgressStyle(progressStyle);
        // Back presses and outside taps never close the dialog. The cancelable setting only
        // decides whether a cancel button is added.
        dialog.setCancelable(false);
        // The cancel button needs both the flag and a listener. Without a listener it is left out
        // even when cancelable is true.
        if (cancelable && progressClickListener != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressClickListener.onCancel();
                }
            });
        }
        // The hide button only dismisses the inner dialog and calls no listener.
        if (hide) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "隐藏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Takes byte counts. Example: progress 1536 and total 3145728 show "1.5KB/3.0MB", with the bar
     * at 1536 of 3145728.
     */
    public void setProgress(int progress, int total) {
        String unitProgress = getUnit(progress);
        String unitTotal = getUnit(total);
        double convertedProgress = getSize(progress, unitProgress);
        double convertedTotal = getSize(total, unitTotal);
        if (!hideProgressNumber) {
            dialog.setProgressNumberFormat(String.format("%.1f" + unitProgress + "/%.1f" + unitTotal, convertedProgress, convertedTotal));
        }
        // Max is set on every call, so a total that changes between calls is followed.
        dialog.setMax(total);
        dialog.setProgress(progress);
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Picks the largest unit the value reaches, because each later check overrides the earlier
     * one. Zero and negative values stay "B". Example: 1048575 gives "KB", while 1048576 gives
     * "MB".
     */
    private String getUnit(int value) {
        String unit = "B";
        if (value / 1 >= 1) {
            unit = "B";
        }
        if (value / 1024 >= 1) {
            unit = "KB";
        }
        if (value / 1024 / 1024 >= 1) {
            unit = "MB";
        }
        if (value / 1024 / 1024 / 1024 >= 1) {
            unit = "GB";
        }
        return unit;
    }

    /**
     * Divides by the unit's power of 1024 in double arithmetic, so "B" keeps the whole count. An
     * unknown unit returns the raw count.
     */
    private double getSize(int byteCount, String unit) {
        double size = byteCount;
        switch (unit) {
            case "B": {
                size = byteCount / 1;
                break;
            }
            case "KB": {
                size = byteCount / 1024.0;
                break;
            }
            case "MB": {
                size = byteCount / 1024.0 / 1024.0;
                break;
            }
            case "GB": {
                size = byteCount / 1024.0 / 1024.0 / 1024;
                break;
            }
            default:
                break;
        }
        return size;
    }

    /**
     * By default the dialog has a horizontal bar, no cancel button, no hide button, shown numbers,
     * and a fixed title and message.
     */
    public static class Builder {
        private String title = "下载";
        private boolean cancelable;
        private boolean hide;
        private boolean hideProgressNumber;
        private String message = "正在下载，请稍后";
        private int progressStyle = ProgressDialog.STYLE_HORIZONTAL;
        private Context context;
        private ProgressUtil.ProgressClickListener progressClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * Only adds the cancel button, and takes effect only together with
         * setProgressClickListener.
         */
        public Builder cancleable(boolean cancleable) {
            this.cancelable = cancleable;
            return this;
        }

        public Builder hide(boolean hide) {
            this.hide = hide;
            return this;
        }

        public Builder setProgressClickListener(ProgressUtil.ProgressClickListener progressClickListener) {
            this.progressClickListener = progressClickListener;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder progressStyle(int progressStyle) {
            this.progressStyle = progressStyle;
            return this;
        }

        public Builder hideProgressNumber(boolean hideProgressNumber) {
            this.hideProgressNumber = hideProgressNumber;
            return this;
        }

        /**
         * Creates the dialog right away with the builder's context. The dialog keeps this builder
         * so getBuilder can return it.
         */
        public DownloadDialog build() {
            return new DownloadDialog(context, this);
        }
    }
}
