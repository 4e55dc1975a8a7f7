/*
 * Stacks a column name above an autofilter combo box, to sit over one table header cell. The combo
 * box takes its UI from ThemeUtils, with this header passed in. Its model is replaced with the
 * value list by the manager's fillSet when popupMenuWillBecomeVisible() is called. When the popup
 * closes, choosing the first entry resets the model to empty so nothing stays selected. In every
 * case the manager is then told to fire the current filters.
 */
package com.brirador.neuron.gui.autofilter;

import com.aldavio.themes.ThemeFactory;
import com.aldavio.utils.themes.ThemeUtils;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ComboBoxHeader extends JPanel
{
  private JComboBox comboBox;
  private JLabel label;
  /**
   * Model column index set by the manager, used to skip self filtering and to read table values.
   */
  private int index;
  private ComboBoxHeaderManager comboBoxHeaderManager;
  private JPanel panel;
  /**
   * One border instance is shared by every header.
   */
  private static final HeaderBorder sharedHeaderBorder = new HeaderBorder(0);

  public ComboBoxHeader(ComboBoxHeaderManager comboBoxHeaderManager, String name)
  {
    this.comboBoxHeaderManager = comboBoxHeaderManager;
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    label = new JLabel(name);
    label.setOpaque(true);
    label.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    label.setHorizontalTextPosition(SwingConstants.LEADING);

    comboBox = new JComboBox();
    comboBox.setUI(ThemeUtils.getInstance().getAutofilterComboBoxUI(this));
    comboBox.setModel(new DefaultComboBoxModel());
    comboBox.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    comboBox.setBackground(ThemeFactory.getThemeManager().getBackgroundColor());
    comboBox.setForeground(ThemeFactory.getThemeManager().getAutoFilterComboBoxForegroundColor());
    comboBox.setFocusable(false);

    // panel for alignment purposes only
    panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    panel.add(label);
    panel.setAlignmentX(JComponent.LEFT_ALIGNMENT);

    add(panel);
    add(comboBox);

    setBorder(sharedHeaderBorder);

    comboBox.addPopupMenuListener(new PopupMenuListener()
    {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e)
      {
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
      {
        // Index 0 is the "(none)" entry placed by fillSet; an empty model leaves no selected item,
        // so fireAutofilterListener leaves this column out.
        if (comboBox.getSelectedIndex() == 0)
        {
          comboBox.setModel(new DefaultComboBoxModel());
        }
        comboBoxHeaderManager.fireAutofilterListener();
      }

      public void popupMenuCanceled(PopupMenuEvent e)
      {
      }
    });

  }

  public void popupMenuWillBecomeVisible()
  {
    comboBoxHeaderManager.fillSet(this);
  }

  public JComboBox getComboBox()
  {
    return comboBox;
  }

  public JLabel getLabel()
  {
    return label;
  }

  public int getIndex()
  {
    return index;
  }

  public void setIndex(int index)
  {
    this.index = index;
  }

  public void setIcon(Icon icon)
  {
    if (label != null) label.setIcon(icon);
  }

  /**
   * The null checks are needed because the JPanel superclass constructor can call these overrides
   * before panel and label are assigned.
   */
  public void setBackground(Color color)
  {
    super.setBackground(color);
    if (panel != null) panel.setBackground(color);
    if (label != null) label.setBackground(color);
  }

  public void setForeground(Color color)
  {
    super.setForeground(color);
    if (label != null) label.setForeground(color);
  }
 }
