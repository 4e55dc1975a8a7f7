/*
 * Writes a six-line FIX log into a JUnit temporary directory and runs two tools on it.
 * FixFilter.main runs with System.out captured, so its printed lines can be checked.
 * MsgDiagnosticPanel has its file and query fields set directly, and its search action is called
 * without a click. Each test builds its own log through log(). System.out is the only shared
 * state, and it is restored after use.
 */
package com.brirador.neuron.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.utils.FixFilter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The FIX log tools on a log made here: FixFilter groups an order with its cancel (tag 41) and the
 * reports on both ClOrdIDs; MsgDiagnosticPanel lists the lines holding every query term, with a
 * named column for each tag it shows, and puts the other non-FIX lines in its error list.
 */
class FixLogToolsTest {

    /**
     * The FIX field separator, the SOH control character.
     */
    private static final char SOH = 1;

    @TempDir
    Path dir;

    /**
     * Ends every field with SOH, including the last one, as FIX messages do.
     */
    private static String fix(String... fields) {
        StringBuilder sb = new StringBuilder();
        for (String f : fields) {
            sb.append(f).append(SOH);
        }
        return sb.toString();
    }

    /**
     * Five FIX lines wrapped as "time Sending/Received data (message)", followed by one plain text
     * line. ORD3 cancels ORD1 through tag 41, and ORD2 is unrelated.
     */
    private Path log() throws Exception {
        List<String> lines = new ArrayList<>();
        lines.add("10:00:00 Sending data (" + fix("8=FIX.4.2", "35=D", "11=ORD1", "55=IBM", "54=1", "60=20240102-10:00:00") + ")");
        lines.add("10:00:01 Sending data (" + fix("8=FIX.4.2", "35=D", "11=ORD2", "55=MSFT", "54=2") + ")");
        lines.add("10:00:02 Received data (" + fix("8=FIX.4.2", "35=8", "11=ORD1", "17=E1", "150=0", "55=IBM") + ")");
        lines.add("10:00:03 Sending data (" + fix("8=FIX.4.2", "35=F", "11=ORD3", "41=ORD1", "55=IBM") + ")");
        lines.add("10:00:04 Received data (" + fix("8=FIX.4.2", "35=8", "11=ORD3", "41=ORD1", "17=E2", "150=4", "55=IBM") + ")");
        lines.add("10:00:05 session dropped");
        Path log = dir.resolve("fix.log");
        Files.write(log, lines);
        return log;
    }

    @Test
    void fixFilterGroupsAnOrderWithItsCancelAndReports() throws Throwable {
        Path log = log();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // With autoflush on, everything main prints reaches the buffer. The finally block restores
        // System.out even if main throws.
        System.setOut(new PrintStream(bytes, true));
        try {
            FixFilter.main(new String[] { "-t", log.toString(), "ORD1" });
        } finally {
            System.setOut(out);
        }
        String[] printed = bytes.toString().trim().split("\\R");
        assertEquals(4, printed.length, bytes.toString());
        assertTrue(printed[0].contains("35=D" + SOH + "11=ORD1"));
        assertTrue(printed[2].contains("35=F" + SOH + "11=ORD3" + SOH + "41=ORD1"));
        assertTrue(printed[3].contains("17=E2"));
    }

    @Test
    void diagnosticPanelShowsMatchingMessagesUnderNamedColumns() throws Throwable {
        MsgDiagnosticPanel panel = new MsgDiagnosticPanel();
        // The fields are set directly, so no file chooser is needed.
        panel.file = log().toFile();
        // Two terms, so only the two execution reports on IBM match. Row 1 is the cancel's report,
        // with ExecType 4.
        panel.searhTextField.setText("55=IBM | 35=8");
        panel.searchButton_action(null);
        // An empty task on the event thread waits for any table updates the search queued.
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals(2, panel.msgTable.getRowCount());
        for (int c = 0; c < panel.msgTable.getColumnCount(); c++) {
            assertTrue(!panel.msgTable.getColumnName(c).startsWith("null"), panel.msgTable.getColumnName(c));
        }
        int execType = panel.msgTable.getColumnModel().getColumnIndex("ExecType[150]");
        assertEquals("4", panel.msgTable.getValueAt(1, execType));
        // the line has no SenderSubID (50); its ExecType "150=4" is not read as one
        int senderSubID = java.util.Arrays.binarySearch(MsgDiagnosticPanel.colFixIdentifiers, 50);
        assertEquals("", panel.msgTable.getModel().getValueAt(1, senderSubID));
        assertEquals(1, panel.errorList.getModel().getSize());
        // The error entry carries its position in the log, 6 for "session dropped".
        assertTrue(panel.errorList.getModel().getElementAt(0).toString().startsWith("[6]: "));
    }
}
