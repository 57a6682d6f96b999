/*
 * Supplies a header layout, its title view id, and each item's section title.
 */
package com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView;

public interface SectionSupport<T> {
    int sectionHeaderLayoutId();

    int sectionTitleTextViewId();

    String getTitle(T t);
}
