/*
 * Draws a dialog title bar: a bold white label on a panel whose painted background is a diagonal
 * blue gradient, with an optional image at the right edge. Both public constructors call the
 * private one first, which styles and adds the label, and only then set the title or load the
 * image.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.gui.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogTitlePanel extends JPanel {

  private final Font BOLD_FONT = new Font("Arial", Font.BOLD, 12);

  /**
   * Alpha 1 of 255, so the label's background and left border show the gradient through.
   */
  private final Color TRANSPARENT_COLOR = new Color(255, 255, 255, 1); // nearly transparent

  private final Color PW_DK_BLUE = new Color(89, 103, 206);

  private final Color MSFT_SOFT_BLUE = new Color(195, 218, 249);

  private final Color PANEL_BKGD = new Color(165, 182, 253);

  private JLabel titleLabel = new JLabel();

  private Image img;

  public DialogTitlePanel(String text) {
    this();
    setTitle(text);
  }

  public DialogTitlePanel(String text, String imageFile) {
    this();
    setTitle(text);
    img = ImageLoader.loadAsImage("images/" + imageFile);
  }

  public void setTitleForeground(Color c) {
    titleLabel.setForeground(c);
  }

  /**
   * A null title removes the label from the panel; a later non-null call only sets its text and
   * does not add it back.
   */
  public void setTitle(String text) {
    if (text != null) {
      titleLabel.setText(text);
    } else {
      remove(titleLabel);
    }
  }

  protected void paintComponent(Graphics g) {
    // The super call fills PANEL_BKGD, which the gradient below then covers completely.
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D) g;

    // make pretty
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_RENDERING,
        RenderingHints.VALUE_RENDER_QUALITY);

    // draw the gradient background
    Dimension d = getSize();
    int rectWidth = d.width;
    int rectHeight = d.height;
    // The gradient runs from the top-left corner to the bottom-right corner, so it is rebuilt from
    // the current size on every paint.
    GradientPaint dkToSoftBlue = new GradientPaint(0f, 0f, PW_DK_BLUE,
        rectWidth, rectHeight, MSFT_SOFT_BLUE);
    g2.setPaint(dkToSoftBlue);
    g2.fill(new Rectangle2D.Double(0, 0, rectWidth, rectHeight));

    // paint an image
    if (img != null) {
      int imgWidth = img.getWidth(this);
      int imgx = rectWidth - imgWidth;
      // The image is right-aligned, and its transparent pixels are drawn over soft blue.
      g2.drawImage(img, imgx, 0, MSFT_SOFT_BLUE, this);
    }
  }

  private DialogTitlePanel() {
    titleLabel.setFont(BOLD_FONT);
    titleLabel.setForeground(Color.WHITE);
    titleLabel.setBackground(TRANSPARENT_COLOR);
    titleLabel.setBorder(BorderFactory.createMatteBorder(0, 5, 0, 0,
        TRANSPARENT_COLOR));
    // A left-aligned flow keeps the title at the left, away from the image.
    setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
    setBackground(PANEL_BKGD);
    add(titleLabel);
  }

}
