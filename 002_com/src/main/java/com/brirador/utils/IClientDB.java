package com.brirador.utils;

import com.brirador.neuron.client.BlotterLayoutPair;
import com.brirador.neuron.client.ColumnState;

/**
 * The client's view of the trade database (see DBTradingFactory.clientDB): the blotter layouts
 * of a user and the custom column beans of a firm and sub id.
 */
public interface IClientDB {

    public BlotterLayoutPair[] blotterLayoutGetNames(String userId) throws DBEngineException;

    public String blotterLayoutGetCurrent(String userId, int blotter) throws DBEngineException;

    public ColumnState[] blotterLayoutGetColumns(int layoutId) throws DBEngineException;

    public void updateCustomClass(String compId, String subId, String colName, Object bean) throws DBEngineException;
}
