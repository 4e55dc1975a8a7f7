package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.IBlotter;

/**
 * Implements a relatively simple pop-up menu. Please note that this menu will not display anything
 * at all unless you override the template methods.
 */
public class BasicPopupMenu extends AbstractPopupMenu {
    /**
     * Instantiates and builds the menu. Note that the menu will not display all
     * its items unless the template methods are overridden.
     */
    public BasicPopupMenu(IBlotter blotter) {
        // These calls run overridable methods before any subclass constructor body; subclass
        // fields are unset here, and subclass field initializers run afterwards, overwriting
        // anything assigned.
        super(blotter.getResourceBundleKey(), blotter);

        // Items must exist before listeners are attached and before buildMenu.
        createMenuItems();
        assignIcons();
        addListeners();
        buildMenu();
    }

    /**
     * Template method meant to instantiate all the menu items that will display on the pop-up menu.
     */
    protected void createMenuItems() {}

    /**
     * Template method meant to assign icons to the item buttons.
     */
    protected void assignIcons() {}

    /**
     * Template method meant to add the listeners to the menu items that are used.
     */
    protected void addListeners() {}

    /**
     * Template method meant to populate the menu with the menu items.
     * @see com.brirador.neuron.gui.menus.AbstractPopupMenu#buildMenu()
     */
    protected void addMenuItems() {}
}
