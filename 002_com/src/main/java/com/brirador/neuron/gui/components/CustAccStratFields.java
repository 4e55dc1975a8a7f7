package com.brirador.neuron.gui.components;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.sahara.communicator.CustomerAccountManager;
import com.brirador.sahara.communicator.ICustomerAccountListener;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.SimpleComboBoxModel;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComboUtilities;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;
import com.aldavio.config.GUIConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Class which takes care of the customer, account, and strategy
 * fields. Handles combo boxes and events related to them.
 */
public class CustAccStratFields implements ICustomerAccountListener
{
	// Property constants.
    public static final String PROPERTY_CUSTOMER = "Customer";
    public static final String PROPERTY_ACCOUNT  = "Account";
    public static final String PROPERTY_STRATEGY = "Strategy";

    // Keep a list of the static instances.
    private static List staticInstances = new ArrayList();

    // GUI Elements.
    public final JLabel customerLabel;
    public final JLabel accountLabel;
    public final JLabel strategyLabel;

    public final JComboBox customerComboBox;
    public final JComboBox accountComboBox;
    public final JTextField strategyField;

    // Document models.
    private SimpleComboBoxModel customerComboBoxModel;
    private SimpleComboBoxModel accountComboBoxModel;
    private Document strategyDocument;

    // Keep track of the most-recently changed customer, account, and strategy.
    private PropertyChangeSupport propertyChangeSupport;
    private String lastCustomer;
    private String lastAccount;
    private String lastStrategy;
    
    /** Whether or not the customer/account selections will behave normally
     * or customer/account selections will be disallowed if they aren't there
     * to begin with.
     */
    private boolean ineditableAccCust = PropertyFile.getInstance().validateCustomer();

