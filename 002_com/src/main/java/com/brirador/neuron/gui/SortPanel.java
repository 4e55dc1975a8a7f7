/*
 * Builds the sort/group chooser for a blotter: a Swing panel with up to three sort levels, each
 * with a column, a direction and a Group by flag, plus a Delete tab that lists saved profiles.
 * setColumnNames fills three combo models with the blotter's column display names, sorted, with
 * the "(none)" entry first. showDialog shows the panel in a modal dialog and blocks until
 * closeDialog hides it. Create runs validateColumnInfo, then getFields fills sortingNames,
 * groupingNames and sortPattern, then the profile is saved through SortGroupUtility. returnValue
 * is always set before closeDialog, so showDialog can return it. loadGroupProfile and
 * saveGroupProfile move the same control state to and from a properties file.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.Grouping;
import com.brirador.neuron.client.SortGroupUtility;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.tables.TableUtilities;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.MutableComboBoxModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

/**
 * Listens to its own Create and Cancel buttons and to the three column combo boxes, and listens
 * for keys on the dialog so Escape cancels.
 */
public class SortPanel extends JPanel
	implements ActionListener, KeyListener
{
	/**
	 * showDialog returns ACCEPT_OPTION only after Create passes validation; Cancel, Escape,
	 * closing the window and a completed delete all return CANCEL_OPTION.
	 */
	public static final int ACCEPT_OPTION = 0;
	public static final int CANCEL_OPTION = 1;

	public static final String NONE_COLUMN_LABEL = "(none)";
	/**
	 * DIALOG has the same text as NONE_COLUMN_LABEL and is the value setColumnNames and swap use;
	 * that entry always sits at index 0, and choosing it clears the level.
	 */
	public static final String DIALOG = NONE_COLUMN_LABEL;

	/**
	 * Master table column names with DIALOG prepended at index 0.
	 */
	String[] colNames;
	JComboBox columnNamebox1, columnNamebox2, columnNamebox3;
	JRadioButton ascendBut1, descendBut1, ascendBut2, descendBut2,
	ascendBut3, descendBut3;
	JButton okButton, cancelButton;
	JCheckBox checkBox1, checkBox2, checkBox3, groupedCheckBox;
	JDialog dialog;
	/**
	 * Written before every closeDialog call and read by showDialog once the modal setVisible
	 * returns.
	 */
	int returnValue;
	/**
	 * sortingNames holds one to three raw column names in level order, and groupingNames holds the
	 * subset whose Group by box is checked, in the same order; getFields sets both.
	 */
	String[] sortingNames, groupingNames;
	/**
	 * One entry per sortingNames element: 1 for ascending, 0 for descending.
	 */
	int[] sortPattern;
	@SuppressWarnings("serial")
	private class SortPanelComboboxModel extends AbstractListModel implements MutableComboBoxModel
	{
		protected ArrayList<Object> list = new ArrayList<Object>();
		protected Object selectedItem;
		public void addElement(Object obj)
		{
			list.add(obj);
			// The new element is always the last one, so the added interval is the final index.
			fireIntervalAdded(this, list.size() - 1, list.size() - 1);
		}
		public void removeElement(Object obj)
		{
			int index = list.indexOf(obj);
			if (index >= 0)
				removeElementAt(index);
		}
		public void insertElementAt(Object obj, int index)
		{
			list.add(index, obj);
			fireIntervalAdded(this, index, index);
		}
		public void removeElementAt(int index)
		{
			list.remove(index);
			fireIntervalRemoved(this, index, index);
		}
		/**
		 * Replaces every entry and fires events for the overlap and the size change. Example:
		 * shrinking from 5 to 3 gives originalSize 4 and newSize 2, so it fires contentsChanged
		 * for 0..2 and intervalRemoved for 3..4. Growing from 3 to 5 fires contentsChanged for
		 * 0..2 and intervalAdded for 3..4.
		 */
		public void replaceAll(Collection<String> collection)
		{
			int originalSize = list.size() - 1;
			
			list.clear();
			list.addAll(collection);
			
			// Drops a selection the new list no longer holds, so getSelectedItem never returns a
			// name that is not offered.
			if (!list.contains(selectedItem))
				selectedItem = null;
				
			int newSize = list.size() - 1;
			
			if (originalSize == newSize)
				fireContentsChanged(this, 0, newSize);
			else if (originalSize > newSize)
			{
				fireContentsChanged(this, 0, newSize);
				fireIntervalRemoved(this, newSize + 1, originalSize);
			}
			else
			{
				fireContentsChanged(this, 0, originalSize);
				fireIntervalAdded(this, originalSize + 1, newSize);
			}
		}
		public int getSize()
		{
			return list.size();
		}
		public Object getElementAt(int index)
		{
			return list.get(index);
		}
		@SuppressWarnings("unchecked")
		public void setSelectedItem(Object anItem)
		{
			// The outcome depends only on the contains check: the selection becomes anItem if the
			// list holds it, and null otherwise, including for a null argument.
			if (anItem == null)
				selectedItem = null;

			if (list.contains(anItem))
				selectedItem = anItem;
			else
				selectedItem = null;
		}
		public Object getSelectedItem()
		{
			return selectedItem;
		}
	}
	
	/**
	 * Maps each raw column name to its index in the master model's column list, which is its
	 * colNames position minus one because the "(none)" entry is skipped. Example:
	 * ["(none)","Price","Qty"] gives Price→0 and Qty→1.
	 */
	HashMap<String, Integer> colNameIndexMap = new HashMap<String, Integer>();
	
	/**
	 * Each combo box gets its own model so the three selections stay independent while the list
	 * contents are the same.
	 */
	private SortPanelComboboxModel comboboxModel1 = new SortPanelComboboxModel();
	private SortPanelComboboxModel comboboxModel2 = new SortPanelComboboxModel();
	private SortPanelComboboxModel comboboxModel3 = new SortPanelComboboxModel();
	
	/**
	 * Derived from the blotter's PTS data type. It names the profile subdirectory and keys the
	 * SortGroupUtility calls.
	 */
	private String blotterName;
	private BasicBlotter blotter;
	
	/**
	 * Raw column name to display name, including the DIALOG entry. The combos show display names,
	 * and getColumnName maps them back.
	 */
	private Map<String, String> displayNameMap;
	
	private JTabbedPane tabbedPane;
	private JPanel tab1;
	private JPanel tab2;
	private JButton allButton, noneButton;
	private CenteredLabel centeredLabel;
	private MulticheckBox multicheckBox;
	private JButton deleteButton, cancelButton2;
	private String[] sortNames;
	private JPanel sPan;
	private Component centerComponent;
	
	/**
	 * Both patterns are case-insensitive, and group 1 greedily captures the inner text. DOTALL is
	 * not set, so a capture cannot span a line break.
	 */
	private final Pattern HTML_PATTERN = Pattern.compile("\\s*<html>(.*)</html>\\s*", Pattern.CASE_INSENSITIVE);
	private final Pattern BODY_PATTERN = Pattern.compile("\\s*<body>(.*)</body>\\s*", Pattern.CASE_INSENSITIVE);
	
	public boolean getShowOnlyGroupingRows()
	{
		return groupedCheckBox.isSelected();
	}
	
	/**
	 * Reads the properties file groups/<blotterName>/<profileName> under the root directory and
	 * copies it onto the controls. Returns false if a directory cannot be made, the file is
	 * missing or loading throws, in which case no control has been changed. Column names pass
	 * through setSelectedItem, so a name missing from the current list, such as the text "null"
	 * that save writes for an empty level, leaves that level empty.
	 */
	public boolean loadGroupProfile(String profileName)
	{
		// Prepare the base additional directories...
		String GROUP_DIR = PropertyFile.getInstance().getRootDir() + File.separator + "groups";
		File groupDir = new File(GROUP_DIR);
		if (!groupDir.exists())
		{
			// mkdir creates only the last path element, so the root directory must already exist.
			if (!groupDir.mkdir())
				return false;
		}
		String SUB_DIR = GROUP_DIR + File.separator + blotterName;
		File subDir = new File(SUB_DIR);
		if (!subDir.exists())
		{
			if (!subDir.mkdir())
				return false;
		}
		
		// Prepare the file input...
		String PROFILE_FILE = SUB_DIR + File.separator + profileName;
		File profileFile = new File(PROFILE_FILE);
		if (!profileFile.exists())
			return false;
		
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		
		Properties props = new Properties();
		
		try
		{
			fis = new FileInputStream(PROFILE_FILE);
			bis = new BufferedInputStream(fis);
			props.load(bis);
		}
		catch (Exception err)
		{
			return false;
		}
		finally
		{
			try
			{
				// Closing the buffered stream also closes the file stream it wraps; the file
				// stream is closed directly only when wrapping never happened.
				if (bis != null)
					bis.close();
				else if (fis != null)
					fis.close();
			}
			catch (IOException e)
			{
				// Failed to close stream... do nothing for now.
			}
		}
		
		comboboxModel1.setSelectedItem((String)props.get("COLUMN_NAME_1"));
		comboboxModel2.setSelectedItem((String)props.get("COLUMN_NAME_2"));
		comboboxModel3.setSelectedItem((String)props.get("COLUMN_NAME_3"));
		// Flags must equal "true" exactly, so a missing key reads as false, and a missing ASCEND
		// key selects Descending.
		checkBox1.setSelected("true".equals(props.get("SHOW_GROUP_1")));
		checkBox2.setSelected("true".equals(props.get("SHOW_GROUP_2")));
		checkBox3.setSelected("true".equals(props.get("SHOW_GROUP_3")));
		("true".equals(props.get("ASCEND_1")) ? ascendBut1 : descendBut1).setSelected(true);
		("true".equals(props.get("ASCEND_2")) ? ascendBut2 : descendBut2).setSelected(true);
		("true".equals(props.get("ASCEND_3")) ? ascendBut3 : descendBut3).setSelected(true);
		groupedCheckBox.setSelected("true".equals(props.get("SHOW_ORIGINAL")));
		// Enables the show-only-grouped box when any Group by is checked and disables it
		// otherwise; the selected state loaded just above is kept.
		enableGroupedCheckBoxBaseOnCheckBoxes();
		
		return true;
	}
	
	/**
	 * Writes the current control state to the same path that loadGroupProfile reads, replacing any
	 * existing file. BLOTTER_NAME, FILE_NAME and PROFILE_NAME are stored too, but loading does not
	 * read them. Returns false if a directory cannot be made or writing throws.
	 */
	public boolean saveGroupProfile(String profileName)
	{
		// Prepare the base additional directories...
		String GROUP_DIR = PropertyFile.getInstance().getRootDir() + File.separator + "groups";
		File groupDir = new File(GROUP_DIR);
		if (!groupDir.exists())
		{
			if (!groupDir.mkdir())
				return false;
		}
		String SUB_DIR = GROUP_DIR + File.separator + blotterName;
		File subDir = new File(SUB_DIR);
		if (!subDir.exists())
		{
			if (!subDir.mkdir())
				return false;
		}
		
		// Prepare the file output...
		String PROFILE_FILE = SUB_DIR + File.separator + profileName;
		
		Properties props = new Properties();
		props.put("BLOTTER_NAME", blotterName);
		props.put("FILE_NAME", PROFILE_FILE);
		props.put("PROFILE_NAME", profileName);
		// String concatenation turns a null selection into the text "null".
		props.put("COLUMN_NAME_1", "" + comboboxModel1.getSelectedItem());
		props.put("COLUMN_NAME_2", "" + comboboxModel2.getSelectedItem());
		props.put("COLUMN_NAME_3", "" + comboboxModel3.getSelectedItem());
		props.put("SHOW_GROUP_1", "" + checkBox1.isSelected());
		props.put("SHOW_GROUP_2", "" + checkBox2.isSelected());
		props.put("SHOW_GROUP_3", "" + checkBox3.isSelected());
		props.put("ASCEND_1", "" + ascendBut1.isSelected());
		props.put("ASCEND_2", "" + ascendBut2.isSelected());
		props.put("ASCEND_3", "" + ascendBut3.isSelected());
		props.put("SHOW_ORIGINAL", "" + groupedCheckBox.isSelected());
		
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		
		try
		{
			fos = new FileOutputStream(PROFILE_FILE);
			bos = new BufferedOutputStream(fos);
			props.store(bos, "GROUP PROFILE");
		}
		catch (Exception err)
		{
			return false;
		}
		finally
		{
			try
			{
				if (bos != null)
					bos.close();
				else if (fos != null)
					fos.close();
			}
			catch (IOException e)
			{
				// Failed to close stream... do nothing for now.
			}
		}
		
		return true;
	}

	public SortPanel(BasicBlotter blotter)
	{
		// Fills the three combo models before drawComponents builds the combo boxes over them.
		setColumnNames(blotter);
		drawComponents();
	}
	
	/**
	 * Called to set the column names for the given blotter.
	 * @param	blotter		Blotter to set column names from.
	 */
	public void setColumnNames(BasicBlotter blotter)
	{
		this.blotter = blotter;
		// blotterName comes from the blotter's PTS data type.
		this.blotterName = SortGroupUtility.ptsDataToBlotterName(blotter.getPTSDataType());
		
		ArrayList<String> columnNames = blotter.getMasterTableModel().getColumnNames();
		// Prepending puts the "(none)" entry at colNames[0], which the index loop below and swap
		// rely on.
		columnNames.add(0, DIALOG);
		colNames = columnNames.toArray(new String[columnNames.size()]);

		displayNameMap = getDisplayNameMap(blotter, colNames);

		// Starts at 1 so DIALOG gets no model index.
		for (int i = 1; i < colNames.length; i++)
		{
			colNameIndexMap.put(colNames[i], i - 1);
		}

		// The map values come out in hash order. swap brings DIALOG to index 0 so the sort from
		// index 1 leaves it first. Example: ["Qty","(none)","Price"] becomes
		// ["(none)","Qty","Price"] and then ["(none)","Price","Qty"].
		String[] displayNames = swap(displayNameMap.values().toArray(new String[colNames.length]));
		Arrays.sort(displayNames,1,displayNames.length,String.CASE_INSENSITIVE_ORDER);

		List<String> list = Arrays.asList(displayNames);

		// addAll copies the entries into each model's own list, so the three models do not share
		// storage.
		comboboxModel1.replaceAll(list);
		comboboxModel2.replaceAll(list);
		comboboxModel3.replaceAll(list);
	}

	// Moves the "(none)" label to the first position.
	private String[] swap(String[] names) {
		int noneLableIndex = 0;
		for(int i=0;i<names.length;i++) {
			if(names[i].equals(DIALOG)) noneLableIndex =i;
		}
		String temp = names[0];
		names[0] = DIALOG;
		names[noneLableIndex] = temp;
		return names;
	}

	/**
	 * Builds the Create tab from three identical levels (combo box, Group by box,
	 * Ascending/Descending pair) and a button row. It also builds the frame of the Delete tab,
	 * whose center is added per showing by initDeletePanel and setSize.
	 */
	private void drawComponents()
	{
		columnNamebox1 = new JComboBox(comboboxModel1);
		columnNamebox1.setName("Column1");
		// Starts with no column chosen; the listener is added afterwards, so this does not reach
		// actionPerformed.
		columnNamebox1.setSelectedIndex(-1);
		columnNamebox1.addActionListener(this);
		
		groupedCheckBox = new JCheckBox("Show only grouped rows");
		groupedCheckBox.setName("Show only grouped rows");

		checkBox1 = new JCheckBox("Group by", false);
		checkBox1.setName("Group by 1");
		// Stays disabled until a Group by box is checked; enableGroupedCheckBoxBaseOnCheckBoxes
		// keeps it in step later.
		groupedCheckBox.setEnabled(false);
		ascendBut1 = new JRadioButton("Ascending");
		ascendBut1.setName("Ascending 1");
		descendBut1 = new JRadioButton("Descending");
		descendBut1.setName("Descending 1");
		ascendBut1.setSelected(true);

		// The ButtonGroup keeps exactly one direction selected per level.
		ButtonGroup buttonGroup1 = new ButtonGroup();
		buttonGroup1.add(ascendBut1);
		buttonGroup1.add(descendBut1);

		JPanel panel1 = new JPanel(new SpringLayout());
		panel1.add(columnNamebox1);
		panel1.add(checkBox1);
		panel1.add(ascendBut1);
		panel1.add(descendBut1);
		
		// Arranges the level's four components in a 2 by 2 grid.
		LayoutUtilities.makeCompactGrid(panel1, 2, 2, 0, 0, 20, 4);
		panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.
				createMatteBorder(2, 0, 0, 0, Color.blue), "Sort by"));

		columnNamebox2 = new JComboBox(comboboxModel2);
		columnNamebox2.setName("Column2");
		columnNamebox2.setSelectedIndex(-1);
		columnNamebox2.addActionListener(this);

		checkBox2 = new JCheckBox("Group by", false);
		checkBox2.setName("Group by 2");
		ascendBut2 = new JRadioButton("Ascending");
		ascendBut2.setName("Ascending 2");
		descendBut2 = new JRadioButton("Descending");
		descendBut2.setName("Descending 2");
		ascendBut2.setSelected(true);

		ButtonGroup buttonGroup2 = new ButtonGroup();
		buttonGroup2.add(ascendBut2);
		buttonGroup2.add(descendBut2);

		JPanel panel2 = new JPanel(new SpringLayout());
		panel2.add(columnNamebox2);
		panel2.add(checkBox2);
		panel2.add(ascendBut2);
		panel2.add(descendBut2);
		
		LayoutUtilities.makeCompactGrid(panel2, 2, 2, 0, 0, 20, 4);
		panel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.
				createMatteBorder(2, 0, 0, 0, Color.blue), "Then by"));

		columnNamebox3 = new JComboBox(comboboxModel3);
		columnNamebox3.setName("Column3");
		columnNamebox3.setSelectedIndex(-1);
		columnNamebox3.addActionListener(this);

		checkBox3 = new JCheckBox("Group by", false);
		checkBox3.setName("Group by 3");
		ascendBut3 = new JRadioButton("Ascending");
		ascendBut3.setName("Ascending 3");
		descendBut3 = new JRadioButton("Descending");
		descendBut3.setName("Descending 3");
		ascendBut3.setSelected(true);

		ButtonGroup buttonGroup3 = new ButtonGroup();
		buttonGroup3.add(ascendBut3);
		buttonGroup3.add(descendBut3);

		JPanel panel3 = new JPanel(new SpringLayout());
		panel3.add(columnNamebox3);
		panel3.add(checkBox3);
		panel3.add(ascendBut3);
		panel3.add(descendBut3);
		
		LayoutUtilities.makeCompactGrid(panel3, 2, 2, 0, 0, 20, 4);
		panel3.setBorder(BorderFactory.createTitledBorder(BorderFactory.
				createMatteBorder(2, 0, 0, 0, Color.blue), "Then by"));
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new SpringLayout());
		mainPanel.add(panel1);
		mainPanel.add(panel2);
		mainPanel.add(panel3);
		
		// Stacks the three level panels in one column.
		LayoutUtilities.makeCompactGrid(mainPanel, 3, 1, 0, 0, 10, 4);
		
		okButton = new JButton("Create");
		ButtonIconLoader.loadIcon("create_filter.gif", okButton);
		okButton.setName("OK");
		okButton.addActionListener(this);
		
		cancelButton = ButtonUtil.createCancelButton();
		cancelButton.setName("Cancel");
		cancelButton.addActionListener(this);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BorderLayout());
		JPanel wPan = new JPanel(new SpringLayout());
		JPanel ePan = new JPanel(new SpringLayout());
		JPanel cPan = new JPanel();
		wPan.add(groupedCheckBox);
		ePan.add(okButton);
		ePan.add(cancelButton);
		
		Dimension d = cancelButton.getPreferredSize();
		// An empty spacer half as wide as the cancel button, between the checkbox and the buttons.
		cPan.setPreferredSize(new Dimension(d.width / 2, d.height));
		
		buttonPanel.add(wPan, BorderLayout.WEST);
		buttonPanel.add(ePan, BorderLayout.EAST);
		buttonPanel.add(cPan, BorderLayout.CENTER);
		
		LayoutUtilities.makeCompactGrid(wPan, 1, 1, 5, 0, 5, 0);
		LayoutUtilities.makeCompactGrid(ePan, 1, 2, 0, 0, 5, 0);
		
		tab1 = new JPanel();
		tab1.setLayout(new BorderLayout());
		tab1.add(mainPanel, BorderLayout.NORTH);
		tab1.add(buttonPanel, BorderLayout.SOUTH);
		tab1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		tab2 = new JPanel(new BorderLayout());
		tab2.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 5));
		
		// Init buttons and panels...
		allButton = new JButton("All");
		ButtonIconLoader.loadIcon("all.gif", allButton);
		noneButton = new JButton("None");
		ButtonIconLoader.loadIcon("none.gif", noneButton);
		cancelButton2 = ButtonUtil.createCancelButton();
		deleteButton = new JButton("Delete");
		ButtonIconLoader.loadIcon("delete.gif", deleteButton);
		
		// Bottom strip of the Delete tab; the tab's center is filled in later by setSize.
		sPan = new JPanel(new BorderLayout());
		tab2.add(sPan, BorderLayout.SOUTH);
		
		JPanel swPan = new JPanel(new SpringLayout());
		JPanel sePan = new JPanel(new SpringLayout());
		sPan.add(swPan, BorderLayout.WEST);
		sPan.add(sePan, BorderLayout.EAST);
		
		
		swPan.add(allButton);
		swPan.add(noneButton);
		sePan.add(deleteButton);
		sePan.add(cancelButton2);
		
		LayoutUtilities.makeCompactGrid(swPan, 1, 2, 0, 0, 5, 0);
		LayoutUtilities.makeCompactGrid(sePan, 1, 2, 0, 0, 5, 0);
		
		cancelButton2.addActionListener(this);
		// All and None act on multicheckBox, which initDeletePanel creates only when profiles
		// exist; otherwise these buttons are disabled.
		allButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				multicheckBox.selectAll();
			}
		});
		noneButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				multicheckBox.clearSelection();
			}
		});
		deleteButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				deleteSelected();
			}
		});
		
		tabbedPane = new JTabbedPane();
		tabbedPane.add("Create", tab1);
		tabbedPane.add("Delete", tab2);
		
		setLayout(new BorderLayout());
		add(tabbedPane, BorderLayout.CENTER);
		
		// Shared by the three Group by boxes: enables show-only-grouped when at least one is
		// checked, and unchecks it when none are, so it cannot stay selected while disabled.
		ActionListener groupingListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				enableGroupedCheckBoxBaseOnCheckBoxes();
				setGroupedCheckBoxUnselectedBaseOnCheckBoxes();
			}
		};

		checkBox1.addActionListener(groupingListener);
		checkBox2.addActionListener(groupingListener);
		checkBox3.addActionListener(groupingListener);
	}
	
	/**
	 * Enabled exactly when at least one level has Group by checked.
	 */
	private void enableGroupedCheckBoxBaseOnCheckBoxes()
	{
		boolean selected = checkBox1.isSelected()
				|| checkBox2.isSelected()
				|| checkBox3.isSelected();
		groupedCheckBox.setEnabled(selected);
	}
	
	/**
	 * Only ever clears the box and never checks it.
	 */
	private void setGroupedCheckBoxUnselectedBaseOnCheckBoxes()
	{
		boolean selected = checkBox1.isSelected()
				|| checkBox2.isSelected()
				|| checkBox3.isSelected();
		if (!selected)
		{
			groupedCheckBox.setSelected(false);
		}
	}
	
	/**
	 * Stops with an error if nothing is ticked and asks for confirmation otherwise. It then
	 * deletes through SortGroupUtility, converting blotterName back to its PTS data type, and
	 * closes the dialog as a cancel, so showDialog returns CANCEL_OPTION after a delete.
	 */
	private void deleteSelected()
	{
		String[] selectedItems = multicheckBox.getSelectedItems();
		if(selectedItems.length == 0)
		{
			JOptionPane.showMessageDialog(this,
					"No sort/group profiles selected for removal.",
					"Unable To Delete", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// For one profile, the name's own html/body wrapper is stripped so it is not nested inside
		// the message's wrapper; for several, only the count is shown.
		String message = selectedItems.length == 1 ?
				"<HTML><BODY>Are you sure you want to remove profile '" + removeHTMLWrapper(selectedItems[0]) + "'?</BODY></HTML>" :
				"Are you sure you want to remove the " + selectedItems.length + " selected profiles?";
		// Any answer other than Yes, including closing the prompt, leaves the profiles untouched.
		if(JOptionPane.showConfirmDialog(this, new JLabel(message),
				"Delete Sort/Group Profiles", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
				!= JOptionPane.YES_OPTION) return;
		SortGroupUtility.deleteSelectedItems(selectedItems, SortGroupUtility.blotterNameToPtsData(blotterName), blotter);
		returnValue = CANCEL_OPTION;
		closeDialog();
	}

	/**
	 * Unwraps html and then body. Example: "<html><body> Foo </body></html>" gives "Foo",
	 * "<html>Bar</html>" gives "Bar", and "Plain" comes back unchanged. Only the body-level result
	 * is trimmed.
	 */
	public String removeHTMLWrapper(String html)
	{
		Matcher htmlMatcher = HTML_PATTERN.matcher(html);
		if(!htmlMatcher.find()) return html;
		String body = htmlMatcher.group(1);
		Matcher bodyMatcher = BODY_PATTERN.matcher(body);
		if(!bodyMatcher.find()) return body;
		return bodyMatcher.group(1).trim();
	}

	/**
	 * Off the event thread it re-runs itself there with invokeAndWait and returns the returnValue
	 * that run left; any Throwable from the wait is ignored. On the event thread it builds a modal
	 * dialog owned by the parent or its nearest Frame ancestor and fills the Delete tab. It then
	 * places the dialog and blocks until closeDialog hides it.
	 */
	public int showDialog(final Component parent)
	{
		if(!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeAndWait(new Runnable(){
					public void run() {
						showDialog(parent);
					}
				});
			} catch (Throwable t) {}
			return returnValue;
		}
		Frame frame = parent instanceof Frame ? (Frame)parent :
			(Frame)SwingUtilities.getAncestorOfClass(Frame.class, parent);
		dialog = new BaseDialog(frame, "Sort/Group", true);
		dialog.setName("Sort/Group");
		// With closing disabled, only the window listener decides what a close means: it sets
		// CANCEL_OPTION and calls closeDialog.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				returnValue = CANCEL_OPTION;
				closeDialog();
			}
		});
		// Must come before setSize, which adds the centerComponent this call chooses.
		initDeletePanel();
		dialog.getContentPane().add("Center", this);
		
		setSize();
		
		// Key events on the dialog reach keyReleased, where Escape cancels.
		dialog.addKeyListener(this);
		
		// Reuses the stored screen settings for this dialog title when the cache has them, and
		// centers the dialog otherwise.
		if (ComponentScrSettingsCache.getInstance().hasCompScrSettings(dialog.getTitle()))
			ComponentScrSettingsCache.getInstance().restoreComponent(dialog.getTitle(), dialog);
		else
			MultiMonitorUtilities.centerComponent(dialog);
			
		// Modal, so this returns only after closeDialog hides the dialog.
		dialog.setVisible(true);

		return returnValue;
	}
	
	/**
	 * Requires dialog and centerComponent, so it is only valid inside showDialog after
	 * initDeletePanel. The dialog is packed first, and then the Delete tab content is added.
	 */
	public void setSize()
	{
		dialog.pack();
		
		tab2.add(centerComponent, BorderLayout.CENTER);
	}
	
	/**
	 * Null until Create has succeeded once; after that it holds the last accepted levels.
	 */
	public String[] getColNamesForSorting()
	{
		return (sortingNames);
	}
	
	public String[] getColNamesForGrouping()
	{
		return (groupingNames);
	}
	
	public int[] getSortPattern()
	{
		return (sortPattern);
	}
	
	/**
	 * Copies a Grouping array onto the controls. Column names become display names through
	 * displayNameMap, so an unknown column leaves its level empty. Example: two entries fill
	 * levels 1 and 2 and reset level 3. Entries beyond the third are ignored. When grouping is on
	 * but the array is null or empty, only the show-only-grouped box is set. The finally block
	 * runs on every return and re-syncs that box's enabled state.
	 */
	public void setGroupingData(boolean groupingOn, boolean showOnlyGroupRows, Grouping[] grouping)
	{
		try
		{
			if (groupingOn)
			{
				groupedCheckBox.setSelected(showOnlyGroupRows);
				if (grouping == null)
				{
					return;
				}
				else if (grouping.length == 0)
				{
					return;
				}
				
				comboboxModel1.setSelectedItem(displayNameMap.get(grouping[0].getColumnName()));
	
				checkBox1.setSelected(grouping[0].getShowGroupingRow());
				(grouping[0].getAscending() ? ascendBut1 : descendBut1).setSelected(true);
				
				if (grouping.length == 1)
				{
					// "" is never a list entry, so this clears the level's selection.
					comboboxModel2.setSelectedItem("");
					checkBox2.setSelected(false);
					ascendBut2.setSelected(true);
					comboboxModel3.setSelectedItem("");
					checkBox3.setSelected(false);
					ascendBut3.setSelected(true);
					
					return;
				}
				else if (grouping.length > 1)
				{
					comboboxModel2.setSelectedItem(displayNameMap.get(grouping[1].getColumnName()));
					checkBox2.setSelected(grouping[1].getShowGroupingRow());
					(grouping[1].getAscending() ? ascendBut2 : descendBut2).setSelected(true);
				}
				
				if (grouping.length == 2)
				{
					comboboxModel3.setSelectedItem("");
					checkBox3.setSelected(false);
					ascendBut3.setSelected(true);
					
					return;
				}
				else if (grouping.length > 2)
				{
					comboboxModel3.setSelectedItem(displayNameMap.get(grouping[2].getColumnName()));
					checkBox3.setSelected(grouping[2].getShowGroupingRow());
					(grouping[2].getAscending() ? ascendBut3 : descendBut3).setSelected(true);
				}
			}
			else
			{
				comboboxModel1.setSelectedItem("");
				checkBox1.setSelected(false);
				ascendBut1.setSelected(true);
	
				comboboxModel2.setSelectedItem("");
				checkBox2.setSelected(false);
				ascendBut2.setSelected(true);
	
				comboboxModel3.setSelectedItem("");
				checkBox3.setSelected(false);
				ascendBut3.setSelected(true);
				
				// The finally block recomputes the enabled state, and it stays disabled because
				// all three Group by boxes were just cleared.
				groupedCheckBox.setEnabled(false);
				groupedCheckBox.setSelected(false);
			}
		}
		finally
		{
			enableGroupedCheckBoxBaseOnCheckBoxes();
		}
	}

	/**
	 * Called to retrieve the grouping information selected by the user.
	 */
	public Grouping[] getGroupingData()
	{
		// Builds one Grouping per sortingNames entry from the controls' current values and the
		// master model index in colNameIndexMap. Returns an empty array before getFields has run.
		// actionPerformed calls it after closeDialog; the controls still hold their values because
		// closeDialog does not reset them.
		Grouping[] grouping;
		if (sortingNames == null)
		{
			grouping = new Grouping[0];
		}
		else
		{
			grouping = new Grouping[sortingNames.length];
			String columnName = null;
			for(int i = 0; i < sortingNames.length; i++)
			{
				switch(i)
				{
					case 0:
						columnName = getColumnName((String)columnNamebox1.getSelectedItem());
						grouping[i] = new Grouping(columnName, colNameIndexMap.get(columnName), ascendBut1.isSelected(), checkBox1.isSelected());
						break;
	
					case 1:
						columnName = getColumnName((String)columnNamebox2.getSelectedItem());
						grouping[i] = new Grouping(columnName, colNameIndexMap.get(columnName), ascendBut2.isSelected(), checkBox2.isSelected());
						break;
	
					case 2:
						columnName = getColumnName((String)columnNamebox3.getSelectedItem());
						grouping[i] = new Grouping(columnName, colNameIndexMap.get(columnName), ascendBut3.isSelected(), checkBox3.isSelected());
						break;
				}
			}
		}
		return grouping;
	}

	/**
	 * Reverse lookup by linear scan. Returns null when nothing matches, including for a null
	 * display name, which is how an empty level reaches getFields as null.
	 */
	private String getColumnName(String displayName)
	{
		for(String colName : displayNameMap.keySet())
		{
			String value = displayNameMap.get(colName);
			if(value.equals(displayName))
			{
				return colName;
			}
		}
		return null;
	}

	/**
	 * Turns the validated combo selections into sortingNames, groupingNames and sortPattern. The
	 * count pass sizes groupingNames before the fill pass. Example: three columns with Group by on
	 * levels 1 and 3 and Descending on level 2 give groupingNames [c1, c3] and sortPattern [1, 0,
	 * 1].
	 */
	private void getFields()
	{
		String col1 = getColumnName((String)columnNamebox1.getSelectedItem());
		String col2 = getColumnName((String)columnNamebox2.getSelectedItem());
		String col3 = getColumnName((String)columnNamebox3.getSelectedItem());
		
		// Trims trailing empty levels: an empty level 2 and level 3 give one name, and an empty
		// level 3 gives two.
		if(col2 == null && col3 == null)
		{
			sortingNames = new String[1];
			sortingNames[0] = col1;
		}
		else if(col3 == null)
		{
			sortingNames = new String[2];
			sortingNames[0] = col1;
			sortingNames[1] = col2;
		}
		else
		{
			sortingNames = new String[3];
			sortingNames[0] = col1;
			sortingNames[1] = col2;
			sortingNames[2] = col3;
		}
		
		int count = 0;
		for(int i = 0; i < sortingNames.length; i++)
		{
			switch(i)
			{
			case 0:
				if(checkBox1.isSelected()) count++;
				break;
			case 1:
				if(checkBox2.isSelected()) count++;
				break;
			case 2:
				if(checkBox3.isSelected()) count++;
				break;
			}
		}
		groupingNames = new String[count];
		int j = 0;
		for(int i = 0; i < sortingNames.length; i++)
		{
			switch(i)
			{
			case 0:
				if(checkBox1.isSelected())
				{
					groupingNames[j] = sortingNames[i];
					j++;
				}
				break;
			case 1:
				if(checkBox2.isSelected())
				{
					groupingNames[j] = sortingNames[i];
					j++;
				}
				break;
			case 2:
				if(checkBox3.isSelected())
				{
					groupingNames[j] = sortingNames[i];
					j++;
				}
				break;
			}
		}
		sortPattern = new int[sortingNames.length];
		for(int i = 0; i < sortPattern.length; i++)
		{
			 switch(i)
			 {
			 	case 0:
			 		if(ascendBut1.isSelected())
			            {
			                sortPattern[i] = 1;
			            }
			            else
			            {
			                sortPattern[i] = 0;
			            }
			 		break;
			 	case 1:
			 		if(ascendBut2.isSelected())
			            {
			                sortPattern[i] = 1;
			            }
			            else
			            {
			                sortPattern[i] = 0;
			            }
			 		break;
			 	case 2:
			 		if(ascendBut3.isSelected())
			            {
			                sortPattern[i] = 1;
			            }
			            else
			            {
			                sortPattern[i] = 0;
			            }
			 		break;
			 	
			 }
		}
	}

	/**
	 * Compares display names. At least one level must be set, a level may only be set when every
	 * level before it is, and no two levels may share a column. Example: level 1 empty and level 2
	 * "Qty" fails with "Invalid data for First Column". Each failure shows a modal error and keeps
	 * the dialog open.
	 */
	private boolean validateColumnInfo()
	{
		String col1 = (String)columnNamebox1.getSelectedItem();
		String col2 = (String)columnNamebox2.getSelectedItem();
		String col3 = (String)columnNamebox3.getSelectedItem();
		
		if(col1 == null && col2 == null && col3 == null)
		{
			setMessage("Please select at least one column to sort on.");
			return false;
		}
		
		if(col1 == null && (col2 != null || col3 != null))
		{
			setMessage("Invalid data for First Column");
			return false;
		}
		
		if(col2 == null && col3 != null)
		{
			setMessage("Invalid data for Second Column");
			return false;
		}
		
		if(col2 != null && col2.equals(col1))
		{
			setMessage("Two options cannot have same column name");
			return false;
		}

		if(col3 != null && (col3.equals(col1) || col3.equals(col2)))
		{
			setMessage("Two options cannot have same column name");
			return false;
		}
		
		return true;
	}

	private void setMessage(String txt)
	{
		// Modal error box centered on this panel.
		JOptionPane.showMessageDialog(this, txt, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Called to reset the GUI so that it can be re-used...
	 */
	public void resetGUI()
	{
		// Off the event thread it queues itself asynchronously with invokeLater, unlike
		// showDialog, which waits.
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					resetGUI();
				}
			});
			return;
		}

		// Clears only the column choices; the Group by boxes and directions keep their state. Any
		// action event this causes sees index -1 rather than 0, so actionPerformed does nothing.
		columnNamebox1.setSelectedIndex(-1);
		columnNamebox2.setSelectedIndex(-1);
		columnNamebox3.setSelectedIndex(-1);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if(source == okButton)
		{
			// Invalid input shows an error and leaves the dialog open with nothing changed.
			if (validateColumnInfo())
			{
				// getFields must run before getGroupingData, which sizes its result from
				// sortingNames.
				getFields();
				returnValue = ACCEPT_OPTION;
				closeDialog();
				
				SortGroupUtility.saveProfile(getGroupingData(), getShowOnlyGroupingRows(), blotterName, blotter);
			}
		}
		else if(source == cancelButton || source == cancelButton2)
		{
			returnValue = CANCEL_OPTION;
			closeDialog();
		}
		else if(source == columnNamebox1)
		{
			// Index 0 is the "(none)" entry: that level's Group by is unchecked, and the selection
			// is cleared once the current event has been handled.
			if(columnNamebox1.getSelectedIndex() == 0)
			{
				checkBox1.setSelected(false);
				
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						columnNamebox1.setSelectedIndex( -1);
					}
				});
			}
		}
		else if(source == columnNamebox2)
		{
			if(columnNamebox2.getSelectedIndex() == 0)
			{
				checkBox2.setSelected(false);
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						columnNamebox2.setSelectedIndex( -1);
					}
				});
			}
		}
		else if(source == columnNamebox3)
		{
			if(columnNamebox3.getSelectedIndex() == 0)
			{
				checkBox3.setSelected(false);
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						columnNamebox3.setSelectedIndex( -1);
					}
				});
			}
		}
	}
	public void keyPressed(KeyEvent event)
	{
	}

	public void keyReleased(KeyEvent event)
	{
		// Escape on the dialog acts like Cancel.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			returnValue = CANCEL_OPTION;
			closeDialog();
			return;
		}
	}

	public void keyTyped(KeyEvent event)
	{
	}
	
	/**
	 * Runs on every showing so the Delete tab reflects the current profiles. It removes the
	 * previous label or list from tab2 and then fetches this blotter's profile names. With no
	 * names it builds a message label and disables All, None and Delete; otherwise it builds a
	 * checkbox list. Either choice becomes centerComponent for setSize.
	 */
	public void initDeletePanel() 
	{
		if(centeredLabel!=null) tab2.remove(centeredLabel);
		if(multicheckBox!=null) tab2.remove(multicheckBox.getScrollPane());
		
		sortNames = SortGroupUtility.getNames(blotterName);
		
		if(sortNames.length==0)
		{
			allButton.setEnabled(false);
			noneButton.setEnabled(false);
			deleteButton.setEnabled(false);
			centeredLabel = new CenteredLabel("There are no sort/group profiles to remove.");
			centerComponent = centeredLabel;
		}
		else
		{
			allButton.setEnabled(true);
			noneButton.setEnabled(true);
			deleteButton.setEnabled(true);
			multicheckBox = MulticheckBox.createMulticheckBox(sortNames);
			multicheckBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			multicheckBox.getScrollPane().setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createEmptyBorder(0, 0, 10, 5),
                        BorderFactory.createEtchedBorder()));
			centerComponent = multicheckBox.getScrollPane();
		}
	}
	
	/**
	 * Hiding the dialog ends the modal setVisible in showDialog. The tab switch means the next
	 * showing opens on Create. Needs a dialog from showDialog.
	 */
	private void closeDialog()
	{
		dialog.setVisible(false);
		tabbedPane.setSelectedComponent(tab1);
		dialog.dispose();
	}

	/**
	 * Returns a map from the given column names to their user-friendly display names.
	 * @param   blotter     Blotter the columns belong to.
	 * @param   columns     Column names to convert.
	 * @return  Map of column name to user-friendly display name.
	 */
	private Map<String, String> getDisplayNameMap(BasicBlotter blotter, String[] columns)
	{
		// Called with the full colNames, so the DIALOG entry gets a display name as well.
		Map<String, String> displayNameMap = new HashMap<String, String>();
		for(String columnName : columns)
		{
			String displayName = TableUtilities.getColumnDisplayName(blotter, columnName);
			displayNameMap.put(columnName, displayName);
		}
		return displayNameMap;
	}
}
