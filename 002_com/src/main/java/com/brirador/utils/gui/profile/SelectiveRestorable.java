/*
 * Extends restoring to chosen fields: callers read field metadata, capture a DataNode of the
 * selected fields and set it back.
 */
package com.brirador.utils.gui.profile;

import com.brirador.neuron.actions.ActionRestorable;

public interface SelectiveRestorable extends ActionRestorable {
    public MetaDataNode getFields();

    /**
     * Return a State of selected fields
     */
    public DataNode getState(MetaDataNode mNode);

    public void setState(DataNode dataNode);

    public MetaDataNode getAlwaysSelectedFields();

}
