/*
 * A dialog panel where the user picks up to three table columns to sort by, each with Ascending or
 * Descending and an optional Group by flag, and where a second tab deletes saved sort/group
 * profiles. The constructor stores the column names, loads the same sorted list into three combo
 * models and builds both tabs. showDialog wraps the panel in a modal dialog, rebuilds the delete
 * list, and blocks until a button, Escape or closing the window sets returnValue. On Create the
 * selections are validated, copied into sortingNames, groupingNames and sortPattern for the
 * getters, and passed to SortGroupUtility.saveProfile. loadGroupProfile and saveGroupProfile keep
 * the same widget state in a properties file per blotter.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.Grouping;
import com.brirador.neuron.client.SortGroupUtility;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.MutableComboBoxModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

/**
 *
 * This class sets the column names to show in the sort panel,
 * the user selects column names to sort the table with
 *
 */
public class SortPanel extends javax.swing.JPanel implements ActionListener, KeyListener {

    /**
     * CONSTANTS
     */
    public static final int ACCEPT_OPTION=0;
    /**
     * showDialog returns one of these two values. Only the Create path stores ACCEPT_OPTION;
     * Cancel, Escape, a completed delete and closing the window all end with CANCEL_OPTION.
     */
    public static final int CANCEL_OPTION=1;
    public static final String NONE_COLUMN_LABEL ="(none)";

    public static final String DIALOG = "(none)";

    //VARIABLES
    // array of column names
    String [] colNames;
    // Combo box for three options, each specifying most honourable column to sort
    JComboBox columnNamebox1,columnNamebox2, columnNamebox3;
    // Radio buttons for sort by order
    JRadioButton ascendBut1, descendBut1, ascendBut2,descendBut2, ascendBut3, descendBut3;
    /**
     * Create (okButton) and Cancel on the first tab both go to this panel's actionPerformed, which
     * tells them apart by reference.
     */
    JButton okButton,cancelButton;
    /**
     * Field checkBox1
     */
    JCheckBox checkBox1;

    /**
     * Field checkBox2
     */
    JCheckBox checkBox2;

    /**
     * Field checkBox3
     */
    JCheckBox checkBox3;

    /**
     * Field groupedCheckBox
     */
    JCheckBox groupedCheckBox;

    // dialog box holding this panel
    JDialog dialog;

    // value returned to indicate whither user has accepted or cancelled dialog selection
    int returnValue;

    /**
     * Filled by getFields only when Create passes validation, so the getters return null until
     * then. sortingNames holds the chosen columns in priority order, and groupingNames holds the
     * subset whose Group by box is checked, in the same order.
     */
    String[] sortingNames;
    String[] groupingNames;

    /**
     * Field sortPattern
     */
    int[] sortPattern;
    /**
     * Field colNameIndexMap
     */
    HashMap colNameIndexMap = new HashMap();

    /**
     * One model per combo box. setColumnNames loads the same column list into all three, but each
     * model keeps its own selection so the three priorities stay independent.
     */
    private SortPanelComboboxModel comboboxModel1 = new SortPanelComboboxModel();
    private SortPanelComboboxModel comboboxModel2 = new SortPanelComboboxModel();
    private SortPanelComboboxModel comboboxModel3 = new SortPanelComboboxModel();
    /**
     * Field blotterName
     */
    private String blotterName;
    /**
     * Field tabbedPane
     */
    private JTabbedPane tabbedPane;
    /**
     * Field tab1
     */
    private JPanel tab1;
    /**
     * Field tab2
     */
    private JPanel tab2;
    /**
     * Field allButton
     */
    private JButton allButton;
    /**
     * Field noneButton
     */
    private JButton noneButton;
    /**
     * Field centeredLabel
     */
    private CenteredLabel centeredLabel;
    /**
     * Field multicheckBox
     */
    private MulticheckBox multicheckBox;
    /**
     * Field deleteButton
     */
    private JButton deleteButton;
    /**
     * Field cancelButton2
     */
    private JButton cancelButton2;
    /**
     * Field sortNames
     */
    private String[] sortNames;
    /**
     * Field sPan
     */
    private JPanel sPan;
    /**
     * Field centerComponent
     */
    private Component centerComponent;
    // Patterns for stripping the HTML wrapper
    private final Pattern HTML_PATTERN = Pattern.compile("\\s*<html>(.*)</html>\\s*",Pattern.CASE_INSENSITIVE);
    /**
     * removeHTMLWrapper uses these in two steps: it strips the html wrapper first, then a body
     * wrapper inside it. Both ignore case. Without DOTALL the dot does not match line breaks, so
     * content spanning several lines does not match and the text is left unchanged.
     */
    private final Pattern BODY_PATTERN = Pattern.compile("\\s*<body>(.*)</body>\\s*",Pattern.CASE_INSENSITIVE);

    /**
     * Method getShowOnlyGroupingRows
     *
     * @return boolean
     */
    public boolean getShowOnlyGroupingRows() {
        // Reads the check box directly, so it still reports the last choice after the dialog has
        // been disposed. The Create handler relies on this when it saves the profile after
        // closeDialog.
        return groupedCheckBox.isSelected();
    }

