/*
 * Modal dialog that lists the ".java" files in a folder under readable names and lets the user
 * pick one. The path constructor builds the components, loads the list and blocks in setVisible
 * until OK or Cancel disposes the dialog. The caller then reads isOkPressed and getFileName.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.gui.ButtonIconLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FilterLoadDialog extends JDialog {
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JButton cancelButton = ButtonIconLoader.createCancelButton();
    JButton okButton = ButtonIconLoader.createOKButton();
    FlowLayout flowLayout1 = new FlowLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    Border border1;
    /**
     * Set only by OK; Cancel and closing the window leave it false.
     */
    boolean okPressed = false;
    /**
     * Holds the full file name with extension, not the display name; it stays empty unless OK is
     * pressed with a row selected.
     */
    String fileName = "";
    private String path = "";
    /**
     * fileNames and colNames are parallel arrays, so a list index picks the matching file.
     */
    private String[] fileNames;  
    private String[] colNames; 

    JScrollPane jScrollPane1 = new JScrollPane();
    JList nameList = new JList();

    public FilterLoadDialog(Component parent, String path) {
        // The no-argument constructor runs jbInit first, so every component exists before the path
        // and list are set up.
        this();
        this.path = path;        
        setModal(true);
        nameList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                nameList_valueChanged(e);
            }
        }
        );
        
        setTitle("Select Filter");
        
        pack();
        setSize(260, this.getHeight());
        
        getFileNames();

        setLocationRelativeTo(parent);
        // Blocks here because the dialog is modal; the constructor returns only after the dialog
        // is hidden.
        setVisible(true);
    }
      
    private void getFileNames() {
        File file = new File(path);
        // Keeps only names ending in ".java". list returns null when the path is not a readable
        // directory, which becomes an empty array below.
        fileNames = file.list( new FilenameFilter() {
            public boolean accept(File file, String name) {
                if (name.endsWith(".java"))  {
                    return true;
                }
                return false;
            }
        }
        );
        if (fileNames == null) {
            fileNames = new String[0];
        }
        colNames = new String[fileNames.length];
        
        // display name is the part between "filter" and the extension, with underscores as spaces
        for (int i = 0, size = colNames.length; i < size; i++) {
            String temp = fileNames[i];
            // For example, "filterOpen_Orders.java" gives indexOf("filter") 0 plus 6 is 6 and
            // indexOf(".") 17, so "Open_Orders", shown as "Open Orders".
            temp = temp.substring(fileNames[i].indexOf("filter") + 6, fileNames[i].indexOf("."));
            colNames[i] = temp.replace('_', ' ');
        }
        
        nameList.setListData(colNames);

    }


    public boolean isOkPressed() {
        return okPressed;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Builds the components only; it does not set a path, load names or show the dialog.
     */
    public FilterLoadDialog() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void main(String[] args) {
        new FilterLoadDialog();
    }

    private void jbInit() throws Exception {
        border1 = BorderFactory.createEmptyBorder(8, 8, 8, 8);
        jPanel1.setLayout(borderLayout1);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        }
        );
        // OK starts disabled and is enabled only while a list row is selected.
        okButton.setEnabled(false);
        okButton.setNextFocusableComponent(cancelButton);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        }
        );
        jPanel3.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.CENTER);
        jPanel2.setLayout(borderLayout2);
        jPanel2.setBorder(border1);
        nameList.setNextFocusableComponent(okButton);
        // Single selection, so getSelectedIndex matches the one row the user chose.
        nameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        nameList.setVisibleRowCount(10);
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(nameList, null);
        jPanel1.add(jPanel3, BorderLayout.SOUTH);
        jPanel3.add(okButton, null);
        jPanel3.add(cancelButton, null);
    }


    private void nameList_valueChanged(ListSelectionEvent e) {
        int selectedIndex = nameList.getSelectedIndex();

        okButton.setEnabled(selectedIndex >= 0);
    }

    void okButton_actionPerformed(ActionEvent e) {
        okPressed = true;

        int selectedIndex = nameList.getSelectedIndex();
        // Maps the selected row back to its real file name through the parallel array.
        if (selectedIndex >= 0)
            fileName = fileNames[selectedIndex];

        setVisible(false);
        dispose();
    }

    /**
     * Hides without touching okPressed or fileName, so the caller sees false and "".
     */
    void cancelButton_actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
    }

}
