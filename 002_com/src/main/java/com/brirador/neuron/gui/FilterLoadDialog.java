/*
 * Modal picker that lists the .java files of one directory by the short name following filter in
 * each file name, and records which file the user chose. The path constructor builds the UI, loads
 * the names and shows the dialog, returning only after OK or Cancel disposes it. The caller then
 * reads isOkPressed and getFileName.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.utils.gui.ButtonUtil;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FilterLoadDialog extends AldavioJDialog {
	
	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JButton cancelButton = ButtonUtil.createCancelButton();
	JButton okButton = ButtonUtil.createConfirmButton();
	FlowLayout flowLayout1 = new FlowLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	Border border1;
	boolean okPressed = false;
	String fileName = "";
	private String path = "";
	private String[] fileNames;
	private String[] colNames;
	/**
	 * Constructs the <code>FilterLoadDialog</code> dialog with the specified owner.
	 *
	 * @param owner  the <code>component</code> that owns this dialog
	 * @param path   the directory holding the filter files
	 */

	public FilterLoadDialog(Component owner,String path) {
		// this() runs jbInit. By then all field initializers have run, including nameList and
		// jScrollPane1, which are declared at the end of the class.
		this();
		this.path = path; 
		setModal(true);
		nameList.addListSelectionListener(new ListSelectionListener(){
		            
					public void valueChanged(ListSelectionEvent e) {
						nameList_valueChanged(e);
					}
		                	
		});
		setTitle("Select Filter");
		pack();
		// Keeps the packed height but fixes the width at 260.
		setSize(260, getHeight());

		getFileNames();

		MultiMonitorUtilities.centerComponent(this);
		// The dialog is modal, so this call blocks until OK or Cancel closes it.
		setVisible(true);
	}
	
	private void getFileNames(){
		File f=new File(path);
		// Only .java files in path are listed. File.list returns null when path is not a readable
		// directory, and the list is then left empty.
		fileNames = f.list(new FilenameFilter(){			
			public boolean accept(File dir,String name){				
				if (name.endsWith(".java"))
					return true;
				else 
					return false;
			}
		});	
		if (fileNames == null)
			fileNames = new String[0];
		// colNames holds the names shown in the list and shares its indexes with fileNames. Each
		// name is the text from six characters past the first filter up to the first dot:
		// filterOpen.java gives Open, since filter starts at 0 and the dot is at 10.
		colNames = new String[fileNames.length];
		int len = colNames.length;
		for (int i = 0; i < len; i++){			
			colNames[i]= fileNames[i].substring(fileNames[i].indexOf("filter") +6,fileNames[i].indexOf("."));			
		}
		nameList.setListData(colNames);
		
	}	

    /**
     * Indicates whether the 'OK' button was pressed.
     * @return <code>true</code> if the 'OK' button was pressed, <code>false</code> otherwise
     */
    public boolean isOkPressed(){
        return okPressed;
    }
    
    /**
     * Returns the name of the selected filter file
     * @return the name of the selected filter file
     */
    public String getFileName(){
        return fileName;
    }

	public FilterLoadDialog() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the dialog with no path and does not show it.
	 */
	public static void main(String[] args) {
		new FilterLoadDialog();
	}


	/**
	 * initialize the dialog to be built
	 */
	private void jbInit() throws Exception {
		border1 = BorderFactory.createEmptyBorder(8,8,8,8);
		jPanel1.setLayout(borderLayout1);
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});
		// OK starts disabled, and nameList_valueChanged enables it only while a list entry is
		// selected.
		okButton.setEnabled(false);
		okButton.setNextFocusableComponent(cancelButton);
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});
		jPanel3.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.CENTER);
		jPanel2.setLayout(borderLayout2);
		jPanel2.setBorder(border1);
		nameList.setNextFocusableComponent(okButton);
		nameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		nameList.setVisibleRowCount(10);
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(nameList, null);
		jPanel1.add(jPanel3, BorderLayout.SOUTH);
		jPanel3.add(okButton, null);
		jPanel3.add(cancelButton, null);
	}

	private void nameList_valueChanged(ListSelectionEvent e) {
		int index = nameList.getSelectedIndex();
		okButton.setEnabled(index >= 0);	
	}
    
    void okButton_actionPerformed(ActionEvent e) {

        okPressed = true;
        int index = nameList.getSelectedIndex();
        if (index >= 0){
            // Stores the full file name, not the shortened name shown in the list.
            fileName = fileNames[index];
        }
        setVisible(false);
        dispose();
    }

    /**
     * Cancel leaves okPressed false and fileName empty.
     */
    void cancelButton_actionPerformed(ActionEvent e) {
		setVisible(false);
		dispose();
	}

	JScrollPane jScrollPane1 = new JScrollPane();
	JList nameList = new JList();
}
