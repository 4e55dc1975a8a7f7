/*
 * Loads archive settings and restores archived trade data. setExportParams reads archive config
 * rows from the trade store and copies each row's user id and table list into the property file,
 * keyed by version. It also records the first row's version as the current archive version.
 * importDB lists archive files from the client-side connection when the user profile is shared, or
 * from the trade store otherwise, shows them by date in a modal dialog, and imports the chosen
 * file through the same source. The fields importDBreturnValue, FILE_NAME and errMsg carry one
 * importDB call's outcome from the dialog's listeners back to the caller.
 */
package com.brirador.zclasses;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.DBEngineException;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

public class DatabaseExportManager {
  /**
   * Created eagerly when the class loads; getInstance returns this one object, and the private
   * constructor stops any other being made.
   */
  private static DatabaseExportManager s_instance = new DatabaseExportManager();
  /**
   * Collects each version read by setExportParams; nothing in this class clears it.
   */
  private ArrayList archiveConfigVersions = new ArrayList();
  private final String LOG_KEY = "DatabaseExportManager";

  /**
   * These three fields are set by the dialog listeners and read after the modal dialog returns.
   * importDB resets them at its start so a previous call's outcome cannot leak into the next.
   */
  private boolean importDBreturnValue = false;
  private String FILE_NAME = null;
  private String errMsg = "";

  public static DatabaseExportManager getInstance() {
    return s_instance;
  }

  private DatabaseExportManager() {
  }

  public void setExportParams() {
    ArrayList aList = new ArrayList();

    try {
      // If the query fails, the error is logged and aList stays the empty list made above, so no
      // property is set and no exception reaches the caller.
      aList = ZConnection.getInstance().getTradeStore().getArchiveConfig();
    }
    catch (DBEngineException ex) {
      Log.error(LOG_KEY, "setExportParams", ex);
    }

    String uid = "";
    String tables = "";
    String version = "";
    for (int i = 0; i < aList.size(); i++) {
      HashMap row = (HashMap) aList.get(i);

      version = (String) row.get("VERSION");

      // Only the first row's version becomes the archive version, so the order in which the trade
      // store returns rows decides it.
      if (i == 0) {
        PropertyFile.getInstance().setArchiveVersion(version);
      }

      archiveConfigVersions.add(version);
      uid = (String) row.get("USERID");
      tables = (String) row.get("TABLES");
      setExportParams(uid, tables, version);
    }
  }

  /**
   * Stores the user id and the table list under the version passed in as id.
   */
  private void setExportParams(String uid, String tables, String id) {
    PropertyFile.getInstance().setUserIDArchive(id, uid);
    PropertyFile.getInstance().setTableArchive(id, tables);
  }

  // Builds a connect descriptor from a "...@host:port:sid" database URL.
  public static String makeConnStrFromURL(String dbUrl) {
    // With no '@', lastIndexOf gives -1, so the whole string is split. Example:
    // 'x@hostA:4000:SIDX' gives host hostA, port 4000 and sid SIDX. Fewer than three
    // colon-separated parts throws ArrayIndexOutOfBoundsException.
    String rest = dbUrl.substring(dbUrl.lastIndexOf("@") + 1);
    String[] parts = rest.split(":");

    String host = parts[0];
    String port = parts[1];
    String sid = parts[2];

    StringBuffer strBuf = new StringBuffer();
    // Each '=' is written with a preceding backslash, so the result reads
    // (description\=(address\=(protocol\=tcp)(host\=hostA)(port\=4000))(connect_data\=(sid\=SIDX))).
    strBuf.append("(description\\=");
    strBuf.append("(address\\=");
    strBuf.append("(protocol\\=tcp)");
    strBuf.append("(host\\=");
    strBuf.append(host);
    strBuf.append(")(port\\=");
    strBuf.append(port);
    strBuf.append("))");
    strBuf.append("(connect_data\\=(sid\\=");
    strBuf.append(sid);
    strBuf.append(")))");

    return strBuf.toString();
  }

