package com.brirador.main;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Properties;

import javax.swing.JFrame;

import com.brirador.neuron.gui.RTEventPanel;
import com.brirador.utils.properties.PropertyFile;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The event receiver opens its login window; behind the licence check, its start loads the method
 * listener named by com.brirador.utils.MethodListeners (the default adapter) without ending the
 * process. Needs a display (CI runs the tests under Xvfb).
 */
class EventReceiverTest {

    /** While set, an exit of the process is turned into an exception. */
    static volatile boolean noExit;

    @BeforeAll
    static void noExit() {
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                if (noExit)
                    throw new SecurityException("exit " + status);
            }
        });
    }

    @AfterAll
    static void noSecurityManager() {
        System.setSecurityManager(null);
    }

    @Test
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // a failed start shows a modal message
    void loginWindowOpensAndTheStartLoadsTheMethodListener() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
        EventReceiver receiver = new EventReceiver();
        try {
            assertTrue(receiver.loginFrame.isShowing());
            assertTrue("Login".equals(receiver.loginFrame.getTitle()));

            System.setProperty("com.brirador.utils.MethodListeners", "com.brirador.utils.DefaultMethodAdapter");
            Method start = EventReceiver.class.getDeclaredMethod("startApplication");
            start.setAccessible(true);
            noExit = true;
            start.invoke(receiver);
        } finally {
            noExit = false;
            System.clearProperty("com.brirador.utils.MethodListeners");
            for (Frame f : Frame.getFrames())
                f.dispose();
        }
    }

    /**
     * The realtime event manager's panel, as the start builds it, on a new root that has no
     * data/workspace yet: the listener folder is made and the panel is built.
     */
    @Test
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void realtimeEventPanelBuildsOnANewRoot() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
        File root = Files.createTempDirectory("rtevent").toFile();
        Properties props = new Properties();
        props.put("Root", root.getPath());
        PropertyFile.getInstance().init(props);
        final JFrame f = new JFrame("Aldavio Realtime Event Manager");
        try {
            EventQueue.invokeAndWait(() -> f.getContentPane().add(new RTEventPanel(f)));
            assertTrue(new File(root, "data/workspace/algorithms/realtimeevent").isDirectory());
        } finally {
            f.dispose();
        }
    }
}
