package com.brirador.utils;

import com.brirador.base.BasketException;
import com.brirador.base.IPTSData;
import com.brirador.neuron.gui.MainPTSFrame;
import com.aldavio.exception.BasketError;

import java.util.HashMap;
import java.util.Map;

public class ClientSideWaveDataStrategyHelper {

    private static Map CCMap;

    /**
     * This method is implemented such that it can be used to compute the value of custom
     * column based on another custom column.
     *
     * @param columnName name of the custom column
     * @param basketType basket type, 1 or 2
     * @param iptsData data the value is computed for
     * @return the custom column value as double
     */
    public static double cc(String columnName, int basketType, IPTSData iptsData) {
        // Only types 1 and 2 are accepted here, although getCustomColumns also handles type 4.
        if (basketType != 2 && basketType != 1){
            throw new BasketException(BasketError.invalid_basket_type_error, new Object[]{Integer.valueOf(basketType)});
        }
        ICustomColumn customColumn = extractData(columnName, basketType);
        // The column gets a copy of the shared map, so changes it makes to the map do not reach
        // CCMap.
        return customColumn.getDoubleValue(iptsData, new HashMap(CCMap));
    }

    public static final String ccStr(String columnName, int basketType, IPTSData iptsData) {
        if (basketType != 2 && basketType != 1){
            throw new BasketException(BasketError.invalid_basket_type_error, new Object[]{Integer.valueOf(basketType)});
        }
        ICustomColumn customColumn = extractData(columnName, basketType);
        return customColumn.getValue(iptsData, new HashMap(CCMap));

    }

    public static Map getCustomColumns(int basketType) {
        // Cleared first so that an unknown type ends up null and throws, instead of returning the
        // map from an earlier call.
        CCMap = null;
        switch (basketType){
            case 1:
                CCMap = MainPTSFrame.getInstance().getBasketDetailBlotter().getCustomColumnMap();
                break;

            case 2:
                CCMap = MainPTSFrame.getInstance().getIndexBasketDetailBlotter().getCustomColumnMap();
                break;

            case 4:
                CCMap = MainPTSFrame.getInstance().getPositionBlotter().getCustomColumnMap();
                break;
        }
        // Also thrown when a known blotter returns a null map.
        if (CCMap == null) {
            throw new RuntimeException("Invalid basket type: "+basketType);
        }

        return CCMap;
    }


    private static ICustomColumn extractData(String columnName, int basketType) {
        Map ccMap = getCustomColumns(basketType);

        ICustomColumn customColumn = (ICustomColumn) ccMap.get(columnName);
        // Unknown column names fail here rather than yielding a default value.
        if (customColumn == null) {
            throw new BasketException(BasketError.custom_column_not_found_error, new Object[]{columnName});
        }
        return customColumn;
    }
}
