package com.brirador.base;

import com.brirador.message.Message;
import com.brirador.neuron.client.AllocationController;
import com.brirador.neuron.gui.AllocationNode;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.SymbolPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * One allocation per basket, symbol and side. It holds the executed totals (Shares, AvgPx) and the
 * per-account split, keyed by account name in accountMap.
 */
public class Allocation extends Message implements Comparable, Serializable
{
    // all the pieces of the allocID
    String BasketID;
    String AllocID;
    String Side;
    String Symbol;
    
    // total number of shares for this allocation
    // and avgPx of all the shares (by account) combined:
    long Shares;
    double AvgPx;
    
    // allocated shares for this allocation
    // and avgPx of the allocated shares:
    long allocatedShares;
    double allocatedAvgPx;
    
    double percent; // allocated % for this allocation
    
    HashMap accountMap = new HashMap();
    
    transient AllocationNode node;
    
// all ctors must init first!
/**
 * allocation ctor
 */
    Allocation( String BasketID, String Symbol)
    {
        init();
          
        this.BasketID = BasketID;
        this.Symbol = Symbol;
        this.Side = "1";
        // Example: basket "B1" with side "1" gives "B1:" + applyPreference(symbol) + ":1". This
        // constructor always uses side "1".
        this.AllocID = BasketID + ":" +
          com.brirador.utils.SymbolPreferences.applyPreference(Symbol) + ":" +
          Side;
    }
    
/**
 * allocation ctor
 */
    Allocation( String BasketID, String Symbol, String Side)
    {
        init();
          
        this.BasketID = BasketID;
        this.Symbol = Symbol;
        this.Side = Side;
        this.AllocID = BasketID + ":" +
          com.brirador.utils.SymbolPreferences.applyPreference(Symbol) + ":" +
          Side;
    }

/**
 * allocation ctor
 */
    Allocation( String BasketID, String Symbol,
      boolean filler) // anything will do here to differentiate signature
    {
        // Only init() runs and both arguments are ignored, so BasketID and Symbol stay empty and
        // AllocID stays null.
        init();
    }

    private void init()
    {
        BasketID = "";
        Symbol = "";
        Shares = 0;
        AvgPx = 0.0D;
        Side = "";
        allocatedShares = 0;
        allocatedAvgPx = 0.0D;
    }

    
/**
 * allocation node
 */
    public AllocationNode getAllocationNode() { return node; }

    public void setAllocationNode(AllocationNode node)
    {
      this.node = node;
    }
    
/**
 * allocation account contains
 */
    public boolean contains(AllocationAccount aa)
    {
        return accountMap.containsKey(aa.getAccount());
    }

/**
 * allocation account name contains
 */
    public boolean contains(String name)
    {
        return accountMap.containsKey(name);
    }

/**
 * find allocation account by account name
 */    
    public AllocationAccount getAccount(String accountName)
    {
        return (AllocationAccount)accountMap.get(accountName);
    }

    public AllocationAccount addAccount(
        String name, long shares, double avgPx, double commission) throws AllocationException
    {
        // With an int or long second argument Java picks this shares overload; only a double
        // argument selects the percent overload below.
        return addAccount(name, shares, avgPx, commission,
            AllocationController.computePercentFromShares(this, shares));
    }
    
/**
 * allocation add account
 */    
  public AllocationAccount addAccount(
        String name, double percent, double avgPx, double commission) throws AllocationException
    {
        return addAccount(name,
            AllocationController.computeSharesFromPercent(this, percent), avgPx, commission, percent);
    }

/**
 * allocation add account
 */    
    private AllocationAccount addAccount(
        String accountName, long shares, double avgPx, double commission, double percent) throws AllocationException
    {
       AllocationAccount newAccount;
       
       // The lock spans both the create call and getErrors(), so the reported errors belong to
       // this call, as long as every other caller takes the same lock.
       synchronized (AllocationController.class)
       {
          newAccount = AllocationController.createOrUpdateAllocationAccount(
             this, null, ZConnection.getBasketStore().get(BasketID), accountName, shares,
             avgPx, commission, percent);
          
          if (newAccount == null)
             throw new AllocationException(AllocationController.getErrors());
       }
       
       return newAccount;
    }
    
/**
 * allocation remove account
 */    
    public void removeAccount(String accountName)
    {
        // An unknown name yields null, which is passed on to deleteAllocationAccounts.
        removeAccount(getAccount(accountName));
    }
    
/**
 * allocation remove account
 */    
    public void removeAccount(AllocationAccount a)
    {
       ArrayList aaList = new ArrayList();
       aaList.add(a);
       
       AllocationController.deleteAllocationAccounts(BasketID, aaList);
    }
  
