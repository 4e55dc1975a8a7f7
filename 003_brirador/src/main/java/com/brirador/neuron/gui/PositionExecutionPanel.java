package com.brirador.neuron.gui;

import com.brirador.base.Position;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.components.DestinationFields;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.neuron.orders.OrderPrices;
import com.brirador.neuron.orders.OrderQuantities;
import com.brirador.neuron.orders.SingleOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.DestinationStrategy;
import com.brirador.utils.DestinationStrategyCC;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.PriceStrategyCC;
import com.brirador.utils.QuantityStrategyCC;
import com.brirador.utils.gui.dialog.DialogStateListener;

import java.awt.EventQueue;

/**
 * Execution panel for creating an order from a list of positions. Presents
 * the user with a list of fields (worksheet) to set common defaults for
 * all orders generated from position list. Currently allows one side per
 * position list. Positions must always belong to single customer, account
 * and a strategy.
 */
public class PositionExecutionPanel extends BasketExecutionPanel implements DialogStateListener {
	
	/**
	 * Taken from positions[0] in showDialog. They are set only after every position has been
	 * checked to share the same values.
	 */
	private String customer;
	private String account;
	private String strategy;

	private Position[] positions;
	 

	public PositionExecutionPanel( ZConnection connection) {
		super( connection);
	}

	public void dialogStateRestored () {
		tabbedPane.setSelectedIndex(0);
	}


	/**
	 * Fills the dialog fields from a list of positions. Positions
	 * must belong to one account only, i, e. same strategy for all of them.
	 */
	private void setFields(Position[] positions) {
		// Kept for execute, which builds one order per position in the same index order. orders[i]
		// is always filled from positions[i].
		this.positions = positions;
		// Only tab 0 stays enabled. Every order field below is read through the index-0 getters.
		tabbedPane.setEnabledAt(1, false);
		tabbedPane.setEnabledAt(2, false);
		tabbedPane.setEnabledAt(3, false);
		setSingleSided(true);
		sideBox.setEnabled(true);
		sideBox.removeAllItems();
		for (int i = 0; i < 6; i++) {
			sideBox.addItem(Fields.SIDE[i][1]);
		}
		
		// copy common account/strategy information
		customerList.setListData(new String[] {positions[0].getCustomer()});
		strategiesList.setListData(new String[] {positions[0].getStrategy()});
		accountsList.setListData(new String[] {positions[0].getAccount()});
		
		// copy the list of symbols
		String[] symbols = new String [positions.length];
		for (int i = 0; i < positions.length; i++) {
			symbols[i] = positions[i].getSymbol();
		}
		basketsList.setListData(symbols);
	}

	/**
	 * Pops up a  window to create orders from a list of positions. Positions
	 * must belong to one account only, i, e. same strategy for all of them.
	 */
	public void showDialog(Position[] positions) {
		// An empty array opens nothing. This also guards the positions[0] reads below.
		if (positions.length == 0) {
			return;
		}
		customer = positions[0].getCustomer();
		account = positions[0].getAccount();
		strategy = positions[0].getStrategy();
		for (int i = 1; i < positions.length; i++) {
			if ((!customer.equals(positions[i].getCustomer()))
				|| !account.equals(positions[i].getAccount())
				|| !strategy.equals(positions[i].getStrategy())) {
				ErrorMessages.showErrorMessage("Select positions with the same customer, account and strategy.");
				return;
			}
		}
		// Reached only after validation passes. On a mismatch, the fields keep whatever they held
		// before.
		setFields(positions);
		super.showDialog(MainPTSFrame.getInstance(), "Create Wave");
	}

	private void copyGUIFieldsIntoBasketBean(BasketBean basketBean) {
			basketBean.setCustomer(customer);
			basketBean.setAccount(account);
			basketBean.setStrategy(strategy);
	}

