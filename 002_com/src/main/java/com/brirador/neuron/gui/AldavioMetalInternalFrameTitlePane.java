/*
 * Paints and lays out the title bar of a Metal internal frame. The full constructor builds a
 * custom panel from the blotter, filter and option flags, registers it in the shared title
 * collection under the ptsData key and adds it as a child. The short constructor leaves that panel
 * null, so painting and layout skip every panel step. Each paint fills the bar with a colour that
 * depends on selection, pushes matching colours into the panel and draws the frame icon at the
 * left. The layout places the close, maximise and iconify buttons leftwards from the right edge,
 * then the panel to their left.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.FilterUtility;
import com.brirador.utils.TitlePaneCollection;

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

public class AldavioMetalInternalFrameTitlePane extends MetalInternalFrameTitlePane {

    /**
     * Set at the end of every layout pass to the width from the leftmost placed component to the
     * right edge of the pane.
     */
    int pbuttonsWidth = 0;

    private CustomTitlePanel customPanel;

    public AldavioMetalInternalFrameTitlePane(JInternalFrame f, IBlotter blotter, FilterUtility filter, short ptsData, boolean grouping, boolean layout,  boolean quickSearch) {
        super(f);

        customPanel = new CustomTitlePanel(blotter, filter, ptsData, grouping, layout, quickSearch);
        TitlePaneCollection.getInstance().addTitle(ptsData, customPanel);
        this.add(customPanel);
    }

    public AldavioMetalInternalFrameTitlePane(JInternalFrame f) {
        super(f);
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Palette frames use Metal's palette painting and skip the flat fill and the icon.
        if (isPalette) {
            paintPalette(g);
            return;
        }

        boolean leftToRight = true;

        boolean isSelected = frame.isSelected();
        int width = getWidth();
        int height = getHeight();
        Color background;
        // The panel's colours are reset on every paint so it follows selection: a white label on
        // the selected colour, or a black label on the toolbar colour.
        if (isSelected) {
            background = TableColorChooser.ALDAVIO_BLUE;
            if (customPanel != null) {
                customPanel.setBackgroundColor(background);
                customPanel.setLabelColor(Color.white);
            }
        } else {
            background = TableColorChooser.TOOLBAR_BACKGROUND;
            if (customPanel != null) {
                customPanel.setBackgroundColor(background);
                customPanel.setLabelColor(Color.black);
            }
        }
        Color darkShadow = background;
        g.setColor(background);
        g.fillRect(0, 0, width, height);

        g.setColor(darkShadow);
        g.drawLine(0, height-1, width, height-1);

        g.drawLine(0, 0, 0, 0);
        g.drawLine(width-1, 0, width-1, 0);

        // Draw the icon
        int xOffset = leftToRight ? 5 : width - 5;
        Icon icon = frame.getFrameIcon();
        if (icon != null) {
            if(!leftToRight) {
                xOffset -= icon.getIconWidth();
            }
            // The icon sits 5 pixels from the left and is centred vertically. For example, a
            // 22-pixel bar and a 16-pixel icon give iconY = 11 - 8 = 3.
            int iconY = ((height / 2) - (icon.getIconHeight() / 2));
            icon.paintIcon(frame, g, xOffset, iconY);
            xOffset += leftToRight ? icon.getIconWidth() + 5 : -5;
        }
    }

    protected LayoutManager createLayout() {
        return new AldavioTitlePaneLayout();
    }

    class AldavioTitlePaneLayout implements LayoutManager {

        public void addLayoutComponent(String name, Component c) {}
        public void removeLayoutComponent(Component c) {}

        public Dimension preferredLayoutSize(Container c) {
            return getPreferredSize(c);
        }

        public Dimension getPreferredSize(Container c) {
            return new Dimension(c.getSize().width,computeHeight());
        }

        public Dimension minimumLayoutSize(Container c) {
            return preferredLayoutSize(c);
        }

        /**
         * The height is the larger of the font height plus 7 and the icon height plus 5. A
         * 15-pixel font and a 16-pixel icon give max(22, 21) = 22, and a frame with no icon gives
         * the font height plus 7.
         */
        protected int computeHeight() {
            if (AldavioMetalInternalFrameTitlePane.this.isPalette) {
                return paletteTitleHeight;
            }

            // The title pane starts at the very top of the frame,
            // with no space above it.

            FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(
                                 AldavioMetalInternalFrameTitlePane.this.getFont());
            int fontHeight = fm.getHeight();
            
            // The buttons have borders around them, so the title bar
            // is made taller to accommodate them
            fontHeight += 7;
            
            
            Icon icon = AldavioMetalInternalFrameTitlePane.this.frame.getFrameIcon();

            int iconHeight = 0;
            if (icon != null) {
                iconHeight = icon.getIconHeight();
            }
            iconHeight += 5;

            int finalHeight = Math.max(fontHeight, iconHeight);
            return finalHeight;
        }

       /**
        * Each button moves x left by its spacing plus its width, and the gap depends on which
        * neighbours exist. With a 300-pixel pane, a 300-pixel frame and 16-pixel icons, close
        * lands at 300-4-16=280, maximise at 280-10-16=254, iconify at 254-2-16=236, and the panel
        * is 185 wide at 236-12-185=39, leaving pbuttonsWidth = 261.
        */
       public void layoutContainer(Container c) {
            boolean leftToRight = true;

            int w = getWidth();
            int x = leftToRight ? w : 0;
            int y = 2;
            int buttonHeight = closeButton.getIcon().getIconHeight();
            int buttonWidth = closeButton.getIcon().getIconWidth();

            // assumes all buttons have the same dimensions
            // these dimensions include the borders

            if (frame.isClosable()) {
                if (isPalette) {
                    final int spacing = 3;
                    x += leftToRight ? -spacing - (buttonWidth + 2) : spacing;
                    closeButton.setBounds(x, y, buttonWidth + 2, getHeight() - 4);
                    if (!leftToRight) x += (buttonWidth + 2);
                }  else {
                    final int spacing = 4;
                    x += leftToRight ? -spacing - buttonWidth : spacing;
                    closeButton.setBounds(x, y, buttonWidth, buttonHeight);
                    if (!leftToRight) x+= buttonWidth;
                }
            }

            if (frame.isMaximizable()) {
                final int spacing = frame.isClosable() ? 10 : 4;
                x += leftToRight ? -spacing - buttonWidth : spacing;
                maxButton.setBounds(x, y, buttonWidth, buttonHeight);
                if (!leftToRight) x += buttonWidth;
            }

            if (frame.isIconifiable()) {
                final int spacing = ((frame.isMaximizable()) ? 2
                                : (frame.isClosable()) ? 10 : 4);
                x += leftToRight ? -spacing - buttonWidth : spacing;
                iconButton.setBounds(x, y, buttonWidth, buttonHeight);
                if (!leftToRight) x += buttonWidth;
            }

            if (customPanel != null) {
                final int spacing = 12;
                // The panel's width comes from the frame width, not the pane width, and its height
                // is fixed at 20. The frame title is copied into it on every layout, so a changed
                // title shows after the next layout.
                final int width = frame.getWidth() - 115;
                x += leftToRight ? -spacing - width : spacing;
                customPanel.setBounds(x, y, width, 20);
                if (!leftToRight) x += width;
                customPanel.setTitle(frame.getTitle());
            }

            pbuttonsWidth = leftToRight ? w - x : x;

        }
    }

    public void resetSearch() {
        customPanel.resetSearch();
    }

}
