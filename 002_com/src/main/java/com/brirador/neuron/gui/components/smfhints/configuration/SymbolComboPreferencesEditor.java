/*
 * Shows the SMF search field's settings as a JIDE property table inside a Swing panel, and checks
 * them. The constructor verifies the license and rebuilds the shared descriptors from the given
 * column lists. When GUI configuration is enabled it also builds the table and pane; otherwise the
 * panel shows only a label. `initializeOptions` must be given a component state before editing or
 * validation happen. It fills missing values from the descriptor defaults, wraps each descriptor
 * in an `OptionsProperty`, registers editors and renderers by type and context, and installs the
 * model. `validateInput` commits any open edit, then collects sorted messages from each
 * descriptor's validator against that same state.
 */
package com.brirador.neuron.gui.components.smfhints.configuration;

import com.brirador.neuron.gui.CenteredLabel;
import com.brirador.neuron.gui.components.smfhints.SMFSearchComponentState;
import com.brirador.neuron.gui.components.smfhints.SortOrder;
import com.brirador.neuron.security.SecurityTypes;
import com.brirador.utils.gui.ImageLoader;
import com.jidesoft.action.CommandBar;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.CheckBoxListComboBoxCellEditor;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.EnumCellEditor;
import com.jidesoft.grid.EnumCellRenderer;
import com.jidesoft.grid.ListComboBoxCellEditor;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.PropertyTableSearchable;
import com.jidesoft.list.DualList;
import com.jidesoft.swing.PartialLineBorder;
import com.aldavio.utils.JIDEUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

public class SymbolComboPreferencesEditor extends JPanel {

    /**
     * The table and the pane stay null when GUI configuration is disabled, which is why each
     * method that touches them checks `guiConfigurationEnabled` first.
     */
    private PropertyTable propertiesTable;
    private PropertyPane propertyPane;
    /**
     * Set only by `initializeOptions`. `validateInput` passes it to the validators, so it must be
     * set before validation with GUI configuration enabled.
     */
    private SMFSearchComponentState componentState;
    private boolean guiConfigurationEnabled;
    /**
     * This is the list object `PropertyDescriptors` held at construction. A later `initialize`
     * elsewhere replaces the static list but not this reference.
     */
    private List<PropertyDescriptor> descriptors;
    private List<String> smfDisplayColumns;
    private List<String> smfSearchColumns;

    public SymbolComboPreferencesEditor(boolean guiConfigEnabled,
                                        List<String> smfDisplayColumns,
                                        List<String> smfSearchColumns) {
        // The license is checked before any JIDE component is created.
        JIDEUtil.verifyLicense();

        this.guiConfigurationEnabled = guiConfigEnabled;
        this.smfDisplayColumns = smfDisplayColumns;
        this.smfSearchColumns = smfSearchColumns;

        // Rebuilds the static descriptor list that every editor instance shares.
        PropertyDescriptors.initialize(smfDisplayColumns, smfSearchColumns);
        descriptors = PropertyDescriptors.getDescriptors();
        if (guiConfigurationEnabled) {
            // The result is discarded; the call only makes the environment list its font families
            // before any editors are built.
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
            // Installs JIDE's default editors before `initializeOptions` registers the custom ones
            // under their own contexts.
            CellEditorManager.initDefaultEditor();
            createComponents();
        }
        // Runs in both modes and places either the options panel or the disabled-tool label.
        layoutComponents();
    }

