package com.brirador.neuron.gui.blotter;

/**
 * Proxy interface to notify of changes to the user interface aspect of
 * object.
 *
 */
public interface IBlotterComponentColorUtilListener {
    /**
     * Indicates that there are updates to the passed object.
     *
     * @param cci    object
     */
    public void componentColorInterfaceChanged(ComponentColorInterface cci);
}
