package com.brirador.utils.gui;

import com.brirador.utils.Log;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * Get settings for specific GUI components by id. The following
 * get methods are available: getName, getToolTip, getIcon,
 * getMnemonic, and getMnemonicIndex.
 * <P>
 * Objects can be initialized from settings - see createXXX methods.
 *
 * @see com.brirador.utils.gui.ComponentSettings.DisplayOption
 */
public final class ComponentSettings
{
  /**
   * Default name to return if no loaded mapping is found.
   */
  private static final String UNKNOWN_ITEM = "???";

  /**
   * Signature used to find a public setText(String) method by reflection.
   */
  private static final Class[] SET_TEXT_PARAMS = { 
    String.class
  };
  
  /**
   * The component is normal.
   */
  public static final String DISPLAY_OPTION_VISIBLE = "0";
  /**
   * The component is disabled and its state will not change
   * when its containing layout is enabled.
   */
  public static final String DISPLAY_OPTION_ALWAYS_DISABLED = "1";
  /**
   * The component is invisible and its state will not change
   * when its containing layout is enclosed in a container which is then
   * made visible.
   */
  public static final String DISPLAY_OPTION_ALWAYS_HIDDEN = "2";

  /**
   * Prefix for matching constraint keys.
   */
  private String parentKey;

  /**
   * Shared by all instances. If the static load failed this stays null, and every lookup then
   * returns its default, because getString and getInt catch everything.
   */
  private static PropertyResourceBundle resourceBundle;
  /**
   * Maps ids of components to ComponentDisplayOption
   * instances containing the component instance and the display option, such
   * as DisplayOption.ALWAYS_HIDDEN.
   */
  private static Map idToComponentDisplayOptionMap;

  private static final String RESOURCE_BUNDLE_BASE_NAME = "resources";
  private static final String RESOURCE_BUNDLE_URI = "resourcebundles/";

  /**
   * Failures are logged, not thrown, so the class still loads and the lookups fall back to
   * defaults.
   */
  static
  {
    try
    {
      idToComponentDisplayOptionMap = new HashMap();	
      loadResourceBundle();
    }
    catch (Throwable t)
    {
      Log.logException(5, t);
    }
  }

  /**
   * parentKey must not be null.
   */
  private ComponentSettings(String parentKey) 
  {
    this.parentKey = parentKey;
    // Ensures one separating dot: "buttons" + "ok.icon" gives "buttons.ok.icon", and "buttons." is
    // not doubled. An empty prefix stays empty, so keys are used as given.
    if (parentKey.length() > 0 && !parentKey.endsWith("."))
    {
      this.parentKey += ".";
    }
  }

  /**
   * Return a new instance of this class to operate 
   * with keys prefixed with the given key.
   * @param parentKey The prefix to place before the given keys when looking up
   *                  strings in the resource bundle.
   * @return An instance of this class.
   */
  public static ComponentSettings getInstance(String parentKey)
  {
    // A new instance on each call; all instances share the bundle and the display map.
    return new ComponentSettings(parentKey);
  }
  
  private String getString(String key, String defaultValue)
  {
    try
    {
      // A missing key, or any other failure, yields the default.
      return resourceBundle.getString(key);
    }
    catch (Throwable t)
    {
      return defaultValue;
    }
  }
  
  private int getInt(String key, int defaultValue)
  {
    try
    {
      // A missing or non-numeric value yields the default.
      return Integer.parseInt(resourceBundle.getString(key));
    }
    catch (Throwable t)
    {
      return defaultValue;
    }
  }
  
  /**
   * Return the name for the component with the given id.
   * @param id  The id of a component.
   * @return The name of the component with the given id.
   */
  public String getName(String id)
  {
    // A missing name comes back as "???" rather than null.
    return getString(parentKey + id + ".name", UNKNOWN_ITEM);
  }
  
  /**
   * Return the tool tip for the component with the given id.
   * @param id  The id of a component.
   * @return The tool tip for the component with the given id, 
   *         or null if no tool tip is available.
   */
  public String getToolTip(String id)
  {
    return getString(parentKey + id + ".tooltip", null);
  }
  
  /**
   * Return the icon settings for the component with the given id.
   * The value is the icon file name relative to the icon directory.
   * @param id  The id of a component.
   * @return The icon details for that component, 
   *         or null if no icon settings are available.
   */
  public String getIcon(String id)
  {
    return getString(parentKey + id + ".icon", null);
  }
  
