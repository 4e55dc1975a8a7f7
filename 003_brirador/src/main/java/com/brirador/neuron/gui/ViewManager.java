/*
 * Keeps the user's saved views, which are named LayoutDetails, and the combo box used to pick
 * them. viewMap maps names to layouts and is loaded from and written through to the trade store
 * under the current user id. viewList backs the combo and is rebuilt from the map's sorted keys
 * plus a trailing Customize entry. Picking a name applies that layout to the main frame; picking
 * Customize opens LayoutDialog to refresh, create or replace, or delete views. createViewListCombo
 * must be called first, since updateViewListCombo uses the combo it creates.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.Log;
import com.brirador.utils.gui.ComboUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Handles the management (create, update, remove) of all the stored views in the MainPTSFrame.
 */
class ViewManager implements ActionListener
{
    private MainPTSFrame mainPTSFrame;
    private JComboBox viewListCombo;
    private Vector viewList = new Vector();
    /**
     * Entries appended after the sorted names; each call to createViewListCombo adds the Customize
     * label again, so it is meant to be called once.
     */
    private Vector viewListDefaults = new Vector();
    private HashMap viewMap = new HashMap();
    private DefaultComboBoxModel comboModel;

    /**
     * Name of the last view applied or saved; reselected after each rebuild and offered as the
     * default in the name prompt.
     */
    private String lastViewName = "";
    private static final String CUSTOMIZE_LABEL = "Customize...";

    
    public ViewManager(MainPTSFrame parentFrame) 
    {
        mainPTSFrame = parentFrame;
    }

    public JComboBox createViewListCombo()
    {
        viewListDefaults.add(CUSTOMIZE_LABEL);
        comboModel = new DefaultComboBoxModel(viewList);
        viewListCombo = ComboUtilities.createStandardCombo();
        viewListCombo.setName("Views");
        viewListCombo.setModel(comboModel);
        viewListCombo.addActionListener(this);
        updateViewListCombo();

        return viewListCombo;
    }

    /** Load the views from the trade store */
    void loadViews()
    {
        try
        {
            // Replaces the whole map with the store's contents. On failure the map is emptied, but
            // the combo is not rebuilt and keeps its previous entries.
            viewMap = mainPTSFrame.zconn.getTradeStore().loadViews(mainPTSFrame.zconn.getUserProfile().getUserId());
            updateViewListCombo();
        }
        catch (Exception e)
        {
            viewMap = new HashMap();
            Log.error(getClass().getName(), "loadViews","Error loading views",e);
        }
    }

    private void customizeView()
    {
        ArrayList views = new ArrayList(viewMap.keySet());
        String[] tmpArr = (String[]) views.toArray(new String[views.size()]);
        int ret = LayoutDialog.showDialog(lastViewName, tmpArr, LayoutDialog.Type.VIEWS);
        // LayoutDialog results are 0 to refresh the list, 1 to create or replace under the entered
        // name, and 2 to delete the selected views; any other value does nothing. Refreshing also
        // moves the selection off Customize back to lastViewName.
        switch (ret)
        {
        case 0:
            updateViewListCombo();
            break;
        case 1:
            createReplaceView(LayoutDialog.getLayoutName());
            break;
        case 2:
            String[] toDelete = LayoutDialog.getSelectedLayouts();
            deleteViews(toDelete);
            break;
        }
    }

    private void deleteViews(String[] viewNames)
    {
        removeViews(viewNames);
        updateViewListCombo();
    }

    /**
     * Change to the view specified using its view name 
     */
    private void changeToView(String vName)
    {
        try
        {
            // Names not in the map, such as a null selection, are ignored without changing the
            // frame.
            if (viewMap.containsKey(vName))
            {
                LayoutDetails viewLayout = (LayoutDetails) viewMap.get(vName);
                mainPTSFrame.hideInternalFrames(); 
                mainPTSFrame.setView(viewLayout);

                // Recorded only after setView returns, so a failed switch leaves the previous name
                // in place.
                lastViewName = vName;
            }
        }
        catch (Throwable t)
        {
            AldavioProgressMonitor.displayException("Unable to set the view", t);
        }
    }

    private void removeViews(String[] viewNames)
    {
        final String zzTypeViews = "";
        ArrayList viewsAffected = new ArrayList();
        for (int i = 0; i < viewNames.length; i++)
        {
            String curr = (String) viewNames[i];
            // Views are removed locally before the store call; if the store delete fails, they
            // stay gone from the map and list but remain in the store.
            viewMap.remove(curr);
            viewList.remove(curr);

            viewsAffected.add(curr);
        }
        try
        {
            mainPTSFrame.zconn.getTradeStore().deleteViews(mainPTSFrame.zconn.getUserProfile().getUserId(), viewsAffected);
        }
        catch (Exception e)
        {
            Log.error(getClass().getName(), "deleteViews", "Error in deleting the views",e);
            mainPTSFrame.setMessage("Error in deleting the views");
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == viewListCombo)
        {
            String selectedName = (String) viewListCombo.getSelectedItem();
            // Calling equals on the constant keeps a null selection from throwing; null then falls
            // through to changeToView, which ignores it.
            if ((CUSTOMIZE_LABEL).equals(selectedName))
            {
                customizeView();
            }
            else
            {
                changeToView(selectedName);
            }
        }
    }

