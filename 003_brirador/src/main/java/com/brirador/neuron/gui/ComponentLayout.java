/*
 * Holds the saved state of one desktop frame as a serializable bean: its bounds, window flags,
 * stacking, docking, split-pane divider, shown GUI component and filter, all keyed by a layout
 * name. Each field is read and written only through a plain getter and setter pair, with no checks
 * or side effects. A new instance describes a closed, hidden frame in the default layout until
 * callers fill it in. Because default Java serialization is used, any object reachable from these
 * fields must itself be serializable for the whole record to be written.
 */
package com.brirador.neuron.gui;

import java.io.Serializable;

public class ComponentLayout
  implements Serializable
{
  /**
   * Type codes kept as shorts; a new record starts with 2 and 1, and the setters accept any short
   * without checking it.
   */
  private short componentType = 2;
  private short objectType = 1;

  private String componentName = "";

  /**
   * Frame bounds in pixels; all four start at 0.
   */
  private int X;
  private int Y;
  private int width;
  private int height = 0;

  /**
   * Window flags; the defaults give a closed frame (isClosed true) that is not visible (isVisible
   * false).
   */
  private boolean isSelected;
  private boolean isIcon;
  private boolean isMaximized;
  private boolean isVisible = false;
  private boolean isClosed = true;

  /**
   * Public so readers can compare against it; it is also the initial layoutName, so a record that
   * was never given a name reports this value.
   */
  public static final String DEFAULT_LAYOUT_NAME = "DEFAULT LAYOUT";
  private String layoutName = DEFAULT_LAYOUT_NAME;
  /**
   * Starts null, unlike groupingName, which starts as the literal "[None]" rather than null or
   * empty.
   */
  private String filterName;
  private String groupingName = "[None]";

  /**
   * Stacking of an internal frame: its desktop layer and its position within that layer (0 is the
   * front; -1 when not recorded).
   */
  private int layer;
  private int layerPosition = -1;
  private boolean isTitleBarHidden;
  /**
   * NaN when the frame holds no split pane blotter.
   */
  private double relativeDividerLocationForSplitPane = Double.NaN;
  /**
   * The toString form of the frame's docking state; null when the frame is docked.
   */
  private String dockingState;
  /**
   * Type, instance name and state of the GUI component shown in the frame, if any.
   */
  private String guiComponentType;
  private String guiComponentInstanceName;
  /**
   * Typed as Serializable so that writing this record also writes the component state; a state
   * object that holds non-serializable parts makes the whole write fail.
   */
  private Serializable guiComponentState;
  /**
   * Null until setFilterInfo is called; it is stored separately from the plain filterName field,
   * and neither setter updates the other.
   */
  private FilterInfoBean filterInfo;

  /**
   * The filter shown in the frame and whether it is a permanent filter.
   */
  public static class FilterInfoBean
    implements Serializable
  {
    /**
     * The nested class is static, so an instance carries no reference to an enclosing record and
     * can be serialized on its own.
     */
    private String filterName;
    private boolean isPermanentFilter;

    public void setFilterName( String filterName ) { this.filterName = filterName; }
    public void setIsPermanentFilter( boolean isPermanentFilter ) { this.isPermanentFilter = isPermanentFilter; }
  }

  public String getComponentName( ) { return componentName; }
  public String getLayoutName() { return layoutName; }
  /**
   * May return null, because filterName has no initial value.
   */
  public String getFilterName( ) { return filterName; }
  public String getGroupingName( ) { return groupingName; }

  public boolean getSelected( ) { return isSelected; }
  public boolean getIcon( ) { return isIcon; }
  public boolean getMaximized( ) { return isMaximized; }
  public boolean getVisible( ) { return isVisible; }
  public boolean getClosed( ) { return isClosed; }

  public int getX( ) { return X; }
  public int getY( ) { return Y; }
  public int getWidth( ) { return width; }
  public int getHeight( ) { return height; }

  public short getObjectType( ) { return objectType; }
  public short getComponentType( ) { return componentType; }

  public int getLayer( ) { return layer; }
  public int getLayerPosition( ) { return layerPosition; }
  public boolean isTitleBarHidden( ) { return isTitleBarHidden; }
  /**
   * Returns NaN for frames without a split pane; test it with Double.isNaN, since NaN compares
   * unequal even to itself.
   */
  public double getRelativeDividerLocationForSplitPane( ) { return relativeDividerLocationForSplitPane; }
  public String getDockingState( ) { return dockingState; }
  public String getGuiComponentType( ) { return guiComponentType; }
  public String getGuiComponentInstanceName( ) { return guiComponentInstanceName; }
  /**
   * Returns the stored reference itself, so a caller that changes the returned object changes this
   * record too.
   */
  public Serializable getGuiComponentState( ) { return guiComponentState; }
  public FilterInfoBean getFilterInfo( ) { return filterInfo; }

  public void setComponentName( String componentName ) { this.componentName = componentName; }
  public void setLayoutName( String layoutName ) { this.layoutName = layoutName; }
  public void setFilterName( String filterName ) { this.filterName = filterName; }
  public void setGroupingName( String groupingName ) { this.groupingName = groupingName; }

  public void setSelected( boolean isSelected ) { this.isSelected = isSelected; }
  public void setIcon( boolean isIcon ) { this.isIcon = isIcon; }
  public void setMaximized( boolean isMaximized ) { this.isMaximized = isMaximized; }
  public void setVisible( boolean isVisible ) { this.isVisible = isVisible; }
  public void setClosed( boolean isClosed ) { this.isClosed = isClosed; }

  public void setX( int X ) { this.X = X; }
  public void setY( int Y ) { this.Y = Y; }
  public void setWidth( int width ) { this.width = width; }
  public void setHeight( int height ) { this.height = height; }

  public void setObjectType( short objectType ) { this.objectType = objectType; }
  public void setComponentType( short componentType ) { this.componentType = componentType; }

  public void setLayer( int layer ) { this.layer = layer; }
  /**
   * -1 is accepted here and restores the "not recorded" value.
   */
  public void setLayerPosition( int layerPosition ) { this.layerPosition = layerPosition; }
  public void setTitleBarHidden( boolean isTitleBarHidden ) { this.isTitleBarHidden = isTitleBarHidden; }
  public void setRelativeDividerLocationForSplitPane( double relativeDividerLocationForSplitPane ) { this.relativeDividerLocationForSplitPane = relativeDividerLocationForSplitPane; }
  public void setDockingState( String dockingState ) { this.dockingState = dockingState; }
  public void setGuiComponentType( String guiComponentType ) { this.guiComponentType = guiComponentType; }
  public void setGuiComponentInstanceName( String guiComponentInstanceName ) { this.guiComponentInstanceName = guiComponentInstanceName; }
  /**
   * The reference is kept as given, not copied.
   */
  public void setGuiComponentState( Serializable guiComponentState ) { this.guiComponentState = guiComponentState; }
  public void setFilterInfo( FilterInfoBean filterInfo ) { this.filterInfo = filterInfo; }

}
