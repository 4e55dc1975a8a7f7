/*
 * A quantity strategy that returns ClientSideWaveDataStrategyHelper.cc for the configured column,
 * type and data, cast to long, so 12.9 becomes 12.
 */
package com.brirador.utils;

public class QuantityStrategyCC extends QuantityStrategy {
    private String columnName;

    public QuantityStrategyCC(String columnName) {
        this.columnName = columnName;
    }

    public long getQuantity() {
        return (long) ClientSideWaveDataStrategyHelper.cc(columnName, getType(), getIPTSData());
    }
}
