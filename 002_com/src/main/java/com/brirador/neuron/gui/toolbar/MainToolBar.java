/*
 * Builds and maintains the main window's toolbar container as a lazily created singleton holding
 * five bars: actions, views, blotter-specific actions, top-level algorithms and menu-driven
 * algorithms. customize creates the bars in display order, adds them to contentPanel and paints
 * them. The update methods then rebuild each bar from the saved per-bar and per-button states in
 * containerState, falling back to the DEFAULT_ORDER_* positions. Algorithm buttons come from
 * PTSManager's algorithm names, filtered to those whose AlgoButtonManager configuration has button
 * type 1, and sorted by button index and then label. blotterSelected remembers the chosen blotter
 * so that updateAlgorithmBars and applySettings can later rebuild its bars. Most update methods
 * re-post themselves onto the event dispatch thread when called from another thread.
 */
package com.brirador.neuron.gui.toolbar;

import com.brirador.main.PTSManager;
import com.brirador.neuron.actions.BasketFileOpenAction;
import com.brirador.neuron.actions.ImportBasketAction;
import com.brirador.neuron.actions.NewBasketAction;
import com.brirador.neuron.actions.SingleTicketAction;
import com.brirador.neuron.actions.ViewActivityBlotter;
import com.brirador.neuron.actions.ViewAlertLog;
import com.brirador.neuron.actions.ViewBasketBlotter;
import com.brirador.neuron.actions.ViewBasketDetailBlotter;
import com.brirador.neuron.actions.ViewInboundTicketBlotter;
import com.brirador.neuron.actions.ViewOutboundTicketBlotter;
import com.brirador.neuron.actions.ViewPositionsBlotter;
import com.brirador.neuron.actions.ViewQuoteListWindow;
import com.brirador.neuron.actions.ViewQuotesBlotter;
import com.brirador.neuron.actions.ViewWaveBlotter;
import com.brirador.neuron.actions.ViewWaveDetailBlotter;
import com.brirador.neuron.client.AlgorithmException;
import com.brirador.neuron.gui.AbstractBlotter;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.menus.MainMenuBar;
import com.brirador.neuron.gui.preferences.PreferenceNode;
import com.brirador.neuron.gui.preferences.PreferencesManager;
import com.brirador.neuron.gui.prefs.AlgoButtonManager;
import com.brirador.neuron.gui.prefs.AlgorithmButtonManagerFactory;
import com.brirador.neuron.gui.prefs.AlgorithmToolbarConfig;
import com.brirador.ui.action.BasicAction;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.config.GUIConfiguration;
import com.aldavio.exception.AlgorithmError;
import com.aldavio.gui.customimages.util.ImageUtil;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * This represents a container panel which holds all of the toolbars for the
 * Main PTS Window
 * 
 */
public class MainToolBar extends ToolbarContainer
{
    /**
     * canonical id of this object
     */
    public static final String CANONICAL_ID = "MainToolBar";

    /**
     * Resource key for internationalization.
     */
    public static final String RESOURCE_KEY = "main.toolbar";

    /**
     * Default order placements for these toolbars
     */
    private final int DEFAULT_ORDER_ACTIONS_BAR   = 0;
    /**
     * The blotter bar (1) sits before the views bar (2). These values seed the default state and
     * are the fallback order passed to getToolbarState.
     */
    private final int DEFAULT_ORDER_VIEW_BAR      = 2;
    private final int DEFAULT_ORDER_BLOTTER_BAR   = 1;
    /**
     * The top-level bar follows at 3 and the menu-driven bar at 4, so with default states the bars
     * read actions, blotter actions, views, top-level algorithms, menu-driven algorithms.
     */
    private final int DEFAULT_ORDER_TLA_BAR       = 3;
    private final int DEFAULT_ORDER_MDA_BAR       = 4;

    /**
     * Action toolbar, includes Batch File Import, Single Ticket Enty, Import
     * Basket
     */
    private BasicToolbar actionsBar;

    /**
     * Views toolbar, includes View Basket, Outbound Ticket, Inbound Ticket(s)
     */
    private BasicToolbar viewsBar;

    /**
     * Blotter specific Actions Toolbar
     */
    private BasicToolbar blotterButtonsBar;

    /**
     * top level algorithm starters.
     */
    private BasicToolbar topLevelAlgoBar;

    /**
     * menu driven algorithm toolbar.
     */
    private BasicToolbar menuDrivenAlgoBar;

    /**
     * The one instance of this class.
     */
    private static MainToolBar        instance;
    /**
     * Holds the most recent non-null blotter given to blotterSelected. A null selection does not
     * clear it, so updateAlgorithmBars and applySettings can still rebuild the blotter and
     * menu-driven bars for that blotter.
     */
    private IBlotter                  lastSelectedBlotter;

    /**
     * Assigned inside the addNode argument in the constructor, so the field is set before addNode
     * runs and stays set even if addNode throws. getPreferencesID reads its ID.
     */
    private PreferenceNode preferenceNode;

    /* structure to keep all the algoButtons for the options panel. */
    private Map<AlgoGroupKey, List<AlgorithmToolbarConfig.AlgoButton>> groupToButtonsMap
                                    = new TreeMap<AlgoGroupKey, List<AlgorithmToolbarConfig.AlgoButton>>();

