/*
 * Configures a hellocharts LineChartView from a fluent Builder: every Line gets the same style,
 * optional axes are added, and the data is set on the view, which is then made visible. When
 * setMaxValues has been called, the view is also scrolled so that only the last maxValues X labels
 * show. All work happens in the LineChart constructor, which build calls, so the useful result is
 * the updated view, not the returned object.
 */
package com.torverel.common.chart;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.formatter.LineChartValueFormatter;
import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 创建 LineChart
 */

public class LineChart {
    /**
     * The Line objects passed to the Builder are modified in place and handed to the chart data as
     * the same list.
     */
    private LineChart(Builder builder) {
        // Overwrites any style already set on each Line with the builder's values.
        for (Line line : builder.lines) {
            line.setShape(builder.shape);
            line.setCubic(builder.isCubic);
            line.setFilled(builder.isFilled);
            line.setStrokeWidth(builder.strokeWidth);
            line.setHasLabels(builder.hasLabels);
            line.setFormatter(builder.chartValueFormatter);
            line.setHasLines(builder.hasLines);
            line.setHasPoints(builder.hasPoints);
        }
        LineChartData data = new LineChartData();
        if (builder.hasXAxis) {
            // Labels come from mAxisXValues, which is an empty list unless setAxisXValues was
            // called.
            Axis axisX = new Axis();
            //显示的点
            axisX.setValues(builder.mAxisXValues);
            // 不显示分割线
            axisX.setHasSeparationLine(false);
            // Fixed grey label colour with no builder option.
            axisX.setTextColor(Color.parseColor("#7f7f7f"));
            data.setAxisXBottom(axisX);
        }
        if (builder.hasYAxis) {
            // The Y axis uses the library's default values.
            Axis axisY = new Axis();
            data.setAxisYLeft(axisY);
        }
        data.setLines(builder.lines);

        builder.lineChartView.setInteractive(builder.isInteractive);
        builder.lineChartView.setZoomEnabled(builder.isZoomEnabled);
        // The data is set before the viewport step below, which copies the view's maximum
        // viewport.
        builder.lineChartView.setLineChartData(data);
        builder.lineChartView.setVisibility(View.VISIBLE);

        // Runs only after setMaxValues has been called.
        if (builder.setCurrentViewport) {
            Viewport v = new Viewport(builder.lineChartView.getMaximumViewport());
            // Counts X labels, not line points: with 12 labels and maxValues 5, left is 7 and
            // right 12; with 3 labels, left is 0 and right 3. Top and bottom keep the maximum
            // viewport's values.
            v.left = builder.mAxisXValues.size() >= builder.maxValues ? builder.mAxisXValues.size() - builder.maxValues : 0;
            v.right = builder.mAxisXValues.size();
            builder.lineChartView.setCurrentViewport(v);
        }
    }

    public static class Builder implements com.torverel.common.chart.Builder<LineChart> {

        /**
         * The view this builder writes to; build changes its data, interaction settings and
         * visibility.
         */
        private LineChartView lineChartView;
        private List<Line> lines;
        private ValueShape shape;
        private boolean isCubic;
        private boolean isFilled;
        private int strokeWidth;
        private boolean hasLabels;
        private boolean hasLines;
        private boolean hasPoints;
        private LineChartValueFormatter chartValueFormatter;

        private boolean isInteractive;
        private boolean isZoomEnabled;
        private boolean hasXAxis;
        private boolean hasYAxis;
        private boolean setCurrentViewport;
        private int maxValues;

        private List<AxisValue> mAxisXValues;

        /**
         * Defaults: circle points, stroke width 2, labels, lines and points shown, maxValues 5,
         * and no axes, interaction, zoom, cubic curves or fill, since those booleans start false.
         */
        public Builder(LineChartView lineChartView, List<Line> lines) {
            shape = ValueShape.CIRCLE;
            strokeWidth = 2;
            hasLabels = true;
            hasLines = true;
            hasPoints = true;
            maxValues = 5;
            mAxisXValues = new ArrayList<>();
            chartValueFormatter = new SimpleLineChartValueFormatter(0);
            this.lineChartView = lineChartView;
            this.lines = lines;
        }

        public Builder setShape(ValueShape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setCubic(boolean isCubic) {
            this.isCubic = isCubic;
            return this;
        }

        public Builder setFilled(boolean isFilled) {
            this.isFilled = isFilled;
            return this;
        }

        public Builder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder setHasLabels(boolean hasLabels) {
            this.hasLabels = hasLabels;
            return this;
        }

        public Builder setHasLines(boolean hasLines) {
            this.hasLines = hasLines;
            return this;
        }

        public Builder setHasPoints(boolean hasPoints) {
            this.hasPoints = hasPoints;
            return this;
        }

        public Builder setFormatter(LineChartValueFormatter chartValueFormatter) {
            this.chartValueFormatter = chartValueFormatter;
            return this;
        }

        public Builder setInteractive(boolean isInteractive) {
            this.isInteractive = isInteractive;
            return this;
        }

        public Builder setZoomEnabled(boolean isZoomEnabled) {
            this.isZoomEnabled = isZoomEnabled;
            return this;
        }

        public Builder setHasXAxis(boolean hasXAxis) {
            this.hasXAxis = hasXAxis;
            return this;
        }

        public Builder setHasYAxis(boolean hasYAxis) {
            this.hasYAxis = hasYAxis;
            return this;
        }

        /**
         * The only way to turn on viewport trimming; the count alone has no effect until this is
         * called.
         */
        public Builder setMaxValues(int maxValues) {
            setCurrentViewport = true;
            this.maxValues = maxValues;
            return this;
        }

        public Builder setAxisXValues(List<AxisValue> mAxisXValues) {
            // Stores the caller's list itself, so later changes to it before build are seen.
            this.mAxisXValues = mAxisXValues;
            Log.e("mAxisXValues", mAxisXValues.size() + "");
            return this;
        }

        @Override
        public LineChart build() {
            return new LineChart(this);
        }
    }
}
