/*
 * Reads comma-separated VWAP files into maps and builds a file chooser for picking them. The
 * symbol loader turns each non-comment line into a VwapSymbolData keyed by symbol and requires
 * every record to have the same field count. Before merging duplicate symbols by summing their
 * shares, it asks the user through StagedOrders. The config loader parses each line's seven fields
 * and splits its two percent lists on semicolons. The chooser is set up on its own and shares no
 * state with the loaders.
 */
package com.brirador.neuron.algorithm.vwap;

import com.brirador.neuron.gui.ExtensionFileFilter;
import com.brirador.neuron.orders.StagedOrders;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class FileLoader {

    public FileLoader() {
    }    

    public static void writeToConfigFile(VWAP vwap, String configFile) throws Exception {
    }
 
    /**
     * Each line must supply seven comma-separated fields. A missing field makes nextToken throw,
     * and a non-integer bucket count makes parseInt throw; either exception leaves the method and
     * closes the reader. The two percent fields are lists split on ';', so "10;20;70" yields the
     * array {10.0, 20.0, 70.0}.
     */
    public static Map  loadVWAPConfigFile(String configFile) throws Exception {
        Map vwapMap = new HashMap();
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(configFile))) {
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(line, ",");
                st.nextToken();   // Config Name
                Integer.parseInt(st.nextToken());   // Buckets
                Integer.parseInt(st.nextToken());  // CustomBuckets
                String execPctArray = st.nextToken();  // ExecPercent Array
                String replacePctArray = st.nextToken();  // ReplacePercent Array
                st.nextToken();   // MinFill
                st.nextToken();   // MaxFill
                StringTokenizer arraySt = new StringTokenizer(execPctArray, ";");
                ArrayList execPct = new ArrayList();
                while (arraySt.hasMoreTokens())
                    execPct.add(new Double(arraySt.nextToken()));
                arraySt = new StringTokenizer(replacePctArray, ";");
                ArrayList replacePct = new ArrayList();
                while (arraySt.hasMoreTokens())
                    replacePct.add(new Double(arraySt.nextToken()));

                double[] execPctValues = new double[ execPct.size() ];
                for (int i=0; i < execPctValues.length; i++) 
                    execPctValues[i] = ((Double)execPct.get(i)).doubleValue();
                double[] replacePctValues = new double[ replacePct.size() ];
                for (int i=0; i < replacePctValues.length; i++) 
                    replacePctValues[i] = ((Double)replacePct.get(i)).doubleValue();
            }
        }
        return vwapMap;
    }    
    
    /**
     * Builds a map from symbol to VwapSymbolData with one entry per distinct symbol. It throws if
     * a record has fewer than two fields, if a record's field count differs from the first
     * record's, if shares is not a whole number, or if the file yields no records. It returns an
     * empty map without throwing when the user declines to merge duplicates.
     */
    public static Map loadVWAPSymbolFile(String symbolFile) throws Exception {
        HashMap dataMap = new HashMap();
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(symbolFile))) {
            String line = "";
            VwapSymbolData data;
            int tokensInFirstRecord = 0;
            boolean allowDuplicateSymbols = false;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines starting with '#' are comments: they are not parsed and do not count
                // toward the field-count check.
                if (line.startsWith("#"))
                    continue;
                StringTokenizer st = new StringTokenizer(line, ",");
                String executionStrategy = "";
                String destination = "";
                String symbol;
                long shares;                
                // A blank line has zero tokens, so it throws here instead of being skipped.
                int tokenCount = st.countTokens();
                if (tokenCount < 2) {
                   throw new Exception("Each record in file should have at least symbol & quantity.");
                } else {
                  // The first data record fixes the field count. For example, if it is
                  // 'IBM,1000,vwap,NYSE' with four fields, a later 'MSFT,500' with two fails.
                  if (tokensInFirstRecord == 0) 
                      tokensInFirstRecord = tokenCount;
                   else { 
                     if (tokensInFirstRecord != tokenCount) {
                      throw new Exception("Number of values in all records should be same"); 
                    }
                  }
                }

                symbol = st.nextToken().trim();
                shares = Long.parseLong(st.nextToken().trim());
                // Strategy and destination are positional: a third field is always the strategy
                // (upper-cased) and a fourth is the destination. Each stays empty when absent.
                if (st.hasMoreTokens()) {
                    executionStrategy = st.nextToken().trim().toUpperCase();
                }
                if (st.hasMoreTokens()) {
                    destination = st.nextToken().trim();
                }
                
                // Every field after the fourth is a bucket percentage, so
                // 'IBM,1000,vwap,NYSE,40,60' gives exec_percent {40.0, 60.0}.
                ArrayList bucketValues = new ArrayList();
                while( st.hasMoreTokens()) {
                   bucketValues.add( st.nextToken().trim());
                }
                double[] exec_percent;
                
               // Fewer than two bucket values, including a single one, are dropped and replaced by
               // a two-element array of zeros.
               if (bucketValues.size() >= 2) {
                    exec_percent = new double[bucketValues.size()];
                    int length = exec_percent.length;
                    for(int i = 0; i < length; i++) {
                       exec_percent[ i] = Double.parseDouble( (String) bucketValues.get(i));
                    }   
                } else {
                    exec_percent  = new double[2];
                }

                data = new VwapSymbolData(symbol, shares, executionStrategy, exec_percent, destination);

                // The user is asked only at the first duplicate. After a yes,
                // allowDuplicateSymbols stays true and later duplicates merge without asking.
                if (dataMap.containsKey(data.getSymbol())) {
                    if (!allowDuplicateSymbols) {
                        int answer = StagedOrders.showConfirmMessage(
                            "Duplicate orders were detected within the selected rows.\nDo you wish to combine the orders into one order per symbol?",
                            "Confirm Consolidation of Duplicates...");
                        if (answer != JOptionPane.YES_OPTION) {
                            // Declining discards everything loaded so far and returns the empty
                            // map directly, so the no-data exception below is never reached.
                            dataMap.clear();
                            return dataMap;
                        }
                        allowDuplicateSymbols = true;
                    }
                    // Only the share counts are combined: IBM 100 followed by IBM 50 stores 150.
                    // Strategy, destination and percentages come from the later record, which
                    // replaces the earlier one in the map.
                    VwapSymbolData oldData = (VwapSymbolData)dataMap.get(data.getSymbol());
                    data.setTotalShares(oldData.getTotalShares() + data.getTotalShares());
                }
                dataMap.put(data.getSymbol(), data);
            }
        }
        if (dataMap.size() == 0)
            throw new Exception("No data in File:" + symbolFile);
        return dataMap;
    }

   /**
    * Returns a files-only chooser opened at rootDirectory whose filter list holds exactly the
    * three filters below, with the .txt filter preselected.
    */
   public static javax.swing.JFileChooser getFileChooser(String title, String rootDirectory) {    
        javax.swing.JFileChooser fileChooser = new javax.swing.JFileChooser(rootDirectory);
        fileChooser.setDialogTitle(title);
        fileChooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);

        // The chooser's default filters, including the accept-all filter, are removed first so
        // that only the custom ones are offered.
        javax.swing.filechooser.FileFilter[] currFilters = fileChooser.getChoosableFileFilters();
        for (int i = 0; i < currFilters.length; i++)
            fileChooser.removeChoosableFileFilter(currFilters[i]);

        javax.swing.filechooser.FileFilter[] fileFilters = {
            new ExtensionFileFilter("All files(*.*)", new String[]{".*"}),
            new ExtensionFileFilter("txt files (*.txt)",    new String[]{".txt"}),
            new ExtensionFileFilter("txt files (*.csv)",    new String[]{".csv"})
        };
        for (int i = 0; i < fileFilters.length; i++)
            fileChooser.addChoosableFileFilter(fileFilters[i]);
        
        // Index 1 is the .txt filter, so the chooser first shows text files.
        fileChooser.setFileFilter(fileFilters[1]);
        return fileChooser;
    }
}
