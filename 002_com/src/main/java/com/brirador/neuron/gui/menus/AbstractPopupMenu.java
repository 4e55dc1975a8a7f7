package com.brirador.neuron.gui.menus;

import com.brirador.main.PTSManager;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.IGuiComponent;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.AldavioInternalFrame;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.neuron.gui.preferences.menualgos.LoadMenuAlgosConfiguration;
import com.brirador.neuron.gui.preferences.menualgos.MenuAlgoGroupingNode;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.ImageLoader;
import com.aldavio.config.GUIConfiguration;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.configuration.util.ConfigHelper;
import com.aldavio.configuration.util.ConfigUIUtil;
import com.aldavio.utils.gui.MouseInfoWrapper;
import com.aldavio.utils.role.PluginAccessManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.Position;

/**
 * An abstract super-class for building a JPopupMenu-based context menu within a table.
 * It provides the logic for building and displaying the menu. The sub-classes only
 * need to supply the specific menu items desired.
 */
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

    /** The key is the MenuItem; the value represents whether the item is enabled. */
    private final Map<Component, Boolean> componentEnabled = new HashMap<Component, Boolean>();
    /**
     * Items listed here keep their state through enableAll and disableAll, whatever row is under
     * the mouse.
     */
    private final Set<JMenuItem> doNotDisableSet = new HashSet<JMenuItem>();
    private ComponentSettings settings;
    private IBlotter blotter;
    protected JPopupMenu popupMenu;
    /**
     * Set only during a show with more than 10 ungrouped algorithms, and cleared when the popup
     * closes.
     */
    private AlgorithmSelectorItem ungroupedSelector = null;
    
    protected JMenuItem  wave,
                         cancel,
                         replace,
                         indication;
    protected JMenu      file;
    protected JMenuItem   file$save,
                        file$print;
    protected JMenu      edit;
    protected JMenuItem   edit$copy,
                        edit$delete,
                        edit$select_all,
                        edit$invert_selection,
                        edit$columns,
                        edit$filters,
                        edit$sorting_and_grouping,
                        edit$layouts;
    protected JMenu      data;
    protected JMenu       data$reports;
    protected JMenuItem    data$reports$summary,
                         data$reports$execution,
                         data$reports$oats,
                         data$reports$nyseots;
    protected JMenuItem   data$charts;
    private JMenu 		data$archival;
    private JMenuItem    data$archival$archive_selected;
    private JMenuItem	 data$archival$unarchive_tradeable;
    private JMenuItem	 data$archival$unarchive_index;
    private JMenu         row_hiding;
    private JMenuItem    row_hiding$hide_checked,
                         row_hiding$hide_selected,
                         row_hiding$show_all;
    protected JMenuItem   hideTitleBarMenuItem;
    protected JMenu      custom;
    protected JMenuItem   custom$customize;
    protected JMenuItem   customize_menu;
    
    protected final String CLASS_NAME = getClass().getSimpleName();
    
    /** Defines an arrangement (sub-custom-menu and separators) of algorithms for a cleaner menu. */
    private List<AlgorithmMenuItemGroup> algorithmGroups = new ArrayList<AlgorithmMenuItemGroup>();
    /**
     * Number of grouped algorithm components, including their trailing separator, that sit at the
     * start of the popup. It must match what was inserted, or the next refresh removes the wrong
     * components.
     */
    private int numOfCustomItemsAdded = 0;
    
    /**
     * Parameterized constructor.
     * @param resourceKey the key for that portion of the properties file that delineates
     *        resources to be used by the GUI component.
     */
    public AbstractPopupMenu(String resourceKey, IBlotter blotter) {
        // popupMenu stays null until buildMenu runs, so show, hide and addMenuItemToPopup need
        // buildMenu to have run first.
        settings = ComponentSettings.getInstance(resourceKey);
        setBlotter(blotter);
    }
    
    protected IBlotter getBlotter() {
        return blotter;
    }
    
    /**
     * Rejects null so every later blotter call can rely on one being present.
     */
    private void setBlotter(IBlotter b) {
        if (b == null)
            throw new IllegalArgumentException("Supplied IBlotter may not be null.");
        blotter = b;
    }
       
    /** Instantiates and initializes menu items according to what is supported by the blotter. */
    protected abstract void createMenuItems();
    
    /** Assigns sensible icons to the header items. */
    protected abstract void assignIcons();
    
    /** All listeners required by the menu items are created and added by this method. */
    protected abstract void addListeners();
    
    /** Adds sub-classes' menu items to the pop-up menu. Greater functionality is dictated by the
     *  methods <code>addHeader()</code> and <code>addFooter()</code>. */
    protected abstract void addMenuItems();
    
    /** Enables or disables menu items according to current selection. */
    protected abstract void enableItemsBasedOnSelection();
    
    /**
     * Builds the context-sensitive menu.
     */
    protected void buildMenu() {
        // createMenuImpl fills the shared fields (popupMenu, file, edit, data and the rest) that
        // the subclass hooks and addHeader/addFooter rely on, so it must come first.
        createMenuImpl();
        createMenuItems();   // abstract
        assignIcons();       // abstract
        addListeners();      // abstract
        
        // Build the menu
        addHeader();         
        addMenuItems();      // abstract
        addFooter();
        
        // Disable items not supported by the blotter.
        disableUnsupportedItems();
        
        // Must run last. It snapshots each item's enabled state after unsupported items have been
        // disabled, and enableAll later restores that snapshot, so a row click never enables an
        // unsupported item.
        prepareForEnable(popupMenu, false);
    }
    
    private void prepareForEnable(Container cont, boolean isMenu) {
        if (cont == null) {
            return;
        }
        Component[] components = isMenu ? ((JMenu)cont).getMenuComponents() : cont.getComponents();
        for (int i = components.length-1; i>=0; i--) {
            Component c = components[i];
            if (c instanceof JMenuItem) {
                // Only the first recorded state is kept, so a later call cannot overwrite the
                // snapshot with a state set by disableAll.
                if (!componentEnabled.containsKey(c)) {
                    componentEnabled.put(c, c.isEnabled() ? Boolean.TRUE : Boolean.FALSE);
                }
                // Process any sub menus.
                if (c instanceof JMenu) {
                    prepareForEnable((JMenu)c, true);
                }
            }
        }
    }
    
    /**
     * Instantiates and initializes menu items according to what is supported by the blotter.
     */
    private void createMenuImpl() {
    	final IBlotter blotter = getBlotter();
         
        // A new popup is created on each build. Items are created only for operations the blotter
        // supports, so fields for unsupported ones stay null and are skipped later.
        popupMenu    = new JPopupMenu();
        // Releases algorithm selector listeners whenever the popup closes.
        popupMenu.addPopupMenuListener(new CustomPopupMenuListener());
        
        if (blotter.isCreateWaveSupported()) {
            wave = createMenuItem("wave");
            wave.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    blotter.createWave();
                }
            });
        }
        if (blotter.isCancelSupported()) {
            cancel = createMenuItem("cancel");
            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    blotter.cancel();
                }
            });
        }
        if (blotter.isReplaceSupported()) {
            replace = createMenuItem("replace");
            replace.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    blotter.replace();
                }
            });
        }
        if (blotter.isIndicationSupported()) {
            indication = createMenuItem("indication");
            indication.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    blotter.createIndication();
                }
            });
        }
        // Custom holds the algorithm entries rebuilt on each show. customize_menu opens the menu
        // algorithm configuration dialog; a failure there is shown to the user and logged instead
        // of being thrown.
        if (blotter.isMenuDrivenAlgorithmsSupported()) {
            custom = createMenu("custom");
            custom$customize = createMenuItem("custom.customize");
            custom$customize.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                	blotter.modifyMenuAlgorithms();
                }
            });
            custom.add(custom$customize);
            customize_menu = createMenuItem("customize_menu");
            customize_menu.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    try {
                        IConfigManager iConfig = ConfigManagerFactory.getInstance().getConfigManager();
                        Component component = 
                        ConfigUIUtil.getCustomEditorComponent(
                            iConfig.getConfigDescription(
                            		"/Agents/Menu Driven/Pop Up Menus/Configure"), 
                            "Menu Algorithm Configuration", 
                            iConfig.loadEffectiveConfig(
                                ConfigHelper.getCurrentUser(), 
                                "/Agents/Menu Driven/Pop Up Menus/Configure"),
                            null);
                        ConfigUIUtil.showInDialog("Menu Algorithm Configuration", 
                                component, PTSManager.getMainFrame());
                    } catch (Exception ex) {
                        MultiMonitorOptionPane.showMessageDialog(
                                PTSManager.getMainFrame(), 
                                "Can not launch Menu Algorithm Configuration GUI. See log for more details.", 
                                "Error", 
                                JOptionPane.ERROR_MESSAGE);
                        Log.error(
                            AbstractPopupMenu.class.getName(), 
                            "Customize Menu Action Listener", 
                            "Failed to launch Menu Algorithm Configuration GUI", 
                            ex);
                    }
                }
            });
        }   
        if (blotter.isSaveSupported()) {
            file$save = createMenuItem("file.save");
            // Save and print stay enabled even when the click is not on a row.
            addDoNotDisableItem(file$save);
            addFileMenuItem(file$save);
            file$save.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    blotter.save();
                }
            });
        }
        if (blotter.isPrintSupported()) {
            file$print = createMenuItem("file.print");
            addDoNotDisableItem(file$print);
            addFileMenuItem(file$print);
            file$print.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    blotter.print();
                }
            });
        }
        if (blotter.isCopySupported()) {
            edit$copy = createMenuItem("edit.copy");
            addEditMenuItem(edit$copy);
            edit$copy.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    blotter.copy();
                }
            });
        }
        if (blotter.isDeleteSupported()) {
            edit$delete = createMenuItem("edit.delete");
            addEditMenuItem(edit$delete);
            edit$delete.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    blotter.delete();
                }
            });
        }
        if (blotter.isSelectAllSupported()) {
            edit$select_all = createMenuItem("edit.select_all");
            addEditMenuItem(edit$select_all);
            edit$select_all.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    blotter.selectAll();
                }
            });
        }
        if (blotter.isInvertSelectionSupported()) {
            edit$invert_selection = createMenuItem("edit.invert_selection");
            addEditMenuItem(edit$invert_selection);
            edit$invert_selection.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    blotter.invertSelection();
                }
            });
        }
        if (blotter.isCustomColumnsSupported()) {
            edit$columns = createMenuItem("edit.columns");
            addEditMenuItem(edit$columns);
            edit$columns.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                	blotter.modifyCustomColumns(null);
                }
            });
        }
        if (blotter.isFiltersSupported()) {
            edit$filters = createMenuItem("edit.filters");
            addEditMenuItem(edit$filters);
            edit$filters.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                	blotter.modifyFilters();
                }
            });
        }
        if (blotter.isSortingAndGroupingSupported()) {
            edit$sorting_and_grouping = createMenuItem("edit.sorting_and_grouping");
            addEditMenuItem(edit$sorting_and_grouping);
            edit$sorting_and_grouping.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                	blotter.modifySortingAndGrouping();
                }
            });
        }
        if (blotter.isLayoutsSupported()) {
            edit$layouts = createMenuItem("edit.layouts");
            addEditMenuItem(edit$layouts);
            edit$layouts.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                	blotter.modifyLayouts();
                }
            });
        }
        // The data menu and its reports submenu are always created. disableUnsupportedItems
        // disables the reports submenu when no report is supported.
        data = createMenu("data");
        data$reports = createMenu("data.reports");
        data.add(data$reports);
        if (isReportsSupported(blotter)) {
            if (blotter.isSummaryReportSupported()) {
                data$reports$summary = createMenuItem("data.reports.summary");
                data$reports.add(data$reports$summary);
                data$reports$summary.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                    	blotter.createSummaryReport();                    	
                    }
                });
            }
            if (blotter.isExecutionReportSupported()) {
                data$reports$execution = createMenuItem("data.reports.execution");
                data$reports.add(data$reports$execution);
                data$reports$execution.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                    	blotter.createExecutionReport();                    	
                    }
                });
            }
            if (blotter.isOATSSupported()) {
                data$reports$oats = createMenuItem("data.reports.oats");
                data$reports.add(data$reports$oats);
                data$reports$oats.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                    	blotter.createOATSReport();                    	
                    }
                });
            }
            if (blotter.isNyseOtsSupported()) {
                data$reports$nyseots = createMenuItem("data.reports.nyseots");
                data$reports.add(data$reports$nyseots);
                data$reports$nyseots.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                    	blotter.createNyseOtsReport();                    	
                    }
                });
            }
        }
        // With the chart setting on, the item is always shown, but it gets a listener only when
        // the blotter supports charts and is disabled otherwise.
        if(GUIConfiguration.isEnabled("mainmenu.data.chart",false)){
        	 data$charts = createMenuItem("data.charts");
        	 data.add(data$charts);

             if (blotter.isChartsSupported()) {
                 data$charts.addActionListener(new ActionListener() {
                     public void actionPerformed(ActionEvent ae) {
                     	blotter.showChartViewer();                    	
                     }
                 });
             }
        }
        //Construct 'Archival' drop-down menu if archival is supported.
        if(blotter.isArchivalSupported()){
        	data$archival = createMenu("data.archival");
        	data.add(data$archival);
        	data$archival$archive_selected = createMenuItem("data.archival.archive_selected");
        	data$archival.add(data$archival$archive_selected);
        	data$archival$archive_selected.addActionListener(new ActionListener() {
        		public void actionPerformed(ActionEvent ae) {
        			blotter.archive();
        		}
        	});
            data$archival$unarchive_tradeable = createMenuItem("data.archival.unarchive_tradeable");
            data$archival.add(data$archival$unarchive_tradeable);
            data$archival$unarchive_tradeable.addActionListener(new ActionListener() {
            	public void actionPerformed(ActionEvent ae) {
            		MainPTSFrame.getInstance().menuDataUnarchiveTradeableBaskets();
            	}
            });
            data$archival$unarchive_index = createMenuItem("data.archival.unarchive_index");
            data$archival.add(data$archival$unarchive_index);
            data$archival$unarchive_index.addActionListener(new ActionListener() {
            	public void actionPerformed(ActionEvent ae) {
            		MainPTSFrame.getInstance().menuDataUnarchiveIndexBaskets();
            	}
            });
        }
        if (blotter.isRowHidingSupported()) {
            row_hiding = createMenu("row_hiding");
            row_hiding$hide_checked = createMenuItem("row_hiding.hide_checked");
            // The row-hiding items stay enabled even when the click is not on a row.
            addDoNotDisableItem(row_hiding$hide_checked);
            row_hiding.add(row_hiding$hide_checked);
            row_hiding$hide_checked.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    blotter.hideCheckedRows();
                }
            });
            row_hiding$hide_selected = createMenuItem("row_hiding.hide_selected");
            addDoNotDisableItem(row_hiding$hide_selected);
            row_hiding.add(row_hiding$hide_selected);
            row_hiding$hide_selected.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    blotter.hideSelectedRows();
                }
            });
            row_hiding$show_all = createMenuItem("row_hiding.show_all");
            addDoNotDisableItem(row_hiding$show_all);
            row_hiding.add(row_hiding$show_all);
            row_hiding$show_all.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    blotter.showAllHiddenRows();
                }
            });
        }
    }
    
    protected JMenu createMenu(String propertyPrefix) {
        return settings.createMenu(propertyPrefix);        
    }
    
    protected JMenuItem createMenuItem(String propertyPrefix) {
        return settings.createMenuItem(propertyPrefix);        
    }
    
    protected JCheckBoxMenuItem createCheckBoxMenuItem(String propertyPrefix, boolean selected) {
        return settings.createCheckBoxMenuItem(propertyPrefix, selected);        
    }
    
    protected JRadioButtonMenuItem createRadioButtonMenuItem(String propertyPrefix, 
                boolean selected, ButtonGroup bg, String id) {
        return settings.createRadioButtonMenuItem(propertyPrefix, selected, bg, id);        
    }


    
    /**
     * Add the supplied JMenuItem to the "file" JMenu for later display. If the "file"
     * menu has not yet been created, that is done, here. All modifications are made
     * in this abstract class. 
     * @param menuItem the JMenuItem to be added to the "file" menu.
     */
    protected void addFileMenuItem(JMenuItem menuItem) {
        if(file == null) {
            file = createMenu("file"); 
        }
        file.add(menuItem);
    }
    
    /**
     * Add the supplied JMenuItem to the "edit" JMenu for later display. If the "edit"
     * menu has not yet been created, that is done, here. All modifications are made
     * in this abstract class. 
     * @param menuItem the JMenuItem to be added to the "edit" menu.
     */
    protected void addEditMenuItem(JMenuItem menuItem) {
        if(edit == null) {
            edit = createMenu("edit"); 
        }
        edit.add(menuItem);
    }

    /**
     * A convenience method for adding a JMenuItem to the popup menu. This method does 
     * not attempt to build any JMenu instances to act as parents for the desired JMenuItem;
     * it simply adds the supplied item to the main popup menu.
     * @param item the JMenuItem to be added to the menu.
     */
    public void addMenuItemToPopup(JMenuItem item) {
    	// Null is ignored so optional items can be passed without checks. popupMenu must already
    	// exist, so this works only once buildMenu has started.
    	if (item == null)
    		return;
        popupMenu.add(item);
    }
    
    /**
     * Adds any elements that will be part of the top-most section of the menu.
     * These normally are those items that act upon a selected item or group of items.
     */
    protected void addHeader() {
        // Without any header actions, no separator is added either.
        if ((wave == null && cancel == null && replace == null && indication == null)) {
            // Items are not supported
            return;
        }
        addMenuItemToPopup(wave);
        addMenuItemToPopup(cancel);
        addMenuItemToPopup(replace);
        addMenuItemToPopup(indication);      
        // The trailing separator divides row actions from the footer, and addFooter checks for it
        // to avoid a double separator.
        popupMenu.addSeparator();
    }

    /**
     * Adds any menu items to the footer, which is always separated from the
     * pop-up menu by a separator. The items include the "File", "Edit", and 
     * "Custom" menus, and individual items that apply. No items that act on
     * the selected line(s) of data should be added here.
     * <p>
     * Check to make sure a separator doesn't already exist before adding one, 
     * so that no two separators follow each other.
     */
    protected void addFooter() {
        if(custom == null && edit == null && data == null && file == null) {
            // No file, edit, or custom items
            return;
        }
        
        // Add file menu items         
        // If no pre-existing separator found then create one, else dont
        int no_components = popupMenu.getComponentCount();
        // No separator is added when the popup is empty or already ends in one.
        if(no_components > 0){
	        Component last_comp = popupMenu.getComponent(no_components - 1);
	        if(last_comp instanceof JSeparator){
	        	//pre-existing separator found, do nothing.	
	        }else{
	        	popupMenu.addSeparator();
	        }
        }
        // addMenuItemToPopup skips null menus, so the footer shows only what the blotter supports.
        addMenuItemToPopup(file);
        addMenuItemToPopup(edit);
        addMenuItemToPopup(data);
        addMenuItemToPopup(row_hiding);
        addMenuItemToPopup(custom);
        addMenuItemToPopup(customize_menu);
    }

    /**
     * Loads an Icon for the item from the the standard "images/icons/" directory.
     * @param iconName the name of the Icon to be loaded.
     * @param mi the MenuItem to which the Icon is to be assigned.
     */
    protected void loadIcon(String iconName, JMenuItem mi) {
    	// Null items are ignored, so icons can be assigned to optional items that were never
    	// created.
    	if (mi == null)
    		return;
        Icon icon = ImageLoader.loadAsIcon("images/icons/" + iconName);
        mi.setIcon(icon);
    }
    
    /**
     * Indicates that the specified menu item should never be disabled automatically.
     * @param menuItem the JMenuItem that cannot be disabled.
     */
    protected void addDoNotDisableItem(JMenuItem menuItem) {
        if (menuItem != null)
            doNotDisableSet.add(menuItem);
    }

    /**
     * Disables those menu items that are not supported by the blotter.
     */
    private void disableUnsupportedItems() {
        // data$reports is never null here because createMenuImpl always builds it.
        data$reports.setEnabled(isReportsSupported(blotter));
        if(data$charts != null) {
        	data$charts.setEnabled(blotter.isChartsSupported());
        }
        if(data$archival != null){
        	data$archival.setEnabled(blotter.isArchivalSupported());
        }
    }
    

    private void updateMenuDrivenAlgorithmsList() {
        if (!blotter.isMenuDrivenAlgorithmsSupported())
            return;
        // Groups from the previous show are discarded before new ones are built.
        algorithmGroups.clear();
        // The configure-menu entry is enabled unless the user's permission for the grouping
        // descriptor is NOACCESS.
        boolean customizeEnabled = (PluginAccessManager.getInstance().getPermissionForUser(
                "configdescriptor.MenuAlgorithmGrouping").getlevel() != PluginAccessManager.Permission.NOACCESS.getlevel());
        customize_menu.setEnabled(customizeEnabled);
        // Custom algorithm entries are inserted at the very top of the popup on every show.
        // numOfCustomItemsAdded remembers how many were inserted last time, so exactly those are
        // removed from index 0 before rebuilding. Anything else inserted at the top would shift
        // this count and be removed in their place.
        for (int i = 0; i < numOfCustomItemsAdded; i++)
            popupMenu.remove(0);
        numOfCustomItemsAdded = 0;
        // Custom is rebuilt from scratch on each show. custom$customize is added back at the end
        // only when the configuration enables it.
        custom.removeAll();
        String[] algorithmArray = blotter.getMenuAlgorithmNames();
        List<String> menuAlgoNames = new ArrayList<String>();
        for(String algoName : algorithmArray) {
            menuAlgoNames.add(algoName);
        }        
        MenuAlgoGroupingNode node = LoadMenuAlgosConfiguration.getInstance()
                .getMenuAlgorithmGrouping(blotter.getBlotterName());  
        if (node != null) {
            // This call removes every name it places into a group from menuAlgoNames. What remains
            // afterwards are only the algorithms no group claimed, and those fall through to the
            // ungrouped Custom menu below.
            setCustomAlgoArrangement(node, menuAlgoNames);
            for (AlgorithmMenuItemGroup menuGroup: algorithmGroups) {
            	List<Component> menuItemCollection = menuGroup.getAlgorithmMenuComponents();
            	if(menuItemCollection == null)
            		continue;
                for (Component item: menuItemCollection)
                    popupMenu.insert(item, numOfCustomItemsAdded++);
            }
            // One separator divides the grouped entries from the rest of the popup. It is counted
            // so it is removed along with them on the next refresh.
            if (numOfCustomItemsAdded != 0)
                popupMenu.insert(new JSeparator(), numOfCustomItemsAdded++);
        }
        // In case some algorithms are not added to any of the specified groupings 
        // or the entire grouping configuration is missing,  
        // then we default to the standard behavior and display all algorithms
        // in a single menu with items arranged alphabetically.
        if (menuAlgoNames.size() > 0) {
            Collections.sort(menuAlgoNames);
            // Up to 10 ungrouped algorithms are listed as plain menu items in alphabetical order;
            // 11 or more go into one scrolling selector list. The selector is built anew on every
            // show and released when the popup closes.
            if (menuAlgoNames.size() <= 10) {
                for (final String algoName: menuAlgoNames) {
                    JMenuItem menuItem = new JMenuItem(algoName);
                    menuItem.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent ae) {                        
                            blotter.startMenuAlgorithm(algoName);
                        }
                    });
                    custom.add(menuItem);
                }
            } else {
                ungroupedSelector = createSelector(menuAlgoNames);
                custom.add(ungroupedSelector);
            }
            // The separator is added only when algorithms were listed, so an otherwise empty
            // Custom menu holds just the customize item with no separator above it.
            if (GUIConfiguration.isEnabled(
                    blotter.getResourceBundleKey() + ".popup.custom.customize")) {
                custom.addSeparator();
            }
        }
        if (GUIConfiguration.isEnabled(
                blotter.getResourceBundleKey() + ".popup.custom.customize")) {
            custom.add(custom$customize);
        }
    }
    
    /**
     * True for a group that holds nothing but the separator marker.
     */
    private boolean isSeparator(AlgorithmMenuItemGroup group) {
        List<String> list = group.algoNamesList;
        if (list.size() == 1 && list.get(0).equals("-----------"))
            return true;
        return false;
    }
  
    private void setCustomAlgoArrangement(MenuAlgoGroupingNode node, List<String> availableAlgoList) {        
        List<MenuAlgoGroupingNode> childList = node.getChildren();
        for (int i = 0; i < childList.size(); i++) {
            AlgorithmMenuItemGroup graph = new AlgorithmMenuItemGroup(childList.get(i), availableAlgoList); 
            // Groups whose names matched no available algorithm are skipped entirely.
            if (graph.algoNamesList.size() == 0)
                continue;
            // A separator group is dropped when it would come first or directly follow another
            // separator, so the grouped section never starts with one or shows two in a row.
            if (isSeparator(graph) && (algorithmGroups.size() == 0 || 
                    isSeparator(algorithmGroups.get(algorithmGroups.size() - 1))))
                continue;
            algorithmGroups.add(graph);
        }

        // A trailing separator group is removed as well. Together with the check above, groups
        // [sep, A, sep, sep, B, sep] end up as [A, sep, B].
        if (algorithmGroups.size() > 0) {
            AlgorithmMenuItemGroup graph = algorithmGroups.get(algorithmGroups.size() - 1);
            if (isSeparator(graph)) 
                algorithmGroups.remove(graph);
        }
    }
    
    /**
     * Displays the pop-up context menu, if appropriate, near the mouse location.
     * @param me the MouseEvent that triggers display of the context menu.
     */
    public void show(MouseEvent me) { 
        Component c  = me.getComponent();
        JTable table = blotter.getTable();
        
        // Only the platform's popup trigger opens the menu. That trigger is a press on some
        // platforms and a release on others, so this may be called for both.
        if (me.isPopupTrigger()) {
            // Select appropriate row
            final int row = table.rowAtPoint(me.getPoint());            
            // A click off any row disables the row-dependent items; a click on a row enables them.
            if (row < 0 || row >= table.getModel().getRowCount()) {
                disableAll();
            } else {
                enableAll();
                // Right-clicking inside an existing selection keeps that selection, so an action
                // can apply to several rows. Clicking an unselected row replaces the selection
                // with that row.
                if (!table.isRowSelected(row))
                    table.setRowSelectionInterval(row,row);
            }
            // The algorithm section is rebuilt on every show, so changes to the blotter's
            // algorithm names or to the grouping configuration take effect on the next
            // right-click.
            updateMenuDrivenAlgorithmsList();
            
            // The title-bar item is created on the first show where the blotter's internal frame
            // can be found. Until then each show tries again; afterwards only its text is
            // refreshed.
            if(hideTitleBarMenuItem == null) {
                createHideShowTitlePaneMenuItem();
            }else {
                setHideShowTitlePane();
            }
            // A sub-class may or may not disable particular menu items based on the suitability
            // of the selection for the menu operation.
            enableItemsBasedOnSelection();
            
            // Calculate the position for display of the menu.
            Dimension d = popupMenu.getPreferredSize();
            int menuWidth = d.width;
            int menuHeight = d.height;
            // Positioning uses the current screen location of the mouse and the bounds of the
            // monitor under it, so the menu stays on that monitor.
            Point p = MouseInfoWrapper.getPoint();
            GraphicsConfiguration gconfig = MultiMonitorUtilities.getDisplay(p);
            Rectangle r = gconfig.getBounds();
            Point np = MultiMonitorUtilities.determineNewPoint(p.x, p.y, menuWidth, 
                    menuHeight, r);
            // This if statement is to make sure that the PopUpMenu will not extend
            // to the height of the screen
            
            if (r.getMaxY() < d.height + np.y)
                np.y = (int) r.getMaxY() - d.height - 20;
            // The bottom clamp above keeps a 20-pixel margin: on a screen whose max y is 1080, a
            // 400-pixel menu at y 800 moves to 1080 - 400 - 20 = 660. This check then keeps a menu
            // taller than the screen from starting above its top edge.
            if (r.getMinY() > np.y)
                np.y = (int) r.getMinY();
    
            // JPopupMenu.show takes coordinates relative to the invoker, so the screen point is
            // converted into the clicked component's space.
            SwingUtilities.convertPointFromScreen(np, c);
            popupMenu.show(c, np.x, np.y);
        }
    }    

    private void setHideShowTitlePane()
    {
        if(blotter instanceof BasicBlotter)
        {
            BasicBlotter basicBlotter = (BasicBlotter)blotter;
            IGuiComponent guiComp = basicBlotter.getBlotterComponent();
            // The internal frame is looked up by the blotter's GUI component when there is one,
            // otherwise by the blotter itself.
            Object content = guiComp == null ? basicBlotter : guiComp;
            AldavioInternalFrame fr = (AldavioInternalFrame)MainPTSFrame.
            getInstance().getInternalFrame(content);
            if (fr != null && hideTitleBarMenuItem != null)
            {
                boolean isTitleHidden = fr.getInternalFrameUI().
                                        isTitlePaneHidden();
                hideTitleBarMenuItem.setText(
                    isTitleHidden ? "Show Title Bar" : "Hide Title Bar");
            }
        }
    }
    
    private void createHideShowTitlePaneMenuItem()
    {
        if(blotter instanceof BasicBlotter)
        {
            BasicBlotter basicBlotter = (BasicBlotter)blotter;
            IGuiComponent guiComp = basicBlotter.getBlotterComponent();        
            JInternalFrame fr = MainPTSFrame.getInstance().
                                    getInternalFrame(guiComp == null ? basicBlotter 
                                    : guiComp);
            if (fr != null && fr instanceof AldavioInternalFrame)
            {
                final AldavioInternalFrame fr1 = (AldavioInternalFrame)fr;
                boolean isTitleHidden = fr1.getInternalFrameUI().
                                        isTitlePaneHidden();
                hideTitleBarMenuItem = new JMenuItem();
                hideTitleBarMenuItem.setText(
                    isTitleHidden ? "Show Title Bar" : "Hide Title Bar");
                hideTitleBarMenuItem.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Reads the frame's state at click time rather than when the item was
                        // built, so the toggle stays correct after any other change to the title
                        // pane.
                        boolean isTitleHidden = fr1.getInternalFrameUI().
                                                isTitlePaneHidden();
                        fr1.getInternalFrameUI().setTitlePaneHidden(
                            !isTitleHidden);
                    }
                });
                // Added after the footer, so the item appears at the bottom of the popup, and it
                // is never disabled by the row under the mouse.
                addMenuItemToPopup(hideTitleBarMenuItem);
                addDoNotDisableItem(hideTitleBarMenuItem);
            }
            
            
        }
        
        
    }
    /**
     * Hides the pop-up context menu.
     */
    public void hide() {
        popupMenu.setVisible(false);
    }
    
    protected void enableAll() {
        // Nothing can be restored until prepareForEnable has recorded states, which happens at the
        // end of buildMenu.
        if (componentEnabled.size() == 0 || componentEnabled == null) {
            return;
        }
        enableChildren(popupMenu, false);
    }
    
    private void enableChildren(Container cont, boolean isMenu) {
        if (cont == null) {
            return;
        }
        Component[] components = isMenu ? ((JMenu)cont).getMenuComponents() : cont.getComponents();
        for (int i = components.length-1; i>=0; i--) {
            Component c = components[i];
            if (c instanceof JMenuItem) {
                // Parent menus and items registered as never-disable are left as they are; every
                // other item gets its snapshot state back. Items with no snapshot, such as ones
                // added after buildMenu, are not touched.
                if (custom != c && custom$customize != c && edit != c 
                        && data != c && file != c && row_hiding != c
                        && !doNotDisableSet.contains(c)) {
                    Boolean bool = componentEnabled.get(c);
                    if (bool != null) {
                        c.setEnabled(bool == Boolean.TRUE);
                    }
                }
                // Inside the Edit menu only the delete item depends on the row under the mouse;
                // the other edit items are not visited.
                if (edit == c) {
                    if (edit$delete != null) {
                        Boolean bool = componentEnabled.get(edit$delete);
                        if (bool != null) {
                            edit$delete.setEnabled(bool == Boolean.TRUE);
                        }
                    }
                } else if (c instanceof JMenu) {
                    enableChildren((JMenu)c, true);
                }
            }
        }
    }
    
    protected void disableAll() {
        if (componentEnabled.size() > 0) {
            // Check to see if they are ALL disabled. In which case we don't need to do anything.
            int count = 0;
            Iterator<Boolean> iter = componentEnabled.values().iterator();
            while (iter.hasNext()) {
                Boolean element = (Boolean)iter.next();
                if (!element.booleanValue()) {
                    count++;
                }
            }
            // Returns early when every recorded snapshot state is disabled. The test uses the
            // recorded states, not the items' current ones.
            if(count == componentEnabled.size()) {
                return;
            }
        }
        disableChildren(popupMenu, false);
    }
    
    private void disableChildren(Container cont, boolean isMenu) {
        if (cont == null) {
            return;
        }
        Component[] components = isMenu ? ((JMenu)cont).getMenuComponents() : cont.getComponents();
        for (int i = components.length-1; i>=0; i--) {
            Component c = components[i];
            if (c instanceof JMenuItem) {
                // customize_menu is also exempt here, so it stays usable when no row is under the
                // mouse.
                if (custom != c && custom$customize != c && edit != c 
                        && data != c && file != c && row_hiding != c 
                        && customize_menu != c && !doNotDisableSet.contains(c)) {
                    c.setEnabled(false);
                }
                // Within Edit only delete is disabled, so the other edit actions stay usable when
                // the click is not on a row.
                if (edit == c) {
                    if (edit$delete != null) {
                        edit$delete.setEnabled(false);
                    }
                } else if (c instanceof JMenu) {
                    disableChildren((JMenu)c, true);
                }
            }
        }
    }
    
    /**
     * True when at least one of the summary, execution, OATS or NYSE OTS reports is supported.
     */
    private static boolean isReportsSupported(IBlotter blotter) {
        return blotter.isSummaryReportSupported() ||  
                               blotter.isExecutionReportSupported() ||
                               blotter.isOATSSupported() ||
                               blotter.isNyseOtsSupported();
    }

    public JPopupMenu getPopup() {
        return popupMenu;
    }

    /**
     * A list-based entry that can sit inside a JMenu or the popup. It implements MenuElement with
     * no sub-elements and ignores menu key and mouse routing, so hover and clicks are handled by
     * AlgorithmListMouseListener on the inner JList.
     */
    private class AlgorithmSelectorItem extends JPanel implements MenuElement {
		private static final long serialVersionUID = 0L;

		/** The default maximum number of rows visible in the list. */
        private static final int DEFAULT_MAX_ROW_COUNT = 10;
        
		private final MenuElement[] NO_SUB_ELEMENTS = new MenuElement[0];
        
        /** The list of selectable items for the pop-up selector component. */
        private JList algorithmList;
    
        /** The maximum number of rows visible in the list prior to scrolling. */
        private int maxRowCount = DEFAULT_MAX_ROW_COUNT;
        
        /** Constructor - makes a scrollable list of algorithm items with
         * the mouse listener in order to make hovering.
         * 
         * The selectable items are JMenuItem instances; separators are JSeparator instances.
         */    
        public AlgorithmSelectorItem() {
            createComponents();
            algorithmList.setCellRenderer(new AlgorithmSelectorItemCellRenderer());
            // Matches the popup background so the list blends into the menu.
            algorithmList.setBackground(popupMenu.getBackground());
    
            setLayout(new BorderLayout());
    
            JScrollPane scrollPane = new JScrollPane(algorithmList);
            scrollPane.setBorder(null);
            add(scrollPane, BorderLayout.CENTER);
            
            // Keeps the panel from taking focus when it is clicked inside the popup.
            setRequestFocusEnabled(false);
        }
        
        /**
         * Passes the state on to the list's parent (the scroll pane's viewport) and to the list
         * itself, which do not follow the panel on their own.
         */
        public void setEnabled(boolean b) {
            Container parent = algorithmList.getParent();
            if(parent != null) {
                parent.setEnabled(b);
            }
            algorithmList.setEnabled(b);
            super.setEnabled(b);
        }
        
        /**
         * Method to populate List of items that will be on the selector.
         * 
         * @param fields the items to be shown by this selector
         */
        
        public void setFields(Collection<?> fields) {
            setFields(fields, maxRowCount);
        }
        
        public void setFields(Collection<?> fields, int maxRowCount) {
        
            this.maxRowCount = maxRowCount;
            
            DefaultListModel listModel = new DefaultListModel();
            Object[] algoNames = fields.toArray();
            for (Object each_object : algoNames) {
            	// Entries equal to the separator marker become JSeparator rows. Every other entry
            	// becomes a JMenuItem with the entry's text, and the click handler passes that
            	// text to startMenuAlgorithm.
            	if (each_object.toString().equals("-----------"))
                	listModel.addElement(new JSeparator());
            	else {
                	String algorithmName = each_object.toString();
                	JMenuItem algoMenuItem = new JMenuItem(algorithmName);	            	
                	listModel.addElement(algoMenuItem);
            	}
            }
            // Add the list of elements
            algorithmList.setModel(listModel);
            algorithmList.setVisibleRowCount(DEFAULT_MAX_ROW_COUNT);
            resetList();            
        }
    
        /**
         * Used to reset the list on an option selection or when we want to 
         * start over.
         */  
        public void resetList() {
            algorithmList.clearSelection();
            algorithmList.ensureIndexIsVisible(0);
        }
        
        /**
         * Used to get the JList of this selector if we want to add a
         * MouseListener
         * 
         * @return A JList with the ListDataModel already set. 
         */
        public JList getJList() {
            return algorithmList;
        }
        
        /**
         * Cleans up any cached listener objects.
         */
        public void cleanUp() {
            // Remove MouseListeners
            MouseListener[] mlistener = algorithmList.getMouseListeners();
            for (MouseListener eachListener : mlistener) {
                // Only listeners of this class are removed; any others on the list stay. The same
                // adapter is registered both as a mouse listener and as a motion listener, so both
                // arrays are scanned.
                if (eachListener instanceof AlgorithmListMouseListener)
                    algorithmList.removeMouseListener(eachListener);
            }
    
            // And MouseMotionListeners
            MouseMotionListener[] mmListener = algorithmList.getMouseMotionListeners();
            for (MouseMotionListener eachMotionListener : mmListener) {
                if (eachMotionListener instanceof AlgorithmListMouseListener)
                    algorithmList.removeMouseMotionListener(eachMotionListener);
            }
        }
        
        /**
         * Instantiates all of the necessary components for the GUI.
         */
        private void createComponents() {
            algorithmList = new JList() {
				private static final long serialVersionUID = 0L;

				/**
                 * Turns off the "prefix guessing" behavior when characters are typed to make their selection. 
                 * Without this override, keyboard selection starts cycling thru the items beginning with that
                 * keyboard character. 
                 */
                public int getNextMatch(String prefix, int startIndex, Position.Bias bias) {
                    return -1;
                }
            };
    
            // Single selection means the hover highlight marks exactly one row.
            algorithmList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
            // Add listeners
            MouseAdapter adapter = new AlgorithmListMouseListener(this);
            algorithmList.addMouseListener(adapter);
            algorithmList.addMouseMotionListener(adapter);
        }

		public MenuElement[] getSubElements() {
			return NO_SUB_ELEMENTS;
		}

		public Component getComponent() {
			return this;
		}

		public void processMouseEvent(MouseEvent event, MenuElement[] path,
				MenuSelectionManager manager) {
			// Do nothing
		}

		public void processKeyEvent(KeyEvent event, MenuElement[] path,
				MenuSelectionManager manager) {
			// Do nothing
		}

		public void menuSelectionChanged(boolean isIncluded) {
		}
		
    	private class AlgorithmSelectorItemCellRenderer extends DefaultListCellRenderer {
    		
			/**
             * A single separator component, reused for every separator row in the list.
             */
            private JSeparator separator;
            
            public AlgorithmSelectorItemCellRenderer() {
            	super();
            	this.separator = new JSeparator();
            }
				
            /**
             * The stored JMenuItem itself is returned as the renderer component, recoloured to
             * match the selection. All separator rows share one JSeparator, which works because a
             * renderer component is only painted, not kept in the component tree.
             */
            public Component getListCellRendererComponent (
                    JList list, Object value, int index, 
                    boolean isSelected, boolean cellHasFocus) {
                // If the element in the collection is a separator, then it is simply displayed.
				if (value instanceof JSeparator) 
					return this.separator;
				
				// Next check to see if it is a menu item.
				if (value instanceof JMenuItem) {
					JMenuItem mi = (JMenuItem) value;
					if (isSelected) {
						mi.setBackground(list.getSelectionBackground());
						mi.setForeground(list.getSelectionForeground());
					}
					else {
						mi.setBackground(list.getBackground());
						mi.setForeground(list.getForeground());
					}
					return mi;
				}
                return super.getListCellRendererComponent(
						list, value, index, isSelected, cellHasFocus);
            }
        }
    }
    
    /**
     * Creates a selector that uses a JList to display a set of algorithms from which
     * the user may select.
     */
    private AlgorithmSelectorItem createSelector(Collection<?> fields) {
        AlgorithmSelectorItem result = new AlgorithmSelectorItem();
        
        result.setFields(fields);
        
        return result;
    }
    

    /**
     * Selects the list row under the mouse to give a hover effect, and
     * starts the algorithm whose row is clicked.
     */
    private class AlgorithmListMouseListener extends MouseAdapter {
        private JList theList;
        private AlgorithmSelectorItem item;
    
        public AlgorithmListMouseListener(AlgorithmSelectorItem item) {
            super();
            this.item = item;
            theList = item.getJList();
           
        }
    
        /**
         * Acts on the current selection, which mouseMoved keeps on the row under the pointer.
         * Separator rows and clicks with nothing selected do nothing. The popup is hidden before
         * the algorithm starts, and the algorithm is started by the item's text.
         */
        public void mouseClicked(MouseEvent e) {            
            Object obj = theList.getSelectedValue();            
            if (obj != null && !(obj instanceof JSeparator)) {
            	// Get handle to outer popupmenu instance.            	
            	JPopupMenu onlyAlgoMenu = AbstractPopupMenu.this.getPopup();            	
            	onlyAlgoMenu.setInvoker(theList);
            	onlyAlgoMenu.setVisible(false);
            	item.resetList();                                 
                // launch the algorithm
                blotter.startMenuAlgorithm(((JMenuItem)obj).getText());
            }
        }
    
        public void mouseMoved(MouseEvent me) {
            Point p = new Point(me.getX(), me.getY());
            
            int listIndex = theList.locationToIndex(p);
            int indices = theList.getModel().getSize();
            
            // locationToIndex gives -1 for an empty list and otherwise the nearest row, even below
            // the last one; the range check covers both cases.
            if ((listIndex < 0) || (listIndex >= indices))
                return;
            else {            	
                theList.setSelectedIndex(listIndex);                    
            }
        }
        
        /**
         * Leaving the list clears the hover highlight.
         */
        public void mouseExited(MouseEvent me) {
            theList.clearSelection();
        }
    }

    /**
     * Runs on both hide and cancel, so selectors are released however the popup closes.
     */
    private class CustomPopupMenuListener implements PopupMenuListener {

        /** {@inheritDoc} */
        public void popupMenuWillBecomeInvisible(PopupMenuEvent evt)
        {
            resetSelectors();
        }

        /** {@inheritDoc} */
        public void popupMenuCanceled(PopupMenuEvent evt)
        {
            resetSelectors();
        }

        /** {@inheritDoc} */
        public void popupMenuWillBecomeVisible(PopupMenuEvent evt)
        {
            // Do nothing
        }
        
        /**
         * Releases the selectors' list listeners. The ungrouped selector reference is dropped
         * because a new one is built on the next show.
         */
        private void resetSelectors() {
            if (ungroupedSelector != null) {
                ungroupedSelector.cleanUp();
                ungroupedSelector = null;
            }
            for (AlgorithmMenuItemGroup group: algorithmGroups)
                group.cleanUp();
        }
    }
    
    /**
     * One entry of the grouped algorithm section: either a single leaf entry or a named submenu of
     * algorithms, which holds its own selector when it has more than 10 algorithms.
     */
    private class AlgorithmMenuItemGroup {
        
        private String parentMenuName = null;
        private List<String> algoNamesList = new ArrayList<String>();
        private AlgorithmSelectorItem groupSelector = null;
        
        public AlgorithmMenuItemGroup(MenuAlgoGroupingNode grouping, List<String> menuAlgoNames) {
            // A node that allows children becomes a submenu named after the node, filled only from
            // its direct children's names. A leaf node contributes its own name as a single
            // algorithm or separator.
            if (grouping.getAllowsChildren()) {
                parentMenuName = grouping.getName();
                List<MenuAlgoGroupingNode> childrenNodes = grouping.getChildren(); 
                for (int c=0; c < childrenNodes.size(); c++) 
                    filterAlgorithms(childrenNodes.get(c).getName(), menuAlgoNames);
                readjustSeparators();
            } else
                filterAlgorithms(grouping.getName(), menuAlgoNames);
        }

        /**
         * Applies the same rule inside one group: leading, doubled and trailing separator markers
         * are dropped. For example, [-, X, -, -, Y, -] becomes [X, -, Y]. The list is replaced,
         * not edited in place.
         */
        private void readjustSeparators() {
            List<String> tmpList = new ArrayList<String>();
            for (int a=0; a < algoNamesList.size(); a++) {
                String each_item = algoNamesList.get(a);
                if (each_item.equals("-----------")) {
                    if (tmpList.size() == 0)
                        continue;
                    if (tmpList.get(tmpList.size() - 1).equals("-----------"))
                        continue;
                }
                tmpList.add(each_item);
            }
            if (tmpList.size() > 0) {
                String name = tmpList.get(tmpList.size() - 1);
                if (name.equals("-----------"))
                    tmpList.remove(tmpList.size() - 1);
            }
            algoNamesList = tmpList;
        }
        
        private void filterAlgorithms(String algoName, List<String> menuAlgoNames) {
            if (algoName.equals("-----------") || menuAlgoNames.contains(algoName)) {
                // Removing the name here means each algorithm appears in at most one group, the
                // first that lists it; a later group naming the same algorithm gets nothing for
                // it. The separator marker passes the test whether or not it is in the list, so a
                // group can hold it any number of times.
                menuAlgoNames.remove(algoName);
                algoNamesList.add(algoName);
            }
        }
        
        public List<Component> getAlgorithmMenuComponents()
        {
        	// Returns null, not an empty list, when nothing matched; the caller skips null.
        	if(algoNamesList.isEmpty())
        		return null;
            // A leaf grouping has no parent menu name, so its items go straight into the popup
            // instead of into a submenu.
            if (parentMenuName == null)                
            	return getMenuComponents();
            List<Component> result = new ArrayList<Component>();
            JMenu parentMenu = new JMenu(parentMenuName);
            int noitems = getActualSize(algoNamesList);
            // Separators do not count toward the limit. Twelve entries with two separators count
            // as 10 and still appear as plain submenu items, while 11 real algorithms switch to a
            // scrolling selector list.
            if (noitems <= AlgorithmSelectorItem.DEFAULT_MAX_ROW_COUNT) {
            	List<Component> components = getMenuComponents();
				for (Component component : components)
            		parentMenu.add(component);
            } else
                parentMenu.add(groupSelector = createSelector(algoNamesList));
            result.add(parentMenu);
            return result;
        }
        
        /**
         * Counts real algorithms and ignores separator markers; for example, [A, -, B] gives 2.
         */
        private int getActualSize(List<String> textCollection) {
            int numOfSeparators = 0;            
            for (int i = 0; i < textCollection.size(); i++) {
                String textItem = textCollection.get(i);
                if (textItem.equals("-----------"))
                	numOfSeparators += 1;
            }
            return textCollection.size() - numOfSeparators;
        }
        
        private List<Component> getMenuComponents() {
            List<Component> result = new ArrayList<Component>();
            for (final String algoName: algoNamesList) {
                if (algoName.equals("-----------")) { 
                    result.add(new JSeparator());
                    continue;
                }
                result.add(createMenuItem(algoName));
            }
            return result;
        }
         
        /**
         * Releases the group's selector listeners; a new selector is built the next time the
         * group's components are requested.
         */
        public void cleanUp() {
            if (groupSelector != null) {
                groupSelector.cleanUp();
                groupSelector = null;
            }
        }

		/**
		 * Each item starts the algorithm with the exact name taken from the configuration.
		 */
		private JMenuItem createMenuItem(final String algoName) {
        	JMenuItem menuItem = new JMenuItem(algoName);
            menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
                	blotter.startMenuAlgorithm(algoName);
                }
            });
			return menuItem;
		}

		@Override
		public String toString()
		{
			StringBuilder builder = new StringBuilder();
			builder.append("Group (");
			builder.append(parentMenuName != null ? parentMenuName : "NONE")
			.append("): ")
			.append(algoNamesList);
			return builder.toString();
		}
    }
}
