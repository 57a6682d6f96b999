/*
 * Fills in the header layout and title view id from the app's resources, leaving getTitle to
 * subclasses.
 */
package com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView;

import com.torverel.app.R;

public abstract class DefaultSectionSupport<T> implements SectionSupport<T> {
    @Override
    public int sectionHeaderLayoutId() {
        return R.layout.heal_app_recycler_section_view;
    }

    @Override
    public int sectionTitleTextViewId() {
        return R.id.section;
    }
}
