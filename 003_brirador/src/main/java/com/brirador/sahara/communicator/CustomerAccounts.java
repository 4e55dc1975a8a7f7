/*
 * Keeps a map from upper-cased customer name to a Vector of upper-cased accounts, loaded from the
 * connection's remote table. initialize loads it and makes sure the user profile's default
 * customer and account are present. The add and remove methods then change the map and write the
 * same change to the trade store and to CustomerAccountManager. They write only when the map
 * actually changed.
 */
package com.brirador.sahara.communicator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Manages customer, account information from RemoteTable
 */
class CustomerAccounts {

    /**
     * Starts as an empty synchronized map, so lookups before initialize find nothing; initialize
     * then replaces it with the map returned by the remote table.
     */
    private Map customerAccounts = Collections.synchronizedMap(new HashMap());
    private AbstractConnection conn;


    public CustomerAccounts(AbstractConnection conn) {

        this.conn = conn;

    }


    public void initialize() {

        HashMap tmpCustomerAccounts = conn.getRemoteTable().getCustomerAccounts();
        // sanity checks
        String customer = conn.getUserProfile().getCustomer();
        String account = conn.getUserProfile().getAccount();
        // Without both a default customer and account, the remote data is used as it stands.
        if ((customer == null) || (account == null)) {
            customerAccounts = tmpCustomerAccounts;
            return;
        }
        // Keys and entries are upper-cased on every path, so lookups ignore case.
        customer = customer.toUpperCase();
        account = account.toUpperCase();

        if (tmpCustomerAccounts.containsKey(customer)) {
            Vector accounts = (Vector) tmpCustomerAccounts.get(customer);
            // Example: customer ACME holding [B, C] with profile account A becomes [A, B, C]; an
            // account already listed keeps its place.
            if (!accounts.contains(account)) {
                // place the default account first so it comes up first
                accounts.insertElementAt(account, 0);
            }
        } else {
            Vector accounts = new Vector();
            accounts.addElement(account);
            tmpCustomerAccounts.put(customer, accounts);
        }

        customerAccounts = tmpCustomerAccounts;

    }


    public Map getCustomerAccounts() {

        return customerAccounts;

    }


    public Vector getAccountsForCustomer(String customer) {

        if (customer != null) customer = customer.toUpperCase();
        Object o = customerAccounts.get(customer);
        // A null or unknown customer gets a new empty Vector, never null; a known customer gets
        // the very list held in the map, so changing it changes the map.
        return o == null ? new Vector() : (Vector) o;

    }


    public void addCustomerAccount(String customer, String account) {

        if ((customer == null) || (customer.length() == 0)) return;
        if ((account == null) || (account.length() == 0)) return;
        customer = customer.toUpperCase();
        account = account.toUpperCase();
        // The profile's sub and comp IDs identify whose record the trade store saves.
        String subID = conn.getUserProfile().getSubId();
        String compID = conn.getUserProfile().getCompId();
        boolean saved = false;

        // A duplicate add leaves saved false, so nothing is written twice.
        if (customerAccounts.containsKey(customer)) {
            Vector accounts = (Vector) customerAccounts.get(customer);
            if (!accounts.contains(account)) {
                accounts.addElement(account);
                saved = true;
            }
        } else {
            Vector accounts = new Vector();
            customerAccounts.put(customer, accounts);
            accounts.addElement(account);
            saved = true;
        }

        if (saved) {
            conn.getTradeStore().saveCustomerAccountInfo(subID, compID, customer, account);
            CustomerAccountManager.addCustomerAccount(customer, account);
        }

    }


    public void removeCustomerAccount(String customer, String account) {

        if ((customer == null) || (customer.length() == 0)) return;
        if ((account == null) || (account.length() == 0)) return;
        customer = customer.toUpperCase();
        account = account.toUpperCase();
        String subID = conn.getUserProfile().getSubId();
        String compID = conn.getUserProfile().getCompId();

        if (customerAccounts.containsKey(customer)) {
            Vector accounts = (Vector) customerAccounts.get(customer);
            if (accounts.contains(account)) {
                accounts.removeElement(account);
                // Dropping the last account also drops the customer key, so this removal leaves no
                // empty list behind.
                if (accounts.size() == 0) customerAccounts.remove(customer);
                conn.getTradeStore().deleteCustomerAccountInfo(subID, compID, customer, account);
                CustomerAccountManager.removeCustomerAccount(customer, account);
            }
        }

    }


    public void removeCustomer(String customer) {

        if ((customer == null) || (customer.length() == 0)) return;
        customer = customer.toUpperCase();
        String subID = conn.getUserProfile().getSubId();
        String compID = conn.getUserProfile().getCompId();

        // Customers not in the map are ignored, with nothing sent to the store or manager.
        if (customerAccounts.containsKey(customer)) {
            customerAccounts.remove(customer);
            conn.getTradeStore().deleteCustomerAccountInfo(subID, compID, customer, "");
            CustomerAccountManager.removeCustomer(customer);
        }

    }

}  // end of class
