/*
 * Checks the vital sign screen, whose line charts plot a patient's readings from her dialysis
 * records. One test reads the seeded patient's charts after opening the screen from the home tile.
 * The other adds a patient with six records to the stub store, opens the screen by the BRID extra
 * and removes that patient afterwards. A chart can be hidden together with its title when the
 * hospital keeps no value for it. Helpers flatten a line's y values and the x-axis labels into
 * list strings.
 */
package com.torverel.app.activity.chart.vital;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.stub.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VitalSignTest extends AppTestCase {

    @Test
    public void patientSeesTheVitalSignsOfHerDialysisRecords() {
        Activity main = login("13800000001", "pat123");
        tap(main.findViewById(R.id.home_dialysis_analysis));
        Activity vital = phone.settle();

        assertTrue(vital instanceof VitalSignActivity);
        LineChartView weight = vital.findViewById(R.id.weightChart);
        // The weight chart holds two lines, read by index; the first comes from the larger
        // readings.
        assertEquals("[62.5, 63.1]", ys(weight.getLineChartData().getLines().get(0)));
        assertEquals("[60.1, 60.4]", ys(weight.getLineChartData().getLines().get(1)));
        assertEquals("[24-05-06, 24-05-08]", labels(weight));
        // Further charts are looked up by their own view ids; only the first line of this one is
        // checked.
        assertEquals("[152.0, 148.0]", ys(((LineChartView) vital.findViewById(R.id.TQBPChart)).getLineChartData().getLines().get(0)));
        // The hospital keeps no heart rate after dialysis (THXL "0"), so that chart is hidden.
        assertEquals(View.VISIBLE, vital.findViewById(R.id.TQXLChart).getVisibility());
        assertEquals(View.GONE, vital.findViewById(R.id.XLChart).getVisibility());
        assertEquals(View.GONE, vital.findViewById(R.id.XL_title).getVisibility());
    }

    @Test
    public void onlyTheLastFiveRecordsAreDrawnAndAMissingReadingDropsToZero() {
        login("13800000001", "pat123");
        Store.Patient patient = new Store.Patient();
        patient.patId = "1990";
        patient.brid = "5990";
        patient.name = "测试";
        patient.hospId = "90";
        // Six records dated June 1 to 6, where TQTZ is 60 + day and TZ is 50 + day. Day 4 has no
        // TZ.
        for (int day = 1; day <= 6; day++) {
            Map<String, String> record = new HashMap<>();
            record.put("DATE", "2024-06-0" + day);
            record.put("JSSJ", "2024-06-0" + day + " 12:00:00");
            record.put("TQTZ", "6" + day);
            if (day != 4) {
                record.put("TZ", "5" + day);
            }
            // Inserted at the front, so the store holds the records newest first while the charts
            // show them oldest first.
            patient.records.add(0, record);
        }
        server.getStore().patients.add(patient);
        try {
            Activity vital = phone.open(new Intent(RuntimeEnvironment.getApplication(), VitalSignActivity.class).putExtra("BRID", "5990"));

            LineChartView weight = vital.findViewById(R.id.weightChart);
            // Day 1 is dropped: only the five latest records are drawn, oldest first, so the first
            // line reads 62 to 66.
            assertEquals("[62.0, 63.0, 64.0, 65.0, 66.0]", ys(weight.getLineChartData().getLines().get(0)));
            // Day 4's missing TZ is drawn as 0.0, which keeps the points lined up with the five
            // labels.
            assertEquals("[52.0, 53.0, 0.0, 55.0, 56.0]", ys(weight.getLineChartData().getLines().get(1)));
            assertEquals("[24-06-02, 24-06-03, 24-06-04, 24-06-05, 24-06-06]", labels(weight));
        } finally {
            // Removed in finally so that later tests do not see patient 5990 in the shared store.
            server.getStore().patients.remove(patient);
        }
    }

    private static String ys(Line line) {
        List<Float> ys = new ArrayList<>();
        for (PointValue value : line.getValues()) {
            ys.add(value.getY());
        }
        return ys.toString();
    }

    private static String labels(LineChartView chart) {
        List<String> labels = new ArrayList<>();
        for (AxisValue value : chart.getLineChartData().getAxisXBottom().getValues()) {
            labels.add(new String(value.getLabelAsChars()));
        }
        return labels.toString();
    }
}
