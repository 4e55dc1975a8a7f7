/*
 * A command-line program that rewrites stored screen layouts for a list of users. It reads user
 * ids from users.txt, loads the property file and the database source, and loads every user's
 * views. It then removes certain components from each layout, writes each view back, and exits the
 * JVM. All work runs in the constructor in that order, so creating an instance runs the whole
 * migration.
 */
package com.brirador.utils.views;

import com.brirador.neuron.gui.ComponentLayout;
import com.brirador.neuron.gui.LayoutDetails;
import com.brirador.utils.IDBServerAdapter;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.DBTradingSource;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MigrateViews {

    /**
     * Maps each user id to that user's views keyed by view name; it is filled completely before
     * any view is changed.
     */
    private HashMap viewMap = new HashMap();
    private IDBServerAdapter tradeStore;
    private ArrayList userList = new ArrayList();

    public static void main(String[] args) {
        new MigrateViews();
    }

    public MigrateViews() {
        getUserIds();
        init();
        convertViews();
        System.exit(0);
    }

    private void getUserIds() {
        BufferedReader br = null;
        try {
            // users.txt is read from the working directory, one id per line taken as is. A read
            // failure prints a trace, and the run continues with the ids read so far.
            br = new BufferedReader(new FileReader("users.txt"));
            String curLine = "";
            while ((curLine = br.readLine()) != null) {
                userList.add(curLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void init() {
        try {
            PropertyFile.getInstance().init("p.properties");
            // If either step throws, the trace is printed and tradeStore may stay null. The first
            // loadViews call then throws, the outer catch in convertViews prints it, and no view
            // is updated.
            tradeStore = new DBTradingSource();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void convertViews() {
        try {
            // step 1:
            // load views of every user into the hashmap "viewMap"
            // key: user id
            // value: hashmap of views
            for (int i = 0; i < userList.size(); i++) {
                String user = (String) userList.get(i);
                HashMap viewsOfUser = tradeStore.loadViews(user);
                this.viewMap.put(user, viewsOfUser);
            }
            // step 2:
            // go through the viewMap
            // for each instance of HashMap "viewsOfUser", go through and update the views
            for (Iterator i = viewMap.keySet().iterator(); i.hasNext();) {
                String user = (String) i.next();
                HashMap viewsOfUser = (HashMap) viewMap.get(user);
                // go through all views belonging to this user
                for (Iterator j = viewsOfUser.keySet().iterator(); j.hasNext();) {
                    String viewKey = (String) j.next();
                    LayoutDetails layoutDetails = (LayoutDetails) viewsOfUser.get(viewKey);
                    // modify layoutDetails
                    this.modifyView(layoutDetails);
                    // update the view in the database
                    try {
                        tradeStore.updateView(user, viewKey, layoutDetails);
                        System.out.println("convert views:: Converted into 3.4 view: " + viewKey);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    void modifyView(LayoutDetails layoutDetails) {
        // remove components of object types 5 and 19 from type 2 components
        ArrayList componentList = layoutDetails.componentList;
        // Removal goes through the iterator, so entries can be dropped during the loop without a
        // ConcurrentModificationException; the list object is changed in place.
        for (Iterator k = componentList.iterator(); k.hasNext();) {
            ComponentLayout componentLayout = (ComponentLayout) k.next();
            if (componentLayout.getComponentType() == 2) {
                // check its object type
                switch (componentLayout.getObjectType()) {
                    case 5:
                        k.remove();
                        break;
                    case 19:
                        k.remove();
                        break;
                }
            }
        }
        layoutDetails.componentList = componentList;
    }
}
