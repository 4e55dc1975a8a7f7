/*
 * Stores archive settings and restores an archived database from the client. setExportParams
 * copies each archive configuration row from the trade store into PropertyFile under that row's
 * VERSION suffix. makeConnStrFromURL turns a host:port:service database URL into a connection
 * descriptor. importDB lists the archived dump files, shows a modal dialog of their timestamps and
 * imports the chosen one. The dialog's listeners report back through three instance fields, which
 * importDB resets on entry and reads once the dialog closes.
 */
package com.brirador.zclasses;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.DBEngineException;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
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

public class DatabaseExportManager {
    private DatabaseExportManager() {    
    }
    /**
     * Created eagerly, and the private constructor allows no other instance, so the archive and
     * import state below is shared by all callers.
     */
    private static DatabaseExportManager instance = new DatabaseExportManager();
    public static DatabaseExportManager getInstance() {
        return instance;
    }   
    
    private ArrayList archiveCfg_versions = new ArrayList();    
    
    public void setExportParams() {       
        ArrayList archiveConfig = new ArrayList();
        
        try {
            // If the read fails, the error is logged and the empty list stays, so the loop does
            // nothing and no property changes.
            archiveConfig = ZConnection.getInstance().getTradeStore().getArchiveConfig();
        } catch (DBEngineException e) {
            Log.error("DatabaseExportManager","setExportParams", e);
        }
        
        String userid = "";
        String tables = "";
        String propertySuffix = "";

        // Each entry is a map with VERSION, USERID and TABLES keys. Only the first entry's VERSION
        // becomes the current archive version, while every entry's user id and table list are
        // stored under its own version suffix.
        for(int i = 0; i < archiveConfig.size() ; i++) {
            HashMap configMap = (HashMap)archiveConfig.get(i);
            propertySuffix = (String)configMap.get("VERSION");
            //remember current archiving version
            if(i == 0) {
                PropertyFile.getInstance().setArchiveVersion(propertySuffix);
            }
            archiveCfg_versions.add(propertySuffix);
            userid = (String)configMap.get("USERID"); 
            tables = (String)configMap.get("TABLES");
            setExportParams( userid, tables, propertySuffix);        
        }        
    }
    private void setExportParams(String USERID,String TABLES,String propertySuffix) {  
        
        PropertyFile.getInstance().setUserIDArchive(propertySuffix, USERID);
        PropertyFile.getInstance().setTableArchive(propertySuffix, TABLES);
        
    }	
    public static String makeConnStrFromURL(String dbURL) {   

        // Only the text after the last '@' is used; with no '@', lastIndexOf gives -1 and the
        // whole string is kept. It needs at least three colon-separated parts, or the array reads
        // below throw.
        String rightPart = dbURL.substring(dbURL.lastIndexOf("@") + 1);	
        String[] URLitems = rightPart.split(":");

        String dbhostname = URLitems[0];
        String dbportn = URLitems[1];
        String dbservice = URLitems[2];	
	
        // The doubled backslash in the literal writes one backslash before each '='. Example:
        // "x@h1:1521:S1" yields
        // (description\=(address\=(protocol\=tcp)(host\=h1)(port\=1521))(connect_data\=(sid\=S1))).
        StringBuffer sb = new StringBuffer("(description\\=(address\\=(protocol\\=tcp)(host\\=");
        sb.append(dbhostname).append(")(port\\=").append(dbportn);
        sb.append("))(connect_data\\=(sid\\=").append(dbservice).append(")))");
	
        return sb.toString();
    }		    
    
    /**
     * Written by the dialog listeners and read by importDB after the dialog closes. They hold the
     * success flag, the chosen file name and the message for the exception thrown on failure.
     */
    private boolean importDBreturnValue = false;
    private String FILE_NAME = null;
    private String errMsg = "";
    
