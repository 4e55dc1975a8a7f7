/*
 * Stand-in for TextElement of JFreeReport 0.8 (com.jrefinery.report): a line of text in a report band,
 * either fixed text (a label) or the value of a field, which is a column of the report's data (read in
 * the row being printed) or else a marked report property; a missing value shows the null string.
 */
package com.jrefinery.report;

import java.awt.Font;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.text.Format;

public class TextElement extends Element {

    private final int horizontalAlignment;
    private final int verticalAlignment;
    private final String label;
    private final String field;
    private final String nullString;
    private final Format format;

    TextElement(String name, Rectangle2D bounds, Paint paint, int horizontalAlignment, int verticalAlignment,
            Font font, String label, String field, String nullString, Format format) {
        super(name, bounds, paint, font);
        this.horizontalAlignment = horizontalAlignment;
        this.verticalAlignment = verticalAlignment;
        this.label = label;
        this.field = field;
        this.nullString = nullString;
        this.format = format;
    }

    /** One of the ElementAlignment codes LEFT, CENTER, RIGHT. */
    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /** One of the ElementAlignment codes TOP, MIDDLE, BOTTOM. */
    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    /** The text shown for the given data row of the report. */
    public String getText(JFreeReport report, int row) {
        if (label != null) {
            return label;
        }
        Object value = report.getFieldValue(field, row);
        if (value == null) {
            return nullString == null ? "" : nullString;
        }
        if (format != null) {
            try {
                return format.format(value);
            } catch (IllegalArgumentException e) {
                return value.toString();
            }
        }
        return value.toString();
    }
}
