package com.brirador.neuron.gui.components;

import com.brirador.main.PTSManager;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.AlgorithmEvent;
import com.brirador.utils.AlgorithmEventListener;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComboUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * A data model of a combo box and label which allow placing specific,
 * or algorithmic orders for accounts.
 *
 */
public class DestinationFields {
	private ZConnection zconn;
	public final JLabel destinationLabel;
	public final JComboBox destinationComboBox;
	private DefaultComboBoxModel destinationComboModel;
	private int destinationCount = 0;
	private boolean includeDestinationAlgorithms = true;
	/**
	 * Instances built with isStatic true. They are repopulated when destination algorithms load,
	 * are removed, or are announced through the static methods.
	 */
	private static List staticInstances;

	static {
		staticInstances = new ArrayList();

		//repopulate registered instances only when destination algorithms (type 1) change
		PTSManager.addListener(new AlgorithmEventListener() {
			public void algorithmLoaded(AlgorithmEvent e) {
				// Only type 1 algorithm events cause a repopulation. Start and stop events are
				// ignored.
				if (e.getAlgorithmType() == 1) {
					repopulateStaticInstances();
				}
			}

			public void algorithmRemoved(AlgorithmEvent e) {
				if (e.getAlgorithmType() == 1) {
					repopulateStaticInstances();
				}
			}

			public void algorithmStarted(AlgorithmEvent e) {
			}

			public void algorithmStopped(AlgorithmEvent e) {
			}
		});
	}

	/**
	 * Every registered instance reloads its whole list from PTSManager.
	 */
	public static void algorithmAdded(String algorithm) {
		repopulateStaticInstances();
	}

	public static void algorithmRemoved(String algorithm) {
		repopulateStaticInstances();
	}

	private static void repopulateStaticInstances() {
		for (int i=0; i<staticInstances.size(); ++i) {
			DestinationFields f = (DestinationFields)staticInstances.get(i);
			// The selection is read before the model is replaced, then reselected by text.
			String selected = (String)f.destinationComboBox.getSelectedItem();
			f.populateDestinationComboBox();
			ComboUtilities.setSelectedString(f.destinationComboBox, selected, false);
		}
	}

	/**
	 * Creates a new DestinationFields instance which is not repopulated when
	 * algorithms are added/removed.
	 */
	public DestinationFields() {
		this(false);
	}

	/**
	 * Creates a new DestinationFields instance.
	 *
	 * @param isStatic Specifies whether the instance should be notified when
	 * algorithms are added/removed.
	 */
	public DestinationFields(boolean isStatic) {
		this("", isStatic);
	}

	/**
	 * Creates a new DestinationFields instance.
	 *
	 * @param namePrefix The prefix to use in naming the component fields.
	 * @param isStatic Specifies whether the instance should be notified when
	 * algorithms are added/removed.
	 */
	public DestinationFields(String namePrefix, boolean isStatic) {
		zconn = ZConnection.getInstance();
		destinationLabel = new JLabel("Destination:");
		destinationComboBox = new JComboBox();
		destinationComboBox.setName(new StringBuffer().append(namePrefix).append("Destination").toString());
		destinationComboBox.setToolTipText("Select routing destination.");
		populateDestinationComboBox();

		if (isStatic) {
			staticInstances.add(this);
		}
	}

	/**
	 * Removes all values from the algorithm combo box associated with this
	 * instance removes the instance from static control.
	 */
	public void dispose() {
		destinationComboBox.setModel(new DefaultComboBoxModel());
		staticInstances.remove(this);
	}

	/**
	 * Brackets mark algorithms in the list, e.g. "ALG" becomes "[ALG]".
	 */
	private static String getAlgorithmString(String algorithm) {
		return new StringBuffer().append("[").append(algorithm).append("]").toString();
	}

	/**
	 * Re-initializes the contents of the destination combo box.
	 */
	public void populateDestinationComboBox() {
		// Firms come first, sorted case-insensitively, then PAPER. With 3 firms destinationCount
		// is 4, so indexes 4 and up are algorithms.
		Vector<String> nDestinations = new Vector<String>(Arrays.asList(zconn.getRemoteTable().getFirms()));
		java.util.Collections.sort(nDestinations, String.CASE_INSENSITIVE_ORDER);
		nDestinations.add("PAPER");
		destinationCount = nDestinations.size();

		if (includeDestinationAlgorithms) {
			String[] algorithms = PTSManager.getAvailableDestinationAlgorithms();
			java.util.Arrays.sort(algorithms, String.CASE_INSENSITIVE_ORDER);

			for (int i=0; i<algorithms.length; ++i) {
				nDestinations.add(getAlgorithmString(algorithms[i]));
			}
		}

		destinationComboModel = new DefaultComboBoxModel(nDestinations);
		destinationComboBox.setModel(destinationComboModel);
	}

	/**
	 * Selects the given destination in the destination combo box, if the
	 * destination is listed as an item.
	 *
	 * @param destinationType The destination type; 4 denotes an algorithm.
	 * @param destinationValue The value to select in the combo box.
	 */
	public void setDestination(int destinationType, String destinationValue){
		if (destinationValue == null){
			return;
		}

		// Type 4 is wrapped in brackets to match how algorithms are listed.
		if (destinationType == 4){
			destinationValue = getAlgorithmString(destinationValue);
		}

		ComboUtilities.setSelectedString(destinationComboBox, destinationValue, false);
	}

	/**
	 * Returns the selected destination. If the destination is an algorithm, the
	 * initial and trailing braces are removed.
	 *
	 * @return The selected destination.
	 */
	public String getSelectedDestination() {
		String destination = (String)destinationComboBox.getSelectedItem();

		//if special case, strip braces
		if (isAlgorithmSelected()) {
			// Drops the first and last character, e.g. "[ALG]" becomes "ALG".
			destination = destination.substring(1, destination.length()-1);
		}

		return destination;
	}

	/**
	 * Indicates whether or not an algorithm is current defined destination.
	 *
	 * @return <code>true</code> if an algorithm is the current defined destination
	 * in this instance. Algorithm destinations are indicated by surround them
	 * with braces.
	 *
	 * @see #getAlgorithmString(String)
	 */
	public boolean isAlgorithmSelected() {
		// Depends on the order set in populateDestinationComboBox. Index -1 (no selection) counts
		// as specific.
		return (destinationComboBox.getSelectedIndex() >= destinationCount);
	}

	private String getDestinationType() {
		return	isAlgorithmSelected()? "Algorithm" : "Specific";
	}

	/**
	 * Populates the given order bean with a destination type and name. The
	 * destination type is read from the destination combo box. Algorithms are
	 * indicated by surrounding them with braces.
	 *
	 * @param bean The object to initialize.
	 */
	public void populateOrderBean(OrderBean bean) {
		populateOrderBean(bean, getDestinationType(), getSelectedDestination());
	}

	public static void populateOrderBean(OrderBean order, String destinationType, String destination) {
		order.setDestinationType(destinationType);

		// Matches the literals returned by getDestinationType.
		if ("Specific".equals(destinationType)) {
			order.setDestinationName(destination);
		} else if ("Algorithm".equals(destinationType)) {
			// Algorithm orders get fixed target IDs and an algorithm name, but no destination
			// name.
			order.getOrder().TargetCompID = "AURORASELL";
			order.getOrder().TargetSubID = "simulator";
			order.setAlgorithmName(destination);
		} else {
			// Any other type is only logged. The bean keeps the destination type already set.
			Log.error("DestinationFields", "populateOrderBean",
			          new StringBuffer().append("Unknown dest type: ").append(destinationType).toString());
		}
	}
}
