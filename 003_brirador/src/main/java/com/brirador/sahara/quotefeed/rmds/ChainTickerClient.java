/*
 * Subscribes to the record chain for one RIC and keeps a ChainTickerRecordClient for each
 * non-empty chain element, each built with the shared OrderedQuoteBook, field names and service.
 * The constructor requests the chain with itself as callback. Chain callbacks then add clients
 * only for elements appended since the previous pass, remove clients for removed elements, or
 * release the chain when it turns invalid or errors while empty. cleanUp releases every record
 * client first, then the chain.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.reuters.sfc.realtime.chains.general.RecordChain;
import com.reuters.sfc.realtime.chains.general.RecordChainClient;
import com.reuters.sfc.realtime.chains.general.RecordChainElement;
import com.reuters.sfc.realtime.chains.general.RecordChainExClient;
import com.reuters.sfc.realtime.general.RTRecordService;

import java.util.Enumeration;
import java.util.Vector;

/**
 * ChainTickerClient manages the events for ticker chains and processes the updates for all record clients.
 * 
 *
 **/
public class ChainTickerClient implements RecordChainClient, RecordChainExClient
{
    
    private final String classname = "ChainTickerClient";

    private String ric;
    private String[] fieldNames;
    private RTRecordService service;
    private RecordChain chain;
    private Vector recordClients;
    private OrderedQuoteBook book;

    public ChainTickerClient(OrderedQuoteBook book, String ric, String[] fieldNames)
    {
        this.book = book;
        this.ric = ric;
        this.fieldNames = fieldNames;
        
        service = Connector.getInstance().getRealTimeService();
        recordClients = new Vector(20, 10);
        
        Trace.trace("Starting Level2/QuoteBook=" + book.getSymbol() + " Requesting chain for " + ric + "|");
        // Issued last, so book, fieldNames, service and recordClients are already set when the
        // chain calls back into this object.
        chain = service.recordChain(ric, this);
    }
    
    RecordChain getRecordChain(){
    	return chain;
    }

    /**
     * @param chain RecordChain
     */
    public void processChainInvalid(RecordChain chain)
    {
        Trace.trace("Chain Invalid: " + chain.text());
        // Only invalidation of the chain this object requested releases it, and its record clients
        // are left in place.
        if (chain.name().equals(ric)) {
            cleanUpChain();
        }
    }

    /**
     * @param chain RecordChain
     */
    public void processChainError(RecordChain chain)
    {
        Trace.trace("Chain Error: " + chain.text());
        // A chain that errors while already holding elements is handled as complete, so those
        // elements still get clients; an empty one is released.
        if (chain.count() > 0) {
            processChainComplete(chain);
        }
        else {cleanUpChain();}
        
        
    }


    /**
     * @param chain RecordChain
     */
    public void processChainComplete(RecordChain chain)
    {
        if (chain.name().equals(ric)) {
            Trace.trace("Complete chain has added " + (chain.count() - chain.previousCount()) + " elements(s)");
            displayChainElements(chain);
            Trace.trace("Initial chain processing is complete");
            // Skips the previousCount elements that already have clients; for example count 8 and
            // previousCount 5 adds clients only for the last 3.
            Enumeration tmp = chain.elements();
            for (int index = 0; index < chain.previousCount(); index++) {
                tmp.nextElement();
            }
            addRecordClients(tmp);
            

        }
    }


    /**
     * @param chain RecordChain
     */
    public void processChainStale(RecordChain chain)
    {
        Trace.trace("Chain Stale: " + chain.text());
    }

    /**
     * @param chain RecordChain
     */
    public void processChainNotStale(RecordChain chain)
    {
        Trace.trace("Chain Not Stale: " + chain.text());
    }


    /**
     * @param chain RecordChain
     */
    public void processChainInfo(RecordChain chain)
    {
        Trace.trace("Chain Info: " + chain.text());
    }



