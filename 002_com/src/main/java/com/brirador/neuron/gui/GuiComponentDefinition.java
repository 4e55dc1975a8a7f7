package com.brirador.neuron.gui;

import java.awt.Dimension;
import java.io.Serializable;

/**
 * Represents a GUI component definition, which is the metadata for a GUI component.
 *
 */
public class GuiComponentDefinition implements Serializable
{
   /**
    * Kept fixed so stored definitions still deserialize after compatible changes to the class.
    */
   private static final long serialVersionUID = 1L;

   private String type;
   private String componentClassName;
   private String[] menuItems;
   private boolean shouldGetNameFromUser;

   private Dimension componentPreferredSize;
   private Dimension componentMinimumSize;
   private boolean persistable;
   private String iconLocation;
   private boolean shouldDeleteOnClose;
   /**
    * The no-argument constructor plus setters start from these defaults: enabled on the menu, and
    * objectType -1. The constructors without an objectType parameter also leave it at -1.
    */
   private boolean isEnabledOnMenu = true;
   private short objectType = -1;

   /**
    * Transient, so it is null after deserialization. getComponentClass then resolves it again from
    * componentClassName.
    */
   private transient Class<? extends IGuiComponent> componentClass; // not persisted on hard disk
   /**
    * Transient and never re-created, so it stays null after deserialization until
    * setCustomizableViewForComponent is called.
    */
   private transient ViewActionCustomizer viewActionCustomizerClass;

   /**
    * @deprecated For serialization purposes only. 
    */
   @Deprecated
   public GuiComponentDefinition()
   {
      
   }

   /**
    * Creates a new GUI Component definition with the given parameters. The
    * parameters will be assigned to instance variables used for the associated
    * public getter methods.
    *
    * @param type the textual description of the component definition
    * @param componentClass the actual class of the component
    * @param menuItems the components to be added to menu items
    * @param shouldGetNameFromUser true for components which require a user defined name
    * @param preferredSize the preferred size to display the component with
    * @param minimumSize the minimum size to display the component with
    * @param persistable true to allow serialization of components
    * @param shouldDeleteOnClose true for components that should be deleted from gui manager when the user closes the gui component
    */
   public GuiComponentDefinition(String type, Class<? extends IGuiComponent> componentClass,
                          String[] menuItems, boolean shouldGetNameFromUser, Dimension preferredSize,
                          Dimension minimumSize, boolean persistable, boolean shouldDeleteOnClose)
   {
      // componentClass must not be null, since its name is read here. The target constructor
      // stores only the name, so the Class is cached afterwards. objectType stays -1 and the entry
      // is enabled on the menu.
      this(type, componentClass.getName(), menuItems, shouldGetNameFromUser, preferredSize,
           minimumSize, persistable, shouldDeleteOnClose, true);

      this.componentClass = componentClass;
   }

   /**
    * Creates a new GUI Component definition with the given parameters
    *
    * @param type the textual description of the component definition
    * @param objectType the object type of the corresponding object
    * @param componentClass the actual class of the component
    * @param menuItems the components to be added to menu items
    * @param shouldGetNameFromUser true for components which require a user defined name
    * @param preferredSize the preferred size to display the component with
    * @param minimumSize the minimum size to display the component with
    * @param persistable true to allow serialization of components
    */
   public GuiComponentDefinition(String type, short objectType, Class<? extends IGuiComponent> componentClass,
                          String[] menuItems, boolean shouldGetNameFromUser, Dimension preferredSize,
                          Dimension minimumSize, boolean persistable)
   {
      // Delegates with shouldDeleteOnClose false, isEnabledOnMenu true and no icon. objectType and
      // componentClass are set afterwards because the target takes only the class name.
      this(type, componentClass.getName(), menuItems, shouldGetNameFromUser, preferredSize,
           minimumSize, persistable, false, true);

      this.objectType = objectType;
      this.componentClass = componentClass;
   }