    /**
     * local cache keeping track of type to blotter name mapping.
     */
    private Map<Integer, String> menuTypeToBlotterNameMap = new HashMap<Integer, String>();

    /**
     * for sorting the buttons -- create one for reuse.
     */
    private final Comparator<AlgorithmToolbarConfig.AlgoButton> buttonComparator = new AlgoButtonComparator();

    /**
     * The first call builds the instance, whose constructor registers the preference node; every
     * later call returns that same object, so the node is registered once.
     */
    public static MainToolBar getInstance()
    {
        if ( instance == null )
        {
            instance = new MainToolBar();
        }

        return instance;
    } // getInstance()


    public Component getEditorGUI()
    {
        // Clearing and rescanning first means the options panel sees the algorithm groups as they
        // are now, not as they were at an earlier call.
        refreshAllAlgoButtons();
        // The panel is stored in optionsPanel, and applySettings later calls applySettings on it,
        // so applySettings relies on this method having run first.
        optionsPanel = new ToolbarOptionsPanel(this, groupToButtonsMap);
        return optionsPanel;
    } // getEditorGUI()

    ////////////////////////////////////////////
    //
    // Public API
    //
    ////////////////////////////////////////////

    /**
     * 
     * Refreshes the Tool Bars to reflect the currently selected blotter. can be
     * null if no blotter selected, in which case blotter action buttons will be
     * disabled
     */
    public void blotterSelected( IBlotter blotter )
    {

        // A non-null blotter becomes lastSelectedBlotter and has both of its bars rebuilt before
        // the repaint below.
        if ( blotter != null )
        {
            lastSelectedBlotter = blotter;

            // refresh the menu driven algorithm buttons
            updateMenuDrivenAlgoButtons( blotter );

            // update blotter specific buttons
            updateBlotterButtons( blotter );
        }
        else
        {
            // Remove all of the buttons
            if ( MainPTSFrame.getInstance().getSelectedBlotter() != null )
            {
                // A null argument while the main frame still reports a selected blotter leaves the
                // current blotter bars in place and returns before the repaint.
                return;
            }
            else
            {
                // Only hides the blotter and menu-driven bars. Their buttons stay until the next
                // update rebuilds them.
                clearBlotterSpecificButtons();
            }
        }

        contentPanel.repaint();

    } // blotterSelected()

    /**
     * Update the top level algo buttons and current blotter buttons.
     */
    public void updateAlgorithmBars()
    {
        if ( ! EventQueue.isDispatchThread() )
        {
            // Calls from another thread are queued to run again on the event dispatch thread. The
            // return below keeps the body from also running on the calling thread.
            EventQueue.invokeLater( new Runnable()
            {
                public void run()
                {
                    updateAlgorithmBars();
                }
            } );

            return;
        }

        // Nothing is built until contentPanel exists, so calls made before then do nothing.
        if ( contentPanel != null )
        {
            // Update this always.
            updateTopLevelAlgoButtons();

            // The blotter bars can only be rebuilt once some blotter has been selected; before
            // that only the top-level bar is refreshed.
            if ( lastSelectedBlotter != null )
            {
                updateMenuDrivenAlgoButtons( lastSelectedBlotter );
                updateBlotterButtons( lastSelectedBlotter );
            }
            
            contentPanel.repaint();
        }

    } // updateAlgorithmBars()

    /**
     * Update the top level algo buttons.
     */
    public void updateTopLevelAlgoButtons()
    {
        if ( ! EventQueue.isDispatchThread() )
        {
            // Re-posted onto the event dispatch thread for the same reason as in
            // updateAlgorithmBars; the return stops the off-thread run.
            EventQueue.invokeLater( new Runnable()
            {
                public void run()
                {
                    updateTopLevelAlgoButtons();
                }
            } );

            return;
        }

        if ( contentPanel != null )
        {
            // Old buttons are removed first so that a rebuild never leaves duplicates or buttons
            // for algorithms that are no longer loaded.
            topLevelAlgoBar.removeAll();

            JButton[] topLevelButtons = getTopLevelAlgorithmButtons();
            // The saved visibility applies only when there is at least one button. With zero
            // buttons the bar is hidden whatever its saved state says.
            if ( topLevelButtons.length > 0 )
            {
                topLevelAlgoBar.addComponents( topLevelButtons,
                                               containerState.getButtonState() );
                // Fetches the saved state for this bar, with order 3 as the fallback, and uses
                // only its visible flag here.
                ToolbarState barState = getToolbarState(
                        topLevelAlgoBar.getID(), DEFAULT_ORDER_TLA_BAR);
                topLevelAlgoBar.setVisible(  barState.isVisible() );
            }
            else
            {
                topLevelAlgoBar.setVisible( false );
            }

            topLevelAlgoBar.repaint();
        }

    } // updateTopLevelAlgoButtons()


