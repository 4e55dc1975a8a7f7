package com.brirador.neuron.gui.orderentry;

import com.brirador.base.Basket;
import com.brirador.base.OrderData;
import com.brirador.base.Wave;
import com.brirador.base.WaveData;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.FormPanel;
import com.brirador.neuron.gui.WindowLogger;
import com.brirador.neuron.gui.components.BasketComboBox;
import com.brirador.neuron.gui.components.CustAccStratFields;
import com.brirador.neuron.gui.components.ExecInstPanel;
import com.brirador.neuron.gui.components.MessageTextPanel;
import com.brirador.neuron.gui.components.UdfPanel;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.neuron.orders.CancelingOrders;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.neuron.orders.SingleOrder;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.level2.utils.Level2QuoteUtilities;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.StateButton;
import com.brirador.utils.gui.dialog.DialogStatePanel;
import com.brirador.utils.gui.spinners.DoubleSpinner;
import com.brirador.utils.gui.spinners.LongSpinner;
import com.brirador.utils.gui.spinners.SpinnerUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class displays the order entry forms and sends the order. Order panes
 * hold the fields specific to equities, futures and options.
 */
public class OrderEntryFrame extends FormPanel implements ActionListener, ChangeListener {

	OrderEntryBlotter blotter;

	private ComponentSettings settings;

	private JPanel contentPane;

	/** contentPane with extra Level 2 elements, used when not in level2 mode */
	private JPanel modPanel;

	/**
	 * Created in the constructor only when level2Active is false. Otherwise it stays null.
	 */
	Level2OrderFrame l2Frame;

	/**
	 * If this true, then order panel will be inside a larger level2entry panel.
	 */
	boolean level2Active = false;

	// Basket variables
	private BasketComboBox basketCombo = new BasketComboBox(true);
	private CustAccStratFields custAccStrat = new CustAccStratFields(true);
	private JButton newBasketButton;
	private LongSpinner targetQuantitySpinner;
	private FieldsComboBox exDestCombo;
	private FieldsComboBox rule80ACombo;
	private DoubleSpinner commissionSpinner;
	private FieldsComboBox commissionTypeCombo;
	private JComboBox billingTypeCombo;

	// Order panel variables
	private OrderPane activeOrderPane;
	private Map orderPanels = new HashMap();
	private UdfPanel udfPanel;
	private static final String UNSOLICITED_LABEL = "Unsolicited";
	private MessageTextPanel messagePanel = new MessageTextPanel();
	private ExecInstPanel execInst = new ExecInstPanel();
	private JTabbedPane tabbedPane;
	private static final String EQUITIES_LABEL = "Equities";
	private static final String FUTURES_LABEL = "Futures";
	private static final String OPTIONS_LABEL = "Options";

	// Button panel variables
	private StateButton buyButton, sellButton, sellShortButton;
	private JButton cancelLastButton, cancelSymbolButton;
	private DialogStatePanel dialogStatePanel;

	// member vars related to order tasks
	private String watchedSymbol = "";
	private NumberFormat priceFormatter = new DecimalFormat("#,##0.00");
	private OrderEntryCancelations cancelations;
	private Basket basket = null;
	private ZOrder orderJustSent = null;

	/**
	 * In level2 mode this returns the bare form. Otherwise it returns modPanel, which wraps the
	 * form with the modification and summary panes. modPanel stays null if building it threw,
	 * because that exception is only printed.
	 */
	public JPanel getPanel() {
		if (level2Active)
			return contentPane;
		return modPanel;
	}

	public Level2OrderFrame getLevel2Frame() {
		return l2Frame;
	}

