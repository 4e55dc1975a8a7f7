/*
 * Keeps one static list of customer account listeners and fans each customer or account change out
 * to them. Registration is synchronized, and each notifier copies the list first, then calls the
 * listeners without holding the lock.
 */
package com.brirador.sahara.communicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the changes to the customers and accounts on to the registered listeners, in the order
 * they registered.
 */
public final class CustomerAccountManager {

    private static final List listeners = new ArrayList();

    private CustomerAccountManager() {
    }

    public static synchronized void registerCustomerAccountListener(ICustomerAccountListener listener) {
        // Registering the same listener twice leaves one entry, so it hears each change once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static synchronized void unregisterCustomerAccountListener(ICustomerAccountListener listener) {
        listeners.remove(listener);
    }

    private static synchronized ICustomerAccountListener[] getListeners() {
        // The copy lets a listener register or unregister during a callback without disturbing the
        // loop already running.
        return (ICustomerAccountListener[]) listeners.toArray(new ICustomerAccountListener[listeners.size()]);
    }

    static void addCustomerAccount(String customer, String account) {
        ICustomerAccountListener[] l = getListeners();
        for (int i = 0; i < l.length; i++)
            l[i].addCustomerAccount(customer, account);
    }

    static void removeCustomerAccount(String customer, String account) {
        ICustomerAccountListener[] l = getListeners();
        for (int i = 0; i < l.length; i++)
            l[i].removeCustomerAccount(customer, account);
    }

    static void removeCustomer(String customer) {
        ICustomerAccountListener[] l = getListeners();
        for (int i = 0; i < l.length; i++)
            l[i].removeCustomer(customer);
    }
}
