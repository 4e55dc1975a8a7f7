package com.brirador.neuron.gui;

/**
 * Basket-specific menu operations on top of IBlotter. Each isXSupported flag says whether a menu
 * item applies, and MenuMediator calls the matching method. hold, setStrikePrice, acquire and
 * assign have no flag in this interface. isFillAtSupported and fillAt have the same signatures as
 * in IWaveBlotter, so a class implementing both interfaces needs only one of each.
 */
public interface IBasketBlotter extends IBlotter {
    /**
     * @return boolean.   Value indicating whether the new basket menu item is supported.
     */
    public boolean isNewBasketSupported();

    /**
     * @return boolean.   Value indicating whether the Open menu item is supported.
     */
    public boolean isOpenSupported();

    /**
     * @return boolean.   Value indicating whether the Import File menu item is supported.
     */
    public boolean isImportFileSupported();

    /**
     * @return boolean.   Value indicating whether the Show Crosses menu item is supported.
     */
    public boolean isShowCrossesSupported();

    /**
     * @return boolean.   Value indicating whether the Cross menu item is supported.
     */
    public boolean isExecuteCrossesSupported();

    /**
     * @return boolean.   Value indicating whether the Copy basket menu item is supported.
     */
    public boolean isCopyBasketSupported();

    /**
     * @return boolean.   Value indicating whether the Edit basket menu item is supported.
     */
    public boolean isEditBasketSupported();

    /**
     * @return boolean.   Value indicating whether the Add Order menu item is supported.
     */
    public boolean isAddOrderSupported();

    /**
     * @return boolean.   Value indicating whether the Fill At menu item is supported.
     */
    public boolean isFillAtSupported();

    /**
     * Method called by MenuMediator to create a new basket.
     */
    public void newBasket();

    /**
     * Method called by MenuMediator to open an basket blotter.
     */
    public void open();

    /**
     * Method called by MenuMediator to import a basket file.
     */
    public void importFile();

    /**
     * Method called by MenuMediator to copy an basket blotter.
     */
    public void copyBasket();

    /**
     * Method called by MenuMediator to edit an basket blotter.
     */
    public void editBasket();

    /**
     * Method called by MenuMediator to add an order.
     */
    public void addOrder();

    /**
     * Method called by MenuMediator to fill at.
     */
    public void fillAt();

    /**
     * Method called by MenuMediator to hold baskets.
     */
    public void hold();

    /**
     * Method called by MenuMediator to set a strike price for selected baskets.
     */
    public void setStrikePrice();

    /**
     * Method called by MenuMediator to create a cross indication window.
     */
    public void showCrosses();

    /**
     * Method called by MenuMediator to create a cross manger window.
     */
    public void executeCrosses();

    /**
     * Method called by MenuMediator to acquire orders.
     */
    public void acquire();

    /**
     * Method called by MenuMediator to assign orders.
     */
    public void assign();
}
