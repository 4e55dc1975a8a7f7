/*
 * Parses a FIXatdl file with DOM into Strategy, Parameter, LayoutPanel and Control objects, builds
 * one Swing control per Control element, and answers every read and write through the strategy
 * chosen in the strategy combo. The constructor reads the root's strategyIdentifierTag and its
 * Strategy children, then buildGUI puts one card per strategy into a CardLayout that the combo
 * switches. getTagValues, setTagValue, setParameterValue, validateParameters and
 * getStrategyPanelNode all go through getSelectedStrategy, so they act only on the visible card.
 * Values move as wire values: a Parameter maps enumIDs to wireValues through its EnumPairs, and
 * its Control converts between these and the selected item or check box state.
 */
package com.aldavio.fixatdl.ui;

import com.aldavio.fixatdl.createWaveDialog.data.ParameterDetails;
import com.aldavio.fixatdl.createWaveDialog.data.StrategyPanelNode;
import com.aldavio.fixatdl.utils.BrokerAlgoDetail;
import com.aldavio.fixatdl.utils.BrokerAlgoProfileManager;
import com.aldavio.fixatdl.utils.IBrokerAlgoProfileManager;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The entry panel of the strategies of one broker, read from the broker's FIXatdl file: a choice
 * of strategy when the file has several, the strategy's layout (StrategyPanel, Control) with one
 * Swing control per control of the file, and, where the broker's file is configured for several
 * regions or asset classes, the choice of region and asset class.
 * <p>
 * Values are handled as sent on the wire: a list or check box control gives the wireValue of the
 * parameter's EnumPair for the chosen enumID.
 */
