/*
 * Opens a modal dialog that lists the .java files in a given directory and lets the user pick one.
 * Each file name is shown as a display name. The two-argument constructor builds the UI through
 * the one-argument constructor, loads the names and then blocks in setVisible until OK or Cancel
 * disposes the dialog. After the constructor returns, the caller reads isOkPressed and
 * getFileName.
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
import java.util.Vector;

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

public class CustomColumnNameDialog extends JDialog
{
  private JPanel jPanel1 = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel2 = new JPanel();
  private JPanel jPanel3 = new JPanel();
  private JButton cancelButton = ButtonIconLoader.createCancelButton();
  private JButton okButton = ButtonIconLoader.createOKButton();
  private FlowLayout flowLayout1 = new FlowLayout();
  private BorderLayout borderLayout2 = new BorderLayout();
  private Border border1;
  private boolean okPressed=false;
  private String fileName="";
  private String path="";
  private String[] fileNames;
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JList nameList = new JList();

  public CustomColumnNameDialog(Component parent,String path)
  {
    // The owner is always the main frame; parent is used only to place the dialog.
    this(parent);
    this.path=path;
    setModal(true);
    nameList.addListSelectionListener(new ListSelectionListener() {
       public void valueChanged(ListSelectionEvent e) {
         nameList_valueChanged(e);
       }
    });

    this.setTitle("Select Custom Column");

    this.pack();
    // Keeps the packed height but fixes the width at 260 pixels.
    this.setSize(260,this.getHeight());
    getFileNames();
    this.setLocationRelativeTo(parent);
    // Modal, so this call returns only after okButton or cancelButton disposes the dialog.
    setVisible(true);

  }

  private void getFileNames(){
     File directory= new File(path);
     fileNames=directory.list(
           new FilenameFilter() {
             public boolean accept(File dir, String name) {
               if(name.endsWith(".java"))
                   return true;
               return false;
             } });

     // File.list returns null when the path is not a readable directory; an empty array then gives
     // an empty list.
     if(fileNames==null)
       fileNames=new String[0];
     Vector names= new Vector();
     Vector kept= new Vector();
     for(int ii=0;ii<fileNames.length;ii++){
       try{
         // The text between "CustomColumn" (12 characters long) and the first dot becomes the
         // display name, with underscores turned into spaces. For example,
         // "CustomColumnMy_Price.java" gives "My Price". A name for which substring throws, such
         // as "A.java" (start 11, end 1), is skipped.
         names.add(fileNames[ii].substring(fileNames[ii].indexOf("CustomColumn")+12,
                          fileNames[ii].indexOf(".")).replace('_',' '));
         kept.add(fileNames[ii]);
       }catch(Exception e){}

     }

     // Only the names that were kept remain, so fileNames[i] always matches list row i.
     fileNames=(String[])kept.toArray(new String[kept.size()]);
     nameList.setListData(names);
  }

  public boolean isOkPressed(){
    return okPressed;
  }
  public String getFileName(){
    return fileName;
  }

  /**
   * Builds the widgets only; it does not set a path or load any names.
   */
  public CustomColumnNameDialog(Component parent)
  {
    super(MainPTSFrame.getInstance());
    this.setName("Select Custom Column");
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
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cancelButton_actionPerformed(e);
      }
    });
    // Stays disabled until nameList_valueChanged sees a selection.
    okButton.setEnabled(false);
    okButton.setNextFocusableComponent(cancelButton);
    okButton.setText("OK");
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        okButton_actionPerformed(e);
      }
    });
    jPanel3.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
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

    nameList.setName("column");
    okButton.setName("OK");
    cancelButton.setName("Cancel");
  }
  private void nameList_valueChanged(ListSelectionEvent e) {
    int index=nameList.getSelectedIndex();
    okButton.setEnabled(index>=0);
  }
  void okButton_actionPerformed(ActionEvent e)
  {
   // okPressed is set even if no row is selected; fileName then keeps its previous value, which
   // starts as "".
   okPressed=true;
   int index=nameList.getSelectedIndex();
   if(index>=0){
     fileName=fileNames[index];
   }
   setVisible(false);
   dispose();
}
  /**
   * Leaves okPressed false and fileName unchanged.
   */
  void cancelButton_actionPerformed(ActionEvent e)
  {
    setVisible(false);
    dispose();
  }
}
