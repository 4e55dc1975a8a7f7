/*
 * Supplies the destination by evaluating the named custom column as a string through
 * ClientSideWaveDataStrategyHelper, using the inherited type and data.
 */
package com.brirador.utils;

public final class DestinationStrategyCC extends DestinationStrategy {

    private String columnName;

    public DestinationStrategyCC(String columnName) {
        this.columnName = columnName;
    }

    public String getDestination() {
        return ClientSideWaveDataStrategyHelper.ccStr(columnName, getType(), getIPTSData());
    }
}
