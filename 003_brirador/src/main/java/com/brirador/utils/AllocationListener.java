package com.brirador.utils;

import java.util.List;

import com.brirador.base.Allocation;
import com.brirador.base.AllocationAccount;
import com.brirador.base.Basket;

/**
 * Told by AllocationController when an allocation account of a basket is added, updated or
 * deleted.
 */
public interface AllocationListener {

    public void addAllocationAccount(Basket basket, Allocation allocation, AllocationAccount allocationAccount);

    public void updateAllocationAccount(Basket basket, Allocation allocation, AllocationAccount allocationAccount);

    public void deleteAllocationAccount(Basket basket, List allocationAccountList);
}
