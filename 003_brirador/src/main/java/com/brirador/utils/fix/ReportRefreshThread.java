package com.brirador.utils.fix;

import com.brirador.utils.reports.blotter.BlotterReportConfig;

/**
 * A thread that refreshes the dialog's report preview in the background.
 */
class ReportRefreshThread extends Thread
{
    private final BlotterReportConfig reportConfig;
    private final FixViewReportConfigDialog dialog;
    
    ReportRefreshThread(FixViewReportConfigDialog dialog,
    		BlotterReportConfig reportConfig)
    {
        super();
        this.dialog = dialog;
    	this.reportConfig = reportConfig;
    }

    public void run()
    {
    	// Runs off the event thread. refreshPreviewPane hands the finished pane back to the event
    	// thread itself.
    	dialog.refreshPreviewPane(reportConfig);
    }
}