   /**
    * Creates a new GUI Component definition with the given parameters.
    *
    * @param type the textual description of the component definition
    * @param objectType the object type of the corresponding object
    * @param componentClass the actual class of the component
    * @param menuItems the components to be added to menu items
    * @param shouldGetNameFromUser true for components which require a user defined name
    * @param preferredSize the preferred size to display the component with
    * @param minimumSize the minimum size to display the component with
    * @param persistable true to allow serialization of components
    * @param iconLocation the icon location for the component
    */
   public GuiComponentDefinition(String type, short objectType, Class<? extends IGuiComponent> componentClass,
                          String[] menuItems, boolean shouldGetNameFromUser, Dimension preferredSize,
                          Dimension minimumSize, boolean persistable, String iconLocation)
   {
      // Same as above, but with an icon location.
      this(type, componentClass.getName(), menuItems, shouldGetNameFromUser, preferredSize,
           minimumSize, persistable, iconLocation, false, true);

      this.objectType = objectType;
      this.componentClass = componentClass;
   }

   /**
    * Creates a new GUI Component definition with the given parameters. The
    * parameters will be assigned to instance variables used for the associated
    * public getter methods.
    *
    * @param type the textual description of the component definition
    * @param objectType the object type of the corresponding object
    * @param componentClass the actual class of the component
    * @param menuItems the components to be added to menu items
    * @param shouldGetNameFromUser true for components which require a user defined name
    * @param preferredSize the preferred size to display the component with
    * @param minimumSize the minimum size to display the component with
    * @param persistable true to allow serialization of components
    * @param shouldDeleteOnClose true for components that should be deleted from gui manager when the user closes the gui component
    * @param isEnabledOnMenu true for components that should be enabled on the menu
    */
   public GuiComponentDefinition(String type, short objectType, Class<? extends IGuiComponent> componentClass,
                          String[] menuItems, boolean shouldGetNameFromUser, Dimension preferredSize,
                          Dimension minimumSize, boolean persistable, String iconLocation, 
                          boolean shouldDeleteOnClose, boolean isEnabledOnMenu)
   {
      // Supplies a new GuiComponentManager.DefaultViewMenuAction when no customizer is given.
      this(type, objectType, componentClass, menuItems, shouldGetNameFromUser, preferredSize,
              minimumSize, persistable, iconLocation, shouldDeleteOnClose, isEnabledOnMenu,
              new GuiComponentManager.DefaultViewMenuAction());
   }

   /**
    * Creates a new GUI Component definition with the given parameters. The
    * parameters will be assigned to instance variables used for the associated
    * public getter methods.
    *
    * @param type the textual description of the component definition
    * @param objectType the object type of the corresponding object
    * @param componentClass the actual class of the component
    * @param menuItems the components to be added to menu items
    * @param shouldGetNameFromUser true for components which require a user defined name
    * @param preferredSize the preferred size to display the component with
    * @param minimumSize the minimum size to display the component with
    * @param persistable true to allow serialization of components
    * @param shouldDeleteOnClose true for components that should be deleted from gui manager when the user closes the gui component
    * @param isEnabledOnMenu true for components that should be enabled on the menu
    * @param viewActionCustomizerClass - the class customizing the view of a specific GUI component
    */
   public GuiComponentDefinition(String type, short objectType, Class<? extends IGuiComponent> componentClass,
           String[] menuItems, boolean shouldGetNameFromUser, Dimension preferredSize,
           Dimension minimumSize, boolean persistable, String iconLocation,
           boolean shouldDeleteOnClose, boolean isEnabledOnMenu,
           ViewActionCustomizer viewActionCustomizerClass)
   {
      // The target constructor stores only the class name, so objectType and the Class object are
      // assigned after it returns.
      this(type, componentClass.getName(), menuItems, shouldGetNameFromUser, preferredSize,
              minimumSize, persistable, iconLocation, shouldDeleteOnClose, isEnabledOnMenu,
              viewActionCustomizerClass);

      this.objectType = objectType;
      this.componentClass = componentClass;
   }

