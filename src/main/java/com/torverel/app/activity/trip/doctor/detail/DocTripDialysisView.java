/*
 * Callback through which the detail presenter delivers the patient info map.
 */
package com.torverel.app.activity.trip.doctor.detail;

import java.util.Map;

interface DocTripDialysisView {
  void onDialysePatientInfo(Map<String, String> data);
}
