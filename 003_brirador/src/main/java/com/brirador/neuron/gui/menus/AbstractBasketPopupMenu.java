/*
 * Builds the file-menu and popup-menu items for a basket blotter by overriding BasicPopupMenu's
 * hooks for creating items, assigning icons, adding listeners and placing items. Optional items
 * are created only when the blotter reports support for them, and every later step checks those
 * fields for null. Hold, set strike price, acquire and assign are always created. Each item's
 * listener forwards to the IBasketBlotter method of the same name. assignIcons, addListeners and
 * addMenuItems depend on createMenuItems having run first, because it sets basketBlotter and the
 * item fields.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.IBasketBlotter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public abstract class AbstractBasketPopupMenu extends BasicPopupMenu {

    /**
     * Typed view of the inherited blotter, assigned in createMenuItems and null until then.
     */
    private IBasketBlotter basketBlotter;

    private JMenuItem newBasket;
    private JMenuItem open;
    private JMenuItem importFile;

    private JMenuItem copyBasket;
    private JMenuItem editBasket;
    private JMenuItem addOrder;
    private JMenuItem fillAt;
    private JMenuItem hold;
    private JMenuItem setStrikePrice;
    private JMenuItem showCrosses;
    private JMenuItem executeCrosses;
    private JMenuItem acquire;
    private JMenuItem assign;

    public AbstractBasketPopupMenu(IBasketBlotter blotter) {
        super(blotter);
    }


    /**
     * The cast holds because the constructor only accepts an IBasketBlotter. Each unsupported
     * feature leaves its field null, which the later hooks rely on.
     */
    protected void createMenuItems() {
        basketBlotter = (IBasketBlotter) blotter;
        if (basketBlotter.isNewBasketSupported()) {
            newBasket = createMenuItem("file.new_basket");
            // New basket, open and import are the only items passed to addDoNotDisableItem.
            addDoNotDisableItem(newBasket);
        }
        if (basketBlotter.isOpenSupported()) {
            open = createMenuItem("file.open");
            addDoNotDisableItem(open);
        }
        if (basketBlotter.isImportFileSupported()) {
            importFile = createMenuItem("file.import");
            addDoNotDisableItem(importFile);
        }
        if (basketBlotter.isCopyBasketSupported()) {
            copyBasket = createMenuItem("copy_basket");
        }
        if (basketBlotter.isEditBasketSupported()) {
            editBasket = createMenuItem("edit_basket");
        }
        if (basketBlotter.isAddOrderSupported()) {
            addOrder = createMenuItem("add_order");
        }
        if (basketBlotter.isFillAtSupported()) {
            fillAt = createMenuItem("fillAt");
        }
        hold = createMenuItem("hold");
        setStrikePrice = createMenuItem("set_strike_px");
        if (basketBlotter.isShowCrossesSupported()) {
            showCrosses = createMenuItem("show_crosses");
        }
        if (basketBlotter.isExecuteCrossesSupported()) {
            executeCrosses = createMenuItem("execute_crosses");
            // Execute crosses starts disabled and changes only through setEnableExecuteCrosses.
            executeCrosses.setEnabled(false);
        }
        acquire = createMenuItem("acquire");
        assign = createMenuItem("assign");
    }

    /**
     * Fill at, hold, set strike price, execute crosses, acquire and assign get no icon here.
     */
    protected void assignIcons() {
        loadIcon("copy_basket.gif", copyBasket);
        loadIcon("edit_basket.gif", editBasket);
        loadIcon("file.new_basket.gif", newBasket);
        loadIcon("file.open.gif", open);
        loadIcon("file.import.basket.gif", importFile);
        loadIcon("actions.order.gif", addOrder);
        loadIcon("cross.gif", showCrosses);
    }

    /**
     * Each null check matches the support test that guarded the item's creation. Hold, set strike
     * price, acquire and assign are always created, so they get listeners without a check.
     */
    protected void addListeners() {
        if (copyBasket != null) {
            copyBasket.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    basketBlotter.copyBasket();
                }
            });
        }
        if (editBasket != null) {
            editBasket.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    basketBlotter.editBasket();
                }
            });
        }
        if (addOrder != null) {
            addOrder.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    basketBlotter.addOrder();
                }
            });
        }
        if (fillAt != null) {
            fillAt.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    basketBlotter.fillAt();
                }
            });
        }
        if (newBasket != null) {
            newBasket.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    basketBlotter.newBasket();
                }
            });
        }
        if (open != null) {
            open.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    basketBlotter.open();
                }
            });
        }
        if (importFile != null) {
            importFile.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    basketBlotter.importFile();
                }
            });
        }

        hold.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                basketBlotter.hold();
            }
        });

        setStrikePrice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                basketBlotter.setStrikePrice();
            }
        });

        if (showCrosses != null) {
            showCrosses.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    basketBlotter.showCrosses();
                }
            });
        }

        if (executeCrosses != null) {
            executeCrosses.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    basketBlotter.executeCrosses();
                }
            });
        }


        acquire.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                basketBlotter.acquire();
            }
        });
        assign.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                basketBlotter.assign();
            }
        });
    }

    /**
     * The inherited save and print items are removed and added back so they follow new basket and
     * open and precede import. For example, with every feature supported, the file menu ends with
     * new basket, open, save, print, import.
     */
    protected void addMenuItems() {
        if (file$save != null) {
            file.remove(file$save);
        }

        if (file$print != null) {
            file.remove(file$print);
        }

        if (newBasket != null) {
            addFileMenuItem(newBasket);
        }
        if (open != null) {
            addFileMenuItem(open);
        }
        if (file$save != null) {
            file.add(file$save);
        }

        if (file$print != null) {
            file.add(file$print);
        }
        if (importFile != null) {
            addFileMenuItem(importFile);
        }

        // The popup order is copy, edit, add order, fill at, hold, set strike price, show crosses,
        // execute crosses, acquire, assign, with items that were not created skipped.
        if (copyBasket != null) {
            popupMenu.add(copyBasket);
        }
        if (editBasket != null) {
            popupMenu.add(editBasket);
        }
        if (addOrder != null) {
            popupMenu.add(addOrder);
        }
        if (fillAt != null) {
            popupMenu.add(fillAt);
        }
        popupMenu.add(hold);
        popupMenu.add(setStrikePrice);
        if (showCrosses != null) {
            popupMenu.add(showCrosses);
        }
        if (executeCrosses != null) {
            popupMenu.add(executeCrosses);
        }
        popupMenu.add(acquire);
        popupMenu.add(assign);
    }

    /**
     * Does nothing when the blotter lacks execute-crosses support, because the item was never
     * created.
     */
    public void setEnableExecuteCrosses(boolean enabled) {
        if (executeCrosses == null) return;
        executeCrosses.setEnabled(enabled);
    }

}
