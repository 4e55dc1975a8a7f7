package com.brirador.neuron.gui.components;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.gui.ComboUtilities;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Contains a collection of graphical widgets used to pick a customer, account,
 * and strategy.  The information used to set the available choices comes
 * from the <code>ZConnection</code> instance contained within Neuron.
 */
public class CustAccStratFields implements ActionListener {
	private ComponentSettings compSettings = ComponentSettings.getInstance("custacctstratfields");
	private ZConnection zconn = ZConnection.getInstance();
	private UserProfile userProfile = zconn.getUserProfile();

	public final JLabel customerLabel = compSettings.createLabel("customer");
	public final JLabel accountLabel;
	public final JLabel strategyLabel;

	public final JComboBox customerComboBox;
	public final JComboBox accountComboBox;
	public final JTextField strategyField;
	private DefaultComboBoxModel customerComboModel = new DefaultComboBoxModel();
	private DefaultComboBoxModel accountComboModel;
	/**
	 * Instances built with isStatic true. All of them are repopulated on any customer or account
	 * change until dispose removes them.
	 */
	private static List staticInstances = new ArrayList();

	/**
	 * Every registered instance reloads its lists from the ZConnection and keeps its current
	 * selection where possible.
	 */
	public static void addCustomerAccount(String customer, String account){
	    repopulateStaticInstances();
	}
	public static void removeCustomerAccount(String customer, String account){
	    repopulateStaticInstances();
	}
	public static void removeCustomer(String customer){
	    repopulateStaticInstances();
	}
	private static void repopulateStaticInstances(){
		for (int i=0; i<staticInstances.size(); ++i) {
			((CustAccStratFields)staticInstances.get(i)).repopulate();
		}
	}
	private void repopulate(){
	    // The selection is captured before resetFields replaces the models and selects the user's
	    // defaults. It is restored afterwards.
	    String customer = this.getSelectedCustomer();
	    String account = this.getSelectedAccount();
		resetFields();
        ComboUtilities.setSelectedString(customerComboBox, customer, false);
        ComboUtilities.setSelectedString(accountComboBox, account, false);

	}
	/**
	 * Creates a new CustAccStratFields instance which is not repopulated when
	 * customers or accounts change.
	 */
	public CustAccStratFields() {
		this(false);
	}

	/**
	 * Creates a new CustAccStratFields instance.
	 *
	 * @param isStatic Specifies whether the instance should be repopulated when
	 * customers or accounts are added or removed.
	 */
	public CustAccStratFields(boolean isStatic) {
		customerComboBox = new JComboBox(customerComboModel);
		customerComboBox.setName("Customer");
		customerComboBox.setToolTipText("Select the customer.");
		customerComboBox.addActionListener(this);
		accountLabel = compSettings.createLabel("account");
		accountComboModel = new DefaultComboBoxModel();
		accountComboBox = new JComboBox(accountComboModel);
		accountComboBox.setName("Account");
		accountComboBox.setToolTipText("Select the account.");
		strategyLabel = compSettings.createLabel("strategy");
		strategyField = new JTextField();
		strategyField.setName("Strategy");
		strategyField.setToolTipText("Select the strategy.");
		// The combos accept free text only when customer validation is off.
		boolean enabled = !PropertyFile.getInstance().validateCustomer();
		customerComboBox.setEditable(enabled);
		accountComboBox.setEditable(enabled);
		// Input is capped at 200 characters for customer and account and at 50 for strategy.
		TextFieldUtilities.makeMaximumLength(customerComboBox, 200, true);
		TextFieldUtilities.makeMaximumLength(accountComboBox, 200, true);
		TextFieldUtilities.makeMaximumLength(strategyField, 50, true);
		LayoutUtilities.normalizeWidths(new JComponent[]{customerComboBox,
			accountComboBox, strategyField});

		if (isStatic) {
			staticInstances.add(this);
		}
	}

	/**
	 * Disposes the instance. Any associated combo boxes are cleared and the
	 * instance is unregistered from listening for updates to other instances.
	 */
	public void dispose() {
		// Swaps in fresh empty models so the old lists are dropped.
		customerComboBox.setModel(new DefaultComboBoxModel());
		accountComboBox.setModel(new DefaultComboBoxModel());
		staticInstances.remove(this);
	}

	/**
	 * Enables and disables input components for the customer, account and strategy.
	 *
	 * @param enabled Set <code>true</code> to enable the components, <code>false</code>
	 * to disable the components.
	 */
	public void setEnabled(boolean enabled) {
		customerComboBox.setEnabled(enabled);
		accountComboBox.setEnabled(enabled);
		strategyField.setEnabled(enabled);
	}

