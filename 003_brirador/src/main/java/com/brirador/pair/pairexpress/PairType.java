/*
 * Two-valued typesafe enumeration of pair direction built on EnumSyntax: FORWARD is 0 and REVERSE
 * is 1, each named by stringTable at its value index.
 */
package com.brirador.pair.pairexpress;

import javax.print.attribute.EnumSyntax;

public class PairType extends EnumSyntax
{
    public static final PairType FORWARD = new PairType(0);
    public static final PairType REVERSE = new PairType(1);

    private static final String[] stringTable = new String[] { "FORWARD", "REVERSE" };

    /**
     * The order must match the values, because EnumSyntax uses this table to resolve a value back
     * to its shared constant.
     */
    private static final PairType[] enumValueTable = new PairType[] { PairType.FORWARD, PairType.REVERSE };

    public PairType(int value)
    {
        super(value);
    }

    protected String[] getStringTable()
    {
        return stringTable;
    }

    protected EnumSyntax[] getEnumValueTable()
    {
        return enumValueTable;
    }
}