    /**
     * Update the menu-driven algo buttons.
     */
    public void updateMenuDrivenAlgoButtons( final IBlotter b )
    {
        if ( ! EventQueue.isDispatchThread() )
        {
            // Captures the blotter in the final parameter b so the queued call rebuilds for the
            // same blotter on the event dispatch thread.
            EventQueue.invokeLater( new Runnable()
            {
                public void run()
                {
                    updateMenuDrivenAlgoButtons( b );
                }
            } );

            return;
        }

        if ( contentPanel != null )
        {
            // refresh the menu driven algorithm buttons
            menuDrivenAlgoBar.removeAll();
    
            // Returns an empty array when b does not support menu-driven algorithms or has none,
            // and that hides the bar in the branch below.
            JButton[] mdaButtons = getMenuDrivenAlgorithmButtons( b );
            if ( mdaButtons.length > 0 )
            {
                // there are currently menu driven algorithms.
                menuDrivenAlgoBar.addComponents( mdaButtons,
                                                 containerState.getButtonState() );
                // The title follows the blotter's name; for a blotter named "Basket" it becomes
                // "Basket's Menu-driven Algorithm(s)".
                menuDrivenAlgoBar.setName( b.getBlotterName() + "'s Menu-driven Algorithm(s)" );

                ToolbarState barState = getToolbarState(
                menuDrivenAlgoBar.getID(), DEFAULT_ORDER_MDA_BAR);
                menuDrivenAlgoBar.setVisible(  barState.isVisible() );
            }
            else
            {
                // No menu driven algorithms
                menuDrivenAlgoBar.setVisible( false );
            }
    
            menuDrivenAlgoBar.repaint();
        }

    } // updateMenuDrivenAlgoButtons()


    /**
     * Update the blotter-specific buttons.
     */
    public void updateBlotterButtons( final IBlotter blotter )
    {
        // Unlike the algorithm updates, this method has no contentPanel check, so
        // blotterButtonsBar must already exist and blotter must be non-null.
        if ( ! EventQueue.isDispatchThread() )
        {
            EventQueue.invokeLater( new Runnable()
            {
                public void run()
                {
                    updateBlotterButtons( blotter );
                }
            } );

            return;
        }

        // Remove all of the buttons
        blotterButtonsBar.removeAll();

        // Add the buttons
        JComponent[] comps = blotter.getToolbarComponents();

        if ( comps.length > 0 )
        {
            blotterButtonsBar.addComponents( comps,
                                             containerState.getButtonState() );
            // For a blotter named "Basket" the title becomes "Basket Blotter Actions".
            blotterButtonsBar.setName( blotter.getBlotterName()
                                       + " Blotter Actions" );
            ToolbarState barState = getToolbarState(
                    blotterButtonsBar.getID(), DEFAULT_ORDER_BLOTTER_BAR);
            blotterButtonsBar.setVisible( barState.isVisible() );
        }
        else
        {
            blotterButtonsBar.setVisible( false );
        }
        blotterButtonsBar.repaint();

    } // updateBlotterButtons()

    



    ////////////////////////////////////////////
    //
    // Service Methods
    //
    ////////////////////////////////////////////

    /**
     * method to validate the states before applying them - in case there are no
     * visible toolbars, then throw an exception.
     * @param userStates                 the toolbar states to validate.
     */
    protected void validateToolbarStates( Map userStates ) throws Throwable
    {
        // Every value in the map must be a ToolbarState; any other type fails the cast below with
        // a ClassCastException.
        Iterator states = userStates.values().iterator();

        int visibleCount = 0;

        while ( states.hasNext() )
        {
            // get the state and check its visible status.
            ToolbarState state = (ToolbarState)states.next();

            if ( state.isVisible() )
            {
                visibleCount = visibleCount + 1;
            }
        }

        // With five states all hidden the count stays 0 and the Throwable is raised. A single
        // visible state is enough to pass.
        if ( visibleCount == 0 )
        {
            // all of the toolbars are invisible, throw an exception.
            throw new Throwable( ErrorMessages
                    .getMessage( "main.toolbar.no_visible_toolbars" ) );
        }
    }

    /**
     * Generic initialization method.
     */
    protected void customize()
    {
        // Uses a matte border with widths top 0, left 0, bottom 0 and right 5, so only a 5-pixel
        // strip on the right edge is drawn, in the shared toolbar colour.
        contentPanel.setName( "main toolbar" );
        contentPanel.setBorder( BorderFactory.createMatteBorder( 0, 0, 0, 5,
                                                            TableColorChooser.toolBarColor ) );
        contentPanel.addMouseListener( new ToolbarContainer.OptionsMouseListener() );
        // The init order adds the bars to contentPanel as actions, blotter actions, views,
        // top-level algorithms and menu-driven algorithms, the same order as the default positions
        // 0 to 4. The top-level and menu-driven bars are added only when their saved state is
        // visible at this point.
        initActionButtons();
        initBlotterButtons();
        initViewButtons();
        initTopLevelAlgoButtons();
        initMenuDrivenAlgoButtons();
        // updateColors queues its work, so the background is set after the init calls above have
        // added every bar.
        updateColors();

        // apply the default start-up state of the toolbar based on the last saved value.
        MainMenuBar bar = MainMenuBar.getInstance();
        // Brings the menu bar's toolbar view selection into line with the saved container
        // visibility at start-up.
        bar.setViewToolbarSelected(containerState.isVisible());

    } // customize()

