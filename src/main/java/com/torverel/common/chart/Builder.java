/*
 * Generic build contract implemented by LineChart.Builder and PieChart.Builder.
 */
package com.torverel.common.chart;

/**
 * 建造者模式
 */

public interface Builder <T>{

    T build();
}