    /** 
     * gui: to let basketview detail (allocation view) delete allocations based on account name.
     * @param list a list of account names to be removed (Strings)
     */
    public void removeAccountsByName(List list)
    {
       ArrayList aaList = new ArrayList();

       // Names not in accountMap add null entries; the list is passed on unfiltered.
       for (int i = list.size() - 1; i >= 0; i--)
       {
          aaList.add(getAccount((String)list.get(i)));
       }
       
       //delete and update AC
       removeAccountsByValue((List) aaList);
    }

    /**
     * Utility method to remove a list of allocation accounts
     * @param list list of allocation accounts
     */
    public void removeAccountsByValue(List list)
    {       
      com.brirador.neuron.client.AllocationController.deleteAllocationAccounts (
      this.BasketID, list
      );
    }
    
   /**
    * message methods
    */    
    public String getBasketID() { return BasketID; }
    public String getAllocID() { return AllocID; }
    public String getSymbol() { return Symbol; }
    public String getSide() { return Side; }
    
   /**
    * read only operations
    */
    public long getTotalShares() { return Shares; }
    public double getAvgPx() { return AvgPx; }
    
   /**
    * @side effect: allocatedShares and allocatedAvgPx are updated
    */
    public void recalculateAllocated()
    {
        Iterator it = accountMap.values().iterator();
        
        long allShares = 0;
        double allAvgPx = 0;
        double avgPxTimesShares = 0;
        
        while (it.hasNext())
        {
            AllocationAccount aa = (AllocationAccount)it.next();
            
            allShares += aa.getShares();
            avgPxTimesShares += (aa.getShares() * aa.getAvgPx());
        }
        
        // This is a share-weighted average: 100 at 10.0 and 300 at 12.0 give (1000 + 3600) / 400 =
        // 11.5. An empty map gives 0.0 instead of dividing by zero.
        allocatedAvgPx = allShares > 0? (avgPxTimesShares / allShares) : 0.0D;
        allocatedShares = allShares;
    }

    /**
     * Return total allocated shares
     */
    public long getAllocatedShares() { return allocatedShares; }

    /**
     * Return avgPx for all allocated shares
     */
    public double getAllocatedSharesAvgPx() { return allocatedAvgPx; }
    
   /**
    * compute how to allocate the shares: return the average price
    */
    public double getExpectedPx()
    {
        // Example: 1000 executed at 20.0 (20000), with 400 allocated at 19.5 (7800), leaves (20000
        // - 7800) / 600 = 20.33 for the rest. If more than Shares is allocated, the divisor is
        // negative.
        long sharesToAllocate = this.Shares - allocatedShares;

        // no px calc needed: return 0 as average price for the unallocated shares
        if(sharesToAllocate == 0) return 0.0;
        
        double PxToAllocate =
            (getTotalExecutedPx() - getTotalAllocatedPx()) / sharesToAllocate;
        
        return PxToAllocate;
    }    

   /**
    * set operations
    */
    public void setAvgPx(double val) { AvgPx = val; }
    public void setTotalShares(long val) { Shares = val; }
    public void setPercentAllocated(double val) { percent = val; }
    
   /**
    * @side effect: allocatedAvgPx and allocatedShares are updated
    */
    public void calculateAvgPx()
    {
        Iterator it = accountMap.values().iterator();
        
        long allShares = 0;
        double allAvgPx = 0;
        double avgPxTimesShares = 0;
        
        while (it.hasNext())
        {
            AllocationAccount aa = (AllocationAccount)it.next();
            avgPxTimesShares += (aa.getShares() * aa.getAvgPx());
            allShares += aa.getShares();
        }
        
        allocatedAvgPx = allShares > 0? (avgPxTimesShares / allShares) : 0.0D;
        allocatedShares = allShares;
    }
    
