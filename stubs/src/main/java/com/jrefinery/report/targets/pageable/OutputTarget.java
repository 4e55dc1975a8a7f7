/*
 * Stand-in for OutputTarget of JFreeReport 0.8 (com.jrefinery.report.targets.pageable): where a
 * PageableReportProcessor sends the pages of a report.
 */
package com.jrefinery.report.targets.pageable;

import com.jrefinery.report.util.ReportConfiguration;

public interface OutputTarget {

    /** Takes the settings of the report. */
    void configure(ReportConfiguration configuration);

    void open() throws Exception;

    /** Takes the next page. */
    void printPage(ReportPage page) throws Exception;

    /** Ends the output. */
    void close() throws Exception;
}