   /**
    * Creates a new GUI Component definition with the given parameters. The
    * parameters will be assigned to instance variables used for the associated
    * public getter methods.
    *
    * @param type the textual description of the component definition
    * @param componentClassName the actual class name of the component (fully qualified)
    * @param menuItems the components to be added to menu items
    * @param shouldGetNameFromUser true for components which require a user defined name
    * @param preferredSize the preferred size to display the component with
    * @param minimumSize the minimum size to display the component with
    * @param persistable true to allow serialization of components
    * @param shouldDeleteOnClose true for components that should be deleted from gui manager when the user closes the gui component
    */
   public GuiComponentDefinition(String type, String componentClassName,
                          String[] menuItems, boolean shouldGetNameFromUser, Dimension preferredSize,
                          Dimension minimumSize, boolean persistable, boolean shouldDeleteOnClose, boolean isEnabledOnMenu)
   {
      // No icon. Continues through the constructor that adds the default view menu action.
      this(type, componentClassName, menuItems, shouldGetNameFromUser, preferredSize, minimumSize, persistable, null, shouldDeleteOnClose, isEnabledOnMenu);
   }

   /**
    * Creates a new GUI Component definition with the given parameters. The
    * parameters will be assigned to instance variables used for the associated
    * public getter methods.
    *
    * @param type the textual description of the component definition
    * @param componentClassName the actual class name of the component (fully qualified)
    * @param menuItems the components to be added to menu items
    * @param shouldGetNameFromUser true for components which require a user defined name
    * @param preferredSize the preferred size to display the component with
    * @param minimumSize the minimum size to display the component with
    * @param persistable true to allow serialization of components
    * @param iconLocation the icon location of the component
    * @param shouldDeleteOnClose true for components that should be deleted from gui manager when the user closes the gui component
    */
   public GuiComponentDefinition(String type, String componentClassName,
                          String[] menuItems, boolean shouldGetNameFromUser, Dimension preferredSize,
                          Dimension minimumSize, boolean persistable, String iconLocation, boolean shouldDeleteOnClose,
                          boolean isEnabledOnMenu)
   {
      // Adds a new GuiComponentManager.DefaultViewMenuAction as the customizer.
      this(type, componentClassName, menuItems, shouldGetNameFromUser, preferredSize, minimumSize, persistable, iconLocation, shouldDeleteOnClose, isEnabledOnMenu, new GuiComponentManager.DefaultViewMenuAction());
   }

     /**
    * Creates a new GUI Component definition with the given parameters. The
    * parameters will be assigned to instance variables used for the associated
    * public getter methods.
    *
    * @param type the textual description of the component definition
    * @param componentClassName the actual class name of the component (fully qualified)
    * @param menuItems the components to be added to menu items
    * @param shouldGetNameFromUser true for components which require a user defined name
    * @param preferredSize the preferred size to display the component with
    * @param minimumSize the minimum size to display the component with
    * @param persistable true to allow serialization of components
    * @param iconLocation the icon location of the component
    * @param shouldDeleteOnClose true for components that should be deleted from gui manager when the user closes the gui component
    * @param isEnabledOnMenu true for components that should be enabled on the menu
    * @param viewActionCustomizerClass - the class customizing the view of a specific GUI component
    */
   public GuiComponentDefinition(String type, String componentClassName,
                          String[] menuItems, boolean shouldGetNameFromUser, Dimension preferredSize,
                          Dimension minimumSize, boolean persistable, String iconLocation, boolean shouldDeleteOnClose,
                          boolean isEnabledOnMenu, final ViewActionCustomizer viewActionCustomizerClass)
   {
      // Every constructor ends here. References are stored as given, including the menuItems array
      // and the Dimension objects, so later changes the caller makes to them show through.
      // objectType and componentClass are left to the callers.
      this.type = type;
      this.componentClassName = componentClassName;
      this.menuItems = menuItems;
      this.shouldGetNameFromUser = shouldGetNameFromUser;
      this.componentPreferredSize = preferredSize;
      this.componentMinimumSize = minimumSize;
      this.persistable = persistable;
      this.iconLocation = iconLocation;
      this.shouldDeleteOnClose = shouldDeleteOnClose;
      this.isEnabledOnMenu = isEnabledOnMenu;
      this.viewActionCustomizerClass = viewActionCustomizerClass;
   }