	/**
	 * Repopulates the fields and selects the customer, account and strategy of
	 * the given status. If the status is <code>null</code> the fields are reset
	 * to the user's defaults.
	 *
	 * @param status The status from which the new values should be pulled.
	 */
	public void resetFields(BasketSymbolStatus status) {
		if (status == null) {
			resetFields();
		} else {
			// The customer must be selected before the account. Selecting a customer fires
			// actionPerformed, which reloads that customer's accounts.
			populateFields();
			customerComboBox.setSelectedItem(status.getCustomer());
			accountComboBox.setSelectedItem(status.getAccount());
			strategyField.setText(status.getStrategy());
		}
	}

	/**
	 * Repopulates the fields and selects the customer, account and strategy of
	 * the given basket. If the basket is <code>null</code> the fields are reset
	 * to the user's defaults.
	 *
	 * @param basket The basket from which the new values should be pulled.
	 */
	public void resetFields(Basket basket) {
		if (basket == null) {
			resetFields();
		} else {
			populateFields();
			setSelected(basket);
		}
	}

	/**
	 * Populates all available fields and sets the selected values to the
	 * default customer, account and strategy.
	 */
	public void resetFields() {
		populateFields();
      	// Same order as above: the customer first, so the account list matches it before the
      	// account is selected.
      	customerComboBox.setSelectedItem(userProfile.getCustomer());
      	accountComboBox.setSelectedItem(userProfile.getAccount());
		strategyField.setText(userProfile.getStrategy());
	}

	/**
	 * Selects the customer, account and strategy from the given basket.
	 *
	 * @param basket The basket whose information should be selected in the
	 * combo boxes.
	 */
	public void setSelected(Basket basket) {
		if (basket == null) {
			return;
		} else {
			customerComboBox.setSelectedItem(basket.getCustomerName());
			accountComboBox.setSelectedItem(basket.getAccountNO());
			strategyField.setText(basket.getStrategy());
		}
	}

	private void populateAccounts(String customer) {
	    Vector<String> accounts = zconn.getAccountsForCustomer(customer);
	    // A new model every time, so accounts added through storeCustomerAccount vanish on the
	    // next reload.
	    accountComboModel = new DefaultComboBoxModel(accounts);
	    accountComboBox.setModel(accountComboModel);
	}

	//Initialize the fields using the ZConnection.
	private void populateFields() {
		// Customers are sorted. Accounts are loaded for the profile's default customer, not for
		// the one selected later.
		Vector<String> v = new Vector<String>(zconn.getCustomerAccounts().keySet());
		Collections.sort(v);
		customerComboModel = new DefaultComboBoxModel(v);
		customerComboBox.setModel(customerComboModel);
		String customer = userProfile.getCustomer();
        populateAccounts(customer);
	}

	/**
	 * Returns the text from the selected customer.
	 *
	 * @return The text from the selected customer.
	 */
	public String getSelectedCustomer() {
		String selected = (String)customerComboBox.getSelectedItem();
		// Trimmed and upper-cased, and "" when nothing is selected.
		return (selected == null)? "" : selected.trim().toUpperCase() ;
	}

	/**
	 * Returns the text from the selected account.
	 *
	 * @return The text from the selected account.
	 */
	public String getSelectedAccount() {
		String selected = (String)accountComboBox.getSelectedItem();
		return (selected == null)? "" : selected.trim().toUpperCase() ;
	}

	/**
	 * Returns the text from the selected strategy.
	 *
	 * @return The text from the selected strategy.
	 */
	public String getSelectedStrategy() {
		return strategyField.getText().trim().toUpperCase();
	}

	//Repopulate the account combo box.
	public void actionPerformed(ActionEvent e) {
	    if (e.getSource() == customerComboBox){
            String customer = getSelectedCustomer();
            // Only a non-empty, known customer reloads the accounts. An unknown typed customer
            // keeps the previous account list.
            if ((customer.length() > 0) && zconn.getCustomerAccounts().containsKey(customer)) {
                populateAccounts(customer);
            }
	    }
	}

	public void saveToDatabase() {

	 	String customer = getSelectedCustomer();
	 	String account = getSelectedAccount();
	    // Stores the values through the ZConnection first, then adds them to this instance's
	    // lists.
	    zconn.addCustomerAccount(customer, account);
	    storeCustomerAccount(customer, account);
	}

	/**
	 * Adds the given customer and account to the selectable values of this
	 * instance, unless it is registered statically.
	 *
	 * @param customer The customer to be added.
	 * @param account The account to be added.
	 */
	public void storeCustomerAccount(String customer, String account) {
	    // Registered instances skip the local addition.
	    if (staticInstances.contains(this)) {
	        return;
	    }
		ComboUtilities.addElementIfUnique(customerComboModel, customer);
		ComboUtilities.addElementIfUnique(accountComboModel, account);

	}
}
