/*
 * Contract for a serializable trading algorithm that is configured through setters (client wave,
 * blotter, connection, order type, price index, destination, timing) and then started and stopped.
 * isActive reports its run state.
 */
package com.brirador.neuron.client;

import com.brirador.base.Wave;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.IBlotterDataChangeListener;

import java.io.Serializable;
import java.util.HashSet;

public interface IAlgorithm extends Serializable {
    public void setExecTimeIntervalInSeconds(int t);

    public int getExecTimeIntervalInSeconds();

    public void startAlgorithm();

    public void stopAlgorithm();

    public boolean isActive();

    public void setExecStrategy(String x);

    public void setClient(Wave client);

    public void setBlotter(IBlotterDataChangeListener blotter);

    /**
     * Receives the set of symbols for which execution should stop while the algorithm keeps
     * running.
     */
    public void stopExecutionForSymbols(HashSet symbolsGone);

    public void setOrderType(String type);

    public void setOrderPriceIndex(int idx);

    public void setPriceVariable(double var);

    public void setDestinationName(String strat);

    public void setZConnection(ZConnection zconn);

    public void setAlgorithmName(String name);
    public void setAlgorithmType(int algorithmType);
}