    /**
     * Restores every Create-tab widget from a properties file stored under PropertyFile's root
     * directory, then groups, then the blotter name, then the profile name. It creates the groups
     * and blotter directories if absent; mkdir makes one level only, so the root itself must
     * exist. Returns false if a directory cannot be made, the file is missing or reading fails,
     * and in all those cases no widget has been touched yet. drawComponents must have run first,
     * which the constructor ensures.
     */
    public boolean loadGroupProfile(String name){
        // ensure group profile root existence
        String groupProfileName = new StringBuffer().append(PropertyFile.getInstance().getRootDir()).append(File.separator).append("groups").toString();
        File fGroup = new File(groupProfileName);
        if(!fGroup.exists()){
            if(!fGroup.mkdir()){
                // Cannot ensure existence of root group profile directory
                return false;
            }
        }
        // ensure blotter profile directory existence
        groupProfileName = new StringBuffer().append(groupProfileName).append(File.separator).append(blotterName).toString();
        File fBlotter = new File(groupProfileName);
        if(!fBlotter.exists()){
            if(!fBlotter.mkdir()){
                // Cannot ensure existence of blotter profile directory
                return false;
            }
        }
        //validate profile details
        groupProfileName = new StringBuffer().append(groupProfileName).append(File.separator).append(name).toString();
        File fProfile = new File(groupProfileName);
        if(!fProfile.exists()){
            // profile does not exist
            return false;
        }
        //load properties
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        Properties prop = new Properties();
        try{
            fis = new FileInputStream(groupProfileName);
            bis = new BufferedInputStream(fis);
            prop.load(bis);
        }
        catch(Exception e){
            // Any failure while opening or parsing ends the load with false, including the
            // IllegalArgumentException that Properties.load throws on a malformed escape. The
            // finally block still closes the streams.
            return false;
        }
        finally{
            try{
                // Closing the buffered stream also closes the file stream beneath it, so the file
                // stream is closed directly only when the buffer was never created. Errors on
                // close are ignored.
                if(bis != null){
                    bis.close();
                }
                else{
                    if(fis != null){
                        fis.close();
                    }
                }
            }
            catch(IOException e){}
        }
        //load values
        comboboxModel1.setSelectedItem(prop.get("COLUMN_NAME_1"));
        comboboxModel2.setSelectedItem(prop.get("COLUMN_NAME_2"));
        comboboxModel3.setSelectedItem(prop.get("COLUMN_NAME_3"));

        // Only an exact "true" counts. A missing key leaves its Group by box unchecked and, in the
        // lines below, selects Descending rather than Ascending.
        checkBox1.setSelected("true".equals(prop.get("SHOW_GROUP_1")));
        checkBox2.setSelected("true".equals(prop.get("SHOW_GROUP_2")));
        checkBox3.setSelected("true".equals(prop.get("SHOW_GROUP_3")));

        ("true".equals(prop.get("ASCEND_1")) ? ascendBut1 : descendBut1).setSelected(true);
        ("true".equals(prop.get("ASCEND_2")) ? ascendBut2 : descendBut2).setSelected(true);
        ("true".equals(prop.get("ASCEND_3")) ? ascendBut3 : descendBut3).setSelected(true);

        groupedCheckBox.setSelected("true".equals(prop.get("SHOW_ORIGINAL")));
        // setSelected fires no action events, so groupActionListener does not run for the boxes
        // set above and its enable rule is applied by hand here. Unlike that listener, this keeps
        // the saved SHOW_ORIGINAL value even when the box ends up disabled.
        groupedCheckBox.setEnabled(checkBox1.isSelected() || checkBox2.isSelected() || checkBox3.isSelected());

        return true;
    }

    /**
     * Method saveGroupProfile
     *
     * @param name String
     */
    public boolean saveGroupProfile(String name){
        // ensure group profile root existence
        String groupProfileName = new StringBuffer().append(PropertyFile.getInstance().getRootDir()).append(File.separator).append("groups").toString();
        // Writes the keys that loadGroupProfile reads, to the same file path, creating the
        // directory levels the same way. FileOutputStream replaces any existing profile of that
        // name. Returns false if a directory cannot be made or writing fails.
        File fGroup = new File(groupProfileName);
        if(!fGroup.exists()){
            if(!fGroup.mkdir()){
                // Cannot ensure existencof root group profile directory
                return false;
            }
        }
        // ensure blotter profile directory existence
        groupProfileName = new StringBuffer().append(groupProfileName).append(File.separator).append(blotterName).toString();
        File fBlotter = new File(groupProfileName);
        if(!fBlotter.exists()){
            if(!fBlotter.mkdir()){
                // Cannot ensure existence of blotter profile directory
                return false;
            }
        }
        //create the required group profile
        groupProfileName = new StringBuffer().append(groupProfileName).append(File.separator).append(name).toString();

        //create properties to store
        Properties prop = new Properties();
        // BLOTTER_NAME, FILE_NAME and PROFILE_NAME are written but not read back by
        // loadGroupProfile. Properties rejects null values, so a null blotterName or name throws
        // NullPointerException here, outside the try block.
        prop.put("BLOTTER_NAME",blotterName);
        prop.put("FILE_NAME",groupProfileName);
        prop.put("PROFILE_NAME",name);

        // Appending to an empty buffer turns the selection into text, and an empty box becomes the
        // string "null". Example: Amount in box 1 and nothing in box 2 store COLUMN_NAME_1=Amount
        // and COLUMN_NAME_2=null, and box 2 reloads as empty.
        prop.put("COLUMN_NAME_1",new StringBuffer().append("").append(comboboxModel1.getSelectedItem()).toString());
        prop.put("COLUMN_NAME_2",new StringBuffer().append("").append(comboboxModel2.getSelectedItem()).toString());
        prop.put("COLUMN_NAME_3",new StringBuffer().append("").append(comboboxModel3.getSelectedItem()).toString());

        // Booleans are written as "true" or "false", which matches the exact "true" comparison
        // made on load.
        prop.put("SHOW_GROUP_1",new StringBuffer().append("").append(checkBox1.isSelected()).toString());
        prop.put("SHOW_GROUP_2",new StringBuffer().append("").append(checkBox2.isSelected()).toString());
        prop.put("SHOW_GROUP_3",new StringBuffer().append("").append(checkBox3.isSelected()).toString());

        prop.put("ASCEND_1",new StringBuffer().append("").append(ascendBut1.isSelected()).toString());
        prop.put("ASCEND_2",new StringBuffer().append("").append(ascendBut2.isSelected()).toString());
        prop.put("ASCEND_3",new StringBuffer().append("").append(ascendBut3.isSelected()).toString());

        // SHOW_ORIGINAL stores the Show only grouped rows box.
        prop.put("SHOW_ORIGINAL",new StringBuffer().append("").append(groupedCheckBox.isSelected()).toString());

        //store values
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try{
            fos = new FileOutputStream(groupProfileName);
            bos = new BufferedOutputStream(fos);
            // store writes the GROUP PROFILE header and a timestamp comment before the entries.
            prop.store(bos,"GROUP PROFILE");
        }
        catch(Exception e){
            // Any write failure returns false and shows the user no message.
            return false;
        }
        finally{
            try{
                // Same close order as in loadGroupProfile. Closing the buffered stream also
                // flushes its buffered bytes, so without this close the stored entries might not
                // reach the file.
                if(bos != null){
                    bos.close();
                }
                else{
                    if(fos != null){
                        fos.close();
                    }
                }
            }
            catch(IOException e){}
        }

        return true;
    }
    // Constructor
    /**
     * Constructor SortPanel
     *
     * @param colNames String[]
     * @param blotterName String
     *
     */
    public SortPanel(String[] colNames, String blotterName){

        // initalize Properties
        setColumnNames(colNames,blotterName);
        // initalize ui
        drawComponents();
    }

