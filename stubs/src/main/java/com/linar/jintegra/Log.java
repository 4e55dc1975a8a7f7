package com.linar.jintegra;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Stand-in for J-Integra's Log: where the bridge writes its trace.
 */
public class Log {
    private static PrintWriter out;
    private static int level;

    /** Traces at the level (0 = off) to the file, appending. */
    public static void logImmediately(int level, String file) {
        Log.level = level;
        try {
            Log.out = new PrintWriter(new FileWriter(file, true), true);
        } catch (IOException e) {
            Log.out = null;
        }
    }

    static void log(String msg) {
        if (out != null && level > 0)
            out.println(msg);
    }
}
