/*
 * Checks replication end to end over loopback. Each test writes source files, builds one XML
 * config per side with config, and starts both programs on daemon threads through startBoth. Both
 * configs name the same host and a port from freePort, so the destination listens where the source
 * connects. Replication runs on the 100 ms period in the XML, not at once, so each assertion polls
 * the destination file through waitFor. Each test gets a fresh temporary directory, so files never
 * carry over between tests.
 */
package com.brirador.utils.replicator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ReplicatorSource and ReplicatorDestination, each from its XML file, over loopback: a log file
 * (incremental task) reaches the destination and its appended lines follow; a settings file
 * (full-copy task) is replaced when it changes; a file of neither pattern stays behind. Neither
 * program has a stop, so both run on daemon threads that end with the test JVM.
 */
class ReplicatorTest {

    @TempDir
    Path dir;

    /**
     * Both tasks point at the one folder passed in, so the same method serves both sides: the
     * folder to read on the source and the folder to write on the destination. The two files must
     * carry the same port for the programs to meet. The Java escapes put .*\.log and
     * .*\.properties into the XML.
     */
    private Path config(String name, Path folder, int port) throws Exception {
        Path xml = dir.resolve(name);
        Files.writeString(xml, "<replicator><host>127.0.0.1</host><port>" + port + "</port><period>100</period>"
                + "<task name=\"logs\"><path>" + folder + "</path><pattern>.*\\.log</pattern><method>incremental</method></task>"
                + "<task name=\"conf\"><path>" + folder + "</path><pattern>.*\\.properties</pattern><method>fullcopy</method></task>"
                + "</replicator>");
        return xml;
    }

    /**
     * The daemon flag matters because neither program returns: a non-daemon thread would keep the
     * test JVM alive after every test has finished.
     */
    private static void start(String name, Runnable program) {
        Thread t = new Thread(program, name);
        t.setDaemon(true);
        t.start();
    }

    /**
     * Port 0 lets the system pick an unused port. The socket is closed by try-with-resources, so
     * only the number is kept for the programs to bind.
     */
    private static int freePort() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    /** Starts ReplicatorDestination on dstXml, then ReplicatorSource on srcXml. */
    private static void startBoth(Path dstXml, Path srcXml) {
        // The destination thread is started before the source thread, and nothing else orders the
        // two. A Throwable thrown on these threads could not fail the test, so it is printed, and
        // the failure then shows as a waitFor result that does not match.
        start("ReplicatorDestination", () -> {
            try {
                new ReplicatorDestination(new String[] { dstXml.toString() });
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
        start("ReplicatorSource", () -> {
            try {
                new ReplicatorSource(new String[] { srcXml.toString() });
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Polls up to 100 times, 100 ms apart, which is about 10 s. It returns the last text read, or
     * null if the file never appeared, so a failing assertEquals shows what actually arrived.
     */
    private static String waitFor(Path file, String expected) throws Exception {
        String text = null;
        for (int i = 0; i < 100; i++) {
            // A missing file reads as null, which never equals expected, so polling goes on.
            text = Files.exists(file) ? Files.readString(file) : null;
            if (expected.equals(text)) {
                break;
            }
            Thread.sleep(100);
        }
        return text;
    }

    @Test
    void filesOfTheTasksFollowTheSource() throws Exception {
        Path src = Files.createDirectory(dir.resolve("src"));
        Path dst = Files.createDirectory(dir.resolve("dst"));
        int port = freePort();
        Files.writeString(src.resolve("a.log"), "one\n");
        Files.writeString(src.resolve("b.properties"), "x=1\n");
        Files.writeString(src.resolve("c.txt"), "not replicated\n");
        Path dstXml = config("dst.xml", dst, port);
        Path srcXml = config("src.xml", src, port);

        startBoth(dstXml, srcXml);

        // The first copies must arrive before the source changes; the append and the rewrite below
        // then test follow-up replication, not the first transfer.
        assertEquals("one\n", waitFor(dst.resolve("a.log"), "one\n"));
        assertEquals("x=1\n", waitFor(dst.resolve("b.properties"), "x=1\n"));
        Files.writeString(src.resolve("a.log"), "two\n", StandardOpenOption.APPEND);
        // Without APPEND the whole file is replaced, which the full-copy task must mirror as
        // exactly x=22\n.
        Files.writeString(src.resolve("b.properties"), "x=22\n");
        assertEquals("one\ntwo\n", waitFor(dst.resolve("a.log"), "one\ntwo\n"));
        assertEquals("x=22\n", waitFor(dst.resolve("b.properties"), "x=22\n"));
        // Checked last, after both other files have been replicated twice, so the source has had
        // several periods in which it could have sent c.txt.
        assertFalse(Files.exists(dst.resolve("c.txt")));
    }

    @Test
    void folderNotYetOnTheDestinationIsMade() throws Exception {
        Path src = Files.createDirectory(dir.resolve("src"));
        // Left uncreated, so the destination must make the folder itself before it can write
        // a.log.
        Path dst = dir.resolve("dst"); // not made yet
        int port = freePort();
        Files.writeString(src.resolve("a.log"), "one\n");
        Path dstXml = config("dst.xml", dst, port);
        Path srcXml = config("src.xml", src, port);

        startBoth(dstXml, srcXml);

        assertEquals("one\n", waitFor(dst.resolve("a.log"), "one\n"));
    }

    @Test
    void folderMissingOnTheSourceLeavesTheOtherTasksReplicated() throws Exception {
        Path src = Files.createDirectory(dir.resolve("src"));
        Path dst = Files.createDirectory(dir.resolve("dst"));
        int port = freePort();
        Files.writeString(src.resolve("a.log"), "one\n");
        Path dstXml = config("dst.xml", dst, port);
        // Written by hand instead of through config because the second task names a folder that
        // never exists. The destination's config still has the usual two tasks.
        Path srcXml = dir.resolve("src.xml");
        Files.writeString(srcXml, "<replicator><host>127.0.0.1</host><port>" + port + "</port><period>100</period>"
                + "<task name=\"logs\"><path>" + src + "</path><pattern>.*\\.log</pattern><method>incremental</method></task>"
                + "<task name=\"gone\"><path>" + dir.resolve("gone") + "</path><pattern>.*\\.log</pattern><method>incremental</method></task>"
                + "</replicator>");

        startBoth(dstXml, srcXml);

        // Only the existing folder's file is checked: its arrival shows that the task with the
        // missing folder did not stop the source.
        assertEquals("one\n", waitFor(dst.resolve("a.log"), "one\n"));
    }
}
