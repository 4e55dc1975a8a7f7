/*
 * Models one node of a preferences tree. Each node holds a separator-joined path ID, an editor
 * that supplies its GUI, a parent link and an ordered list of children. Adding a child appends it
 * and points the child's parent link here, and removal drops it from the list.
 */
package com.brirador.neuron.gui.preferences;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public class PreferenceNode{

  String id; //holds path to the current node
  IPreferencesEditor editor;
  PreferenceNode parent;
  List childNodes;
  PreferenceType preferenceType;
  
  public Component getEditorGUI(){
    return editor.getEditorGUI();
  }

  public PreferenceNode(String id, IPreferencesEditor editor,
      PreferenceNode parentNode){
    this.id = id;
    this.parent = parentNode;
    this.editor = editor;
    childNodes = new ArrayList();
    
  }
  
  

  public PreferenceNode(String id){
    // A node built from only an ID gets a placeholder editor whose GUI is an empty panel and whose
    // input always validates.
    this(id, new AbstractPreferencesEditor(),null);
  }

  public PreferenceNode(String id, IPreferencesEditor editor){
    this(id, editor, null);
  }

  public String getID(){
    return id;
  }
  
  public void setID(String id){
    this.id = id;
  }

  public IPreferencesEditor getPreferencesEditor(){
    return editor;
  }

  public void setPreferencesEditor(IPreferencesEditor editor){
    // A null editor is ignored, so the current editor stays in place.
    if (editor != null) this.editor = editor;
  }

  public PreferenceNode getParentNode(){
    return parent;
  }

  public void setParentNode(PreferenceNode parent){
    this.parent = parent;
    
  }

  public void addChildren(PreferenceNode[] nodes){
    if(nodes != null){
      int j = nodes.length;
      for(int i = 0; i < j; ++i)
        addChild(nodes[i]);
    }
  }

  public void addChild(PreferenceNode node){
    if(node != null){
      childNodes.add(node);
      node.setParentNode(this);
    }
  }

  public void removeChildren(PreferenceNode[] nodes){
    if(nodes != null){
      int j = nodes.length;
      for(int i = 0; i < j; ++i){
        // A null entry in the array throws NullPointerException here, because the parent is
        // cleared before removal.
        nodes[i].setParentNode(null);
        removeChild(nodes[i]);
      }
    }
  }
  
  public void removeChild(PreferenceNode node){
    if(node != null)
    childNodes.remove(node);
  }
  
  public List getChildNodes(){
    // The live list is returned, so changes made by callers alter this node's children directly.
    return childNodes;
  }
  
  public PreferenceType getPreferenceType(){
    return preferenceType;
  }
  
  public void setPreferenceType(PreferenceType preferenceType){
    this.preferenceType = preferenceType;
  }
  
  /**
   * With no separator in the ID, lastIndexOf gives -1 and substring(0) returns the whole ID.
   */
  public String toString(){
    // last segment of the path
    return id.substring(id.lastIndexOf(PreferencesManager.getSeparator())+1);
    
  }
}