  /**
   * Returns the name of the imported file, or throws. An Exception with an empty message means the
   * user cancelled or closed the dialog.
   */
  public String importDB() throws Exception {
    importDBreturnValue = false;
    FILE_NAME = null;
    errMsg = "";

    try {
      String[] rows = null;
      
      // check for shared mode
      if(ZConnection.getInstance().getUserProfile().isShared()) {
        rows = ZConnection.getInstance().getClientSideConnection().getArchivedFiles();
      }
      else {
        rows = ZConnection.getInstance().getTradeStore().getArchivedFiles();
      }
      final String[] dmpFiles = rows;
      int numFiles = rows.length;

      // An empty list ends the call before any dialog is built.
      if (numFiles == 0) {
        throw new Exception("There are no baskets to unarchive.");
      }

      String[] dates = new String[rows.length];
      // dateStr holds the list labels in the same order as dmpFiles, so a selected index maps
      // straight to its file name. A name that neither starts with TODAY nor splits into six '_'
      // tokens keeps a null label.
      final String[] dateStr = dates;

      for (int i = 0; i < numFiles; i++) {
        if(rows[i].startsWith("TODAY")) {
          dateStr[i] = rows[i];
        }
        // the delimiter is '_'
        else {
          StringTokenizer stringTokenizer = new StringTokenizer(rows[i], "_");

          int numTokens = stringTokenizer.countTokens();

          if (numTokens == 6) {
            String yyyy = stringTokenizer.nextToken();
            String MM = stringTokenizer.nextToken();
            String dd = stringTokenizer.nextToken();
            String HH = stringTokenizer.nextToken();
            String mm = stringTokenizer.nextToken();
            String ss = stringTokenizer.nextToken();

            // The seconds token must contain '.', and the text from that point on is dropped, so a
            // name 'Y_M_D_h_m_s.ext' becomes the label 'M/D/Y h:m:s'.
            ss = ss.substring(0, ss.indexOf("."));
            dateStr[i] = new StringBuffer().append(MM).append("/").append(dd).append("/").append(yyyy).append(" ").append(HH).append(":").append(mm).append(":").append(ss).toString();
          }
        }
      }

      // The dialog is modal, so setVisible below blocks until a listener disposes it.
      final JDialog dialog = new JDialog(MainPTSFrame.getInstance(), "Load Archive DB", true);
      dialog.setName("Load Archive DB");
      // Closing the window acts like Cancel: importDBreturnValue stays false and the message is
      // cleared, so the call ends quietly.
      dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      dialog.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          errMsg = "";
          dialog.setVisible(false);
          dialog.dispose();
        }
      });

      JPanel content = (JPanel) dialog.getContentPane();
      content.setLayout(new BorderLayout());

      final JList list = new JList(dateStr);
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Shows between three and seven rows: 2 files give 3 rows, and 10 files give 7.
      list.setVisibleRowCount(Math.max(Math.min(7, numFiles), 3));
      // Preselecting the first entry lets OK work without a click.
      list.setSelectedIndex(0);
      JLabel label = new JLabel("Select date and time of archive: ");
      label.setAlignmentX(Component.LEFT_ALIGNMENT);
      content.add(label, BorderLayout.NORTH);

      JScrollPane scroller = new JScrollPane(list);
      scroller.setAlignmentX(Component.LEFT_ALIGNMENT);
      content.add(scroller, BorderLayout.CENTER);

      JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
      JButton bnOK = ButtonIconLoader.createOKButton();
      bnOK.setName("OK");
      JButton bnCancel = ButtonIconLoader.createCancelButton();
      bnCancel.setName("Cancel");
      btnPanel.add(bnOK);
      btnPanel.add(bnCancel);
      bnCancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          errMsg = "";
          dialog.setVisible(false);
          dialog.dispose();
        }
      });
      bnOK.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          importDBreturnValue = false;
          int index = list.getSelectedIndex();

          // Returning here skips dispose, so the dialog stays open. A later outcome overwrites
          // this errMsg.
          if (index < 0) {
            errMsg = "Please select a date and time.";

            return;
          }

          try {
            // Uses the private overload, which reports failure by returning false instead of
            // throwing.
            boolean importSucceeded = importDB(dmpFiles[index]);

            if (!importSucceeded) {
              errMsg = "Unarchive failed";
              return;
            }

            importDBreturnValue = true;
            FILE_NAME = dmpFiles[index];

          }
          catch (Throwable ex) {
            Log.error("MainPTSFrame", "importDB", ex);
            errMsg = "Unarchive failed.";
          }
          finally {
            // Runs after both success and failure, so one OK press always ends the dialog and lets
            // importDB continue past setVisible.
            dialog.dispose();
          }
        }
      });
      btnPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      content.add(btnPanel, BorderLayout.SOUTH);

      content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      dialog.pack();
      dialog.setLocationRelativeTo(MainPTSFrame.getInstance());
      dialog.setVisible(true);

      // Covers Cancel, closing the window and a failed import. After Cancel or closing the message is empty.
      if (!importDBreturnValue) {
        // Exceptions, including the one thrown for a cancelled dialog, are logged and rethrown
        // unchanged; other Throwables are wrapped in an Exception.
        throw new Exception(errMsg);
      }
    }
    catch (Exception ex) {
      Log.error("MainPTSFrame", "importDB()", ex.getMessage());
      throw ex;
    }
    catch (Throwable t) {
      Log.error("MainPTSFrame", "importDB()", t.getMessage());
      throw new Exception(t);
    }

    return FILE_NAME;
  }

  /**
   * Imports one archive file through the same shared-mode choice used to list it. Any Throwable is
   * logged and turned into a false result.
   */
  private boolean importDB(String dmpFile) {
    try {
      // check for shared mode
      if(ZConnection.getInstance().getUserProfile().isShared()) {
        ZConnection.getInstance().getClientSideConnection().importArchivedData(dmpFile);
      }
      else {
        ZConnection.getInstance().getTradeStore().importArchivedData(dmpFile);
      }
    }
    catch (Exception e) {
      Log.error("MainPTSFrame", "importDB", e);

      return false;
    }
    catch (Throwable e) {
      Log.error("MainPTSFrame", "importDB", e);

      return false;
    }

    return true;
  }
}
