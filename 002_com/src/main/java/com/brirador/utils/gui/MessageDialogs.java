package com.brirador.utils.gui;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.StringUtils;

import java.awt.Component;
import java.util.List;

import javax.swing.Box;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

/**
 * Public interface for popping up message dialogs
 */
public class MessageDialogs {
  // Vertical space between labels and list
  private final static int VERTICAL_GAP = 6;

  /**
   * May be invoked on non AWT threads
   * @param message
   * @param title
   * @param messageType
   */
  public static void display(final Object message, final String title, final int messageType) {
    // The dialog is parented on the main frame.
    display(MainPTSFrame.getInstance(), message ,title, messageType);
  }

  public static void display(final Component parent, final Object message, final String title, final int messageType) {
    // Off the event thread, the call re-posts itself and returns at once without waiting for the
    // dialog.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          display(parent, message, title, messageType);
        }
      });
      return;
    }
    AldavioJOptionPane.showMessageDialog(parent, message, title, messageType);
  }

  /**
   * Displays a message dialog with a message up top and list under that.
   * Must be invoked on AWT thread.
   * @param itemList List of items to display
   * @param message String to display above the list
   * @param title Dialog title
   * @param messageType One of the JOptionPane enums.
   */
  public  static void displayList(List itemList, String message, String title, int messageType) {
    displayList(MainPTSFrame.getInstance(), itemList, message, title, messageType);
  }

  /**
   * Displays a message dialog with a message up top and list under that.
   *
   * List display items are the result of the item's toString. If an item is of
   * the Throwable's class, then the error message itself is displayed.
   *
   *
   * @param parent Component to parent the dialog on
   * @param itemList List of items to display
   * @param message String to display above the list
   * @param title Dialog title
   * @param messageType One of the JOptionPane enums.
   */
  public  static void displayList(Component parent, List itemList, String message, String title, int messageType) {
    Object[] messages = new Object[itemList.size()];
    for(int i=0; i < itemList.size(); i++) {
      Object item = itemList.get(i);
      // Items must not be null, since toString is called on each. A blank throwable message is
      // replaced with a fixed hint.
      if(item instanceof Throwable) { // display error message instead of stack trace
        String errorMessage =  ((Throwable)item).getMessage();
        if (StringUtils.isNullOrWhitespace(errorMessage))
          errorMessage = "Please look logs for details";
        messages[i] = errorMessage;
      } else {
        messages[i] = item.toString();
      }
    }
    // The scroll pane caps the list at JList's visible row count, so long lists scroll instead of
    // growing the dialog.
    JList jList = new JList(messages);
    JScrollPane scrollPane = new JScrollPane(jList);
    // The option pane stacks the array entries vertically: message, gap, then list.
    Object[] object = {
      message,
      Box.createVerticalStrut(VERTICAL_GAP),
      scrollPane
    };
    display(parent, object, title, messageType);
  }

  /**
   * Displays a message dialog with a message up top and tree to the bottom.
   * Must be invoked on AWT thread.
   *
   * Tree root is not visible.
   *
   * @param root
   * @param message
   * @param title
   * @param messageType
   */
  public static void displayTree(TreeNode root, String message, String title, int messageType) {
    displayTree(MainPTSFrame.getInstance(), root, message, title, messageType);
  }

  /**
   * Displays a message dialog with a message up top and tree to the bottom.
   * Must be invoked on AWT thread.
   *
   * Tree root is not visible.
   *
   * @param parent
   * @param root
   * @param message
   * @param title
   * @param messageType
   */
  public static void displayTree(Component parent, TreeNode root, String message, String title, int messageType) {
    JTree jTree = new JTree(root);
    jTree.setRootVisible(false);
    JScrollPane scrollPane = new JScrollPane(jTree);
    // The vertical bar is always shown so the pane's width does not shift as nodes expand or
    // collapse.
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    Object[] object = {
      message,
      Box.createVerticalStrut(VERTICAL_GAP),
      scrollPane
    };
    display(parent, object, title, messageType);
  }
}
