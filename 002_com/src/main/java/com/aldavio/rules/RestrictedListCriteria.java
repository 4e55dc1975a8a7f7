package com.aldavio.rules;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.message.ZOrder;

import java.util.Set;

/**
 * What destinations are looked up for: the basket symbols, the symbols outside baskets and the
 * orders about to be routed.
 */
public class RestrictedListCriteria {
	private final Set<BasketSymbolStatus> basketSymbols;
	private final Set<String> nonBasketSymbols;
	private final Set<ZOrder> orders;

	public RestrictedListCriteria(Set<BasketSymbolStatus> basketSymbols, Set<String> nonBasketSymbols, Set<ZOrder> orders) {
		this.basketSymbols = basketSymbols;
		this.nonBasketSymbols = nonBasketSymbols;
		this.orders = orders;
	}

	public Set<BasketSymbolStatus> getBasketSymbols() {
		return basketSymbols;
	}

	public Set<String> getNonBasketSymbols() {
		return nonBasketSymbols;
	}

	public Set<ZOrder> getOrders() {
		return orders;
	}
}