public class AtdlGuiPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Namespace of the type attribute, tried first by xsiType.
	 */
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	/**
	 * Values of these parameter types are parsed as doubles and checked against minValue and
	 * maxValue; any other type only gets the required check.
	 */
	private static final Set<String> NUMERIC_TYPES = new LinkedHashSet<String>(java.util.Arrays.asList(
			"Int_t", "Length_t", "NumInGroup_t", "SeqNum_t", "TagNum_t", "Float_t", "Qty_t", "Price_t",
			"PriceOffset_t", "Amt_t", "Percentage_t"));

	private final String brokerStrategyFileName;
	/**
	 * Tag under which getTagValues sends the selected strategy's wireValue; -1 when the root
	 * attribute is missing or not an integer, which drops that entry because only positive tags
	 * are sent.
	 */
	private final int strategyIdentifierTag;
	/**
	 * Kept in file order; item i of strategyCombo is strategy i, which getSelectedStrategy relies
	 * on.
	 */
	private final List<Strategy> strategies = new ArrayList<Strategy>();
	private final JComboBox strategyCombo = new JComboBox();
	private final JComboBox regionCombo = new JComboBox();
	private final JComboBox assetClassCombo = new JComboBox();
	private final CardLayout strategyCards = new CardLayout();
	private final JPanel strategyPanel = new JPanel(strategyCards);

	public AtdlGuiPanel(File atdlFile) throws Exception {
		super(new BorderLayout());
		brokerStrategyFileName = atdlFile.getName();
		// The default factory parses without namespace awareness, so getLocalName can be null;
		// localName and xsiType handle prefixed names for that reason.
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(atdlFile).getDocumentElement();
		if (!"Strategies".equals(localName(root))) {
			throw new Exception(atdlFile + " is not a FIXatdl file");
		}
		strategyIdentifierTag = toInt(root.getAttribute("strategyIdentifierTag"), -1);
		for (Element element : children(root, "Strategy")) {
			strategies.add(new Strategy(element));
		}
		// Refusing a file without strategies guarantees getSelectedStrategy always has an index 0
		// to fall back on.
		if (strategies.isEmpty()) {
			throw new Exception(atdlFile + " holds no strategy");
		}
		buildGUI();
	}

	private void buildGUI() {
		JPanel choicePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (Strategy strategy : strategies) {
			// Each card is named by uiRep, the same string the combo holds, so the listener can
			// show the card from the selected item.
			strategyCombo.addItem(strategy.uiRep);
			strategyPanel.add(strategy.panel, strategy.uiRep);
		}
		strategyCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				strategyCards.show(strategyPanel, String.valueOf(strategyCombo.getSelectedItem()));
			}
		});
		// The combo always holds every strategy but is only shown when there are two or more; with
		// a single strategy the first added item is selected and that card is shown.
		if (strategies.size() > 1) {
			choicePanel.add(new JLabel("Strategy"));
			choicePanel.add(strategyCombo);
		}
		// The sets drop duplicates and keep profile order: profiles (EU, Equity), (EU, Futures),
		// (US, Equity) give regions EU, US and asset classes Equity, Futures, so both combos are
		// shown.
		Set<String> regions = new LinkedHashSet<String>();
		Set<String> assetClasses = new LinkedHashSet<String>();
		for (BrokerAlgoDetail detail : getBrokerProfiles()) {
			regions.add(detail.getRegion());
			assetClasses.add(detail.getAssetClass());
		}
		for (String region : regions) {
			regionCombo.addItem(region);
		}
		for (String assetClass : assetClasses) {
			assetClassCombo.addItem(assetClass);
		}
		// A combo with one value stays hidden but filled, so getSelectedRegion and
		// getSelectedAssetClass still return it; with no matching profile they return null.
		if (regions.size() > 1) {
			choicePanel.add(new JLabel("Region"));
			choicePanel.add(regionCombo);
		}
		if (assetClasses.size() > 1) {
			choicePanel.add(new JLabel("Asset Class"));
			choicePanel.add(assetClassCombo);
		}
		if (choicePanel.getComponentCount() > 0) {
			add(choicePanel, BorderLayout.NORTH);
		}
		add(strategyPanel, BorderLayout.CENTER);
	}

	/**
	 * The integrated broker algorithm profiles using this panel's file.
	 */
	public List<BrokerAlgoDetail> getBrokerProfiles() {
		// Asks the manager on every call, so a configuration change is seen on the next call;
		// profiles match by bare file name, so a profile naming "conf/x.xml" matches a panel built
		// from any "x.xml".
		List<BrokerAlgoDetail> details = new ArrayList<BrokerAlgoDetail>();
		for (BrokerAlgoDetail detail : BrokerAlgoProfileManager.getInstance()
				.getAllBrokerProfiles(IBrokerAlgoProfileManager.ATDLContext.INTEGRATED).values()) {
			if (brokerStrategyFileName.equals(new File(detail.getAtdlFileName()).getName())) {
				details.add(detail);
			}
		}
		return details;
	}

	public String getBrokerStrategyFileName() {
		return brokerStrategyFileName;
	}

	public String getSelectedRegion() {
		return (String) regionCombo.getSelectedItem();
	}

	public String getSelectedAssetClass() {
		return (String) assetClassCombo.getSelectedItem();
	}

	private Strategy getSelectedStrategy() {
		// getSelectedIndex is -1 when nothing is selected; the first strategy is used then.
		return strategies.get(Math.max(0, strategyCombo.getSelectedIndex()));
	}

	public String getSelectedStrategyName() {
		return getSelectedStrategy().name;
	}

	/**
	 * The wire values of the selected strategy by FIX tag: its identifier (in the file's
	 * strategyIdentifierTag) and every parameter that has a tag and a value.
	 */
	public Map<Integer, String> getTagValues() {
		Map<Integer, String> values = new LinkedHashMap<Integer, String>();
		Strategy strategy = getSelectedStrategy();
		// The identifier goes in first and the map keeps insertion order: with
		// strategyIdentifierTag 9000, wireValue "V" and a parameter with tag 9001 and value "10",
		// the result is {9000=V, 9001=10}.
		if (strategyIdentifierTag > 0 && strategy.wireValue.length() > 0) {
			values.put(Integer.valueOf(strategyIdentifierTag), strategy.wireValue);
		}
		for (Parameter parameter : strategy.parameters.values()) {
			String value = parameter.getValue();
			// A parameter with no tag or an empty value is left out rather than sent empty; a
			// constValue always counts as a value.
			if (parameter.fixTag > 0 && value.length() > 0) {
				values.put(Integer.valueOf(parameter.fixTag), value);
			}
		}
		return values;
	}

	/**
	 * The FIX tags of the selected strategy's parameters.
	 */
	public Set<Integer> getParameterTags() {
		// BrokerStrategyComponent.getDataInfo removes these tags from the order data before adding
		// getTagValues, so a parameter emptied in the panel drops its tag.
		Set<Integer> tags = new LinkedHashSet<Integer>();
		for (Parameter parameter : getSelectedStrategy().parameters.values()) {
			if (parameter.fixTag > 0) {
				tags.add(Integer.valueOf(parameter.fixTag));
			}
		}
		return tags;
	}

	/**
	 * Shows the given wire value in the controls of the selected strategy's parameter with that tag;
	 * tags of no parameter are ignored.
	 */
	public void setTagValue(int fixTag, String value) {
		// Every parameter sharing the tag gets the value; a parameter with a constValue still
		// updates its control, though getValue keeps returning the constValue.
		for (Parameter parameter : getSelectedStrategy().parameters.values()) {
			if (parameter.fixTag == fixTag) {
				parameter.setValue(value);
			}
		}
	}

	/**
	 * Shows the given wire value in the controls of the selected strategy's parameter of that name.
	 */
	public void setParameterValue(String parameterName, String value) {
		// Unknown names are ignored.
		Parameter parameter = getSelectedStrategy().parameters.get(parameterName);
		if (parameter != null) {
			parameter.setValue(value);
		}
	}

	/**
	 * The problems of the entered values of the selected strategy: required parameters left empty,
	 * numbers that do not parse or lie outside minValue/maxValue.
	 */
	public List<String> validateParameters() {
		List<String> errors = new ArrayList<String>();
		for (Parameter parameter : getSelectedStrategy().parameters.values()) {
			String value = parameter.getValue();
			String label = parameter.getLabel();
			// An empty value gets only the required check, never the number check.
			if (value.length() == 0) {
				if (parameter.required) {
					errors.add(label + " is required.");
				}
				continue;
			}
			if (NUMERIC_TYPES.contains(parameter.type)) {
				double number;
				try {
					number = Double.parseDouble(value);
				} catch (NumberFormatException e) {
					errors.add(label + " must be a number: " + value);
					// Skipping the range checks gives one message per value that does not parse.
					continue;
				}
				// Bounds compare as doubles: with minValue "1" a value of "0.5" gives "<label>
				// must be at least 1.".
				if (parameter.minValue.length() > 0 && number < Double.parseDouble(parameter.minValue)) {
					errors.add(label + " must be at least " + parameter.minValue + ".");
				}
				if (parameter.maxValue.length() > 0 && number > Double.parseDouble(parameter.maxValue)) {
					errors.add(label + " must be at most " + parameter.maxValue + ".");
				}
			}
		}
		return errors;
	}

	/**
	 * The layout of the selected strategy (titled with the strategy's name) with the current
	 * values of its parameters.
	 */
	public StrategyPanelNode getStrategyPanelNode() {
		Strategy strategy = getSelectedStrategy();
		// The root and every untitled panel are titled with uiRep; each top level StrategyPanel
		// becomes one child node.
		StrategyPanelNode root = new StrategyPanelNode(strategy.uiRep);
		for (LayoutPanel panel : strategy.panels) {
			root.getNodes().add(panel.toNode(strategy));
		}
		return root;
	}

	/**
	 * Without namespace awareness the qualified name is used with its prefix cut: "p:Strategy"
	 * gives "Strategy", and a name without a colon stays whole because indexOf returns -1.
	 */
	private static String localName(Node node) {
		String name = node.getLocalName();
		if (name == null) {
			name = node.getNodeName();
			name = name.substring(name.indexOf(':') + 1);
		}
		return name;
	}

	/**
	 * Only direct children are returned; a null name returns every child element, which
	 * LayoutPanel uses to keep panels and controls in document order.
	 */
	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (name == null || name.equals(localName(node)))) {
				list.add((Element) node);
			}
		}
		return list;
	}

	/**
	 * Falls back to the literal "xsi:type" attribute for namespace unaware parsing, then cuts the
	 * prefix: "t:Int_t" gives "Int_t"; a missing attribute gives "".
	 */
	private static String xsiType(Element element) {
		String type = element.getAttributeNS(XSI, "type");
		if (type.length() == 0) {
			type = element.getAttribute("xsi:type");
		}
		return type.substring(type.indexOf(':') + 1);
	}

	/**
	 * The string is trimmed first; anything that is not an integer, "" included, gives the
	 * default.
	 */
	private static int toInt(String s, int defaultValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** One Strategy element: its parameters and its layout. */
	private static class Strategy {
		final String name;
		final String uiRep;
		final String wireValue;
		/**
		 * Keyed by name in file order; a later Parameter with the same name replaces the earlier
		 * one.
		 */
		final Map<String, Parameter> parameters = new LinkedHashMap<String, Parameter>();
		final List<LayoutPanel> panels = new ArrayList<LayoutPanel>();
		final JPanel panel = new JPanel();

		Strategy(Element element) {
			name = element.getAttribute("name");
			// uiRep falls back to name and serves as combo item, card name and node title.
			uiRep = element.getAttribute("uiRep").length() > 0 ? element.getAttribute("uiRep") : name;
			wireValue = element.getAttribute("wireValue");
			// Parameters are read before the layout so that each LayoutPanel can link its controls
			// to them.
			for (Element p : children(element, "Parameter")) {
				Parameter parameter = new Parameter(p);
				parameters.put(parameter.name, parameter);
			}
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			// Only StrategyPanel elements directly under a StrategyLayout are read; deeper ones
			// come through LayoutPanel recursion.
			for (Element layout : children(element, "StrategyLayout")) {
				for (Element p : children(layout, "StrategyPanel")) {
					LayoutPanel layoutPanel = new LayoutPanel(p, this);
					panels.add(layoutPanel);
					panel.add(layoutPanel.panel);
				}
			}
		}
	}

	/** One StrategyPanel element: a titled panel of controls and panels. */
	private static class LayoutPanel {
		final String title;
		/**
		 * Nested LayoutPanels and Controls in document order, hidden fields included, so toNode
		 * reports them as well.
		 */
		final List<Object> items = new ArrayList<Object>();
		final JPanel panel = new JPanel(new GridBagLayout());

		LayoutPanel(Element element, Strategy strategy) {
			title = element.getAttribute("title");
			if (title.length() > 0) {
				panel.setBorder(BorderFactory.createTitledBorder(title));
			}
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.insets = new Insets(2, 4, 2, 4);
			gbc.anchor = GridBagConstraints.WEST;
			// One constraints object is reused; each added row raises gridy and each child starts
			// again at column 0.
			gbc.gridy = 0;
			for (Element child : children(element, null)) {
				String childName = localName(child);
				gbc.gridx = 0;
				if ("StrategyPanel".equals(childName)) {
					LayoutPanel nested = new LayoutPanel(child, strategy);
					items.add(nested);
					// A nested panel spans both columns and stretches across the width.
					gbc.gridwidth = 2;
					gbc.fill = GridBagConstraints.HORIZONTAL;
					panel.add(nested.panel, gbc);
				} else if ("Control".equals(childName)) {
					Control control = new Control(child);
					items.add(control);
					// A control whose parameterRef names no parameter is shown but never read;
					// when several controls name the same parameter, the last one is linked.
					Parameter parameter = strategy.parameters.get(control.parameterRef);
					if (parameter != null) {
						parameter.control = control;
						// The initValue is applied with fromWire false: an enumID for lists,
						// "true" or "false" for check boxes.
						if (control.initValue.length() > 0) {
							control.setValue(control.initValue, parameter, false);
						}
					}
					// A hidden field gets no row, and skipping gridy++ leaves no gap.
					if (control.component == null) {
						continue;
					}
					gbc.gridwidth = 1;
					gbc.fill = GridBagConstraints.NONE;
					// A label goes in column 0 with the control in column 1; check boxes and
					// labels show their own text, so they span both columns instead.
					if (control.label.length() > 0 && !(control.component instanceof JCheckBox)
							&& !(control.component instanceof JLabel)) {
						panel.add(new JLabel(control.label), gbc);
						gbc.gridx = 1;
					} else {
						gbc.gridwidth = 2;
					}
					panel.add(control.component, gbc);
				} else {
					// Other elements take no row.
					continue;
				}
				gbc.gridy++;
			}
		}

		StrategyPanelNode toNode(Strategy strategy) {
			StrategyPanelNode node = new StrategyPanelNode(title.length() > 0 ? title : strategy.uiRep);
			for (Object item : items) {
				if (item instanceof LayoutPanel) {
					node.getNodes().add(((LayoutPanel) item).toNode(strategy));
				} else {
					// Any item that is not a LayoutPanel is a Control; controls without a
					// parameter are left out, and a parameter is listed once per control naming
					// it.
					Parameter parameter = strategy.parameters.get(((Control) item).parameterRef);
					if (parameter != null) {
						node.getParameterDetailsList().add(new ParameterDetails(parameter.name, parameter.getValue()));
					}
				}
			}
			return node;
		}
	}

	/** One Parameter element. */
	private static class Parameter {
		final String name;
		final String type;
		final int fixTag;
		final boolean required;
		final String minValue;
		final String maxValue;
		final String constValue;
		/**
		 * enumID to wireValue, from the EnumPair children.
		 */
		final Map<String, String> enumPairs = new LinkedHashMap<String, String>();
		/**
		 * Set by LayoutPanel; while null, getValue gives "" unless there is a constValue.
		 */
		Control control;

		Parameter(Element element) {
			name = element.getAttribute("name");
			type = xsiType(element);
			fixTag = toInt(element.getAttribute("fixTag"), -1);
			required = "required".equals(element.getAttribute("use"));
			minValue = element.getAttribute("minValue").trim();
			maxValue = element.getAttribute("maxValue").trim();
			constValue = element.getAttribute("constValue");
			for (Element pair : children(element, "EnumPair")) {
				enumPairs.put(pair.getAttribute("enumID"), pair.getAttribute("wireValue"));
			}
		}

		String getLabel() {
			return control != null && control.label.length() > 0 ? control.label : name;
		}

		String getValue() {
			// A constValue wins over whatever the control shows.
			if (constValue.length() > 0) {
				return constValue;
			}
			return control == null ? "" : control.getValue(this);
		}

		void setValue(String value) {
			if (control != null) {
				control.setValue(value == null ? "" : value, this, true);
			}
		}

		/**
		 * An enumID with no EnumPair is sent as it is.
		 */
		String toWire(String enumID) {
			String wire = enumPairs.get(enumID);
			return wire != null ? wire : enumID;
		}

		/**
		 * Reverse lookup by scan: the first pair with that wireValue wins, and an unknown wire
		 * value is returned unchanged so it can still match an enumID.
		 */
		String toEnumID(String wire) {
			for (Map.Entry<String, String> pair : enumPairs.entrySet()) {
				if (pair.getValue().equals(wire)) {
					return pair.getKey();
				}
			}
			return wire;
		}
	}

	/** One Control element and its Swing component (none for a hidden field). */
	private static class Control {
		final String type;
		final String label;
		final String parameterRef;
		final String initValue;
		final String checkedEnumRef;
		final String uncheckedEnumRef;
		/**
		 * Runs parallel to the combo items: index 0 is the blank entry, index i + 1 the i-th
		 * ListItem's enumID.
		 */
		final List<String> enumIDs = new ArrayList<String>();
		final JComponent component;
		String hiddenValue = "";

		Control(Element element) {
			type = xsiType(element);
			label = element.getAttribute("label");
			parameterRef = element.getAttribute("parameterRef");
			initValue = element.getAttribute("initValue");
			checkedEnumRef = element.getAttribute("checkedEnumRef");
			uncheckedEnumRef = element.getAttribute("uncheckedEnumRef");
			if ("DropDownList_t".equals(type) || "EditableDropDownList_t".equals(type)
					|| "SingleSelectList_t".equals(type) || "RadioButtonList_t".equals(type)) {
				JComboBox combo = new JComboBox();
				// The blank first entry lets the user choose nothing; its enumID "" normally maps
				// to "", which getTagValues leaves out.
				combo.addItem("");
				enumIDs.add("");
				for (Element item : children(element, "ListItem")) {
					enumIDs.add(item.getAttribute("enumID"));
					combo.addItem(item.getAttribute("uiRep"));
				}
				combo.setEditable("EditableDropDownList_t".equals(type));
				component = combo;
			} else if ("CheckBox_t".equals(type) || "RadioButton_t".equals(type)) {
				// Radio buttons are shown as check boxes too.
				component = new JCheckBox(label);
			} else if ("Label_t".equals(type)) {
				component = new JLabel(label.length() > 0 ? label : initValue);
			} else if ("HiddenField_t".equals(type)) {
				component = null;
			} else {
				// Every other control type is a text field.
				component = new JTextField(12);
			}
			if (component != null) {
				component.setName(parameterRef);
			}
		}

		String getValue(Parameter parameter) {
			if (component == null) {
				return hiddenValue;
			}
			if (component instanceof JComboBox) {
				JComboBox combo = (JComboBox) component;
				// The index is -1 when the user typed text that is in no list item; that text is
				// then returned trimmed, without mapping.
				int index = combo.getSelectedIndex();
				if (index >= 0) {
					return parameter.toWire(enumIDs.get(index));
				}
				Object item = combo.getSelectedItem();
				return item == null ? "" : item.toString().trim();
			}
			if (component instanceof JCheckBox) {
				boolean checked = ((JCheckBox) component).isSelected();
				// Enum refs decide first, then Boolean_t gives Y or N; otherwise an unchecked box
				// gives "", which leaves the tag out.
				String ref = checked ? checkedEnumRef : uncheckedEnumRef;
				if (ref.length() > 0) {
					return parameter.toWire(ref);
				}
				if ("Boolean_t".equals(parameter.type)) {
					return checked ? "Y" : "N";
				}
				return checked ? "true" : "";
			}
			if (component instanceof JTextField) {
				return ((JTextField) component).getText().trim();
			}
			return "";
		}

		/**
		 * Shows a value: a wire value, or with fromWire false an initValue (an enumID for lists, a
		 * boolean for check boxes).
		 */
		void setValue(String value, Parameter parameter, boolean fromWire) {
			if (component == null) {
				hiddenValue = value;
			} else if (component instanceof JComboBox) {
				JComboBox combo = (JComboBox) component;
				// A wire value is turned back into its enumID first: with EnumPair enumID "Aggr"
				// and wireValue "A", the value "A" selects the item of "Aggr"; an unmatched value
				// leaves a non editable combo as it was.
				int index = enumIDs.indexOf(fromWire ? parameter.toEnumID(value) : value);
				if (index >= 0) {
					combo.setSelectedIndex(index);
				} else if (combo.isEditable()) {
					combo.setSelectedItem(value);
				}
			} else if (component instanceof JCheckBox) {
				boolean checked;
				if (!fromWire) {
					// Boolean.valueOf is true only for "true", in any case.
					checked = Boolean.valueOf(value).booleanValue();
				} else if (checkedEnumRef.length() > 0) {
					// With a checkedEnumRef, only a value mapping to that enumID checks the box;
					// any other value unchecks it.
					checked = checkedEnumRef.equals(parameter.toEnumID(value));
				} else {
					// Without enum refs, "Y" and "true" are the checked wire values.
					checked = "Y".equals(value) || "true".equals(value);
				}
				((JCheckBox) component).setSelected(checked);
			} else if (component instanceof JTextField) {
				((JTextField) component).setText(value);
			}
		}
	}
}
