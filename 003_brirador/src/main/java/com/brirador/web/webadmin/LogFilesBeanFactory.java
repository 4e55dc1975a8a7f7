/*
 * Builds a LogFilesBean by listing the regular files directly inside one directory, leaving out
 * subdirectories. It keeps the bare names for display and the slash-joined full paths at matching
 * indexes.
 */
package com.brirador.web.webadmin;

import java.io.File;
import java.io.FilenameFilter;

public final class LogFilesBeanFactory {

  private static final FilenameFilter fileNameFilter = new FilenameFilter() {
    public boolean accept(File dir, String name) {
      return (new File(dir, name)).isFile();
    }
  };

  private LogFilesBeanFactory() {
  }

  /**
   * @param dirPath
   *          Directory to list; a trailing "/" is added if missing.
   */
  public static LogFilesBean createLogFilesBean(String dirPath) {

    LogFilesBean logFilesBean = new LogFilesBean();

    try {
      File dir = new File(dirPath);
      // Paths are always joined with a forward slash. For example, "/logs" with "a.log" gives
      // "/logs/a.log", and "/logs/" is used as it is.
      String filePath = (dirPath.endsWith("/")) ? dirPath : dirPath + "/";
      if (dir.isDirectory()) {
        String[] displayNames = dir.list(fileNameFilter);
        // File.list returns null on an I/O error, so the listing becomes empty instead.
        if (displayNames == null) {
          displayNames = new String[0];
        }
        logFilesBean.setDisplayFileNames(displayNames);
        String[] completeNames = new String[displayNames.length];
        for (int i = 0; i < displayNames.length; i++) {
          completeNames[i] = filePath + displayNames[i];
        }
        logFilesBean.setCompleteFileNames(completeNames);
      }
    } catch (Throwable t) {
    }
    return logFilesBean;
  }
}
