/*
 * Runs the chart window as a single internal frame whose Setup tab collects symbols and query
 * settings: period, date, start and end times, number of days, interval, volume and VWAP. Picking
 * a period reruns initializeDataPane, which enables only the controls that period uses, and the
 * Create Chart button hands off to a ChartManager built with this frame; the public getters expose
 * the current selections. Charts come back through addChart as removable tabs beside Setup, and
 * addChart and the enable methods queue their Swing changes with invokeLater. The static
 * showWindow and hideWindow check the quote feed and the main frame before showing or hiding the
 * one instance.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.gui.charts.ChartManager;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;
import com.brirador.neuron.gui.charts.HistoricQueryProperties;
import com.brirador.neuron.gui.charts.ChartManager.Period;
import com.brirador.neuron.gui.components.SymbolField;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.sahara.quotefeed.IQuoteAdapter;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.ui.SortedComboBoxModel;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.spinners.DateSpinner;
import com.brirador.utils.gui.spinners.HourMinuteSpinner;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Displays charts (of various intervals).
 */
public class ChartViewer extends AldavioInternalFrame implements ActionListener, ChangeListener
{
   /**
    * Built when the class is initialised, so the constructor and its quote adapter lookup run
    * once; getInstance only hands out this object.
    */
   private static ChartViewer chartViewer = new ChartViewer();
   
   private ChartManager chartManager;
   
   public static synchronized ChartViewer getInstance()
   {
      return chartViewer;
   }
   
   /**
    * Trade query capabilities of the level-1 adapter; stays null when there is no adapter or
    * factory, and initializeDataPane then falls back to the period's own flags.
    */
   private HistoricQueryProperties historicQueryProperties;
   
   private void setHistoricQueryProperties( HistoricQueryProperties historicQueryProperties )
   {
      this.historicQueryProperties = historicQueryProperties;
   }
   
   private ChartViewer()
   {
      super( "Chart Viewer", true, true, true, true );
      
      // Runs before historicQueryProperties is set, so the first initializeDataPane sees null;
      // because the starting period INTRADAY is not a trade query, that call uses the period flags
      // either way.
      initComponents();
      
      addMouseListener( MainPTSFrame.frameMouseListener );
      this.addComponentListener( MainPTSFrame.compListener );
      // Closing only hides the frame through hideWindow, and DO_NOTHING_ON_CLOSE from initWindow
      // keeps Swing from disposing it, so the singleton and its symbol list can be shown again.
      this.addInternalFrameListener( new InternalFrameAdapter()
      {
         @Override
         public void internalFrameClosing( InternalFrameEvent e )
         {
            ChartViewer.hideWindow();
         }
      } );
      
      IQuoteAdapter adapter = QuoteProvider.getLevel1Adapter();
      if ( adapter != null )
      {
         HistoricQueryFactory queryFactory = adapter.getHistoricQueryFactory();
         if ( queryFactory != null )
         {
            setHistoricQueryProperties( queryFactory.getHistoricQueryProperties() );
         }
      }
      
      chartManager = new ChartManager( this );
      
      initWindow();
   }
   
   private void initWindow()
   {
      // DRAG_LAYER keeps this frame above frames on the default layer of the desktop, and pack
      // sizes it to the Setup tab's preferred size.
      setLayer( JLayeredPane.DRAG_LAYER );
      pack();
      setDefaultCloseOperation( JInternalFrame.DO_NOTHING_ON_CLOSE );
   }
   
   /**
    * Holds the Setup tab first, then one tab per chart added by addChart.
    */
   JTabbedPane tabbedPane = new JTabbedPane( SwingConstants.TOP );
   
   private void initComponents()
   {
      getContentPane().add( tabbedPane );
      
      JPanel setupPane = createSetupPane();
      tabbedPane.addTab( "Setup", setupPane );
   }
   
   private JPanel createSetupPane()
   {
      // One row with as many columns as children, so the symbol and data panes get equal widths.
      JPanel setupPane = new JPanel( new GridLayout( 1, 0 ) );
      setupPane.add( createSymbolPane() );
      setupPane.add( createDataPane() );
      return setupPane;
   }
   
   // ------ Symbols ------
   private SortedComboBoxModel symbolListModel = new SortedComboBoxModel();
   
   private JList symbolList;
   
   private JButton symbolAddButton;
   
   private JButton symbolDeleteButton;
   
   private SymbolField symbolAddField;
   
