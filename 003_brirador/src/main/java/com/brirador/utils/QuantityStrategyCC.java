package com.brirador.utils;

//This class extends the QuantityStrategy class. The quantity is taken from cc() of the configured column.
public class QuantityStrategyCC extends QuantityStrategy
{

    private String columnName;

    public QuantityStrategyCC(String columnName)
    {
        this.columnName = columnName;
    }

    public long getQuantity()
    {
        // The column name is fixed when the object is constructed.
        return (long)cc(columnName);
    }
}
