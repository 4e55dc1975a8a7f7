/*
 * Stand-in for ReportConfiguration of JFreeReport 0.8 (com.jrefinery.report.util): the settings of report
 * processing. This stand-in logs nothing, so logging stays off whatever is set.
 */
package com.jrefinery.report.util;

public class ReportConfiguration {

    private static final ReportConfiguration GLOBAL = new ReportConfiguration();

    private boolean disableLogging;

    public ReportConfiguration() {
    }

    /** The settings every report starts from. */
    public static ReportConfiguration getGlobalConfig() {
        return GLOBAL;
    }

    public void setDisableLogging(boolean disableLogging) {
        this.disableLogging = disableLogging;
    }
}
