/*
 * Configures a hellocharts PieChartView from a fluent Builder. The Builder turns a list of floats
 * into coloured slices, which setLabelUnit can label. All builder settings are then copied into a
 * PieChartData inside the PieChart constructor, which build calls. The effect is on the given
 * view; the returned PieChart holds nothing.
 */
package com.torverel.common.chart;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.formatter.PieChartValueFormatter;
import lecho.lib.hellocharts.formatter.SimplePieChartValueFormatter;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * 创建布局 PieChart
 */

public class PieChart {
    /**
     * Every builder setting is written to the view's data each time, so unset fields apply their
     * constructor defaults rather than the library's.
     */
    private PieChart(Builder builder) {
        PieChartData pieChartData = new PieChartData();
        //标签是否显示

        pieChartData.setHasLabels(builder.hasLabels);
        pieChartData.setHasCenterCircle(builder.hasCenterCircle);
        pieChartData.setHasLabelsOnlyForSelected(builder.hasLabelsOnlyForSelected);
        pieChartData.setHasLabelsOutside(builder.hasLabelsOutside);

        pieChartData.setCenterCircleColor(builder.centerCircleColor);
        pieChartData.setCenterText1Color(builder.centerCircleText1Color);
        pieChartData.setCenterText1(builder.centerCircleText1);
        pieChartData.setCenterText1FontSize(builder.centerCircleText1FontSize);
        pieChartData.setCenterText2Color(builder.centerCircleText2Color);
        pieChartData.setCenterText2(builder.centerCircleText2);
        pieChartData.setCenterText2FontSize(builder.centerCircleText2FontSize);
        pieChartData.setCenterCircleScale(builder.centerCircleScale);

        pieChartData.setFormatter(builder.chartValueFormatter);

        //设置数据集
        pieChartData.setValues(builder.values);

        // The data is attached first; selection and fill ratio are then set on the view itself.
        builder.pieChartView.setPieChartData(pieChartData);
        builder.pieChartView.setValueSelectionEnabled(builder.valueSelectionEnabled);
        builder.pieChartView.setCircleFillRatio(builder.circleFillRatio);
    }

    public static class Builder implements com.torverel.common.chart.Builder<PieChart> {

        private List<SliceValue> values;

        /**
         * Eight colours, cycled by slice index.
         */
        private int[] colors = {
                //#993333
                Color.parseColor("#993333"),
                //#0b656a
                Color.parseColor("#0b656a"),
                //#d2761d
                Color.parseColor("#d2761d"),
                //#1d6a0b
                Color.parseColor("#1d6a0b"),
                //#095c7d
                Color.parseColor("#095c7d"),
                //紫色
                Color.parseColor("#6F5280"),
                Color.parseColor("#98b5b3"),
                //sky blue
                Color.parseColor("#3ea5e6")
        };

        //标签是否显示
        private boolean hasLabels;
        //中心是否有圆
        private boolean hasCenterCircle;
        //标签只在选中是显示
        private boolean hasLabelsOnlyForSelected;
        //标签是否显示在外面
        private boolean hasLabelsOutside;
        //设置中心圆颜色
        private int centerCircleColor;
        //设置中心圆中文字一颜色
        private int centerCircleText1Color;
        //设置中心圆中文字一Size
        private int centerCircleText1FontSize;
        //设置中心圆中文字二颜色
        private int centerCircleText2Color;
        //设置中心圆中文字二Size
        private int centerCircleText2FontSize;
        //设置中心圆直径占整个饼图的百分比
        private float centerCircleScale;
        //设置饼图占视图的比例
        private float circleFillRatio;
        //设置数据选择
        private boolean valueSelectionEnabled;

        /**
         * Both centre texts stay null unless set.
         */
        private String centerCircleText1;
        private String centerCircleText2;

        private PieChartView pieChartView;

        private PieChartValueFormatter chartValueFormatter;

