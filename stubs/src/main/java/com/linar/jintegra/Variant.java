package com.linar.jintegra;

/**
 * Stand-in for J-Integra's Variant: a named COM VARIANT of a VARTYPE (10 = error, as used for an
 * omitted argument; 12 = a variant holding any value) and its value.
 */
public class Variant {
    public static final int VT_ERROR = 10, VT_VARIANT = 12;
    /** The SCODE of an omitted optional argument (DISP_E_PARAMNOTFOUND). */
    public static final long PARAM_NOT_FOUND = 2147614724L;

    private final String name;
    private final int type;
    private final Object value;

    public Variant(String name, int type, Object value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public Variant(String name, int type, long scode) {
        this(name, type, (Object) Long.valueOf(scode));
    }

    /** The value; an omitted argument reads as null. */
    public Object getVARIANT() {
        return type == VT_ERROR && Long.valueOf(PARAM_NOT_FOUND).equals(value) ? null : value;
    }

    public String getName() {
        return name;
    }
}
