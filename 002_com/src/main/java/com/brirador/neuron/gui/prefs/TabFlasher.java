/*
 * Flashes one tab of a JTabbedPane by setting its icon to a red ball, recolored if a flash color
 * is set, or to a gray ball. The tab is found by its title on every flash, so resetCount(String)
 * retargets it.
 */
package com.brirador.neuron.gui.prefs;

import com.brirador.ui.icon.AldavioIconFactory;
import com.brirador.utils.gui.ColorFilter;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class TabFlasher extends Flasher
{

    public static final Icon FLASH_ON_ICON   = AldavioIconFactory.getBulletBallGlassRed();
    public static final Icon FLASH_OFF_ICON  = AldavioIconFactory.getBulletBallGlassGray();
    private final JTabbedPane tabbedPane;
    private String   tabName;

    public TabFlasher( final FlashManager tableFlasher, final JTabbedPane tabbedPane,
                       final String tabName, final int maxFlashes,
                       final FlashListener listener )
    {
        super( tableFlasher, maxFlashes, listener );
        this.tabName = tabName;
        this.tabbedPane = tabbedPane;
    }

    public boolean isFlashing()
    {
        // flashing while colors are toggled, or when not stopped manually
        // and the flash is not on.
        return flashManager.isToggleColors() || !stoppedManually && !isFlashOn;
    }

    /**
     * Switches the tab this flasher looks up before resetting the count.
     */
    protected void resetCount( final String tabName )
    {
        this.tabName = tabName;
        resetCount();
    }

    protected Icon getFlashOnIcon()
    {
        Icon flashOn = FLASH_ON_ICON;
        // A set flash color gives a recolored copy of the red icon.
        if ( getFlashIconColor() != null ) {
            flashOn = ColorFilter.changeIconColor( FLASH_ON_ICON, getFlashIconColor() );
        }
        return flashOn;
    }

    protected void flash()
    {
        int index = tabbedPane.indexOfTab(tabName);
        // If no tab has this title, the flash changes nothing.
        if ( index != -1 ) {
            tabbedPane.setIconAt(index,
                                isFlashing() ? getFlashOnIcon() : FLASH_OFF_ICON );
        }
    }

}