	public OrderEntryFrame(OrderEntryBlotter blotter) {
		this.blotter = blotter;
		this.settings = blotter.settings;
		this.setName(this.getClass().getName());

		// Decided once at construction from the quote adapter and never re-evaluated.
		if (QuoteManager.getInstance().getQuoteAdapter().hasLevel2Data()) {
			level2Active = true;
		}

		// content pane are its own encapsulated grouping of orderEntryForms, we
		// need a container for the
		// addition of additional L2 forms in the case of modPanel.
		contentPane = new JPanel(new BorderLayout()); // DO NOT EVER SET
														// SPECIFIC SIZES ON
														// ORDERENTRY!!!
		createComponents();
		// createComponents must run before these calls, because the basket and advanced panes add
		// the spinners and combos it creates. The button pane must come after the tabbed pane: it
		// collects restore components from orderPanels and reads udfPanel.table, and both are
		// filled while the tabs are built.
		contentPane.add(createBasketPane(), BorderLayout.NORTH);
		contentPane.add(createTabbedPane(), BorderLayout.CENTER);
		contentPane.add(createButtonPane(), BorderLayout.SOUTH);

		// A failure here is printed and construction carries on, leaving l2Frame and modPanel
		// possibly incomplete.
		try {
			if (!level2Active) {
				l2Frame = new Level2OrderFrame(blotter, 0);
				l2Frame.createComponents();
				modPanel = new JPanel(new BorderLayout());
				Box vbox = Box.createVerticalBox();

				modPanel.add(contentPane);
				vbox.add(l2Frame.createModificationPane());
				vbox.add(l2Frame.createSummaryPanel());

				modPanel.add(vbox, BorderLayout.NORTH);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Reselects the current entry so the combo's action event reaches actionPerformed. That
		// syncs basket, customer fields and button states with the starting selection.
		initializeFields();
	}

	void restorDefaultProfile() {
		dialogStatePanel.restoreDefault();
	}

	// Buttons/combos that make up basket panel
	private void createComponents() {
		newBasketButton = settings.createButton("new_basket");
		newBasketButton.addActionListener(this);
		targetQuantitySpinner = SpinnerUtilities.createVolumeSpinner(settings, "target_quantity");
		targetQuantitySpinner.addChangeListener(this);
		commissionSpinner = SpinnerUtilities.createPriceSpinner(settings, "commission");
		billingTypeCombo = new JComboBox(Fields.BILLINGTYPE);
		billingTypeCombo.setSelectedIndex(1);
		commissionTypeCombo = new FieldsComboBox(settings, "commtype", Fields.COMMTYPE);
		exDestCombo = new FieldsComboBox(settings, "exdest", Fields.EXDESTINATION);
		// A blank first entry, selected by default, leaves the exchange destination unset unless
		// one is chosen.
		exDestCombo.insertItemAt("", 0);
		exDestCombo.setSelectedIndex(0);
		rule80ACombo = new FieldsComboBox(settings, "rule80a", Fields.RULE80A, "P");
	}

	private JPanel createBasketPane() {
		JPanel panel = new JPanel();

		custAccStrat.resetFields(basketCombo.getSelectedBasket());
		basketCombo.combo.addActionListener(this);

		addLabelComponentPair(panel, basketCombo.label, basketCombo.combo);
		panel.add(newBasketButton);
		addLabelComponentPair(panel, "Target", targetQuantitySpinner);
		addLabelComponentPair(panel, custAccStrat.customerLabel, custAccStrat.customerComboBox);
		addLabelComponentPair(panel, custAccStrat.accountLabel, custAccStrat.accountComboBox);
		addLabelComponentPair(panel, custAccStrat.strategyLabel, custAccStrat.strategyField);

		LayoutUtilities.shrinkHeights(new JComponent[] { newBasketButton }, targetQuantitySpinner);
		// One row of 11 cells: five label/component pairs plus the new-basket button. Adding a
		// field to this panel means changing the column count.
		LayoutUtilities.makeCompactGrid(panel, 1, 11, 6, 6);
		LayoutUtilities.addTitledBorder(panel, "Basket");
		return panel;
	}

	// Itterator for all order panels
	private Iterator getOrderPanels() {
		return orderPanels.values().iterator();
	}

	/** Determine and store the currently visible tab index. */
	private void getSelectedOrderPane() {
		// Shares the orderPanels lock with sendOrder, so the active pane isn't swapped while an
		// order is being copied from it.
		synchronized (orderPanels) {
			// Tab titles must match the map keys. The "Advanced" tab has no pane, so selecting it
			// keeps the previously active pane.
			String selectedTitle = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
			OrderPane orderPane = (OrderPane) orderPanels.get(selectedTitle);
			if (orderPane != null)
				activeOrderPane = orderPane;
		}
	}

	// Create stocks tab panel
	private JPanel createEquitiesPane() {

		OrderPane selecOrderPane = new EquitiesPane(this);
		// Equities is the first tab, so it is also the initial active pane.
		activeOrderPane = selecOrderPane;

		orderPanels.put(EQUITIES_LABEL, selecOrderPane);
		return selecOrderPane.createPanel();
	}

	// Create futures tab panel
	private JPanel createFuturesPane() {
		OrderPane selecOrderPane = new FuturesPane(this);
		orderPanels.put(FUTURES_LABEL, selecOrderPane);
		return selecOrderPane.createPanel();
	}

	// Create options tab panel
	private JPanel createOptionsPane() {
		OrderPane selecOrderPane = new OptionsPane(this);
		orderPanels.put(OPTIONS_LABEL, selecOrderPane);
		return selecOrderPane.createPanel();
	}

	// Create left inner panel of advanced tab
	private JComponent createAdditionalPane() {
		// Create the panel that will contain the commission and other order
		// fields
		udfPanel = new UdfPanel();

		udfPanel.newRow("Commission", commissionSpinner);
		udfPanel.newRow("Comm. Type", commissionTypeCombo);
		udfPanel.newRow("Billing Type", billingTypeCombo);
		// copyGUIFieldsIntoBasketBean reads this row back through the same UNSOLICITED_LABEL.
		udfPanel.newRow(UNSOLICITED_LABEL, new Boolean(false));
		udfPanel.newRow("Ex Destination", exDestCombo);
		udfPanel.newRow("Rule 80A", rule80ACombo);

		return udfPanel;
	}

	// Create optional advanced tab panel
	private JPanel createAdvancedPane() {
		JPanel tabPanel = new JPanel(new GridLayout(1, 4, 5, 0));
		tabPanel.add(createAdditionalPane());
		tabPanel.add(execInst);
		tabPanel.add(messagePanel);
		return tabPanel;
	}

	// create tabbed pane for use in orderEntry page
	private JTabbedPane createTabbedPane() {
		tabbedPane = new JTabbedPane(SwingConstants.TOP);

		tabbedPane.setName("TabbedPane");

		// TODO: Be smarter about choosing tab based on last position opened or
		// order created.
		tabbedPane.addTab(EQUITIES_LABEL, null, createEquitiesPane(), "Send an equities order.");

		tabbedPane.addTab(FUTURES_LABEL, null, createFuturesPane(), "Send a futures order.");

		tabbedPane.addTab(OPTIONS_LABEL, null, createOptionsPane(), "Send an options order.");

		tabbedPane.addTab("Advanced", null, createAdvancedPane(), "Extra order information.");

		tabbedPane.addChangeListener(this);
		return tabbedPane;
	}

	// Create buttons/combos that make up bottom buttons pane.
	private JPanel createButtonPane() {
		// Inner panel to hold cancel buttons and settings

		JPanel buttonPane = new JPanel();

		// The Object values are what getState returns, and sendOrder copies them unchanged into
		// the order's Side field.
		buyButton = new StateButton(settings, "buy_states", new String[] { "buy", "buy_minus" }, new Object[] { "1",
				"3" }, true, Color.GREEN);
		sellButton = new StateButton(settings, "sell_states", new String[] { "sell", "sell_plus" }, new Object[] { "2",
				"4" }, true, Color.RED);
		sellShortButton = new StateButton(settings, "sell_short_states", new String[] { "sell_short",
				"sell_short_exempt" }, new Object[] { "5", "6" }, true, Color.RED);
		LayoutUtilities.normalizeWidths(new JComponent[] { buyButton, sellButton, sellShortButton });

		cancelLastButton = settings.createButton("cancel_last");
		cancelSymbolButton = settings.createButton("cancel_symbol");

		cancelations = new OrderEntryCancelations(cancelLastButton);

		buttonPane.add(buyButton);
		buttonPane.add(sellButton);
		buttonPane.add(sellShortButton);

		buyButton.addActionListener(this);
		sellButton.addActionListener(this);
		sellShortButton.addActionListener(this);
		cancelLastButton.addActionListener(this);
		cancelSymbolButton.addActionListener(this);

		// Components whose state the DialogStatePanel saves and restores as profiles. The UDF
		// table is passed separately.
		List comps = new ArrayList();

		Iterator orderPanels = getOrderPanels();
		while (orderPanels.hasNext()) {
			OrderPane pane = (OrderPane) orderPanels.next();
			comps.addAll(pane.getRestoreWithListeners());
		}

		comps.addAll(Arrays.asList(new Component[] { custAccStrat.customerComboBox, basketCombo.combo }));
		dialogStatePanel = new DialogStatePanel(contentPane, "OrderEntry", SwingConstants.VERTICAL,
				(Component[]) comps.toArray(new Component[comps.size()]), new Component[] { udfPanel.table });

		// Panel for saving and restoring form state profiles.
		buttonPane.add(dialogStatePanel);

		buttonPane.add(cancelLastButton);
		buttonPane.add(cancelSymbolButton);

		return buttonPane;
	}

	/**
	 * Sets the form fields of all order panels from a level 2 quote summary.
	 * 
	 * @param q
	 *            Level2QuoteUtilities.QuoteSummary
	 */
	void setFromLevel2(Level2QuoteUtilities.QuoteSummary q) {
		Iterator iter = getOrderPanels();
		while (iter.hasNext()) {
			OrderPane pane = (OrderPane) iter.next();
			pane.setFromLevel2(q);
		}
	}

	// Sets basket combo box to newly selected basket
	void setBasket(Basket basket) {
		basketCombo.setSelectedBasket(basket);
	}

	// Sets quote text from quote in all order panels.
	public void onQuoteEvent(Quote quote) {
		// Only quotes for the watched symbol update the panes. Prices use grouping and two
		// decimals, for example 1234.5 shows as "1,234.50".
		if (watchedSymbol.equals(quote.getSymbol())) {
			String last = priceFormatter.format(quote.getLast());
			String bid = priceFormatter.format(quote.getBid());
			String ask = priceFormatter.format(quote.getAsk());
			Iterator iter = getOrderPanels();
			while (iter.hasNext()) {
				OrderPane pane = (OrderPane) iter.next();
				pane.setQuoteText(last, bid, ask);
			}
		}
	}

	void setSymbol(String symbol) {
		Iterator iter = getOrderPanels();
		while (iter.hasNext()) {
			OrderPane pane = (OrderPane) iter.next();
			pane.setSymbol(symbol);
		}

		// Panes get the symbol on every call, but the cancel button and tick size change only when
		// the symbol actually differs.
		if (watchedSymbol.equals(symbol))
			return;

		watchedSymbol = symbol;
		enableCancelSymbolButton();

		// The tick size is divided by 100, so 5 becomes 0.05. A zero or negative size leaves the
		// panes' ticks unchanged.
		int tickSize = QuoteProvider.getQuote(symbol).getTickSize();
		if (tickSize > 0) {
			Double tick = new Double(tickSize / 100d);
			Iterator iter2 = getOrderPanels();
			while (iter2.hasNext()) {
				OrderPane pane = (OrderPane) iter2.next();
				pane.tickSizeChanged(tick);
			}
		}
	}

	// *********************************************************************
	// Processes external events to copy order into order entry form
	// *********************************************************************

	/**
	 * Copies the given order and wave data into every order panel, along with
	 * the order's user defined fields.
	 */
	void setFields(OrderData od, WaveData waveData) {
		Iterator iter = getOrderPanels();
		while (iter.hasNext()) {
			OrderPane pane = (OrderPane) iter.next();
			pane.setFields(od, waveData);
		}
		udfPanel.setUdfs(od.getUserDefinedFields());
	}

	// *********************************************************************
	// Process order into beans which are then sent out
	// *********************************************************************

	// Both copy method are used to copy fields from the GUI into the bean and
	// then sent out by the SingleOrder object
	private void copyGUIFieldsIntoBasketBean(BasketBean basketBean, ZOrder newOrder) {

		// Basket section
		basketBean.setBasketID(basketCombo.getSelectedID());
		basketBean.setCustomer(custAccStrat.getSelectedCustomer());
		basketBean.setAccount(custAccStrat.getSelectedAccount());
		basketBean.setStrategy(custAccStrat.getSelectedStrategy());
		long bq = targetQuantitySpinner.getLongValue();
		// The basket quantity is never below the order quantity. For example, a target of 100 with
		// an order of 250 gives 250.
		bq = (bq > newOrder.getOrderQty() ? bq : newOrder.getOrderQty());
		basketBean.setBasketQuantity(bq);

		// Advanced section
		basketBean.setCommission(Double.toString(commissionSpinner.getDoubleValue()));
		basketBean.setCommissionType(commissionTypeCombo.getSelectedValue());
		basketBean.setBillingType((String) billingTypeCombo.getSelectedItem());
		// Agency is true only when the Rule 80A value is exactly "A".
		basketBean.setAgency(rule80ACombo.getSelectedValue().equals("A"));
		basketBean.setUnsolicited(udfPanel.getBoolean(UNSOLICITED_LABEL));
	}

	private void copyGUIFieldsIntoOrderBean(OrderBean orderBean, String side) {
		ZOrder qOrder = orderBean.getOrder();

		qOrder.Account = custAccStrat.getSelectedAccount();

		// sets the text for the order from the Message window
		qOrder.Text = messagePanel.getText();

		qOrder.Side = side;

		// adds the commission and UDF information into qOrder
		udfPanel.copyUdfsIntoMessage(qOrder);

		// sets the ExecInst field
		execInst.setExecInst(qOrder);

		// sets ex destination and rule80a
		qOrder.ExDestination = exDestCombo.getSelectedValue();
		qOrder.Rule80A = rule80ACombo.getSelectedValue();
	}

	private void sendOrder(String side) {

		// Reads Swing components directly, so it is rejected off the event dispatch thread.
		if (!EventQueue.isDispatchThread())
			throw new RuntimeException("This method must be invoked on event dispatch thread.");

		// clean error flags from form
		resetLabelColors();

		// An IllegalStateException is shown as a plain message. Any other exception is logged and
		// reported as a failed create.
		try {
			// Set all values stored in the GUI to be placed on the Order or the
			// Basket.

			// copy gui fields into orderBean
			synchronized (orderPanels) {
				// Check order fields across each panel to make sure their
				// values have been supplied.
				ArrayList orderFields = activeOrderPane.getOrderFieldsToCheck();
				// Customer, account and strategy are required along with the active pane's own
				// fields.
				orderFields.add(custAccStrat.customerComboBox);
				orderFields.add(custAccStrat.accountComboBox);
				orderFields.add(custAccStrat.strategyField);
				Component comps[] = (Component[]) orderFields.toArray(new Component[orderFields.size()]);
				ensureFieldsFilled(comps, null);

				OrderBean orderBean = new OrderBean();
				// The frame's general fields are copied first and the pane's second, so any field
				// both set ends with the pane's value.
				copyGUIFieldsIntoOrderBean(orderBean, side);
				activeOrderPane.copyGUIFieldsIntoOrderBean(orderBean);

				// copy gui fields into basketBean
				BasketBean basketBean = new BasketBean();
				// Built after the order bean because the basket quantity depends on the order
				// quantity.
				copyGUIFieldsIntoBasketBean(basketBean, orderBean.getOrder());

				sendOutOrder(orderBean, basketBean);
			}
		} catch (IllegalStateException e) {
			ErrorMessages.showErrorMessage(e);
		} catch (Exception e) {
			ErrorMessages.logAndDisplayException(e, "Failed to create order.");
		}
	}

	/**
	 * When called on the event dispatch thread, this starts a new thread that does the send off
	 * that thread and then returns. Each click gets its own thread, so two quick sends have no
	 * guaranteed order.
	 */
	final void sendOutOrder(final OrderBean orderBean, final BasketBean basketBean) {
		// Send from a separate thread so the event dispatch thread isn't
		// blocked while the order goes out.
		if (EventQueue.isDispatchThread()) {
			final Basket selectedBasket = basketCombo.getSelectedBasket();
			new Thread() {
				public void run() {
					sendOutOrder(orderBean, basketBean, selectedBasket);
				}
			}.start();
			return;
		}

		sendOutOrder(orderBean, basketBean, basketCombo.getSelectedBasket());
	}

	private void sendOutOrder(final OrderBean orderBean, final BasketBean basketBean, Basket selectedBasket) {
		try {
			// now build and send the order
			SingleOrder order = new SingleOrder(orderBean, basketBean, selectedBasket);
			Wave wave = order.send();
			// A null wave means nothing went out. Errors are shown if any exist, and nothing is
			// stored for "cancel last".
			if (wave == null) {
				if (order.getErrors() != null)
					ErrorMessages.displayErrors("Invalid Order", order.getErrors());
				return;
			}

			if (blotter.level2Frame != null)
				blotter.level2Frame.setTicket(wave);

			// Only waves that were actually sent become candidates for "cancel last".
			cancelations.storeWaveSent(wave);

			updateSummaryPanel(orderBean.getOrder());

			// Posted back to the event dispatch thread because this code runs on the worker
			// thread.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					WindowLogger.log(OrderEntryFrame.this);
				}
			});

			// Customer, account and strategy are saved only after a successful send.
			custAccStrat.saveToDatabase();

		} catch (Throwable t) {
			ErrorMessages.logAndDisplayException(t, "Failed to send order.");
		}
	}

	// Enables only the given order button, or all of them if none is given.
	private void enableOrderButtons(JButton justSent) {
		// Passing null enables all three buttons.
		buyButton.setEnabled(justSent == null || this.buyButton == justSent);
		sellButton.setEnabled(justSent == null || this.sellButton == justSent);
		sellShortButton.setEnabled(justSent == null || this.sellShortButton == justSent);
	}

	// Enables only the order button matching the selected basket's side.
	private void enableOrderButtons(Basket basket) {
		// With no basket or an index basket, any side may be sent. Otherwise only the button for
		// the basket's own side stays enabled.
		if (basket == null || basket.isIndex())
			enableOrderButtons((JButton) null);
		else if (basket.isBuySide())
			enableOrderButtons(buyButton);
		else if (Fields.isSellShort(basket.getSide()))
			enableOrderButtons(sellShortButton);
		else
			enableOrderButtons(sellButton);
	}

	void orderQuantityChanged(long orderQuantity) {
		// only update the spinner if the qty has actually changed

		if (targetQuantitySpinner.getLongValue() != orderQuantity) {
			targetQuantitySpinner.setValue(orderQuantity, false);
		}
	}

	// Cancelling by symbol needs both a basket and a symbol
	private void enableCancelSymbolButton() {
		cancelSymbolButton.setEnabled(basket != null && watchedSymbol.length() > 0);
	}

	void symbolChangedFromCombo(String newSymbol) {
		blotter.setSymbol(newSymbol);
	}

	private void basketSelectionChanged() {
		basket = basketCombo.getSelectedBasket();
		custAccStrat.setSelected(basket);

		// customer/account/strategy are only editable for a new basket
		custAccStrat.setEnabled(basket == null);

		enableCancelSymbolButton();
		enableOrderButtons(basket);
	}

	private void initializeFields() {
		basketCombo.combo.setSelectedIndex(basketCombo.combo.getSelectedIndex());
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		if (source == newBasketButton) {
			basketCombo.setSelectedBasket(null);
		} else if (source == basketCombo.combo) {
			basketSelectionChanged();
		} else if (source == buyButton) {
			// Returns early so the summary isn't reset here. A successful send refreshes it with
			// the sent order instead.
			sendOrder((String) buyButton.getState());
			return;
		} else if (source == sellButton) {
			sendOrder((String) sellButton.getState());
			return;
		} else if (source == sellShortButton) {
			sendOrder((String) sellShortButton.getState());
			return;
		} else if (source == cancelSymbolButton) {
			CancelingOrders.promptCancelOrders(basket, new String[] { watchedSymbol });
			return;
		} else if (source == cancelLastButton) {
			cancelations.cancelLastWave();
			return;
		}

		updateSummaryPanel(null);
	}

	public void stateChanged(ChangeEvent event) {
		Object source = event.getSource();

		if (source == tabbedPane) {
			getSelectedOrderPane();
		} else if (source == targetQuantitySpinner) {
		}

		updateSummaryPanel(null);

	}

	/**
	 * Call from pane to trigger summary to be refreshed.
	 */
	void updateSummaryPanel(ZOrder orderSent) {
		// Holds the sent order only until the next setSummaryText call, which clears it, so the
		// "Sent" text appears once.
		orderJustSent = orderSent;
		blotter.updateSummaryPanel();
	}

	/**
	 * Called by blotter to refresh summary text.
	 */
	void setSummaryText(JLabel summary) {
		synchronized (summary) {
			StringBuffer buf = new StringBuffer();
			buf.append(activeOrderPane.getOrderTypeName() + ".   ");
			if (orderJustSent != null) {
				buf.append("Sent " + Fields.getSideDisplay(orderJustSent.Side));
			} else if (basket != null) {
				buf.append("Adding to basket " + basket.getID());
			} else {
				String basketId = basketCombo.getSelectedID();
				buf.append(basketId.length() > 0 ? "Creating basket " + basketId : "New order");
			}

			// The basket is passed only when no order was just sent.
			activeOrderPane.setSummaryText(buf, targetQuantitySpinner.getLongValue(), orderJustSent == null ? basket
					: null);

			// A just-sent summary is shown in INVALID_COLOR and the normal summary in OKAY_COLOR.
			summary.setForeground(orderJustSent != null ? INVALID_COLOR : OKAY_COLOR);

			summary.setText(buf.toString());

			orderJustSent = null;
		}
	}
}
