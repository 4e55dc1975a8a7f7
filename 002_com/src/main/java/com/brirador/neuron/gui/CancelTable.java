/*
 * Table of CancelViewItem rows built on BaseTable. create names the first column from the first
 * row's item type and installs the regular column list. setIndex swaps in buy and sell leaves
 * columns, and setPopup builds a context menu from the menu XML resource. rebuild and sendUpdates
 * refill the table with generated TestData rows, and main shows it standalone in a frame.
 */
package com.brirador.neuron.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;

import org.jdom.Attribute;
import org.jdom.Element;

public class CancelTable
extends BaseTable
implements IMenuBuildCallBack {

	// Column names; the first entry is replaced with the ID column of the item type.
	String BasketColName [] = {
		"BasketID", "Side", "Symbol", "LeaveShares"		
	};

    /**
     * Column list installed by setIndex; its first entry is also overwritten by create.
     */
    String IBasketColName [] = {
        "BasketID", "Symbol", "BuyLeaveShares", "SellLeaveShares"
    }; 

 
	//*************************************************************************************************************//
	// Constructor:
	//*************************************************************************************************************//

	public CancelTable() {

		// Row type of this table; create also derives the frame title from it.
		_typeClass = CancelViewItem.class;

	}

	//*************************************************************************************************************//
	// Create:
	//*************************************************************************************************************//

	public void create(Object frame) {
		_frame = (JFrame)frame;
        // The first item's type picks the ID column heading for every row; with no items the
        // BasketID heading is used.
        int type = _data.isEmpty() ? 0 : ((CancelViewItem)_data.elementAt(0)).getType();
        switch(type) {
            case 0:
                IDtype = "BasketID";
                break;
            case 1:
                IDtype = "WaveID";
                break;
            case 2:
                IDtype = "TicketID";
                break;
            default:
                IDtype = "BasketID";
        }        
        // Both lists are instance fields, so a later setIndex keeps the ID heading chosen here.
        BasketColName[0] = IDtype;
        IBasketColName[0] = IDtype;

        // create starts with the regular column list; only setIndex switches to the buy and sell
        // columns.
        _userColName = new Vector();
		for (int loop = 0; loop < BasketColName.length; loop ++) {
			_userColName.addElement(BasketColName[loop]);
		}
		// The column names must be in _userColName before the base create runs.
		create();
		// Uses the class's simple name, here CancelViewItem, as the window title when a frame is
		// given.
		int dotIndex = _typeClass.getName().lastIndexOf('.');
		String simpleName = _typeClass.getName().substring(dotIndex+1);
		if (frame != null) {
			((JFrame )frame).setTitle(simpleName);
		}	
	}

    public void setIndex() {
        _userColName = new Vector();
        for (int loop = 0; loop<IBasketColName.length; loop++) {
            _userColName.addElement(IBasketColName[loop]);
        }
                                                                                                                                                                                          
        // Signals a structure change so the view rebuilds its columns from the new list.
        fireTableStructureChanged();
    }

	//*************************************************************************************************************//
	// Reset:
	//*************************************************************************************************************//

	public void reset() {
		// Clears every row, then adds 20 TestData rows numbered 0 to 19, each with AvgPrice one
		// above its number.
		_data.removeAllElements();

		for (int loop = 0; loop < 20; loop ++) {
			TestData t = new TestData(loop);
			t.AvgPrice = loop + 1;
			addObject(t);
		}
	}

	//*************************************************************************************************************//
	// setPopup:
	//*************************************************************************************************************//

	public void setPopup(BaseTable base, String part) {

		JPopupMenu  popup = new JPopupMenu();
		MenuBuild   mbuild = null;
		Component   arr[] = null;

		try {
			mbuild = new MenuBuild();
			// Finds the element named by part in the /share/menu.xml resource and builds a menu
			// from it. Its items are then moved into the popup.
			Element node = MenuBuild.findElement("/share/menu.xml", part);
			JMenu mmenu = mbuild.setMenu(base, node, 4);

			arr = mmenu.getMenuComponents();

			for (int loop = 0; loop < arr.length; loop ++) {
				popup.add(arr[loop]);
			}
			setPopup(popup, _frame);
		}
		catch (Exception e) {}
	}

	//*************************************************************************************************************//
	// sendUpdates:
	//*************************************************************************************************************//

	public void sendUpdates() {
		// Updates are handled by a full rebuild, which replaces the rows and fires a structure
		// change.
		rebuild();
	}

	//*************************************************************************************************************//
	// rebuild:
	//*************************************************************************************************************//

	public void rebuild() {
		reset();
		fireTableStructureChanged();
	}

	//*************************************************************************************************************//
	// valueChanged:
	//*************************************************************************************************************//

	public void valueChanged(ListSelectionEvent e) {

		// Ignores events still adjusting or without a valid first index.
		if (e.getValueIsAdjusting() || e.getFirstIndex() == -1) {
			return;
		}
	}

	//*************************************************************************************************************//
	// main:
	//*************************************************************************************************************//

	public static void main(String args[]) {

		// Standalone run: builds the table into a 400 by 300 frame and exits the JVM when the
		// window closes.
		CancelTable  bb = new CancelTable();
		final JFrame frame = new JFrame("Cancel");

		bb.create(frame);

		frame.addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent event) { 
				frame.dispose(); 
				System.exit(0); 
			}
		});

		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().setBackground(Color.red);
		frame.setSize(400,300);
		frame.getContentPane().add(bb.getPanel(), BorderLayout.CENTER);
		frame.show();

	}

	//*************************************************************************************************************//
	// For MenuBuildCallBack:
	//*************************************************************************************************************//

	public String [] menubuildTag(String str[], int index) {
		// Supplies no tag substitutions to the menu builder.
		return null;
	}

	public boolean menubuildItem(Element node, String str[], JMenuItem nmenu) {

		JMenuItem mi = null;
		JCheckBoxMenuItem ck = null;
		String  tmp = null;
		String  str2nd = str[1];

		// A null second string returns false; any other input returns true.
		if (str2nd == null) {
			return false;
		}

		List attribList;
		Attribute attrib;
		Element userActionNode = null;
		String ename = null;
		String key = null, value = null;

		attribList = node.getAttributes();
		ename = node.getName();

		if (str2nd.equalsIgnoreCase( "User Action" )) {
			userActionNode = node;

			for (Iterator loop = attribList.iterator(); loop.hasNext();) {
				attrib = (Attribute )loop.next();
				key = attrib.getName();
				value = attrib.getValue();
			}
		}

		return true;
	}

	//*************************************************************************************************************//
	// Members:
    String IDtype = "BasketID";
	//*************************************************************************************************************//
}
