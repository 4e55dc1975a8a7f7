package com.brirador.neuron.gui;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Toggle button that caches the first non-null icon and text it receives. Later calls change what
 * is shown but leave the cached values unchanged.
 */
public class AutoFilterButton extends JToggleButton {
    /** Stores icon set from interface. Used when automatically filtering column. **/
    private Icon autoFilterIcon = null;
    /** Stores text set from interface. Used when automatically filtering column. **/
    private String autoFilterText = null;

    /**
     * Sets icon for button.
     * @param defaultIcon Icon to set.
     */
    public void setIcon(Icon defaultIcon) {
        super.setIcon(defaultIcon);
        // The value is read back through getIcon after the super call. It is cached only while
        // nothing is cached, so the first non-null icon wins.
        if (!isIconCached()) autoFilterIcon = getIcon();
    }

    /**
     * Sets text for button.
     * @param text Text to set.
     */
    public void setText(String text) {
        super.setText(text);
        if (!isTextCached()) autoFilterText = getText();
    }

    /**
     * Return TRUE if button text is set.
     * @return boolean.
     */
    public boolean isTextSet() {
        // Only an empty string counts as unset, so null text reports true here.
        return !"".equals(getText());
    }

    /**
     * Return TRUE if button icon is set.
     * @return boolean.
     */
    public boolean isIconSet() {
        return getIcon() != null;
    }

    /**
     * Return TRUE if auto filter icon is cached.
     * @return boolean.
     */
    public boolean isIconCached() {
        return autoFilterIcon != null;
    }

    /**
     * Return TRUE if auto filter text is cached.
     * @return boolean.
     */
    public boolean isTextCached() {
        return autoFilterText != null;
    }

    /**
     * Return auto filter icon for button.
     * @return Icon  Icon set from interface.
     */
    public Icon getAutoFilterIcon() {
        return autoFilterIcon;
    }

    /**
     * Return auto filter text for button.
     * @return String text set from interface.
     */
    public String getAutoFilterText() {
        return autoFilterText;
    }
}
