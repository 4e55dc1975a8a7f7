/*
 * Keeps per-session admin state for a fixed list of four applications: which one is selected, and
 * the log listing for that one. Selecting an app by name also rebuilds its LogFilesBean from that
 * app's log directory. The running-state getter and the action setter both act on whichever app is
 * selected at the time.
 */
package com.brirador.web.webadmin;

import com.brirador.utils.Util;

import java.util.ArrayList;

public class WebAdminBean {

  /**
   * Base directory for every log and properties path, chosen by platform. It ends in a slash, so
   * the relative paths below are appended directly.
   */
  public static final String ROOT = Util.isWindows() ? "C:/Aldavio/" : "/usr/local/Aldavio/";
  /**
   * This is a field initializer, so the array exists before the constructor body picks entry 0.
   */
  private WebAdminApp[] waApps = createApps();
  private int selectedAppIndex;
  private LogFilesBean logFilesBean;

  public WebAdminBean() {
    // The first app starts out selected, and selecting it also builds its log listing.
    setSelectedAppName(waApps[0].getName());
  }

  public String[] getAppNames() {
    int numApps = waApps.length;
    String[] appNames = new String[numApps];
    for (int i = 0; i < numApps; i++) {
      appNames[i] = waApps[i].getName();
    }
    return appNames;
  }

  public String getSelectedAppName() {
    return waApps[selectedAppIndex].getName();
  }

  /**
   * Sets both the selected App name and the associated LogFiles bean.
   */
  public void setSelectedAppName(String selectedAppName) {
    int numApps = waApps.length;
    for (int i = 0; i < numApps; i++) {
      // A name that matches no app leaves the previous selection and log listing unchanged.
      if (selectedAppName.equals(waApps[i].getName())) {
        selectedAppIndex = i;
        // The listing is built only here, so it shows the directory as it was when the app was
        // last selected.
        logFilesBean = LogFilesBeanFactory.createLogFilesBean(waApps[i].getLogDirectoryPath());
        break;
      }
    }
  }

  public LogFilesBean getLogFilesBean() {
    return logFilesBean;
  }

  public boolean getSelectedAppRunning() {
    WebAdminApp selectedApp = waApps[selectedAppIndex];
    return selectedApp.isRunning();
  }

  public void setSelectedAppAction(String action) {
    WebAdminApp selectedApp = waApps[selectedAppIndex];
    // Actions match case-insensitively. Anything other than start or stop, null included, does
    // nothing.
    if ("start".equalsIgnoreCase(action)) {
      selectedApp.startApp();
    } else if ("stop".equalsIgnoreCase(action)) {
      selectedApp.stopApp();
    }
  }

  private static WebAdminApp[] createApps() {

    ArrayList list = new ArrayList();

    WebAdminApp waServer = new WebAdminApp();
    waServer.setName("Basket Server");
    waServer.setLogDirectoryPath(ROOT + "data/logs/server/");
    waServer.setPropertiesFilePath(ROOT + "conf/server.properties");
    waServer.setStartCmd("super bserver_start");
    waServer.setStopCmd("super bserver_kill");
    waServer.setProbeCmd("super bserver_probe");
    list.add(waServer);

    WebAdminApp waTradeMon = new WebAdminApp();
    waTradeMon.setName("Trade Monitor");
    waTradeMon.setLogDirectoryPath(ROOT + "data/logs/trademonitor/");
    waTradeMon.setPropertiesFilePath(ROOT + "conf/tm.properties");
    waTradeMon.setStartCmd("super tm_start");
    waTradeMon.setStopCmd("super tm_kill");
    waTradeMon.setProbeCmd("super tm_probe");
    list.add(waTradeMon);

    WebAdminApp waBuyFix = new WebAdminApp();
    waBuyFix.setName("Buy FIX Engine");
    waBuyFix.setLogDirectoryPath(ROOT + "data/logs/fix/buy/");
    // These two apps have no properties file, so getPropertiesFilePath returns null for them.
    waBuyFix.setPropertiesFilePath(null);
    waBuyFix.setStartCmd("super buy_start");
    waBuyFix.setStopCmd("super buy_kill");
    waBuyFix.setProbeCmd("super buy_probe");
    list.add(waBuyFix);

    WebAdminApp waSellFix = new WebAdminApp();
    waSellFix.setName("Sell FIX Engine");
    waSellFix.setLogDirectoryPath(ROOT + "data/logs/fix/sell/");
    waSellFix.setPropertiesFilePath(null);
    waSellFix.setStartCmd("super sell_start");
    waSellFix.setStopCmd("super sell_kill");
    waSellFix.setProbeCmd("super sell_probe");
    list.add(waSellFix);

    // The order of addition fixes the indexes, and index 0 is the default selection.
    return (WebAdminApp[]) list.toArray(new WebAdminApp[list.size()]);
  }
}
