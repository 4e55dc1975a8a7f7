/*
 * Modal dialog that lists the ".java" files in a directory under readable column names and
 * remembers the file behind the name the user confirms. The three-argument constructor builds the
 * widgets through the one-argument constructor and jbInit. It then sets the path and blotter and
 * only after that fills the list, because getFileNames reads both. The caller reads isOkPressed
 * and getFileName once the dialog has closed.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.neuron.gui.prefs.ColumnPreferenceManager;
import com.brirador.neuron.gui.prefs.ColumnPreferences;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.tables.TableUtilities;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selects a column from the existing column list.
 */

public class CustomColumnNameDialog extends AldavioJDialog {

    /**
     * This does not show the dialog. The two-argument constructor, or the caller, must make it
     * visible.
     */
    public CustomColumnNameDialog(Component owner, String path, IBlotter blotter)
    {
        this(owner);
        this.path = path;
        this.blotter = blotter;
        setModal(true);
        nameList.addListSelectionListener(
        new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
           nameList_valueChanged(e);
        }
     }
    );
    setTitle("Select Custom Column");
    pack();
    // Keeps the packed height but fixes the width at 260 pixels.
    setSize(260, getHeight());
    getFileNames();
    
    MultiMonitorUtilities.centerComponent(this);
    }

  /**
   * Lists the custom columns in path under their plain names (no blotter to take display names
   * from) and shows the dialog. The dialog is modal, so the constructor returns only after OK or
   * Cancel closes it.
   */
  public CustomColumnNameDialog(Component parent, String path)
  {
    this(parent, path, null);
    setLocationRelativeTo(parent);
    setVisible(true);
  }

  /**
   * The name comes from the text between "CustomColumn" (12 characters, hence the +12) and the
   * first dot, with underscores turned into spaces. For example, "CustomColumnNet_Value.java"
   * gives "Net Value". Any name for which substring throws is skipped by the empty catch.
   */
  private void getFileNames() {
    File f = new File(path);
    fileNames = f.list(new FilenameFilter() {
      public boolean accept(File dir, String name) {
        if (name.endsWith(".java")) 
          return true;
        else 
          return false;
      }
    });
    // list() yields null when the path is not a readable directory
    if (fileNames == null) {
      fileNames = new String[0];
    }
    // The TreeMap keeps the list sorted by display name. If two files map to the same display
    // name, the later one replaces the earlier.
    displayMap = new TreeMap<String, String>();
    for (int i = 0; i < fileNames.length; i++)  {
      try
      {
        String name = fileNames[i].substring(
        fileNames[i].indexOf("CustomColumn") + 12,
        fileNames[i].indexOf(".")).replace('_', ' ');
                
        String displayName = TableUtilities.getColumnDisplayName(blotter, name);
        displayMap.put(displayName,fileNames[i]);
      }
      catch (Exception e)
      {}
    }
    Vector colNames = new Vector(displayMap.keySet());
        
    nameList.setListData(colNames);
  }

    public boolean isOkPressed() {
        return okPressed;
    }

    public String getFileName() {
        return fileName;
    }


    /**
     * Takes its owner from MainPTSFrame instead of the owner argument. A failure in jbInit is only
     * printed, so the dialog can still be built without its full UI.
     */
    public CustomColumnNameDialog(Component owner)
    {
        super(MainPTSFrame.getInstance());

        setName("Select Custom Column");
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        border1 = BorderFactory.createEmptyBorder(8,8,8,8);
        jPanel1.setLayout(borderLayout1);
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               cancelButton_actionPerformed(e);
            }
          }
        );
        // Stays disabled until a list entry is selected, which nameList_valueChanged handles.
        okButton.setEnabled(false);
        okButton.setNextFocusableComponent(cancelButton);
        okButton.setText("OK");
        okButton.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               okButton_actionPerformed(e);
            }
          }
        );
        jPanel3.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jPanel2.setLayout(borderLayout2);
        jPanel2.setBorder(border1);
        nameList.setNextFocusableComponent(okButton);
        nameList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        nameList.setVisibleRowCount(10);
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(nameList, null);
        jPanel1.add(jPanel3, BorderLayout.SOUTH);
        jPanel3.add(okButton, null);
        jPanel3.add(cancelButton, null);
        
        nameList.setName("column");
        okButton.setName("OK");
        cancelButton.setName("Cancel");
    }
    
    private void nameList_valueChanged(ListSelectionEvent e) {
        int index = nameList.getSelectedIndex();
        okButton.setEnabled(index >= 0);
    
    }

    /**
     * OK is enabled only with a selection, so fileName normally takes the mapped file name here.
     * okPressed is set in either case.
     */
    void okButton_actionPerformed(ActionEvent e)
    {
        okPressed = true;
        String selection = (String) nameList.getSelectedValue();
        if (selection != null) {
            fileName = displayMap.get(selection);
        }
        setVisible(false);
        dispose();
    }

    /**
     * Cancel leaves okPressed false and fileName as the empty string.
     */
    void cancelButton_actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }

  /**
   * Returns colName unchanged when there is no blotter or no custom display name. Preferences come
   * from the blotter manager when one exists. Otherwise they come from ColumnPreferenceManager by
   * the number of the blotter's layout type, which assumes the blotter is a BasicBlotter.
   */
  private String getColumnDisplayName(String colName) {
    String displayName = colName;
    if (blotter != null)  {
      ColumnPreferences colPrefs = null;
      
      if (blotter.getBlotterManager() != null) {
        colPrefs =
          blotter.getBlotterManager()
          .getBlotterPreferencesManager().getColumnPreferencesMap()
          .get(colName);
      } else {
        int blotterNumber =
          BlotterLayoutManager.getBlotterNumber(((BasicBlotter)blotter)
                                                .getLayoutType());
        ColumnPreferenceManager colPrefMgr = 
          ColumnPreferenceManager.getInstance();
        colPrefs = colPrefMgr.getColumnPreferences(blotterNumber,colName);
      }
      
      if (colPrefs != null
          && colPrefs.isCustomDisplayName() &&
          colPrefs.getDisplayName() != null){
        displayName = colPrefs.getDisplayName();
      }
    }
    
    return displayName;
  }

    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    private JButton cancelButton = ButtonUtil.createCancelButton();
    private JButton okButton = ButtonUtil.createConfirmButton();
    private FlowLayout flowLayout1 = new FlowLayout();
    private BorderLayout borderLayout2 = new BorderLayout();

    private Border border1;

    private boolean okPressed = false;

    /**
     * Empty until OK is pressed with a selection.
     */
    private String fileName = "";

    private String path = "";

    private String[] fileNames;
    
    private IBlotter blotter;
    
    private Map<String, String> displayMap;
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JList nameList = new JList();
}
