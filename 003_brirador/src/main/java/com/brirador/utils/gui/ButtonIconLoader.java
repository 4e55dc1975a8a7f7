package com.brirador.utils.gui;

import com.brirador.utils.Log;

import java.awt.Insets;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;

/** 
 * Static methods to load, place icon images on standard buttons, and 
 * manufacture these buttons.
 */
public final class ButtonIconLoader
{
  /**
   * Static fields initialise in textual order, so this must stay above the constants below that
   * read from it. Keys are prefixed "buttons.", e.g. "buttons.ok.icon".
   */
  private static final ComponentSettings settings = 
    ComponentSettings.getInstance("buttons");

  /**
   * These are null if the bundle lacks the key; the labels fall back to "???" instead.
   */
  public static final String OK_ICON = settings.getIcon("ok");
  public static final String CANCEL_ICON = settings.getIcon("cancel");
  public static final String OK_LABEL = settings.getName("ok");
  public static final String CANCEL_LABEL = settings.getName("cancel");

  public static final String SAVE_ICON = "save.gif";
  public static final String COPY_ICON = "copy.gif";

  public static final String DELETE_ICON = "edit.delete.gif";

  public static final String PLUS_ICON = "add.gif";
  public static final String MINUS_ICON = "delete.gif";

  public static final String FILE_NAVIGATE_ICON = "file_nav.gif";
  public static final String FILE_OPEN_ICON = "file_open.gif";

  public static final String CHART_ICON = "data.charts.customize.gif";

  // Cache loaded images.
  private static Map fileNameToImageMap = new HashMap();

  private static final ClassLoader CLASS_LOADER =
    ButtonIconLoader.class.getClassLoader();
  /**
   * Icon names are classpath resources under this prefix, e.g. "save.gif" is looked up as
   * "images/icons/save.gif".
   */
  private static final String ICON_URI = "images/icons/";
  
  /**
   * Signature used to find a public setIcon(Icon) method by reflection.
   */
  private static final Class[] SET_ICON_PARAMS = { 
    Icon.class
  };

  /**
   * Only static helpers; no instances.
   */
  private ButtonIconLoader() {}
  
  /**
   * Load an ImageIcon instance from a file location and return it.
   * Return the previously cached version of the image for this filename
   * if it exists.
   *                                                          
   * @param fileName The name of the file relative to the resource 
   *                 directory.			
   * @return The icon loaded or null if the file cannot be located.
   *                                                                  
   */
  public static Icon loadIcon(String fileName)
  {
    // A null name is not logged and leaves nothing in the cache.
    if (fileName == null)
    {
      return null;
    }

    // Cached by the name as given, not the full path, and every caller gets the same ImageIcon
    // instance.
    ImageIcon icon = (ImageIcon)fileNameToImageMap.get(fileName);
    if (icon != null)
    {
      return icon;
    }
    
    String path = ICON_URI + fileName;
    URL url = CLASS_LOADER.getResource(path);
    // Missing files are not cached, so each request for them repeats the lookup and logs again.
    if (url == null)
    {
      Log.error
        ("ButtonIconLoader", 
         "loadIcon",
         "Unable to locate image '" + path + "'.");
      return null;
    }
    
    ImageIcon newIcon = new ImageIcon(url);
    // Stored only after the resource URL was found.
    fileNameToImageMap.put(fileName, newIcon);
    return newIcon;
  }

  /**
   * Place an icon on a button.
   *
   * @param fileName The name of the file relative to the resource 
   *                 directory.			
   * @param button The button on which to place the icon.
   *                                                                  
   */
  public static void loadIcon(String fileName, JComponent button) 
  {
    // A null button is ignored; a null or unlocatable icon leaves the button unchanged.
    if (button == null)
    {
      return;
    }
    
    Icon icon = loadIcon(fileName);
    if (icon != null)
    {
      try
      {
        // Reflection accepts any component with a public setIcon(Icon), not only AbstractButton.
        // Components without one are logged and left alone, and nothing is thrown to the caller.
        Method setIconMethod = 
          button.getClass().getMethod("setIcon", SET_ICON_PARAMS);
        setIconMethod.invoke(button, new Object[] { icon });
      }
      catch (Throwable t)
      {
        Log.logException(4, t);
      }
    }
  }

