package com.brirador.ui.plaf;

import com.brirador.neuron.gui.CustomTitlePanel;
import com.brirador.neuron.gui.TableColorChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.plaf.metal.MetalInternalFrameTitlePane;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The title pane of AldavioInternalFrameUI: a Metal title pane that paints its own background
 * and, when given one, hosts a CustomTitlePanel to the left of the frame buttons.
 */
public class AldavioInternalFrameTitlePane extends MetalInternalFrameTitlePane
{
    int pbuttonsWidth = 0;
    private CustomTitlePanel customPanel;

    /**
     * customPanel may be null: the pane then shows the title and buttons only.
     */
    public AldavioInternalFrameTitlePane(JInternalFrame frame, CustomTitlePanel customPanel)
    {
        super(frame);
        this.customPanel = customPanel;
        if (customPanel != null)
            add(customPanel);
    }

    public CustomTitlePanel getCustomPanel()
    {
        return customPanel;
    }

    /**
     * Only a pane with a custom panel has a quick search to reset.
     */
    public void resetSearch(){
      if (customPanel != null)
        customPanel.resetSearch();
    }

    public void paintComponent(Graphics g) 
    {
      super.paintComponent(g);
      if (isPalette) 
      {
        paintPalette(g);
        return;
      }
      
      // Orientation is fixed to left to right here, so the icon is drawn starting 5 px from the
      // left edge.
      boolean leftToRight = true;	
      boolean isSelected = frame.isSelected();
      int width = getWidth();
      int height = getHeight();
      Color background;
      Color foreground;    
      
      if (isSelected)
      {
        background = TableColorChooser.ALDAVIO_BLUE;
        foreground = background;
        // The custom panel's colours are reapplied on every paint, so they follow the frame's
        // selection state.
        if(customPanel!=null){
          this.customPanel.setBackgroundColor(background);
          customPanel.setLabelColor(Color.white);
        }

      }
      else  
      {
        background = MetalLookAndFeel.getWindowTitleInactiveBackground();
        foreground = background;
        if(customPanel!=null){
          this.customPanel.setBackgroundColor(background);
          customPanel.setLabelColor(Color.black);
        }
      }
    
      g.setColor(background);
      g.fillRect(0, 0, width, height);
  
      g.setColor(foreground);
      g.drawLine(0, height - 1, width, height - 1);
      g.drawLine(0, 0, 0, 0);
      g.drawLine(width - 1, 0, width - 1, 0);
  	
      int xOffset = leftToRight ? 5 : width - 5;
      Icon icon = frame.getFrameIcon();
      if (icon != null)
      {
        if (!leftToRight)
          {xOffset -= icon.getIconWidth();}
          int iconY = ((height / 2) - (icon.getIconHeight() / 2));
          icon.paintIcon(frame, g, xOffset, iconY);
          xOffset += leftToRight ? icon.getIconWidth() + 5 : -5;
        }

      String title = frame.getTitle();
      if (customPanel == null && title != null)
      {
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        g.setColor(isSelected ? Color.white : Color.black);
        int yOffset = ((height - fm.getHeight()) / 2) + fm.getAscent();
        g.drawString(getTitle(title, fm, width - pbuttonsWidth - xOffset - 5), xOffset, yOffset);
      }
    }

    protected LayoutManager createLayout() { 
        return new AldavioTitlePaneLayout();
    }

    class AldavioTitlePaneLayout implements LayoutManager
    {
        public AldavioTitlePaneLayout() {}

        public void addLayoutComponent(String name, Component c) {}
        public void removeLayoutComponent(Component c) {}
        public Dimension preferredLayoutSize(Container c) { return getPreferredSize(c); }
        public Dimension getPreferredSize(Container c) { return new Dimension(c.getSize().width, computeHeight()); }
        public Dimension minimumLayoutSize(Container c) { return preferredLayoutSize(c); }

        protected int computeHeight()
        {
            if (isPalette) {
                return paletteTitleHeight; 
            }
            FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
            int fontHeight = fm.getHeight();
            // Seven pixels of padding go above the font height. With a 15 px font and a 16 px
            // icon, the height is max(22, 21) = 22.
            fontHeight += 7;
            int iconHeight = 0;
            Icon icon = frame.getFrameIcon();
            if (icon != null) 
            {
                iconHeight = icon.getIconHeight(); 
            }
            iconHeight += 5; 
            return Math.max(fontHeight, iconHeight);
        }

        public void layoutContainer(Container c)
        {
            boolean leftToRight = true;
            int w = getWidth();
            // Buttons are placed from the right edge leftwards, with x moving left by the spacing
            // plus the width of each component.
            int x = leftToRight ? w : 0;
            int y = 2;
            int spacing;  
            int buttonHeight = closeButton.getIcon().getIconHeight();
            int buttonWidth = closeButton.getIcon().getIconWidth();
    
            if (frame.isClosable()) 
            {
                if(isPalette) {
                  spacing = 3;
                  x += leftToRight ? -spacing - (buttonWidth + 2) : spacing;
                  closeButton.setBounds(x, y, buttonWidth + 2, getHeight() - 4);
                  if(!leftToRight) 
                    x += (buttonWidth + 2);
                } else {
                    spacing = 4;
                    x += leftToRight ? -spacing - buttonWidth : spacing;
                    closeButton.setBounds(x, y, buttonWidth, buttonHeight);
                    if(!leftToRight) 
                      x += buttonWidth;
                }
            }
    
            if (frame.isMaximizable()) 
            {
                // The gap before the maximise button is 10 px next to the close button and 4 px
                // when it is the rightmost button.
                spacing = frame.isClosable() ? 10 : 4;
                x += leftToRight ? -spacing - buttonWidth : spacing;
                maxButton.setBounds(x, y, buttonWidth, buttonHeight);
                if(!leftToRight) 
                  x += buttonWidth;
            }
            if (frame.isIconifiable()) 
            {
                spacing = frame.isMaximizable() ? 2 : (frame.isClosable() ? 10 : 4);
                x += leftToRight ? -spacing - buttonWidth : spacing; 
                iconButton.setBounds(x, y, buttonWidth, buttonHeight);
                if(!leftToRight) 
                  x += buttonWidth;
            }
     	
     	    if (customPanel != null) 
            {
                spacing = 12;
                // The custom panel is the frame width minus 115 and 20 px high. With a 600 px pane
                // and all three 16 px buttons, x goes 580, 554, 536, and the panel is 485 wide
                // starting at x = 39.
                int customWidth = frame.getWidth() - 115;
                x += leftToRight ? -spacing - customWidth : spacing;
                customPanel.setBounds(x, y, customWidth, 20);
                if(!leftToRight)
                  x += customWidth;
                // The frame title is pushed into the custom panel on every layout pass.
                customPanel.setTitle(frame.getTitle());
            }
                
            // This covers everything placed from x to the right edge: the buttons and, if present,
            // the custom panel.
            pbuttonsWidth = leftToRight ? w - x : x;
        }

    }
}