   /**
    * Gets the full name (including package definition) of the
    * component class of this GUI component definition.
    *
    * @return the component class name
    */
   public String getComponentClassName()
   {
      return componentClassName;
   }

   /**
    * Gets the menu items as an array of strings.
    *
    * @return the menu items
    */
   public String[] getMenuItems()
   {
      return menuItems;
   }

   /**
    * Gets a flag indicating whether the name of the component
    * has to be specified by the user or not.
    *
    * @return true if the user has to specify a name for the component
    */
   public boolean shouldGetNameFromUser()
   {
      return shouldGetNameFromUser;
   }

   /**
    * Method alias for {@link #shouldGetNameFromUser()}.
    * It's more suited for serialization which calls all
    * the bean getters/setters.
    *
    * @return true if the user has to specify a name for the component
    */
   public boolean isShouldGetNameFromUser()
   {
      // Returns the same flag as shouldGetNameFromUser(). The bean-style name lets bean-based
      // serialization pair it with setShouldGetNameFromUser.
      return shouldGetNameFromUser;
   }

   /**
    * Gets the preferred size of this component definition.
    *
    * @return the preferred size
    */
   public Dimension getComponentPreferredSize()
   {
      return componentPreferredSize;
   }

   /**
    * Gets the minimum size of this component definition.
    *
    * @return the minimum size allowed
    */
   public Dimension getComponentMinimumSize()
   {
      return componentMinimumSize;
   }

   /**
    * Gets the textual information about this component
    * definition.
    *
    * @return the component textual description
    */
   public String getType()
   {
      return type;
   }
   
   /**
    * -1 unless a constructor or setObjectType supplied a value.
    */
   public short getObjectType()
   {
      return objectType;
   }

   /**
    * Gets a flag indicating whether the component could be
    * persisted or not.
    *
    * @return true if the component could be persisted
    */
   public boolean isPersistable()
   {
      return persistable;
   }
   
   /**
    * Sets this component definition's textual information
    * 
    * @param type the textual information
    */
   public void setType(String type)
   {
      this.type = type;
   }
   
   /**
    * Sets the full name (including package definition) of
    * the component class of this component definition
    * 
    * @param componentClassName the full name of the component class
    */
   public void setComponentClassName(String componentClassName)
   {
      // A Class already cached by a constructor or getComponentClass is kept, so getComponentClass
      // keeps returning it after the name changes.
      this.componentClassName = componentClassName;
   }
   
   /**
    * Sets the menu items as an array of strings.
    * 
    * @param menuItems the menu items
    */
   public void setMenuItems(String[] menuItems)
   {
      this.menuItems = menuItems;
   }
   
   /**
    * Sets a flag indicating whether the name of the component 
    * has to be specified by the user or not. 
    * 
    * @param shouldGetNameFromUser true if the user has to specify a name when instantiating the component
    */
   public void setShouldGetNameFromUser(boolean shouldGetNameFromUser)
   {
      this.shouldGetNameFromUser = shouldGetNameFromUser;
   }
   
   /**
    * Sets this component's preferred size.
    *
    * @param componentPreferredSize the component's preferred size
    */
   public void setComponentPreferredSize(Dimension componentPreferredSize)
   {
      this.componentPreferredSize = componentPreferredSize;
   }
   
   /**
    * Sets this component's minimum size.
    * 
    * @param componentMinimumSize the component's minimum size
    */
   public void setComponentMinimumSize(Dimension componentMinimumSize)
   {
      this.componentMinimumSize = componentMinimumSize;
   }
   
