/*
 * Describes one managed application by a name, a log directory, a properties file and three
 * command strings, and controls it by running those commands through Terminal. isRunning runs the
 * probe command and reads its output as a count. startApp probes first and launches only when the
 * probe says the app is not running. stopApp runs the stop command and does not read its result.
 * The process from a successful start is kept in a field.
 */
package com.brirador.web.webadmin;

import java.io.File;

public class WebAdminApp {

  private String name;
  private File logDir;
  private File propFile;
  private String startCmd;
  private String stopCmd;
  private String probeCmd;
  private Process process;

  public WebAdminApp() {
    this.name = null;
    this.logDir = null;
    this.propFile = null;
    this.startCmd = null;
    this.stopCmd = null;
    this.process = null;
  }

  public boolean isRunning() {
    Process process = Terminal.exec(probeCmd);
    if (process == null) {
      return false; // null indicates that probe command was invalid.
    }
    String probeString = Terminal.getOutput(process, 100);
    if (probeString == null) {
      return false;
    }
    try {
      // For example, output "2\n" trims to 2 and counts as running, while "0" or empty output
      // counts as not running.
      return Integer.parseInt(probeString.trim()) > 0;
    } catch (NumberFormatException e) {
      return false; // output that is not a number counts as not running.
    }
  }

  public void startApp() {
    if (isRunning()) {
      return;
    }
    Process process = Terminal.exec(startCmd);
    if (process != null) {
      this.process = process;
    }
  }

  public void stopApp() {
    Terminal.exec(stopCmd);
  }

  /**
   * The setters wrap paths in File and the getters return File.getPath, so a trailing separator is
   * dropped: "/a/logs/" reads back as "/a/logs". LogFilesBeanFactory adds the slash back.
   */
  public String getLogDirectoryPath() {
    return (logDir == null) ? null : logDir.getPath();
  }

  public void setLogDirectoryPath(String logDirPath) {
    logDir = (logDirPath == null) ? null : new File(logDirPath);
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPropertiesFilePath() {
    return (propFile == null) ? null : propFile.getPath();
  }

  public void setPropertiesFilePath(String propFilePath) {
    propFile = (propFilePath == null) ? null : new File(propFilePath);
  }

  public String getStartCommand() {
    return this.startCmd;
  }

  public void setStartCmd(String startCmd) {
    this.startCmd = startCmd;
  }

  public String getStopCmd() {
    return this.stopCmd;
  }

  public void setStopCmd(String stopCmd) {
    this.stopCmd = stopCmd;
  }

  public String getProbeCmd() {
    return probeCmd;
  }

  public void setProbeCmd(String probeCmd) {
    this.probeCmd = probeCmd;
  }

  public static void main(String[] args) {
    WebAdminApp waApp = new WebAdminApp();
    waApp.setName("TestApp");
    waApp.setLogDirectoryPath("/usr/test");
    waApp.setStartCmd("/usr/test/startTestApp.bash");
    waApp.setStopCmd("/usr/test/stopTestApp.bash");
    waApp.startApp();
    System.out.println("isRunning()=" + waApp.isRunning());
    waApp.stopApp();
  }
}
