/*
 * Callback that names the blotter whose layout changed and gives the layout now in effect.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.gui.IBlotter;

public interface IBlotterLayoutListener {
    public void layoutUpdated(IBlotter blotter, BaseBlotterLayout layout);

}
