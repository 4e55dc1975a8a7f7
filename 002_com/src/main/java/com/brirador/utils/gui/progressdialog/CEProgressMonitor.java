package com.brirador.utils.gui.progressdialog;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The progress of a job: a current value between min and max and a status text. Listeners are
 * told of every change; the job is finished once current equals max. The job starts at 0 with
 * start, so a monitor whose min equals max is not finished before it ends.
 */
public class CEProgressMonitor {

  private final int min;
  private final int max;
  private final int milliSecondsToWait;
  private boolean indeterminate;
  private int current = 0;
  private String status = "";
  private String note;
  private String title;

  private final List listeners = new ArrayList();

  public CEProgressMonitor(int min, int max, boolean indeterminate, int milliSecondsToWait) {
    this.min = min;
    this.max = max;
    this.indeterminate = indeterminate;
    this.milliSecondsToWait = milliSecondsToWait;
  }

  public int getMin() {
    return min;
  }

  public int getMax() {
    return max;
  }

  public synchronized int getCurrent() {
    return current;
  }

  public synchronized String getStatus() {
    return status;
  }

  public boolean isIndeterminate() {
    return indeterminate;
  }

  public void setIndeterminate(boolean indeterminate) {
    this.indeterminate = indeterminate;
    fireStateChanged();
  }

  /**
   * How long the job may run before a progress dialog is shown.
   */
  public int getMilliSecondsToWait() {
    return milliSecondsToWait;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Starts the job at 0 with the given status.
   */
  public void start(String status) {
    synchronized (this) {
      this.current = 0;
      this.status = status;
    }
    fireStateChanged();
  }

  /**
   * Moves the job to current; a null status keeps the previous one.
   */
  public void setCurrent(String status, int current) {
    synchronized (this) {
      if (status != null) {
        this.status = status;
      }
      this.current = current;
    }
    fireStateChanged();
  }

  public void addChangeListener(ChangeListener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  public void removeChangeListener(ChangeListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  /**
   * Listeners are called on the caller's thread, from a copy of the list, so they may remove
   * themselves.
   */
  protected void fireStateChanged() {
    Object[] copy;
    synchronized (listeners) {
      copy = listeners.toArray();
    }
    ChangeEvent event = new ChangeEvent(this);
    for (int i = 0; i < copy.length; i++) {
      ((ChangeListener) copy[i]).stateChanged(event);
    }
  }
}
