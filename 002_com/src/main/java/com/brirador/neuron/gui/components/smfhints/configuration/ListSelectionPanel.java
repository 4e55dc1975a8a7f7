package com.brirador.neuron.gui.components.smfhints.configuration;

import com.brirador.utils.gui.ImageLoader;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * The display panel of the generic list selector cell editor/renderer.
 */
class ListSelectionPanel extends JPanel {

  private static final long serialVersionUID = 0L;

  private JLabel valueLabel;
  private JideButton configButton;

  /**
   * A standard constructor.
   */
  public ListSelectionPanel() {
    createComponents();
    layoutComponents();
  }

  /**
   * Returns the configuration button used to display the cell editor.
   */
  public Component getButton() {
    return configButton;
  }

  /**
   * Adds an action listener to the configuration button.
   */
  public void addActionListener(ActionListener listener) {
    // Clicking the gear is what opens the popup in DualListCellEditor.
    configButton.addActionListener(listener);
  }

  /**
   * Installs the various attributes of the table into the rendering components.
   */
  void installTableAttributes(JTable table, String displayValue) {
    // The table's font and colours are copied so the editor looks like the other cells.
    Font font = table.getFont();
    Color foreground = table.getForeground();
    Color background = table.getBackground();

    valueLabel.setFont(font);
    valueLabel.setForeground(foreground);
    valueLabel.setBackground(background);
    valueLabel.setText(displayValue);
  }

  // ---------------------------------------------------------
  // Component creation and layout code
  // ---------------------------------------------------------

  private void createComponents() {
    valueLabel = new JLabel("");
    configButton = new JideButton(ImageLoader.loadAsIcon("images/icons/16x16/gear.png"));
    configButton.setButtonStyle(JideButton.TOOLBOX_STYLE);
    Insets margin = configButton.getMargin();
    // Only the horizontal margins are cut to 2 px, which keeps the button narrow inside a cell.
    configButton.setMargin(new Insets(margin.top, 2, margin.bottom, 2));
    configButton.setFocusPainted(false);
  }

  private void layoutComponents() {
    setLayout(new BorderLayout(2, 2));
    // The panel is not opaque, so the cell background shows through.
    setOpaque(false);
    add(valueLabel, BorderLayout.CENTER);
    // The label takes all remaining width, and the button keeps its preferred width on the right.
    add(configButton, BorderLayout.EAST);

  }
}
