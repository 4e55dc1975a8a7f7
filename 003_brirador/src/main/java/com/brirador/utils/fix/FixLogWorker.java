/*
 * Runs the viewer's log parse in the worker's construct step, then hands the parsed outbound and
 * inbound ticket lists to showResult in finished.
 */
package com.brirador.utils.fix;

import com.brirador.utils.gui.SwingWorker;

class FixLogWorker
    extends SwingWorker
{
  private final FixViewer fixViewer;

  FixLogWorker(FixViewer fixViewer)
  {
    this.fixViewer = fixViewer;
  }

  public Object construct()
  {
    fixViewer.process();
    return null;
  }

  public void finished()
  {
    fixViewer.showResult(
        fixViewer.outboundTicketList,
        fixViewer.inboundTicketList);
  }
}
