/*
 * Creates progress monitors that show a modal progress dialog only if the job is still unfinished
 * after a delay. The factory attaches a MonitorListener to the new monitor. On the first change
 * that leaves the monitor unfinished, the listener builds the dialog and starts a one-shot timer.
 * If the timer fires first, the dialog is shown. If the monitor reaches its maximum first, the
 * timer is stopped and the dialog is never shown.
 */
package com.brirador.utils.gui.progressdialog;

import com.brirador.utils.Log;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CEProgressUtil {

  static class MonitorListener implements ChangeListener, ActionListener {
    private CEProgressMonitor monitor;
    private Window owner;
    private Timer timer;
    private CEProgressDialog dialog;

    public MonitorListener(Window owner, CEProgressMonitor monitor) {
      this.owner = owner;
      this.monitor = monitor;
    }

    private void initializeStatusDialog() {
      // Swing components must be built on the event thread; invokeAndWait blocks the calling
      // thread until the dialog exists, so the timer is only created after that.
      if (!EventQueue.isDispatchThread()) {
        try {
          EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
              initializeStatusDialog();
            }
          });
        } catch (InterruptedException e) {
          Log.error(getClass().getName(), "initializeStatusDialog", e);
        } catch (InvocationTargetException e) {
          Log.error(getClass().getName(), "initializeStatusDialog", e);
        }
        return;
      }

      if (owner instanceof Frame) {
        dialog = new CEProgressDialog((Frame)owner, monitor, monitor.getMin(), monitor.getMax());
      } else {
        dialog = new CEProgressDialog((Dialog)owner, monitor, monitor.getMin(), monitor.getMax());
      }
      dialog.setNote(monitor.getNote());
      dialog.setTitle(monitor.getTitle());
      dialog.pack();
      dialog.setLocationRelativeTo(null);
    }

    @Override
    public void stateChanged(ChangeEvent ce) {
      CEProgressMonitor monitor = (CEProgressMonitor)ce.getSource();
      if (monitor.getCurrent() != monitor.getMax()) {
        // The null timer marks the first unfinished change; later progress updates must not
        // rebuild the dialog or restart the delay.
        if (timer == null) {
          initializeStatusDialog();
          timer = new Timer(monitor.getMilliSecondsToWait(), this);
          timer.setRepeats(false);
          timer.start();
        }
      } else {
        if (timer != null && timer.isRunning()) {
          timer.stop();
        }
        monitor.removeChangeListener(this);
      }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // The listener detaches first because the dialog follows the monitor itself and disposes on
      // completion; setVisible blocks here because the dialog is modal.
      monitor.removeChangeListener(this);
      dialog.setVisible(true);
    }

  }

  public static CEProgressMonitor createModalProgressMonitor(Component owner, int max) {
    // Both min and max are set to max, so the dialog hides its bar and shows only the status and
    // note, after 500 ms.
    return createModalProgressMonitor(owner, max, max, false, 500, "Processing", "Please wait...");
  }

  public static CEProgressMonitor createModalProgressMonitor(Component owner, int min, int max,
      boolean indeterminate, int milliSecondsToWait, String title, String note) {  
    CEProgressMonitor monitor = new CEProgressMonitor(min, max, indeterminate, milliSecondsToWait);
    monitor.setNote(note);
    monitor.setTitle(title);

    Window window;
    if (owner instanceof Window)
      window = (Window)owner;
    else
      window = SwingUtilities.getWindowAncestor(owner);
    monitor.addChangeListener(new MonitorListener(window, monitor));


    return monitor;
  }

}