   private JPanel createSymbolPane()
   {
      JPanel symbolPane = new JPanel( new BorderLayout() );
      LayoutUtilities.addTitledBorder( symbolPane, "Symbols" );
      
      symbolAddField = new SymbolField();
      // The field and the add button both lead to actionPerformed, which recognises the field
      // through getEventSource.
      symbolAddField.addActionListener( this );
      
      symbolAddButton = ButtonIconLoader.createButton( "images/icons/add.gif", "Add" );
      symbolAddButton.setToolTipText( "Adds the symbol to the list." );
      symbolAddButton.addActionListener( this );
      
      // Backed by a sorted model; its selection drives removeSymbols and getSingleSelectedSymbol.
      symbolList = new JList( symbolListModel );
      
      symbolDeleteButton = ButtonIconLoader.createButton( "images/icons/delete.gif", "Remove" );
      symbolDeleteButton.setToolTipText( "Remove selected symbols from the list." );
      symbolDeleteButton.addActionListener( this );
      
      Box addPanel = new Box( BoxLayout.X_AXIS );
      addPanel.add( symbolAddField, BorderLayout.CENTER );
      addPanel.add( symbolAddButton );
      addPanel.add( symbolDeleteButton );
      
      symbolPane.add( addPanel, BorderLayout.NORTH );
      symbolPane.add( new JScrollPane( symbolList ), BorderLayout.CENTER );
      
      return symbolPane;
   }
   
   // ------ Data ------
   private final Period periods[] = new Period[] { Period.TRADES, Period.TRADES_BIDS_AND_ASKS, Period.BIDS_AND_ASKS,
         Period.BIDS, Period.ASKS, Period.INTRADAY, Period.DAILY, Period.WEEKLY, Period.MONTHLY };
   
   private JComboBox dataPeriods;
   
   private JSpinner dataDate;
   
   private JSpinner dataStartTime;
   
   private JSpinner dataEndTime;
   
   private JLabel dataStartTimeLabel;
   
   private JLabel dataEndTimeLabel;
   
   private JSpinner dataNumberOfDays;
   
   private JLabel dataNumberOfDaysLabel;
   
   private JSpinner dataInterval;
   
   private JLabel dataIntervalLabel;
   
   private JLabel dataShowVolumeLabel;
   
   private JCheckBox dataShowVolume;
   
   private JCheckBox dataCalculateVwap;
   
   private JLabel dataCalculateVwapLabel;
   
   private JButton dataCreateChartButton;
   
   /**
    * Smallest gap between start and end time that stateChanged allows.
    */
   private static final int MIN_REQUEST_RANGE_IN_HOURS = 1; // Min of 1 hour
   // range for query
   
   private JPanel createDataPane()
   {
      dataPeriods = new JComboBox( periods );
      // Selected before the listener is added, so no action event fires here; initializeDataPane
      // is called directly once every control exists.
      dataPeriods.setSelectedItem( Period.INTRADAY );
      dataPeriods.addActionListener( this );
      // Lets the drop-down show all nine periods without a scroll bar.
      dataPeriods.setMaximumRowCount( dataPeriods.getItemCount() );
      
      dataDate = new DateSpinner( "MM/dd/yyyy" );
      // Initialize date spinner to most recent weekday.
      Calendar cal = Calendar.getInstance();
      // Steps back a day at a time: on Sunday it goes back two days to Friday, on Saturday one
      // day.
      while ( cal.get( Calendar.DAY_OF_WEEK ) == Calendar.SATURDAY || cal.get( Calendar.DAY_OF_WEEK ) == Calendar.SUNDAY )
      {
         cal.add( Calendar.DATE, -1 );
      }
      dataDate.setValue( cal.getTime() );
      
      dataStartTimeLabel = new JLabel( "Start Time:" );
      dataStartTime = new HourMinuteSpinner( 9, 30 );
      dataStartTime.addChangeListener( this );
      
      dataEndTimeLabel = new JLabel( "End Time:" );
      dataEndTime = new HourMinuteSpinner( 16, 0 );
      dataEndTime.addChangeListener( this );
      
      // The model starts with no maximum, so initializeDaySpinner's equals check fails the first
      // time and sets the maximum, minimum and value from the period.
      SpinnerNumberModel model = new SpinnerNumberModel();
      model.setMinimum( 1 );
      dataNumberOfDays = new JSpinner( model );
      
      dataIntervalLabel = new JLabel( "Interval in Minutes:" );
      // Starts at 15 minutes, allows 1 to 10000 in steps of 1.
      dataInterval = new JSpinner( new SpinnerNumberModel( 15, 1, 10000, 1 ) );
      
      dataShowVolumeLabel = new JLabel( "Show Volume" );
      dataShowVolume = new JCheckBox();
      
      dataCalculateVwapLabel = new JLabel( "Calculate VWAP" );
      dataCalculateVwap = new JCheckBox();
      
      dataCreateChartButton = ButtonUtil.createConfirmButton();
      dataCreateChartButton.setText( "Create Chart" );
      dataCreateChartButton.setToolTipText( "Create chart for selected symbols." );
      dataCreateChartButton.addActionListener( this );
      
      // Left empty here; initializeDataPane fills it from the selected period's periodString.
      dataNumberOfDaysLabel = new JLabel();
      JPanel upperPane = new JPanel( new SpringLayout() );
      LayoutUtilities.addTitledBorder( upperPane, "Data" );
      upperPane.add( new JLabel( "Period:" ) );
      upperPane.add( dataPeriods );
      upperPane.add( new JLabel( "Date:" ) );
      upperPane.add( dataDate );
      upperPane.add( dataStartTimeLabel );
      upperPane.add( dataStartTime );
      upperPane.add( dataEndTimeLabel );
      upperPane.add( dataEndTime );
      upperPane.add( dataNumberOfDaysLabel );
      upperPane.add( dataNumberOfDays );
      upperPane.add( dataIntervalLabel );
      upperPane.add( dataInterval );
      upperPane.add( dataShowVolumeLabel );
      upperPane.add( dataShowVolume );
      upperPane.add( dataCalculateVwapLabel );
      upperPane.add( dataCalculateVwap );
      // Eight rows of label and control pairs must match the sixteen components added above;
      // adding a field means changing the row count.
      LayoutUtilities.makeCompactGrid( upperPane, 8, 2, // rows, cols
            6, 0 ); // initX, initY
      
      // Called only after every control exists, since it enables or disables each of them.
      initializeDataPane();
      
      JPanel buttonPane = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
      buttonPane.add( dataCreateChartButton );
      
      JPanel mainPane = new JPanel( new BorderLayout() );
      mainPane.add( upperPane, BorderLayout.NORTH );
      mainPane.add( buttonPane, BorderLayout.SOUTH );
      
      return mainPane;
   }
   