    /**
     * Method setColumnNames
     *
     * @param colNames String[]
     * @param blotterName String
     */
    public void setColumnNames(String[] colNames, String blotterName){

        // colNames must hold a leading entry at index 0 that is not a real column. It stays first
        // in every combo, where choosing it clears that priority (see actionPerformed).
        this.blotterName = blotterName;
        this.colNames = colNames;
        // Indices are recorded before the sort, so each name maps to its original position minus
        // one, its zero-based column index once the leading entry is skipped. Example: {"",
        // "Price", "Amount"} maps Price to 0 and Amount to 1. After sorting, the combos show "",
        // Amount, Price, but the map still gives Amount 1. A repeated name keeps the index of its
        // last occurrence.
        for(int i=1;i< this.colNames.length;i++){
            this.colNameIndexMap.put(this.colNames[i], new Integer(i-1));
        }
        //sort all except first (blank) element
        Arrays.sort(this.colNames,1,this.colNames.length,String.CASE_INSENSITIVE_ORDER);

        // colNames is stored by reference, so the sort above reorders the caller's array in place.
        // Arrays.asList is a view of that same array, and replaceAll copies it into each model's
        // own list.
        List theList = Arrays.asList(this.colNames);
        //for combo boxes - all are sorted in same order
        comboboxModel1.replaceAll(theList);
        comboboxModel2.replaceAll(theList);
        comboboxModel3.replaceAll(theList);
    }

