/*
 * Keeps a per-user registry of custom component types and their named open instances, shows each
 * instance in an internal frame of the main window, and persists both lists through the config
 * store under the current user's id. Registering a type adds a submenu to the View menu whose
 * items are rebuilt each time it opens. Creating and closing an instance update two maps in step:
 * type to name to instance, and instance back to name. loadCustomComponents replays saved
 * registrations and then saved instances with saving switched off, so the replay does not rewrite
 * what it reads.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.gui.menus.MainMenuBar;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.icon.AldavioIconFactory;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.aldavio.library.ui.UIUtils;
import com.aldavio.library.util.Util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class CustomComponentManager {

	/**
	 * Keys for the stored objects: registrations map type name to class name, instances map type
	 * name to an ordered set of instance names.
	 */
	public static final String CUSTOM_COMPONENT_MANAGER_TYPE = "CustomComponentManager";
	public static final String CUSTOM_COMPONENT_MANAGER_REGISTRATIONS = "Registrations";
	public static final String CUSTOM_COMPONENT_MANAGER_INSTANCES = "Instances";

	public static class CustomComponentLayout implements Serializable {

		private static final long serialVersionUID = 1L;

		private String type;
		private String name;
		private Serializable layout;

		public CustomComponentLayout() {
		}

		public CustomComponentLayout(String type, String name, Serializable layout) {
			this.type = type;
			this.name = name;
			this.layout = layout;
		}

		public Serializable getLayout() {
			return layout;
		}

		public void setLayout(Serializable layout) {
			this.layout = layout;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	public static interface CustomComponent {
		public String getType();
		public Container getContainer();
		public Component getTitleComponent();
		public Serializable getViewLayout();
		public void close();
		public void setViewLayout(Serializable viewLayout);
		public void setWindow(Component window);
	}

	/**
	 * Insertion-ordered, so the saved registrations keep the order in which types were registered.
	 */
	private Map<String, Class<? extends CustomComponent>> registrationMap = new LinkedHashMap<String, Class<? extends CustomComponent>>();
	/**
	 * The outer map is unordered, but each inner map is a LinkedHashMap created in
	 * createCustomComponent, so menu items and saved names follow creation order.
	 */
	private Map<String, Map<String, CustomComponent>> typeToInstanceNameToInstanceMap = new HashMap<String, Map<String, CustomComponent>>();
	/**
	 * Reverse lookup used when closing; as a HashMap key, each component is matched by its equals
	 * and hashCode.
	 */
	private Map<CustomComponent, String> instanceToNameMap = new HashMap<CustomComponent, String>();

	/**
	 * False only while loadCustomComponents runs; when false, saveRegistrations and saveInstances
	 * return without writing.
	 */
	private boolean save = true;

	public CustomComponentManager() {
	}

	/**
	 * Registering the same class again under a name does nothing, while a different class throws.
	 * The entry is saved before the menu is built and removed again if the save fails, so a failed
	 * registration leaves neither a map entry nor a menu.
	 */
	public void registerCustomComponent(final String typeName, Class<? extends CustomComponent> ccClass) throws Exception {
		Class<? extends CustomComponent> oldccClass = registrationMap.get(typeName);
		if( oldccClass != null ) {
			if( oldccClass != ccClass )
				throw new Exception("The custom component type " + typeName + " is already registerd");
			return;
		}

		registrationMap.put(typeName, ccClass);
		try {
			saveRegistrations();
		} catch( Exception ex ) {
			registrationMap.remove(typeName);
			throw ex;
		}

		// Items are rebuilt on every selection, so the list reflects instances created or closed
		// since the menu was last opened.
		final JMenu menu = new JMenu(typeName);
		menu.addMenuListener(new MenuListener() {
			@Override
			public void menuSelected(MenuEvent e) {
				buildMenuItems(menu, typeName);
			}
			@Override
			public void menuDeselected(MenuEvent e) {
			}
			@Override
			public void menuCanceled(MenuEvent e) {
			}
		});

		// A size of 1 means this is the first registered type, so one separator divides the custom
		// type submenus from the View items above them.
		if( registrationMap.keySet().size() == 1 )
			MainMenuBar.getInstance().getViewMenu().addSeparator();

		MainMenuBar.getInstance().getViewMenu().add(menu);
	}

	/**
	 * Returns true only when both the registration and a View submenu with the same text are
	 * removed, and the list is saved only then; open instances of the type are left as they are.
	 */
	public boolean unregister(String componentName) throws Exception {
		if( registrationMap.remove(componentName) != null ) {
			Component[] comps = MainMenuBar.getInstance().getViewMenu().getMenuComponents();
			for( Component comp : comps ) {
				if( comp instanceof JMenu && Util.equals(((JMenu)comp).getText(), componentName) ) {
					MainMenuBar.getInstance().getViewMenu().remove(comp);
					saveRegistrations();
					return true;
				}
			}
		}
		return false;
	}

	private void buildMenuItems(JMenu menu, final String type) {
		// Clears the items from the previous opening before adding fresh ones.
		menu.removeAll();

		// The item for creating a new custom component
		JMenuItem newMenuItem = new JMenuItem("New");
		newMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// A failure such as a save error is logged and shown in a dialog over the main
					// frame instead of escaping the menu action.
					createCustomComponent(type);
				} catch( Exception ex ) {
					Log.logException(5, ex);
					UIUtils.showError(ex.getMessage(), MainPTSFrame.getInstance());
				}
			}
		});
		menu.add(newMenuItem);

		// The exising custom components
		Map<String, CustomComponent> instanceMap = typeToInstanceNameToInstanceMap.get(type);
		Collection<CustomComponent> ccs = null;
		if( instanceMap != null )
			ccs = instanceMap.values();
		if( ccs != null ) {
			// Puts one separator between New and the first instance, and none when the type has no
			// instances or an empty map.
			boolean separator = true;
			for( final CustomComponent cc : ccs ) {
				if( separator ) {
					menu.add(new JSeparator());
					separator = false;
				}
				final JInternalFrame frame = MainPTSFrame.getInstance().getInternalFrame(cc);
				// Falls back to the type name when no frame is linked to the component; such an
				// item does nothing when chosen.
				JMenuItem instanceMenuItem = new JMenuItem(frame != null ? frame.getTitle() : type);
				// The frame is captured when the menu is built, and choosing the item passes it to
				// showInternalFrame.
				instanceMenuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if( frame != null )
							MainPTSFrame.getInstance().showInternalFrame(frame);
					}
				});
				menu.add(instanceMenuItem);
			}
		}
	}

	public Class<? extends CustomComponent> getCustomComponentClass(String type) {
		return registrationMap.get(type);
	}

	public Map<String, CustomComponent> getCustomComponents(String type) {
		return typeToInstanceNameToInstanceMap.get(type);
	}

	public CustomComponent getCustomComponent(String type, String name) {
		Map<String, CustomComponent> instanceMap = typeToInstanceNameToInstanceMap.get(type);
		if( instanceMap == null )
			return null;
		return instanceMap.get(name);
	}

	public String getCustomComponentName(CustomComponent cc) {
		return instanceToNameMap.get(cc);
	}

	public CustomComponent createCustomComponent(String type) throws Exception {
		// A random UUID name keeps new instances from clashing with existing names in practice.
		return createCustomComponent(type, UUID.randomUUID().toString());
	}

	/**
	 * Checks run in order: the type must be registered, then the name must be non-null and unused.
	 * The inner map for the type is created before the name checks, so it can stay empty after a
	 * failed call.
	 */
	public CustomComponent createCustomComponent(String type, String name) throws Exception {
		Class<? extends CustomComponent> ccClass = registrationMap.get(type);
		if( ccClass == null )
			throw new Exception("The custom component type " + type + " is not registerd");

		Map<String, CustomComponent> nameToInstanceMap = typeToInstanceNameToInstanceMap.get(type);
		if( nameToInstanceMap == null ) {
			nameToInstanceMap = new LinkedHashMap<String, CustomComponent>();
			typeToInstanceNameToInstanceMap.put(type, nameToInstanceMap);
		}

		if( name == null )
			throw new Exception("Please specify a name for the custom component");

		if( nameToInstanceMap.containsKey(name) )
			throw new Exception("There is already a custom component with the same name: " + name);

		// Needs an accessible no-argument constructor; any exception from the call propagates to
		// the caller.
		final CustomComponent cc = ccClass.newInstance();
		nameToInstanceMap.put(name, cc);
		instanceToNameMap.put(cc, name);

		// On a save failure both maps are rolled back before the exception is rethrown, so no
		// frame is ever created for an unsaved instance.
		try {
			saveInstances();
		} catch( Exception ex ) {
			nameToInstanceMap.remove(name);
			instanceToNameMap.remove(cc);
			throw ex;
		}

		final AldavioInternalFrame frame = new AldavioInternalFrame(type, cc.getTitleComponent(), true, true, true, true);

		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setActiveIcon(AldavioIconFactory.getAldavioEyeWhiteOnBlue());
		frame.setInactiveIcon(AldavioIconFactory.getAldavioEyeBlueOnClear());
		frame.setContentPane(cc.getContainer());
		cc.setWindow(frame);
		frame.pack();

		// Closing the frame goes through closeCustomComponent, which removes the instance and
		// saves the list; errors are shown in a dialog instead of being thrown from the event
		// handler.
		frame.addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				try {
					closeCustomComponent(cc);
				} catch( Exception e1 ) {
					UIUtils.showError(e1.getMessage());
				}
			}
		});

		// MainPTSFrame holds the component-to-frame link that buildMenuItems and
		// closeCustomComponent look up.
		MainPTSFrame.getInstance().putInternalFrame(cc, frame);
		MainPTSFrame.getInstance().showInternalFrame(frame);

		return cc;
	}

	/**
	 * The component's own close runs first; a RuntimeException there is wrapped and ends the call,
	 * leaving the maps and frame untouched. A component that is not in instanceToNameMap, for
	 * example one already closed, returns right after its close.
	 */
	public void closeCustomComponent(CustomComponent cc) throws Exception {
		try {
			cc.close();
		} catch( RuntimeException e ) {
			throw new Exception(e);
		}
		String name = instanceToNameMap.remove(cc);
		if( name == null )
			return;

		// Relies on cc.getType() returning the type name the instance was created under; otherwise
		// the inner map entry is not found and the name stays listed.
		Map<String, CustomComponent> nameToInstanceMap = typeToInstanceNameToInstanceMap.get(cc.getType());
		if( nameToInstanceMap != null )
			nameToInstanceMap.remove(name);

		try {
			saveInstances();
		} catch( Exception ex ) {
			// Closing proceeds even if saving fails
			Log.logException(5, ex);
		}

		JInternalFrame frame = MainPTSFrame.getInstance().getInternalFrame(cc);
		if( frame != null ) {
			frame.setVisible(false);
			frame.dispose();
			MainPTSFrame.getInstance().removeInternalFrame(cc);
			MainPTSFrame.getInstance().removeInternalFrame(frame);
		}
	}

	/**
	 * Stores class names rather than Class objects, so the saved map holds only strings;
	 * loadRegistrations turns them back into classes with Class.forName.
	 */
	private void saveRegistrations() throws Exception {
		if( !save )
			return;
		Map<String, String> registrations = new LinkedHashMap<String, String>();
		for( Map.Entry<String, Class<? extends CustomComponent>> entry : registrationMap.entrySet() )
			registrations.put(entry.getKey(), entry.getValue().getName());

		ConfigUtilFactory.getInstance().saveObject(
				ZConnection.getInstance().getUserProfile().getUserId(),
				CUSTOM_COMPONENT_MANAGER_TYPE,
				CUSTOM_COMPONENT_MANAGER_REGISTRATIONS,
				registrations);
	}

	@SuppressWarnings("unchecked")
	private void loadRegistrations() throws Exception {
		Map<String, String> registrations = (Map<String, String>)ConfigUtilFactory.getInstance().loadObject(
				ZConnection.getInstance().getUserProfile().getUserId(),
				CUSTOM_COMPONENT_MANAGER_TYPE,
				CUSTOM_COMPONENT_MANAGER_REGISTRATIONS);

		// Null means nothing has been saved for this user, so no types are registered.
		if( registrations == null )
			return;

		// Each entry is registered on its own: a missing class or a failed registration is logged
		// and skipped, so one bad entry does not stop the rest.
		for( Map.Entry<String, String> entry : registrations.entrySet() ) {
			try {
				@SuppressWarnings("rawtypes")
				Class<? extends CustomComponent> ccClass = (Class<? extends CustomComponent>)Class.forName(entry.getValue());
				registerCustomComponent(entry.getKey(), ccClass);
			} catch( Exception ex ) {
				Log.logException(5, "Could not register custom component of type " + entry.getKey(), ex);
			}
		}
	}

	private void saveInstances() throws Exception {
		if( !save )
			return;
		// Names are copied into new LinkedHashSets, so the stored object keeps creation order and
		// is separate from the live inner maps.
		Map<String, Set<String>> instances = new HashMap<String, Set<String>>();
		for( Map.Entry<String, Map<String, CustomComponent>> entry : typeToInstanceNameToInstanceMap.entrySet() )
			instances.put(entry.getKey(), new LinkedHashSet<String> (entry.getValue().keySet()));

		ConfigUtilFactory.getInstance().saveObject(
				ZConnection.getInstance().getUserProfile().getUserId(),
				CUSTOM_COMPONENT_MANAGER_TYPE,
				CUSTOM_COMPONENT_MANAGER_INSTANCES,
				instances);
	}

	@SuppressWarnings("unchecked")
	private void loadInstances() throws Exception {
		Map<String, Set<String>> instances = (Map<String, Set<String>>)ConfigUtilFactory.getInstance().loadObject(
				ZConnection.getInstance().getUserProfile().getUserId(),
				CUSTOM_COMPONENT_MANAGER_TYPE,
				CUSTOM_COMPONENT_MANAGER_INSTANCES);

		if( instances == null )
			return;

		// Each saved name is recreated through createCustomComponent, which also opens its frame;
		// a name whose type failed to register throws, is logged and skipped.
		for( Map.Entry<String, Set<String>> entry : instances.entrySet() ) {
			String type = entry.getKey();
			for( String name : entry.getValue() ) {
				try {
					createCustomComponent(type, name);
				} catch( Exception ex ) {
					Log.logException(5, "Could not create custom component of type " + type + " with the name " + name, ex);
				}
			}
		}
	}

	/**
	 * Registrations must load before instances because createCustomComponent requires the type to
	 * be registered. The finally block turns saving back on even when loading throws.
	 */
	void loadCustomComponents() throws Exception {
		save = false;
		try {
			loadRegistrations();
			loadInstances();
		} finally {
			save = true;
		}
	}
}
