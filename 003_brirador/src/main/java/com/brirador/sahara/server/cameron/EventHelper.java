/*
 * Diagnostic helper that looks up a Cameron FIX application by RMI name. For each of its
 * connection points, it prints the external party's compid attribute and the session from that
 * point's session manager. Event callbacks print the event's type code and a readable name, and
 * main runs the lookup against a local registry address.
 */
package com.brirador.sahara.server.cameron;

import com.cameronsystems.fix.IConnectionPoint;
import com.cameronsystems.fix.IParty;
import com.cameronsystems.fix.manager.ISessionManagerListener;
import com.cameronsystems.fix.rmi.ICameronFixApplication;
import com.cameronsystems.fix.rmi.ISession;
import com.cameronsystems.util.notification.CSEventObject;
import com.cameronsystems.util.notification.ICSRemoteEventListener;

import java.rmi.Naming;

/**
 * Cameron notification interface implementation. Looks up the Cameron FIX
 * application over RMI, prints its connection points and sessions, and
 * prints received events to standard output.
 */

public class EventHelper
    implements ICSRemoteEventListener, ISessionManagerListener{
  ICameronFixApplication app;
  /**
   * Looks up the Cameron FIX application at the given RMI address.
   */
  public EventHelper(String rmiProtocol) {
      try {
          app = (ICameronFixApplication)Naming.lookup("rmi:" + rmiProtocol);
          IConnectionPoint[] cps = app.getConnectionPoints();
          for(int i = 0; i < cps.length; i++) {
              IParty ext = cps[i].getExternalParty();
              IParty intt = cps[i].getExternalParty();
              String compID = (String)ext.getAttribute("compid");
              System.out.println("setting listener for ConnectionPoint : " + compID);
              ISession connection = app.getSessionManager(cps[i]).getSession();
              System.out.println("the connection  = " + connection);
          }
      } catch(Exception e) {
          // Any lookup or remote failure is printed and ends the loop, and the object is still
          // constructed; if the lookup itself fails, app stays null.
          e.printStackTrace();
      }
  }

  /**
   * Notification methods.
   */
    public void onEvent(CSEventObject event)
        throws Exception
        {
        System.out.println("__>" + event.getType() +  " : " + this.getEventName(event) + " message = ");
    }



    public static void main(String[] args) {
        EventHelper cameronhelper = new EventHelper("//127.0.0.1:1099/buy");
    }

    public static String getEventName(CSEventObject event){
        // Maps an event type code to its name with a switch; codes with no case, such as 12, 14
        // and 15, get the fallback text.
        String r = "";
        switch (event.getType()){

            case 2: r = "SESSION_EXCEPTION_THROWN"; break;
            case 3: r = "SESSION_IN_MESSAGE_DECRYPTED"; break;
            case 4: r = "  SESSION_IN_MESSAGE_RECEIVED"; break;
            case 5: r = "SESSION_IN_MESSAGE_PROCESSED"; break;
            case 6: r = "SESSION_LOGGED_ON_STATUS"; break;
            case 7: r = "  SESSION_OUT_MESSAGE_SEND "; break;
            case 8: r = "SESSION_RESEND_STATUS "; break;
            case 9: r = "  SESSION_RESET_MESSAGE_SEQ_NUMS"; break;
            case 10: r = "SESSION_UPDATED_IN_MESSAGE_SEQ_NUM"; break;
            case 11: r = "SESSION_UPDATED_OUT_MESSAGE_SEQ_NUM" ; break;

            case 13: r = "CONFIGURATION_CLEARED" ; break;

            case 16: r = "NEW_CONNECTION_POINT"; break;
            case 17: r = "NEW_SESSION"; break;

            case 18: r = "NEW_PARTY"; break;
            case 19: r = "NEW_SESSION_MANAGER"; break;
            case 20: r = "SESSION_MANAGER_UPDATED_PENDING_IN_SEQ_NUM"; break;
            case 21: r = "SESSION_MANAGER_UPDATED_PENDING_OUT_SEQ_NUM"; break;
            case 22: r = "SESSION_MANAGER_ACTIVE_STATUS"; break;
            default: r = "not a know event type"; break;
        }

        return r;
    }

}
