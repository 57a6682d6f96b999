/*
 * Callback through which the presenter delivers the day pager and its starting page.
 */
package com.torverel.app.activity.doctor.patplan;

import com.torverel.custom.widget.adapter.pager.MPagerAdapter;

import java.util.Map;

interface AllPatientPlanView {
    void onMPagerAdapter(MPagerAdapter<Map<String, String>> adapter,int flag);
}
