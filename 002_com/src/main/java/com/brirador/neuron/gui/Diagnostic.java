package com.brirador.neuron.gui;

import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ImageLoader;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Compares the client's messages with the FIX engine's log of the day and shows the differences.
 * The map holds the client's messages keyed as Ticket.getDiagnosticMap builds them: message type,
 * ClOrdID and, for executions the ExecID, for cancels and replaces the OrigClOrdID, each followed
 * by a dot (e.g. "8.ABC1.E55", "D.ABC1."). The log lines of the given sub id are keyed the same
 * way. The constructor reads the log, so it should not run on the event dispatch thread; the
 * result window is shown on that thread.
 */
public class Diagnostic {

    private static final String[] MESSAGE_TYPES = { "D", "F", "G", "H", "8", "9" };

    private final String title;
    private final List lines = new ArrayList();

    public Diagnostic(HashMap diagnosticMap, String subId, String title) {
        this.title = title;

        Set logKeys = new HashSet();
        Set missingInClient = new TreeSet();
        String urlForFixLog = DiagnosticLogViewer.getURLforFixLog();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new URL(urlForFixLog).openStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                String key = getKey(line.trim(), subId);
                if (key == null) {
                    continue;
                }
                logKeys.add(key);
                if (!diagnosticMap.containsKey(key)) {
                    missingInClient.add(key);
                }
            }
        } catch (IOException e) {
            Log.error("Diagnostic", "Diagnostic", "Unable to read the FIX log " + urlForFixLog, e);
            lines.add("Unable to read the FIX log " + urlForFixLog + ": " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        Set missingInLog = new TreeSet();
        for (Iterator iter = diagnosticMap.keySet().iterator(); iter.hasNext(); ) {
            Object key = iter.next();
            if (!logKeys.contains(key)) {
                missingInLog.add(key);
            }
        }

        lines.add("Messages checked: " + diagnosticMap.size() + " in the client, " + logKeys.size() + " in the FIX log");
        lines.add("In the FIX log but not in the client: " + missingInClient.size());
        lines.addAll(missingInClient);
        lines.add("In the client but not in the FIX log: " + missingInLog.size());
        lines.addAll(missingInLog);

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                show();
            }
        });
    }

    /**
     * @return the key of a message of the given sub id in the log, or null for other lines
     */
    private static String getKey(String fixMsg, String subId) {
        String msgType = DiagnosticLogViewer.findField(fixMsg, 35).trim();
        boolean known = false;
        for (int i = 0; i < MESSAGE_TYPES.length; i++) {
            if (MESSAGE_TYPES[i].equals(msgType)) {
                known = true;
            }
        }
        if (!known || subId == null) {
            return null;
        }
        if (!subId.equals(DiagnosticLogViewer.findField(fixMsg, 50).trim())
                && !subId.equals(DiagnosticLogViewer.findField(fixMsg, 57).trim())) {
            return null;
        }

        String clOrdID = DiagnosticLogViewer.findField(fixMsg, 11).trim();
        String second = "";
        if ("8".equals(msgType)) {
            second = DiagnosticLogViewer.findField(fixMsg, 17).trim();
        } else if ("F".equals(msgType) || "G".equals(msgType)) {
            second = DiagnosticLogViewer.findField(fixMsg, 41).trim();
        }
        return msgType + "." + clOrdID + "." + second;
    }

    private void show() {
        DefaultListModel listModel = new DefaultListModel();
        for (int i = 0; i < lines.size(); i++) {
            listModel.addElement(lines.get(i));
        }

        JFrame frame = new JFrame("Diagnostic - " + title);
        frame.setIconImage(ImageLoader.loadAsImage("images/icons/32x32/pw_eye_white-on-blue.png"));
        frame.getContentPane().add(new JScrollPane(new JList(listModel)), BorderLayout.CENTER);
        frame.setSize(600, 400);
        MultiMonitorUtilities.centerComponent(frame);
        frame.setVisible(true);
    }
}
