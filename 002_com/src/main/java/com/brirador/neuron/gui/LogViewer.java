/*
 * Shows the application's log files in one shared internal frame, with each line numbered and
 * colored by its "<...>" date prefix and "+LEVEL@" tag. showLogViewer creates the frame on first
 * use and calls refresh to show it. refresh puts a placeholder document on the text pane, then a
 * SwingWorker reads the file chosen by the control panel's page number from AlgorithmLogger. It
 * cuts the file into lines at the platform line separator and feeds each line to insertLine, which
 * appends styled runs to a fresh document. When reading ends, that document is installed on the
 * pane, the viewer registers itself as the logger's listener again, and the control panel's
 * buttons are enabled. frameClosing undoes the registration and hides the frame, so the same
 * instance can be opened again later.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.AlgorithmLogger;
import com.brirador.utils.AlgorithmLoggerListener;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.gui.ResourceBundleAccess;
import com.brirador.utils.gui.SwingWorker;
import com.aldavio.themes.ThemeFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyVetoException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * LogViewer is an internal frame which displays the logging information.
 *
 * <P>
 * Log messages are color coded by level, using the colors of the current theme.
 * </P>
 * @see com.brirador.utils.Log
 */
public class LogViewer extends AldavioInternalFrame implements AlgorithmLoggerListener
{
    /** An interval for which LogViewer checks if log file is modified */
    private static final long file_update_check_time = 5000l; //millisecond


    /**
     * Scroll pane holding the text pane
     */
    protected JScrollPane scrollPane;
    /**
     * Text pane in which Log messages are displayed
     */
    protected JTextPane textPane;
    /**
     * ControlPanel of LogViewer
     */
    protected LogViewControlPanel controlPanel = new LogViewControlPanel();


    /**
     * documents to hold log messages
     */
    protected volatile DefaultStyledDocument document = new DefaultStyledDocument();

    /**
     * documents to hold old log messages
     */
    protected Document oldDocument;

    /**
     * Attribute to show line numbers
     */
    protected SimpleAttributeSet lineNumberAttrib;

    /**
     * Attribute to show normal colored messages
     */
    protected SimpleAttributeSet normalAttrib;

    /**
     * Attribute to show date
     */
    protected SimpleAttributeSet dateAttrib;

    /**
     * Attribute to show critical messages
     */
    protected SimpleAttributeSet criticalAttrib;

    /**
     * Attribute to show severe messages
     */
    protected SimpleAttributeSet severeAttrib;

    /**
     * Attribute to show warning messages
     */
    protected SimpleAttributeSet warningAttrib;

    /**
     * Attribute to show info messages
     */
    protected SimpleAttributeSet infoAttrib;

    /**
     * Attribute to show config messages
     */
    protected SimpleAttributeSet configAttrib;

    /**
     * Attribute to show fine messages
     */
    protected SimpleAttributeSet fineAttrib;

    /**
     * Attribute to show Finer messages
     */
    protected SimpleAttributeSet finerAttrib;

    /**
     * Attribute to show Finest messages
     */
    protected SimpleAttributeSet finestAttrib;

    /**
     * Attribute to show unknown messages
     */
    protected SimpleAttributeSet redAttrib;

    /**
     * Number of the next line to display
     */
    protected int lineNumber;


    /**
     * Single shared instance of the viewer
     */
    private static LogViewer logViewer;


    /**
     * Instance of AlgorithmLogger
     */
    private AlgorithmLogger logger;


    /**
     * Log Level
     */
    private int logLevel;
    
    private String currentLogFile ="";

    /**
     * Status text for the progress box while a file is read; it is looked up once from the
     * resource bundle when the class loads.
     */
    private static final String VIEW_LOG_STATUS_MSG =
                                ResourceBundleAccess.getInstance().getString("main.menu.view.logs.status.message");


