/*
 * A table model with no rows or columns: every accessor returns an empty or newly created value,
 * and a new source is ignored.
 */
package com.brirador.neuron.client;

import com.brirador.message.ZOrder;

public class ADefaultTableModel extends ATableModel {

    /**
     * Kept separately from the parent's private field of the same name.
     */
    private boolean showFlag;

    public ADefaultTableModel() {
        showFlag = true;
    }

    public void setShowFlag(boolean flag) {
        showFlag = flag;
    }

    public void setSource(IData idata) {
    }

    public int getColumnCount() {
        return 0;
    }

    public int getRowCount() {
        return 0;
    }

    public IData getSource() {
        return new ZOrder();
    }

    public Object getValueAt(int i, int j) {
        return new Object();
    }
}
