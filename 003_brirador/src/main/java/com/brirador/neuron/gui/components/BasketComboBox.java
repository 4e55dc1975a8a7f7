package com.brirador.neuron.gui.components;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.BasketCollectionListener;
import com.brirador.utils.gui.ComboUtilities;
import com.brirador.utils.gui.SortedComboModel;
import com.brirador.utils.gui.TextFieldUtilities;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * A composite implementation of a JLabel and JComboBox for displaying available
 * Baskets.
 *
 */
public class BasketComboBox implements BasketCollectionListener {
	private String type;
	public final JLabel label;
	public final JComboBox combo;
	private SortedComboModel comboModel;
	/**
	 * One shared store. The constructor reads it and registers with it while holding its lock.
	 */
	private final BasketCollection STORE = ZConnection.getBasketStore();;

	/**
	 * Initializes the combo box and label.
	 *
	 * @param isEditable Whether or not the combo box should be editable.
	 */
	public BasketComboBox(boolean isEditable) {
		this(-1, isEditable);
	}

	/**
	 * Initializes the combo box and label.
	 *
	 * @param basketType The type of basket to list in the combo box. Specify -1
	 * to list all baskets (regardless of type).
	 * @param isEditable Whether or not the combo box should be editable.
	 */
	public BasketComboBox(int basketType, boolean isEditable) {
		//compute the type string
		type = (basketType > 0)? Integer.toString(basketType) : null;

		// Taking the keys and registering as listener both happen under one lock on the store.
		synchronized (STORE) {
			//retrieve the baskets
			BasketCollection baskets = STORE;

			// Any non-positive type, not only -1, lists every basket and leaves type null.
			if (basketType > 0) {
				// type 2 lists index baskets, any other type lists tradeable baskets
				baskets = (basketType == 2)? STORE.getIndex() : STORE.getTradeable();
			}

			//initialize the label and combo
			label = new JLabel("Basket:");
			comboModel = new SortedComboModel(baskets.keySet());
			combo = new JComboBox(comboModel);
			combo.setName("Basket");

			//configure the combo's tooltip text
			String tip = "";

			if (basketType > 0) {
				// Gives "Select an index basket.", "Select a tradeable basket." or "Select a
				// basket.".
				tip = (basketType == 2)? "n index" : " tradeable";
			}

			combo.setToolTipText("Select a" + tip + " basket.");
			STORE.addListener(this);
		}

		combo.setEditable(isEditable);
		TextFieldUtilities.makeUpperCase(combo);
	}

	/**
	 * Unregisters from the store. Until this is called, store events keep changing this combo.
	 */
	public void dispose() {
		STORE.removeListener(this);
	}

	/**
	 * Returns the ID of the basket currently selected in the combo box, if one.
	 * Otherwise, returns the empty string.
	 *
	 * @return The ID of the basket currently selected in the combo box, if one.
	 * Otherwise, returns the empty string.
	 */
	public String getSelectedID() {
		String selection = (String)combo.getSelectedItem();
		// Trimmed and upper-cased, and "" when nothing is selected. This key is what the store is
		// queried with.
		return (selection == null)? "" : selection.trim().toUpperCase();
	}

	/**
	 * Returns the basket currently selected in the combo box, if one. Otherwise,
	 * returns <code>null</code>.
	 *
	 * @return The basket currently selected in the combo box, if one. Otherwise,
	 * returns <code>null</code>.
	 */
	public Basket getSelectedBasket() {
		return STORE.get(getSelectedID());
	}

	/**
	 * Selects the given basket in the combo box. If the given basket is <code>null</code>
	 * the selection is cleared; if it is not in the combo box nothing changes.
	 *
	 * @param b The basket to select in the combo box.
	 */
	public void setSelectedBasket(Basket b) {
		if (b == null) {
			ComboUtilities.setSelectedString(combo, "", true);
		} else {
			String id = b.getID();

			if (comboModel.contains(id)) {
				// Sets the editor text as well, so an editable combo shows the id. Ids not in the
				// model are ignored.
				combo.getEditor().setItem(id);
				combo.setSelectedItem(id);
			}
		}
	}

	/**
	 * Notifies the combo box that a basket was added. If that basket should be
	 * listed in the combo box it is added; it is selected if its ID matches the
	 * currently selected text.
	 *
	 * @param e The event that triggered this method call.
	 */
	public void basketAdded(BasketEvent e) {
		Basket[] added = e.getBaskets();

		for (int i=0; i<added.length; ++i) {
			// Events filter by comparing type with getBasketType(). The constructor instead uses
			// the index or tradeable subsets.
			if ((type == null) || (type.equals(added[i].getBasketType()))) {
				String id = added[i].getID();

				// Ids already listed are skipped, so the model holds no duplicates.
				if (!comboModel.contains(id)) {
					comboModel.add(id);

					// If the text already typed matches the new id, ignoring case, it becomes a
					// real selection.
					if (id.equalsIgnoreCase((String)combo.getSelectedItem())) {
						combo.setSelectedItem(id);
					}
				}
			}
		}
	}

	/**
	 * Notifies the combo box that a basket was deleted. If that basket is
	 * listed in the combo box it is removed.
	 *
	 * @param e The event that triggered this method call.
	 */
	public void basketDeleted(BasketEvent e) {
		Basket[] removed = e.getBaskets();

		for (int i=0; i<removed.length; ++i) {
			if ((type == null) || (type.equals(removed[i].getBasketType()))) {
				comboModel.remove(removed[i].getID());
			}
		}
	}
}
