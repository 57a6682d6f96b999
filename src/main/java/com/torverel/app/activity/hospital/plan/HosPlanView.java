/*
 * Callbacks through which the presenter delivers the schedule template and one week's rows.
 */
package com.torverel.app.activity.hospital.plan;

import java.util.List;
import java.util.Map;

public interface HosPlanView {
    void onHosPlanData(List<Map<String, Object>> hosPlanData);
    void onHosPlanStencil(Map<String, String> hosPlanStencil);
}
