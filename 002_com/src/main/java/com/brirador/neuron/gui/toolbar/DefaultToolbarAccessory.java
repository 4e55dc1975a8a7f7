/*
 * Toolbar button that opens a popup menu holding one submenu, in which each toolbar component
 * appears as a check box item. The popup is built once in the constructor. The check box items are
 * rebuilt only by resetAccessory, so it must be called after the toolbar's contents change for the
 * menu to match.
 */
package com.brirador.neuron.gui.toolbar;

import com.brirador.ui.action.BasicAction;
import com.brirador.ui.icon.IconUtil;
import com.brirador.ui.icon.AldavioIconFactory;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.Orientation;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class DefaultToolbarAccessory extends JButton implements ActionListener, IToolbarAccessory {

    private JToolBar parent;
    private JPopupMenu mainMenu;
    private JMenu itemsMenu;
    private final ComponentSettings settings = ComponentSettings.getInstance("main.toolbar");
    /**
     * Field initializers run before the constructor body, so this action exists when setAction is
     * called there.
     */
    private final Action ACTION_SHOW_MAIN = new BasicAction("main.toolbar.action.show_main") {
        @Override
        public void actionPerformed(ActionEvent e) {
            showAccessory();
        }
    };

    public DefaultToolbarAccessory(BasicToolbar toolbar) {
        parent = toolbar;
        this.setAction(ACTION_SHOW_MAIN);
        // Clears the text that setAction took from the action's name, leaving only the icon.
        this.setText(null);
        this.setFocusable(false);
        this.setContentAreaFilled(false);
        this.setRolloverEnabled(true);

        Icon icon = AldavioIconFactory.getOption(Orientation.SOUTH);
        Icon disabledIcon = IconUtil.createDisabledIcon(icon, this);

        this.setIcon(icon);
        this.setDisabledIcon(disabledIcon);

        mainMenu = createMainMenu();
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // do nothing
    }

    @Override
    public void resetAccessory() {
        if (itemsMenu != null) {
            // Emptied first so repeated calls do not duplicate items.
            itemsMenu.removeAll();

            Component[] comps = parent.getComponents();

            // Add a check box JMenuItem for each toolbar component
            for (Component component : comps) {

                // Prefers the component name, which AbstractToolBar sets to the action name, and
                // falls back to button text. A component that is neither named nor a button gets
                // an item with null text. Every item starts checked.
                String text = component.getName();

                if ((text == null) && (component instanceof AbstractButton)) {
                    text = ((AbstractButton) component).getText();
                }

                JCheckBoxMenuItem item = createMenuItem(text, true);
                itemsMenu.add(item);
            }
        }
    }

    @Override
    public void showAccessory() {
        // Aligns the popup's right edge with the button's right edge using preferred sizes: a
        // 20-pixel button and a 120-pixel menu give x = -100. The y value places it 5 pixels below
        // the button.
        int xPos = this.getPreferredSize().width - mainMenu.getPreferredSize().width;
        int yPos = this.getPreferredSize().height + 5;

        mainMenu.show(this, xPos, yPos);
    }

    /*
     * Creates the popup menu holding the submenu of toolbar item check boxes.
     */
    protected JPopupMenu createMainMenu() {
        JPopupMenu menu = new JPopupMenu();
        itemsMenu = settings.createMenu("main_menu");

        ButtonUtil.makeThin(itemsMenu);

        menu.add(itemsMenu);

        return menu;
    }

    protected JCheckBoxMenuItem createMenuItem(String text, boolean selected) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(text);
        item.setSelected(selected);
        item.addActionListener(this);

        return item;
    }
}
