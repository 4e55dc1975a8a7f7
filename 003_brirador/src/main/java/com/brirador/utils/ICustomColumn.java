/*
 * Contract for a custom blotter column that turns an IPTSData row into a string or double value,
 * and keeps its name, column number and loaded flag.
 */
package com.brirador.utils;

import com.brirador.base.IPTSData;

import java.util.HashMap;

public interface ICustomColumn {
    public static final String DECIMAL_FORMAT_FIELD_NAME = "DECIMAL_FORMAT";

    public abstract boolean isNumber();

    public abstract boolean isSummable();

    public void setColumnNo(int aColNumber);

    public boolean isLoaded();

    public void setLoaded(boolean aTruthValue);

    public int getColumnNo();

    public String getValue(IPTSData aData);

    /**
     * This overload and the double overload also take a HashMap forward map; the one-argument
     * forms take only the row.
     */
    public String getValue(IPTSData aData, HashMap aForwardMap);

    public double getDoubleValue(IPTSData aData);

    public double getDoubleValue(IPTSData aData, HashMap aForwardMap);

    public void setColumnName(String aCustomColumnName);

    public String getColumnName();
}
