package com.brirador.neuron.gui.preferences;

import com.brirador.neuron.gui.GuiComponentManager;
import com.brirador.neuron.gui.IGuiComponent;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.UserPreferencesDialog;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.neuron.gui.orderentry.OrderEntryBlotter;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.gui.ComponentSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

public class PreferencesManager{

  
  private Map nodesMap;
  private Map preferenceTypetoNodesMap;
  private PreferenceNode root, currentNode, defaultDisplayNode;
  private PreferencesManagerGUI preferencesGUI = null;

  public void setCurrentNode(PreferenceNode node){
    currentNode = node;
  }
  
  private static final String separator = "\u0001";
  private static PreferencesManager singleton = null;
  private static String countSeparator = "_";

  public static String getSeparator(){
    return separator;
  }

  public static PreferencesManager getInstance(){
    if(singleton == null)
      singleton = new PreferencesManager();
    return singleton;
  }

  private PreferencesManager(){
    nodesMap = Collections.synchronizedMap(new HashMap());
    preferenceTypetoNodesMap = Collections.synchronizedMap(new HashMap());
    root = new PreferenceNode("root", new AbstractPreferencesEditor(), null);
    currentNode = root;
    
    // Wrap the old preferences dialog into a node and add it

    UserPreferencesDialog oldPreferences = new UserPreferencesDialog();
    try {
      this.addNode(oldPreferences.getPreferenceNode());
      defaultDisplayNode = oldPreferences.getPreferenceNode();
    } catch (Exception excep) {
      Log.notice(this.getClass().getName(), "<init>", 
          "Cannot add old preferences node: " + excep.getMessage(), excep);
    }
    // add a listener for gui components that automatically adds preferences for those that need it
    // this allows us to add preferences for order entry blotters
    MainPTSFrame.getInstance().getGuiComponentManager().addGuiComponentListener(listener);
  }

  public void addNodes(PreferenceNode[] nodes) throws Exception {
    if(nodes == null)
      throw new NullPointerException("PreferenceNode cannot be null");
    int j = nodes.length;
    for(int i = 0; i < j; ++i)
      addNode(nodes[i]);
  }

  public void addNode(PreferenceNode node) throws Exception{
    addNode(node, true, null);
  }

  public void addNode(PreferenceNode node, boolean generateID){
    addNode(node, generateID, null);
  }
  
  public void addNode(PreferenceNode node, boolean generateID, Object uniqId){
    if(node == null)
      throw new NullPointerException("PreferenceNode cannot be null");

    PreferenceNode parentNode = node.getParentNode();
    if(parentNode == null){
      parentNode = root;
      parentNode.addChild(node);
    }
    else
      parentNode.addChild(node);

    // if a preference node with the same ID already exists
    // generate a unique ID
    if(generateID || nodesMap.containsKey(node.getID())){
      node.setID(generateUniqueID(node));
    }

    updateChildNodeIDs(node);
    synchronized(nodesMap){
      nodesMap.put(node.getID(), node);
    }
    
    if (uniqId != null) {
        synchronized(idToNodeMap){
            idToNodeMap.put(uniqId, node);
          }
      }

    updateRequired = true;
  }

  public void removeNode(PreferenceNode node){
    if (node == null || node == root) {
      return;
    }
 
    if(nodesMap.containsKey(node.getID())){
      Log.notice("PreferencesManager", "removeNode", 
          "Removing node: " + node.getID());
      PreferenceNode parentNode = node.getParentNode();
      parentNode.removeChild(node);
      synchronized(nodesMap){
        nodesMap.remove(node.getID());
      }
       updateRequired = true;
    }
    //remove it from id to node map
    Object uniqId = this.getID(node);
    if (uniqId != null){
        synchronized(idToNodeMap){
            idToNodeMap.remove(uniqId);
        }
      }
  }
  
  //checks presence of uniqueId
  private String generateUniqueID(PreferenceNode node){
    String id = node.getParentNode().getID() + separator + node.getID();
    if(nodesMap.containsKey(id)){
      int count = 1;
      while(nodesMap.containsKey(id + count))
        count++;
      id += count;
    }
    return id;
  }

  private void updateChildNodeIDs(PreferenceNode parentNode){
    synchronized(parentNode){
      for(Iterator iter = parentNode.getChildNodes().iterator(); iter
          .hasNext();){
        PreferenceNode childNode = (PreferenceNode) iter.next();
        String childNodeId = childNode.getID();
        int index = childNodeId.lastIndexOf(getSeparator());
        index += 1;
        
        if (index == -1){
            Log.error(this.getClass().getName(), "updateChildNodeIDs", "Index returned -1 for child node with ID: " + childNodeId);
            continue;
        }
        childNodeId = childNodeId.substring(index);
        childNode.setID(childNode.getParentNode().getID() + separator
            + childNodeId);
        updateChildNodeIDs(childNode);
      }
    }
  }

  private PreferenceNode getParentNode(PreferenceType nodeType){
    synchronized(preferenceTypetoNodesMap){
      return (PreferenceNode) preferenceTypetoNodesMap.get(nodeType);
    }
  }

