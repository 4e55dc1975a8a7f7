/*
 * Builds and sends indications of interest (IOIs) from a Swing form, in new-single,
 * new-from-basket and replace modes, and sends cancels for existing IOIs without showing the form.
 * The static entry points lazily create one shared panel, set its mode and either send a cancel
 * straight away or build a fresh modal dialog around the panel. In replace mode, initializeFields
 * prefills the form from the original IOI. OK runs sendIOI: a connection check, then createIOIs, a
 * symbol check, confirmation and send. The fields mode, originalIOI and symbols carry state
 * between these calls, and a Toolkit-wide key listener is added on show or focus and removed on
 * close or focus loss.
 */
package com.brirador.neuron.gui;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.message.IOI;
import com.brirador.message.MessageUtilities;
import com.brirador.neuron.gui.components.MessageTextPanel;
import com.brirador.neuron.gui.components.OkCancelPanel;
import com.brirador.neuron.gui.components.SymbolField;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.orders.OrderPrices;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.SimpleComboBoxModel;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.format.Dates;
import com.brirador.utils.gui.ComboUtilities;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.dialog.DialogStatePanel;
import com.brirador.zclasses.ClorderID;
import com.brirador.zclasses.RemoteTable;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class CreateIOIPanel extends FormPanel implements ActionListener, FocusListener
{
	/**
	 * Names for the boolean argument of closeDialog: false keeps the entered values for the next
	 * showing, true clears them; cancel uses true, a successful send uses false.
	 */
	private static final boolean RETAIN_DATA = false;
	private static final boolean CLEAR_DATA = true;
	/**
	 * The only destination type offered; while it is selected, configDestinations fills the
	 * destination list with the remote table's firms plus PAPER.
	 */
	private static final String DEST_SPECIFIC = "Specific";

	/**
	 * Each constant is a distinct instance, and modes are compared by identity with ==.
	 */
	private static class Mode
	{
    	public static final Mode NEW_SINGLE = new Mode();
    	public static final Mode NEW_FROM_BSS = new Mode();
    	public static final Mode CANCEL = new Mode();
    	public static final Mode REPLACE = new Mode();
    }


    //valid until times for an ioi, in minutes
    private static final int[] VALID_TIME_VALUES = new int[]{0,1,2,5,10,30,60,(60*2),(60*4),(60*8),(60*16),(60*24),(60*48)};
    /**
     * Parallel to VALID_TIME_VALUES: combo index i shows entry i here and means
     * VALID_TIME_VALUES[i] minutes, e.g. index 7 shows "2 hours" and maps to 120; index 0 (blank,
     * 0) sends no expiry.
     */
    private static final String[] VALID_TIME_DISPLAY= new String[]{"","1 minute","2 minutes","5 minutes","10 minutes","30 minutes",
														"1 hour","2 hours","4 hours","8 hours","16 hours","1 day","2 days"};

    /**
     * Order matters: getShares maps index 0 to total shares and 1 to open shares.
     */
    private static final String[] SHARES_DISPLAY = new String[] {"Total Shares", "Open Shares"};

    /**
     * Created on first use and reused, so the mode and entered values persist between showings
     * unless a cancel clears them.
     */
    private static CreateIOIPanel ioiPanel;  // Singleton instance

	private SimpleComboBoxModel destinationTypeModel = new SimpleComboBoxModel();
	private SimpleComboBoxModel destinationModel = new SimpleComboBoxModel();

	/**
	 * Set by the static showDialog before each use; initializeFields, sendIOI and createIOIs all
	 * branch on it.
	 */
	private Mode mode;
	/**
	 * The IOI being replaced or cancelled, or null for new indications; read to prefill the form
	 * and, in replace mode, for the session check and the replace message.
	 */
	private IOI originalIOI;
	/**
	 * Basket symbols for NEW_FROM_BSS, null otherwise; initializeFields reads the first element
	 * for the side label, so the array needs at least one element in that mode.
	 */
	private BasketSymbolStatus[] symbols;

    private ZConnection zconn;
	private RemoteTable remoteTable;
    private AWTEventListener awl = null;	// the listener registered for the keyboard shortcuts
									// in the dialog. It stays null while dialog is not focused.

	// Dialog
	private JDialog dialog;
	private OkCancelPanel buttonPanel;

	// Fields
	private FieldsComboBox comboSide;
	private FieldsComboBox comboIOIShares;
	private FieldsComboBox comboIDSource;
	private FieldsComboBox comboSecurityType;
	private FieldsComboBox comboPutOrCall;
	private FieldsComboBox comboIOIQltyInd;
	private FieldsComboBox comboIOINaturalFlag;
	private FieldsComboBox comboIOIQualifier;
	private FieldsComboBox comboBenchmark;
	private FieldsComboBox comboRoutingType;
	private FieldsComboBox comboPriceType;
	private JComboBox comboSharesType;
	private JComboBox comboValidUntilTime;
	private JComboBox comboDestinationType;
	private JComboBox comboDestination;
	private SymbolField textSymbol;
	private JTextField textSpreadToBenchmark;
	private JTextField textMaturityMonthYear;
	private JTextField textMaturityDay;
	private JTextField textSecurityID;
	private JTextField textStrikePrice;
	private JTextField textOptAttribute;
	private JTextField textSecurityExchange;
	private JTextField textIssuer;
	private JTextField textSecurityDesc;
	private JTextField textPrice;
	private JTextField textCurrency;
	private JTextField textURLLink;
	private JTextField textContractMultiplier;
	private JTextField textCouponRate;
	private JTextField textRoutingID;

	private JPanel modalPane;
	private CardLayout modalLayout;
	private JPanel singleIoiPane;
	private JPanel bssIoiPane;
	private JLabel bssSymbolLabel;
	private JLabel bssSideLabel;
	private JTabbedPane tabbedPane;

	private DialogStatePanel dialogStatePanel;
	/**
	 * Two-row text area whose content becomes the IOI Text; Enter typed in it is not taken as OK.
	 */
	private MessageTextPanel messagePanel = new MessageTextPanel(2);

	/**
	 * Private, so instances come only through the static showDialog; components are built once
	 * here, while the dialog is rebuilt on every showing.
	 */
	private CreateIOIPanel()
	{
		zconn = ZConnection.getInstance();
		remoteTable = zconn.getRemoteTable();
		setName(getClass().getName());
		createComponents();
		addFocusListener(this);
	}

	public static void showNewDialog(BasketSymbolStatus[] symbols)
	{
		// A null array selects single entry; any non-null array selects the basket form.
		showDialog("Create", null, symbols, symbols == null ? Mode.NEW_SINGLE : Mode.NEW_FROM_BSS);
	}

	public static void showReplaceDialog(IOI ioi) throws Exception
	{
		// Rejection is thrown before any dialog exists, so the caller receives the reason as an
		// exception.
		validateCancelReplace(ioi);
		showDialog("Replace", ioi, null, Mode.REPLACE);
	}

	public static void showCancelDialog(IOI ioi) throws Exception
	{
		validateCancelReplace(ioi);
		showDialog("Cancel", ioi, null, Mode.CANCEL);
	}

	/**
	 * Synchronized on the class so two callers cannot both create the shared panel or interleave
	 * mode changes; any Throwable, including one from the dialog, is logged and not rethrown.
	 */
	private static synchronized void showDialog(String title, IOI ioi, BasketSymbolStatus[] symbols, Mode mode)
	{
		try
		{
	        if (ioiPanel == null)
				ioiPanel = new CreateIOIPanel();

	        ioiPanel.mode = mode;

			// Cancel shows no form: it goes straight to the session check, confirmation and send.
			if (mode == Mode.CANCEL)
				ioiPanel.cancelIOI(ioi);
			else
				ioiPanel.showDialog(MainPTSFrame.getInstance(), title + " Indication of Interest", ioi, symbols);

		}
		catch (Throwable t)
		{
			Log.error(CreateIOIPanel.class.getName(), "showDialog", t);
		}
	}

	/**
	 * A new modal dialog is built per showing; being modal, dialog.show() blocks until closeDialog
	 * hides it.
	 */
	private void showDialog(Frame parent, String title, IOI ioi, BasketSymbolStatus[] symbols)
	{
		dialog = new AldavioJDialog(parent, title, true);
		// Closing from the window frame is routed through the cancel button, so the same dispose,
		// key unregistering and clearing runs.
		dialog.setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent event)
			{
				buttonPanel.clickCancel();
			}
		});

		// Destination lists are rebuilt before initializeFields so that a replace can select the
		// original destination among them.
		initDestinationTypes();

		// clear any field label colours and set the originalIOI field.
		resetLabelColors();
		this.originalIOI = ioi;
		this.symbols = symbols;
		initializeFields();

		// Adding the panel to the new dialog takes it out of the previously disposed dialog, since
		// a Swing component has one parent.
		dialog.getContentPane().add(this, BorderLayout.CENTER);
		dialogStatePanel.restoreDefault();
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		// Registered here as well as in focusGained so the shortcuts work as soon as the dialog
		// opens.
		registerKeyboardEvents();
		dialog.show();
	}


	/**
	 * Unregistering matters: the listener is Toolkit-wide and would otherwise keep receiving key
	 * events from other windows.
	 */
	private void closeDialog(boolean clearFields)
	{
		dialog.setVisible(false);
		dialog.dispose();
		unregisterKeyboardEvents();
		if (clearFields)
			clearFields();
	}


	/**
	 * Only outbound IOIs whose SenderSubID equals the current user's sub ID, ignoring case, may be
	 * cancelled or replaced.
	 */
	private static void validateCancelReplace(IOI ioi) throws Exception
	{
		// we only allow cancel/replace if the ioi has been sent by us.
	    if (ioi.isInbound())
	        throw new Exception("You cannot cancel/replace the IOI '" + ioi.IOIID + "' as it is inbound.");
	    if (!ioi.SenderSubID.equalsIgnoreCase(ZConnection.getInstance().getUserProfile().getSubId()))
	        throw new Exception("Only the original sender '" + ioi.SenderSubID + "' can cancel/replace the IOI '" + ioi.IOIID + "'.");
	}

	public void focusGained(FocusEvent evt)
	{
		registerKeyboardEvents();
	}

	public void focusLost(FocusEvent evt)
	{
		unregisterKeyboardEvents();
	}




	/**
	* Enables keyboard shortcuts (Esc, Enter, Alt+1/2/3) over the enclosing Frame
	*/
	private final synchronized void registerKeyboardEvents()
	{
	    // The null check prevents a second listener when both showing and focusGained register.
	    if (awl == null)
	    {
	        // The listener sees key events of every window while registered, which is why it is
	        // removed on focus loss and on close.
	        awl = new AWTEventListener()
	        {
	            // Acts only on a release after a press it saw itself, so a key already held when
	            // registering, e.g. the Enter that opened the dialog, does not fire on release.
	            private boolean keyPressed;
	            public void eventDispatched(AWTEvent event)
	            {
					if (event.getID() == KeyEvent.KEY_PRESSED)
					{
					    keyPressed = true;
					}
					else if(event.getID() == KeyEvent.KEY_RELEASED && keyPressed)
					{
					    keyPressed = false;
						onKeyboardEvent((KeyEvent)event);
					}
	            }
	        };
	        Toolkit.getDefaultToolkit().addAWTEventListener(awl,
	            AWTEvent.KEY_EVENT_MASK);
	    }
	}

	/**
	 * Escape cancels, Enter submits unless the message area has focus, and Alt+1, Alt+2 and Alt+3
	 * select the Basic, Details and Extra tabs by index.
	 */
	public void onKeyboardEvent(KeyEvent e)
	{
		// ESC should always close the dialog
		int key = e.getKeyCode();
		if (key == KeyEvent.VK_ESCAPE)
			buttonPanel.clickCancel();
		else if (key == KeyEvent.VK_ENTER)
		{
			// allow a new line to be entered (eg multi-line message)
			if (!messagePanel.textArea.hasFocus())
				buttonPanel.clickOkay();
		}
		else if (e.isAltDown() && key == KeyEvent.VK_1)
			tabbedPane.setSelectedIndex(0);
		else if (e.isAltDown() && key == KeyEvent.VK_2)
			tabbedPane.setSelectedIndex(1);
		else if (e.isAltDown() && key == KeyEvent.VK_3)
			tabbedPane.setSelectedIndex(2);
	}

	private final synchronized void unregisterKeyboardEvents()
	{
	    if (awl != null)
	    {
	        Toolkit.getDefaultToolkit().removeAWTEventListener(awl);
	        awl = null;
	    }
	}


	/**
	 * Tab order must match the indices that onKeyboardEvent selects for Alt+1, Alt+2 and Alt+3.
	 */
	private void createComponents()
	{
		setLayout(new BorderLayout());

		tabbedPane = new JTabbedPane();
		tabbedPane.setName("TabbedPane");
		tabbedPane.addTab("Basic", null, getBasicPanel(), "Basic IOI information.");
		tabbedPane.setSelectedIndex(0);
		tabbedPane.addTab("Details", null, getDetailPanel1(), "Detailed IOI information.");
		tabbedPane.addTab("Extra", null, getDetailPanel2(), "Further IOI details.");

		// dialog state objects
		dialogStatePanel = new DialogStatePanel(this,"CreateIOIPanel",1,
                                                new Component[] {comboDestinationType});
		JPanel upperPane = new JPanel(new BorderLayout());
		upperPane.add(dialogStatePanel, BorderLayout.NORTH);
		upperPane.add(tabbedPane, BorderLayout.CENTER);
        add(upperPane, BorderLayout.NORTH);
		add(messagePanel, BorderLayout.CENTER);

		buttonPanel = new OkCancelPanel(this);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * The type list always holds just DEST_SPECIFIC; also run on every action of the type combo,
	 * which refreshes the firm list.
	 */
	private void initDestinationTypes()
	{
		destinationTypeModel.replaceAll(Collections.singletonList(DEST_SPECIFIC));
		configDestinations();
	}

	private void configDestinations()
	{
		// If the selected type is not DEST_SPECIFIC (or none is selected) the destination list is
		// left as it is.
		String type = (String)comboDestinationType.getSelectedItem();
        if (DEST_SPECIFIC.equalsIgnoreCase(type))
        {
			// The current selection is saved and reselected after the list is replaced, so it
			// survives when that firm is still listed.
			String selected = (String)comboDestination.getSelectedItem();
			destinationModel.replaceAll( Arrays.asList(remoteTable.getFirms()) );
			// PAPER is appended after the firms, so it is the last choice.
			destinationModel.addElement("PAPER");
			ComboUtilities.setSelectedString(comboDestination, selected, RETAIN_DATA);
        }
	}

    /**
     * Index 0 gives total shares and 1 open shares, matching SHARES_DISPLAY; any other index logs
     * an error and yields 0.
     */
    private long getShares(BasketSymbolStatus bss, int sharesIndex)
    {
        switch(sharesIndex)
        {
            case 0 :
                return bss.getTotalShares();
            case 1 :
                return bss.getOpenShares();
            default:
                Log.error(getClass().getName(), "getShares", "Unknown index: " + sharesIndex);
                return 0;
        }
    }

	/**
	* Initialises all the fields with the values of the fields of passed ioi
	* or with default values.
	*/
	private void initializeFields()
	{
		// Replace prefills every field from the original IOI; new modes keep whatever the fields
		// held from the last showing, except currency, which is reset to USD.
		if (mode == Mode.REPLACE)
		{
			initializeCombo(   comboSide, originalIOI.Side);
			initializeCombo( comboIDSource, originalIOI.IDSource);
			initializeCombo(comboSecurityType, originalIOI.SecurityType);
			initializeCombo( comboIOIShares, originalIOI.IOIShares);
			initializeCombo( comboIOIQltyInd, originalIOI.IOIQltyInd);
			initializeCombo( comboIOINaturalFlag, originalIOI.IOINaturalFlag);
			initializeCombo( comboIOIQualifier, originalIOI.getIOIQualifier());
			initializeCombo( comboPutOrCall, originalIOI.PutOrCall);
			initializeCombo( comboBenchmark, originalIOI.Benchmark);
			initializeCombo( comboRoutingType, originalIOI.getRoutingType());

			textSymbol.setSymbolFieldText(originalIOI.getSymbolWithSuffix());
			initializeField( textMaturityMonthYear, originalIOI.MaturityMonthYear );
			initializeField( textMaturityDay, originalIOI.MaturityDay);
			initializeField( textSecurityID, originalIOI.SecurityID);
			initializeField( textStrikePrice, originalIOI.StrikePrice);
			initializeField( textOptAttribute, originalIOI.OptAttribute);
			initializeField( textSecurityExchange, originalIOI.SecurityExchange);
			initializeField( textIssuer, originalIOI.Issuer);
			initializeField( textSecurityDesc, originalIOI.SecurityDesc);
			initializeField( textPrice, originalIOI.Price);
			initializeField( textCurrency, originalIOI.Currency);
			initializeField( textURLLink, originalIOI.URLLink);
			initializeField( textContractMultiplier, originalIOI.ContractMultiplier);
			initializeField( textCouponRate, originalIOI.CouponRate);
			initializeField( textSpreadToBenchmark, originalIOI.SpreadToBenchmark);
			initializeField( textRoutingID, originalIOI.getRoutingID());
			initializeField( messagePanel.textArea, originalIOI.Text);

			// An empty ValidUntilTime means no expiry and selects the blank first entry.
			if (originalIOI.ValidUntilTime.length() == 0)
			{
				comboValidUntilTime.setSelectedIndex(0);
			}
			else
			{
				// Selects the first preset at or above the minutes remaining, rounding up: with 45
				// minutes left, 30 < 45 but 60 >= 45, so index 6 ("1 hour"); an already past time
				// stops at index 0.
				Date validDate = Dates.parseFixUtcTimestamp(originalIOI.ValidUntilTime);
				double minutesAhead = (validDate.getTime() - (new Date()).getTime())/(60*1000.0d);
				int index = 0;
				while (VALID_TIME_VALUES[index] < minutesAhead)
					index++;
				comboValidUntilTime.setSelectedIndex(index);
			}

			// The destination combos are disabled in replace mode just below, so the original
			// destination is kept.
			ComboUtilities.setSelectedString(comboDestinationType, DEST_SPECIFIC, RETAIN_DATA);
			ComboUtilities.setSelectedString(comboDestination, originalIOI.getDestinationName(), RETAIN_DATA);
		}
		else
		{
			textCurrency.setText("USD");
		}

		comboDestination.setEnabled(mode != Mode.REPLACE);
		comboDestinationType.setEnabled(mode != Mode.REPLACE);

		// Card names are the panes' component names set in createModalPane.
		modalLayout.show(modalPane, mode == Mode.NEW_FROM_BSS ? bssIoiPane.getName() : singleIoiPane.getName());

		if (mode == Mode.NEW_FROM_BSS)
		{
			// One symbol shows its ticker and several show a count, e.g. three give "3 Symbols.";
			// the side label uses only the first symbol, while createIOIs takes each IOI's side
			// from its own symbol.
			bssSymbolLabel.setText (symbols.length == 1 ? symbols[0].getSymbol() :  (symbols.length + " Symbols."));
			bssSideLabel.setText   (Fields.getSideDisplay(symbols[0].getSide()));
		}
	}

	/**
	 * Builds the Extra tab; the 12 label and component pairs added here must match the 12 rows
	 * given to makeCompactGrid.
	 */
	private JPanel getDetailPanel2()
	{
		JPanel detailPane = new JPanel();

		textCurrency = new JTextField();
		addLabelComponentPair(detailPane, "Currency", textCurrency);

		textRoutingID = new JTextField();
		addLabelComponentPair(detailPane, "Routing ID", textRoutingID);

		comboRoutingType = new FieldsComboBox(Fields.ROUTING_TYPE);
		addLabelComponentPair(detailPane, "Routing Type", comboRoutingType);

		comboIOIQualifier = new FieldsComboBox(Fields.IOI_QUALIFIER);
		addLabelComponentPair(detailPane, "IOI Qualifier", comboIOIQualifier);

		comboIOIQltyInd = new FieldsComboBox(Fields.IOI_QUALITY_INDICATION);
		addLabelComponentPair(detailPane, "Quality Indication", comboIOIQltyInd);

		comboIOINaturalFlag = new FieldsComboBox(Fields.IOI_NATURAL_FLAG);
		addLabelComponentPair(detailPane, "Natural Flag", comboIOINaturalFlag);

		textSecurityID = new JTextField();
		addLabelComponentPair(detailPane, "Security ID", textSecurityID);

		comboIDSource = new FieldsComboBox( Fields.ID_SOURCE );
		addLabelComponentPair(detailPane, "ID Source", comboIDSource);
		// Editable so a code outside the listed values can be typed; createIOIs then falls back to
		// parsing the typed text as an integer.
		comboIDSource.setEditable(true);

		textSecurityExchange = new JTextField();
		addLabelComponentPair(detailPane, "Security Exchange", textSecurityExchange);

	    textSecurityDesc = new JTextField();
		addLabelComponentPair(detailPane, "Security Desc", textSecurityDesc );

	    textIssuer = new JTextField();
		addLabelComponentPair(detailPane, "Issuer", textIssuer);

	    textURLLink = new JTextField();
		addLabelComponentPair(detailPane, "URL Link", textURLLink);

		//Lay out the panel.
		LayoutUtilities.makeCompactGrid(detailPane,	12, 2, //rows, cols
										6, 6,        //init x,y
										6, 2);       //x,y pad

		// Placing the grid at NORTH keeps it at its preferred height instead of stretching to fill
		// the tab.
		JPanel wrapperPane = new JPanel(new BorderLayout());
		wrapperPane.add(detailPane, BorderLayout.NORTH);
		return wrapperPane;
	}

	/**
	 * Builds the Details tab; its 10 label and component pairs match the 10 grid rows below.
	 */
	private JPanel getDetailPanel1()
	{
		JPanel detailPane = new JPanel();

		comboSecurityType = new FieldsComboBox(Fields.IOI_SECURITY_TYPE);
		addLabelComponentPair(detailPane, "Security Type", comboSecurityType);

		textMaturityMonthYear = new JTextField();
		addLabelComponentPair(detailPane, "Maturity Month/Year", textMaturityMonthYear);

		textMaturityDay = new JTextField();
		addLabelComponentPair(detailPane, "Maturity Day", textMaturityDay);

		comboPutOrCall = new FieldsComboBox(Fields.PUT_OR_CALL);
		addLabelComponentPair(detailPane, "Put Or Call", comboPutOrCall);

		textStrikePrice = new JTextField();
		addLabelComponentPair(detailPane, "Strike Price", textStrikePrice);

		textOptAttribute = new JTextField();
		addLabelComponentPair(detailPane, "Opt. Attribute", textOptAttribute);

		textContractMultiplier = new JTextField();
		addLabelComponentPair(detailPane, "Contract Multiplier", textContractMultiplier);

		textCouponRate = new JTextField();
		addLabelComponentPair(detailPane, "Coupon Rate", textCouponRate);

		comboBenchmark = new FieldsComboBox(Fields.IOI_BENCHMARK);
		addLabelComponentPair(detailPane, "Benchmark", comboBenchmark);

		textSpreadToBenchmark = new JTextField();
		addLabelComponentPair(detailPane, "Spread To Benchmark", textSpreadToBenchmark);

		LayoutUtilities.makeCompactGrid(detailPane, 10, 2, //rows, cols
										6, 6,        //init x,y
										6, 2);       //x,y pad

		JPanel wrapperPane = new JPanel(new BorderLayout());
		wrapperPane.add(detailPane, BorderLayout.NORTH);
		return wrapperPane;
	}

	/**
	 * Builds two cards with the same four rows: editable side, quantity, symbol and price for one
	 * IOI, and side and symbol labels with quantity-type and price-type choices for a basket; both
	 * grids are given the Basic tab's lower grid as templatePane.
	 */
	private JPanel createModalPane(JPanel templatePane)
	{
		modalLayout = new CardLayout();
		modalPane = new JPanel(modalLayout);

		singleIoiPane = new JPanel();
		singleIoiPane.setName("Single IOI");

		bssIoiPane = new JPanel();
		bssIoiPane.setName("Multi IOI");

		// single indications
		comboSide = new FieldsComboBox(Fields.IOI_SIDE);
		addLabelComponentPair(singleIoiPane, "Side", comboSide);

		// multi indications
		bssSideLabel = new JLabel("");
		// The label takes the side combo's preferred size so both cards keep matching widths.
		bssSideLabel.setPreferredSize(comboSide.getPreferredSize());
		bssIoiPane.add(new JLabel("Side:"));
		bssIoiPane.add(bssSideLabel);

		// single indications
		comboIOIShares = new FieldsComboBox(Fields.IOI_QUANTITY);
		// Editable so a quantity outside the listed values can be typed; createIOIs parses such
		// text as an integer.
		comboIOIShares.setEditable(true);
		addLabelComponentPair(singleIoiPane, "Quantity", comboIOIShares);

		// multi indications
		comboSharesType = new JComboBox(SHARES_DISPLAY);
		addLabelComponentPair(bssIoiPane, "Quantity", comboSharesType);
		comboSharesType.setName("Quantity Type");

		// single indications
		textSymbol = new SymbolField();
		addLabelComponentPair(singleIoiPane, "Symbol", textSymbol);

		// multi indications
		bssSymbolLabel = new JLabel("");
		bssSymbolLabel.setPreferredSize(comboSide.getPreferredSize());
		bssIoiPane.add(new JLabel("Symbol:"));
		bssIoiPane.add(bssSymbolLabel);

		// single indications
		textPrice = new JTextField();
		addLabelComponentPair(singleIoiPane, "Price", textPrice);

		// multi indications
		comboPriceType = new FieldsComboBox(Fields.PRICE_TYPE);
		addLabelComponentPair(bssIoiPane, "Price", comboPriceType);
		comboPriceType.setName("Price Type");

		//Lay out the panel.
		LayoutUtilities.makeCompactGrid(singleIoiPane, templatePane, 4, 2, 6, 6, 6,	2);
		// Each card holds four label and component pairs, matching the 4 rows here.
		LayoutUtilities.makeCompactGrid(bssIoiPane, templatePane, 4, 2, 6, 6, 6,	2);

    	modalPane.add(singleIoiPane, singleIoiPane.getName());
    	modalPane.add(bssIoiPane, bssIoiPane.getName());

		return modalPane;
	}

	/**
	 * The lower grid is built first because createModalPane takes it as its layout template.
	 */
	private JPanel getBasicPanel()
	{
		JPanel lowerPane = new JPanel();

		comboValidUntilTime = new JComboBox(VALID_TIME_DISPLAY);
		addLabelComponentPair(lowerPane, "Valid Until Time", comboValidUntilTime);

		comboDestinationType = new JComboBox(destinationTypeModel);
		comboDestinationType.setName("Dest Type");
		// Only the type combo reports actions to this panel; each action rebuilds the destination
		// list.
		comboDestinationType.addActionListener(this);
		comboDestination = new JComboBox(destinationModel);
		comboDestination.setName("Dest");

		JPanel destPane = new JPanel();
		destPane.setLayout(new BoxLayout(destPane,BoxLayout.X_AXIS));
		destPane.add(comboDestinationType);
		destPane.add(comboDestination);

		addLabelComponentPair(lowerPane, "Routing To", destPane);

	    //Lay out the panel.
	    LayoutUtilities.makeCompactGrid(lowerPane,
	                                    2, 2, //rows, cols
	                                    6, 0, //init x,y
	                                    6, 2); //x,y pad

		JPanel upperPane = createModalPane(lowerPane);

		JPanel basicPane = new JPanel(new BorderLayout());
		basicPane.add(upperPane, BorderLayout.NORTH);
		basicPane.add(lowerPane, BorderLayout.CENTER);

		JPanel wrapperPane = new JPanel(new BorderLayout());
		wrapperPane.add(basicPane, BorderLayout.NORTH);
		return wrapperPane;
	}

	/**
	 * Cancel closes and clears the entered values, OK attempts the send and closes only on
	 * success, and a destination type change refreshes the firm list.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == buttonPanel.cancel)
		{
			closeDialog(CLEAR_DATA);
		}
		else if (source == buttonPanel.okay)
		{
			sendIOI();
		}
		else if (source == comboDestinationType)
		{
			initDestinationTypes();
		}
	}

	/**
	 * Skipped when the user configuration turns confirmation off; for one IOI the text gives
	 * action, side, quantity, symbol and any maturity, for several just the count, and the target
	 * always comes from the first IOI.
	 */
	private boolean confirm(IOI[] iois)
	{
		if (!GuiConfigManager.getInstance().getConfig().isAskForConfirmation())
			return true;

		StringBuffer sb = new StringBuffer();
		if (iois.length == 1)
		{
			IOI ioi = iois[0];

			if (ioi.isReplace())
				sb.append("Replacing IOI: " + ioi.IOIRefID);
			else if (ioi.isCancel())
				sb.append("Canceling IOI: " + ioi.IOIRefID);
			else
				sb.append("Releasing new IOI.");

			sb.append("\n" + Fields.getSideDisplay(ioi.Side));
			sb.append(" " + Fields.getIoiQuantityDisplay(ioi.IOIShares));
			sb.append(" of" + " '" + ioi.getSymbolWithSuffix() + "'");

			String maturity = MessageUtilities.getMaturity(ioi.MaturityMonthYear, ioi.MaturityDay);
			if (maturity.length() > 0)
				sb.append("\nMaturity: " + maturity);
		}
		else
		{
			sb.append("Releasing " + iois.length + " IOIs.");
		}
		sb.append("\nTarget: " + iois[0].TargetCompID);
		return JOptionPane.showConfirmDialog(this, sb.toString(), "Send Indication?", JOptionPane.OK_CANCEL_OPTION) ==  JOptionPane.OK_OPTION;
	}


	/**
	 * Stops at the first send that throws: IOIs before it were already sent, the error is shown
	 * and false is returned, so the dialog stays open.
	 */
	private boolean send(IOI[] iois)
	{
		try
		{
			if (!confirm(iois))
				return false;

			WindowLogger.log(this);
			int ioiCount = iois.length;
			for (int i=0; i < ioiCount; i++)
			{
				IOI ioi = iois[i];
				ioi.send(zconn);
			}

			return true;
		}
		catch (Exception e)
		{
			Log.error(getClass().getName(),"send",e);
			ErrorMessages.showErrorByKey("ioi.send", e);
		}

		return false;
	}


	/**
	 * Runs without a dialog, so confirmation and errors are parented to this panel.
	 */
	private void cancelIOI(IOI ioi) throws Throwable
	{
		// Returns without sending when the session between the original sender and target is not
		// connected.
		if (!zconn.checkSessionConnected(ioi.SenderCompID, ioi.TargetCompID, false, this))
			return;

		// create the cancel message
		IOI cancelIOI = IOI.createCancel(ioi);
		send(new IOI[]{cancelIOI});
	}

	/**
	* Creates an IOI using the current field selections and sends it.
	*/
	private void sendIOI()
	{
		// A replace must go over the original IOI's session; new IOIs check the destination
		// selected in the form.
		boolean isConnected = (mode == Mode.REPLACE)
		    ? zconn.checkSessionConnected(originalIOI.SenderCompID, originalIOI.TargetCompID, false, this)
		    : zconn.checkDestinationConnected((String)comboDestination.getSelectedItem(), false, this);

		if (!isConnected)
			return;

		IOI[] iois = createIOIs();
		// An empty array means createIOIs already reported the problem to the user.
		if (iois.length == 0)
			return;

		// Every symbol is checked before any IOI is sent; the first failure aborts the whole
		// batch.
		for (int i=0; i < iois.length; i++)
		{
			if (!SecurityMaster.checkValidSymbol(iois[i], dialog.getParent()))
				return;
		}

		// Values are kept after a successful send, so the next new IOI starts from them.
		if (send(iois))
			closeDialog(RETAIN_DATA);
	}

	private IOI[] createIOIs()
	{
		// Resets label colours before validating; an IllegalStateException is shown as invalid
		// input, any other Throwable is logged and shown as a creation error, and both return an
		// empty array.
		resetLabelColors();
		try
		{
        	// get the displayed values of all the fields
        	String symbol = "";
        	String side = "";
        	String quantity = "";
        	double price = Double.NaN;

        	// Basket mode leaves symbol, side and quantity empty and price NaN here; they are set
        	// per symbol further down.
        	if (mode != Mode.NEW_FROM_BSS)
        	{
                ensureFieldsFilled(new Component[] {textSymbol, comboIOIShares}, null);

    			symbol = Fields.formatTicker(textSymbol.getSymbolFieldText());
    			side = comboSide.getSelectedValue();
    			quantity = comboIOIShares.getSelectedValue();
    			// An empty value means the typed text is not one of the listed quantities; the
    			// text is then read as an integer and the quantity stays empty if that gives null.
    			if (quantity.length() == 0)
    			{
    				// if it's not a valid selection just take the user entry
    				Integer value = getIntegerValue(comboIOIShares, (String)comboIOIShares.getSelectedItem());
    				if (value != null)
    					quantity = value.toString();
    			}
                price = getDoubleFieldForMessage(textPrice);
        	}

			// check the fields required for the security type are filled
			String securityType = comboSecurityType.getSelectedValue();
			// Futures need a maturity month/year; options also need put/call and strike price.
			if ("FUT".equals(securityType))
			{
            	ensureFieldsFilled(new Component[] {textMaturityMonthYear}, "for Futures");
			}
            else if ("OPT".equals(securityType))
            {
                ensureFieldsFilled(new Component[] {textMaturityMonthYear, comboPutOrCall, textStrikePrice}, "for Options");
            }

			// Maturity month/year is read with pattern yyyyMM and maturity day with pattern dd.
			String maturityMonthYear = getDateField(textMaturityMonthYear, "yyyyMM", true);
			String maturityDay = getDateField(textMaturityDay, "dd", false);

			double strikePrice = getDoubleFieldForMessage(textStrikePrice);
			double couponRate = getDoubleFieldForMessage(textCouponRate);
			double contractMultiplier = getDoubleFieldForMessage(textContractMultiplier);
			double spreadToBenchmark = getDoubleFieldForMessage(textSpreadToBenchmark);

			int putOrCall = getIntegerValueForMessage(comboPutOrCall, comboPutOrCall.getSelectedValue());

			String idSource = comboIDSource.getSelectedValue();
			if (idSource.length() == 0)
			{
				// if it's not a valid selection just take the user entry
				Integer value = getIntegerValue(comboIDSource, (String)comboIDSource.getSelectedItem());
				if (value != null)
					idSource = value.toString();
			}

			String destination = (String) comboDestination.getSelectedItem();

	        // A replace is built from the original so fields not set below carry over; the
	        // destination combo is not read for it.
	        IOI ioi = (mode != Mode.REPLACE)
	               		?   IOI.createIndication(symbol,      side,             quantity,      destination)
	               		:   IOI.createReplace( originalIOI);

	        if (mode == Mode.REPLACE)
			{
				// unless overridden the replace message is created with values from original ioi,
				// so copy over some potentially different values.
				ioi.setSymbolWithSuffix(symbol);
				ioi.IOIShares = quantity;
				ioi.Side = side;
			}

	        ioi.Price = price;
			ioi.StrikePrice = strikePrice;
			ioi.CouponRate = couponRate;
			ioi.ContractMultiplier = contractMultiplier;
			ioi.SpreadToBenchmark = spreadToBenchmark;
			ioi.PutOrCall = putOrCall;
			ioi.IDSource = idSource;
			ioi.MaturityMonthYear = maturityMonthYear;
			ioi.MaturityDay = maturityDay;


			// find out the 'Valid Time' selected
			String validUntilTime = "";
			// The expiry is counted from this moment, not from when the dialog opened: index 5
			// gives now plus 30 minutes, formatted as a UTC FIX timestamp.
			if (comboValidUntilTime.getSelectedIndex() > 0)
			{
				int minutes = VALID_TIME_VALUES[comboValidUntilTime.getSelectedIndex()];
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.MINUTE, minutes);
				validUntilTime = Dates.formatFixUtcTimestamp(cal.getTime());
			}
			ioi.ValidUntilTime = validUntilTime;

			ioi.Currency = getTrimmedField(textCurrency);
			ioi.SecurityID = getTrimmedField(textSecurityID);
			ioi.OptAttribute = getTrimmedField(textOptAttribute);
			ioi.SecurityExchange = getTrimmedField(textSecurityExchange);
			ioi.Issuer = getTrimmedField(textIssuer);
			ioi.SecurityDesc = getTrimmedField(textSecurityDesc);
			ioi.Text = getTrimmedField(messagePanel.textArea);
			ioi.URLLink = getTrimmedField(textURLLink);

			ioi.SecurityType   = securityType;
			ioi.IOIQltyInd     = comboIOIQltyInd.getSelectedValue();
			ioi.IOINaturalFlag = comboIOINaturalFlag.getSelectedValue();
			ioi.Benchmark      = comboBenchmark.getSelectedValue();
			// Routing ID, routing type and qualifier are sent as single-element arrays.
			ioi.setRoutingID(new String[] {getTrimmedField(textRoutingID)});
			ioi.setRoutingType(new String[] {comboRoutingType.getSelectedValue()});
			ioi.setIOIQualifier(new String[] {comboIOIQualifier.getSelectedValue()});

			if (mode == Mode.NEW_FROM_BSS)
			{
				// when creating from a list of basket symbols, send
				// each of them as a separate ioi.

				ArrayList iois = new ArrayList();
				// If the selected price type is not an integer, Integer.valueOf throws and the
				// Throwable branch reports it.
				int priceType = Integer.valueOf(comboPriceType.getSelectedValue()).intValue();

				for (int i = 0; i < symbols.length; i++)
				{
					BasketSymbolStatus bss = symbols[i];

					// Each symbol gets a copy of the shared IOI with its own new ID, so shared
					// settings match while IDs stay unique.
					IOI nextIoi = (IOI) ioi.copy();
					nextIoi.IOIID = ClorderID.getInstance().getUniqueId(ioi.getType());
					nextIoi.setSymbolWithSuffix(bss.getSymbol());
					// Buy sides are sent as side code 1 and all others as 2.
					nextIoi.Side = bss.isBuySide() ? "1" : "2";
					// Quantity comes from total or open shares, as chosen in the quantity-type
					// combo.
					nextIoi.IOIShares = Long.toString(getShares(bss, comboSharesType.getSelectedIndex()));
					nextIoi.Price = OrderPrices.getFormattedPrice(bss, priceType);
					iois.add(nextIoi);
				}

				return (IOI[]) iois.toArray(new IOI[iois.size()]);
			}
			else
			{
				return new IOI[] {ioi};
			}
		}
		catch (IllegalStateException ise)
		{
			ErrorMessages.showErrorByKey("ioi.invalid_input",ise);
		}
		catch (Throwable t)
		{
			Log.error(getClass().getName(),"createIOIs",t);
			ErrorMessages.showErrorByKey("ioi.create",t);
		}
		return new IOI[0];
	}
}
