/*
 * Lets the user rename a custom repeating-group tag field shown in a JTree, through static helpers
 * around Swing dialogs. renameTag refuses configs in the standard collection and prompts with the
 * current name filled in. It rejects names that are not letters only, or that already exist in any
 * collection, and reports each case in an error dialog. On success it rewrites the name in every
 * tag-field node of the tree that carries the old name, then replaces the manager's custom entry
 * for the old tag and name with the edited config. Each tree node's user object is cast to Config,
 * and each Config's value to a Map holding "name" and "tag".
 */
package com.aldavio.message.repeatinggroups.ui.dialog;

import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.aldavio.configuration.Config;
import com.aldavio.message.repeatinggroups.controller.RepeatingGroupTagFieldManager;
import com.aldavio.message.repeatinggroups.controller.RepeatingGroupUtility;
import com.aldavio.message.repeatinggroups.ui.RepeatingGroupEditor;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Has only static methods and constant fields, so no state carries over between calls.
 */
public class RenameTagDialog
{
	private static final long serialVersionUID = 1L;
	
	private static final String ASK_YOU_MESSAGE = "What name would you like?";


    /**
     * Returns false only when the node's Config belongs to the standard collection, so any other
     * config may be renamed. A user object that is not a Config makes the cast throw
     * ClassCastException.
     */
    public static boolean isRenameAllowed(DefaultMutableTreeNode treeNode)
    {
		Object userObject = treeNode.getUserObject();
		Config userConfig = (Config)userObject;
		if (RepeatingGroupTagFieldManager.getInstance().isConfigPartOfTheStandardCollection(userConfig))
		{
			return false;
		}
		else
		{
			return true;
		}
    }
    
	public static void renameTag(Component parentComponent, JTree tree, TreePath treePath, String title)
	{
        // The node acted on is the last one of the given path, which need not be the tree's
        // current selection.
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
        if (!RenameTagDialog.isRenameAllowed(treeNode))
        {
            MultiMonitorOptionPane.showOptionDialog(parentComponent, "Standard field is not allowed to be renamed." ,
            		"Invalid" , JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
        	
        }
        else
        {
        	String renameName = null;
    		Object userObject = treeNode.getUserObject();
    		Config userConfig = (Config)userObject;
    		Map map = (Map)userConfig.getValue();
    		// Name and tag are read before the dialog so the old values survive the in-place
    		// rename below; the later removal of the custom entry is keyed by them.
    		String name = (String)map.get("name");
    		String tag = (String)map.get("tag");
    		renameName = RenameTagDialog.askUserToRename(parentComponent, ASK_YOU_MESSAGE, title, name);
    		// A null result means the dialog was cancelled or closed, and nothing is changed.
    		if (renameName == null)
    		{
    			return;
    		}
    		else
    		{
    			// Must allow alphabets only. if not, error msg
    			if (!RepeatingGroupUtility.isTextOnlyLetters(renameName))
    			{
    	            MultiMonitorOptionPane.showOptionDialog(parentComponent, "Name field can contain letters only" ,
    	            		"Invalid Field" ,  JOptionPane.DEFAULT_OPTION , JOptionPane.ERROR_MESSAGE, null, null, null);
     				return; 			
    			}
    			else if (RepeatingGroupTagFieldManager.getInstance().doesNameExistInAnyOfTheCollection(renameName))
    			{
    				// The error names the name and tag of the config that already holds the
    				// requested name, looked up in the repository.
    				Config config = RepeatingGroupTagFieldManager.getInstance().getConfigFromRepositoryWithName(renameName);
    				String cname = RepeatingGroupTagFieldManager.getNameFromConfig(config);
    				String ctag = RepeatingGroupTagFieldManager.getTagFromConfig(config);
    	            MultiMonitorOptionPane.showOptionDialog(parentComponent, cname + "/" + ctag + " is already in use." ,
    	            		"Invalid Field" , JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
    				return;
    			}
    			else
    			{
        			// Renames the tree nodes first, then drops any custom entry stored under the
        			// old tag and name before re-adding userConfig, whose map may by then carry
        			// the new name if this node was among those renamed.
        			RenameTagDialog.updateTreeNodeWithNewName(tree, name, renameName);
        			RepeatingGroupTagFieldManager.getInstance().removeCustomConfigIfAny(tag, name);
        			RepeatingGroupTagFieldManager.getInstance().addToCustomTagCollection(userConfig);
    			}
    		}    		
    	 }
	}	
	
	/**
	 * Walks every node under the topmost root breadth-first and renames each tag-field node whose
	 * name equals originalName, so every copy of the field shown in the tree changes together.
	 * Each node's user object is cast to Config.
	 */
	public static void updateTreeNodeWithNewName(JTree tree, String originalName, String renameName)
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
        			Map map = (Map)traversedConfig.getValue();
        			map.put("name", renameName);
        			// Updates both the map entry and the config key, and nodeStructureChanged
        			// makes the model redraw that node.
        			traversedConfig.setKey(renameName);
    				DefaultTreeModel defaultTreeModel = (DefaultTreeModel)tree.getModel();
    				defaultTreeModel.nodeStructureChanged(traversedTreeNode);
        		}
    		}
    	}
    	
		// Re-applies the selection read just before, after the model events above. A
		// RuntimeException from this is swallowed so the rename still completes.
		TreePath originalPath = tree.getSelectionPath();
		try
		{
			tree.setSelectionPath(originalPath);
		}
		catch (RuntimeException e)
		{
		}
	}	
	
	/**
	 * Shows a text input pre-filled with defaultValue and returns the entered value through
	 * toString, or null when the dialog yields no value, such as on cancel.
	 */
	public static String askUserToRename(Component parentComponent, String askYouMessage, String title, String defaultValue)
	{
		Object result = MultiMonitorOptionPane.showInputDialog(parentComponent,
				askYouMessage, title, JOptionPane.QUESTION_MESSAGE, null, null, defaultValue);
		if (result == null)
		{
			return null;
		}
		else
		{
			return result.toString();
		}
	}	

}
