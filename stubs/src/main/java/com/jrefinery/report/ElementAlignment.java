/*
 * Stand-in for ElementAlignment of JFreeReport 0.8 (com.jrefinery.report; later JFreeReport versions moved
 * to org.jfree.report): how the text of a report element lines up in its box.
 */
package com.jrefinery.report;

public final class ElementAlignment {

    public static final ElementAlignment LEFT = new ElementAlignment(1);
    public static final ElementAlignment CENTER = new ElementAlignment(2);
    public static final ElementAlignment RIGHT = new ElementAlignment(3);
    public static final ElementAlignment TOP = new ElementAlignment(4);
    public static final ElementAlignment MIDDLE = new ElementAlignment(5);
    public static final ElementAlignment BOTTOM = new ElementAlignment(6);

    private final int oldAlignment;

    private ElementAlignment(int oldAlignment) {
        this.oldAlignment = oldAlignment;
    }

    /** The alignment as the int code ItemFactory takes. */
    public int getOldAlignment() {
        return oldAlignment;
    }
}
