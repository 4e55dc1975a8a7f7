/*
 * A subclass of AbstractTagDialog for adding a plain, non-group field. It builds a "nongroup"
 * Config and appends it under the selected tree node.
 */
package com.aldavio.message.repeatinggroups.ui.dialog;

import com.aldavio.configuration.Config;

import javax.swing.JTree;

public class AddFieldTagDialog extends AbstractTagDialog
{
    private static final long serialVersionUID = 1L;
        
    // constants
    public final static String DESCRIPTION_TEXT = "<html> A field can be added by either selecting an existing field from combobox or by <br/>" +
            " entering new field name and field number in textbox. Only fields that are not <br/>" +
            " part of Existing combo box can be defined in custom name and number textbox.</html>";
    public final static String TITLE_TEXT = "Add Field";
    public final static String CATEGORY_TEXT = "Select Field";
    public final static String BUTTON_TEXT = "Add Field";

    /**
     * Passes a null path, so the combo box stays empty until setSelectionPath is called.
     */
    public AddFieldTagDialog(JTree tree)
    {
        super(null, tree, DESCRIPTION_TEXT, TITLE_TEXT, CATEGORY_TEXT, BUTTON_TEXT);
    }  
    
    /**
     * A failed check or an empty combo box returns early and leaves the dialog open; only a
     * successful add closes it.
     */
    public void addTag()
    {
    	if (!validateField()) {
    		return;
		}

        Config selectedConfig = getSelectedConfig(false);

        if (selectedConfig == null)
        {
            return;
        }
        
        addTreeNode(selectedConfig);

        resetAndDispose();
    }
}
