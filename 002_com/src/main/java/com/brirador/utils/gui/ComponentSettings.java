package com.brirador.utils.gui;

import com.brirador.neuron.gui.AutoFilterButton;
import com.brirador.neuron.gui.components.NumberSpinner;
import com.brirador.neuron.gui.components.NumberSpinnerEditor;
import com.brirador.neuron.gui.components.QuantGui;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.utils.themes.ThemeUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

/**
 * Builds Swing components whose text, tooltip, icon, mnemonic and accelerator come from a resource
 * bundle. Keys have the form "parent.prefix.usage", for example "buttons.button.save".
 */
public final class ComponentSettings
{
    /////    FIELDS    /////////

    private ResourceBundleUtility resourceBundleUtility = null;

    private final static String CLASS_NAME = ComponentSettings.class.getName();

    private static final Class[] SET_TEXT_PARAMS = {String.class};

    /** Default string, can be used if no string defined in the resource bundle. */
    public final static String DEFAULT_STRING = "???";

    /** Default name, can be used if no name defined in the resource bundle. */
    public final static String DEFAULT_NAME = "???";

    /**
     * -1 means no displayed mnemonic index; initComponent applies an index only when it is 0 or
     * more.
     */
    public final static int DEFAULT_MNEMONIC_INDEX = -1;

    public final static String DISPLAY_OPTION_VISIBLE         = "0";

    public final static String DISPLAY_OPTION_ALWAYS_DISABLED = "1";

    public final static String DISPLAY_OPTION_ALWAYS_HIDDEN   = "2";

    public static class DisplayOption
    {
        public final static String MUTABLE         = "M";
        public final static String ALWAYS_DISABLED = "D";
        public final static String ALWAYS_HIDDEN   = "H";
    }

    private final static String SUBKEY_BORDER = "border";

    private String parentKey;

    /**
     * Maps ids of components to ComponentDisplayOption
     * instances containing the component instance and the display option, such
     * as DisplayOption.ALWAYS_HIDDEN.
     */
    private static Map idToComponentDisplayOptionMap = new HashMap();

    /////    CONSTRUCTORS    ///////////

     private ComponentSettings(final String argParentKey)
    {
        parentKey = argParentKey;
        // Adds the trailing dot so keys join cleanly: "buttons" becomes "buttons.". An empty key
        // stays empty, and a null key throws NullPointerException.
        if (parentKey.length() > 0 && !parentKey.endsWith("."))
        {
            parentKey += ".";
        }
        resourceBundleUtility = ResourceBundleUtility.getInstance(parentKey);
    }

    /////    PUBLIC STATIC METHODS    //////

    public static ComponentSettings getInstance(final String parentKey)
    {
        // Each call creates a new instance; nothing is cached here.
        return new ComponentSettings(parentKey);
    }

    /////    PUBLIC METHODS    ///////////

    /**
     * Sets the border of the given component. Uses the border defined by its usage
     * in the resource bundle.
     *
     * @param usageKey
     * @param c
     */
    public void setBorder(final String usageKey, final JComponent c)
    {
        // The title key is "usage.border"; for example, "orders" is looked up as "orders.border".
        final String title = ResourceBundleUtility.getInstance(parentKey).getTitle(usageKey + "." + SUBKEY_BORDER);
        LayoutUtilities.addTitledBorder(c, title);
    }

    /**
     * Sets the border of the given component with the given title color. Uses the border
     * defined by its usage in the resource bundle.
     *
     * @param usageKey
     * @param c
     * @param color
     */
    public void setBorder(final String usageKey, final JComponent c, final Color color)
    {
        final String title = ResourceBundleUtility.getInstance(parentKey).getTitle(usageKey + "." + SUBKEY_BORDER);
        LayoutUtilities.addTitledBorder(c, title, color);
    }

    /**
     * Generic label builder utility.
     *
     * @param usageKey      The usage to be matched with a resource.
     * @return              A settings-initialized generic label.
     */
    public JLabel createLabel(final String usageKey)
    {
        return (JLabel) initComponent("label." + usageKey, new JLabel());
    }

