/*
 * Presenter-to-screen callbacks that fill the form and read it back.
 */
package com.torverel.app.activity.patient.evaluate.xt.detail;

import java.util.Map;

interface PatEvaluateXTView {
    void onDictionary(Map<String, Map<String, String>> dic, Map<String, Map<String, String>> dic_opposite);

    void onAssess(Map<String, String> map);

    Map<String, String> getJsonMap();

}