    public void initializeOptions(final SMFSearchComponentState componentState) {
        if (!guiConfigurationEnabled) {
            return;
        }
        
        this.componentState = componentState;
        List<OptionsProperty> optionProperties = Collections.synchronizedList(new ArrayList<OptionsProperty>());
        for (PropertyDescriptor descriptor : descriptors) {
            String propertyID = descriptor.getId();
            // A value already in the state is kept. Only a null value falls back to the descriptor
            // default, which is written back so that validators later read a complete state.
            Serializable value = componentState.getValue(propertyID);
            if (value == null) {
                value = descriptor.getDefaultValue();
                // Column lists and the grouping order are stored through dedicated setters rather
                // than `setValue`.
                if (propertyID.equals("DisplayColumns") || propertyID.equals("SearchColumns")) {
                    String[] values = value.toString().split(",");
                    if (propertyID.equals("DisplayColumns")) {
                        componentState.setDisplayColumns(Arrays.asList(values));
                    } else if (propertyID.equals("SearchColumns")) {
                        componentState.setSearchColumns(Arrays.asList(values));
                    }
                } else if (propertyID.equals("GroupingOrder")) {
                    // The grouping default is a `String[]` of numeric codes, and each is parsed
                    // with `Integer.valueOf`, so a non-numeric entry throws
                    // `NumberFormatException`. The empty default produces one `SortOrder` keyed
                    // "SECURITYTYPE" with no types.
                    String[] values = (String[]) value;
                    ArrayList<Integer> secTypes = new ArrayList<Integer>();
                    for(String val : values) {
                        secTypes.add(Integer.valueOf(val));
                    }
                    
                    ArrayList<SortOrder> grpOrder = new ArrayList<SortOrder>();
                    grpOrder.add(new SortOrder("SECURITYTYPE",secTypes));
                    componentState.setSortOrder(grpOrder);
                } else {
                    componentState.setValue(propertyID, value);
                }
            }
            // The property is created only after the state has been filled, so it starts from the
            // value just stored.
            OptionsProperty optionsProperty = new OptionsProperty(descriptor, componentState);
            Class<?> clazz = optionsProperty.getType();
            // Booleans always get a checkbox editor, whatever their enumeration flag says.
            if (clazz == Boolean.class) {
                optionsProperty.setEditorContext(BooleanCheckBoxCellEditor.CONTEXT);
            } else {
                // Non-Boolean properties that are not enumerations, such as the `Integer` and
                // `Color` ones, get no explicit editor context and fall back to the manager's
                // editors for their type.
                if (descriptor.isEnumeration()) {
                    if (clazz == Integer.class) {
                        setupIntEnumProperty(optionsProperty);
                    } else if (clazz == String[].class) {
                        setupStringEnumProperty(optionsProperty);
                    } else if (clazz == DualList.class) {
                        if (propertyID.equals("DisplayColumns")) {
                            setupDualListEnumProperty(optionsProperty, componentState, smfDisplayColumns);
                        } else if (propertyID.equals("SearchColumns")) {
                            setupDualListEnumProperty(optionsProperty, componentState, smfSearchColumns);
                        } else if (propertyID.equals("GroupingOrder")) {
                            // The choices are the security-type names, taken in the order
                            // `SecurityTypes.values()` returns them.
                            final ArrayList<String> secTypes = new ArrayList<String>();
                            for (SecurityTypes sType : SecurityTypes.values()) {
                                secTypes.add(sType.getSecTypeName());
                            }
                            // This uses its own context name so it does not replace the column
                            // selector editors, which are registered for the same DualList.class
                            // under contexts derived from DualListCellEditor.SELECTOR_CONTEXT.
                            EditorContext context = new EditorContext("DualListSelector1");
                            // Each call to `initializeOptions` registers these again under the
                            // same context, replacing the previous renderer and editor.
                            CellRendererManager.registerRenderer(DualList.class, new DualListCellRenderer(), context);
                            CellEditorManager.registerEditor(DualList.class, new CellEditorFactory() {
                                @Override
                                public CellEditor create() {
                                    return new DualListCellEditor(secTypes, "Available Asset Types", "Selected Asset Types");
                                }
                            }, context);
                            optionsProperty.setEditorContext(context);
                        }
                    }
                }
            }
            optionProperties.add(optionsProperty);
        }
        PropertyTableModel<OptionsProperty> model = new PropertyTableModel<OptionsProperty>(optionProperties);
        propertiesTable.setModel(model);
        // Opens the category rows so that every property shows without the user expanding
        // anything.
        propertiesTable.expandFirstLevel();
    }