  /**
   * Create a JButton with the default loaded icon image for an OK button.
   * @return	The created button.
   */
  public static JButton createOKButton()
  {
    return createButton(OK_ICON, OK_LABEL);
  }

  /**
   * Create a JButton with the default loaded icon image for a file navigation
   * button.
   * @return	The created button.
   */
  public static JButton createFileNavigateButton()
  {
    return createSmallButton(FILE_NAVIGATE_ICON);
  }

  /**
   * Create a JButton with the default loaded icon image for a file open button.
   * @return	The created button.
   */
  public static JButton createFileOpenButton()
  {
    return createSmallButton(FILE_OPEN_ICON);
  }

  /**
   * Create a JButton with the default loaded icon image for a save button.
   * @return	The created button.
   */
  public static JButton createSaveButton()
  {
    return createSmallButton(SAVE_ICON);
  }

  /**
   * Create a JButton with the default loaded icon image for a cancel button.
   * @return	The created button.
   */
  public static JButton createCancelButton()
  {
    return createButton(CANCEL_ICON, CANCEL_LABEL);
  }

  /**
   * Prepare a button for use in a layout by initializing its icon and
   * assigning its tooltip.
   *
   * @param button The button to initialize.
   * @param iconFile The file name of the icon, relative to the resource
   *                 directory or any entry on the classpath instantiating
   *                 this class.
   * @param toolTip The tooltip for the button.
   * @return The button instance that was passed in.
   */
  private static JButton initButton
    (JButton button, String iconFile, String toolTip)
  {
    loadIcon(iconFile, button);
    if (toolTip != null) { button.setToolTipText(toolTip); }
    return button;
  }

  /**
   * Create an initialized JButton based on the given icon file name and label.
   * @param iconFile The name of the icon file.
   * @param label  The button label.
   * @return	The created button.
   */
  public static JButton createButton(String iconFile, String label)
  {
    // The null tooltip means no tooltip is set.
    return initButton(new JButton(label), iconFile, null);
  }

  /**
   * Create an initialized small JButton.
   * @return	The created button.
   */
  public static JButton createSmallButton()
  {
    JButton button = new JButton();
    // Zero margin so the button is no larger than its icon.
    button.setMargin(new Insets(0, 0, 0, 0));
    return button;
  }

  /**
   * Create an initialized small JButton based on the given icon file name.
   * @param iconFile The name of the icon file.
   * @return	The created button.
   */
  public static JButton createSmallButton(String iconFile)
  {
    JButton button = createSmallButton();
    loadIcon(iconFile, button);
    return button;
  }

  /**
   * Create an initialized small JButton based on the given icon file name
   * and assign its tooltip.
   * @param iconFile The name of the icon file.
   * @param label  The tooltip text.
   * @return	The created button.
   */
  public static JButton createSmallButton(String iconFile, String label)
  {
    JButton button = createSmallButton(iconFile);
    if (label != null) { button.setToolTipText(label); }
    return button;
  }

  /**
   * Create an initialized small toolbar JButton.
   * @return	The created button.
   */
  public static JButton createToolbarButton()
  {
    JButton button = new JButton();
    // Toolbar buttons keep a 2-pixel margin on every side.
    button.setMargin(new Insets(2, 2, 2, 2));
    return button;
  }

  /**
   * Create an initialized small toolbar JButton based on the given
   * icon file name and label.
   * @param iconFile The name of the icon file.
   * @param label The button label.
   * @return	The created button.
   */
  public static JButton createToolbarButton(String iconFile, String label)
  {
    JButton button = createToolbarButton();
    button.setText(label);
    // A null or empty name is replaced by a fixed placeholder image, so every toolbar button gets
    // an icon lookup.
    if (iconFile == null || iconFile.length() == 0)
    {
      iconFile = "null_toolbar_icon.gif";
    }
    loadIcon(iconFile, button);
    return button;
  }

  /**
   * Create an initialized small toolbar JButton based on the given
   * icon file name and label and assign its tooltip.
   * @param iconFile The name of the icon file.
   * @param label The button label.
   * @param toolTip The tooltip text.
   * @return	The created button.
   */
  public static JButton createToolbarButton
    (String iconFile, String label, String toolTip)
  {
    JButton button = createToolbarButton(iconFile, label);
    if (toolTip != null) { button.setToolTipText(toolTip); }
    return button;
  }
}
