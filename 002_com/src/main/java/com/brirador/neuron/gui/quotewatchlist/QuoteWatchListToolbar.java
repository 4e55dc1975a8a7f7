/*
 * Builds the watch-list toolbar that sits on a quote blotter. It holds a combo box of stored watch
 * lists plus the fixed [All] and [New] entries, a symbol entry field, add, remove and
 * list-operation buttons, and a strip of shortcut buttons that each select one list. Choosing a
 * list, whether from the combo box or a shortcut, goes through setList. setList points the shared
 * QuoteWatchList singleton at this toolbar's blotter, then shows a named list, loads the in-memory
 * [New] list, or shows everything. Shortcut layout changes are debounced through a one-minute
 * timer and stored per user under the blotter's display name, and initQuoteBlotterComponent reads
 * that record back.
 */
package com.brirador.neuron.gui.quotewatchlist;

import com.brirador.events.DateInPastException;
import com.brirador.main.PTSManager;
import com.brirador.neuron.client.BasicTableModel;
import com.brirador.neuron.gui.GuiComponentManager;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.IGuiComponent;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.QuoteBlotter;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.neuron.gui.components.SymbolCombo;
import com.brirador.neuron.gui.components.SymbolComboFactory;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.toolbar.ToolBarLayout;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.StringUtils;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;
import com.aldavio.exception.DateInPastError;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Each instance serves one QuoteBlotter. The QuoteWatchList it drives is a process-wide singleton,
 * so every list operation first calls setCurrentBlotter.
 */
public class QuoteWatchListToolbar extends JPanel{
	private static final long serialVersionUID = 20120128l; 
	/**
	 * Logged once by the static initializer when the class loads.
	 */
	public static final String VERSION = "20170210175425002";

	/**
	 * The two fixed combo entries are always the first two items, and they are compared
	 * case-insensitively everywhere. removeList never removes them, and the list operations refuse
	 * [All]; delete and export also refuse [New].
	 */
	public static final String NEW_OPTION = "[New]";
	public static final String ALL_OPTION = "[All]";
	/**
	 * Passed to the observers of ToolbarObserver each time the shortcut strip is resized or a
	 * button is added or deleted.
	 */
	public static final String RESIZE_TOOLBAR_CONTROL = "RESIZE_TOOLBAR";
	
	/**
	 * The curtain label shows ">>" while the add, remove and list buttons are visible. Clicking it
	 * switches the label to "<<" and hides them.
	 */
	private static final String CLOSE_CURTAIN = ">>";
	private static final String OPEN_CURTAIN = "<<";
	
	/**
	 * Delay in milliseconds: each scheduleSaveEvent call moves the pending layout save to one
	 * minute from now.
	 */
	private final long WAIT_TIME = 60000l;
	
	static final String CLASS_NAME = "QuoteWatchListToolbar";
	
	/**
	 * One listener for the whole class, registered in the static block rather than per toolbar, so
	 * a renamed or deleted quote blotter component updates the stored layouts.
	 */
	private static QuoteBlotterListener quoteBlotterListener = new QuoteBlotterListener();

	/**
	 * Icon names given to a newly added shortcut button. Edit Properties can later give each
	 * button its own paths.
	 */
	private String defaultIconPath = "16x16/gear_run.png";
	private String selectedIconPath = "16x16/nav_plain_red.png";
	
	private QuoteBlotter blotter;
	private QuoteWatchList quoteWatchList;

	private Action newListAction;
	private Action deleteListAction;
	private JMenuItem createListFromFileItem;
	private JMenuItem importListItem;
	private JMenuItem saveMenuItem;

	private SymbolCombo symbolCombo;
	private JComboBox comboBox;

	/**
	 * The [New] list belongs to this toolbar alone and is held only in memory. saveLists is not
	 * called when symbols are added to it or removed from it.
	 */
	private QuoteList newList = new QuoteList(true);
	private JPanel shortcutToolbar;
	
	private ToolBarLayout toolbarLayout;
	private JLabel watchListLabel;

	/**
	 * Observable that ToolbarScrollablePanel subscribes to in getShortcutButtons.
	 */
	final ToolbarObserver observer = new ToolbarObserver();

	/**
	 * A single popup menu is shared by all shortcut buttons. Its invoker, set by show(), tells
	 * Edit Properties which button was right-clicked.
	 */
	private JPopupMenu shortcutButtonMenu;
	private JMenuItem addShortcutButton;
	private JMenuItem deleteShortcutButton;
	private JMenuItem reorderShortcutButtons;
	private JMenuItem editProperties;
	
	/**
	 * A LinkedHashMap, so iteration order is the left-to-right display order and also the order
	 * that saveToolbarLayout writes. Keys are exact list names, so lookups here are
	 * case-sensitive.
	 */
	private Map<String, ShortcutButton> shortcutButtonMap = new LinkedHashMap<String, ShortcutButton>();
	/**
	 * Name of the highlighted shortcut, or null when none is highlighted. It starts as [All],
	 * which never has a button.
	 */
	private String selectedName;
	
	/**
	 * saveTimer and saveTask are read and replaced only under this toolbar's monitor, through the
	 * synchronized methods and the task's synchronized block.
	 */
	private Timer saveTimer;
	private TimerTask saveTask;

	/**
	 * True only while addSymbol's [All] path is inside QuoteManager.getQuote. It is volatile so
	 * that reads of it from other threads see the latest value.
	 */
	private volatile boolean addingNewSymbol;
	
	static{
		Log.notice(CLASS_NAME, "static", "VERSION={0}", new Object[]{VERSION});
		// Runs once per class load, so the static listener is registered a single time however
		// many toolbars are created.
		MainPTSFrame.getInstance().getGuiComponentManager().addGuiComponentListener(quoteBlotterListener);
	}
	
	/**
	 * Broadcasts a control name to its observers. The only name this class sends is
	 * RESIZE_TOOLBAR_CONTROL.
	 */
	private class ToolbarObserver extends Observable{
		private String controlName = "";
		
		public void setControlName(String c){
			controlName = c;
			
			// Observable delivers nothing unless setChanged is called first. notifyObservers then
			// clears the flag, so every call produces exactly one notification.
			setChanged();
			
			notifyObservers(controlName);
		}
		
		public String getControlName(){
			return controlName;
		}
	}
	
	/**
	 * A shortcut button for one watch list. It carries the icon names for its normal and
	 * highlighted states, and those names are what saveToolbarLayout persists.
	 */
	private class ShortcutButton extends JideButton{
		private String listName;
		private String defaultIconPath;
		private String selectedIconPath;
		
		private static final long serialVersionUID = 20120510134400L;

		public ShortcutButton(String listName, String defaultIconPath, String selectedIconPath){
			this.listName = listName;
			this.defaultIconPath = defaultIconPath;
			this.selectedIconPath = selectedIconPath;

			// If the icon name cannot be resolved, the button keeps no icon. The tooltip still
			// shows the list name.
			Icon defaultIcon = WatchListShortcutPropertyPanel.getIconBaseOnIconName(defaultIconPath);
			if(defaultIcon != null){
				this.setIcon(defaultIcon);
			}

			this.setToolTipText(listName);

			addListeners();
		}
		
		public String getListName(){
			return listName;
		}
		
		public void setListName(String listName){
			this.listName = listName;
		}
		
		public String getDefaultIconPath(){
			return defaultIconPath;
		}
		
		public void setDefaultIconPath(String defaultIconPath){
			this.defaultIconPath = defaultIconPath;
		}
		
		public String getSelectedIconPath(){
			return selectedIconPath;
		}
		
		public void setSelectedIconPath(String selectedIconPath){
			this.selectedIconPath = selectedIconPath;
		}
		
