package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.client.IUdfColumnTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UdfManager {

    private static final Pattern udfPattern = Pattern.compile("(UDF)(\\d+)");

    // Returns the name of the first free UDF id, starting at 3.
    public static String getNextUDFName(IUdfColumnTableModel forBlotter) {
        final List udfNamesForBlotter = forBlotter.getUDFs();
        String next = null;
        final int minUdfId = 3;

        // The model lists the UDF column names; their ids are what is compared below.
        ArrayList udfList = new ArrayList();
        for (int i = 0; i < udfNamesForBlotter.size(); i++) {
            udfList.add(Integer.valueOf(getUDFId((String) udfNamesForBlotter.get(i))));
        }

        Collections.sort(udfList);

        int listSize = udfList.size();
        for (int i = 0; i < listSize; i++) {
            // udfList holds the ids in ascending order, so the first position whose id is above i
            // + 3 is a gap. With ids 3, 4 and 6, i = 2 finds 6 > 5 and gives UDF5.
            if (((Integer)udfList.get(i)).intValue() > i + minUdfId) {
                // careful to add the minUdfId so that we don't get UDF0 as our available name
                next = new StringBuffer().append("UDF").append(i+minUdfId).toString();
                break;
            }
        }
        if (null == next) {
            // With no gap the next id follows the last: three ids 3, 4, 5 give UDF6.
            next = new StringBuffer().append("UDF").append(listSize+minUdfId).toString();
        }
        return next;
    }

    public static int getUDFId(String udfName) {
        int id = 0;
        // Finds the first "UDF" followed by digits anywhere in the name: "xUDF12y" gives 12. A
        // name with no match gives 0.
        Matcher matcher = udfPattern.matcher(udfName);
        if (matcher.find()) {
            id = Integer.parseInt(matcher.group(2));
        }
        return id;
    }

}
