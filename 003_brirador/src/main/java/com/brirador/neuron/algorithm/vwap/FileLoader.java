/*
 * Static helpers for reading comma-separated VWAP input files and for building a Swing dialog to
 * pick them. The symbol loader turns each data line into a VwapSymbolData keyed by symbol. It
 * merges repeated symbols only after the user agrees through a confirmation dialog, so it must run
 * where a dialog can be shown. Readers are closed in finally blocks whether parsing succeeds or
 * throws.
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

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class FileLoader {
    
    public static void writeToConfigFile(VWAP vwap, String filename)throws Exception{
        
    }
    
    /**
     * Each line must hold at least seven comma-separated fields, or nextToken throws
     * NoSuchElementException. The second and third fields must parse as integers and the semicolon
     * lists in the fourth and fifth as doubles, so one bad line aborts the whole load.
     */
    public static Map loadVWAPConfigFile(String filename)throws Exception{
        Map vConfigData=new HashMap();
        BufferedReader br = new BufferedReader(new FileReader(filename));
        String record="";
        try{
        while((record=br.readLine())!=null){
            StringTokenizer st=new StringTokenizer(record,",");
            String index=st.nextToken();
            int wavesPerBucket=Integer.parseInt(st.nextToken());
            int replaceTime=Integer.parseInt(st.nextToken());
            String priceOptions=st.nextToken();
            String priceInOptions=st.nextToken();
            String orderTypeOption=st.nextToken();
            String roundOption=st.nextToken();
            // prepare price options array
            StringTokenizer ptokens=new StringTokenizer(priceOptions,";");
            ArrayList tmpPriceOptions=new ArrayList();
            while(ptokens.hasMoreTokens()){
                tmpPriceOptions.add(new Double(ptokens.nextToken()));
            }
            // prepare price in options array
            StringTokenizer ptiTokens=new StringTokenizer(priceInOptions,";");
            ArrayList tmpPriceInOptions=new ArrayList();
            while(ptiTokens.hasMoreTokens()){
                tmpPriceInOptions.add(new Double(ptiTokens.nextToken()));
            }
            double orderPrice[]=new double[tmpPriceOptions.size()];
            for(int i=0;i<orderPrice.length;i++){
                orderPrice[i]=((Double)tmpPriceOptions.get(i)).doubleValue();
            }
            double orderPriceInc[]=new double[tmpPriceInOptions.size()];
            for(int i=0;i<orderPriceInc.length;i++){
                orderPriceInc[i]=((Double)tmpPriceInOptions.get(i)).doubleValue();
            }
        }
        }finally{
            br.close();
        }
        return vConfigData;
    }
    
    /**
     * Lines starting with # are skipped. Every other line needs a symbol and shares, then takes an
     * optional market and account, then optional numeric values.
     */
    public static Map loadVWAPSymbolFile(String filename)throws Exception{
        Map basketData=new HashMap();
        BufferedReader br = new BufferedReader(new FileReader(filename));
        String record="";
        int tempIndex=0;
        // for consolidating duplicate entries
        boolean firstDupeEntryFound=false;
        try{
        while((record=br.readLine())!=null){
            if(record.startsWith("#"))
                continue;
            StringTokenizer st=new StringTokenizer(record,",");
            String symbol="";
            long shares=0;
            String market="";
            String account="";
            // A blank line counts zero tokens, so it fails the two-field check below instead of
            // being skipped.
            int fCount=st.countTokens();
            if(fCount<2){
                throw new Exception("Each record in file should have at least symbol & shares");
            }
            // The first data line fixes the field count, so a file mixing "IBM,100" with
            // "MSFT,50,NYSE" is rejected.
            if(tempIndex==0){//set the first record's filed count
                tempIndex=fCount;
            }else
                if(tempIndex!=fCount){
                    throw new Exception("Number of values in all records should be same");
                }
            symbol=st.nextToken().trim();
            shares=Long.parseLong(st.nextToken().trim());
            if(st.hasMoreTokens()){
                market=st.nextToken().trim().toUpperCase();
            }
            if(st.hasMoreTokens()){
                account=st.nextToken().trim();
            }
            ArrayList valueList=new ArrayList();
            while(st.hasMoreTokens()){
                valueList.add(st.nextToken().trim());
            }
            double[] values;
            // Fewer than two extra values gives a zeroed array of length two, so a lone value is
            // dropped.
            if(valueList.size()>=2){
                values=new double[valueList.size()];
                for(int x=0,len=values.length;x<len;x++){
                    values[x]=Double.parseDouble(((String)valueList.get(x)));
                }
            }else{
                values=new double[2];
            }
            VwapSymbolData vwapSymbolData=new VwapSymbolData(symbol,shares,market,values,account);
            
            // The dialog appears only on the first repeat; after consent, later repeats merge
            // silently. Rows IBM,100 and IBM,50 end as one entry of 150 shares whose market,
            // account and values come from the later row.
            if(basketData.containsKey(vwapSymbolData.getSymbol())){//already data available
                if(!firstDupeEntryFound){ // first dupe entry found
                    if(StagedOrders.showConfirmMessage(
					"Duplicate orders were detected within the selected rows.\n"+
					"Do you wish to combine the orders into one order per symbol?",
					"Confirm Consolidation of Duplicates...") != JOptionPane.OK_OPTION){//clear the basket data
                        basketData.clear();
                        // Returning here skips the empty-file check below, so a declined merge
                        // yields an empty map instead of an exception.
                        return basketData;                       
                    }
                    firstDupeEntryFound=true; // set the user confimred on consolidating dupes
                }
                VwapSymbolData existingVwapSymbolData=(VwapSymbolData)basketData.get(vwapSymbolData.getSymbol());
                vwapSymbolData.setTotalShares(existingVwapSymbolData.getTotalShares()+vwapSymbolData.getTotalShares());
            }
            basketData.put(vwapSymbolData.getSymbol(),vwapSymbolData);
        }    
        }finally{
            br.close();
        }
        if(basketData.size()==0){
            throw new Exception("No data in File:"+filename);
        }
        return basketData;
    }
    
    /**
     * Returns a file chooser to open text files with defaults
     * 
     * @return <code>JFileChooser</code>
     */
    public static JFileChooser getFileChooser(String title, String currentDirectory) {
        // The default filters, including the accept-all one, are removed first so that only the
        // three below are offered, with the .txt filter preselected.
        JFileChooser parent = new JFileChooser(currentDirectory);
        parent.setDialogTitle(title);
        parent.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // filters
        FileFilter[] filt = parent.getChoosableFileFilters();
        for (int i = 0; i < filt.length; i++)
            parent.removeChoosableFileFilter(filt[i]);
        FileFilter[] filfilter = new FileFilter[3];
        filfilter[0] = new ExtensionFileFilter("All files(*.*)",
                new String[] { ".*" });
        filfilter[1] = new ExtensionFileFilter("txt files (*.txt)",
                new String[] { ".txt" });
        filfilter[2] = new ExtensionFileFilter("txt files (*.csv)",
                new String[] { ".csv" });
        for (int i = 0; i < filfilter.length; i++) {
            parent.addChoosableFileFilter(filfilter[i]);
        }
        parent.setFileFilter(filfilter[1]);
        return parent;
    }

}