  /**
   * Return the icon mnemonic settings for the component with the given id.
   * @param id  The id of a component.
   * @return The mnemonic details for that component, 
   *         or null if no mnemonic is available.
   */
  public String getMnemonic(String id)
  {
    return getString(parentKey + id + ".mnemonic", null);
  }
  
  /**
   * Return the character in the name to emphasize (underline) 
   * with the mnemonic.
   * @param id  The id of a component.
   * @return The character index or 0 if no index is available.
   */
  public int getMnemonicIndex(String id)
  {
    // 0 means none; initComponent only applies an index greater than 0.
    return getInt(parentKey + id + ".mnemonic_index", 0);
  }
  
  /**
   * Return the accelerator (ctrl-character) for a menu item.
   * @param id  The id of a component.
   * @return The accelerator character or null if none is available.
   */
  public String getAccelerator(String id)
  {
    return getString(parentKey + id + ".accelerator", null);
  }

  public void setBorder(String id, JComponent component)
  {
    // A missing border key gives an empty title.
    String title = getString(parentKey + id + ".border", "");
    LayoutUtilities.addTitledBorder(component, title);
  }

  /**
   * Factory method for JLabel.
   * @param id  The id of the component to initialize.
   * @return The created label.
   */
  public JLabel createLabel(String id)
  {
    // Ids get a type prefix, so under "buttons" the name key becomes "buttons.label.foo.name" for
    // id "foo".
    return (JLabel)initComponent("label." + id, new JLabel());
  }
  
  /**
   * Factory method for toolbar button.
   * @param id  The id of the component to initialize.
   * @return The created button.
   */
  public JButton createToolbarButton(String id)
  {
    JButton button = ButtonIconLoader.createToolbarButton();
    return (JButton)initComponent("toolbar.button." + id, button);
  }
  
  /**
   * Factory method for small button.
   * @param id  The id of the component to initialize.
   * @return  The created button.
   */
  public JButton createSmallButton(String id)
  {
    JButton button = ButtonIconLoader.createSmallButton();
    return (JButton)initComponent("button." + id, button);
  }
  
  /**
   * Factory method for colored button.
   * @param id  The id of the component to initialize.
   * @param color The color to assign to the button or null
   *              to make it the standard color.
   * @return  The created button.
   */
  public JButton createColoredButton(String id, Color color)
  {
    // A null color gives a plain JButton.
    return (JButton)initComponent("button." + id, 
                                  ColoredButton.create(color));
  }
  
  /**
   * Factory method for button.
   * @param id  The id of the component to initialize.
   * @return  The created button.
   */
  public JButton createButton(String id)
  {
    return (JButton)initComponent("button." + id, new JButton());
  }
  
  /**
   * Factory method for menu.
   * @param id  The id of the component to initialize.
   * @return  The created menu.
   */
  public JMenu createMenu(String id)
  {
    return (JMenu)initComponent("menu." + id, new JMenu());
  }
  
  /**
   * Factory method for menu item.
   * @param id  The id of the component to initialize.
   * @return  The created menu item.
   */
  public JMenuItem createMenuItem(String id)
  {
    return (JMenuItem)initComponent("menu." + id, new JMenuItem());
  }
  
  /**
   * Factory method for checkbox menu item.
   * @param id  The id of the component to initialize.
   * @param selected Flag to turn on the box.
   * @return  The created button.
   */
  public JCheckBoxMenuItem createCheckBoxMenuItem
    (String id, boolean selected)
  {
    JCheckBoxMenuItem checkBox = (JCheckBoxMenuItem)
      initComponent("menu." + id, new JCheckBoxMenuItem());
    checkBox.setSelected(selected);
    return checkBox;
  }
  
  /**
   * Factory method for radio button menu item.
   * @param id  The id of the component to initialize.
   * @param selected Flag to turn on the button.
   * @param group  Button group to which to add the created button or
   *               null to add it to no group.
   * @param actionCommand The value to set as the action command.
   * @return  The created button.
   */
  public JRadioButtonMenuItem createRadioButtonMenuItem 
    (String id, boolean selected, ButtonGroup group, String actionCommand)
  {
    JRadioButtonMenuItem radioButton = (JRadioButtonMenuItem)
      initComponent("menu." + id, new JRadioButtonMenuItem());
    radioButton.setSelected(selected);
    if (group != null) { group.add(radioButton); }
    if (actionCommand != null) 
    {
      radioButton.setActionCommand(actionCommand);
    }
    return radioButton;
  }
  