  public PreferenceNode[] getNodes(){
    List nodes = new ArrayList();
    synchronized(nodesMap){
      for(Iterator iter = nodesMap.values().iterator(); iter.hasNext();){
        nodes.add((PreferenceNode) iter.next());
      }
    }
    return (PreferenceNode[]) nodes.toArray(new PreferenceNode[0]);
  }

  public PreferenceNode getRoot(){
    return root;
  }

  private volatile boolean updateRequired = false;
  public synchronized void displayPreferences(String id){
    Log.notice("PreferencesManager", "", "Displaying node with id: " + id);

    if (preferencesGUI == null) {
      preferencesGUI = new PreferencesManagerGUI(this, id);
    }
    else {
      if (updateRequired) {
        preferencesGUI.refreshPreferencesData();
        updateRequired = false;
      }
    }

    preferencesGUI.showNode(id);
  }

  // just use the default provided generic preferences instead of tabs
  public synchronized void displayPreferences() {
    String id = null;
    if (defaultDisplayNode != null) {
      id = defaultDisplayNode.getID();
    }
    this.displayPreferences(id);
  }

  private PreferenceNode getNode(String id){
    synchronized(nodesMap){
      return (PreferenceNode) nodesMap.get(id);
    }
  }

  public void restoreDefaults(){
    if(currentNode != null){
      SwingUtilities.invokeLater(new Runnable(){
        public void run(){
          currentNode.getPreferencesEditor().restoreDefaults();

        }
      });
      
    }

  }

  /** @return true if the edit box(es)
   *          do not contain bad input
   **/
  public boolean applyPreferences(){
    boolean isValid = true;
    if(currentNode != null){

      IPreferencesEditor editor = currentNode.getPreferencesEditor();
      isValid = editor.isValidInput();
      if(isValid)
        editor.applyPreferences();
      else {
        // Handle errors
        if (editor instanceof AbstractPreferencesEditor) {
          ArrayList errors = ((AbstractPreferencesEditor) editor).getErrorList();

          // Display a nice dialog box of errors
          ErrorMessages.showErrorTreeByKey(errors, "prefs_mgr.validation_failed");
        }
      }
    }
    return isValid;
  }
  
  private void cleanUp(){
    if(currentNode != null){
      SwingUtilities.invokeLater(new Runnable(){
        public void run(){
          currentNode.getPreferencesEditor().cleanUp();

        }
      });
      
    }
  }

  // Button Actions
  public void ok(){
    boolean dismiss = applyPreferences();
    preferencesGUI.ok(dismiss);
  }
  
  public void cancel(){
    cleanUp();
    preferencesGUI.cancel();
  }

  private final static String RESOURCE_KEY = "prefs_mgr";
  private final ComponentSettings settings = ComponentSettings.getInstance(RESOURCE_KEY);
  
  private Map idToNodeMap = new HashMap();
  
  //this function is used by order entry blotters to create nodes when they are created dynamically.
  public void createPreferenceNode(BasicBlotter blotter, String name, Object uniqId){
      PreferenceNode node = null;
      
      if (blotter instanceof OrderEntryBlotter){
          OrderEntryBlotter orderEntryBlotter = (OrderEntryBlotter)blotter;
          node = orderEntryBlotter.initPreferenceNode(name, false);
      }
      
      if (node != null){
          idToNodeMap.put(uniqId, node);
        }      
      //else it is not supported.
  }
  
 
  
  //listen for gui component changes and help accordingly
  private class BlotterListener extends GuiComponentManager.GuiComponentAdapter{
             
      public void guiComponentRenamed(GuiComponentManager.GuiComponentRenameEvent guiComponentEvent){
          String name = guiComponentEvent.getName();
          Object id = guiComponentEvent.getID();
          boolean isNameEmpty = StringUtils.isNullOrEmpty(name);
          
          if (id != null && !isNameEmpty)
              PreferencesManager.this.renameNode(id, name);
          
      }

    public void guiComponentCreated(GuiComponentManager.GuiComponentCreationEvent guiComponentEvent) {
        String name = guiComponentEvent.getName();
        Object uniqueId = guiComponentEvent.getID();
        
        IGuiComponent cc = MainPTSFrame.getInstance().getGuiComponentManager().getGuiComponent(uniqueId);
        if (cc != null && cc instanceof BlotterComponent){
            BlotterComponent bc = (BlotterComponent)cc;
            PreferencesManager.this.createPreferenceNode(bc.getBlotter(), name, uniqueId);
        }
    }
     
  }
  
  private void renameNode(Object id, String name){
      PreferenceNode node =(PreferenceNode)idToNodeMap.get(id);
      
      if (node != null){
          String oldId = node.getID();
          nodesMap.remove(oldId);
          node.setID(name);
          node.setID(generateUniqueID(node));
          updateChildNodeIDs(node);
          //add it to map
          synchronized(nodesMap){
              nodesMap.put(node.getID(), node);      
          }        
      }
      updateRequired = true;
  }
  
  private BlotterListener listener = new BlotterListener();
  
  public Object getID(PreferenceNode node){
    Object ret = null;
    
    if (node != null){
        Set entrySet = idToNodeMap.entrySet();
        Iterator it = entrySet.iterator();
        while (it.hasNext()){
            Map.Entry next = (Map.Entry)it.next();
            if (next.getValue() == node){
                ret = next.getKey();
                break;
              }
          }
      }
    return ret;
  }
}
