/*
 * Detail blotter for index baskets: it supplies fixed identifiers and columns, ties itself to the
 * index basket blotter, and builds a wave dialog from the selected symbols. createWave skips held
 * symbols, requires the rest to come from one basket and splits them by the user profile's execute
 * right before opening the execution panel. Crosses are switched off, and a single-ticket request
 * becomes a quick order.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.BssMethods;
import com.brirador.utils.ErrorMessages;

import java.util.LinkedList;
import java.util.Vector;

public class IndexBasketDetailBlotter extends AbstractBasketDetailBlotter {

	public IndexBasketDetailBlotter() {

	}

	protected boolean isIndex() { return true; }

	public String getResourceBundleKey() {
		return "indexdetail";
	}

	public static final String BLOTTER_NAME = "Index Basket Detail";
	public String getBlotterName() { return BLOTTER_NAME; }
	public short getPTSDataType() {
		return 11;
	}

	public int getBlotterLayoutType() {
		return 4;
	}

	protected AbstractAccessMethod[] getAbstractAccessMethods() {
		return BssMethods.INDEX_DETAIL_BLOTTER_COLUMNS;
	}

	public boolean isMenuDrivenAlgorithmsSupported() { return true; }
	protected int getMenuAlgorithmType() { return 7; }

	protected AbstractBasketBlotter getBasketBlotter() {
		return MainPTSFrame.getInstance().getIndexBasketBlotter();
	}

	//
	// Implement waves.
	//
	public boolean isCreateWaveSupported() { return true; }
	/**
	 * Validates before any dialog opens: held symbols are skipped, the remaining symbols must all
	 * share one basket object (compared by identity) or the method stops, and each symbol is
	 * counted as blocked or added to the executable list.
	 */
	public void createWave() {
		BasketSymbolStatus[] selectedBSS = getSelectedBSS();

		if (selectedBSS.length == 0) {
			ErrorMessages.showErrorMessage("No symbols selected for sending a wave.");
		}
		else {
			BasketSymbolStatus status;

			// Error checking.
			Basket basket = null;
			LinkedList list = new LinkedList();
			int notExecutable = 0;
			for (int j = 0; j < selectedBSS.length; j++) {
				status = selectedBSS[j];

				if (status.getActionHeld()) {
					continue;
				}

				if (basket == null) {
					basket = status.getBasket();
				}
				else if (basket != status.getBasket()) {
					ErrorMessages.showErrorMessage("Please select symbols from a single basket.");
					return;
				}

				if (!zconn.getUserProfile().canExecute(status)) {
					notExecutable++;
				}
				else {
					list.add(status);
				}
			}

			// If every selected symbol is held, basket stays null and this falls through to the
			// empty-list branch, which reports held symbols because notExecutable is 0.
			if (basket != null && basket.getActionHeld()) {
				ErrorMessages.showErrorMessage("All symbols are held from action.");
			}
			else if (list.size() == 0) {
				// For example, 3 selected symbols with 1 held and 2 that the profile cannot
				// execute leave the list empty with notExecutable at 2, so the user-group message
				// is shown.
				if (notExecutable > 0) {
					ErrorMessages.showErrorMessage("Cannot execute symbols belonging to a different User Group.");
				}
				else {
					ErrorMessages.showErrorMessage("No symbols can be executed because they are held.");
				}
			}
			else {
				// The panel gets the single basket as its fields and only the executable symbols,
				// so blocked and held ones are left out of the wave.
				BasketExecutionPanel panel = new BasketExecutionPanel(zconn, true);
				panel.setCalledFromDetailBlotter(true);

				Vector vector = new Vector();
				vector.add(basket);

				panel.setFields(vector);
				panel.showDialog(MainPTSFrame.getInstance(), "Create Wave", list);
			}
		}
	}

	//
	// Implement crosses.
	//
	// Not implemented for indexes.
	public boolean isExecuteCrossesSupported() { return false; }

	public void executeCrosses() {

	}

	//
	// Implement Single-Ticket.
	//
	protected void showSingleTicketDialog(BasketSymbolStatus status, boolean buy) {
		// A buy request passes "1" and a sell passes "2" as the side to quickOrder.
		quickOrder(3, status, buy, (buy) ? "1" : "2");
	}
}