  /**
   * Initialize a created component from settings. Values set by the caller
   * needing to be initialized are: name of component passed in.
   * @param id  The id of the component to initialize.
   * @param component The component to initialize.
   * @return The component passed into this method, initialized.
   */
  public JComponent initComponent(String id, JComponent component)
  {
    try
    {
      // When the name key is missing, "???" is set as the text.
      String name = getName(id);
      try
      {
        // setText is found by reflection, so any component with a public setText(String) is
        // handled; others are skipped silently.
        Method setTextMethod = 
          component.getClass().getMethod("setText", SET_TEXT_PARAMS);
        setTextMethod.invoke(component, new Object[] { name });
      }
      catch (Throwable t)
      {
        // Component has no usable setText method.
      }
      String tooltip = getToolTip(id);
      if (tooltip != null)
      {
        component.setToolTipText(tooltip);
      }
      String iconStr = getIcon(id);
      if (iconStr != null)
      {
        ButtonIconLoader.loadIcon(iconStr, (AbstractButton)component);
      }
      String mnemonic = getMnemonic(id);
      // Only the first character of the mnemonic is used, and the accelerator is only read when a
      // mnemonic is present.
      if (mnemonic != null && component instanceof AbstractButton)
      {
        ((AbstractButton)component).setMnemonic(mnemonic.charAt(0));
        int mnemonicIndex = getMnemonicIndex(id);
        // setDisplayedMnemonicIndex throws IllegalArgumentException when the index is not inside
        // the text; that is logged and the mnemonic itself stays.
        if (mnemonicIndex > 0)
        {
          try
          {
            ((AbstractButton)component).setDisplayedMnemonicIndex
              (mnemonicIndex);
          }
          catch (Exception e)
          {
            Log.logException(2, e);
          }
        }
        String accelerator = getAccelerator(id);
        // The char widens to an int key code, so 'S' (83) matches VK_S; letters in the settings
        // need to be upper case to name their key.
        if (accelerator != null && component instanceof JMenuItem)
        {
          ((JMenuItem)component)
            .setAccelerator(KeyStroke.getKeyStroke(accelerator.charAt(0), 
                                                   InputEvent.CTRL_MASK));
        }
      }
    }
    catch (Throwable t)
    {
      // Any failure is logged, and the component is still registered and returned.
      Log.logException(4, t);
    }
    
    // Registered under the full key, e.g. "buttons.button.ok.display" for id "button.ok".
    // Registering an id again replaces the entry and resets it to MUTABLE.
    addComponentToMap(id, component);
    return component;
  }
  
  /**
   * Add the given component and its display option to the map of all
   * components to control.
   * @param id  The id of the component to manage.
   * @param component The AWT/Swing component.
   */
  private void addComponentToMap(String id, Component component)
  {
    idToComponentDisplayOptionMap.put
      (parentKey + id + ".display", 
       new ComponentDisplayOption(component, DisplayOption.MUTABLE));
  }
  
  /**
   * Get the map entry instance based on the given id.
   * @param id The id of the component to manage. 
   * @return The map entry for the given component id.
   */
  private ComponentDisplayOption getComponentFromMap(String id)
  {
    // Callers must pass the same prefixed id used at creation, e.g. "button.ok" rather than "ok".
    return (ComponentDisplayOption)
      idToComponentDisplayOptionMap.get(parentKey + id + ".display");
  }
  
  /**
   * Disable the component with the given id and prevent its
   * state from changing when enableComponent is called by its
   * containing layout.
   * @param id  The id of the component to disable.
   */
  public void permanentlyDisableComponent(String id)
  {
    // Unknown ids are ignored.
    ComponentDisplayOption option = getComponentFromMap(id);
    if (option == null) { return; }
    
    option.getComponent().setEnabled(false);
    option.setDisplayOption(DisplayOption.ALWAYS_DISABLED);
  }

