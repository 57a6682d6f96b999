/*
 * Builds AlertDialogs with a title, a message and one or two buttons through static factories.
 * Each factory starts from createDialog and then attaches its buttons; nothing is shown until the
 * caller calls show(). The shorter two-button overload passes no cancel listener, and the
 * unsaved-changes dialog reuses it with fixed Chinese texts.
 */
package com.torverel.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框工具类。对话框创建后需调用show()才显示。
 */
public class MDialog extends AlertDialog {

    /**
     * Private, so dialogs come only from the factories below.
     */
    private MDialog(Context context) {
        super(context);
    }

    /**
     * 选择对话框：取消按钮只关闭对话框，确定按钮关闭后回调
     */
    public static MDialog createSelectedDialog(Context context, String title, String message, String cancelText,
                                               String sureText, OnClickCallBackListener callBackListener) {
        return createSelectedDialog(context, title, message, cancelText, sureText, callBackListener, null);
    }

    /**
     * 选择对话框：取消按钮关闭后回调cancelBackListener，确定按钮关闭后回调callBackListener
     */
    public static MDialog createSelectedDialog(Context context, String title, String message, String cancelText,
                                               String sureText, final OnClickCallBackListener callBackListener,
                                               final OnClickCancelBackListener cancelBackListener) {
        MDialog dialog = createDialog(context, title, message);
        // AlertDialog dismisses itself after a button click, so these listeners only need to run
        // the callbacks.
        dialog.setButton(BUTTON_NEGATIVE, cancelText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The cancel listener may be null; the overload without it passes null here.
                if (cancelBackListener != null) {
                    cancelBackListener.onClickCancelBack();
                }
            }
        });
        dialog.setButton(BUTTON_POSITIVE, sureText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                callBackListener.onClickCallBack();
            }
        });
        return dialog;
    }

    /**
     * 提示对话框：只有一个按钮，点击后关闭
     */
    public static MDialog createNoticeDialog(Context context, String title, String message, String sureText) {
        MDialog dialog = createDialog(context, title, message);
        // A null listener gives a button that only closes the dialog.
        dialog.setButton(BUTTON_POSITIVE, sureText, (OnClickListener) null);
        return dialog;
    }

    /**
     * 数据已修改时退出的确认对话框，确定后回调callBackListener
     */
    public static MDialog outWithChangedDialog(Context context, OnClickCallBackListener callBackListener) {
        // Cancel only closes the dialog; the confirm button runs callBackListener.
        return createSelectedDialog(context, "提示", "数据已修改，确定不保存并退出吗？", "取消", "确定", callBackListener);
    }

    private static MDialog createDialog(Context context, String title, String message) {
        MDialog dialog = new MDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog;
    }

    public interface OnClickCallBackListener {
        void onClickCallBack();
    }

    public interface OnClickCancelBackListener {
        void onClickCancelBack();
    }
}
