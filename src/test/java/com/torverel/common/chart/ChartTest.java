/*
 * Checks, under Robolectric, what LineChart.Builder and PieChart.Builder set on real hellocharts
 * views. For line charts it covers which span of points the viewport shows, visibility, labels,
 * the x axis and interactivity. For pie charts it covers the text and colour of each slice.
 */
package com.torverel.common.chart;

import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What common.chart makes of the data the chart screens hand it. */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    @Test
    public void aLineChartShowsOnlyTheLastMaxValuesPointsAndIsMadeVisible() {
        // Seven points at x 0 to 6 with a limit of five leave the viewport from 7 - 5 = 2 to 6.
        // The helper starts the view GONE, so VISIBLE here proves that build() shows it.
        LineChartView many = lineChart(7, 5);
        Viewport shown = many.getCurrentViewport();
        // Points 2 to 6: the last five.
        assertEquals(2f, shown.left, 0f);
        assertEquals(6f, shown.right, 0f);
        assertEquals(View.VISIBLE, many.getVisibility());
        assertTrue(many.getLineChartData().getLines().get(0).hasLabels());

        // Three points are fewer than the limit of five, so the viewport covers all of them, 0 to
        // 2, and its left edge does not go below the first point.
        Viewport few = lineChart(3, 5).getCurrentViewport();
        assertEquals(0f, few.left, 0f);
        assertEquals(2f, few.right, 0f);
    }

    @Test
    public void withoutMaxValuesTheWholeLineIsShownAndNoAxisUnlessAsked() {
        LineChartView chart = new LineChartView(RuntimeEnvironment.getApplication());
        new LineChart.Builder(chart, lines(7)).build();
        // Without setMaxValues, the current viewport starts where the maximum viewport starts, so
        // no points are cut off on the left.
        assertEquals(chart.getMaximumViewport().left, chart.getCurrentViewport().left, 0f);
        // setHasXAxis was never called, so there is no bottom axis, and the chart is left
        // non-interactive.
        assertEquals(null, chart.getLineChartData().getAxisXBottom());
        assertFalse(chart.isInteractive());
    }

    @Test
    public void pieSlicesAreLabelledWithTheWholeValueAndColoursRepeatAfterEight() {
        PieChartView chart = new PieChartView(RuntimeEnvironment.getApplication());
        // Nine values give nine slices, one more than eight, so the ninth slice must reuse the
        // first colour. The value 2.7 labelled "2人" shows that the fraction is cut off, not
        // rounded. The 0 value still gets a slice.
        List<Float> data = Arrays.asList(2.7f, 1f, 0f, 3f, 4f, 5f, 6f, 7f, 8f);
        new PieChart.Builder(chart, data).setLabelUnit("人").build();

        List<SliceValue> slices = chart.getPieChartData().getValues();
        assertEquals(9, slices.size());
        assertEquals("2人", new String(slices.get(0).getLabelAsChars()));
        assertEquals("0人", new String(slices.get(2).getLabelAsChars()));
        // The first two colours of the cycle are #993333, then #0b656a.
        assertEquals(Color.parseColor("#993333"), slices.get(0).getColor());
        assertEquals(slices.get(0).getColor(), slices.get(8).getColor());
        assertEquals(Color.parseColor("#0b656a"), slices.get(1).getColor());
    }

    /**
     * Builds a chart with an x axis and one label per point, limited to maxValues points.
     */
    private static LineChartView lineChart(int points, int maxValues) {
        LineChartView chart = new LineChartView(RuntimeEnvironment.getApplication());
        // Starts hidden so that a caller can tell whether build() made the chart visible.
        chart.setVisibility(View.GONE);
        List<AxisValue> axis = new ArrayList<>();
        for (int i = 0; i < points; i++) {
            axis.add(new AxisValue(i).setLabel("24-05-0" + i));
        }
        new LineChart.Builder(chart, lines(points)).setAxisXValues(axis).setHasXAxis(true).setMaxValues(maxValues).build();
        return chart;
    }

    private static List<Line> lines(int points) {
        List<PointValue> values = new ArrayList<>();
        for (int i = 0; i < points; i++) {
            // x equals the point's index, which is why the viewport edges checked above equal
            // point indexes; y is 60 + i.
            values.add(new PointValue(i, 60 + i));
        }
        return new ArrayList<>(Arrays.asList(new Line(values)));
    }
}
