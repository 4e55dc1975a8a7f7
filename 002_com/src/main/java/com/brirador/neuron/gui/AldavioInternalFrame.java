package com.brirador.neuron.gui;

import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.dock.IDocking;
import com.brirador.ui.plaf.AldavioInternalFrameUI;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyVetoException;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.border.Border;

/**
 * An internal frame that always renders through its own AldavioInternalFrameUI instance and
 * switches its frame icon between an active and an inactive icon as selection changes.
 */
public class AldavioInternalFrame extends JInternalFrame {

    /**
     * Property names fired by setActiveIcon and setInactiveIcon, so listeners can follow icon
     * changes.
     */
    public final static String ACTIVE_ICON_PROPERTY = "activeIcon";
    public final static String INACTIVE_ICON_PROPERTY = "inactiveIcon";

    /**
     * Gives access to any localised resources that have been loaded
     */
    private final static ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("commons");

    /**
     * Unique identifier to distinguish between various UI classes
     */
    private final static String UI_CLASS_ID = "AldavioInternalFrameUI";

    /**
     * This stores an application wide default icon to be used by ALL internal frames
     */
    private static Icon defaultIcon = null;

    /**
     * Custom UI for rendering this component
     */
    private AldavioInternalFrameUI internalFrameUI;

    private Icon activeIcon;
    private Icon inactiveIcon;
    private IGuiComponent guiComponent;

    private IDocking.DOCK_STATE dockingState;

    public IDocking.DOCK_STATE getDockingState() {
        return dockingState;
    }

    /**
     * An undocked frame has no border at all; any other state, null included, gets a freshly built
     * default border.
     */
    public void setDockingState(IDocking.DOCK_STATE dockingState) {
        this.dockingState = dockingState;
        if (IDocking.DOCK_STATE.UNDOCK.equals(dockingState))
            setBorder(null);
        else
            setBorder(getDefaultBorder());
    }

    private static final Color DEFAULT_BORDER_COLOR = new Color(244,255,255);

    /**
     * Builds a new compound border on each call: a 2 pixel outer line with alpha 1 of 255, so
     * almost invisible, around a 1 pixel light inner line.
     */
    public static Border getDefaultBorder() {
        Border hiliteBorder = BorderFactory.createLineBorder(DEFAULT_BORDER_COLOR, 1);
        Border shadowBorder = BorderFactory.createLineBorder(new Color(1,1,1,1), 2);
        return BorderFactory.createCompoundBorder(shadowBorder , hiliteBorder);
    }

    /**
     * Constructor
     */
    public AldavioInternalFrame(String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
        super(title, resizable, closable, maximizable, iconifiable);

        if (defaultIcon != null)
            setFrameIcon(defaultIcon);

        // The UI has to exist before updateUI below installs it; the updateUI call made from the
        // JInternalFrame constructor runs before this field is assigned.
        internalFrameUI = new AldavioInternalFrameUI(this);

        setBorder(getDefaultBorder());

        updateUI();
    }

    /**
     * Constructor
     */
    public AldavioInternalFrame(String title, Component customTitleComponent,
                                 boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
        super(title, resizable, closable, maximizable, iconifiable);

        if (defaultIcon != null)
            setFrameIcon(defaultIcon);

        internalFrameUI = new AldavioInternalFrameUI(this, customTitleComponent);

        setBorder(getDefaultBorder());

        updateUI();
    }

    /**
     * Constructor
     */
    public AldavioInternalFrame(String title, IGuiComponent guiComponent,
                                 boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
        super(title, resizable, closable, maximizable, iconifiable);

        if (defaultIcon != null)
            setFrameIcon(defaultIcon);

        internalFrameUI = new AldavioInternalFrameUI(this, guiComponent);
        this.guiComponent = guiComponent;

        setBorder(getDefaultBorder());
        updateUI();
    }

    /**
     * Blotter frame with every window control enabled and no blotter context menu.
     */
    public AldavioInternalFrame(IBlotter blotter) {
        this(blotter, true, true, true, true);
    }

    public AldavioInternalFrame(IBlotter blotter, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
        this(blotter, resizable, closable, maximizable, iconifiable, false);
    }

    /**
     * Constructor to be used when dealing with Blotters
     */
    public AldavioInternalFrame(IBlotter blotter, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable, boolean addBlotterContextMenu) {
        // The title helper is static because it runs before the superclass constructor, when no
        // instance state exists yet.
        super(getFrameTitle(blotter), resizable, closable, maximizable, iconifiable);

        if (defaultIcon != null)
            setFrameIcon(defaultIcon);

        internalFrameUI = new AldavioInternalFrameUI(this, blotter, addBlotterContextMenu);

        setBorder(getDefaultBorder());
        
        updateUI();

        // If this frame wraps a basic blotter, name the frame after it
        // and use the blotter as the content pane
        if (blotter instanceof BasicBlotter) {
            BasicBlotter basicBlotter = (BasicBlotter)blotter;
            this.setName(basicBlotter.getDisplayName());
            this.setContentPane(basicBlotter);
            // Gives the blotter a back reference to the frame that now holds it.
            basicBlotter.setPane(this);
        }
    }

