/*
 * Callbacks for the lifecycle of a custom column. Additions and updates pass the column name, its
 * bean and its implementation; a removal passes only the column name.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.utils.ICustomColumn;
import com.brirador.utils.customcolumn.CustomColumnBean;

public interface ICustomColumnListener {
    public void customColumnAdded(String columnName,
                                  CustomColumnBean bean,
                                  ICustomColumn customColumn);

    public void customColumnUpdated(String columnName,
                                    CustomColumnBean bean,
                                    ICustomColumn customColumn);

    public void customColumnRemoved(String columnName);
}
