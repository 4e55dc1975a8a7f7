/*
 * Stand-in for ItemFactory of JFreeReport 0.8 (com.jrefinery.report): makes the bands and elements of a
 * report definition. Alignments are ElementAlignment codes (getOldAlignment()).
 */
package com.jrefinery.report;

import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;

public class ItemFactory {

    private ItemFactory() {
    }

    public static ReportHeader createReportHeader(float height, Font font, Paint paint, boolean ownPage) {
        return new ReportHeader(height, font, paint, ownPage);
    }

    public static PageHeader createPageHeader(float height, Font font, Paint paint, boolean onFirstPage,
            boolean onLastPage) {
        return new PageHeader(height, font, paint, onFirstPage, onLastPage);
    }

    public static GroupHeader createGroupHeader(float height, Font font, Paint paint, boolean pageBreakBefore) {
        return new GroupHeader(height, font, paint, pageBreakBefore);
    }

    public static ItemBand createItemBand(float height, Font font, Paint paint) {
        return new ItemBand(height, font, paint);
    }

    /** Fixed text. */
    public static TextElement createLabelElement(String name, Rectangle2D bounds, Paint paint, int horizontalAlignment,
            int verticalAlignment, Font font, String text) {
        return new TextElement(name, bounds, paint, horizontalAlignment, verticalAlignment, font, text, null, null, null);
    }

    /** The value of the field as text; nullString when it has none. */
    public static TextElement createStringElement(String name, Rectangle2D bounds, Paint paint,
            int horizontalAlignment, int verticalAlignment, Font font, String nullString, String field) {
        return new TextElement(name, bounds, paint, horizontalAlignment, verticalAlignment, font, null, field,
                nullString, null);
    }

    /** The date in the field, in the SimpleDateFormat pattern; nullString when it has none. */
    public static TextElement createDateElement(String name, Rectangle2D bounds, Paint paint,
            int horizontalAlignment, int verticalAlignment, Font font, String nullString, String format, String field) {
        return new TextElement(name, bounds, paint, horizontalAlignment, verticalAlignment, font, null, field,
                nullString, new SimpleDateFormat(format));
    }

    public static ShapeElement createLineShapeElement(String name, Paint paint, Stroke stroke, Line2D line) {
        return new ShapeElement(name, paint, stroke, line);
    }
}
