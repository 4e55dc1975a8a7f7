/*
 * Carries trading-session instructions in tags 336 and 386 from the inbound order to the outbound
 * one, where the inbound values sit at the offset tags 5336 and 5386. New orders copy them across
 * as given. Replaces re-read the inbound order's session list from the ticket store and keep only
 * sessions whose cutoff has not yet passed, counting them into 386. The cutoffs are 9:30, 16:00
 * and 20:00 New York time, computed once in the constructor on that day's date.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class CarlsonArcaTranslator extends AbstractTranslator {

    /**
     * The "America/New_York" zone ID follows daylight saving, so the cutoffs stay at market time.
     */
    TimeZone timeZone = TimeZone.getTimeZone("America/New_York");			
	/**
	 * Running count of sessions kept by the replace in progress. It is reset at the start of each
	 * setOrderReplaceSpecificData call and incremented inside validateSessionTag, so the two
	 * methods share it.
	 */
	int numTradingSessions;
    private Date cutoff1;
    private Date cutoff2;
    private Date cutoff3;
        
    public CarlsonArcaTranslator() {
        super();
		setCutoffTimes();
    }
    
	/**
	 * The 336 and 386 values are written onto the argument before copy(), and the offset tags are
	 * then blanked on the copy that is returned.
	 */
	public TicketMessage setOrderSpecificData(ZOrder z) throws Exception {

        // Copy the inbound user-defined fields (tag numbers offset by 5000)
        // to the outbound tag numbers.

        z.setUserDefinedField(336, z.getUserDefinedField(5336));  // TradingSessionID	
        z.setUserDefinedField(386, z.getUserDefinedField(5386)); // NoTradingSessions
            
        // Clear the offset values on the copy
         
        z = (ZOrder)z.copy(); 
        z.setUserDefinedField(5336, ""); //$NON-NLS-1$
        z.setUserDefinedField(5386, ""); //$NON-NLS-1$      
        
        return z;
	}

	/**
	 * Example at 10:00 New York time with inbound 5336 "P1 P2 P3". P1 is dropped because 9:30 has
	 * passed, while P2 and P3 are kept. Tags 336 and 5336 become "P2 P3", and 386 and 5386 become
	 * "2". If no session survives, or the ticket, order or 5336 value is missing, the replace is
	 * returned unchanged.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace z) throws Exception {     
        StringBuffer sessionTagBuffer = new StringBuffer();
        numTradingSessions = 0; 
        
		// Get inbound order to extract inbound SessionTag
		Ticket t = ZConnection.getTicketStore().get(z.TicketID);        
		if(t != null){
			ZOrder inZOrder = t.getOrder();
			if(inZOrder!=null){
				String sessionTags = inZOrder.getUserDefinedField(5336);
                if(sessionTags!=null && sessionTags.length()>0){                    
                    StringTokenizer st = new StringTokenizer(sessionTags, " ");  //$NON-NLS-1$
                    while(st.hasMoreTokens()){
                        validateSessionTag(st, sessionTagBuffer);
                    }                    
                }
                if(sessionTagBuffer.length()>0){
                    // Set values for BOTH 336 and 5336
                    // Set values for BOTH 386 and 5386 
                    z.setUserDefinedField(336, sessionTagBuffer.toString());  // TradingSessionID	
                    z.setUserDefinedField(386, Integer.toString(numTradingSessions)); // NoTradingSessions			
                    z.setUserDefinedField(5336, sessionTagBuffer.toString());
                    z.setUserDefinedField(5386, Integer.toString(numTradingSessions)); 
                    
                    // Clear the offset values on the copy
                     
                    z = (OrderReplace)z.copy(); 
                    z.setUserDefinedField(5336, ""); //$NON-NLS-1$
                    z.setUserDefinedField(5386, ""); //$NON-NLS-1$                  
                }
			}
		}
		return z;
	}
    
    /**
     * Consumes exactly one token per call. Tokens other than P1, P2 and P3 are skipped, and a
     * repeated token is appended and counted again.
     */
    private void validateSessionTag(StringTokenizer st, StringBuffer sb){
        String token = st.nextToken();
        if(token.equals("P1")){ //$NON-NLS-1$
            if(isBeforeSession(cutoff1)){                
                sb.append("P1");               //$NON-NLS-1$
                numTradingSessions++;
            }
        }
        if(token.equals("P2")){ //$NON-NLS-1$
            if(isBeforeSession(cutoff2)){
                sb.append(sb.length()==0? "P2" : " P2");             //$NON-NLS-1$ //$NON-NLS-2$
                numTradingSessions++;
            }
        }
        if(token.equals("P3")){ //$NON-NLS-1$
            if(isBeforeSession(cutoff3)){
                sb.append(sb.length()==0? "P3" : " P3");    //$NON-NLS-1$ //$NON-NLS-2$
                numTradingSessions++;
            }
        }
    }
    
    /**
     * Compares the current instant with the cutoff. Both are absolute times, so the zone only
     * mattered when the cutoff was built.
     */
    private boolean isBeforeSession(Date trigger){
        Calendar c = Calendar.getInstance(timeZone);
        Date now = c.getTime();
        return now.before(trigger); 
    }
    
    /**
     * All three cutoffs reuse calendar c, which keeps today's New York date and has only its time
     * fields overwritten, so they fall on the same day.
     */
    private void setCutoffTimes() {

        Calendar c = Calendar.getInstance(timeZone);
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 30);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		cutoff1 = c.getTime();
		
		Calendar.getInstance(TimeZone.getTimeZone("EST"));
		c.set(Calendar.HOUR_OF_DAY, 16);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		cutoff2 = c.getTime();

		Calendar.getInstance(TimeZone.getTimeZone("EST"));
		c.set(Calendar.HOUR_OF_DAY, 20);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		cutoff3 = c.getTime();
    }
}
