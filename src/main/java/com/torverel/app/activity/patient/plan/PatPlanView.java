/*
 * The callback through which the presenter delivers one patient's schedule records.
 */
package com.torverel.app.activity.patient.plan;

import java.util.List;
import java.util.Map;

interface PatPlanView {
    void onPatPlanData(List<Map<String,String>> xmlData);
}
