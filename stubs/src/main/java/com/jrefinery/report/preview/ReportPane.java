/*
 * Stand-in for ReportPane of JFreeReport 0.8 (com.jrefinery.report.preview): shows the pages of a report,
 * one below the other at the zoom factor, and prints them (it is the Pageable of a print job).
 */
package com.jrefinery.report.preview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.targets.pageable.PageableReportProcessor;
import com.jrefinery.report.targets.pageable.ReportPage;

public class ReportPane extends JComponent implements Pageable, Printable {

    private static final long serialVersionUID = 1L;

    private static final int GAP = 10;

    private final PageFormat pageFormat;
    private List<ReportPage> pages;
    private float zoomFactor = 1f;

    public ReportPane(JFreeReport report) {
        pageFormat = report.getDefaultPageFormat();
        pages = PageableReportProcessor.layout(report);
        setOpaque(true);
        setBackground(Color.GRAY);
    }

    public void setZoomFactor(float zoomFactor) {
        this.zoomFactor = zoomFactor;
        revalidate();
        repaint();
    }

    /** Lets go of the laid-out pages; the pane shows nothing after this. */
    public void dispose() {
        pages = new ArrayList<ReportPage>();
        revalidate();
        repaint();
    }

    public Dimension getPreferredSize() {
        int count = Math.max(1, pages.size());
        int width = (int) Math.ceil(pageFormat.getWidth() * zoomFactor) + 2 * GAP;
        int height = (int) Math.ceil(pageFormat.getHeight() * zoomFactor) * count + GAP * (count + 1);
        return new Dimension(width, height);
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            int pageWidth = (int) Math.ceil(pageFormat.getWidth() * zoomFactor);
            int pageHeight = (int) Math.ceil(pageFormat.getHeight() * zoomFactor);
            int x = Math.max(GAP, (getWidth() - pageWidth) / 2);
            for (int i = 0; i < pages.size(); i++) {
                int y = GAP + i * (pageHeight + GAP);
                g2.setColor(Color.WHITE);
                g2.fillRect(x, y, pageWidth, pageHeight);
                g2.setColor(Color.DARK_GRAY);
                g2.drawRect(x, y, pageWidth, pageHeight);
                Graphics2D page = (Graphics2D) g2.create();
                try {
                    page.clipRect(x, y, pageWidth, pageHeight);
                    page.translate(x, y);
                    page.scale(zoomFactor, zoomFactor);
                    pages.get(i).draw(page);
                } finally {
                    page.dispose();
                }
            }
        } finally {
            g2.dispose();
        }
    }

    // Pageable and Printable

    public int getNumberOfPages() {
        return pages.size();
    }

    public PageFormat getPageFormat(int pageIndex) {
        return pageFormat;
    }

    public Printable getPrintable(int pageIndex) {
        return this;
    }

    public int print(Graphics g, PageFormat format, int pageIndex) {
        if (pageIndex < 0 || pageIndex >= pages.size()) {
            return NO_SUCH_PAGE;
        }
        pages.get(pageIndex).draw((Graphics2D) g);
        return PAGE_EXISTS;
    }
}
