/*
 * Wraps a text area in a scroll pane under a "Message" titled border, with an optional height
 * given in visible rows.
 */
package com.brirador.neuron.gui.components;

import com.brirador.utils.gui.LayoutUtilities;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * MessageTextPanel
 */
public class MessageTextPanel extends JPanel
{
  public final JTextArea textArea;

  /**
   * Constructor.
   */
  public MessageTextPanel()
  {
    this(0);
  }
  
  /**
  * Constructor.
  */
  public MessageTextPanel(int visibleRows)
  {
    super(new BorderLayout());
    textArea = new JTextArea();
    textArea.setName("Text");
    JScrollPane scrollArea = new JScrollPane(textArea);
    if (visibleRows > 0)
    {
      LayoutUtilities.configureScrollPaneHeight(scrollArea, textArea, visibleRows);
    }
    add(scrollArea);
    LayoutUtilities.addTitledBorder(this, "Message");
  }

  public String getText()
  {
    // Trimmed on read while setText stores text as given, so leading and trailing whitespace never
    // comes back and text of only spaces reads as "".
    return textArea.getText().trim();
  }

  public void setText(String text)
  {
    textArea.setText(text);
  }

}
