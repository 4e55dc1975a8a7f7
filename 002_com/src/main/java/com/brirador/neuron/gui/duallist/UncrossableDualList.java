/*
 * Overrides all four DualList move methods with empty bodies, so calling them moves nothing
 * between the lists.
 */
package com.brirador.neuron.gui.duallist;

import com.jidesoft.list.DualList;
import com.jidesoft.list.DualListModel;

public class UncrossableDualList extends DualList
{
    public UncrossableDualList(DualListModel model) {
        super(model);
    }

    public void moveLeft() {
    }

    public void moveAllLeft() {
    }

    public void moveRight() {
    }
    
    public void moveAllRight() {
    }
}
