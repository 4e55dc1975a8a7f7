/*
 * Edits a Config tree in a Swing JTree, one supported message type at a time. set() keeps the
 * incoming config in cachedConfig, builds rootNode from a copy of it and shows only the child of
 * rootNode whose value map matches the message type chosen in the combo box. Choosing another type
 * swaps the displayed subtree. Edits are made by drag and drop and through
 * RepeatingGroupPopupMenu, which this class opens on a popup trigger. get() rebuilds a Config from
 * the whole of rootNode and returns it only when a breadth-first comparison with cachedConfig
 * finds a difference.
 */
package com.aldavio.message.repeatinggroups.ui;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ui.editor.AbstractConfigEditor;
import com.aldavio.message.repeatinggroups.controller.RepeatingGroupTagFieldManager;
import com.aldavio.message.repeatinggroups.controller.RepeatingGroupUtility;
import com.aldavio.message.repeatinggroups.controller.StaticFixDataManager;
import com.aldavio.message.repeatinggroups.data.SupportedMessageType;
import com.aldavio.message.repeatinggroups.dnd.JTreeTransferHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.DropMode;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class RepeatingGroupEditor extends AbstractConfigEditor implements MouseListener {
	private static final long serialVersionUID = 1L;
	public static final String REPEATING_GROUP_TITLE = "Repeating Group";
	public static final String REPEATING_GROUP_TREE_NAME = "Repeating Group Tree";

	private JPanel mainPanel = new JPanel();
	private JPanel treePanel = new JPanel();

	private JLabel messageTypeLabel = new JLabel("Message Type");
	private JComboBox comboBox;

	/**
	 * Root of the tree built from every message type in the config, while the JTree model shows
	 * only one of its children. That child stays attached here, so edits made in the view are seen
	 * when get() walks rootNode.
	 */
	private DefaultMutableTreeNode rootNode;
	private JTree tree;

	private RepeatingGroupPopupMenu repeatingGroupPopupMenu;
	/**
	 * One handler instance is shared, and setEditable detaches and reattaches this same object.
	 */
	private TransferHandler handler = new JTreeTransferHandler();

	//Needs to cache the orginal config to compare against the edited version
	private volatile Config cachedConfig;

	/**
	 * The tree shows an empty placeholder node until set() loads a config.
	 */
	public RepeatingGroupEditor() {
		initComponents();
	}

	/**
	 * Finds the first child of rootNode whose Config value map describes selectedMessageType and
	 * makes that child the root of a new tree model. Each child's user object must be a Config
	 * holding a Map, or the casts throw. If nothing matches, or set() has not yet built rootNode,
	 * the current model is left as it is.
	 */
	private void adjustRootNode(SupportedMessageType selectedMessageType) {

		if (rootNode == null) {
			return;
		}

		Enumeration children = rootNode.children();
		DefaultMutableTreeNode selectedChild = null;

		while (children.hasMoreElements()) {
			Object o = children.nextElement();
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) o;
			Object userObject = childNode.getUserObject();
			Config config = (Config) userObject;
			Map m = (Map) config.getValue();
			if (isMapDescribedSelectedMessageType(m, selectedMessageType)) {
				selectedChild = childNode;
				break;
			}
		}
		
		if (selectedChild != null) {
			DefaultTreeModel treeModel = new DefaultTreeModel(selectedChild);
			tree.setModel(treeModel);
		}
	}

	/**
	 * Matches only when both the map's "name" and "type" entries equal the message type's name and
	 * msgType. A missing entry gives false rather than an exception, because equals is called on
	 * the message type's fields.
	 */
	private boolean isMapDescribedSelectedMessageType(Map m, SupportedMessageType selectedMessageType) {
		String name = (String) m.get("name");
		String type = (String) m.get("type");
		if (selectedMessageType.name.equals(name) && selectedMessageType.msgType.equals(type)) {
			return true;
		}

		return false;
	}

	/**
	 * Expands the path to the current model root so that its direct children are visible.
	 */
	private void expandToSecondLevel() {
		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tree.getModel().getRoot();
		tree.expandPath(new TreePath(dmtn.getPath()));
	}

	public void initComponents() {

		// Message type
		Font font = messageTypeLabel.getFont();
		messageTypeLabel.setFont(new Font(font.getFamily(), Font.BOLD, font.getSize()));

		comboBox = new JComboBox(StaticFixDataManager.getInstance().getSupportedMessageTypes().toArray(new SupportedMessageType[0]));
		// Preselects the first supported type so that set() filters on it at once. An empty list
		// of supported types makes this call throw.
		comboBox.setSelectedIndex(0);
		comboBox.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() instanceof JComboBox) {
					SupportedMessageType selectedMessageType = (SupportedMessageType) comboBox.getSelectedItem();
					adjustRootNode(selectedMessageType);
					expandToSecondLevel();
				}
			}
		});

		mainPanel.setLayout(new GridBagLayout());
		treePanel.setLayout(new GridBagLayout());
		
		tree = new JTree();
		tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
		
		//Handle drag and drop
		tree.setTransferHandler(handler);
		tree.setMinimumSize(new Dimension(80,70));
		tree.setName(REPEATING_GROUP_TREE_NAME);
		tree.setRootVisible(true);
		tree.setShowsRootHandles(false);
		//Enable Drag
		tree.setDragEnabled(true);

		//Enabled Drop
		tree.setDropMode(DropMode.ON_OR_INSERT);
		// Several nodes may be selected, but popupTrigger narrows the selection to the clicked
		// node before the menu opens.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

		// Cell renderer
		DefaultTreeCellRenderer treeRenderer = new RepeatingGroupTreeCellRenderer();
		tree.setCellRenderer(treeRenderer);

		// Initialize the popup menu
		repeatingGroupPopupMenu =  new RepeatingGroupPopupMenu(tree);
		tree.addMouseListener(this);
		
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setBorder(new TitledBorder(REPEATING_GROUP_TITLE));
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		JPanel controlPanel = new JPanel();
		controlPanel.add(messageTypeLabel);
		controlPanel.add(comboBox);
		
		scrollPane.setMinimumSize(treePanel.getMinimumSize());
		scrollPane.setMaximumSize(treePanel.getMaximumSize());

		//Adds into the panel
		treePanel.add( scrollPane,	new GridBagConstraints(0,0,1,1,1.0,1.0,	GridBagConstraints.CENTER, GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));		
		mainPanel.add(controlPanel, new GridBagConstraints(0,0,1,1,0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));		
		// The tree panel sits below the control row, spans two columns and takes all spare space
		// through its 1.0 weights. The control row keeps its preferred size at the left.
		mainPanel.add(treePanel, 	new GridBagConstraints(0,1,2,20,1.0,1.0,GridBagConstraints.CENTER, GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));

	}

	/**
	 * Clears the custom tag collection first, so that after population it holds only the
	 * non-standard tag fields of this config and none from an earlier load.
	 */
	private DefaultMutableTreeNode loadTreeRootNode(Config config) {
		RepeatingGroupTagFieldManager.getInstance().clearAllCustomConfig();

		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		populateRootNode(config, root);
		return root;
	}

	/**
	 * Copies the Config hierarchy depth-first into tree nodes. Children are appended in list order
	 * as RepeatingGroupTreeNode instances, and each tag-field Config outside the standard
	 * collection is registered as custom along the way.
	 */
	private void populateRootNode(Config config, DefaultMutableTreeNode node) {
		node.setUserObject(config);
		List<Config> childrenList = config.getChildren();
		
		if (RepeatingGroupUtility.isTagFieldNode(config) && !RepeatingGroupTagFieldManager.getInstance().isConfigPartOfTheStandardCollection(config)) {
			RepeatingGroupTagFieldManager.getInstance().addToCustomTagCollection(config);
		}
		
		for (Config childConfig : childrenList) {
			DefaultMutableTreeNode newNode = new RepeatingGroupTreeNode();
			node.insert(newNode, node.getChildCount());

			newNode.setUserObject(childConfig);
			populateRootNode(childConfig, newNode);
		}
	}

	/**
	 * cachedConfig is assigned before the null check, so set(null) clears it while rootNode keeps
	 * the previous tree. The tree is built from the result of deepCopyConfig, not from config
	 * itself, so edits act on that result while cachedConfig stays the object that was passed in.
	 */
	public void set(Object obj) {
		Config config = (Config) obj;
		cachedConfig = config;
		if(config == null) {
			return;
		}

		Config localCopy = RepeatingGroupTagFieldManager.deepCopyConfig(config);
		rootNode = loadTreeRootNode(localCopy);

		SupportedMessageType selectedMessageType = (SupportedMessageType) comboBox.getSelectedItem();
		adjustRootNode(selectedMessageType);
		expandToSecondLevel();
	}

	/*
	 * Rebuilds the config from the tree. If it differs from the cached original,
	 * new keys are assigned and the rebuilt config is returned; otherwise the
	 * cached original is returned.
	 */
	public Object get() throws Exception {
		if(rootNode == null) {
			return null;
		}
		// Built from rootNode, so every message type is included, not only the one on display.
		Config returnConfig = createConfigFromTree(rootNode);
		if (isDataChanged(returnConfig)) {
			// setNewKey runs only on the rebuilt config, never on cachedConfig.
			RepeatingGroupUtility.setNewKey(returnConfig);
			return returnConfig;
		}
		
		return cachedConfig;
	}

	/**
	 * With no cached original, every result counts as changed. Otherwise both trees are flattened
	 * by breadthFirstSearchListFromRoot and compared position by position. For example, five
	 * original nodes against six edited nodes differ at once by size, and A,B,C against A,C,B
	 * differ at index 1 when B and C are unequal.
	 */
	private boolean isDataChanged(Config returnConfig) {		
		if (cachedConfig == null) {
			return true;
		}

		List<Config> originalConfigList = RepeatingGroupUtility.breadthFirstSearchListFromRoot(cachedConfig);
		List<Config> modifiedConfigList = RepeatingGroupUtility.breadthFirstSearchListFromRoot(returnConfig);
		
		if (originalConfigList.size() != modifiedConfigList.size()) {
			return true;
		}

		for (int i =0; i < originalConfigList.size(); i++) {			
			Config originalConfig = originalConfigList.get(i);
			Config modifiedConfig = modifiedConfigList.get(i);
			if (isEqual(originalConfig, modifiedConfig) == false) {
				return true;
			}		
		}
		return false;
	}

	/**
	 * Equal only when both values are null, or both are maps for which Map.equals holds. One null
	 * value gives false, and so do two non-Map values even when they are equal.
	 */
	private boolean isValueMapInConfigEqual(Config originalConfig, Config modifiedConfig) {

		Object originalValue = originalConfig.getValue();
		Object modifiedValue = modifiedConfig.getValue();

		if (originalValue == null && modifiedValue == null) {
			return true;
		}
		if (originalValue instanceof Map && modifiedValue instanceof Map) {

			@SuppressWarnings("rawtypes")
			Map originalMap = (Map) originalValue;
			@SuppressWarnings("rawtypes")
			Map modifiedMap = (Map) modifiedValue;

			//The following code will return if they are EXACTLY same
			return originalMap.equals(modifiedMap);
		}
		return false;
	}

	/**
	 * Both Config.equals and the value-map check must hold, and the map check runs only after
	 * equals succeeds.
	 */
	private boolean isEqual(Config originalConfig, Config modifiedConfig) {

		if (originalConfig.equals(modifiedConfig)) {
			return isValueMapInConfigEqual(originalConfig, modifiedConfig);
		}
		return false;
	}

	/*
	 * Builds a new Config tree from the JTree nodes by shallow-copying each node's
	 * Config and recursively attaching the copies of its children.
	 */
	public static Config createConfigFromTree(DefaultMutableTreeNode parentTreeNode) {
		Object userObject = parentTreeNode.getUserObject();
		Config config = (Config) userObject;
		Config shallowConfig = RepeatingGroupTagFieldManager.shallowCopyConfig(config);

		// Children are visited in tree order, so the rebuilt config keeps the sibling order left
		// by drag and drop.
		Enumeration<DefaultMutableTreeNode> treeEnum = (Enumeration) parentTreeNode.children();
		while (treeEnum.hasMoreElements()) {
			DefaultMutableTreeNode treeNode = treeEnum.nextElement();
			Config childConfig = createConfigFromTree(treeNode);
			shallowConfig.addChild(childConfig);
		}
		return shallowConfig;
	}

	// Mouse Listeners to decide whether a popup menu needs to be triggered
	@Override
	public void mouseClicked(MouseEvent e) {	}
	@Override
	public void mouseEntered(MouseEvent e) {	}
	@Override
	public void mouseExited(MouseEvent e) {	}
	/**
	 * The popup trigger is checked on both press and release, because platforms differ in which of
	 * the two events reports it.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			popupTrigger(e);
		}
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			popupTrigger(e);
		}
	}

	/**
	 * A click outside any node opens no menu. Otherwise the clicked node replaces the whole
	 * selection. If the selection does not come to exactly one row, the menu gets a null path and
	 * show() keeps its previous items.
	 */
	private void popupTrigger(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();

		JTree tree = (JTree) e.getSource();
		//Find the selected node
		TreePath path = tree.getPathForLocation(x, y);
		if (path == null) { 
			return;
		}

		//Select the node that is being clicked now
		tree.setSelectionPath(path);

		//Determine the number of node selected
		int[] selectedRows = tree.getSelectionRows();
		//Let the Popup Window to process only selection of one / no row only
		if (selectedRows.length == 1) {
			TreePath treePath = tree.getPathForRow(selectedRows[0]);
			repeatingGroupPopupMenu.setSelectionPath(treePath);

		} else {
			repeatingGroupPopupMenu.setSelectionPath(null);
		}

		//Show popupmenu
		repeatingGroupPopupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Removing first keeps repeated calls from registering this listener twice. Passing false
	 * leaves the tree with no popup menu and no drag and drop.
	 */
	public void setEditable(boolean editable) {

		//reset the listener
		if (tree != null) {
			tree.removeMouseListener(this);
			tree.setTransferHandler(null);

			if(editable) {
				tree.addMouseListener(this);
				tree.setTransferHandler(handler);
			}
		}
	}

	public String getIconPath() {
		return "/images/menu_config.png";
	}

	public void clear() {
		;
	}

	// Cell renderer that hides the icon of leaf nodes
	private class RepeatingGroupTreeCellRenderer extends DefaultTreeCellRenderer {

		private JLabel lblNull = new JLabel();
		
		/**
		 * The default renderer sets text and colours first, and the icon is then dropped for leaf
		 * nodes only.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

			// Property of DefaultTreeCellRenderer
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
			
			if (leaf) {
				this.setIcon(null);
			}
			
			return this; 
		}

	}

	public JComponent getEditorComponent() {
		return mainPanel;
	}
	
	/**
	 * Return uppermost root node of this editor tree
	 */
	public static DefaultMutableTreeNode getUpmostRoot(JTree tree) {
		// Starts at the model root, which adjustRootNode may have set to a child of the loaded
		// root. It then climbs parent links to the node with no parent, which is the full tree
		// built by set().
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
		while (treeNode != null) {
			if (treeNode.getParent() == null) {
				return treeNode;
			} else {
				treeNode = (DefaultMutableTreeNode) treeNode.getParent();
			}
		}
		return treeNode;
	}
}
