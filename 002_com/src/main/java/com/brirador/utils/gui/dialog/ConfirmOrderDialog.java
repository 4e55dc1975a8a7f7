/*
 * Shows a modal dialog with a read-only table of order rows above three buttons and reports which
 * button was pressed. The constructors build the dialog over the given frame or dialog, and init
 * lays out the table and buttons inside a JOptionPane. Pressing a button stores its label as the
 * option pane's value, and that value change disposes the dialog. Meanwhile show, which blocks in
 * setVisible while the modal dialog is open, then returns that label.
 */
package com.brirador.utils.gui.dialog;

import com.brirador.utils.gui.ImageLoader;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ConfirmOrderDialog implements ActionListener
{
  public static final String EXECUTE = "Execute";
  public static final String MODIFY = "Modify";
  public static final String CANCEL = "Cancel";
  /**
   * OPTIONS and ICONS line up by index, so each button gets the label and the icon at its own
   * position.
   */
  public static final String[] OPTIONS = {EXECUTE, MODIFY, CANCEL};
  public static final Icon[] ICONS = {ImageLoader.loadAsIcon("images/icons/16x16/media_play_green.png"), ImageLoader.loadAsIcon("images/icons/refresh.gif"),
      ImageLoader.loadAsIcon("images/icons/16x16/delete.png")};
  private final JPanel panel = new JPanel(new BorderLayout());
  private final JDialog dialog;
  private JOptionPane optionPane;
  private final JTable table = new JTable();
  private final Component parent;

  public ConfirmOrderDialog(final JFrame frame, final String[] header, final Object[][] data)
  {
    this.parent = frame;
    this.dialog = new AldavioJDialog(frame, "Confirm Order", true);
    init(header, data);
  }

  public ConfirmOrderDialog(final JDialog dialog, final String[] header, final Object[][] data)
  {
    this.parent = dialog;
    this.dialog = new AldavioJDialog(dialog, "Confirm Order", true);
    init(header, data);
  }

  private void init(final String[] header, final Object[][] data)
  {
    if (header == null)
    {
      throw new IllegalArgumentException("header cannot be null.");
    }
    // The model refuses every edit, so the table only displays the data.
    this.table.setModel(new NonEditableModel(data, header));
    this.table.setPreferredScrollableViewportSize(new Dimension(350, 100));
    // With auto-resize off, columns keep their own widths, and the scroll pane scrolls sideways
    // when they overflow the 350 by 100 viewport.
    this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    panel.add(new JScrollPane(table), BorderLayout.CENTER);

    final JButton[] buttons = new JButton[OPTIONS.length];
    for (int i = 0; i < buttons.length; i++)
    {
      // A null icon gives a text-only button.
      if (ICONS[i] != null)
      {
        buttons[i] = new JButton(OPTIONS[i], ICONS[i]);
      } else
      {
        buttons[i] = new JButton(OPTIONS[i]);
      }
      buttons[i].addActionListener(this);
    }

    // Because custom buttons are passed as the options, they replace the buttons that
    // YES_NO_OPTION would otherwise add.
    optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null, buttons);
    dialog.setContentPane(optionPane);
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    dialog.addWindowListener(new WindowAdapter()
    {
      // With this handler doing nothing, closing the window just disposes the dialog; no button
      // sets a value, so show returns the string form of JOptionPane's uninitialized value.
      public void windowClosing(final WindowEvent we)
      {
      }
    });

    // Close the dialog once a button has set the option pane's value
    optionPane.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(final PropertyChangeEvent e)
      {
        final String prop = e.getPropertyName();

        // Only a value change from this option pane while the dialog is showing closes it, and
        // disposing the modal dialog lets show continue past setVisible.
        if (dialog.isVisible() && (e.getSource() == optionPane) && (prop.equals(JOptionPane.VALUE_PROPERTY)))
        {
          dialog.dispose();
        }
      }
    });
  }

  /**
   * Changes the table's viewport size; call it before show, since pack sizes the dialog from it.
   */
  public void setSize(final int width, final int height)
  {
    this.table.setPreferredScrollableViewportSize(new Dimension(width, height));
  }

  public String show()
  {
    dialog.pack();
    dialog.setLocationRelativeTo(parent);
    dialog.setVisible(true);
    return optionPane.getValue().toString();
  }

  public void actionPerformed(final ActionEvent ae)
  {
    if (ae.getSource() instanceof JButton)
    {
      // The button's label becomes the value, so show returns one of EXECUTE, MODIFY or CANCEL.
      optionPane.setValue(((JButton) ae.getSource()).getText());
    }
  }

  private class NonEditableModel extends DefaultTableModel
  {
    public NonEditableModel(final Object[][] data, final String[] header)
    {
      super(data, header);
    }

    public boolean isCellEditable(final int row, final int column)
    {
      return false;
    }
  }
}
