package com.brirador.utils;

/**
 * A LogListener that views the algorithm log written by AlgorithmLogger.
 */
public interface AlgorithmLoggerListener extends LogListener {
}
