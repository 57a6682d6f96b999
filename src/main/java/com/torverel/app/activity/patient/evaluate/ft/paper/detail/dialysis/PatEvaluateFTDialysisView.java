package com.torverel.app.activity.patient.evaluate.ft.paper.detail.dialysis;

import java.util.Map;

/**
 * Callbacks the dialysis presenter makes with the dictionary pair and the fetched dialysis sheet.
 */
interface PatEvaluateFTDialysisView {

    /**
     * 返回 字典
     *
     * @param dic          字典
     * @param Dic_Opposite 字典相反
     */
    void onDictionary(Map<String, Map<String, String>> dic, Map<String, Map<String, String>> Dic_Opposite);

    /**
     * 返回 透析单
     *
     * @param map 透析单
     */
    void onAssess(Map<String, String> map);
}
