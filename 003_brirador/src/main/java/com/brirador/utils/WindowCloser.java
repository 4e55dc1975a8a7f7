/*
 * Window listener that disposes the wrapped window as soon as the user asks to close it.
 */
package com.brirador.utils;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloser extends WindowAdapter {
  private Window  theWindow;

  public WindowCloser(Window window) {
    theWindow = window;
  }

  public void windowClosing(WindowEvent e) {
    theWindow.dispose();
  }

}
