package com.torverel.app.activity.patient.evaluate.ft.paper.detail.info;

import java.util.Map;

/**
 * The fragment asks for the sheet only from onDictionary, so onDictionary always comes before
 * onAssess.
 */
interface PatEvaluateFTInfoView {

    /**
     * 返回 字典
     *
     * @param dic          字典
     * @param Dic_Opposite 字典相反
     */
    void onDictionary(Map<String, Map<String, String>> dic, Map<String, Map<String, String>> Dic_Opposite);

    /**
     * 返回 评估单基础信息
     *
     * @param map 评估单基础信息
     */
    void onAssess(Map<String, String> map);
}