    /**
     * Generic toolbar button builder utility.
     *
     * @param usageKey      The usage to be matched with a resource.
     * @return              A settings-initialized generic toolbar button.
     */
    public JButton createToolbarButton(final String usageKey)
    {
        JButton b = ButtonUtil.createToolbarButton();
        return (JButton) initComponent("toolbar.button." + usageKey, b);
    }

    /**
     * Generic toggle button builder utility.
     *
     * @param usageKey      The usage to be matched with a resource.
     * @return              A settings-initialized generic toggle button.
     */
    public JToggleButton createToggleButton(final String usageKey)
    {
        return createToggleButton(usageKey, false);
    }

    /**
     *
     * @param usageKey
     * @param toolbar
     * @return JToggleButton
     */
    public JToggleButton createToggleButton(final String usageKey, final boolean toolbar)
    {
        JToggleButton b = new JToggleButton();
        // The toolbar flag selects the key prefix: "toolbar.togglebutton.x" or "togglebutton.x".
        final String key = toolbar ? "toolbar.togglebutton." : "togglebutton.";
        return (JToggleButton) initComponent(key + usageKey, b);
    }
    
    /**
    * Creates an auto filter button initialized with the properties found in the resource bundle
    * 
    * @param usageKey   String name of the auto filter button
    * @param toolbar       boolean: toolbar mode indicator
    * @return              AutoFilterButton
    */
   public AutoFilterButton createAutoFilterButton(final String usageKey, final boolean toolbar)
   {
       AutoFilterButton b = new AutoFilterButton();
       final String key = toolbar ? "toolbar.togglebutton." : "togglebutton.";
       return (AutoFilterButton) initComponent(key + usageKey, b);
   }

    /**
     * Generic small button builder utility.
     *
     * @param usageKey      The usage to be matched with a resource.
     * @return              A settings-initialized generic small button.
     */
    public JButton createSmallButton(final String usageKey)
    {
        JButton b = ButtonUtil.createSmallButton();
        return (JButton) initComponent("button." + usageKey, b);
    }

    public JButton createColoredButton(final String usageKey, final Color enabledBgColor, final boolean thin)
    {
        ColoredButton b = new ColoredButton(enabledBgColor);
        // The thin margin is applied first; initComponent sets text, tooltip and icon but not
        // insets.
        if (thin)
        {
            ButtonUtil.makeThin(b);
        }
        return (JButton) initComponent("button." + usageKey, b);
    }

    /**
     * Generic button builder.
     *
     * @param usageKey      The usage to be matched with the given settings file.
     * @return              A settings-initialized generic button.
     */
    public JButton createButton(final String usageKey)
    {
        return createButton(usageKey, false);
    }

    /**
     * Generic button builder.
     *
     * @param usageKey      The usage to be matched with the given settings file.
     * @param thin          True if the button should be small.
     * @return              A settings-initialized generic button.
     */
    public JButton createButton(final String usageKey, final boolean thin)
    {
        JButton b = new JButton();

        if (thin)   // Create a thinner small button.
        {
            ButtonUtil.makeThin(b);
        }
        return (JButton) initComponent("button." + usageKey, b);
    }

    public JMenu createMenu(final String usageKey)
    {
        // Menus and menu items share the "menu." prefix, so one usage key can serve either.
        return (JMenu) initComponent("menu." + usageKey, new JMenu());
    }

    public JMenuItem createMenuItem(final String usageKey)
    {
        return (JMenuItem) initComponent("menu." + usageKey, new JMenuItem());
    }

    public JCheckBox createCheckBox(final String usageKey, final boolean selected)
    {
        JCheckBox cb = (JCheckBox) initComponent("checkbox." + usageKey, new JCheckBox());
        cb.setSelected(selected);
        return cb;
    }

    public JCheckBoxMenuItem createCheckBoxMenuItem(final String usageKey, final boolean selected)
    {
        JCheckBoxMenuItem cb = (JCheckBoxMenuItem) initComponent("menu." + usageKey, new JCheckBoxMenuItem());
        cb.setSelected(selected);
        return cb;
    }

