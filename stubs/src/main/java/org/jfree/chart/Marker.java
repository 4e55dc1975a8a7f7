/*
 * Stand-in for JFreeChart 0.9's org.jfree.chart.Marker (a value marker on an axis), which JFreeChart 1.0
 * moved to org.jfree.chart.plot: hands on to 1.0's ValueMarker.
 */
package org.jfree.chart;

import java.awt.BasicStroke;
import java.awt.Paint;
import java.awt.Stroke;

import org.jfree.chart.plot.ValueMarker;

public class Marker extends ValueMarker {

    private static final long serialVersionUID = 1L;

    /** A marker at the value, drawn in the paint with a one-pixel line. */
    public Marker(double value, Paint paint) {
        super(value, paint, new BasicStroke(1.0f));
    }

    /** A marker at the value with the line's paint and stroke, its outline paint and its alpha. */
    public Marker(double value, Paint paint, Stroke stroke, Paint outlinePaint, float alpha) {
        super(value, paint, stroke, outlinePaint, stroke, alpha);
    }
}
