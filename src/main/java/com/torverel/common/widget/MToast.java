/*
 * Shows long toasts through one shared Toast built from the application context, so a new message
 * replaces the text of the existing one.
 */
package com.torverel.common.widget;

import android.widget.Toast;

import com.torverel.app.base.application.MApplication;

/**
 * Toast工具类
 */
public class MToast {
    private static Toast toast;

    public static void makeText(String content){
        if(toast==null){
            toast = Toast.makeText(MApplication.getInstance().getContext(), content, Toast.LENGTH_LONG);
        }else{
            toast.setText(content);
        }
        toast.show();
    }
}