   /**
    * The casts assume the combo box holds only Period items and the spinners hold Integer or Date
    * values.
    */
   public Period getSelectedPeriod()
   {
      return (Period) dataPeriods.getSelectedItem();
   }
   
   public int getNumberOfDays()
   {
      return ( (Integer) dataNumberOfDays.getValue() ).intValue();
   }
   
   public int getInterval()
   {
      return ( (Integer) dataInterval.getValue() ).intValue();
   }
   
   public Date getDate()
   {
      return (Date) dataDate.getValue();
   }
   
   public Date getStartTime()
   {
      return (Date) dataStartTime.getValue();
   }
   
   public Date getEndTime()
   {
      return (Date) dataEndTime.getValue();
   }
   
   public boolean includeVolumes()
   {
      return dataShowVolume.isSelected();
   }
   
   public boolean calculateVwap()
   {
      // A disabled VWAP box counts as false even if it is still ticked, because disabling it does
      // not clear the tick.
      return ( dataCalculateVwap.isEnabled() ? dataCalculateVwap.isSelected() : false );
   }
   
   /**
    * With an empty list it returns the typed field text after applyPreference, or null if that is
    * empty; with one entry it returns that entry whatever is selected; with several it returns the
    * selected value only when exactly one is selected, otherwise null.
    */
   public String getSingleSelectedSymbol()
   {
      if ( symbolListModel.getSize() == 0 )
      {
         String symbol = SymbolPreferences.applyPreference( symbolAddField.getSymbolFieldText() );
         return ( symbol.length() == 0 ? null : symbol );
      }
      String symbol = (String) symbolListModel.getElementAt( 0 );
      if ( symbolListModel.getSize() > 1 )
      {
         Object[] selected = symbolList.getSelectedValues();
         if ( selected.length == 1 )
         {
            return (String) selected[0];
         }
         else
         {
            return null;
         }
      }
      else
      {
         return symbol;
      }
   }
   
   private void initializeDaySpinner()
   {
      Period period = getSelectedPeriod();
      SpinnerNumberModel model = (SpinnerNumberModel) dataNumberOfDays.getModel();
      Comparable newMax = period.maxPeriod;
      // Only reset the model when the maximum changes.
      if ( !newMax.equals( model.getMaximum() ) )
      {
         model.setMaximum( newMax );
         model.setMinimum( period.minPeriod );
         model.setValue( period.preferredPeriod );
      }
   }
   
