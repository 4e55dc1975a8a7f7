/*
 * Draws each node of an allocation tree as an icon and a text label. For allocation nodes the icon
 * is chosen from share counts and average prices; every other node gets the folder icon and is
 * labelled with the ID of the basket given to setBasket, or "Allocations" when there is none. A
 * single label is reused for every cell. getTreeCellRendererComponent records the selection flag
 * that paint then uses to fill the area behind the text.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Allocation;
import com.brirador.base.Basket;
import com.brirador.utils.gui.IconManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * <p>AllocationTreeRenderer class
 */
public class AllocationTreeRenderer extends JLabel implements TreeCellRenderer
{

    /**
     * Static and shared by all renderers; each constructor assigns it again.
     */
    protected static Font defaultFont;

	private Basket basket;

    private Icon red;
    private Icon blue;
    private Icon green;
    private Icon folder;

    public AllocationTreeRenderer()
    {
        try
        {
            defaultFont = new Font("sanserif", Font.PLAIN, 12);
        }
        catch (Exception e)
        {
            System.out.println("Couldn't load font: " + e);
        }
        // Icons are taken by fixed positions in the shared array. If the array is too short, the
        // exception is caught and later icons stay null, so those nodes are drawn without an icon.
        Icon[] icon = IconManager.getInstance().getImageArray();

        try
        {
            folder = icon[0];
            red = icon[9];
            blue = icon[11];
            green = icon[12];
        }
        catch (Exception e)
        {
            System.out.println("Couldn't load images: " + e);
        }
    }

    public void setBasket(Basket basket)
    {
        this.basket = basket;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object node_in, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        this.setForeground(Color.blue);
        Object icon = null;
        Allocation allocation;
        AllocationNode allocationNode;
        String stringValue = "";
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) node_in;
        // A null node returns the label exactly as the previous cell left it.
        if (node == null)
        {
            return this;
        }
        if (node_in instanceof AllocationNode)
        {
            allocationNode = (AllocationNode) node;
            allocation = (Allocation) allocationNode.getUserObject();

            // Red means fully allocated at an allocated average price above the fill average; blue
            // means fully allocated with a positive total; anything else is green. For example,
            // with 100 of 100 shares, 10.05 against 10.00 gives red, equal prices give blue, and
            // 60 of 100 gives green.
            if (allocation.getAllocatedShares() == allocation.getTotalShares() && allocation.getAllocatedSharesAvgPx() > allocation.getAvgPx())
            {
            	// Fully allocated, but at an average price above the fill average price
            	setIcon(red);
            }
            else if ((allocation.getTotalShares() > 0) && (allocation.getAllocatedShares() == allocation.getTotalShares()))
            {
                setIcon(blue);
            }
            else
            {
                setIcon(green);
            }
            stringValue = allocationNode.toString();
        }
        else
        {
            setIcon(folder);
            stringValue = basket != null ? basket.getID() : "Allocations"; 
        }
        this.setFont(defaultFont);
        this.setIconTextGap(5);
        this.setText(stringValue);
        this.setToolTipText(stringValue);
        // Stored for paint, which runs after this method returns.
        this.selected = sel;
        return this;
    }
    protected final Color SelectedBackgroundColor = Color.yellow;
    protected boolean selected;

    /**
     * The fill starts after the icon width plus the text gap, so only the text area is
     * highlighted; for example, a 16-pixel icon with gap 5 starts it at x = 21. super.paint then
     * draws the icon and text over the fill.
     */
    public void paint(Graphics g)
    {
        if (selected)
        {
            g.setColor(SelectedBackgroundColor);
        }
        else
        {
            if (this.getParent() != null)
            {
                g.setColor(getParent().getBackground());
            }
            else
            {
				g.setColor(getBackground());
            }
        }
        Icon icon = getIcon();
        if (icon != null && getText() != null)
        {
            int offset = (icon.getIconWidth() + getIconTextGap());
            g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
        }
        else
        {
            g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
        super.paint(g);
    }
}
