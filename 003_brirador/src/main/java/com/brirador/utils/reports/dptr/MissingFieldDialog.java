/*
 * Shows a modal dialog that asks the user to pick a value from a table of choices. The combo box
 * shows display text, and OK maps the chosen item back to its stored value. OK or Cancel records
 * the result and hides the dialog, which ends the caller's blocking show call. Closing the window
 * by other means does nothing. The checkbox state tells the caller whether to reuse the answer for
 * later fields with the same choices.
 */
package com.brirador.utils.reports.dptr;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.Fields;
import com.brirador.utils.gui.ButtonIconLoader;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Popup dialog used to display required field values for missing ones in
 *  the tickets (such as Rule80A or the ProgramTradingCode)
 *
 *
 */
class MissingFieldDialog extends JDialog {
  /**
   * Stays null until OK is pressed, and Cancel sets it back to null. Callers treat null as a
   * missing value.
   */
  private String returnValue;
  private boolean useForEveryField;

  public String getValue() {
    return returnValue;
  }

  public boolean useForEveryField() {
    return useForEveryField;
  }

  /** Creates new form MissingFieldDialog */
  public MissingFieldDialog(String title, String desc, final String values[][], String selection) {
    // The dialog is modal over the main frame, which makes show block until a button hides it.
    super(MainPTSFrame.getInstance(), true);
    setTitle(title);
    // The window's close button is disabled, so every result comes from OK or Cancel.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    final JComboBox combo = new JComboBox(Fields.getDisplayItems(values));
    // The stored value passed in is turned into its display text so that the matching item starts
    // out selected.
    combo.setSelectedItem(Fields.getDisplay(values, selection));

    final JCheckBox check = new JCheckBox();
    JPanel checkPanel = new JPanel();
    checkPanel.add(new JLabel("Use for all empty fields of this type"));
    checkPanel.add(check);

    JButton OKButton = ButtonIconLoader.createOKButton();
    OKButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The display text is mapped back to the stored value before it is handed to the caller.
        returnValue = Fields.getValue(values, (String)combo.getSelectedItem());
        useForEveryField = check.isSelected();
        setVisible(false);
      }
    });

    JButton CancelButton = ButtonIconLoader.createCancelButton();
    CancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Cancel also clears the reuse flag, so a cancelled answer is never cached.
        returnValue = null;
        useForEveryField = false;
        setVisible(false);
      }
    });

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(OKButton);
    buttonPanel.add(CancelButton);

    JPanel contentPanel = new JPanel(new GridLayout(0, 1, 6, 6));
    contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(6, 6, 6, 6)));
    contentPanel.add(new JLabel(desc));
    contentPanel.add(combo);
    contentPanel.add(checkPanel);

    JPanel pane = new JPanel(new BorderLayout());
    pane.add(contentPanel, BorderLayout.NORTH);
    pane.add(buttonPanel, BorderLayout.SOUTH);
    setContentPane(pane);

    pack();
    setLocationRelativeTo(getParent());
  }

}
