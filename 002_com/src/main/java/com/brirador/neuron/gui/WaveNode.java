package com.brirador.neuron.gui;

import com.brirador.base.Wave;

//****************************************************************************
// This class is the abstraction of the Wave for holding by an AbstractNode
//****************************************************************************
public class WaveNode extends AbstractNode
{
    public WaveNode(Wave w)
    {
        // Passes false for the node flag.
        super(w, false);
    }
    
    public WaveNode(Wave w, boolean tf)
    {
        super(w, tf);
    }

    public String toString()
    {
      // Shows the wave's ID. Both constructors take a Wave, so the cast holds.
      return "" + ((Wave)getSource()).getID();
    }
    
    public String getType() 
    {
        return "wave";
    }
}
