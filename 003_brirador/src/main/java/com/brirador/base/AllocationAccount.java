/*
 * Holds one account's part of an allocation: share count, average price, percent and commission
 * under an account name. The constructors only seed fields. The two update methods are the edit
 * path: they find the owning Allocation in the basket store by an ID built from basket, symbol and
 * side, and convert between shares and percent through AllocationController. They then let
 * createOrUpdateAllocationAccount apply the change while holding the AllocationController class
 * lock, and a null result is raised as an AllocationException carrying the controller's errors.
 */
package com.brirador.base;

import com.brirador.neuron.client.AllocationController;
import com.brirador.sahara.communicator.ZConnection;

import java.io.Serializable;

public class AllocationAccount implements Serializable
{
    String Symbol;
    String Side;
    String Account;
    long Shares;
    double AvgPx;
    double percent;
    double commission;
    
	boolean dbflag = false;
    
    /**
     * Symbol and Side are left null by every constructor here, yet update needs them to build the
     * allocation ID.
     */
    AllocationAccount()
    {
        Account = "";
        Shares = 0;
        AvgPx = 0.0D;
        percent = 0.0D;
        commission = 0.0D;
    }
    
    /**
     * allocation account ctor
     */    
    AllocationAccount(String accountName)
    {        
        this.Account = accountName;
        this.Shares = 0;
        this.AvgPx = 0.0D;
        this.percent = 0.0D;
        this.commission = 0.0D;
    }
    
    /**
     * allocation account ctor with allocated shares
     */
    AllocationAccount(String accountName, long sharesAllocated)
    {        
        this.Account = accountName;
        this.Shares = sharesAllocated;
        this.AvgPx = 0.0D;
        this.percent = 0.0D;
        this.commission = 0.0D;
    }
    
    /**
     * allocation account ctor with allocated shares and percent
     */
    AllocationAccount(String accountName, long sharesAllocated,
      double allocationPercent)
    {        
        this.Account = accountName;
        this.Shares = sharesAllocated;
        this.AvgPx = 0.0D;
        this.percent = allocationPercent;
        this.commission = 0.0D;
    }

    
    /**
     * read-only methods
     */
    public String getSymbol() { return Symbol; }
    public String getSide() { return Side; }
    
    public String getAccount() { return Account; }
    public long getShares() { return Shares; }
    public double getAvgPx() { return AvgPx; }
    public double getPercent() { return percent; }
    public double getCommission() { return commission; }
    
    /**
     * This is the percent-driven edit. The share count is not taken from the caller but recomputed
     * from the percent via computeSharesFromPercent. For example, update(id, 25.0, -1.0, -1.0)
     * keeps the current avgPx and commission and derives shares for 25 percent of the allocation.
     */
    public void update(String basketID, double avgPx, double commissions, double thisPercent) 
                            throws AllocationException
    {
      // negative values keep the current values
      if (thisPercent < 0)
         thisPercent = getPercent();
         
      if (avgPx < 0)
         avgPx = getAvgPx();
      if (commissions < 0)
         commissions = getCommission();
         
      String allocID = AllocationController.createAllocationID(
          basketID, getSymbol(), getSide());
         
      Basket basket = ZConnection.getBasketStore().get(basketID);
         
      // If the basket store returns null for basketID, this dereference throws
      // NullPointerException before any change is made.
      Allocation alloc = (Allocation)
          basket.getAllocations().get(allocID);

      AllocationAccount existingAccount = this;

      long sharesAllocated =
          com.brirador.neuron.client.AllocationController.
          computeSharesFromPercent(alloc,
          thisPercent);

      // This takes the same class-level lock as Allocation.addAccount, so account edits from both
      // paths run one at a time and getErrors reads the errors from this call.
      synchronized (AllocationController.class)
      {
          AllocationAccount newAccount =
              com.brirador.neuron.client.AllocationController.createOrUpdateAllocationAccount(
              alloc,
              existingAccount,
              basket, getAccount(), sharesAllocated, avgPx, commissions,
              thisPercent
              );
          // A null result means the controller rejected the change; its collected errors become
          // the exception message.
          if (newAccount == null)
              throw new AllocationException(AllocationController.getErrors());
      }
    }
    
    /**
     * This is the share-driven twin of the method above: the percent is derived from the share
     * count via computePercentFromShares. For example, shares of -5 becomes getShares(), and the
     * percent is then recomputed from that count.
     */
    public void update(String basketID, long shares, double avgPx, double commissions)  
                            throws AllocationException
    {
      // negative values keep the current values
      if (shares < 0)
         shares = getShares();
         
      if (avgPx < 0)
         avgPx = getAvgPx();
      if (commissions < 0)
         commissions = getCommission();
         
      String allocID = AllocationController.createAllocationID(
          basketID, getSymbol(), getSide());
         
      Basket basket = ZConnection.getBasketStore().get(basketID);
         
      // The allocation is looked up by the ID built just above, so Symbol and Side must match
      // those of the owning Allocation or no entry is found.
      Allocation alloc = (Allocation)
          basket.getAllocations().get(allocID);

      AllocationAccount existingAccount = this;

      double percentAllocated =
          com.brirador.neuron.client.AllocationController.
          computePercentFromShares(alloc,
          shares);

      synchronized (AllocationController.class)
      {
          AllocationAccount newAccount =
              com.brirador.neuron.client.AllocationController.createOrUpdateAllocationAccount(
              alloc,
              existingAccount,
              basket,
              getAccount(),
              shares,
              avgPx,
              commissions,
              percentAllocated
              );
          // Shares are checked and applied by the controller, not here; a null result turns its
          // errors into the thrown exception.
          if (newAccount == null)
              throw new AllocationException(AllocationController.getErrors());
      }
    }
}
