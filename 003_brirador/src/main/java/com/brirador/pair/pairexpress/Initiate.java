/*
 * Enumerates four initiation choices as EnumSyntax constants valued 0 to 3 and parses text into
 * them. Parsing trims and upper-cases its input, so " yes_if_short " yields YES_IF_SHORT, while
 * unknown text yields null.
 */
package com.brirador.pair.pairexpress;

import javax.print.attribute.EnumSyntax;

public class Initiate extends EnumSyntax
{
    public static final Initiate NO = new Initiate(0);
    public static final Initiate YES = new Initiate(1);
    public static final Initiate YES_IF_NOT_SHORT = new Initiate(2);
    public static final Initiate YES_IF_SHORT = new Initiate(3);

    /**
     * Entry n names the constant with value n; toString reads it by value.
     */
    private static final String[] stringTable = {
        "NO",
        "YES",
        "YES_IF_NOT_SHORT",
        "YES_IF_SHORT"
    };

    private static final Initiate[] enumValueTable = {
        NO,
        YES,
        YES_IF_NOT_SHORT,
        YES_IF_SHORT
    };

    public Initiate(int value) {
        super(value);
    }

    @Override
    protected String[]  getStringTable() {
        return stringTable;
    }

    @Override
    protected EnumSyntax[]  getEnumValueTable() {
        return enumValueTable;
    }

    /**
     * Null input throws NullPointerException at trim. Callers must handle the null result returned
     * for unrecognized text, such as "MAYBE".
     */
    public static Initiate parseInitiate(String initiate) {
        Initiate i = null;
        initiate = initiate.trim().toUpperCase();

        if (initiate.equals("NO")) {
            i = NO;
        } else if (initiate.equals("YES")) {
            i = YES;
        } else if (initiate.equals("YES_IF_NOT_SHORT")) {
                i = YES_IF_NOT_SHORT;
        } else if (initiate.equals("YES_IF_SHORT")) {
                i = YES_IF_SHORT;
        }

        return i;
    }
}
