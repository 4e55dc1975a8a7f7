package com.brirador.utils.gui.progressdialog;

import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The modal dialog that will be shown by the {@link CEProgressUtil} when a 
 * {@link CEProgressMonitor} that it is monitoring takes too long to complete.
 */
class CEProgressDialog extends AldavioJDialog implements ChangeListener {
  /**
   * The text label showing the current 'status' of the {@link CEProgressMonitor}.
   */
  private JLabel statusLabel;

  /**
   * Extra text 'note' that an application can write to
   * give info about its own internal state at the moment.
   */
  private JLabel noteLabel;

  /**
   * The progress bar that is synched with the {@link CEProgressMonitor}, visually
   * showing its progress below the {@link #statusLabel}.
   */
  private JProgressBar progressBar;

  /**
   * The {@link CEProgressMonitor} being used to monitor the job's progress.
   */
  private CEProgressMonitor monitor;

  /** The minimum allowed value for this object's progress bar. */
  private int min;

  /** The maximum allowed value for this object's progress bar. */
  private int max;

  /**
   * The Frame variant titles the dialog "Progress"; both are modal, so setVisible(true) blocks the
   * caller until the dialog is disposed.
   */
  public CEProgressDialog(Frame owner, CEProgressMonitor monitor, int min, int max) throws HeadlessException {
    super(owner, "Progress", true);
    this.min = min;
    this.max = max;
    init(monitor);
  }

  public CEProgressDialog(Dialog owner, CEProgressMonitor monitor, int min, int max) throws HeadlessException {
    super(owner, true);
    this.min = min;
    this.max = max;
    init(monitor);
  }

  public void setNote(String note) {
    noteLabel.setText(note);
  }

  @Override
  public void stateChanged(final ChangeEvent ce) {
    // Monitor events may arrive on a worker thread; the call is re-posted to the event dispatch
    // thread before any Swing component is touched.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          stateChanged(ce);
        }
      });
      return;
    }

    if (monitor.getCurrent() != monitor.getMax()) {
      statusLabel.setText(monitor.getStatus());
      if (!monitor.isIndeterminate()) {
        progressBar.setValue(monitor.getCurrent());
      }
    } else {
      // Reaching max disposes the dialog; the window close button is disabled in init.
      dispose();
    }

  }

  private void init(CEProgressMonitor monitor) {
    this.monitor = monitor;
    createComponents();
    drawLayout();

    // Equal min and max give no measurable range, so the bar is hidden and only the labels show.
    if (min != max) {
      // We allow dynamic changing of this value, so don't assume that the monitor is always indeterminate for the
      // duration of its life
      if (monitor.isIndeterminate()) {
        progressBar.setIndeterminate(true);
      } else {
        progressBar.setValue(monitor.getCurrent());
      }
    } else {
      progressBar.setVisible(false);
    }

    statusLabel.setText(monitor.getStatus());

    // The user cannot close the dialog while the job runs.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    // Registered last so stateChanged never runs before the labels and bar exist.
    monitor.addChangeListener(this);
  }

  private void createComponents() {
    statusLabel = new JLabel();
    noteLabel = new JLabel();
    // The range given here is replaced by min and max just below.
    progressBar = new JProgressBar(0, monitor.getMax());
    progressBar.setMinimum(min);
    progressBar.setMaximum(max);

    if (min == max) {
      progressBar.setVisible(false);
    }
  }

  private void drawLayout() {

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8)); // top, left, bottom, right
    JLabel iconLabel = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));
    // Three rows: status, note, then the progress bar, with 4 pixels between rows.
    JPanel centerPanel = new JPanel(new GridLayout(3, 1, 0, 4));
    centerPanel.setBorder(BorderFactory.createEmptyBorder(14, 14, 14, 14));
    centerPanel.add(statusLabel);
    centerPanel.add(noteLabel);
    centerPanel.add(progressBar);

    mainPanel.add(iconLabel, BorderLayout.WEST);
    mainPanel.add(centerPanel, BorderLayout.CENTER);

    getContentPane().add(mainPanel, BorderLayout.CENTER);
  }
}
