/*
 * Runs a modal Swing dialog, built once as a lazily created singleton, that lets the user create
 * or replace a named item or delete existing ones, for one of the kinds described by Type.
 * showDialog resets the static result fields and calls init, which rebuilds the per-call parts and
 * shows the dialog. The call blocks until create, deleteSelected, a cancel button or the window
 * close calls closeDialog. The outcome is returned as a status code and left in static fields that
 * callers read afterwards through getSelectedLayouts, getLayoutName and isReplace. Calls made off
 * the event thread are re-run on it with invokeAndWait.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.TextFieldUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.WindowConstants;

public final class LayoutDialog {

  /**
   * Status codes returned by showDialog; showDialog sets CANCEL before each show, so closing
   * without confirming anything returns 0.
   */
  public static final int STATUS_CANCEL = 0;
  public static final int STATUS_CREATE = 1;
  public static final int STATUS_DELETE = 2;

  /**
   * Volatile so the double-checked locking in getInstance sees a fully built instance.
   */
  private static volatile LayoutDialog singleton;

  private JLabel layoutNameLabel;
  /**
   * Package-private so LayoutDialogWindowListener can focus it and select its text when the window
   * opens.
   */
  JTextField layoutNameTextField;
  private JButton createButton;
  private JButton cancelButton1;
  private JButton allButton;
  private JButton noneButton;
  private JButton deleteButton;
  private JButton cancelButton2;
  private JTabbedPane tabbedPane;
  private JPanel tab1;
  private JPanel tab2;
  /**
   * Replaced by a new MulticheckBox in each init that has names; All, None and Delete are disabled
   * when there are none, so they never act on a stale list.
   */
  private MulticheckBox multicheckBox;
  private CenteredLabel centeredLabel;
  private String[] layoutNames;
  /**
   * The placeholder label or the scroll pane currently in tab2's center, kept so the next init can
   * remove it before adding its own.
   */
  private Component centerComponent;
  private JDialog dialog;
  private Type type;

  //in-out members
  private static String[] selectedLayouts;
  /**
   * Static, so each showDialog overwrites the previous call's results.
   */
  private static int status;
  private static String newLayoutName;
  private static boolean isReplace;
  /**
   * Holds the caller's optional custom panel below the name field; emptied on each init.
   */
  private JPanel additionalPane;

  /**
   * Compared case-insensitively by checkAgainstRestrictedNames.
   */
  private static final String[] INVALID_NAMES = new String[] {
    "[Customize...]",
    "[DELETE]",
    "[None]"
  };


  /**
   * Components and listeners are made once and reused for every show; only the JDialog and the
   * delete list are rebuilt per call.
   */
  private LayoutDialog() {
    createComponents();
    assignListeners();
  }


  private void createComponents() {
    layoutNameLabel = new JLabel();
    layoutNameTextField = TextFieldUtilities.
      createMaximumLengthTextField(40);

    createButton = new JButton("Create");
    ButtonIconLoader.loadIcon("create_filter.gif", createButton);
    cancelButton1 = ButtonIconLoader.createCancelButton();

    allButton = new JButton("All");
    ButtonIconLoader.loadIcon("all.gif", allButton);
    noneButton = new JButton("None");
    ButtonIconLoader.loadIcon("none.gif", noneButton);
    cancelButton2 = ButtonIconLoader.createCancelButton();
    deleteButton = new JButton("Delete");
    ButtonIconLoader.loadIcon("delete.gif", deleteButton);

    tabbedPane = new JTabbedPane();
    tab1 = new JPanel(new BorderLayout());
    tab2 = new JPanel(new BorderLayout());
    tabbedPane.add("Create/Replace", tab1);
    tabbedPane.add("Delete", tab2);

    JPanel pane = new JPanel(new BorderLayout());
    tab2.add(pane, BorderLayout.SOUTH);

    // The Delete tab's bottom strip has All/None on the west and Delete/Cancel on the east.
    JPanel allNoneButtonsPanel = new JPanel(new SpringLayout());
    JPanel bottomButtonsPanel = new JPanel(new SpringLayout());
    pane.add(allNoneButtonsPanel, BorderLayout.WEST);
    pane.add(bottomButtonsPanel, BorderLayout.EAST);

    allNoneButtonsPanel.add(allButton);
    allNoneButtonsPanel.add(noneButton);

    bottomButtonsPanel.add(deleteButton);
    bottomButtonsPanel.add(cancelButton2);

    LayoutUtilities.makeCompactGrid(bottomButtonsPanel, 1, 2, 0, 0, 5, 5);
    LayoutUtilities.makeCompactGrid(allNoneButtonsPanel, 1, 2, 0, 0, 5, 5);
    // Gap between the two button groups, half as wide as a cancel button; e.g. an 80x25 button
    // gives a 40x25 strut.
    Dimension buttonDimension = cancelButton2.getPreferredSize();
    JPanel strutPanel = new JPanel();
    strutPanel.setPreferredSize(new Dimension(buttonDimension.width / 2,
					      buttonDimension.height));
    pane.add(strutPanel, BorderLayout.CENTER);

    JPanel pane2 = new JPanel(new BorderLayout());
    tab1.add(pane2, BorderLayout.SOUTH);

    // The variable is reused for the Create tab's own Create/Cancel row; the Delete tab keeps the
    // panel made above.
    bottomButtonsPanel = new JPanel(new SpringLayout());
    pane2.add(bottomButtonsPanel, BorderLayout.EAST);
    bottomButtonsPanel.add(createButton);
    bottomButtonsPanel.add(cancelButton1);
    LayoutUtilities.makeCompactGrid(bottomButtonsPanel, 1, 2, 0, 0, 5, 5);

    allNoneButtonsPanel = new JPanel(new SpringLayout());
    allNoneButtonsPanel.add(layoutNameLabel);
    allNoneButtonsPanel.add(layoutNameTextField);
    // Two rows and one column, so the label stacks above the text field.
    LayoutUtilities.makeCompactGrid(allNoneButtonsPanel, 2, 1, 5, 0, 5, 5);

    tab1.add(allNoneButtonsPanel, BorderLayout.NORTH);

    additionalPane = new JPanel(new BorderLayout());
    additionalPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
    tab1.add(additionalPane, BorderLayout.CENTER);

    tab1.setBorder(BorderFactory.createEmptyBorder(15, 0, 0, 0));
    tab2.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));

    centeredLabel = new CenteredLabel();
  }


  private void assignListeners() {
    createButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	create();
      }
    });

    allButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	multicheckBox.selectAll();
      }
    });

    noneButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	multicheckBox.clearSelection();
      }
    });

    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	deleteSelected();
      }
    });

    // One listener serves both cancel buttons; it closes without touching status, which stays
    // STATUS_CANCEL.
    ActionListener cancelListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	closeDialog();
      }
    };

    cancelButton1.addActionListener(cancelListener);
    cancelButton2.addActionListener(cancelListener);
  }


  /**
   * Returns the stored spelling of the matched name, or null; e.g. "[none]" returns "[None]". A
   * null name throws NullPointerException.
   */
  public static String checkAgainstRestrictedNames(String name) {
    for (int i = 0; i < INVALID_NAMES.length; i++)
      if (name.equalsIgnoreCase(INVALID_NAMES[i]))
	return INVALID_NAMES[i];
    return null;
  }


  /**
   * Returns an error message or null. It relies on type, which init sets.
   */
  private String checkName(String name) {
    if (name.length() == 0)
      return "Please enter a " + type.littleName + " name.";

    String restrictedName = checkAgainstRestrictedNames(name);

    if (restrictedName != null)
      return type.bigName + "s cannot be named '" + restrictedName + "'.";

    return null;
  }


  private void create() {
    // The trimmed, and for upper-case-only types upper-cased, name is written back so the user
    // sees exactly the text that was checked.
    String layoutName = layoutNameTextField.getText().trim();

    if (type.upperCaseOnly)
      layoutName = layoutName.toUpperCase();

    layoutNameTextField.setText(layoutName);

    String errorMessage = checkName(layoutName);

    // On an invalid name the dialog stays open for another try.
    if (errorMessage != null) {
      JOptionPane.showMessageDialog(MainPTSFrame.getInstance(),
				    errorMessage, "Create Error",
				    JOptionPane.ERROR_MESSAGE);

      return;
    }

    // The type's default name matches case-sensitively, existing names case-insensitively; e.g.
    // for LAYOUTS, "DEFAULT LAYOUT" is a duplicate even if it is absent from layoutNames.
    boolean isDuplicate = type.defaultName.equals(layoutName);

    if (!isDuplicate)
      for (int i = layoutNames.length - 1; i >= 0; --i) {
        if (layoutNames[i].equalsIgnoreCase(layoutName)) {
          isDuplicate = true;
          break;
        }
      }

    if (isDuplicate) {
      int choice = JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(),
	"Overwrite '" + layoutName + "'?",
	"Replace " + type.bigName,
	JOptionPane.YES_NO_OPTION,
	JOptionPane.QUESTION_MESSAGE);

      // Answering No or closing the question returns to the dialog with no results set.
      if (choice != JOptionPane.YES_OPTION)
	return;
    }

    // Results are stored before closeDialog, so they are in place when the modal setVisible in
    // init returns.
    newLayoutName = layoutName;
    isReplace = isDuplicate;
    status = STATUS_CREATE;
    closeDialog();
  }


  private void deleteSelected() {
    String[] selectedItems = multicheckBox.getSelectedItems();
    String message;

    // An empty selection reports an error and keeps the dialog open.
    if (selectedItems.length == 0) {
      message = "No " + type.littleName + "s selected for removal.";
      JOptionPane.showMessageDialog(dialog, message, "Unable To Delete",
				    JOptionPane.ERROR_MESSAGE);

      return;
    }

    // One item is named in the question; several are counted, e.g. three layouts give "remove the
    // 3 selected layouts?".
    if (selectedItems.length == 1)
      message = "Are you sure you want to remove " + type.littleName + " '" +
        selectedItems[0] + "'?";
    else
      message = "Are you sure you want to remove the " + selectedItems.length +
        " selected " + type.littleName + "s?";

    int choice = JOptionPane.showConfirmDialog(dialog, message,
					       "Delete " + type.bigName +
					       "s",
					       JOptionPane.YES_NO_OPTION,
					       JOptionPane.QUESTION_MESSAGE);

    if (choice != JOptionPane.YES_OPTION)
      return;

    // Set only after a confirmed Yes; the selected names become the result read through
    // getSelectedLayouts.
    status = STATUS_DELETE;
    selectedLayouts = selectedItems;
    closeDialog();
  }


  /**
   * Must run on the event thread. The dialog is modal, so the final setVisible(true) blocks until
   * closeDialog hides it.
   */
  private void init(String currentName, String[] layoutNames, Type type,
                    JPanel panel) {
    // This overrides the empty array set by showDialog, so getSelectedLayouts returns null unless
    // a delete is confirmed.
    selectedLayouts = null;
    this.layoutNames = layoutNames;
    this.type = type;
    layoutNameLabel.setText("Please enter a name for this " +
			    type.littleName + ':');
    centeredLabel.setText("There are no " + type.littleName +
			  "s to remove.");
    additionalPane.removeAll();

    if (panel != null)
      additionalPane.add(panel, BorderLayout.NORTH);

    if (centerComponent != null)
      tab2.remove(centerComponent);

    // With no names, the Delete tab shows the "no ... to remove" label and its buttons are
    // disabled.
    if (layoutNames.length == 0) {
      allButton.setEnabled(false);
      noneButton.setEnabled(false);
      deleteButton.setEnabled(false);
      centerComponent = centeredLabel;
    }
    else {
      allButton.setEnabled(true);
      noneButton.setEnabled(true);
      deleteButton.setEnabled(true);
      multicheckBox = MulticheckBox.createMulticheckBox(layoutNames);
      multicheckBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      multicheckBox.getScrollPane().setBorder(
        BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(0, 0, 10, 5),
        BorderFactory.createEtchedBorder()
      ));

      centerComponent = multicheckBox.getScrollPane();
    }

    // A new modal dialog is made on each call. With DO_NOTHING_ON_CLOSE, the window's close button
    // goes through the listener to closeDialog.
    dialog = new JDialog(MainPTSFrame.getInstance(), type.bigName + "s", true);
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new LayoutDialogWindowListener(this));

    layoutNameTextField.setText(currentName);

    JPanel contentPane = (JPanel) dialog.getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(tabbedPane, BorderLayout.CENTER);

    tab2.add(centerComponent, BorderLayout.CENTER);
    // Sizing makes the height at least half the packed width; e.g. 400x150 becomes 400x200, while
    // 400x260 is kept.
    dialog.pack();
    Dimension dimension = dialog.getSize();
    int height = dimension.height;
    int width = dimension.width;
    int w = width / 2;
    height = Math.max(w, height);
    dialog.setSize(new Dimension(width, height));
    dialog.setLocationRelativeTo(MainPTSFrame.getInstance());
    dialog.setVisible(true);
  }


  /**
   * Double-checked locking on the class object, which classForName looks up once and caches in
   * classLiteralLayoutDialog.
   */
  private static LayoutDialog getInstance() {
    if (singleton == null)
      synchronized ((classLiteralLayoutDialog == null) ?
        (classLiteralLayoutDialog = classForName(
          "com.brirador.neuron.gui.LayoutDialog")) :
        classLiteralLayoutDialog) {
        // Checked again under the lock so two threads cannot both construct the instance.
        if (singleton == null)
          singleton = new LayoutDialog();
      }

    return singleton;
  }

  public static int showDialog(String currentLayout, String[] layoutNames,
                               Type type) {
    return showDialog(currentLayout, layoutNames, type, null);
  }

  public static int showDialog(final String currentLayout,
                               final String[] layoutNames,
                               final Type type,
                               final JPanel customPanel) {
    // Off the event thread: show the dialog on the event thread and wait for the user's choice.
    if (!EventQueue.isDispatchThread()) {
      Runnable runnable = new Runnable() {
	public void run() {
	  showDialog(currentLayout, layoutNames, type, customPanel);
	}
      };

      try {
	// Exceptions from the nested call are discarded.
	EventQueue.invokeAndWait(runnable);
      }
      catch (Throwable t) {}

      // The nested call's return value is dropped; its result is read from the static status it
      // left behind.
      return status;
    }

    // Defaults for this call; they stand if the user cancels.
    status = STATUS_CANCEL;
    selectedLayouts = new String[0];
    newLayoutName = "";
    getInstance().init(currentLayout, layoutNames, type, customPanel);
    return status;
  }


  /**
   * Shared by create, delete, both cancels and window closing. It resets to the Create tab for the
   * next show and disposes the per-call dialog, but never changes status.
   */
  final void closeDialog() {
    dialog.setVisible(false);
    tabbedPane.setSelectedComponent(tab1);
    dialog.dispose();
  }


  public static String[] getSelectedLayouts() {
    return selectedLayouts;
  }


  public static String getLayoutName() {
    return newLayoutName;
  }


  /**
   * Only create sets this, and showDialog does not reset it, so it is meaningful only after
   * STATUS_CREATE.
   */
  public static boolean isReplace() {
    return isReplace;
  }


  /**
   * Wraps the checked ClassNotFoundException in an error so it can be used inside the synchronized
   * expression.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class classLiteralLayoutDialog;

  /**
   * Describes one kind of item: singular and capitalized names used in messages, a default name
   * treated as already existing, and whether names are forced to upper case.
   */
  public static class Type {
    private final String littleName;
    private final String bigName;
    private final String defaultName;
    private final boolean upperCaseOnly;
    public static final Type LAYOUTS =
      new Type(false, "layout", "Layout", "DEFAULT LAYOUT");

    /**
     * Views are upper-cased in create before validation and the duplicate check.
     */
    public static final Type VIEWS = new Type(true, "view", "View", "NULL");

    public static final Type DIALOG_PROFILE =
      new Type(false, "profile", "Profile", "");

    private Type(boolean upperCaseOnly, String littleName,
                 String bigName, String defaultName) {
      this.upperCaseOnly = upperCaseOnly;
      this.littleName = littleName;
      this.bigName = bigName;
      this.defaultName = defaultName;
    }
  }
}
