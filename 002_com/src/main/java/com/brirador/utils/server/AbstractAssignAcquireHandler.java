package com.brirador.utils.server;

import com.brirador.base.Basket;
import com.brirador.base.EditBSS;

/**
 * Reports symbols assigned or acquired by a user. Subclasses decide where the report goes; the
 * text is built by AssignAcquire.
 */
public abstract class AbstractAssignAcquireHandler
{
    public abstract void logAssignAcquireInfo(String subid, Basket b, EditBSS[] editBSS);

    /**
     * Returns null when no edit names an assignee.
     */
    protected String getAssignAcquireInfo(String subid, Basket b, EditBSS[] editBSS) {
        return AssignAcquire.getAssignAcquireInfo(subid, b, editBSS);
    }
}
