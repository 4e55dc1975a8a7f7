/*
 * Stand-in for the Cameron engine's raw transformer: adapter frames carry the FIX message unchanged.
 */
package com.cameronsystems.fix.message;

public class RawTransformer implements ITransformer {
}
