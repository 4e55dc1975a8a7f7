/*
 * Builds a right-click context menu for a table-backed blotter and shows it near the cursor.
 * buildMenu creates items only for the operations the IBlotter reports as supported, wires each
 * one to a blotter call, loads icons and records the screen size. It then assembles the header of
 * order actions, the subclass's own items, and the footer of file, edit, data, row hiding and
 * custom submenus plus the summary toggle. show refreshes the custom algorithm list, disables or
 * restores items depending on whether the click hit a table row, and keeps the menu on screen.
 * disableAll and enableAll share componentEnabled, which holds each item's prior enabled state so
 * that the pair can restore it.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ComponentSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public abstract class AbstractPopupMenu {
    /**
     * An enumeration of possible orientations for adding items to the "pop-up" portion of the menu.
     */
    public static enum Orientation {
        /** Puts pop-up menu items first, file followed by custom. */
        ONE,
        /** Puts pop-up menu items first, file followed by custom; custom items separated by separators (even if null). */
        TWO,
        /** Puts pop-up menu items first, custom followed by file. */
        THREE,
        /** Puts pop-up menu items first, custom followed by file; custom items separated by separators (even if null). */
        FOUR
    }

    /**
     * Looked up by name in the constructor; every menu, item and permanent disable is created or
     * applied through it.
     */
    private ComponentSettings settings;
	/**
	 * Created fresh by createMenuObjects, so it is null until buildMenu has run; the add and show
	 * methods assume it exists.
	 */
	protected JPopupMenu popupMenu;
    /**
     * Screen bounds captured by prepareForDisplay and used by show to detect menu overflow; they
     * stay zero until buildMenu has run.
     */
    private int scrWidth;
    private int scrHeight;

	/**
	 * Filled by disableChildren with each item's enabled state before disabling; a non-empty map
	 * means the menu is in its disabled state, and enableAll empties it after restoring.
	 */
	private Map componentEnabled = new HashMap();
    /**
     * Items that disableAll leaves enabled, such as save, print, the row hiding items and the
     * summary toggle.
     */
    private Set doNotDisableSet = new HashSet();

	// Order
	protected JMenuItem wave;
	protected JMenuItem cancel;
	protected JMenuItem replace;
	protected JMenuItem allocate;
	protected JMenuItem indication;
	protected JMenuItem level2;

	// File
	protected JMenu file;
	/**
	 * The file submenu is created lazily by addFileMenuItem, so it stays null when neither save
	 * nor print is supported.
	 */
	protected JMenuItem file$save;
	protected JMenuItem file$print;

	// Edit
	protected JMenu edit;
	/**
	 * The edit submenu is likewise created lazily by addEditMenuItem on its first item.
	 */
	protected JMenuItem edit$copy;
	protected JMenuItem edit$delete;
	protected JMenuItem edit$select_all;
    protected JMenuItem edit$invert_selection;
	protected JMenuItem edit$columns;
	protected JMenuItem edit$filters;
	protected JMenuItem edit$sorting_and_grouping;
	protected JMenuItem edit$layouts;

	// Data
	protected JMenu data;
	/**
	 * Whenever a blotter is set, the data menu and its reports submenu are always created, even if
	 * the submenu ends up empty; disableUnsupportedItems then greys it out.
	 */
	protected JMenu data$reports;
	protected JMenuItem data$reports$summary;
	protected JMenuItem data$reports$execution;
	protected JMenuItem data$reports$dptr;
	protected JMenuItem data$reports$oats;
	protected JMenuItem data$reports$customize;
	protected JMenuItem data$charts;
	protected JMenuItem data$alerts;
    /**
     * Always added to the data menu, but its entries exist only when archival is supported.
     */
    private JMenu data$archival;
    private JMenuItem data$archival$archive_selected;
    private JMenuItem data$archival$unarchive_tradeable;
    private JMenuItem data$archival$unarchive_index;

	// Row Hiding
	private JMenu row_hiding;
	private JMenuItem row_hiding$hide_selected;
	private JMenuItem row_hiding$show_all;

	// Custom
	protected JMenu custom;
	/**
	 * Kept as a field because updateMenuDrivenAlgorithmsList removes all of the custom menu's
	 * children and re-adds this item last.
	 */
	protected JMenuItem custom$customize;

	// Display Summary
	private JCheckBoxMenuItem displaySummaryPanel;

	/**
	 * May be null after the single-argument constructor; in that case createMenuObjects builds an
	 * empty popup, and show cannot run because it calls the blotter.
	 */
	protected IBlotter blotter;

	/**
	 * The blotter must be set through setBlotter before buildMenu, or no blotter items are
	 * created.
	 */
	public AbstractPopupMenu(String settingsName) {
		this(settingsName, null);
	}

    /**
     * Neither constructor builds the menu; the subclass calls buildMenu once its own state is
     * ready.
     */
    public AbstractPopupMenu(String settingsName, IBlotter blotter) {
        settings = ComponentSettings.getInstance(settingsName);
        setBlotter(blotter);
    }
    
    protected void addDoNotDisableItem(JMenuItem item) {
        doNotDisableSet.add(item);
    }

	/**
	 * Items must exist before icons are loaded and before they are added; the subclass hook
	 * addMenuItems runs between header and footer, and disableUnsupportedItems runs last so it
	 * acts on items already built.
	 */
	protected void buildMenu() {
		createMenuObjects();
		assignIcons();
		prepareForDisplay();

		addHeader();
		addMenuItems();
		addFooter();
		disableUnsupportedItems();
	}

	private void prepareForDisplay() {
		// Get the screen size with the dummy titlebar height
	    final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		scrWidth = screenSize.width;
		// The same 28-pixel strip is the top margin in show. For example, a 1080-pixel-high screen
		// gives scrHeight 1052.
		scrHeight = screenSize.height - 28;
	}

    protected IBlotter getBlotter() {
        return blotter;
    }

	public void setBlotter(IBlotter blotter) {
		this.blotter = blotter;
	}

	/**
	 * Creates the file submenu on first use, so an empty file menu is never added.
	 */
	protected void addFileMenuItem(JMenuItem menuItem) {
		if (file == null) file = createMenu("file");
		file.add(menuItem);
	}

	protected void addEditMenuItem(JMenuItem menuItem) {
		if (edit == null) edit = createMenu("edit");
		edit.add(menuItem);
	}

	protected JMenu createMenu(String s) {
        return settings.createMenu(s);
	}

	protected JMenuItem createMenuItem(String s) {
        return settings.createMenuItem(s);
	}

	protected JCheckBoxMenuItem createCheckBoxMenuItem(String s, boolean b) {
        return settings.createCheckBoxMenuItem(s, b);
    }

	protected JRadioButtonMenuItem createRadioButtonMenuItem(String s, boolean b, ButtonGroup buttongroup, String s2) {
        return settings.createRadioButtonMenuItem(s, b, buttongroup, s2);
    }

	/**
	 * Accepts null, so optional items can be passed without checking whether they were created.
	 */
	protected void addMenuItemToPopup(JMenuItem item) {
		if (item == null) return;

		popupMenu.add(item);
	}

	/** Adds all header menu items. */
	protected void addHeader() {
		// Returns when no order item exists, so the popup does not start with a stray separator.
		if (wave == null && cancel == null && replace == null && allocate == null && indication == null && level2 == null)
			return;

		addMenuItemToPopup(wave);
		addMenuItemToPopup(cancel);
		addMenuItemToPopup(replace);
		addMenuItemToPopup(allocate);
		addMenuItemToPopup(indication);
		addMenuItemToPopup(level2);

		popupMenu.addSeparator();
	}

	/** Adds all footer menu items. */
	protected void addFooter() {
		// Because data is always created once a blotter is set, this early return only happens
		// when the blotter is null.
		if (custom == null && edit == null && data == null && file == null && displaySummaryPanel == null)
			return;

		// Adds a separator only when the previous component is not one. After a header, which ends
		// with a separator, no second separator is added.
		int componentCount = popupMenu.getComponentCount();
		if (componentCount > 0 && !(popupMenu.getComponent(componentCount - 1) instanceof JSeparator))
			popupMenu.addSeparator();

		addMenuItemToPopup(file);
		addMenuItemToPopup(edit);
		addMenuItemToPopup(data);
		addMenuItemToPopup(row_hiding);
		addMenuItemToPopup(custom);

		addMenuItemToPopup(displaySummaryPanel);
	}

	/**
	 * Subclasses add their own items here; all the inherited item fields are already created when
	 * it runs.
	 */
	protected abstract void addMenuItems();

	/**
	 * The listeners read the blotter field when clicked, so a later setBlotter changes which
	 * blotter receives the actions, but not which items exist.
	 */
	private void createMenuObjects() {
		popupMenu = new JPopupMenu();

		if(blotter == null) return;

        if (blotter.isCreateWaveSupported()) {
        	wave = createMenuItem("wave");
        	wave.addActionListener(new ActionListener() {
        		public void actionPerformed(ActionEvent evt1) {
        			blotter.createWave();
        		}
        	});
        }

		if (blotter.isCancelSupported()) {
			cancel = createMenuItem("cancel");
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt2) {
					blotter.cancel();
				}
			});
		}

		if (blotter.isReplaceSupported()) {
			replace = createMenuItem("replace");
			replace.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt3) {
					blotter.replace();
				}
			});
		}

        if (blotter.isAllocateSupported()) {
			allocate = createMenuItem("allocate");
			allocate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt4) {
					blotter.allocate();
				}
			});
		}

		if (blotter.isIndicationSupported()) {
			indication = createMenuItem("indication");
			indication.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt5) {
					blotter.createIndication();
				}
			});
		}

        if (blotter.isLevel2Supported()) {
        	level2 = createMenuItem("level2");
        	level2.addActionListener(new ActionListener() {
        		public void actionPerformed(ActionEvent evt6) {
					blotter.showLevel2Viewer();
				}
			});
        }

        // Starts with only the customize item; show rebuilds the list of algorithm entries above
        // it.
        if (blotter.isMenuDrivenAlgorithmsSupported()) {
			custom = createMenu("custom");

			custom$customize = createMenuItem("custom.customize");
			custom$customize.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					blotter.modifyMenuAlgorithms();
				}
			});
			custom.add(custom$customize);
        }

        // Save is registered as exempt so it stays usable even when the click misses every row.
        if (blotter.isSaveSupported()) {
			file$save = createMenuItem("file.save");
            addDoNotDisableItem(file$save);
			addFileMenuItem(file$save);
			file$save.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt8) {
					blotter.save();
				}
			});
		}

		if (blotter.isPrintSupported()) {
			file$print = createMenuItem("file.print");
            addDoNotDisableItem(file$print);
			addFileMenuItem(file$print);
			file$print.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt9) {
					blotter.print();
				}
			});
		}

        if (blotter.isCopySupported()) {
			edit$copy = createMenuItem("edit.copy");
			addEditMenuItem(edit$copy);
			edit$copy.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt10) {
					blotter.copy();
				}
			});
		}

        if (blotter.isDeleteSupported()) {
			edit$delete = createMenuItem("edit.delete");
			addEditMenuItem(edit$delete);

			edit$delete.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt11) {
					blotter.delete();
				}
			});
		}

		if (blotter.isSelectAllSupported()) {
			edit$select_all = createMenuItem("edit.select_all");
			addEditMenuItem(edit$select_all);
			edit$select_all.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt12) {
					blotter.selectAll();
				}
			});
		}

        if (blotter.isInvertSelectionSupported()) {
			edit$invert_selection = createMenuItem("edit.invert_selection");
			addEditMenuItem(edit$invert_selection);
			edit$invert_selection.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt12) {
					blotter.invertSelection();
				}
			});
		}

        if (blotter.isCustomColumnsSupported()) {
            edit$columns = createMenuItem("edit.columns");
			addEditMenuItem(edit$columns);
			edit$columns.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt13) {
					blotter.modifyCustomColumns(null);
				}
			});
		}

        if (blotter.isFiltersSupported()) {
			edit$filters = createMenuItem("edit.filters");
			addEditMenuItem(edit$filters);
			edit$filters.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt14) {
					blotter.modifyFilters();
				}
			});
		}

        if (blotter.isSortingAndGroupingSupported()) {
			edit$sorting_and_grouping = createMenuItem("edit.sorting_and_grouping");
			addEditMenuItem(edit$sorting_and_grouping);
			edit$sorting_and_grouping.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt15) {
					blotter.modifySortingAndGrouping();
				}
			});
		}

        if (blotter.isLayoutsSupported()) {
			edit$layouts = createMenuItem("edit.layouts");
			addEditMenuItem(edit$layouts);
			edit$layouts.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt16) {
					blotter.modifyLayouts();
				}
			});
		}

		data = createMenu("data");
		data$reports = createMenu("data.reports");
		data.add(data$reports);

		// Individual report items are added only for supported reports; when none is supported the
		// reports submenu stays empty and is disabled later.
		if (isReportsSupported(blotter)) {
            if (blotter.isSummaryReportSupported()) {
            	data$reports$summary = createMenuItem("data.reports.summary");
            	data$reports.add(data$reports$summary);
            	data$reports$summary.addActionListener(new ActionListener() {
            		public void actionPerformed(ActionEvent evt17) {
            			blotter.createSummaryReport();
            		}
            	});
            }

            if (blotter.isExecutionReportSupported()) {
				data$reports$execution = createMenuItem("data.reports.execution");
				data$reports.add(data$reports$execution);
				data$reports$execution.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt18) {
						blotter.createExecutionReport();
					}
				});
            }

            if (blotter.isDPTRSupported()) {
				data$reports$dptr = createMenuItem("data.reports.dptr");
				data$reports.add(data$reports$dptr);
				data$reports$dptr.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt19) {
						blotter.createDPTRReport();
					}
				});
            }

            if (blotter.isOATSSupported()) {
				data$reports$oats = createMenuItem("data.reports.oats");
				data$reports.add(data$reports$oats);
				data$reports$oats.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt20) {
						blotter.createOATSReport();
					}
				});
            }
		}

		// The charts item is always present, but it gets a listener only when charts are
		// supported; otherwise disableUnsupportedItems disables it.
		data$charts = createMenuItem("data.charts");
		data.add(data$charts);

		if (blotter.isChartsSupported()) {
			data$charts.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt22) {
					blotter.showChartViewer();
				}
			});
		}

		// No listener is attached here; only its enabled state is set, in disableUnsupportedItems.
		data$alerts = createMenuItem("data.alerts");
		data.add(data$alerts);

        data$archival = createMenu("data.archival");
		data.add(data$archival);

        if (blotter.isArchivalSupported()) {
            data$archival$archive_selected = createMenuItem("data.archival.archive_selected");
    		data$archival.add(data$archival$archive_selected);
    		data$archival$archive_selected.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent evt20) {
    				blotter.archive();
    			}
    		});

            // The unarchive items act through the MainPTSFrame singleton rather than through the
            // blotter.
            data$archival$unarchive_tradeable = createMenuItem("data.archival.unarchive_tradeable");
    		data$archival.add(data$archival$unarchive_tradeable);
    		data$archival$unarchive_tradeable.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent actionevent) {
    				MainPTSFrame.getInstance().menuDataUnarchiveTradeableBaskets();
    			}
    		});

            data$archival$unarchive_index = createMenuItem("data.archival.unarchive_index");
    		data$archival.add(data$archival$unarchive_index);
    		data$archival$unarchive_index.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent actionevent) {
    				MainPTSFrame.getInstance().menuDataUnarchiveIndexBaskets();
    			}
    		});
        }

        // Both row hiding items are exempt from disableAll, so hidden rows can be shown again
        // after clicking outside the table rows.
        if (blotter.isRowHidingSupported()) {
			row_hiding = createMenu("row_hiding");

			row_hiding$hide_selected = createMenuItem("row_hiding.hide_selected");
            addDoNotDisableItem(row_hiding$hide_selected);
			row_hiding.add(row_hiding$hide_selected);
			row_hiding$hide_selected.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt22) {
					blotter.hideSelectedRows();
				}
			});

			row_hiding$show_all = createMenuItem("row_hiding.show_all");
            addDoNotDisableItem(row_hiding$show_all);
			row_hiding.add(row_hiding$show_all);
			row_hiding$show_all.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt23) {
					blotter.showAllHiddenRows();
				}
			});
        }

		if (blotter.isSummaryPanelSupported()) {
			// Starts checked; its listener forwards the check box's current state to the blotter
			// on each click.
			displaySummaryPanel = createCheckBoxMenuItem("display_summary", true);
            addDoNotDisableItem(displaySummaryPanel);
			displaySummaryPanel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt20) {
					blotter.displaySummaryPanel(displaySummaryPanel.isSelected());
				}
			});
		}
	}

	/**
	 * @return True if automated reports are supported, false otherwise.
	 */
	private boolean isReportsSupported(IBlotter blotter) {
		// True when at least one of the four report types is supported.
		return blotter.isSummaryReportSupported() ||
			   blotter.isExecutionReportSupported() ||
			   blotter.isDPTRSupported() ||
			   blotter.isOATSSupported();
	}

    protected void loadIcon(String s, JMenuItem jmenuitem) {
        ButtonIconLoader.loadIcon(s, jmenuitem);
    }

	/** Assigns icons to menu items. */
	private void assignIcons() {
		// Items that were never created are passed as null here.
		loadIcon("actions.cancel.gif", cancel);
		loadIcon("actions.replace.gif", replace);
		loadIcon("actions.wave.gif", wave);
		loadIcon("actions.allocate.gif", allocate);
		loadIcon("actions.indication.gif", indication);
		loadIcon("actions.level2.gif", level2);

		loadIcon("file.print.gif", file$print);
		loadIcon("file.save.gif", file$save);

        loadIcon("edit.columns.gif", edit$columns);
		loadIcon("edit.copy.gif", edit$copy);
		loadIcon("edit.delete.gif", edit$delete);
		loadIcon("edit.filters.gif", edit$filters);
		loadIcon("edit.layouts.gif", edit$layouts);
		loadIcon("edit.sorting_and_grouping.gif", edit$sorting_and_grouping);

		loadIcon("data.alerts.gif", data$alerts);
		loadIcon("data.charts.gif", data$charts);

		loadIcon("row_hiding.gif", row_hiding);
	}

    /**
     * The component is named by its settings key, not by a reference, so it can be applied to
     * whole groups such as "order".
     */
    private void permanentlyDisableItem(String name) {
        settings.permanentlyDisableComponent(name);
    }

	/** Disables items that are not currently supported. */
	private void disableUnsupportedItems() {
        // disable order items
		permanentlyDisableItem("order");

		// disable customize reports items
        permanentlyDisableItem("data.reports.customize");
		// The two permanent disables apply even without a blotter; the rest needs the data items,
		// which exist only when a blotter is set.
		if (blotter == null) return;
		data$reports.setEnabled(isReportsSupported(blotter));

		// disable data.alerts if not supported
		data$alerts.setEnabled(blotter.isAlertsSupported());

		// enable data.charts if supported
		data$charts.setEnabled(blotter.isChartsSupported());

        data$archival.setEnabled(blotter.isArchivalSupported());
	}

	/**
     * Update the list of menu-driven algorithms in this menu.
	 */
	private void updateMenuDrivenAlgorithmsList() {
		// Rebuilds the custom menu on every show so it reflects the blotter's current algorithm
		// names. For example, names {"beta", "Alpha"} give Alpha, beta, a separator, then the
		// customize item.
		if (!blotter.isMenuDrivenAlgorithmsSupported()) return;

		custom.removeAll();

		String[] menuAlgorithmNames = blotter.getMenuAlgorithmNames();
		Arrays.sort(menuAlgorithmNames, String.CASE_INSENSITIVE_ORDER);

		for (int i = 0; i < menuAlgorithmNames.length; i++) {
			// The final copy is captured by the listener, so each item starts its own algorithm.
			final String MENU_NAME = menuAlgorithmNames[i];
			JMenuItem menuItem = new JMenuItem(MENU_NAME);
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt40) {
					blotter.startMenuAlgorithm(MENU_NAME);
				}
			});
			custom.add(menuItem);
		}

		// The separator is omitted when there are no algorithms, leaving customize as the only
		// entry.
		if (menuAlgorithmNames.length > 0) custom.addSeparator();

		custom.add(custom$customize);
	}

    /**
     * Empty by default; subclasses override it to adjust items after the enable or disable step.
     */
    protected void enableItemsBasedOnSelection() {}

	/**
	 * The algorithm list is refreshed on every call, but the menu is positioned and shown only
	 * when the event is the platform's popup trigger.
	 */
	public void show(MouseEvent evt60) {
		Component compRelative = evt60.getComponent();
		JTable jTable = blotter.getTable();

		updateMenuDrivenAlgorithmsList();

		if (evt60.isPopupTrigger()) {
			// rowAtPoint returns -1 below the last row, which sends the click to the disable
			// branch.
			int mouseY = jTable.rowAtPoint(evt60.getPoint());
			if (mouseY >= 0 && mouseY < jTable.getModel().getRowCount()) {
				enableAll(); // default behavior is to enable all menu items

				// Leaves an existing multi-row selection intact when the clicked row is already
				// part of it.
				if (!jTable.isRowSelected(mouseY))
					jTable.setRowSelectionInterval(mouseY, mouseY);
			} else {
				disableAll(); // disable all menu items
			}

			enableItemsBasedOnSelection();

			Dimension menuDimension = popupMenu.getPreferredSize();
			int menuWidth = menuDimension.width;
            int menuHeight = menuDimension.height;

			int actualX = evt60.getX();
			int actualY = evt60.getY();

			Point posMouse = new Point(actualX, actualY);
			SwingUtilities.convertPointToScreen(posMouse, compRelative);

			// The cursor's screen position plus the menu size gives the bottom-right corner the
			// menu would reach.
			int endPointX = menuWidth + posMouse.x;
			int endPointY = menuHeight + posMouse.y;

            // Example: scrWidth 1920, cursor at screen x 1850, menu 200 wide gives endPointX 2050
            // and displace 135, so the menu flips to the left of the cursor. With endPointX 1925,
            // displace is 10, so the menu shifts left by 10 and ends 5 pixels inside the edge.
            if (endPointX >= scrWidth) {
                int displace = endPointX - scrWidth + 5;
                if (displace > 16) {
                    actualX -= menuWidth; // open menu on the left side
                } else {
                    actualX -= displace;
                }
            }

            // The vertical check follows the same rule against the reduced scrHeight, flipping the
            // menu above the cursor when the overflow exceeds 16 pixels.
            if (endPointY >= scrHeight) {
                int displace = endPointY - scrHeight + 5;
                if (displace > 16) {
                    actualY -= menuHeight; // open menu on the upper side
                } else {
                    actualY -= displace;
                }
            }

			posMouse.setLocation(actualX, actualY);
			SwingUtilities.convertPointToScreen(posMouse, compRelative);

			// Clamps the menu to at least 5 pixels from the left and 28 from the top of the
			// screen, keeping it out of the reserved top strip.
			if (posMouse.x < 5) {
				posMouse.x = 5;
			}

			if (posMouse.y < 28) {
				posMouse.y = 28;
			}

			// Converted back because JPopupMenu.show expects coordinates relative to the invoking
			// component.
			SwingUtilities.convertPointFromScreen(posMouse, compRelative);

			popupMenu.show(compRelative, posMouse.x, posMouse.y);
		}
	}

	public void hide() {
		popupMenu.setVisible(false);
	}

	/** Enables disabled items. */
	protected void enableAll() {
		// Does nothing unless disableAll has recorded states; clearing afterwards lets the next
		// disableAll capture fresh ones.
		if (componentEnabled == null || componentEnabled.size() == 0) return;

		enableChildren(popupMenu, false);
		componentEnabled.clear();
	}

	/**
	 * Walks the menu tree in reverse order. A JMenu keeps its items in its own popup, so they are
	 * reached through getMenuComponents. Container menus and exempt items are never changed; the
	 * submenus are still descended into.
	 */
	private void enableChildren(Container container, boolean isMenu) {
        if (container == null) {
			return;
        }

        Component[] components;

		if (isMenu) {
			components = ((JMenu) container).getMenuComponents();
		} else {
			components = container.getComponents();
		}

		for (int i = components.length - 1; i >= 0; i--) {
			Component component = components[i];

			if (!(component instanceof JMenuItem)) continue;

            if (custom != component && custom$customize != component && edit != component &&
                data != component && file != component && row_hiding != component &&
                !doNotDisableSet.contains(component)) {
				Boolean bool = (Boolean) componentEnabled.get(component);

				// The identity comparison works because disableChildren stores only the
				// Boolean.TRUE and Boolean.FALSE constants.
				if (bool != null) component.setEnabled(bool == Boolean.TRUE);
			}

			// Inside edit, only delete was disabled, so only delete is restored; the other edit
			// items are not visited.
			if (edit == component) {
				if (edit$delete != null) {
					Boolean bool = (Boolean) componentEnabled.get(edit$delete);

					if (bool != null) edit$delete.setEnabled(bool == Boolean.TRUE);
				}
			} else if (component instanceof JMenu)
				enableChildren((JMenu) component, true);
		}
	}

	/** Disables all items. */
	protected void disableAll() {
		// The guard stops a second call from overwriting the saved states with the
		// already-disabled ones, which would leave enableAll nothing correct to restore.
		if (componentEnabled.size() > 0) return;
		disableChildren(popupMenu, false);
	}

	private void disableChildren(Container container, boolean isMenu) {
        if (container == null) {
			return;
        }

        Component[] components;

		if (isMenu)
			components = ((JMenu) container).getMenuComponents();
		else
			components = container.getComponents();

		for (int i = components.length - 1; i >= 0; i--) {
			Component component = components[i];

			if (!(component instanceof JMenuItem)) continue;

			// Records every item, including exempt ones, but only non-exempt items are disabled
			// below.
			componentEnabled.put(component, component.isEnabled() ? Boolean.TRUE : Boolean.FALSE);

            if (custom != component && custom$customize != component && edit != component &&
                data != component && file != component && row_hiding != component &&
                !doNotDisableSet.contains(component)) {
				component.setEnabled(false);
			}

			// Within the edit menu only delete is disabled; copy, select all and the other editing
			// items stay as they were.
			if (edit == component) {
				if (edit$delete != null) {
					componentEnabled.put(edit$delete, edit$delete.isEnabled() ? Boolean.TRUE : Boolean.FALSE);
					edit$delete.setEnabled(false);
				}
			} else if (component instanceof JMenu)
				disableChildren((JMenu) component, true);
		}
	}

	/**
	 * setSelected does not fire an ActionEvent, so syncing the check box here does not call back
	 * into the blotter.
	 */
	public void displaySummaryPanel(boolean displaySummaryPanel) {
		if (this.displaySummaryPanel != null) this.displaySummaryPanel.setSelected(displaySummaryPanel);
	}
}
