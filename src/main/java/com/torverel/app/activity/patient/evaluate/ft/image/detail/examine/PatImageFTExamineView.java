/*
 * Callbacks through which the examine presenter delivers loaded rows and saved records.
 */
package com.torverel.app.activity.patient.evaluate.ft.image.detail.examine;

import java.util.List;
import java.util.Map;

interface PatImageFTExamineView {
    void onPeritonealName(List<Map<String, String>> list);
    void onPeritonealImage(Map<String, String> map);
}