    /**
     * @param chain RecordChain
     * @param elementList Vector
     */
    public void processChainAddElements(RecordChain chain, Vector elementList)
    {
        addRecordClients(elementList.elements());
        Trace.trace("Chain has added " + elementList.size() + " element(s)");
        displayChainElements(chain);
    }

    /**
     * @param chain RecordChain
     * @param elementList Vector
     */
    public void processChainRemoveElements(RecordChain chain, Vector elementList)
    {
        removeRecordClients(elementList.elements());
        Trace.trace("Chain has removed " + elementList.size() + " element(s)\n");
        displayChainElements(chain);
    }



    /**
     * @param chain RecordChain
     */
    public void processChainUpdateComplete(RecordChain chain)
    {
        Trace.trace("Chain update complete");
        // Logs the chain held by this object, not the argument.
        displayChainElements(this.chain);
    }

    /**
     * @param chain RecordChain
     */
    public void processChainPartial(RecordChain chain)
    {
        // Same skip as in processChainComplete, but on the held chain and without checking its
        // name.
        Enumeration tmp = this.chain.elements();
        for (int index = 0; index < this.chain.previousCount(); index++) {
            tmp.nextElement();
        }
        addRecordClients(tmp);
        Trace.trace("Partial chain has added " + (this.chain.count() - this.chain.previousCount()) + " elements(s)\n");
        displayChainElements(this.chain);
    }

    protected void addRecordClients(Enumeration tmp)
    {
        while (tmp.hasMoreElements()) {
            RecordChainElement element = (RecordChainElement) tmp.nextElement();
            // Elements with an empty value get no record client.
            if (element.value().equals("")) {
            	//ignore this
            } else {
            	ChainTickerRecordClient client = new ChainTickerRecordClient(book, element, fieldNames, service);
                recordClients.addElement(client);
            }

        }
    }

    protected void removeRecordClients(Enumeration tmp)
    {
        while (tmp.hasMoreElements()) {
            RecordChainElement element = (RecordChainElement) tmp.nextElement();
            for (int index = recordClients.size()-1; index >=0 ; index--) {
                // Matches by reference, so only a client built with this same element object is
                // removed.
                if (((ChainTickerRecordClient) recordClients.elementAt(index)).chainElement() == element){
                    ((ChainTickerRecordClient) recordClients.elementAt(index)).cleanUp();
                    recordClients.removeElementAt(index);
                    // Ends the inner loop after the first match, so at most one client is removed
                    // per element.
                    index = -1;
                }
            }
        }
    }

    protected void displayChainElements(RecordChain chain)
    {
        StringBuffer buf = new StringBuffer(200);

        // Only the chain this object requested is logged.
        if (chain.name().equals(ric)) {
            Trace.trace("\nChain Elements:" + chain.count() + "\n-----------------\n");

            int counter = 0;
            for (Enumeration e = chain.elements(); e.hasMoreElements();) {

                counter++;
                RecordChainElement element = (RecordChainElement) e.nextElement();
                buf.append(element.value() + " ");
            }//for loop

            Trace.trace(buf.toString());
        }

    }

    protected void cleanUpRecordClients()
    {
        Enumeration clients = recordClients.elements();
        while (clients.hasMoreElements()) {
            ChainTickerRecordClient client = (ChainTickerRecordClient) clients.nextElement();
            client.cleanUp();
        }
        // Empties the vector after each client is cleaned up, so later additions start from none.
        recordClients.removeAllElements();
    }
    
    protected void cleanUpChain(){
    	
    	if(chain!=null){
        	// Detaches this object as client before cleaning up; setting chain to null makes a
        	// repeated call do nothing.
        	chain.unsetClient();
        	chain.cleanUp();

        	chain = null;
			
    	}
    	
    }
    
	protected void cleanUp()
	{
		// Record clients are released before the chain.
		cleanUpRecordClients();
		cleanUpChain();
	}
}
