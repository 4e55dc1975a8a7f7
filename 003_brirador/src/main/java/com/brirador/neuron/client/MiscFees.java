package com.brirador.neuron.client;

import java.io.Serializable;

/**
 * One miscellaneous fee of an execution: amount (FIX tag 137), currency (138) and fee type (139).
 */
public class MiscFees implements Serializable {

    private static final long serialVersionUID = 0L;

    public double MiscFeeAmt;

    public String MiscFeeCurr = "";

    public String MiscFeeType = "";
}
