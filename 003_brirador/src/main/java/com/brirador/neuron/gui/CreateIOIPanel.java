/*
 * Builds and runs one reused modal Swing dialog that creates, replaces or cancels indications of
 * interest (IOIs). It sends them through the shared ZConnection. The static entry points pick a
 * Mode and hand it to the single panel instance. Cancel goes straight to confirmation and sending,
 * while the other modes fill the form and open the dialog. On OK, sendIOI checks the connection,
 * createIOIs turns the form into one IOI (or one copy per basket symbol), each symbol is
 * validated, and send confirms and transmits them. While the dialog is open, a global AWT key
 * listener maps Escape, Enter and Alt+1..3 onto the buttons and tabs.
 */
package com.brirador.neuron.gui;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.message.IOI;
import com.brirador.message.MessageUtilities;
import com.brirador.neuron.client.SimpleComboBoxModel;
import com.brirador.neuron.gui.components.MessageTextPanel;
import com.brirador.neuron.gui.components.OkCancelPanel;
import com.brirador.neuron.gui.components.SymbolField;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.orders.OrderPrices;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.format.Dates;
import com.brirador.utils.gui.ComboUtilities;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.dialog.DialogStatePanel;
import com.brirador.zclasses.RemoteTable;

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
import java.util.Calendar;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Dialog to create and send IOIs.
 */
