/*
 * Callbacks the presenter uses to give the screen its chart lines, all sharing one x axis, and the
 * map of display flags.
 */
package com.torverel.app.activity.chart.vital;

import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;

public interface VitalSignView {

    void onIsShowingPara(Map<String, String> bean);

    void onGraphLine(List<AxisValue> axisXValues, List<Line> weightLines, List<Line> tqbpLines
            , List<Line> bpLines, List<Line> tqxlLines, List<Line> xlLines);
}
