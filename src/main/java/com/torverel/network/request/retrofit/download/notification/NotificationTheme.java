package com.torverel.network.request.retrofit.download.notification;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Tells whether the system draws notifications on a dark background, so custom notification
 * text can take a colour that stays readable.
 */
public class NotificationTheme {

    /**
     * Reads the colour of the system's notification title text: light text means a dark
     * background.
     */
    public static boolean isDarkNotificationTheme(Context context) {
        TextView textView = new TextView(context);
        textView.setTextAppearance(context, android.R.style.TextAppearance_StatusBar_EventContent_Title);
        int color = textView.getCurrentTextColor();
        int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return brightness > 128;
    }
}
