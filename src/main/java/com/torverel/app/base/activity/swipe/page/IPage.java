/*
 * Single callback that takes a page size level from EPage.
 */
package com.torverel.app.base.activity.swipe.page;

public interface IPage {
    void setPageCount(EPage eCount);
}
