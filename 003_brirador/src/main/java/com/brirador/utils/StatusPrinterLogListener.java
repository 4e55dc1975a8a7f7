/*
 * Answers every exception report with the status report from StatusGatherer, printed to standard
 * error or logged at level ALL through the given logger. The message and throwable passed in are
 * not used, and the plain write calls produce nothing.
 */
package com.brirador.utils;

import com.brirador.neuron.gui.AlertViewer;
import com.brirador.utils.logging.LogLevel;

import java.util.logging.Logger;

public class StatusPrinterLogListener implements LogListener {
  public void displayException(String message, Throwable t) {
    String content = StatusGatherer.getInstance().toString();
    System.err.print(content);
  }

  public void displayException(Throwable t) {
    String content = StatusGatherer.getInstance().toString();
    System.err.print(content);
  }

  public int getLogLevel() {
    return 0;
  }

  public void write(String message) {
  }

  public void writeln(String message) {
  }

  public void displayException(Throwable t, Logger logger) {
    String content = StatusGatherer.getInstance().toString();
    try {
      logger.log(LogLevel.ALL, content);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void emergency(String message) {
    try {
      // Alert display failures are swallowed so that the following writeln call still runs.
      AlertViewer.getInstance().addMessage(message);
    }
    catch (Exception e) {}
    this.writeln(message);
  }
}