    public Icon getActiveIcon() {
        return activeIcon;
    }
    public void setActiveIcon(Icon icon) {
        Icon oldIcon = activeIcon;
        activeIcon = icon;
        firePropertyChange(ACTIVE_ICON_PROPERTY, oldIcon, icon);
    }

    public Icon getInactiveIcon() {
        return inactiveIcon;
    }
    public void setInactiveIcon(Icon icon) {
        Icon oldIcon = inactiveIcon;
        inactiveIcon = icon;
        firePropertyChange(INACTIVE_ICON_PROPERTY, oldIcon, icon);
    }

    /**
     * The icon is picked from isSelected() after the superclass call, so a vetoed change throws
     * before the icon is touched; a null active or inactive icon is passed straight to
     * setFrameIcon.
     */
    @Override
    public void setSelected(boolean isSelected) throws PropertyVetoException {
        super.setSelected(isSelected);
        if (isSelected())
            setFrameIcon(getActiveIcon());
        else
            setFrameIcon(getInactiveIcon());
    }

    /**
     * Sets the width and height of the internal frame relative to its parent.
     * @param relativeWidth the desired internal frame width relative to the parent component's width (e.g. 0.5 = 50% of the parent's width, 1.1 = 110% of parent's width etc)
     * @param relativeHeight the desired internal frame height relative to the parent component's height (e.g. 0.5 = 50% of the parent's height, 1.1 = 110% of parent's height etc)
     */
    protected void setSizeRelativeToParent(double relativeWidth, double relativeHeight) {
        Component parent = getParent();
        if (parent == null)
            return;

        Dimension parentSize = parent.getSize();
        int width = (int) (parentSize.width * relativeWidth);
        int height = (int) (parentSize.height * relativeHeight);
        setSize(width, height);

        int xPos = (int) ((parentSize.getWidth() - width) / 2.0);
        int yPos = (int) ((parentSize.getHeight() - height) / 2.0);
        setLocation(xPos, yPos);
    }

    /**
     * Shows, de-iconifies, raises and selects the frame; a veto on de-iconify or select is
     * dropped, leaving the frame iconified or unselected.
     */
    public void updateAndMaximise() {
        setVisible(true);
        if (isIcon()) {
            try { setIcon(false); } catch(PropertyVetoException e) {}
        }
        moveToFront();
        try { setSelected(true); } catch(PropertyVetoException e) {}
    }

    public void resetSearch() {
        internalFrameUI.resetSearch();
    }

    //----------------------------------------------------------------------------------------------------
    // OVERRIDDEN METHODS
    //----------------------------------------------------------------------------------------------------

    public void updateUI() {
        setUI(internalFrameUI);
    }

    public String getUIClassID() {
        return UI_CLASS_ID;
    }

    /**
     * Sets the default icon for use by ALL internal frames
     * @param icon Icon
     */
    public static void setDefaultIcon(Icon icon) {
        defaultIcon = icon;
    }

    //----------------------------------------------------------------------------------------------------
    // UTILITY METHODS
    //----------------------------------------------------------------------------------------------------

    /**
     * Determines the appropriate title for the internal frame
     */
    private static String getFrameTitle(IBlotter blotter) {
        String frameTitle = blotter.getBlotterModifiedName();
        if (frameTitle.equals(blotter.getBlotterName()))
            frameTitle = createFrameTitle(blotter);
        return frameTitle;
    }

    public static String createFrameTitle(IBlotter blotter) {
        // The blotter name is the only value substituted into the resource string.
        Object[] replace = new Object[] {blotter.getBlotterName()};
        return resourceBundleUtility.getTitle("internalframe.blotter", replace);
    }
    public IGuiComponent getGuiComponent() {
        return guiComponent;
    }

    /**
     * Keeps the last value per property name so changedData can report the previous one; null keys
     * and values are accepted.
     */
    private final HashMap dataBean = new HashMap();

    /**
     * Stores the value and fires a change with the previous one; nothing is delivered when old and
     * new are equal and non-null.
     */
    public void changedData(String propertyName, Object newValue) {
        if ("Symbol".equals(propertyName)) {
            String s = (String) newValue;
        }
        Object oldValue = dataBean.get(propertyName);
        dataBean.put(propertyName, newValue);
        // notify property change listeners of the new value
        firePropertyChange(propertyName,  oldValue, newValue);
    }
    
    public AldavioInternalFrameUI getInternalFrameUI() {
    	return internalFrameUI;
    }    
}
