/*
 * Receives loaded education items and whether they append to the list.
 */
package com.torverel.app.mvp.education;

import java.util.List;
import java.util.Map;

public interface EducationView{
    void onEducation(boolean isLoadMore, List<Map<String,String>> datas);
}
