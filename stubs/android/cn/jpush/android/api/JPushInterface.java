// Stand-in for the JPush client's cn.jpush.android.api.JPushInterface (no registry serves the
// client SDK). There is no push server here: the stand-in keeps the alias it is given, which a
// test reads with getKeptAlias(), and shows no notifications.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    /** Broadcast to the app's receivers for each notification that a push showed. */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    private static boolean debugMode;
    private static volatile String alias;

    /**
     * When on, every call is logged.
     */
    public static void setDebugMode(boolean debugMode) {
        JPushInterface.debugMode = debugMode;
    }

    public static void init(Context context) {
        log("init " + context.getPackageName());
    }

    /**
     * Pushes sent to this alias reach this device; a new alias replaces the old one. sequence
     * tells the answers to several requests apart.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        log("setAlias " + sequence + " " + alias);
    }

    /**
     * Clears the notifications that pushes showed. The stand-in receives no pushes, so there are
     * none.
     */
    public static void clearAllNotifications(Context context) {
        log("clearAllNotifications");
    }

    /**
     * Not part of JPush: the alias last set, for tests.
     */
    public static String getKeptAlias() {
        return alias;
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d("JPushInterface", message);
        }
    }
}
