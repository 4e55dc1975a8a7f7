package com.aldavio.rules;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.utils.properties.PropertyFile;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tells which destinations the given symbols and orders may not be routed to. The default rule is
 * the property RESTRICTED_DESTINATIONS.&lt;symbol&gt;: a comma separated list of destinations the
 * symbol may not go to; subclasses may add their own rules.
 */
public abstract class AbstractRestrictedListManager {

	/**
	 * The restricted destinations for all symbols of the criteria; a new collection the caller
	 * may change.
	 */
	public Collection<String> getRestrictedDestinations(RestrictedListCriteria criteria) {
		Set<String> symbols = new LinkedHashSet<String>();
		if (criteria.getNonBasketSymbols() != null) {
			symbols.addAll(criteria.getNonBasketSymbols());
		}
		if (criteria.getBasketSymbols() != null) {
			for (BasketSymbolStatus bss : criteria.getBasketSymbols()) {
				symbols.add(bss.getSymbol());
			}
		}
		Set<String> restricted = new LinkedHashSet<String>();
		for (String symbol : symbols) {
			restricted.addAll(getRestrictedDestinations(symbol));
		}
		return restricted;
	}

	/**
	 * The destinations the symbol may not be routed to.
	 */
	protected Collection<String> getRestrictedDestinations(String symbol) {
		Set<String> restricted = new LinkedHashSet<String>();
		if (symbol == null) {
			return restricted;
		}
		String value = PropertyFile.getInstance().getProperty("RESTRICTED_DESTINATIONS." + symbol);
		if (value != null) {
			for (String destination : value.split(",")) {
				if (destination.trim().length() > 0) {
					restricted.add(destination.trim());
				}
			}
		}
		return restricted;
	}
}
