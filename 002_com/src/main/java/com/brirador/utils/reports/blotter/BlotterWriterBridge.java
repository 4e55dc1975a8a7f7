/*
 * Publicly exposes two package-private BlotterWriter methods, passing arguments straight through.
 */
package com.brirador.utils.reports.blotter;

import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.preview.ReportPane;

import java.awt.Component;

public class BlotterWriterBridge
{
	public static void printReport(Component parent, ReportPane reportPane) 
	{
		// Returns at once; the print dialog and printing run on a new thread.
		BlotterWriter.printReport(parent, reportPane);
	}

	public static JFreeReport createJReport(BlotterReportConfig reportConfig)
	{
		return BlotterWriter.createJReport(reportConfig);
	}
}
