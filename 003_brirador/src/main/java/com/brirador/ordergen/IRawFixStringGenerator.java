/*
 * Supplies raw FIX strings: init first, then read while areMoreMessages holds.
 */
package com.brirador.ordergen;

public interface IRawFixStringGenerator {

    public void init(Object inputInfo);
    public String getNextRawFixString();
    public boolean areMoreMessages();
    
}