    private void updateViewListCombo()
    {
        // The listener is detached while the model is swapped and reselected, so those changes do
        // not fire actionPerformed and trigger changeToView or customizeView during the rebuild.
        viewListCombo.removeActionListener(this);

        viewList.removeAllElements();
        viewList.addAll(viewMap.keySet());
        // The default String ordering puts every uppercase letter before lowercase, so "Zeta"
        // sorts ahead of "alpha".
        Collections.sort(viewList); // case sensitive sort
        // Added after sorting so Customize always stays last.
        viewList.addAll(viewListDefaults);
        comboModel = new DefaultComboBoxModel(viewList);
        viewListCombo.setModel(comboModel);
        viewListCombo.setSelectedItem(lastViewName);
        viewListCombo.updateUI();
        viewListCombo.addActionListener(this);
    }

    public String createView()
    {
        String s = lastViewName;
        String viewName = null;

        // The prompt repeats only when the overwrite question is answered No or closed; Yes or
        // Cancel ends the loop, and Cancel makes viewName null.
        while (true)
        {
            Object input = JOptionPane.showInputDialog(mainPTSFrame, "Please enter a name for this view.",
                    "Create or Replace View", JOptionPane.PLAIN_MESSAGE, null, null, s);
            if (input == null)
                break;

            // " main " becomes "MAIN". Because the Customize label contains lowercase letters, a
            // typed name can never match it.
            viewName = ((String) input).trim().toUpperCase();

            if (viewList.contains(viewName))
            {
                final int iReturn = JOptionPane.showConfirmDialog(mainPTSFrame, "View already exists. Overwrite?", "Replace Layout",
                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (2 == iReturn)
                {
                    viewName = null;
                    break;
                }
                else if (0 == iReturn)
                {
                    // Dropping the name from viewList means a later createReplaceView with it
                    // takes the save branch and reinserts the name at the top instead of updating
                    // it.
                    viewList.remove(viewName);
                    break;
                }
            }
            else
            {
                break;
            }
        }

        return viewName;
    }

    public void createReplaceView(String viewName)
    {
        // Rejects null, the literal text "null" and the empty string.
        if ((viewName == null) || viewName.equals("null") || viewName.equals(""))
            return;

        // Captures the frame's current layout, which is what gets stored under this name.
        LayoutDetails layoutDetails = mainPTSFrame.grabLayoutDetails();

        // Existence is checked against viewList, not viewMap, so a name that createView removed
        // from the list is saved as new.
        if (viewList.contains(viewName))
        {
            updateView(viewName, layoutDetails);
        }
        else
        {
            if (saveView(viewName, layoutDetails))
            {
                lastViewName = viewName;
                // Inserted at index 0, outside sorted order, until the next rebuild sorts it back
                // into place.
                viewList.insertElementAt(lastViewName, 0);
                viewListCombo.setSelectedItem(lastViewName);
                viewListCombo.updateUI();
            }
        }
    }

    private boolean saveView(String viewName, LayoutDetails viewLayout)
    {
        boolean ret = false;
        try
        {
            // The store is written first, and the map changes only if that succeeds, so the map
            // never holds a view the store rejected.
            mainPTSFrame.zconn.getTradeStore().saveView(mainPTSFrame.zconn.getUserProfile().getUserId(), viewName, viewLayout);
            viewMap.put(viewName, viewLayout);
            ret = true;
        }
        catch (Exception e)
        {
            Log.error(getClass().getName(),"saveView","Error in saving the view",e);
            mainPTSFrame.setMessage("Error in saving the view");
        }
        return ret;
    }

    private void updateView(String viewName, LayoutDetails viewLayout)
    {
        try
        {
            mainPTSFrame.zconn.getTradeStore().updateView(mainPTSFrame.zconn.getUserProfile().getUserId(), viewName, viewLayout);
            // Replaces the map entry only after the store accepts the update; on failure the old
            // layout stays mapped.
            viewMap.put(viewName, viewLayout);
        }
        catch (Exception e)
        {
            Log.error(getClass().getName(),"updateView","Error in updating the view",e);
            mainPTSFrame.setMessage("Error in updating the view");
        }
    }

}
