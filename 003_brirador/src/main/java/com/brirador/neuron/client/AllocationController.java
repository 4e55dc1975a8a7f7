/*
 * Validates and applies changes to the per-account split of a basket's allocations, where each
 * allocation sits in the basket's allocation map under an ID built from basket ID, symbol and
 * side. Create, update and delete either forward to the client-side connection when the user
 * profile is shared, or edit the in-memory allocation, recalculate its allocated total, save the
 * basket's whole allocation map through the trade store and notify the registered listener. All
 * state is static: one error list, reset at the start of validating, computing and saving calls
 * and read through getErrors; one listener; and the last newly recorded account name. Callers must
 * therefore read errors before making the next call.
 */
package com.brirador.neuron.client;

import com.brirador.base.Allocation;
import com.brirador.base.AllocationAccount;
import com.brirador.base.AllocationException;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.ExtendedAllocation;
import com.brirador.base.ExtendedAllocationAccount;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.AllocationListener;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AllocationController
{
   /**
    * Shared by every caller: holds the messages from the latest failed validation, computation or
    * save, and getErrors exposes it only when it is non-empty.
    */
   private static List      errorList             = new ArrayList();
   /**
    * Set only when the last create or update added an account that was not yet among the basket
    * customer's accounts, and reset to null at the start of each createOrUpdateAllocationAccount
    * call; it stays set even if recording that account then fails.
    */
   private static String    newAccountName;

   /**
    * The single listener told about local adds, edits and deletes; null means no notification.
    */
   private static AllocationListener allocationListener;


   /**
    * Removes each listed account from its allocation, found by the ID built from the basket ID and
    * the account's own symbol and side. Every listed account must have such an allocation in the
    * basket, otherwise the lookup yields null and the removal throws NullPointerException.
    */
   public static void deleteAllocationAccounts( String theBasketID, List theAllocationAccounts )
   {
      ZConnection connection = ZConnection.getInstance();

      // With a shared profile the deletion is only forwarded: an AllocationException reaches the
      // caller unchanged, any other failure is wrapped in a RuntimeException, and nothing is
      // changed or saved locally.
      if( connection.getUserProfile().isShared() )
      {
         try
         {
            connection.getClientSideConnection().basketAllocationAccountsDeleted( theBasketID, theAllocationAccounts );
            return;
         }
         catch( AllocationException ae )
         {
            throw ae;
         }
         catch( Throwable t )
         {
            throw new RuntimeException( t );
         }
      }

      // A set, so an allocation holding several of the listed accounts is saved once rather than
      // once per account.
      Set affectedAllocations = new HashSet();

      AllocationAccount allocationAccount;

      Basket basket = ZConnection.getBasketStore().get( theBasketID );

      for( int i = 0; i < theAllocationAccounts.size(); i++ )
      {
         allocationAccount = (AllocationAccount)theAllocationAccounts.get( i );

         String id = createAllocationID( theBasketID, allocationAccount.getSymbol(), allocationAccount.getSide() );

         ExtendedAllocation allocation = (ExtendedAllocation) basket.getAllocations().get( id );

         allocation.removeAccount_( allocationAccount.getAccount() );

         // Recalculated after each removal so the allocated total matches the remaining accounts
         // before saving.
         allocation.recalculateAllocated();

         affectedAllocations.add( allocation );
      }

      Iterator iter = affectedAllocations.iterator();
      Allocation allocation;

      // Each saveAllocation call writes the whole allocation map of the allocation's basket, not
      // just this one allocation.
      while( iter.hasNext() )
      {
         allocation = (Allocation)iter.next();

         // failures are recorded in the error list
         saveAllocation( allocation );
      }

      // The listener hears about the deletion even if a save failed, and gets the full list of
      // accounts in one call.
      if( allocationListener != null )
      {
         allocationListener.deleteAllocationAccount( basket, theAllocationAccounts );
      }
   }


   /**
    * Lets a caller, after an add, learn whether a new customer account was recorded; null if not.
    */
   public static String getNewAccountName()
   {
      return( newAccountName );
   }


   /**
    * Edits an existing account of the given allocation from form strings; returns true only when
    * validation passed and the change was applied, otherwise the reasons are in getErrors.
    */
   public static boolean updateAllocationAccount( Allocation  theAllocation,
                                                  Basket      theBasket,
                                                  String      theAccountName,
                                                  String      theShares,
                                                  String      thePrice,
                                                  String      theCommission,
                                                  String      thePercent )
   {
      errorList.clear();

      // Normalised the same way createOrUpdateAllocationAccount stores names, trimmed and upper
      // case, so ' abc ' finds account 'ABC'.
      if( theAccountName != null )
      {
         theAccountName = theAccountName.trim().toUpperCase();
      }

      AllocationAccount allocationAccount = theAllocation.getAccount( theAccountName );

      if( allocationAccount == null )
      {
         errorList.add( "No allocation associated with the specified account name." );
         return( false );
      }

      // Passing the found account selects the update path, which keeps the account's name and
      // replaces its shares in the total instead of adding them.
      allocationAccount = createOrUpdateAllocationAccount( theAllocation,
                                                           allocationAccount,
                                                           theBasket,
                                                           theAccountName,
                                                           theShares,
                                                           thePrice,
                                                           theCommission,
                                                           thePercent );

      return( allocationAccount != null );
   }


   /**
    * Only the basket ID is upper-cased; symbol and side are used as given, so basket 'b7', symbol
    * 'IBM' and side '1' give 'B7:IBM:1'.
    */
   public static String createAllocationID( String theBasketID, String theSymbol, String theSide )
   {
      return( new StringBuffer().append( theBasketID.toUpperCase() ).append( ":" ).append( theSymbol ).append( ":" ).append( theSide ).toString() );
   }


   /**
    * Same as the form-string overload, but finds the allocation in the basket store by the
    * account's symbol and side and takes the new values from the given account object.
    */
   public static boolean updateAllocationAccount( String theBasketID, AllocationAccount theAllocationAccount )
   {
      errorList.clear();

      AllocationAccount allocationAccount;

      String allocationID = createAllocationID( theBasketID, theAllocationAccount.getSymbol(), theAllocationAccount.getSide() );

      Basket basket = ZConnection.getBasketStore().get( theBasketID );

      Allocation allocation = (Allocation) basket.getAllocations().get( allocationID );

      // A missing allocation and a missing account produce the same message.
      if( allocation == null )
      {
         errorList.add( "No allocation associated with the specified account name." );
         return( false );
      }

      allocationAccount = allocation.getAccount( theAllocationAccount.getAccount() );

      if( allocationAccount == null )
      {
         errorList.add( "No allocation associated with the specified account name." );
         return( false );
      }

      allocationAccount = createOrUpdateAllocationAccount( allocation,
                                                           allocationAccount,
                                                           basket,
                                                           theAllocationAccount.getAccount(),
                                                           theAllocationAccount.getShares(),
                                                           theAllocationAccount.getAvgPx(),
                                                           theAllocationAccount.getCommission(),
                                                           theAllocationAccount.getPercent() );

      return( allocationAccount != null );
   }


   /**
    * Adds the account to the basket's allocation for its symbol and side, creating that allocation
    * first if needed; returns the stored account, or null with the reasons in getErrors.
    */
   public static AllocationAccount createAllocationAccount( String            theBasketID,
                                                            AllocationAccount theAllocationAccount )
   {
      errorList.clear();

      String allocationID = createAllocationID( theBasketID, theAllocationAccount.getSymbol(), theAllocationAccount.getSide() );

      Basket basket = ZConnection.getBasketStore().get( theBasketID );

      Allocation allocation = (Allocation)basket.getAllocations().get( allocationID );

      // A new allocation takes its average price and its total shares from the basket symbol's
      // executed shares, which cap what can be allocated. It is put in the map before validation,
      // so it remains even when the account is then rejected.
      if( allocation == null )
      {
         allocation = new ExtendedAllocation( theBasketID, theAllocationAccount.getSymbol(), theAllocationAccount.getSide() );

         BasketSymbolStatus symbol = basket.getSymbol( theAllocationAccount.getSymbol() );

         allocation.setAvgPx( symbol.getAvgPrice() );
         allocation.setTotalShares( symbol.getExecShares() );

         basket.getAllocations().put( allocationID, allocation );
      }

      // A null existing account selects the add path.
      return
      (
         createOrUpdateAllocationAccount( allocation,
                                          null,
                                          basket,
                                          theAllocationAccount.getAccount(),
                                          theAllocationAccount.getShares(),
                                          theAllocationAccount.getAvgPx(),
                                          theAllocationAccount.getCommission(),
                                          theAllocationAccount.getPercent() )
      );
    }



   /**
    * Form-string variant of the add; clearing the error list is left to
    * createOrUpdateAllocationAccount.
    */
   public static AllocationAccount createAllocationAccount(Allocation  theAllocation,
                                                             Basket      theBasket,
                                                             String      theAccountName,
                                                             String      theShares,
                                                             String      thePrice,
                                                             String      theCommission,
                                                             String      thePercent )
    {

        AllocationAccount accountNeed = createOrUpdateAllocationAccount( theAllocation,
                                                                         null,
                                                                         theBasket,
                                                                         theAccountName,
                                                                         theShares,
                                                                         thePrice,
                                                                         theCommission,
                                                                         thePercent );

        return( accountNeed );
    }


    /**
     * Parses and validates the form strings, collecting every problem rather than stopping at the
     * first, then hands the numbers to the numeric overload; a null allocation returns null with
     * an empty error list.
     */
    public static AllocationAccount createOrUpdateAllocationAccount( Allocation  theAllocation,
                                                                        AllocationAccount theAllocationAccount,
                                                                        Basket theBasket,
                                                                        String      theAccountName,
                                                                        String      theShares,
                                                                        String      thePrice,
                                                                        String      theCommission,
                                                                        String      thePercent)
    {
        newAccountName = null;
        errorList.clear();

        if( theAllocation == null )
        {
           return( null );
        }

        if( theAccountName != null )
        {
           theAccountName = theAccountName.trim().toUpperCase();
        }

        if( theShares != null )
        {
           theShares = theShares.trim();
        }

        if( thePrice != null )
        {
           thePrice = thePrice.trim();
        }

        if( theCommission != null )
        {
           theCommission = theCommission.trim();
        }

        if( thePercent != null )
        {
           thePercent = thePercent.trim();
        }

        // On update the trimmed, upper-cased name must equal the stored one, so an account cannot
        // be renamed through this path.
        if( theAccountName == null || theAccountName.length() == 0 )
        {
           errorList.add( "Account not specified." );
        }
        else
        {
           if( theAllocationAccount != null )
           {
              if( ! theAccountName.equals( theAllocationAccount.getAccount() ) )
              {
                 errorList.add( "Account name cannot be modified." );
              }
           }
        }

        // Shares must parse as a long and be at least 1; '0', '-5' and '1.5' are each rejected.
        long shares = -1;

        if( theShares == null || theShares.length() == 0 )
        {
           errorList.add( "Shares not specified." );
        }
        else
        {
           try
           {
              shares = Long.parseLong( theShares );

              if( shares <= 0 )
              {
                 errorList.add( "Shares must be greater than zero." );
              }
           }
           catch( NumberFormatException ex )
           {
              errorList.add( "Shares is not a valid value." );
           }
        }

        double price = -1;

        if( thePrice == null || thePrice.length() == 0 )
        {
           errorList.add( "Price not specified." );
        }
        else
        {
           try
           {
              price = Double.parseDouble( thePrice );

              if( price <= 0 )
              {
                 errorList.add( "Price must be greater than zero." );
              }
           }
           catch( NumberFormatException ex )
           {
              errorList.add( "Price is not a valid value." );
           }
        }

        // Commission follows the same rule as price, so a zero commission is rejected.
        double commission = -1;

        if( theCommission == null || theCommission.length() == 0 )
        {
           errorList.add( "Commission not specified." );
        }
        else
        {
           try
           {
              commission = Double.parseDouble( theCommission );

              if( commission <= 0 )
              {
                 errorList.add( "Commission must be greater than zero." );
              }
           }
           catch( NumberFormatException ex )
           {
              errorList.add( "Commission is not a valid value." );
           }
        }

        // Percent is optional: null means 0, but a blank string reaches parseDouble and is
        // reported as not valid. A given value must be above 0 and at most 100, so '0' fails and
        // '100' passes.
        double percent = 0;

        if( thePercent != null )
        {
           try
           {
              percent = Double.parseDouble( thePercent );

              if( percent <= 0 || percent > 100 )
              {
                 errorList.add( "Percent must be inclusively between 0 and 100." );
              }
           }
           catch( NumberFormatException ex )
           {
              errorList.add( "Percent is not a valid value." );
           }
        }

        // The numeric overload is reached only when every field passed.
        if( errorList.size() > 0 )
        {
           return( null );
        }

        return( createOrUpdateAllocationAccount( theAllocation,
                                                 theAllocationAccount,
                                                 theBasket,
                                                 theAccountName,
                                                 shares,
                                                 price,
                                                 commission,
                                                 percent ) );
    }



    /**
     * Applies already-parsed values: checks the allocated share total and the account's
     * uniqueness, writes the values onto the account and records an unknown customer account. It
     * then either forwards to the client-side connection or updates, saves and announces the
     * allocation locally.
     */
    public static AllocationAccount createOrUpdateAllocationAccount( Allocation   theAllocation,
                                                                        AllocationAccount theAllocationAccount,
                                                                        Basket       theBasket,
                                                                        String       theActName,
                                                                        long         theShares,
                                                                        double       thePrice,
                                                                        double       theComm,
                                                                        double       thePercent)
    {
        ExtendedAllocationAccount allocationAccount = (ExtendedAllocationAccount)theAllocationAccount;

        newAccountName = null;
        errorList.clear();

        long totShares = theAllocation.getTotalShares();

        // Allocated total after the change; on update the account's current shares are subtracted
        // so they are replaced, not counted twice. Example: total 1000, allocated 600 including
        // 200 on this account; setting it to 500 gives 900 and is allowed, while 700 gives 1100
        // and fails.
        long allShares = theAllocation.getAllocatedShares() + theShares;

        if( allocationAccount != null )
        {
           allShares -= allocationAccount.getShares();
        }

        if( allShares > totShares )
        {
           errorList.add("Shares allocated exceeds shares to allocate.");
        }

        boolean isNew = false;

        // A new account whose name is already in the allocation is rejected as a duplicate; this
        // and the share error can be reported together.
        if( allocationAccount == null )
        {
           isNew = true;

           if( theAllocation.contains(theActName) )
           {
              errorList.add("Shares already allocated for account '" + theActName + "'.");
           }
           else
           {
              allocationAccount = new ExtendedAllocationAccount();
           }
        }

        if( errorList.size() > 0 )
        {
           return( null );
        }

        errorList.clear();

        // From here the account object is modified; on update that is the live account, changed
        // before the forward or save below. Symbol and side are copied from the allocation so the
        // account maps back to the same allocation ID.
        allocationAccount.setAccount(theActName);
        allocationAccount.setAvgPx(thePrice);
        allocationAccount.setShares(theShares);
        allocationAccount.setPercent(thePercent);
        allocationAccount.setCommission(theComm);
        allocationAccount.setSide(theAllocation.getSide());
        allocationAccount.setSymbol(theAllocation.getSymbol());

        ZConnection connection = ZConnection.getInstance();

        // Only added accounts not yet among the basket customer's accounts are recorded, using the
        // basket's sub ID, comp ID and customer name.
        if( isNew )
        {
           if( ! connection.getAccountsForCustomer( theBasket.getCustomerName() ).contains( theActName ) )
           {
              newAccountName = theActName;

              try
              {
                 connection.getTradeStore().saveCustomerAccountInfo( theBasket.getSubID(),
                                                                     theBasket.getCompID(),
                                                                     theBasket.getCustomerName(),
                                                                     theActName );
              }           
              catch( AllocationException ae )
              {
                 throw ae;
              }
              catch( Throwable theThrowable )
              {
                 // Any failure other than AllocationException is logged and turned into an error,
                 // so the add is abandoned before the allocation is touched.
                 Log.error("","",theThrowable);
                 errorList.add("Unable to record new account to database.");
              }
           }
        }

        if( errorList.size() > 0 )
        {
           return( null );
        }

        // With a shared profile the change is forwarded and nothing is added, saved or announced
        // locally; for an add the caller gets the account returned by the connection.
        if( connection.getUserProfile().isShared() )
        {
           try
           {
              if( isNew )
              {
                 return( connection.getClientSideConnection().basketAllocationAccountAdded( theBasket.getID(), allocationAccount ) );
              }
              else
              {
                 connection.getClientSideConnection().basketAllocationAccountEdited( theBasket.getID(), allocationAccount );

                 return( allocationAccount );
              }
           }
           catch( AllocationException ae )
           {
              throw ae;
           }
           catch( Throwable t )
           {
              throw new RuntimeException( t );
           }
        }

        // Local path: attach the new account, recalculate, save the basket's allocations, then
        // notify the listener.
        if( isNew )
        {
           ((ExtendedAllocation)theAllocation).addAccount( allocationAccount );
        }

        theAllocation.recalculateAllocated();

        // The account is returned whatever the save outcome; a failed save leaves its reason in
        // the error list.
        saveAllocation( theAllocation );

        if( allocationListener != null )
        {
           if( isNew )
           {
              allocationListener.addAllocationAccount( theBasket, theAllocation, allocationAccount );
           }
           else
           {
              allocationListener.updateAllocationAccount( theBasket, theAllocation, allocationAccount );
           }
        }

        return( allocationAccount );
    }



    /**
     * Returns the shared list itself, not a copy, or null when it is empty; its contents change on
     * the next call that clears it.
     */
    public static List getErrors()
    {
        if( errorList.size() > 0 )
        {
           return( errorList );
        }

        return( null );
    }



    /**
     * Returns the percentage of the allocation's total shares that a share count represents, or -1
     * on any failure; a null allocation gives -1 with no error message.
     */
    public static double computePercentFromShares(Allocation  theAllocation,
                                                  String      theShares )
    {
        errorList.clear();

        if( theAllocation == null )
        {
           return( -1 );
        }

        if( theShares != null )
        {
           theShares = theShares.trim();
        }

        if( theShares == null || theShares.length() == 0 )
        {
           errorList.add( "Shares to allocate unset." );

           return( -1 );
        }

        long shares = -1;

        try
        {
           shares = Long.parseLong( theShares );

           // Only negative counts are rejected, so '0' gives 0.0.
           if( shares < 0 )
           {
              errorList.add( "Shares must be greater than zero." );
           }
        }
        catch( NumberFormatException ex )
        {
           errorList.add( "Shares is not a valid value." );
        }

        if( errorList.size() > 0 )
        {
           return( -1 );
        }

        return( computePercentFromShares( theAllocation, shares ) );
    }


    /**
     * Example: 250 of a 1000 total gives 25.0. There is no upper bound, so 1500 of 1000 gives
     * 150.0. A zero total gives -1 with an error instead of dividing by zero.
     */
    public static double computePercentFromShares(Allocation  theAllocation,
                                                  long        theShares )
    {
        errorList.clear();

        long totShares = theAllocation.getTotalShares();

        if( totShares == 0 )
        {
           errorList.add("Total shares is zero.");
           return( -1 );
        }

        double percent = (double)theShares / (double)totShares * 100.0;

        return( percent );
    }



    /**
     * Inverse of computePercentFromShares for form input; here both 0 and 100 are accepted, and -1
     * signals failure.
     */
    public static long computeSharesFromPercent(Allocation  theAllocation,
                                                String      thePercent )
    {
        errorList.clear();

        if( theAllocation == null )
        {
           return( -1 );
        }

        if( thePercent != null )
        {
           thePercent = thePercent.trim();
        }

        if( thePercent == null || thePercent.length() == 0 )
        {
           errorList.add("Percent to allocate unset.");
           return( -1 );
        }

        double percent = 0;

        try
        {
           percent = Double.parseDouble( thePercent );

           if( percent < 0 || percent > 100 )
           {
              errorList.add( "Percent must be inclusively between 0 and 100." );
           }
        }
        catch(NumberFormatException ex)
        {
           errorList.add( "Percent is not a valid value." );
        }

        if( errorList.size() > 0 )
        {
           return( -1 );
        }

        return( computeSharesFromPercent( theAllocation, percent ) );
    }



    /**
     * Does no range or null check; the result is truncated toward zero, so 25.5% of 10 gives 2 and
     * 50% of 1001 gives 500.
     */
    public static long computeSharesFromPercent(Allocation  theAllocation,
                                                double      thePercent )
    {
        errorList.clear();

        long totShares = theAllocation.getTotalShares();

        long shares = (long)( thePercent * totShares / 100.0 );

        return( shares );
    }



    /**
     * Saves every allocation of the basket under the given sub ID.
     */
    public static boolean saveAllocation(String theSubID,
                                         String theBasketID)
    {
        Basket basket = ZConnection.getBasketStore().get( theBasketID );

        HashMap map = basket.getAllocations();

        return( saveAllocations( theSubID, map ) );
    }



    /**
     * Saves the whole allocation map of this allocation's basket, using the logged-in user
     * profile's sub ID.
     */
    public static boolean saveAllocation(Allocation theAllocation)
    {
        Basket basket = ZConnection.getBasketStore().get( theAllocation.getBasketID() );

        String idSub = ZConnection.getInstance().getUserProfile().getSubId();

        HashMap map = basket.getAllocations();

        return( saveAllocations( idSub, map ) );
    }



    /**
     * Returns false with an error message when the trade store fails; an AllocationException
     * passes through to the caller instead.
     */
    public static boolean saveAllocations(String theSubID,
                                          HashMap theAllocations)
    {
        errorList.clear();

        try
        {
           ZConnection.getInstance().getTradeStore().saveAllocations( theSubID, theAllocations );
        }
        catch( AllocationException ae )
        {
           throw ae;
        }
        catch( Throwable throwable )
        {
           Log.error( "AllocationController", "saveAllocations", "Unable to save allocations.", throwable );
           errorList.add( "Unable to record allocations to the database." );
           return( false );
        }

        return( true );
    }


    /**
     * Replaces any earlier listener; null turns notification off.
     */
    public static void setAllocationListener( AllocationListener theListener )
    {
        allocationListener = theListener;
    }


    /**
     * Applies an added account to the in-memory basket without validation, duplicate check or
     * save. If the allocation does not exist yet, it is created from the basket symbol's average
     * price and executed shares.
     */
    public static void basketAllocationAccountAdded( String theBasketID, AllocationAccount theAllocationAccount )
    {
        String allocationID = createAllocationID( theBasketID,
                                                  theAllocationAccount.getSymbol(),
                                                  theAllocationAccount.getSide() );

        Basket basket = ZConnection.getBasketStore().get( theBasketID );

        ExtendedAllocation allocation = (ExtendedAllocation)basket.getAllocations().get( allocationID );

        if( allocation == null )
        {
           allocation = new ExtendedAllocation( theBasketID,
                                                theAllocationAccount.getSymbol(),
                                                theAllocationAccount.getSide() );

           BasketSymbolStatus symbol = basket.getSymbol( theAllocationAccount.getSymbol() );

           allocation.setAvgPx( symbol.getAvgPrice() );
           allocation.setTotalShares( symbol.getExecShares() );

           basket.getAllocations().put( allocationID, allocation );
        }

        allocation.addAccount( theAllocationAccount );
        allocation.recalculateAllocated();

        if( allocationListener != null )
        {
           allocationListener.addAllocationAccount( basket, allocation, theAllocationAccount );
        }
    }


    /**
     * Copies price, commission, percent and shares onto the existing account with the same name,
     * leaving name, symbol and side as they are. The allocation and the account must already
     * exist, otherwise this throws NullPointerException.
     */
    public static void basketAllocationAccountEdited( String theBasketID, AllocationAccount theAllocationAccount )
    {
        String allocationID = createAllocationID( theBasketID,
                                                  theAllocationAccount.getSymbol(),
                                                  theAllocationAccount.getSide() );

        Basket basket = ZConnection.getBasketStore().get( theBasketID );

        Allocation allocation = (Allocation)basket.getAllocations().get( allocationID );

        ExtendedAllocationAccount account = (ExtendedAllocationAccount)allocation.getAccount( theAllocationAccount.getAccount() );

        account.setAvgPx( theAllocationAccount.getAvgPx() );
        account.setCommission( theAllocationAccount.getCommission() );
        account.setPercent( theAllocationAccount.getPercent() );
        account.setShares( theAllocationAccount.getShares() );

        allocation.recalculateAllocated();

        if( allocationListener != null )
        {
           allocationListener.updateAllocationAccount( basket, allocation, account );
        }
    }


    /**
     * Removes the listed accounts in memory like the local path of deleteAllocationAccounts, but
     * without saving; every account's allocation must exist.
     */
    public static void basketAllocationAccountsDeleted( String theBasketID, List theAllocationAccounts )
    {
        AllocationAccount allocationAccount;

        Basket basket = ZConnection.getBasketStore().get( theBasketID );

        for( int i = 0; i < theAllocationAccounts.size(); i++ )
        {
           allocationAccount = (AllocationAccount)theAllocationAccounts.get( i );

           String id = createAllocationID( theBasketID, allocationAccount.getSymbol(), allocationAccount.getSide() );

           ExtendedAllocation allocation = (ExtendedAllocation) basket.getAllocations().get( id );

           allocation.removeAccount_( allocationAccount.getAccount() );

           allocation.recalculateAllocated();
        }

        if( allocationListener != null )
        {
           allocationListener.deleteAllocationAccount( basket, theAllocationAccounts );
        }
    }
}
