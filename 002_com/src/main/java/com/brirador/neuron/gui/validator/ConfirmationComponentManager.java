/*
 * Builds and shows order-confirmation dialogs for three kinds of input: basket waves with shared
 * order data, ZOrders (one alone or grouped by basket), and replace data applied to tickets. The
 * list-based paths first turn each input item into a SingleOrderBean and group the beans by side
 * key ("1" buy, "2" otherwise) and then by symbol. From that grouping they choose a dialog: one
 * side with one symbol gets the single-name component, one side with several symbols gets the
 * multi-name component, and anything else gets the two-sided component. The int result is whatever
 * the chosen component's showDialog returns, and the manager keeps no per-call state between
 * calls.
 */
package com.brirador.neuron.gui.validator;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.OrderData;
import com.brirador.base.Quant;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.StringUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ConfirmationComponentManager {

	

	/**
	 * Created when the class loads; with the constructor private, getInstance hands out this one
	 * object.
	 */
	private static ConfirmationComponentManager INSTANCE = new ConfirmationComponentManager();

	/**
	 * Intro texts for the dialog components: the SINGLE texts go to single-name dialogs, the MULTI
	 * texts to multi-name and two-sided dialogs.
	 */
	private static final String BEGINNING_TEXT_NEW_ORDERS_SINGLE = "Releasing new ";

	private static final String BEGINNING_TEXT_REPLACE_ORDERS_SINGLE = "Replacing ";

	private static final String BEGINNING_TEXT_NEW_ORDERS_MULTI = "You are about to release the following: ";

	private static final String BEGINNING_TEXT_REPLACE_ORDERS_MULTI = "You are about to replace the following: ";

	/**
	 * Used only when an index-mode wave confirmation adds up to zero total quantity.
	 */
	private static final String TITLE_CANCEL_REPLACE_REQUEST = "Cancel/Replace Request";

	private static final String TITLE_NEW_ORDER_SINGLE = "Confirm Order";

	private static final String TITLE_NEW_ORDER_MULTI = "Confirm Orders";

	private static final String TITLE_REPLACE_ORDER_SINGLE = "Confirm Replace";

	private static final String TITLE_REPLACE_ORDER_MULTI = "Confirm Replaces";

	private ConfirmationComponentManager() {

	}

	public static ConfirmationComponentManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Confirms new orders built from waves; the first wave's basket type decides index mode for
	 * all of them, and in that mode a zero total quantity swaps in the cancel/replace dialog
	 * before any side or symbol split is tried.
	 */
	public int showConfirmation(Component parentComponent, List<Wave> waves, OrderData orderData) {
		// An empty list throws IndexOutOfBoundsException here, and a basket type that is not an
		// integer string makes parseInt throw NumberFormatException.
		Wave wave = waves.get(0);

		// basket type 2 is an index basket
		boolean indexMode = (Integer.parseInt(wave.getBasketType()) == 2);
		Map<String, Map<String, List<SingleOrderBean>>> sideToSymbolToOrderBeansMap = getOrderBeans(waves, orderData,
				indexMode);

		if (indexMode) {
			// In index mode getOrderBean leaves the quantity unset for some rows (listing info
			// other than 0 or 1, or rebalance leaves that cover the total), so the sum can be zero
			// even when symbols are present.
			if (Quant.equals(getTotalQuantity(sideToSymbolToOrderBeansMap), 0)) {
				// There is nothing to send! Show the Cancel/Replace Request dialog
				CancelReplaceComponent component = new CancelReplaceComponent();
				return component.showDialog(parentComponent, TITLE_CANCEL_REPLACE_REQUEST);
			}
		}

		// Dialog choice by grouping shape: one side key and one symbol is single-name, one side
		// key and several symbols is multi-name; two keys, or none at all, fall through to the
		// two-sided branch.
		if (sideToSymbolToOrderBeansMap.keySet().size() == 1) {
			// single side orders
			String sideKey = sideToSymbolToOrderBeansMap.keySet().iterator().next();
			Map<String, List<SingleOrderBean>> symbolToOrderBeansMap = sideToSymbolToOrderBeansMap.get(sideKey);
			if (symbolToOrderBeansMap.keySet().size() == 1) {
				// both the single name and single side check have passed
				String symbolKey = symbolToOrderBeansMap.keySet().iterator().next();
				List<SingleOrderBean> orderBeanList = symbolToOrderBeansMap.get(symbolKey);

				// Quantity and price stay editable only when both UDF checks on the shared order
				// data return false.
				boolean isQtyPriceFieldsEditable = !Utils.isCalledByFIXATDLFromUDFs(orderData.getUserDefinedFields())
						&& !Utils.isQtyPriceFieldsNotEditableFromUDFs(orderData.getUserDefinedFields());
				// The list can hold several beans when more than one wave, or more than one status
				// row, carries this symbol on this side.
				SingleSideSingleNamOrderBeanWave orderDetails = new SingleSideSingleNamOrderBeanWave(orderBeanList,
						waves, orderData);
				SingleSideSingleNameComponent component = new SingleSideSingleNameComponent(orderDetails,
						isQtyPriceFieldsEditable, BEGINNING_TEXT_NEW_ORDERS_SINGLE);
				return component.showDialog(parentComponent, TITLE_NEW_ORDER_SINGLE);

			} else {
				SingleSideMultiNameOrderBean singleSideMultiNameOrderDetails = new SingleSideMultiNameOrderBean(
						symbolToOrderBeansMap);
				MultiNameSingleSideComponent component = new MultiNameSingleSideComponent(
						singleSideMultiNameOrderDetails, BEGINNING_TEXT_NEW_ORDERS_MULTI);
				return component.showDialog(parentComponent, TITLE_NEW_ORDER_MULTI);
			}
		} else {
			// Also reached when the waves hold no status symbols; then both lookups return null
			// and those nulls go into the bean constructors.
			Map<String, List<SingleOrderBean>> buySymbolToOrderBeansMap = sideToSymbolToOrderBeansMap
					.get("1");
			SingleSideMultiNameOrderBean buySideOrderDetails = new SingleSideMultiNameOrderBean(
					buySymbolToOrderBeansMap);

			Map<String, List<SingleOrderBean>> sellSymbolToOrderBeansMap = sideToSymbolToOrderBeansMap
					.get("2");
			SingleSideMultiNameOrderBean sellSideOrderDetails = new SingleSideMultiNameOrderBean(
					sellSymbolToOrderBeansMap);

			MultiSideOrderBean multiSideOrderDetails = new MultiSideOrderBean(buySideOrderDetails,
					sellSideOrderDetails);
			MultiSideComponent component = new MultiSideComponent(multiSideOrderDetails,
					BEGINNING_TEXT_NEW_ORDERS_MULTI);
			return component.showDialog(parentComponent, TITLE_NEW_ORDER_MULTI);
		}
	}

	/**
	 * Builds one bean from a wave's symbol status, taking destination and strategy from the shared
	 * order data and prices, side and order type from the status row. Outside index mode the
	 * quantity is the row's total; in index mode it depends on listing info and the wave's
	 * rebalance option.
	 */
	private SingleOrderBean getOrderBean(OrderData orderData, Wave wave, WaveSymbolStatus wss, boolean indexMode) {
		SingleOrderBean returnValue = new SingleOrderBean();
		returnValue.setSymbolWithSuffix(wss.getSymbol());
		if (indexMode) {
			boolean rebalanceWithCR = false;

			// Option 12 switches on netting the order quantity against the opposite side's leaves
			// below.
			if (wave.getIndexRebalanceOption() == 12) {
				rebalanceWithCR = true;
			}

			// For any other listing-info value the bean's quantity is never set in index mode.
			if (wss.getListingInfo() == 0
					|| wss.getListingInfo() == 1) {
				if (!rebalanceWithCR) {
					returnValue.setOrderQuantity(wss.getTotalQuantity());
				} else {
					double leaves = 0;
					// A buy wave nets against the symbol's sell leaves and a sell wave against its
					// buy leaves; both the wave's basket and its entry for this symbol must exist
					// here.
					if (wave.isBuyWave()) {
						leaves = wave.getBasket().getSymbol(wss.getSymbol()).getSellLeavesQuantity();
					} else {
						leaves = wave.getBasket().getSymbol(wss.getSymbol()).getBuyLeavesQuantity();
					}

					// Example: total 500 with 200 leaves gives 300; total 200 with 200 leaves, or
					// 150 with 200, sets nothing because the comparison is strict.
					if (Quant.greater(wss.getTotalQuantity(), leaves)) {
						returnValue.setOrderQuantity(Quant.subtract(wss.getTotalQuantity(), leaves));
					}
				}
			}
		} else {
			returnValue.setOrderQuantity(wss.getTotalQuantity());
		}

		returnValue.setSide(wss.getSide());
		returnValue.setStopPx(wss.getStopPrice());
		returnValue.setDiscretionOffset(orderData.getDiscretionDistance());
		returnValue.setStrikePrice(wss.getStrikePrice());
		// a wave symbol carries no maturity: none, as an order without one has it
		returnValue.setMaturityMonthYear("");
		returnValue.setMaturityDay("");

		int listingInfo = wss.getListingInfo();
		// The destination is looked up per listing info, so rows of one wave can show different
		// destinations.
		String destination = orderData.getDestinationName(listingInfo);

		returnValue.setDestination(destination);
		// Strategy comes from the order data's UDFs, so every bean built from the same order data
		// shows the same strategy.
		returnValue.setStrategy(Utils.getStrategyFromUDFs(orderData.getUserDefinedFields()));
		returnValue.setLimitPrice(wss.getLimitPrice());
		returnValue.setOrderType(wss.getOrderType());

		Basket basket = wave.getBasket();
		// Without a basket the bean has no bss; with one, the bss is whatever the basket returns
		// for the symbol.
		if (basket != null) {
			BasketSymbolStatus bss = basket.getSymbol(wss.getSymbol());
			returnValue.setBss(bss);
		}

		return returnValue;
	}

	/**
	 * Key "1" maps to the BUY side: <symbol, List<SingleOrderBean>>
	 * Key "2" maps to the SELL side: <symbol, List<SingleOrderBean>>
	 */
	private Map<String, Map<String, List<SingleOrderBean>>> getOrderBeans(List<Wave> waves, OrderData orderData,
			boolean indexMode) {
		// Beans are appended in wave order and then status-row order; the HashMaps leave side and
		// symbol iteration order undefined.
		Map<String, Map<String, List<SingleOrderBean>>> returnValue = new HashMap<String, Map<String, List<SingleOrderBean>>>();

		for (Wave wave : waves) {
			// Raw Vector: each element is cast to WaveSymbolStatus, so any other element type
			// throws ClassCastException.
			Vector v = wave.getStatusSymbols();
			for (int j = 0; j < v.size(); j++) {
				WaveSymbolStatus wss = (WaveSymbolStatus) v.get(j);
				SingleOrderBean orderBean = getOrderBean(orderData, wave, wss, indexMode);

				String sideKey = "";
				// Every side that Fields.isBuySide does not accept lands under key "2".
				if (Fields.isBuySide(orderBean.getSide())) {
					sideKey = "1";
				} else {
					sideKey = "2";
				}

				Map<String, List<SingleOrderBean>> symbolToOrderBeanMap = returnValue.get(sideKey);
				if (symbolToOrderBeanMap == null) {
					symbolToOrderBeanMap = new HashMap<String, List<SingleOrderBean>>();
					returnValue.put(sideKey, symbolToOrderBeanMap);
				}
				// Grouping is by the exact symbol string, so the same symbol from different waves
				// joins one list.
				List<SingleOrderBean> orderBeanList = symbolToOrderBeanMap.get(orderBean.getSymbolWithSuffix());
				if (orderBeanList == null) {
					orderBeanList = new ArrayList<SingleOrderBean>();
					symbolToOrderBeanMap.put(orderBean.getSymbolWithSuffix(), orderBeanList);
				}
				orderBeanList.add(orderBean);
			}
		}

		return returnValue;
	}

	/**
	 * Adds every bean's quantity with Quant.add across both sides and all symbols; an empty
	 * grouping yields 0, which sends index mode to the cancel/replace dialog.
	 */
	private double getTotalQuantity(Map<String, Map<String, List<SingleOrderBean>>> sideToSymbolToOrderBeansMap) {
		double returnValue = 0;
		for (String side : sideToSymbolToOrderBeansMap.keySet()) {
			Map<String, List<SingleOrderBean>> symbolToOrderBeans = sideToSymbolToOrderBeansMap.get(side);
			for (String symbol : symbolToOrderBeans.keySet()) {
				List<SingleOrderBean> orderBeanList = symbolToOrderBeans.get(symbol);
				for (SingleOrderBean orderBean : orderBeanList) {
					returnValue = Quant.add(returnValue, orderBean.getOrderQuantity());
				}
			}
		}
		return returnValue;
	}

	/**
	 * Confirms one ZOrder without grouping, always in the single-side single-name dialog; a
	 * non-empty algorithmName overrides the shown destination.
	 */
	public int showConfirmation(Component parentComponent, ZOrder pZOrder, Basket basket, String algorithmName) {

		boolean isQtyPriceFieldsEditable = !Utils.isCalledByFIXATDLFromUDFs(pZOrder.getUserDefinedFields())
				&& !Utils.isQtyPriceFieldsNotEditableFromUDFs(pZOrder.getUserDefinedFields());

		SingleOrderBean orderBean = getOrderBean(pZOrder, basket, algorithmName);
		List<SingleOrderBean> orderBeanList = new ArrayList<>();
		orderBeanList.add(orderBean);
		// The list holds exactly one bean here, built from the same order the details object
		// receives.
		SingleSideSingleNamOrderBeanZOrder orderDetails = new SingleSideSingleNamOrderBeanZOrder(orderBeanList, pZOrder);
		SingleSideSingleNameComponent component = new SingleSideSingleNameComponent(orderDetails, isQtyPriceFieldsEditable,
				BEGINNING_TEXT_NEW_ORDERS_SINGLE);
		return component.showDialog(parentComponent, TITLE_NEW_ORDER_SINGLE);

	}

	/**
	 * Copies the order's fields straight into the bean. Example: algorithmName "VWAP" shows "VWAP"
	 * as the destination, while null or "" shows the order's own destination name.
	 */
	private SingleOrderBean getOrderBean(ZOrder pZOrder, Basket basket, String algorithmName) {
		SingleOrderBean returnValue = new SingleOrderBean();
		returnValue.setSymbolWithSuffix(pZOrder.getSymbolWithSuffix());
		returnValue.setOrderQuantity(pZOrder.getOrderQuantity());
		returnValue.setSecurityType(pZOrder.SecurityType);
		returnValue.setSide(pZOrder.getSide());
		returnValue.setStopPx(pZOrder.StopPx);
		returnValue.setDiscretionOffset(pZOrder.DiscretionOffset);
		returnValue.setStrikePrice(pZOrder.StrikePrice);
		returnValue.setPutOrCall(pZOrder.PutOrCall);
		returnValue.setMaturityMonthYear(pZOrder.MaturityMonthYear);
		returnValue.setMaturityDay(pZOrder.MaturityDay);
		String destination;

		if (algorithmName != null && !algorithmName.equals("")) {
			destination = algorithmName;
		} else {
			destination = pZOrder.getDestinationName();
		}
		returnValue.setDestination(destination);
		returnValue.setStrategy(Utils.getStrategyFromUDFs(pZOrder.getUserDefinedFields()));
		returnValue.setLimitPrice(pZOrder.getPrice());
		returnValue.setOrderType(pZOrder.getOrdType());

		// The basket is optional; a null basket leaves the bean without a bss.
		if (basket != null) {
			BasketSymbolStatus bss = basket.getSymbol(pZOrder.getSymbolWithSuffix());
			returnValue.setBss(bss);
		}

		return returnValue;
	}

	/**
	 * Builds the bean shown for replacing one ticket: replace values win where present, ticket
	 * values fill the gaps. Example: replace quantity 0 with ticket quantity 1000 shows 1000,
	 * replace quantity 800 shows 800, so zero cannot be shown as a new quantity or discretion.
	 */
	private SingleOrderBean getOrderBean(ReplaceData rData, Ticket ticket) {
		SingleOrderBean returnValue = new SingleOrderBean();
		returnValue.setSymbolWithSuffix(ticket.getSymbol());

		double quantity = 0;
		if (!Quant.equals(rData.getOrderQuantity(), 0)) {
			quantity = rData.getOrderQuantity();
		} else {
			quantity = ticket.getOrderQuantity();
		}
		returnValue.setOrderQuantity(quantity);

		returnValue.setSide(ticket.getSide());
		// Stop price is taken from the replace data with no ticket fallback, even when it is zero.
		returnValue.setStopPx(rData.getStopPrice());

		double discretionOffset = 0;
		if (!Quant.equals(rData.getDiscretionDistance(), 0)) {
			discretionOffset = rData.getDiscretionDistance();
		} else {
			discretionOffset = ticket.getDiscretionOffset();
		}
		returnValue.setDiscretionOffset(discretionOffset);

		// Security, option and maturity fields always come from the ticket's order, since a
		// replace does not change them.
		returnValue.setSecurityType(ticket.getOrder().SecurityType);
		returnValue.setStrikePrice(ticket.getOrder().StrikePrice);
		returnValue.setPutOrCall(ticket.getOrder().PutOrCall);

		returnValue.setMaturityMonthYear(ticket.getOrder().MaturityMonthYear);
		returnValue.setMaturityDay(ticket.getOrder().MaturityDay);

		String destination = rData.getDestinationName();
		// Only null or empty falls back to the ticket's destination; a whitespace-only name is
		// kept, unlike the order-type check below.
		if (StringUtils.isNullOrEmpty(destination)) {
			destination = ticket.getOrder().getDestinationName();
		}

		returnValue.setDestination(destination);
		// Strategy is read only from the replace data's UDF map, with no fallback to the ticket.
		String strategy = Utils.getStrategyFromUdfMap(rData.getUserDefinedFields());

		returnValue.setStrategy(strategy);

		String ordType = "";
		// A null, empty or whitespace-only order type falls back to the ticket's order type.
		if (!StringUtils.isNullOrWhitespace(rData.getOrderType())) {
			ordType = rData.getOrderType();
		} else {
			ordType = ticket.getOrdType();
		}

		returnValue.setOrderType(ordType);

		Basket basket = ticket.getBasket();
		if (basket != null) {
			BasketSymbolStatus bss = basket.getSymbol(ticket.getSymbol());
			returnValue.setBss(bss);
		}

		// This must stay after setBss because it reads the bean's bss and its quote. Without a bss
		// (no basket, or a basket without the symbol) the ticket's own quote is used.
		returnValue.setLimitPrice(Utils.getOrderPrice(returnValue.getBss(), rData.getPriceDeltaType(),
				rData.getPriceDelta(), rData.getPriceType(),
				returnValue.getBss() != null ? returnValue.getBss().getQuote() : ticket.getQuote(), ticket));

		return returnValue;
	}

	/**
	 * Key "1" maps to the BUY side: <symbol, List<SingleOrderBean>>
	 * Key "2" maps to the SELL side: <symbol, List<SingleOrderBean>>
	 */
	private Map<String, Map<String, List<SingleOrderBean>>> getOrderBeans(ReplaceData rData, Ticket... tickets) {
		// Same grouping as the wave version, one bean per ticket, in varargs order within each
		// symbol list.
		Map<String, Map<String, List<SingleOrderBean>>> returnValue = new HashMap<String, Map<String, List<SingleOrderBean>>>();

		for (Ticket ticket : tickets) {

			SingleOrderBean orderBean = getOrderBean(rData, ticket);

			String sideKey = "";
			if (Fields.isBuySide(orderBean.getSide())) {
				sideKey = "1";
			} else {
				sideKey = "2";
			}

			Map<String, List<SingleOrderBean>> symbolToOrderBeanMap = returnValue.get(sideKey);
			if (symbolToOrderBeanMap == null) {
				symbolToOrderBeanMap = new HashMap<String, List<SingleOrderBean>>();
				returnValue.put(sideKey, symbolToOrderBeanMap);
			}
			List<SingleOrderBean> orderBeanList = symbolToOrderBeanMap.get(orderBean.getSymbolWithSuffix());
			if (orderBeanList == null) {
				orderBeanList = new ArrayList<SingleOrderBean>();
				symbolToOrderBeanMap.put(orderBean.getSymbolWithSuffix(), orderBeanList);
			}
			orderBeanList.add(orderBean);
		}

		return returnValue;
	}

	/**
	 * Confirms a replace that applies one ReplaceData to every ticket; no tickets gives an empty
	 * grouping, which reaches the two-sided branch with null side maps.
	 */
	public int showConfirmation(Component parentComponent, ReplaceData rData, Ticket... tickets) {
		Map<String, Map<String, List<SingleOrderBean>>> sideToSymbolToOrderBeansMap = getOrderBeans(rData, tickets);

		if (sideToSymbolToOrderBeansMap.keySet().size() == 1) {
			// single side orders
			String sideKey = sideToSymbolToOrderBeansMap.keySet().iterator().next();
			Map<String, List<SingleOrderBean>> symbolToOrderBeansMap = sideToSymbolToOrderBeansMap.get(sideKey);
			if (symbolToOrderBeansMap.keySet().size() == 1) {
				// both the single name and single side check have passed
				String symboleKey = symbolToOrderBeansMap.keySet().iterator().next();
				List<SingleOrderBean> orderBeanList = symbolToOrderBeansMap.get(symboleKey);
				// With one side and one symbol every ticket belongs to this group, so passing the
				// whole tickets array matches orderBeanList.
				SingleSideSingleNameOrderBeanReplace orderDetails = new SingleSideSingleNameOrderBeanReplace(
						orderBeanList, tickets, rData);
				// Uses the map-based UDF checks, matching getStrategyFromUdfMap used when the
				// beans were built.
				boolean isQtyPriceFieldsEditable = !Utils.isCalledByFIXATDLFromUDFMap(rData.getUserDefinedFields())
						&& !Utils.isQtyPriceFieldsNotEditableFromUDFMap(rData.getUserDefinedFields());
				SingleSideSingleNameComponent component = new SingleSideSingleNameComponent(orderDetails,
						isQtyPriceFieldsEditable, BEGINNING_TEXT_REPLACE_ORDERS_SINGLE);
				return component.showDialog(parentComponent, TITLE_REPLACE_ORDER_SINGLE);

			} else {
				SingleSideMultiNameOrderBean singleSideMultiNameOrderDetails = new SingleSideMultiNameOrderBean(
						symbolToOrderBeansMap);
				MultiNameSingleSideComponent component = new MultiNameSingleSideComponent(
						singleSideMultiNameOrderDetails, BEGINNING_TEXT_REPLACE_ORDERS_MULTI);
				return component.showDialog(parentComponent, TITLE_REPLACE_ORDER_MULTI);
			}
		} else {
			Map<String, List<SingleOrderBean>> buySymbolToOrderBeansMap = sideToSymbolToOrderBeansMap
					.get("1");
			SingleSideMultiNameOrderBean buySideOrderDetails = new SingleSideMultiNameOrderBean(
					buySymbolToOrderBeansMap);

			Map<String, List<SingleOrderBean>> sellSymbolToOrderBeansMap = sideToSymbolToOrderBeansMap
					.get("2");
			SingleSideMultiNameOrderBean sellSideOrderDetails = new SingleSideMultiNameOrderBean(
					sellSymbolToOrderBeansMap);

			MultiSideOrderBean multiSideOrderDetails = new MultiSideOrderBean(buySideOrderDetails,
					sellSideOrderDetails);
			MultiSideComponent component = new MultiSideComponent(multiSideOrderDetails,
					BEGINNING_TEXT_REPLACE_ORDERS_MULTI);
			return component.showDialog(parentComponent, TITLE_REPLACE_ORDER_MULTI);
		}
	}

	/**
	 * Key "1" maps to the BUY side: <symbol, List<SingleOrderBean>>
	 * Key "2" maps to the SELL side: <symbol, List<SingleOrderBean>>
	 */
	private Map<String, Map<String, List<SingleOrderBean>>> getOrderBeans(Map<Basket, List<ZOrder>> basketToZorders,
			String destination) {
		// The destination argument is passed as algorithmName, so when non-empty it replaces every
		// order's destination in the beans.
		Map<String, Map<String, List<SingleOrderBean>>> returnValue = new HashMap<String, Map<String, List<SingleOrderBean>>>();
		Set<Basket> keySet = basketToZorders.keySet();
		for (Basket basket : keySet) {
			List<ZOrder> orders = basketToZorders.get(basket);
			for (ZOrder order : orders) {
				SingleOrderBean orderBean = getOrderBean(order, basket, destination);

				String sideKey = "";
				if (Fields.isBuySide(orderBean.getSide())) {
					sideKey = "1";
				} else {
					sideKey = "2";
				}

				Map<String, List<SingleOrderBean>> symbolToOrderBeanMap = returnValue.get(sideKey);
				if (symbolToOrderBeanMap == null) {
					symbolToOrderBeanMap = new HashMap<String, List<SingleOrderBean>>();
					returnValue.put(sideKey, symbolToOrderBeanMap);
				}
				List<SingleOrderBean> orderBeanList = symbolToOrderBeanMap.get(orderBean.getSymbolWithSuffix());
				if (orderBeanList == null) {
					orderBeanList = new ArrayList<SingleOrderBean>();
					symbolToOrderBeanMap.put(orderBean.getSymbolWithSuffix(), orderBeanList);
				}
				orderBeanList.add(orderBean);
			}
		}
		return returnValue;
	}

	/**
	 * Flattens all orders in the map's key iteration order; the caller reads the first element for
	 * the FIXATDL check.
	 */
	private List<ZOrder> getOrders(Map<Basket, List<ZOrder>> basketToZorders) {
		List<ZOrder> returnValue = new ArrayList<ZOrder>();
		Set<Basket> keySet = basketToZorders.keySet();
		for (Basket basket : keySet) {
			returnValue.addAll(basketToZorders.get(basket));
		}

		return returnValue;
	}

	/**
	 * True only if every order flags quantity and price as not editable; it returns false at the
	 * first order without the flag, and an empty map yields true. Example: flags true, false, true
	 * return false at the second order.
	 */
	private boolean getQtyPriceFieldsNotEditable(Map<Basket, List<ZOrder>> basketToZorders) {
		boolean returnValue = true;
		Set<Basket> keySet = basketToZorders.keySet();
		for (Basket basket : keySet) {
			List<ZOrder> zOrders = basketToZorders.get(basket);
			for (ZOrder zOrder : zOrders) {
				returnValue = Utils.isQtyPriceFieldsNotEditableFromUDFs(zOrder.getUserDefinedFields());
				if (returnValue == false) {
					return false;
				}
			}
		}

		return returnValue;
	}

	/**
	 * Confirms new orders grouped by basket; each order keeps its own basket for the bss lookup,
	 * while one destination name applies to all of them.
	 */
	public int showConfirmation(Component parentComponent, Map<Basket, List<ZOrder>> basketToZorders,
			String destination) {

		Map<String, Map<String, List<SingleOrderBean>>> sideToSymbolToOrderBeansMap = getOrderBeans(basketToZorders,
				destination);

		if (sideToSymbolToOrderBeansMap.keySet().size() == 1) {
			// single side orders
			String sideKey = sideToSymbolToOrderBeansMap.keySet().iterator().next();
			Map<String, List<SingleOrderBean>> symbolToOrderBeansMap = sideToSymbolToOrderBeansMap.get(sideKey);
			if (symbolToOrderBeansMap.keySet().size() == 1) {
				// both the single name and single side check have passed
				String symboleKey = symbolToOrderBeansMap.keySet().iterator().next();
				List<SingleOrderBean> orderBeanList = symbolToOrderBeansMap.get(symboleKey);
				List<ZOrder> orders = getOrders(basketToZorders);
				SingleSideSingleNamOrderBeanZOrders orderDetails = new SingleSideSingleNamOrderBeanZOrders(
						orderBeanList, orders);

				// The list is non-empty because a symbol group exists, but only the first order is
				// checked for FIXATDL, whereas the not-editable test needs the flag on every
				// order.
				boolean isQtyPriceFieldsEditable = !Utils.isCalledByFIXATDLFromUDFs(orders.get(0).getUserDefinedFields())
						&& !getQtyPriceFieldsNotEditable(basketToZorders);
				SingleSideSingleNameComponent component = new SingleSideSingleNameComponent(orderDetails,
						isQtyPriceFieldsEditable, BEGINNING_TEXT_NEW_ORDERS_SINGLE);
				return component.showDialog(parentComponent, TITLE_NEW_ORDER_SINGLE);

			} else {
				SingleSideMultiNameOrderBean singleSideMultiNameOrderDetails = new SingleSideMultiNameOrderBean(
						symbolToOrderBeansMap);
				MultiNameSingleSideComponent component = new MultiNameSingleSideComponent(
						singleSideMultiNameOrderDetails, BEGINNING_TEXT_NEW_ORDERS_MULTI);
				return component.showDialog(parentComponent, TITLE_NEW_ORDER_MULTI);
			}
		} else {
			// Reached with both sides present, or with an empty map, in which case both side maps
			// are null.
			Map<String, List<SingleOrderBean>> buySymbolToOrderBeansMap = sideToSymbolToOrderBeansMap
					.get("1");
			SingleSideMultiNameOrderBean buySideOrderDetails = new SingleSideMultiNameOrderBean(
					buySymbolToOrderBeansMap);

			Map<String, List<SingleOrderBean>> sellSymbolToOrderBeansMap = sideToSymbolToOrderBeansMap
					.get("2");
			SingleSideMultiNameOrderBean sellSideOrderDetails = new SingleSideMultiNameOrderBean(
					sellSymbolToOrderBeansMap);

			MultiSideOrderBean multiSideOrderDetails = new MultiSideOrderBean(buySideOrderDetails,
					sellSideOrderDetails);
			MultiSideComponent component = new MultiSideComponent(multiSideOrderDetails,
					BEGINNING_TEXT_NEW_ORDERS_MULTI);
			return component.showDialog(parentComponent, TITLE_NEW_ORDER_MULTI);
		}
	}
}