    // Action listener to attach to our components.
    private final ActionListener actionListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent ae)
        {
            handleActionPerformed(ae);
        }
    };

    // Fire a strategy change when the strategy field loses focus.
    private final FocusListener focusListener = new FocusAdapter()
    {
		@Override
        public void focusLost(FocusEvent fe)
        {
            handleFocusLost(fe);
        }
    };

    /**
     * Initialize the customer, account, and strategy fields without sharing
     * and without colons after the labels.
     */
    public CustAccStratFields()
    {
        this(false, false);
    }

    /** Create a new CustAccStratFields instance with the option of indicating
     * whether the instance is static or not. If the instance is static, then
     * all of the instances will be updated if the list of customers, accounts,
     * or strategies changes.
     * @param shared Whether or not the instance is shared
     */
    public CustAccStratFields(boolean shared)
    {
        this(shared, false);
    }

    /** 
     * Initialize the customer, account, and strategy fields  and make the instances
     * static if required.
     * @param isColonLabel whether the labels should have a colon after them.
     * @param shared true if static instances should be kept of this object.
     */
	@SuppressWarnings("unchecked") 	 // [SUPPRESS CHECKSTYLE] suppress generics error.
    public CustAccStratFields(boolean shared, boolean isColonLabel)
    {
    	// Label text comes from the "custacctstratfields" component settings, looked up by the
    	// keys "customer", "account" and "strategy".
    	ComponentSettings settings = ComponentSettings.getInstance("custacctstratfields");

        customerLabel = settings.createLabel("customer");
        accountLabel  = settings.createLabel("account");
        strategyLabel = settings.createLabel("strategy");

        customerComboBox = new JComboBox();
        accountComboBox = new JComboBox();
        strategyField = new JTextField();
        
        // Created before any listener is attached, because every handler reports its change
        // through this object.
        propertyChangeSupport = new PropertyChangeSupport(this);
        
        // The GUI is built before listeners are added, so setting models and editability here
        // never fires a property change.
        buildGUI();
        addListeners();
        
        if (isColonLabel)
        {
            customerLabel.setText(customerLabel.getText() + ":");
            accountLabel.setText(accountLabel.getText() + ":");
            strategyLabel.setText(strategyLabel.getText() + ":");
        }

        // Shared instances stay in the static list and with the manager until dispose() is called,
        // and are rebuilt whenever the customer/account list changes.
        if (shared)
        {
            staticInstances.add(this);
            CustomerAccountManager.registerCustomerAccountListener(this);
        }
    }

    /**
     * Build the GUI for all of the components.
     */
    @SuppressWarnings("unchecked") 	 // [SUPPRESS CHECKSTYLE] suppress generics error.
    private void buildGUI()
    {
        customerComboBoxModel = new SimpleComboBoxModel();
        customerComboBox.setModel(customerComboBoxModel);
        customerComboBox.setName("Customer");
        customerComboBox.setToolTipText("Select the customer.");

        accountComboBoxModel = new SimpleComboBoxModel();
        accountComboBox.setModel(accountComboBoxModel);
        accountComboBox.setName("Account");
        accountComboBox.setToolTipText("Select the account.");

        strategyDocument = new PlainDocument();
        strategyField.setDocument(strategyDocument);
        strategyField.setName("Strategy");
        strategyField.setToolTipText("Select the strategy.");

        // The combos are editable only when customer validation is off and the
        // "orderentry.custacc.combo.editable" setting is enabled. The setting can only turn
        // editing off, never on.
        customerComboBox.setEditable(!ineditableAccCust);
        accountComboBox.setEditable(!ineditableAccCust);
        if (!GUIConfiguration.isEnabled("orderentry.custacc.combo.editable"))
        {
            customerComboBox.setEditable(false);
            accountComboBox.setEditable(false);
        }

        // Limit the input length.
        TextFieldUtilities.restrictInput(customerComboBox, true, false, 200);
        TextFieldUtilities.restrictInput(accountComboBox,  true, false, 200);
        TextFieldUtilities.restrictInput(strategyField,    true, false, 50);
        
        LayoutUtilities.normalizeWidths(new JComponent[]
        {
            customerComboBox,
            accountComboBox,
            strategyField
        });
    }

    /**
     * Add our listeners to the components.
     */
    private void addListeners()
    {
        // The strategy field reports on Enter and again on focus loss. PropertyChangeSupport drops
        // an event whose old and new values are equal and non-null, so a repeat of the same
        // strategy is not reported twice.
        customerComboBox.addActionListener(actionListener);
        accountComboBox.addActionListener(actionListener);
        strategyField.addActionListener(actionListener);

        strategyField.addFocusListener(focusListener);
    }

    // Functions to access components.
    
    /** Get the combo box used for customers. */
    public JComboBox getCustomerComboBox()
    {
        return customerComboBox;
    }

    /** Get the combo box used for accounts. */
    public JComboBox getAccountComboBox()
    {
        return accountComboBox;
    }

    /** Get the textfield used for strategy. */
    public JTextField getStrategyField()
    {
        return strategyField;
    }

    /** Get the label used for the customer combo box. */
    public JLabel getCustomerLabel()
    {
        return customerLabel;
    }

    /** Get the label used for the account combo box. */
    public JLabel getAccountLabel()
    {
        return accountLabel;
    }

    /** Get the label used for the strategy textfield. */
    public JLabel getStrategyLabel()
    {
        return strategyLabel;
    }

    /** Add a property change listener to this object. */
    public void addPropertyChangeListener(PropertyChangeListener pcl)
    {
        propertyChangeSupport.addPropertyChangeListener(pcl);
    }

    /** Remove a property change listener from this object. */
    public void removePropertyChangeListener(PropertyChangeListener pcl)
    {
        propertyChangeSupport.removePropertyChangeListener(pcl);
    }

    //////////////////////////////
    // Action handling.
    //////////////////////////////

    /** Fire a property change. */
    private void firePropertyChange(String property,
                                    Object oldValue, Object newValue)
    {
        propertyChangeSupport.firePropertyChange(property, oldValue, newValue);
    }

    /**
     * Handle a focus lost event.
     */
    private void handleFocusLost(FocusEvent fe)
    {
        Object source = fe.getSource();

        // This covers a strategy typed without pressing Enter.
        if (strategyField == source)
        {
            String newStrategy = getSelectedStrategy();
            String oldStrategy = lastStrategy;
            lastStrategy = newStrategy;
            firePropertyChange(PROPERTY_STRATEGY, oldStrategy, newStrategy);
        }
    }

    /**
     * Handle an action performed event.
     */
    private void handleActionPerformed(ActionEvent ae)
    {
        Object source = ae.getSource();
        
        if (customerComboBox == source)
        {
            // Reset the accounts to the newly selected customer.
            ZConnection zconn = ZConnection.getInstance();
            String newCustomer = getSelectedCustomer();
            // Accounts are replaced only for a non-empty customer the connection knows. Otherwise
            // the account list keeps the previous customer's accounts, but the customer change is
            // still fired.
            if ((newCustomer.length() > 0) &&
                (zconn.getCustomerAccounts().containsKey(newCustomer)))
            {
                populateAccounts(newCustomer);
            }

            String oldCustomer = lastCustomer;
            lastCustomer = newCustomer;
            firePropertyChange(PROPERTY_CUSTOMER, oldCustomer, newCustomer);
        }
        else if (accountComboBox == source)
        {
            String newAccount = getSelectedAccount();
            String oldAccount = lastAccount;
            lastAccount = newAccount;
            firePropertyChange(PROPERTY_ACCOUNT, oldAccount, newAccount);
        }
        else if (strategyField == source)
        {
            String newStrategy = getSelectedStrategy();
            String oldStrategy = lastStrategy;
            lastStrategy = newStrategy;
            firePropertyChange(PROPERTY_STRATEGY, oldStrategy, newStrategy);
        }
    }

    // Convenience functions for accessing common details.

    /** Get the trimmed and upper-case customer name. */
    public String getSelectedCustomer()
    {
        // The value is normalised before it is returned: " abc " becomes "ABC", and no selection
        // gives "".
        String customer = (String)customerComboBox.getSelectedItem();
        return (customer == null) ? "" : customer.trim().toUpperCase();
    }

    /** Set the selected customer. */
    public void setSelectedCustomer(String customer)
    {
        // On a non-editable combo, JComboBox ignores an item that is not in its list. When the
        // selection changes it fires an action event, which reaches handleActionPerformed.
        customerComboBox.setSelectedItem(customer);
    }

    /** Get the trimmed and upper-case account. */
    public String getSelectedAccount()
    {
        String account = (String)accountComboBox.getSelectedItem();
        return (account == null) ? "" : account.trim().toUpperCase();
    }

    /** Set the selected account. */
    public void setSelectedAccount(String account)
    {
        accountComboBox.setSelectedItem(account);
    }

    /** Get the trimmed and upper-case strategy. */
    public String getSelectedStrategy()
    {
        String strategy = strategyField.getText();
        return (strategy == null) ? "" : strategy.trim().toUpperCase();
    }

    /** Set the selected strategy. */
    public void setSelectedStrategy(String strategy)
    {
        // A null strategy becomes "". Unlike the getters, the value is stored and fired as given,
        // without trimming or upper-casing.
        if (strategy == null)
        {
            strategy = "";
        }

        strategyField.setText(strategy);
        String oldStrategy = lastStrategy;
        lastStrategy = strategy;
        firePropertyChange(PROPERTY_STRATEGY, oldStrategy, strategy);
    }
    
    /**
     * Removing the instance from the shared list and the manager stops later repopulation from
     * reaching it.
     */
    public void dispose()
    {
    	customerComboBox.setModel(new DefaultComboBoxModel());
    	accountComboBox.setModel(new DefaultComboBoxModel());
    	
    	staticInstances.remove(this);
    	
    	CustomerAccountManager.unregisterCustomerAccountListener(this);
    }

    /**
     * Enabled/disable the fields.
     */
    public void setEnabled(boolean enabled)
    {
        // When editing is restricted, enabling the fields forces a selection so they are not left
        // blank. The first customer or account is chosen only if its list has items.
        if (enabled && ineditableAccCust)
        {
            int custIdx = customerComboBox.getSelectedIndex();
            int accIdx  = accountComboBox.getSelectedIndex();
            
            if (custIdx < 0 && customerComboBox.getItemCount() > 0)
            {
                customerComboBox.setSelectedIndex(0);
            }
            
            if (accIdx < 0 && accountComboBox.getItemCount() > 0)
            {
                accountComboBox.setSelectedIndex(0);
            }
        }

        customerComboBox.setEnabled(enabled);
        accountComboBox.setEnabled(enabled);
        strategyField.setEnabled(enabled);
    }

    /**
     * Reset the fields to use the custAccStrat details in a BasketSymbol.
     */
    public void resetFields(BasketSymbolStatus bss)
    {
        // A null status falls back to the user profile defaults.
        if (bss == null)
        {
            resetFields();
        }
        else
        {
            // The order matters. The lists are filled first so the values can be found. Selecting
            // the customer then fires an action that reloads that customer's accounts before the
            // account is selected.
            populateFields();
            setSelectedCustomer(bss.getCustomer());
            setSelectedAccount(bss.getAccount());
            setSelectedStrategy(bss.getStrategy());
        }
    }

    /**
     * Reset the fields to use the custAccStrat details in a Basket.
     */
    public void resetFields(Basket basket)
    {
        if (basket == null)
        {
            resetFields();
        }
        else
        {
            populateFields();
            setSelected(basket);
        }
    }

    /**
     * Reset the fields to their default values based on the user profile.
     */
    public void resetFields()
    {
        // Defaults come from the connection's user profile.
        UserProfile userProfile = ZConnection.getInstance().getUserProfile();

        populateFields();

        setSelectedCustomer(userProfile.getCustomer());
        setSelectedAccount(userProfile.getAccount());
        setSelectedStrategy(userProfile.getStrategy());
    }

    /**
     * Set the selected values in this class to be those of a given basket.
     */
    public void setSelected(Basket basket)
    {
        if (basket == null)
        {
            return;
        }

        // Editing is turned on for a moment because a non-editable combo would ignore a basket
        // value that is not in its list. It is turned off again right after.
        if (ineditableAccCust)
        {
            customerComboBox.setEditable(true);
            accountComboBox.setEditable(true);
        }
        
        setSelectedCustomer(basket.getCustomerName());
        setSelectedAccount(basket.getAccountNO());
        setSelectedStrategy(basket.getStrategy());
        
        if (ineditableAccCust)
        {
            customerComboBox.setEditable(false);
            accountComboBox.setEditable(false);
        }
    }

    /**
     * Populate a given customer's accounts.
     */
    @SuppressWarnings("unchecked") 	 // [SUPPRESS CHECKSTYLE] suppress generics error.
    private void populateAccounts(String customer)
    {
        ZConnection zconn = ZConnection.getInstance();

        // Accounts are sorted in natural String order before they replace the model contents.
        Vector accounts = zconn.getAccountsForCustomer(customer);
        Collections.sort(accounts);

        accountComboBoxModel.replaceAll(accounts);
        accountComboBox.setModel(accountComboBoxModel);
    }

    /**
     * Populate the customer and account fields using zconnection.
     */
    @SuppressWarnings("unchecked") 	 // [SUPPRESS CHECKSTYLE] suppress generics error.
    private void populateFields()
    {
        // Rebuilds the customer list from the connection's customer/account keys, sorted.
        ZConnection zconn = ZConnection.getInstance();
        UserProfile userProfile = zconn.getUserProfile();

        // Add all of the customers.
        Vector customers = new Vector(zconn.getCustomerAccounts().keySet());
        Collections.sort(customers);

        customerComboBoxModel.replaceAll(customers);

        // Use the accounts for the default customer.
        boolean useForDefault =
                    PropertyFile.getInstance().getBoolean("INCLUDE_DEFAULT_CUSTOMER", true);
        // With INCLUDE_DEFAULT_CUSTOMER (default true), the accounts belong to the profile's
        // customer. Otherwise they belong to the current selection, which is "" when nothing is
        // selected.
        if(useForDefault)
            populateAccounts(userProfile.getCustomer());
        else
            // Use the accounts for the current selected customer.
            populateAccounts(getSelectedCustomer());
    }

    /**
     * The arguments are ignored. Any change rebuilds every shared instance.
     */
    public void addCustomerAccount(String customer, String account)
    {
        repopulateStaticInstances();
    }

    public void removeCustomerAccount(String customer, String account)
    {
        repopulateStaticInstances();
    }

    public void removeCustomer(String customer)
    {
        repopulateStaticInstances();
    }

    /**
     * May be called off the event thread. It then re-posts itself with invokeLater, so the Swing
     * models are only changed on the event dispatch thread.
     */
    private static void repopulateStaticInstances()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    CustAccStratFields.repopulateStaticInstances();
                }
            });
            return;
        }

        for (int i = 0; i < staticInstances.size(); i++)
        {
            ((CustAccStratFields)staticInstances.get(i)).repopulate();
        }
    }

    /**
     * The current selection is captured first because resetFields() replaces it with the profile
     * defaults. It is restored afterwards.
     */
    private void repopulate()
    {
        String customer = getSelectedCustomer();
        String account = getSelectedAccount();

        resetFields();

        ComboUtilities.setSelectedString(customerComboBox, customer, false);
        ComboUtilities.setSelectedString(accountComboBox, account, false);
    }

    /**
     * Skipped only when editing is restricted and both combos are disabled. Otherwise the pair is
     * sent to the connection and then added to this instance's lists.
     */
    public void saveToDatabase() throws Exception
    {
        if(ineditableAccCust 
        		&& !customerComboBox.isEnabled()
                        && !accountComboBox.isEnabled())
        {
            Log.info(CustAccStratFields.class.getSimpleName(),
                        "saveToDatabase",
                        "Not saving to database because custom and " +
                        "account are ineditable and disabled.");
        }
        else
        {
            String customer = getSelectedCustomer();
            String account = getSelectedAccount();
            ZConnection.getInstance().addCustomerAccount(customer, account);

            storeCustomerAccount(customer, account);
        }
    }

    /**
     * Shared instances return at once; their lists change only through the listener callbacks.
     * Otherwise each value is added only if it is not already present, so no duplicates appear.
     */
    public void storeCustomerAccount(String customer, String account)
    {
        if (staticInstances.contains(this))
        {
            return;
        }
        
        if (!customerComboBoxModel.containsElement(customer))
        {
            customerComboBoxModel.addElement(customer);
        }
        if (!accountComboBoxModel.containsElement(account))
        {
            accountComboBoxModel.addElement(account);
        }
    }

}