    /**
     * Commits the value being typed so that it reaches the property before anything reads it. Does
     * nothing when GUI configuration is off or no cell is being edited.
     */
    public void stopCellEditing() {
        if (!guiConfigurationEnabled) {
            return;
        }
        TableCellEditor cellEditor = propertiesTable.getCellEditor();
        if (cellEditor != null) {
            cellEditor.stopCellEditing();
        }
    }

    /**
     * Performs validation on the component property configuration.
     *
     * @return null, if input validation succeeded; otherwise, a sorted List of
     * errors detected by the validation tests.
     */
    public List<String> validateInput() {
        // Commits an open edit first; otherwise the validators would check the value from before
        // the user's last keystrokes.
        stopCellEditing();
        List<String> errors = new ArrayList<String>();
        if (guiConfigurationEnabled) {
            // Reads the current static list rather than the field, so it follows the most recent
            // `PropertyDescriptors.initialize` call.
            List<PropertyDescriptor> descriptors = PropertyDescriptors.getDescriptors();
            for (PropertyDescriptor descriptor : descriptors) {
                PropertyValidator validator = descriptor.getValidator();
                if (validator != null) {
                    List<String> errorList = validator.validate(componentState);
                    if (errorList != null) {
                        errors.addAll(errorList);
                        Collections.sort(errors);
                    }
                }
            }
        }
        // Returns null rather than an empty list when nothing failed, and always returns null when
        // GUI configuration is disabled.
        return ((errors.size() == 0) ? null : errors);
    }

    /**
     * Maps indices 0 to n-1 onto the descriptor's value strings. For example, values ["Low",
     * "High"] store 0 and show "Low", and store 1 and show "High". The converter, renderer and
     * editor all share the name "category:id", so they apply only to this property and not to
     * every `Integer` cell.
     */
    private void setupIntEnumProperty(OptionsProperty optionsProperty) {
        PropertyDescriptor descriptor = optionsProperty.getDescriptor();
        final String[] values = descriptor.getValues();
        Integer[] indices = new Integer[values.length];
        for (int i = 0; i < values.length; i++) {
            indices[i] = i;
        }
        final EnumConverter enumConverter = new EnumConverter(descriptor.getCategory() + ":" + descriptor.getId(), Integer.class, indices, values, 1);
        // The converter is registered under its own context, which keeps it from replacing how
        // other `Integer` values are converted.
        ObjectConverterManager.registerConverter(enumConverter.getType(), enumConverter, enumConverter.getContext());
        EnumCellRenderer priorityRenderer = new EnumCellRenderer(enumConverter);
        CellRendererManager.registerRenderer(enumConverter.getType(), priorityRenderer, priorityRenderer.getContext());

        CellEditorManager.registerEditor(enumConverter.getType(), new CellEditorFactory() {
            @Override
            public CellEditor create() {
                return new EnumCellEditor(enumConverter);
            }
        }, new EditorContext(enumConverter.getName()));
        optionsProperty.setConverterContext(enumConverter.getContext());
        optionsProperty.setEditorContext(new EditorContext(enumConverter.getName()));
    }

    /**
     * Registers a `String[]` editor under "category:id". Multiple selection uses a checkbox list,
     * and single selection, as used for Search Method, uses a list combo that yields one `String`.
     */
    private void setupStringEnumProperty(OptionsProperty optionsProperty) {
        PropertyDescriptor descriptor = optionsProperty.getDescriptor();
        final String[] values = descriptor.getValues();
        String name = descriptor.getCategory() + ":" + descriptor.getId();
        EditorContext context = new EditorContext(name);
        PropertyDescriptor.SelectionMode mode = descriptor.getSelectionMode();
        if (mode == PropertyDescriptor.SelectionMode.MULTIPLE_SELECTION) {
            CellEditorManager.registerEditor(String[].class, new CellEditorFactory() {
                @Override
                public CellEditor create() {
                    return new CheckBoxListComboBoxCellEditor(values, String[].class);
                }
            }, context);
        } else {
            CellEditorManager.registerEditor(String[].class, new CellEditorFactory() {
                @Override
                public CellEditor create() {
                    return new ListComboBoxCellEditor(values, String.class);
                }
            }, context);
        }
        optionsProperty.setEditorContext(context);
    }

