/*
 * Defines six trading actions as EnumSyntax constants valued 0 to 5. EnumSyntax looks up each
 * value in the string table, so printing an action gives its name, for example WIND.
 */
package com.brirador.pair.pairexpress;

import javax.print.attribute.EnumSyntax;

public class Action extends EnumSyntax {
    public static final Action INITIATE = new Action(0);
    public static final Action HEDGE = new Action(1);
    public static final Action INITIATE_UNWIND = new Action(2);
    public static final Action HEDGE_UNWIND = new Action(3);
    public static final Action WIND = new Action(4);
    public static final Action UNWIND = new Action(5);


    /**
     * Entry n must name the constant built with value n, because EnumSyntax.toString reads
     * stringTable[value].
     */
    private static final String[] stringTable = {
        "INITIATE",
        "HEDGE",
        "INITIATE_UNWIND",
        "HEDGE_UNWIND",
        "WIND",
        "UNWIND"
        };

    /**
     * Kept in the same order as the string table; EnumSyntax uses it to resolve a deserialized
     * value back to the shared constant.
     */
    private static final Action[] enumValueTable = {
        INITIATE,
        HEDGE,
        INITIATE_UNWIND,
        HEDGE_UNWIND,
        WIND,
        UNWIND
        };



    public Action(int value) {
        super(value);
    }

    protected String[] getStringTable() {
        return stringTable;
    }

    protected EnumSyntax[] getEnumValueTable() {
        return enumValueTable;
    }
}
