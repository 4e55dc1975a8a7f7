/*
 * Stand-in for PageableReportProcessor of JFreeReport 0.8 (com.jrefinery.report.targets.pageable): lays a
 * report out in pages of its page format and sends them to an output target. A page holds, from the top
 * of its printable area: the page header, then (first page only) the report header and the group
 * headers, then one item band for each data row, as many as fit.
 */
package com.jrefinery.report.targets.pageable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.jrefinery.report.Band;
import com.jrefinery.report.Element;
import com.jrefinery.report.ElementAlignment;
import com.jrefinery.report.Group;
import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.PageHeader;
import com.jrefinery.report.ShapeElement;
import com.jrefinery.report.TextElement;

public class PageableReportProcessor {

    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    private static final Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 10);

    private final JFreeReport report;
    private OutputTarget outputTarget;

    public PageableReportProcessor(JFreeReport report) {
        this.report = report;
    }

    public void setOutputTarget(OutputTarget outputTarget) {
        this.outputTarget = outputTarget;
    }

    /** Lays the report out and sends each page to the output target. */
    public void processReport() throws Exception {
        if (outputTarget == null) {
            throw new IllegalStateException("No output target set");
        }
        for (ReportPage page : layout(report)) {
            outputTarget.printPage(page);
        }
    }

    /** The pages of the report. */
    public static List<ReportPage> layout(JFreeReport report) {
        report.setProperty("report.date", new Date());
        PageFormat format = report.getDefaultPageFormat();
        float left = (float) format.getImageableX();
        float top = (float) format.getImageableY();
        float width = (float) format.getImageableWidth();
        float height = (float) format.getImageableHeight();
        PageHeader pageHeader = report.getPageHeader();
        float headerHeight = pageHeader == null ? 0 : pageHeader.getHeight();

        List<ReportPage> pages = new ArrayList<ReportPage>();
        ReportPage page = new ReportPage(format);
        pages.add(page);
        float y = headerHeight;

        if (report.getReportHeader() != null) {
            drawBand(report, report.getReportHeader(), -1, page, left, top + y, width);
            y += report.getReportHeader().getHeight();
            if (report.getReportHeader().isOwnPage()) {
                page = new ReportPage(format);
                pages.add(page);
                y = headerHeight;
            }
        }
        // Group headers are laid out only once, before the first item row, and group fields are
        // never compared; the library prints a group's header again each time that group's values
        // change between rows.
        for (Group group : report.getGroups()) {
            Band header = group.getHeader();
            if (header == null) {
                continue;
            }
            if ((group.getHeader().isPageBreakBefore() && y > headerHeight) || y + header.getHeight() > height) {
                page = new ReportPage(format);
                pages.add(page);
                y = headerHeight;
            }
            drawBand(report, header, 0, page, left, top + y, width);
            y += header.getHeight();
        }
        Band items = report.getItemBand();
        int rows = report.getData() == null ? 0 : report.getData().getRowCount();
        if (items != null) {
            for (int row = 0; row < rows; row++) {
                if (y + items.getHeight() > height && y > headerHeight) {
                    page = new ReportPage(format);
                    pages.add(page);
                    y = headerHeight;
                }
                drawBand(report, items, row, page, left, top + y, width);
                y += items.getHeight();
            }
        }

        // No page footer, group footer or report footer is laid out here, while the library prints
        // those bands too.
        if (pageHeader != null) {
            for (int i = 0; i < pages.size(); i++) {
                boolean show = i == 0 ? pageHeader.isDisplayOnFirstPage()
                        : i < pages.size() - 1 || pageHeader.isDisplayOnLastPage();
                if (show) {
                    drawBand(report, pageHeader, -1, pages.get(i), left, top, width);
                }
            }
        }
        return pages;
    }

    /** Draws the band's elements, for the given data row, with its top left at (x, y). */
    private static void drawBand(JFreeReport report, Band band, int row, ReportPage page, float x, float y, float width) {
        for (Element element : band.getElements()) {
            Rectangle2D b = element.getBounds();
            float ex = x + size(b.getX(), width);
            float ey = y + size(b.getY(), band.getHeight());
            float ew = size(b.getWidth(), width);
            float eh = size(b.getHeight(), band.getHeight());
            Color color = color(element.getPaint(), band.getPaint());
            // Only text and line elements are drawn. Any other kind of element in a band, such as
            // an image, is skipped in this stub, though the library draws it.
            if (element instanceof TextElement) {
                TextElement text = (TextElement) element;
                Font font = element.getFont() != null ? element.getFont()
                        : band.getFont() != null ? band.getFont() : DEFAULT_FONT;
                String s = fit(text.getText(report, row), font, ew);
                if (s.length() == 0) {
                    continue;
                }
                float tw = (float) font.getStringBounds(s, FRC).getWidth();
                float tx = ex;
                if (text.getHorizontalAlignment() == ElementAlignment.CENTER.getOldAlignment()) {
                    tx = ex + (ew - tw) / 2;
                } else if (text.getHorizontalAlignment() == ElementAlignment.RIGHT.getOldAlignment()) {
                    tx = ex + ew - tw;
                }
                LineMetrics lm = font.getLineMetrics(s, FRC);
                float ty = ey + lm.getAscent();
                if (text.getVerticalAlignment() == ElementAlignment.MIDDLE.getOldAlignment()) {
                    ty = ey + (eh - lm.getAscent() - lm.getDescent()) / 2 + lm.getAscent();
                } else if (text.getVerticalAlignment() == ElementAlignment.BOTTOM.getOldAlignment()) {
                    ty = ey + eh - lm.getDescent();
                }
                page.add(new ReportPage.Text(tx, ty, s, font, color));
            } else if (element instanceof ShapeElement) {
                ShapeElement shape = (ShapeElement) element;
                Line2D line = shape.getLine();
                float lineWidth = shape.getStroke() instanceof java.awt.BasicStroke
                        ? ((java.awt.BasicStroke) shape.getStroke()).getLineWidth() : 1f;
                if (line.getP1().equals(line.getP2())) {
                    float ly = y + (float) line.getY1();
                    page.add(new ReportPage.Line(x, ly, x + width, ly, lineWidth, color));
                } else {
                    page.add(new ReportPage.Line(x + (float) line.getX1(), y + (float) line.getY1(),
                            x + (float) line.getX2(), y + (float) line.getY2(), lineWidth, color));
                }
            }
        }
    }

    /** A length, where a negative one is a percentage of the whole. */
    private static float size(double value, float whole) {
        return (float) (value < 0 ? -value * whole / 100 : value);
    }

    private static Color color(Paint paint, Paint bandPaint) {
        if (paint instanceof Color) {
            return (Color) paint;
        }
        if (bandPaint instanceof Color) {
            return (Color) bandPaint;
        }
        return Color.BLACK;
    }

    /** The text, cut to the width with "..." when it is too long. */
    private static String fit(String text, Font font, float width) {
        if (text == null) {
            return "";
        }
        if (font.getStringBounds(text, FRC).getWidth() <= width) {
            return text;
        }
        String ellipsis = "...";
        for (int end = text.length() - 1; end > 0; end--) {
            String cut = text.substring(0, end) + ellipsis;
            if (font.getStringBounds(cut, FRC).getWidth() <= width) {
                return cut;
            }
        }
        return "";
    }
}