   private void initializeDataPane()
   {
      Period period = getSelectedPeriod();
      initializeDaySpinner();
      dataInterval.setEnabled( period.hasInterval );
      dataIntervalLabel.setEnabled( period.hasInterval );
      dataStartTime.setEnabled( period.hasStartAndEndTimes );
      dataEndTime.setEnabled( period.hasStartAndEndTimes );
      dataStartTimeLabel.setEnabled( period.hasStartAndEndTimes );
      dataEndTimeLabel.setEnabled( period.hasStartAndEndTimes );
      // For these five tick-level periods the adapter's query properties, when known, decide
      // whether VWAP and volume can be chosen.
      boolean tradeQuery = ( Period.ASKS == period || Period.BIDS == period || Period.BIDS_AND_ASKS == period
            || Period.TRADES == period || Period.TRADES_BIDS_AND_ASKS == period );
      if ( tradeQuery && historicQueryProperties != null )
      {
         dataCalculateVwap.setEnabled( historicQueryProperties.isTradeQuerySupportsVWAP() );
         dataCalculateVwapLabel.setEnabled( historicQueryProperties.isTradeQuerySupportsVWAP() );
         dataShowVolume.setEnabled( historicQueryProperties.isTradeQuerySupportsVolume() );
         dataShowVolumeLabel.setEnabled( historicQueryProperties.isTradeQuerySupportsVolume() );
      }
      else
      {
         // Other periods, or no properties: VWAP follows hasIndividualTicks and volume is always
         // enabled.
         dataCalculateVwap.setEnabled( period.hasIndividualTicks );
         dataCalculateVwapLabel.setEnabled( period.hasIndividualTicks );
         dataShowVolume.setEnabled( true );
         dataShowVolumeLabel.setEnabled( true );
      }
      
      dataNumberOfDaysLabel.setText( "Number of " + period.periodString + ":" );
   }
   
   // ------ End Data ------
   
   public void setSymbols( String symbols[] )
   {
      // Each symbol goes through addSymbol, so empty strings and duplicates are skipped and the
      // symbol preference is applied; each successful add moves the selection, leaving the last
      // new symbol selected.
      symbolList.clearSelection();
      symbolListModel.clear();
      for ( int i = 0; i < symbols.length; i++ )
      {
         addSymbol( symbols[i] );
      }
   }
   
   private void addSymbol( String symbol )
   {
      // Null or empty input is ignored.
      if ( symbol != null && symbol.length() > 0 )
      {
         symbol = SymbolPreferences.applyPreference( symbol );
         // Duplicates are checked after applyPreference, so two inputs that map to the same symbol
         // add one entry; the field is cleared only on a successful add, so a rejected duplicate
         // stays typed in.
         if ( !symbolListModel.containsElement( symbol ) )
         {
            symbolListModel.addElement( symbol );
            symbolList.setSelectedValue( symbol, true );
            symbolAddField.setSymbolFieldText( null );
         }
      }
   }
   
   private void removeSymbols()
   {
      // Selected values are copied first, so removing from the model does not disturb the loop.
      Object[] selected = symbolList.getSelectedValues();
      for ( int i = 0; i < selected.length; i++ )
      {
         symbolListModel.removeElement( selected[i] );
      }
   }
   
   private Date addHours( Date date, int hours )
   {
      Calendar cal = Calendar.getInstance();
      cal.setTime( date );
      // A negative count moves the time back, which stateChanged uses to find the latest allowed
      // start.
      cal.add( Calendar.HOUR, hours );
      return cal.getTime();
   }
   
   // ChangeListener
   public void stateChanged( ChangeEvent ce )
   {
      // Keeps end at least MIN_REQUEST_RANGE_IN_HOURS after start by moving the control just
      // changed: with end 16:00 and start set to 15:30 the limit is 15:00, so start is reset to
      // 15:00. The setValue fires another change event, which finds no gap problem and stops.
      Object source = ce.getSource();
      if ( source == dataStartTime )
      {
         Date endTime = addHours( getEndTime(), 0 - MIN_REQUEST_RANGE_IN_HOURS );
         if ( getStartTime().after( endTime ) )
         {
            dataStartTime.setValue( endTime );
         }
      }
      else if ( source == dataEndTime )
      {
         Date startTime = addHours( getStartTime(), MIN_REQUEST_RANGE_IN_HOURS );
         if ( getEndTime().before( startTime ) )
         {
            dataEndTime.setValue( startTime );
         }
      }
   }
   
   private void showDefaultChart()
   {
      // Charts are created automatically only when the config allows it and exactly one symbol is
      // listed; doClick goes through actionPerformed like a real click.
      if ( GuiConfigManager.getInstance().getConfig().isAutoCreateChart() )
      {
         if ( symbolListModel.getSize() == 1 )
         {
            dataCreateChartButton.doClick();
         }
      }
   }
   
