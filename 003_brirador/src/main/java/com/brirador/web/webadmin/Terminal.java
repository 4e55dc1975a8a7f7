/*
 * Runs a command as a separate process and reads one bounded chunk of its standard output, then
 * tears the process down. exec returns null when launching throws IOException, and getOutput
 * returns null for a null process.
 */
package com.brirador.web.webadmin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Terminal {

  public static Process exec(String command) {
    Runtime runtime = Runtime.getRuntime();
    Process process = null;
    try {
      // Runtime.exec(String) splits the command on whitespace and starts it directly, not through
      // a shell.
      process = runtime.exec(command);
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return process;
  }

  public static String getOutput(Process process, int numChars) {
    if (process == null) {
      return null;
    }
    char[] chars = new char[numChars];
    Runtime runtime = Runtime.getRuntime();
    try {
      InputStreamReader isReader = new InputStreamReader(process.getInputStream());
      BufferedReader bReader = new BufferedReader(isReader);
      try {
        // One read call returns at most numChars characters and may return fewer. An end of stream
        // before any output (-1) becomes an empty string.
        int numRead = bReader.read(chars);
        if (numRead < 0) {
          return "";
        }
        return new String(chars, 0, numRead);
      } finally {
        bReader.close();
      }
    } catch (IOException ioe) {
      ioe.printStackTrace();
      return null;
    } finally {
      // This cleanup runs on every path, so each call uses up the process. It closes the other two
      // streams, destroys the process and waits for it to end.
      try {
        process.getOutputStream().close();
        process.getErrorStream().close();
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
      process.destroy();
      try {
        process.waitFor();
      } catch (InterruptedException ie) {
        // Restores the interrupt flag so that callers can still see the interruption.
        Thread.currentThread().interrupt();
      }
    }
  }
}
