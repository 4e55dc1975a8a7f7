/*
 * Builds two-symbol pair baskets from PairData and hands them to the PairsAlgorithm, starting the
 * algorithm first when it isn't running. Pair settings come from a PairPanel dialog, from an
 * existing basket's stored algorithm-data string, or from a text file with one pair per line.
 * Dialog work runs on a new worker thread. On failure the error is shown through invokeLater and
 * the same panel is shown again, so the user's entries are kept. The singleton shares filePath,
 * which is the chooser's starting location and is replaced after each file load.
 */
package com.brirador.pair.pairexpress;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBasket;
import com.brirador.main.AlgorithmManager;
import com.brirador.main.PTSManager;
import com.brirador.neuron.gui.ExtensionFileFilter;
import com.brirador.pair.gui.PairPanel;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.ErrorListException;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class PairLoader
{
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static PairLoader pairLoader;
    /**
     * Starting location for the file chooser: rootDir/data/workspace/baskets at first, then the
     * absolute path of the last file loaded by loadPairData.
     */
    private String filePath =
        new StringBuffer()
            .append(PropertyFile.getInstance().getRootDir())
            .append(java.io.File.separator)
            .append("data")
            .append(java.io.File.separator)
            .append("workspace")
            .append(java.io.File.separator)
            .append("baskets")
            .toString();

    /**
     * The whole method is synchronized, so at most one instance is ever created even when threads
     * race on the first call.
     */
    public static synchronized PairLoader getInstance()
    {
        if (pairLoader == null)
        {
            synchronized (PairLoader.class)
            {
                if (pairLoader == null)
                    pairLoader = new PairLoader();
            }
        }
        return pairLoader;
    }

    private PairLoader()
    {
    }

    /**
     * Starts the load flow with a fresh, empty panel.
     */
    public void loadPair()
    {
        loadPair(new PairPanel());
    }

    /**
     * A return of 0 (OK) from the modal dialog creates the basket off the event thread and adds it
     * to the algorithm. On a creation error pairBasket stays null, so the add is skipped, and the
     * dialog is re-shown with the same panel. The user can keep retrying until they cancel.
     */
    private void loadPair(final PairPanel pairPanel)
    {
        String title = "Load Pair";

        boolean ok =
            (0 == JOptionPane.showConfirmDialog(AlgorithmManager.getMainFrame(), pairPanel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE));
        if (ok)
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                    Basket pairBasket = null;
                    try
                    {
                        PairData pairData = pairPanel.getFields();

                        pairBasket = createIndexBasket(pairData);
                    }
                    catch (final Throwable t)
                    {
                        Log.error("PairLoader", "loadPair", t);
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                ErrorMessages.showErrorMessage("Load Pair", t.getMessage());
                                loadPair(pairPanel);
                            }
                        });
                    }

                    // Null here means createIndexBasket threw and the error path above already
                    // ran.
                    if (pairBasket != null)
                    {
                        try
                        {
                            addToAlgorithm(new Basket[] { pairBasket });
                        }
                        catch (Throwable e)
                        {
                            // This compares the exact class, so a subclass of ErrorListException
                            // takes the generic branch instead of the error-list display.
                            if (e.getClass() == ErrorListException.class)
                                displayError("loadPair", (ErrorListException) e);
                            else
                            {
                                Log.error(getClass().getName(), "loadPair", e);
                                ErrorMessages.showErrorMessage("Load Pair", e.getMessage());
                            }
                        }
                    }
                }
            }).start();
        }
    }
    
    /**
     * Accepts only baskets of algorithm type 2 that carry algorithm data, and throws a Throwable
     * otherwise. The stored string is parsed back into PairData to fill the panel.
     */
    public void editPair(Basket pairBasket) throws Throwable
    {
        if (pairBasket.getAlgorithmType() != 2)
            throw new Throwable("Not a Pairs Basket");
        
        if (pairBasket.getAlgorithmData() == null)
            throw new Throwable("Pairs information is not set in basket");
        
        final PairPanel pairPanel = new PairPanel();
        
        PairData pairData = PairData.parsePairData((String)pairBasket.getAlgorithmData());
        
        // The hold flag is taken from the basket's live state, not from the parsed string, so the
        // dialog shows the current hold.
        pairData.hold = pairBasket.isActionHeld();
        
        pairPanel.setFields(pairData);

        editPair(pairBasket, pairPanel);
    }
    
    /**
     * On OK, the worker thread reads the panel, rebuilds the algorithm-data string, copies the
     * hold flag into an EditBasket and applies it with basket.edit. Any failure reopens this
     * dialog, titled with the basket ID, with the same entries. Cancel changes nothing.
     */
    public void editPair(final Basket pairBasket, final PairPanel pairPanel)
    {
        final String title = "Edit Pair: " + pairBasket.getID();

        boolean ok = 
            (0 == JOptionPane.showConfirmDialog(AlgorithmManager.getMainFrame(), 
                                                pairPanel,
                                                title,
                                                JOptionPane.OK_CANCEL_OPTION,
                                                JOptionPane.PLAIN_MESSAGE));
            
        if (ok)
        {
            new Thread(new Runnable()
                        {
                            public void run()
                            {
                                try
                                {
                                    PairData pairData = pairPanel.getFields();
                                    
                                    EditBasket edits = new EditBasket();
                                    
                                    edits.setAlgorithmData(pairData.toString());
                                    edits.setHold(pairData.hold);
                                    
                                    pairBasket.edit(edits);
                                }
                                catch (final Throwable t)
                                {
                                    Log.error("PairLoader", "editPair", t);
                                    SwingUtilities.invokeLater(new Runnable()
                                                               {
                                                                   public void run()
                                                                   {
                                                                       ErrorMessages.showErrorMessage(title, t.getMessage());
                                                                       editPair(pairBasket, pairPanel);
                                                                   }
                                                               });
                                }
                            }
                        }).start();
        }
    }
    
    /**
     * If the chooser is cancelled, loadPairData returns an empty list, so loadPairs does nothing
     * and the algorithm is not started.
     */
    public void loadPairsFromFile() throws Throwable
    {
        loadPairs(loadPairData());
    }

    /**
     * Each string is parsed before any basket is created, so one bad string throws and nothing is
     * added.
     */
    public void loadPairs(String[] pairData) throws Throwable
    {
        int len = pairData.length;

        ArrayList data = new ArrayList();

        for (int i = 0; i < len; i++)
            data.add(PairData.parsePairData(pairData[i]));

        loadPairs(data);
    }

    /**
     * Every basket is built before any is added, so a creation failure leaves the algorithm
     * untouched. All baskets then go to the algorithm in a single addBasket call. An empty list
     * neither creates baskets nor starts the algorithm.
     */
    public void loadPairs(List data) throws Throwable
    {
        int len = data.size();

        if (len > 0)
        {
            Basket[] pairBaskets = new Basket[len];

            // The list must hold PairData, for example as returned by loadPairData.
            for (int i = 0; i < len; i++)
                pairBaskets[i] = createIndexBasket((PairData) data.get(i));

            addToAlgorithm(pairBaskets);
        }
    }

    /**
     * Writes one line per pair basket to the chosen file. Cancel returns without writing. Any
     * other dialog result uses the selected file, and a null selection throws. The finally block
     * closes the writer even when writing fails, and a failure during close is only logged.
     */
    public void savePairs(Basket[] pairBaskets) throws Throwable
    {
        PrintWriter stream = null;

        try
        {
            JFileChooser fileChooser = getFileChooser("Save Pairs");

            if (fileChooser.showSaveDialog(AlgorithmManager.getMainFrame()) == JFileChooser.CANCEL_OPTION)
                return;

            File file = fileChooser.getSelectedFile();

            if (file == null)
                throw new Throwable("File not selected");

            stream = new PrintWriter(new FileWriter(file));
            
            // The header starts with '#', which loadPairData skips when this file is read back.
            stream.println("# Hold,BasketID,Customer,Account,Strategy,Destination1,Destination2,Symbol1,Currency1,Symbol2,Currency2,"
                      + "TargetType,Target1,Target2,Max Unhedged1,Max Unhedged2,Base Currency,"
                      + "SpreadType,Ratio,Constant,BuySpread Active, BuySpread,SellSpread Active,SellSpread,"
                      + "BeginTime Active,BeginTime,EndTime Active,EndTime,Initiate OrderSize,Initiate Qty,Min OrderQty,Max OrderQty,Initiate OrderPrice,"
                      + "Threshold Type,Threshold Value,Buy Initiate With,Sell Initiate With,Hedge Qty Option, Hedge Ratio,Order Strategy,"
                      + "Sell Short, Odd Lot On Symbol1, Odd Lot On Symbol2, Min Hedge OrderQty1, Min Hedge OrderQty2");
          
            
            int len = pairBaskets.length;

            for (int i = 0; i < len; i++)
            {
                // only pair baskets are written out
                if (pairBaskets[i].getAlgorithmType() == 2)
                {
                    // The cast below assumes type-2 data is a String, which is what
                    // createIndexBasket and editPair store.
                    Object pairData = pairBaskets[i].getAlgorithmData();

                    if (pairData != null)
                        stream.println((String) pairData);
                }
            }
        }
        finally
        {
            try
            {
                if (stream != null)
                    stream.close();
            }
            catch (Exception e)
            {
                Log.error("PairLoader", "savePairs", e);
            }
        }
    }

    /**
     * Fetches the running algorithm. If there is none, it starts it and fetches again, and throws
     * if it is still absent. All baskets are then added in one call.
     */
    public void addToAlgorithm(Basket[] pairBaskets) throws Throwable
    {
        //check if Algorithm is running
        PairsAlgorithm pa = PTSManager.getPairsAlgorithm();

        if (pa == null)
        {
            PTSManager.startPairsAlgorithm();

            pa = PTSManager.getPairsAlgorithm();

            if (pa == null)
                throw new Throwable("Unable to start PairsAlgorithm");
        }

        pa.addBasket(pairBaskets);
    }
    
    /**
     * Unlike addToAlgorithm, this never starts the algorithm. It throws when the algorithm is not
     * running and otherwise removes the baskets one at a time in array order.
     */
    public void removeFromAlgorithm(Basket[] pairBaskets) throws Throwable
    {
        //check if Algorithm is running
        PairsAlgorithm pairsAlgo = PTSManager.getPairsAlgorithm();

        if (pairsAlgo == null)
        {
            throw new Throwable("PairsAlgorithm is not running");
        }

        for(Basket basket : pairBaskets)
        {
            pairsAlgo.removeBasket(basket);
        }
    }

    /**
     * The ID is symbol1 + "_" + symbol2 + getTimeString(). If the store already holds it, a
     * counter starting at 2 is appended until the ID is free. Example: AAA and BBB on 7 March at
     * 14:05:09 give "AAA_BBB0307140509", then "AAA_BBB03071405092" if that is taken.
     */
    private Basket createIndexBasket(PairData p) throws Throwable
    {
        BasketSymbolStatus[] basketSymbols = new BasketSymbolStatus[2];

        basketSymbols[0] = BasketSymbolStatus.createBasketSymbolStatus(p.symbol_1, Pair.MAX_POSITION, 0.0, 2);
        basketSymbols[1] = BasketSymbolStatus.createBasketSymbolStatus(p.symbol_2, Pair.MAX_POSITION, 0.0, 2);

        String ts = getTimeString();

        String id = new StringBuffer().append(p.symbol_1).append("_").append(p.symbol_2).append(ts).toString();
        int counter = 1;

        BasketCollection basketStore = ZConnection.getBasketStore();

        // append a counter until the basket id is unique in the store
        while (basketStore.containsKey(id))
            id = new StringBuffer().append(p.symbol_1).append("_").append(p.symbol_2).append(ts).append(++counter).toString();

        // The ID is set on the PairData before p.toString() is called below, so the stored string
        // is produced after the ID is known.
        p.basketID = id;

        Basket pairBasket = Basket.createIndexBasket(id, basketSymbols, p.customer, p.account, p.strategy, 1.0, 1, 2, p.toString());
        
        // Hold is not among the creation arguments above, so it is applied with a separate edit,
        // and only when it is set.
        if (p.hold)
        {
            EditBasket eb = new EditBasket();
            eb.setHold(p.hold);
            pairBasket.edit(eb);           
        }
        
        return pairBasket;
    }

    /**
     * Returns two-digit, zero-padded month, day, 24-hour hour, minute and second, concatenated
     * into 10 characters with no year. For example, 7 March at 14:05:09 gives "0307140509".
     */
    private static String getTimeString()
    {
        Calendar calendar = Calendar.getInstance();

        String month = "";
        String date = "";
        String hour = "";
        String min = "";
        String sec = "";

        // Calendar.MONTH is zero-based, so 1 is added to make January "01".
        int temp = calendar.get(calendar.MONTH) + 1;

        if (temp < 10)
            month = new StringBuffer().append("0").append(temp).toString();
        else
            month = new StringBuffer().append("").append(temp).toString();

        temp = calendar.get(calendar.DATE);

        if (temp < 10)
            date = new StringBuffer().append("0").append(temp).toString();
        else
            date = new StringBuffer().append("").append(temp).toString();

        temp = calendar.get(calendar.HOUR_OF_DAY);

        if (temp < 10)
            hour = new StringBuffer().append("0").append(temp).toString();
        else
            hour = new StringBuffer().append("").append(temp).toString();

        temp = calendar.get(calendar.MINUTE);

        if (temp < 10)
            min = new StringBuffer().append("0").append(temp).toString();
        else
            min = new StringBuffer().append("").append(temp).toString();

        temp = calendar.get(calendar.SECOND);

        if (temp < 10)
            sec = new StringBuffer().append("0").append(temp).toString();
        else
            sec = new StringBuffer().append("").append(temp).toString();

        StringBuffer ts = new StringBuffer();

        return ts.append(month).append(date).append(hour).append(min).append(sec).toString();
    }

    /**
     * Opens at filePath and allows files only. The default filters are removed and replaced by
     * three, and index 1, the .txt filter, is selected by default.
     */
    private JFileChooser getFileChooser(String title)
    {
        JFileChooser fileChooser = new JFileChooser(filePath);

        fileChooser.setDialogTitle(title);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        FileFilter[] fileFilter = fileChooser.getChoosableFileFilters();
        for (int i = 0; i < fileFilter.length; i++)
            fileChooser.removeChoosableFileFilter(fileFilter[i]);

        FileFilter[] pairFilter =
            new FileFilter[] { new ExtensionFileFilter("All files(*.*)", new String[] { ".*" }),
                               new ExtensionFileFilter("txt files (*.txt)", new String[] { ".txt" }),
                               new ExtensionFileFilter("txt files (*.csv)", new String[] { ".csv" }) };

        for (int i = 0; i < pairFilter.length; i++)
            fileChooser.addChoosableFileFilter(pairFilter[i]);

        fileChooser.setFileFilter(pairFilter[1]);

        return fileChooser;
    }

    /**
     * Cancel returns an empty list rather than throwing, and a null selection throws. Lines
     * starting with '#' are skipped. Every other line is parsed as one PairData, and the first
     * failure closes the reader and rethrows with the row number. A file with no data lines throws
     * "No data in file".
     */
    public ArrayList loadPairData() throws Throwable
    {
        BufferedReader stream = null;

        ArrayList pairList = new ArrayList();

        JFileChooser fileChooser = getFileChooser("Load Pairs");

        if (fileChooser.showOpenDialog(AlgorithmManager.getMainFrame()) == JFileChooser.CANCEL_OPTION)
            return pairList;

        File file = fileChooser.getSelectedFile();

        if (file == null)
            throw new Throwable("File not selected");

        // Saved so the next chooser opens from this location.
        filePath = file.getAbsolutePath();

        stream = new BufferedReader(new FileReader(file));

        String str = null;

        int count = 0;

        try
        {
            while ((str = stream.readLine()) != null)
            {
                if (str.startsWith("#"))
                    continue;

                // The counter is incremented before parsing, so it is the 1-based number of the
                // failing data row, not counting '#' lines. For example, a header plus two good
                // lines and then a bad one reports "Error in row 3 :".
                ++count;

                pairList.add(PairData.parsePairData(str));
            }
        }
        catch (Throwable e)
        {
            stream.close();
            throw new Throwable(new StringBuffer().append("Error in row ").append(count).append(" :").append(e.getMessage()).toString(), e);
        }

        stream.close();

        if (pairList.size() == 0)
            throw new Throwable("No data in file");

        return pairList;
    }
    
    /**
     * Logs the message and the error list together, then shows both in an error display.
     */
    private void displayError(String method, ErrorListException e)
    {
        StringBuffer buf = new StringBuffer();

        buf.append(e.getMessage());
   
        buf.append("\n");

        buf.append(e.getErrors());
         
        Log.error(getClass().getName(), method, buf.toString());

        ErrorMessages.displayErrors(e.getMessage(), e.getErrors());
    }
}
