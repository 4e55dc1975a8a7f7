/*
 * Shows a modal dialog with one check box per string in a list and returns the texts of the boxes
 * checked when OK is pressed. showDialog resets two static lists and builds the dialog; the
 * constructor lays out the boxes and buttons and then blocks in setVisible(true) until OK or
 * Cancel disposes it. The OK listener copies the checked texts into the static result list before
 * disposing, so showDialog returns that list afterwards. Cancel, or an empty element list, returns
 * an empty list. Because the lists are static, only one dialog can be in use at a time.
 */
package com.brirador.neuron.gui;

import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog showing one check box per element; returns the texts
 * of the checked boxes when the user presses OK.
 */
public final class MultiSelectDialog extends AldavioJDialog
{
	private static List elements;
	private static List checkBoxes;
	private static ArrayList checkedItems;
	
	private JButton okButton;
	private JButton cancelButton;
	private JButton allButton;
	private JButton noneButton;
	
	
	private MultiSelectDialog(Frame owner, String title, List elements)
	{
		// The dialog is modal, so the setVisible(true) call below does not return until a button
		// hides and disposes it.
		super (owner, title, true);
		this.elements = elements;
		
		// With no elements nothing is built or shown. This also keeps addComponents from reading
		// checkBoxes.get(0) on an empty list.
		if(elements.size()==0)
			return;
		
		addComponents();
		addListeners();
		
		setLocationRelativeTo(owner);
		setResizable(true);
		setVisible(true);
	}
	
	/**
	 * Both lists must be fresh before the constructor runs, because addComponents fills checkBoxes
	 * and the OK listener fills checkedItems.
	 */
	public static ArrayList showDialog(Frame owner, String title, List elements)
	{
		checkBoxes = new ArrayList();
		checkedItems = new ArrayList();
		
		new MultiSelectDialog(owner, title, elements);

		// Holds the checked texts in on-screen order after OK, or is empty after Cancel or a
		// window close.
		return checkedItems;
	}
	
	public void addListeners()
	{
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The checked texts are collected only here, so a box ticked and then cleared
				// before OK is not returned.
				for(int i=0; i<checkBoxes.size(); i++)
				{
					JCheckBox box = (JCheckBox)checkBoxes.get(i);
					if(box.isSelected())
						checkedItems.add(box.getText());
				}
				setVisible(false);                
				dispose();
			}
		});
		
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);                
				dispose();
			}
		});
		
		allButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				for(int i=0; i<checkBoxes.size(); i++)
				{
					JCheckBox box = (JCheckBox)checkBoxes.get(i);
					box.setSelected(true);
				}
			}
		});
		
		noneButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				for(int i=0; i<checkBoxes.size(); i++)
				{
					JCheckBox box = (JCheckBox)checkBoxes.get(i);
					box.setSelected(false);
				}
			}
		});
	}
	
	public void addComponents()
	{
		Container contentPane = getContentPane();
		((JPanel)contentPane).setBorder(BorderFactory.createEmptyBorder(7,7,7,7));
		
		JPanel checkBoxPanel = new JPanel();
		checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.Y_AXIS));
		checkBoxPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		checkBoxPanel.setBackground(Color.white);

		int maxWidth = 0;
		
		for(int i=0; i<elements.size(); i++)
		{
			JCheckBox box = new JCheckBox((String)elements.get(i));
			box.setBackground(Color.white);
			box.setFont(new Font("Dialog", Font.PLAIN, 12));
			// Each row is made 10 pixels shorter than the box's preferred height so the list is
			// packed tighter.
			box.setPreferredSize(new Dimension((int)box.getPreferredSize().getWidth(),
                                               (int)box.getPreferredSize().getHeight()-10));
			if(box.getPreferredSize().getWidth()>maxWidth)
				maxWidth=(int)box.getPreferredSize().getWidth();
			checkBoxes.add(box);
			checkBoxPanel.add(box);
		}
			   
		JScrollPane checkBoxPane = new JScrollPane(checkBoxPanel);
		// Sizes the viewport to about seven rows, using the first box's reduced height, e.g. 7 ×
		// 13 = 91 pixels for a 13-pixel box.
		checkBoxPane.setPreferredSize( new Dimension(300,
										(int)(7*((JCheckBox)checkBoxes.get(0)).getPreferredSize().getHeight())));
		
		JPanel buttonPanel = new JPanel(new BorderLayout() );
		JPanel rightButtonPanel = new JPanel();
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		rightButtonPanel.add(okButton);
		rightButtonPanel.add(cancelButton);
		JPanel leftButtonPanel = new JPanel();
		allButton = new JButton("All");
		noneButton = new JButton("None");
		leftButtonPanel.add(allButton);
		leftButtonPanel.add(noneButton);
		buttonPanel.add(leftButtonPanel, BorderLayout.WEST);
		buttonPanel.add(rightButtonPanel, BorderLayout.EAST);
		
		contentPane.add(checkBoxPane, BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		
		// pack must come after every component is added so the dialog takes its preferred size.
		pack();
	}
}
