/*
 * A modal dialog base that lets the user attach a field or group field under the selected node of
 * a JTree whose nodes hold Config user objects. The constructor builds the widgets, and
 * setSelectionPath fills the combo box with candidate configs from RepeatingGroupTagFieldManager,
 * minus those already present, sorted by key. The shown subclasses implement addTag as
 * validateField, then getSelectedConfig, then addTreeNode, then resetAndDispose. Both addTreeNode
 * and the duplicate checks read the treePath field, so setSelectionPath must run before the save
 * button is used. The "Existing" and "Custom" radio buttons decide whether the Config is copied
 * from the combo box or built from the two text fields.
 */
package com.aldavio.message.repeatinggroups.ui.dialog;

import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.utils.StringUtils;
import com.jidesoft.tree.TreeUtils;
import com.aldavio.configuration.Config;
import com.aldavio.message.repeatinggroups.controller.RepeatingGroupTagFieldManager;
import com.aldavio.message.repeatinggroups.controller.RepeatingGroupUtility;
import com.aldavio.message.repeatinggroups.controller.StaticFixDataManager;
import com.aldavio.message.repeatinggroups.data.SupportedMessageType;
import com.aldavio.message.repeatinggroups.ui.RepeatingGroupEditor;
import com.aldavio.message.repeatinggroups.ui.RepeatingGroupTreeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public abstract class AbstractTagDialog extends JDialog
{
    private static final long serialVersionUID = 1L;
    
    // dialog texts
    private String descriptionText;
    /**
     * Captions for the title, the category label and the save button; the constructor assigns them
     * before initComponents reads them.
     */
    private String titleText;
    private String categoryText;
    private String buttonText;
    
    // UI elements
    protected TreePath treePath;
    
    /**
     * Both buttons join one ButtonGroup in initComponents, so only one option is selected at a
     * time; "Existing" starts selected.
     */
    protected JRadioButton existingTagRadioButton = new JRadioButton("Existing");
    protected JRadioButton customTagRadioButton = new JRadioButton("Custom");
    
    private JLabel customNameLabel = new JLabel("Name");
    private JLabel customNumberLabel = new JLabel("Number");
    
    /**
     * The two text fields are enabled only while "Custom" is selected; getNameText and getTagText
     * read them without trimming.
     */
    protected JTextField customNameField = new JTextField(10);
    protected JTextField customNumberField = new JTextField(10);
    
    private JPanel mainPanel, northPanel, centerPanel, southPanel;
    private JButton saveButton, cancelButton;
    private JLabel categoryLabel, descriptionLabel;
    /**
     * Holds Config items; it is created in initComponents and refilled by updateComboBox whenever
     * the selection path changes.
     */
    protected JComboBox comboBox;
    protected JTree tree;

    /**
     * The tree must be stored and initComponents must run before setSelectionPath, because
     * updateComboBox writes into the combo box that initComponents creates. A null path leaves the
     * combo box empty.
     */
    public AbstractTagDialog(TreePath treePath, JTree tree, String descriptionText, String titleText, String categoryText, String buttonText)
    {
        this.tree = tree;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.descriptionText = descriptionText;
        this.titleText = titleText;
        this.categoryText = categoryText;
        this.buttonText = buttonText;
        
        initComponents();

        if (treePath != null)
        {
            setSelectionPath(treePath, false);
        }
        // Packing after the combo box is filled lets the fixed-size dialog fit the widest rendered
        // entry.
        pack();
        setResizable(false);
        
        MultiMonitorUtilities.centerComponent(this);
    }
    
    /**
     * Replaces every item and keeps the order of the given array, which setSelectionPath has
     * already sorted.
     */
    protected void updateComboBox(Config[] configs)
    {
        comboBox.removeAllItems();
        for (Config config : configs)
        {
            comboBox.addItem(config);
        }
    }
    
    /**
     * Keeps two models in step: the parent Config gains the child, and the Swing model gains a
     * matching node. The parent is the last component of treePath, and the new node is appended
     * after the parent's existing children.
     */
    protected void addTreeNode(Config selectedConfig)
    {
        RepeatingGroupTreeNode treeNode = new RepeatingGroupTreeNode();
        treeNode.setUserObject(selectedConfig);
        
        Object lastPathComponent = treePath.getLastPathComponent();
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) lastPathComponent;
        Config parentConfig = (Config) parentNode.getUserObject();
        parentConfig.addChild(selectedConfig);
        
        DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
        // insertNodeInto notifies the model's listeners, so the JTree shows the new node without a
        // manual reload.
        model.insertNodeInto(treeNode, parentNode, parentNode.getChildCount());
    }
    
    /**
     * Builds a new Config, with "tag type" set to "group" when group is true and "nongroup"
     * otherwise. In existing mode the chosen item's key is kept and its value map is copied; in
     * custom mode the key is the typed name. Returns null when the combo box has no selection.
     */
    protected Config getSelectedConfig(boolean group)
    {
        String tag = getTagText();
        String name = getNameText();
        
        Config resultConfig = null;
        
        if (existingTagRadioButton.isSelected())
        {
            Config selectedConfig = (Config)comboBox.getSelectedItem();
            // nothing to add when the combo box is empty
            if (selectedConfig == null)
            {
                return null;
            }
            Map map = (Map)selectedConfig.getValue();
            resultConfig = new Config();
            resultConfig.setKey(selectedConfig.getKey());
            // Copying into a new map means that adding "tag type" below does not alter the map of
            // the Config shown in the combo box.
            Map resultMap = new HashMap();
            resultMap.putAll(map);
            resultMap.put("tag type", group ? "group" : "nongroup");
            resultConfig.setValue(resultMap);
        }
        else if (customTagRadioButton.isSelected())
        {
            resultConfig = new Config();
            resultConfig.setKey(name);
            Map map = new HashMap();
            map.put("name", name);
            map.put("tag", tag);
            // Stored as the string "false", not as a Boolean, matching the string values used for
            // the other keys.
            map.put("required", Boolean.valueOf(false).toString());
            map.put("tag type", group ? "group" : "nongroup");
            resultConfig.setValue(map);
            
            // Registration happens here, before the caller inserts the node, so each call in
            // custom mode adds the new Config to the manager's custom collection.
            RepeatingGroupTagFieldManager.getInstance().addToCustomTagCollection(resultConfig);
        }
        
        return resultConfig;
    }
    
    protected String getTagText()
    {
        return customNumberField.getText();
    }
    
    protected String getNameText()
    {
        return customNameField.getText();
    }
    
    /**
     * Only the custom option is checked; a selection from the combo box always passes, since its
     * candidates were already filtered in setSelectionPath.
     */
    protected boolean validateField() 
    {
        if (customTagRadioButton.isSelected()) 
        {
            return validateTextFieldOption();
        }
        
        return true;
    }
    
    /**
     * Checks run in a fixed order, and the first failure shows an error dialog and returns false.
     * The order is: a non-empty name, a name of letters only, a non-empty number, an integer
     * number, no clash inside the selected group, and finally no clash in the manager's
     * collections.
     */
    private boolean validateTextFieldOption() 
    {
        String name = customNameField.getText();
        String tag = customNumberField.getText();

        if (StringUtils.isNullOrEmpty(name))
        {
            MultiMonitorOptionPane.showOptionDialog(customNameField, "Name field cannot be empty", "Invalid Field", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
            return false;
        }
        
        if (!RepeatingGroupUtility.isTextOnlyLetters(name))
        {
            MultiMonitorOptionPane.showOptionDialog(customNameField, "Name field can contain letters only", "Invalid Field", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
            return false;
        }
        
        if (StringUtils.isNullOrEmpty(tag))
        {
            MultiMonitorOptionPane.showOptionDialog(customNumberField, "Number field cannot be empty", "Invalid Field", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
            return false;
        }
        
        //custom tag should be an integer
        try
        {
            // The parsed value is discarded; parsing only rejects text such as "12a", " 5" or
            // numbers beyond int range, while a signed value such as "-5" passes.
            Integer.parseInt(tag);
        }
        catch (NumberFormatException ne)
        {
            MultiMonitorOptionPane.showOptionDialog(customNumberField, "Field number has to be integer", "Invalid Field", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
            return false;
        }
        
        // Reads treePath, so this method requires setSelectionPath to have stored a non-null path.
        DefaultMutableTreeNode lastSelectedPath = (DefaultMutableTreeNode)treePath.getLastPathComponent();
        Config selectedConfig = (Config)lastSelectedPath.getUserObject();
        
        // collect the selected config and all its descendants to make sure there is
        // no duplicate name and tag value
        List<Config> repeatingGroupConfig = RepeatingGroupUtility.breadthFirstSearchList(selectedConfig.getChildren());
        // Adding the selected node itself stops a custom field from reusing the name or number of
        // the group it is being added to.
        repeatingGroupConfig.add(selectedConfig);
        
        for (Config config : repeatingGroupConfig)
        {
            Object configValue = config.getValue();
            if (configValue instanceof Map)
            {
                Map map = (Map)configValue;
                String configTag, configName;
                String message = null;
                
                // String.valueOf turns whatever object is stored under "tag" into text so it can
                // be compared with the typed number; entries without a name are skipped.
                configTag = String.valueOf(map.get("tag"));
                configName = (String)map.get("name");
                
                if (configTag ==null || configName == null)
                {
                    continue;
                }
                
                // Comparison ignores case. Example: with an entry named "Side" with tag "54",
                // typing "side" and "54" gives the combined message, while typing "Qty" and "54"
                // reports only the number.
                if (configTag.equalsIgnoreCase(tag) && configName.equalsIgnoreCase(name))
                {
                    message = "Field name " + "[" + name + "]" + " and Field number " + "[" + tag + "]" + " is already defined in this group.";
                }
                else if (configTag.equalsIgnoreCase(tag))
                {
                    message = "Field number " + "[" + tag + "]" + " is already defined in this group.";
                }
                else if (configName.equalsIgnoreCase(name))
                {
                    message = "Field name " + "[" + name + "]" + " is already defined in this group.";
                }
                
                if (message != null)
                {
                    MultiMonitorOptionPane.showOptionDialog(customNumberField, message, "Invalid Field", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                    return false;
                }
            }
        }

        // Runs after the group check, against the manager's collections across the whole program.
        // The name lookup is tried before the tag lookup, so a name clash is reported ahead of a
        // number clash.
        if (RepeatingGroupTagFieldManager.getInstance().doValuesExistInAnyOfTheCollection(tag, name))
        {
            Config config = RepeatingGroupTagFieldManager.getInstance().getConfigFromRepositoryWithName(name);
            
            String message = null;
            if (config != null)
            {
                message = "Field name " + "[" + name + "]" + " is already present in Existing fields combo box.";
            }
            else
            {
                config = RepeatingGroupTagFieldManager.getInstance().getConfigFromRepositoryWithTag(tag);
                if (config != null)
                {
                    message = "Field number " + tag + " is already present in Existing fields combo box.";
                }
            }
            
            MultiMonitorOptionPane.showOptionDialog(customNumberField, message, "Invalid Field", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
            return false;
        }
        
        return true;
    }
    
    /**
     * Expects a DefaultMutableTreeNode whose user object is a Config, and returns that Config's
     * key.
     */
    protected String getConfigKey(Object treeComponent)
    {
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)treeComponent;
        Config config = (Config)treeNode.getUserObject();
        return config.getKey();
    }
    
    /**
     * Stores the path and rebuilds the combo box; a null path only clears the stored path and
     * leaves the items as they were. With addGroup false, the selected node and every config below
     * it are excluded. With addGroup true, every config in the whole message is excluded, along
     * with the default non-repeating fields of the message's supported type. Removal matches
     * entries with Config.equals.
     */
    public void setSelectionPath(TreePath treePath, boolean addGroup)
    {
        this.treePath = treePath;
        if (treePath == null)
        {
            return;
        }

        // Path component 0 is the tree root, so this rebuilds a Config for the entire message. Its
        // descendants are used only in the addGroup branch.
        Config messageConfig = RepeatingGroupEditor.createConfigFromTree((DefaultMutableTreeNode)treePath.getPathComponent(0));
        
        List<Config> allExistingConfigs = RepeatingGroupUtility.breadthFirstSearchList(messageConfig.getChildren());

        List<Config> supportedConfigs = RepeatingGroupTagFieldManager.getInstance().getListOfPossibleFieldsForAddition();
        
        List<Config> modifiableConfigsList = new ArrayList<Config>();
        // Removing from this new list leaves the manager's own list unchanged.
        modifiableConfigsList.addAll(supportedConfigs);
        
        if (!addGroup)
        {
            DefaultMutableTreeNode selectedNodeInMessage = (DefaultMutableTreeNode) treePath.getLastPathComponent();
            if (selectedNodeInMessage != null)
            {
                // only allow fields not currently inside the selected group
                
                Config selectedGroupNode = (Config) selectedNodeInMessage.getUserObject();
                
                List<Config> allConfigsInGroup = RepeatingGroupUtility.breadthFirstSearchList(selectedGroupNode.getChildren());
                
                modifiableConfigsList.removeAll(allConfigsInGroup);
                modifiableConfigsList.remove(selectedGroupNode);
            }
        }
        else
        {
            // do not allow the same field that has already been defined in the
            // current message
            modifiableConfigsList.removeAll(allExistingConfigs);
            
            // also do not allow fields that are defined in that currently selected
            // supported message type
            String type = RepeatingGroupTagFieldManager.getMessageTypeFromConfig(messageConfig);
            SupportedMessageType supportedMessageType = StaticFixDataManager.getInstance().getType(type);
            
            List<Config> defaultStandaradFieldsForMessageType = StaticFixDataManager.getInstance().getDefaultNonRepeatingGroupConfigBaseOnSupportedMessageType(supportedMessageType);
            
            modifiableConfigsList.removeAll(defaultStandaradFieldsForMessageType);
        }
        
        // Converted to an array so that Arrays.sort can order it in place before the combo box is
        // filled.
        Config[] configs = modifiableConfigsList.toArray(new Config[0]);
        
        // sort by key, nulls and null keys last
        Arrays.sort (configs, new Comparator<Config>() {
   
            // Null Configs and Configs with null keys sort after the rest. The other keys use
            // String.compareTo, which is case-sensitive, so "Zeta" sorts before "alpha".
            public int compare(Config o1, Config o2) {
                
                if (o1 == null)
                {
                    return 1;
                }
                else if (o2 == null)
                {
                    return -1;
                }
                
                if (o1.getKey() == null)
                {
                    return 1;
                }
                else if (o2.getKey() == null)
                {
                    return -1;
                }
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        
        updateComboBox(configs);
    }
    
    /**
     * Called from the constructor. It makes the dialog modal, selects "Existing" and disables the
     * custom fields by default. The renderer shows each Config as "name (tag)", for example "Side
     * (54)".
     */
    public void initComponents() 
    {
        setModal(true);
        setTitle(titleText);

        // UI elements
        descriptionLabel = new JLabel(descriptionText);
        categoryLabel = new JLabel(categoryText);

        saveButton = new JButton(buttonText);
        cancelButton = new JButton("Cancel");
        
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(existingTagRadioButton);
        buttonGroup.add(customTagRadioButton);

        existingTagRadioButton.setSelected(true);
        
        customNameField.setEnabled(false);
        customNumberField.setEnabled(false);

        comboBox = new JComboBox();
        // Values that are not Configs, such as a null selection, keep the default rendering.
        comboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (c instanceof JLabel && value instanceof Config)
                {
                    JLabel label = (JLabel)c;
                    Config config = (Config)value;

                    String name = RepeatingGroupTagFieldManager.getNameFromConfig(config);
                    String tag = RepeatingGroupTagFieldManager.getTagFromConfig(config);
                    
                    label.setText(name + " (" + tag + ")");

                    return label;
                }
                else
                {
                    return c;
                }
            }
        });
        
        // add listeners
        saveButton.addActionListener(new ActionListener()
        {
            // The whole tree is refreshed from the root, and the saved expansion state is restored
            // so that open branches stay open after the structure-changed event. This refresh runs
            // even when addTag returned early after a failed check.
            public void actionPerformed(ActionEvent ae)
            {
                addTag();
                Enumeration<TreePath> expansionState = TreeUtils.saveExpansionStateByTreePath(tree);
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getModel().getRoot();
                ((DefaultTreeModel)tree.getModel()).nodeStructureChanged((DefaultMutableTreeNode)tree.getModel().getRoot());
                TreeUtils.loadExpansionStateByTreePath(tree, expansionState);
            }
        });

        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                cancelTag();
            }
        });
        
        existingTagRadioButton.setFont(new Font(existingTagRadioButton.getFont().getName(), Font.BOLD, existingTagRadioButton.getFont().getSize()));
        customTagRadioButton.setFont(new Font(customTagRadioButton.getFont().getName(), Font.BOLD, customTagRadioButton.getFont().getSize()));
        // Neither listener checks the event's state, so each one also runs when its button is
        // deselected; switching options always clears both text fields.
        existingTagRadioButton.addItemListener(new ItemListener() 
        {
            public void itemStateChanged(ItemEvent e)
            {
                customNameField.setEnabled(false);
                customNumberField.setEnabled(false);
                
                customNameField.setText("");
                customNumberField.setText("");
            }
        });
        
        customTagRadioButton.addItemListener(new ItemListener() 
        {
            public void itemStateChanged(ItemEvent e)
            {
                customNameField.setEnabled(true);
                customNumberField.setEnabled(true);
                
                customNameField.setText("");
                customNumberField.setText("");
            }
        });
        
        // Add components to the panel.
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());

        northPanel = new JPanel();

        northPanel.setLayout(new GridBagLayout());
        northPanel.add(descriptionLabel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        mainPanel.add(northPanel, BorderLayout.NORTH);

        centerPanel = new JPanel();
        centerPanel.setLayout(new GridBagLayout());
        centerPanel.add(categoryLabel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));

        centerPanel.add(existingTagRadioButton, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 5), 0, 0));
        // The combo box spans four columns, matching the name label, name field, number label and
        // number field in the row below.
        centerPanel.add(comboBox, new GridBagConstraints(1, 1, 4, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        centerPanel.add(customTagRadioButton, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 30, 10, 5), 0, 0));
        centerPanel.add(customNameLabel, new GridBagConstraints(1, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
        centerPanel.add(customNameField, new GridBagConstraints(2, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), 0, 0));
        centerPanel.add(customNumberLabel, new GridBagConstraints(3, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
        centerPanel.add(customNumberField, new GridBagConstraints(4, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 15), 0, 0));
        mainPanel.add(centerPanel, BorderLayout.CENTER);

        southPanel = new JPanel();
        southPanel.setLayout(new GridBagLayout());

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);
        // The large left inset pushes the button pair toward the right edge.
        southPanel.add(buttonPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 220, 5, 0), 0, 0));
        mainPanel.add(southPanel, BorderLayout.SOUTH);

        // The BOTH fill with full weight lets mainPanel take all of the content pane.
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Invoked by the save button. Each subclass decides whether the new entry is a group or a
     * plain field, and whether to close the dialog.
     */
    public abstract void addTag();

    /**
     * Invoked by the cancel button; it performs the same reset as a successful add, without
     * changing the tree.
     */
    public void cancelTag()
    {
    	resetAndDispose();
    }
    
    /**
     * Restores the "Existing" choice and empties both fields before disposing, so the instance
     * starts from its initial state if it is shown again.
     */
    protected void resetAndDispose()
    {
    	existingTagRadioButton.setSelected(true);
        customNameField.setText("");
        customNumberField.setText("");
        
        dispose();
    }
}
