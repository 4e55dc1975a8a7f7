/*
 * A price strategy that returns ClientSideWaveDataStrategyHelper.cc for the configured column,
 * type and data.
 */
package com.brirador.utils;

public class PriceStrategyCC extends PriceStrategy
{
	private String columnName;

	public PriceStrategyCC(String columnName) {
		this.columnName = columnName;
	}

	public double getPrice() {
		return ClientSideWaveDataStrategyHelper.cc(columnName, getType(), getIPTSData());
	}
}
