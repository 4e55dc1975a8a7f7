/*
 * Loads a FIX message log from a chosen file or URL, rebuilds order tickets from it and shows them
 * in two blotter tabs, one for outbound and one for inbound traffic. Display opens the reader and
 * starts a FixLogWorker, whose construct step calls process and whose finished step calls
 * showResult. process clears the shared maps, lists and collections, then runs parse. parse turns
 * each log line into either a new order ticket or a message attached to an existing ticket.
 * process then applies an optional plug-in and the order status and type filters, while a Swing
 * timer polls the synchronized counter and volatile error field to report progress.
 */
package com.brirador.utils.fix;

import com.brirador.base.Ticket;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.SortGroupUtility;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.TicketMethods;
import com.brirador.neuron.gui.CustomTitlePanel;
import com.brirador.neuron.gui.OutboundTicketBlotter;
import com.brirador.neuron.gui.StatusController;
import com.brirador.neuron.gui.TicketBlotter;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.TicketCollection;
import com.brirador.utils.TicketCollectionEvent;
import com.brirador.utils.TicketCollectionListener;
import com.brirador.utils.TitlePaneCollection;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * parse off line fix log.
 */
public class FixViewer
    extends JPanel
{
  /**
   * Log type codes for getMessages; only CAMERON changes the tokens there, and any other value
   * gets the default tokens.
   */
  public static final int JAVELIN = 1;
  public static final int CAMERON = 2;

  /**
   * Token whose first occurrence marks where the FIX text starts in a log line; it and the two
   * direction tokens start with the same values getMessages uses by default, and setParserOption
   * replaces all three.
   */
  private String CURRENT_DELIMITER = "[";
  /**
   * A line carrying an order is outbound when it contains this token and inbound when it contains
   * CURRENT_INBOUND_MSG; order lines with neither token are dropped.
   */
  private String CURRENT_OUTBOUND_MSG = "Sending data";
  private String CURRENT_INBOUND_MSG = "Received data";

  /**
   * Set by main before the frame is built, so the constructor keeps the host given on the command
   * line and closing the window exits the JVM.
   */
  private static boolean standalone = false;

  private Timer timer;

  private String userId = null;

  /**
   * Set from the text field when the URL source is used, and cleared whenever the source selection
   * changes.
   */
  URL logURL = null;
  /**
   * Index 1, URL, is the value tested by getSelectedIndex() == 1 throughout the class; index 0
   * reads a local file.
   */
  static final String[] sourceOptions =
  { "File", "URL" };

  private JComboBox fixLogOptionsComboBox =
      new JComboBox(
          FixViewParserOption.FIX_LOG_OPTIONS);
  private JComboBox sourceOptionsComboBox =
      new JComboBox(sourceOptions);

  /**
   * Lookup tables from ClOrdID to ticket, used only while parse runs to attach cancels, replaces,
   * lists and other messages to their order; parse empties them at the end, so after a run only
   * the lists hold tickets.
   */
  private Map outboundTicketMap = new HashMap(); // key is ClOrdID
  private Map inboundTicketMap = new HashMap(); // key is ClOrdID

  /**
   * Tickets in log order, one per order message, filled by parse, trimmed by filter and handed to
   * the blotters by showResult; FixLogWorker reads these package fields directly.
   */
  List outboundTicketList = new ArrayList(); // order is important
  List inboundTicketList = new ArrayList(); // order is important

  //  after finished parsing, we will show the content of the above
  private TicketCollection outboundTicketCollection =
      new TicketCollection();

  private TicketCollection inboundTicketCollection =
      new TicketCollection();

  /**
   * Detail blotters that show the tickets picked in the tables above them; otb and itb are the
   * outbound and inbound tables that receive the parsed lists.
   */
  private TicketBlotter outboundTicketBlotter;
  private TicketBlotter inboundTicketBlotter;
  private StandAloneTicketBlotter itb;
  private StandAloneTicketBlotter otb;

  /**
   * Opened by searchButton_action, read to the end by parse and closed in parse's finally block,
   * so each Display needs a fresh reader.
   */
  private BufferedReader bufferedReader = null;
  /**
   * Character code 1 (SOH), the field separator the FIX standard uses inside a message, passed to
   * the message builder for every line.
   */
  private final static char separator = 1;
  /**
   * Host used to build the default log URL; replaced by the configured FIX host in the constructor
   * unless standalone, or by a single command-line argument in main.
   */
  private static String fixBoxIp = "127.0.0.1";

  /**
   * Written by process when parsing ends and read by the progress timer, always through the
   * synchronized setter and getter.
   */
  private boolean isParserDone;
  private FixViewOption option;
  private GenericUserPreferenceDialog dialog;
  /**
   * Static frame shared by displayFrame, the options dialog and the report dialog opened from the
   * blotters; it stays null until displayFrame runs.
   */
  private static JFrame jFrame;

  // GUI's component
  JTextField statusTextField = new JTextField("status: ", 55);
  JTextField fileTextField = new JTextField(
      " please select a file ");
  JFileChooser chooser =
      new JFileChooser(System.getProperty("user.dir"));
  File file = null;

  JButton displayButton = new JButton("Display");
  JButton fileLookUpButton = new JButton(". . .");
  JButton optionButton = new JButton("Options");
  JButton connectButton = new JButton("Connect");

  private int fixMessageCount; // number of fix messages parsed for the current fix log file
  private volatile String errorMessage; // report error parsing the fix log progress bar display

  // to be modified by filter
  private int FILTER_ORDER_STATUS = FixViewOption.OPEN_ORDER_STATUS;
  /**
   * Filter settings read by filter after every parse; the defaults keep only open limit orders,
   * and a change made through Options takes effect on the next Display.
   */
  private int FILTER_ORDER_TYPE = FixViewOption.LIMIT_ORDER_TYPE;
  /**
   * Display names of the current filters, looked up in the option maps by their integer codes and
   * shown by getFilterStatusMessage.
   */
  private String currentOrderStatus = (String) FixViewOption.ORDER_STATUS_MAP
      .get(new Integer(FILTER_ORDER_STATUS));
  private String currentOrderType = (String) FixViewOption.ORDER_TYPE_MAP
      .get(new Integer(FILTER_ORDER_TYPE));

  /**
   * Set from the first command-line argument; while it is null, processTicket does nothing.
   */
  private static String pluginName; // java class name that does ticket process plug-in
  private FixConnectionOption fco = new FixConnectionOption();
  private FixViewParserOption fpo = new FixViewParserOption();
  private PConnection pconn = PConnection.getInstance();

  private static final boolean FIX_CONNECTION_ENABLE = false;

  /**
   * constructor
   */
  public FixViewer()
  {
    super(new BorderLayout());

    Log.init(PropertyFile.getInstance().getClientLogDir());

    // In standalone mode the host from main or the loopback default is kept; otherwise the FIX
    // host comes from the property file.
    if (!standalone)
    {
      fixBoxIp = PropertyFile.getInstance().getFixHost();
    }

    statusTextField.setEditable(false);
    statusTextField.setForeground(Color.RED);

    System.out.println("Starting fixViewer");

    // set up the Menu GUI
    JPanel optionPanel = new JPanel(new GridLayout(2, 3));
    optionPanel.add(fixLogOptionsComboBox);
    optionPanel.add(displayButton);
    optionPanel.add(optionButton);

    optionPanel.add(sourceOptionsComboBox);
    optionPanel.add(fileLookUpButton);

    JPanel statusPanel = new JPanel(new GridLayout(2, 1));
    statusPanel.add(statusTextField);
    statusPanel.add(fileTextField);

    JPanel fileNamePanel = new JPanel(new BorderLayout());
    fileNamePanel.add(optionPanel, BorderLayout.WEST);
    fileNamePanel.add(statusPanel, BorderLayout.CENTER);

    this.add(fileNamePanel, BorderLayout.NORTH);

    /*
     * setup the JTP
     */
    JTabbedPane jtp = new JTabbedPane();
    // Outbound tab: one ticket collection feeds both the detail blotter and the standalone table,
    // and the title pane is registered under id 20, the same key the table gets in the external
    // blotter map below.
    String title = "OUTBOUND_INDIGO"; outboundTicketBlotter = new TicketBlotter(outboundTicketCollection, title);
    otb = new StandAloneTicketBlotter(this, outboundTicketCollection, outboundTicketBlotter);
    CustomTitlePanel cpt = new CustomTitlePanel(
        otb, null, (short) 20, true, false, true);
    TitlePaneCollection.getInstance().addTitle((short) 20, cpt);
    JPanel jPanel = new JPanel();
    jPanel.setLayout(new BorderLayout());
    otb.setBottomComponent(outboundTicketBlotter);
    jPanel.add(cpt, BorderLayout.NORTH);
    jPanel.add(otb, BorderLayout.CENTER);
    jtp.addTab("OutBound Ticket Blotter", null,
        jPanel, "outbound tickets");

    // Inbound tab, built the same way under id 21.
    title = "INBOUND_INDIGO"; inboundTicketBlotter =
        new TicketBlotter(inboundTicketCollection, title);
    itb = new StandAloneTicketBlotter(
        this, inboundTicketCollection, inboundTicketBlotter);
    CustomTitlePanel cpt2 = new CustomTitlePanel(itb, null, (short) 21, true, false, true);
    TitlePaneCollection.getInstance().addTitle((short) 21, cpt2);
    JPanel jPanel2 = new JPanel();
    jPanel2.setLayout(new BorderLayout());
    itb.setBottomComponent(inboundTicketBlotter);
    jPanel2.add(cpt2, BorderLayout.NORTH);
    jPanel2.add(itb, BorderLayout.CENTER);
    jtp.addTab("Inbound Ticket Blotter", null,
        jPanel2, "inbound tickets");

    this.add(jtp, BorderLayout.CENTER);

    // add 2 new blotters to the HashMap
    Map extBlotterMap = new HashMap();
    
    // Keys 21 and 20 match the ids given to the inbound and outbound title panes, so the same id
    // names each table in both places.
    extBlotterMap.put(new Integer(21), itb);
    extBlotterMap.put(new Integer(20), otb);
    SortGroupUtility.setExtBlotters(extBlotterMap);
    
    // The source listener is registered further down, so this initial selection leaves the file
    // text field with its constructed text.
    sourceOptionsComboBox.setSelectedItem("File");

    fileTextField.setEditable(false);

    // Display reloads the parser tokens from the log type combo before opening the source, so the
    // current selection applies to the run.
    displayButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        setParserOption();
        searchButton_action(ae);
      }
    });

    fileLookUpButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        fileLookUpButton_action(ae);
      }
    });

    // Changing the source forgets any chosen file or URL; index 1 (URL) makes the text field
    // editable, fills it with today's default log URL and disables the chooser button, while File
    // does the reverse.
    sourceOptionsComboBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        file = null;
        logURL = null;
        boolean isEditable = (sourceOptionsComboBox
            .getSelectedIndex() == 1);
        fileTextField.setEditable(isEditable);
        fileLookUpButton.setEnabled(!isEditable);
        fileTextField.setText("");
        if (isEditable)
        {
          fileTextField
              .setText(FixViewer.getURLforFixLog());
        } else
        {
          fileTextField
              .setText("Please select the file ...");
        }
      }
    });

    fixLogOptionsComboBox
        .setSelectedItem(FixViewParserOption.FIX_LOG_OPTIONS[0]);

    // Opens the options dialog; the filters change only when the dialog leaves a defined order
    // status, and the new values apply to the next parse, not to tickets already shown.
    optionButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        buildOptions();
        if (option.getOrderStatus() != FixViewOption.UNDEFINED_ORDER_STATUS)
        {
          FILTER_ORDER_STATUS = option.getOrderStatus();
          FILTER_ORDER_TYPE = option.getOrderType();
          currentOrderStatus = (String) FixViewOption.ORDER_STATUS_MAP
              .get(new Integer(FILTER_ORDER_STATUS));
          currentOrderType = (String) FixViewOption.ORDER_TYPE_MAP
              .get(new Integer(FILTER_ORDER_TYPE));
          statusTextField.setText(getFilterStatusMessage());
        }
      }
    });

    // When the FIX connection is already up, the button acts as Shutdown: it stops the notifier
    // and ends the JVM; otherwise it starts the connection from the option's property file and
    // relabels itself on success.
    connectButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        if (PConnection.getInstance().getFixStatus())
        {
          ZConnection.getInstance().getNotifier().stopNotifier();
          System.exit(0);
        }

        boolean isError = false;
        String errorMessage = null;
        String fileName = fco.getPropertyFileName();
        try
        {
          PConnection.getInstance().start(fileName);
        } catch (Exception e)
        {
          isError = true;
          errorMessage = e.getMessage();
        }

        if (isError)
        {
          statusTextField
              .setText("connect failure: " + errorMessage);
          statusTextField
              .setText(getFilterStatusMessage());
        } else
        {
          statusTextField
              .setText(getFilterStatusMessage());
          connectButton.setText("Shutdown");
        }
      }
    });

    fixLogOptionsComboBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        setParserOption();
      }
    });

    // Polls every 500 ms while a parse runs, showing the processed count; it stops once process
    // flags completion or an error is set, and an error is shown and then cleared so the next run
    // starts without it.
    int delay = 500; //milliseconds
    timer = new javax.swing.Timer(delay, new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        statusTextField.setText(getFixMessageCount()
            + " fix messages have been processed."
            + "   " + getFilterStatusMessage());
        if (getParserDone() || errorMessage != null)
        {
          if (errorMessage != null)
          {
            String text = errorMessage;
            statusTextField.setText(text);
            errorMessage = null;
          }
          timer.stop();
        }
      }
    });

    statusTextField.setText(getFilterStatusMessage());

  }

  /**
   * Maps the selected log type, by its index into FIX_LOG_OPTIONS, to a parser entry and copies
   * that entry's delimiter and direction tokens into the fields parse reads.
   */
  private void setParserOption()
  {
    int index = fixLogOptionsComboBox.getSelectedIndex();

    FixViewParserOption.ParserEntry parser = fpo
        .getParserEntry(FixViewParserOption.FIX_LOG_OPTIONS[index]);
    CURRENT_DELIMITER = parser.getDelimiterToken();
    CURRENT_OUTBOUND_MSG = parser.getOutBoundToken();
    CURRENT_INBOUND_MSG = parser.getInBoundToken();
  }

  /**
   * Searches the outbound map first, so when the same ClOrdID exists in both directions the
   * outbound ticket wins; returns null when neither map has it, which includes any time after
   * parse has emptied them.
   */
  private Ticket getTicket(String clOrdID)
  {
    Object obj = outboundTicketMap.get(clOrdID);
    if (obj == null)
    {
      obj = inboundTicketMap.get(clOrdID);
    }
    return (Ticket) obj;
  }

  /**
   * Returns silently in File mode when no file was chosen. A failure to open the source is shown
   * in the status field and cleared, leaving Display enabled; on success Display is disabled until
   * showResult re-enables it, so a second run cannot be started while this one uses the reader and
   * lists.
   */
  public void searchButton_action(ActionEvent ae)
  {
    errorMessage = null;
    boolean oneSource = (sourceOptionsComboBox
        .getSelectedIndex() == 1);

    if (file == null && !oneSource)
    {
      return;
    }

    // Opens a reader on the URL typed in the field or on the chosen file; the catch blocks list
    // the IOException subclasses first, since Java rejects a subclass catch that follows its
    // superclass.
    try
    {
      if (oneSource)
      {
        logURL = new URL(fileTextField.getText());
        bufferedReader = new BufferedReader(
            new InputStreamReader(
                logURL.openStream()));
      } else
      {
        bufferedReader = new BufferedReader(
            new FileReader(file));
      }
    }
    catch (SocketException ste)
    {
      errorMessage = "URL ["
          + fileTextField.getText()
          + "] cannot be loaded "
          + ste.getMessage();

    } catch (MalformedURLException mfue)
    {
      errorMessage = "Malformed URL ["
          + fileTextField.getText() + "]"
          + mfue.getMessage();
    } catch (FileNotFoundException fnfe)
    {
      errorMessage = "File [" + fileTextField.getText()
          + "] not found" + fnfe.getMessage();
    } catch (IOException ie)
    {
      errorMessage = "IO Exception ["
          + fileTextField.getText() + "]"
          + ie.getMessage();
    } catch (Exception e)
    {
      errorMessage = "Exception ["
          + fileTextField.getText() + "]"
          + e.getMessage();
    }

    if (errorMessage != null)
    {
      statusTextField.setText(errorMessage);
      errorMessage = null;
      return;
    }

    displayButton.setEnabled(false);
    new FixLogWorker(this).start();
  }

  /**
   * Posts both lists to the Swing event thread as ticketListAdded events on the standalone tables,
   * then re-enables Display; this is the only place the button is enabled again after a successful
   * start.
   */
  final void showResult(final List outboundTicketList,
      final List inboundTicketList)
  {
    javax.swing.SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        otb.ticketListAdded(new TicketCollectionEvent(
            outboundTicketCollection, outboundTicketList));
        itb.ticketListAdded(new TicketCollectionEvent(
            inboundTicketCollection, inboundTicketList));
        displayButton.setEnabled(true);
      }
    });
  }

  /**
   * Counter shared between parse, which increments it for each accepted message, and the progress
   * timer, which reads it; hence the synchronized accessors.
   */
  private synchronized int getFixMessageCount()
  {
    return fixMessageCount;
  }

  private synchronized void incFixMessageCount()
  {
    fixMessageCount++;
  }

  private synchronized void resetFixMessageCount()
  {
    fixMessageCount = 0;
  }

  private synchronized void setParserDone(boolean isParserDone)
  {
    this.isParserDone = isParserDone;
  }

  private synchronized boolean getParserDone()
  {
    return isParserDone;
  }

  /**
   * Runs one full load: state from the previous run is cleared first, the blotter tables are
   * emptied through invokeLater, and the timer starts before parse so progress shows while lines
   * are read.
   */
  final void process()
  {
    outboundTicketMap.clear();
    inboundTicketMap.clear();

    outboundTicketList.clear();
    inboundTicketList.clear();

    resetFixMessageCount();
    setParserDone(false);

    outboundTicketCollection.clear();
    inboundTicketCollection.clear();

    // Detaches otb as an outbound ticket listener on PConnection before the log tickets are loaded
    // into it.
    PConnection.RemoveOutboundTicketCollectionListener(otb);

    // cleanup
    javax.swing.SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        otb.ticketListRemovedAll(null);
        itb.ticketListRemovedAll(null);
        outboundTicketBlotter.ticketListRemovedAll(null);
        inboundTicketBlotter.ticketListRemovedAll(null);
        System.out.println("cleanup is done");
      }
    });

    timer.start();
    parse();

    // An empty result with no parse error gets a message naming the selected log type, asking the
    // user to check that it matches the file.
    if (errorMessage == null && (inboundTicketList.size() == 0)
        && (outboundTicketList.size() == 0))
    {
      errorMessage = "No order in the log file (Please checke the log. Is the log "
          + fixLogOptionsComboBox.getSelectedItem() + " type ?)";
    }
    // Completion is flagged before the plug-in and filters run, so the timer may stop while the
    // lists are still being trimmed; the lists reach the tables only when FixLogWorker calls
    // showResult.
    setParserDone(true);

    processTicket(outboundTicketList, inboundTicketList);
    filter(outboundTicketList);
    filter(inboundTicketList);
    // Used memory is integer-divided into whole megabytes, for example 52,428,800 bytes prints 50
    // MB.
    System.out.println("used Memory: " + getUsedMemory() / (1024 * 1024)
        + " MB");
  }

  /**
   * Removes tickets in place through the iterator: with the open-status filter any ticket that is
   * not open goes, and with the limit-type filter any ticket whose order type is not limit goes.
   * The continue after the first removal is needed because calling remove twice for one element
   * throws IllegalStateException.
   */
  private void filter(List list)
  {
    Iterator iter = list.iterator();
    while (iter.hasNext())
    {
      Ticket ticket = (Ticket) iter.next();
      if (FILTER_ORDER_STATUS == FixViewOption.OPEN_ORDER_STATUS
          && !ticket.isOpenOrder())
      {
        iter.remove();
        continue;
      }
      if (FILTER_ORDER_TYPE == FixViewOption.LIMIT_ORDER_TYPE)
      {
        if (!ZOrder.isLimit(ticket.getOrdType()))
        {
          iter.remove();
        }
      }
    }
  }

  /**
   * Reads every line of the open reader; lines without the delimiter are skipped, and the rest
   * become a message built from the text between the delimiter and the last character. Only
   * messages that create or join a ticket are counted.
   */
  private void parse()
  {
    try
    {
      String line = null;

      ZOrder order = null;
      Ticket ticket = null;
      Message message = null;

      Map currentMap = null;
      List currentList = null;

      OrderCancel cancel;

      while ((line = bufferedReader.readLine()) != null)
      {
        // For a line ending in [abc] with [ as delimiter, the substring is abc: it starts one past
        // the delimiter and drops the line's final character.
        int startingIndex = line.indexOf(CURRENT_DELIMITER);
        if (startingIndex < 0)
        {
          continue;
        }

        // substring includes startingIndex but excluding
        // endingIndex
        message = Message.contructMessageObject(line.substring(
            startingIndex + 1, line.length() - 1), separator);
        ticket = null;
        if (message != null)
        {
          if (message.getType() == Message.ORDER)
          {
            order = (ZOrder) message;

            // The direction token must appear after the first character of the line; an order in
            // neither direction is skipped without being counted.
            if (line.indexOf(CURRENT_OUTBOUND_MSG) > 0)
            {
              currentMap = outboundTicketMap;
              currentList = outboundTicketList;
              ticket = new Ticket((ZOrder) message, true);
            } else if (line.indexOf(CURRENT_INBOUND_MSG) > 0)
            {
              currentMap = inboundTicketMap;
              currentList = inboundTicketList;
              ticket = new Ticket((ZOrder) message);
            } else
            {
              continue;
            }

            // Registering the order's own ClOrdID lets later messages find this ticket through
            // getTicket.
            currentMap.put(ticket.getClOrdID(), ticket);

            currentList.add(ticket);

          } else
          {
            if (message.getType() == Message.ORDERCANCEL)
            {
              cancel = (OrderCancel) message;
              ticket = getTicket(cancel
                  .getOrigClOrdID());
              if (ticket == null)
              {
                continue;
              }

              ticket.addOrderCancel((OrderCancel) message);
              // The cancel's new ClOrdID is also mapped to the ticket, so follow-ups that carry it
              // still reach the same order; a cancel whose original ID is unknown is skipped.
              currentMap.put(message.getClOrdID(), ticket);
            } else if (message.getType() == Message.ORDERLIST)
            {
              OrderList list = (OrderList) message;
              ticket = getTicket(list.getOrigClOrdID());
              if (ticket == null)
              {
                continue;
              }
              ticket.addMessage(list);
              currentMap.put(message.getClOrdID(), ticket);
            } else if (message.getType() == Message.ORDERREPLACE)
            {
              OrderReplace replace = (OrderReplace) message;
              Ticket parent = getTicket(replace
                  .getOrigClOrdID());
              if (parent == null)
              {
                continue;
              }
              parent.addMessage(replace);
              // Replaces chain the same way: an order A replaced by B with OrigClOrdID A maps B to
              // A's ticket, so a later report with ClOrdID B lands on that ticket too.
              currentMap.put(message.getClOrdID(), parent);
            } else
            {
              // Any other message type is matched by its own ClOrdID; messages for unknown orders
              // are dropped.
              ticket = getTicket(message.getClOrdID());
              if (ticket == null)
              {
                continue;
              }
              ticket.addMessage(message);
            }
          }
          incFixMessageCount();
        }
      }

      // The maps are needed only for lookups while reading, so they are emptied once the whole log
      // is read; the lists keep the tickets.
      outboundTicketMap.clear();
      inboundTicketMap.clear();

    } catch (IOException noFileException)
    {
      noFileException.printStackTrace();
      // A failure stops reading at that line; tickets already built stay in the lists, and the
      // message reaches the status field through the timer.
      errorMessage = "Please check the fix log type";
    } catch (Exception e) // must be the wrong log type by the user
    {
      e.printStackTrace();
      errorMessage = "Please check the fix log type or error ";
    } finally
    {
      if (bufferedReader != null)
      {
        try
        {
          bufferedReader.close();
        } catch (IOException ioe)
        {
          ioe.printStackTrace();
        }
      }
    }
  }

  /**
   * Posts the status text through invokeLater so the field is changed on the event thread.
   */
  private void displayErrorMessage(final String message)
  {
    javax.swing.SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        statusTextField.setText(message);
      }
    });
  }

  public void fileLookUpButton_action(ActionEvent ae)
  {
    // Only an approved choice is stored and shown in the text field.
    int isApprove = chooser.showOpenDialog(this);
    if (isApprove != JFileChooser.APPROVE_OPTION)
    {
      return;
    }
    file = chooser.getSelectedFile();
    if (file == null)
    {
      return;
    }
    fileTextField.setText(file.getAbsolutePath());
  }

  /**
   * Builds the top-level window around a new viewer with the shared status toolbar at the bottom;
   * in standalone mode closing the window exits the JVM, and a failed icon load is only logged.
   */
  public static void displayFrame()
  {
    jFrame = new JFrame();
    if (standalone)
      jFrame.addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        { // if the fixViewer is used as standalone, we need to close it as an application
          System.exit(0);
        }
      });
    FixViewer fixViewer = new FixViewer();

    jFrame.setTitle("Fix Log Viewer ");
    try
    {
      jFrame
          .setIconImage(ImageLoader.loadImage("PW16x16_blue.png"));
    } catch (Exception e)
    {
      Log.logException(2, e);
    }

    jFrame.getContentPane().add(fixViewer, BorderLayout.CENTER);
    jFrame.getContentPane().add(
        StatusController.getInstance().getToolBar(),
        BorderLayout.SOUTH);

    jFrame.setSize(850, 600);
    jFrame.setLocationRelativeTo(null);
    jFrame.setVisible(true);

  }

  /**
   * Default log URL for the URL source: the fixBoxIp host, a logfiles path and today's file name
   * from getFixFileName.
   */
  public static String getURLforFixLog()
  {
    return "http://" + fixBoxIp + "/logfiles/"
        + getFixFileName();
  }

  /**
   * Builds the day's log file name from C, the four-digit year, the two-digit month, the two-digit
   * day and .log. Calendar months count from 0, hence the +1, and single-digit values get a
   * leading zero, so month 3 becomes 03 and day 7 becomes 07.
   */
  public static String getFixFileName()
  {
    Calendar calendar = Calendar.getInstance();
    StringBuffer sb;
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    int month = calendar.get(Calendar.MONTH) + 1;

    String monthString = "";
    if (month < 10)
    {
      monthString = "0" + month;
    } else
    {
      monthString = "" + month;
    }

    String dayString = "";
    if (day < 10)
    {
      dayString = "0" + day;
    } else
    {
      dayString = "" + day;
    }

    sb = new StringBuffer("C");

    sb.append(calendar.get(Calendar.YEAR));
    sb.append(monthString);
    sb.append(dayString);
    sb.append(".log");

    return sb.toString();
  }

  /**
   * Bytes currently in use on the heap: total heap minus free heap.
   */
  public static long getUsedMemory()
  {
    return Runtime.getRuntime().totalMemory()
        - Runtime.getRuntime().freeMemory();
  }

  /**
   * Uses a new FixViewOption object on each call, while the parser option object fpo is kept
   * across calls.
   */
  private void buildOptions()
  {
    option = new FixViewOption();

    dialog = new GenericUserPreferenceDialog(jFrame);
    dialog.addPreferences(option, "Fix Log Filters");
    dialog.addPreferences(fpo, "Fix Log Parser");
    dialog.setSize(GenericUserPreferenceDialog.DIALOG_SIZE);
    dialog.pack();

    dialog.setLocationRelativeTo(jFrame);
    dialog.setVisible(true);
  }

  /**
   * The cache part shows the FIX_MSG_CACHE property, or NONE when it is not set.
   */
  private String getFilterStatusMessage()
  {
    String status = PropertyFile.getInstance().getProperty(
        "FIX_MSG_CACHE");

    if (status == null)
    {
      status = "NONE";
    }
    return "Filter conditions: <Type: " + currentOrderType
        + "> <Status: " + currentOrderStatus + "> <Cache: " + status
        + ">";
  }

  /**
   * Loads the plug-in class named on the command line by reflection through its no-argument
   * constructor and lets it work on both lists before filtering; any failure, including a class
   * that does not implement IFixViewTicketProcessPlugIn, is printed and the parsed lists are kept.
   */
  private void processTicket(List outList, List inList)
  {
    if (pluginName == null)
    {
      return;
    }

    try
    {
      Class classInName = Class.forName(pluginName);
      IFixViewTicketProcessPlugIn ticketProcess = (IFixViewTicketProcessPlugIn) classInName
          .newInstance();
      ticketProcess.processTickets(outList, inList);
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Reads the whole log at url and returns, in log order, each message whose type equals type,
   * whose line carries the requested direction token and that filter accepts. CAMERON logs use (,
   * > and < as delimiter and direction tokens, and any other logType uses the defaults. filter
   * must not be null once a message of the wanted type appears, and errors reach the caller after
   * the reader is closed.
   */
  public static List getMessages(int type, boolean isOutbound, Filter filter,
      URL url, int logType)
      throws Exception
  {
    BufferedReader br = null;
    List history = null;
    try
    {
      String line = null;

      Message message = null;

      history = new ArrayList();

      br = new BufferedReader(new InputStreamReader(url
          .openStream()));

      while ((line = br.readLine()) != null)

      {

        String delimiter = "[";
        String outboundMSG = "Sending data";
        String inboundMSG = "Received data";

        if (logType == FixViewer.CAMERON)
        { // if cameron
          delimiter = "(";
          outboundMSG = ">";
          inboundMSG = "<";
        }

        int startingIndex = line.indexOf(delimiter);

        if (startingIndex < 0)
        {
          continue;
        }

        // substring includes startingIndex but excluding
        // endingIndex

        message = Message.contructMessageObject(line
            .substring(startingIndex + 1, line.length() - 1),
            separator);

        if (message != null)
        {
          if (isOutbound)
          {
            if (!(line.indexOf(outboundMSG) > 0))
            {
              continue;
            }
          } else
          {
            if (!(line.indexOf(inboundMSG) > 0))
            {
              continue;
            }
          }
          if ((message.getType() == type)
              && filter.accept(message))
          {
            history.add(message);
          }
        }
      }

    } catch (Exception e)
    {
      throw e;
    } finally
    {
      if (br != null)
      {
        try
        {
          br.close();
        } catch (IOException ioe)
        {
          ioe.printStackTrace();
        }
      }
    }

    return history;
  }

  /**
   * A single argument is used both as the plug-in class name and as the log host; standalone is
   * set just before displayFrame so the constructor keeps that host and closing the window exits.
   */
  public static void main(String[] args) throws Exception
  {
    // signs the user of -Duserid/-Dpasswd in on the user database of -DUserDB..., as the other
    // programs do, and loads the user's settings
    UserProfile up = UserProfile.getUserProfile(System.getProperty("userid"));
    if (up == null || !up.validatePassword(System.getProperty("passwd")))
    {
      System.out.println("Invalid user name and password.");
      System.exit(1);
    }
    PropertyFile.getInstance().init();
    ZConnection.getInstance().initialize();
    ZConnection.getInstance().getUserInfo(up.getUserId(), up.getPassword());
    if (args.length > 0)
    {
      pluginName = args[0];
    }
    try
    {
      // A failure to set the look and feel is printed and the default one stays in use.
      UIManager
          .setLookAndFeel("com.jgoodies.plaf.plastic.PlasticXPLookAndFeel");
    } catch (Exception e)
    {
      e.printStackTrace();
    }

    if (args.length == 1)
    {
      fixBoxIp = args[0];
    }
    standalone = true;
    displayFrame();
  }

  /**
   * a subclass of TicketBlotter for the only purpose of the
   * stand alone version
   * 
   */
  static class StandAloneTicketBlotter
      extends OutboundTicketBlotter implements TicketCollectionListener
  {
    /**
     * Detail blotter in the bottom pane; rows double-clicked or chosen through showDetails are
     * passed to it.
     */
    private TicketBlotter ticketBlotter;
    /**
     * Owning viewer, used by save to reach the shared frame.
     */
    private final FixViewer fixViewer;

    public String getBlotterName()
    {
      return "Fix Log Blotter";
    }

    public void setBlotterLayout()
    {
    }

    public TicketBlotter getTicketBlotter()
    {
      return ticketBlotter;
    }

    protected AbstractPopupMenu createPopupMenu()
    {
      return new FixViewPopupMenu(this);
    }

    public boolean isQuickSearchSupported()
    {
      return true;
    }

    public StandAloneTicketBlotter(FixViewer fixViewer,
        TicketCollection ticketCollection,
        TicketBlotter ticketBlotter)
    {
      super(ticketCollection);
      this.fixViewer = fixViewer;
      this.ticketBlotter = ticketBlotter;
    }

    protected void rowDoubleClicked(ArrayList al)
    {
      ticketBlotter.showTickets(al);
    }

    /**
     * Does nothing with an empty selection; otherwise shows the chosen tickets below and calls
     * expandBottomPanel with 0.33.
     */
    public void showDetails()
    {
      List al = getSelectedObjects();
      if (al.size() > 0)
      {
        ticketBlotter.showTickets(al);
        this.expandBottomPanel(0.33);
      }
    }

    /**
     * Feature switches: of those shown here only quick search is on, while filters, level 2,
     * algorithms, layouts, copy, replace, charts and the reports are off.
     */
    public boolean isFiltersSupported()
    {
      return false;
    }

    public boolean isLevel2Supported()
    {
      return false;
    }

    public boolean isMenuDrivenAlgorithmsSupported()
    {
      return false;
    }

    /**
     * Columns come from the fixed list at the end of FixViewer, which uses its own average price
     * and order price columns.
     */
    public AbstractAccessMethod[] getAbstractAccessMethods()
    {
      return FixViewer.STANDALONE_TICKET_BLOTTER_COLUMNS;
    }

    public boolean isSummaryReportSupported()
    {
      return false;
    }

    public boolean isExecutionReportSupported()
    {
      return false;
    }

    public boolean isDPTRSupported()
    {
      return false;
    }

    public boolean isOATSSupported()
    {
      return false;
    }

    public boolean isChartsSupported()
    {
      return false;
    }

    public boolean isCopySupported()
    {
      return false;
    }

    public boolean isLayoutsSupported()
    {
      return false;
    }

    public boolean isReplaceSupported()
    {
      return false;
    }

    /**
     * Opens the report configuration dialog for this table over the static frame, reached through
     * the viewer reference.
     */
    public void save()
    {
      new FixViewReportConfigDialog(this, fixViewer.jFrame)
          .show();
    }

    /**
     * Refreshes the changed ticket by removing and re-adding it in this table, then forwards the
     * event to the detail blotter.
     */
    public void messagedBound(com.brirador.utils.TicketCollectionEvent e)
    {
      super.ticketRemoved(e);
      super.ticketAdded(e);
      ticketBlotter.messagedBound(e);
    }

  }

  /** Columns of the stand alone ticket blotter */
  public static final AbstractAccessMethod HIGH_PREC_AVG_PRX = new AbstractAccessMethod(
      Ticket.class, "ticket", "AvgPrx",
      "The high precision (4 decimal) average price of all the filled shares.",
      "ticket.getSymbol()", Double.class, 3,
      false,
      null)
  {
    // Reads the ticket's average fill price and boxes it as a Double, the column's declared type.
    public Object getValue(Object o)
    {
      return new Double(( (Ticket) o).getAvgPx());
    }
  };

  public static final AbstractAccessMethod HIGH_PREC_ORDER_PRICE = new AbstractAccessMethod(
      Ticket.class, "ticket", "OrdPrx",
      "The price for a limit order.", "ticket.getOrderPrice()",
      Double.class, 3, false, null)
  {
    // Reads the ticket's order price and boxes it as a Double, the column's declared type.
    public Object getValue(Object o)
    {
      return new Double(( (Ticket) o).getOrderPrice());
    }
  };

  /**
   * Static fields initialise in source order, so the two price columns above are already built
   * when this array is created; declaring it above them would put nulls in it.
   */
  public static final AbstractAccessMethod[] STANDALONE_TICKET_BLOTTER_COLUMNS =
  {
      TicketMethods.TICKET_ID, TicketMethods.SYMBOL,
      TicketMethods.SIDE, TicketMethods.SEND_TIME,
      TicketMethods.ORDER_TYPE,
      TicketMethods.ORDER_QUANTITY,
      TicketMethods.CUMULATIVE_QUANTITY, HIGH_PREC_AVG_PRX,
      HIGH_PREC_ORDER_PRICE,
      TicketMethods.PERCENT_EXECUTED,
      TicketMethods.ORDER_STATUS
  };

}
