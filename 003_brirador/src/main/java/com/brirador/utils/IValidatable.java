package com.brirador.utils;

/**
 * Data that checks itself before use: when isValid is false, getErrorMessage tells why.
 */
public interface IValidatable {

    public boolean isValid();

    public String getErrorMessage();
}
