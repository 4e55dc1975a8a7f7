/*
 * A component holding a list model and two cell renderers, one for the label and one for the
 * popup, whose drawing and behavior come from a UI delegate looked up under the id PopupListUI.
 * The static block maps that id to PopupListUI in UIManager when the class loads, so
 * UIManager.getUI in updateUI can find it. Each setter fires a property change under its PROPERTY_
 * constant with the old and new values.
 */
package com.brirador.ui;

import com.brirador.ui.plaf.PopupListUI;

import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;

public class PopupList extends JComponent
{
  public static final String PROPERTY_MODEL = "Model";
  public static final String PROPERTY_POPUP_RENDERER = "PopupRenderer";
  public static final String PROPERTY_LABEL_RENDERER = "LabelRenderer";

  private static final String UI_CLASS_ID = "PopupListUI";

  /**
   * Class initialization runs this before any constructor, so the mapping exists before the first
   * updateUI.
   */
  static
  {
    UIManager.put(UI_CLASS_ID, PopupListUI.class.getName());
  }

  private ListModel listModel;
  private ListCellRenderer labelListCellRenderer;
  private ListCellRenderer popupListCellRenderer;

  
  /** Creates a new instance of PopupList */
  public PopupList(ListModel model)
  {
    // The model may never be null; setModel enforces the same rule.
    if(model == null)
      throw new IllegalArgumentException("Supplied ListModel may not be null.");

    listModel = model;

    setOpaque(true);

    // The UI is installed only after the model is assigned, so the model is already set at that
    // point.
    updateUI();
  }

  public String getUIClassID()
  {
    return UI_CLASS_ID;
  }

  public void setUI(PopupListUI popupListUI)
  {
    super.setUI(popupListUI);
  }

  public void updateUI()
  {
    // The cast throws ClassCastException if the UIManager entry for this id maps to a class that
    // is not a PopupListUI.
    setUI((PopupListUI)UIManager.getUI(this));
  }

  public ListModel getModel()
  {
    return listModel;
  }

  public void setModel(ListModel model)
  {
    if(model == null)
      throw new IllegalArgumentException("Supplied ListModel may not be null.");

    ListModel oldModel = listModel;
    listModel = model;
    firePropertyChange(PROPERTY_MODEL, oldModel, model);
  }

  public ListCellRenderer getPopupListCellRenderer()
  {
    return popupListCellRenderer;
  }

  public void setPopupListCellRenderer(ListCellRenderer renderer)
  {
    ListCellRenderer oldRenderer = popupListCellRenderer;
    popupListCellRenderer = renderer;
    firePropertyChange(PROPERTY_POPUP_RENDERER, oldRenderer, renderer);
  }

  public ListCellRenderer getLabelListCellRenderer()
  {
    return labelListCellRenderer;
  }

  public void setLabelListCellRenderer(ListCellRenderer renderer)
  {
    ListCellRenderer oldRenderer = labelListCellRenderer;
    labelListCellRenderer = renderer;
    firePropertyChange(PROPERTY_LABEL_RENDERER, oldRenderer, renderer);
  }
}