  /**
   * Enable the component with the given id based on the given flag such that
   * its enabled state will not change if its state has been changed
   * as indicated by a permanent indicator.
   * @param id  The id of the component to modify.
   * @param value The value to set as the enabled property of
   *              the component.
   */
  public void enableComponent(String id, boolean value)
  {
    ComponentDisplayOption option = getComponentFromMap(id);
    // Components marked ALWAYS_DISABLED or ALWAYS_HIDDEN keep their state. The != test compares
    // references, which holds because options are only ever set from the DisplayOption constants.
    if (option == null || 
        option.getDisplayOption() != DisplayOption.MUTABLE) { return; }
    option.getComponent().setEnabled(value);
  }
  
  private static void loadResourceBundle() throws Throwable
  {
    Locale locale = Locale.getDefault();
    String baseFileName = RESOURCE_BUNDLE_BASE_NAME;
    // An en_US locale gives "resources_en_US.properties". Locale.toString() is empty when language
    // and country are both missing even if a variant exists, so a variant "X" alone gives
    // "resources___X".
    String locString = locale.toString();
    if (locString.length() > 0)
    {
      baseFileName += "_" + locString;
    }
    else if (locale.getVariant().length() > 0)
    {
      baseFileName += "___" + locale.getVariant();
    }
    ClassLoader classLoader = ComponentSettings.class.getClassLoader();
    String file = baseFileName + ".properties";
    String path = RESOURCE_BUNDLE_URI + file;
    URL url = classLoader.getResource(path);
    if (url == null)
    {
      // Any other missing file falls back to en_US. If en_US itself is missing the exception
      // propagates to the static block, which logs it.
      if ("resources_en_US.properties".equalsIgnoreCase(file))
      {
        throw new RuntimeException("Unable to locate '" + path + "'.");
      }
      else
      {
        String newPath = RESOURCE_BUNDLE_URI + 
          "resources_en_US.properties";
        Log.notice
          ("ComponentSettings", 
           "loadResourceBundle", 
           "Cannot located resource bundle '" + path + "'. " +
           "Defaulting to '" + newPath + "'.");
        url = classLoader.getResource(newPath);
        if (url == null)
        {
          throw new RuntimeException("Unable to locate '" + path + "'.");
        }
      }
    }
    InputStream is = url.openStream();
    try
    {
      // The bundle is built directly from one file with no parent, so a key missing from a locale
      // file is not looked up in the en_US file.
      resourceBundle = new PropertyResourceBundle(is);
    }
    finally
    {
      is.close();
    }
  }

  /**
   * Apply hide and disable constraints to the registered components
   * whose display keys appear in the constraint properties.
   */
  public static void applyGuiConstraints()
  {
    Properties props = null;
    if (props == null) { return; }
    
    for (Iterator keys = props.keySet().iterator(); keys.hasNext(); )
    {
      // Keys must equal full registered display keys such as "buttons.button.ok.display".
      String key = (String)keys.next();
      String value = props.getProperty(key);
      ComponentDisplayOption option = 
        (ComponentDisplayOption)idToComponentDisplayOptionMap.get(key);
      
      // No component found which agrees with this constraint.
      if (option == null) { continue; }

      // "H" hides and "D" disables permanently; any other value is ignored.
      if ("H".equals(value))
      {
        option.setDisplayOption(DisplayOption.ALWAYS_HIDDEN);
        option.getComponent().setVisible(false);
      }
      else if ("D".equals(value))
      {
        option.setDisplayOption(DisplayOption.ALWAYS_DISABLED);
        option.getComponent().setEnabled(false);
      }
    }
  }
  
/**
 * Values stored for each registered component; compared by reference in enableComponent.
 */
public static interface DisplayOption
{
  public static final String MUTABLE = "M";
  public static final String ALWAYS_DISABLED = "D";
  public static final String ALWAYS_HIDDEN = "H";
}

/**
 * A non-static inner class, so entries can only be created from instance methods. Each entry pairs
 * a component with its current option.
 */
private class ComponentDisplayOption
{
  private Component component;
  private String displayOption;
  
  public ComponentDisplayOption()
  {
  }
  public ComponentDisplayOption(Component component,
                                String displayOption)
  {
    this.component = component;
    this.displayOption = displayOption;
  }
  
  public Component getComponent()
  {
    return component;
  }
  
  public void setComponent(Component component)
  {
    this.component = component;
  }
  
  public String getDisplayOption()
  {
    return displayOption;
  }
  
  public void setDisplayOption(String displayOption)
  {
    this.displayOption = displayOption;
  }
}
}
