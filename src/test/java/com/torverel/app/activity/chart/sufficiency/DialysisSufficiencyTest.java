/*
 * Checks the dialysis sufficiency screen, a list with one line chart per key indicator. A patient
 * opens it from home, and a doctor opens it for the patient id passed as the BRID extra. Tests
 * compare row titles, point values and x labels, read through helpers that scroll a row into view
 * and let a frame pass before touching its chart. The series cache kept on User is the shared
 * state at stake: each test checks that one patient's series never shows for another.
 */
package com.torverel.app.activity.chart.sufficiency;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.base.bean.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialysisSufficiencyTest extends AppTestCase {

    @Test
    public void patientSeesEachKeyIndicatorOverTime() {
        // A fresh start: the series cache of an earlier test's app is not this app's.
        User.setDialysisSufficiencyMap(new HashMap<>());
        Activity main = login("13800000001", "pat123");
        tap(main.findViewById(R.id.home_dialysis_efficiency));
        Activity sufficiency = phone.settle();

        assertTrue(sufficiency instanceof DialysisSufficiencyActivity);
        RecyclerView rows = sufficiency.findViewById(R.id.swipe_target);
        // Three rows for this patient, one per indicator, titled as asserted below.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Kt/V", title(rows, 0));
        assertEquals("尿素下降率（%）", title(rows, 1));
        assertEquals("血红蛋白（g/L）", title(rows, 2));
        // Oldest first, though the service answers newest first.
        assertEquals("[1.18, 1.32, 1.45]", ys(chart(rows, 0)));
        // Labels are the dates with a two-digit year, in the same oldest-first order as the
        // points.
        assertEquals("[24-03-12, 24-04-09, 24-05-07]", labels(chart(rows, 0)));
        assertEquals("[66.5]", ys(chart(rows, 1)));
        sufficiency.finish();

        // Another patient on the same phone sees his own series, not hers.
        tap(login("13800000002", "pat123").findViewById(R.id.home_dialysis_efficiency));
        // Logging in as the second patient must replace the cached series, so the first row shows
        // his single value instead of the three above.
        assertEquals("[1.15]", ys(chart((RecyclerView) phone.settle().findViewById(R.id.swipe_target), 0)));
    }

    @Test
    public void aDoctorOpeningAnotherPatientSeesThatPatientsSeriesNotTheCachedOnes() {
        login("13700000001", "doc123");
        // On the doctor's path the patient comes from the BRID extra, not from the logged-in user.
        Activity first = phone.open(new Intent(RuntimeEnvironment.getApplication(), DialysisSufficiencyActivity.class).putExtra("BRID", "5001"));
        assertEquals("[1.18, 1.32, 1.45]", ys(chart((RecyclerView) first.findViewById(R.id.swipe_target), 0)));
        first.finish();

        Activity second = phone.open(new Intent(RuntimeEnvironment.getApplication(), DialysisSufficiencyActivity.class).putExtra("BRID", "5002"));
        RecyclerView rows = second.findViewById(R.id.swipe_target);
        // Two rows, not the first patient's three: the list is rebuilt for 5002 instead of reusing
        // the cached series.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("[1.15]", ys(chart(rows, 0)));
    }

    @Test
    public void aPatientWithoutResultsIsToldSo() {
        login("13700000001", "doc123");
        Activity sufficiency = phone.open(new Intent(RuntimeEnvironment.getApplication(), DialysisSufficiencyActivity.class).putExtra("BRID", "5999"));
        assertEquals("未找到关键指标！", phone.lastToast());
        // With no results the list never gets an adapter, rather than an empty one, and a toast
        // says so.
        assertEquals(null, ((RecyclerView) sufficiency.findViewById(R.id.swipe_target)).getAdapter());
    }

    private static View row(RecyclerView rows, int position) {
        // Scrolls to the row as a user does and lets a frame pass, so the list lays it out.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The holder exists only once the row is laid out, which is why the scroll and the idle
        // above come first.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.title)).getText().toString();
    }

    private static LineChartView chart(RecyclerView rows, int position) {
        return row(rows, position).findViewById(R.id.lineChartView);
    }

    private static String ys(LineChartView chart) {
        List<Float> ys = new ArrayList<>();
        // Only the first line of each chart is read; its points give the values compared as text.
        for (PointValue value : chart.getLineChartData().getLines().get(0).getValues()) {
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
