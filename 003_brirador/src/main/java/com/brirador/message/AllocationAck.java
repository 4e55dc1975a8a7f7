/*
 * An empty class in the message package, with no fields or methods.
 */
package com.brirador.message;

public class AllocationAck {
}
