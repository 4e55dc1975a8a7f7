/*
 * Builds the pop-up menu shared by the wave blotters: an algorithm-state item, optional fill and
 * admin items and a scrolling check box, with each click passed on to the owning IWaveBlotter.
 * BasicPopupMenu's constructor calls createMenuItems, then addListeners, then the menu-building
 * step, all before any subclass constructor body runs. A null optional item means the blotter does
 * not support that action, and later steps skip it.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.IWaveBlotter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * The abstract basis of the wave and wave details pop-up menus.
 * @see WaveDetailPopupMenu
 * @see WavePopupMenu
 */
public abstract class AbstractWavePopupMenu extends BasicPopupMenu {
    /**
     * Filled in by createMenuItems rather than by the constructor, because that method runs inside
     * super(blotter) before this class's constructor body could assign it.
     */
    private IWaveBlotter waveBlotter;
    private JMenuItem changeAlgorithmState;
    /**
     * Stays null when the blotter reports the action as unsupported. These fields have no
     * initializers, so the values set during the super constructor are not reset afterwards.
     */
    private JMenuItem fillAt;
    private JMenuItem fillAtStrike;
    private JMenuItem adminUROut;
    /**
     * Starts selected. Its state is read through isScrolling, and each click also calls
     * waveBlotter.scrolling().
     */
    private JCheckBoxMenuItem scrolling;

    /**
     * @param blotter the blotter that owns this menu
     */
    public AbstractWavePopupMenu(IWaveBlotter blotter) {
        super(blotter);
    }

	protected void createMenuItems() {
        waveBlotter = (IWaveBlotter) blotter;

        changeAlgorithmState = createMenuItem("change_algorithm_state");
        // Starts disabled, and nothing in this class enables it.
        changeAlgorithmState.setEnabled(false);

        if(waveBlotter.isFillAtSupported()) {
            fillAt = createMenuItem("fillAt");
        }
        if(waveBlotter.isFillAtStrikeSupported()) {
            fillAtStrike = createMenuItem("fill_at_strike");
        }
        if(waveBlotter.isAdminUROutSupported()) {
            adminUROut = createMenuItem("admin_urout");
        }
        scrolling = createCheckBoxMenuItem("scrolling", true);
	}

    public boolean isScrolling() {
        return scrolling.isSelected();
    }

    /**
     * Must run after createMenuItems. The null checks here mirror the support checks made there.
     */
    protected void addListeners() {
        changeAlgorithmState.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                waveBlotter.changeAlgorithmState();
			}
	    });

        if(fillAt != null) {
            fillAt.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    waveBlotter.fillAt();
                }
            });
        }
        if (fillAtStrike != null) {
            fillAtStrike.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    waveBlotter.fillAtStrike();
                }
            });
        }
        if (adminUROut != null) {
            adminUROut.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    waveBlotter.adminUROut();
                }
            });
        }
        scrolling.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                waveBlotter.scrolling();
            }
        });
	}

	/**
	 * The add order sets the on-screen order. Subclasses such as WavePopupMenu add their own items
	 * first and then call this method.
	 */
	protected void addMenuItems() {
        popupMenu.add(changeAlgorithmState);

        if(fillAt != null) {
            popupMenu.add(fillAt);
        }
        if(fillAtStrike != null) {
            popupMenu.add(fillAtStrike);
        }
        if(adminUROut != null) {
            popupMenu.add(adminUROut);
        }

        popupMenu.add(scrolling);
	}
}
