package com.brirador.neuron.gui.components.smfhints.configuration;

import com.brirador.ui.SwingUtil;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The base class for all editors that display a popup window to receive an
 * update.
 */
abstract class AbstractEditorPanel extends JPanel {

  private static final long serialVersionUID = 0L;

  protected JDialog popupWindow;
  protected Component parentComponent;
  protected int panelHeight;

  /**
   * A simple constructor
   * 
   * @param parent The parent component for the sub classes
   */
  public AbstractEditorPanel(Component parent) {
    parentComponent = parent;
    setBorder(BorderFactory.createRaisedBevelBorder());
  }

  /**
   * Displays a popup dialog containing this editor panel.
   */
  protected void displayWindow() {
    // The dialog is built once and reused, so later calls only move it and show it again.
    if (popupWindow == null) {
      // The dialog is modal, so showing it blocks this method until the dialog is hidden.
      popupWindow = new AldavioJDialog(SwingUtil.getAncestorFrame(parentComponent), true);
      popupWindow.setUndecorated(true);
      popupWindow.setContentPane(this);
      popupWindow.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
      popupWindow.pack();
      Dimension size = popupWindow.getPreferredSize();
      popupWindow.setPreferredSize(new Dimension(size.width, panelHeight));
      popupWindow.setResizable(false);
    }

    // position this window just below the parent component, with its right
    // edge aligned to the right edge of the parent component
    Rectangle bounds = parentComponent.getBounds();
    // The parent must be showing on screen, because getLocationOnScreen throws otherwise.
    Point location = parentComponent.getLocationOnScreen();
    int x = location.x + bounds.width;
    int y = location.y + bounds.height;
    Dimension windowSize = popupWindow.getSize();
    // For example, a parent at x=100 that is 200 wide with a 385-wide window gives x = 300 - 385 =
    // -85.
    x -= windowSize.width;
    popupWindow.setLocation(new Point(x, y));

    // now display it
    popupWindow.setVisible(true);
  }

  /**
   * Dismiss (hide) the window
   */
  protected void dismissWindow() {
    if (popupWindow != null) {
      // Hiding the modal dialog lets the blocked displayWindow call return.
      popupWindow.setVisible(false);
    }
  }

  /**
   * Updates the display component with the data provided as input. The input
   * needs to be validated before updating the display as this method is called
   * by the property.
   * 
   * @param data The input object to 'display'
   */
  public abstract void updateDisplay(Object data);
}
