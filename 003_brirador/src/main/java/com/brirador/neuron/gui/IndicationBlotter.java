/*
 * Shows indications of interest from an IndicationCollection and keeps rows in step through the
 * collection's add and remove events. Rows get one background color, and the text color follows
 * the side. The toolbar buttons and popup menu open the create, cancel and replace dialogs, with
 * selection checks done here first. A permanent filter limits the view to unexpired indications.
 */
package com.brirador.neuron.gui;

import com.brirador.message.IOI;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.IndicationMethods;
import com.brirador.neuron.filter.indication.indicationfilterNot_Expired;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.IndicationPopupMenu;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.iois.IndicationCollection;
import com.brirador.utils.iois.IndicationCollectionEvent;
import com.brirador.utils.iois.IndicationCollectionListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;

public class IndicationBlotter extends BasicBlotter implements IndicationCollectionListener {

	/**
	 * Registering and taking the values inside one block on iois means any code that also locks
	 * iois cannot change it between the two steps.
	 */
	public IndicationBlotter(IndicationCollection iois) {
		// Use iois object to synchronize, because thats whats being worked on.
		synchronized (iois) {
			iois.addListener(this);

			masterTableModel.setSource(iois.values());
		}
	}

	/**
	 * @return boolean
	 * @see BasicBlotter
	 */
	protected boolean updateGuiWithTimer() { return true; }

	public String getResourceBundleKey() {
		return "indication";
	}

	protected void loadPermanentFilters() {
		addPermanentFilter(new indicationfilterNot_Expired(), "not_expired");
	}

	/**
	 * Every IOI row gets the same background; only the text color depends on the side. Rows that
	 * are not IOIs are left unchanged.
	 */
	protected void setCellColors(Object rowObject, Component component) {
		if (rowObject instanceof IOI) {
			IOI ioi = (IOI) rowObject;
			component.setBackground(TableColorChooser.statusNew);
			component.setForeground(TableColorChooser.getTextColor(ioi.Side));
		}
	}

	protected AbstractAccessMethod[] getAbstractAccessMethods() {
		return IndicationMethods.INDICATION_BLOTTER_COLUMNS;
	}

	public void indicationAdded(IndicationCollectionEvent e) {
		masterTableModel.addObject(e.getIOI());
	}

	public void indicationRemoved(IndicationCollectionEvent e) {
		masterTableModel.removeObject(e.getIOI());
	}

	public IOI[] getSelectedIndications() {
		List selected = getSelectedObjects();
		return (IOI[]) selected.toArray(new IOI[selected.size()]);
	}

	/**
	 * A set removes repeats, so two selected IOIs on the same symbol with suffix give one entry.
	 */
	protected Set getSelectedSymbols() {
		List ioiList = getSelectedObjects();

		Set set = new HashSet();
		for (int i = 0; i < ioiList.size(); i++) {
			IOI ioi = (IOI) ioiList.get(i);
			set.add(ioi.getSymbolWithSuffix());
		}

		return set;
	}

	public static final String BLOTTER_NAME = "Indication";
	public String getBlotterName() { return BLOTTER_NAME; }
	public short getPTSDataType() {
		return 22;
	}

	public int getBlotterLayoutType() {
		return 14;
	}

	public boolean isMenuDrivenAlgorithmsSupported() { return true; }
	protected int getMenuAlgorithmType() { return 11; }

	//
	// Toolbar buttons.
	//
	private JButton
		createButton,
		cancelButton,
		replaceButton;

	protected void addToolbarButtons() {
		createButton  = addToolbarButton("create");
		cancelButton = addToolbarButton("cancel");
		replaceButton = addToolbarButton("replace");
	}

	/**
	 * Buttons are matched to the event source by identity; other sources are ignored.
	 */
	public void actionPerformed(ActionEvent e) {

		Object source = e.getSource();
		if (source == createButton) {
			createIndication();
		}
		else if (source == cancelButton) {
			cancel();
		}
		else if (source == replaceButton) {
			replace();
		}
	}

	//
	// Indication.
	//
	public boolean isIndicationSupported() { return true; }
	public void createIndication() {
		CreateIOIPanel.showNewDialog(null);
	}

	//
	// Cancel IOI.
	//
	public boolean isCancelSupported() { return true; }
	/**
	 * One cancel dialog opens per selected IOI, each inside its own try, so a failure on one still
	 * lets the rest be shown.
	 */
	public void cancel() {
		List iois = getSelectedObjects();
		if (iois.size() == 0) {
			ErrorMessages.showErrorMessage("No IOIs selected for cancelation.");
		}
		else {
			for (int i = 0; i < iois.size(); i++) {
				try {
					CreateIOIPanel.showCancelDialog((IOI) iois.get(i));
				} catch (Exception e) {
					ErrorMessages.showErrorMessage(e);
				}
			}
		}
	}

	//
	// Replace IOI.
	//
	public boolean isReplaceSupported() { return true; }
	/**
	 * Exactly one IOI must be selected; zero or several give the same error.
	 */
	public void replace() {
		List iois = getSelectedObjects();
		if (iois.size() != 1) {
			ErrorMessages.showErrorMessage("Please select a single IOI to replace.");
		}
		else {
			try {
				CreateIOIPanel.showReplaceDialog((IOI) iois.get(0));
			} catch (Exception e) {
				ErrorMessages.showErrorMessage(e);
			}
		}
	}

	protected AbstractPopupMenu createPopupMenu() {
		return new IndicationPopupMenu(this);
	}

	/**
	 * Double-clicking a row is deliberately a no-op for this blotter.
	 */
	protected void rowDoubleClicked(ArrayList rows) {

	}
}