    public JRadioButtonMenuItem createRadioButtonMenuItem(final String usageKey, final boolean selected,
        final ButtonGroup group, final String actionCommand)
    {
        JRadioButtonMenuItem cb = (JRadioButtonMenuItem) initComponent("menu." + usageKey, new JRadioButtonMenuItem());
        // The item joins the group before being selected, so selected=true becomes the group's
        // selection and clears the others.
        if (group != null)
        {
            group.add(cb);
        }
        if (actionCommand != null)
        {
            cb.setActionCommand(actionCommand);
        }

        cb.setSelected(selected);
        return cb;
    }

    public JComboBox createComboBox(final String usageKey)
    {
        JComboBox cb = new JComboBox();
        // JComboBox has no public setText(String), so no name is set on it; the tooltip and icon
        // steps still run.
        return (JComboBox) initComponent("combo." + usageKey, cb, "");
    }

    public NumberSpinner createQuantitySpinner(final String usageKey)
    {
        NumberSpinner spinner = QuantGui.createQuantitySpinner();
        return (NumberSpinner) initComponent("qtyspinner." + usageKey, spinner, "");
    }

    public NumberSpinner createQuantitySpinner(final String usageKey, final long min, final long max)
    {
        NumberSpinner spinner = QuantGui.createQuantitySpinner(min, max);
        return (NumberSpinner) initComponent("qtyspinner." + usageKey, spinner, "");
    }

    public NumberSpinner createPriceSpinner(final String usageKey)
    {
        NumberSpinner spinner = NumberSpinner.createPriceSpinner();
        return (NumberSpinner) initComponent("pricespinner." + usageKey, spinner, "");
    }

    public JRadioButton createRadioButton(final String usageKey)
    {
        JRadioButton radioBtn = (JRadioButton) initComponent("radio." + usageKey, new JRadioButton());
        // Radio buttons are drawn without a border.
        radioBtn.setBorderPainted(false);
        return radioBtn;
    }

    public JRadioButton createRadioButton(final String usageKey, final boolean selected)
    {
        JRadioButton radioBtn = createRadioButton(usageKey);
        radioBtn.setSelected(selected);
        return radioBtn;
    }

    public JRadioButton createRadioButton(final String usageKey, final boolean selected,
        final ButtonGroup buttonGroup)
    {
        JRadioButton radioBtn = createRadioButton(usageKey, selected);
        if (buttonGroup != null)
        {
            // Selection is set before joining the group, and ButtonGroup.add clears a selected
            // button when the group already has a selection.
            buttonGroup.add(radioBtn);
        }
        return radioBtn;
    }

    public JRadioButton createRadioButton(final String usageKey, final boolean selected,
        final ButtonGroup buttonGroup, final String actionCommand)
    {
        JRadioButton radioBtn = createRadioButton(usageKey, selected, buttonGroup);
        if (actionCommand != null)
        {
            radioBtn.setActionCommand(actionCommand);
        }
        return radioBtn;
    }

    /**
     * Inititalizes the given component with it's appropriate usage stored in the
     * resource bundle. The default name as stored in {@link #DEFAULT_NAME} is used.
     * 
     * @param usage
     * @param comp
     */
    public JComponent initComponent(final String usage, final JComponent comp)
    {
        return initComponent(usage, comp, DEFAULT_NAME);
    }

