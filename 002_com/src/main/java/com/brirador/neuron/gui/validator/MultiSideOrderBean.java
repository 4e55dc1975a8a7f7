package com.brirador.neuron.gui.validator;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pairs the buy-side and sell-side orders and derives the combined quantity and approximate costs.
 * Neither side may be null, since both are dereferenced.
 */
public class MultiSideOrderBean {

	private SingleSideMultiNameOrderBean buySideOrderBeans;
	private SingleSideMultiNameOrderBean sellSideOrderBeans;

	public MultiSideOrderBean(SingleSideMultiNameOrderBean buySideOrderBeans, SingleSideMultiNameOrderBean sellSideOrderBeans) {
		setBuySideOrderBeans(buySideOrderBeans);
		setSellSideOrderBeans(sellSideOrderBeans);
	}

	/**
	 * @return the buySideOrderBeans
	 */
	public SingleSideMultiNameOrderBean getBuySideOrderBeans() {
		return buySideOrderBeans;
	}

	/**
	 * @param buySideOrderBeans the buySideOrderBeans to set
	 */
	private void setBuySideOrderBeans(SingleSideMultiNameOrderBean buySideOrderBeans) {
		this.buySideOrderBeans = buySideOrderBeans;
	}

	/**
	 * @return the sellSideOrderBeans
	 */
	public SingleSideMultiNameOrderBean getSellSideOrderBeans() {
		return sellSideOrderBeans;
	}

	/**
	 * @param sellSideOrderBeans the sellSideOrderBeans to set
	 */
	private void setSellSideOrderBeans(SingleSideMultiNameOrderBean sellSideOrderBeans) {
		this.sellSideOrderBeans = sellSideOrderBeans;
	}

	// Get the total to be traded
	public double getTotalQuantity() {
		// Example: buy quantity 300 and sell quantity 200 give a total quantity of 500.
		double quantity = Quant.add(buySideOrderBeans.getOrderQuantity(), sellSideOrderBeans.getOrderQuantity());
		return quantity;
	}

	/**
	 * This method returns the approximate cost information of the buy and sell
	 * orders. It gets the quotes that correspond to the list of orders and
	 * computes the buy, sell, net and total costs from them.
	 */
	public CostInfo getCostInfo() {

		// Get the buy orders
		Map<String, List<SingleOrderBean>> buyOrderBeans = buySideOrderBeans.getOrderBeans();
		// Get the sell orders
		Map<String, List<SingleOrderBean>> sellOrderBeans = sellSideOrderBeans.getOrderBeans();
		// Look at all the symbols
		List<SingleOrderBean> totalOrderBeans = new ArrayList<>();
		// Collect the orders for all the symbols
		for (String buySymbol : buyOrderBeans.keySet()) {
			// Get the order infos
			totalOrderBeans.addAll(buyOrderBeans.get(buySymbol));
		}
		for (String sellSymbol : sellOrderBeans.keySet()) {
			// Get the order infos
			totalOrderBeans.addAll(sellOrderBeans.get(sellSymbol));
		}
		// Get the quote info
		Map<String, QuoteInfo> quoteInfos = getQuoteInfo(totalOrderBeans);
		// For each of those orders at the buy side, compute the cost
		double buyCost = 0;
		// Each order book's keys must equal its orders' getSymbolWithSuffix(), because the quotes
		// are stored under that value and looked up by key here.
		for (String buySymbol : buyOrderBeans.keySet()) {
			// Get the order infos
			List<SingleOrderBean> orderInfos = buyOrderBeans.get(buySymbol);
			for (SingleOrderBean orderInfo : orderInfos) {
				// A symbol with several orders reuses the one QuoteInfo built for it, so every
				// order of that symbol is priced at the same quote.
				QuoteInfo quoteInfo = quoteInfos.get(buySymbol);
				buyCost = Quant.add(buyCost, Utils.getApproxCost(orderInfo.getOrderQuantity(),
						quoteInfo.getQuoteLast(), quoteInfo.getQuoteMultipler(), quoteInfo.getQuoteExchangeRate()));
			}
		}
		// For each of those orders at the sell side, compute the cost
		double sellCost = 0;
		for (String sellSymbol : sellOrderBeans.keySet()) {
			// Get the order infos
			List<SingleOrderBean> orderInfos = sellOrderBeans.get(sellSymbol);
			for (SingleOrderBean orderInfo : orderInfos) {
				QuoteInfo quoteInfo = quoteInfos.get(sellSymbol);
				sellCost = Quant.add(sellCost, Utils.getApproxCost(orderInfo.getOrderQuantity(),
						quoteInfo.getQuoteLast(), quoteInfo.getQuoteMultipler(), quoteInfo.getQuoteExchangeRate()));
			}
		}
		// At this level, just get the net cost and the total trade
		double netCost = Quant.subtract(buyCost, sellCost);
		// Example: a buy cost of 10,000 and a sell cost of 4,000 give a net cost of 6,000 and a
		// total cost of 14,000.
		double totalCost = Quant.add(buyCost, sellCost);

		// Create the object and return it
		return new CostInfo(buyCost, sellCost, netCost, totalCost);
	}

