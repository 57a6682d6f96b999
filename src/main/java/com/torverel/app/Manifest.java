/*
 * Declares the app's custom message permission name as a compile-time string constant.
 */
package com.torverel.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.torverel.app.permission.JPUSH_MESSAGE";
    }
}
