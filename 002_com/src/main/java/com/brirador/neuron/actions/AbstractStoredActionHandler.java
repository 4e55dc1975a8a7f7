/*
 * Manages stored actions. Each one is a saved snapshot of an ActionRestorable's state tied to one
 * of its action IDs, and is shown as a button that replays it. Pressing the button restores the
 * snapshot into the restorable and then hands off to the restorable's own action. The button's
 * popup offers new, modify and delete. New and modify open this handler's page in the preferences
 * dialog, while saves and deletes run on a background thread with progress messages from the
 * storedaction bundle. An optional blotter ID is passed along to StoredActionManager for lookups,
 * saves and deletes.
 */
package com.brirador.neuron.actions;

import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.gui.ThreadFactoryProgressListener;
import com.brirador.neuron.gui.preferences.PreferenceNode;
import com.brirador.neuron.gui.preferences.PreferencesManager;
import com.brirador.ui.action.BasicAction;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.PopupUtilities;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class AbstractStoredActionHandler {

  public static final String CLASS_NAME = "AbstractStoredActionHandler";
  public static final String VERSION = "20070810154423000";

  protected static final String _IN  = ">";
  protected static final String _OUT = "<";

  /**
   * These are java.util.logging integer levels, where lower means more verbose. Comparing the
   * current level against them tells whether messages at that level would be logged.
   */
  private final static int LOG_FINE = Level.FINE.intValue();
  private final static int LOG_INFO = Level.INFO.intValue();
  private final static int LOG_WARNING = Level.WARNING.intValue();

  private final static ResourceBundleUtility resourceBundleUtility;

  private ActionRestorable actionRestorable;
  private JPopupMenu generalPopupMenu;

  private StoredActionsPrefsEditor storedActionsEditor;
  private PreferenceNode storedActionPreferenceNode;
  protected Object blotterId;

  private static int getLogLevelInt() {
    return Log.getLogLevel().intValue();
  }

  /**
   * Returns true when the current level is FINE or more verbose. isLogFineNot below requires it to
   * be strictly more verbose.
   */
  protected static boolean isLogFine() {
    return getLogLevelInt() <= LOG_FINE;
  }

  protected static boolean isLogFineNot() {
    return getLogLevelInt() < LOG_FINE;
  }

  protected static boolean isLogDebug() {
    return getLogLevelInt() <= 1;
  }

  protected static boolean isLogDebugNot() {
    return getLogLevelInt() < 1;
  }

  protected static boolean isLogInfo() {
    return getLogLevelInt() <= LOG_INFO;
  }

  protected static boolean isLogNotice() {
    return getLogLevelInt() <= 803;
  }

  protected static boolean isLogWarning() {
    return getLogLevelInt() <= LOG_WARNING;
  }

  static {
    // The static final bundle is loaded once here. All the save and delete progress messages come
    // from it.
    if (isLogDebug()) {
      Log.info(CLASS_NAME,"static","VERSION={0}", new String[] {VERSION});
    }
    resourceBundleUtility = ResourceBundleUtility.getInstance("storedaction");
  }

  /**
   * @param restorable a non-<code>null</code> reference to an <code>ActionRestorable</code> object.
   */
  public AbstractStoredActionHandler(ActionRestorable restorable) {
    // This form leaves blotterId null, so manager calls and getUniqueId see null.
    this(restorable, null);
  }

  /**
   * @param restorable a non-<code>null</code> reference to an <code>ActionRestorable</code> object.
   */
  public AbstractStoredActionHandler(ActionRestorable restorable, Object blotterId) {
    this.blotterId = blotterId;
    actionRestorable = restorable;

    // ACTION_NEW is an instance field initializer, which Java runs before this constructor body,
    // so getNewAction already returns a non-null action here.
    Action newAction = getNewAction();
    JMenuItem newMenuItem = new JMenuItem(newAction);

    generalPopupMenu = new JPopupMenu();
    generalPopupMenu.add(newMenuItem);

    // The editor and its preference node are built once per handler. customize later shows this
    // node and fills the editor.
    storedActionsEditor = new StoredActionsPrefsEditor(this, blotterId) ;
    storedActionPreferenceNode = new PreferenceNode("Order Actions",storedActionsEditor) ;
  }

  /**
   * Equivalent to <blockquote><code>getActionRestorable().getActions()</code></blockquote>
   * @return array of <code>Action</code> objects
   */
  public Action[] getActions() {
    return actionRestorable.getActions();
  }

  public String getRestorableType() {
    return actionRestorable.getRestorableType();
  }

  public Object getRestorableState() {
    return actionRestorable.saveState();
  }

  public PreferenceNode getPreferenceNode(){
    return storedActionPreferenceNode;
  }

  /**
   * Initialize the StoredActionListener with the stored actions of this handler's restorable type.
   * Each non-<code>null</code> stored action bean is passed to the listener as an added event.
   * Implementations that want to initialize the listener differently can override this method.
   */
  protected void initListener(StoredActionListener sal) {
    // The restorable type and the blotter ID together select which stored beans are fed to the
    // listener. Null beans in the list are skipped.
    String saType = actionRestorable.getRestorableType();
    StoredActionManager saManager = StoredActionManager.getInstance();
    List beanList = saManager.getStoredActionList(saType, blotterId);

    Iterator beanIter = beanList.iterator();
    while (beanIter.hasNext()) {
      StoredActionBean bean = (StoredActionBean) beanIter.next();
      if (bean != null) {
        StoredActionEvent sae = new StoredActionEvent(bean);
        sal.storedActionAdded(sae);
      }
    }
  }

  /**
   * Uses the title, background, and foreground colors of the stored action bean to create a
   * button that runs the action associated with the bean on the actionRestorable.  The button
   * also has a popup menu that allows customizing and deleting of the button.
   *
   * @param saBean stored action bean.  Cannot be <code>null</code>.
   * @return non-<code>null</code> button
   */
  protected AbstractButton createButton(StoredActionBean saBean) {
    JButton button = ButtonUtil.createThinButton();
    button.setBackground(saBean.getBackgroundColor());
    button.setForeground(saBean.getForegroundColor());

    Font baseFont = button.getFont();
    // For example, a 12-point font becomes 14.4-point bold.
    float newSize = baseFont.getSize2D() * 1.2F;
    Font boldFont = baseFont.deriveFont(Font.BOLD, newSize);
    button.setFont(boldFont);

    Action restoreAction = createRestoreAction(saBean);
    // setAction copies the action's properties, including its icon, onto the button. The icon can
    // therefore only be cleared after this call, when the bean hides it.
    button.setAction(restoreAction);
    if (!saBean.isIconVisible()) {
      button.setIcon(null);
    }

    JPopupMenu popupMenu = createButtonPopupMenu(saBean);
    PopupUtilities.addPopupMenu(button, popupMenu);

    return button;
  }

  public void customize(StoredActionBean saBean) {
    // The preferences page is shown first and then the editor is filled. A null bean here comes
    // from the New action.
    PreferencesManager.getInstance().displayPreferences(storedActionPreferenceNode.getID());
    storedActionsEditor.init(saBean);
  }
  /**
   * Creates an action from the actionRestorable with the name and state from the stored action bean.
   * The returned shell action restores the state into the actionRestorable before the delegate runs.
   *
   * @param saBean stored action bean.  Cannot be <code>null</code>.
   * @return action from which a button or menu can be built, or <code>null</code> if the
   *         actionRestorable has no action for the bean's action id
   */
  protected Action createRestoreAction(StoredActionBean saBean) {
    Action delegateAction = actionRestorable.getAction(saBean.getActionID());
    if (delegateAction == null) return null;

    // The state is captured as final so the anonymous shell action restores this same snapshot
    // each time it fires.
    final Object state = saBean.getState();

    Action shellAction = new ShellAction(delegateAction) {
      public void preActionPerformed(ActionEvent ae) throws Exception {
        // A false result from restoreState becomes an exception out of preActionPerformed.
        if (!  getActionRestorable().restoreState(state))
          throw new Exception("Unable to restore state for stored action.");
      } // preActionPerformed()
    };
    // The button or menu shows the user's chosen name, not the delegate's name.
    shellAction.putValue(Action.NAME, saBean.getUserName());
    return shellAction;

  }

  public JPopupMenu getPopupMenu() {
    return generalPopupMenu;
  }

  /**
   * Each button gets its own menu, whose modify and delete entries act on that button's bean. The
   * New entry uses the shared ACTION_NEW.
   */
  private JPopupMenu createButtonPopupMenu(StoredActionBean saBean) {
    Action newAction = getNewAction();
    JMenuItem newMenuItem = new JMenuItem(newAction);

    Action modifyAction = getModifyAction(saBean);
    JMenuItem modifyMenuItem = new JMenuItem(modifyAction);

    Action deleteAction = getDeleteAction(saBean);
    JMenuItem deleteMenuItem = new JMenuItem(deleteAction);

    JPopupMenu popupMenu = new JPopupMenu();
    popupMenu.add(newMenuItem);
    popupMenu.add(modifyMenuItem);
    popupMenu.add(deleteMenuItem);

    return popupMenu;
  }

  private Action getDeleteAction(StoredActionBean saBean) {
    return new DeleteAction(saBean);
  }

  private Action getModifyAction(StoredActionBean saBean) {
    return new CustomizeAction(saBean);
  }

  /**
   * The same instance serves the general popup and every button popup.
   */
  private Action getNewAction() {
    return ACTION_NEW;
  }


  /**
   * @return the action restorable this handler was created with.
   */
  protected ActionRestorable getActionRestorable() {
    return actionRestorable;
  }

  // -------------------------------------------------------------------------
  // Stored action persistence
  // -------------------------------------------------------------------------

  protected static void runSave(StoredActionBean[] beans) {
    runSave(beans,null);
  }

  protected static void runSave(final StoredActionBean[] beans,final Object blotterId) {
    // A null or empty array does nothing: no thread is started and no message is shown.
    final int beanCount = (beans == null) ? 0 : beans.length;
    if (beanCount == 0) {
      return;
    }

    final String runningMsg;
    final String successMsg;
    final String failureMsg;
    // With one bean, the messages name it by user name and ID. With several, they carry only the
    // count.
    if (beanCount == 1) {
      StoredActionBean bean = beans[0];
      String[] replace = new String[] {bean.getUserName(), bean.getID()};

      runningMsg = resourceBundleUtility.getMessage("save_single_running", replace);
      successMsg = resourceBundleUtility.getMessage("save_single_success", replace);
      failureMsg = resourceBundleUtility.getMessage("save_single_failure", replace);
    }
    else {
      String[] replace = new String[] {String.valueOf(beans.length)};

      runningMsg = resourceBundleUtility.getMessage("save_multiple_running", replace);
      successMsg = resourceBundleUtility.getMessage("save_multiple_success", replace);
      failureMsg = resourceBundleUtility.getMessage("save_multiple_failure", replace);
    }

    Runnable runnable = new Runnable() {
      public void run() {
        StoredActionManager actionMgr = StoredActionManager.getInstance();
        for (int i = 0; i < beanCount; i++) {
          StoredActionBean bean = beans[i];
          String savedID = actionMgr.saveAction(bean,blotterId);
          // A null ID stops the loop at that bean, leaving later beans unsaved. Earlier saves are
          // not undone here.
          if (savedID == null)
            throw new RuntimeException("Unable to save stored action: " + bean);
        }
      } // run()
    };
    // The work runs on a new thread from ThreadFactory, so this method returns as soon as the
    // thread starts.
    runWithProgress(runnable, runningMsg, successMsg, failureMsg);
  }

  protected static void runDelete(final StoredActionBean[] beans) {
    runDelete(beans,null);
  }

  protected static void runDelete(final StoredActionBean[] beans,final Object blotterId) {
    final int beanCount = (beans == null) ? 0 : beans.length;
    if (beanCount == 0) {
      return;
    }

    final String runningMsg;
    final String successMsg;
    final String failureMsg;
    if (beanCount == 1) {
      StoredActionBean bean = beans[0];
      String[] replace = new String[] {bean.getUserName(), bean.getID()};

      runningMsg = resourceBundleUtility.getMessage("delete_single_running", replace);
      successMsg = resourceBundleUtility.getMessage("delete_single_success", replace);
      failureMsg = resourceBundleUtility.getMessage("delete_single_failure", replace);
    }
    else {
      String[] replace = new String[] {String.valueOf(beanCount)};

      runningMsg = resourceBundleUtility.getMessage("delete_multiple_running", replace);
      successMsg = resourceBundleUtility.getMessage("delete_multiple_success", replace);
      failureMsg = resourceBundleUtility.getMessage("delete_multiple_failure", replace);
    }

    Runnable runnable = new Runnable() {
      public void run() {
        StoredActionManager actionMgr = StoredActionManager.getInstance();
        for (int i = 0; i < beanCount; i++) {
          StoredActionBean bean = beans[i];
          boolean success = actionMgr.deleteAction(bean,blotterId);
          // As with saving, the first failed delete stops the loop, and later beans are left in
          // place.
          if (!success)
            throw new RuntimeException("Unable to delete stored action: " + bean);
        }
      } // run()
    };
    runWithProgress(runnable, runningMsg, successMsg, failureMsg);
  }

  private static void runWithProgress(Runnable runnable, String runningMsg, String successMsg, String failureMsg) {
    ThreadFactoryProgressListener listener = new ThreadFactoryProgressListener(runningMsg, successMsg, failureMsg, false);
    Thread thread = ThreadFactory.getInstance().createThread(runnable, listener);
    thread.start();
  }

  private final Action ACTION_NEW = new CustomizeAction();

  /**
   * Deletes its single bean through runDelete, using the enclosing handler's blotter ID.
   */
  private class DeleteAction extends BasicAction {
    private StoredActionBean[] saBeans;
    public DeleteAction(StoredActionBean saBean) {
      super("storedaction.action.delete");
      saBeans = new StoredActionBean[] {saBean};
    }

    public void actionPerformed(ActionEvent ae) {
      runDelete(saBeans,blotterId);
    } // actionPerformed(ActionEvent)
  } // class DeleteAction

  private class CustomizeAction extends BasicAction {
    private StoredActionBean saBean;
    public CustomizeAction() {
      this(null);
    }

    public CustomizeAction(StoredActionBean saBean) {
      // The label's resource key depends on whether a bean is given: "new" without one, "modify"
      // with one.
      super(saBean == null ? "storedaction.action.new" : "storedaction.action.modify");
      this.saBean = saBean;
    }

    public void actionPerformed(ActionEvent ae) {
      customize(saBean);
    } // actionPerformed(ActionEvent)
  } // class CustomizeAction

  /**
   * Returns null when the handler was built with the one-argument constructor.
   */
  public Object getUniqueId(){
    return blotterId;
  }

} // class AbstractStoredActionHandler
