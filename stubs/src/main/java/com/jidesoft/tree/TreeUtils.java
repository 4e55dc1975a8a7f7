/*
 * Stand-in for TreeUtils of the commercial JIDE grids package com.jidesoft.tree (not in jide-oss): saves
 * and restores which paths of a JTree are expanded.
 */
package com.jidesoft.tree;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeUtils {

    /**
     * The paths now expanded in the tree, parents before children. The list is a copy, so it stays
     * valid when the tree changes afterwards.
     */
    public static Enumeration<TreePath> saveExpansionStateByTreePath(JTree tree) {
        Vector<TreePath> paths = new Vector<TreePath>();
        Object root = tree.getModel().getRoot();
        if (root != null) {
            Enumeration<TreePath> expanded = tree.getExpandedDescendants(new TreePath(root));
            if (expanded != null) {
                while (expanded.hasMoreElements()) {
                    paths.add(expanded.nextElement());
                }
            }
        }
        java.util.Collections.sort(paths, new java.util.Comparator<TreePath>() {
            public int compare(TreePath a, TreePath b) {
                return a.getPathCount() - b.getPathCount();
            }
        });
        return paths.elements();
    }

    /** Expands again each of the saved paths. */
    public static void loadExpansionStateByTreePath(JTree tree, Enumeration<TreePath> expansionState) {
        if (expansionState == null) {
            return;
        }
        while (expansionState.hasMoreElements()) {
            tree.expandPath(expansionState.nextElement());
        }
    }
}
