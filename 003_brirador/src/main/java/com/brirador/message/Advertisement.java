package com.brirador.message;

/**
 * Declares the type only; it has no fields or methods.
 */
public class Advertisement {
}
