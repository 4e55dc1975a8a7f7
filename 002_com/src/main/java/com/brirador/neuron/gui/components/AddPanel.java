/*
 * Builds a form for a filter tab's name, tab color, font color, layout and sort, and reads the
 * user's choices back through the getters. With a title, a checkbox sits in the etched border and
 * switches every nested component on or off. Without a title, everything starts enabled.
 * resetFields fills the form from a FilterTabBean and clearFields empties it. The layout and sort
 * lists are rebuilt from the blotter's layout names and sort-group names only when a blotter is
 * supplied. The inner TabPreferenceEditor is a small round button that opens a color-chooser
 * dialog and keeps the chosen color.
 */
package com.brirador.neuron.gui.components;

import com.brirador.neuron.client.SortGroupUtility;
import com.brirador.neuron.filter.FilterTabBean;
import com.brirador.neuron.gui.BaseDialog;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.ui.SwingUtil;
import com.brirador.ui.border.ComponentTitledBorder;
import com.brirador.utils.gui.FieldsComboBox;
import com.aldavio.library.ui.editor.Editor;
import com.aldavio.ui.components.RoundButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class AddPanel extends JPanel
{
  public final JCheckBox addCheckBox;
  public final JTextField nameField;
  
  /**
   * Each editor keeps its own color; null means no color has been chosen, which
   * getTabColor/getFontColor then return.
   */
  private final TabPreferenceEditor tabColorEditor = new TabPreferenceEditor();
  private final TabPreferenceEditor fontColorEditor = new TabPreferenceEditor();

  /**
   * Both combos start with placeholder tokens and only get real entries when a blotter is passed
   * to resetFields or clearFields.
   */
  private final JComboBox<String> tabLayoutComboBox;
  private final FieldsComboBox tabSortComboBox;
  private static final String BLANK = "";

  /**
   * this(null) enables everything, but resetFields then disables the form again when the bean has
   * no non-blank tab name.
   */
  public AddPanel(FilterTabBean filterTabBean, BasicBlotter blotter)
  {
    this(null);
    resetFields(filterTabBean, blotter);
  }

  public Color getTabColor()
  {
    return tabColorEditor.getColor();
  }
  
  public Color getFontColor()
  {
    return fontColorEditor.getColor();
  }
  
  public String getTabName()
  {
    return nameField.getText();
  }
  
  public String getTabLayout()
  {
    return (String)tabLayoutComboBox.getSelectedItem();
  }
  
  public String getTabSort()
  {
    return tabSortComboBox.getSelectedValue();
  }

  public AddPanel(String title)
  {
    this.setLayout(new GridBagLayout());

    JPanel tabNamePanel = new JPanel(new GridBagLayout());
    JPanel tabInfoPanel = new JPanel(new GridBagLayout());
    JPanel tabLayoutSortPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    GridBagConstraints itemConstraints = new GridBagConstraints();

    // RELATIVE/RELATIVE places each component just right of the previous one in the same row;
    // because GridBagLayout copies the constraints on add, itemConstraints can be changed between
    // adds without moving earlier components.
    setGridBagConstraints(itemConstraints, GridBagConstraints.RELATIVE,
                          GridBagConstraints.RELATIVE, 0.0, 0.0, new Insets(0, 10,
        0, 3), GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);

    addCheckBox = new JCheckBox(title);
    addCheckBox.setSelected(false);
    nameField = new JTextField(10);

    // Ticking or unticking the border checkbox turns every descendant component on or off in one
    // pass.
    addCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        enableComponents(addCheckBox.isSelected());
      }
    });
    

    // Name
    tabNamePanel.add(new JLabel("Name:"), itemConstraints);

    // Only the name field gets horizontal weight, so it absorbs extra width; the weight is reset
    // so later components stay at preferred width.
    itemConstraints.weightx = 1.0;
    tabNamePanel.add(nameField, itemConstraints);
    itemConstraints.weightx = 0.0;

    // Tab color
    itemConstraints.anchor = GridBagConstraints.NORTHWEST;
    itemConstraints.insets = new Insets(0, 0, 0, 3); 
    tabInfoPanel.add(new JLabel("Color:"), itemConstraints);
    itemConstraints.insets = new Insets(0, 0, 0, 3);
    tabInfoPanel.add(tabColorEditor, itemConstraints);        

    itemConstraints.insets = new Insets(0, 8, 0, 0); 
    tabInfoPanel.add(new JLabel("Font Color:"), itemConstraints);
    itemConstraints.insets = new Insets(0, 3, 0, 3); 
    tabInfoPanel.add(fontColorEditor, itemConstraints);

    setGridBagConstraints(gbc, 0, 0, 1.0, 1.0, new Insets(
        0, 0, 0, 0), GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);
    
    // The color row is nested in the name row, so the colors sit right of the name field, still
    // using the (0,3,0,3) insets set for the font color editor.
    tabNamePanel.add(tabInfoPanel, itemConstraints);
    add(tabNamePanel, gbc);

    // itemConstraints still carries the (0,3,0,3) insets left from the font color editor.
    tabLayoutSortPanel.add(new JLabel("Layout:"), itemConstraints);    
    tabLayoutComboBox = new JComboBox<>(getTabLayoutComboBoxContents());
    // The prototype value fixes the combo's width, so long layout or sort names don't widen the
    // row.
    tabLayoutComboBox.setPrototypeDisplayValue("XXXXXXXXXXXXX");
    tabLayoutSortPanel.add(tabLayoutComboBox, itemConstraints);
    itemConstraints.insets = new Insets(0, 8, 0, 0);
    tabLayoutSortPanel.add(new JLabel("Sort:"), itemConstraints);
    itemConstraints.insets = new Insets(0, 3, 0, 0);
    tabSortComboBox = new FieldsComboBox(getTabSortComboBoxContents());
    tabSortComboBox.setPrototypeDisplayValue("XXXXXXXXXXXXX");
    tabLayoutSortPanel.add(tabSortComboBox, itemConstraints);
    
    // add tab layout and sort panel to add panel
    gbc.gridy = 1;
    gbc.insets = new Insets(8, 7, 3, 0);
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;
    add(tabLayoutSortPanel, gbc);
    
    // A null title means there is no checkbox to toggle, so the form stays enabled; a titled panel
    // embeds the checkbox in the border and starts disabled until it is ticked.
    if (title == null)
    {
      enableComponents(true);
    }
    else
    {
      ComponentTitledBorder border = new ComponentTitledBorder(addCheckBox, this,
          javax.swing.BorderFactory.createEtchedBorder());
      setBorder(border);
      enableComponents(false);
    }
  }

  private void enableComponents(boolean enable)
  {
    enableComponents(this, enable);
  }


  /**
   * Walks the component tree depth-first, setting each component and then its children.
   * CellRendererPane children, which components such as combo boxes use to paint cells, are
   * skipped along with their subtrees.
   */
  private void enableComponents(Container panel, boolean enable)
  {
    Component[] components = panel.getComponents();
    for (Component component : components) {
      if (!(component instanceof CellRendererPane))
      {
        component.setEnabled(enable);

        if (component instanceof Container) {
          enableComponents((Container)component, enable);
        }
      }
    }
  }
  /**
   * Gets Tab Layout combobox contents with default tokens
   */
  private String[] getTabLayoutComboBoxContents()
  {
    // BLANK is included so an empty selection has an item to show.
    return new String[] {"DEFAULT LAYOUT", BLANK};
  }
  /**
   * Gets Tab Sort combobox contents with default tokens
   */
  private String[][] getTabSortComboBoxContents()
  {    
    // Each row is a pair; handleHtmlSorts fills it with the raw sort name and the same name with
    // its HTML body wrapped in nobr.
    return new String[][] { { "[None]", "[None]" }, {BLANK, BLANK} };
  }
 
  private void setGridBagConstraints(GridBagConstraints gbc, int gridx, int gridy,
      double weightx, double weighty, Insets insets, int anchor, int fill)
  {

    gbc.gridx = gridx;
    gbc.gridy = gridy;
    gbc.weightx = weightx;
    gbc.weighty = weighty;
    gbc.insets = insets;
    gbc.anchor = anchor;
    gbc.fill = fill;
  }

  /**
   * blotter must not be null here, because both combo setters read its layout type and data type;
   * the combos are rebuilt and BLANK is selected.
   */
  public void clearFields(BasicBlotter blotter)
  {
    nameField.setText(BLANK);
    addCheckBox.setSelected(false);
    tabColorEditor.setColor(null);
    tabColorEditor.setEditable(false);
    fontColorEditor.setColor(null);
    fontColorEditor.setEditable(false);
    setTabLayoutComboBox(BLANK, blotter);
    setTabSortComboBox(BLANK, blotter);
    enableComponents(false);  
  }

  /**
   * Wraps the values in a new bean and passes a null blotter, so the layout and sort combos keep
   * their current contents.
   */
  protected void resetFields(String currentName, String newName, Color tabColor, Color fontColor)
  {
    final FilterTabBean filterTabBean = new FilterTabBean(newName, currentName);   
    filterTabBean.setTabColor(tabColor);
    filterTabBean.setFontColor(fontColor);
    resetFields(filterTabBean, null);
  }
  
  protected void resetFields(FilterTabBean filterTabBean, BasicBlotter blotter)
  {
    final String currentName = filterTabBean.getTabName();
    // A tab name counts only if it has non-whitespace text; for example, "  " gives false, so the
    // field shows the filter name and the checkbox stays unticked.
    final boolean enabled = filterTabBean.getTabName() != null && filterTabBean.getTabName().trim().length() > 0;
    nameField.setText( enabled ? currentName : filterTabBean.getFilterName() );
    addCheckBox.setSelected(enabled);
    tabColorEditor.setColor(filterTabBean.getTabColor());
    fontColorEditor.setColor(filterTabBean.getFontColor());
    tabColorEditor.setEditable(enabled);
    fontColorEditor.setEditable(enabled);
    enableComponents(enabled);
    if (blotter != null)
    {
      setTabLayoutComboBox(filterTabBean.getTabLayout(), blotter);
      setTabSortComboBox(filterTabBean.getTabSort(), blotter);
    }  
  }
  
  /**
   * Layout names are sorted case-insensitively, then BLANK is appended at the end when absent, so
   * there is always an empty choice to select.
   */
  protected void setTabLayoutComboBox(String layout, BasicBlotter blotter)
  {
    final List<String> layoutNames = BlotterLayoutManager.getInstance()
        .getLayoutNames(blotter.getLayoutType());
    Collections.sort(layoutNames, String.CASE_INSENSITIVE_ORDER);
    if (!layoutNames.contains(BLANK))
      layoutNames.add(BLANK);
    final DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>(
        layoutNames.toArray(new String[layoutNames.size()]));
    tabLayoutComboBox.setModel(model);
    tabLayoutComboBox.setSelectedItem(layout);
  }

  /**
   * "[Customize...]" is removed, and "[None]" and BLANK are appended when missing, so both can
   * always be selected.
   */
  protected void setTabSortComboBox(String sort, BasicBlotter blotter)
  {
    final Vector sortNames = SortGroupUtility.getNames(blotter.getPTSDataType());
    if (sortNames.contains("[Customize...]"))
        sortNames.remove("[Customize...]");
    if (!sortNames.contains("[None]"))        
        sortNames.add("[None]");
    if (!sortNames.contains(BLANK))        
        sortNames.add(BLANK);
    tabSortComboBox.setData(handleHtmlSorts(sortNames));
    tabSortComboBox.setSelectedValue(sort);
  }

  private String[][] handleHtmlSorts(Vector sortNames) {
    String[][] data = new String[sortNames.size()][2];
    for (int i=0; i<sortNames.size(); i++)
    {
      String sort = (String) sortNames.get(i);
      data[i][0] = sort;
      data[i][1] = insertNoBRTag(sort);
    }
    return data;
  }

  /**
   * When text starts with <html> and ends with </html> (either case), the body is wrapped in nobr.
   * For example, "<html>A B</html>" becomes "<html><nobr>A B</nobr></html>". Text shorter than the
   * 13 characters of "<html></html>" can't hold both tags and is returned unchanged.
   */
  private String insertNoBRTag(String text) {
    String value = text;
    if (text.length() >= "<html></html>".length()) {
      String prefix = text.substring(0, "<html>".length());
      if (prefix.equalsIgnoreCase("<html>")) {
          int suffixIndex = text.length() - "</html>".length();
          String suffix = text.substring(suffixIndex);
          if (suffix.equalsIgnoreCase("</html>")) {
          String middle = text.substring("<html>".length(), suffixIndex);
          value = prefix + "<nobr>" + middle + "</nobr>" + suffix;
          }
      }
    }
    return value;
  }

  /**
   * A non-static inner class, so it can use the outer setGridBagConstraints and use AddPanel.this
   * as the dialog's parent.
   */
  public class TabPreferenceEditor extends JPanel implements Editor,
      ActionListener
  {
    private JPanel mainPanel = new JPanel(new GridBagLayout());
    private JPanel buttonPanel;
    private JButton modifyButton;
    private JButton okButton;
    private JButton cancelButton;
    private JButton resetButton;
    private JColorChooser colorChooser;
    private JDialog dialog;
    private Color color = null;

    public TabPreferenceEditor()
    {
      createGUI();
      layoutGUI();
    }

    private void createGUI()
    {
      modifyButton = new RoundButton();
      modifyButton.setPreferredSize(new Dimension(16, 16));
      modifyButton.setMinimumSize(new Dimension(16, 16));
      modifyButton.addActionListener(this);
      createButtonPanel();
    }

    private void layoutGUI()
    {
      setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();

      setGridBagConstraints(gbc, 0, 0, 0.0, 0.0, new Insets(0, 0, 0,
          0), GridBagConstraints.NORTHWEST, GridBagConstraints.NONE);
      add(modifyButton, gbc);
    }

    private void createButtonPanel()
    {
      buttonPanel = new JPanel();
      okButton = new JButton("OK");
      okButton.addActionListener(this);
      cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(this);
      resetButton = new JButton("Reset");
      resetButton.addActionListener(this);
      buttonPanel.add(okButton);
      buttonPanel.add(cancelButton);
      buttonPanel.add(resetButton);
    }

    /**
     * Runs on every modify click: a fresh chooser replaces mainPanel's contents with the shared
     * button row below. A null color starts the chooser from the parent's background, which is
     * this editor's own panel.
     */
    private void createColorChooserPanel()
    {
      Color initial = color == null ? modifyButton.getParent().getBackground() : color;
      colorChooser = new JColorChooser(initial);
      mainPanel.removeAll();
      GridBagConstraints c = new GridBagConstraints();

      c.gridx = 0;
      c.gridy = 0;
      mainPanel.add(colorChooser, c);
      c.gridy = 1;
      c.insets = new Insets(10, 0, 0, 0);
      mainPanel.add(buttonPanel, c);
    }

    /**
     * OK and Reset use colorChooser, which exists only after a modify click has built the dialog
     * those buttons live in. Reset changes only the chooser, so the color is kept only if OK is
     * pressed afterwards.
     */
    public void actionPerformed(ActionEvent e)
    {
      if (e.getSource() == modifyButton)
      {
        createColorChooserPanel();
        showDialog(AddPanel.this, "Choose Color");
      }
      else if (e.getSource() == okButton)
      {
        setColor(colorChooser.getColor());
        closeDialog();
      }
      else if (e.getSource() == resetButton)
      {
        colorChooser.setColor(modifyButton.getParent().getBackground());
      }
      else if (e.getSource() == cancelButton)
      {
        closeDialog();
      }
    }

    private void closeDialog()
    {
      dialog.dispose();
    }

    /**
     * Paints the button with the color; a null background makes the button take its parent's
     * background again, which is how clearFields shows no color.
     */
    private void setColor(Color c)
    {
      color = c;
      modifyButton.setBackground(c);
    }

    public Color getColor()
    {
      return color;
    }

    public void showDialog(Component parent, String title)
    {
      Frame frame = SwingUtil.getAncestorFrame(parent);
      dialog = new BaseDialog(frame, "Choose Color", true);
      dialog.setName("Choose Color");
      dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      dialog.getContentPane().add(mainPanel, BorderLayout.CENTER);
      dialog.setResizable(false);
      dialog.setSize(430, 410);
      MultiMonitorUtilities.centerComponent(dialog);
      dialog.setVisible(true);
    }

    //////////////// Base Editor methods ///////////////////////
    public void clear()
    { /* no implementation */}

    public void close()
    { /* no implementation */}

    public Object get() throws Exception
    {
      return color;
    }

    public JComponent getEditorComponent()
    {
      return this;
    }

    public void init(Object arg)
    { /* no implementation */}

    public boolean isEditable()
    {
      return super.isEnabled();
    }

    /**
     * Non-Color values, including null, are ignored, so clearing goes through the private setColor
     * from the outer class instead.
     */
    public void set(Object value)
    {
      if (value instanceof Color)
        setColor((Color) value);
    }

    /**
     * Also called by resetFields and clearFields, so the button can be clicked only while the tab
     * is enabled.
     */
    public void setEditable(boolean editable)
    {
      super.setEnabled(editable);
      modifyButton.setEnabled(editable);
    }
  }
}
