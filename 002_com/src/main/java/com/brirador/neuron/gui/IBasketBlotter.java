package com.brirador.neuron.gui;

/**
 * Interface for all Basket Type Blotter (e.g. List Basket Blotter, Order Cross Basket Blotter)	
 */

public interface IBasketBlotter extends IBlotter {
    
    /**
     * Returns true if the new Basket blotter is supported by this Basket blotter else false.
     * @return
     */
    public boolean isNewBasketSupported ();
    
    /**
     * For a BasketBlotter, create and show a new basket blotter.
     */
    public void newBasket();
    
    /**
     * Returns true if the open is supported by this Basket blotter else false.
     * @return
     */
    public boolean isOpenSupported ();

    /**
     * Open an existing basket.
     */
    public void open ();
    
    /**
     * Returns true if it is supported by this Basket blotter else false.
     * @return
     */
    public boolean isImportFileSupported ();
    
    /**
     * Import an order file.
     */
    public void importFile ();
      
    /**
     * Returns true if it is supported by this Basket blotter else false.
     * @return
     */
    public boolean isShowCrossesSupported ();
    
    /**
     * Show the crosses between the basket blotter's existing order rows.
     */
    public void showCrosses ();
    
    /**
     * Returns true if it is supported by this Basket blotter else false.
     * @return
     */
    public boolean isExecuteCrossesSupported ();
    
    /**
     * Execute the crosses between existing orders.
     */
    public void executeCrosses ();
    
    /**
     * Returns true if Copy Basket operation is supported.	
     * @return
     */
    public boolean isCopyBasketSupported ();
    
    /**
     * Copy existing Basket.	
     */
    public void copyBasket ();
    
    /**
     * Returns true if Edit Basket operation is supported.
     * @return
     */
    public boolean isEditBasketSupported ();
    
    /**
     * Edit the existing Basket.	
     */
    public void editBasket ();
    
    /**
     * Returns true if Add Order operation is supported.	
     * @return
     */
    public boolean isAddOrderSupported ();
    
    /**
     * Add a new order to the existing basket.
     */
    public void addOrder ();
    
    /**
     * Returns true if Fill At operation is supported.	
     * @return
     */
    public boolean isFillAtSupported ();
    
    /**
     * Fill at the given prices.
     */
    public void fillAt ();
    
    /**
     * Hold the existing BasketBlotter's orders.
     */
    public void hold ();
    
    /**
     * Unhold the existing BasketBlotter's orders.
     */
    public void unhold ();
    
    /**
     * Unlike most operations in this interface, this one has no matching is...Supported query, and
     * neither do hold, unhold, acquire and assign. Callers cannot check support first, so an
     * implementation must handle every call even when the action does not apply to its basket
     * type.
     */
    public void setStrikePrice ();
    
    /**
     * Acquire the existing BasketBlotter's orders.	
     */
    public void acquire ();
    
    /**
     * Assign the accounts to the existing BasketBlotter's orders.
     */
    public void assign () throws Exception;
}