    public  String importDB() throws Exception { 
        // Reset so that a result from an earlier call cannot leak into this one.
        importDBreturnValue = false;
        FILE_NAME = null;
        errMsg = "";
        try {
            String[] dmpFiles = ZConnection.getInstance().getClientSideConnection().getArchivedFiles();        
            final int FILE_COUNT = dmpFiles.length;
            
            if (FILE_COUNT == 0) {
                throw new Exception("There are no baskets to unarchive.");
            }

            String[] dates = new String[dmpFiles.length];
            for (int i = 0; i < FILE_COUNT; i++) {
                // Names are expected as six '_'-separated parts (year, month, day, hour, minute
                // and second plus an extension) and are shown as month/day/year
                // hour:minute:second. A name with a different part count leaves a null list entry,
                // and a last part without '.' makes substring throw.
                StringTokenizer st = new StringTokenizer(dmpFiles[i],"_");
                if (st.countTokens() == 6) {
                  String year = st.nextToken();
                  String month = st.nextToken();
                  String day = st.nextToken();
                  String hour = st.nextToken();
                  String minute = st.nextToken();
                  String second = st.nextToken();
                  second = second.substring(0, second.indexOf("."));
                  dates[i] = month + "/" + day + "/" + year + " " + hour + ":" + minute + ":" + second ;
                }
            }						

            // The dialog is modal, so setVisible(true) below blocks until a listener disposes it;
            // only then are the shared fields checked.
            final JDialog frame = new JDialog(MainPTSFrame.getInstance(),"Load Archive DB",true);
            frame.setName("Load Archive DB");
            frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener( new WindowAdapter() {
                    public void windowClosing(WindowEvent windowEvent) {       
                        errMsg = "";
                        frame.setVisible(false);
                        frame.dispose();
                    }
                } );
            JPanel panel = (JPanel) frame.getContentPane();
            panel.setLayout(new BorderLayout());
		       
            final JList list = new JList(dates);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Shows between three and seven rows: one file gives 3 and ten files give 7.
            list.setVisibleRowCount(Math.max(Math.min(7, FILE_COUNT), 3));//max = 7, min = 3
            list.setSelectedIndex(0); 	       
		       
            JLabel label = new JLabel("Select date and time of archive: ");
            label.setAlignmentX(0);
            panel.add(label, BorderLayout.NORTH);			
		       
            JScrollPane sp = new JScrollPane(list);
            sp.setAlignmentX(0);
            panel.add(sp, BorderLayout.CENTER);		       
		       
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,5));		      
            final JButton buttonOk = ButtonUtil.createConfirmButton();
            buttonOk.setName("OK");
            final JButton buttonCancel = ButtonUtil.createCancelButton();
            buttonCancel.setName("Cancel");
            buttonPanel.add(buttonOk);
            buttonPanel.add(buttonCancel);            
            buttonCancel.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent actionEvent) {
                        // Cancel and window close both leave importDBreturnValue false with an
                        // empty message, so importDB then throws an exception whose message is
                        // empty.
                        errMsg = "";
                        frame.setVisible(false);
                        frame.dispose();
                    }
                });                
              
            buttonOk.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent actionEvent) {
                        importDBreturnValue = false;
                        int index = list.getSelectedIndex();
                        // With no selection the dialog stays open.
                        if(index < 0) {
                            errMsg = "Please select a date and time.";
                            return;
                        }                   
                        try {
                            // The list index maps straight onto dmpFiles because dates was built
                            // in the same order.
                            if(importDB(dmpFiles[index])) {
                                importDBreturnValue = true; 
                                FILE_NAME = (String)dmpFiles[index];
                            } else {
                                errMsg = "Unarchive failed";
                            }
                        } catch( Throwable t) {
                            Log.error("MainPTSFrame", "importDB", t);
                            errMsg = "Unarchive failed.";
                        } finally {
                            // The dialog closes after every import attempt, whatever its outcome,
                            // which releases the blocked setVisible call.
                            frame.dispose();
                        }
                    }                
                });               
            buttonPanel.setAlignmentX(0);
            panel.add(buttonPanel, BorderLayout.SOUTH);		   

            panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            frame.pack();

            MultiMonitorUtilities.centerComponent(frame);
            frame.setVisible(true);
            // Every outcome other than a successful import ends in an exception carrying errMsg;
            // on success FILE_NAME is returned.
            if(!importDBreturnValue) {
                throw new Exception(errMsg);
            }
            
        }  catch(Exception e) {
            Log.error("MainPTSFrame","importDB()",e.getMessage());
            throw e;
        }catch(Throwable t) {
            Log.error("MainPTSFrame","importDB()",t.getMessage());
            throw new Exception(t);
        }        
        return FILE_NAME;
    }   
    
    /**
     * Returns true only when importArchivedData returns normally; any throwable is logged and
     * turned into false.
     */
    private boolean importDB(String fileName) {   
	  
        try {
            ZConnection.getInstance().getClientSideConnection().importArchivedData(fileName);
            return true;
        } catch(Exception e) {
            Log.error("MainPTSFrame","importDB",e);
        } catch(Throwable t) {
            Log.error("MainPTSFrame","importDB",t);
        }        
        return false;
    }     
    
}
