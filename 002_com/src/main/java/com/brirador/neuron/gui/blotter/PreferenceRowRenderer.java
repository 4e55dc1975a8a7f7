package com.brirador.neuron.gui.blotter;

/**
 * Marker interface for preference-supporting row renderers.
 */

public interface PreferenceRowRenderer {

}
