package com.reuters.sfc.realtime.general;

/**
 * Stand-in for a Reuters SFC enumerated field.
 */
public class RTEnumeratedField extends RTField {
    public RTEnumeratedField(int fid, String name, String value) {
        super(fid, name, value);
    }

    public int type() {
        return 3;
    }

    public int enumeratedValue() {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String expandedValue() {
        return value;
    }
}
