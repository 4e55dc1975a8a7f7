package com.brirador.utils.unsolicitedfills;

import com.brirador.message.DKTrade;
import com.brirador.message.Execution;

import java.util.EventObject;
import java.util.List;

/**
 * Carries one unsolicited execution, a list of them, or one DK trade; the fields not supplied
 * stay null.
 */
public class UnsolicitedMessageCollectionEvent extends EventObject {

    private Execution execution;
    private List<Execution> executionList;
    private DKTrade dkTrade;

    public UnsolicitedMessageCollectionEvent(Object source, Execution execution) {
        super(source);
        this.execution = execution;
    }

    /**
     * The list is stored as passed, not copied.
     */
    public UnsolicitedMessageCollectionEvent(Object source, List<Execution> executionList) {
        super(source);
        this.executionList = executionList;
    }

    public UnsolicitedMessageCollectionEvent(Object source, DKTrade dkTrade) {
        super(source);
        this.dkTrade = dkTrade;
    }

    public Execution getExecution() {
        return execution;
    }

    public List<Execution> getExecutionList() {
        return executionList;
    }

    public DKTrade getDkTrade() {
        return dkTrade;
    }
}
