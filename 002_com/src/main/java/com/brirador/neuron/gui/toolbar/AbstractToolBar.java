/*
 * Toolbar base that gives its buttons one flat look: no border, hand cursor, text right of the
 * icon. Actions become buttons through createActionComponent, and ready-made buttons pass through
 * add(AbstractButton). The bulk methods addComponents and addActions first store a display mode in
 * buttonState. That mode is shared state read by both add paths, so it also governs any later
 * single add until the next bulk call.
 */
package com.brirador.neuron.gui.toolbar;

import com.brirador.ui.action.BasicAction;
import com.jgoodies.looks.HeaderStyle;
import com.jgoodies.looks.Options;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public abstract class AbstractToolBar extends JToolBar {

    private String id;
    // 100 = text and icon, 110 = icon only, 120 = text only
    private int buttonState = 100;

    /**
     * Installs the custom delegate, then restyles every button child already present; other
     * children are left as they are.
     */
    @Override
    public void updateUI() {
        setUI(new PWBasicToolbarUI());

        int count = getComponentCount();

        for (int i = 0; i < count; i++) {
            Component comp = getComponent(i);

            if (comp instanceof AbstractButton) {
                AbstractButton b = (AbstractButton) comp;

                b.setHorizontalTextPosition(SwingConstants.RIGHT);
                b.setIconTextGap(2);
                b.setBorderPainted(false);
                b.setRolloverEnabled(true);
                b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                b.setMargin(new Insets(4, 2, 4, 6));
            }
        }
    }

    protected AbstractToolBar(String name, boolean is3D, boolean isFloatable) {
        super(name);
        id = name;

        if (is3D) {
            this.putClientProperty(Options.HEADER_STYLE_KEY, HeaderStyle.SINGLE);
            this.putClientProperty(PlasticLookAndFeel.IS_3D_KEY, Boolean.TRUE);
        }
        this.setFloatable(isFloatable);

        // Run again so the delegate is installed after the client properties above are set.
        updateUI();
    }

    /**
     * A null action gives a plain enabled button. The action name always becomes the component
     * name, which DefaultToolbarAccessory uses for its menu labels even when the text is hidden.
     */
    @Override
    protected JButton createActionComponent(Action a) {
        String text = (a != null ? (String) a.getValue(Action.NAME) : null);
        Icon icon = (a != null ? (Icon) a.getValue(Action.SMALL_ICON) : null);
        boolean enabled = (a != null ? a.isEnabled() : true);
        String tooltip = (a != null ? (String) a.getValue(Action.SHORT_DESCRIPTION) : null);

        JButton b = new JButton();
        b.setName(text);

        if ((buttonState == 100) || (buttonState == 120)) {
            b.setText(text);
        } else {
            // Blanking the action's name, not just the button's, matters because add(BasicAction)
            // then calls setAction, which would copy the name back. Mode 120 clears the icon on
            // the action for the same reason.
            a.putValue(Action.NAME, "");
        }

        if ((buttonState == 100) || (buttonState == 110)) {
            b.setIcon(icon);
        } else {
            a.putValue(Action.SMALL_ICON, null);
        }

        b.setToolTipText(tooltip);
        b.setBorderPainted(false);
        b.setEnabled(enabled);
        b.setHorizontalTextPosition(SwingConstants.RIGHT);
        b.setIconTextGap(2);
        b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        return b;
    }

    public void add(AbstractButton button) {
        button.setBorderPainted(false);
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        if (buttonState == 120) {
            button.setIcon(null);
        } else if (buttonState == 110) {
            button.setText("");
        }

        super.add(button);
    }

    public JButton add(BasicAction a) {
        JButton b = createActionComponent(a);
        b.setAction(a);
        super.add(b);
        return b;
    }

    public void addComponents(JComponent[] comps, int buttonState) {
        this.buttonState = buttonState;

        int length = comps.length;

        for (int i = 0; i < length; i++) {
            // The cast picks the styling overload; without it the call resolves to
            // Container.add(Component) and the mode is ignored.
            if (comps[i] instanceof AbstractButton) {
                this.add((AbstractButton) comps[i]);
            } else {
                this.add(comps[i]);
            }
        }
    }

    public void addActions(BasicAction[] actions, int buttonState) {
        this.buttonState = buttonState;

        int length = actions.length;

        for (int i = 0; i < length; i++) {
            this.add(actions[i]);
        }
    }

    public String getID() {
        return id;
    }
}
