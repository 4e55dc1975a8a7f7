/*
 * Edits named symbol watch lists in one internal frame: a JList of QuoteList entries on the right
 * and, on the left, the symbols of the selected list with add, delete, clear and reorder controls.
 * Every edit follows the same path: change the QuoteList model, persist all lists with saveLists,
 * then push the resulting quotes into each quote blotter whose toolbar shows that list name
 * through updateQuoteBlotterSymbols. The shared state is the lists model, the stored selection
 * array and currentBlotter. Window position, hide flag, file directory and stored selection are
 * persisted separately by saveProperties. The single instance is built when the class loads, and
 * initComponents must run before loadPreviousSettings, because loading enables or disables the
 * delete action and rename item that initComponents creates.
 */
package com.brirador.neuron.gui.quotewatchlist;

import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.QuoteBlotter;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteEvent;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.StringUtils;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.aldavio.themes.ThemeFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Internal frame for editing quote watch lists.
 */
public class QuoteWatchList
    extends JInternalFrame
{

	// Serial Version UID
	private static final long serialVersionUID = 20071127110258000L;

	// Class Name
	private static final String CLASS_NAME =
		QuoteWatchList.class.getName();

	// Version 
	public static final String VERSION = "20170105153315003";

	// In Arrow
	protected static final String _IN = ">";

	// Out Arrow
	protected static final String _OUT = "<";

	// Log Warning Level
	private static final int LOG_WARNING =
		Level.WARNING.intValue();

	// default path
	private String defaultPath;

	// selection
	private int[] fSelection;

	// blotter
	private QuoteBlotter currentBlotter;

	// advance button
	private JButton fUpButton;
	// retard button
	private JButton fDownButton;

	/**
	 * Cached Add action, created on the first getAddSymbolAction call; the Add button and the
	 * symbol text field are both built from it.
	 */
	private Action fAddSymbolAction;
	/**
	 * Cached action behind the Options menu check box that removes or restores the symbols panel.
	 */
	private Action fHideSymbolsAction;
	
	/**
	 * Cached New action, used by the New button and by the New item of the right-click popup.
	 */
	private Action fNewListAction;
	/**
	 * Cached Delete action; the add, new, delete and load code read this field directly to turn
	 * deletion on or off, so it must exist before any of them run.
	 */
	private Action fDeleteListAction;

	/**
	 * Check box item whose selected state means the symbols panel is hidden; saveProperties
	 * persists that state.
	 */
	private JCheckBoxMenuItem hideSymbolsItem;
	/**
	 * Popup Rename item, kept in a field so its enabled state can follow whether any lists exist.
	 */
	private JMenuItem rightClickRenameItem;

	/**
	 * Built lazily by their getters; the list-selection listener enables these buttons only when
	 * fewer than two lists are selected.
	 */
	private JButton addSymbolButton;
	private JButton removeSymbolButton;
	private JButton clearButton;

	/**
	 * Right-click menu on the lists JList, holding the New, Rename and Delete items.
	 */
	private JPopupMenu rightClickQuoteListMenu;
	/**
	 * Lists JList; initAvailableLists gives it a ListsModel whose elements are QuoteList objects,
	 * and getListsModel relies on that.
	 */
	private JList availableLists;
	/**
	 * Symbols JList; its model is replaced on every list selection and must always be a QuoteList,
	 * because getSymbolsModel casts to it.
	 */
	private JList availableSymbols;

	/**
	 * File menu items built in initComponents and exposed through public getters; they are null
	 * until then.
	 */
	private JMenuItem saveMenuItem;
	private JMenuItem createListFromFileItem;
	private JMenuItem importListItem;

	/**
	 * Left-hand panel holding the symbol field, the symbols list and the edit buttons; the hide
	 * action removes it from the content pane and reinserts it.
	 */
	private JPanel symbolPanel;
	private JTextField symbolNameField;

	// instance
	private static QuoteWatchList instance;

	/**
	 * Class Initializer
	 */
	static
	{
		// Runs when the class loads, before the shared instance is built, so the version message
		// is written ahead of any construction output.
		if (QuoteWatchList.isLogDebug())
		{
			Log.info(CLASS_NAME, "static", "VERSION={0}", new Object[] { VERSION });
		}

		// Builds the single editor eagerly at class load; the constructor registers the frame with
		// MainPTSFrame, so that singleton must be obtainable at this point. No blotter is bound
		// yet; getInstance attaches one later.
		instance =
			new QuoteWatchList();
	}

	/**
	 * Returns the int value of the log level.
	 * @return int
	 */
	private static int getLogLevelInt() 
	{
		// Each level test below compares against this integer, read from Log on every call, so a
		// change of the log level takes effect on the next check.
		return Log.getLogLevel().intValue();
	}

	/**
	 * Returns true if log debug. Used when more than one message is
	 * logged in a single method or a message with an expensive
	 * execution.
	 * @return boolean
	 */
	protected static boolean isLogDebug()
	{
		// True when the level value is 1 or lower; guards the detailed parameter and return-value
		// messages throughout the class.
		return getLogLevelInt() <= 1;
	}

	/**
	 * Returns true if log not debug. Used around methods with a single
	 * entry count message.
	 * @return boolean
	 */
	protected static boolean isLogDebugNot()
	{
		// True only when the level value is below 1, a stricter test than isLogDebug; it guards
		// the bare entry and exit markers written with _IN and _OUT.
		return getLogLevelInt() < 1;
	}

	/**
	 * Returns true if log notice.
	 * @return boolean
	 */
	protected static boolean isLogNotice()
	{
		// Compares against the fixed threshold 803; the notice messages for swallowed storage and
		// file errors are written only when this holds.
		return
			getLogLevelInt() <= 803;
	}

	/**
	 * Returns true if log warning. Used to avoid Log overhead.
	 * @return boolean
	 */
	protected static boolean isLogWarning()
	{
		// return true
		return getLogLevelInt() <= LOG_WARNING;
	}

	/**
	 * List model of the available quote lists.
	 */
	private static class ListsModel
		extends DefaultListModel
	{
		// Serial Version UID
		private static final long serialVersionUID = 20071127110258000L;

		/**
		 * Constructor.
		 */
		public ListsModel()
		{
			super();
		}

		/**
		 * Called to registered changed content.
		 * @param pObject
		 */
		public void contentChanged(
			Object pObject)
		{
			// entry
			String lFunctionName =
				"contentChanged(pObject)";
			// Repaints one entry after its QuoteList was renamed in place. indexOf finds the
			// element's position, and fireContentsChanged is raised with that index as both start
			// and end, so the JList redraws just that row. Any exception is logged as a warning
			// and rethrown unchanged.
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _IN);
			}

			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(
					CLASS_NAME,
					lFunctionName,
					"[pObject]={0}",
					new Object[] { Arrays.asList(new Object[] { pObject }) });
			}

			// try
			try
			{
				// data
				int lIndex =
					indexOf(pObject);

				// routine
				super.fireContentsChanged(pObject, lIndex, lIndex);
			}
			catch(RuntimeException e)
			{
				if (QuoteWatchList.isLogWarning())
				{
					Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
				}

				throw e;
			}
			catch(Error e)
			{
				if (QuoteWatchList.isLogWarning())
				{
					Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
				}

				throw e;
			}
			finally
			{
				if (QuoteWatchList.isLogDebugNot())
				{
					Log.debug(CLASS_NAME, lFunctionName, _OUT);
				}
			}
		}
	}

	/**
	 * Body of the New list dialog: four stacked rows, holding the prompt, the name field, a blank
	 * spacer and the shortcut check box. The New action reads the name and the shortcut flag after
	 * the dialog closes.
	 */
	private static class NewListPanel
		extends JPanel
	{
		//	Version timestamp
		private static final long serialVersionUID = 20120510121500L;

		private JLabel title;

		private JTextField listNameTF;

		private JCheckBox createShortcut;

		/**
		 * Constructor.
		 */
		public NewListPanel()
		{
			// The components must exist before layoutGUI runs, because the grid arranges whatever
			// children have already been added.
			initGUI();
			layoutGUI();
		}

		/**
		 * Initialize GUI
		 */
		private void initGUI()
		{
			title =
				new JLabel("What do you want to call this list?");

			add(title);

			listNameTF =
				new JTextField();

			add(listNameTF);

			// An empty label fills the third grid row, leaving a blank gap between the name field
			// and the check box.
			add(new JLabel());

			createShortcut =
				new JCheckBox("Do you want to create a shortcut button for the list?");

			add(createShortcut);
		}

		/**
		 * Layout GUI
		 */
		private void layoutGUI()
		{
			// The 4 rows by 1 column match the four components added in initGUI, so adding or
			// removing a row means changing these counts as well.
			LayoutUtilities.makeCompactGrid(this, 4, 1, 6, 6, 6, 6);
		}

		/**
		 * Returns the user entered list name.
		 * @return String
		 */
		public String getListName()
		{
			// Returns the raw text, untrimmed; the New action itself rejects null or
			// whitespace-only names and refuses duplicates.
			return listNameTF.getText();
		}

		/**
		 * Returns true if the user wants a list short cut button.
		 * @return boolean
		 */
		public boolean isShortcutCreated()
		{
			// When true, the New action also adds a shortcut button for the new list to every
			// quote blotter toolbar, the current blotter receiving true as the second argument.
			return createShortcut.isSelected();
		}
	}

	/**
	 * Constructor
	 */
	private QuoteWatchList()
	{
		// super
		super("Quote Watch List Editor", false, true, false, false);

		// entry
		String lFunctionName =
			"QuoteWatchList()";
		// The steps below keep a fixed order. initComponents builds the widgets, including the
		// delete action and rename item that loadPreviousSettings then enables or disables.
		// restoreSelection needs the lists that loading put into the model. Because currentBlotter
		// is still null here, the setSelection call inside loading skips its blotter refresh. The
		// closing listener saves position and options each time the frame is closed, which only
		// hides it.
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		//
		try
		{
			// GUI
			initComponents();

			// routine
			loadPreviousSettings();

			// show list (again)
			restoreSelection();

			// register frame
			MainPTSFrame.getInstance().addInternalFrame(this);

			// listen
			addInternalFrameListener(new InternalFrameAdapter()
			{
				/**
				 * @param pInternalFrameEvent
				 * @see javax.swing.event.InternalFrameAdapter
				 * @see javax.swing.event.InternalFrameListener
				 */
				@Override
				public void internalFrameClosing(InternalFrameEvent pInternalFrameEvent)
				{
					// end
					saveProperties();
				}
			});
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// entry
			if (QuoteWatchList.isLogDebug())
			{
				// Logged in the finally block, so the frame's state is written even when
				// construction failed partway.
				Log.debug(CLASS_NAME, lFunctionName, "this={0}", new Object[] { this });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}
	}

	/**
	 * Binds a blotter lazily. While none is set, each call asks MainPTSFrame for a blotter of type
	 * code 17 and, if one exists, makes it current, which also syncs the list selection to that
	 * blotter's toolbar. Once a blotter is set, later calls return the instance without asking
	 * again. The cast assumes the returned blotter is a QuoteBlotter.
	 */
	public static QuoteWatchList getInstance() {
		if (instance.getCurrentBlotter()==null) {
			IBlotter blotter = MainPTSFrame.getInstance().getBlotter((short) 17);
			if (blotter!=null) {
				instance.setCurrentBlotter((QuoteBlotter)blotter);
			}
		}
		return instance;
	}	

	/**
	 * Constructor
	 * @param pQuoteBlotter
	 */
	private QuoteWatchList(QuoteBlotter pQuoteBlotter)
	{
		// super
		super("Quote Watch List Editor", false, true, false, false);

		// entry
		String lFunctionName =
			"QuoteWatchList(QuoteBlotter)";
		// Same sequence as the no-argument constructor, except that the given blotter is made
		// current after the stored selection is restored, so setCurrentBlotter can replace that
		// selection with the list the blotter's toolbar names. The blotter must not be null,
		// because setCurrentBlotter reads its toolbar at once.
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		// entry
		if (QuoteWatchList.isLogDebug())
		{
			Log.debug(CLASS_NAME, lFunctionName, "[pQuoteBlotter]={0}", new Object[] { Arrays.asList(new Object[] { pQuoteBlotter }) });
		}

		//
		try
		{
			// GUI
			initComponents();

			// routine
			loadPreviousSettings();

			// show list (again)
			restoreSelection();

			// blotter
			setCurrentBlotter(pQuoteBlotter);

			// register frame
			MainPTSFrame.getInstance().addInternalFrame(this);

			// listen
			addInternalFrameListener(new InternalFrameAdapter()
			{
				/**
				 * @param pInternalFrameEvent
				 * @see javax.swing.event.InternalFrameAdapter
				 * @see javax.swing.event.InternalFrameListener
				 */
				@Override
				public void internalFrameClosing(InternalFrameEvent pInternalFrameEvent)
				{
					// end
					saveProperties();
				}
			});
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// entry
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "this={0}", new Object[] { this });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}
	}

	/**
	 * Displays a file chooser dialog and returns user-selected
	 * file(s).
	 * 
	 * @param pboolean
	 *            true for an open dialog with multiple selection,
	 *            false for a single file save dialog
	 * @return java.io.File[]
	 */
	private File[] chooseFile(boolean pboolean)
	{
		// var
		String lFunctionName =
			"chooseFile(boolean)";
		// Stays null when the user cancels or closes the dialog, and callers treat null as no
		// files chosen.
		File[] ret =
			null;

		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		if (QuoteWatchList.isLogDebug())
		{
			Log.debug(CLASS_NAME, lFunctionName, "[pboolean]={0}", new Object[] { Arrays.asList(new Object[] { Boolean.valueOf(pboolean) }) });
		}

		try
		{
			// create file chooser
			JFileChooser chooser =
				new JFileChooser();
			// Browsing starts in the directory remembered from the last successful choice, or in
			// "." when none is stored.
			chooser.setCurrentDirectory(new File(getDefaultPath()));
			// Open dialogs allow several files to be picked at once; the save dialog always yields
			// exactly one.
			chooser.setMultiSelectionEnabled(pboolean);

			// there is a user-selected value?
			if ((pboolean ? chooser.showOpenDialog(this) : chooser.showSaveDialog(this)) == JFileChooser.APPROVE_OPTION)
			{
				// file(s)
				ret = pboolean ? chooser.getSelectedFiles() : (new File[] { chooser.getSelectedFile() });
			}

			// remember the directory
			if ((ret != null) && (ret.length > 0))
			{
				// Remembers the parent directory of the first chosen file, so the next dialog and
				// the saved properties start there; picking lists/tech.txt under a folder stores
				// that folder's absolute path.
				setDefaultPath(ret[0].getParentFile().getAbsolutePath());
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { ret });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return ret;
	}

	/**
	 * Converts a List<Integer> to an array of ints
	 * 
	 * @param pListInteger
	 * @return int[]
	 */
	private int[] convertList(List<Integer> pListInteger)
	{
		// var
		String lFunctionName =
			"convertList(List<Integer>)";
		// Sized from the list up front and filled in iteration order. An empty list gives an empty
		// array, and a null element would fail on unboxing inside the loop. For example [0, 2, 5]
		// becomes the int array {0, 2, 5}.
		int[] ret =
			new int[pListInteger.size()];

		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		if (QuoteWatchList.isLogDebug())
		{
			Log.debug(CLASS_NAME, lFunctionName, "[pListInteger]={0}", new Object[] { Arrays.asList(new Object[] { pListInteger }) });
		}

		try
		{
			// var
			int i = 0;

			// loop
			for (Integer lInteger : pListInteger)
			{
				// routine
				ret[i++] = lInteger.intValue();
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { ret });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return ret;
	}

	/**
	 * This method returns the addSymbolAction property value.
	 * 
	 * @return javax.swing.Action
	 */
	public Action getAddSymbolAction()
	{
		// var
		String lFunctionName =
			"getAddSymbolAction()";
		// Created once and cached in fAddSymbolAction. The Add button and the symbol field are
		// both built from this instance, and pressing Enter in the field runs it just like the
		// button.
		Action ret =
			this.fAddSymbolAction;

		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		//
		try
		{
			// there is no this.addSymbolAction property value?
			if (ret == null)
			{
				// create this.addSymbolAction property value
				this.fAddSymbolAction =
					ret =
						new AbstractAction("Add")
						{
							// Serial UID.
							private static final long serialVersionUID = 20071127110258000L;

							// Class Name
							public static final String CLASS_NAME =
								"new AbstractAction()";

							/**
							 * 
							 * @param pActionEvent
							 * @see javax.swing.AbstractAction
							 */
							@Override
							public void actionPerformed(ActionEvent pActionEvent)
							{
								// entry
								String lFunctionName =
									"actionPerformed(ActionEvent)";
								if (QuoteWatchList.isLogDebugNot())
								{
									Log.debug(CLASS_NAME, lFunctionName, _IN);
								}

								// entry
								if (QuoteWatchList.isLogDebug())
								{
									Log.debug(CLASS_NAME, lFunctionName, "[pActionEvent]={0}", new Object[] { Arrays.asList(new Object[] { pActionEvent }) });
								}

								// Adds the typed symbol to whichever QuoteList the symbols JList
								// currently shows. With one list selected that is the stored list
								// itself; with none selected it is a scratch list, which the
								// branch below turns into a new named list. Empty text does
								// nothing. A duplicate, or a ticker rejected by
								// Fields.validateTicker, shows an error and leaves the list
								// unchanged.
								try
								{
									// data
									JTextField lJTextField =
										getSymbolNameField();
									// Leading and trailing spaces are dropped before the duplicate
									// and ticker checks, so " ABC " is compared and stored as
									// "ABC".
									String lString =
										lJTextField.getText().trim();

									// there is text?
									if (StringUtils.isNullOrEmpty(lString) == false)
									{
										// data
										QuoteList lQuoteList =
											getSymbolsModel();

										// symbol already in the list?
										if (Arrays.asList(
																lQuoteList.toArray()).contains(lString) == true)
										{
											// routine
											showPopUp("That symbol already exists in the list!", "Error", JOptionPane.ERROR_MESSAGE);
										}
										else
										{
											if (Fields.validateTicker(lString) == false)
											{
												showPopUp(lString + " is not a valid ticker.", "Error", JOptionPane.ERROR_MESSAGE);
											}
											else
											{
													// The symbol is appended at the end of the shown
													// list before the selection is examined, so the
													// new-list branch below names and registers a list
													// that already holds it.
													lQuoteList.addElement(lString);

													// data
													JList lJList =
														getAvailableLists();
													// getSelectedValue gives the first selected list, or
													// null when none is selected. Several selected lists
													// never reach this point through the UI, because the
													// selection listener disables the symbol field and
													// the Add button then.
													Object lObject =
														lJList.getSelectedValue();

													// no list selected: store the symbols as a new list
													if (lObject == null)
													{
														// data
														String lName =
															null;

														// find the first unused default name
														for (int i = 1; hasListName(lName =
																"New List " + i); i++)
														{
														}

														// routine
														lQuoteList.setName(lName);
														// The empty for loop above picks the first unused
														// default name. With New List 1 and New List 2
														// present it tries 1, then 2, and settles on New
														// List 3. The renamed scratch list is appended to
														// the end of the lists model.
														getListsModel().addElement(lQuoteList);
														// Selecting the new list fires the selection
														// listener, which sets the symbols model to this
														// same QuoteList, so later edits go straight into
														// it.
														lJList.setSelectedValue(lQuoteList, true);

														// add the new list to every blotter toolbar
														for(IBlotter blotter: MainPTSFrame.getInstance().getBlotters((short) 17))
														{
															QuoteBlotter qBlotter = (QuoteBlotter) blotter;
															// Every quote blotter toolbar learns the new name;
															// the second argument is true only for the current
															// blotter.
															qBlotter.getWatchListToolbar().addList(lName, qBlotter == currentBlotter);
														}
													}
													// the edited list is the selected one
													else if (lObject == lQuoteList)
													{
														// routine
														updateQuoteBlotterSymbols(lQuoteList.getName());
													}

													// routine
													saveLists();
													// The field is cleared only after a successful add;
													// rejected input stays in the field for correction.
													lJTextField.setText("");
													requestFocus2Symbol();
											}
										}
									}

									// data
									JList availableList = getAvailableLists();
									// Runs after every Add press, successful or not. Once the
									// lists model holds at least one list, Delete and the popup's
									// Rename item are enabled. It uses the fDeleteListAction field
									// directly, so the delete action must already exist, as
									// initComponents ensures.
									if (availableList.getModel().getSize() > 0) {
										fDeleteListAction.setEnabled(true);
										rightClickRenameItem.setEnabled(true);
									}									
								}
								catch(RuntimeException e)
								{
									if (QuoteWatchList.isLogWarning())
									{
										Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
									}

									throw e;
								}
								catch(Error e)
								{
									if (QuoteWatchList.isLogWarning())
									{
										Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
									}

									throw e;
								}
								finally
								{
									// exit
									if (QuoteWatchList.isLogDebugNot())
									{
										Log.debug(CLASS_NAME, lFunctionName, _OUT);
									}
								}
							}
						};
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { ret });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return ret;
	}

	/**
	 * This method returns the addSymbolButton property value.
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getAddSymbolButton()
	{
		// var
		String lFunctionName =
			"getAddSymbolButton()";
		JButton ret =
			this.addSymbolButton;

		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		//
		try
		{
			// there is no this.addSymbolButton property value
			if (ret == null)
			{
				// create this.addSymbolButton property value
				this.addSymbolButton =
					ret =
						new JButton(
										getAddSymbolAction());

				// style
				ret.setMnemonic('A');
				// The button takes its label from the shared Add action; only the mnemonic and the
				// tooltip are set here.
				ret.setToolTipText("Add this symbol to the currently loaded list.");
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { ret });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return ret;
	}

	/**
	 * This method returns the available lists property value.
	 * 
	 * @return javax.swing.JList
	 */
	public JList getAvailableLists()
	{
		// Returns the field set by initAvailableLists; it is null until initComponents has run.
		return availableLists;
	}

	/**
	 * This method returns the availableSymbols property value.
	 * 
	 * @return javax.swing.JList
	 */
	public JList getAvailableSymbols()
	{
		// var
		JList ret;

		// there is no availableSymbols property value?
		if (this.availableSymbols == null)
		{
			// create availableSymbols property value
			this.availableSymbols =
				ret =
					new JList(new QuoteList());
		}
		// there is a availableSymbols property value
		else
		{
			// Later calls return the same JList, but the selection listener swaps its model, so
			// callers should read getModel each time instead of holding on to an earlier model.
			ret = this.availableSymbols;
		}

		// exit
		return ret;
	}

	/**
	 * This method returns the blotter property value.
	 * 
	 * @return QuoteBlotter
	 */
	public QuoteBlotter getCurrentBlotter()
	{
		// Null until getInstance or setCurrentBlotter binds a blotter. The New, create-from-file,
		// All and quote event handlers use it directly, so a blotter must be bound before they
		// run.
		return currentBlotter;
	}

	/**
	 * This method returns the clearButton property value.
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getClearButton()
	{
		// var
		String lFunctionName =
			"getClearButton()";
		JButton ret =
			this.clearButton;

		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		//
		try
		{
			// there is no this.clearButton property value
			if (ret == null)
			{
				// create this.clearButton property value
				this.clearButton =
					ret = new JButton("Clear");

				// style
				ret.setMnemonic('C');
				// The listener is attached only when the button is first created, so repeated
				// calls to the getter do not stack listeners.
				ret.addActionListener(new ActionListener()
				{
					// Class Name
					public static final String CLASS_NAME =
						"new ActionListener()";

					/**
					 * @param pActionEvent
					 * @see java.awt.event.ActionListener
					 */
					public void actionPerformed(ActionEvent pActionEvent)
					{
						// entry
						String lFunctionName =
							"actionPerformed(ActionEvent)";
						if (QuoteWatchList.isLogDebugNot())
						{
							Log.debug(CLASS_NAME, lFunctionName, _IN);
						}

						// entry
						if (QuoteWatchList.isLogDebug())
						{
							Log.debug(CLASS_NAME, lFunctionName, "[pActionEvent]={0}", new Object[] { Arrays.asList(new Object[] { pActionEvent }) });
						}

						// Empties whatever symbols model is shown. If that model is the selected
						// list, the blotters showing that list's name are refreshed. With no list
						// selected it is the scratch model, and only the display is cleared. The
						// lists are saved in either case.
						try
						{
							// data
							QuoteList lQuoteList =
								getSymbolsModel();

							// routine
							lQuoteList.clear();

							// the cleared list is the selected one?
							if (getAvailableLists().getSelectedValue() == lQuoteList)
							{
								// routine
								updateQuoteBlotterSymbols(lQuoteList.getName());
							}

							// routine
							saveLists();
							requestFocus2Symbol();
						}
						catch(RuntimeException e)
						{
							if (QuoteWatchList.isLogWarning())
							{
								Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
							}

							throw e;
						}
						catch(Error e)
						{
							if (QuoteWatchList.isLogWarning())
							{
								Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
							}

							throw e;
						}
						finally
						{
							// exit
							if (QuoteWatchList.isLogDebugNot())
							{
								Log.debug(CLASS_NAME, lFunctionName, _OUT);
							}
						}
					}
				});
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { ret });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return ret;
	}

	/**
	 * 
	 * @return String
	 * @see #chooseFile(boolean)
	 */
	public String getDefaultPath()
	{
		// var
		String ret;

		// there is no default path property value?
		if (defaultPath == null)
		{
			// create default path property value
			ret =
				defaultPath =
					".";
		}
		// there is a default path property value
		else
		{
			// this default path property value
			ret = defaultPath;
		}

		// exit
		return ret;
	}

	
	/**
	 * Unlike the other actions this one is not cached, and each call builds a fresh Rename action.
	 * initComponents calls it once, for the popup item it keeps in rightClickRenameItem.
	 */
	public Action getRenameListAction()
	{		
		Action renameListAction =
				new AbstractAction("Rename")
				{

					/**
					 * @param pActionEvent
					 * @see java.awt.event.ActionListener
					 */
					@Override
					public void actionPerformed(ActionEvent pActionEvent)
					{
						// entry
						String lFunctionName =
							"getRenameListAction";
						if (QuoteWatchList.isLogDebugNot())
						{
							Log.debug(CLASS_NAME, lFunctionName, _IN);
						}

						// entry
						if (QuoteWatchList.isLogDebug())
						{
							Log.debug(CLASS_NAME, lFunctionName, "[pActionEvent]={0}", new Object[] { Arrays.asList(new Object[] { pActionEvent }) });
						}

						// try
						try
						{							
							// data
							Object[] lObjects =
								getAvailableLists().getSelectedValues();
	
							// warning
							if (lObjects.length != 1)
							{
								// A rename needs exactly one selected list; zero or several
								// selected lists only show this error.
								showPopUp("Cannot rename that selection!", "Error", JOptionPane.ERROR_MESSAGE);
							}
	
							// there is a list name?
							else
							{
								// data
								String lOldName = lObjects[0].toString();
								// promptUserForListName accepts the old name unchanged. It rejects
								// blank names, names containing New or All in any case, and names
								// already used by another list. It returns null if the user
								// cancels, and the rename is then skipped.
								String lNewName = promptUserForListName(true, lOldName);
	
								// there is a list name?
								if ((lNewName != null) && (!lOldName.equals(lNewName)))
								{
									// routine
									((QuoteList) lObjects[0]).setName(lNewName);
									// The QuoteList object is renamed in place, so the model keeps
									// the same element, and contentChanged is needed to make the
									// JList repaint its new label.
									getListsModel().contentChanged(lObjects[0]);
	
									// routine
									saveLists();
									
									// loop
									for(IBlotter blotter : MainPTSFrame.getInstance().getBlotters((short) 17))
									{
										// data
										QuoteBlotter qBlotter = (QuoteBlotter) blotter;
										
										// routine
										qBlotter.getWatchListToolbar().removeList(lOldName);
										// Each toolbar drops the old name and gains the new one,
										// never as its selected entry (second argument false).
										// Renaming Tech to Growth removes Tech and adds Growth on
										// every quote blotter.
										qBlotter.getWatchListToolbar().addList(lNewName, false);
									}
								}
							}
	
							// end
							if (lObjects.length <= 1)
							{
								// focus symbol field
								requestFocus2Symbol();
							}
						}
						catch(RuntimeException e)
						{
							if (QuoteWatchList.isLogWarning())
							{
								Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
							}
	
							throw e;
						}
						catch(Error e)
						{
							if (QuoteWatchList.isLogWarning())
							{
								Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
							}
	
							throw e;
						}
						finally
						{
							// exit
							if (QuoteWatchList.isLogDebugNot())
							{
								Log.debug(CLASS_NAME, lFunctionName, _OUT);
							}
						}
					}
				};
				
		return renameListAction;
	}

	/**
	 * This method returns the deleteListAction property value.
	 * 
	 * @return javax.swing.Action
	 */
	public Action getDeleteListAction()
	{
		// var
		String lFunctionName =
			"getDeleteListAction()";
		// Created once and cached. The Delete button and the popup's Delete item share this
		// instance, so disabling the action greys out both.
		Action ret =
			this.fDeleteListAction;

		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		//
		try
		{
			// there is no this.deleteListAction property value
			if (ret == null)
			{
				// create this.deleteListAction property value
				this.fDeleteListAction =
					ret =
						new AbstractAction("Delete")
						{
							// Version Timestamp
							private static final long serialVersionUID = 20071127110258000L;

							/**
							 * @param pActionEvent
							 * @see java.awt.event.ActionListener
							 */
							@Override
							public void actionPerformed(ActionEvent pActionEvent)
							{
								// warning
								if (JOptionPane.showConfirmDialog(QuoteWatchList.this, "Really Delete this List?", "Confirm Deletion", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
								{
									// data
									LinkedHashSet<String> lListNames =
										new LinkedHashSet<String>();
									// Indices of the lists to delete, in the ascending order JList
									// returns, so walking them backwards removes higher positions
									// first and leaves the lower ones valid.
									int[] deleteRange =
										getSelectedListNums();
									// The stored selection, the one saveProperties persists, which
									// can differ from the live JList selection; it is adjusted
									// below so it still points at the same surviving lists.
									int[] lSelection =
										getSelection();
									ArrayList<Integer> lSelectionArray =
										new ArrayList<Integer>();

									// routine
									for (int i = 0; i < lSelection.length; i++)
									{
										// Copied into a list so entries can be removed and shifted
										// while the deleted rows are processed.
										lSelectionArray.add(lSelection[i]);
									}

									// delete list from blotters
									for(IBlotter blotter: MainPTSFrame.getInstance().getBlotters((short) 17))
									{
										// data
										QuoteBlotter qBlotter = (QuoteBlotter) blotter;
										
										// reverse order routine
										for(int i=deleteRange.length-1; i>=0; i--)
										{
											//get selected value by index
											Object selected = getListsModel().get(deleteRange[i]);
											
											//
											if(selected instanceof QuoteList)
											{
												// data
												QuoteList quoteList = (QuoteList) selected;
												// The name is read before the list is emptied, and
												// every quote blotter toolbar drops that name.
												String lListName = quoteList.getName();
												
												// routine
												qBlotter.getWatchListToolbar().removeList(lListName);
												// Runs once per blotter for each deleted list;
												// emptying an already empty list changes nothing,
												// and the LinkedHashSet keeps each name once, in
												// deletion order.
												quoteList.removeAllElements();
												
												//
												lListNames.add(lListName);
											}
										}
									}

									// remove in reverse order
									for(int i=deleteRange.length-1; i>=0; i--)
									{
										// routine
										getListsModel().remove(deleteRange[i]);
																						
										// Passing an Integer calls remove(Object), which drops the
										// matching value, not the element at that position. Later
										// indices then shift down by one. For example, selection
										// [0, 2, 3] with index 2 deleted becomes [0, 2].
										lSelectionArray.remove(new Integer(deleteRange[i]));
										for (int j = 0; j < lSelectionArray.size(); j++)
										{
											if (lSelectionArray.get(j) > deleteRange[i])
											{
												lSelectionArray.set(j, lSelectionArray.get(j) - 1);
											}
										}
									}

									// reset selection
									setSelection(convertList(lSelectionArray));

									//
									saveLists();

									//
									for(String lListName: lListNames)
									{
										// These names no longer exist, so getQuoteListByName
										// returns null for each, and any blotter still showing one
										// of them receives every symbol QuoteManager knows. Before
										// this, setSelection has stored the adjusted indices and
										// saved them, and saveLists has written the remaining
										// lists.
										updateQuoteBlotterSymbols(lListName);
									}

									//
									if(getListsModel().size() == 0)
									{
										// Inside the anonymous class "this" is the delete action
										// itself, so with no lists left both Delete and Rename are
										// disabled; adding a symbol or creating a list enables
										// both again.
										this.setEnabled(false);
										rightClickRenameItem.setEnabled(false);
									}

									// focus symbol field
									requestFocus2Symbol();
								}
							}
						};
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { ret });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return ret;
	}

	/**
	 * This method returns the fDownButton property value.
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getDownSymbolButton()
	{
		// var
		String lFunctionName =
			"getDownSymbolButton()";
		// Created once, with its listener attached only at that time.
		JButton ret =
			this.fDownButton;

		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		//
		try
		{
			// there is no this.downButton property value
			if (ret == null)
			{
				// create this.downButton property value
				this.fDownButton =
					ret =
						new JButton("Down");

				// style
				ret.setMnemonic('W');
				ret.addActionListener(new ActionListener()
				{
					// Class Name
					public static final String CLASS_NAME =
						"new ActionListener()";

					/**
					 * @param pActionEvent
					 * @see java.awt.event.ActionListener
					 */
					public void actionPerformed(ActionEvent pActionEvent)
					{
						// entry
						String lFunctionName =
							"actionPerformed(ActionEvent)";
						if (QuoteWatchList.isLogDebugNot())
						{
							Log.debug(CLASS_NAME, lFunctionName, _IN);
						}

						// entry
						if (QuoteWatchList.isLogDebug())
						{
							Log.debug(CLASS_NAME, lFunctionName, "[pActionEvent]={0}", new Object[] { Arrays.asList(new Object[] { pActionEvent }) });
						}

						// The swap relies on Java evaluating arguments left to right.
						// selected[i]++ supplies the old index s and bumps the entry to s+1, then
						// remove takes the symbol at s+1, and add reinserts it at s, so the
						// selected symbol ends at s+1. With [A,B,C,D] and B selected, C is removed
						// and put back at 1, giving [A,C,B,D] and selection [2].
						try
						{
							// data
							QuoteList lQuoteList =
								getSymbolsModel();
							// The indices come in ascending order and are processed from last to
							// first, so moving one symbol down never shifts a selection still
							// waiting its turn. With B and C selected in [A,B,C,D], C moves first,
							// then B, giving [A,D,B,C].
							int[] selected =
								getSelectedSymbolsNums();
							// Positions at or past this limit cannot move down. It starts at the
							// last index and drops by one for each selected symbol already pinned
							// at the bottom. With four symbols and 2 and 3 selected, 3 meets the
							// limit 3, the limit drops to 2, 2 meets it as well, and nothing
							// moves.
							int lLowerIndex =
								getSymbolsModel().size() - 1;

							// loop
							for (int i = selected.length - 1; i >= 0; i--)
							{
								// cant't go lower
								if (selected[i] >= lLowerIndex)
								{
									// check next one
									lLowerIndex--;
								}
								else
								{
									// swap with the following symbol
									lQuoteList.add(selected[i]++, lQuoteList.remove(selected[i]));
								}
							}

							// 
							getAvailableSymbols().setSelectedIndices(selected);

							// the edited list is the selected one?
							if (getAvailableLists().getSelectedValue() == lQuoteList)
							{
								// routine
								updateQuoteBlotterSymbols(lQuoteList.getName());
							}

							// routine
							saveLists();
							// The list is saved and focus returned even when no symbol could move.
							requestFocus2Symbol();
						}
						catch(RuntimeException e)
						{
							if (QuoteWatchList.isLogWarning())
							{
								Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
							}

							throw e;
						}
						catch(Error e)
						{
							if (QuoteWatchList.isLogWarning())
							{
								Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
							}

							throw e;
						}
						finally
						{
							// exit
							if (QuoteWatchList.isLogDebugNot())
							{
								Log.debug(CLASS_NAME, lFunctionName, _OUT);
							}
						}
					}
				});
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { ret });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return ret;
	}

	/**
	 * This method returns the hideSymbolsAction property value.
	 * 
	 * @return javax.swing.Action
	 */
	public Action getHideSymbolsAction()
	{
		// var
		String lFunctionName =
			"getHideSymbolsAction()";
		// Created once and cached. It has no name, so the check box item built from it shows no
		// text until its first run sets Show Symbols or Hide Symbols, which loadPreviousSettings
		// triggers.
		Action ret =
			this.fHideSymbolsAction;

		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		//
		try
		{
			// there is no this.hideSymbolsAction property value
			if (ret == null)
			{
				// create this.hideSymbolsAction property value
				this.fHideSymbolsAction =
					ret =
						new AbstractAction()
						{
							// Serial UID.
							private static final long serialVersionUID = 20071127110258000L;

							// Class Name
							public static final String CLASS_NAME =
								"new AbstractAction()";

							/**
							 * 
							 * @param pActionEvent
							 * @see javax.swing.AbstractAction
							 */
							@Override
							public void actionPerformed(ActionEvent pActionEvent)
							{
								// entry
								String lFunctionName =
									"actionPerformed(ActionEvent)";
								if (QuoteWatchList.isLogDebugNot())
								{
									Log.debug(CLASS_NAME, lFunctionName, _IN);
								}

								// entry
								if (QuoteWatchList.isLogDebug())
								{
									Log.debug(CLASS_NAME, lFunctionName, "[pActionEvent]={0}", new Object[] { Arrays.asList(new Object[] { pActionEvent }) });
								}

								// Acts on the check box state, which Swing has already toggled
								// when a user click fires this action. loadPreviousSettings
								// instead sets the state itself and calls this with a null event;
								// that works because the event is only logged.
								try
								{
									// data
									JCheckBoxMenuItem lJCheckBoxMenuItem =
										getHideSymbolsItem();
									// A checked box means the symbols are hidden, so the item then
									// offers Show Symbols, and an unchecked box offers Hide
									// Symbols.
									boolean lSelected =
										lJCheckBoxMenuItem.isSelected();

									// set data
									lJCheckBoxMenuItem.setText((lSelected ? "Show" : "Hide") + " Symbols");

									// data
									Container lContainer =
										getContentPane();
									JPanel lSymbolPanel =
										getSymbolPanel();

									// routine
									if (lSelected == true)
									{
										// Removing the panel leaves only the lists panel in the
										// one-row grid.
										lContainer.remove(lSymbolPanel);
									}
									else
									{
										// Inserted at index 0 so the symbol panel sits to the left
										// of the lists panel again. AWT first takes a component
										// out of its current parent when it is added, so calling
										// this while the panel is already shown, as at load time,
										// does not duplicate it.
										lContainer.add(lSymbolPanel, 0);
										requestFocus2Symbol();
									}

									//
									lContainer.validate();
									// pack resizes the frame to its new preferred size, so the
									// window narrows or widens as the panel goes or returns; the
									// hide flag is then persisted at once.
									pack();

									// routine
									saveProperties();
								}
								catch(RuntimeException e)
								{
									if (QuoteWatchList.isLogWarning())
									{
										Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
									}

									throw e;
								}
								catch(Error e)
								{
									if (QuoteWatchList.isLogWarning())
									{
										Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
									}

									throw e;
								}
								finally
								{
									// exit
									if (QuoteWatchList.isLogDebugNot())
									{
										Log.debug(CLASS_NAME, lFunctionName, _OUT);
									}
								}
							}
						};
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { ret });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return ret;
	}

	/**
	 * Created once from the hide action, so toggling the item runs that action; the item sits in
	 * the Options menu.
	 */
	public JCheckBoxMenuItem getHideSymbolsItem()
	{
		// var
		String lFunctionName =
			"getHideSymbolsItem()";
		JCheckBoxMenuItem ret =
			this.hideSymbolsItem;

		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		//
		try
		{
			// there is no this.hideSymbolsItem property value
			if (ret == null)
			{
				// create this.hideSymbolsItem property value
				this.hideSymbolsItem =
					ret =
						new JCheckBoxMenuItem(
														getHideSymbolsAction());

				// style
				ret.setMnemonic('H');
				// The icon is loaded through getIcon, so a missing image file leaves the item with
				// an empty icon instead of failing.
				ret.setIcon(getIcon("/images/icons/symbols.gif"));
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { ret });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return ret;
	}

	/**
	 * Returns an icon from the specified path into a Image Icon.
	 * 
	 * @param pString
	 * @return javax.swing.ImageIcon
	 */
	private ImageIcon getIcon(String pString)
	{
		// var
		String lFunctionName =
			"getIcon(String)";
		ImageIcon ret =
			null;

		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		if (QuoteWatchList.isLogDebug())
		{
			Log.debug(CLASS_NAME, lFunctionName, "[pString]={0}", new Object[] { Arrays.asList(new Object[] { pString }) });
		}

		// Resources are looked up through this class using absolute paths. A missing resource
		// gives an empty ImageIcon rather than null, so callers can pass the result straight to
		// setIcon or a component constructor.
		try
		{
			// data
			URL lURL =
				getClass().getResource(pString);

			// routing
			ret =
				(lURL == null ? new ImageIcon() : new ImageIcon(lURL));
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { ret });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return ret;
	}

	/**
	 * This method returns the listsModel property value.
	 * 
	 * @return ListsModel
	 */
	private ListsModel getListsModel()
	{
		// Casts the lists JList's model. Any JList installed through setAvailableLists must carry
		// a ListsModel, or every list operation here fails with a ClassCastException.
		return (ListsModel) getAvailableLists().getModel();
	}

	/**
	 * This method returns the newListAction property value.
	 * @return javax.swing.Action
	 */
	public Action getNewListAction()
	{
		// var
		String lFunctionName =
			"getNewListAction()";
		// Created once and cached; the New button and the popup's New item share it.
		Action ret =
			this.fNewListAction;

		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		//
		try
		{
			// there is no this.newListAction property value
			if (ret == null)
			{
				// create this.newListAction property value
				this.fNewListAction =
					ret =
						new AbstractAction("New")
						{
							// Serial UID.
							private static final long serialVersionUID = 20071127110258000L;

							// Class Name
							public static final String CLASS_NAME =
								"new AbstractAction()";

							/**
							 * @param pActionEvent
							 * @see java.awt.event.ActionListener
							 */
							@Override
							public void actionPerformed(ActionEvent pActionEvent)
							{
								// entry
								String lFunctionName =
									"actionPerformed(pActionEvent)";
								if (QuoteWatchList.isLogDebugNot())
								{
									Log.debug(CLASS_NAME, lFunctionName, _IN);
								}

								// entry
								if (QuoteWatchList.isLogDebug())
								{
									Log.debug(CLASS_NAME, lFunctionName, "[pActionEvent]={0}", new Object[] { Arrays.asList(new Object[] { pActionEvent }) });
								}

								// try
								try
								{								
									// data								
									NewListPanel panel = new NewListPanel();									
									// The dialog repeats until a name is accepted or the user
									// cancels. The same panel is reused, so a rejected name and
									// the shortcut choice stay filled in for correction. Only
									// blank names and exact duplicates are rejected here, and the
									// name is used untrimmed.
									boolean lValid = false;

									// loop
									while (lValid == false)
									{
										// data
										boolean isListCreated =
											(MultiMonitorOptionPane.showConfirmDialog(
																										MainPTSFrame.getInstance(),
																										panel,
																										"Create a New List",
																										JOptionPane.OK_CANCEL_OPTION,
																										JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION);
	
										// there is a user entered list name?
										if (isListCreated == true)
										{
											// data
											String listName = panel.getListName();
											
											// warning
											if(StringUtils.isNullOrWhitespace(listName))
											{
												// warning
												showPopUpInvalid();
											}												
											// warning
											else if (hasListName(listName))
											{
												// warning
												showPopUpNameExists(listName);
											} else {
																							
												// data
												boolean isShortcutCreated = panel.isShortcutCreated();
												
												// data
												QuoteList lQuoteList =
													new QuoteList(listName, true);
								
												// routine
												getListsModel().addElement(lQuoteList);
								
												// for current blotter
												currentBlotter.getWatchListToolbar().addList(lQuoteList.getName(), true);
								
												// loop
												for(IBlotter blotter: MainPTSFrame.getInstance().getBlotters((short) 17))
												{
													// data
													QuoteBlotter qBlotter = (QuoteBlotter) blotter;
		
													// other blotters
													if(qBlotter != currentBlotter)
													{
														// The current blotter was given the name before this
														// loop, with true as the second argument, and the
														// others get it with false; currentBlotter must be
														// bound, since it is used directly.
														qBlotter.getWatchListToolbar().addList(lQuoteList.getName(), false);
													}
												}
								
												// routine
												getAvailableLists().setSelectedValue(lQuoteList, true);
								
												// short cut is created
												if(isShortcutCreated)
												{
													// current blotter
													currentBlotter.getWatchListToolbar().addShortcutButton(lQuoteList.getName(), true);
		
													// loop
													for(IBlotter blotter: MainPTSFrame.getInstance().getBlotters((short) 17))
													{
														// data
														QuoteBlotter qBlotter = (QuoteBlotter) blotter;
		
														// not current blotter
														if(qBlotter != currentBlotter)
														{
															// Shortcut buttons follow the same rule: true for
															// the current blotter, false for every other quote
															// blotter.
															qBlotter.getWatchListToolbar().addShortcutButton(lQuoteList.getName(), false);
														}
													}
												}
								
												// routine
												saveLists();
	
												//
												fDeleteListAction.setEnabled(true);
												// A list now exists, so Delete and Rename become
												// available again even if a previous delete had
												// disabled them.
												rightClickRenameItem.setEnabled(true);
								
												// focus symbol field
												requestFocus2Symbol();
	
												// exit loop
												lValid = true;
											}
										}
										// no listname entered, exit
										else
										{
											// Cancel, or closing the dialog, ends the loop without
											// creating anything.
											break;
										}
									}
								}
								catch(RuntimeException e)
								{
									if (QuoteWatchList.isLogWarning())
									{
										Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
									}
		
									throw e;
								}
								catch(Error e)
								{
									if (QuoteWatchList.isLogWarning())
									{
										Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
									}
		
									throw e;
								}
								finally
								{
									// exit
									if (QuoteWatchList.isLogDebugNot())
									{
										Log.debug(CLASS_NAME, lFunctionName, _OUT);
									}
								}
							}
						};
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { ret });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return ret;
	}

	/**
	 * This method returns the removeSymbolButton property value.
	 * @return javax.swing.JButton
	 */
	public JButton getRemoveSymbolButton()
	{
		// var
		String lFunctionName =
			"getRemoveSymbolButton()";
		// Created once, with its listener attached only at that time.
		JButton ret =
			this.removeSymbolButton;

		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		//
		try
		{
			// there is no this.removeSymbolButton property value
			if (ret == null)
			{
				// create this.removeSymbolButton property value
				this.removeSymbolButton =
					ret = new JButton("Delete");

				// style
				ret.setMnemonic('D');
				ret.setToolTipText("Remove the selected symbols from the current Quote List.");
				ret.addActionListener(new ActionListener()
				{
					// Class Name
					public static final String CLASS_NAME =
						"new ActionListener()";

					/**
					 * @param pActionEvent
					 * @see java.awt.event.ActionListener
					 */
					public void actionPerformed(ActionEvent pActionEvent)
					{
						// entry
						String lFunctionName =
							"actionPerformed(ActionEvent)";
						if (QuoteWatchList.isLogDebugNot())
						{
							Log.debug(CLASS_NAME, lFunctionName, _IN);
						}

						// entry
						if (QuoteWatchList.isLogDebug())
						{
							Log.debug(CLASS_NAME, lFunctionName, "[pActionEvent]={0}", new Object[] { Arrays.asList(new Object[] { pActionEvent }) });
						}

						// Deletes the selected symbols from the shown list, starting from the
						// highest index so each removal leaves the lower indices valid. With [1,
						// 3] selected in [A,B,C,D], D goes first, then B, leaving [A,C].
						try
						{
							// data
							QuoteList lQuoteList =
								getSymbolsModel();
							int[] selected =
								getSelectedSymbolsNums();
							
							// routine
							for (int i = selected.length - 1; i >= 0; i--)
							{
								lQuoteList.remove(selected[i]);
							}

							// the edited list is the selected one?
							if (getAvailableLists().getSelectedValue() == lQuoteList)
							{
								// routine
								updateQuoteBlotterSymbols(lQuoteList.getName());
							}

							// routine
							saveLists();
							requestFocus2Symbol();
						}
						catch(RuntimeException e)
						{
							if (QuoteWatchList.isLogWarning())
							{
								Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
							}

							throw e;
						}
						catch(Error e)
						{
							if (QuoteWatchList.isLogWarning())
							{
								Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
							}

							throw e;
						}
						finally
						{
							// exit
							if (QuoteWatchList.isLogDebugNot())
							{
								Log.debug(CLASS_NAME, lFunctionName, _OUT);
							}
						}
					}
				});
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { ret });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return ret;
	}

	/**
	 * Returns the selection of lists.
	 * @return int[]
	 */
	private int[] getSelectedListNums()
	{
		// JList returns the selected indices in ascending order, and the delete action depends on
		// that to remove from the end backwards.
		return getAvailableLists().getSelectedIndices();
	}	

	/**
	 * Returns the symbol selection.
	 * @return int[]
	 */
	private int[] getSelectedSymbolsNums()
	{
		// Also ascending; the Up, Down and Delete symbol buttons depend on that order for their
		// loops.
		return getAvailableSymbols().getSelectedIndices();
	}

	/**
	 * Returns the selection.
	 * @return int[]
	 */
	public int[] getSelection()
	{
		// var
		int[] selection;

		// there is no fSelection property value?
		if (this.fSelection == null)
		{
			// create fSelection property value
			this.fSelection =
				selection =
					new int[0];
		}
		// there is a fSelection property value
		else
		{
			// Never returns null: before any selection is stored, an empty array is created and
			// kept. The stored array itself is returned, so changing its entries changes the
			// stored selection.
			selection = this.fSelection;
		}

		// exit
		return selection;
	}

	/**
	 * Created once. Its action is the Add action, so pressing Enter in the field adds the typed
	 * symbol exactly as the Add button does.
	 */
	public JTextField getSymbolNameField()
	{
		// var
		String lFunctionName =
			"getSymbolNameField()";
		JTextField ret =
			this.symbolNameField;

		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		//
		try
		{
			// there is no this.symbolNameField property value
			if (ret == null)
			{
				// create this.symbolNameField property value
				this.symbolNameField =
					ret =
						new JTextField();

				// style
				ret.setAction(getAddSymbolAction());
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { ret });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return ret;
	}

	/**
	 * This method returns the symbolPanel property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	public JPanel getSymbolPanel()
	{
		// var
		String lFunctionName =
			"getSymbolPanel()";
		JPanel ret =
			this.symbolPanel;

		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		//
		try
		{
			// there is no this.symbolPanel property value?
			if (ret == null)
			{
				//
				JPanel lSymbolsButtonsPanelOne =
					new JPanel(new GridLayout(3, 1, 0, 3));

				// add buttons
				lSymbolsButtonsPanelOne.add(getAddSymbolButton());
				// Add, Delete and Clear form a three-row grid with 3 pixels between the rows.
				lSymbolsButtonsPanelOne.add(getRemoveSymbolButton());
				lSymbolsButtonsPanelOne.add(getClearButton());

				//
				JPanel lSymbolsButtonsPanelTwo =
					new JPanel(new GridLayout(2, 1, 0, 3));

				// add buttons
				lSymbolsButtonsPanelTwo.add(getUpSymbolButton());
				// Up and Down sit in a separate two-row grid placed at the top of a BorderLayout
				// panel, so they keep their natural height instead of stretching.
				lSymbolsButtonsPanelTwo.add(getDownSymbolButton());

				//
				JPanel lJPanel =
					new JPanel(new BorderLayout());

				// format
				lJPanel.add(lSymbolsButtonsPanelTwo, BorderLayout.NORTH);

				//
				JPanel lSymbolsButtonsPanel =
					new JPanel(new GridLayout(2, 1, 0, 10));

				//
				lSymbolsButtonsPanel.setBorder(new EmptyBorder(3, 3, 3, 3));

				// format
				lSymbolsButtonsPanel.add(lSymbolsButtonsPanelOne);
				// The two button groups share a two-row grid spaced 10 pixels apart, which is
				// pinned to the top of another BorderLayout panel placed to the east of the
				// symbols list.
				lSymbolsButtonsPanel.add(lJPanel);

				//
				lJPanel =
					new JPanel(new BorderLayout());

				// format
				lJPanel.add(lSymbolsButtonsPanel, BorderLayout.NORTH);

				//
				JScrollPane lJScrollPane =
					new JScrollPane(getAvailableSymbols());

				// prefered size
				lJScrollPane.setPreferredSize(new Dimension(100, 120));

				// create this.symbolPanel property value
				this.symbolPanel =
					ret =
						new JPanel(new BorderLayout());

				// routine
				ret.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(""), "Selected Symbols"));

				// add
				ret.add(getSymbolNameField(), BorderLayout.NORTH);
				// The text field sits above the symbols list, which takes the remaining space; its
				// scroll pane prefers 100 by 120 pixels.
				ret.add(lJScrollPane, BorderLayout.CENTER);
				ret.add(lJPanel, BorderLayout.EAST);
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { ret });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return ret;
	}

	/**
	 * This method returns the symbolsModel property value.
	 * 
	 * @return QuoteList
	 */
	private QuoteList getSymbolsModel()
	{
		// Returns whatever model the selection listener installed last: the stored list when
		// exactly one list is selected, otherwise a scratch or merged QuoteList.
		return (QuoteList) getAvailableSymbols().getModel();
	}

	/**
	 * This method returns the upButton property value.
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getUpSymbolButton()
	{
		// var
		String lFunctionName =
			"getUpSymbolButton()";
		// Created once, with its listener attached only at that time.
		JButton ret =
			this.fUpButton;

		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		//
		try
		{
			// there is no this.upButton property value
			if (ret == null)
			{
				// create this.upButton property value
				this.fUpButton =
					ret =
						new JButton("Up");

				// style
				ret.setMnemonic('U');
				ret.addActionListener(new ActionListener()
				{
					// Class Name
					public static final String CLASS_NAME =
						"new ActionListener()";

					/**
					 * @param pActionEvent
					 * @see java.awt.event.ActionListener
					 */
					public void actionPerformed(ActionEvent pActionEvent)
					{
						// entry
						String lFunctionName =
							"actionPerformed(ActionEvent)";
						if (QuoteWatchList.isLogDebugNot())
						{
							Log.debug(CLASS_NAME, lFunctionName, _IN);
						}

						// entry
						if (QuoteWatchList.isLogDebug())
						{
							Log.debug(CLASS_NAME, lFunctionName, "[pActionEvent]={0}", new Object[] { Arrays.asList(new Object[] { pActionEvent }) });
						}

						// The swap depends on left-to-right argument evaluation. The first
						// argument reads the old index s, then --selected[i] sets the entry to
						// s-1, remove takes the symbol at s-1, and add puts it back at s, so the
						// selected symbol moves to s-1. With [A,B,C,D] and C selected, B is
						// removed and reinserted at 2, giving [A,C,B,D] and selection [1].
						try
						{
							// data
							QuoteList lQuoteList =
								getSymbolsModel();
							// Processed in ascending order, so a symbol moving up never disturbs a
							// selection still waiting its turn.
							int[] selected =
								getSelectedSymbolsNums();
							// Positions at or before this limit cannot move up. It starts at 0 and
							// rises by one for each selection already at the top, so selecting 0
							// and 1 moves nothing: 0 meets the limit 0, the limit becomes 1, and 1
							// meets it.
							int lUpperIndex =
								0;

							// loop
							for (int i = 0; i < selected.length; i++)
							{
								// can't go higher
								if (selected[i] <= lUpperIndex)
								{
									// check next one
									lUpperIndex++;
								}
								else
								{
									// advancement
									lQuoteList.add(selected[i], lQuoteList.remove(--selected[i]));
								}
							}

							//
							getAvailableSymbols().setSelectedIndices(selected);

							// the edited list is the selected one?
							if (getAvailableLists().getSelectedValue() == lQuoteList)
							{
								// routine
								updateQuoteBlotterSymbols(lQuoteList.getName());
							}

							// routine
							saveLists();
							requestFocus2Symbol();
						}
						catch(RuntimeException e)
						{
							if (QuoteWatchList.isLogWarning())
							{
								Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
							}

							throw e;
						}
						catch(Error e)
						{
							if (QuoteWatchList.isLogWarning())
							{
								Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
							}

							throw e;
						}
						finally
						{
							// exit
							if (QuoteWatchList.isLogDebugNot())
							{
								Log.debug(CLASS_NAME, lFunctionName, _OUT);
							}
						}
					}
				});
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { ret });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return ret;
	}

	/**
	 * Returns true if a list with the given name exists.
	 * @param pString
	 * @return boolean
	 * @see #promptUserForListName(boolean, String)
	 */
	private boolean hasListName(String pString)
	{
		// var
		String lFunctionName =
			"hasListName(pString)";
		// The loop body is empty. The update clause stores whether element i's toString equals the
		// name and then advances i, and the condition stops as soon as a match is found. For lists
		// A and B and the name B, i=0 gives false, i=1 gives true, and the loop ends. The test is
		// case-sensitive, and a null name never matches.
		boolean ret =
			false;

		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		if (QuoteWatchList.isLogDebug())
		{
			Log.debug(CLASS_NAME, lFunctionName, "[pString]={0}", new Object[] { Arrays.asList(new Object[] { pString }) });
		}

		try
		{
			// data
			Object[] lObjects =
				getListsModel().toArray();
			int i = 0;

			// loop
			for (; !ret && (i < lObjects.length); ret =
				lObjects[i].toString().equals(pString), i++)
			{
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { Boolean.valueOf(ret) });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return ret;
	}

	/**
	 * Initializes GUI components.
	 */
	private void initComponents()
	{
		// var
		String lFunctionName =
			"initComponents()";

		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			// Builds the whole frame. The lists JList comes first, because the handlers, buttons
			// and layout below reach it through getAvailableLists. Then come the File and Options
			// menus, the list buttons and popup, and finally a one-row grid with the symbol panel
			// on the left and the lists panel on the right.
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		//
		try
		{
			// routine
			setBorder(BorderFactory.createEtchedBorder());
			setClosable(true);
			// Closing only hides the frame, so the same instance, with its models and listeners,
			// is shown again later by showQuoteWatchList.
			setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			setFrameIcon(getIcon("/images/icons/16x16/window_time.png"));
			
			// data
			initAvailableLists();

			// initialize components
			saveMenuItem =
				new JMenuItem("Save List To File", getIcon("/images/icons/save.gif"));

			// style
			saveMenuItem.setMnemonic('S');
			saveMenuItem.setToolTipText("Save only the selected quote list to a text file.");

			// format
			saveMenuItem.addActionListener(new ActionListener()
			{
				// Class Name
				public static final String CLASS_NAME =
					"new ActionListener()";

				/**
				 * Called to write a file of selected symbols.
				 * @param pActionEvent
				 * @see java.awt.event.ActionListener
				 */
				public void actionPerformed(ActionEvent pActionEvent)
				{
					// entry
					String lFunctionName =
						"saveMenuItemActionPerformed(ActionEvent)";
					if (QuoteWatchList.isLogDebugNot())
					{
						Log.debug(CLASS_NAME, lFunctionName, _IN);
					}

					// entry
					if (QuoteWatchList.isLogDebug())
					{
						Log.debug(CLASS_NAME, lFunctionName, "[pActionEvent]={0}", new Object[] { Arrays.asList(new Object[] { pActionEvent }) });
					}

					// Writes the symbols of the shown model to the single chosen file, one
					// toString per line, and cancelling writes nothing. Opening the file is the
					// only step here that can throw IOException, which is reported with a warning
					// dialog.
					try
					{
						// user cancelled?
						File[] lFiles =
							chooseFile(false);
						if ((lFiles != null) && (lFiles.length > 0))
						{
							// data
							FileWriter lFileWriter =
								null;
							PrintWriter lPrintWriter =
								null;

							// routine
							try
							{
								// Auto-flush is on, so each println is pushed through to the
								// FileWriter at once.
								lPrintWriter =
									new PrintWriter(lFileWriter =
										new FileWriter(lFiles[0]), true);

								// loop
								for(Object lObject: getSymbolsModel().toArray())
								{
									// routine
									lPrintWriter.println(lObject.toString());
								}
							}
							catch(IOException e)
							{
								if (QuoteWatchList.isLogNotice())
								{
									Log.notice(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
								}

								showPopUp("Could not open file.", "Warning", JOptionPane.WARNING_MESSAGE);
							}
							finally
							{
								// routine
								if (lPrintWriter != null)
								{
									// Closing the PrintWriter also closes the FileWriter it wraps;
									// the explicit close below covers the case where the
									// FileWriter opened but the PrintWriter was never assigned.
									lPrintWriter.close();
								}

								// routine
								if (lFileWriter != null)
								{
									try
									{
										lFileWriter.close();
									}
									catch(IOException e)
									{
										if (QuoteWatchList.isLogNotice())
										{
											Log.notice(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
										}
									}
									finally
									{
										lFileWriter = null;
									}
								}
							}
						}
					}
					catch(RuntimeException e)
					{
						if (QuoteWatchList.isLogWarning())
						{
							Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
						}

						throw e;
					}
					catch(Error e)
					{
						if (QuoteWatchList.isLogWarning())
						{
							Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
						}

						throw e;
					}
					finally
					{
						// exit
						if (QuoteWatchList.isLogDebugNot())
						{
							Log.debug(CLASS_NAME, lFunctionName, _OUT);
						}
					}
				}
			});

			createListFromFileItem =
				new JMenuItem("Create New List From File", getIcon("/images/icons/file.new_basket.gif"));
			createListFromFileItem.setMnemonic('C');
			createListFromFileItem.setToolTipText("Creates a new list from symbols found in a file.");
			createListFromFileItem.addActionListener(new ActionListener()
			{
				// Class Name
				public static final String CLASS_NAME =
					"new ActionListener()";

				/**
				 * Called to create a new watch list(s) from selected
				 * files.
				 * @param pActionEvent
				 * @see javax.swing.AbstractButton
				 */
				public void actionPerformed(ActionEvent pActionEvent)
				{
					// entry
					String lFunctionName =
						"actionPerformed(ActionEvent)";
					if (QuoteWatchList.isLogDebugNot())
					{
						Log.debug(CLASS_NAME, lFunctionName, _IN);
					}

					// entry
					if (QuoteWatchList.isLogDebug())
					{
						Log.debug(CLASS_NAME, lFunctionName, "[pActionEvent]={0}", new Object[] { Arrays.asList(new Object[] { pActionEvent }) });
					}

					// Turns each chosen file into a new list. The name comes from the file name; a
					// blank or taken name shows an error and then a prompt, and a cancelled prompt
					// skips that file. Each created list is added to the model and to every quote
					// blotter toolbar. The new lists are then selected together, saved, and pushed
					// to any blotter already showing their names.
					try
					{
						// user cancelled?
						File[] lFiles =
							chooseFile(true);
						if (lFiles != null)
						{
							// data
							ArrayList<Integer> lArrayList =
								new ArrayList<Integer>();
							ListsModel lListsModel =
								getListsModel();
							LinkedHashSet<String> lListNames =
								new LinkedHashSet<String>();

							// loop
							for (File lFile: lFiles)
							{
								// list name is the file name without extension
								String lName =
									lFile.getName().replaceFirst("\\.[^\\.]*$", "").trim();

								//
								boolean lInvalid =
									false;
								// The name loses only its last extension and any surrounding
								// spaces: tech.stocks.txt gives tech.stocks, while .txt gives an
								// empty name, which is reported as invalid before the prompt
								// appears.
								if (lInvalid = StringUtils.isNullOrEmpty(lName))
								{
									// routine
									showPopUpInvalid();
								}
								else if (lInvalid =
										hasListName(lName))
								{
									// routine
									showPopUpNameExists(lName);
								}

								// ask the user for a name
								if (lInvalid == true)
								{
									// data
									lName =
										promptUserForListName(
																		false,
																		null);
								}

								// valid name?
								if (lName != null)
								{
									// data
									QuoteList lQuoteList =
										new QuoteList(lName, lFile, true);

									// routine
									lListsModel.addElement(lQuoteList);
									// The new list was just appended, so its recorded index is the
									// end of the model. The current blotter's toolbar then
									// receives the name as its selected entry, which needs
									// currentBlotter bound.
									lArrayList.add(lListsModel.indexOf(lQuoteList));
									
									// current blotter
									currentBlotter.getWatchListToolbar().addList(lQuoteList.getName(), true);
									
									// loop
									for(IBlotter blotter: MainPTSFrame.getInstance().getBlotters((short) 17))
									{
										// data
										QuoteBlotter qBlotter = (QuoteBlotter) blotter;
										
										//
										if(qBlotter != currentBlotter)
										{
											// not current blotter
											qBlotter.getWatchListToolbar().addList(lQuoteList.getName(), false);
										}
									}
									
									//
									lListNames.add(lName);
								}
							}

							// routine
							getAvailableLists().setSelectedIndices(convertList(lArrayList));

							//
							saveLists();

							//
							for (String lListName: lListNames)
							{
								//
								updateQuoteBlotterSymbols(lListName);
							}
						}
					}
					catch(RuntimeException e)
					{
						if (QuoteWatchList.isLogWarning())
						{
							Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
						}

						throw e;
					}
					catch(Error e)
					{
						if (QuoteWatchList.isLogWarning())
						{
							Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
						}

						throw e;
					}
					finally
					{
						// exit
						if (QuoteWatchList.isLogDebugNot())
						{
							Log.debug(CLASS_NAME, lFunctionName, _OUT);
						}
					}
				}
			});
			importListItem =
				new JMenuItem("Import Symbols into Selected List", getIcon("/images/icons/restore.gif"));
			importListItem.setMnemonic('I');
			importListItem.setToolTipText("Adds the symbols in a selected file to the current list.");
			importListItem.addActionListener(new ActionListener()
			{
				// Class Name
				public static final String CLASS_NAME =
					"new ActionListener()";

				/**
				 * Called to import symbol list file(s) into the
				 * selected list.
				 * @param pActionEvent
				 * @see java.awt.event.ActionListener
				 */
				public void actionPerformed(ActionEvent pActionEvent)
				{
					// entry
					String lFunctionName =
						"actionPerformed(ActionEvent)";
					if (QuoteWatchList.isLogDebugNot())
					{
						Log.debug(CLASS_NAME, lFunctionName, _IN);
					}

					// entry
					if (QuoteWatchList.isLogDebug())
					{
						Log.debug(CLASS_NAME, lFunctionName, "[pActionEvent]={0}", new Object[] { Arrays.asList(new Object[] { pActionEvent }) });
					}

					// Adds symbols from one or more files to the single selected list. With
					// exactly one list selected, the shown symbols model is that list, so merging
					// into getSymbolsModel changes the stored list directly.
					try
					{
						// routing
						Object[] lObjects =
							getAvailableLists().getSelectedValues();

						// qualification: only add to one list
						if (lObjects.length != 1)
						{
							// routing
							showPopUp("Cannot add symbols to that selection!", "Error", JOptionPane.ERROR_MESSAGE);
						}
						else
						{
							//
							File[] lFiles =
								chooseFile(true);
							// An empty or cancelled file choice leaves the list untouched and
							// saves nothing.
							if ((lFiles != null) && (lFiles.length > 0))
							{
								for (File lFile: lFiles)
								{
									// routine
									getSymbolsModel().merge(lFile);
								}

								// routine
								saveLists();
								// Refreshes every blotter whose toolbar shows this list's name.
								updateQuoteBlotterSymbols(getSymbolsModel().getName());
							}
						}
					}
					catch(RuntimeException e)
					{
						if (QuoteWatchList.isLogWarning())
						{
							Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
						}

						throw e;
					}
					catch(Error e)
					{
						if (QuoteWatchList.isLogWarning())
						{
							Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
						}

						throw e;
					}
					finally
					{
						// exit
						if (QuoteWatchList.isLogDebugNot())
						{
							Log.debug(CLASS_NAME, lFunctionName, _OUT);
						}
					}
				}
			});

			// create file menu
			JMenu fileMenu =
				new JMenu("File");

			// style
			fileMenu.setMnemonic('F');

			// add menu items
			fileMenu.add(saveMenuItem);
			fileMenu.add(createListFromFileItem);
			fileMenu.add(importListItem);

			// create options menu
			JMenu optionsMenu =
				new JMenu("Options");

			// style
			optionsMenu.setMnemonic('O');

			// add symbols menu item to options menu
			optionsMenu.add(getHideSymbolsItem());

			// create main menu bar
			JMenuBar lMainMenu =
				new JMenuBar();

			// routine
			lMainMenu.add(fileMenu);
			lMainMenu.add(optionsMenu);

			// format
			setJMenuBar(lMainMenu);

			//
			JButton lNewListButton =
				new JButton(
								getNewListAction());

			// style
			lNewListButton.setMnemonic('N');
			lNewListButton.setToolTipText("Creates a new, empty Quote List.");
			lNewListButton.setIcon(getIcon("/images/icons/16x16/text_align_justified.png"));

			// 
			JButton deleteListButton =
				new JButton(
								getDeleteListAction());

			// style
			deleteListButton.setMnemonic('e');
			deleteListButton.setToolTipText("Deletes the selected Quote Lists.");
			// The icon file name comes from the theme manager, so the Delete button's icon follows
			// the active theme; the VIEW button below is handled the same way.
			deleteListButton.setIcon(getIcon("/images/icons/" + ThemeFactory.getThemeManager().getIconKey("cancel", "png")));

			// panel
			JPanel lListTopButtonsPanel =
				new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));

			// style
			lListTopButtonsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

			// add
			lListTopButtonsPanel.add(deleteListButton);
			lListTopButtonsPanel.add(new JLabel("Available Quote Lists:"));
			lListTopButtonsPanel.add(lNewListButton);

			// create view all button
			JButton viewAllButton =
				new JButton("All");

			// style
			viewAllButton.setMnemonic('l');
			viewAllButton.setToolTipText("Show all symbols.");

			// format
			viewAllButton.addActionListener(new ActionListener()
			{
				// Class Name
				public static final String CLASS_NAME =
					"new ActionListener()";

				/**
				 * @param pActionEvent
				 * @see java.awt.event.ActionListener
				 */
				public void actionPerformed(ActionEvent pActionEvent)
				{
					// entry
					String lFunctionName =
						"actionPerformed(ActionEvent)";
					if (QuoteWatchList.isLogDebugNot())
					{
						Log.debug(CLASS_NAME, lFunctionName, _IN);
					}

					// entry
					if (QuoteWatchList.isLogDebug())
					{
						Log.debug(CLASS_NAME, lFunctionName, "[pActionEvent]={0}", new Object[] { Arrays.asList(new Object[] { pActionEvent }) });
					}

					// Show all. Clearing the selection makes the listener show an empty scratch
					// model. showList then stores the empty selection, which saves the properties
					// and, with no list selected, gives the current blotter every known symbol and
					// sets its combo box to [All]. Finally the toolbar name is set to [All] and
					// the blotter's frame is brought forward.
					try
					{
						getAvailableLists().clearSelection();
						showList();
						currentBlotter.getWatchListToolbar().setListName("[All]");
						showInternalFrame();
					}
					catch(RuntimeException e)
					{
						if (QuoteWatchList.isLogWarning())
						{
							Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
						}

						throw e;
					}
					catch(Error e)
					{
						if (QuoteWatchList.isLogWarning())
						{
							Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
						}

						throw e;
					}
					finally
					{
						// exit
						if (QuoteWatchList.isLogDebugNot())
						{
							Log.debug(CLASS_NAME, lFunctionName, _OUT);
						}
					}
				}
			});

			//
			JButton viewListButton =
				new JButton("VIEW", getIcon("/images/icons/" + ThemeFactory.getThemeManager().getIconKey("preview", "gif")));

			// style
			viewListButton.setMnemonic('V');
			viewListButton.setToolTipText("Filter the selected blotter(s) on these symbols.");
			// Sets the current blotter's toolbar to the first selected list's name and brings that
			// blotter's frame forward; nothing happens without a bound blotter or a selected list.
			viewListButton.addActionListener(new ActionListener()
			{
				/**
				 * @param pActionEvent
				 * @see java.awt.event.ActionListener
				 */
				public void actionPerformed(ActionEvent pActionEvent)
				{
					// qualification: blotter exists?
					if(currentBlotter != null)
					{
						// data
						Object selected = getAvailableLists().getSelectedValue();
						
						// check for null
						if(selected != null)
						{
							// data								
							String nameToView = ((QuoteList) selected).getName();
	
							// current blotter
							currentBlotter.getWatchListToolbar().setListName(nameToView);
							showInternalFrame();
						}
					}
				}
			});

			// create additional right click menu.
			rightClickQuoteListMenu =
				new JPopupMenu();
			rightClickQuoteListMenu.add(new JMenuItem(getNewListAction()));
			// Kept in a field, unlike the popup's New and Delete items, so the add, new, delete,
			// load and mouse code can enable or disable renaming.
			rightClickRenameItem =
				new JMenuItem(getRenameListAction());
			rightClickQuoteListMenu.add(rightClickRenameItem);
			// This item shares the cached delete action with the Delete button, so disabling the
			// action greys out both.
			rightClickQuoteListMenu.add(new JMenuItem(getDeleteListAction()));

			//
			JPanel lListBottomButtonsPanel =
				new JPanel(new GridLayout(1, 2, 5, 5));

			// style
			lListBottomButtonsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			lListBottomButtonsPanel.add(viewAllButton);
			lListBottomButtonsPanel.add(viewListButton);

			//
			JScrollPane lJScrollPane =
				new JScrollPane(getAvailableLists());

			// prefered size
			lJScrollPane.setPreferredSize(new Dimension(164, 130));

			//
			JPanel lQuoteListPanel =
				new JPanel(new BorderLayout());

			// style
			lQuoteListPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

			// add
			lQuoteListPanel.add(lListTopButtonsPanel, BorderLayout.NORTH);
			lQuoteListPanel.add(lJScrollPane, BorderLayout.CENTER);
			lQuoteListPanel.add(lListBottomButtonsPanel, BorderLayout.SOUTH);

			// add components
			Container lContainer =
				getContentPane();

			// format
			lContainer.setLayout(new GridLayout(1, 0, 5, 0));
			// A one-row grid with any number of columns. The symbol panel is added first so it
			// appears on the left, and the hide action later removes it or reinserts it at index
			// 0.
			lContainer.add(getSymbolPanel());
			lContainer.add(lQuoteListPanel);
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}
	}

	/**
	 * Called to initialize the available lists JList component.
	 */
	private void initAvailableLists()
	{
		// routine
		availableLists =
			new JList(new ListsModel());

		// format
		availableLists.addListSelectionListener(new ListSelectionListener()
		{
			// Class Name
			public static final String CLASS_NAME =
				"new ListSelectionListener()";

			/**
			 * 
			 * @param pListSelectionEvent
			 * @see javax.swing.event.ListSelectionEvent
			 */
			public void valueChanged(ListSelectionEvent pListSelectionEvent)
			{
				// entry
				String lFunctionName =
					"valueChanged(ListSelectionEvent)";
				if (QuoteWatchList.isLogDebugNot())
				{
					Log.debug(CLASS_NAME, lFunctionName, _IN);
				}

				// entry
				if (QuoteWatchList.isLogDebug())
				{
					Log.debug(CLASS_NAME, lFunctionName, "[pListSelectionEvent]={0}", new Object[] { Arrays.asList(new Object[] { pListSelectionEvent }) });
				}

				// Rebuilds the symbols view on every selection change. One selected list becomes
				// the symbols model itself, so edits change it directly. None or several give a
				// fresh QuoteList, and for several it is filled by merging each selected list into
				// it. The editing controls stay enabled when no list is selected, which lets the
				// Add action turn the scratch model into a new list.
				try
				{
					// data
					Object[] lSelectedLists =
						getAvailableLists().getSelectedValues();
					QuoteList lQuoteList =
						(lSelectedLists.length == 1 ? (QuoteList) lSelectedLists[0] : new QuoteList());

					//
					getAvailableSymbols().setModel(lQuoteList);

					//
					boolean lMultiple =
						(lSelectedLists.length > 1);

					// show the merged symbols of all selected lists
					if (lMultiple)
					{
						// loop
						for (int i = 0; i < lSelectedLists.length; i++)
						{
							// routine
							lQuoteList.merge((QuoteList) lSelectedLists[i]);
						}
					}

					// data
					JTextField lJTextField =
						getSymbolNameField();

					// editing is only allowed for a single list
					for(JComponent lJComponent: new JComponent[] { lJTextField, getAddSymbolButton(), getRemoveSymbolButton(), getClearButton(), getUpSymbolButton(), getDownSymbolButton() })
					{
						// Enabled for zero or one selected list and disabled for several, so the
						// merged view cannot be edited.
						lJComponent.setEnabled(lMultiple == false);
					}

					// advance
					if (lMultiple == false)
					{
						// routine
						lJTextField.requestFocus();
					}
				}
				catch(RuntimeException e)
				{
					if (QuoteWatchList.isLogWarning())
					{
						Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
					}

					throw e;
				}
				catch(Error e)
				{
					if (QuoteWatchList.isLogWarning())
					{
						Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
					}

					throw e;
				}
				finally
				{
					// exit
					if (QuoteWatchList.isLogDebugNot())
					{
						Log.debug(CLASS_NAME, lFunctionName, _OUT);
					}
				}
			}
		});
		availableLists.addMouseListener(new MouseAdapter()
		{
			// Class Name
			public static final String CLASS_NAME =
				"new MouseAdapter()";

			/**
			 * @param pMouseEvent
			 * @see java.awt.event.MouseEvent
			 */
			public void mouseClicked(MouseEvent pMouseEvent)
			{
				// entry
				String lFunctionName =
					"mouseClicked(MouseEvent)";
				if (QuoteWatchList.isLogDebugNot())
				{
					Log.debug(CLASS_NAME, lFunctionName, _IN);
				}

				// entry
				if (QuoteWatchList.isLogDebug())
				{
					Log.debug(CLASS_NAME, lFunctionName, "[pMouseEvent]={0}", new Object[] { Arrays.asList(new Object[] { pMouseEvent }) });
				}

				try
				{
					//Button 1 is left click, 2 is mouse wheel, 3 is right click
					int lButton =
						pMouseEvent.getButton();
					// A double left-click points the current blotter's toolbar at the first
					// selected list; this needs a bound blotter and a non-empty selection.
					if (lButton == MouseEvent.BUTTON1)
					{
						//Detect double click
						if ((pMouseEvent.getClickCount() == 2) && currentBlotter != null)
						{
							int[] selectionRange =
								getSelectedListNums();
							
							//check 
							if(selectionRange != null && selectionRange.length > 0)
							{
								Object selected = getListsModel().get(selectionRange[0]);
								if(selected != null)
								{
									currentBlotter.getWatchListToolbar().setListName(((QuoteList) selected).getName());
								}
							}
						}
					}
					else if (lButton == MouseEvent.BUTTON3)
					{
						// A right-click shows the New, Rename and Delete popup at the cursor.
						// Rename is greyed out first when no lists exist; it is not re-enabled
						// here, only by the add, new and load code.
						if (getListsModel().size() == 0)
						{
							rightClickRenameItem.setEnabled(false);
						}
						rightClickQuoteListMenu.show(getAvailableLists(), pMouseEvent.getX(), pMouseEvent.getY());
					}
				}
				catch(RuntimeException e)
				{
					if (QuoteWatchList.isLogWarning())
					{
						Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
					}

					throw e;
				}
				catch(Error e)
				{
					if (QuoteWatchList.isLogWarning())
					{
						Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
					}

					throw e;
				}
				finally
				{
					// exit
					if (QuoteWatchList.isLogDebugNot())
					{
						Log.debug(CLASS_NAME, lFunctionName, _OUT);
					}
				}
			}
		});
	}

	/**
	 * Called by event listener to show the current blotter's frame.
	 */
	private void showInternalFrame()
	{
		// data
		QuoteBlotter blotter = getCurrentBlotter();
		// Uses whatever blotter is current; MainPTSFrame supplies the internal frame holding it
		// and then shows that frame.
		JInternalFrame frame = MainPTSFrame.getInstance().acquireBlotterFrame(blotter);

		MainPTSFrame.getInstance().showInternalFrame(frame);
	}

	/**
	 * Called to load state from persistent storage.
	 */
	private void loadPreviousSettings()
	{
		// entry
		String lFunctionName =
			"loadPreviousSettings()";
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		try
		{
			// for gui
			List lList =
				null;

			// load lists
			try
			{
				// Lists are stored per user id under the quote.watchlists key. Any exception while
				// loading is logged as a notice and treated as having no stored lists.
				lList =
					(List) ConfigUtilFactory.getInstance().loadObject(ZConnection.getInstance().getUserProfile().getUserId(), "quote.watchlists", "quote.watchlists");
			}
			catch(Exception e)
			{
				// warn
				if (QuoteWatchList.isLogNotice())
				{
					Log.notice(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
				}
			}

			//
			if ((lList != null) && (lList.size() > 0))
			{
				// Enable delete and rename
				fDeleteListAction.setEnabled(true);
				// Delete and Rename follow what was stored: both are enabled for a non-empty
				// stored collection and disabled otherwise. Both objects come from initComponents,
				// which must therefore have run first.
				rightClickRenameItem.setEnabled(true);
			}
			else
			{
				// Disable delete and rename
				fDeleteListAction.setEnabled(false);
				rightClickRenameItem.setEnabled(false);
			}

			//
			ListsModel lListsModel =
				getListsModel();

			// qualification: loaded list?
			if (lList != null)
			{
				// loop
				for(Object lObject: lList)
				{
					// qualification: item is a saved list state?
					if (lObject instanceof QuoteListState)
					{
						// data
						QuoteList lQuoteList =
							((QuoteListState) lObject).getQuoteList();

						// routine
						lListsModel.addElement(lQuoteList);
						// Each restored list is added to the model first and then has
						// setAddTickerListener(true) applied.
						lQuoteList.setAddTickerListener(true);
					}
					// no
					else
					{
						// end
						if (QuoteWatchList.isLogNotice())
						{
							// Restoring stops at the first entry that is not a QuoteListState;
							// lists before it stay loaded, and the remaining stored entries are
							// ignored.
							Log.notice(CLASS_NAME, lFunctionName, "Unable to restore state! list={0}, object={1}", new Object[] { lList, lObject });
						}

						// routine
						break;
					}
				}
			}

			// load properties
			WatchListEditorProperties lWatchListEditorProperties =
				null;
			try
			{
				// Editor properties use a separate key; when loading fails or nothing is stored, a
				// default WatchListEditorProperties supplies the position, path, hide flag and
				// selection. The hide flag is applied by setting the check box and then running
				// the hide action directly, which also packs the frame and saves the properties at
				// once.
				lWatchListEditorProperties =
					(WatchListEditorProperties) ConfigUtilFactory.getInstance().loadObject(ZConnection.getInstance().getUserProfile().getUserId(), "quotewatchproperties", "quotewatchproperties");
			}
			catch(Exception e)
			{
				// warn
				if (QuoteWatchList.isLogNotice())
				{
					Log.notice(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
				}
			}

			// unavailable check
			if (lWatchListEditorProperties == null)
			{
				// data
				lWatchListEditorProperties =
					new WatchListEditorProperties();
			}

			// format
			setLocation(lWatchListEditorProperties.getX().intValue(), lWatchListEditorProperties.getY().intValue());

			// format
			setDefaultPath(lWatchListEditorProperties.getDefaultPath());

			// format
			boolean lHideSymbols =
				lWatchListEditorProperties.getHideSymbols();

			// format
			getHideSymbolsItem().setSelected(lHideSymbols);

			// format
			getHideSymbolsAction().actionPerformed(null);

			//
			int[] lSelection =
				lWatchListEditorProperties.getSelection();

			// keep only indices of existing lists
			ArrayList<Integer> lArrayList =
				new ArrayList<Integer>();
			// Stored indices that point past the restored lists are dropped, so with three lists a
			// saved selection [0, 4] becomes [0]. Storing the result through setSelection writes
			// the properties back, and the blotter refresh inside it returns early because no
			// blotter is bound during construction.
			for (int i: lSelection)
			{
				if (i < lListsModel.getSize())
				{
					// format
					lArrayList.add(i);
				}
			}

			//
			setSelection(convertList(lArrayList));
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}
	}

	/**
	 * Returns the user supplied valid list name.
	 * 
	 * @param pboolean
	 *            true if an existing list is being renamed
	 * @param pString
	 * @return java.lang.String
	 */
	private String promptUserForListName(boolean pboolean, String pString)
	{
		// var
		String lFunctionName =
			"promptUserForListName(boolean, String)";
		String ret =
			null;

		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		// entry
		if (QuoteWatchList.isLogDebug())
		{
			Log.debug(CLASS_NAME, lFunctionName, "[pboolean, pString]={0}", new Object[] { Arrays.asList(new Object[] { Boolean.valueOf(pboolean), pString }) });
		}

		// Loops until a name passes every check or the user cancels; on cancel, null is returned.
		try
		{
			// var
			boolean lValid =
				false;

			// loop
			while (lValid == false)
			{
				ret =
					JOptionPane.showInputDialog(this, "What do you want to call this list?", "Add List", JOptionPane.INFORMATION_MESSAGE);
				if (ret == null)
				{
					// user cancelled
					break;
				}

				// Names are trimmed before checking, so "  Tech  " is returned as "Tech".
				ret = ret.trim();
				if (ret.equals(""))
				{
					// routing
					showPopUpInvalid();
				}
				// qualification: not 'new' or 'all'?
				else if (ret.toUpperCase().contains("NEW") || ret.toUpperCase().contains("ALL"))
				{
					// routing
					showPopUp("That name can't be New or All!", "Error", JOptionPane.ERROR_MESSAGE);
				}
				//
				else
				{
					// not valid
					lValid =
						(ret.equals(pString) || hasListName(ret) == false);
					// The NEW and ALL test above is a case-insensitive substring check, so names
					// such as Allied or Renewal are refused too. The name passed in as pString
					// counts as valid even though it exists, which lets a rename keep its own
					// name; any other existing name is refused and the dialog repeats.
					if (lValid == false)
					{
						// routing
						showPopUpNameExists(ret);
					}
				}
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { ret });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return ret;
	}

	/**
	 * Forwards the quotes of a registration event to the current blotter, which must be bound
	 * first.
	 */
	public void quoteRegistered(QuoteEvent pQuoteEvent)
	{
		Quote[] quotes = pQuoteEvent.getQuotes();
		getCurrentBlotter().addQuotes(quotes);
	}

	public void quoteUnregistered(QuoteEvent pQuoteEvent)
	{
		Quote[] quotes = pQuoteEvent.getQuotes();
		// A single quote is wrapped in a one-element list; otherwise the event's array is viewed
		// as a list. Both go to the current blotter's removeQuotes.
		if (quotes.length == 1)
		{
			getCurrentBlotter().removeQuotes(Arrays.asList(new Quote[]{quotes[0]}));
		}
		else
		{
			getCurrentBlotter().removeQuotes(Arrays.asList(quotes));
		}		
	}

	private void requestFocus2Symbol()
	{
		// Returns keyboard focus to the symbol field after each edit, so the next ticker can be
		// typed straight away.
		getSymbolNameField().requestFocus();
	}

	/**
	 * Called to restore the stored list selection.
	 */
	private void restoreSelection()
	{
		// Applying the stored indices fires the list-selection listener, which loads the matching
		// symbols into the symbols view.
		getAvailableLists().setSelectedIndices(getSelection());
	}

	/**
	 * Called to persist states of any existing lists.
	 */
	public void saveLists()
	{
		// entry
		String lFunctionName =
			"saveLists()";
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		// Snapshots every list in model order as a QuoteListState and stores the whole collection
		// under the user's quote.watchlists key. Every model element must be a QuoteList because
		// of the cast.
		try
		{
			// data
			ArrayList<QuoteListState> lArrayList =
				new ArrayList<QuoteListState>();
			
			// loop
			for(Object lObject: getListsModel().toArray())
			{
				// routine
				lArrayList.add(new QuoteListState((QuoteList) lObject));
			}

			// tries
			try
			{
				ConfigUtilFactory.getInstance().saveObject(ZConnection.getInstance().getUserProfile().getUserId(), "quote.watchlists", "quote.watchlists", lArrayList);
			}
			catch(Exception e)
			{
				// lists not saved
				if (QuoteWatchList.isLogNotice())
				{
					// A storage failure is only logged as a notice. Callers are not told, and the
					// in-memory lists stay as edited.
					Log.notice(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
				}
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}
	}

	/**
	 * Called to persist window state.
	 */
	private void saveProperties()
	{
		// entry
		String lFunctionName =
			"saveProperties()";
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		// Persists frame location, hide flag, last file directory and the stored selection under
		// the quotewatchproperties key. It runs on close, on each hide toggle and on every
		// setSelection. Failures are logged as notices and swallowed.
		try
		{
			// data
			Point lPoint =
				getLocation();

			// tries
			try
			{
				ConfigUtilFactory.getInstance().saveObject(
				    ZConnection.getInstance().getUserProfile().getUserId(),
				    "quotewatchproperties", 
					"quotewatchproperties", 

					// persist this object
					new WatchListEditorProperties(
						Integer.valueOf(lPoint.x), 
						Integer.valueOf(lPoint.y), 
						getHideSymbolsItem().isSelected(), 
						getDefaultPath(),
						getSelection()));
			}
			catch(Exception e)
			{
				// properties not saved
				if (QuoteWatchList.isLogNotice())
				{
					Log.notice(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
				}
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}
	}

	/**
	 * This method updates the value of the addSymbolAction property.
	 * 
	 * @param pAction
	 *            javax.swing.Action
	 */
	public void setAddSymbolAction(Action pAction)
	{
		this.fAddSymbolAction = pAction;
	}

	/**
	 * This method updates the value of the addSymbolButton property.
	 * 
	 * @param pJButton
	 *            javax.swing.JButton
	 */
	public void setAddSymbolButton(JButton pJButton)
	{
		this.addSymbolButton = pJButton;
	}

	/**
	 * This method updates the value of the availableLists property.
	 * 
	 * @param pJList
	 *            javax.swing.JList
	 */
	public void setAvailableLists(JList pJList)
	{
		// A replacement JList does not get the selection and mouse listeners that
		// initAvailableLists adds, and it must carry a ListsModel for getListsModel.
		this.availableLists = pJList;
	}

	/**
	 * This method updates the value of the availableSymbols property.
	 * 
	 * @param pJList
	 *            javax.swing.JList
	 */
	public void setAvailableSymbols(JList pJList)
	{
		// A replacement must use a QuoteList model, because getSymbolsModel casts to it.
		this.availableSymbols = pJList;
	}

	/**
	 * This method updates the value of the blotter property.
	 * 
	 * @param pQuoteBlotter
	 *            QuoteBlotter
	 */
	public void setCurrentBlotter(QuoteBlotter pQuoteBlotter)
	{
		// Binds the blotter and mirrors its toolbar. A blank name leaves the selection untouched,
		// and [All] or [New] in any case clears it. Any other name selects the list with exactly
		// that name, without scrolling; when no list matches, the lookup gives null and
		// setSelectedValue clears the selection. The blotter must not be null, since its toolbar
		// is read at once.
		currentBlotter = pQuoteBlotter;
		
		String listName = currentBlotter.getWatchListToolbar().getListName();
		
		//
		if(!StringUtils.isNullOrWhitespace(listName))
		{
			// reset
			if(listName.equalsIgnoreCase("[All]") || listName.equalsIgnoreCase("[New]"))
			{
				getAvailableLists().clearSelection();
			}
			else
			{
				// find matching selection
				QuoteList quoteList = getQuoteListByName(listName);
				
				// set selection to viewable list in blotter
				getAvailableLists().setSelectedValue(quoteList, false);
			}
		}
	}

	/**
	 * This method updates the value of the clearButton property.
	 * 
	 * @param pJButton
	 *            javax.swing.JButton
	 */
	public void setClearButton(JButton pJButton)
	{
		this.clearButton = pJButton;
	}

	/**
	 * 
	 * @param pString
	 * @see #chooseFile(boolean)
	 */
	public void setDefaultPath(String pString)
	{
		// A null path is allowed; getDefaultPath then falls back to "." and stores that value.
		this.defaultPath = pString;
	}

	/**
	 * This method updates the value of the deleteListAction property.
	 * 
	 * @param pAction
	 *            javax.swing.Action
	 */
	public void setDeleteListAction(Action pAction)
	{
		this.fDeleteListAction = pAction;
	}

	/**
	 * This method updates the value of the hideSymbolsAction property.
	 * 
	 * @param pAction
	 *            javax.swing.Action
	 */
	public void setHideSymbolsAction(Action pAction)
	{
		this.fHideSymbolsAction = pAction;
	}

	public void setHideSymbolsItem(JCheckBoxMenuItem pJCheckBoxMenuItem)
	{
		this.hideSymbolsItem = pJCheckBoxMenuItem;
	}

	/**
	 * This method updates the value of the newListAction property.
	 * 
	 * @param pAction
	 *            javax.swing.Action
	 */
	public void setNewListAction(Action pAction)
	{
		this.fNewListAction = pAction;
	}

	/**
	 * This method updates the value of the removeSymbolButton property.
	 * 
	 * @param pJButton
	 *            javax.swing.JButton
	 */
	public void setRemoveSymbolButton(JButton pJButton)
	{
		this.removeSymbolButton = pJButton;
	}

	/**
	 * This method updates the value of the selection property.
	 * 
	 * @param pints
	 *            int[]
	 */
	public void setSelection(int[] pints)
	{
		// entry
		String lFunctionName =
			"setSelection(int[])";
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		if (QuoteWatchList.isLogDebug())
		{
			Log.debug(CLASS_NAME, lFunctionName, "[pints]={0}", new Object[] { Arrays.asList(new Object[] { pints }) });
		}

		// Stores the array reference itself, then persists the properties and refreshes the
		// current blotter from the live JList selection rather than from this array. showList, the
		// delete action and loadPreviousSettings call it.
		try
		{
			// routing
			this.fSelection = pints;
			saveProperties();
			updateCurrentBlotterSymbols();
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// end
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}
	}

	public void setSymbolNameField(JTextField pJTextField)
	{
		this.symbolNameField = pJTextField;
	}

	/**
	 * This method updates the value of the symbolPanel property.
	 * 
	 * @param pJPanel
	 *            javax.swing.JPanel
	 */
	public void setSymbolPanel(JPanel pJPanel)
	{
		this.symbolPanel = pJPanel;
	}

	/**
	 * Called to register the user list selection.
	 */
	public void showList()
	{
		// entry
		String lFunctionName =
			"showList()";
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		// Copies the live JList selection into the stored selection, which saveProperties persists
		// and restoreSelection reapplies.
		try
		{
			// routine
			setSelection(getSelectedListNums());
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}
	}

	/**
	 * Called to show a parameterized pop up message window.
	 * 
	 * @param pStringMessage
	 * @param pStringTitle
	 * @param pint
	 * @see javax.swing.JOptionPane
	 */
	private void showPopUp(String pStringMessage, String pStringTitle, int pint)
	{
		// routine
		JOptionPane.showMessageDialog(this, pStringMessage, pStringTitle, pint);
	}

	/**
	 * Called to show an invalid list name dialog message.
	 */
	private void showPopUpInvalid()
	{
		// routine
		showPopUp("That name is invalid!", "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Called to show a list name exists dialog message.
	 * 
	 * @param pString
	 */
	private void showPopUpNameExists(String pString)
	{
		// routine
		showPopUp(pString + " - already exists!", "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Called to show this quote watch list internal frame.
	 */
	public void showQuoteWatchList()
	{
		// entry
		String lFunctionName =
			"showQuoteWatchList()";
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}
		// Reapplies the stored selection, recentres the frame when any part of it lies outside the
		// desktop pane's bounds, then shows it and brings it to the front. The frame must already
		// sit in a desktop pane, because getDesktopPane is used directly.
		try
		{
			// routine
			restoreSelection();
			
			// calc
			Rectangle deskTopBounds = 
				getDesktopPane().getBounds();
			Rectangle watchlistBounds = 
				getBounds();
			
			// outside the desktop: center it
			if(!deskTopBounds.contains(watchlistBounds))
			{
				// routine
				MultiMonitorUtilities.centerInternalFrame(this, getDesktopPane());	
			}
			
			//
			show();
			toFront();			
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}
	}

	/**
	 * Returns a string representation of this instance for debugging
	 * purposes.
	 * 
	 * @return java.lang.String
	 */
	@Override
	public String toString()
	{
		// var
		ToStringBuilder ret;

		// return
		ret =
			new ToStringBuilder(this);

		// format
		ret.appendSuper(super.toString()).append("selection", this.fSelection).append("blotter", this.currentBlotter, false).append("upButton", this.fUpButton).append("downButton", this.fDownButton).append("addSymbolAction", this.fAddSymbolAction)
			.append("hideSymbolsAction", this.fHideSymbolsAction).append("newListAction", this.fNewListAction).append("deleteListAction", this.fDeleteListAction);

		// exit
		return ret.toString();
	}

	/**
	 * Updates the symbols of all quote blotters from their selected lists.
	 */
	public void updateQuoteBlotterSymbols()
	{
		// entry
		String lFunctionName =
			"updateQuoteBlotterSymbols()";
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		// Refreshes each quote blotter from whatever its own toolbar shows. Blank names are
		// skipped, [New] in any case goes to the toolbar's setNewQuoteListToBlotter, and any other
		// name loads that list's symbols as quotes. A name with no matching list, such as [All]
		// when no list carries that name, gives every symbol QuoteManager knows. Blotters or
		// toolbars that are null are skipped.
		try
		{
			// fetch all blotters
			for(IBlotter blotter: MainPTSFrame.getInstance().getBlotters((short) 17))
			{
				// data
				QuoteBlotter qBlotter = (QuoteBlotter) blotter;
				
				//
				if(qBlotter != null && qBlotter.getWatchListToolbar() != null)
				{
					// data
					String listName = qBlotter.getWatchListToolbar().getListName();
					
					//
					if(StringUtils.isNullOrWhitespace(listName))
					{
						continue;
					}
					else if(listName.equalsIgnoreCase("[New]"))
					{
						qBlotter.getWatchListToolbar().setNewQuoteListToBlotter();
					}
					else
					{
						// data
						QuoteList quoteList = getQuoteListByName(listName);
						
						// data
						ArrayList<Quote> lArrayList =
							new ArrayList<Quote>();
	
						// no such list: all symbols
						for(Object lObject: quoteList == null ? QuoteManager.getInstance().getSymbols() : java.util.Arrays.asList(quoteList.toArray()))
						{
							// routine
							lArrayList.add(QuoteProvider.getQuote(lObject.toString()));
						}
	
						// routine
						qBlotter.setQuotes(lArrayList);
					}
				}
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}
	}

	/**
	 * Updates the symbols of all quote blotters showing the named list.
	 */
	public void updateQuoteBlotterSymbols(String nameToUpdate)
	{
		// entry
		String lFunctionName =
			"updateQuoteBlotterSymbols(nameToUpdate)";
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		// Builds the quote list once and hands the same ArrayList to each matching blotter. The
		// list lookup is exact, but blotters are matched ignoring case, so a toolbar showing tech
		// also receives the quotes of the list named Tech. A name with no list, as after a delete,
		// sends every symbol QuoteManager knows.
		try
		{
			// data
			QuoteList quoteList = getQuoteListByName(nameToUpdate);

			// data
			ArrayList<Quote> lArrayList =
				new ArrayList<Quote>();

			// no such list: all symbols
			for(Object lObject: quoteList == null ? QuoteManager.getInstance().getSymbols() : java.util.Arrays.asList(quoteList.toArray()))
			{
				// routine
				lArrayList.add(QuoteProvider.getQuote(lObject.toString()));
			}

			// fetch all blotters
			for(IBlotter blotter: MainPTSFrame.getInstance().getBlotters((short) 17))
			{
				// data
				QuoteBlotter qBlotter = (QuoteBlotter) blotter;
				
				//
				String listName = qBlotter.getWatchListToolbar().getListName();
				
				//
				if(StringUtils.isNullOrWhitespace(listName))
				{
					continue;
				}
				else if(listName.equalsIgnoreCase(nameToUpdate))
				{
					qBlotter.setQuotes(lArrayList);
				}
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}
	}

	/**
	 * Called to reset the current blotter symbols.
	 */
	private void updateCurrentBlotterSymbols()
	{
		// no blotter
		if(currentBlotter == null)
		{
			// exit
			return;
		}
		
		// entry
		String lFunctionName =
			"updateCurrentBlotterSymbols()";
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		// Loads the first selected list's symbols into the current blotter as quotes. With no
		// selection it loads every symbol QuoteManager knows and sets the toolbar combo box to
		// [All]. The null check on currentBlotter comes before any logging, so this does nothing
		// while no blotter is bound, as during construction.
		try
		{
			// data
			Object selected = getAvailableLists().getSelectedValue();
			QuoteList quoteList = selected != null ?  (QuoteList) selected : null;

			// data
			ArrayList<Quote> lArrayList =
				new ArrayList<Quote>();

			// no selection: all symbols
			for(Object lObject: quoteList == null ? QuoteManager.getInstance().getSymbols() : java.util.Arrays.asList(quoteList.toArray()))
			{
				// routine
				lArrayList.add(QuoteProvider.getQuote(lObject.toString()));
			}

			// not set
			if(quoteList == null)
			{
				// show all in the current blotter's toolbar
				QuoteWatchListToolbar lQuoteWatchListToolbar =
					currentBlotter.getWatchListToolbar();

				//
				if(lQuoteWatchListToolbar != null)
				{
					lQuoteWatchListToolbar.getComboBox().setSelectedItem("[All]");
				}
			}
			
			// routine
			currentBlotter.setQuotes(lArrayList);
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}
	}

	/**
	 * get quote list by its name
	 * @param listName
	 * @return the matching list or null
	 */
	public QuoteList getQuoteListByName(String listName)
	{
		// entry
		String lFunctionName =
			"getQuoteListByName(listName)";
		Object quoteList = null;
		
		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		// entry
		if (QuoteWatchList.isLogDebug())
		{
			Log.debug(CLASS_NAME, lFunctionName, "[listName]={0}", new Object[] { Arrays.asList(new Object[] { listName }) });
		}

		// Returns the first list whose toString equals the name exactly, with case significant. It
		// returns null when none matches, which includes a null name.
		try
		{
			// data
			Object[] objects =
				getListsModel().toArray();

			// loop
			for (Object object: objects)
			{
				// qualification: list names match?
				if (object.toString().equals(listName))
				{
					quoteList = object;
					break;
				}
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { quoteList });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return quoteList != null ? (QuoteList) quoteList : null;		
	}

	/**
	 * Adds a quote list and returns its index.
	 * @param quoteList
	 * @return int
	 */
	public int addQuoteList(QuoteList quoteList)
	{
		// data
		ListsModel listsModel = getListsModel();
		
		//
		listsModel.addElement(quoteList);
		
		// warning, index can be -1	
		return listsModel.indexOf(quoteList);
	}
	
	
	/**
	 * Uses DefaultListModel.indexOf, which compares with equals and gives -1 when the list is
	 * absent.
	 */
	public int getIndexOfQuoteList(QuoteList quoteList)
	{
		// data
		ListsModel listsModel = getListsModel();
		
		// warning, index can be -1
		return listsModel.indexOf(quoteList);
	}
	
	/**
	 * This getter and the two below return menu items that exist only after initComponents has
	 * run; before that they are null.
	 */
	public JMenuItem getSaveListToFileItem()
	{
		return saveMenuItem;
	}
	
	public JMenuItem getCreateListFromFileItem()
	{
		return createListFromFileItem;
	}
	
	public JMenuItem getImportListItem()
	{
		return importListItem;
	}
	
	/**
	 * Collects each list's toString in display order into a new, modifiable ArrayList; an empty
	 * model gives an empty list.
	 */
	public List<String> getAllListNames()
	{
		// entry
		String lFunctionName =
			"getAllListNames()";
		
		// entry
		if (QuoteWatchList.isLogDebugNot())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		// entry
		if (QuoteWatchList.isLogDebug())
		{
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}

		//
		List<String> list = new ArrayList<String>();
		
		//
		try
		{
			// data
			Object[] objects =
				getListsModel().toArray();

			// loop
			for (Object object: objects)
			{
				list.add(object.toString());
			}
		}
		catch(RuntimeException e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		catch(Error e)
		{
			if (QuoteWatchList.isLogWarning())
			{
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}

			throw e;
		}
		finally
		{
			// exit
			if (QuoteWatchList.isLogDebug())
			{
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] { list });
			}

			// exit
			if (QuoteWatchList.isLogDebugNot())
			{
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}

		// exit
		return list;	
	}
}
