/*
 * Renders JTree nodes as icon-and-text labels. An AllocationNode gets one of three icons chosen
 * from its Allocation's share counts and average prices, and any other node gets a folder icon
 * labelled with the basket ID or "Allocations". getTreeCellRendererComponent configures this one
 * label for each node and records the selection flag. paint then reads that flag to choose the
 * background it fills behind the text.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Allocation;
import com.brirador.base.Basket;
import com.brirador.ui.icon.AldavioIconFactory;
import com.brirador.utils.Log;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class AllocationTreeRenderer extends JLabel implements TreeCellRenderer { 
  /**
   * Static, so it is shared by every instance and replaced by each constructor.
   */
  protected static Font defaultFont;
  private Basket basket;
  private Icon red, blue, green, folder;
  protected final Color SelectedBackgroundColor = Color.yellow;

  protected boolean selected;

  public AllocationTreeRenderer() {
    super();
    try {
      defaultFont = new Font("sanserif", Font.PLAIN, 12);
    } catch(Exception e) {
      System.out.println("Couldn't load font: "+e);
    }

    try {
      folder = AldavioIconFactory.getFolderOpen();
      red = AldavioIconFactory.getTicketCancelled();
      blue = AldavioIconFactory.getTicketFilled();
      green = AldavioIconFactory.getTicketNew();
    } catch (Exception e) {
      // If a factory call throws, the icons not yet assigned stay null, and setIcon(null) later
      // shows no icon for that case.
      Log.logException(4,e);
    }

  }

  public void setBasket(Basket newBasket) {
    basket = newBasket;
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    setForeground(Color.blue);

    AllocationNode aNode = null;
    String nodeValue="";

    // The value must be a DefaultMutableTreeNode; a null value returns the label still holding the
    // previous node's icon and text.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
    if (node == null)
      return this;

    if (value instanceof AllocationNode) {
      aNode = (AllocationNode)node;
      Allocation allocation = (Allocation)aNode.getUserObject();
      // Example: 100 of 100 shares allocated at 10.5 against an average of 10.0 gives red; 100 of
      // 100 at 10.0 gives blue; 60 of 100 gives green. A zero total with zero allocated can still
      // reach red, but never blue.
      if ((allocation.getAllocatedShares()==allocation.getTotalShares())
         && (allocation.getAllocatedSharesAvgPx() > allocation.getAvgPx()))
        setIcon(red);
      else if (allocation.getTotalShares() > 0L && allocation.getAllocatedShares()==allocation.getTotalShares())
        setIcon(blue);
      else
        setIcon(green);
      nodeValue = aNode.toString();
    } else {
      setIcon(folder);
      nodeValue = (basket != null) ? basket.getID() : "Allocations";
    }

    setFont(defaultFont);
    setIconTextGap(5);
    setText(nodeValue);
    setToolTipText(nodeValue);
    // Kept in a field because paint runs after this method returns and has no other access to the
    // selection state.
    this.selected= selected;
    return this;
  }
	
  public void paint(Graphics g ) {
    Icon currentIcon = getIcon();
    Color backColor;
	
    if (selected)
      backColor = SelectedBackgroundColor; 
    else {
      if (getParent() != null)
        backColor = getParent().getBackground();
      else
        backColor = getBackground();
    }
	
    g.setColor(backColor);

    if (currentIcon != null && getText() != null) {
      // The fill starts after the icon and gap, so the icon area is not filled; with a 16 px icon
      // and gap 5 it starts at x = 21.
      int offset = (currentIcon.getIconWidth() + getIconTextGap());
      g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
    } else g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);

    super.paint(g);

  } 
}