	private void copyGUIFieldsIntoOrderBeans(OrderBean[] orders, String destGroup, String destination) {
		DestinationStrategy destStrategy = null;

		// we need destinationStrategy only for specific destinations
		if (destination == null) {
			destStrategy = new DestinationStrategyCC(destGroup);
			destGroup = "Specific";
		}

		// we use single price/quantity strategy for all orders
		double priceOffset = getPriceDelta(0, true);
		int selectedPrice = getPriceType(0, true);
		PriceStrategyCC priceStrategy = null;
			// Only price type 32 builds a PriceStrategyCC. For any other type, null is passed on
			// to OrderPrices.
			if (selectedPrice == 32) {
				priceStrategy = new PriceStrategyCC(getPriceString(0, true));
		}

		int executionStrategy = getTradeableExecOption(0);
		
		QuantityStrategyCC quantityStrategy = null;
		if (executionStrategy == 31) {
			// Drops the first two characters. A shorter string throws
			// StringIndexOutOfBoundsException, which execute reports through its generic handler.
			String value = getTradeableExecString(0).substring(2);
			quantityStrategy = new QuantityStrategyCC(value);
		}
			
		for( int orderCount = 0; orderCount < orders.length; orderCount++) {
			orders[orderCount] = new OrderBean();
			ZOrder order = orders[orderCount].getOrder();
			order.Account = account;
			order.Text = getText();
			order.Side = getSide();
			order.ExecInst = getExecInstructions();
			order.ExDestination = exDestCombo.getSelectedValue();
			order.Rule80A = rule80ACombo.getSelectedValue();
			order.PegSelectionIndex = getPegType( 0);
			// PegDifference is left unset when no peg type is selected (-1).
			if( order.PegSelectionIndex != -1)
				order.PegDifference = getPegDifference( 0);
			order.HandlInst = getHandlInst();
			order.DiscretionDist = getDiscretionDifference( 0);
			order.MinQty = getMinQty( 0);
			order.MaxFloor = getDisplayQty( 0);
			order.OrdType = getOrderType( 0);
			if( ZOrder.requiresPrice( order.OrdType)) {
				// The price is filled only for order types that require one, so other orders keep
				// the OrderBean default.
				order.Price = OrderPrices.getFormattedPrice( positions[orderCount], priceOffset, selectedPrice, priceStrategy);
			}
			order.setSymbolWithSuffix( positions[orderCount].getSymbol());
			order.OrderQty = OrderQuantities.getRoundedQuantity(
				executionStrategy,
				getTradeableQuantityOption( 0),
				getQuantity( 0),
				positions[orderCount],
				getRoundingOption( 0),
				positions.length,
				quantityStrategy
			);
			order.OrdType = getOrderType( 0);
			order.setTimeInForce( timeInForceCombo.getSelectedValue());

			if (destStrategy != null) {
				destStrategy.setPosition(positions[orderCount]);
				// The destination variable is reassigned on every pass, so each order's
				// destination depends only on its own position.
				destination = destStrategy.getDestination();
			}

			DestinationFields.populateOrderBean(orders[orderCount], destGroup, destination);
		}
	}

	protected void execute(final String destGroup, final String destination) {
		// This method reads Swing components, so a call from any other thread is re-posted onto
		// the event dispatch thread.
		if( !EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(
				new Runnable() {
					public void run() {
						execute( destGroup, destination);
					}
				}
			);
			return;
		}
		try {
			OrderBean[] orders = new OrderBean[positions.length];
			copyGUIFieldsIntoOrderBeans(orders, destGroup, destination);
			
			BasketBean basketBean = new BasketBean();
			copyGUIFieldsIntoBasketBean(basketBean);
		
			sendOutOrder( orders, basketBean);
		} catch (IllegalStateException ex) {
			ErrorMessages.showErrorMessage( ex);
		} catch (Exception ex) {
			ErrorMessages.logAndDisplayException( ex, "Failed to create orders.");
		}
	}


	/**
	 * Separate thread to execute in background mode
	 */
	final void sendOutOrder( final OrderBean[] orders, final BasketBean basketBean) {
		// Sending must not run on the event thread. A call made there re-invokes itself on a new
		// thread.
		if( EventQueue.isDispatchThread()) {
			new Thread() {
				public void run() {
					sendOutOrder( orders, basketBean);
				}
			}.start();
			return;
		} else {
			try {
				SingleOrder order = new SingleOrder( orders, basketBean);
				// A null result means nothing was sent. Any errors are shown and the dialog stays
				// open, because hideDialog runs only on success.
				if( order.send( showPreview) == null) {
					if( order.getErrors() != null)
						ErrorMessages.displayErrors( "Invalid Order", order.getErrors());
					return;
				}
				WindowLogger.log( this);
				hideDialog();
			} catch( Throwable t) {
				ErrorMessages.logAndDisplayException( t, "Failed to send order.");
			}
		}
	}

}
