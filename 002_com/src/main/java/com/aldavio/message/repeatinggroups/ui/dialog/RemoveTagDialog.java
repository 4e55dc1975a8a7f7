/*
 * Static helpers for deleting a tree node after a Yes/No confirmation; despite the class name,
 * nothing here subclasses JDialog. The node is detached from both its parent Config and the Swing
 * model. Its custom tag registration is dropped once its name no longer appears anywhere in the
 * tree, and the tree is then refreshed with its expansion state kept.
 */
package com.aldavio.message.repeatinggroups.ui.dialog;

import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.jidesoft.tree.TreeUtils;
import com.aldavio.configuration.Config;
import com.aldavio.message.repeatinggroups.controller.RepeatingGroupTagFieldManager;
import com.aldavio.message.repeatinggroups.controller.RepeatingGroupUtility;
import com.aldavio.message.repeatinggroups.ui.RepeatingGroupEditor;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class RemoveTagDialog
{
    private static final long serialVersionUID = 1L;

    /**
     * The parent Config is updated before removeNodeFromParent, because the node has no parent
     * once it leaves the model. A No answer leaves everything unchanged.
     */
    public static void removeTag(JTree tree, TreePath treePath, String title)
    {
        if (isOkayToProceedOrCancel(title, tree, "Is it okay to remove?"))
        {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
            
            DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();

            Config selectedObject = (Config)treeNode.getUserObject();
            
            if (treeNode.getParent() != null)
            {
                Config parentConfig = (Config)((DefaultMutableTreeNode)treeNode.getParent()).getUserObject();
                parentConfig.removeChild(selectedObject);
            }
            
            treeModel.removeNodeFromParent(treeNode);
            
            String name = RepeatingGroupTagFieldManager.getNameFromConfig(selectedObject);
            String tag = RepeatingGroupTagFieldManager.getTagFromConfig(selectedObject);
            
            //needs to check if the value is really gone
            if (!isTheNameStillExistsInTheTree(tree, name))
            {
                RepeatingGroupTagFieldManager.getInstance().removeCustomConfigIfAny(tag, name);
            }

            Enumeration<TreePath> expansionState = TreeUtils.saveExpansionStateByTreePath(tree);
            ((DefaultTreeModel)tree.getModel()).nodeStructureChanged((DefaultMutableTreeNode)tree.getModel().getRoot());
            TreeUtils.loadExpansionStateByTreePath(tree, expansionState);
        }
    }
    
    /**
     * Walks breadth-first from RepeatingGroupEditor.getUpmostRoot and compares names only for
     * tag-field nodes. The comparison is case-sensitive, unlike the duplicate checks in
     * AbstractTagDialog.
     */
    public static boolean isTheNameStillExistsInTheTree(JTree tree, String originalName)
    {
        DefaultMutableTreeNode treeNode = RepeatingGroupEditor.getUpmostRoot(tree);

        Enumeration treeEnum = treeNode.breadthFirstEnumeration();
        while (treeEnum.hasMoreElements())
        {
            DefaultMutableTreeNode traversedTreeNode = (DefaultMutableTreeNode)treeEnum.nextElement();
            Config traversedConfig = (Config)traversedTreeNode.getUserObject();

            if (RepeatingGroupUtility.isTagFieldNode(traversedConfig))
            {
                String traversedName = RepeatingGroupTagFieldManager.getNameFromConfig(traversedConfig);
                if (originalName.equals(traversedName))
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns true only for the Yes option; any other result, including closing the dialog, counts
     * as No.
     */
    public static boolean isOkayToProceedOrCancel(String title, Component parentComponent, String message)
    {
        int result = MultiMonitorOptionPane.showOptionDialog(parentComponent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
        
        return (result == JOptionPane.YES_OPTION);
    }
}
