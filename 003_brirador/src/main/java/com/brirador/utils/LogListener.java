package com.brirador.utils;

import java.util.logging.Logger;

/**
 * Receives log output: lines from AlgorithmLogger (write, writeln), exceptions to display and
 * emergency messages.
 */
public interface LogListener {

    public void write(String line);

    public void writeln(String line);

    public int getLogLevel();

    public void displayException(String message, Throwable e);

    public void displayException(Throwable e);

    public void displayException(Throwable e, Logger w);

    public void emergency(String message);
}
