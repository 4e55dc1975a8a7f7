/*
 * Subscribes to data for one security and copies the incoming values into that security's Quote.
 * request(Security) builds a transaction request for the symbol and sends it through the base
 * class. On the data-complete notification toolkitResponse prints which data blocks are available.
 * On data events it writes each recognised element into the Quote of the Ticker named like this
 * processor and then fires one update.
 */
package com.brirador.sahara.quotefeed.bridge;

import com.bridge.feed.toolkit.BFResult;
import com.bridge.feed.toolkit.BFToolkitEvent;
import com.bridge.feed.toolkit.data.BFTransactionBlock;
import com.bridge.feed.toolkit.data.BFTransactionCommon;
import com.bridge.feed.toolkit.data.BFTransactionDataCompleteNtfyResp;
import com.bridge.feed.toolkit.data.BFTransactionElement;
import com.bridge.feed.toolkit.data.BFTransactionReq;
import com.bridge.feed.toolkit.record.BF_TRANS_DATABLOCK_CODE;
import com.bridge.feed.toolkit.record.BF_TRANS_DATABLOCK_STATUS_CODE;
import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.Ticker;

public class TickerProcessor extends Processor {


	public TickerProcessor(BridgeAdapter adapter, String strName) {

		init(adapter,strName);

	}

	protected BFResult request(String[] params) {

		// The string-array form is not used for tickers; it always returns code 5 without sending
		// anything.
		return new BFResult(5);
	}

	//this function is called when a request for security is made
	public BFResult request(Security sec) {
		BFResult  br = new BFResult();
		String id ="";

		if (sec==null) {
			return new BFResult(5);
		}
		else{
			// For symbol "IBM" the id is "us;IBM", or plain "IBM" when the adapter's
			// securityMasterEnabled is on.
			id = "us;"+sec.getTickerSymbol();

			if(myAdapter.securityMasterEnabled){
				id = sec.getTickerSymbol();
			}
		}

		// Create a transaction request for the security
		BFTransactionReq dataReq = new BFTransactionReq(id, 1, 0);
		// Clear all dataflags so they are not sent up
		dataReq.clearAllDataFlags();
		// After all data flags are cleared, data flag 0 and data block 1 are set on the request.
		dataReq.setDataFlag(0);
		dataReq.setDataBlock(1);


		return send(dataReq, null);

	}

	//handles data-complete notifications and quote updates
	public void toolkitResponse(BFToolkitEvent e) {
		// The base handler runs first, so on error or close events the handler leaves the
		// adapter's map; data events with an error are then skipped below.
		super.toolkitResponse(e);
		switch (e.getBFType())
		{
			case 4158:
				BFTransactionDataCompleteNtfyResp tresp = (BFTransactionDataCompleteNtfyResp)e.getResponse();
				System.out.println("Data complete: " + tresp.paramString());
				// Block indices 0 to 14 are checked, and each index prints exactly one line,
				// because the two tests are complementary.
				for(int i = 0; i < 15; i++)
				{
					if (tresp.isDataBlockSuccessful(i) == false)
					{
						System.out.println(BF_TRANS_DATABLOCK_CODE.toString(i) + "  IS NOT AVAILABLE - status code " +
								BF_TRANS_DATABLOCK_STATUS_CODE.toString(tresp.getDataBlockStatusCodes()[i]));
					}

					if (tresp.isDataBlockSuccessful(i) == true)
					{
						System.out.println(BF_TRANS_DATABLOCK_CODE.toString(i) + "  IS AVAILABLE");
					}
				}

				break;

			case 8334:
			case 16412:
				BFTransactionCommon dataResp = (BFTransactionCommon)e.getResponse();

				// Error responses leave the quote unchanged and fire no update.
				if(!e.isError()){

					int j;
					Quote q;
					BFTransactionElement[] myElements ;
					Ticker ticker;

					BFTransactionBlock[] result = dataResp.getTransactionBlockArray();

					// m_strName is the ticker symbol given at construction; if the adapter has no
					// Ticker for it, the event is dropped.
					ticker = myAdapter.getTicker(m_strName); //strName == tickersymbol

					if(ticker==null)return;
					q = ticker.getQuote();

					for(int i = 0; i<result.length;i++){

						myElements = result[i].getTransactionElementArray();

						int count = myElements.length;

						// Every element of every block is applied in order, so a later element
						// with the same tag overwrites an earlier one, and unknown tags are
						// ignored.
						for(j = 0; j<count;j++){
							switch(myElements[j].getETag()){
								case 8196: //high
									q.setDayHigh(myElements[j].getDouble().doubleValue());
									break;

								case 8198: //low
									q.setDayLow(myElements[j].getDouble().doubleValue());
									break;

								case 8200: //bid
									q.setBid(myElements[j].getDouble().doubleValue());
									break;

								case 8201: //ask
									q.setAsk(myElements[j].getDouble().doubleValue());
									break;

								case 8192: //close
									q.setPriorClose(myElements[j].getDouble().doubleValue());
									break;

								case 8193: //last
									q.setLast(myElements[j].getDouble().doubleValue());
									break;

								case 8209: //volume
									// Volume, bid size and ask size arrive as doubles and the cast
									// truncates toward zero, so 1500.9 becomes 1500.
									q.setVolume((long)myElements[j].getDouble().doubleValue());
									break;

								case 8202: //open
									q.setOpen(myElements[j].getDouble().doubleValue());
									break;

								case 8272: //bidsize
									q.setBidSize((int)myElements[j].getDouble().doubleValue());
									break;

								case 8273: //asksize
									q.setAskSize((int)myElements[j].getDouble().doubleValue());
									break;

								default:
									break;
							}
						}

					}
					// Fires once per event after all blocks are applied, even when no tag matched.
					ticker.fireQuoteUpdated();
				}
				break;


			default:
				break;

		}

	}

}