    /** Method to show the log viewer. */
    public static void showLogViewer()
    {
        // Created only on the first call, and the static instance is reused after that, so the
        // frame and the page number in its control panel are kept between openings.
        if (logViewer == null)
        {
            logViewer = new LogViewer();
            // Closing does not dispose of the frame; the listener below calls frameClosing
            // instead, which only hides the frame, so the same object can be shown again.
            logViewer.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            logViewer.addInternalFrameListener(new InternalFrameAdapter()
            {
                public void internalFrameClosing(InternalFrameEvent e)
                {
                    logViewer.frameClosing();
                }
            });
        }

        // An iconified frame is restored first. If the change is vetoed, the exception is ignored
        // and the frame stays iconified.
        if (logViewer.isIcon())
        {
            try
            {
                logViewer.setIcon(false);
            }
            catch (PropertyVetoException e) {}
        }

        // A hidden frame is reread from the log file, and refresh makes it visible when reading
        // ends; a frame that is already visible is only brought to the front, without rereading.
        if (!logViewer.isVisible())
        {
            // refresh swaps documents on the text pane, so it is queued on the event dispatch
            // thread.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    logViewer.refresh();
                }
            });
        }
        else
        {
            logViewer.toFront();
        }

    }


    /** don't log if logViewer is not active */
    public void frameClosing()
    {
    	// Removing the listener before hiding means the logger does not call back into a hidden
    	// viewer; refresh sets it again.
    	logger.setLogListener(null);
    	setVisible(false);
    }


    /**
     * Return last modified time of a given file.
     *
     * <code>-1L</code> is returned if file does not exist.
     *
     * @param logName log file name.
     * @return last modified time of a given file.
     */
    public long getLastModifiedTime(String logName)
    {
        File file = new File(logName);
        // Checked first because File.lastModified returns 0L for a missing file; the -1L lets
        // callers tell a missing file from one stamped at the epoch.
        if (file.exists())
        {
            return file.lastModified();
        }
        return -1L;
    }


    /**
     * Empties the document for LogViewer and then reads the log file and
     * displays the file contents in the LogViewer.
     */
    public void refresh()
    {
        // Numbering starts again at 1 because the whole document is rebuilt from the file.
        this.lineNumber = 1;
        // While the worker fills the new document, the pane shows oldDocument: on the first
        // refresh this is the pane's own empty document, and after that it is the last finished
        // one.
        logViewer.textPane.setDocument(logViewer.oldDocument);
        // insertLine always writes into this field, so replacing it here sends every following
        // insert to the new, not yet displayed document.
        logViewer.document = new DefaultStyledDocument();
        // construct builds the document from the file; finished then keeps the result as
        // oldDocument and enables the control panel again.
        SwingWorker worker = new SwingWorker()
        {
            public Object construct()
            {
                String selectedLogName = null;

                // Integer.MAX_VALUE selects the logger's current log file, and the field is then
                // reset to file_number_count, the same value getPageNumber falls back to for text
                // that is not a number.
                if (controlPanel.getPageNumber() == Integer.MAX_VALUE)
                {
                    selectedLogName = logger.getLogName();
                    controlPanel.setPageNumber(AlgorithmLogger.file_number_count);

                }
                else
                {
                    // Any other page number is mapped to a file name by the logger.
                    selectedLogName = logger.getSelectedLogFileName(controlPanel.getPageNumber());
                }


                // A null channel takes the else branch, which shows a single message line in place
                // of file contents.
                FileChannel fileChannel = logger.getReader(selectedLogName);

                if(fileChannel!=null)
                {
                    //create buffers and decoder
                    char [] lineSeparator = System.getProperty("line.separator").toCharArray();
                    // The separator is matched one character at a time across the stream: with
                    // "\r\n" two matches in a row (count 2) end a line, and with "\n" one match
                    // does.
                    final int consecutiveCountNeededForNewLine =  lineSeparator.length;
                    boolean checkLineSeparator = (lineSeparator.length != 0);
                    int newline_char_count = 0;
                    boolean insertion = false;


                    // The status bar's progress box animates from here until the finally block
                    // stops it, whether or not reading fails.
                    ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();

                    try {
                            progressComboBox.startAnimation();
                            progressComboBox.addMessage(VIEW_LOG_STATUS_MSG,ProgressComboBox.MessageType.NORMAL);
                            // One 2048-byte direct buffer is reused for every read; each filled
                            // buffer is decoded on its own, and clear() at the end of each pass
                            // makes it ready for the next read.
                            ByteBuffer buf = ByteBuffer.allocateDirect(2048);
                            StringBuffer   sb = new StringBuffer();
                            // Bytes are decoded with the JVM's default file.encoding, so the text
                            // shows as written only when the log was written in that charset.
                            String encoding = System.getProperty("file.encoding");

                            Charset cs = Charset.forName (encoding);

                            //read file from start to end
                            fileChannel.position(0);
                            // The inner loop reads until read returns -1; the outer check against
                            // the size taken here repeats it only while the position is still
                            // short of that size.
                            long fsize = fileChannel.size();
                            while (fsize > fileChannel.position())
                            {
                                    while (fileChannel.read(buf) != -1)
                                    {
                                        // Number of bytes this read left in the buffer, taken
                                        // before flip moves the position back to 0.
                                        int lastPosition = buf.position();
                                        // The position just saved is the number of bytes this read
                                        // put in the buffer; flip then limits decoding to exactly
                                        // those bytes.
                                        buf.flip(); // Read amount bytes from the buffer, starting at position 0
                                        CharBuffer chbuf = cs.decode(buf);
                                        // The second condition reduces to i <= lastPosition, so it
                                        // only cuts in when decoding gives more chars than bytes
                                        // were read; for example, 2048 ASCII bytes decode to 2048
                                        // chars, and the bound never stops the loop.
                                        for (int i = 0; (i < chbuf.length()) && (i + fsize - lastPosition <= fsize); i++)
                                        {
                                            char newChar = chbuf.get(i);
                                            if(checkLineSeparator){

                                                // A char equal to the first separator char always
                                                // advances the count, and separator chars are never
                                                // appended to sb.
                                                if(lineSeparator[0]==newChar){
                                                    ++newline_char_count;
                                                }
                                                else if (newline_char_count < consecutiveCountNeededForNewLine && newline_char_count!=0){
                                                    // Partway through a separator, the next expected
                                                    // char continues the match. Any other char resets
                                                    // the count and is kept as text, while the separator
                                                    // chars already matched are dropped.
                                                    if(lineSeparator[newline_char_count]==newChar){
                                                        ++newline_char_count;
                                                    }
                                                    else{
                                                        newline_char_count=0;
                                                        sb.append(newChar);
                                                    }
                                                }
                                                else{
                                                    sb.append(newChar);
                                                }
                                        	// A complete separator ends the line: the line is
                                        	// stored with a single '\n' whatever the platform
                                        	// separator is, handed to insertLine, and sb is
                                        	// emptied for the next line.
                                        	if(newline_char_count==consecutiveCountNeededForNewLine){
                                                    newline_char_count=0;
                                                    sb.append('\n');
                                                    insertLine(sb.toString());
                                                    insertion=true;
                                                    sb.delete(0,sb.length());
                                                }
                                            }
                                        }
                                        buf.clear();
                                    }
                            }
                            // Text after the last separator, in a file that does not end with a
                            // newline, still becomes a final line, without a trailing '\n'.
                            if (sb.length() > 0)
                            {
                                insertLine(sb.toString());
                                insertion=true;
                            }
                            progressComboBox.addMessage("Log Reading is complete",ProgressComboBox.MessageType.NORMAL);
                    } catch (Exception e)
                    {
                        // A read or decode failure is only logged; the lines inserted before it
                        // are still shown by the finally block.
                        Log.error("LogViewer", "refresh", e);
                    }
                    finally
                    {
                        try
                        {
                            // A failure to close is ignored, so the listener is still set and the
                            // frame is still shown below.
                            fileChannel.close();
                        }
                        catch (IOException e) {}
                        // The listener is set again whether reading succeeded or failed, which
                        // undoes the removal done in frameClosing.
                        logger.setLogListener(LogViewer.this);

                        final boolean INSERTION =insertion;
                        // The frame is shown with the new document on the event dispatch thread;
                        // finished later sets the same document again and also keeps it as
                        // oldDocument.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                                public void run()
                                {
                                	logViewer.textPane.setDocument(logViewer.document);
                                	logViewer.setVisible(true);
                                	logViewer.toFront();
                                }
                        });
                        progressComboBox.stopAnimation();
                    }
                }
                else
                {
                	LogViewer.this.insertLine("No log file found.");
                	logger.setLogListener(LogViewer.this);
                	SwingUtilities.invokeLater(new Runnable()
                	{
                	        public void run()
                	        {
                	        	logViewer.textPane.setDocument(logViewer.document);
                	        	logViewer.setVisible(true);
                	        }
                	});
                }
                // The returned document is the same one finished reads from the field.
                return logViewer.document;
            }


            public void finished()
            {
                // Keeping the finished document as oldDocument makes it the one displayed while
                // the next refresh reads.
                logViewer.oldDocument = logViewer.document;
                logViewer.textPane.setDocument(logViewer.document);
                // Enables again the controls that actionPerformed and keyTyped disable after
                // starting a refresh.
                logViewer.controlPanel.enableAll();
            }

        };

        worker.start();
    }


    /** Class Construtor. */
    private LogViewer()
    {
        super("Log Viewer", true, true, true, true);
        // The logger supplies the file names and channels that refresh reads, and it receives this
        // viewer as its listener.
        logger = AlgorithmLogger.getInstance();
        // Components are built before the frame is added to the main window and sized.
        this.initComponents();
        this.initWindow();
    }


    /**
     * Initialize the GUI components.
     */
    private void initComponents()
    {
        // The two overrides stop long log lines from wrapping: the pane never becomes narrower
        // than its parent, the scroll pane's viewport, but it can grow wider, and a horizontal
        // scroll bar appears.
        textPane = new JTextPane()
        {
            public void setSize(Dimension d)
            {
                // This needs a parent, which the JScrollPane created below provides.
                if (d.width < getParent().getSize().width)
                {
                    d.width = getParent().getSize().width;
                }
                super.setSize(d);
            }


            public boolean getScrollableTracksViewportWidth()
            {
                return false;
            }

        };
        // A monospaced font keeps the three-column line numbers and the date prefixes lined up;
        // style 0 is Font.PLAIN.
        this.textPane.setFont(new Font("Monospaced", 0, 12));
        this.textPane.setEditable(false);
        // The pane's initial empty document is kept as the placeholder shown during the first
        // refresh, before the field document is put in its place.
        this.oldDocument = this.textPane.getDocument();
        this.textPane.setDocument(this.document);
        this.scrollPane = new JScrollPane(this.textPane);

        this.lineNumberAttrib = new SimpleAttributeSet();
        // Each attribute set reads its colors from the current theme once, at construction, so a
        // later theme change does not reach an open viewer.
        this.lineNumberAttrib.addAttribute(StyleConstants.ColorConstants.Background, ThemeFactory.getThemeManager().getLogViewerColor("LineNumberBgColor"));
        this.lineNumberAttrib.addAttribute(StyleConstants.ColorConstants.Foreground, ThemeFactory.getThemeManager().getLogViewerColor("LineNumberFgColor"));

        this.normalAttrib = new SimpleAttributeSet();
        this.normalAttrib.addAttribute(StyleConstants.ColorConstants.Foreground, ThemeFactory.getThemeManager().getForegroundColor());

        this.dateAttrib = new SimpleAttributeSet();
        this.dateAttrib.addAttribute(StyleConstants.ColorConstants.Foreground, ThemeFactory.getThemeManager().getLogViewerColor("DateFgColor"));

        this.criticalAttrib = new SimpleAttributeSet();
        this.criticalAttrib.addAttribute(StyleConstants.ColorConstants.Foreground, ThemeFactory.getThemeManager().getLogViewerColor("Critical"));
        // The level tags from CRITICAL to FINER are bold; FINEST, unknown tags and message text
        // are plain.
        this.criticalAttrib.addAttribute(StyleConstants.Bold, Boolean.TRUE);

        this.severeAttrib = new SimpleAttributeSet();
        this.severeAttrib.addAttribute(StyleConstants.ColorConstants.Foreground, ThemeFactory.getThemeManager().getLogViewerColor("Severe"));
        this.severeAttrib.addAttribute(StyleConstants.Bold, Boolean.TRUE);

        this.warningAttrib = new SimpleAttributeSet();
        this.warningAttrib.addAttribute(StyleConstants.ColorConstants.Foreground, ThemeFactory.getThemeManager().getLogViewerColor("Warning"));
        this.warningAttrib.addAttribute(StyleConstants.Bold, Boolean.TRUE);

        this.infoAttrib = new SimpleAttributeSet();
        this.infoAttrib.addAttribute(StyleConstants.ColorConstants.Foreground, ThemeFactory.getThemeManager().getLogViewerColor("Info"));
        this.infoAttrib.addAttribute(StyleConstants.Bold, Boolean.TRUE);

        this.configAttrib = new SimpleAttributeSet();
        this.configAttrib.addAttribute(StyleConstants.ColorConstants.Foreground, ThemeFactory.getThemeManager().getLogViewerColor("Config"));
        this.configAttrib.addAttribute(StyleConstants.Bold, Boolean.TRUE);

        this.fineAttrib = new SimpleAttributeSet();
        this.fineAttrib.addAttribute(StyleConstants.ColorConstants.Foreground, ThemeFactory.getThemeManager().getLogViewerColor("Fine"));
        this.fineAttrib.addAttribute(StyleConstants.Bold, Boolean.TRUE);

        this.finerAttrib = new SimpleAttributeSet();
        this.finerAttrib.addAttribute(StyleConstants.ColorConstants.Foreground, ThemeFactory.getThemeManager().getLogViewerColor("Finer"));
        this.finerAttrib.addAttribute(StyleConstants.Bold, Boolean.TRUE);

        this.finestAttrib = new SimpleAttributeSet();
        this.finestAttrib.addAttribute(StyleConstants.ColorConstants.Foreground, ThemeFactory.getThemeManager().getLogViewerColor("Finest"));

        this.redAttrib = new SimpleAttributeSet();
        // redAttrib uses the theme's "Other" color and is applied to whole lines that do not start
        // with a '<...>' prefix.
        this.redAttrib.addAttribute(StyleConstants.ColorConstants.Foreground, ThemeFactory.getThemeManager().getLogViewerColor("Other"));
        this.getContentPane().setLayout(new BorderLayout());
        // The control panel sits above the scrolling text area.
        this.getContentPane().add(controlPanel, BorderLayout.NORTH);
        this.getContentPane().add(this.scrollPane, BorderLayout.CENTER);
    }


    /**
     * Initialize the frame properties. Set the size of the window relative to
     * its parent.
     */
    private void initWindow()
    {
        // add to the main form
        MainPTSFrame.getInstance().addInternalFrame(this);
        this.setSizeRelativeToParent(0.7, 0.7);
    }


    /**
     * Appends the message to the document.
     *
     * @param line needed to insertLine.
     */
    private synchronized void insertLine(String line)
    {

        // The method is synchronized on the viewer, so two callers cannot interleave the runs of
        // their lines in the document.
        StringBuffer sb=new StringBuffer();
        // Empty input is skipped and does not use a line number.
        if (line.length() == 0)
        {
            return;
        }
        try
        {
            //set line numbering
            if (this.lineNumber < 10)
            {
                // Numbers are right-aligned to three columns: 7 becomes "  7" and 42 becomes "
                // 42". Numbers of 100 and above are written as they are, so 1234 pushes its line
                // one column to the right.
                this.document.insertString(this.document.getLength(), sb.append("  ").append(this.lineNumber).toString(), this.lineNumberAttrib);
            }
            else if (this.lineNumber < 100)
            {
                this.document.insertString(this.document.getLength(), sb.append(" ").append(this.lineNumber).toString(), this.lineNumberAttrib);
            }
            else
            {
                this.document.insertString(this.document.getLength(), sb.append(this.lineNumber).toString(), this.lineNumberAttrib);
            }
            // set timings and color coding
            int gtIndex = 0;
            // A line that starts with '<' and contains a '>' is split after the first '>'; for
            // "<t>+INFO@msg\n" this gives dateStr "<t>" and data "+INFO@msg\n".
            if (line.charAt(0) == '<' && (gtIndex = line.indexOf('>')) >= 0)
            {

                    // data defaults to a single space, so the charAt(0) check below has a
                    // character to read when the line ends right at '>'; that space is then
                    // written as plain text.
                    String data = " ";
                    String dateStr = line.substring(0, gtIndex + 1);

                    if (dateStr.length() < line.length())
                    {
                        data = line.substring(gtIndex + 1);
                    }
                    this.document.insertString(this.document.getLength(), dateStr, this.dateAttrib);

                // gtIndex is reused for the first '@'. For data "+INFO@msg\n", typeStr is "+INFO@"
                // and data2 is "msg\n". A data that starts with a space, as in "<t> +INFO@msg",
                // gets no level color.
                if (data.charAt(0) == '+' && (gtIndex = data.indexOf('@')) >= 0)
                {

                    String data2 = " ";
                    String typeStr = data.substring(0, gtIndex + 1);
                    if (typeStr.length() < data.length())
                    {
                        data2 = data.substring(gtIndex + 1);
                    }
                    // Tags are compared exactly, case included, so an unknown tag such as
                    // "+DEBUG@" is written with normalAttrib.
                    if ("+CRITICAL@".equals(typeStr))
                    {
                        this.document.insertString(this.document.getLength(), typeStr, this.criticalAttrib);
                    }
                    else if ("+SEVERE@".equals(typeStr))
                    {
                        this.document.insertString(this.document.getLength(), typeStr, this.severeAttrib);
                    }
                    else if ("+WARNING@".equals(typeStr))
                    {
                        this.document.insertString(this.document.getLength(), typeStr, this.warningAttrib);
                    }
                    else if ("+INFO@".equals(typeStr))
                    {
                        this.document.insertString(this.document.getLength(), typeStr, this.infoAttrib);
                    }
                    else if ("+CONFIG@".equals(typeStr))
                    {
                        this.document.insertString(this.document.getLength(), typeStr, this.configAttrib);
                    }
                    else if ("+FINE@".equals(typeStr))
                    {
                        this.document.insertString(this.document.getLength(), typeStr, this.fineAttrib);
                    }
                    else if ("+FINER@".equals(typeStr))
                    {
                        this.document.insertString(this.document.getLength(), typeStr, this.finerAttrib);
                    }
                    else if ("+FINEST@".equals(typeStr))
                    {
                        this.document.insertString(this.document.getLength(), typeStr, this.finestAttrib);
                    }
                    else
                    {
                        this.document.insertString(this.document.getLength(), typeStr, this.normalAttrib);
                    }
                    // The message after the tag is always plain, whatever the level.
                    this.document.insertString(this.document.getLength(), data2, this.normalAttrib);

                    }
                    else
                    {
                        // A date prefix that has no level tag leaves the rest of the line plain.
                        this.document.insertString(this.document.getLength(), data, this.normalAttrib);
                    }

            }
            else
            {
                // A line without a date prefix, including the "No log file found." message, is
                // written entirely in redAttrib.
                this.document.insertString(this.document.getLength(), line, this.redAttrib);
            }
            // The number advances only after every run of the line has been inserted; if an
            // exception is thrown, the number is not advanced and the next line reuses it.
            this.lineNumber++;
        }
        catch (BadLocationException ble)
        {
            // An insert failure is only logged, and the document may then hold part of the line.
            Log.error(this.getClass().getName(), "insertLine", ble);
        }
        catch (Exception e)
        {
            Log.error(this.getClass().getName(), "insertLine", e);
        }
    }


    /**
     * Does nothing; the viewer reads the log file instead.
     *
     * @param line The message to be logged.
     */
    public void write(String line) {}


    /**
     * Does nothing; the viewer reads the log file instead.
     *
     * @param line message to be logged.
     */
    public void writeln(String line) {}


    /**
     * Return logLevel as int.
     *
     * @return loglevel as int.
     */
    public int getLogLevel() {
        return this.logLevel;
    }


    /**
     * Handles Exception e; the message is ignored.
     *
     * @param message message to be logged.
     * @param e exception to be dislayed/logged.
     */
    public void displayException(String message, Throwable e)
    {
        this.displayException(e);
    }


    /**
     * Prints the stack trace of Exception e into a buffer, which is then discarded.
     *
     * @param e exception to be dislayed/logged.
     */
    public void displayException(Throwable e)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(baos);
        e.printStackTrace(pw);
        pw.flush();

        try
        {
            baos.close();
        }
        catch (IOException ee)
        {
            ee.printStackTrace();
        }
    }
    
    /**
     * Handles Exception e; the given logger is not used.
     *
     * @param e exception to be displayed/logged.
     * @param log Logger to write to.
     */
    public void displayException(Throwable e , Logger log)
    {
	this.displayException(e);
    }


    /**
     * Does nothing.
     *
     * @param message message to be logged.
     */
    public void emergency(String message) {

    }

    /**
     * Sets the fileNumber attribute of the LogViewer object
     *
     * @param fileNumber The new fileNumber value
     */
    public void setFileNumber(int fileNumber)
    {
        // The file number is held only as text in the control panel's field; setting
        // Integer.MAX_VALUE makes the next refresh show the logger's current file.
        this.controlPanel.setPageNumber(fileNumber);
    }


    /**
     * Gets the fileNumber attribute of the LogViewer object
     *
     * @return The fileNumber value
     */
    public int getFileNumber()
    {
        // This reads the field, and non-numeric text is reset there to file_number_count.
        return this.controlPanel.getPageNumber();
    }



    /**
     * Control Panel class
     *
     **/
    private class LogViewControlPanel extends JPanel implements ActionListener, KeyListener
    {
        private JButton refreshButton;
        private JButton previousButton;
        private JButton forwardButton;
        /**
         * A three-column text field that is the only store of the page number.
         */
        private JTextField pageNumberField = new JTextField(3);

        /**
         * Holds the controls in one GridBag row, so they stay left-aligned at their preferred
         * sizes in the panel's WEST slot.
         */
        private JPanel westPanel = new JPanel();


        /** Class constructor */
        public LogViewControlPanel()
        {
            // init creates the buttons before they are named and wired below.
            this.init();
            GridBagLayout layout = new GridBagLayout();

            this.refreshButton.setName("Refresh Button");
            this.previousButton.setName("Previous Button");
            this.forwardButton.setName("Forward Button");
            this.pageNumberField.setName("Page Number");

            // Only the refresh button gets a key listener. The page field has no listener, so a
            // number typed there takes effect at the next refresh or button press.
            this.refreshButton.addKeyListener(this);
            this.refreshButton.addActionListener(this);
            this.previousButton.addActionListener(this);
            this.forwardButton.addActionListener(this);

            this.westPanel.setLayout(layout);

            // Left to right: previous, page field, forward, refresh; only the field fills its cell
            // horizontally.
            this.westPanel.add(this.previousButton,
                                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                        new Insets(1, 1, 1, 1), 0, 0));
            this.westPanel.add(this.pageNumberField,
                                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                        new Insets(1, 3, 1, 3), 0, 0));
            this.westPanel.add(this.forwardButton,
                                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                        new Insets(1, 1, 1, 1), 0, 0));
            this.westPanel.add(this.refreshButton,
                                new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                        new Insets(1, 1, 1, 1), 0, 0));
            this.setLayout(new BorderLayout());
            this.add(this.westPanel, BorderLayout.WEST);
        }


        /**
         * Initialize Panel components.
         */
        private void init()
        {
            this.refreshButton = new JButton("Refresh", ImageLoader.loadAsIcon("images/icons/refresh.gif"));
            this.previousButton = new JButton(ImageLoader.loadAsIcon("images/icons/bar_left-enabled.gif"));
            this.forwardButton = new JButton(ImageLoader.loadAsIcon("images/icons/bar_right-enabled.gif"));
        }


        /**
         * handles button actions.
         *
         * @param ae ActionEvent
         */
        public void actionPerformed(ActionEvent ae)
        {
            // Every button starts a refresh and then disables the controls until the worker's
            // finished enables them again.
            if (ae.getSource() == this.refreshButton)
            {
                logViewer.refresh();
                this.disableAll();
            }
            else if (ae.getSource() == this.previousButton)
            {
                // Steps from the field's value, where non-numeric text counts as
                // file_number_count; for example, page 3 becomes 2 here or 4 below before refresh
                // reads that file.
                this.setPageNumber(this.getPageNumber() - 1);

                logViewer.refresh();
                this.disableAll();
            }
            else if (ae.getSource() == this.forwardButton)
            {
                this.setPageNumber(this.getPageNumber() + 1);

                logViewer.refresh();
                this.disableAll();
            }
        }


        /**
         * Refreshes when Enter is typed on the refresh button.
         *
         * @param e KeyEvent.
         */
        public void keyTyped(KeyEvent e)
        {
            // key typed events carry no key code, only the character
            if (e.getKeyChar() == KeyEvent.VK_ENTER)
            {
                logViewer.refresh();
                this.disableAll();
            }
        }


        /**
         * Implement KeyPressed capablity of the refresh button.
         *
         * @param e KeyEvent.
         */
        public void keyPressed(KeyEvent e) {}


        /**
         * Implement KeyReleased capablity of the refresh button.
         *
         * @param e KeyEvent.
         */
        public void keyReleased(KeyEvent e) {}


        /**
         * Sets the pageNumber attribute of the LogViewControlPanel object
         *
         * @param pageNumber The new pageNumber value
         */
        public void setPageNumber(int pageNumber)
        {
            // The value is kept only as field text, so what getPageNumber returns depends on that
            // text parsing.
            this.pageNumberField.setText((new Integer(pageNumber)).toString());
        }


        /**
         * Gets the pageNumber attribute of the LogViewControlPanel object
         *
         * @return The pageNumber value
         */
        public int getPageNumber()
        {
            // Any parse failure, including empty text, falls back to file_number_count and also
            // writes that value into the field.
            try
            {
                return Integer.parseInt(this.pageNumberField.getText());
            }
            catch (Exception e)
            {
            	this.setPageNumber(AlgorithmLogger.file_number_count);
            	return AlgorithmLogger.file_number_count;
            }
        }


        /** enables all components on the panel. */
        public void enableAll()
        {
            this.refreshButton.setEnabled(true);
            this.previousButton.setEnabled(true);
            this.forwardButton.setEnabled(true);
            this.pageNumberField.setEnabled(true);
        }


        /** disables all components on the panel. */
        public void disableAll()
        {
            this.refreshButton.setEnabled(false);
            this.previousButton.setEnabled(false);
            this.forwardButton.setEnabled(false);
            this.pageNumberField.setEnabled(false);

        }

    }

}
