/*
 * Hands lists of baskets or symbols to AssignAcquire for assigning, and builds confirmation panels
 * that show a message above a scrolling list. The two panel builders turn their items into strings
 * and share one list layout.
 */
package com.aldavio.assignacquire;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.utils.server.AssignAcquire;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Assigning baskets and symbols (through AssignAcquire) and the panels that list what is to be
 * acquired.
 */
public class AssignAcquireUtil {
	private static final String ACQUIRE_BASKETS_MESSAGE = "Acquire the following basket(s)?";

	private AssignAcquireUtil() {
	}

	public static void assignBaskets(List<Basket> baskets) throws Exception {
		AssignAcquire.assignSymbols(baskets.toArray(new Basket[baskets.size()]));
	}

	public static void assignBSS(List<BasketSymbolStatus> symbols) throws Exception {
		AssignAcquire.assignSymbols(symbols.toArray(new BasketSymbolStatus[symbols.size()]));
	}

	public static JPanel getAcquireBasketsPanel(Collection<Basket> baskets) {
		return getAcquireBasketsPanel(baskets, ACQUIRE_BASKETS_MESSAGE);
	}

	/**
	 * The message over a list of the baskets' ids.
	 */
	public static JPanel getAcquireBasketsPanel(Collection<Basket> baskets, String message) {
		Vector<String> names = new Vector<String>();
		for (Basket basket : baskets) {
			// A null basket still takes a row, shown blank, so there is one row per entry.
			names.add(basket == null ? "" : basket.getID());
		}
		return getListPanel(names, message);
	}

	/**
	 * The message over a list of the symbols (with their basket ids).
	 */
	public static JPanel getAcquireBSSPanel(Collection<BasketSymbolStatus> symbols, String message) {
		Vector<String> names = new Vector<String>();
		for (BasketSymbolStatus bss : symbols) {
			// Null symbols are left out of the list.
			if (bss == null) {
				continue;
			}
			Basket basket = bss.getBasket();
			// A symbol without a basket is listed by its symbol alone; otherwise e.g. "IBM (B1)".
			names.add(bss.getSymbol() + (basket != null ? " (" + basket.getID() + ")" : ""));
		}
		return getListPanel(names, message);
	}

	private static JPanel getListPanel(Vector<String> names, String message) {
		JPanel panel = new JPanel(new BorderLayout(0, 6));
		panel.add(new JLabel(message), BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(new JList(names));
		// Height grows by 18 pixels per row from 20 and stops at 200: 5 rows give 110, 12 rows
		// give 200 instead of 236.
		scrollPane.setPreferredSize(new Dimension(300, Math.min(200, 20 + 18 * names.size())));
		panel.add(scrollPane, BorderLayout.CENTER);
		return panel;
	}
}
