/*
 * Holds two matching arrays for one log listing: bare file names for display, and the same names
 * with their directory path in front. Both start empty, and getContainsNames checks only the
 * display array.
 */
package com.brirador.web.webadmin;

public class LogFilesBean {

  private String[] displayFileNames = new String[0];
  private String[] completeFileNames = new String[0];

  public LogFilesBean() {
  }

  public boolean getContainsNames() {
    return (displayFileNames.length != 0);
  }

  public String[] getCompleteFileNames() {
    return this.completeFileNames;
  }

  public void setCompleteFileNames(String[] completeFileNames) {
    this.completeFileNames = completeFileNames;
  }

  public String[] getDisplayFileNames() {
    return this.displayFileNames;
  }

  public void setDisplayFileNames(String[] displayFileNames) {
    this.displayFileNames = displayFileNames;
  }
}
