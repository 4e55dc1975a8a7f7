package com.brirador.neuron.gui;

import com.brirador.base.Wave;
import com.brirador.neuron.client.IBlotterData;

/**
 * Wave-specific menu operations on top of IBlotter. isFillAtSupported and fillAt repeat the
 * IBasketBlotter signatures, so a class implementing both interfaces satisfies each with one
 * method.
 */
public interface IWaveBlotter extends IBlotter {
    /**
     * @return boolean.   Value indicating whether the Fill At menu item is supported.
     */
    public boolean isFillAtSupported();

    /**
     * @return boolean.   Value indicating whether the Fill At Strike menu item is supported.
     */
    public boolean isFillAtStrikeSupported();

    /**
     * @return OrderBlotter   The order blotter for the algorithm.
     */
    public OrderBlotter getOrderBlotter();

    /**
     * Updates the blotter data.
     */
    public void updateData(IBlotterData fillInformation);

    /**
     * Method called by MenuMediator to update a wave.
     */
    public void updateWave(IBlotterData updateInformation);

    /**
     * Method called by MenuMediator to add a wave.
     */
    public void addWave(Wave wave);

    /**
     * Method called by MenuMediator to change algorithm state.
     */
    public void changeAlgorithmState();

    /**
     * Method called by MenuMediator to fill a wave.
     */
    public void fillAt();

    /**
     * Method called by MenuMediator to fill a wave at strike.
     */
    public void fillAtStrike();

    /**
     * Method called by MenuMediator to send a understanding from out message.
     */
    public void adminUROut();

    /**
     * Method called by MenuMediator to scroll to selected wave.
     */
    public void scrolling();

    /**
     * @return boolean.   Value indicating whether the UR Out menu item is supported.
     */
    public boolean isAdminUROutSupported();
}
