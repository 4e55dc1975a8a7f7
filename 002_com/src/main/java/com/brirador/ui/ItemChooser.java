package com.brirador.ui;

import com.brirador.ui.action.BasicAction;
import com.brirador.ui.event.EventListenerIterator;
import com.brirador.ui.icon.AldavioIconFactory;
import com.brirador.utils.Util;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.Orientation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

/**
 * Component GUI for categorizing items <code>List</code>.  Common usage is 
 * selecting items from an <code>available</code> list and placing then
 * into the <code>selected</code> list.  Items can be reordered and moved
 * from <code>selected</code> to <code>available</code>.
 */
public class ItemChooser extends JPanel implements ItemSelectable 
{
	private static final int CARET_ICON_LENGTH = 5;
	
	
	// GUI
	private JButton moveUpButton;
	private JButton moveDownButton;
	private JButton addButton;
	private JButton removeButton;
	private JLabel availableLabel;
	private JLabel selectedLabel;
	private final JList availableJList = new JList();
	private final JList selectedJList = new JList();

	// Model
	private SimpleComboBoxModel availableListModel;
	private SimpleComboBoxModel selectedListModel;

	
	// Listener
	private EventListenerIterator itemListenerIter; 
	
	
	/**
	 * Creates an ItemChooser with no contained items.
	 */
	public ItemChooser()
	{
		// The ACTION_ fields are initialized before the constructor body runs, so createGUI can
		// already use them here.
		createGUI();
		layoutGUI();
		addListeners();
	}
	
	
	public String getAvailableLabelText()
	{
		return availableLabel.getText();
	}
	
	
	public void setAvailableLabelText(String text)
	{
		availableLabel.setText(text);
	}
	
	
	public String getSelectedLabelText()
	{
		return selectedLabel.getText();
	}
	
	
	public void setSelectedLabelText(String text)
	{
		selectedLabel.setText(text);
	}
	
	
	/**
	 * Create GUI components.
	 */
	private void createGUI()
	{
		ComponentSettings settings = ComponentSettings.getInstance("itemchooser");
		
		// Arrow up/down and >include, <exclude
		moveUpButton = ButtonUtil.createThinButton(ACTION_MOVE_UP);
		// Clearing the text leaves only the action's caret icon on the up and down buttons.
		moveUpButton.setText(null);
		moveDownButton = ButtonUtil.createThinButton(ACTION_MOVE_DOWN);
		moveDownButton.setText(null);
		
		addButton = ButtonUtil.createThinButton(ACTION_ADD);
		// Text to the left of the east-pointing caret and to the right of the west-pointing caret,
		// so each caret sits on the side of the list it moves items toward.
		addButton.setHorizontalTextPosition(SwingConstants.LEFT);
		removeButton = ButtonUtil.createThinButton(ACTION_REMOVE);
		removeButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		availableListModel = new SimpleComboBoxModel();
		selectedListModel = new SimpleComboBoxModel();
		
		availableJList.setModel(availableListModel);
		availableJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		availableJList.setDragEnabled(true);
		selectedJList.setModel(selectedListModel);
		selectedJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		selectedJList.setDragEnabled(true);
		
		availableLabel = settings.createLabel("available");
		availableLabel.setHorizontalAlignment(JLabel.CENTER);
		selectedLabel = settings.createLabel("selected");
		selectedLabel.setHorizontalAlignment(JLabel.CENTER);
	}
	
	
	private void layoutGUI()
	{
		// Do zee layout
		FlowPlusLayout fpLayout = new FlowPlusLayout(Orientation.SOUTH);
		fpLayout.setGapVertical(5);
		JPanel buttonPanel = new JPanel(fpLayout);
		buttonPanel.add(moveUpButton);
		buttonPanel.add(moveDownButton);
		buttonPanel.add(addButton);
		buttonPanel.add(removeButton);
				
		JScrollPane availableScrollPane = createScrollPane();
		availableScrollPane.setViewportView(availableJList);
					
		JScrollPane selectedScrollPane = createScrollPane();
		selectedScrollPane.setViewportView(selectedJList);
		
		// Spring to wrap up
		JPanel itemPanel = new JPanel(new SpringLayout());
		itemPanel.add(availableLabel);
		itemPanel.add(Box.createGlue());
		itemPanel.add(selectedLabel);
		itemPanel.add(availableScrollPane);
		itemPanel.add(buttonPanel);
		itemPanel.add(selectedScrollPane);
		LayoutUtilities.makeCompactGrid(itemPanel, 3);
		
		this.setLayout(new BorderLayout());
		this.add(itemPanel, BorderLayout.CENTER);		
	}
	
	
	private void addListeners()
	{
		availableJList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent me)
			{
				if (isPrimaryDoubleClick(me))
				{
					actionAdd();
				}
			}
		});
 
		selectedJList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent me)
			{
				if (isPrimaryDoubleClick(me))
				{
					actionRemove();
				}
			}
		});
	}
		
	
	/**
	 * Creates JScrollPane for Available and Selected JList components.
	 * 
	 * @return JScrollPane
	 */
	private static JScrollPane createScrollPane()
	{
		// A fixed preferred size keeps both lists the same size, whatever they contain.
		Dimension size = new Dimension(180, 220);
		JScrollPane scroll = new JScrollPane();
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll.setPreferredSize(size);
		return scroll;
	}
	
	
	/**
	 * Returns as a <code>List</code> all contained objects
	 * which are currently in the selected JList.
	 */	
	public List getSelectedList()
	{
		return selectedListModel.getElementList();
	}
	
	
	/**
	 * Returns as a <code>List</code> all contained objects
	 * which are currently in the available JList.
	 */
	public List getAvailableList()
	{
		return availableListModel.getElementList();
	}
	
	
	/**
	 * Constructs a new <code>java.util.List</code> containing all items
	 * which are currently contained in either the selected JList or the
	 * the available JList.
	 * <p>
	 * First items in the selected JList are inserted into the list in
	 * the order they appear in the JList.  Then items in the available 
	 * JList are inserted into the list in the order they appear in the
	 * JList.
	 * 
	 * @return all contained items.
	 */	
	public List getAllList()
	{
		// Always a new list, with selected items first and available items after them, each in
		// model order.
		List allList = new ArrayList();
		allList.addAll(getSelectedList());
		allList.addAll(getAvailableList());
		return allList;
	}
	
	
	/**
	 * Stores as a data content the objects contained in <code>allList</code> 
	 * as the items which can be chosen and stores the objects contained in 
	 * <code>selectedList</code> as the previously chosen (and already selected)
	 * objects.
	 * <p>
	 * All objects contained in <code>allList</code> will be placed into 
	 * available JList except those also contained in <code>selectedList</code>.
	 * If <code>allList</code> is <code>null</code>, both JLists are cleared.
	 * <p>
	 * All objects contained within <code>selectedList</code> will placed into
	 * the selected JList.
	 * <p>
	 * Additionally, Note items placed into available JList are sorted 
	 * alphabetically.
	 * 
	 * @param allList All objects to be placed into the available JList.
	 * @param selectedList All objects to be placed into the selected JList.
	 */
	public void setData(List allList, List selectedList)
	{
		if (allList == null)
		{
			clearData();
			return;
		}
		
		// A copy, so the caller's allList is not modified. removeAll drops every element equal to
		// any selected item. Selected items missing from allList still go to the selected list, in
		// the caller's order and unsorted.
		List availableList = new ArrayList(allList);
		if (selectedList != null && selectedList.size() > 0)
		{
			availableList.removeAll(selectedList);
		}
		
		Collections.sort(availableList, Util.TO_STRING_COMPARATOR);
		availableListModel.replaceAll(availableList);
		selectedListModel.replaceAll(selectedList);
	}
	
	
	/**
	 * Clears all items from the selected and availble JLists.
	 */
	private void clearData()
	{
		selectedListModel.clear();
		availableListModel.clear();
	}
	
	
	/**
	 * Sorts the available JList initiated when another item is selected
	 * from the selected JList.  When item is selected from the selected
	 * JList and is moved to the available JList, items in the available 
	 * JList need to be sorted again.
	 */
	private void sortAvailableListModel()
	{
		List itemList = availableListModel.getElementList();
		Collections.sort(itemList, Util.TO_STRING_COMPARATOR);
		availableListModel.replaceAll(itemList);
	}
	
	
	// Item listener handling code
	
	public void addItemListener(ItemListener il)
	{
		// listenerList is the EventListenerList inherited from JComponent.
		listenerList.add(ItemListener.class, il);
	}
	
	
	public void removeItemListener(ItemListener il)
	{
		listenerList.remove(ItemListener.class, il);
	}
	
	
	/**
	 * Returns an array of component selected objects.
	 * 
	 * @return An array of component selected objects.
	 */
	public Object[] getSelectedObjects()
	{
		// Returns every item in the selected list, not only the items highlighted in the JList.
		return getSelectedList().toArray();
	}	
	
	
	private Iterator getItemListenerIterator()
	{
		// One iterator instance is reused and reset on every call, so only one iteration over the
		// listeners can be in progress at a time.
		if (itemListenerIter == null)
		{
			itemListenerIter = new EventListenerIterator(ItemListener.class); 
		}
		
		itemListenerIter.reset(listenerList);
		return itemListenerIter;
	}
	
	
	protected void fireItemStateChanged(Object item, int stateChange)
	{
		ItemEvent ie = null;
		Iterator iter = getItemListenerIterator();
		while (iter.hasNext())
		{
			// The event is created only once a listener exists, and that single event is passed to
			// every listener. ITEM_FIRST is the value of ITEM_STATE_CHANGED.
			if (ie == null)
			{
				ie = new ItemEvent(this, ItemEvent.ITEM_FIRST, item, stateChange);
			}
			ItemListener il = (ItemListener)iter.next();
			il.itemStateChanged(ie);
		}
	}
	

	private void actionMoveUp()
	{
		// JList returns the indices in ascending order. Both move actions depend on this.
		int[] selectedIndices = selectedJList.getSelectedIndices();
		int selectedCount = selectedIndices.length;
		
		// Nothing selected
		if (selectedCount == 0)
		{
			return;
		}
		
		// Impossible to shift any items if the first item is selected
		if (selectedIndices[0] == 0)
		{
			return;
		}
			
		// Shift items
		for (int i=0; i < selectedCount; ++i)
		{			
			int primeIndex = selectedIndices[i];
			int swapIndex = primeIndex - 1;
			swapElement(selectedListModel, primeIndex, swapIndex);
			selectedIndices[i]--;
		}
		
		selectedJList.setSelectedIndices(selectedIndices);
	}
	
	
	private void actionMoveDown()
	{
		int[] selectedIndices = selectedJList.getSelectedIndices();
		int selectedCount = selectedIndices.length;
		int lastItemModelIndex = selectedListModel.getSize() - 1;
		
		// Nothing selected
		if (selectedCount == 0)
		{
			return;
		}
		
		// Impossible to shift any items if the last item is selected
		if (selectedIndices[selectedCount - 1] == lastItemModelIndex)
		{
			return;
		}
			
		// Shift items
		for (int i=(selectedCount - 1); i >= 0; --i)
		{			
			int primeIndex = selectedIndices[i];
			int swapIndex = primeIndex + 1;
			swapElement(selectedListModel, primeIndex, swapIndex);
			selectedIndices[i]++;
		}
		
		selectedJList.setSelectedIndices(selectedIndices);
	}
	
	
	private void actionAdd()
	{
		//
		// Empty selection in the availableJList means that no item can be
		// moved from the availableJList to the selectedList
		//
		if (availableJList.isSelectionEmpty())
		{
			return;
		}
		
		//
		// Initialize objects needed iterating over the 
		// selected items in the availableJList
		//
		Object[] selectedValues = availableJList.getSelectedValues();
		List selectedList = Arrays.asList(selectedValues);
				
		// The models are updated before any event fires, so listeners see the final state. Added
		// items go to the end of the selected list in selection order.
		availableListModel.removeAll(selectedList);
		selectedListModel.addAll(selectedList);
		
		Iterator selectedIter = selectedList.iterator();
		while (selectedIter.hasNext())
		{
			Object item = selectedIter.next();
			fireItemStateChanged(item, ItemEvent.SELECTED);
		}
	}	
	
	
	private void actionRemove()
	{
		if (selectedJList.isSelectionEmpty())
		{
			return;
		}
		
		//
		// Initialize objects needed iterating over the 
		// selected items in the selectedJList
		//
		Object[] selectedValues = selectedJList.getSelectedValues();
		List selectedList = Arrays.asList(selectedValues);
		
		selectedListModel.removeAll(selectedList);
		availableListModel.addAll(selectedList);
		
		// Items moved back are appended first, then the whole available list is re-sorted.
		sortAvailableListModel();
		
		Iterator selectedIter = selectedList.iterator();
		while (selectedIter.hasNext())
		{
			Object item = selectedIter.next();
			fireItemStateChanged(item, ItemEvent.DESELECTED);
		}
	}
	
	
	/*
	 * 
	 * Action definitions
	 * 
	 */
	private final Action ACTION_MOVE_UP = 
		new BasicAction("itemchooser.action.move_up")
		{
			protected void init()
			{
				Icon icon = 
					AldavioIconFactory.getCaret(Orientation.NORTH, Color.BLACK, CARET_ICON_LENGTH);
				putValue(Action.SMALL_ICON, icon);
			}
			
			public void actionPerformed(ActionEvent ae)
			{
				actionMoveUp();
			}
		};
	
	private final Action ACTION_MOVE_DOWN = 
		new BasicAction("itemchooser.action.move_down")
		{
			protected void init()
			{
				Icon icon = 
					AldavioIconFactory.getCaret(Orientation.SOUTH, Color.BLACK, CARET_ICON_LENGTH);
				putValue(Action.SMALL_ICON, icon);
			}
			
			public void actionPerformed(ActionEvent ae)
			{
				actionMoveDown();
			}
		};
		
	private final Action ACTION_ADD = 
		new BasicAction("itemchooser.action.add")
		{
			protected void init()
			{
				Icon icon = 
					AldavioIconFactory.getCaret(Orientation.EAST, Color.BLACK, CARET_ICON_LENGTH);
				putValue(Action.SMALL_ICON, icon);
			}
			
			public void actionPerformed(ActionEvent ae)
			{
				actionAdd();
			}
		};
		
	private final Action ACTION_REMOVE = 
		new BasicAction("itemchooser.action.remove")
		{
			protected void init()
			{
				Icon icon = 
					AldavioIconFactory.getCaret(Orientation.WEST, Color.BLACK, CARET_ICON_LENGTH);
				putValue(Action.SMALL_ICON, icon);
			}
			
			public void actionPerformed(ActionEvent ae)
			{
				actionRemove();
			}
		};
		
	
	/*
	 * 
	 * Class utilty methods
	 * 
	 */
	private static void swapElement(SimpleComboBoxModel model, int index1, int index2)
	{
		// Both elements are read before either is written, so neither value is lost in the swap.
		Object item1 = model.getElementAt(index1);
		Object item2 = model.getElementAt(index2);
		model.replaceElementAt(item1, index2);
		model.replaceElementAt(item2, index1);
	}
	
	
	private static boolean isPrimaryDoubleClick(MouseEvent me)
	{
		// Exactly two clicks; a triple click does not move the item a second time.
		if (me.getButton() == MouseEvent.BUTTON1 && me.getClickCount() == 2)
		{
			return true;
		}
		return false;
	}

	/*
	 * 
	 * Component access methods
	 * 
	 */
	
	/**
	 * Returns the available JList.
	 * 
	 * @return available JList
	 */
	public JList getAvailableJList()
	{
		return availableJList;
	}
	
	
	/**
	 * Returns the selected JList.
	 * 
	 * @return selected JList.
	 */
	public JList getSelectedJList()
	{
		return selectedJList;
	}
	
	
	public SimpleComboBoxModel getSelectedListModel()
	{
		return selectedListModel;
	}

}