    /**
     * Method drawComponents
     */
    private void drawComponents(){

        // create orderbox1 panel, add components to it and then add it to parent Panel
        columnNamebox1 = new JComboBox(comboboxModel1);
        // setSelectedIndex(-1) starts the box with no selection, which getGroupingData and
        // validateColumnInfo read as an unused priority. This panel also listens to the box, so it
        // can clear the box when the leading entry is picked.
        columnNamebox1.setName("Column1");
        columnNamebox1.setSelectedIndex(-1);
        columnNamebox1.addActionListener(this);

        // create Grouped check box
        groupedCheckBox = new JCheckBox("Show only grouped rows");
        groupedCheckBox.setName("Show only grouped rows");

        checkBox1 = new JCheckBox("Group by",false);
        checkBox1.setName("Group by 1");
        // groupedCheckBox stays disabled until at least one Group by box is checked.
        // groupActionListener at the end of this method keeps that rule.
        groupedCheckBox.setEnabled(false);

        ascendBut1 = new JRadioButton("Ascending");
        ascendBut1.setName("Ascending 1");
        descendBut1 = new JRadioButton("Descending");
        descendBut1.setName("Descending 1");

        // Set Ascending as default
        ascendBut1.setSelected(true);

        //	group the button into a design
        ButtonGroup order_bgroup = new ButtonGroup();
        // A ButtonGroup per priority makes Ascending and Descending exclusive, so
        // ascendBut1.isSelected() alone gives the order for that priority.
        order_bgroup.add(ascendBut1);
        order_bgroup.add(descendBut1);

        JPanel firstPanel = new JPanel(new SpringLayout());
        firstPanel.add(columnNamebox1);
        firstPanel.add(checkBox1);
        firstPanel.add(ascendBut1);
        firstPanel.add(descendBut1);

        // Lays the four components added above out as two rows of two: the column box and Group by
        // on one row, the two order buttons on the other.
        LayoutUtilities.makeCompactGrid(firstPanel, 2, 2, //rows, cols
                0, 0, //initX, initY
                20, 4);

        // A matte border with only a 2-pixel top edge draws a single blue rule carrying the title.
        firstPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.blue), "Sort by"));

        // create orderbox2 panel, add components to it and then add it to parent Panel
        columnNamebox2 = new JComboBox(comboboxModel2);
        columnNamebox2.setName("Column2");
        columnNamebox2.setSelectedIndex(-1);
        columnNamebox2.addActionListener(this);

        checkBox2 = new JCheckBox("Group by",false);
        checkBox2.setName("Group by 2");

        ascendBut2 = new JRadioButton("Ascending");
        ascendBut2.setName("Ascending 2");
        descendBut2 = new JRadioButton("Descending");
        descendBut2.setName("Descending 2");
        // Set Ascending as default
        ascendBut2.setSelected(true);
        //	group the button into a design
        ButtonGroup order_bgroup2 = new ButtonGroup();
        order_bgroup2.add(ascendBut2);
        order_bgroup2.add(descendBut2);

        JPanel secondPanel = new JPanel(new SpringLayout());
        secondPanel.add(columnNamebox2);
        secondPanel.add(checkBox2);
        secondPanel.add(ascendBut2);
        secondPanel.add(descendBut2);
        LayoutUtilities.makeCompactGrid(secondPanel, 2, 2, //rows, cols
                0, 0, //initX, initY
                20, 4);
        secondPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.blue), "Then by"));

        // create orderbox3 panel, add components to it and then add it to parent Panel
        columnNamebox3 = new JComboBox(comboboxModel3);
        columnNamebox3.setName("Column3");
        columnNamebox3.setSelectedIndex(-1);
        columnNamebox3.addActionListener(this);

        checkBox3 = new JCheckBox("Group by",false);
        checkBox3.setName("Group by 3");

        ascendBut3 = new JRadioButton("Ascending");
        ascendBut3.setName("Ascending 3");
        descendBut3 = new JRadioButton("Descending");
        descendBut3.setName("Descending 3");
        // Set Ascending as default
        ascendBut3.setSelected(true);
        //	group the button into a design
        ButtonGroup order_bgroup3 = new ButtonGroup();
        order_bgroup3.add(ascendBut3);
        order_bgroup3.add(descendBut3);

        JPanel thirdPanel = new JPanel(new SpringLayout());
        thirdPanel.add(columnNamebox3);
        thirdPanel.add(checkBox3);
        thirdPanel.add(ascendBut3);
        thirdPanel.add(descendBut3);

        LayoutUtilities.makeCompactGrid(thirdPanel, 2, 2, //rows, cols
                0, 0, //initX, initY
                20, 4);
        thirdPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.blue), "Then by"));

        JPanel columnsPanel = new JPanel();
        columnsPanel.setLayout(new SpringLayout());
        columnsPanel.add(firstPanel);
        columnsPanel.add(secondPanel);
        columnsPanel.add(thirdPanel);

        // Stacks the three priority panels in one column, in priority order.
        LayoutUtilities.makeCompactGrid(columnsPanel, 3, 1, //rows, cols
                0, 0, //initX, initY
                10, 4);

        // create button panel, add components to it and then add it to parent panel

        okButton=new JButton("Create");
        ButtonIconLoader.loadIcon("create_filter.gif",okButton);
        okButton.setName("OK");
        okButton.addActionListener(this);

        cancelButton=ButtonIconLoader.createCancelButton();
        cancelButton.setName("Cancel");
        cancelButton.addActionListener(this);

        //  final components for first tab
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());
        JPanel groupedPanel = new JPanel(new SpringLayout());
        JPanel buttonsPanel = new JPanel(new SpringLayout());
        JPanel spacerPanel = new JPanel();
        groupedPanel.add(groupedCheckBox);
        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);

        // The spacer in the CENTER of the bottom row is half a Cancel button wide. It keeps a gap
        // between the grouped-rows box on the left and the buttons on the right when the dialog is
        // packed.
        Dimension preferredSize = cancelButton.getPreferredSize();
        spacerPanel.setPreferredSize(new Dimension(preferredSize.width/2,preferredSize.height));

        bottomPanel.add(groupedPanel, BorderLayout.WEST);
        bottomPanel.add(buttonsPanel,BorderLayout.EAST);
        bottomPanel.add(spacerPanel,BorderLayout.CENTER);

        LayoutUtilities.makeCompactGrid(groupedPanel, 1, 1, //rows, cols
                5, 0, //initX, initY
                5, 0);
        LayoutUtilities.makeCompactGrid(buttonsPanel, 1, 2, //rows, cols
                0, 0, //initX, initY
                5, 0);

        // final components for first tab
        tab1 = new JPanel();
        tab1.setLayout(new BorderLayout());
        tab1.add(columnsPanel,BorderLayout.NORTH);
        tab1.add(bottomPanel,BorderLayout.SOUTH);
        tab1.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        //  final components for second tab
        tab2 = new JPanel(new BorderLayout());
        tab2.setBorder(BorderFactory.createEmptyBorder(10,10,5,5));
        allButton = new JButton("All");
        ButtonIconLoader.loadIcon("all.gif",allButton);
        noneButton = new JButton("None");
        ButtonIconLoader.loadIcon("none.gif",noneButton);
        cancelButton2 = ButtonIconLoader.createCancelButton();
        deleteButton = new JButton("Delete");
        ButtonIconLoader.loadIcon("delete.gif",deleteButton);

        // button row for second tab
        sPan = new JPanel(new BorderLayout());
        // Only the button row is added to tab2 here. The tab's CENTER, either the profile list or
        // the empty-list label, is built by initDeletePanel and attached in setSize on each
        // showDialog.
        tab2.add(sPan,BorderLayout.SOUTH);

        JPanel sInsideLeft = new JPanel(new SpringLayout());
        JPanel sInsideRight = new JPanel(new SpringLayout());
        sPan.add(sInsideLeft,BorderLayout.WEST);
        sPan.add(sInsideRight,BorderLayout.EAST);

        sInsideLeft.add(allButton);
        sInsideLeft.add(noneButton);
        sInsideRight.add(deleteButton);
        sInsideRight.add(cancelButton2);

        LayoutUtilities.makeCompactGrid(sInsideLeft,1,2,0,0,5,0);
        LayoutUtilities.makeCompactGrid(sInsideRight,1,2,0,0,5,0);

        // cancelButton2 shares actionPerformed with the first Cancel button, while All, None and
        // Delete use their own listeners. All and None use multicheckBox, which exists only when
        // profiles were found; otherwise initDeletePanel disables these buttons.
        cancelButton2.addActionListener(this);
        allButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    multicheckBox.selectAll();
                }
            });
        noneButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    multicheckBox.clearSelection();
                }
            });
        deleteButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    deleteSelected();
                }
            });

        tabbedPane = new JTabbedPane();
        tabbedPane.add("Create",tab1);
        tabbedPane.add("Delete",tab2);

        setLayout(new BorderLayout());
        add(tabbedPane,BorderLayout.CENTER);

        // Runs on every click of any Group by box. groupedCheckBox is enabled while at least one
        // box is checked, and is unchecked once none are. Example: checking box 2 enables it; then
        // unchecking box 2 while boxes 1 and 3 are clear disables it and clears it.
        ActionListener groupActionListener = new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    boolean bSelected = checkBox1.isSelected() || checkBox2.isSelected() || checkBox3.isSelected();
                    groupedCheckBox.setEnabled(bSelected);
                    if(!bSelected){
                        groupedCheckBox.setSelected(false);
                    }
                }
            };
        checkBox1.addActionListener(groupActionListener);
        checkBox2.addActionListener(groupActionListener);
        checkBox3.addActionListener(groupActionListener);
    }

    /**
     * Deletes the profiles selected in the MultiCheckBox
     */
    private void deleteSelected(){

        // With no profile checked, an error is shown and nothing is deleted.
        String[] items = multicheckBox.getSelectedItems();
        if(items.length==0){
            JOptionPane.showMessageDialog(this,"No sort/group profiles selected for removal.","Unable To Delete",JOptionPane.ERROR_MESSAGE);
            return;
        }
        String message = null;
        // For one profile, its name is shown after removing any HTML wrapper, so it can sit inside
        // this message's own HTML text. For several profiles only the count is shown, for example
        // "remove the 3 selected profiles?".
        if(items.length==1){
            message = new StringBuffer().append("<HTML><BODY>Are you sure you want to remove profile '").append(removeHTMLWrapper(items[0])).append("'?</BODY></HTML>").toString();
        }
        else{
            message = new StringBuffer().append("Are you sure you want to remove the ").append(items.length).append(" selected profiles?").toString();
        }
        int res = JOptionPane.showConfirmDialog(this,new JLabel(message),"Delete Sort/Group Profiles",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
        if(res != JOptionPane.YES_OPTION){
            return;
        }
        // Deletion happens only after an explicit Yes; No or closing the confirm box returns with
        // nothing changed. Afterwards the dialog closes with CANCEL_OPTION, so showDialog reports
        // no accepted sort, and the next showDialog rebuilds the list from the profiles that
        // remain.
        SortGroupUtility.deleteSelectedItems(items,SortGroupUtility.blotterNameToPtsData(blotterName));
        returnValue = SortPanel.CANCEL_OPTION;
        closeDialog();
    }

    /**
     * Method removeHTMLWrapper
     *
     * @param html String
     * @return String
     */
    public String removeHTMLWrapper(String html){
        // Returns the input as is when there is no html wrapper. If there is an html wrapper but
        // no body wrapper, it returns the inner text untrimmed; only when both are present is the
        // result trimmed. Example: "<HTML><BODY> Trade A </BODY></HTML>" gives "Trade A", and
        // plain "Trade A" comes back unchanged.
        Matcher m = HTML_PATTERN.matcher(html);
        String val = null;
        if(!m.find()){
            // wrapper absent
            return html;
        }
        val = m.group(1);
        m = BODY_PATTERN.matcher(val);
        if(!m.find()){
            return val;
        }
        val = m.group(1);
        return val.trim();
    }

    /**
     * Shows dialog within which this panel present
     */
    public int showDialog(final Component parent){

        // Off the event thread, the method reruns itself through invokeAndWait, which blocks until
        // the modal dialog closes, and then returns the value that run stored. Any exception on
        // that path is ignored, and the last stored returnValue is returned.
        if(!EventQueue.isDispatchThread()){
            try{
                EventQueue.invokeAndWait(new Runnable(){
                        public void run(){
                            showDialog(parent);
                        }
                    });
            }
            catch(Throwable th){}
            return returnValue;
        }

        Frame frame = null;

        // The dialog's owner is the parent if it is a Frame, otherwise its nearest Frame ancestor.
        // With no such ancestor the owner is null, and Swing then uses its shared hidden owner
        // frame.
        if(parent instanceof Frame){
            frame =(Frame)parent;
        }
        else{
            frame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, parent);
        }
        // A new modal dialog is built on every call, and closeDialog disposes it. The dialog field
        // refers to the most recent one.
        dialog = new JDialog(frame,"Sort/Group",true);
        dialog.setName("Sort/Group");
        // Init deletePanel
        initDeletePanel();

        // initDeletePanel has just refreshed centerComponent, which setSize attaches after
        // packing.
        dialog.getContentPane().add("Center",this);

        // position the dialog relative to the parent
        Point point = new Point(100,100);
        dialog.setLocation(point);
        Rectangle r = parent.getBounds();
        // Places the dialog's top-left corner a third of the way across and down the parent's
        // bounds. Example: a parent at (0,0) sized 900x600 puts the dialog at (300,200).
        dialog.setLocation((int)(r.getX()+r.getWidth()/3D),(int)(r.getY()+r.getHeight()/3D));

        setSize();
        // show() blocks here because the dialog is modal, so returnValue below is the value set by
        // whatever closed it, or CANCEL_OPTION when the window itself was closed.
        dialog.addKeyListener(this);
        // Escape is handled two ways: this keyboard action fires whenever the dialog window has
        // focus, and keyReleased covers the key listener added just above.
        dialog.getRootPane().registerKeyboardAction(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    returnValue = SortPanel.CANCEL_OPTION;
                    closeDialog();
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        returnValue = SortPanel.CANCEL_OPTION;
        dialog.show();

        return returnValue;
    }

    /**
     * Packs the dialog to fit the Create tab and the Delete tab's button row, then places
     * centerComponent in the Delete tab. The profile list therefore fills the space left after
     * packing instead of setting the dialog's size. This needs both dialog and centerComponent, so
     * it only works inside showDialog after initDeletePanel.
     */
    public void setSize(){
        dialog.pack();
        // the delete list is added only after packing
        tab2.add(centerComponent,BorderLayout.CENTER);
    }

    /**
     * Valid only after Create was accepted. It returns the stored array itself, so changes a
     * caller makes to it show in later calls.
     */
    public String[] getColNamesForSorting(){
        return sortingNames;
    }

    public String[] getColNamesForGrouping(){
        return groupingNames;
    }

    /**
     * One entry per sorting column: 1 for Ascending, 0 for Descending.
     */
    public int[] getSortPattern(){
        return sortPattern;
    }

    /**
     * Method getGroupingData
     *
     * @return Grouping[]
     */
    public Grouping[] getGroupingData(){
        // Counts the boxes that have a selection, then fills the array from box 1 onward. The
        // entries line up with the boxes only when the used boxes run 1, then 2, then 3, which
        // validateColumnInfo enforces before the Create path calls this. Each entry gets the name,
        // its index from colNameIndexMap, the Ascending state and the Group by state. Example:
        // Amount ascending and grouped, then Price descending, pass (Amount, 1, true, true) and
        // (Price, 0, false, false).
        int counter = 0;
        if(columnNamebox1.getSelectedIndex() != -1){
            counter++;
        }
        if(columnNamebox2.getSelectedIndex() != -1){
            counter++;
        }
        if(columnNamebox3.getSelectedIndex() != -1){
            counter++;
        }
        Grouping[] groups = new Grouping[counter];
        if(counter > 0){
            groups[0] = new Grouping((String)columnNamebox1.getSelectedItem(),((Integer)colNameIndexMap.get(columnNamebox1.getSelectedItem())).intValue(),ascendBut1.isSelected(),checkBox1.isSelected());
        }
        if(counter > 1){
            groups[1] = new Grouping((String)columnNamebox2.getSelectedItem(),((Integer)colNameIndexMap.get(columnNamebox2.getSelectedItem())).intValue(),ascendBut2.isSelected(),checkBox2.isSelected());
        }
        if(counter > 2){
            groups[2] = new Grouping((String)columnNamebox3.getSelectedItem(),((Integer)colNameIndexMap.get(columnNamebox3.getSelectedItem())).intValue(),ascendBut3.isSelected(),checkBox3.isSelected());
        }
        return groups;
    }

    /**
     * Called only after validateColumnInfo succeeds, so name1 is set and later names follow
     * without gaps; the array length is the number of filled boxes. Example: Amount, Price, empty,
     * with box 1 grouped, box 2 not, Ascending then Descending, gives sortingNames {Amount,
     * Price}, groupingNames {Amount} and sortPattern {1, 0}.
     */
    private void getFields() {
        // get names
        String name1, name2, name3;
        name1=(String)columnNamebox1.getSelectedItem();
        name2=(String)columnNamebox2.getSelectedItem();
        name3=(String)columnNamebox3.getSelectedItem();

        if((name2==null)&&(name3==null)){
            sortingNames=new String[1];
            sortingNames[0]=name1;
        }
        else if(name3==null){
            sortingNames=new String[2];
            sortingNames[0]=name1;
            sortingNames[1]=name2;
        }
        else{
            sortingNames=new String[3];
            sortingNames[0]=name1;
            sortingNames[1]=name2;
            sortingNames[2]=name3;
        }
        // Two passes: the first counts the checked Group by boxes among the used priorities to
        // size groupingNames, and the second copies those names in priority order. A checked box
        // on an unused priority is ignored, because both loops stop at sortingNames.length.
        int counter = 0;
        for(int i = 0; i < sortingNames.length; i++){
            switch(i){
            case 0:
                if(checkBox1.isSelected()){
                    counter++;
                }
                break;
            case 1:
                if(checkBox2.isSelected()){
                    counter++;
                }
                break;
            case 2:
                if(checkBox3.isSelected()){
                    counter++;
                }
                break;
            default:
                break;
            }
        }
        groupingNames = new String[counter];
        int index = 0;
        for(int i = 0; i < sortingNames.length; i++){
            switch(i){
            case 0:
                if(checkBox1.isSelected()){
                    groupingNames[index] = sortingNames[i];
                    index++;
                }
                break;
            case 1:
                if(checkBox2.isSelected()){
                    groupingNames[index] = sortingNames[i];
                    index++;
                }
                break;
            case 2:
                if(checkBox3.isSelected()){
                    groupingNames[index] = sortingNames[i];
                    index++;
                }
                break;
            default:
                break;
            }
        }
        // get patterns
        sortPattern=new int[sortingNames.length];
        for(int i=0; i<sortPattern.length; i++){
            switch(i){
            case 0:
                if(ascendBut1.isSelected()){
                    sortPattern[i]=1;
                }
                else{
                    sortPattern[i]=0;
                }
                break;
            case 1:
                if(ascendBut2.isSelected()){
                    sortPattern[i]=1;
                }
                else{
                    sortPattern[i]=0;
                }
                break;
            case 2:
                if(ascendBut3.isSelected()){
                    sortPattern[i]=1;
                }
                else{
                    sortPattern[i]=0;
                }
                break;
            default:
                //do nothing
                break;
            }
        }
    }

    /**
     * Boxes must be filled in order without gaps, and no column may be chosen twice. Every failing
     * rule shows an error box except the all-empty case, where Create simply does nothing.
     * Example: box 1 Amount, box 2 empty, box 3 Price fails with the Second Column message.
     */
    private boolean validateColumnInfo() {
        // returns if fields are properly filled
        // only an error check
        String name1, name2, name3;
        name1=(String)columnNamebox1.getSelectedItem();
        name2=(String)columnNamebox2.getSelectedItem();
        name3=(String)columnNamebox3.getSelectedItem();

        if(name1==null&&name2==null&&name3==null){
            return false;
        }
        if(name1==null&&(name2!=null||name3!=null)){
            setMessage("Invalid data for First Column");
            return false;
        }
        if(name2==null&&name3!=null){
            setMessage("Invalid data for Second Column");
            return false;
        }
        if(name2!=null){
            if(name2.equals(name1)){
                setMessage("Two options cannot have same column name");
                return false;
            }
        }
        if(name3!=null){
            if(name3.equals(name1)||name3.equals(name2)){
                setMessage("Two options cannot have same column name");
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a modal error box parented on this panel, over the sort dialog, which stays open.
     */
    private void setMessage(String name) {
        JOptionPane.showMessageDialog(SortPanel.this, name, "Error", JOptionPane.ERROR_MESSAGE);
    }

    // -------------  Interface Implementations/ Overrides   ----------

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if(src == okButton) {
            // perform actions related to Ok button
            if(validateColumnInfo()){
                // The result arrays are computed before the dialog closes, and the profile is
                // saved after it closes. getGroupingData and getShowOnlyGroupingRows still read
                // the widgets, which keep their state after dispose.
                getFields();
                returnValue = SortPanel.ACCEPT_OPTION;
                closeDialog();
                SortGroupUtility.saveProfile(getGroupingData(),getShowOnlyGroupingRows(),blotterName);
            }
            else{
                return;
            }
        }
        else if(src == cancelButton||src == cancelButton2){
            // perform actions related to cancel button
            returnValue = SortPanel.CANCEL_OPTION;
            closeDialog();
        }
        else if(src == columnNamebox1){
            // Index 0 is the leading non-column entry from colNames, so picking it clears this
            // priority: its Group by box is unchecked and the selection is reset to none. The
            // reset is queued with invokeLater so it runs after the combo box finishes its current
            // selection event, rather than changing the selection from inside that event.
            if(columnNamebox1.getSelectedIndex() == 0){
                // (none) for column
                checkBox1.setSelected(false);
                EventQueue.invokeLater(new Runnable(){
                        public void run(){
                            columnNamebox1.setSelectedIndex(-1);
                        }
                    });
            }
        }
        else if(src == columnNamebox2){
            if(columnNamebox2.getSelectedIndex() == 0){
                // (none) for column
                checkBox2.setSelected(false);
                EventQueue.invokeLater(new Runnable(){
                        public void run(){
                            columnNamebox2.setSelectedIndex(-1);
                        }
                    });
            }
        }
        else if(src == columnNamebox3){
            if(columnNamebox3.getSelectedIndex() == 0){
                // (none) for column
                checkBox3.setSelected(false);
                EventQueue.invokeLater(new Runnable(){
                        public void run(){
                            columnNamebox3.setSelectedIndex(-1);
                        }
                    });
            }
        }
    }

    public void keyPressed(KeyEvent ke) {
    }

    /**
     * Reached through the key listener that showDialog adds to the dialog. Escape closes the
     * dialog as a Cancel.
     */
    public void keyReleased(KeyEvent ke) {
        // if ESC key is released
        if(ke.getKeyCode() == KeyEvent.VK_ESCAPE) {

            returnValue = SortPanel.CANCEL_OPTION;
            closeDialog();
        }
    }

    public void keyTyped(KeyEvent ke) {
    }

    /**
     * Rebuilds the Delete tab's content from the saved profile names on each showDialog. The
     * previous label or list is removed first, so repeated showings do not stack components in
     * tab2. With no names, All, None and Delete are disabled and a message label is used;
     * otherwise a new MulticheckBox is built from the names.
     */
    public void initDeletePanel(){
        if(centeredLabel != null){
            tab2.remove(centeredLabel);
        }
        if(multicheckBox != null){
            tab2.remove(multicheckBox.getScrollPane());
        }
        //get array of names to display on sort panel
        this.sortNames = SortGroupUtility.getNames(blotterName);
        if(this.sortNames.length == 0){
            allButton.setEnabled(false);
            noneButton.setEnabled(false);
            deleteButton.setEnabled(false);
            centeredLabel = new CenteredLabel("There are no sort/group profiles to remove.");
            centerComponent = centeredLabel;
        }
        else{
            allButton.setEnabled(true);
            noneButton.setEnabled(true);
            deleteButton.setEnabled(true);
            // get multi check box
            multicheckBox = MulticheckBox.createMulticheckBox(this.sortNames);
            multicheckBox.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
            multicheckBox.getScrollPane().setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,0,10,5),BorderFactory.createEtchedBorder()));
            centerComponent = multicheckBox.getScrollPane();
        }
    }

    /**
     * Hiding the window lets the blocked show() in showDialog return. The switch back to tab1
     * makes the next showing open on the Create tab, and dispose then releases the window.
     */
    private void closeDialog(){
        dialog.setVisible(false);
        tabbedPane.setSelectedComponent(tab1);
        dialog.dispose();
    }

    /**
     * Section for combo boxes
     */
    private static class SortPanelComboboxModel extends AbstractListModel implements MutableComboBoxModel{
        /**
         * Field list
         */
        protected ArrayList list;
        /**
         * Field selectedItem
         */
        protected Object selectedItem;

        /**
         * Constructor SortPanelComboboxModel
         *
         */
        private SortPanelComboboxModel(){
            // Keeps the elements and the selection separately: the selection is an object, not a
            // list position, and replaceAll keeps it only if the new list still contains it.
            super();
            list = new ArrayList();
        }

        /**
         * Method addElement
         *
         * @param anObject Object
         */
        public void addElement(Object anObject){
            // Listeners are told about the single new last index; for example, adding to a
            // 3-element list reports interval 3 to 3.
            list.add(anObject);
            // we added an element at the end
            fireIntervalAdded(this,list.size()-1,list.size()-1);
        }

        /**
         * Method removeElement
         *
         * @param anObject Object
         */
        public void removeElement(Object anObject){
            // Only the first equal element is removed. An absent object is ignored and no event is
            // fired.
            int index = list.indexOf(anObject);
            if(index>=0){
                // there is such element
                removeElementAt(index);
            }
        }

        /**
         * Method insertElementAt
         *
         * @param anObject Object
         * @param index int
         */
        public void insertElementAt(Object anObject,int index){
            // index must be between 0 and the current size; otherwise ArrayList throws before any
            // event is fired.
            list.add(index,anObject);
            // we added an element
            fireIntervalAdded(this,index,index);
        }

        /**
         * Method removeElementAt
         *
         * @param index int
         */
        public void removeElementAt(int index){
            // The selection is left as it is, even if the removed element was the selected one.
            list.remove(index);
            fireIntervalRemoved(this,index,index);
        }

        /**
         * Method replaceAll
         *
         * @param c Collection
         */
        public void replaceAll(Collection c){
            // oldIndex and newIndex are last indices, -1 for an empty list, and the events fired
            // depend on how the size changed. Example: 3 old and 5 new elements report a change
            // over 0..2 and an addition over 3..4. 5 old and 3 new report a change over 0..2 and a
            // removal over 3..4. Starting from empty, the change covers 0..-1 and the addition
            // covers 0..newIndex.
            int oldIndex = list.size()-1;
            list.clear();
            list.addAll(c);
            // The selection survives a reload only if an equal element is in the new list;
            // otherwise it is cleared without a separate selection event.
            if(!list.contains(selectedItem)){
                selectedItem = null;
            }
            int newIndex = list.size()-1;
            if(oldIndex == newIndex){
                // old and new lists have same size - JLIst content was changed
                fireContentsChanged(this,0,newIndex);
            }
            else if(oldIndex > newIndex){
                // old is bigger than new list - JList table contents fired change, then the excess elements fired removed
                fireContentsChanged(this,0,newIndex);
                fireIntervalRemoved(this,newIndex+1,oldIndex);
            }
            else{
                // new is bigger than old list - JList table content fired change, then the new elements fired added
                fireContentsChanged(this,0,oldIndex);
                fireIntervalAdded(this,oldIndex+1,newIndex);
            }
        }
        /**
         * Overrides methods from ListModel
         */
        public int getSize(){
            return list.size();
        }
        /**
         * Method getElementAt
         *
         * @param index int
         * @return Object
         */
        public Object getElementAt(int index){
            // Throws IndexOutOfBoundsException for any index outside 0 to size minus 1.
            return list.get(index);
        }
        /**
         * Overrides methods from ComboBoxModel
         */
        public void setSelectedItem(Object anItem){
            // An item is accepted only if it is in the list, so null and unknown values both clear
            // the selection. The -1,-1 range is the combo box model convention for a changed
            // selection rather than changed elements, and it makes the JComboBox refresh its shown
            // value.
            if(anItem==null){
                selectedItem=null;
            }
            if(list.contains(anItem)){
                selectedItem=anItem;
            }
            else{
                selectedItem=null;
            }
            fireContentsChanged(this,-1,-1);
        }

        /**
         * Method getSelectedItem
         *
         * @return Object
         */
        public Object getSelectedItem(){
            return selectedItem;
        }
    }
}
