package com.brirador.utils;

import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

/**
 * This is a Comparator implmentation for sorting java.util.Vector objects
 * based on sort column and sort direction passed.
 */

public class CompareVector implements Comparator {

    /** This holds sort column id */
    protected int _sortCol;
    /** This holds the column type. Taken the type from the 1st row */
    protected Class _type = null;
    /** Sort direction. true for ascending and false for descending */
    protected boolean _sortDirection;
    /** This is unique identifier of the column type. */
    int _id = -1;

    /** String Type Identifier */
    static final int STRING = 1;
    /** Number Type Identifier */
    static final int NUMBER = 2;
    /** Date Type Identifier */
    static final int DATE = 3;
    /** Timestamp Type Identifier */
    static final int TIMESTAMP = 4;

    /**
     * Filled lazily on first use and shared by all instances.
     */
    static Class stringType;
    static Class numberType;
    static Class dateType;
    static Class timestampType;

    /**
     * Constructor
     * @param sortingOrder boolean taking the sorting order or direction 
     * @param type is Class variable this will be based on in-coming data(Vector)
     * @param colId is int type with value of nth element of the Vector 

     */

    public CompareVector(Boolean sortingOrder, Class type, int colId) {
        // The type argument is replaced by the type detected on the first compare call.
        _sortCol = colId;
        _type = type;
        _sortDirection = sortingOrder.booleanValue();

    }

    /**
     * This comparator method will be invoked internally by java sorting mechanism 
     * to sort an object list(a Vectot object for example). Uses sorting column and order 
     * to build the sorting mechanism based on java.lang.Comparable interface. 
     * We will do type casting and compare table data to sort table rows. 
     * The logic will start with the >> if(_id == -1) << statement to check the data
     * type. 
     * @param  oA is a row Vector
     * @param  oB is a row Vector
     * @return int value is comparison result <b>ZERO</b> or etc.
     */

    public int compare(Object oA, Object oB) {
        // A null row compares equal to any row.
        if (oA == null || oB == null) {
            return 0;
        }
        Vector row1 = (Vector) oA;
        Vector row2 = (Vector) oB;
        String s1, s2;
        int result = 0;
        try {
            // Detection uses the first row's cell and is cached for this instance, so the column
            // must hold a single type. If that cell is null, getClass throws, _id stays -1, and
            // detection retries on the next call.
            if (_id == -1) { // first call: detect the column type
                _type = row1.elementAt(_sortCol).getClass();
                _id = 0;
                if (_type == (stringType == null ? (stringType = classForName("java.lang.String"))
                              : stringType)) {
                    _id = STRING;
                } else if (_type.getSuperclass() == (numberType == null ? (numberType = classForName("java.lang.Number"))
                                                     : numberType)) {
                    _id = NUMBER;
                } else if (_type == (dateType == null ? (dateType = classForName("java.util.Date"))
                                     : dateType)) {
                    _id = DATE;
                } else if (_type == (timestampType == null ? (timestampType = classForName("java.sql.Timestamp"))
                                     : timestampType)) {
                    _id = TIMESTAMP;
                }
                System.out.println("CompVec " + _id + "/\n" + _type);
            }
            switch (_id) {
            case STRING:
                s1 = (String) row1.elementAt(_sortCol);
                s2 = (String) row2.elementAt(_sortCol);
                // Comparison is case-insensitive.
                int icompare = s1.toString().toLowerCase().compareTo(
                    s2.toString().toLowerCase());
                return (_sortDirection ? icompare : -icompare);

            case NUMBER:
                double d1 = ((Number) row1.elementAt(_sortCol)).doubleValue();
                double d2 = ((Number) row2.elementAt(_sortCol)).doubleValue();
                boolean dcompare = d1 > d2;

                return (_sortDirection ? d1 > d2
                        ? 1
                        : d1 == d2 ? 0 : -1 : d1 > d2
                        ? -1
                        : d1 == d2 ? 0 : 1);

            case DATE:
                Date date1 = (Date) row1.elementAt(_sortCol);
                Date date2 = (Date) row2.elementAt(_sortCol);
                long temp1 = date1.getTime();
                long temp2 = ((Date) row2.elementAt(_sortCol)).getTime();

                return (_sortDirection ? temp1 > temp2
                        ? 1
                        : temp1 == temp2 ? 0 : -1 : temp1 > temp2
                        ? -1
                        : temp1 == temp2 ? 0 : 1);

            case TIMESTAMP:
                Timestamp time1 = (Timestamp) row1.elementAt(_sortCol);
                Timestamp time2 = (Timestamp) row2.elementAt(_sortCol);
                if (time1.equals(time2))
                    return 0;
                boolean bcompare = time1.after(time2);
                return (_sortDirection ? bcompare ? 1 : -1 : bcompare
                        ? -1
                        : 1);

            // Compares the whole rows' string forms, not just the sort column.
            default:
                s1 = oA.toString();
                s2 = oB.toString();
                result = s1.compareTo(s2);
                return (_sortDirection ? result : -result);
            }

        } catch (Exception e) {
            // A null cell sorts before any other; a cell that does not fit the detected type sorts
            // after the cells that do, ordered by class name and then by its string form. A
            // descending sort reverses this, so there a null cell sorts last.
            Object c1 = _sortCol < row1.size() ? row1.elementAt(_sortCol) : null;
            Object c2 = _sortCol < row2.size() ? row2.elementAt(_sortCol) : null;
            result = compareMismatched(c1, c2);
            return (_sortDirection ? result : -result);
        }
    }

    private int compareMismatched(Object c1, Object c2) {
        int r1 = rank(c1);
        int r2 = rank(c2);
        if (r1 != r2) {
            return r1 < r2 ? -1 : 1;
        }
        if (c1 == null) {
            return 0;
        }
        int result = c1.getClass().getName().compareTo(c2.getClass().getName());
        return result != 0 ? result : c1.toString().compareTo(c2.toString());
    }

    private int rank(Object cell) {
        Class fit = _id == STRING ? stringType : _id == NUMBER ? numberType : _id == DATE ? dateType : timestampType;
        return cell == null ? 0 : fit != null && fit.isInstance(cell) ? 1 : 2;
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Converts a missing core class into an Error, so compare's catch does not absorb it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
