package com.reuters.sfc.realtime.general;

/**
 * Stand-in for a Reuters SFC date/time field.
 */
public class RTDateTimeField extends RTField {
    public RTDateTimeField(int fid, String name, String value) {
        super(fid, name, value);
    }

    public int type() {
        return 6;
    }

    /** The value as yyyyMMddHHmmss (shorter values leave the later parts 0). */
    private int part(int from, int to) {
        return value.length() >= to ? Integer.parseInt(value.substring(from, to)) : 0;
    }

    public int year() {
        return part(0, 4);
    }

    public int month() {
        return part(4, 6);
    }

    public int dayOfMonth() {
        return part(6, 8);
    }

    public int hourOfDay() {
        return part(8, 10);
    }

    public int minute() {
        return part(10, 12);
    }

    public int second() {
        return part(12, 14);
    }
}
