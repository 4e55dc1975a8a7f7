/*
 * Shows a modal dialog that lists the given strings as check boxes and returns the texts the user
 * ticked. showDialog resets the static checkBoxes and checkedItems lists, then builds the dialog,
 * whose constructor blocks in setVisible(true) until OK or Cancel disposes it. OK copies the text
 * of each selected box into checkedItems. Cancel leaves the list empty, so the caller gets an
 * empty list after a cancel or for an empty input list. All and None only change the boxes.
 */
package com.brirador.neuron.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class MultiSelectDialog extends JDialog
{

  /**
   * Set from the constructor's list on each showDialog call and read by addComponents.
   */
  private static List elements; // list of elements

  private static List checkBoxes; // list of checkboxes

  private JButton okButton;

  private JButton cancelButton;

  private JButton allButton;

  private JButton noneButton;

  /**
   * The result list that showDialog returns once the modal dialog closes.
   */
  private static ArrayList checkedItems;

  private MultiSelectDialog(Frame parent, String string, List list){
    super(parent, string, true); // it's a modal dialog

    elements = list;

    // An empty list skips building and showing, so showDialog returns at once with nothing
    // checked; this also makes sure checkBoxes.get(0) in addComponents exists.
    if(elements.size()==0) return;

    // Must run before addListeners, which attaches handlers to the buttons created here.
    addComponents();
    addListeners();

    setLocationRelativeTo(parent);

    setResizable(true);
    // The dialog is modal, so this call returns only after a button handler hides it.
    setVisible(true);
  }

  public static ArrayList showDialog(Frame parent, String string, List list){

    checkBoxes = new ArrayList();
    checkedItems = new ArrayList();

    // The instance is not kept; the result comes back only through the static checkedItems.
    new MultiSelectDialog(parent, string, list);

    return checkedItems;

  }

  public void addListeners(){

    okButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        // Collects the texts in list order before the dialog is hidden, because hiding it lets
        // showDialog return.
        for(int i=0; i<checkBoxes.size(); i++){
          JCheckBox cb = (JCheckBox)checkBoxes.get(i);
          if(cb.isSelected())
            checkedItems.add(cb.getText());
        }
        MultiSelectDialog.this.setVisible(false);
        MultiSelectDialog.this.dispose();
      }
    });

    cancelButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        MultiSelectDialog.this.setVisible(false);
        MultiSelectDialog.this.dispose();
      }
    });

    allButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        for(int i=0; i<checkBoxes.size(); i++){
          JCheckBox cb = (JCheckBox)checkBoxes.get(i);
          cb.setSelected(true);
        }
      }
    });

    noneButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        for(int i=0; i<checkBoxes.size(); i++){
          JCheckBox cb = (JCheckBox)checkBoxes.get(i);
          cb.setSelected(false);
        }
      }
    });
  }

  public void addComponents() {

    Container contentPane = this.getContentPane();
    ((JPanel)contentPane).setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));

    JPanel checkBoxPanel = new JPanel();
    checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.Y_AXIS));
    checkBoxPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    checkBoxPanel.setBackground(Color.white);


    // add check boxes to checkboxpanel
    int maxCheckBoxWidth = 0;
    for(int i=0; i<elements.size(); i++){

      JCheckBox cb = new JCheckBox((String) elements.get(i));
      cb.setBackground(Color.white);
      cb.setFont(new Font("Dialog", Font.PLAIN, 12));
      // Shrinks each box's preferred height by 10 pixels so the rows sit closer together.
      cb.setPreferredSize(new Dimension((int)cb.getPreferredSize().getWidth(),
                                        (int)cb.getPreferredSize().getHeight()-10)); // hack

      if(cb.getPreferredSize().getWidth()>maxCheckBoxWidth)
        maxCheckBoxWidth = (int)cb.getPreferredSize().getWidth();
      checkBoxes.add(cb);
      checkBoxPanel.add(cb);
    }

    JScrollPane cbpScrollPane = new JScrollPane(checkBoxPanel);

    double p = 7.0;
    // Sizes the scroll area to about seven rows of the first box's height, at a fixed width of 300
    // pixels.
    int height = (int)(p*((JCheckBox)checkBoxes.get(0)).getPreferredSize().getHeight());
    int width = 300;
    cbpScrollPane.setPreferredSize(new Dimension(width, height));

    JPanel lowerPanel = new JPanel(new BorderLayout());

    JPanel okPanel = new JPanel();
    okButton = new JButton("OK");
    cancelButton = new JButton("Cancel");
    okPanel.add(okButton);
    okPanel.add(cancelButton);

    JPanel allPanel = new JPanel();
    allButton = new JButton("All");
    noneButton = new JButton("None");
    allPanel.add(allButton);
    allPanel.add(noneButton);

    lowerPanel.add(allPanel, BorderLayout.WEST);
    lowerPanel.add(okPanel, BorderLayout.EAST);

    contentPane.add(cbpScrollPane, BorderLayout.CENTER);
    contentPane.add(lowerPanel, BorderLayout.SOUTH);


    // Sizes the dialog to the preferred sizes set above before the constructor shows it.
    pack();
  }

}
