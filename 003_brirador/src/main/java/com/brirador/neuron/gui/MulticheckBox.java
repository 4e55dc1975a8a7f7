package com.brirador.neuron.gui;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

/**
 * Set of checkboxes laid out in columns inside a scroll pane. Instances come only from the factory
 * methods.
 */
public final class MulticheckBox
{

  private JCheckBox[] checkBoxArray;
  private JPanel panel;
  private JScrollPane scrollPane;
  private ColumnsLayout columnsLayout;

  /**
   * Private constructor. Only called using factory method.
   */
  private MulticheckBox()
  {
    // empty body
  }

  /**
   * Factory method that creates a multicheck box based on a String array of items.
   *
   * @param items String[] array of items
   * @return MulticheckBox the MulticheckBox instance
   */
  public static MulticheckBox createMulticheckBox(String[] items)
  {
    // create the multicheck box instance
    MulticheckBox multicheckBox = new MulticheckBox();

    // create and initialize JCheckBox array
    multicheckBox.checkBoxArray = new JCheckBox[items.length];
    // One checkbox per item, with the item string as its text, in array order.
    for (int i = 0, n = items.length; i < n; i++)
    {
      multicheckBox.checkBoxArray[i] = new JCheckBox(items[i]);
    }

    // do internal initialization
    multicheckBox.init();

    return multicheckBox;
  }
  
  /**
   * Factory method that creates a multicheck box based on a Collection of items.
   *
   * @param items Collection collection of items
   * @return MulticheckBox the MulticheckBox instance
   */
  public static MulticheckBox createMulticheckBox(Collection items)
  {
    // create the multicheck box instance
    MulticheckBox multicheckBox = new MulticheckBox();

    // create and initialize JCheckBox array
    multicheckBox.checkBoxArray = new JCheckBox[items.size()];
    // Items must be Strings or the cast fails. Iteration order sets the array order, and the size
    // is read once, so the collection must not change during the loop.
    Iterator iter = items.iterator();
    for (int i = 0, n = items.size(); i < n; i++)
    {
      multicheckBox.checkBoxArray[i] = new JCheckBox((String)iter.next());
    }

    // do internal initialization
    multicheckBox.init();

    return multicheckBox;
  }
  
  /**
   * The border goes on the inner panel, not on the scroll pane.
   */
  public void setBorder(Border _border){
    this.panel.setBorder(_border);
  }

  /**
   * Performs internal initialization.
   */
  private void init()
  {
    // set up panel, column layout and scroll pane
    panel = new JPanel();
    columnsLayout = new ColumnsLayout(panel, 20, 4);
    scrollPane = ColumnsLayout.createColumnsScrollPane(panel, columnsLayout);

    // iterate checkbox array and add to panel
    for (int i = 0, n = checkBoxArray.length; i < n; i++)
    {
      // All boxes are added before sort runs, so it sees the full set.
      panel.add(checkBoxArray[i]);
    }

    // sort the panel and lay out components
    columnsLayout.sort();
  }

  /**
   * Selects all check boxes.
   */
  public void selectAll()
  {
    // Direction does not matter here; each box is set independently.
    for (int i = checkBoxArray.length - 1; i >= 0; i--)
    {
      checkBoxArray[i].setSelected(true);
    }
  }

  /**
   * Remove selection from all check boxes.
   */
  public void clearSelection()
  {
    for (int i = checkBoxArray.length - 1; i >= 0; i--)
    {
      checkBoxArray[i].setSelected(false);
    }
  }

  /**
   * Returns selected items as String array.
   *
   * @return String[] items
   */
  public String[] getSelectedItems()
  {
    ArrayList selectedItems = new ArrayList();
    for (int i = 0, n = checkBoxArray.length; i < n; i++)
    {
      if (checkBoxArray[i].isSelected())
      {
        selectedItems.add(checkBoxArray[i].getText());
      }
    }
    
    // Returns an empty array, never null, when nothing is ticked. The order follows the creation
    // order of the boxes.
    return (String[])selectedItems.toArray(new String[selectedItems.size()]);
  }

  /**
   * Returns the scroll pane.
   *
   * @return JScrollPane the scroll pane
   */
  public JScrollPane getScrollPane()
  {
    return scrollPane;
  }

  /**
   * Shows a multicheck box sample.
   */
  public static void main(String[] args)
  {
    // The sample UI is built on the event dispatch thread.
    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        // create the frame
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        // create 100 items
        String[] items = new String[100];
        for (int i = 0, n = items.length; i < n; i++)
        {
          // Single digits are zero-padded, so 5 becomes "Item #05" and every label has two digits.
          items[i] = "Item #" + (i < 10 ? "0" : "") + i;
        }

        // create the multi check box
        final MulticheckBox multicheckBox = MulticheckBox.createMulticheckBox(items);
        JPanel contentPanel = (JPanel)frame.getContentPane();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(multicheckBox.getScrollPane(), BorderLayout.CENTER);

        // create buttons
        JPanel buttonPanel = new JPanel(new FlowLayout());
        JButton all = new JButton("All");
        JButton none = new JButton("None");
        JButton display = new JButton("Display");
        all.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            multicheckBox.selectAll();
          }
        });
        none.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            multicheckBox.clearSelection();
          }
        });
        display.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            String[] items = multicheckBox.getSelectedItems();
            for (int i = 0; i < items.length; i++)
            {
              System.out.println(items[i]);
            }
          }
        });
        buttonPanel.add(all);
        buttonPanel.add(none);
        buttonPanel.add(display);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

        // show frame
        frame.setSize(640, 480);
        frame.setVisible(true);
      }
    });
  }

}
