package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.SymbolContainer;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.Execution;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.gui.ExtensionFileFilter;
import com.brirador.neuron.gui.ThreadFactoryProgressMonitor;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public final class ReportWriter
{
    private   static final String EOL = System.getProperty("line.separator");
	/**
	 * At most two fraction digits, grouped by thousands: 1234567.891 is written as 1,234,567.89.
	 * The quantity format has no fraction: 1234567 becomes 1,234,567.
	 */
	public static DecimalFormat decimalPrice = new DecimalFormat("##########,##0.##");
	public static DecimalFormat decimalQuant = new DecimalFormat("##########,##0");

	/**
	 * The purpose of this class is to act as a "unit of work" for writing a data record out to a
	 * file in a CSV-type format.  The delimiter, left quote and right quote are all settable properties.
	 */
	public static class FieldWriter
	{
		private String delim;
		private String left;
		private String right;

		public static final boolean END_OF_LINE = true;
		
		/**
		 * Ctor
		 * @param delim - the delimiter
		 * @param left - left quote
		 * @param right - right quote
		 */
		public FieldWriter(String delim, String left, String right)
		{
			// Nulls become empty strings, so append never writes the text "null" around a field.
			this.delim = delim==null?"":delim;
			this.left = left==null?"":left;
			this.right = right==null?"":right;
		}

		/**
		 * Write the value.  It will be delimited and contained within quotes.
		 * @param buf - buffer to write to
		 * @param val - this value will be written
		 */
		public void write(StringBuffer buf, String val)
		{
			write(buf, val, false); //regular record field
		}

		/**
		 * Writes the integer
		 * @param buf
		 * @param val
		 */
		public void write(StringBuffer buf, int val)
		{
		    // Written without grouping, while the long overload adds separators. Which overload
		    // runs depends on the getter's declared type, so changing a getter from int to long
		    // changes how its column is formatted.
		    write(buf, Integer.toString(val), false); //regular record field; no need to format either
		}
		
		/**
		 * Write the val to the eventual report - format this
		 * @param buf
		 * @param val
		 */
		public void write(StringBuffer buf, long val)
        {
			write(buf, decimalQuant.format(val));
        }

		/**
		 * Write the val to the eventual report - format this
		 * @param buf
		 * @param val
		 */
		public void write(StringBuffer buf, double val)
        {
			write(buf, decimalPrice.format(val));
        }
		
		/**
		 * Write the value.  It will be delimited and contained within quotes.
		 * @param buf - buffer to write to
		 * @param val - this value will be written
		 * @param eol - this is the last one of the record so don't end with a delimiter 
		 */
		public void write(StringBuffer buf, String val, boolean eol)
		{
			buf.append(left);
			buf.append(val);
			buf.append(right);
			// The last field of a record ends with the platform line separator instead of the
			// delimiter, so no record has a trailing delimiter. With ",", '"' and fields a, b(eol)
			// this gives "a","b" followed by a line break.
			buf.append(eol?EOL:delim);
		}
	}

	/**
	 * Allows us to have a list of delimiters or quotes in a combo box, but still populate the object
	 * with the value that should be used in the output.  Implements toString() since the user is 
	 * presented with a combo box of Symbols to choose from.
	 */
	private static class Symbol
	{
		private String displayString;
		private String symbol1;
		private String symbol2;

		/**
		 * This is for both the left quote and the right quote
		 * @param displayString to be displayed to user.
		 * @param symbol1 this is used with the left and right quotes
		 */
		public Symbol(String displayString, String symbol1)
		{
			// A single symbol serves as both left and right quote; in the delimiter list,
			// getDelimiter reads the same field.
			this(displayString, symbol1, symbol1); //value used for both left and right quotes.
		}
		
		/**
		 * This is a complete symbol definition - symbol1 will be used for the left quote and symbol2
		 * will be used for the right quote.
		 * @param displayString to be displayed to user.
		 * @param symbol1 this is used as the left quote
		 * @param symbol2 this is used as the right quote
		 */
		public Symbol(String displayString, String symbol1, String symbol2)
		{
			this.displayString = displayString;
			this.symbol1 = symbol1;
			this.symbol2 = symbol2;
		} 

		//Returns the delimiter string for this object
		public String getDelimiter() {return symbol1;}
		//Returns the left quote for this object
		public String getLeftQuote() {return symbol1;}
		//Returns the right quote for this object
		public String getRightQuote() {return symbol2;}
		
		//Shown as the item text in the combo boxes
		public String toString() {return displayString;}
	}

	/**
	 * This FileChooser overrides JFileChooser and allows the user to select the delimiter
	 * and quotes they would like to use. 
	 *
	 */
	private static class ReportFileChooser extends JFileChooser
	{
		private JComboBox delimCombo;
		private JComboBox quoteCombo;

		/**
		 * The only arg this ctor takes is the file path for the currently
		 * selected file or default directory
		 * @param currentDirectoryPath - the starting directory or the current file path.
		 */
		public ReportFileChooser(String currentDirectoryPath)
		{
			super(currentDirectoryPath);

			//Side - this panel is used to get the field delimiter and quotes.
			//It is added to the accessory panel of the file chooser
			JPanel panSide = new JPanel();
			panSide.setLayout(new BoxLayout(panSide, BoxLayout.Y_AXIS));

			//Field delimiter
			JLabel lblDelim = new JLabel("Delimiter:");
			lblDelim.setAlignmentX(LEFT_ALIGNMENT);
			panSide.add(lblDelim);

			//Place all the delimiters available into a combo box...
			delimCombo = new JComboBox(new Symbol[] {
					new Symbol("[tab]",	"\t"),
					new Symbol("  ,", 	","	),
					new Symbol("  |", 	"|"	),
					new Symbol("  ;", 	";"	),
					new Symbol("  :", 	":"	),
					new Symbol("  /", 	"/"	),
					new Symbol("  \\",	"\\"),
					new Symbol("[space]"," " )});
			
			delimCombo.setAlignmentX(LEFT_ALIGNMENT);
			delimCombo.setToolTipText("Use this character to separate fields.");
			panSide.add(delimCombo);

			//Quotes
			JLabel lblQuote = new JLabel("Quotes:");
			lblQuote.setAlignmentX(LEFT_ALIGNMENT);
			panSide.add(lblQuote);

			//Place all the quotes available into a combo box...
			quoteCombo = new JComboBox(new Symbol[] {
					new Symbol("none",  ""  ),
					new Symbol("\"value\"", "\""),
					new Symbol("'value'", "'"),
					new Symbol("(value)", "(", ")"),
					new Symbol("[value]", "[", "]"),
					new Symbol("{value}", "{", "}"),
					new Symbol("<value>", "<", ">")});
			
			quoteCombo.setAlignmentX(LEFT_ALIGNMENT);
			quoteCombo.setToolTipText("Use these characters to surround fields.");
			panSide.add(quoteCombo);

			JPanel p = new JPanel(new BorderLayout());
			p.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
			p.add(panSide, BorderLayout.NORTH);
			// The saved indices are positions in the two arrays above. Reordering or removing
			// entries changes what a stored preference selects, and an index past the end makes
			// setSelectedIndex throw IllegalArgumentException.
			delimCombo.setSelectedIndex(PreferenceRegistry.getDelimiterIndex());
			quoteCombo.setSelectedIndex(PreferenceRegistry.getQuoterIndex());

			this.setAccessory(p);
		}

		/**
		 * Create a FieldWriter based on what was selected from this save dialog...
		 * @return a new FieldWriter
		 */
		public FieldWriter createFieldWriter()
		{
			return new FieldWriter(
					((Symbol)delimCombo.getSelectedItem()).getDelimiter(),
					((Symbol)quoteCombo.getSelectedItem()).getLeftQuote(),
					((Symbol)quoteCombo.getSelectedItem()).getRightQuote());
		}

		public int getDelimiterIndex() {return delimCombo.getSelectedIndex();}
		public int getQuoterIndex() {return quoteCombo.getSelectedIndex();}
	}

    private ReportWriter() {}

	/**
	 * Called only after the user has approved the file and any overwrite, so a cancelled dialog
	 * leaves the stored preferences untouched.
	 */
	private static void saveFileChooserInfo(ReportFileChooser fileChooser)
	{
	    PreferenceRegistry.setReportsFileChooserPath(fileChooser.getSelectedFile());//save the current file path
	    // The filter is remembered by its description text and matched by that text in
	    // getFileChooser, so renaming a description loses the saved choice.
	    PreferenceRegistry.setFileFilter(fileChooser.getFileFilter().getDescription());//save the current file filter
	    PreferenceRegistry.setDelimiterIndex(fileChooser.getDelimiterIndex());//save the delimeter index
	    PreferenceRegistry.setQuoterIndex(fileChooser.getQuoterIndex());//save the quote index
	}
	
	private static ReportFileChooser getFileChooser(String title)
    {
	    return getFileChooser(
                title,
                new FileFilter[] {
                        new ExtensionFileFilter("Excel Files (*.xls)",new String[]{".xls"}),
                        new ExtensionFileFilter("Comma-Separated Files (*.csv)",new String[]{".csv"}),
                        new ExtensionFileFilter("Data Files (*.dat)",new String[]{".dat"}),
                        new ExtensionFileFilter("Text Files (*.txt)",new String[]{".txt"}),
                        new ExtensionFileFilter("Properties Files (*.properties)",new String[]{".properties"}),
                        new ExtensionFileFilter("All Files",new String[]{".*"}),
           });
    }
    
    private static ReportFileChooser getFileChooser(String title, FileFilter[] filters)
    {
        String file = PreferenceRegistry.getReportsFileChooserPath();
        ReportFileChooser fileChooser = null;
        // A missing or empty saved path starts the chooser in the working directory.
        if(file == null || file.equals(""))
        {
            fileChooser = new ReportFileChooser(System.getProperty("user.dir"));
        }
        else
        {
            fileChooser = new ReportFileChooser(file);
        }
        
        fileChooser.setDialogTitle(title);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        
        // Removes the chooser's default filters, including the accept-all filter, so only the
        // given list is offered.
        FileFilter[] fileFilters = fileChooser.getChoosableFileFilters();
        
        //remove the current filters
        for(int i = 0; i < fileFilters.length; i++)
        {
            fileChooser.removeChoosableFileFilter(fileFilters[i]);
        }
        
        //add the filters that are used for this save
        for(int i = 0; i < filters.length; i++)
        {
            fileChooser.addChoosableFileFilter(filters[i]);
        }
        
        String filter = PreferenceRegistry.getFileFilter();
        
        // If no description matches the saved one, the filter the chooser picked when the filters
        // were added stays selected.
        for(int i = 0; i < filters.length; i++)
        {
            if(filters[i].getDescription().equals(filter))
            {
                fileChooser.setFileFilter(filters[i]);
            }
        }
        
        return fileChooser;
    }

	/**
	 * Column order must match createSummaryRecordIndex and createSummaryRecordRegular. When
	 * fromWaveScreen is set, both the header and each row gain a WaveID column after BasketID.
	 */
	private static String createSummaryReportHeader(FieldWriter fw, boolean indexBasket, boolean fromWaveScreen)
	{
		StringBuffer buf = new StringBuffer();
		if (indexBasket)
		{
			fw.write(buf, "IndexID"); 
			fw.write(buf, "Customer"); 
			fw.write(buf, "Account"); 
			fw.write(buf, "Strategy"); 
			fw.write(buf, "UserID"); 
			fw.write(buf, "IndexType"); 
			fw.write(buf, "Symbol"); 
			fw.write(buf, "BuyShares"); 
			fw.write(buf, "BExecShares"); 
			fw.write(buf, "BExecValue"); 
			fw.write(buf, "BLeavesShares"); 
			fw.write(buf, "BResShares"); 
			fw.write(buf, "SellShares"); 
			fw.write(buf, "SExecShares"); 
			fw.write(buf, "SExecValue"); 
			fw.write(buf, "SLeavesShares"); 
			fw.write(buf, "SResShares", true); 
		}
		else
		{
			fw.write(buf, "BasketID");
			if (fromWaveScreen) fw.write(buf, "WaveID"); 
			fw.write(buf, "Customer");
			fw.write(buf, "Account");
			fw.write(buf, "Strategy");
			fw.write(buf, "UserID");
			fw.write(buf, "Side"); 
			fw.write(buf, "Symbol");
			fw.write(buf, "Exec Qty");
			fw.write(buf, "Exec Value");
			fw.write(buf, "Total Qty");
			fw.write(buf, "Open Qty");
			fw.write(buf, "Leaves Qty");
			fw.write(buf, "% Executed");
			fw.write(buf, "% Exec/Sent", true);
		}
   
		return buf.toString();
	}		
	
    private static String createSummaryRecordIndex(BasketSymbolStatus bss, Basket basket, FieldWriter fw)
    {
		StringBuffer buf = new StringBuffer();
		fw.write(buf, bss.getBasketID());
		fw.write(buf, bss.getCustomer());
		fw.write(buf, bss.getAccount());
		fw.write(buf, bss.getStrategy());
		fw.write(buf, ZConnection.getInstance().getUserProfile().getSubId());
		// Weighting index selects the IndexType text from Fields.WEIGHTING, so it must lie within
		// that array.
		fw.write(buf, Fields.WEIGHTING[basket.getWeightingIndex()]);
		fw.write(buf, bss.getSymbol());
		fw.write(buf, bss.getBuyShares());
		fw.write(buf, bss.getBuyExecShares());
		fw.write(buf, bss.getBuyExecutedValue());
		fw.write(buf, bss.getBuyLeavesShares());
		fw.write(buf, bss.getBuyResidualSh());
		fw.write(buf, bss.getSellShares());
		fw.write(buf, bss.getSellExecShares());
		fw.write(buf, bss.getSellExecutedValue());
		fw.write(buf, bss.getSellLeavesShares());
		fw.write(buf, Double.toString(bss.getSellResidualSh()), true);
		
		return buf.toString();
    }
    
    /**
     * When fromWaveScreen is true, bss must be a WaveSymbolStatus; otherwise it must be a
     * BasketSymbolStatus. Any other type fails with ClassCastException.
     */
    private static String createSummaryRecordRegular(AbstractSymbolStatus bss, FieldWriter fw, boolean fromWaveScreen)
    {
		StringBuffer buf = new StringBuffer();
        fw.write(buf, bss.getBasket().getID());
        if (fromWaveScreen) fw.write(buf, ((WaveSymbolStatus)bss).getWaveID());
		fw.write(buf, bss.getCustomer());
		fw.write(buf, bss.getAccount());
		fw.write(buf, bss.getStrategy());
		fw.write(buf, ZConnection.getInstance().getUserProfile().getSubId());
		fw.write(buf, Fields.getSideDisplay(bss.getSide()));
		fw.write(buf, bss.getSymbol());
		fw.write(buf, bss.getExecShares());
		fw.write(buf, bss.getExecMV());
		fw.write(buf, bss.getTotalShares());
		if (fromWaveScreen)
		{
    	    WaveSymbolStatus wss = (WaveSymbolStatus)bss;
	        // Open quantity for a wave is total minus committed: 1000 total with 600 committed
	        // gives 400.
	        fw.write(buf, wss.getTotalShares() - wss.getCommitedShares()); //Open Qty
		}
		else
		{
			BasketSymbolStatus basketSymStat = (BasketSymbolStatus)bss;
			fw.write(buf, basketSymStat.getOpenShares());
		}
		fw.write(buf, bss.getLeavesShares());
		// 250 executed of 1000 total gives 25.0, written as "25". Because the division is done in
		// double, a zero total yields NaN or Infinity rather than an exception.
		fw.write(buf, (double)bss.getExecShares()/bss.getTotalShares()*100.0); // % Executed        
		// Written with Double.toString, so unlike the other numeric columns it has no grouping or
		// rounding: 250 of 500 committed gives "50.0".
		fw.write(buf, Double.toString((double)bss.getExecShares()/bss.getCommitedShares()*100.0), true); // % Exec/Sent
		
		return buf.toString();
    }
    
    public static void writeSummaryReport(File file, SymbolContainer[] collection, FieldWriter fw, boolean indexBasket)
    	throws Exception
    {
        BufferedWriter bw = null;
        FileWriter fwr = null;
        try
        {
            fwr = new FileWriter(file);
            bw = new BufferedWriter(fwr);
            
            // Decided by the array's runtime type, not its elements: a SymbolContainer[] holding
            // waves is treated as a basket report.
            boolean fromWaveScreen = collection instanceof Wave[];
            bw.write(createSummaryReportHeader(fw, indexBasket, fromWaveScreen));
            
            Vector vector = null;
			Basket basket = null;
            if(indexBasket)
            {
                for(int x = 0; x < collection.length; x++)
                {
					basket = (Basket)collection[x];
                    vector = basket.getStatusSymbols();
                
                    for(int i = 0; i < vector.size(); i++)
                    {
                        bw.write(createSummaryRecordIndex((BasketSymbolStatus)vector.get(i), basket, fw));
                    }
                }
            }
            else
            {
                for(int x = 0; x < collection.length; x++)
                {
                	vector = collection[x].getStatusSymbols();
                    
                    for(int i = 0; i < vector.size(); i++)
                    {
                        bw.write(createSummaryRecordRegular((AbstractSymbolStatus)vector.get(i), fw, fromWaveScreen));
                    }
                }
            }
        }
        finally
        {
            // Closing the BufferedWriter also closes the FileWriter under it. The FileWriter is
            // closed directly only when the BufferedWriter was never created.
            if(bw != null)
            {
                bw.close();
            }
            else if(fwr != null)
            {
                fwr.close();
            }
            bw = null;
            fwr = null;
        }
    }
    
    /**
     * Defaults to a tab delimiter and no quotes.
     */
    public static String saveSummaryReport(String fileName, SymbolContainer[] collection, boolean indexBasket)
	{
    	return saveSummaryReport(fileName, collection, indexBasket, "\t", "", "");
	}
    
    /**
     * Returns null on success, or the exception's message if writing failed.
     */
    public static String saveSummaryReport(String fileName, SymbolContainer[] collection, boolean indexBasket, String delimiter, String left, String right)
    {
        File f = new File(fileName);
        try
        {
            writeSummaryReport(f, collection, new FieldWriter(delimiter, left, right), indexBasket);
        }
        catch (Exception e)
        {
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }

        return null;
    }
    
    /**
     * Writes on the calling thread; write failures propagate to the caller as exceptions.
     */
    public static void saveSummaryReport(Component parentComponent, SymbolContainer[] collection, boolean indexBasket)
    	throws Exception
	{
	    ReportFileChooser fileChooser = getFileChooser("Save Summary Report");
	    
        int ret = fileChooser.showSaveDialog(parentComponent);
        if(ret != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        
        File file = fileChooser.getSelectedFile();
        String selectedFilter = fileChooser.getFileFilter().getDescription();
        String append = "";
        
        if(file.getName().indexOf('.') == -1)
        {
            //user did not enter an extension - take it from the selected file filter, if it has one
            if(selectedFilter.indexOf('.') != -1)
            {
                // Takes the extension from the filter description: for "Excel Files (*.xls)" it
                // starts at the first '.' and drops the closing ")", giving ".xls". The "All
                // Files" description has no '.', so nothing is appended.
                append =  selectedFilter.substring(selectedFilter.indexOf('.'), selectedFilter.length() - 1);
                file = new File(file.toString() + append);
            }
        }
        
        // Asks before replacing an existing file; any answer but Yes cancels without writing.
        if(file.exists())
        {
            ret = JOptionPane.showConfirmDialog(parentComponent, "File exists. Would you like to overwrite it?", "OverWrite?", JOptionPane.YES_NO_OPTION);
            
            if(ret != JOptionPane.YES_OPTION)
            {
                return;
            }
        }
        
        // Preferences are stored after the overwrite check but before writing, so they are kept
        // even if writing then fails.
        saveFileChooserInfo(fileChooser);
        writeSummaryReport(file, collection, fileChooser.createFieldWriter(), indexBasket);
	}
	
	/**
	 * Column order must match createExecutionRecord field for field.
	 */
	private static String createExecutionReportHeader(FieldWriter fw, boolean indexBasket)
	{
		StringBuffer buf = new StringBuffer();
		fw.write(buf, indexBasket?"IndexID":"BasketID");
		fw.write(buf, "WaveID");
		fw.write(buf, "Customer");
		fw.write(buf, "Account");
		fw.write(buf, "Strategy");
		fw.write(buf, "UserID");
		fw.write(buf, "Side");
		fw.write(buf, "Symbol");
		fw.write(buf, "OrderID");
		fw.write(buf, "ExecID");
		fw.write(buf, "ExecTransType");
		fw.write(buf, "OrderQty");
		fw.write(buf, "OrderTime");
		fw.write(buf, "OrderType");
		fw.write(buf, "OrderLimit");
		fw.write(buf, "Destination");
		fw.write(buf, "SubDestination");
		fw.write(buf, "Exec Qty");
		fw.write(buf, "Exec Price");
		fw.write(buf, "Exec Time");
		fw.write(buf, "Sent Bid");
		fw.write(buf, "Sent Ask");
		fw.write(buf, "Sent Bid Size");
		fw.write(buf, "Sent Ask Size");
		fw.write(buf, "CumQty");
		fw.write(buf, "OrdStatus");
		fw.write(buf, "ExecRefID");
		fw.write(buf, "AvgPx");
		fw.write(buf, "ListID");
		fw.write(buf, "ExecBroker");
		fw.write(buf, "TradeDate");
		fw.write(buf, "Text", true);
		return buf.toString();
	}
	
	/**
	 * The ticket's parent must be a Wave. The sent bid/ask columns come from that wave's status
	 * for the ticket's symbol.
	 */
	private static String createExecutionRecord(Basket basket, Execution e, Ticket t, FieldWriter fw)
	{
		StringBuffer buf = new StringBuffer();
		fw.write(buf, basket.getID());
		fw.write(buf, ((Wave) t.getParent()).getID());
		fw.write(buf, basket.getCustomerName());
		fw.write(buf, basket.getAccountNO());
		fw.write(buf, basket.getStrategy());
		fw.write(buf, ZConnection.getInstance().getUserProfile().getSubId());
		fw.write(buf, Fields.getDisplay(Fields.SIDE, e.Side));
		fw.write(buf, e.getSymbolWithSuffix());

		fw.write(buf, e.getClOrdID());	//OrderID
		fw.write(buf, e.getExecID());	//ExecutionID
		fw.write(buf, Fields.getDisplay(Fields.EXECTRANSTYPE, e.ExecTransType));
		fw.write(buf, e.OrderQty); //OrderQuantity
		fw.write(buf, t.getOrder().SendingTime); //OrderTime
		fw.write(buf, Fields.getDisplay(Fields.ORDTYPE, e.OrdType));
		
		//only show a limit price when one is set
		fw.write(buf, e.Price > 0 ? ReportWriter.decimalPrice.format(e.Price) : "" );							
		fw.write(buf, e.SenderCompID);	//Destination
		fw.write(buf, e.SenderSubID); //SubDestination
		fw.write(buf, e.LastShares);	// ExecQty
		fw.write(buf, e.LastPx); //ExecPrice
		fw.write(buf, e.TransactTime);	// ExecTime		

		WaveSymbolStatus wss = ((Wave) t.getParent()).getSymbol(t.getSymbol());
		fw.write(buf, wss.getSentBid());
		fw.write(buf, wss.getSentAsk());
		fw.write(buf, wss.getSentBidSize());
		fw.write(buf, wss.getSentAskSize());
		
		fw.write(buf, e.CumQty); //CumQty
		fw.write(buf, Fields.getDisplay(Fields.ORDSTATUS, e.OrdStatus)); //OrdStatus
		fw.write(buf, e.ExecRefID); //ExecRefID
		fw.write(buf, e.AvgPx); //AvgPx
		fw.write(buf, e.ListID); //ListID
		fw.write(buf, e.ExecBroker); //ExecBroker
		fw.write(buf, e.TradeDate); //TradeDate
		fw.write(buf, e.Text, true); //Text
		return buf.toString();
	}	
     
	/**
	 * Appends to the shared buffer, so records from every ticket and container end up in one
	 * report.
	 */
	private static void createExecutionRecords(Basket basket, Vector tickets, StringBuffer buf, FieldWriter fw)
	{
		Ticket t;
        for(int x = 0; x < tickets.size(); x++)
        {
        	t = (Ticket)tickets.get(x);
        	Vector executions = t.getAllExecutions();
            for(int i = 0; i < executions.size(); i++)
            {
            	Execution e = (Execution) executions.get(i);
            
				//only report executions that actually filled shares
                if(e.LastShares > 0)
					buf.append(createExecutionRecord(basket, e, t, fw));
			}
        }
	}
	
	/**
	 * Returns null when the file was written, or a message when there was nothing to write.
	 */
	public static String writeExecutionReport(File file, SymbolContainer[] collection, FieldWriter fw, boolean indexBasket)
    	throws Exception
	{
		StringBuffer buf = new StringBuffer();
		Basket basket = null;
		
		try
		{
			for(int x = 0; x < collection.length; x++)
			{
				Basket b = collection[x].getBasket();
				String[] symbols = collection[x].getAllSymbolNames();
				// Tickets are hydrated for one basket at a time. The previous basket is flushed
				// before switching, so consecutive containers of the same basket share one
				// hydration, while a basket that reappears later is hydrated again.
				if (b != basket)
				{
					if (basket != null) basket.flushOutboundTickets();
					basket = b;
					basket.hydrateOutboundTickets();
				}
				for (int i=0; i<symbols.length; i++)
				    createExecutionRecords(basket, collection[x].getTickets(symbols[i]), buf, fw);
			}
		}
		finally
		{
			// Flushes the last hydrated basket even when building records throws, so no basket is
			// left hydrated.
			if (basket != null) basket.flushOutboundTickets();
		}
			
		BufferedWriter bw = null;
		FileWriter fwr = null;
		
		try
		{
            // Records are built in memory before the file is opened, so when nothing qualifies, no
            // file is created or truncated and a message is returned instead.
            if(buf.length() > 0)
            {
                fwr = new FileWriter(file);
                bw = new BufferedWriter(fwr);
                          
                bw.write(createExecutionReportHeader(fw, indexBasket));
                bw.write(buf.toString());
            }    
            else
            {
                return "No valid executions to report.";
            }
		}
		finally
		{
			// Same close rule as the summary report: close the outer writer, or the inner one if
			// the outer was never built.
			if(bw != null)
			{
				bw.close();
			}
			else if(fwr != null)
			{
				fwr.close();
			}
			bw = null;
			fwr = null;
		}
        return null;
	}
    
    /**
     * Defaults to a tab delimiter and no quotes.
     */
    public static String saveExecutionReport(String filename, SymbolContainer[] collection, boolean indexBasket)
	{
    	return saveExecutionReport(filename, collection, indexBasket, "\t", "", "");
	}
    
    /**
     * Returns null on success, the "no executions" text when nothing qualified, or an exception
     * message.
     */
    public static String saveExecutionReport(String filename, SymbolContainer[] collection, boolean indexBasket, String delimiter, String left, String right)
	{
		File f = new File(filename);
        try
        {
            return writeExecutionReport(f, collection, new FieldWriter(delimiter, left, right), indexBasket);
        }
        catch (Exception e)
        {
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
	}
	    
    /**
     * Lets the user pick a file and writes the execution report on a background thread.
     * @param parentComponent
     * @param basket
     * @param isIndexBasket
     * @throws Exception
     */
    public static void saveExecutionReport(final Component parentComponent, final SymbolContainer[] basket, final boolean isIndexBasket)
    	throws Exception
	{
        // The dialog runs on the caller's thread; only the file writing moves to a background
        // thread, behind a progress monitor.
        final ReportFileChooser fileChooser = getFileChooser("Save Execution Report");
        
        int ret = fileChooser.showSaveDialog(parentComponent);
        if(ret != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        
        File file = fileChooser.getSelectedFile();
        String selectedFilter = fileChooser.getFileFilter().getDescription();
        String append = "";
        
        if(file.getName().indexOf('.') == -1)
        {
            //user did not enter an extension - take it from the selected file filter, if it has one
            if(selectedFilter.indexOf('.') != -1)
            {
                // Same extension rule as the summary save: "Data Files (*.dat)" yields ".dat", and
                // "All Files" appends nothing.
                append =  selectedFilter.substring(selectedFilter.indexOf('.'), selectedFilter.length() - 1);
                file = new File(file.toString() + append);
            }
        }
        
        if(file.exists())
        {
            ret = JOptionPane.showConfirmDialog(parentComponent, "File exists. Would you like to overwrite it?", "OverWrite?", JOptionPane.YES_NO_OPTION);
            
            if(ret != JOptionPane.YES_OPTION)
            {
                return;
            }
        }
        
        saveFileChooserInfo(fileChooser);
        
        // Local copy declared final so the anonymous Runnable can capture it.
        final File outputFile = file;
        Thread t = ThreadFactory.getInstance().createThread(
                new Runnable()
                {
                    public void run()
                    {
                        int messageType = JOptionPane.INFORMATION_MESSAGE;
                        String message = null;
                        try
                        {
                        		message = writeExecutionReport(outputFile, basket, fileChooser.createFieldWriter(), isIndexBasket);
                        }
                        catch (Throwable t)
                        {
                            Log.error(this.getClass().getName(), "createExecutionReport", t);
                            message = "Unable to save execution report.\nSee log for details.";
                            messageType = JOptionPane.ERROR_MESSAGE;
                        }
                        
                        // A null message means the file was written, so nothing is shown; the "no
                        // executions" text is shown as information.
                        if(message != null)
                        {
                            ThreadFactory.showMessageOnNewThread(parentComponent, message, "Save Execution Report", messageType);
                        }
                    }
                },
                new ThreadFactoryProgressMonitor(parentComponent, "Please wait...", "", "Saving Execution Report"));
        t.start();
	}
}
