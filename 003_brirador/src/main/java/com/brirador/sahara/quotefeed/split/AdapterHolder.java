/*
 * Pairs one subordinate quote adapter with its name and its connection properties, plus the flags
 * and counter that QuoteAdapterSplit uses to track it while it is down.
 */
package com.brirador.sahara.quotefeed.split;

import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;

import java.util.Properties;

public class AdapterHolder {
   String name;
   /**
    * Replaced by queueRestart with a freshly connected instance, so callers should fetch it
    * through getAdapter each time rather than keep it.
    */
   AbstractQuoteAdapter adapter;
   Properties prop;
   /**
    * Incremented by QuoteAdapterSplit.isAlive on each check that finds the adapter down, which
    * logs a trace when the count is 0, 60, 120 and so on.
    */
   int dwcnt = 0;
   boolean restart = false;
   /**
    * Set when the holder is put on the restart queue and cleared in queueRestart's finally block,
    * so a down adapter is queued at most once per restart attempt.
    */
   boolean queued = false;

   public AbstractQuoteAdapter getAdapter() {
        return adapter;
    }
 public String getName() {
      return name;
   }

    public Properties getProp() {
        return prop;
    }

    AdapterHolder( String name, AbstractQuoteAdapter adapter,Properties prop) {
         this.name = name;
         this.adapter = adapter;
         this.prop = prop;
      }

      public String toString() {
         StringBuffer sb = new StringBuffer();
         sb.append("Ad=");
         sb.append(this.name);
         sb.append(" dwcnt=");
         sb.append(this.dwcnt);
         sb.append(" queued=");
         sb.append(this.queued);
         sb.append(" restart=");
         sb.append(this.restart);
         sb.append(" ");
         sb.append(this.adapter.getClass());

         return sb.toString();
      }
}