		private void addListeners(){
			this.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					Object source = e.getSource();
					if(source instanceof ShortcutButton){
						ShortcutButton buttonToSelect = (ShortcutButton)source;
						
						updateSelectedButton(buttonToSelect);

						// setListName ignores names that are not in the combo box. When the name
						// is present, the selection change fires the combo listener, which runs
						// setList.
						QuoteWatchListToolbar.this.setListName(buttonToSelect.getListName());
						QuoteWatchListToolbar.this.scheduleSaveEvent();
					}
				}
			});
			
			this.addMouseListener(new MouseAdapter(){
				@Override
				public void mousePressed(MouseEvent e){
					showPopup(e);
				}
				
				@Override
				public void mouseReleased(MouseEvent e){
					showPopup(e);
				}
				
				private void showPopup(MouseEvent e){
					if(e.isPopupTrigger()){
						// Showing the menu on the button makes that button the menu's invoker,
						// which the Edit Properties listener reads.
						shortcutButtonMenu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			});
		}
		
		@Override
		public String toString(){
			StringBuffer buf = new StringBuffer();
			buf.append(listName);
			buf.append(",");
			buf.append(defaultIconPath);
			buf.append(",");
			buf.append(selectedIconPath);
			return buf.toString();
		}
	}
	
	/**
	 * Moves the highlight to buttonToSelect. When called off the event thread, it re-posts itself
	 * with the same argument and returns at once.
	 */
	private void updateSelectedButton(final ShortcutButton buttonToSelect){
		if(!SwingUtilities.isEventDispatchThread()){
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					updateSelectedButton(buttonToSelect);
				}
			});
			
			return;
		}

		// Restores the default icon on the button that was highlighted before. This is skipped
		// when nothing was selected, or when the old name has no button, such as [All].
		if(!StringUtils.isNullOrWhitespace(selectedName)){
			//restore icon
			ShortcutButton selectedButton = shortcutButtonMap.get(selectedName);
			if(selectedButton != null){

				Icon defaultIcon = WatchListShortcutPropertyPanel.getIconBaseOnIconName(selectedButton.getDefaultIconPath());
				
				selectedButton.setIcon(defaultIcon);
			}
		}

		Icon selectedIcon = WatchListShortcutPropertyPanel.getIconBaseOnIconName(buttonToSelect.getSelectedIconPath());

		buttonToSelect.setIcon(selectedIcon);
		
		// Recording the name is what lets the next call, unselectedButton and
		// setShortcutProperties find this button again.
		this.selectedName = buttonToSelect.getListName();
	}
	
	/**
	 * The order of steps matters. The blotter must be set first, because initLayoutComponents
	 * reads its display name and loads quotes into it. The combo box and menu items must exist
	 * before layoutGUI and addListeners use them. Listeners are attached last, so the initial
	 * [All] selection does not trigger setList.
	 */
	public QuoteWatchListToolbar(QuoteBlotter blotter){
		String lFunctionName = "QuoteWatchListToolbar(QuoteBlotter)";

		try{
			//set blotter
			setBlotter(blotter);
			
			//init components
			initComponents();
	
			//layout all
			layoutGUI();
			
			//add listeners
			addListeners();
			
			//Debug Log
			Log.debug(CLASS_NAME, lFunctionName, "Finished creating QuoteWatchListToolbar instance with blotter " + 
					(blotter == null ? "" : blotter.getClass().getName()));
		}catch(Exception e){
			// Exceptions and Errors are logged here and not rethrown. A failure therefore leaves a
			// partly built toolbar instead of stopping the caller.
			Log.error(CLASS_NAME, lFunctionName, e);
		}catch(Error e){
			Log.error(CLASS_NAME, lFunctionName, e);
		}
	}
	
	/**
	 * @param blotter The blotter to set.
	 */
	private void setBlotter(QuoteBlotter blotter) {
		this.blotter = blotter;
	}
	
	private void initComponents(){
		quoteWatchList = QuoteWatchList.getInstance();
		
		newListAction = quoteWatchList.getNewListAction();
		deleteListAction = quoteWatchList.getDeleteListAction();
		saveMenuItem = quoteWatchList.getSaveListToFileItem();
		createListFromFileItem = quoteWatchList.getCreateListFromFileItem();
		importListItem = quoteWatchList.getImportListItem();
		
		comboBox = createWatchListComboBox();

		initLayoutComponents();
		
		createShortcutButtonPopupMenu();
	}
	
	/**
	 * The combo items are [All], then [New], then the name of each stored QuoteListState in stored
	 * order. For example, stored states "Tech" and "Banks" give "[All]", "[New]", "Tech", "Banks".
	 */
	private JComboBox createWatchListComboBox(){
		String lFunctionName = "createWatchListComboBox()";
		comboBox = new JComboBox();
		
		ArrayList<String> watchLists = new ArrayList<String>();
		watchLists.add(ALL_OPTION);
		watchLists.add(NEW_OPTION);
		
		try{
			List lList = null;
			
			try {
				// Reads the user's stored watch lists. If this throws, the error is logged and
				// lList stays null, so only the two fixed entries remain.
				lList = (List)ConfigUtilFactory.getInstance().loadObject(
						ZConnection.getInstance().getUserProfile().getUserId(),
						"quote.watchlists",
						"quote.watchlists");
			} catch (Exception e) {
				Log.error("QuoteBlotterToolbar", "createWatchListComboBox - Retrieving watchlist prefs", e);
			}

			if(lList == null){
				Log.notice(CLASS_NAME, "createWatchListComboBox", "No watch list exists in the database");
			}else{
				// Elements that are not QuoteListState are skipped silently.
				for(Object lObject : lList){
					// Load Quote Watch List State not QuoteList
					if(lObject instanceof QuoteListState){
						watchLists.add(((QuoteListState)lObject).getName());
					}
				}
			}
			
			//Debug Log
			Log.debug(CLASS_NAME, lFunctionName, "Finished creating WatchListComboBox");
		}catch(Exception e){
			Log.error(CLASS_NAME, lFunctionName, e);
		}catch(Error e){
			Log.error(CLASS_NAME, lFunctionName, e);
		}
		
		Log.notice(CLASS_NAME, lFunctionName, createWatchListLog(watchLists));

		String[] watchListArr = new String[watchLists.size()];
		watchLists.toArray(watchListArr);
		// The maximum width is capped at 100 pixels, so long list names do not widen the toolbar.
		comboBox.setMaximumSize(new Dimension(100, 20));
		comboBox.setModel(new DefaultComboBoxModel(watchListArr));

		return comboBox;
	}

	private String createWatchListLog(List<String> watchList){
		StringBuffer buf = new StringBuffer();
		buf.append("Watch List Combo Box : ");
		if(watchList != null){
			for(String name : watchList){
				buf.append(name);
				buf.append(", ");
			}
		}
		return buf.toString();
	}
	
	/**
	 * Starts every toolbar on [All] and loads the matching quotes into the blotter. Any stored
	 * selection is applied later by initQuoteBlotterComponent.
	 */
	private void initLayoutComponents(){
		WatchListToolbarLayout layout = null;
		
		String blotterName = blotter.getDisplayName();
		
		selectedName = ALL_OPTION;
		
		comboBox.setSelectedItem(ALL_OPTION);

		initQuotes(selectedName);
		
		logLayoutComponents();
	}
	
	private void logLayoutComponents(){
		String lFunctionName = "logLayoutComponents";
		
		Log.notice(CLASS_NAME, lFunctionName, "Selected Name : " + selectedName);
		Log.notice(CLASS_NAME, lFunctionName, createShortcutButtonLog());
	}
	
	private String createShortcutButtonLog(){
		StringBuffer buf = new StringBuffer();
		buf.append("Shortcut Buttons : ");
		for(ShortcutButton button: shortcutButtonMap.values()){
			buf.append(button.toString());
			buf.append("; " );
		}
		return buf.toString();
	}
	
	/**
	 * Replaces the blotter's quotes. A null list means every symbol QuoteManager currently holds;
	 * otherwise each element's toString is used as a symbol and resolved through QuoteProvider.
	 */
	public void setQuoteListToBlotter(QuoteList pQuoteList){
		Log.debug(CLASS_NAME, "setQuoteListToBlotter","quoteList={0}", new Object[]{pQuoteList});
		
		ArrayList<Quote> quotesToSet = new ArrayList<Quote>();
		
		for(Object lObject : pQuoteList == null ? QuoteManager.getInstance().getSymbols() : Arrays.asList(pQuoteList.toArray())){
			quotesToSet.add(QuoteProvider.getQuote(lObject.toString()));
		}
		
		blotter.setQuotes(quotesToSet);
	}
	
	/**
	 * initialize quotes according to the initial list name
	 * @param initName
	 */
	private void initQuotes(String initName){
		// [New] loads this toolbar's in-memory list. Any other name is looked up in
		// QuoteWatchList, and if the lookup yields null, setQuoteListToBlotter loads every
		// QuoteManager symbol instead.
		setQuoteListToBlotter(NEW_OPTION.equalsIgnoreCase(initName) ? getNewList() : quoteWatchList.getQuoteListByName(initName));
	}
	
	/**
	 * layout watchlist toolbar GUI
	 *  
	 * [Watch Lists] [combobox] [symbol combo] [curtain] [+] [-] [list operations] [shortcut buttons] 
	 */
	private void layoutGUI(){
		// The ToolBarLayout is kept only so that unlock can clear its lock flag.
		toolbarLayout = new ToolBarLayout(FlowLayout.LEFT, 1, 1);

		setLayout(new BorderLayout());

		// The fixed controls go WEST at their preferred width, and the shortcut strip goes CENTER,
		// so it gets whatever width is left.
		add(getLeftToolBar(), BorderLayout.WEST);
		add(getShortcutButtons(), BorderLayout.CENTER);
	}
	
	private JPanel getLeftToolBar(){
		JPanel panel = new JPanel();

		watchListLabel = new JLabel("Watch Lists");
		panel.add(watchListLabel);

		panel.add(comboBox);

		// The symbol combo is created here rather than in initComponents. getSymbol must not be
		// called before layoutGUI has run.
		symbolCombo = SymbolComboFactory.getInstance().createSymbolCombo();
		symbolCombo.setPreferredSize(new Dimension(80, 20));
		panel.add(symbolCombo);

		getToolBar(panel);

		// Pressing Enter in the symbol field does the same as the add button: it reads the text,
		// clears the field and calls addSymbol.
		symbolCombo.getTextField().addKeyListener(new KeyAdapter(){
			@Override
			public void keyReleased(KeyEvent evt){
				if(evt.getKeyCode() == KeyEvent.VK_ENTER){
					addSymbol(getSymbol());
				}
			}
		});

		return panel;
	}
	
	/**
	 * Wraps the shortcut strip in a ToolbarScrollablePanel that observes this toolbar. Buttons are
	 * added to shortcutToolbar later by addShortcutButton, reorderShortcutButtons or
	 * initQuoteBlotterComponent.
	 */
	private JPanel getShortcutButtons(){
		//set up shortcut toolbar
		shortcutToolbar = new JPanel();
		shortcutToolbar.setLayout(new FlowLayout(FlowLayout.LEFT));

		for(ShortcutButton button : shortcutButtonMap.values()){
			if(!StringUtils.isNullOrWhitespace(selectedName) && selectedName.equalsIgnoreCase(button.getListName())){
				Icon selectedIcon = WatchListShortcutPropertyPanel.getIconBaseOnIconName(button.getSelectedIconPath());
				button.setSelectedIcon(selectedIcon);
			}
			
			shortcutToolbar.add(button);
		}

		ToolbarScrollablePanel scrollablePanel = new ToolbarScrollablePanel(shortcutToolbar);
		
		observer.addObserver(scrollablePanel);
		
		// Each resize of the wrapper is turned into a RESIZE_TOOLBAR_CONTROL notification, so the
		// wrapper itself hears about its new size through the observer.
		scrollablePanel.addComponentListener(new ComponentListener(){

			@Override
			public void componentResized(ComponentEvent e) {
				observer.setControlName(RESIZE_TOOLBAR_CONTROL);
			}

			@Override
			public void componentMoved(ComponentEvent e) {
			}

			@Override
			public void componentShown(ComponentEvent e) {
			}

			@Override
			public void componentHidden(ComponentEvent e) {
			}
			
		});
		
		return scrollablePanel;
	}
	
	/**
	 * Creates the items only. Their actions are attached in addListeners, which must run after
	 * this.
	 */
	private void createShortcutButtonPopupMenu(){
		//add shortcut menu item
		shortcutButtonMenu = new JPopupMenu();
		
		addShortcutButton = new JMenuItem("Add Shortcut Button");
		shortcutButtonMenu.add(addShortcutButton);
		
		deleteShortcutButton = new JMenuItem("Delete Shortcut Button");
		shortcutButtonMenu.add(deleteShortcutButton);
		
		reorderShortcutButtons = new JMenuItem("ReOrder Shortcut Buttons");
		shortcutButtonMenu.add(reorderShortcutButtons);
		
		shortcutButtonMenu.addSeparator();
		
		editProperties = new JMenuItem("Edit Properties");
		shortcutButtonMenu.add(editProperties);
	}
	
	/**
	 * Returns every list name from QuoteWatchList that has no shortcut button yet, in
	 * QuoteWatchList's order. The check is case-sensitive because it uses the map keys.
	 */
	private List<String> getNoShortcutNames(){
		List<String> noShortcutList = new ArrayList<String>();
		List<String> names = quoteWatchList.getAllListNames();
		for(String name : names){
			if(!shortcutButtonMap.containsKey(name)){
				noShortcutList.add(name);
			}
		}
		return noShortcutList;
	}
	
	private void addListeners(){
		//add watch lists combo listener
		comboBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				final String name = (String)comboBox.getSelectedItem();
				
				setList(name);
			}
		});
		
		addShortcutButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// If every list already has a button, an error is shown and no dialog opens.
				List<String> noShortcutList = QuoteWatchListToolbar.this.getNoShortcutNames();
				if(noShortcutList.size() == 0){
					// All quote watch lists have shortcut buttons.  Popup error.
					popupError("All the quote watch lists have the shortcut buttons", "Add Shortcut Button Error");
				}else{
					JList list = new JList(noShortcutList.toArray(new String[noShortcutList.size()]));
					
					JScrollPane scrollPane = new JScrollPane(list);
					scrollPane.setPreferredSize(new Dimension(164, 130));
					
					boolean addShortcutButton = JOptionPane.OK_OPTION == MultiMonitorOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), scrollPane, "Add Shortcut Button",
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.CLOSED_OPTION);

					if(addShortcutButton){
						Object[] lObjects = list.getSelectedValues();
						
						// Nothing is added unless exactly one name is selected. Choosing zero
						// names or several shows an error and returns.
						if(lObjects.length != 1){
							popupError("Please select only 1 list to add the shortcut button!", "Import to Selected List Error");
							return;
						}
						
						String name = (String)lObjects[0];

						// Adds the button to the toolbar of every blotter that getBlotters returns
						// for this code, not just this one. Passing false means no toolbar
						// highlights the new button, and each toolbar schedules its own save.
						for(IBlotter blotter : MainPTSFrame.getInstance().getBlotters((short) 17)){
							QuoteBlotter qBlotter = (QuoteBlotter)blotter;
							if(qBlotter != null && qBlotter.getWatchListToolbar() != null){
								qBlotter.getWatchListToolbar().addShortcutButton(name,false);
							}
						}
					}
				}
			}
		});
		
		deleteShortcutButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				if(shortcutButtonMap.size() == 0){
					popupError("No shortcut button exists", "Delete Shortcut Button Error");
				}else{
					// The dialog lists the current button names in display order.
					String[] shortcutList = shortcutButtonMap.keySet().toArray(new String[0]);
					JList list = new JList(shortcutList);
					
					JScrollPane scrollPane = new JScrollPane(list);
					scrollPane.setPreferredSize(new Dimension(164, 130));

					boolean deleteShortcutButton = JOptionPane.OK_OPTION == MultiMonitorOptionPane.showConfirmDialog(MainPTSFrame.getInstance(),scrollPane, "Delete Shortcut Button",
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.CLOSED_OPTION);

					if(deleteShortcutButton){
						Object[] lObjects = list.getSelectedValues();
						
						if(lObjects.length != 1){
							popupError("Please select only 1 list to add the shortcut button!", "Import to Selected List Error");
							return;
						}
						
						String nameToDelete = (String)lObjects[0];

						// Deletes the chosen button from every quote blotter's toolbar. Each
						// toolbar ignores names it does not have.
						for(IBlotter blotter : MainPTSFrame.getInstance().getBlotters((short) 17)){
							QuoteBlotter qBlotter = (QuoteBlotter)blotter;
							if(qBlotter != null && qBlotter.getWatchListToolbar() != null){
								qBlotter.getWatchListToolbar().deleteShortcutButton(nameToDelete);
							}
						}
					}
				}
			}
		});
		
		// Opens the arrangement dialog with the current button order and this toolbar.
		reorderShortcutButtons.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				//Create a new instance of IconArrangementGUI to arrange the shortcut buttons
				new IconArrangementGUI(getShortcutList(), PTSManager.getMainFrame(), QuoteWatchListToolbar.this).show();
			}
		});
		
		editProperties.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				// The invoker is the shortcut button on which the popup was opened. Any other
				// invoker is ignored.
				Component invoker = shortcutButtonMenu.getInvoker();
				if(invoker != null && invoker instanceof ShortcutButton){
					final ShortcutButton invokeButton = (ShortcutButton)invoker;

					WatchListShortcutPropertyPanel optionPane = new WatchListShortcutPropertyPanel(invokeButton.getDefaultIconPath(), invokeButton.getSelectedIconPath());

					int option = MultiMonitorOptionPane.showOptionDialog(MainPTSFrame.getInstance(), optionPane, "Edit Properties",
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);

					if(option == JOptionPane.OK_OPTION){//OK
						String newDefaultIconPath = optionPane.getDefaultIconPath();

						Icon newDefaultIcon = WatchListShortcutPropertyPanel.getIconBaseOnIconName(newDefaultIconPath);
						
						String newSelectedIconPath = optionPane.getSelectedIconPath();
						Icon newSelectedIcon = WatchListShortcutPropertyPanel.getIconBaseOnIconName(newSelectedIconPath);
						
						// If either chosen icon name cannot be resolved, nothing changes on any
						// toolbar.
						if(newDefaultIcon == null || newSelectedIcon == null){
							return;
						}
						
						// Hands the invoking button, the new icon names and the resolved icons to
						// setShortcutProperties on each quote blotter's toolbar.
						for(IBlotter blotter : MainPTSFrame.getInstance().getBlotters((short) 17)){
							QuoteBlotter qBlotter = (QuoteBlotter)blotter;
							if(qBlotter != null && qBlotter.getWatchListToolbar() != null){
								qBlotter.getWatchListToolbar().setShortcutProperties(invokeButton, newDefaultIconPath, newSelectedIconPath, newDefaultIcon, newSelectedIcon);
							}
						}
					}
				}
			}
		});
	}
	
	public void setNewQuoteListToBlotter(){
		setQuoteListToBlotter(getNewList());
	}
	
	/**
	 * Shows the named list in this blotter and keeps the shortcut highlight in step with it. When
	 * called off the event thread, it re-posts itself and returns.
	 */
	private void setList(final String listName){
		if(!SwingUtilities.isEventDispatchThread()){
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					setList(listName);
				}
			});
			
			return;
		}

		// QuoteWatchList is shared by all blotters, so it must be pointed at this blotter before
		// its lists are selected or shown.
		setCurrentBlotter();

		// For [All], clearing the list selection before showList leaves QuoteWatchList with no
		// chosen list.
		if (listName.equalsIgnoreCase(ALL_OPTION)) {
			
			quoteWatchList.getAvailableLists().clearSelection();
			quoteWatchList.showList();

		}else if(listName.equalsIgnoreCase(NEW_OPTION)){
			
			setNewQuoteListToBlotter();
			
		}else {
			
			// A name that QuoteWatchList does not know changes nothing on screen, but the
			// highlight below is still updated.
			Object quoteList = quoteWatchList.getQuoteListByName(listName);
			
			if(quoteList != null){
				quoteWatchList.getAvailableLists().setSelectedValue(quoteList, false);
				quoteWatchList.showList();
			}
		}
		
		// Choosing a list that has a button highlights it; choosing any other list, including
		// [All] and [New], clears the highlight.
		if(shortcutButtonMap.containsKey(listName)){
			ShortcutButton buttonToSelect = shortcutButtonMap.get(listName);

			updateSelectedButton(buttonToSelect);
		}else{
			unselectedButton();
		}
	}
	
	/**
	 * Restores the default icon of the highlighted button, if there is one, and clears
	 * selectedName so no button counts as highlighted.
	 */
	private void unselectedButton(){
		if(!StringUtils.isNullOrWhitespace(selectedName)){
			ShortcutButton selectedButton = shortcutButtonMap.get(selectedName);
			if(selectedButton != null){
				//restore icon
				Icon defaultIcon = WatchListShortcutPropertyPanel.getIconBaseOnIconName(selectedButton.getDefaultIconPath());
				selectedButton.setIcon(defaultIcon);
			}

			selectedName = null;
		}
	}

	/**
	 * Returns the field text as it is now. Clearing the field is deferred to the event queue, so
	 * the current event finishes with the value already captured.
	 */
	protected String getSymbol() {
		final String value = symbolCombo.getTextField().getText();
		
		EventQueue.invokeLater(new Runnable(){
			public void run(){
				symbolCombo.getTextField().setText("");
			}
		});
		
		return value;
	}
	
	/**
	 * The dialog is deferred, so the listener that reports the error returns before the modal
	 * dialog blocks.
	 */
	private void popupError(final String errorMsg, final String title){
		EventQueue.invokeLater(new Runnable(){
			public void run(){
				JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), errorMsg, title, JOptionPane.ERROR_MESSAGE);
			}
		});
	}
	
	private String createErrorMsg(String action, String listName){
		StringBuffer buf = new StringBuffer();
		buf.append("Can't ");
		buf.append(action);
		buf.append(" for the list ");
		buf.append(listName);
		return buf.toString();
	}
	
	/**
	 * Adds one symbol to the selected list. Blank input is ignored, and a symbol already shown in
	 * the blotter is rejected in any mode.
	 */
	private void addSymbol(String symbol){
		String lFunctionName = "addSymbol(String)";
		
		if(StringUtils.isNullOrWhitespace(symbol)){
			return;
		}
		
		String listName = (String)comboBox.getSelectedItem();

        // The duplicate check looks at the blotter rows, case-insensitively, before the list mode
        // is considered.
        try{
        	//Check if the symbol is already in the current blotter
        	if(isSymbolContainedInBlotter(symbol)){
        		String errorMsg = "The symbol " + symbol + " already exists in the list!";
        		Log.error(CLASS_NAME, "Add symbol", errorMsg);
				popupError(errorMsg, "Add Symbol Error");
				
				return;
        	}
        	
        	// In [All] mode the symbol is registered with QuoteManager. The view then switches to
        	// [New], seeded with every QuoteManager symbol plus the new one, so the addition
        	// becomes visible as an editable list.
        	if(listName.equalsIgnoreCase(ALL_OPTION)){
        		Log.debug(CLASS_NAME, "addSymbol(String)","Registering Quote for " + (symbol==null ? "" : symbol));
        		
        		// The flag is raised only for the duration of the getQuote call.
        		setAddingNewSymbol(true);
        		QuoteManager.getInstance().getQuote(symbol, false);	
        		setAddingNewSymbol(false);
        		
        		// Selecting [New] fires the combo listener, which runs setList([New]). The
        		// explicit setList below runs after newList has been filled.
        		getComboBox().setSelectedItem(QuoteWatchListToolbar.NEW_OPTION);
        		
				Set<?> lSymbols = QuoteManager.getInstance().getSymbols();
				
				QuoteList lNewList = getNewList();
				
				// newList is rebuilt from scratch, so any earlier [New] contents are replaced by
				// QuoteManager's current symbol set.
				lNewList.removeAllElements();
				
				for (Object lSymbol: lSymbols){
					lNewList.addElement(lSymbol);
				}
				
				lNewList.addElement(symbol);
				
				setList(QuoteWatchListToolbar.NEW_OPTION);
        		
			}else{
				// Only the [New] and named-list paths check the symbol with SecurityMaster; the
				// [All] path above does not.
				if(!SecurityMaster.getInstance().isValidSymbol(symbol)){

					String errorMsg = "Invalid symbol: " + symbol;
	        		Log.error("QuoteBlotterToolbar", "Add symbol", errorMsg);
					popupError(errorMsg, "Add Symbol Error");
					
					return;
				}
				
				// Symbols added to [New] go only into the in-memory list, and setList pushes that
				// list to the blotter again.
				if(NEW_OPTION.equalsIgnoreCase(listName)){
					
					getComboBox().setSelectedItem(NEW_OPTION);
					
					getNewList().addElement(symbol);
					
					setList(NEW_OPTION);
				}else{
					// getSymbolsModel reads QuoteWatchList's symbol model, which belongs to
					// whichever blotter is current, so this blotter must be made current first.
					setCurrentBlotter();
					
					QuoteList lQuoteList = getSymbolsModel();
					
					// This check uses exact case, while the blotter check above ignores case.
					if(Arrays.asList(lQuoteList.toArray()).contains(symbol)){
						String errorMsg = "The symbol " + symbol + " already exists in the list!";
	            		Log.error(CLASS_NAME, "Add symbol", errorMsg);
						popupError(errorMsg, "Add Symbol Error");
						
						return;
					}
					
					lQuoteList.addElement(symbol);

					// The list is persisted first, then updateQuoteBlotterSymbols refreshes
					// blotters for the combo's current list name.
					quoteWatchList.saveLists();
					
		            //also update the slected quotes
		            quoteWatchList.updateQuoteBlotterSymbols(getListName());
				}
			}

			//Debug Log
        	Log.debug(CLASS_NAME, lFunctionName, "Finished addidng symbol " + (symbol==null ? "" : symbol));
        }catch(Exception e){
			Log.error(CLASS_NAME, lFunctionName, "Error adding symbol " + (symbol==null ? "" : symbol), e);
		}catch(Error e){
			Log.error(CLASS_NAME, lFunctionName, "Error adding symbol " + (symbol==null ? "" : symbol), e);
		}
	}

	/**
	 * Switches the shared QuoteWatchList to this blotter only when another blotter is current.
	 */
	private void setCurrentBlotter(){
		if(blotter != quoteWatchList.getCurrentBlotter()){
			quoteWatchList.setCurrentBlotter(blotter);
		}
	}
	
	/**
	 * Scans every row of the blotter's master table model and compares symbols without regard to
	 * case. An empty blotter returns false.
	 */
	private boolean isSymbolContainedInBlotter(String symbol){
		BasicTableModel tableModel = blotter.getMasterTableModel();
		int numRows = tableModel.getRowCount(false);
		Quote quote = null;
		for(int row=0;row<numRows;row++){
			quote = (Quote)tableModel.getObjectAtRow(row, false);
			if(quote.getSymbol().equalsIgnoreCase(symbol)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * The cast requires QuoteWatchList's symbol list model to be a QuoteList.
	 */
	private QuoteList getSymbolsModel(){
		return (QuoteList)quoteWatchList.getAvailableSymbols().getModel();
	}
	
	/**
	 * Saving [All] is refused. A named list is just persisted with saveLists. [New] is turned into
	 * a real list from the symbols currently in the blotter.
	 */
	private void saveList(ActionEvent e){
		String lFunctionName = "saveList(ActionEvent)";
		
		String listName = (String)comboBox.getSelectedItem();

		try{
	        if(listName.equalsIgnoreCase(ALL_OPTION)){
				String errorMsg = createErrorMsg("Save List", "[All]");
				popupError(errorMsg, "Save List Error");
        		Log.error(CLASS_NAME, "saveList", errorMsg);

				return;
			}
			
			setCurrentBlotter();
			
			// Clearing the search before reading rows, so the master model is read in full.
			blotter.clearSearch();
			
			if(listName.equalsIgnoreCase(NEW_OPTION)){
				int numRows = blotter.getMasterTableModel().getRowCount(false);
				// An empty [New] list cannot be saved.
				if(numRows <= 0){
					String errorMsg = "No valid symbols in the New List";
					popupError(errorMsg, "Save List Error");
	        		Log.error(CLASS_NAME, "saveList", errorMsg);
					
					return;
				}
				
				QuoteList quotesToAdd = new QuoteList();
				Quote quote = null;
				for(int row=0;row<numRows;row++){
					quote = (Quote)blotter.getMasterTableModel().getObjectAtRow(row, false);
					quotesToAdd.addElement(quote.getSymbol());
				}

				// Runs QuoteWatchList's new-list action, then merges the collected symbols into
				// whichever list that action leaves selected. If nothing is selected afterwards,
				// nothing is merged or saved.
				newListAction.actionPerformed(e);
				
				//merge new list with quotes to add
				QuoteList newQuoteList = (QuoteList)quoteWatchList.getAvailableLists().getSelectedValue();

				if (newQuoteList!= null)
				{
					newQuoteList.merge(quotesToAdd);
	
					quoteWatchList.saveLists();
			        //also update the slected quotes
					quoteWatchList.updateQuoteBlotterSymbols(newQuoteList.getName());
				}
			}else{
				quoteWatchList.saveLists();
			}

	        //Debug Log
        	Log.debug(CLASS_NAME, lFunctionName, "Finished Saving");
		}catch(Exception ex){
			Log.error(CLASS_NAME, lFunctionName, ex);
		}catch(Error er){
			Log.error(CLASS_NAME, lFunctionName, er);
		}
	}
	
	/**
	 * Refuses both fixed entries. Otherwise it makes this blotter current and delegates to
	 * QuoteWatchList's delete action.
	 */
	private void deleteList(ActionEvent e){
		String lFunctionName = "deleteList(ActionEvent)";
		
        String listName = (String)comboBox.getSelectedItem();

		try{
	        if(listName.equalsIgnoreCase(ALL_OPTION)){
				String errorMsg = createErrorMsg("Delete List", "[All]");
				popupError(errorMsg, "Delete List Error");
        		Log.error(CLASS_NAME, "deleteList", errorMsg);
				
				return;
	        }else if(listName.equalsIgnoreCase(NEW_OPTION)){
				String errorMsg = createErrorMsg("Delete List", "[New]");
				popupError(errorMsg, "Delete List Error");
        		Log.error(CLASS_NAME, "deleteList", errorMsg);

				return;
			}
			
			setCurrentBlotter();
			
			deleteListAction.actionPerformed(e);
			
	        //Debug Log
        	Log.debug(CLASS_NAME, lFunctionName, "Finished Deleting");
		}catch(Exception ex){
			Log.error(CLASS_NAME, lFunctionName, ex);
		}catch(Error er){
			Log.error(CLASS_NAME, lFunctionName, er);
		}
	}
	
	/**
	 * Only [All] is refused, so the create-from-file item can be run while [New] or a named list
	 * is selected.
	 */
	private void createList(ActionEvent e){
		String lFunctionName = "createList(ActionEvent)";
		
        String listName = (String)comboBox.getSelectedItem();
				
		if(listName.equalsIgnoreCase(ALL_OPTION)){
			String errorMsg = createErrorMsg("Import List", "[All]");
			popupError(errorMsg, "Imort List Error");
    		Log.error(CLASS_NAME, "importList", errorMsg);
   		
			return;
		}else{
			try{
				setCurrentBlotter();
				
				// Calls the menu item's first listener directly. The item must have at least one
				// listener, or the array index fails and the error is logged.
				createListFromFileItem.getActionListeners()[0].actionPerformed(e);
				
		        //Debug Log
            	Log.debug(CLASS_NAME, lFunctionName, "Finished Creating");
			}catch(Exception ex){
				Log.error(CLASS_NAME, lFunctionName, ex);
			}catch(Error er){
				Log.error(CLASS_NAME, lFunctionName, er);
			}
		}
	}
	
	private void importToList(ActionEvent e){
		String lFunctionName = "importToList(ActionEvent)";
		
        String listName = (String)comboBox.getSelectedItem();
				
		if(listName.equalsIgnoreCase(ALL_OPTION)){
			String errorMsg = createErrorMsg("Import List", "[All]");
			popupError(errorMsg, "Imort List Error");
    		Log.error(CLASS_NAME, "importList", errorMsg);
   		
			return;
		}else{
			try{
				setCurrentBlotter();
				
				importListItem.getActionListeners()[0].actionPerformed(e);
				
		        //Debug Log
            	Log.debug(CLASS_NAME, lFunctionName, "Finished Importing");
			}catch(Exception ex){
				Log.error(CLASS_NAME, lFunctionName, ex);
			}catch(Error er){
				Log.error(CLASS_NAME, lFunctionName, er);
			}
		}
	}
	
	/**
	 * Refuses both fixed entries, clears the blotter search, then runs the first listener of
	 * QuoteWatchList's save-to-file item.
	 */
	private void exportList(ActionEvent e){
		String lFunctionName = "exportList(ActionEvent)";
		
		try{
			String listName = (String)comboBox.getSelectedItem();
			
	        if(listName.equalsIgnoreCase(ALL_OPTION)){
				String errorMsg = createErrorMsg("Export List", "[All]");
				popupError(errorMsg, "Delete List Error");
        		Log.error(CLASS_NAME, "deleteList", errorMsg);
				
				return;
	        }else if(listName.equalsIgnoreCase(NEW_OPTION)){
				String errorMsg = createErrorMsg("Export List", "[New]");
				popupError(errorMsg, "Delete List Error");
        		Log.error(CLASS_NAME, "deleteList", errorMsg);

				return;
			}
			
			setCurrentBlotter();
			
			blotter.clearSearch();
			
			saveMenuItem.getActionListeners()[0].actionPerformed(e);
			
	        //Debug Log
        	Log.debug(CLASS_NAME, lFunctionName, "Finished exporting");
		}catch(Exception ex){
			Log.error(CLASS_NAME, lFunctionName, ex);
		}catch(Error er){
			Log.error(CLASS_NAME, lFunctionName, er);
		}
	}
	
	/**
	 * Removes the blotter's selected quotes from the current list. [All] is refused, [New] is
	 * edited in memory only, and named lists are saved and their blotters refreshed.
	 */
	private void removeSelectedQuotes(){
		String lFunctionName = "removeSelectedQuotes()";
		
		String listName = (String)comboBox.getSelectedItem();

		try{
			// The selection is read before the mode check, so it reflects the blotter at the
			// moment the button was clicked.
			Quote[] selectedQuotes = blotter.getSelectedQuotes();

			if(listName.equalsIgnoreCase(ALL_OPTION)){
				String errorMsg = createErrorMsg("Remove Symbol", "[All]");
				popupError(errorMsg, "Remove Symbol Error");
        		Log.error(CLASS_NAME, "removeSelectedQuotes", errorMsg);

				return;
			}else if(listName.equalsIgnoreCase(NEW_OPTION)){
				for(Quote lQuote : selectedQuotes){
					newList.removeElement(lQuote.getSymbol());
				}
				
				// For [New], the quotes are removed from the blotter directly instead of reloading
				// the list.
				blotter.removeQuotes(selectedQuotes);
			}else{
				setCurrentBlotter();
				
				QuoteList lQuoteList = getSymbolsModel();
	
				// An empty or null selection still saves and refreshes, but removes nothing.
				if(selectedQuotes != null && selectedQuotes.length > 0){
					for(Quote quote : selectedQuotes){
						if(!listName.equalsIgnoreCase(NEW_OPTION)){
							lQuoteList.removeElement(quote.getSymbol());
						}
					}
				}
				
		        quoteWatchList.saveLists();
		        
		        quoteWatchList.updateQuoteBlotterSymbols(getListName());
			}

	        //Debug Log
        	Log.debug(CLASS_NAME, lFunctionName, "Removed Selected Quotes");
		}catch(Exception e){
			Log.error(CLASS_NAME, lFunctionName, e);
		}catch(Error e){
			Log.error(CLASS_NAME, lFunctionName, e);
		}
	}
	
	/**
	 * Adds the curtain label and the add, remove and Lists buttons to the given panel, in that
	 * order, after the combo boxes.
	 */
	private void getToolBar(JPanel panel){
		JButton addButton = new JideButton();
		addButton.setIcon(new ImageIcon(getClass().getResource("/images/icons/16x16/add2.png")));
		addButton.setToolTipText("Add Symbol");

		JButton removeButton = new JideButton();
		removeButton.setIcon(new ImageIcon(getClass().getResource("/images/icons/16x16/delete.png")));
		removeButton.setToolTipText("Remove Symbols");

		final JideSplitButton listButton = new JideSplitButton(" Lists");
		listButton.setToolTipText("List Operation");

		addButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				addSymbol(getSymbol());
			}
		});
		
		removeButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				removeSelectedQuotes();
			}
		});

		listButton.add(new AbstractAction("Save List", new ImageIcon(getClass().getResource("/images/icons/16x16/gear_add.png"))){
			@Override
			public void actionPerformed(ActionEvent e) {
				saveList(e);
			}
			
		});
		
		listButton.add(new AbstractAction("Delete list", new ImageIcon(getClass().getResource("/images/icons/16x16/gear_forbidden.png"))){
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteList(e);
			}
		});
		
		listButton.add(new AbstractAction("Create New List from File", new ImageIcon(getClass().getResource("/images/icons/file.new_basket.gif"))){
			@Override
			public void actionPerformed(ActionEvent e){
				createList(e);
			}
		});
		
		listButton.add(new AbstractAction("Import Symbols into Selected List", new ImageIcon(getClass().getResource("/images/icons/restore.gif"))){
			@Override
			public void actionPerformed(ActionEvent e){
				importToList(e);
			}
		});
		
		listButton.add(new AbstractAction("Export List", new ImageIcon(getClass().getResource("/images/icons/save.gif"))){
			@Override
			public void actionPerformed(ActionEvent e){
				exportList(e);
			}
		});
		
		final JLabel curtainLabel = new JLabel(CLOSE_CURTAIN);
		curtainLabel.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseReleased(MouseEvent e){
				// A single click toggles the state, and the label text is the only record of it.
				// Both the label and the three buttons change together.
				if(e.getClickCount() ==1){
					boolean show;
					if(curtainLabel.getText().equals(CLOSE_CURTAIN)){
						show = false;
						curtainLabel.setText(OPEN_CURTAIN);
					}else{
						show = true;
						curtainLabel.setText(CLOSE_CURTAIN);
					}
					
					addButton.setVisible(show);
					removeButton.setVisible(show);
					listButton.setVisible(show);
						
					// Revalidating the whole toolbar lets the shortcut strip take up or give back
					// the width of the hidden buttons.
					QuoteWatchListToolbar.this.revalidate();
					QuoteWatchListToolbar.this.repaint();
				}
			}
		});

		panel.add(curtainLabel);
		panel.add(addButton);
		panel.add(removeButton);
		panel.add(listButton);
	}

	/**
	 * Adds a combo entry unless a name equal to it, ignoring case, already exists. It is selected,
	 * which runs setList, only when isCurrentBlotter is true.
	 */
	public void addList(String name, boolean isCurrentBlotter){
		
		if(!hasListName(name)){
			comboBox.addItem(name);
			
			if(isCurrentBlotter){
				comboBox.setSelectedItem(name);
			}
		}
	}
	
	/**
	 * Linear, case-insensitive scan of the combo items, so "tech" matches "Tech".
	 */
	private boolean hasListName(String name){
		int size = comboBox.getItemCount();
		String itemName = null;
		for(int i= 0; i<size; i++){
			itemName = (String)comboBox.getItemAt(i);
			if(itemName.equalsIgnoreCase(name)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Removes a list's combo entry and its shortcut button, then re-highlights the button for
	 * whatever the combo now shows. When called off the event thread, it re-posts itself.
	 */
	public void removeList(final String name){
		if(!SwingUtilities.isEventDispatchThread()){
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					removeList(name);
				}
			});
			
			return;
		}

		// The fixed entries are never removed, and the method returns before the highlight step.
		if(name.equalsIgnoreCase(ALL_OPTION) || name.equalsIgnoreCase(NEW_OPTION)){
			return;
		}else{
			if(hasListName(name)){
				comboBox.removeItem(name);
				deleteShortcutButton(name);
			}
		}

		// After an item is removed, the combo may have moved its selection, so the highlight
		// follows the new selection.
		final String currentName  = (String)comboBox.getSelectedItem();

		if(shortcutButtonMap.containsKey(currentName)){
			ShortcutButton buttonToSelect = shortcutButtonMap.get(currentName);
			updateSelectedButton(buttonToSelect);
			
			shortcutToolbar.revalidate();
			shortcutToolbar.repaint();
		}
	}
	
	/**
	 * Set selected list.  Call necessary for restoring layout
	 * @param name current selected list name
	 */
	public void setListName(String name){
		// Names not in the combo are ignored, so a stale stored name cannot select a missing list.
		if(hasListName(name)){
			comboBox.setSelectedItem(name);
		}
	}
	
	public String getListName(){
		return (String)comboBox.getSelectedItem();
	}

	public void unlock() {
		toolbarLayout.setLocked(false);
	}
	
	/**
	 * @return Returns the newList.
	 */
	public QuoteList getNewList() {
		return newList;
	}
	
	/**
	 * Adds a button using the toolbar's default icon names, highlights it only when
	 * isCurrentBlotter is true, and schedules a save. When called off the event thread, it
	 * re-posts itself.
	 */
	public void addShortcutButton(final String name, boolean isCurrentBlotter){
		if(!SwingUtilities.isEventDispatchThread()){
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					addShortcutButton(name,isCurrentBlotter);
				}
			});
			
			return;
		}

		ShortcutButton button = new ShortcutButton(name, defaultIconPath, selectedIconPath);

		// put replaces any map entry with the same name, while the new button is still added to
		// the strip.
		shortcutButtonMap.put(name, button);

		shortcutToolbar.add(button);
		
		if(isCurrentBlotter){
			updateSelectedButton(button);
		}
		
		// The notification lets the scrollable wrapper react to the strip's new content.
		observer.setControlName(RESIZE_TOOLBAR_CONTROL);

		shortcutToolbar.revalidate();
		shortcutToolbar.repaint();

		scheduleSaveEvent();
	}
	
	/**
	 * Removes the named button and schedules a save. An unknown name does nothing at all, not even
	 * a save.
	 */
	public void deleteShortcutButton(final String name){
		if(!SwingUtilities.isEventDispatchThread()){
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					deleteShortcutButton(name);
				}
			});
			
			return;
		}

		if(shortcutButtonMap.containsKey(name)){
			ShortcutButton buttonToRemove = shortcutButtonMap.get(name);

			shortcutButtonMap.remove(name);

			shortcutToolbar.remove(buttonToRemove);
			
			// If the removed button was highlighted, no button is highlighted afterwards.
			if(!StringUtils.isNullOrWhitespace(selectedName) && selectedName.equalsIgnoreCase(buttonToRemove.getListName())){
				selectedName = null;
			}
			
			observer.setControlName(RESIZE_TOOLBAR_CONTROL);

			shortcutToolbar.revalidate();
			shortcutToolbar.repaint();

			scheduleSaveEvent();
		}
	}
	
	/**
	 * Rebuilds the map and the strip in the given order. Every name must already be a key, and
	 * names left out are dropped from both the map and the strip.
	 */
	public void reorderShortcutButtons(final List<String> newShortcutButtonOrder){
		if(!SwingUtilities.isEventDispatchThread()){
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					reorderShortcutButtons(newShortcutButtonOrder);
				}
			});
			
			return;
		}

		Map<String, ShortcutButton> newMap = new LinkedHashMap<String, ShortcutButton>();
		for(String name : newShortcutButtonOrder){
			newMap.put(name, shortcutButtonMap.get(name));
		}
		
		shortcutButtonMap = newMap;

		// The strip is cleared and refilled so its component order matches the new map order.
		shortcutToolbar.removeAll();
		
		for(String name : shortcutButtonMap.keySet()){
			shortcutToolbar.add(shortcutButtonMap.get(name));
		}
		
		shortcutToolbar.revalidate();
		shortcutToolbar.repaint();

		scheduleSaveEvent();
	}
	/**
	 * Stores new icon names on the given button and shows the icon that matches its highlight
	 * state. When called off the event thread, it re-posts itself.
	 */
	public void setShortcutProperties(final ShortcutButton button, final String defaultIconPathToSet, final String selectedIconPathToSet, final Icon defaultIconToSet, final Icon selectedIconToSet){
		if(!SwingUtilities.isEventDispatchThread()){
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					setShortcutProperties(button, defaultIconPathToSet,selectedIconPathToSet,defaultIconToSet,selectedIconToSet);
				}
			});
			
			return;
		}

		button.setDefaultIconPath(defaultIconPathToSet);

		button.setSelectedIconPath(selectedIconPathToSet);
		
		// The button shows the selected icon only if it is the highlighted button; otherwise it
		// shows the default icon.
		if(!StringUtils.isNullOrWhitespace(selectedName) && button.getListName().equalsIgnoreCase(selectedName)){
			button.setIcon(selectedIconToSet);
		}else{
			button.setIcon(defaultIconToSet);
		}

		shortcutToolbar.revalidate();
		shortcutToolbar.repaint();
		
		scheduleSaveEvent();
	}
	
	/**
	 * Returns a new list of button names in display order. Changing it does not affect the map.
	 */
	public List<String> getShortcutList(){
		List<String> shortcutList = new ArrayList<String>();
		shortcutList.addAll(shortcutButtonMap.keySet());
		
		return shortcutList;
	}
	
	/**
	 * Returns the default icon name of each named button, at the same index as the name. Every
	 * name must be a current key.
	 */
	public List<String> getDefaultIconPathList(List<String> shortcutList){
		List<String> defaultIconPathList = new ArrayList<String>();
		ShortcutButton button = null;
		String listName = null;
		for(int i= 0; i<shortcutList.size(); i++){
			listName = shortcutList.get(i);
			button = shortcutButtonMap.get(listName);
			defaultIconPathList.add(button.getDefaultIconPath());
		}
		return defaultIconPathList;
	}

	/**
	 * Same as getDefaultIconPathList, but returns the highlighted icon names.
	 */
	public List<String> getSelectedIconPathList(List<String> shortcutList){
		List<String> selectedIconPathList = new ArrayList<String>();
		ShortcutButton button = null;
		String listName = null;
		for(int i= 0; i<shortcutList.size(); i++){
			listName = shortcutList.get(i);
			button = shortcutButtonMap.get(listName);
			selectedIconPathList.add(button.getSelectedIconPath());
		}
		return selectedIconPathList;
	}
	/**
	 * The save timer posts this to the event thread. The layout is stored per user under
	 * "quotewatchlayout", keyed by the blotter's display name. The three lists are written in
	 * shortcut order and stay index-aligned.
	 */
	public synchronized void saveToolbarLayout(){
			// The values are read through the toolbar that the blotter reports. The three lists
			// are built from the same shortcutList, so their indexes match.
			QuoteBlotter qBlotter = blotter;
			
			String blotterName = qBlotter.getDisplayName();
			String selectedName = qBlotter.getWatchListToolbar().getListName();
			List<String> shortcutList = qBlotter.getWatchListToolbar().getShortcutList();
			List<String> defaultIconPathList = qBlotter.getWatchListToolbar().getDefaultIconPathList(shortcutList);
			List<String> selectedIconPathList = qBlotter.getWatchListToolbar().getSelectedIconPathList(shortcutList);
			
			WatchListToolbarLayout layout = new WatchListToolbarLayout(blotterName, selectedName, shortcutList, defaultIconPathList, selectedIconPathList);
			try{
				// A save failure is logged and the layout is not retried until the next scheduled
				// save.
				ConfigUtilFactory.getInstance().saveObject(ZConnection.getInstance().getUserProfile().getUserId(), "quotewatchlayout", blotterName, layout);
				Log.notice(CLASS_NAME, "saveToolbarLayout", "New toolbar layout saved : " + blotterName);
			}catch(Exception e){
				Log.error(CLASS_NAME, "saveToolbarLayout", "Error in saving the toolbar layout : " + blotterName, e);
			}
		
	}
	
	/**
	 * Removes the stored layout for a blotter name. Failures are logged, not thrown.
	 * QuoteBlotterListener calls it on rename and delete.
	 */
	public static synchronized void deleteToolbarLayout(String blotterName){

		try{
			ConfigUtilFactory.getInstance().deleteObject(ZConnection.getInstance().getUserProfile().getUserId(), "quotewatchlayout", blotterName);

			Log.notice(CLASS_NAME, "deleteToolbarLayout", "Toolbar layout deleted : " + blotterName);
		}catch(Exception e){
			Log.error(CLASS_NAME, "deleteToolbarLayout", "Error in deing the toolbar layout : " + blotterName, e);
		}

	}
	
	/**
	 * Restores shortcut buttons and the selected list from the layout stored under displayName. A
	 * blank name or a missing record leaves the toolbar as it is.
	 */
	public void initQuoteBlotterComponent(String displayName){
		WatchListToolbarLayout layout = null;
		String blotterName = displayName;
		try{
			if(!StringUtils.isNullOrWhitespace(blotterName)){
				layout = (WatchListToolbarLayout)ConfigUtilFactory.getInstance().loadObject(ZConnection.getInstance().getUserProfile().getUserId(), "quotewatchlayout", blotterName);
			}
		}catch(Exception e){
			// A load failure is only logged at notice level, and layout stays null.
			Log.notice("QuoteBlotterToolbar", "initQuoteBlotterComponent", e);
		}
		
		if(layout != null){
			String selectedName = layout.getSelectedName();
			
			List<String> shortcutList = layout.getShortcutList();
			List<String> defaultIconPathList = layout.getDefaultIconPathList();
			List<String> selectedIconPathList = layout.getSelectedIconPathList();
			
			ShortcutButton button = null;
			String listName = null;
			String defaultIconPath = null;
			String selectedIconPath = null;

			// Existing buttons are dropped from the map before the stored ones are added.
			if(shortcutButtonMap != null){
				shortcutButtonMap.clear();
			}
			
			for(int i=0; i<shortcutList.size(); i++){
				listName = shortcutList.get(i);
				
				// Stored shortcuts whose list is no longer in the combo are skipped. For example,
				// stored Tech, Old and Banks, with Old deleted, give buttons Tech and Banks, each
				// keeping its own icons by index.
				if(hasListName(listName)){
					defaultIconPath = defaultIconPathList.get(i);
					selectedIconPath = selectedIconPathList.get(i);
					
					button = new ShortcutButton(listName, defaultIconPath, selectedIconPath);
					if(listName.equalsIgnoreCase(selectedName)){
						Icon selectedIcon = WatchListShortcutPropertyPanel.getIconBaseOnIconName(selectedIconPath);
						button.setIcon(selectedIcon);

					}else{
						Icon defaultIcon = WatchListShortcutPropertyPanel.getIconBaseOnIconName(defaultIconPath);
						button.setIcon(defaultIcon);
					}
					shortcutButtonMap.put(listName, button);
				}
			}

			// Restoring the selection fires the combo listener and so setList. That call already
			// finds the rebuilt map and highlights the matching button.
			if (!StringUtils.isNullOrWhitespace(selectedName) && hasListName(selectedName)){
				setListName(selectedName);
			}
			
			// The strip itself is rebuilt on the event thread: immediately if already there,
			// otherwise posted for later.
			Runnable rebuild = new Runnable(){
				public void run(){
					shortcutToolbar.removeAll();
					for(String name : shortcutButtonMap.keySet()){
						shortcutToolbar.add(shortcutButtonMap.get(name));
					}
					
					shortcutToolbar.revalidate();
					shortcutToolbar.repaint();
				}
			};
			if(!SwingUtilities.isEventDispatchThread()){
				SwingUtilities.invokeLater(rebuild);
			}else{
				rebuild.run();
			}
		}
	}
	
	/**
	 * True only while the combo shows [All], ignoring case. A null selection gives false.
	 */
	public boolean isAllMode(){
		String selectedName = getListName();
		return selectedName != null && selectedName.equalsIgnoreCase(ALL_OPTION);
	}
	
	public JPanel getShortcutToolbar(){
		return this.shortcutToolbar;
	}
	
	/**
	 * Debounces layout saves: any pending save is cancelled and a new one is set WAIT_TIME from
	 * now. For example, changes at 0 s and 30 s produce a single save at 90 s.
	 */
	protected synchronized void scheduleSaveEvent() {
		try {
			// Unregister any save event
			unregisterSaveEvent();

			// register pending event
			Date date = new Date(System.currentTimeMillis() + WAIT_TIME);
			// Scheduling errors are logged at emergency level and not rethrown, so the change that
			// triggered the save still completes.
			registerSaveEvent(date);
			
		} catch (Exception e) {
			Log.emergency(CLASS_NAME, "scheduleSaveEvent",
					"Error scheduling save event", e);
		}
	}
	
	/**
	 * Cancels the pending task but keeps the timer, so the next registration reuses it.
	 */
	private void unregisterSaveEvent(){
		if (saveTask != null) {
			saveTask.cancel();
			saveTask = null;
		}
	}
	private void registerSaveEvent(Date date)
			throws DateInPastException {
		// The date must be in the future. scheduleSaveEvent always passes now plus one minute.
		if (date.before(new Date())) {
			// If the date is in the past...
			String time = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"))
					.format(date);
			throw new DateInPastException(
					DateInPastError.date_in_past_error, new Object[] { time });
		}

		// Only one save may be pending. scheduleSaveEvent clears the old one first, so this is not
		// reached through it.
		if (saveTask != null) {
			throw new RuntimeException("A scheduled save event" +
					" already exists, Unregister it first.");
		}

		// The task clears its own reference once it runs, unless a newer task has replaced it,
		// and releases the idle timer, so the next scheduleSaveEvent finds no pending task.
		saveTask = new TimerTask() {
			public void run() {
				// The save runs on the event thread because it reads Swing components. The timer
				// thread only posts it.
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						saveToolbarLayout();
					}
				});

				// The same monitor guards scheduleSaveEvent, so a newer task registered meanwhile
				// is not cleared by this one.
				synchronized (QuoteWatchListToolbar.this) {
					if (saveTask == this) {
						saveTask = null;
						saveTimer.cancel();
						saveTimer = null;
					}
				}
			}
		};

		// An IllegalStateException from Timer.schedule is swallowed. saveTask then stays set but
		// never runs, until the next scheduleSaveEvent cancels it.
		try {
			getSaveTimer().schedule(saveTask, date);
		} catch (IllegalStateException ise) {
			// The timer has been cancelled, ignore.
		}
	}
	
	/**
	 * One timer per toolbar, created when a save is scheduled and released once no save is pending.
	 */
	private Timer getSaveTimer() {
		if (saveTimer == null) {
			// only create a new timer when we have to
			saveTimer = new Timer();
		}
		return saveTimer;
	}
	
	/**
	 * Keeps stored toolbar layouts in step with quote blotter components; events for other
	 * component types are ignored.
	 */
	static class QuoteBlotterListener extends GuiComponentManager.GuiComponentAdapter {

		@Override
		public void guiComponentRenamed(GuiComponentManager.GuiComponentRenameEvent guiComponentEvent) {
			String type = guiComponentEvent.getType();
			if (!QuoteBlotter.QuoteBlotterComponent.GUI_COMPONENT_TYPE_TYPE.equals(type)) {
				return;
			}
			
			String oldName = guiComponentEvent.getOldName();
			Object uniqueId = guiComponentEvent.getID();
			
			// The component is found by its unique id, because the rename event carries the old
			// name and the id.
			IGuiComponent cc = MainPTSFrame.getInstance().getGuiComponentManager().getGuiComponent(uniqueId);
			if (cc != null && cc instanceof BlotterComponent) {
				BlotterComponent bc = (BlotterComponent) cc;
				BasicBlotter blotter = bc.getBlotter();
				if (blotter != null && blotter instanceof QuoteBlotter) {
					
					QuoteWatchListToolbar toolbar = ((QuoteBlotter)blotter).getWatchListToolbar();
					// The record under the old name is deleted, and a fresh one is saved at once,
					// under the name the blotter now reports, instead of waiting for the timer.
					if(toolbar != null){
						//remove previous
						QuoteWatchListToolbar.deleteToolbarLayout(oldName);

						//save new one
						toolbar.saveToolbarLayout();
					}
				}
			}

		}
		
		@Override
		public void guiComponentDeleted(GuiComponentManager.GuiComponentDeletionEvent guiComponentEvent){
			String type = guiComponentEvent.getType();
			if (!QuoteBlotter.QuoteBlotterComponent.GUI_COMPONENT_TYPE_TYPE.equals(type)) {
				return;
			}

			// Deleting the component removes its stored layout by name.
			String name = guiComponentEvent.getName();
			
			QuoteWatchListToolbar.deleteToolbarLayout(name);
		}
	}

	/**
	 * Read by code outside this class. It is true only during addSymbol's QuoteManager
	 * registration in [All] mode.
	 */
	public boolean isAddingNewSymbol() {
		return addingNewSymbol;
	}

	protected void setAddingNewSymbol(boolean pAddingNewSymbol) {
		addingNewSymbol = pAddingNewSymbol;
	}
	
	
	@Override
	public String toString() {
		// Adds only addingNewSymbol to the JPanel description.
		return new ToStringBuilder(this)
				.appendSuper(super.toString())
				.append("addingNewSymbol", addingNewSymbol)
				.toString();
	}

	/**
	 * Empties this toolbar's [New] list.
	 */
	public void unregisterListeners() {
		getNewList().removeAllElements();
	}

	/**
	 * Replaces the [New] list. Later [New] operations use the new instance.
	 */
	protected void setNewList(QuoteList pNewList) {
		newList = pNewList;
	}

	public JComboBox getComboBox() {
		return comboBox;
	}

	/**
	 * Replaces the field only. The listener attached in addListeners stays on the old combo box.
	 */
	protected void setComboBox(JComboBox comboBox) {
		this.comboBox = comboBox;
	}
}
