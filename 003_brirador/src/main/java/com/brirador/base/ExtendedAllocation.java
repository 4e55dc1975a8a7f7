/*
 * Extends Allocation so accounts can be added and removed directly. Adding an account keeps the
 * running share total and average price in step.
 */
package com.brirador.base;

public class ExtendedAllocation extends Allocation {


    public void addAccount(AllocationAccount account, boolean insert) {
        addAccount(account);
    }

    public void addAccount(AllocationAccount acct) {
        // Any other AllocationAccount subtype throws ClassCastException here. An account with an
        // empty name is not keyed in accountMap, but its shares still enter the totals.
        ExtendedAllocationAccount aacct = (ExtendedAllocationAccount) acct;
        if(!aacct.getAccount().equals("")) {
            accountMap.put(aacct.getAccount(), aacct);
        }
        aacct.setSymbol(Symbol);
        aacct.setSide(Side);
        long tempShares = allocatedShares + aacct.getShares();
        // Share-weighted average: 100 at 10 plus 50 at 13 gives 1650 / 150 = 11. With zero total
        // shares the average is set to 0.
        double tempCost = allocatedAvgPx * allocatedShares + aacct.getShares() * aacct.getAvgPx();
        allocatedAvgPx = tempShares > 0 ? tempCost / tempShares : 0;
        allocatedShares = tempShares;
    }

    public void removeAccount_(String acctName) {
        // Only the map entry is removed. allocatedShares and allocatedAvgPx keep their values.
        accountMap.remove(acctName);
    }

	public ExtendedAllocation(String symbol, String side) {
		super(symbol, side);
	}

	public ExtendedAllocation(String symbol, String side, boolean lockFlag) {
		super(symbol, side, lockFlag);
	}

	public ExtendedAllocation(String symbol, String side, String accts) {
		super(symbol, side, accts);
	}
}
