/*
 * Builds a toolbar with a search label, a text combo box and a button whose current state picks
 * the match type, and sends each search to the blotter it was built for. Pressing Enter in the
 * combo box or clicking the button reaches actionPerformed, which turns the entered text and the
 * button's state into a QuickSearch. The constructor must create the components before laying them
 * out, because the layout adds the panel that holds them.
 */
package com.brirador.neuron.gui.toolbar;

import com.brirador.neuron.gui.IBlotter;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.gui.MemoryComboBox;
import com.brirador.utils.gui.StateButton;
import com.brirador.utils.search.QuickSearch;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The search toolbar within blotters. Passes a quick search built from the
 *  entered text and the selected search type to the blotter. */
public class SearchToolBar extends BasicToolbar
        implements ActionListener {
    private MemoryComboBox quickSearchBox;
    private JPanel quickSearchPanel;
    private StateButton quickSearchButton;
    private IBlotter blotter;

    public SearchToolBar(IBlotter blotter, String name) {
        super(name);
        this.blotter = blotter;
        createComponents();
        drawLayout();
    }

    /**
     * Both the combo box and the button report here, so either one runs the same search.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if ((source == quickSearchBox) || (source == quickSearchButton)) {
            String searchString = quickSearchBox.getSelectedString();
            // Empty text sends null to the blotter, which the tooltip describes as showing all
            // rows; otherwise the prototype held by the current state makes a new search for the
            // text, so "abc" with the Contains state yields a CONTAINS search for "abc".
            QuickSearch searcher =
                    (searchString.length() == 0) ? null : ((QuickSearch) quickSearchButton.getStateID()).newInstance(searchString);
            blotter.quickSearch(searcher);
        }
    }

//----------------------------------------------------------------------------
//	            Private Methods
//----------------------------------------------------------------------------

    private void createComponents() {
        quickSearchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        quickSearchPanel.setBackground(getBackground());
        quickSearchBox = new MemoryComboBox(5);
        quickSearchBox.setTooltipText("Search for text in blotter. An empty search shows all rows.");
        quickSearchPanel.add(quickSearchBox.getComboBox());
        quickSearchBox.addActionListener(this);
        // The button starts with these search types; its current state is read back in
        // actionPerformed.
        quickSearchButton = new StateButton(createQuickSearchStates(), null);
        quickSearchButton.setToolTipText("Right-click to change search type.");
        quickSearchButton.setTextDisplayed(false);
        quickSearchButton.setMargin(new Insets(0, 0, 0, 0));
        quickSearchPanel.add(quickSearchButton);
        quickSearchButton.addActionListener(this);
    }

    private void drawLayout() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
        JLabel quickSearchLabel = new JLabel("Search: ");
        quickSearchLabel.setForeground(Color.black);
        quickSearchPanel.add(quickSearchLabel);
        add(quickSearchLabel);
        add(quickSearchPanel);
    }

    /**
     * Each state carries a prototype search built on an empty string, which actionPerformed only
     * uses to create a fresh instance holding the real text.
     */
    private static StateButton.State[] createQuickSearchStates() {
        return new StateButton.State[] {
            new StateButton.State("Equals",
                                  ImageLoader.loadAsIcon("images/icons/search.equals.gif"),
                                  "Match text that equals the search value.",
                                  new QuickSearch.EQUALS_IGNORE_CASE("")),
            new StateButton.State("Contains",
                                  ImageLoader.loadAsIcon("images/icons/search.contains.gif"),
                                  "Match text that contains the search value.",
                                  new QuickSearch.CONTAINS("")),
            new StateButton.State("Starts With",
                                  ImageLoader.loadAsIcon("images/icons/search.starts_with.gif"),
                                  "Match text that starts with the search value.",
                                  new QuickSearch.STARTS_WITH("")),
            new StateButton.State("Ends With",
                                  ImageLoader.loadAsIcon("images/icons/search.ends_with.gif"),
                                  "Match text that ends with the search value.",
                                  new QuickSearch.ENDS_WITH("")),
            new StateButton.State("Regex",
                                  ImageLoader.loadAsIcon("images/icons/search.regex.gif"),
                                  "Match text with a regular expression.",
                                  new QuickSearch.REGEX(""))
                };
    }
}
