/*
 * Table cell renderer for a blotter widget that accepts command listeners and reports its blotter,
 * its activation state and its disabled reason.
 */
package com.brirador.neuron.gui.blotter;

import java.awt.event.ActionListener;

import javax.swing.table.TableCellRenderer;

interface IBlotterWidgetRenderer extends TableCellRenderer {

    void addCommandListener(ActionListener listener);
    BasicBlotter getBlotter();
    boolean shouldActivateComponent();
    String getDisabledReason();
}
