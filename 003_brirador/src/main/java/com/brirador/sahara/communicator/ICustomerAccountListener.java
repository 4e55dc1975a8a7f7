package com.brirador.sahara.communicator;

/**
 * Told when a customer's account is added or removed, or a customer is removed.
 */
public interface ICustomerAccountListener {

    public void addCustomerAccount(String customer, String account);

    public void removeCustomerAccount(String customer, String account);

    public void removeCustomer(String customer);
}
