/*
 * Builds the Activity blotter's pop-up menu: a scrolling check box and, unless the blotter already
 * shows every message, four radio items that set how many rows it keeps. The menu extends
 * AbstractPopupMenu directly and runs its own private build steps from the constructor, after
 * activityBlotter has been assigned.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.ActivityBlotter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * The pop-up menu implementation for the Activity blotter.
 */
public class ActivityPopupMenu extends AbstractPopupMenu {
    private ActivityBlotter activityBlotter;
    private JCheckBoxMenuItem scrolling;
    /**
     * Non-null only when the row-limit radio items were created, so later steps use it as the flag
     * for whether those items exist.
     */
    private ButtonGroup messageGroup;
    private JRadioButtonMenuItem show100;
    private JRadioButtonMenuItem show1000;
    private JRadioButtonMenuItem show10000;
    private JRadioButtonMenuItem showAll;

    /**
     * @param resourceBundleKey the resource bundle key of the menu
     * @param activityBlotter the blotter organizing this pop-up menu
     */
    public ActivityPopupMenu(String resourceBundleKey, ActivityBlotter activityBlotter) {
        super(resourceBundleKey, activityBlotter);

        // Assigned before the build steps below because createMenuItems reads
        // activityBlotter.isShowingAllMessages().
        this.activityBlotter = activityBlotter;

        createMenuItems();
        assignIcons();
        addListeners();
        buildMenu();
    }

    private void createMenuItems() {
        scrolling = createCheckBoxMenuItem("scrolling", true);

        // If the blotter already shows all messages, no row-limit choices are offered and the
        // radio fields stay null.
        if (!activityBlotter.isShowingAllMessages()) {
            messageGroup = new ButtonGroup();
            // show100 starts selected. Sharing one ButtonGroup means selecting another item clears
            // it.
            show100 = createRadioButtonMenuItem("show100", true, messageGroup, null);
            show1000 = createRadioButtonMenuItem("show1000", false, messageGroup, null);
            show10000 = createRadioButtonMenuItem("show10000", false, messageGroup, null);
            showAll = createRadioButtonMenuItem("showAll", false, messageGroup, null);

            addDoNotDisableItem(show100);
            addDoNotDisableItem(show1000);
            addDoNotDisableItem(show10000);
            addDoNotDisableItem(showAll);
        }
    }

    private void assignIcons() {
    }

    private void addListeners() {
        if (messageGroup != null) {
            show100.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    activityBlotter.setNumberOfRows(100);
                }
            });

            show1000.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    activityBlotter.setNumberOfRows(1000);
                }
            });

            show10000.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    activityBlotter.setNumberOfRows(10000);
                }
            });

            showAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // "Show all" is Integer.MAX_VALUE, the largest int, used as the row count
                    // rather than a separate unlimited mode.
                    activityBlotter.setNumberOfRows(Integer.MAX_VALUE);
                }
            });
        }
    }

    /**
     * Items go in display order: scrolling first, then the row limits from smallest to all.
     */
    protected void addMenuItems() {
        popupMenu.add(scrolling);

        if (messageGroup != null) {
            popupMenu.add(show100);
            popupMenu.add(show1000);
            popupMenu.add(show10000);
            popupMenu.add(showAll);
        }
    }

    /**
     * The scrolling check box has no listener of its own, so callers read its state here.
     */
    public boolean isScrollingSelected() {
        return scrolling.isSelected();
    }
}
