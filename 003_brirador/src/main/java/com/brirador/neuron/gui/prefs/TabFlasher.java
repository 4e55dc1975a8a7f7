package com.brirador.neuron.gui.prefs;

import com.brirador.utils.gui.ColorFilter;
import com.brirador.utils.gui.IconManager;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Used to 'flash' the icon of a tab in a tabbed pane.
 */
public class TabFlasher extends Flasher {

    private String tabName;

    /** Colour the flash-on icon is tinted with; null keeps the icon as it is. */
    private Color flashIconColor;

    public static final Icon FLASH_ON_ICON = IconManager.getInstance().getImageArray()[
        25];
    public static final Icon FLASH_OFF_ICON = IconManager.getInstance().getImageArray()[
        26];

    private final JTabbedPane tabbedPane;

    /**
     * Create the TabFlasher
     *
     * @param tabbedPane the tabbed pane holding the tab to flash
     * @param tabName the title of the tab to flash
     * @param interval the flashing interval
     */
    public TabFlasher(FlashManager flashManager, final JTabbedPane tabbedPane,
                      String tabName, final int interval,
                      FlashListener fl) {
        super(flashManager, interval, fl);
        this.tabName = tabName;
        this.tabbedPane = tabbedPane;
    }

    /**
     * The tab counts as flashing while tableFlasher is toggling colours, or while flashing was not
     * stopped manually and isFlashOn is false.
     */
    public boolean isFlashing() {
        return (tableFlasher.isToggleColors()) ||
            (stoppedManually == false && isFlashOn == false);
    }

    /**
     * The tab is tracked by its title, so a renamed tab needs its new title passed in here.
     */
    protected void resetCount(String tabName) {
        this.tabName = tabName;
        resetCount();
    }

    protected void flash() {
        // The tab is looked up by title on every flash because its index changes as tabs are added
        // or removed. If no tab has that title, nothing is changed.
        int i = tabbedPane.indexOfTab(tabName);
        if (i != -1) {
            tabbedPane.setIconAt(i, isFlashing() ? getFlashOnIcon() :
                                 FLASH_OFF_ICON);
        }
    }

    public void setFlashIconColor(Color flashIconColor) {
        this.flashIconColor = flashIconColor;
    }

    /**
     * The flash-on icon, tinted with the flash colour when one is set.
     */
    protected Icon getFlashOnIcon() {
        if (flashIconColor != null) {
            return ColorFilter.changeIconColor(FLASH_ON_ICON, flashIconColor);
        }
        return FLASH_ON_ICON;
    }
}