   /**
    * Sets a flag indicating whether the component should
    * be persisted or not.
    * 
    * @param persistable true if the component should be persisted, false otherwise
    */
   public void setPersistable(boolean persistable)
   {
      this.persistable = persistable;
   }
   
   /**
    * Sets this component's object type
    * 
    * @param objectType the object type
    */
   public void setObjectType(short objectType)
   {
      this.objectType = objectType;
   }
   
   /**
    * Gets the component class of this component definition
    * 
    * @return the component class
    */
   public Class<? extends IGuiComponent> getComponentClass()
   {
      // Resolves the class lazily and caches it. Returns null when there is no class name. The
      // cast is unchecked, so a class that does not implement IGuiComponent is not rejected here.
      if (componentClass == null) {
         if (componentClassName == null)
            return null;

         try {
            componentClass = (Class<? extends IGuiComponent>)Class.forName(componentClassName);
         } catch (ClassNotFoundException e) {
            // ClassNotFoundException is wrapped unchecked, so callers of this getter need no
            // throws clause.
            throw new RuntimeException(e);
         }
      }

      return componentClass;
   }
   
   /**
    * Gets the icon location of this component
    * 
    * @return the icon location
    */
   public String getIconLocation()
   {
      return iconLocation;
   }
   
   /**
    * Sets the icon location of this component
    * 
    * @param iconLocation the icon location
    */
   public void setIconLocation(String iconLocation)
   {
      this.iconLocation = iconLocation;
   }

   /**
    * A flag to indicate if the component will be deleted from GUI component manager when the frame is closed
    * @return true if it should delete the component from the GUI component manager
    */
   public boolean isShouldDeleteOnClose() {
      return shouldDeleteOnClose;
   }

   /**
    * Sets the flag that will indicate whether the component should be deleted from GUI component when frame is closed
    * @param shouldDeleteOnClose true for components that should be deleted from gui manager when the user closes the gui component
    */
   public void setShouldDeleteOnClose(boolean shouldDeleteOnClose) {
      this.shouldDeleteOnClose = shouldDeleteOnClose;
   }

   /**
    * A flag for indicating whether the component should be enabled on the menu
    * @return isEnabledOnMenu
    */
   public boolean isEnabledOnMenu()
   {
      return isEnabledOnMenu;
   }

   /**
    * Sets the flag that will indicate whether the component should be enabled on the menu
    * @param isEnabledOnMenu
    */
   public void setEnabledOnMenu(boolean isEnabledOnMenu)
   {
      this.isEnabledOnMenu = isEnabledOnMenu;
   }

   /**
    * Transient, so it returns null after deserialization until set again.
    */
   public ViewActionCustomizer getCustomizableViewForComponent() {
      return viewActionCustomizerClass;
   }

   public void setCustomizableViewForComponent(ViewActionCustomizer viewActionCustomizerClass) {
      this.viewActionCustomizerClass = viewActionCustomizerClass;
   }

   /**
    * Converts this instance to string
    * 
    * @return this instance as string
    */
   @Override
   public String toString()
   {
      // objectType, iconLocation and the transient fields are not included.
      StringBuilder sb = new StringBuilder();
      sb.append("GuiComponentDefinition{");
      sb.append("type=").append(type).append(",");
      sb.append("componentClassName=").append(componentClassName).append(",");
      sb.append("menuItems=").append(java.util.Arrays.toString(menuItems)).append(",");
      sb.append("shouldGetNameFromUser=").append(shouldGetNameFromUser).append(",");
      sb.append("shouldDeleteOnClose=").append(shouldDeleteOnClose).append(",");
      sb.append("componentPreferredSize=").append(componentPreferredSize).append(",");
      sb.append("componentMinimumSize=").append(componentMinimumSize).append(",");
      sb.append("persistable=").append(persistable).append(",");
      sb.append("shouldDeleteOnClose=").append(shouldDeleteOnClose).append(",");
      sb.append("isEnabledOnMenu=").append(isEnabledOnMenu);
      sb.append("}");

      return sb.toString();
   }
}