        /**
         * Defaults: labels on, and the other label and centre-circle flags off because booleans
         * start false. The centre circle is white with black 14-size texts, the scale is 0.5 and
         * the fill ratio 1. One slice is made per data entry, so an empty list gives a chart with
         * no slices.
         */
        public Builder(PieChartView pieChartView, List<Float> data) {
            values = new ArrayList<>();
            hasLabels = true;
            centerCircleColor = Color.WHITE;
            centerCircleText1Color = Color.BLACK;
            centerCircleText1FontSize = 14;
            centerCircleText2Color = Color.BLACK;
            centerCircleText2FontSize = 14;
            centerCircleScale = 0.5f;
            circleFillRatio = 1f;
            chartValueFormatter = new SimplePieChartValueFormatter(0);
            this.pieChartView = pieChartView;
            for (int i = 0; i < data.size(); i++) {
                // The index is taken modulo 8 to match the colour count; for example the tenth
                // slice, index 9, gets colors[1], the same as the second.
                SliceValue sliceValue = new SliceValue(data.get(i), colors[i % 8]);
                values.add(sliceValue);
            }
        }

        /**
         * 设置单位
         *
         * @param labelUnit 标签单位
         */
        public Builder setLabelUnit(String labelUnit) {
            // Each slice is labelled with its value cut to an int plus the unit, e.g. 12.7 with
            // "%" gives "12%". Only slices already built are labelled, which is every slice, since
            // they are made in the constructor.
            for (int i = 0; i < values.size(); i++) {
                SliceValue sliceValue = values.get(i);
                values.get(i).setLabel(((int) sliceValue.getValue()) + labelUnit);
            }
            return this;
        }

        public Builder setHasLabels(boolean hasLabels) {
            this.hasLabels = hasLabels;
            return this;
        }

        public Builder setHasLabelsOutside(boolean hasLabelsOutside) {
            this.hasLabelsOutside = hasLabelsOutside;
            return this;
        }

        public Builder setHasCenterCircle(boolean hasCenterCircle) {
            this.hasCenterCircle = hasCenterCircle;
            return this;
        }

        public Builder setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
            this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
            return this;
        }

        public Builder setCenterCircleColor(int centerCircleColor) {
            this.centerCircleColor = centerCircleColor;
            return this;
        }

        /**
         * Replaces the default formatter, which was built with 0.
         */
        public Builder setFormatter(PieChartValueFormatter chartValueFormatter) {
            this.chartValueFormatter = chartValueFormatter;
            return this;
        }

        public Builder setCenterCircleText1Color(int centerCircleText1Color) {
            this.centerCircleText1Color = centerCircleText1Color;
            return this;
        }

        public Builder setCenterCircleText1FontSize(int centerCircleText1FontSize) {
            this.centerCircleText1FontSize = centerCircleText1FontSize;
            return this;
        }

        public Builder setCenterCircleText1(String centerCircleText1) {
            this.centerCircleText1 = centerCircleText1;
            return this;
        }

        public Builder setCenterCircleText2Color(int centerCircleText2Color) {
            this.centerCircleText2Color = centerCircleText2Color;
            return this;
        }

        public Builder setCenterCircleText2FontSize(int centerCircleText2FontSize) {
            this.centerCircleText2FontSize = centerCircleText2FontSize;
            return this;
        }

        public Builder setCenterCircleText2(String centerCircleText2) {
            this.centerCircleText2 = centerCircleText2;
            return this;
        }

        public Builder setCenterCircleScale(float centerCircleScale) {
            this.centerCircleScale = centerCircleScale;
            return this;
        }

        public Builder setValueSelectionEnabled(boolean valueSelectionEnabled) {
            this.valueSelectionEnabled = valueSelectionEnabled;
            return this;
        }

        /**
         * With the default of 1, the pie uses the whole space given by the view.
         */
        public Builder setCircleFillRatio(float circleFillRatio) {
            this.circleFillRatio = circleFillRatio;
            return this;
        }

        @Override
        public PieChart build() {
            return new PieChart(this);
        }
    }
}
