package com.brirador.utils;

/**
 * A blotter row filter, usually generated from a formula by CustomFilterDialog and loaded by
 * FilterUtility. getRowType is the data type of the rows it filters, processCode accepts a row
 * and getFormula is the formula it was made from.
 */
public interface ICustomFilter {

    public short getRowType();

    public boolean processCode(Object iptsData);

    public String getFormula();
}