	/**
	 * This method returns the quote last price, the quote multiplier and the
	 * exchange rate for each symbol. The quote is taken from the
	 * BasketSymbolStatus object if there is one, otherwise from the QuoteManager.
	 */
	private Map<String, QuoteInfo> getQuoteInfo(List<SingleOrderBean> orderBeans) {

		// The key = symbolWithSuffix and the value is the QuoteInfo object
		Map<String, QuoteInfo> returnValue = new HashMap<>();
		// Look at the bean
		for (SingleOrderBean orderBean : orderBeans) {
			// Only the first order seen for a symbol decides that symbol's quote source. Later
			// orders with the same symbol are skipped, even if their bss differs.
			if (!returnValue.containsKey(orderBean.getSymbolWithSuffix())) {
				// Get the bss object
				BasketSymbolStatus bss = orderBean.getBss();
				// Get the quote object
				Quote quote = null;

				// A quote carried by the order's BasketSymbolStatus takes priority over a lookup
				// in QuoteManager.
				if (bss != null) {
					quote = bss.getQuote();
				} else {
					quote = QuoteManager.getInstance().getQuote(orderBean.getSymbolWithSuffix(), true);
				}
				// Get the values from the quote
				double quoteLast = quote.getLast();
				double quoteMultipler = quote.getMultiplier();
				double quoteExchangeRate = quote.getExchangeRate();

				// Put the values
				returnValue.put(orderBean.getSymbolWithSuffix(), new QuoteInfo(quoteLast, quoteMultipler, quoteExchangeRate));
			}
		}
		return returnValue;
	}

	/**
	 * CostInfo class would encapsulate the cost information, that is, it would keep
	 * the buy cost, the sell cost, the net cost as well as the total cost
	 */
	public class CostInfo {
		private double buyCost;
		private double sellCost;
		private double netCost;
		private double totalCost;

		public CostInfo(double buyCost, double sellCost, double netCost, double totalCost) {
			this.buyCost = buyCost;
			this.sellCost = sellCost;
			this.netCost = netCost;
			this.totalCost = totalCost;
		}

		public double getBuyCost() {
			return buyCost;
		}

		public double getSellCost() {
			return sellCost;
		}

		public double getNetCost() {
			return netCost;
		}

		public double getTotalCost() {
			return totalCost;
		}
	}

	/**
	 * This encapsulates the quote information for getting the costs
	 */
	private class QuoteInfo {
		private double quoteLast;
		private double quoteMultipler;
		private double quoteExchangeRate;

		public QuoteInfo(double quoteLast, double quoteMultipler, double quoteExchangeRate) {
			this.quoteLast = quoteLast;
			this.quoteMultipler = quoteMultipler;
			this.quoteExchangeRate = quoteExchangeRate;
		}

		public double getQuoteLast() {
			return quoteLast;
		}

		public double getQuoteMultipler() {
			return quoteMultipler;
		}

		public double getQuoteExchangeRate() {
			return quoteExchangeRate;
		}
	}
}
