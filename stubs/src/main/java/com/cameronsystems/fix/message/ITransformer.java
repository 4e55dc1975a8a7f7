/*
 * Stand-in for the Cameron engine's message transformer type (how an adapter turns FIX messages into
 * its frames).
 */
package com.cameronsystems.fix.message;

public interface ITransformer {
}
