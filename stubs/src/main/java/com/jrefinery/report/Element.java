/*
 * Stand-in for Element of JFreeReport 0.8 (com.jrefinery.report): something drawn in a band of a report,
 * in a box whose width or height, when negative, is a percentage of the band's (-100 is the full width).
 */
package com.jrefinery.report;

import java.awt.Font;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

public abstract class Element {

    private final String name;
    private final Rectangle2D bounds;
    private final Paint paint;
    private final Font font;

    protected Element(String name, Rectangle2D bounds, Paint paint, Font font) {
        this.name = name;
        this.bounds = bounds;
        this.paint = paint;
        this.font = font;
    }

    public Rectangle2D getBounds() {
        return bounds;
    }

    /** The colour, or null for the band's. */
    public Paint getPaint() {
        return paint;
    }

    /** The font, or null for the band's. */
    public Font getFont() {
        return font;
    }
}
