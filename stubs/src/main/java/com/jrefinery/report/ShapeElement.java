/*
 * Stand-in for ShapeElement of JFreeReport 0.8 (com.jrefinery.report): a line drawn in a report band. A
 * line of no length (both ends the same point) is drawn across the whole band at that height.
 */
package com.jrefinery.report;

import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;

public class ShapeElement extends Element {

    private final Line2D line;
    private final Stroke stroke;

    ShapeElement(String name, Paint paint, Stroke stroke, Line2D line) {
        super(name, line.getBounds2D(), paint, null);
        this.line = line;
        this.stroke = stroke;
    }

    public Line2D getLine() {
        return line;
    }

    public Stroke getStroke() {
        return stroke;
    }
}
