/*
 * Builds a progress monitor that also serves as a thread factory listener for a basket import.
 * When the task reports an exception, the monitor is closed, the caller's action listener is
 * notified with the given action command, and the exception message is shown in an error dialog.
 */
package com.aldavio.utils.gui;

import com.brirador.neuron.client.ThreadFactoryEvent;
import com.brirador.neuron.client.ThreadFactoryListener;
import com.brirador.neuron.gui.ThreadFactoryProgressMonitor;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ThreadFactoryUtil
{
  public static ThreadFactoryListener getBasketImportThreadFactoryExceptionListener(final Component parent, String message, final String note,
    String title, final ActionListener listener, final String actionCommand)
  {
    return new ThreadFactoryProgressMonitor(parent, message, note, title)
    {
      public void exception(ThreadFactoryEvent event)
      {
        // The Swing work is queued to the event dispatch thread, because nothing here fixes which
        // thread reports the exception.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            progressMonitor.close();
            // The event has the progress monitor as its source and id 0, so the listener can tell
            // it apart only by its action command.
            listener.actionPerformed(new ActionEvent(progressMonitor, 0, actionCommand));
            MultiMonitorOptionPane.showMessageDialog(parent, event.getException().getMessage(), "Import Error", JOptionPane.ERROR_MESSAGE);
          }
        });
      }
    };
  }
}
