/*
 * Flags for refreshing at once and for allowing repeated refreshes.
 */
package com.torverel.app.base.activity.swipe.util;

public interface IParameter {
    boolean onRefreshImmediate();

    boolean onMultipleRefresh();
}
