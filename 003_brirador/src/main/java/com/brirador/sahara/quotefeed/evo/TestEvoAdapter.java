package com.brirador.sahara.quotefeed.evo;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;

import java.util.Properties;

public class TestEvoAdapter {
	public static void main(String[] args) throws Exception {
		Properties property = new Properties();

		property.put("QuoteServer_HOST", "127.0.0.1");
		property.put("QuoteServer_PORT", "10009");
		property.put("QuoteServer_SN", "EVO");

		AbstractQuoteAdapter adapter = new EvoAdapter();
		adapter.connect(property);

		System.out.print("Testing reconnect ... ");
		adapter.reConnect();
		System.out.println("OK");

		System.out.print("Testing register ... ");
		adapter.register(new Security("6758.T"));
		adapter.register(new Security[]{new Security("5401.T"), new Security("1111.T"), new Security("JTIZ3")});
		// JTIZ3 is already registered by the array above, so this takes the resubscribe path and
		// adds field id 6 to its Ticker.
		adapter.register(new Security[]{new Security("JTIZ3")}, new String[]{ "6" });
		System.out.println("OK");

		System.out.print("Testing unregister ... ");
		adapter.unregister(new Security("6758.T"));
		adapter.unregister(new Security[]{new Security("5401.T"), new Security("1111.T"), new Security("JTIZ3")});
		// JTIZ3 was removed by the previous line, so this finds no Ticker and does nothing.
		adapter.unregister(new Security("JTIZ3"), "6");
		System.out.println("OK");
		
		// getLast needs no registration; each call opens its own one-shot record and may wait
		// about a second.
		System.out.println("adapter.getLast(\"6758.T\") = " + adapter.getLast(new Security("6758.T")));
		System.out.println("adapter.getLast(\"JGBZ3\") = " + adapter.getLast(new Security("JGBZ3")));
        
		adapter.stop();
	}
}
