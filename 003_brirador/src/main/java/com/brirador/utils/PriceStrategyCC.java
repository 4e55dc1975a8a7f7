/*
 * Prices by passing the column name given at construction to the inherited cc method.
 */
package com.brirador.utils;

public class PriceStrategyCC extends PriceStrategy {

    private String columnName;

    public PriceStrategyCC(String columnName) {
        super();
        this.columnName = columnName;
    }

    public double getPrice() {
        return cc(columnName);
    }

}