    /**
     * This is a lame definition.  This method doesnt correctly tell you
     * the percent allocated (by symbol-basketID) if you have specified
     * percentages in some of the accounts and not in others.
     *
     */
    public double getPercentAllocated()
    {
      // With Shares at 0, the double division yields NaN or Infinity rather than throwing.
      return (double) allocatedShares / (double) this.Shares * 100.0D;
    }
    
   /**
    * presentation methods
    */
    public String toString()
    {
        return Symbol;
    }
    
    public boolean equals(Allocation alloc)
    {
        return alloc.getAllocID().equals(this.AllocID);
    }
    
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof Allocation)) return false;
        String id = ((Allocation)o).getAllocID();
        return id != null && id.equals(this.AllocID);
    }
    
    public int hashCode()
    {
        return this.Symbol.hashCode();
    }
    
    /**
     * comparable implementation
     * sort by symbol
     */
    public int compareTo(Object o)
    {
        Allocation alloc = (Allocation)o;
        
        return Symbol.compareTo(alloc.getSymbol());
    }

    public ArrayList getAllocationAccounts()
    {
        return new ArrayList(accountMap.values());
    }
    
   /**
    * @side effect: allocation accounts percentages are recalculated
    */
    public void recalculatePercentages()
    {
        long allocatedShares = 0;
        double allocatedAvgPriceTimesShares = 0;
        Iterator accounts = this.accountMap.values().iterator();
        while (accounts.hasNext())
        {
            // Every account in accountMap must be an ExtendedAllocationAccount, or this cast
            // throws ClassCastException. Percent is shares over Shares times 100; Shares of 0
            // gives NaN or Infinity.
            ExtendedAllocationAccount eaa = (ExtendedAllocationAccount)accounts.next();
            eaa.setPercent(((double)eaa.getShares() / (double)this.Shares) * 100.0D);

            allocatedShares += eaa.getShares();
            allocatedAvgPriceTimesShares += (eaa.getShares() * eaa.getAvgPx());
        }

        this.allocatedAvgPx = allocatedShares > 0? (allocatedAvgPriceTimesShares / allocatedShares) : 0.0D;
        this.allocatedShares = allocatedShares;
    }

    /**
     * @side effect: allocation accounts shares are recalculated
     * to update shares when percent changes in account
     */
    
    public void recalculateShares() 
     {
         

        long allocatedShares = 0;
        double allocatedAvgPriceTimesShares = 0;
        Iterator accounts = this.accountMap.values().iterator();
        while (accounts.hasNext())
        {
            ExtendedAllocationAccount eaa = (ExtendedAllocationAccount)accounts.next();
            // Rounds to the nearest share, so the total can drift from Shares: three accounts at
            // 33.5% of 100 each get round(33.5) = 34, 102 in all.
            eaa.setShares(Math.round((eaa.getPercent() * this.Shares) / (double)100));

            allocatedShares += eaa.getShares();
            allocatedAvgPriceTimesShares += (eaa.getShares() * eaa.getAvgPx());
        }

        this.allocatedAvgPx = allocatedShares > 0? 
                (allocatedAvgPriceTimesShares / allocatedShares) : 0.0D;
        this.allocatedShares = allocatedShares;


    }

   /**
    * Shares times AvgPx, e.g. 1000 at 20.0 gives 20000.
    */
   public double getTotalExecutedPx()
   {
       return this.Shares * this.AvgPx;
   }

   public double getTotalAllocatedPx()
   {
       return this.allocatedShares * this.allocatedAvgPx;
   }
   
///////////////////////////////////////////////////////////////////
// MESSAGE
///////////////////////////////////////////////////////////////////   
   public Message copy()
   {
      Allocation newCopy = new Allocation(this.BasketID, this.Symbol, this.Side);
      // copy(this) resolves to a one-argument overload, not to this no-argument method.
      newCopy.copy(this);
      
      return newCopy;
   }

   public short getType() { return 10; }
   
   /**
    * sends this allocation over the connection
    */
   public boolean send(ZConnection zc) throws Exception
   {
      return zc.processOutgoingAllocation(this);
   }
   
   /**
    * unused message fields
    */
   public String getUniqueID() { return ""; }
   public String getTargetSubID() { return ""; }
   public String getTargetCompID() { return ""; }
   public String getSenderSubID() { return ""; }
   public String getSenderCompID() { return ""; }
   public String getSendingTime() { return ""; }
   public String toRawString() { return ""; }
}