    /**
     * Builds a dual-list editor whose available choices are the given column names. The renderer
     * and the editor are registered under the same context so that displaying and editing match.
     */
    private void setupDualListEnumProperty(OptionsProperty optionsProperty,
                                           SMFSearchComponentState componentState,
                                           final List<String> availableColumns)
    {
        // Each column selector gets its own context derived from the selector context and the
        // property id, so one registration does not replace another for DualList.class.
        final EditorContext context = new EditorContext(DualListCellEditor.SELECTOR_CONTEXT.getName()
                + ":" + optionsProperty.getDescriptor().getId());
        CellRendererManager.registerRenderer(DualList.class, new DualListCellRenderer(), context);
        CellEditorManager.registerEditor(DualList.class, new CellEditorFactory() {
            @Override
            public CellEditor create() {
                return new DualListCellEditor(availableColumns);
            }
        }, context);
        optionsProperty.setEditorContext(context);
    }

    /**
     * Called only when GUI configuration is enabled, before `layoutComponents` reads
     * `propertyPane`.
     */
    private void createComponents() {
        propertiesTable = new PropertyTable();
        PropertyTableSearchable searchable = new PropertyTableSearchable(propertiesTable);
        // Recursive searching also matches properties inside collapsed categories.
        searchable.setRecursive(true);
        propertiesTable.setPaintMarginBackground(true);
        propertiesTable.setFont(UIManager.getFont("Table.font"));
        propertiesTable.setRowHeight(20);
        propertiesTable.setMarginRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                           boolean hasFocus, int row, int column) {
                // Renders with empty text and no selection or focus styling, so the margin shows
                // only the icon chosen below.
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, "", false, false, row, column);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setOpaque(false);
                // The apply icon marks only a selected row that has no children. Category rows
                // never show it.
                if (!((Property) value).hasChildren() && isSelected) {
                    label.setIcon(ImageLoader.loadAsIcon("images/icons/apply.gif"));
                } else {
                    label.setIcon(null);
                }
                return label;
            }
        });
        // Replaces the pane's toolbar with a fixed, stretched bar that paints no background.
        propertyPane = new PropertyPane(propertiesTable) {

            private static final long serialVersionUID = 0L;

            @Override
            protected JComponent createToolBarComponent() {
                CommandBar toolBar = new CommandBar();
                toolBar.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
                toolBar.setFloatable(false);
                toolBar.setStretch(true);
                toolBar.setPaintBackground(false);
                toolBar.setChevronAlwaysVisible(false);
                return toolBar;
            }
        };
    }

    private void layoutComponents() {
        setLayout(new BorderLayout(2, 2));
        if (guiConfigurationEnabled) {
            add(getSMFFieldOptionsPanel(), BorderLayout.CENTER);
        } else {
            add(new CenteredLabel("SMF Search Tool disabled by GUI Configurations"), BorderLayout.CENTER);
        }
    }

    private JPanel getSMFFieldOptionsPanel() {
        JPanel content = new JPanel(new BorderLayout(2, 2));
        // Titled, rounded border around the property pane.
        content.setBorder(createRoundCornerBorder("Select Display Columns"));
        content.add(propertyPane, BorderLayout.CENTER);
        return content;
    }

    /**
     * A one-pixel gray line with rounded corners, plus inner padding of 0 on top, 6 on the left, 4
     * at the bottom and 6 on the right.
     */
    private Border createRoundCornerBorder(String title) {
        return BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                new PartialLineBorder(Color.gray, 1, true), title),
                BorderFactory.createEmptyBorder(0, 6, 4, 6));
    }
}