    /**
     * get the pref node id.
     */
    protected String getPreferencesID()
    {
        // Throws a NullPointerException if the constructor failed to build preferenceNode.
        return preferenceNode.getID();
    } // getPreferencesID()

    /**
     * get thid canonical id
     */
    protected String getContainerID()
    {
        return CANONICAL_ID;
    } // getContainerID()

    /**
     * get thid resource key id
     */
    protected String getResourceKey()
    {
        return RESOURCE_KEY;
    } // getResourceKey()


    /**
     * get the default state.
     */
    protected ToolbarContainerState getDefaultState()
    {
        // Reads each bar's ID, so the five bars must already exist, as they do once customize has
        // run.
        ToolbarContainerState defaultState = new ToolbarContainerState(getContainerID());

        defaultState.addToolBarState(new ToolbarState(actionsBar.getID(), DEFAULT_ORDER_ACTIONS_BAR));
        defaultState.addToolBarState(new ToolbarState(viewsBar.getID(), DEFAULT_ORDER_VIEW_BAR));
        defaultState.addToolBarState(new ToolbarState(blotterButtonsBar.getID(), DEFAULT_ORDER_BLOTTER_BAR));
        defaultState.addToolBarState(new ToolbarState(topLevelAlgoBar.getID(), DEFAULT_ORDER_TLA_BAR));
        defaultState.addToolBarState(new ToolbarState(menuDrivenAlgoBar.getID(), DEFAULT_ORDER_MDA_BAR));

        return defaultState;
    } // getDefaultState()


    /**
     * 
     * get the states into all the toolbars.
     */
    protected void applySettings()
    {
        // The menu bar selection is synced whether or not the container is visible. When it is
        // hidden, the bar rebuilds are skipped, but the frame repaint at the end still happens.
        boolean visible = containerState.isVisible();

        // apply the last saved state of the toolbar - on user action.
        MainMenuBar.getInstance().setViewToolbarSelected(visible);

        // do not perform actions if the toolbar is not visible.
        if (visible)
        {
            optionsPanel.applySettings();

            // Each bar is rebuilt from the newly applied states. The blotter-dependent bars are
            // rebuilt only once lastSelectedBlotter is known.
            updateActionButtons();
            updateViewButtons();
            updateTopLevelAlgoButtons();
            updateColors();

            // Blotter and Menu-Driven buttons.
            if ( lastSelectedBlotter != null )
            {
                updateBlotterButtons( lastSelectedBlotter );
                updateMenuDrivenAlgoButtons( lastSelectedBlotter );
            }

            contentPanel.repaint();
        }

        MainPTSFrame.getInstance().repaint();

    } // applySettings()

