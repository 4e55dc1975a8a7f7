/*
 * Shows one button for the selected entry of a fixed Action array, next to a small arrow button
 * whose popup menu lists every action; picking a menu entry selects that action. The constructor
 * builds the parts, pins the action button to the widest size any action needs, hooks listeners
 * and selects the first action. setSelectedAction binds the chosen action to the action button,
 * clicks it when autoExecute is on, and reports a change to item listeners as a DESELECTED then a
 * SELECTED event. The component's enabled state follows the selected action, while the arrow stays
 * enabled as long as any action is enabled.
 */
package com.brirador.ui;

import com.brirador.ui.action.BasicAction;
import com.brirador.ui.icon.IconUtil;
import com.brirador.ui.icon.AldavioIconFactory;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ColoredButton;
import com.brirador.utils.gui.Orientation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MultiActionButton extends JComponent implements ItemSelectable
{
  private static final String _IN = ">";
  private static final String _OUT = "<";

  private final static String CLASS_NAME = "MultiActionButton";
  private final static String VERSION = "20070614150829000";
  static
  {
    if(Log.getLogLevel().intValue() <= 2)
      Log.info(CLASS_NAME, "static", "VERSION={0}", new String[]{VERSION});
  }

  /**
   * Fired by setTextDisplayed; the listener from registerWidthListener reacts to it by resizing.
   */
  public static final String TEXT_DISPLAYED_CHANGED_PROPERTY = "textDisplayed";
  public static final String ENABLED_CHANGED_PROPERTY = "enabled";

  /**
   * The array order is the popup order, and the first entry is the initial selection.
   */
  private Action[] actions;
  /**
   * Null until the constructor's last step. After that it is one of actions, because
   * setSelectedAction ignores anything else and setActions falls back to actions[0].
   */
  private Action selectedAction;
  private boolean textDisplayed = true;
  /**
   * May be null, as the one-argument constructor passes; it goes to ColoredButton unchanged.
   */
  private Color enabledBgColor;

  private AbstractButton showPopupButton;
  private ColoredButton actionButton;
  private JPopupMenu popupMenu;

  /**
   * When true, each setSelectedAction call clicks the action button, except the restore inside
   * configureWidth.
   */
  private boolean autoExecute = false;
  
  /** Creates a new instance of MultiActionButton */
  public MultiActionButton(Action[] actions)
  {
    this(actions, null);
  }

  public MultiActionButton(Action[] actions, Color enabledBgColor)
  {
    // An empty array is rejected because the constructor ends by selecting actions[0].
    if(actions == null || actions.length == 0)
      throw new IllegalArgumentException("Supplied Action[] may not be null or of zero length.");

    this.enabledBgColor = enabledBgColor;
    this.actions = actions;
    createGUI();
    layoutComponents();
    // Measuring needs both buttons already laid out, because the width is read from this
    // component's preferred size. autoExecute is still false here and no item listener exists yet,
    // so the selection at the end neither clicks nor fires.
    configureWidth();

    registerWidthListener();
    registerEnableListener();
    
    setSelectedAction(this.actions[0]);
  }
  
  private void createGUI()
  {
    actionButton = new ColoredButton(enabledBgColor);
    ButtonUtil.makeThin(actionButton);

    showPopupButton = createShowPopupButton(ACTION_SHOW_POPUP);

    JMenuItem[] menuItems  = createMenuItems(actions);
    popupMenu = createPopupMenu(menuItems); 
  }
  
  private void layoutComponents()
  {
    setLayout(new BorderLayout(2, 0));
    add(actionButton, BorderLayout.CENTER);
    add(showPopupButton, BorderLayout.EAST);
  }
  
  private void configureWidth()
  {
    // This is null during construction; the restore below is then a no-op because
    // containsAction(null) is false, and the constructor's own selection binds actions[0]
    // afterwards.
    Action savedAction = getSelectedAction();

    // The fixed size from an earlier run is cleared so that each measurement reflects the bound
    // action.
    actionButton.setPreferredSize(null);
    
    // take maximum width of all button sizes as width
    int maxWidth = 0;
    for(int i=0; i<actions.length; i++)
    {
      actionButton.setAction(actions[i]);
      if(!isTextDisplayed())
        actionButton.setText("");
      // This reads this component's preferred width, not the action button's alone. For three
      // actions measuring 80, 120 and 95, maxWidth ends at 120.
      maxWidth = Math.max(maxWidth, getPreferredSize().width);
    }

    // Only the width is replaced; the height comes from the action bound last. Using the same size
    // for preferred, minimum and maximum stops the layout from changing when the selection
    // switches.
    Dimension prefDim = getPreferredSize();
    prefDim.width = maxWidth;
    actionButton.setPreferredSize(prefDim);
    actionButton.setMinimumSize(prefDim);
    actionButton.setMaximumSize(prefDim);

    // The restore goes through setSelectedAction with autoExecute off for it, so toggling
    // textDisplayed does not click the selected action. No item event fires because the action is
    // unchanged.
    boolean savedAutoExecute = autoExecute;
    autoExecute = false;
    setSelectedAction(savedAction); // reset to original action
    autoExecute = savedAutoExecute;
  }

  private static AbstractButton createShowPopupButton(Action action)
  {
    JButton button = new JButton(action);

    // setup button
    button.setText(null);
    button.setBorder(BorderFactory.createEmptyBorder());
    button.setFocusable(false);
    button.setContentAreaFilled(false);
    button.setRolloverEnabled(true);
    
    Icon icon = AldavioIconFactory.getOption(Orientation.SOUTH);
    Icon disabledIcon = IconUtil.createDisabledIcon(icon, button);
    button.setIcon(icon);
    button.setDisabledIcon(disabledIcon);

    return button;
  }
  
  private JMenuItem[] createMenuItems(Action[] actions)
  {
    int actionCount = actions.length;
    JMenuItem[] menuItems = new JMenuItem[actionCount];
    for(int i=0; i<actionCount; i++)
    {
      final Action action = actions[i];
      JMenuItem menuItem = createMenuItem(action);
      menuItems[i] = menuItem;
    }
    return menuItems;
  }
  
  /**
   * The wrapper only selects toSelectAction; it does not run it. Name, icon and tooltip are copied
   * once here, and enabled state is not copied, so later changes on the original action do not
   * reach the menu item.
   */
  private JMenuItem createMenuItem(final Action toSelectAction)
  {
    Action menuItemAction = new AbstractAction()
    {
      public void actionPerformed(ActionEvent ae)
      {
        setSelectedAction(toSelectAction);
      }
    };

    String name = (String)toSelectAction.getValue(Action.NAME);
    Icon icon = (Icon)toSelectAction.getValue(Action.SMALL_ICON);
    String tooltip = (String)toSelectAction.getValue(Action.SHORT_DESCRIPTION);
    
    menuItemAction.putValue(Action.NAME, name);
    menuItemAction.putValue(Action.SMALL_ICON, icon);
    menuItemAction.putValue(Action.SHORT_DESCRIPTION, tooltip);
    
    return new JMenuItem(menuItemAction);
  }

  private static JPopupMenu createPopupMenu(JMenuItem[] menuItems)
  {
    JPopupMenu popupMenu = new JPopupMenu();

    for (int i = 0; i < menuItems.length; i++)
      popupMenu.add(menuItems[i]);
    
    return popupMenu;
  }
  
  private void registerEnableListener()
  {
    // One listener is shared by all actions. A null property name stands for several changed
    // properties at once, so it is treated as a possible enabled change. Each call adds a new
    // listener to the given actions.
    PropertyChangeListener listener = new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent pce)
      {
        String propName = pce.getPropertyName();
        if(propName == null || propName.equals("enabled"))
        {
          actionEnableChange();
        }
      }
    };

    for(int i=0; i<actions.length; i++)
    {
      actions[i].addPropertyChangeListener(listener);
    }
  }

  private void registerWidthListener()
  {
    // Hiding text narrows each button, so every toggle of textDisplayed recomputes the width.
    PropertyChangeListener listener = new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent pce)
      {
        configureWidth();
      }
    };
    
    addPropertyChangeListener(TEXT_DISPLAYED_CHANGED_PROPERTY, listener);
  }

  
  public void addItemListener(ItemListener il)
  {
    // This uses JComponent's shared listenerList, keyed by the ItemListener class.
    listenerList.add(ItemListener.class, il);
  }

  public void removeItemListener(ItemListener il)
  {
    listenerList.remove(ItemListener.class, il);
  }
  
  public Object[] getSelectedObjects()
  {
    // This always returns a single-element array.
    return new Action[] { getSelectedAction() };
  }

  protected void fireActionSelected(Action oldAction, Action newAction)
  {
    // don't fire event if nothing changed
    if(oldAction == newAction)
      return;
    
    // When nobody listens, no events are built.
    int listenerCount = listenerList.getListenerCount(ItemListener.class);
    if (listenerCount <= 0)
      return;

    fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, oldAction, ItemEvent.DESELECTED));
    fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, newAction, ItemEvent.SELECTED));
  }

  protected void fireItemEvent(ItemEvent itemEvent)
  {
    // The loop walks from last to first, so the listener added most recently is notified first.
    EventListener[] listeners = listenerList.getListeners(ItemListener.class);
    for (int i = listeners.length - 1; i >= 0; i--)
    {
      ItemListener itemListener = (ItemListener) listeners[i];
      itemListener.itemStateChanged(itemEvent);
    }
  }

  private void showSelectActionPopup()
  {
    // The popup opens at the left edge, one pixel below the preferred height rather than the
    // actual height; a preferred height of 22 puts it at y = 23.
    int yPos = getPreferredSize().height + 1;
    popupMenu.show(this, 0, yPos);
  }

  /**
   * Example: if the selected action A is disabled and action B is enabled, the component is
   * disabled but the arrow stays enabled, so the user can still switch to B.
   */
  private void actionEnableChange()
  {
    boolean anyEnabled = false;
    
    for(int i=0; i<actions.length; i++)
    {
      Action thisAction = actions[i];
      boolean thisEnabled = thisAction.isEnabled();
      if(thisAction == selectedAction) // current action is enabled/disabled - update own enabled state
      {
        setEnabled(thisEnabled);
      }
      if(thisEnabled)
        anyEnabled = true;
    }

    ACTION_SHOW_POPUP.setEnabled(anyEnabled);
  }

  /**
   * The check uses identity (==), not equals.
   */
  private boolean containsAction(Action action)
  {
    if(action == null)
      return false;
    
    for(int i=0; i<actions.length; i++)
      if(action == actions[i]) return true;
    return false;
  }
  
  public Action getSelectedAction()
  {
    return selectedAction;
  }

  /**
   * A null action or one not in actions is ignored silently. The text is cleared after setAction
   * because setAction restores the action's name. With autoExecute on, picking the already
   * selected action clicks it again, while the item event fires only on an actual change.
   */
  public void setSelectedAction(Action action)
  {
    if(!containsAction(action))
      return;
    
    Action oldAction = selectedAction;
    selectedAction = action;
    actionButton.setAction(selectedAction);
    if (!isTextDisplayed())
      actionButton.setText("");

    if(isAutoExecute())
      actionButton.doClick();
    
    fireActionSelected(oldAction, selectedAction);
  }

  public boolean isAutoExecute()
  {
    return autoExecute;
  }

  public void setAutoExecute(boolean autoExecute)
  {
    this.autoExecute = autoExecute;
  }

  public boolean isTextDisplayed()
  {
    return textDisplayed;
  }

  public void setTextDisplayed(boolean textDisplayed)
  {
    boolean oldValue = this.textDisplayed;
    this.textDisplayed = textDisplayed;
    // A boolean property change fires only when the value differs, so setting the same value does
    // not trigger configureWidth.
    firePropertyChange(TEXT_DISPLAYED_CHANGED_PROPERTY, oldValue, textDisplayed);
  }

  /**
   * Instance field initializers run before the constructor body, so this is already set when
   * createGUI passes it to the arrow button. Its enabled state is driven by actionEnableChange.
   */
  private final Action ACTION_SHOW_POPUP = new BasicAction("multiaction.action.select_action")
    {
      public void actionPerformed(ActionEvent ae)
      {
        showSelectActionPopup();
      }
    };

  public Action[] getActions()
  {
    // This returns the internal array itself, not a copy.
    return actions;
  }
  public void setActions(Action[] pActions)
  {
    // The menu, the enable listener, the enabled state and the width follow the new actions. A
    // selection not among them moves to the first action, reported to item listeners but not run.
    Action oldAction = selectedAction;
    actions = pActions;
    popupMenu = createPopupMenu(createMenuItems(actions));
    // pActions must be non-null and, if the old selection is not in it, non-empty, because
    // actions[0] is read.
    registerEnableListener();
    if(!containsAction(selectedAction))
      selectedAction = actions[0];
    // selectedAction was assigned directly, so it is configureWidth's restore step that binds the
    // new selection to the action button.
    configureWidth();
    actionEnableChange();
    fireActionSelected(oldAction, selectedAction);
  }
}