    /**
     * Initializes the given component with it's appropriate usage stored in the
     * resource bundle.
     *
     * @param usage
     * @param comp
     * @param defaultName
     */
    public JComponent initComponent(final String usage, final JComponent comp, final String defaultName)
    {
    	// Steps run in this order: text, tooltip, spinner editor tooltips, icon, mnemonic,
    	// accelerator. Any failure outside the inner try skips the remaining steps. The component
    	// is always returned, possibly only partly set up.
    	final String METHOD = "initComponent";
    	
        try
        {
            Object[] objArray = new Object[1];
            objArray[0] = resourceBundleUtility.getName(usage, defaultName);

            // Any component with a public setText(String), such as a label or a button, receives
            // the bundle name. Other components skip this step silently.
            try // Sometimes the component will not have this method.
            {
                final Method method = comp.getClass().getMethod("setText", SET_TEXT_PARAMS);
                method.invoke(comp, objArray);
            }
            catch (Throwable t)
            {
                // Ignore.
            }

            String tip = resourceBundleUtility.getToolTip(usage);
            // Applied even when null, which clears any tooltip set earlier.
            comp.setToolTipText(tip);

            // A spinner's editor and text field are separate child components and show their own
            // tooltips, so the tip is copied down to them.
            if (comp instanceof JSpinner)
            {
                JComponent editorComp = ((JSpinner) comp).getEditor();
                editorComp.setToolTipText(tip);
                if (editorComp instanceof NumberSpinnerEditor)
                {
                    final JTextField textField = ((NumberSpinnerEditor) editorComp).getTextField();
                    textField.setToolTipText(tip);
                }
                else if (editorComp instanceof JSpinner.DefaultEditor)
                {
                    final JTextField textField = ((JSpinner.DefaultEditor) editorComp).getTextField();
                    textField.setToolTipText(tip);
                }
            }

            String iconName = resourceBundleUtility.getIconName(usage);
            if (iconName != null)
            {
            	// The bundle name is mapped through the current theme before loading.
            	iconName = ThemeUtils.getIconName(iconName);
            	Icon icon = ImageLoader.loadAsIcon(iconName);
            	if ( icon == null )
            		ButtonIconLoader.loadIcon(iconName, comp);
            	else 
            		setIcon(comp, icon);
            }

            String mnemonic = resourceBundleUtility.getMnemonic(usage);

            if (!StringUtils.isNullOrEmpty(mnemonic) && comp instanceof AbstractButton)
            {
                AbstractButton compButton = (AbstractButton) comp;
                // Only the first character is used, as its char code. Upper-case letters and
                // digits equal their VK_ codes; for example, "S" gives 83, which is VK_S.
                int mnemon = (int) mnemonic.charAt(0);
                compButton.setMnemonic(mnemon);

                final int mnemonicIndex = resourceBundleUtility.getMnemonicIndex(usage);
                // A negative index leaves Swing's default underline. An index past the end of the
                // text throws; it is logged so the accelerator step still runs.
                if (mnemonicIndex >= 0)
                {
                    try
                    {
                        compButton.setDisplayedMnemonicIndex(mnemonicIndex);
                    }
                    catch (Exception ex)
                    {
                    	Log.warning(CLASS_NAME, METHOD, ex);
                    }
                }
            }

            final String accel = resourceBundleUtility.getAccelerator(usage);
            if (!StringUtils.isNullOrEmpty(accel) && comp instanceof JMenuItem)
            {
                JMenuItem compMenuItem = (JMenuItem) comp;
                // The char widens to int, so this is the key-code overload: Ctrl plus the first
                // character. For example, "S" gives Ctrl+S.
                compMenuItem.setAccelerator(KeyStroke.getKeyStroke(accel.charAt(0), InputEvent.CTRL_MASK));
            }
        }
        catch (Throwable t)
        {
        	// Logged only as a warning; the caller still receives the component.
        	Log.warning(CLASS_NAME, METHOD, t);
        }

        // Registered under the full key, e.g. "buttons.button.ok.display" for usage "button.ok".
        // Registering a usage again replaces the entry and resets it to MUTABLE.
        addComponentToMap(usage, comp);
        return comp;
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

    /**
     * Each entry pairs a component with its current option.
     */
    private class ComponentDisplayOption
    {
        private Component component;
        private String displayOption;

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

        public String getDisplayOption()
        {
            return displayOption;
        }

        public void setDisplayOption(String displayOption)
        {
            this.displayOption = displayOption;
        }
    }

    /**
     * Sets the icon of the given component through its setIcon method.
     *
     * @param component
     * @param icon
     * @return True if the icon was set.
     */
    private static boolean setIcon(Component component, final Icon icon)
    {
        // Returns false without logging when either argument is null.
        if ((component == null) || (icon == null))
        {
            return false;
        }

        final String METHOD = "setIcon";

        try
        {
            // Finds only a public setIcon whose parameter type is exactly Icon.
            final Method method = component.getClass().getMethod(METHOD, new Class[] { Icon.class });
            method.invoke(component, new Object[] { icon });
            return true;
        }
        catch (Throwable t)
        {
            Log.error(CLASS_NAME, METHOD, t);
        }
        return false;
    }

    // ROUTINES RELATED TO THE RESOURCE BUNDLE. THIS IS ALL ROUTED DIRECTLY THROUGH.

    /**
     * @param baseKey
     * @param delimiter
     * @return String[]  Array of resource bundle values for the given key base.
     */
    public  String[] getArray(final String baseKey, final String delimiter)
    {
        return resourceBundleUtility.getArray(baseKey, delimiter);
    }

    /**
     * @param baseKey
     * @return String[]  Array of resource bundle values for the given key base. Splits application key using the default delimiter defined in ResourceBundleUtility 
     */
    public  String[] getArray(final String baseKey)
    {
        return resourceBundleUtility.getArray(baseKey);
    }

    /**
     * @param usageKey
     * @return String   Resource bundle recognized accelerator.
     */
    public String getAccelerator(final String usageKey)        { return resourceBundleUtility.getAccelerator(usageKey); }

    /**
     * @param usageKey
     * @return int  Displayed mnemonic index for the given key.
     */
    public int getMnemonicIndex(final String usageKey)         { return resourceBundleUtility.getMnemonicIndex(usageKey); }

    /**
     * @param usageKey
     * @return int  Mnemonic code for the given key.
     */
    public int getMnemonicCode(final String usageKey)          { return resourceBundleUtility.getMnemonicCode(usageKey); }

    /**
     * @param usageKey
     * @return Integer  Resource bundle recognized mnemonic for the appropriate usageKey.
     */
    public Integer getMnemonicAsInteger(final String usageKey) { return resourceBundleUtility.getMnemonicAsInteger(usageKey); }

    /**
     * @param usageKey
     * @return String   Resource bundle recognized mnemonic for the given key.
     */
    public String getMnemonic(final String usageKey)           { return resourceBundleUtility.getMnemonic(usageKey); }

    /**
     * @param usageKey
     * @return String
     */
    public String getIconName(final String usageKey)           { return resourceBundleUtility.getIconName(usageKey); }

    /**
     * @param usageKey
     * @return String
     */
    public String getToolTip(final String usageKey)            { return resourceBundleUtility.getToolTip(usageKey); }

    /**
     * @param usageKey
     * @return String   Resource bundle recognized name for the appropriate key.
     */
    public String getName(final String usageKey)               { return resourceBundleUtility.getName(usageKey); }

    /**
     * @param usageKey
     * @param defaultIfNoName    eg. DEFAULT_NAME 
     * @return String
     */
    public String getName(final String usageKey, final String defaultIfNoName) { return resourceBundleUtility.getName(usageKey, defaultIfNoName); }

    /**
     * @param usageKey
     * @param titleReplacements
     * @param defaultIfNoTitle
     * @return String
     */
    public String getTitle(final String usageKey, final Object[] titleReplacements, final String defaultIfNoTitle)
    { return resourceBundleUtility.getTitle( usageKey, titleReplacements, defaultIfNoTitle); }

    /**
     * @param usageKey
     * @param titleReplacements
     * @return String
     */
    public String getTitle(final String usageKey, final Object[] titleReplacements) { return resourceBundleUtility.getTitle( usageKey, titleReplacements); }

    /**
     * @param usageKey
     * @return String Resource bundle recognized title for the appropriate usageKey.
     */
    public String getTitle(final String usageKey) { return resourceBundleUtility.getTitle(usageKey); }

    /**
     * @param usageKey
     * @param messageReplacements
     * @param allowNull
     * @return String Resource bundle recognized message for the appropriate usageKey.
     */
    public String getMessage(final String usageKey, final Object[] messageReplacements, final boolean allowNull)
    { return resourceBundleUtility.getMessage( usageKey, messageReplacements, allowNull); }

    /**
     * @param usageKey
     * @param messageReplacements
     * @return String
     */
    public String getMessage(final String usageKey, final Object[] messageReplacements)
    { return resourceBundleUtility.getMessage( usageKey, messageReplacements); }

    /**
     * @param usageKey
     * @return String Resource bundle recognized message for the appropriate usageKey.
     */
    public String getMessage(final String usageKey) { return resourceBundleUtility.getMessage(usageKey); }

    public String getParentKey()
    {
        // Includes the trailing dot added by the constructor, unless the key is empty.
        return parentKey;
    }
    
    
} // End class ComponentSettings.
