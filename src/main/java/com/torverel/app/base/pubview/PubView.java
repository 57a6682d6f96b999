/*
 * Callbacks through which the presenter delivers the module configuration, and then the built list
 * adapter, to its screen.
 */
package com.torverel.app.base.pubview;

import com.torverel.custom.widget.adapter.recyclerView.wrapper.AdapterWrapper;

import java.util.Map;

public interface PubView {

    void onPubViewList(Map<String,String> map);

    void onPubAdapter(AdapterWrapper<Map<String, String>> pubAdapter);

}