public class CreateIOIPanel
	extends FormPanel
	implements ActionListener, FocusListener
{
	/**
	 * The one panel shared by every dialog opening; it is created lazily and its components are
	 * reused, so form values can carry over between openings.
	 */
	private static CreateIOIPanel ioiPanel;

	/**
	 * Set before each opening; every later branch (field filling, destination locking, card
	 * choice, IOI construction) compares against it with ==.
	 */
	private Mode mode;
	/**
	 * Set only for REPLACE; it supplies the initial field values and the target to check on send.
	 */
	private IOI originalIoi;
	/**
	 * Non-null only in NEW_FROM_BSS mode; one IOI is built per entry and the first entry's side is
	 * shown.
	 */
	private BasketSymbolStatus[] symbols;

	/**
	 * Recreated on every opening and disposed by closeDialog.
	 */
	private JDialog dialog;

	/**
	 * Passed to closeDialog after a successful send so the form keeps its values for the next
	 * opening; CLEAR_DATA is used on cancel.
	 */
	private static final boolean RETAIN_DATA = false;
	private static final boolean CLEAR_DATA = true;

	private ZConnection zconn;
	private RemoteTable remoteTable;

	/**
	 * Non-null exactly while the global key listener is installed, which keeps registration from
	 * being added twice.
	 */
	private AWTEventListener awl = null;

	private JTabbedPane tabbedPane;

	private DialogStatePanel dialogStatePanel;

	/* Destination Routing. */
	private SimpleComboBoxModel destinationTypeModel = new SimpleComboBoxModel();
	/**
	 * Refilled by configDestinations with the remote firm list plus one extra fixed entry.
	 */
	private SimpleComboBoxModel destinationModel = new SimpleComboBoxModel();

	/**
	 * The only destination type placed in destinationTypeModel, so configDestinations always takes
	 * its branch.
	 */
	private static final String DEST_SPECIFIC = "Specific";

	OkCancelPanel buttonPanel;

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

	private JTextField textSpreadToBenchmark;


	private SymbolField textSymbol;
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

	private MessageTextPanel messagePanel = new MessageTextPanel(2);

	private JComboBox comboDestinationType;
	private JComboBox comboDestination;

	/**
	 * Index order matters: getShares maps 0 to total shares and 1 to open shares.
	 */
	private static final String[] SHARES_DISPLAY = {
		"Total Shares",
		"Open Shares"
	};

	/**
	 * Minutes for each entry of VALID_TIME_DISPLAY at the same index; both arrays have 13 entries
	 * and index 0 means no expiry. For example, index 6 is 60 minutes, shown as "1 hour".
	 */
	private static final int[] VALID_TIME_VALUES = {
		0, 1, 2, 5, 10, 30,
		60, 120, 240, 480, 960,
		1440,
		2880
	};

	private static final String[] VALID_TIME_DISPLAY = {
		"",
		"1 minute",
		"2 minutes",
		"5 minutes",
		"10 minutes",
		"30 minutes",
		"1 hour",
		"2 hours",
		"4 hours",
		"8 hours",
		"16 hours",
		"1 day",
		"2 days"
	};

	/* Modal stuff. */
	private JPanel modalPane;

	/**
	 * Switches modalPane between singleIoiPane and bssIoiPane, whose component names serve as the
	 * card keys.
	 */
	private CardLayout modalLayout;

	private JPanel singleIoiPane;
	private JPanel bssIoiPane;

	/**
	 * In basket mode these labels replace the editable symbol and side fields, which do not apply
	 * there.
	 */
	private JLabel bssSymbolLabel;
	private JLabel bssSideLabel;

	////
	// Static methods.
	////

	/**
	 * Show New IOI dialog.
	 *
	 * @param symbols a list of symbols and sides to send IOIs for. Optional.
	 */
	public static void showNewDialog(BasketSymbolStatus[] symbols)
	{
		// A null symbol array means a single hand-entered IOI; any array, even an empty one,
		// selects basket mode.
		showDialog("Create", null, symbols, (symbols == null) ? Mode.NEW_SINGLE : Mode.NEW_FROM_BSS);
	}

	/**
	 * Show Replace IOI dialog.
	 * @param ioi the original IOI.
	 * @throws Exception if cannot replace, with an explanatory message.
	 */
	public static void showReplaceDialog(IOI ioi)
		throws Exception
	{
		// Throws before any UI is shown, so the caller can present the message.
		validateCancelReplace(ioi);

		showDialog("Replace", ioi, null, Mode.REPLACE);
	}

	/**
	 * Show Cancel IOI dialog.
	 * @param ioi the original IOI.
	 * @throws Exception if cannot cancel, with an explanatory message.
	 */
	public static void showCancelDialog(IOI ioi)
		throws Exception
	{
		// Cancel uses the same ownership rules as replace.
		validateCancelReplace(ioi);

		showDialog("Cancel", ioi, null, Mode.CANCEL);
	}

	/**
	 * Synchronized and static, so concurrent callers cannot interleave on the shared panel's mode.
	 * Errors are logged rather than thrown, so a failed opening shows nothing to the caller.
	 */
	private synchronized static void showDialog(
			String type,
			IOI ioi,
			BasketSymbolStatus[] symbols,
			Mode mode)
	{
		try
		{
			if (ioiPanel == null)
				ioiPanel = new CreateIOIPanel();

			ioiPanel.mode = mode;

			// Cancel opens no form: cancelIOI checks the connection and then asks for
			// confirmation.
			if (mode == Mode.CANCEL)
			{
				ioiPanel.cancelIOI(ioi);
			}
			else
			{
				final MainPTSFrame frame = MainPTSFrame.getInstance();

				ioiPanel.showDialog(
					frame,
					new StringBuffer().append(type).append(" Indication of Interest").toString(),
					ioi,
					symbols);
			}
		}
		catch(Throwable e)
		{
			Log.error("CreateIOIPanel", "showDialog", e);
		}
	}

	/**
	 * Rejects IOIs received from others, and those whose sender sub-ID differs, ignoring case,
	 * from the logged-in user's sub-ID.
	 */
	private static void validateCancelReplace(IOI ioi)
		throws Exception
	{
		if (ioi.isInbound())
		{
			throw new Exception(new StringBuffer()
				.append("You cannot cancel/replace the IOI '")
				.append(ioi.IOIID)
				.append("' as it is inbound.").toString());
		}

		if (!ioi.SenderSubID.equalsIgnoreCase(ZConnection.getInstance().getUserProfile().getSubId()))
		{
			throw new Exception(new StringBuffer()
				.append("Only the original sender '")
				.append(ioi.SenderSubID)
				.append("' can cancel/replace the IOI '")
				.append(ioi.IOIID).append("'.")
				.toString());
		}
	}

	/**
	 * Order matters here. Destinations are loaded before initializeFields so the original
	 * destination can be selected, and keyboard shortcuts are registered before show() because the
	 * modal dialog blocks until closed.
	 */
	private void showDialog(Frame frame, String title, IOI ioi, BasketSymbolStatus[] symbols)
	{
		dialog = new JDialog(frame, title, true);
		// Closing the window is routed to the Cancel button so it clears data the same way Cancel
		// does.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		dialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				buttonPanel.clickCancel();
			}
		});

		initDestinationTypes();
		resetLabelColors();

		this.originalIoi = ioi;
		this.symbols = symbols;
		initializeFields();

		dialog.getContentPane().add(this, BorderLayout.CENTER);

		dialogStatePanel.restoreDefault();

		dialog.pack();
		dialog.setLocationRelativeTo(frame);

		registerKeyboardEvents();

		// Modal dialog, so this call returns only after closeDialog hides it.
		dialog.show();
	}

	/**
	 * Unregisters the global key listener; otherwise the shortcuts would keep firing after the
	 * dialog is gone.
	 */
	private void closeDialog(boolean clearData)
	{
		dialog.setVisible(false);
		dialog.dispose();
		unregisterKeyboardEvents();

		if (clearData)
			clearFields();
	}

	/**
	 * Private because instances come only from the static showDialog.
	 */
	private CreateIOIPanel()
	{
		zconn = ZConnection.getInstance();
		remoteTable = zconn.getRemoteTable();

		setName(getClass().getName());

		createComponents();

		// Focus changes add and remove the global key listener, so shortcuts act only while this
		// panel holds focus.
		addFocusListener(this);
	}

	////
	// Focus.
	////

	/** Registers dialog for keyboard shortcuts. */
	public void focusGained(FocusEvent e)
	{
		registerKeyboardEvents();
	}

	/** Removes dialog from listening for keyboard shortcuts. */
	public void focusLost(FocusEvent e)
	{
		unregisterKeyboardEvents();
	}

	/** Registers listener for shortcut combination. */
	private synchronized final void registerKeyboardEvents()
	{
		// The listener sees key events for the whole application, not just this dialog.
		if (awl == null)
		{
			awl = new AWTEventListener()
			{
				// One flag shared by all keys, so an action fires on a release only after a press
				// has been seen since the last action. A key pressed before registration and
				// released afterwards is therefore ignored.
				private boolean keyPressed;

				public void eventDispatched(AWTEvent e)
				{
					if (e.getID() == KeyEvent.KEY_PRESSED)
					{
						keyPressed = true;
					}
					else if (e.getID() == KeyEvent.KEY_RELEASED)
					{
						if (keyPressed)
						{
							keyPressed = false;

							CreateIOIPanel.this.onKeyboardEvent((KeyEvent)e);
						}
					}
				}
			};

			Toolkit.getDefaultToolkit().addAWTEventListener(awl, AWTEvent.KEY_EVENT_MASK);
		}
	}

	/** Handles keyboard events. */
	public void onKeyboardEvent(KeyEvent ke)
	{
		// Escape maps to Cancel and Enter to OK. Alt+1, Alt+2 and Alt+3 select the Basic, Details
		// and Extra tabs, in the order createComponents adds them.
		int keyCode = ke.getKeyCode();

		if (keyCode == KeyEvent.VK_ESCAPE)
		{
			buttonPanel.clickCancel();
		}
		else if (keyCode == KeyEvent.VK_ENTER)
		{
			// We ignore enters if we have a field in fucus on messagePanel.
			if (messagePanel.textArea.hasFocus())
				return;

			buttonPanel.clickOkay();
		}
		else if (ke.isAltDown() && keyCode == KeyEvent.VK_1)
        {
            tabbedPane.setSelectedIndex(0);
        }
		else if (ke.isAltDown() && keyCode == KeyEvent.VK_2)
        {
            tabbedPane.setSelectedIndex(1);
        }
		else if (ke.isAltDown() && keyCode == KeyEvent.VK_3)
        {
            tabbedPane.setSelectedIndex(2);
        }
	}

	/** Removes listener for shortcut combination. */
	private synchronized final void unregisterKeyboardEvents()
	{
		if (awl != null)
		{
			Toolkit.getDefaultToolkit().removeAWTEventListener(awl);
			// Cleared so a later registerKeyboardEvents installs a fresh listener.
			awl = null;
		}
	}

	////
	//
	////

	private void createComponents()
	{
		// getBasicPanel must run before DialogStatePanel is built, because it creates the
		// comboDestinationType passed in below.
		setLayout(new BorderLayout());

		tabbedPane = new JTabbedPane();
		tabbedPane.setName("TabbedPane");

		tabbedPane.addTab("Basic", null, getBasicPanel(),
		                    "Basic IOI information.");
		tabbedPane.setSelectedIndex(0);

		tabbedPane.addTab("Details", null, getDetailPanel1(),
		                    "Detailed IOI information.");

		tabbedPane.addTab("Extra", null, getDetailPanel2(),
		                    "Further IOI details.");

		dialogStatePanel = new DialogStatePanel(this, "CreateIOIPanel", 1, new Component[] {
				comboDestinationType
		});

		final JPanel panelTop = new JPanel(new BorderLayout());
		panelTop.add(dialogStatePanel, BorderLayout.NORTH);
		panelTop.add(tabbedPane, BorderLayout.CENTER);

		add(panelTop, BorderLayout.NORTH);

		add(messagePanel, BorderLayout.CENTER);

		buttonPanel = new OkCancelPanel(this);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	////
	//
	////

	private void initDestinationTypes()
	{
		// Calling this again rebuilds the destination list, for example when the destination type
		// changes.
		destinationTypeModel.replaceAll(new String[] {
			DEST_SPECIFIC
		});

		configDestinations();
	}

	private void configDestinations()
	{
		// The current destination is kept across the refill and reselected if it is still present.
		final String type = (String)comboDestinationType.getSelectedItem();

		if (DEST_SPECIFIC.equalsIgnoreCase(type))
		{
			final String selectedItem = (String)comboDestination.getSelectedItem();
			destinationModel.replaceAll(remoteTable.getFirms());
			destinationModel.addElement("PAPER");
			ComboUtilities.setSelectedString(comboDestination, selectedItem, false);
		}
	}

	////
	// Initialize.
	////

	private long getShares(BasketSymbolStatus sym, int sharesType)
	{
		// Index comes from comboSharesType: 0 gives total shares and 1 gives open shares; any
		// other index logs an error and yields 0.
		switch(sharesType)
		{
			case 0 : return sym.getTotalShares();
			case 1 : return sym.getOpenShares();

			default:
				Log.error(getClass().getName(), "getShares", "Unknown index: " + sharesType);
				return 0l;
		}
	}

	/**
	 * REPLACE copies every field from the original IOI. The other modes only default the currency,
	 * so values left from a previous opening stay.
	 */
	private void initializeFields()
	{
		if (mode == Mode.REPLACE)
		{
			initializeCombo(comboSide, originalIoi.Side);
			initializeCombo(comboIDSource, originalIoi.IDSource);
			initializeCombo(comboSecurityType, originalIoi.SecurityType);
			initializeCombo(comboIOIShares, originalIoi.IOIShares);
			initializeCombo(comboIOIQltyInd, originalIoi.IOIQltyInd);
			initializeCombo(comboIOINaturalFlag, originalIoi.IOINaturalFlag);
			initializeCombo(comboIOIQualifier, originalIoi.getIOIQualifier());
			initializeCombo(comboPutOrCall, originalIoi.PutOrCall);
			initializeCombo(comboBenchmark, originalIoi.Benchmark);
			initializeCombo(comboRoutingType, originalIoi.getRoutingType());

			// symbol
			initializeField(textSymbol.getTextField(), originalIoi.getSymbolWithSuffix());
			initializeField(textMaturityMonthYear, originalIoi.MaturityMonthYear);
			initializeField(textMaturityDay, originalIoi.MaturityDay);
			initializeField(textSecurityID, originalIoi.SecurityID);
			initializeField(textStrikePrice, originalIoi.StrikePrice);
			initializeField(textOptAttribute, originalIoi.OptAttribute);
			initializeField(textSecurityExchange, originalIoi.SecurityExchange);
			initializeField(textIssuer, originalIoi.Issuer);
			initializeField(textSecurityDesc, originalIoi.SecurityDesc);
			initializeField(textPrice, originalIoi.Price);

			initializeField(textCurrency, originalIoi.Currency);
			initializeField(textURLLink, originalIoi.URLLink);

			initializeField(textContractMultiplier, originalIoi.ContractMultiplier);
			initializeField(textCouponRate, originalIoi.CouponRate);
			initializeField(textSpreadToBenchmark, originalIoi.SpreadToBenchmark);

			initializeField(textRoutingID, originalIoi.getRoutingID());

			initializeField(messagePanel.textArea, originalIoi.Text);

			// Valid Until time.
			if (originalIoi.ValidUntilTime.length() == 0)
			{
		 		comboValidUntilTime.setSelectedIndex(0);
			}
			else
			{
		 		// Minutes from now until the original expiry. For example, with 45 minutes left
		 		// the loop passes 0 through 30 and stops at index 6 (60, "1 hour"). An expiry
		 		// already passed stops at index 0 (blank).
		 		final double ts = (Dates.getDateFromFix(originalIoi.ValidUntilTime).getTime() - new Date().getTime()) / 60000.0d;

		 		int i = 0;

		 		while (VALID_TIME_VALUES[i] < ts)
		 			i++;

		 		comboValidUntilTime.setSelectedIndex(i);
			}

			// Destination.
			final String type = DEST_SPECIFIC;

			ComboUtilities.setSelectedString(comboDestinationType, type, false);
			ComboUtilities.setSelectedString(comboDestination, originalIoi.getDestinationName(), false);
		}
		else
		{
			textCurrency.setText("USD");
		}

		// The destination can't be changed when replacing.
		comboDestination.setEnabled(mode != Mode.REPLACE);
		comboDestinationType.setEnabled(mode != Mode.REPLACE);

		// Chooses the editable symbol/side/quantity/price card, or the summary card for basket
		// mode.
		modalLayout.show(modalPane, (mode != Mode.NEW_FROM_BSS) ? singleIoiPane.getName() : bssIoiPane.getName());

		if (mode == Mode.NEW_FROM_BSS)
		{
			// One symbol shows its name; several show a count, for example "3 Symbols.". The side
			// label comes only from the first symbol.
			bssSymbolLabel.setText((symbols.length == 1) ? symbols[0].getSymbol()
			                                            : new StringBuffer().append(symbols.length).append(" Symbols.").toString());

			bssSideLabel.setText(Fields.getSideDisplay(symbols[0].getSide()));
		}
	}

	////
	//
	////

	private JPanel getDetailPanel2()
	{
		final JPanel panelContent = new JPanel();

		addLabelComponentPair(panelContent, "Currency", textCurrency = new JTextField());
		addLabelComponentPair(panelContent, "Routing ID", textRoutingID = new JTextField());
		addLabelComponentPair(panelContent, "Routing Type", comboRoutingType = new FieldsComboBox(Fields.ROUTING_TYPE));
		addLabelComponentPair(panelContent, "IOI Qualifier", comboIOIQualifier = new FieldsComboBox(Fields.IOI_QUALIFIER));
		addLabelComponentPair(panelContent, "Quality Indication", comboIOIQltyInd = new FieldsComboBox(Fields.IOI_QUALITY_INDICATION));
		addLabelComponentPair(panelContent, "Natural Flag", comboIOINaturalFlag = new FieldsComboBox(Fields.IOI_NATURAL_FLAG));
		addLabelComponentPair(panelContent, "Security ID", textSecurityID = new JTextField());
		addLabelComponentPair(panelContent, "ID Source", comboIDSource = new FieldsComboBox(Fields.ID_SOURCE));
		comboIDSource.setEditable(true);

		addLabelComponentPair(panelContent, "Security Exchange", textSecurityExchange = new JTextField());
		addLabelComponentPair(panelContent, "Security Desc", textSecurityDesc = new JTextField());
		addLabelComponentPair(panelContent, "Issuer", textIssuer = new JTextField());

		addLabelComponentPair(panelContent, "URL Link", textURLLink = new JTextField());

		// The row count must equal the 12 label/component pairs added above.
		LayoutUtilities.makeCompactGrid(panelContent,
		                                12, 2,
		                                6, 6,
		                                6, 2);

		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(panelContent, BorderLayout.NORTH);

		return panel;
	}

	private JPanel getDetailPanel1()
	{
		final JPanel panelContent = new JPanel();

		addLabelComponentPair(panelContent, "Security Type", comboSecurityType = new FieldsComboBox(Fields.IOI_SECURITY_TYPE));
		addLabelComponentPair(panelContent, "Maturity Month/Year", textMaturityMonthYear = new JTextField());
		addLabelComponentPair(panelContent, "Maturity Day", textMaturityDay = new JTextField());
		addLabelComponentPair(panelContent, "Put Or Call", comboPutOrCall = new FieldsComboBox(Fields.PUT_OR_CALL));
		addLabelComponentPair(panelContent, "Strike Price", textStrikePrice = new JTextField());
		addLabelComponentPair(panelContent, "Opt. Attribute", textOptAttribute = new JTextField());

		addLabelComponentPair(panelContent, "Contract Multiplier", textContractMultiplier = new JTextField());
		addLabelComponentPair(panelContent, "Coupon Rate", textCouponRate = new JTextField());
		addLabelComponentPair(panelContent, "Benchmark", comboBenchmark = new FieldsComboBox(Fields.IOI_BENCHMARK));
		addLabelComponentPair(panelContent, "Spread To Benchmark", textSpreadToBenchmark = new JTextField());

		// The row count must equal the 10 label/component pairs added above.
		LayoutUtilities.makeCompactGrid(panelContent,
		                                10, 2,
		                                6, 6,
		                                6, 2);

		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(panelContent, BorderLayout.NORTH);

		return panel;
	}

	/**
	 * Builds both cards side by side, so the side, quantity, symbol and price rows line up in both
	 * modes.
	 */
	private JPanel createModalPane(JPanel panelContent)
	{
		modalLayout = new CardLayout();
		modalPane = new JPanel(modalLayout);

		singleIoiPane = new JPanel();
		singleIoiPane.setName("Single IOI");

		bssIoiPane = new JPanel();
		bssIoiPane.setName("Multi IOI");

		// Side.

		comboSide = new FieldsComboBox(Fields.IOI_SIDE);
		addLabelComponentPair(singleIoiPane, "Side", comboSide);

		bssSideLabel = new JLabel("");
		// Sized like the side combo, so the basket card matches the width of the single-IOI card.
		bssSideLabel.setPreferredSize(comboSide.getPreferredSize());

		bssIoiPane.add(new JLabel("Side:"));
		bssIoiPane.add(bssSideLabel);

		// Shares.

		comboIOIShares = new FieldsComboBox(Fields.IOI_QUANTITY);
		// Editable so a quantity not among the preset choices can be typed; createIOIs parses such
		// text as an integer.
		comboIOIShares.setEditable(true);

		addLabelComponentPair(singleIoiPane, "Quantity", comboIOIShares);

		comboSharesType = new JComboBox(SHARES_DISPLAY);
		addLabelComponentPair(bssIoiPane, "Quantity", comboSharesType);
		comboSharesType.setName("Quantity Type");

		// Symbol.

		textSymbol = new SymbolField();
		addLabelComponentPair(singleIoiPane, "Symbol", textSymbol);

		bssSymbolLabel = new JLabel("");
		bssSymbolLabel.setPreferredSize(comboSide.getPreferredSize());

		bssIoiPane.add(new JLabel("Symbol:"));
		bssIoiPane.add(bssSymbolLabel);

		// Price.

		addLabelComponentPair(singleIoiPane, "Price", textPrice = new JTextField());
		addLabelComponentPair(bssIoiPane, "Price", comboPriceType = new FieldsComboBox(Fields.PRICE_TYPE));
		comboPriceType.setName("Price Type");

		// Both cards are laid out as 4 rows of 2 columns, matching the four pairs added to each.
		LayoutUtilities.makeCompactGrid(singleIoiPane, panelContent,
		                                4, 2,
		                                6, 6,
		                                6, 2);

		LayoutUtilities.makeCompactGrid(bssIoiPane, panelContent,
			                            4, 2,
			                            6, 6,
			                            6, 2);

		modalPane.add(singleIoiPane, singleIoiPane.getName());
		modalPane.add(bssIoiPane, bssIoiPane.getName());

		return modalPane;
	}

	////
	//
	////

	private JPanel getBasicPanel()
	{
		final JPanel panelContent = new JPanel();

		// Valid until time.
		comboValidUntilTime = new JComboBox(VALID_TIME_DISPLAY);
		addLabelComponentPair(panelContent, "Valid Until Time", comboValidUntilTime);

		// Destination.
		comboDestinationType = new JComboBox(destinationTypeModel);
		comboDestinationType.setName("Dest Type");
		// Selecting a destination type reloads the type and destination lists through
		// actionPerformed.
		comboDestinationType.addActionListener(this);

		comboDestination = new JComboBox(destinationModel);
		comboDestination.setName("Dest");

		final JPanel panelRoute = new JPanel();
		panelRoute.setLayout(new BoxLayout(panelRoute, BoxLayout.X_AXIS));
		panelRoute.add(comboDestinationType);
		panelRoute.add(comboDestination);

		addLabelComponentPair(panelContent, "Routing To", panelRoute);

		// The row count must equal the 2 pairs added above.
		LayoutUtilities.makeCompactGrid(panelContent,
		                                2, 2,
		                                6, 0,
		                                6, 2);

		// Add the multi/single panel.
		final JPanel modalPane = createModalPane(panelContent);

		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(modalPane, BorderLayout.NORTH);
		panel.add(panelContent, BorderLayout.CENTER);

		final JPanel top = new JPanel(new BorderLayout());
		top.add(panel, BorderLayout.NORTH);

		return top;
	}

	////
	// Events.
	////

	public void actionPerformed(ActionEvent e)
	{
		final Object src = e.getSource();

		// Cancel clears the form; OK leaves closing to sendIOI, which closes only after a
		// successful send.
		if (src == buttonPanel.cancel)
		{
			closeDialog(CLEAR_DATA);
		}
		else if (src == buttonPanel.okay)
		{
			sendIOI();
		}
		else if (src == comboDestinationType)
		{
			initDestinationTypes();
		}
	}

	////
	// Sending.
	////

	private boolean confirm(IOI[] iois)
	{
		// With confirmation turned off in the GUI settings, every send goes ahead without a
		// prompt.
		if (!GuiConfigManager.getInstance().getConfig().isAskForConfirmation())
			return true;

		final StringBuffer sb = new StringBuffer();

		if (iois.length == 1)
		{
			final IOI ioi = iois[0];

			if (ioi.isReplace())		sb.append("Replacing IOI: ").append(ioi.IOIRefID);
			else if (ioi.isCancel())	sb.append("Canceling IOI: ").append(ioi.IOIRefID);
			else						sb.append("Releasing new IOI.");

			sb.append("\n").append(Fields.getSideDisplay(ioi.Side));
			sb.append(" ").append(Fields.getIoiQuantityDisplay(ioi.IOIShares));
			sb.append(" of '").append(ioi.getSymbolWithSuffix()).append("'");

			final String maturity = MessageUtilities.getMaturity(ioi.MaturityMonthYear, ioi.MaturityDay);
			if (maturity.length() > 0)
				sb.append("\nMaturity: ").append(maturity);
		}
		else
		{
			// Several IOIs are summarised only by count.
			sb.append("Releasing ").append(iois.length).append(" IOIs.");
		}

		// Destination.
		sb.append("\nTarget: ").append(iois[0].TargetCompID);

		final int ret = JOptionPane.showConfirmDialog(this,
		                                              sb.toString(),
		                                              "Send Indication?",
		                                              JOptionPane.OK_CANCEL_OPTION);

		return ret == JOptionPane.OK_OPTION;
	}

	/**
	 * Returns true only when the user confirmed and every send call returned without throwing. If
	 * one throws, the IOIs before it have already gone out, and false keeps the dialog open.
	 */
	private boolean send(IOI[] iois)
	{
		try
		{
			if (!confirm(iois))
				return false;

			WindowLogger.log(this);

			for (int i=0; i<iois.length; i++)
				iois[i].send(zconn);

			return true;
		}
		catch (Exception ex)
		{
			Log.error(getClass().getName(), "send", ex);
			ErrorMessages.showErrorMessage("Failed to send Indication. See log for details.");
			return false;
		}
	}

	private void cancelIOI(IOI ioi)
		throws Throwable
	{
		// Returns silently when the target is not connected; the connection check is given this
		// panel as its parent.
		if (!zconn.checkTargetConnected(ioi.TargetCompID, false, this))
			return;

		send(new IOI[] { IOI.createCancel(ioi) });
	}

	private void sendIOI()
	{
		// Replace checks the original IOI's target, while new IOIs check the destination chosen in
		// the combo.
		if (mode == Mode.REPLACE)
		{
			// Connected to original destination for replacing.
			if (!zconn.checkTargetConnected(originalIoi.TargetCompID, false, this))
				return;
		}
		else
		{
			// Connected to new destination for creating.
			final String dest = (String)comboDestination.getSelectedItem();

			if (!zconn.checkDestinationConnected(dest, false, this))
				return;
		}

		final IOI[] iois = createIOIs();
		// An empty result means createIOIs already reported the problem to the user.
		if (iois.length == 0)
			return;

		for (int i=0; i<iois.length; i++)
		{
			// One invalid symbol stops the whole batch before anything is sent.
			if (!SecurityMaster.checkValidSymbol(iois[i], dialog.getParent()))
				return;
		}

		if (send(iois))
			closeDialog(RETAIN_DATA);
	}

	/**
	 * Builds one template IOI from the shared fields. In basket mode it copies that template once
	 * per symbol. On any failure it reports the error and returns an empty array.
	 */
	private IOI[] createIOIs()
	{
		resetLabelColors();

		try
		{
			String symbol = "";
			String side = "";
			String shares = "";

			// NaN stays only in basket mode, where each copy's price is set per symbol instead.
			double price = Double.NaN;

			// The single-IOI fields are not used when sending multiple IOIs.
			if (mode != Mode.NEW_FROM_BSS)
			{
				// Validate the field.
				ensureFieldsFilled(new Component[] {
					textSymbol,
					comboIOIShares
				}, null);

				symbol = Fields.formatTicker(getTrimmedField(textSymbol.getTextField()));
				side = comboSide.getSelectedValue();
				shares = comboIOIShares.getSelectedValue();

				// An empty mapped value means the user typed a quantity rather than picking a
				// preset, so the typed text is read as an integer.
				if (shares.length() == 0)
				{
					final Integer share = getIntegerValue(comboIOIShares, (String)comboIOIShares.getSelectedItem());
					if (share != null)
						shares = share.toString();
				}

				price = getDoubleFieldForMessage(textPrice);
			}

			// Required fields for futures and options.
			final String secType = comboSecurityType.getSelectedValue();

			// Futures need a maturity month/year; options also need put/call and a strike price.
			if ("FUT".equals(secType))
			{
				ensureFieldsFilled(new Component[] {
			    	textMaturityMonthYear
				}, "for Futures");
			}
			else if ("OPT".equals(secType))
			{
				ensureFieldsFilled(new Component[] {
				    textMaturityMonthYear,
				    comboPutOrCall,
				    textStrikePrice
				}, "for Options");
			}

			final String maturityMonthYear = getDateField(textMaturityMonthYear,
			                                              "yyyyMM",
			                                              true);

			final String maturityDay = getDateField(textMaturityDay, "dd", false);

			final double strikePrice = getDoubleFieldForMessage(textStrikePrice);

			final double couponRate = getDoubleFieldForMessage(textCouponRate);

			final double contractMultiplier = getDoubleFieldForMessage(textContractMultiplier);

			final double spreadToBenchmark = getDoubleFieldForMessage(textSpreadToBenchmark);

			final int putOrCall = getIntegerValueForMessage(comboPutOrCall, comboPutOrCall.getSelectedValue());

			////
			//
			////

			String idSource = comboIDSource.getSelectedValue();

			// ID source uses the same fallback as quantity: typed text is read as an integer when
			// no preset matches.
			if (idSource.length() == 0)
			{
				final Integer source = getIntegerValue(comboIDSource, (String)comboIDSource.getSelectedItem());
				if (source != null)
					idSource = source.toString();
			}

			IOI ioi;

			final String dest = (String)comboDestination.getSelectedItem();

			// A replace is based on the original IOI and then takes symbol, side and quantity from
			// the form. A new IOI takes them, with the destination, at creation.
			if (mode != Mode.REPLACE)
				// New IOI.
				ioi = IOI.createIndication(symbol, side, shares, dest);
			else
				// Replace.
				ioi = IOI.createReplace(originalIoi);

			if (mode == Mode.REPLACE)
			{
				ioi.setSymbolWithSuffix(symbol);
				ioi.IOIShares = shares;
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

			// Valid until time.
			String validUntilTime = "";

			// Index 0 leaves the expiry empty. Otherwise it is now plus the listed minutes, for
			// example index 11 gives now plus 1440 minutes, in FIX time format.
			if (comboValidUntilTime.getSelectedIndex() > 0)
			{
				final int ts = VALID_TIME_VALUES[comboValidUntilTime.getSelectedIndex()];

				final Calendar c = Calendar.getInstance();
				c.add(Calendar.MINUTE, ts);

				validUntilTime = Dates.getFixFromDate(c.getTime());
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

			ioi.SecurityType = secType;
			ioi.IOIQltyInd = comboIOIQltyInd.getSelectedValue();
			ioi.IOINaturalFlag = comboIOINaturalFlag.getSelectedValue();
			ioi.Benchmark = comboBenchmark.getSelectedValue();

			// These are always one-element arrays, even when the field is blank.
			ioi.setRoutingID(new String[] { getTrimmedField(textRoutingID) });
			ioi.setRoutingType(new String[] { comboRoutingType.getSelectedValue() });
			ioi.setIOIQualifier(new String[] { comboIOIQualifier.getSelectedValue() });

			// Multi IOI.
			if (mode == Mode.NEW_FROM_BSS)
			{
				final ArrayList list = new ArrayList();

				// A non-numeric price type ends up in the generic failure branch below.
				final int priceType = Integer.valueOf(comboPriceType.getSelectedValue());

				for (int i=0; i<symbols.length; i++)
				{
					final BasketSymbolStatus sym = symbols[i];

					// Each copy gets its own IOI ID from the trade store, plus its symbol, side
					// ("1" for buy, otherwise "2"), share count by the chosen quantity type, and
					// price by the chosen price type.
					final IOI newIoi = (IOI)ioi.copy();

					newIoi.IOIID = zconn.getTradeStore().getUniqueId(ioi.getType());
					newIoi.setSymbolWithSuffix(sym.getSymbol());

					newIoi.Side = sym.isBuySide() ? "1" : "2";
					newIoi.IOIShares = Long.toString(getShares(sym, comboSharesType.getSelectedIndex()));
					newIoi.Price = OrderPrices.getFormattedPrice(sym, priceType);

					list.add(newIoi);
				}

				return (IOI[])list.toArray(new IOI[list.size()]);
			}

			return new IOI[] { ioi };
		}
		catch(IllegalStateException e)
		{
			ErrorMessages.showErrorMessage(e);
		}
		catch(Throwable e)
		{
			Log.error(getClass().getName(), "createIOI", e);
			ErrorMessages.showErrorMessage("Failed to create Indication. See log for details.");
		}

		return new IOI[] { };
	}

	////
	//
	////

	private static class Mode
	{
		/**
		 * Identity constants compared with ==; any other field value can never be selected.
		 */
		public static final Mode NEW_SINGLE		= new Mode();
		public static final Mode NEW_FROM_BSS	= new Mode();
		public static final Mode CANCEL			= new Mode();
		public static final Mode REPLACE		= new Mode();
	}
}
