/*
 * Public entry points that forward to BlotterWriter's package-private printReport and
 * createJReport, so code outside this package can print a ReportPane or build a report definition.
 */
package com.brirador.utils.reports.blotter;

import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.preview.ReportPane;

import java.awt.Component;

public class BlotterWriterBridge {
    public static void printReport(Component parent, ReportPane pane) {
        BlotterWriter.printReport(parent, pane);
    }

    public static JFreeReport createJReport(BlotterReportConfig config) {
        return BlotterWriter.createJReport(config);
    }
}
