/*
 * Supplies fixed settings to AbstractWaveDetailBlotter for the "Wave Detail" blotter: resource
 * key, data, layout and menu algorithm type codes, and menu-driven algorithm support.
 */
package com.brirador.neuron.gui;

public class WaveDetailBlotter extends AbstractWaveDetailBlotter
{
    public static final String BLOTTER_NAME = "Wave Detail";

    public WaveDetailBlotter()
    {
    }

    public String getResourceBundleKey()
    {
        return "wavedetail";
    }

    public String getBlotterName()
    {
        return BLOTTER_NAME;
    }

    public short getPTSDataType()
    {
        return 4;
    }

    public int getBlotterLayoutType()
    {
        return 10;
    }

    public boolean isMenuDrivenAlgorithmsSupported()
    {
        return true;
    }

    protected int getMenuAlgorithmType()
    {
        return 3;
    }

    /**
     * Fetches the basket blotter from the MainPTSFrame singleton on each call instead of keeping a
     * reference.
     */
    protected AbstractBasketBlotter getBasketBlotter()
    {
        return MainPTSFrame.getInstance().getBasketBlotter();
    }
}
