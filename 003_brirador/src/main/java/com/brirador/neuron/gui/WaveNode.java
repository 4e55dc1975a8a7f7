/*
 * Wraps a Wave as a tree node of type "wave" labelled by its ID; the one-argument constructor
 * passes false for private children.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Wave;

public class WaveNode extends AbstractNode
{
    public WaveNode(Wave wave)
    {
        super(wave, false);
    }

    public WaveNode(Wave wave, boolean hasPrivateChildren)
    {
        super(wave, hasPrivateChildren);
    }

    public String toString()
    {
        return "" + ((Wave) getSource()).getID();
    }

    public String getType()
    {
        return "wave";
    }
}
