/*
 * Provides the editor behind a toolbar container's preferences: a General Options tab with a check
 * list of toolbars, icon and text radio buttons, a color preview and a resize checkbox, plus a
 * Button Ordering tab taken from an AlgoButtonReorderPanel. The list edits copies of the
 * container's toolbar states, so nothing changes until the container reads them back through
 * getToolbarStates and the other getters while applying preferences. The constructor order
 * matters: components are created, then laid out (which builds the color preview), then the
 * visible checkbox listener is attached, and only then does initialize load values from the state.
 */
package com.brirador.neuron.gui.toolbar;

import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.neuron.gui.multimonitor.MultiMonitorColorChooserPane;
import com.brirador.neuron.gui.prefs.AlgorithmToolbarConfig;
import com.brirador.ui.CheckListCellRenderer;
import com.brirador.ui.SelectableItem;
import com.brirador.ui.SelectableListModel;
import com.brirador.ui.border.ComponentTitledBorder;
import com.brirador.utils.gui.ComponentSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

class ToolbarOptionsPanel
        extends JPanel
        implements MouseListener {
    private JList barsList;
    private JCheckBox cbToolbarVisible;
    private JCheckBox cbUpsizingAllowed;
    private JRadioButton rbIconText;
    private JRadioButton rbIconOnly;
    private JRadioButton rbTextOnly;
    private JButton colorButton;
    private JPanel barsPanel;
    private JPanel optionsPanel;
    private JPanel toolbarSelectorPanel;
    private JPanel upsizingPanel;
    private JPanel colorPreview;
    private ToolbarContainer container;
    private ToolbarContainerState containerState;
    private SelectableListModel model;
    /**
     * Algorithm buttons grouped by key; handed unchanged to the reorder panel.
     */
    private Map<AlgoGroupKey, List<AlgorithmToolbarConfig.AlgoButton>> groupToButtonsMap;
    private AlgoButtonReorderPanel buttonReorderPanel;

    public ToolbarOptionsPanel(ToolbarContainer container, Map<AlgoGroupKey, List<AlgorithmToolbarConfig.AlgoButton>> groupToButtonsMap) {
        this.container = container;
        this.containerState = container.getContainerState();
        this.groupToButtonsMap = groupToButtonsMap;
        createComponents();
        drawLayout();
        initListeners();
        initialize();
    }

    public void applySettings() {
        buttonReorderPanel.applySettings();
    }

    public boolean isContainerVisible() {
        return cbToolbarVisible.isSelected();
    }

    /**
     * Codes match initialize: icon and text gives 100, icon only 110, text only 120; with no other
     * button selected the result stays 100.
     */
    public int getButtonState() {
        int state = 100;

        if (rbIconOnly.isSelected()) {
            state = 110;
        } else if (rbTextOnly.isSelected()) {
            state = 120;
        }

        return state;
    }

    public boolean isUpsizingAllowed() {
        return cbUpsizingAllowed.isSelected();
    }

    /**
     * The preview panel's background is the only place the chosen color is kept.
     */
    public Color getToolbarColor() {
        return colorPreview.getBackground();
    }

    /**
     * Each list element is keyed by its toolbar ID, and a duplicate ID keeps the later element;
     * the values are the panel's copies, not the container's stored states.
     */
    public Map getToolbarStates() {
        Map map = new HashMap();
        int size = model.size();

        for (int i = 0; i < size; i++) {
            ToolbarState state = (ToolbarState) model.getElementAt(i);
            map.put(state.getToolBarID(), state);
        }

        return map;
    }

    /**
     * After this the panel reads from the defaults object, while the container keeps its own state
     * until applyPreferences copies the panel's values into it.
     */
    public void restoreDefaults(ToolbarContainerState defaults) {

        // replace state and model data with default state data
        containerState = defaults;
        // The model is rebuilt from copies, so ticking items does not alter the defaults object.
        barsList.setModel(model = new SelectableListModel(copyState()));

        initialize();
        buttonReorderPanel.restoreDefaults();
    }

    public void mouseClicked(MouseEvent e) {
        Object source = e.getSource();

        if (source == barsList) {
            checkSelectedToolbar(e);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

//----------------------------------------------------------------------------
//		Private
//----------------------------------------------------------------------------

    private void checkSelectedToolbar(MouseEvent e) {
        // Only a click within 20 pixels of the list's left edge toggles an item; a click at x = 40
        // just selects the row. The item toggled is the list's selected row, and nothing happens
        // when no row is selected.
        if (e.getX() < 20) {
            int index = barsList.getSelectedIndex();

            if (index < 0) {
                return;
            }

            SelectableItem item = (SelectableItem) model.getElementAt(index);
            item.invertSelected();
            barsList.repaint();
        }

        e.consume();
    }

    private void createComponents() {
        barsList = createToolbarList();

        ComponentSettings settings = container.getComponentSettings();

        ButtonGroup group = new ButtonGroup();
        rbIconText = settings.createRadioButton("icon_text", true, group);
        rbIconOnly = settings.createRadioButton("icon_only", false, group);
        rbTextOnly = settings.createRadioButton("text_only", false, group);
        // Starts from the stored minimize flag; initialize sets it again.
        cbUpsizingAllowed =
                settings.createCheckBox("upsizing_allowed",
                                        containerState.isMinimizeResizing());
        // Starts ticked; initialize replaces this with the stored visibility.
        cbToolbarVisible = settings.createCheckBox("toolbar_visible", true);
        colorButton = new JButton("Modify");
        colorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color c =
                        MultiMonitorColorChooserPane.showDialog(null,
                                                                "Select Toolbar Color",
                                                                getToolbarColor());

                // A null result from the dialog leaves the preview color as it was.
                if (c != null) {
                    colorPreview.setBackground(c);
                }
            }
        });

        // Built here because drawLayout takes its component for the second tab.
        buttonReorderPanel = new AlgoButtonReorderPanel(groupToButtonsMap);
    }

    /**
     * Recurses through nested containers so every descendant is enabled or disabled; a null panel
     * is ignored.
     */
    private void toggleComponents(Container panel, boolean selected) {
        if (panel == null) {
            return;
        }

        Component[] comps = panel.getComponents();
        int length = comps.length;

        for (int i = 0; i < length; i++) {
            comps[i].setEnabled(selected);

            if (comps[i] instanceof Container) {
                toggleComponents((Container) comps[i], selected);
            }
        }
    }

    /**
     * Each state is copied through makeCopy, so the list never holds the container's own objects.
     */
    private List copyState() {
        List origStates = containerState.getToolBarStates();
        ListIterator li = origStates.listIterator();
        List copyStates = new ArrayList();

        while (li.hasNext()) {
            copyStates.add(((ToolbarState) li.next()).makeCopy());
        }

        return copyStates;
    }

    private JList createToolbarList() {
        // Assigns the model field as a side effect; checkSelectedToolbar and getToolbarStates read
        // it.
        JList l = new JList(model = new SelectableListModel(copyState()));
        l.setCellRenderer(new CheckListCellRenderer());
        l.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        l.addMouseListener(this);

        return l;
    }

    private void drawLayout() {
        setLayout(new BorderLayout());
        JTabbedPane pane = new JTabbedPane(JTabbedPane.BOTTOM);

        pane.addTab("General Options", createGeneralOptionsPanel());
        pane.addTab("Button Ordering", buttonReorderPanel.getComponent());

        add(pane, BorderLayout.CENTER);
    }

    public void initListeners() {
        cbToolbarVisible.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ticking or clearing the visible box enables or disables the option panels to
                // match.
                boolean selected = cbToolbarVisible.isSelected();

                toggleComponents(barsPanel, selected);
                toggleComponents(optionsPanel, selected);
                toggleComponents(toolbarSelectorPanel, selected);
                toggleComponents(upsizingPanel, selected);
            }
        });
    }

    private JPanel createGeneralOptionsPanel() {
        JPanel content = new JPanel(new BorderLayout(2, 2));
        JPanel center = new JPanel(new BorderLayout(2, 2));
        center.add((barsPanel = getToolbarSelectorPanel()), BorderLayout.CENTER);
        center.add((optionsPanel = getOptionsPanel()), BorderLayout.SOUTH);
        content.add(center, BorderLayout.CENTER);
        content.add((upsizingPanel = getUpsizingPanel()), BorderLayout.SOUTH);

        javax.swing.border.Border border =
                new ComponentTitledBorder(cbToolbarVisible,
                                          content,
                                          BorderFactory.createEmptyBorder());

        content.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2,
            2,
            2,
            2),
                                                             border));

        return content;
    }

    private JPanel getToolbarSelectorPanel() {
        ComponentSettings settings = container.getComponentSettings();
        JPanel panel = new JPanel(new BorderLayout(2, 2));
        panel.add(settings.createLabel("toolbar_tab"), BorderLayout.NORTH);

        JScrollPane sp = new JScrollPane(barsList);
        panel.add(sp, BorderLayout.CENTER);

        return panel;
    }

    private JPanel getOptionsPanel() {
        JPanel panel = new JPanel(new BorderLayout(2, 2));
        panel.add(createSectionLabel("Toolbar Appearance"), BorderLayout.NORTH);

        JPanel center = new JPanel(new BorderLayout());
        JPanel bsPanel = new JPanel(new GridLayout(1, 3));
        bsPanel.add(rbIconText);
        bsPanel.add(rbIconOnly);
        bsPanel.add(rbTextOnly);
        center.add(bsPanel, BorderLayout.NORTH);
        panel.add(center, BorderLayout.CENTER);

        JPanel colorPanel = new JPanel();
        colorPanel.add(new JLabel("Toolbar Color"));
        // The preview is created here during layout, so initialize and getToolbarColor may only
        // run after drawLayout.
        colorPreview = new JPanel(new GridLayout(3, 1));
        colorPreview.setPreferredSize(new Dimension(200, 20));
        colorPreview.setBackground(containerState.getToolbarColor());
        colorPreview.setBorder(BorderFactory.createLineBorder(Color.gray));
        colorPanel.add(colorPreview);
        colorPanel.add(colorButton);
        panel.add(colorPanel, BorderLayout.SOUTH);

        return panel;
    }

    private JPanel getUpsizingPanel() {
        JPanel panel = new JPanel(new BorderLayout(2, 2));

        panel.add(createSectionLabel("Resizing Policy"), BorderLayout.NORTH);

        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.add(cbUpsizingAllowed);

        panel.add(p, BorderLayout.CENTER);

        return panel;
    }

    private JPanel createSectionLabel(String text) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setBackground(TableColorChooser.toolBarColor);

        JLabel l = new JLabel(text);
        l.setBackground(TableColorChooser.toolBarColor);
        l.setFont(new Font("serif", Font.BOLD, 12));
        panel.add(l);

        return panel;
    }

    /**
     * Loads the checkboxes, color and radio buttons from containerState; restoreDefaults calls it
     * again after swapping in the default state.
     */
    private void initialize() {
        boolean selected = containerState.isVisible();
        cbToolbarVisible.setSelected(selected);
        toggleComponents(barsPanel, selected);
        toggleComponents(optionsPanel, selected);
        toggleComponents(toolbarSelectorPanel, selected);
        toggleComponents(upsizingPanel, selected);
        cbUpsizingAllowed.setSelected(containerState.isMinimizeResizing());
        colorPreview.setBackground(containerState.getToolbarColor());

        int buttonState = containerState.getButtonState();

        // 100 = icon and text, 110 = icon only, 120 = text only
        switch (buttonState) {
        case 100:
            rbIconText.setSelected(true);
            break;
        case 110:
            rbIconOnly.setSelected(true);
            break;
        case 120:
            rbTextOnly.setSelected(true);
            break;
        // An unknown code leaves whichever radio button was already selected.
        default:
            break;
        }
    }
}
