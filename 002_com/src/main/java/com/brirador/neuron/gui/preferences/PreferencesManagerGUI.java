/*
 * Builds and shows a modal preferences dialog with a tree of preference nodes on the left and, on
 * the right, a title, the selected node's editor component and Restore Defaults/Apply buttons,
 * with OK/Cancel along the bottom. The constructor mirrors the PreferenceNode hierarchy under the
 * manager's root into Swing tree nodes and records each descendant by ID so showNode can select
 * one. Selecting a node swaps the editor panel, sets the title and makes that node current in the
 * PreferencesManager. Button presses and window closing are forwarded to the manager, while ok and
 * cancel dispose the dialog when called. A listener registered with the event controller refreshes
 * the button UIs whenever preferences are modified.
 */
package com.brirador.neuron.gui.preferences;

import com.brirador.neuron.gui.BaseDialog;
import com.brirador.neuron.gui.ComponentScrSettingsCache;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.PreferencesEventController;
import com.brirador.neuron.gui.PreferencesListener;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.ui.action.BasicAction;
import com.brirador.utils.Log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class PreferencesManagerGUI implements ActionListener
{
    private JPanel preferencesPanel;
    private JPanel titlePanel, centerPanel, rightPanel, editorPanel;
    private JPanel restoreApplyPanel, okCancelPanel;

    private JLabel titleLabel;

    private JButton restoreDefaultButton, okButton;
    private JButton cancelButton, applyButton;

    /**
     * Owner of the preference data; every button press and selection change is forwarded to it.
     */
    private PreferencesManager preferencesManager = null;

    private PreferencesTree tree;
    private DefaultTreeModel treeModel;
    private DefaultMutableTreeNode rootNode;
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * addPreferencesListener registers it at the end of construction.
     */
    private PreferencesListener prefsListener = createPreferencesListener();

    /**
     * Filled only by populateNodes, so the root itself is never a key, only its descendants. A
     * repeated ID keeps the tree node put last. HashMap order is not tree order, which matters for
     * the fallback in showNode.
     */
    private Map prefNodeIdToTreeNodeMap =
            Collections.synchronizedMap(new HashMap());
    /**
     * Also serves as the key under which ComponentScrSettingsCache stores and restores the
     * dialog's screen settings, because showDialog passes dialog.getTitle().
     */
    private static String title = "Preferences";

    JScrollPane treeScrollPane;

    /**
     * Order matters: nodes are populated before the model is built, so the tree starts with the
     * whole hierarchy, and components are created before layoutComponents, which reads
     * treeScrollPane, rightPanel and okCancelPanel.
     */
    PreferencesManagerGUI(PreferencesManager preferencesManager, String selectedNodeId)
    {
        super();

        this.preferencesManager = preferencesManager;
        // The manager's root PreferenceNode becomes the hidden tree root, so its children appear
        // as the top-level entries.
        rootNode = new DefaultMutableTreeNode(preferencesManager.getRoot());

        //maintaining the branch node structure of the populated preferences nodes
        //so as to create the hierarchical structure tree.
        populateNodes(rootNode);

        treeModel = new DefaultTreeModel(rootNode);
        tree = new PreferencesTree(treeModel);
        createComponents();
        layoutComponents();
        addPreferencesListener();
    }

    //updating the data
    protected void refreshPreferencesData()
    {
        // The ID map is cleared here; populateNodes re-puts every ID it finds.
        prefNodeIdToTreeNodeMap.clear();
        // The same root tree node is reused, so its old children and the ID map are emptied first;
        // otherwise populateNodes would append a second copy of every node.
        rootNode.removeAllChildren();

        // re-populate the preferenceNodes'
        populateNodes(rootNode);

        // reset the tree model with the populated nodes
        treeModel.setRoot(rootNode);
        // DefaultTreeModel.setRoot fires a structure change even though the root object is
        // unchanged, so the tree re-reads the rebuilt children.
        tree.setModel(treeModel);
    }


    private void createComponents()
    {
        // The tree must already exist, because createNodesPanel wraps it in the scroll pane.
        createLeftPanel();
        createRightPanel();
        createOkCancelPanel();
    }

    private void createLeftPanel()
    {
        createNodesPanel();
    }

    private void createRightPanel()
    {
        createTitlePanel();
        createCenterPanel();
        rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(titlePanel,  BorderLayout.NORTH);
        rightPanel.add(centerPanel, BorderLayout.CENTER);
    }


    private void createNodesPanel()
    {
        treeScrollPane = new JScrollPane(tree);
        // The 140-pixel width matches the divider location of 141 set in layoutComponents.
        treeScrollPane.setPreferredSize(new Dimension(140, 380));
    }

    private void createTitlePanel()
    {
        titleLabel = new JLabel("Northwind Preferences");
        titleLabel.setPreferredSize(new Dimension(200, 20));

        //wraps the label in a padded panel
        JPanel borderPanel = new JPanel();
        borderPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5));
        borderPanel.add(titleLabel);
        titlePanel = new JPanel(new BorderLayout());
        titlePanel.add(borderPanel, BorderLayout.WEST);
        titlePanel.setBorder(BorderFactory.createEtchedBorder());
    }

    private void createCenterPanel()
    {
        // Stays empty until setDisplayComponent inserts the selected node's editor.
        editorPanel = new JPanel(new BorderLayout());
       // restore default Button
        restoreDefaultButton = new JButton("Restore Defaults");
        // Both buttons report to this object's actionPerformed, which tells them apart by source.
        restoreDefaultButton.addActionListener(this);
        // Apply button
        applyButton = new JButton("Apply");
        applyButton.setToolTipText("Apply preferences without closing window");
        applyButton.addActionListener(this);

        Box box = new Box(BoxLayout.X_AXIS);
        box.add(restoreDefaultButton);
        box.add(Box.createHorizontalStrut(2));
        box.add(applyButton);

        restoreApplyPanel = new JPanel(new BorderLayout());
        restoreApplyPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 30));
        restoreApplyPanel.add(box, BorderLayout.EAST);

        //contains the actual editable panel and the button sets associated with it
        centerPanel = new JPanel(new BorderLayout());
        centerPanel.setBorder(BorderFactory.createEtchedBorder());

        centerPanel.setBounds(5, 35, 200, 425);

        centerPanel.add(editorPanel, BorderLayout.CENTER);
        centerPanel.add(restoreApplyPanel,  BorderLayout.SOUTH);
    }

    /**
     * Depth-first copy of the PreferenceNode tree: each child is wrapped, appended in list order,
     * recorded by ID, then expanded recursively. For example, root with children A (holding A1)
     * and B gives root→A→A1 and root→B, and the map gets A, A1 and B. A null user object ends the
     * recursion, and recursion depth equals the hierarchy depth.
     */
    private void populateNodes(DefaultMutableTreeNode parentNode)
    {
        //fetching the user Object from the root node (or the parent node in the recursive case)
        PreferenceNode prefNode = (PreferenceNode) parentNode.getUserObject();
        if (prefNode != null)
        {
            //creating the child nodes of each node, in the hierarchy.
            List childPrefNodes = prefNode.getChildNodes();
            int j = childPrefNodes.size();
            for (int i = 0; i < j; i++)
            {
                PreferenceNode childPrefNode = (PreferenceNode) childPrefNodes.get(i);
                DefaultMutableTreeNode childNode =
                        new DefaultMutableTreeNode(childPrefNode);

                parentNode.add(childNode);

                // Map.put replaces any earlier entry with the same ID, so the later node wins.
                prefNodeIdToTreeNodeMap.put(childPrefNode.getID(), childNode);

                /*recursively assign the children of these child nodes(if they are node objects)
                to themselves*/
                populateNodes(childNode);
            }
        }
    }

    /**
     * Although declared after the constructor, this initializer runs before the constructor body,
     * so the action is ready when createOkCancelPanel uses it.
     */
    private final Action ACTION_CANCEL = new BasicAction(
            "preferences.action.cancel")
    {
        @Override
		public void actionPerformed(ActionEvent ae)
        {
            handleCancel();
        }
    };

    private final Action ACTION_OK = new BasicAction(
            "preferences.action.ok")
    {
        @Override
		public void actionPerformed(ActionEvent ae)
        {
            handleOK();
        }
    };

    private void createOkCancelPanel()
    {
        Box okCancelBox = Box.createHorizontalBox();

        // let's create the 2 buttons
        okButton = new JButton(ACTION_OK);
        okButton.setPreferredSize(new Dimension(80, 30));
        okButton.setToolTipText("Apply changes and close preferences window");
        okButton.addActionListener(this);

        cancelButton = new JButton(ACTION_CANCEL);
        cancelButton.setPreferredSize(new Dimension(80, 30));
        cancelButton.setToolTipText("Close preferences window");
        cancelButton.addActionListener(this);
        okCancelBox.add(okButton);
        okCancelBox.add(cancelButton);

        //wraps the buttons in a padded panel
        JPanel borderPanel = new JPanel();
        borderPanel.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 5));
        borderPanel.add(okCancelBox);

        okCancelPanel = new JPanel(new BorderLayout());
        okCancelPanel.add(borderPanel, BorderLayout.EAST);
        okCancelPanel.setBorder(BorderFactory.createEtchedBorder());
    }

    private void layoutComponents()
    {
        preferencesPanel = new JPanel(new BorderLayout());
        //Putting the scroll pane containing the tree on the left hand side
        JSplitPane sp =
            new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScrollPane, rightPanel);

        // after putting a divider on the split pane, I have to locate the divider.
        // This is just after the scroll pane containing the tree on the left.
        sp.setDividerSize(2);
        int dividerLocation = 141;
        sp.setDividerLocation(dividerLocation);

        preferencesPanel.add(sp, BorderLayout.CENTER);
        preferencesPanel.add(okCancelPanel, BorderLayout.SOUTH);

        // showDialog later calls setSize(660, 460) when no saved settings exist, which takes
        // precedence over this preferred size for the dialog.
        preferencesPanel.setPreferredSize(new Dimension(500, 380));
    }

    /**
     * Queued on the event dispatch thread so it may be called from any thread; removeAll before
     * add means the editor panel holds only the latest component.
     */
    public void setDisplayComponent(final Component component)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
			public void run()
            {
                editorPanel.removeAll();
                editorPanel.add(component);
                editorPanel.repaint();
            }
        });
    }

    /**
     * Queued on the event dispatch thread like setDisplayComponent, so a title set here appears
     * after any pending UI work.
     */
    public void setTitle(final String title)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
			public void run()
            {
                titleLabel.removeAll();
                titleLabel.setText(title);
            }
        });
    }


    /**
     * Handles the restore default and apply buttons. Not used by the tree.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Identity comparison with the two button fields; any other source, such as the OK or
        // Cancel button, does nothing here.
        if (e.getSource() == restoreDefaultButton)
        {
            preferencesManager.restoreDefaults();
        }
        else if (e.getSource() == applyButton)
        {
            preferencesManager.applyPreferences();
        }
    }

    /**
     * Null until showDialog runs, which is why cancel and ok check it before disposing.
     */
    private JDialog dialog;
    private void show()
    {
        // Because the dialog is modal, setVisible(true) inside showDialog blocks within this
        // queued event until the dialog is disposed.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
			public void run()
            {
                showDialog();
            }
        });
    }

    private void showDialog()
    {
        // A new modal dialog owned by the main frame is built each time, and the shared
        // preferencesPanel is placed in it.
        dialog = new BaseDialog(MainPTSFrame.getInstance(), title, true);
        dialog.addWindowListener(new WindowAdapter()
        {
            // closing the window is treated as cancel
            @Override
			public void windowClosing(final WindowEvent e)
            {
                // Closing by the window frame goes through the same path as the Cancel button.
                handleCancel();
            }

            @Override
            public void windowClosed(WindowEvent e)
            {
                super.windowClosed(e);
            }
        });
        dialog.getContentPane().add(preferencesPanel);
        // Pressing Enter in the dialog activates OK.
        dialog.getRootPane().setDefaultButton(okButton);
        dialog.setResizable(false);

        // Saved screen settings are keyed by the title; when present they restore the dialog,
        // otherwise it gets 660x460 centered by MultiMonitorUtilities.
        if (ComponentScrSettingsCache.getInstance().hasCompScrSettings(dialog.getTitle()))
        {
            ComponentScrSettingsCache.getInstance().restoreComponent(dialog.getTitle(), dialog);
        }
        else
        {
            dialog.setSize(660, 460);
            MultiMonitorUtilities.centerComponent(dialog);
        }

        dialog.setVisible(true);
    }

    /**
     * Tree with angled lines, no node icons and a hidden root whose children get expand handles.
     */
    private class PreferencesTree extends JTree
    {
        private PreferencesTree(TreeModel model)
        {
            super(model);

            putClientProperty("JTree.lineStyle", "Angled");
            TreeCellRenderer tr = getCellRenderer();

            // Only DefaultTreeCellRenderer offers the icon setters; any other renderer is left as
            // the look and feel made it.
            if (tr instanceof DefaultTreeCellRenderer)
            {
                DefaultTreeCellRenderer dr = (DefaultTreeCellRenderer)tr;
                dr.setClosedIcon(null);
                dr.setDisabledIcon(null);
                dr.setLeafIcon(null);
                dr.setOpenIcon(null);
            }

            setRootVisible(false);
            setShowsRootHandles(true);

            addTreeSelectionListener(new TreeSelectionListener()
            {
                @Override
				public void valueChanged(TreeSelectionEvent e)
                {
                    PreferenceNode node = getSelectedPreferenceNode();

                    // Clearing the selection yields null, which leaves the current editor and
                    // title in place.
                    if (node != null)
                    {
                        setDisplayComponent(node.getEditorGUI());
                        setTitle(node.toString());
                        preferencesManager.setCurrentNode(node);
                        editorPanel.revalidate();
                        editorPanel.repaint();
                    }
                }
            }
            );
        }

        /**
         * Returns null when nothing is selected or when the last path element is not a
         * DefaultMutableTreeNode.
         */
        private DefaultMutableTreeNode getSelectedNode()
        {
            TreePath path = getSelectionPath();
            if (path == null)
            {
                return null;
            }
            Object obj = path.getLastPathComponent();
            if (!(obj instanceof DefaultMutableTreeNode))
            {
                return null;
            }
            return (DefaultMutableTreeNode)obj;
        }

        private PreferenceNode getSelectedPreferenceNode()
        {
            DefaultMutableTreeNode node = getSelectedNode();
            if (node == null)
            {
                return null;
            }
            // Safe cast in practice because populateNodes stores only PreferenceNode user objects
            // in the tree nodes.
            return (PreferenceNode)node.getUserObject();
        }
    }


    private void handleCancel()
    {
        preferencesManager.cancel();
    }


    private void handleOK()
    {
        preferencesManager.ok();
    }

    /**
     * Shows the node with the ID passed in. If the supplied id is
     * <code>null</code> or the node doesn't exist then the first known node
     * is shown.
     */
    protected void showNode(String id)
    {
        if (tree == null)
        {
            return; // we obviously can't show a node if the display has not
            // been set up
        }

        DefaultMutableTreeNode node = null;

        // A null or unknown ID falls through to the first value the map iterator yields, which
        // need not be the topmost tree entry.
        if ((id != null) && (prefNodeIdToTreeNodeMap.containsKey(id)))
        {
            // the node exists so show it
            node = (DefaultMutableTreeNode) prefNodeIdToTreeNodeMap.get(id);
        }

        // node doesn't exist so fall back to the first known node
        PreferenceNode prefNode = null;

        if (node == null)
        {
            Iterator iter = prefNodeIdToTreeNodeMap.values().iterator();
            if (iter.hasNext())
            {
                node = (DefaultMutableTreeNode) iter.next();
            }

            // couldn't get a node so can't show anything.
            if(node == null)
            {
                // An empty map means the root has no children, so nothing is selected and no
                // dialog is shown.
                return;
            }
        }

        // This fires the selection listener only if the path changes; the explicit calls below
        // update the editor, title and current node even when that node was already selected.
        tree.setSelectionPath(new TreePath(node.getPath()));

        prefNode = (PreferenceNode) node.getUserObject();
        if (prefNode != null)
        {
            setDisplayComponent(prefNode.getEditorGUI());
            setTitle(prefNode.toString());
            preferencesManager.setCurrentNode(prefNode);
        }

        // Each call queues showDialog, which builds a fresh dialog.
        show();
    }

   // registers the preferences listener with the event controller
   private void addPreferencesListener()
   {
       // Registered once per constructed GUI; modifications reported by the controller then reach
       // applyChangesDynamically.
       PreferencesEventController.getInstance().addPreferencesListener(prefsListener);
   }

   // Create the preferences listener to be used when values are changed
   private PreferencesListener createPreferencesListener()
   {
        return new PreferencesListener()
        {
            @Override
			public void preferencesModified()
            {
                applyChangesDynamically();
            }
        };
   }

   // Refreshes the button UIs after the preferences have been modified.
   private void applyChangesDynamically()
   {
       Log.debug(PreferencesManagerGUI.class.getName(),"applyChangesDynamically",
            "Applying the preferences");

       // update all the GUI components
       restoreDefaultButton.updateUI();
       applyButton.updateUI();
       okButton.updateUI();
       cancelButton.updateUI();
   }

    protected void cancel()
    {
        // Does nothing before the dialog has been shown; after disposal a later showNode builds a
        // new dialog.
        if(dialog != null)
        {
            dialog.dispose();
        }
    }

    protected void ok(boolean dismiss)
    {
        // With dismiss false the dialog stays open, e.g. ok(false) leaves the window as it is, and
        // nothing happens if it was never shown.
        if(dismiss && (dialog != null))
        {
            dialog.dispose();
        }
    }
}