    private void updateColors()
    {
        // The work is always queued, even on the event dispatch thread, so it runs after the
        // current event finishes.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                contentPanel
                        .setBackground( containerState.getToolbarColor() );

                // Colours only the direct children of the content panel, which are the toolbars
                // themselves. Buttons nested inside the bars are not set here.
                Component[] components = getContentPanel().getComponents();
                int n = components.length;
                for ( int i = 0; i < n; i++ )
                {
                    Component comp = components[i];
                    comp.setBackground( containerState.getToolbarColor() );
                }
            }
        } );
    } // updateColors()

    
    
    ////////////////////////////////////////////
    //
    // Private API
    //
    ////////////////////////////////////////////

    /**
     * Private constructor.
     */
    private MainToolBar()
    {
        // Any failure while creating or registering the preference node is swallowed, so
        // construction always completes.
        try
        {
            // setup the preference node.
            PreferencesManager.getInstance().addNode(
                    preferenceNode = new PreferenceNode( getContainerID(), this ) );
        }
        catch ( Throwable e )
        {
            // just catch and ignore
        }

    } // MainToolBar

    private void refreshAllAlgoButtons()
    {
        // clear out the cache
        groupToButtonsMap.clear();

        // refresh top-level and menu-driven algo buttons maps
        scanTopLevelAlgoButtons();
        // Adds one group for each blotter that supports menu-driven algorithms, after the single
        // top-level group.
        scanMenuDrivenAlgoButtons();

    } // refreshAllAlgoButtons()


    private void scanTopLevelAlgoButtons()
    {
        // Type pair 0 and 0 selects top-level algorithms, the same pair used by
        // getTopLevelAlgorithmButtons and StartTopLevelAlgoListener.
        populateButtonsImpl( "Top Level Algorithms",
                             0,
                             0 );
    } // scanTopLevelAlgoButtons()


    private void scanMenuDrivenAlgoButtons()
    {
        List<IBlotter> blotterList = MainPTSFrame.getInstance().getBlotters();
        // The frame's list holds every open blotter, not only the selected one, so the options
        // panel shows groups for all of them.
        for ( IBlotter blotter: blotterList )
        {
            if ( blotter.isMenuDrivenAlgorithmsSupported() )
            {
                // A blotter named "Basket" yields the group name "Basket Blotter Algorithms".
                String displayName = blotter.getBlotterName()
                                      + " Blotter Algorithms";
                // Casts to AbstractBlotter to read the menu algorithm type, so any blotter that
                // reports support must be an AbstractBlotter or a ClassCastException follows.
                populateButtonsImpl( displayName,
                                     2,
                                     ((AbstractBlotter)blotter).getMenuAlgorithmType() );
            }
        }

    } // scanMenuDrivenAlgoButtons()


    private void populateButtonsImpl( final String displayName,
                                      final int    algoType,
                                      final int    menuType )
    {
        AlgoButtonManager buttonManager = (AlgoButtonManager)AlgorithmButtonManagerFactory.getAlgoButtonManager();
        // Each element must be a String, or the toArray below fails with an ArrayStoreException. A
        // null collection produces no group.
        Collection<?> algoList = PTSManager.getLoadedAlgorithms( algoType, menuType );

        if ( algoList != null )
        {
            String[] algoNames = algoList.toArray( new String[0] );
    
            // create a list to hold the buttons
            List<AlgorithmToolbarConfig.AlgoButton> buttons = new ArrayList<AlgorithmToolbarConfig.AlgoButton>();
    
            // iterate over the algo names, find their configuration,
            // and add to the button list if necessary
            for ( String name : algoNames )
            {
                AlgorithmToolbarConfig.AlgoButton algoButton = buttonManager.getButton( algoType, menuType, name );
                // Only configurations with button type 1 are candidates for a toolbar button;
                // other configurations are skipped.
                if ( algoButton.getButtonType() == 1 )
                {
                    // a potential for the toolbar.
                    buttons.add( algoButton );
                }
            }
    
            // check if there are any buttons
            if ( buttons.size() > 0 )
            {
                // sort them
                Collections.sort( buttons, buttonComparator );

                // store these into the map
                AlgoGroupKey algoKey = new AlgoGroupKey( displayName, algoType, menuType );
                // A group is stored only when it has at least one candidate, so algorithm types
                // with no toolbar buttons never appear in the options panel.
                groupToButtonsMap.put( algoKey, buttons );
            }
        }

        // cache some additional info here vs. scanMenuDrivenAlgoButtons.
        if ( menuType == 2 )
        {
            // The entry is keyed by menuType, so it is recorded only for menu type 2, and a later
            // group with that menu type replaces the earlier display name.
            menuTypeToBlotterNameMap.put( menuType, displayName );
        }

    } // populateButtonsImpl()


    private void initViewButtons()
    {
        viewsBar = new BasicToolbar( resourceBundleUtility.getName( "tb_views" ),
                                     false, false );
        viewsBar.addMouseListener( new ToolbarContainer.OptionsMouseListener() );
        // Fills the bar before it is added. Off the event dispatch thread the fill is queued, so
        // the bar can appear empty until that runs.
        updateViewButtons();

        contentPanel.add( viewsBar );

    } // initViewButtons()

    private void initActionButtons()
    {
        actionsBar = new BasicToolbar( resourceBundleUtility.getName( "tb_actions" ),
                                       false, false );
        actionsBar.addMouseListener( new ToolbarContainer.OptionsMouseListener() );
        updateActionButtons();

        contentPanel.add( actionsBar );

    } // initActionButtons()

    private void initBlotterButtons()
    {
        blotterButtonsBar = new BasicToolbar( resourceBundleUtility.getName( "tb_blotter_actions" ),
                                              false, false );
        blotterButtonsBar.addMouseListener( new ToolbarContainer.OptionsMouseListener() );
        // Stays hidden until a blotter with toolbar components is selected.
        blotterButtonsBar.setVisible( false );

        contentPanel.add( blotterButtonsBar );

    } // initBlotterButtons()


    private void initTopLevelAlgoButtons()
    {
        topLevelAlgoBar = new BasicToolbar( resourceBundleUtility.getName( "tb_tla" ),
                                            false, false );
        topLevelAlgoBar.addMouseListener( new ToolbarContainer.OptionsMouseListener() );
        // Hidden at first; updateTopLevelAlgoButtons below decides visibility from the button
        // count and the saved state.
        topLevelAlgoBar.setVisible( false );

        ToolbarState barState = getToolbarState(
                topLevelAlgoBar.getID(), DEFAULT_ORDER_TLA_BAR);

        // The bar is added to contentPanel only when its saved state is visible at start-up.
        // Otherwise it is built but never placed in the panel.
        if ( barState.isVisible() )
        {
            contentPanel.add( topLevelAlgoBar );
        }

        updateTopLevelAlgoButtons();

    } // initTopLevelAlgoButtons()


    private void initMenuDrivenAlgoButtons()
    {
        menuDrivenAlgoBar = new BasicToolbar( resourceBundleUtility.getName( "tb_mda" ),
                                              false, false );
        menuDrivenAlgoBar.addMouseListener( new ToolbarContainer.OptionsMouseListener() );
        // No blotter is selected yet, so no buttons are built here; blotterSelected fills the bar
        // later.
        menuDrivenAlgoBar.setVisible( false );

        ToolbarState barState = getToolbarState(
                menuDrivenAlgoBar.getID(), DEFAULT_ORDER_MDA_BAR);

        if ( barState.isVisible() )
        {
            contentPanel.add( menuDrivenAlgoBar );
        }

    } // initMenuDrivenAlgoButtons()


    private void updateViewButtons()
    {
        if ( ! EventQueue.isDispatchThread() )
        {
            EventQueue.invokeLater( new Runnable()
            {
                public void run()
                {
                    updateViewButtons();
                }
            } );

            return;
        }

        // clear out the buttons before re-adding
        viewsBar.removeAll();

        // Uses order 2 as the fallback when the views bar has no saved state.
        ToolbarState toolbarState = getToolbarState(viewsBar.getID(), DEFAULT_ORDER_VIEW_BAR );

        // The method name is passed only so that per-action failures are logged under it.
        configureToolbarGroup( viewsBar, toolbarState, getViewActions(),
                               "updateViewButtons" );
        viewsBar.setVisible( toolbarState.isVisible() );
        viewsBar.repaint();

    } // updateViewButtons()


    private void updateActionButtons()
    {
        if ( ! EventQueue.isDispatchThread() )
        {
            EventQueue.invokeLater( new Runnable()
            {
                public void run()
                {
                    updateActionButtons();
                }
            } );

            return;
        }

        actionsBar.removeAll();

        ToolbarState toolbarState = getToolbarState( actionsBar.getID(), DEFAULT_ORDER_ACTIONS_BAR );

        // check for property file to disable the new import panel, and if not present,
        // display new panel (default)
        boolean useOld = PropertyFile.getInstance().useOldPTSImportPanel();
        BasicAction[] actions = useOld ? getOLDPTSActions() : getNEWPTSActions();
        configureToolbarGroup( actionsBar, toolbarState, actions,
                               "updateActionButtons" );
        actionsBar.setVisible( toolbarState.isVisible() );
        actionsBar.repaint();

    } // updateActionButtons()

    private void configureToolbarGroup( BasicToolbar bar,
                                        ToolbarState state,
                                        BasicAction[] actions,
                                        String method )
    {
        ArrayList visibleList = new ArrayList();

        int length = actions.length;
        for ( int i = 0; i < length; i++ )
        {
            // Each action's "ActionID" value identifies its saved ComponentState within the bar.
            String compID = (String) actions[i].getValue("ActionID");

            try
            {
                // Passes the action's array position i along with the IDs when looking up its
                // saved state.
                ComponentState cState = getComponentState( state.getToolBarID(),
                                                           compID,
                                                           i );

                // A null state or a hidden state leaves the action off the bar.
                if ( cState != null && cState.isVisible() )
                {
                    // add to visible list
                    int order = cState.getOrder();

                    // Inserts at the saved order when the list is already long enough, otherwise
                    // appends. For actions A, B and C with orders 2, 0 and 1: A is appended giving
                    // [A], B is inserted at 0 giving [B, A], and C is inserted at 1 giving [B, C,
                    // A], which matches the saved orders.
                    if ( visibleList.size() > order )
                    {
                        visibleList.add( order, actions[i] );
                    }
                    else
                    {
                        visibleList.add( actions[i] );
                    }
                }
            }
            catch ( Throwable t )
            {
                // A failure for one action is logged and only that action is skipped; the
                // remaining actions are still placed.
                Log.warning( CANONICAL_ID, method, t );
            }
        }

        bar.addActions( (BasicAction[]) visibleList
                                                           .toArray( new BasicAction[visibleList.size()] ),
                        containerState.getButtonState() );

    }

    private JButton[] getTopLevelAlgorithmButtons()
    {
        // get the list of top level algorithms
        Collection<?> algoList = PTSManager
                .getLoadedAlgorithms( 0,
                                      0 );

        // A null collection becomes a null array, which leads to the empty result below.
        String[] algoNames = algoList == null ? null : algoList
                .toArray( new String[algoList.size()] );
        if ( algoNames != null )
        {
            // This alphabetical sort is not the final order; getAlgorithmButtonsImpl re-sorts the
            // buttons by index and then by label.
            Arrays.sort( algoNames );
            int algoType = 0;
            int menuType = 0;

            // With no blotter the tooltip uses only {0}. For an algorithm named "AlgoA" it reads
            // "Start top-level algorithm: AlgoA".
            return getAlgorithmButtonsImpl(
                    algoType,
                    menuType,
                    "Start top-level algorithm: {0}",
                    algoNames );
        }
        else
        {
            // return an empty array if there are no algorithms
            return new JButton[0];
        }

    } // getTopLevelAlgorithmButtons()


    private JButton[] getMenuDrivenAlgorithmButtons( IBlotter b )
    {
        if ( !b.isMenuDrivenAlgorithmsSupported() )
        {
            return new JButton[0];
        }

        // Blotters that support menu-driven algorithms are assumed here to be BasicBlotter
        // instances; any other type fails this cast.
        BasicBlotter blotter = (BasicBlotter) b;
        // Names come from PTSManager.getAvailableMenuAlgorithms, while scanMenuDrivenAlgoButtons
        // uses getLoadedAlgorithms, so the toolbar and the options panel can draw on different
        // lists.
        String[] algoNames = getMenuDrivenAlgoNames( blotter );

        if ( algoNames.length == 0 )
        {
            return new JButton[0];
        }

        int algoType = 2;
        int menuType = blotter.getMenuAlgorithmType();

        return getAlgorithmButtonsImpl(
                algoType,
                menuType,
                "Start {0} blotter algorithm: {1}",
                blotter,
                algoNames );

    } // getMenuDrivenAlgorithmButtons()


    private JButton[] getAlgorithmButtonsImpl( int algoType,
                                               int menuType,
                                               String descTemplate,
                                               String... algoNames )
    {
        // A null blotter makes the five-argument version build top-level listeners and one-value
        // tooltips.
        return getAlgorithmButtonsImpl( algoType, menuType, descTemplate, null, algoNames );
    } // getAlgorithmButtonsImpl()


    private JButton[] getAlgorithmButtonsImpl( int algoType,
                                               int menuType,
                                               String descTemplate,
                                               IBlotter blotter,
                                               String... algoNames )
    {
        if ( algoNames.length == 0 )
        {
            return new JButton[0];
        }

        // create a buttons list to house all of the algorithm buttons
        AlgoButtonManager buttonManager = (AlgoButtonManager)AlgorithmButtonManagerFactory.getAlgoButtonManager();
        List<AlgorithmToolbarConfig.AlgoButton> algoButtons = new ArrayList<AlgorithmToolbarConfig.AlgoButton>();

        // iterate over algo names, find their configuration
        // and add to the toolbar list if necessary
        for ( int i = 0, count = algoNames.length; i < count; i++ )
        {
            String algoName = algoNames[i];

            // load the configurations
            AlgorithmToolbarConfig.AlgoButton algoButton = buttonManager.getButton(
                    algoType,
                    menuType,
                    algoName );

            // Names whose configuration is not button type 1 get no button.
            if ( algoButton.getButtonType() == 1 )
            {
                // this is a viable toolbar button -- add to the list
                algoButtons.add( algoButton );
            }
        }

        if ( algoButtons.size() > 0 )
        {
            // sort the buttons by order & displable name
            Collections.sort( algoButtons, buttonComparator );

            // iterate over the buttons & create them
            List<JButton> buttonList = new ArrayList<JButton>();
            for ( int i=0, size=algoButtons.size(); i < size; i++ )
            {
                // fetch algo name & tooltip
                AlgorithmToolbarConfig.AlgoButton algoButton = algoButtons.get(i);
                // The button uses the algorithm name held in the configuration, not the input
                // name, for its listener and tooltip.
                String algoName = algoButton.getAlgoName();
                String text = algoButton.getButtonLabel();

                // fetch the icon
                Icon icon = ImageLoader.loadAsIcon( ImageUtil.convertIconNameTo24x24Path(algoButton.getIconName()) );
                // fall back to the default 24x24 icon
                if ( icon == null )
                {
                    icon = ImageLoader.loadAsIcon("images/icons/24x24/gear_run.png");
                }

                // create its listener (if one is necessary)
                ActionListener listener;
                // Type 0 gets a listener that starts the algorithm directly. Any other type gets a
                // listener bound to this blotter, which must then be non-null.
                if ( algoType == 0 )
                {
                    // start flat algorithm
                    listener = new StartTopLevelAlgoListener( algoName );
                }
                else
                {
                    // start basket algorithm
                    listener = new StartMenuAlgoListener( blotter, algoName );
                }

                // create the tooltip
                Object[] replacements = blotter != null ? new String[] { blotter.getBlotterName(), algoName } : new String[] {algoName};
                String toolTip = replace( descTemplate, replacements );
    
                // create the button
                buttonList.add(
                        createButton(
                                algoName,
                                text,
                                toolTip,
                                icon,
                                listener ));
            }

            // return the button list
            return buttonList.toArray( new JButton[0] );
        }
        else
        {
            // return an empty array if there are no algorithms for toolbar buttons
            return new JButton[0];
        }

    } // getAlgorithmButtonsImpl()


    private String replace( String message, Object... replacements )
    {
        // A null array returns the template unchanged, with its placeholders still in it.
        if ( replacements == null )
        {
            return message;
        }

        return MessageFormat.format( message, replacements );
    } // replace()


    private static String[] getMenuDrivenAlgoNames( BasicBlotter blotter )
    {
        if ( !blotter.isMenuDrivenAlgorithmsSupported() )
        {
            return new String[0];
        }

        // The vector's elements must be mutually comparable Strings for the sort and the String[]
        // conversion to work. The sort reorders the returned vector in place.
        Vector availableMenuAlgorithms = PTSManager.getAvailableMenuAlgorithms( blotter.getMenuAlgorithmType() );

        Collections.sort( availableMenuAlgorithms );

        return (String[]) availableMenuAlgorithms.toArray( new String[0] );

    } // getMenuDrivenAlgoNames()

    
    private void clearBlotterSpecificButtons()
    {
        // Does nothing before contentPanel exists, so it is safe to call from blotterSelected at
        // start-up.
        if ( contentPanel != null )
        {
            blotterButtonsBar.setVisible( false );
            menuDrivenAlgoBar.setVisible( false );
        }

    } // clearBlotterSpecificButtons()

    private JButton createButton( String algoName,
                                  String text,
                                  String toolTip,
                                  Icon icon,
                                  ActionListener listener )
    {
        // ButtonUtil supplies the base toolbar button; label, tooltip and icon are then set on it.
        JButton button = ButtonUtil.createToolbarButton();
        button.setToolTipText( toolTip );
        button.setText( text );
        button.setIcon( icon );

        // A null listener leaves the button without an action; getAlgorithmButtonsImpl always
        // passes one.
        if ( listener != null )
        {
            button.addActionListener( listener );
        }
        button.repaint();
        
        return button;
        
    } // createButton()

    private BasicAction[] getOLDPTSActions()
    {
        // A fixed list of four actions, each created new on every call.
        return new BasicAction[] { new ImportBasketAction(),
                                   new BasketFileOpenAction(),
                                   new NewBasketAction(),
                                   new SingleTicketAction() };
    }

    private BasicAction[] getNEWPTSActions()
    {
        List<BasicAction> visibleActions = new ArrayList<BasicAction>();
        // Each action is added only if its GUIConfiguration key is enabled. If both keys are
        // disabled the array is empty and the actions bar gets no buttons.
        boolean enabled = GUIConfiguration.isEnabled("mainmenu.file.new_basket");
        
        if (enabled)
        {
            visibleActions.add(new ImportBasketAction());
        }
        enabled = GUIConfiguration.isEnabled("mainmenu.actions.order");
        
        if (enabled)
        {
        visibleActions.add(new SingleTicketAction());
        }

        return visibleActions.toArray(new BasicAction[0]);
    } // getNEWPTSActions()

    private BasicAction[] getViewActions()
    {
        // Eleven actions, created new on each call. Each action's position in this array is the
        // index that configureToolbarGroup passes when it looks up the action's saved state.
        return new BasicAction[] { new ViewBasketBlotter(),
                new ViewBasketDetailBlotter(), new ViewWaveBlotter(),
                new ViewWaveDetailBlotter(), new ViewOutboundTicketBlotter(),
                new ViewInboundTicketBlotter(), new ViewActivityBlotter(),
                new ViewPositionsBlotter(), new ViewQuotesBlotter(),
                new ViewAlertLog(), new ViewQuoteListWindow() };


    } // getViewActions()


    private class AlgoButtonComparator
            implements Comparator<AlgorithmToolbarConfig.AlgoButton>
    {
        public AlgoButtonComparator()
        {
        }

        /**
         * Sorts by ascending button index. Equal indexes fall back to String.compareTo on the
         * labels, which is case-sensitive: at equal index, "Beta" comes before "alpha" because 'B'
         * is 66 and 'a' is 97. A null label at an equal index throws a NullPointerException.
         */
        public int compare( AlgorithmToolbarConfig.AlgoButton button1, AlgorithmToolbarConfig.AlgoButton button2 )
        {
            int button1Index = button1.getButtonIndex();
            int button2Index = button2.getButtonIndex();

            if ( button1Index == button2Index )
            {
                // same index: order by label
                return button1.getButtonLabel().compareTo(button2.getButtonLabel());
            }
            else
            {
                return ( button1Index < button2Index ) ? -1 : 1;
            }
        }

    } // class AlgoButtonComparator


    private class StartTopLevelAlgoListener implements ActionListener
    {
        private String algoName;


        public StartTopLevelAlgoListener( String algoName )
        {
            this.algoName = algoName;
        }


        /**
         * Starts the algorithm as type 0 and menu type 0 with null parameters. A failure shows an
         * error dialog to the user instead of propagating.
         */
        public void actionPerformed( ActionEvent evt )
        {
            // NOTE: There are currently no parameters for this algorithm
            try
            {
                PTSManager.startAlgorithm( this.algoName,
                                           0,
                                           0,
                                           null );
            }
            catch ( Exception e )
            {
                ErrorMessages.showError( MainPTSFrame.getInstance(),
                                         e.getMessage(),
                                         "Unable to start Algorithm" );
                // A singleton error code is logged only at notice level with its message; any
                // other failure is logged as an error with the exception itself.
                if ( e instanceof AlgorithmException && 
                     ((AlgorithmException) e).getErrorCode() == AlgorithmError.singleton_error.message.getCode() )
                {
                    Log.notice( MainToolBar.class.getName(),
                                "actionPerformed()",
                                e.getMessage() );
                }
                else
                {
                    Log.error( MainToolBar.class.getName(),
                               "actionPerformed()",
                               e );
                }
            }
            
        } // actionPerformed()

    } // class StartTopLevelAlgoListener


    private class StartMenuAlgoListener implements ActionListener
    {
        private IBlotter blotter;
        private String algoName;


        public StartMenuAlgoListener( IBlotter blotter, String algoName )
        {
            this.blotter = blotter;
            this.algoName = algoName;
        }


        public void actionPerformed( ActionEvent evt )
        {
            // Starts the algorithm through the blotter captured when the button was built, not
            // through the blotter that is selected when the button is clicked.
            blotter.startMenuAlgorithm( this.algoName );
        }

    } // class StartMenuAlgoListener


} // class MainToolBar
