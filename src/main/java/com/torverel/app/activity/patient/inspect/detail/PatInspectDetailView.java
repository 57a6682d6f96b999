/*
 * Receives the two report texts from the inspection detail presenter.
 */
package com.torverel.app.activity.patient.inspect.detail;

interface PatInspectDetailView {
    void onInspectData(String zwbg, String bgjg);
}