   // ActionListener
   public void actionPerformed( ActionEvent ae )
   {
      Object source = ae.getSource();
      // Enter in the symbol field and the add button both add the typed symbol.
      if ( ( source == symbolAddButton ) || ( source == symbolAddField.getEventSource() ) )
      {
         addSymbol( symbolAddField.getSymbolFieldText() );
      }
      else if ( source == symbolDeleteButton )
      {
         removeSymbols();
      }
      else if ( source == dataCreateChartButton )
      {
         chartManager.createChart();
      }
      else if ( source == dataPeriods )
      {
         // A new period changes which controls apply, so the data pane is set up again.
         initializeDataPane();
      }
   }
   
   private Thread chartThread = null;
   
   public void enableCreateChartButton()
   {
      // Queued on the event dispatch thread, so it can be called from the thread that builds a
      // chart.
      SwingUtilities.invokeLater( new Runnable()
      {
         public void run()
         {
            dataCreateChartButton.setEnabled( true );
         }
      } );
   }
   
   public void enableCancelChartButton( Thread chartThread )
   {
      // Stores the worker thread and disables Create Chart until enableCreateChartButton turns it
      // back on.
      this.chartThread = chartThread;
      SwingUtilities.invokeLater( new Runnable()
      {
         public void run()
         {
            dataCreateChartButton.setEnabled( false );
         }
      } );
   }
   
   public void addChart( final String title, final JComponent chart, final String warningMessage )
   {
      // Each chart gets its own panel and Remove button; the button's listener removes exactly
      // that panel's tab.
      final JButton removeButton = ButtonIconLoader.createButton( "images/icons/edit.delete.gif", "Remove Chart" );
      JPanel buttonPane = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
      buttonPane.add( removeButton );
      JPanel mainPanel = new JPanel( new BorderLayout() );
      mainPanel.add( chart, BorderLayout.CENTER );
      mainPanel.add( buttonPane, BorderLayout.SOUTH );
      removeButton.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent ae )
         {
            tabbedPane.remove( mainPanel );
         }
      } );
      // Adding and selecting the tab and showing any warning run together on the event dispatch
      // thread, with the warning dialog opened after the new chart tab is selected.
      SwingUtilities.invokeLater( new Runnable()
      {
         public void run()
         {
            tabbedPane.addTab( title, mainPanel );
            tabbedPane.setSelectedComponent( mainPanel );
            if ( warningMessage != null )
            {
               MultiMonitorOptionPane.showOptionDialog( ChartViewer.this, warningMessage, "Charting Error",
                     JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null );
            }
         }
      } );
   }
   
   private static boolean checkForNoGui()
   {
      // With no main frame there is nowhere to place the window, so showWindow and hideWindow
      // return early.
      if ( MainPTSFrame.getInstance() == null ) return true;
      return false;
   }
   
   public static void showWindow()
   {
      showWindow( false );
   }
   
   public static void showWindow( boolean showDefaultChart )
   {
      // The historical data check comes before the no-GUI check, so the unsupported dialog can
      // appear even without a main frame.
      if ( !QuoteManager.getInstance().getQuoteAdapter().hasHistoricalData() )
      {
         MultiMonitorOptionPane.showOptionDialog( MainPTSFrame.getInstance(),
               "Charting is not supported by your quote provider.", "Charting Not Supported",
               JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null );
         return;
      }
      if ( checkForNoGui() ) return;
      ChartViewer chartViewer = ChartViewer.getInstance();
      MainPTSFrame.getInstance().addInternalFrame( chartViewer );
      chartViewer.updateAndMaximise();
      // Saved screen settings are looked up by window title; with none saved, the frame is centred
      // on the main desktop pane.
      if ( ComponentScrSettingsCache.getInstance().hasCompScrSettings( chartViewer.getTitle() ) )
      {
         ComponentScrSettingsCache.getInstance().restoreComponent( chartViewer.getTitle(), chartViewer );
      }
      else
         MultiMonitorUtilities.centerInternalFrame( chartViewer, MainPTSFrame.getInstance().getDesktopPane() );
      // The default chart is made only after the window has been added and placed.
      if ( showDefaultChart )
      {
         chartViewer.showDefaultChart();
      }
   }
   
   public static void hideWindow()
   {
      if ( checkForNoGui() ) return;
      // Only hides the frame, so its symbols, settings and chart tabs are still there when it is
      // shown again.
      getInstance().setVisible( false );
   }
}
