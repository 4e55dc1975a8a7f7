/*
 * Two string constants named for the symbol and share fields.
 */
package com.brirador.base;

public interface WSSField{

    public String SYMBOL = "a";
    public String SHARES = "b";

}
