/*
 * Scroll pane that shows or hides itself as the bottom part of a given split pane and keeps the
 * divider position between a hide and the next show. The changes run on the event thread, waiting
 * for it when called from elsewhere.
 */
package com.brirador.neuron.gui;

import java.awt.EventQueue;

import javax.swing.JSplitPane;

public class AbstractSplitPanel
    extends javax.swing.JScrollPane {

  private JSplitPane parentSplitPane;
  /**
   * Stays -1 until the panel is first hidden, which marks that no divider position is saved yet.
   */
  private int oldDividerLocation = -1;
  private boolean isVisible;

  public AbstractSplitPanel(JSplitPane parentSplitPane) {
    this.parentSplitPane = parentSplitPane;
  }

  protected void setVisibility(final boolean v) {
    // Off the event thread, the call blocks until it has run there; any failure is rethrown as a
    // RuntimeException.
    if (!EventQueue.isDispatchThread()) {
      try {
        EventQueue.invokeAndWait(new Runnable() {
          public void run() {
            setVisibility(v);
          }
        });
      }
      catch (Exception ex) {
        throw new RuntimeException(ex);
      }
      return;
    }

    final JSplitPane splitPane = parentSplitPane;
    if (v) {
      splitPane.setBottomComponent(this);
      // A saved position is reused only when it lies within range; otherwise the divider goes to
      // 60% of the split. For example, a saved 300 with a maximum of 250 falls back to 0.6.
      if (oldDividerLocation >= 0 &&
          oldDividerLocation < splitPane.getMaximumDividerLocation()) {
        splitPane.setDividerLocation(oldDividerLocation);
      }
      else {
        splitPane.setDividerLocation(0.6);
      }
    }
    else {
      // The position is saved only while a bottom component is present, so hiding twice keeps the
      // first value.
      if (splitPane.getBottomComponent() != null) {
        this.oldDividerLocation = splitPane.getDividerLocation();
        splitPane.remove(this);
      }
    }

    // One-touch arrows show only while the panel is visible.
    splitPane.setOneTouchExpandable(v);
    this.isVisible = v;
  }

  public boolean isPaneVisible() {
    return this.isVisible;
  }
}
