/*
 * Three size levels that an IPage receives through setPageCount.
 */
package com.torverel.app.base.activity.swipe.page;

public enum EPage {
    SMALL, NORMAL, LARGE
}
