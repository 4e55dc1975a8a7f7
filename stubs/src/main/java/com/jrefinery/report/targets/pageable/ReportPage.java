/*
 * Part of the stand-in for JFreeReport 0.8's pageable output (com.jrefinery.report.targets.pageable): one
 * laid-out page of a report, as the text and lines to draw on it, in points from the page's top left.
 */
package com.jrefinery.report.targets.pageable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportPage {

    /** A line of text whose baseline starts at (x, y). */
    public static class Text {
        public final float x;
        public final float y;
        public final String text;
        public final Font font;
        public final Color color;

        Text(float x, float y, String text, Font font, Color color) {
            this.x = x;
            this.y = y;
            this.text = text;
            this.font = font;
            this.color = color;
        }
    }

    /** A straight line. */
    public static class Line {
        public final float x1;
        public final float y1;
        public final float x2;
        public final float y2;
        public final float width;
        public final Color color;

        Line(float x1, float y1, float x2, float y2, float width, Color color) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
            this.width = width;
            this.color = color;
        }
    }

    private final PageFormat format;
    private final List<Object> items = new ArrayList<Object>();

    ReportPage(PageFormat format) {
        this.format = format;
    }

    public PageFormat getPageFormat() {
        return format;
    }

    /** The page's Text and Line items, in drawing order. */
    public List<Object> getItems() {
        return Collections.unmodifiableList(items);
    }

    void add(Object item) {
        items.add(item);
    }

    /** Draws the page, in page coordinates. */
    public void draw(Graphics2D g) {
        for (Object item : items) {
            if (item instanceof Text) {
                Text t = (Text) item;
                g.setFont(t.font);
                g.setColor(t.color);
                g.drawString(t.text, t.x, t.y);
            } else {
                Line l = (Line) item;
                g.setColor(l.color);
                g.setStroke(new BasicStroke(l.width));
                g.draw(new Line2D.Float(l.x1, l.y1, l.x2, l.y2));
            }
        }
    }
}
